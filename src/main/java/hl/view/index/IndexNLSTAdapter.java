/*
 * Binds each HomeTrede to a row with one header image and up to eight square item images, and
 * turns taps on the item images into a store or goods screen. filtrate and addItem only append to
 * the list the constructor creates. getView inflates a row once, sizes its eight slots from the
 * screen width and gives them the one shared ClassifyListener. On each bind it stores the matching
 * TradeSort in each filled slot's tag, and the listener reads that tag back to pick the screen and
 * the id it passes.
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
import hl.view.store.Store;
import hl.view.tools.ImageLoaderHelper;
import hl.view.tools.PxToDpUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器类
 * 类名：IndexNLSTAdapter.java
 **/
public class IndexNLSTAdapter extends BaseAdapter {

	/**
	 * Display width in pixels, read once in the constructor and not again, so every row's slot
	 * size comes from the width seen at construction.
	 */
	int screenWidth;
	private Context mContext;
	private List<HomeTrede> items;
	public Toast mToast = null;
	/**
	 * One instance serves the header image and all eight slots; it tells them apart by view id and
	 * reads the item from the view's tag.
	 */
	private ClassifyListener classifyListener = new ClassifyListener();

	public IndexNLSTAdapter(Context context) {
		this.mContext = context;
		items = new ArrayList<HomeTrede>();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Appends in order after the current items, keeping duplicates and never clearing; it does not
	 * call notifyDataSetChanged, so a shown list changes only when the caller does.
	 */
	public void filtrate(List<HomeTrede> list) {
		for (HomeTrede data : list) {
			items.add(data);
		}
	}

	/**
	 * items is only assigned in the constructor, so it is never null and the count is simply its
	 * size.
	 */
	public int getCount() {
		int count = 0;
		if (items != null)
			count = items.size();
		return count;
	}

	public HomeTrede getItem(int position) {
		HomeTrede item = null;
		if (items != null)
			item = items.get(position);

		return item;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		ImageView[] imageviews;
		if (contentView == null) {
			// 第一次加载以及ImageView为空的情况
			viewHolder = new ViewHolder();
			// A null root drops the root's layout attributes, but the slot views inside still
			// carry the params that setWidthAndHeight edits.
			contentView = LayoutInflater.from(mContext).inflate(R.layout.index_nlst_more_item, null);
			// 分类图片
			viewHolder.iv = ((ImageView) contentView.findViewById(R.id.index_iv_classify_photo));
			// 分类图片item
			viewHolder.iv1 = ((ImageView) contentView.findViewById(R.id.index_iv_classify_order1));
			viewHolder.iv2 = ((ImageView) contentView.findViewById(R.id.index_iv_classify_order2));
			viewHolder.iv3 = ((ImageView) contentView.findViewById(R.id.index_iv_classify_order3));
			viewHolder.iv4 = ((ImageView) contentView.findViewById(R.id.index_iv_classify_order4));
			viewHolder.iv5 = ((ImageView) contentView.findViewById(R.id.index_iv_classify_order5));
			viewHolder.iv6 = ((ImageView) contentView.findViewById(R.id.index_iv_classify_order6));
			viewHolder.iv7 = ((ImageView) contentView.findViewById(R.id.index_iv_classify_order7));
			viewHolder.iv8 = ((ImageView) contentView.findViewById(R.id.index_iv_classify_order8));
			// 设置图片
			ImageView[] views = { viewHolder.iv1, viewHolder.iv2, viewHolder.iv3, viewHolder.iv4, viewHolder.iv5, viewHolder.iv6,
					viewHolder.iv7, viewHolder.iv8 };
			// Sizing and the listener are set only on a fresh row; a recycled row keeps both.
			for (int i = 0; i < views.length; i++) {
				setWidthAndHeight(views[i]);
				views[i].setOnClickListener(classifyListener);
			}
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
			imageviews = new ImageView[] { viewHolder.iv1, viewHolder.iv2, viewHolder.iv3, viewHolder.iv4, viewHolder.iv5, viewHolder.iv6,
					viewHolder.iv7, viewHolder.iv8 };
			// A recycled row may still show up to eight images: the slots the new item does not fill
			// are blanked and lose their item, so a tap on one shows the listener's message.
			for (int i = 0; i < imageviews.length; i++) {
				imageviews[i].setImageDrawable(null);
				imageviews[i].setTag(null);
			}
		}
		// Built here because the fresh-row branch never fills imageviews; element k is slot ivk+1.
		imageviews = new ImageView[] { viewHolder.iv1, viewHolder.iv2, viewHolder.iv3, viewHolder.iv4, viewHolder.iv5, viewHolder.iv6,
				viewHolder.iv7, viewHolder.iv8 };
		HomeTrede ht = getItem(position);
		// 二级分类
		ImageLoaderHelper.getInstance().setImage(viewHolder.iv, ht.getHomeSort().getImgurl());
		// The header's tag is the type id as a Long, but the listener has no case for this view's
		// id, so a tap on the header starts nothing.
		viewHolder.iv.setTag(Long.valueOf(ht.getHomeSort().getTypeid()));
		// 添加按钮监听
		viewHolder.iv.setOnClickListener(classifyListener);
		// third sub item
		List<TradeSort> tradeSortlist = ht.getValue();
		// Cases fall through with no break until case 1, so a list of size k fills slots k-1 down
		// to 0. For example, size 3 enters at case 3 and fills imageviews[2], [1] and [0]. Sizes 0
		// and above 8 go to default and fill no slot.
		switch (tradeSortlist.size()) {
		case 8:
			// The URL tag is compared with that same URL and then replaced by the TradeSort, so
			// only the TradeSort is left for the listener.
			imageviews[7].setTag(tradeSortlist.get(7).getImageUrl());
			if (imageviews[7].getTag().equals(tradeSortlist.get(7).getImageUrl())) {
				imageviews[7].setClickable(true);
				ImageLoaderHelper.getInstance().setImage(viewHolder.iv8, tradeSortlist.get(7).getImageUrl());
				viewHolder.iv8.setTag(tradeSortlist.get(7));
				// 添加按钮监听
				viewHolder.iv8.setOnClickListener(classifyListener);

			}
		case 7:
			imageviews[6].setTag(tradeSortlist.get(6).getImageUrl());
			if (imageviews[6].getTag().equals(tradeSortlist.get(6).getImageUrl())) {
				imageviews[6].setClickable(true);
				ImageLoaderHelper.getInstance().setImage(viewHolder.iv7, tradeSortlist.get(6).getImageUrl());
				viewHolder.iv7.setTag(tradeSortlist.get(6));
				// 添加按钮监听
				viewHolder.iv7.setOnClickListener(classifyListener);
			}
		case 6:

			imageviews[5].setTag(tradeSortlist.get(5).getImageUrl());
			if (imageviews[5].getTag().equals(tradeSortlist.get(5).getImageUrl())) {
				imageviews[5].setClickable(true);
				ImageLoaderHelper.getInstance().setImage(viewHolder.iv6, tradeSortlist.get(5).getImageUrl());
				viewHolder.iv6.setTag(tradeSortlist.get(5));
				// 添加按钮监听
				viewHolder.iv6.setOnClickListener(classifyListener);

			}
		case 5:
			imageviews[4].setTag(tradeSortlist.get(4).getImageUrl());
			if (imageviews[4].getTag().equals(tradeSortlist.get(4).getImageUrl())) {
				imageviews[4].setClickable(true);
				ImageLoaderHelper.getInstance().setImage(viewHolder.iv5, tradeSortlist.get(4).getImageUrl());
				viewHolder.iv5.setTag(tradeSortlist.get(4));
				// 添加按钮监听
				viewHolder.iv5.setOnClickListener(classifyListener);

			}
		case 4:

			imageviews[3].setTag(tradeSortlist.get(3).getImageUrl());
			if (imageviews[3].getTag().equals(tradeSortlist.get(3).getImageUrl())) {
				imageviews[3].setClickable(true);
				ImageLoaderHelper.getInstance().setImage(viewHolder.iv4, tradeSortlist.get(3).getImageUrl());
				viewHolder.iv4.setTag(tradeSortlist.get(3));
				// 添加按钮监听
				viewHolder.iv4.setOnClickListener(classifyListener);

			}
		case 3:
			imageviews[2].setTag(tradeSortlist.get(2).getImageUrl());
			if (imageviews[2].getTag().equals(tradeSortlist.get(2).getImageUrl())) {
				imageviews[2].setClickable(true);
				ImageLoaderHelper.getInstance().setImage(viewHolder.iv3, tradeSortlist.get(2).getImageUrl());
				viewHolder.iv3.setTag(tradeSortlist.get(2));
				// 添加按钮监听
				viewHolder.iv3.setOnClickListener(classifyListener);

			}
		case 2:

			imageviews[1].setTag(tradeSortlist.get(1).getImageUrl());

			if (imageviews[1].getTag().equals(tradeSortlist.get(1).getImageUrl())) {
				imageviews[1].setClickable(true);
				ImageLoaderHelper.getInstance().setImage(viewHolder.iv2, tradeSortlist.get(1).getImageUrl());
				viewHolder.iv2.setTag(tradeSortlist.get(1));
				viewHolder.iv2.setOnClickListener(classifyListener);
			}

		case 1:
			imageviews[0].setTag(tradeSortlist.get(0).getImageUrl());
			if (imageviews[0].getTag().equals(tradeSortlist.get(0).getImageUrl())) {
				imageviews[0].setClickable(true);
				ImageLoaderHelper.getInstance().setImage(viewHolder.iv1, tradeSortlist.get(0).getImageUrl());
				viewHolder.iv1.setTag(tradeSortlist.get(0));
				// 添加按钮监听
				viewHolder.iv1.setOnClickListener(classifyListener);
			}

			break;
		default:
			break;
		}

		return contentView;
	}

	public void addItem(HomeTrede item) {
		items.add(item);
	}

	/**
	 * iv is the header image and iv1 to iv8 are the slots in order, kept so a recycled row skips
	 * findViewById.
	 */
	private static class ViewHolder {
		// 二级图片
		ImageView iv;
		ImageView iv1;
		ImageView iv2;
		ImageView iv3;
		ImageView iv4;
		ImageView iv5;
		ImageView iv6;
		ImageView iv7;
		ImageView iv8;
	}

	/**
	 * On a slot id, a null tag gets a notice, type shop opens Store with storeid and type goods
	 * opens Goods with goodsid, both from getUrlid; any other type or id does nothing.
	 */
	private class ClassifyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.index_iv_classify_order1:
			case R.id.index_iv_classify_order2:
			case R.id.index_iv_classify_order3:
			case R.id.index_iv_classify_order4:
			case R.id.index_iv_classify_order5:
			case R.id.index_iv_classify_order6:
			case R.id.index_iv_classify_order7:
			case R.id.index_iv_classify_order8:
				Intent intent;
				if (v.getTag() == null) {
					Toast.makeText(mContext, "分类信息暂时没法获取", Toast.LENGTH_LONG).show();
					return;
				}
				TradeSort tradeSort = (TradeSort) v.getTag();
				String type = tradeSort.getType();
				if (type.equals("shop")) {
					intent = new Intent(mContext, Store.class);// 店铺
					intent.putExtra("storeid", tradeSort.getUrlid());
					mContext.startActivity(intent);
				} else if (type.equals("goods")) {// 商品
					intent = new Intent(mContext, Goods.class);
					intent.putExtra("goodsid", tradeSort.getUrlid());
					mContext.startActivity(intent);
				}
				break;
			}

		}
	}

	/**
	 * The square side is (screenWidth - margin) / 4 with integer division, where margin is dip2px of 29. For
	 * example, screenWidth = 1080 with a margin of 87 gives (1080 - 87) / 4 = 248. The view must already
	 * carry layout params from the inflated layout.
	 */
	private void setWidthAndHeight(ImageView view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int margin = PxToDpUnit.dip2px(mContext, 29.0F);
		params.width = ((screenWidth - margin) / 4);
		params.height = ((screenWidth - margin) / 4);
		view.setLayoutParams(params);
	}

	/**
	 * Returns the live list, so a caller's changes alter what the adapter shows.
	 */
	public List<HomeTrede> getItems() {
		return items;
	}

}
