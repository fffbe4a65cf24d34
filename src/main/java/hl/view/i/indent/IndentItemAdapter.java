/*
 * List adapter for the goods rows inside one order. getView inflates indent_commodity_item only
 * when there is no row to recycle, and caches the row's views in a ViewHolder stored as its tag.
 * It then fills title, amount, price and picture from the orderdetail at that position; the
 * picture URL is AppUrlReadUtil.imageUrl followed by the goods main image path.
 */
package hl.view.i.indent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apptools.AppUrlReadUtil;

import com.torratix.R;

import hl.model.orderdetail;
import hl.view.tools.ImageLoaderHelper;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的订单列表中单个订单内部的商品adapter
 */
public class IndentItemAdapter extends BaseAdapter {

	private List<orderdetail> items = null;
	private Context context = null;

	public IndentItemAdapter(Context pcontext, List<orderdetail> orderdetailItems) {
		this.context = pcontext;
		this.items = orderdetailItems;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public orderdetail getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent; the list attaches the row itself.
			contentView = LayoutInflater.from(context).inflate(R.layout.indent_commodity_item, null);
			viewHolder.tvIndentCommodityTitle = (TextView) contentView.findViewById(R.id.tv_indent_commodity_title);
			viewHolder.tvIndentCommodityNumber = (TextView) contentView.findViewById(R.id.tv_indent_commodity_number);
			viewHolder.tvIndentCommodityPrice = (TextView) contentView.findViewById(R.id.tv_indent_commodity_price);
			viewHolder.ivIndentCommodityPhoto = (ImageView) contentView.findViewById(R.id.iv_indent_commodity_photo);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		orderdetail detail = getItem(position);
		viewHolder.tvIndentCommodityTitle.setText(detail.getGoodsTitle());
		// The amount gets an x prefix, e.g. x3.
		viewHolder.tvIndentCommodityNumber.setText("x" + detail.getAmount());
		// 0.00 always shows two decimals: a price of 1999 prints as ￥19.99 and 5 as ￥0.05 once
		// divided by 100.
		DecimalFormat df = new DecimalFormat("0.00");
		// 价格单位为分
		viewHolder.tvIndentCommodityPrice.setText("￥" + df.format(detail.getPrice() / 100.0));
		// 图片为相对路径
		ImageLoaderHelper.getInstance().setImage(viewHolder.ivIndentCommodityPhoto,
				AppUrlReadUtil.imageUrl + detail.getGoodsMainImage());
		return contentView;
	}

	/**
	 * Holds the four child views of one row so they are looked up only when the row is first
	 * inflated.
	 */
	private static class ViewHolder {
		TextView tvIndentCommodityTitle; // 商品的标题
		TextView tvIndentCommodityNumber; // 商品的数量
		TextView tvIndentCommodityPrice; // 商品的价格
		ImageView ivIndentCommodityPhoto; // 商品的图
	}
}
