/*
 * Shows recommended goods as list rows. Each row gets the title, the price after a currency sign,
 * the sales count, the shop name, the city, and an image that ImageAsyncTask fetches from a fixed
 * server joined with the goods' relative image path. convertView is ignored, so rows are reused
 * only through the cache.
 */
package hl.view.index.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torratix.R;

import hl.model.searchgoods;
import hl.uiservice.ImageAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recommended goods list. Each row is built once per list and kept in a cache by position.
 */
public class RecommendrAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<searchgoods> items;
	/**
	 * Emptied by filtrate, so rows are built again for a new list.
	 */
	private Map<Integer, View> viewCache = new HashMap<Integer, View>();// 加载的缓存，实现局部刷新
	/**
	 * These fields are overwritten for each new row and point only at the row built last.
	 */
	private TextView tv_title;
	private TextView tv_price;
	private TextView tv_salesVolume;
	private TextView tv_address;
	private TextView tv_from;
	private ImageView seek_list_image;
	private Context context;
	
	public RecommendrAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Clearing the cache makes every position build its row again from the new list.
	 */
	public void filtrate(List<searchgoods> items) {
		this.items = items;
		viewCache.clear();
	}

	@Override
	public int getCount() {
		// Needs items to have been set by filtrate before the list asks for its count.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cached rows come back as they are, with no rebinding and no new image request.
		View view = viewCache.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.search_commodity_listview, null);
			tv_title = (TextView) view.findViewById(R.id.seek_list_title);
			tv_price = (TextView) view.findViewById(R.id.seek_list_price);
			tv_salesVolume = (TextView) view.findViewById(R.id.seek_list_salesVolume);
			tv_address = (TextView) view.findViewById(R.id.seek_list_address);
			tv_from = (TextView) view.findViewById(R.id.seek_list_from);
			seek_list_image = (ImageView) view.findViewById(R.id.seek_list_image);
			tv_title.setText(items.get(position).getTitle());
			tv_price.setText("\uffe5" + items.get(position).getPrice());
			tv_salesVolume.setText("销量：" + items.get(position).getSales());
			tv_address.setText(items.get(position).getShopName());
			tv_from.setText(items.get(position).getGoodscity());
			// One async image task starts per newly built row, so only the first build of a
			// position loads its image.
			ImageAsyncTask iat = new ImageAsyncTask(seek_list_image);
			iat.execute("http://203.0.113.21:8080" + items.get(position).getGoodsMainImage());
		}
		viewCache.put(position, view);
		return view;
	}

	

}
