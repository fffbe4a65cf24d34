/*
 * Shows each HomeTrede as a row with a title bar and six item images, ordered as two shops and
 * then four goods. A tap on the title bar opens the filter screen for that row's category. A tap
 * on an image opens Store or Goods for the TradeSort bound to it. The list belongs to the caller
 * and is read on every call.
 */
package hl.view.index;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratix.R;

import hl.model.HomeTrede;
import hl.model.TradeSort;
import hl.view.goods.Goods;
import hl.view.index.search.CommodityFiltrateActivity;
import hl.view.store.Store;
import hl.view.tools.ImageLoaderHelper;

import java.util.List;

public class TradeSortAdapter extends BaseAdapter{
	
	private Context mContext;
	
	/**
	 * Held by reference from the constructor; getCount and getItem use it with no null check.
	 */
	private List<HomeTrede> mList=null;
	
	public TradeSortAdapter(Context mContext,List<HomeTrede> mList){
		this.mContext=mContext;
		this.mList=mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HomeTrede getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if(convertView==null){
			mHolder=new Holder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.home_tradesort_itme, null);
			mHolder.ivShop1=(ImageView) convertView.findViewById(R.id.ivShop1);
			mHolder.ivShop2=(ImageView) convertView.findViewById(R.id.ivShop2);
			mHolder.ivGood1=(ImageView) convertView.findViewById(R.id.ivGood1);
			mHolder.ivGood2=(ImageView) convertView.findViewById(R.id.ivGood2);
			mHolder.ivGood3=(ImageView) convertView.findViewById(R.id.ivGood3);
			mHolder.ivGood4=(ImageView) convertView.findViewById(R.id.ivGood4);
			mHolder.tvTitle=(TextView) convertView.findViewById(R.id.tvTitle);
			mHolder.lyTop=(LinearLayout) convertView.findViewById(R.id.lyTop);
			convertView.setTag(mHolder);
		}else{
			mHolder=(Holder) convertView.getTag();
		}
		
		// Slot i shows list element i, so a row's list must hold at most six items.
		ImageView []views={mHolder.ivShop1,mHolder.ivShop2,mHolder.ivGood1,mHolder.ivGood2,mHolder.ivGood3,
				mHolder.ivGood4};
		
		if(mList!=null){
			mHolder.tvTitle.setText(mList.get(position).getHomeSort().getName());
			mHolder.lyTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// typeid is the position plus one, except rows 13 and 14, which send 5430 and
					// 5431. For example, row 0 sends 1 and row 12 sends 13, while pfid is always
					// 1.
					int n=position+1;
					if(position==13){
						n=5430;
					}
					if(position==14){
						n=5431;
					}
					Intent intent=new Intent();
					intent.setClass(mContext, CommodityFiltrateActivity.class);
					intent.putExtra("typename", mList.get(position).getHomeSort().getName());
					intent.putExtra("typeid", n);
					intent.putExtra("pfid", 1);
					mContext.startActivity(intent);
				}
			});
			
			List<TradeSort> list=mList.get(position).getValue();
			// Listeners are rebuilt on every bind, replacing those left on a recycled row, and
			// each captures its own TradeSort. Slots past the list size are emptied below.
			for(int i=0;i<list.size();i++){
				final TradeSort tradeSort=list.get(i);
				ImageLoaderHelper.getInstance().setImage(views[i], tradeSort.getImageUrl());
				views[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A type other than shop or goods starts nothing.
						String type = tradeSort.getType();
						if (type.equals("shop")) {
							Intent intent = new Intent(mContext, Store.class);// 店铺
							intent.putExtra("storeid", tradeSort.getUrlid());
							mContext.startActivity(intent);
						} else if (type.equals("goods")) {// 商品
							Intent intent = new Intent(mContext, Goods.class);
							intent.putExtra("goodsid", tradeSort.getUrlid());
							mContext.startActivity(intent);
						}
					}
				});
			}
			for(int i=list.size();i<views.length;i++){
				views[i].setImageDrawable(null);
				views[i].setOnClickListener(null);
			}
			return convertView;
		}else{
			return convertView;
		}
	}
	
	/**
	 * Holds one row's views so a recycled row skips findViewById.
	 */
	public class Holder{
		private TextView tvTitle;
		private ImageView ivShop1;
		private ImageView ivShop2;
		private ImageView ivGood1;
		private ImageView ivGood2;
		private ImageView ivGood3;
		private ImageView ivGood4;
		private LinearLayout lyTop;
	}

}
