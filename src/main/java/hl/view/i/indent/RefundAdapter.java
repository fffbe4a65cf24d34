/*
 * Shows a user's refund orders in a list, one row per order with shop name, status, paid and
 * refund amounts, and the first goods item's title, amount and image. Pages of orders arrive
 * through filtrate, and getView recycles rows through a ViewHolder. For each row, getView uses the
 * refund status to choose which of three action buttons to show. The cancel button posts a status
 * change to the server. The reply is passed through a Handler, so the success toast, the reload
 * through the owning RefundListActivity and notifyDataSetChanged run on the thread that created
 * the adapter.
 */
package hl.view.i.indent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;
import com.torratix.R;

import hl.model.order;
import hl.uiservice.AddRefundOderAsyncTask;
import hl.uiservice.common.ResponseCallback;
import hl.view.i.RoundImageView;
import hl.view.tools.ImageLoaderHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundAdapter extends BaseAdapter {
	private List<order> items =new ArrayList<order>();
	private RefundListActivity listActivity;
	private Context context;

	public RefundAdapter(Context context) {
		this.context = context;
		// The context is cast to RefundListActivity, so the adapter can only be built from that
		// activity; any other context throws ClassCastException here.
		listActivity = (RefundListActivity) context;
	}

	
	
	@Override
	public int getCount() {
		int count = 0;
		// items becomes null when filtrate is given null for page 1, and the count then reads 0.
		if (items != null) {
			count = items.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		order item = null;
		// Returns null rather than throwing when the list is null; an out-of-range position still
		// throws from List.get.
		if (items != null) {
			item = items.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 在viewholder模式中，当flag部分显示为GONE或INVISIBLE时， 会造成显示错误，即：当flag被设置为GONE而进行回收的
	 * convertView显示到一个flag为可见状态的view上时， 会看不到flag。所以务必在viewholder中把flag所有可能的状态都设置一下！
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a newly inflated row looks up its child views; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.indent_refund_item, null);
			holder.refund_shop_name = (TextView) convertView.findViewById(R.id.refund_shop_name);
			holder.refund_Status = (TextView) convertView.findViewById(R.id.refund_Status);
			holder.refund_dealPrice = (TextView) convertView.findViewById(R.id.refund_dealPrice);  //实付款
			holder.refund_refundPrice = (TextView) convertView.findViewById(R.id.refund_refundPrice); //退款金额
			
			holder.refund_seeDetails = (Button) convertView.findViewById(R.id.refund_seeDetails); //查看详情
			holder.refund_cancelRequest = (Button) convertView.findViewById(R.id.refund_cancelRequest); //撤销请求
			holder.refund_submitLogistics = (Button) convertView.findViewById(R.id.refund_submitLogistics); //填写物流
			
			holder.refund_shopPart = (RelativeLayout) convertView.findViewById(R.id.refund_shopPart);  //店铺详情链接
			
			holder.tvIndentCommodityTitle = (TextView) convertView
					.findViewById(R.id.tv_indent_commodity_title);
			holder.refund_number = (TextView) convertView
					.findViewById(R.id.refund_number);
			holder.tvIndentCommodityPrice = (TextView) convertView
					.findViewById(R.id.tv_indent_commodity_price);
			holder.ivIndentCommodityPhoto = (RoundImageView) convertView
					.findViewById(R.id.iv_indent_commodity_photo);
			// 指定具体的状态,以保证每次重用都所有元素都被正确设置.
			// 对于GONE状态的元素,也需要设置
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each case sets the status text and the visibility of all three buttons, so a recycled
		// row never keeps another order's buttons; for example, status 2 hides details and shows
		// cancel and logistics. A status outside 0 to 6 matches no case and leaves the text and
		// buttons from the row's previous use.
		switch (items.get(position).getRefundstatus()) {
		case 0:
			holder.refund_Status.setText("拒绝");
			holder.refund_seeDetails.setVisibility(View.VISIBLE);
			holder.refund_cancelRequest.setVisibility(View.GONE);
			holder.refund_submitLogistics.setVisibility(View.GONE);
			break;

		case 1:
			holder.refund_Status.setText("申请中");
			holder.refund_cancelRequest.setVisibility(View.VISIBLE);
			holder.refund_seeDetails.setVisibility(View.VISIBLE);
			holder.refund_submitLogistics.setVisibility(View.GONE);
			break;
		case 2:
			holder.refund_Status.setText("申请成功");
			holder.refund_seeDetails.setVisibility(View.GONE);
			holder.refund_cancelRequest.setVisibility(View.VISIBLE);
			holder.refund_submitLogistics.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.refund_Status.setText("退款成功");
			holder.refund_seeDetails.setVisibility(View.VISIBLE);
			holder.refund_cancelRequest.setVisibility(View.GONE);
			holder.refund_submitLogistics.setVisibility(View.GONE);
			break;
		case 4:
			holder.refund_Status.setText("上传快递图成功");
			holder.refund_seeDetails.setVisibility(View.VISIBLE);
			holder.refund_cancelRequest.setVisibility(View.GONE);
			holder.refund_submitLogistics.setVisibility(View.GONE);
			break;
		case 5:
			holder.refund_Status.setText("取消申请");
			holder.refund_cancelRequest.setVisibility(View.GONE);
			holder.refund_submitLogistics.setVisibility(View.GONE);
			holder.refund_seeDetails.setVisibility(View.GONE);
			break;
		case 6:
			holder.refund_Status.setText("退款(无退货)申请");
			holder.refund_seeDetails.setVisibility(View.VISIBLE);
			holder.refund_cancelRequest.setVisibility(View.VISIBLE);
			holder.refund_submitLogistics.setVisibility(View.GONE);
			break;
		}
		holder.refund_shop_name.setText(items.get(position).getShopName()+"");  //店铺名称
		holder.refund_dealPrice.setText(items.get(position).getPaidmoney()+"");   //实付款
		// The refund amount is printed with exactly two decimals, so 12.5 becomes ￥12.50, while
		// the paid amount above is shown as its raw value.
		DecimalFormat    df   = new DecimalFormat("0.00");
		String priceStr = df.format(items.get(position).getRefundmoney());
		holder.refund_refundPrice.setText("￥"+priceStr);    //退款金额
		
		// Only the first entry of getDetails is shown, so each order must have at least one detail
		// or get(0) throws.
		holder.tvIndentCommodityTitle.setText(items.get(position).getDetails().get(0).getGoodsTitle());  //商品名称
		holder.refund_number.setText(new StringBuilder().append(items.get(position).getAmount()).toString());   //数量
		// The price field is cleared on every bind, so a recycled row shows no stale price.
		holder.tvIndentCommodityPrice.setText("");
		ImageLoaderHelper.getInstance().setImage(holder.ivIndentCommodityPhoto, AppUrlReadUtil.imageUrl + items.get(position).getDetails().get(0).getGoodsMainImage());
		// Listeners are replaced on every bind and capture the final position, so a click reads
		// items at that position when it happens.
		holder.refund_shopPart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, IndentParticularsActivity.class);
				Bundle bundle = new Bundle();
				// The whole order is passed serialized as shopBean, together with its id as
				// orderId.
				bundle.putSerializable("shopBean", items.get(position));   //传order
				bundle.putLong("orderId", items.get(position).getOrderId());   //传orderId
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		holder.refund_seeDetails.setOnClickListener(new View.OnClickListener() {  //查看详情

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, RefundContentActivity.class);
						intent.putExtra("refundid", items.get(position).getRefundid());
						context.startActivity(intent);
					}
				});
		holder.refund_cancelRequest.setOnClickListener(new View.OnClickListener() {  //撤销请求

					@Override
					public void onClick(View v) {
						// Requests refund status 5, which getView shows as a cancelled
						// application, through the updatestatus action.
						JsonObject param=new JsonObject();
						param.addProperty("refundid", items.get(position).getRefundid());
						param.addProperty("refundstatus", 5);
						AddRefundOderAsyncTask.addRefundOder(context, param, "updatestatus", new ResponseCallback(){

							@Override
							public void onFinish(String response){
								try {
									 // The parsed reply goes into the shared obj field and is also
									 // sent as the message object to handler; a parse failure is
									 // only printed, so nothing refreshes.
									 obj = AddRefundOderAsyncTask.handleData(response);
									 Log.d("AddRefundOderAsyncTask",obj.toString());
									 Message msg = handler.obtainMessage();
									 msg.what = 1;
									 msg.obj = obj;
									 handler.sendMessage(msg);
								} catch (JSONException e) {
									e.printStackTrace();
								} 
								
							}

							@Override
							public void onError() {
								Log.d("AddRefundOderAsyncTask","错误");
							}
							
						});
					}
				});
		holder.refund_submitLogistics.setOnClickListener(new View.OnClickListener() {  //填写物流

			@Override
			public void onClick(View v) {
				// Opens the same RefundContentActivity as the details button, keyed by refundid.
				Intent intent = new Intent(context, RefundContentActivity.class);
				intent.putExtra("refundid", items.get(position).getRefundid());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

    
    /**
     * 第一页时替换数据，其他页追加数据
     * @param datas
     */
    public  void  filtrate(List<order> datas,int pageIndex){
    	// Page 1 keeps the caller's list itself as items, so later pages are appended into that
    	// same list object; for example, pages 1 and 2 with five orders each leave ten orders in
    	// the list passed for page 1.
    	if (pageIndex==1) {
		items =datas;
		}
    	else
    		items.addAll(datas);
    }

	/**
	 * Holds a row's child views so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView refund_shop_name,refund_Status, tvIndentCommodityTitle, refund_number, tvIndentCommodityPrice,refund_dealPrice,refund_refundPrice;
		Button refund_seeDetails,refund_cancelRequest,refund_submitLogistics;
		RelativeLayout refund_shopPart;
		RoundImageView ivIndentCommodityPhoto;
	}
	

	
	// 撤销请求成功后刷新界面
		private JSONObject obj;
		/**
		 * Built with the no-argument constructor, so messages run on the looper of the thread that
		 * created the adapter. A reply counts as success only when its success value prints as
		 * true; the first page is then requested again from the activity and the list is redrawn.
		 */
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					obj = (JSONObject) msg.obj;
					try {
						if (obj.get("success").toString().equals("true")) {
							Toast.makeText(context, "撤销成功", Toast.LENGTH_LONG).show();
							listActivity.getData(1, 5);
							notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				default:
					break;
				}
			}
		};
	
}
