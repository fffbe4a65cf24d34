/*
 * Binds searchgoods results into rows showing title, price, shipping and sales text, shop, city
 * and a main image. The first occurrence in the title of the search string passed at construction
 * is coloured red. filtrate replaces the list and setShow marks one position where a
 * recommendation label appears. Neither call redraws the list, so the caller must notify it
 * afterwards.
 */
package hl.view.index.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apptools.AppUrlReadUtil;

import com.torratix.R;

import hl.model.searchgoods;
import hl.view.tools.ImageLoaderHelper;

import java.util.List;

public class CommodityFiltrateAdapter extends BaseAdapter {
	/**
	 * When true, the row whose position equals count shows tvTuijian.
	 */
	private boolean isShow=false;
	private Context context;
	private String search;
	private List<searchgoods> items;
	/**
	 * Position of the labelled row, not the item total; getCount does not read it.
	 */
	private int count;

	public CommodityFiltrateAdapter(Context context,String search) {
		this.context = context;
		this.search=search;
	}
	
	public void setShow(boolean IsShow,int count){
		this.isShow=IsShow;
		this.count=count;
	}

	public void filtrate(List<searchgoods> newItems) {
		this.items = newItems;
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
	public searchgoods getItem(int position) {
		searchgoods item = null;
		if (items != null) {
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
		CommodityViewHolder viewHolder = null;

		// Child views are looked up once per inflated row and cached in the tag for reuse.
		if (convertView == null) {
			viewHolder = new CommodityViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_commodity_listview, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.seek_list_title);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.seek_list_price);
			viewHolder.tv_salesVolume = (TextView) convertView
					.findViewById(R.id.seek_list_salesVolume);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.seek_list_address);
			viewHolder.tv_from = (TextView) convertView
					.findViewById(R.id.seek_list_from);
			viewHolder.seek_list_image=(ImageView) convertView
					.findViewById(R.id.seek_list_image);
			viewHolder.tvTuijian = (TextView) convertView.findViewById(R.id.tvTuijian);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommodityViewHolder) convertView.getTag();
			// A recycled row may have shown the label for another position, so it is hidden before
			// the check below.
			viewHolder.tvTuijian.setVisibility(View.GONE);
		}
		
		if (isShow && position==count) {
			viewHolder.tvTuijian.setVisibility(View.VISIBLE);
		}
		searchgoods item = getItem(position);
		if (item != null) {
        String title=item.getTitle();
		if (search != null) {
			// Only the first match is highlighted: with search "ab" and title "xabab", n is 1 and
			// the span covers characters 1 up to 3, exclusive.
			int n = title.indexOf(search);
			if (n != -1) {
				SpannableString spanString = new SpannableString(title);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
				spanString.setSpan(span, n, n + search.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tv_title.setText(spanString);
			} else {
				viewHolder.tv_title.setText(title);
			}
		
		} else {
			viewHolder.tv_title.setText(title);
		}
		viewHolder.tv_price.setText("￥"+item.getPrice());
		// The freight text is shown only when it contains 包邮; the sales count always follows after
		// two spaces.
		viewHolder.tv_salesVolume.setText((item.getFreightMoney().contains("包邮")? item.getFreightMoney():"")+"  销量:"+item.getSales());
		viewHolder.tv_address.setText(item.getShopName());
		viewHolder.tv_from.setText(item.getGoodscity());
		// The item's image path is appended to the base URL from AppUrlReadUtil and loaded through
		// the shared ImageLoaderHelper.
		ImageLoaderHelper.getInstance().setImage(viewHolder.seek_list_image, AppUrlReadUtil.imageUrl+item.getGoodsMainImage());
		} else {
			// A null item leaves the row in place but blank by hiding each of its child views.
			viewHolder.tv_title.setVisibility(View.INVISIBLE);
			viewHolder.tv_price.setVisibility(View.INVISIBLE);
			viewHolder.tv_salesVolume.setVisibility(View.INVISIBLE);
			viewHolder.tv_address.setVisibility(View.INVISIBLE);
			viewHolder.tv_from.setVisibility(View.INVISIBLE);
			viewHolder.seek_list_image.setVisibility(View.INVISIBLE);
			viewHolder.tvTuijian.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the seven child views of one inflated row.
	 */
	private class CommodityViewHolder {
		TextView tv_title;
		TextView tv_price;
		TextView tv_salesVolume;
		TextView tv_address;
		TextView tv_from;
		ImageView seek_list_image;
		TextView tvTuijian;
	}

}
