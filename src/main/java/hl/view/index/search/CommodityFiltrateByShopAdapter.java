/*
 * Binds searchshop records to result_shop_item rows: each row shows the shop's name, a type label
 * chosen from getStid, its sales count, address and logo, plus up to three of its recommended
 * goods with prices. The list comes from filtrate, which stores the caller's reference, so the
 * activity's appends to that list show after notifyDataSetChanged. Tapping a good opens Goods with
 * its goodsid, and tapping the shop area opens Store with its shopid.
 */
package hl.view.index.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apptools.AppUrlReadUtil;

import com.torratix.R;

import hl.model.recommendGoodsList;
import hl.model.searchshop;
import hl.view.goods.Goods;
import hl.view.store.Store;
import hl.view.tools.ImageLoaderHelper;

import java.util.List;

public class CommodityFiltrateByShopAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Null until filtrate is first called; until then getCount reports 0 and getItem returns null.
	 */
	private List<searchshop> items;
	
	public CommodityFiltrateByShopAdapter(Context context){
		this.context = context;
	}
	
	public void filtrate(List<searchshop> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (items != null){
			count = items.size();
		}
		return count;
	}

	@Override
	public searchshop getItem(int position) {
		searchshop item = null;
		if(items != null){
			item = items.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommodityViewHolder viewHolder;
		RelativeLayout[] lyGoods;
		// New rows are inflated and their views looked up once, then kept in the tag for reuse.
		if(convertView==null){
			viewHolder = new CommodityViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.result_shop_item, null);

			viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
			viewHolder.tvType = (TextView)convertView.findViewById(R.id.tvType);
			viewHolder.tvNum = (TextView)convertView.findViewById(R.id.tvNum);
			viewHolder.tvArea = (TextView)convertView.findViewById(R.id.tvArea);
			
			viewHolder.tvMoney1 = (TextView)convertView.findViewById(R.id.tvMoney1);
			viewHolder.tvMoney2 = (TextView)convertView.findViewById(R.id.tvMoney2);
			viewHolder.tvMoney3 = (TextView)convertView.findViewById(R.id.tvMoney3);
			
			viewHolder.ivShopLogo = (ImageView)convertView.findViewById(R.id.ivShopLogo);
			viewHolder.ivGoods1 = (ImageView)convertView.findViewById(R.id.ivGoods1);
			viewHolder.ivGoods2 = (ImageView)convertView.findViewById(R.id.ivGoods2);
			viewHolder.ivGoods3 = (ImageView)convertView.findViewById(R.id.ivGoods3);

			viewHolder.rlShop = (RelativeLayout)convertView.findViewById(R.id.rlShop);
			viewHolder.lyGoods1 = (RelativeLayout)convertView.findViewById(R.id.lyGoods1);
			viewHolder.lyGoods2 = (RelativeLayout)convertView.findViewById(R.id.lyGoods2);
			viewHolder.lyGoods3 = (RelativeLayout)convertView.findViewById(R.id.lyGoods3);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (CommodityViewHolder)convertView.getTag();
			// A recycled row may still show the goods of the row it last held, so all three slots
			// are hidden and made unclickable before binding.
			lyGoods = new RelativeLayout[]{viewHolder.lyGoods1,viewHolder.lyGoods2,viewHolder.lyGoods3};
			for(int i=0; i<lyGoods.length; i++){
				lyGoods[i].setVisibility(View.GONE);
				lyGoods[i].setClickable(false);
			}
		}

		searchshop searchshop = getItem(position);
		if(searchshop != null){
			List<recommendGoodsList> list = searchshop.getRecommendGoodsList();
			ImageView[] imageViews = new ImageView[]{viewHolder.ivGoods1,viewHolder.ivGoods2,viewHolder.ivGoods3};
			TextView[] textViews = new TextView[]{viewHolder.tvMoney1,viewHolder.tvMoney2,viewHolder.tvMoney3};
			lyGoods = new RelativeLayout[]{viewHolder.lyGoods1,viewHolder.lyGoods2,viewHolder.lyGoods3};
			
			// stid values 1 to 4 map to the four store type labels; any other value leaves the
			// text as it was.
			switch (searchshop.getStid()) {
			case 1:
				viewHolder.tvType.setText("旗舰店");
				break;
			case 2:
				viewHolder.tvType.setText("专卖店");
				break;
			case 3:
				viewHolder.tvType.setText("专营店");
				break;
			case 4:
				viewHolder.tvType.setText("普通店");
				break;

			default:
				break;
			}
			viewHolder.tvTitle.setText(searchshop.getShopName());
			viewHolder.tvNum.setText("销量"+searchshop.getSalesCount());
			viewHolder.tvArea.setText(searchshop.getAddress());
			ImageLoaderHelper.getInstance().setImage(viewHolder.ivShopLogo, AppUrlReadUtil.imageUrl+searchshop.getShopSigns());
			
			// 最多显示三件推荐商品
			int n = list.size();
			if(n > 3){
				n=3;
			}
			for(int i=0; i<n; i++){
				final recommendGoodsList recommendGoods = list.get(i);
				if(recommendGoods != null){
					// The price is divided by 100 for display, e.g. 1999 shows as ￥19.99.
					textViews[i].setText("￥"+(double)recommendGoods.getPrice()/100);
					String imgurl = AppUrlReadUtil.imageUrl+recommendGoods.getGoodsImage();
					imageViews[i].setTag(imgurl);
					if(imageViews[i].getTag()!=null && imageViews[i].getTag().toString().equals(imgurl)){
						ImageLoaderHelper.getInstance().setImage(imageViews[i],imgurl);
					}
					final Long goodsid = recommendGoods.getGoodsId();

					//商品
					lyGoods[i].setVisibility(View.VISIBLE);
					lyGoods[i].setClickable(true);
					lyGoods[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, Goods.class);
							intent.putExtra("goodsid", goodsid);
							context.startActivity(intent);
						}
					});
				}
			}
			// Captured as final so the click listener sends the id of the shop bound at this
			// moment.
			final Long shopId = searchshop.getShopid();
			//店铺
			viewHolder.rlShop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, Store.class);
					intent.putExtra("storeid", shopId);
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}
	
	/**
	 * Holds the views found once per inflated row, so rebinding skips the findViewById lookups.
	 */
	private static class CommodityViewHolder{
		RelativeLayout rlShop,lyGoods1,lyGoods2,lyGoods3;
		TextView tvTitle,tvType,tvNum,tvArea,tvMoney1,tvMoney2,tvMoney3;
		ImageView ivShopLogo,ivGoods1,ivGoods2,ivGoods3;
	}

}
