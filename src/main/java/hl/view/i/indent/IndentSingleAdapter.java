/*
 * Binds a list of orderdetail items to rows of the indent_commodity_item layout, showing each
 * item's goods title, its amount after a sales label, its price after a currency sign, and a photo
 * loaded asynchronously. The list is handed in through filtrate, and the framework then drives
 * getCount, getItem and getView.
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

import com.torratix.R;

import hl.model.orderdetail;
import hl.uiservice.ImageAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单全部商品列表adapter
 */
public class IndentSingleAdapter extends BaseAdapter {
	private List<orderdetail> mDatas;
	private LayoutInflater inflater;
	private Context context;

	private static Map<Integer, View> viewCache = new HashMap<Integer, View>();

	public IndentSingleAdapter(Context ctx) {
		context = ctx;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Stores the caller's list by reference; it must be called before the adapter is attached,
	 * because getCount and getView read mDatas with no null check.
	 */
	public void filtrate(List<orderdetail> datas) {
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 若为null则创建该view
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.indent_commodity_item, null);
		} 
		
		// The four view fields are looked up again on every call and overwritten, so they only
		// ever hold the views of the row bound last.
		tvIndentCommodityTitle = (TextView)convertView.findViewById(R.id.tv_indent_commodity_title);
		tvIndentCommodityNumber = (TextView)convertView.findViewById(R.id.tv_indent_commodity_number);
		tvIndentCommodityPrice = (TextView)convertView.findViewById(R.id.tv_indent_commodity_price);
		ivIndentCommodityPhoto = (ImageView) convertView.findViewById(R.id.iv_indent_commodity_photo);
		
		tvIndentCommodityTitle.setText(mDatas.get(position).getGoodsTitle());
		tvIndentCommodityNumber.setText("销量："+mDatas.get(position).getAmount());
		tvIndentCommodityPrice.setText("￥" + mDatas.get(position).getPrice());
		// item里面有图片的情况下，我们可以开启个异步线程去下载
		ImageAsyncTask iat = new ImageAsyncTask(ivIndentCommodityPhoto);
		iat.execute("http://203.0.113.21:8080/uploadfile/11/jpg/20150409/1428544590792.jpg");
		return convertView;
	}

	private TextView tvIndentCommodityTitle;
	private TextView tvIndentCommodityNumber;
	private TextView tvIndentCommodityPrice;
	private ImageView ivIndentCommodityPhoto;

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored instead of being passed on to BaseAdapter.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
