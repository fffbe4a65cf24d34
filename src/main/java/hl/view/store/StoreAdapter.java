/*
 * Adapter for the shop's goods grid. It reads the list that Store fills in place, so Store must
 * call notifyDataSetChanged after changing it. Each cell shows an item's image, title, price and
 * sales count, and a tap opens the goods detail screen with that item's id. Cells are reused
 * through a ViewHolder stored in the view's tag.
 */
package hl.view.store;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torratix.R;

import hl.model.shopgoods;
import hl.view.goods.Goods;
import hl.view.tools.ImageLoaderHelper;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 其他店铺的商品分类列表适配器(店铺的商品内容也是用)
 */
public class StoreAdapter extends BaseAdapter {

	private Store store;
	private Context mContext;
	private List<shopgoods> goods;

	/**
	 * The Store serves as the Context for inflating cells and for starting the detail screen.
	 */
	public StoreAdapter(Store store,List<shopgoods> goods) {
		this.store = store;
		this.mContext = store;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply positions, so they are not stable across a refill.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Cells are inflated only when no recycled view is passed in; otherwise the holder is read
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.store_goodsleft, null);
			holder.goodsleft_iv_photo = (ImageView) convertView
					.findViewById(R.id.goodsleft_iv_photo);
			holder.goodsleft_tv_name = (TextView) convertView
					.findViewById(R.id.goodsleft_tv_name);
			holder.goodsleft_tv_sales = (TextView) convertView
					.findViewById(R.id.goodsleft_tv_sales);
			holder.goodsleft_tv_price = (TextView) convertView
					.findViewById(R.id.goodsleft_tv_price);
			holder.rlGoods = (RelativeLayout) convertView.findViewById(R.id.rlGoods);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoaderHelper.getInstance().setImage(holder.goodsleft_iv_photo,
				goods.get(position).getGoodsMainImage());
		holder.goodsleft_tv_name.setText(goods.get(position).getGoodsTitle());
		DecimalFormat df = new DecimalFormat("0.00");
		// Prices are in hundredths: 12345 shows as ￥123.45 and 5 shows as ￥0.05.
		holder.goodsleft_tv_price.setText("￥"+df.format(goods.get(position).getPrice()/100D));
		holder.goodsleft_tv_sales.setText("销量："
				+ goods.get(position).getSales() + "件");
		// The listener is set again on each bind so that a reused cell opens the item at its
		// current position.
		holder.rlGoods.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, Goods.class);
				intent.putExtra("goodsid", goods.get(position).getGoodsId());
				mContext.startActivity(intent);

			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView goodsleft_iv_photo;
		TextView goodsleft_tv_name;

		TextView goodsleft_tv_sales;

		TextView goodsleft_tv_price;
		RelativeLayout rlGoods;
	}
}
