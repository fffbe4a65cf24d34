/*
 * Fills the goods list inside one order. Each row shows the goods title, "x" plus the amount, the
 * price converted from hundredths to two decimals, and an image fetched from the image base URL
 * joined with the goods' main image path. Rows read their fields through each item's getModel().
 * Data comes from the constructor or setOrderdetailData.
 */
package hl.view.i.indent;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apptools.AppUrlReadUtil;

import com.torratix.R;

import hl.model.orderdetailobject;
import hl.view.tools.ImageLoaderHelper;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的订单中单个订单内部的购物详情adapter
 * 
 */
public class IndentItemDetailsAdapter extends BaseAdapter {

	private List<orderdetailobject> items = null;
	private Context context = null;

	public IndentItemDetailsAdapter(Context pcontext, List<orderdetailobject> orderdetailItems) {
		this.context = pcontext;
		this.items = orderdetailItems;
	}

	/**
	 * 设置显示的数据
	 * 
	 * @param data
	 *            数据
	 */
	public void setOrderdetailData(List<orderdetailobject> data) {
		// Only swaps the list reference; the caller must call notifyDataSetChanged for the list to
		// redraw.
		this.items = data;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so the list stays empty until data is set.
		int count = 0;
		if (this.items != null) {
			count = this.items.size();
		}
		return count;
	}

	@Override
	public orderdetailobject getItem(int position) {
		orderdetailobject item = null;
		if (this.items != null) {
			item = this.items.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.indent_commodity_item, null);
			viewHolder.tvIndentCommodityTitle = (TextView) contentView.findViewById(R.id.tv_indent_commodity_title);
			viewHolder.tvIndentCommodityNumber = (TextView) contentView.findViewById(R.id.tv_indent_commodity_number);
			viewHolder.tvIndentCommodityPrice = (TextView) contentView.findViewById(R.id.tv_indent_commodity_price);
			viewHolder.ivIndentCommodityPhoto = (ImageView) contentView.findViewById(R.id.iv_indent_commodity_photo);
			contentView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		// A null item, which only happens when the list is null, leaves the recycled row's old
		// content in place.
		final orderdetailobject detail = getItem(position);
		if (detail != null) {

			viewHolder.tvIndentCommodityTitle.setText(detail.getModel().getGoodsTitle());
			viewHolder.tvIndentCommodityNumber.setText("x" + detail.getModel().getAmount());
			DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
			// Price is in hundredths, so 1999 shows as ￥19.99 and 5 shows as ￥0.05.
			String priceStr = df.format(detail.getModel().getPrice()/100.0);// 返回的是String类型的
			viewHolder.tvIndentCommodityPrice.setText("￥" + priceStr);
			
			// The image path is appended directly to AppUrlReadUtil.imageUrl, so the stored path
			// must be relative to that base.
			ImageLoaderHelper.getInstance().setImage(viewHolder.ivIndentCommodityPhoto,
					AppUrlReadUtil.imageUrl+detail.getModel().getGoodsMainImage());
		}

		return contentView;

	}

	private static class ViewHolder {
		TextView tvIndentCommodityTitle; // 商品的标题
		TextView tvIndentCommodityNumber; // 商品的数量
		TextView tvIndentCommodityPrice; // 商品的价格
		ImageView ivIndentCommodityPhoto; // 商品的图

	}

	/**
	 * Android's DataSetObservable rejects null observers with IllegalArgumentException, so a null
	 * observer here is ignored instead.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// 仅注销非空的观察者
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
