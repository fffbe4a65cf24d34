/*
 * Feeds the category list, where each row shows one HomeTrede as a tall main image plus up to six
 * sub-category tiles. Rows are appended through filtrate or addItem, and getItems exposes the
 * backing list, which the fragment clears on refresh. getView reuses rows through a ViewHolder and
 * sizes the images from the screen width once per inflated row. It attaches the shared
 * ClassifyListener to each filled tile, and that listener opens a store or goods screen from the
 * TradeSort stored as the tile's tag.
 */
package hl.view.index;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.torratix.R;

import hl.model.HomeTrede;
import hl.model.TradeSort;
import hl.view.goods.Goods;
import hl.view.index.search.CommodityFiltrateActivity;
import hl.view.store.Store;
import hl.view.tools.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class IndexJCXAdapter extends BaseAdapter {

	int screenWidth;
	/**
	 * One listener instance serves every tile and reads its target from the clicked view's tag.
	 */
	private ClassifyListener classifyListener = new ClassifyListener();
	public Toast mToast = null;
	/**
	 * 数据列表
	 */
	private List<HomeTrede> items;
	private Context mContext;

	public IndexJCXAdapter(Context context) {
		this.mContext = context;
		this.items = new ArrayList<HomeTrede>();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 获取屏幕宽度
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * 追加数据
	 */
	public void filtrate(List<HomeTrede> list) {
		// This appends without clearing or removing duplicates, and the list must not be null. The
		// caller must call notifyDataSetChanged afterwards.
		for (HomeTrede data : list) {
			this.items.add(data);
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		if (items != null) {
			count = items.size();
		}
		return count;
	}

	@Override
	public HomeTrede getItem(int position) {
		HomeTrede item = null;
		if (items != null) {
			item = items.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot rather than a particular item once
		// the list is cleared and refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.index_qcx_more_item, null);			

			viewHolder.iv = (ImageView) convertView
					.findViewById(R.id.index_iv_classify_photo);
			viewHolder.iv1 = (ImageView) convertView
					.findViewById(R.id.index_iv_classify_order1);
			viewHolder.iv2 = (ImageView) convertView
					.findViewById(R.id.index_iv_classify_order2);
			viewHolder.iv3 = (ImageView) convertView
					.findViewById(R.id.index_iv_classify_order3);
			viewHolder.iv4 = (ImageView) convertView
					.findViewById(R.id.index_iv_classify_order4);
			viewHolder.iv5 = (ImageView) convertView
					.findViewById(R.id.index_iv_classify_order5);
			viewHolder.iv6 = (ImageView) convertView
					.findViewById(R.id.index_iv_classify_order6);
			
			// Sizing is done only when a row is first inflated, and recycled rows keep the sizes
			// already set.
			ImageView[] views= {viewHolder.iv,viewHolder.iv1,viewHolder.iv2,viewHolder.iv3,viewHolder.iv4,viewHolder.iv5,
					viewHolder.iv6};
			
			for (int i = 0; i < views.length; i++) {
				setWidthAndHeight(views[i]);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row may still show six tiles: the slots this item does not fill are blanked
			// and lose their item, so a tap on one shows the message below.
			for (ImageView view : new ImageView[] {viewHolder.iv1, viewHolder.iv2, viewHolder.iv3, viewHolder.iv4,
					viewHolder.iv5, viewHolder.iv6}) {
				view.setImageDrawable(null);
				view.setTag(null);
			}
		}
		final HomeTrede ht = getItem(position);
		ImageLoaderHelper.getInstance().setImage(viewHolder.iv,
				ht.getHomeSort().getImgurl());				
			// A new listener is made on each bind so it captures this row's item. It opens the
			// filter screen with the row's typeid and typename and pfid 3.
			viewHolder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {						
					Intent intent = new Intent();
					intent.setClass(mContext, CommodityFiltrateActivity.class);
					intent.putExtra("typeid", ht.getHomeSort().getTypeid());
					intent.putExtra("typename", ht.getHomeSort().getName());
					intent.putExtra("pfid", 3);
					mContext.startActivity(intent);	
				}
			});
			List<TradeSort> tradeSortlist = ht.getValue();
		// 按子分类数量依次填充图片（有意贯穿）
		switch (tradeSortlist.size()) {
		case 6:
			ImageLoaderHelper.getInstance().setImage(viewHolder.iv6,
					tradeSortlist.get(5).getImageUrl());
			viewHolder.iv6.setTag(tradeSortlist.get(5));
			viewHolder.iv6.setOnClickListener(classifyListener);
		case 5:
			ImageLoaderHelper.getInstance().setImage(viewHolder.iv5,
					tradeSortlist.get(4).getImageUrl());
			viewHolder.iv5.setTag(tradeSortlist.get(4));
			viewHolder.iv5.setOnClickListener(classifyListener);
		case 4:
			ImageLoaderHelper.getInstance().setImage(viewHolder.iv4,
					tradeSortlist.get(3).getImageUrl());
			viewHolder.iv4.setTag(tradeSortlist.get(3));
			viewHolder.iv4.setOnClickListener(classifyListener);
		case 3:
			ImageLoaderHelper.getInstance().setImage(viewHolder.iv3,
					tradeSortlist.get(2).getImageUrl());
			viewHolder.iv3.setTag(tradeSortlist.get(2));
			viewHolder.iv3.setOnClickListener(classifyListener);
		case 2:
			ImageLoaderHelper.getInstance().setImage(viewHolder.iv2,
					tradeSortlist.get(1).getImageUrl());
			viewHolder.iv2.setTag(tradeSortlist.get(1));
			viewHolder.iv2.setOnClickListener(classifyListener);
		case 1:
			ImageLoaderHelper.getInstance().setImage(viewHolder.iv1,
					tradeSortlist.get(0).getImageUrl());
			viewHolder.iv1.setTag(tradeSortlist.get(0));
			viewHolder.iv1.setOnClickListener(classifyListener);
		}
		return convertView;
	}
	
	
	// 设置图片宽高
	private void setWidthAndHeight(ImageView view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Every image is a quarter of the screen wide, and the main photo is twice as tall. For
		// example, on a 1080 px screen the tiles are 270x270 and the photo is 270x540.
		params.width = screenWidth / 4;
		if (view.getId() == R.id.index_iv_classify_photo) {
			params.height = screenWidth / 2;
		} else {
			params.height = screenWidth / 4;
		}
		view.setLayoutParams(params);
	}
	
	private class ClassifyListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view.getTag() == null) {
				Toast.makeText(mContext, "分类信息暂时没法获取", Toast.LENGTH_LONG).show();
				return;
			}
			switch (view.getId()) {
			case R.id.index_iv_classify_order1:
			case R.id.index_iv_classify_order2:
			case R.id.index_iv_classify_order3:
			case R.id.index_iv_classify_order4:
			case R.id.index_iv_classify_order5:
			case R.id.index_iv_classify_order6:
				if (view.getTag() == null) {
					Toast.makeText(mContext, "分类信息暂时没法获取", Toast.LENGTH_LONG)
							.show();
					return;
				}
				TradeSort tradeSort = (TradeSort) view.getTag();
				String type = tradeSort.getType();
				// Only "shop" and "goods" open a screen, passing urlid as storeid or goodsid.
				// Other types do nothing.
				if (type.equals("shop")) {
					Intent intent = new Intent(mContext, Store.class);
					intent.putExtra("storeid", tradeSort.getUrlid());
					mContext.startActivity(intent);
				} else if (type.equals("goods")) {
					Intent intent = new Intent(mContext, Goods.class);
					intent.putExtra("goodsid", tradeSort.getUrlid());
					mContext.startActivity(intent);
				}
				break;

			}
		}
	}
	/**
	 * Holds a row's seven image views so recycled rows skip findViewById. iv is the main photo,
	 * and iv1 to iv6 are the tiles in list order.
	 */
	private static class ViewHolder {
		ImageView iv;
		ImageView iv1;
		ImageView iv2;
		ImageView iv3;
		ImageView iv4;
		ImageView iv5;
		ImageView iv6;
	}
	public void addItem(HomeTrede homeTrede) {
		items.add(homeTrede);
	}

	/**
	 * This returns the live list, not a copy. Clearing it empties the adapter, which then needs
	 * notifyDataSetChanged.
	 */
	public List<HomeTrede> getItems() {
		return items;
	}
}
