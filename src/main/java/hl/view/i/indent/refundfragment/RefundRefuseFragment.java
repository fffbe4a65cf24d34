/*
 * Shows the seller's refusal reason and lets the buyer try to apply again. A tap on the link text
 * sends an "allowapply" request for the order. The parsed reply goes through the handler, which
 * acts on its status. Status 0 opens the refund request screen with seller, order and paid amount;
 * status 1 shows a notice and opens the refund list; any other status reports that the application
 * limit is exceeded.
 */
package hl.view.i.indent.refundfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torratix.R;

import hl.model.RefundOder;
import hl.uiservice.AddRefundOderAsyncTask;
import hl.uiservice.common.ResponseCallback;
import hl.view.i.indent.RefundListActivity;
import hl.view.i.indent.RefundRequestActivity;
import hl.view.tools.AutoLinkStyleTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundRefuseFragment extends Fragment  {
	
private View view;
private RefundOder refundOder;
private TextView refund_refuseCause;
private AutoLinkStyleTextView refund_refuseText;
/**
 * Last parsed server reply, written by the request callback and read again in the handler.
 */
private JSONObject obj;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.refundrefuse_fragment, container,false) ;
		refundOder=(RefundOder)getArguments().getSerializable("refundOder");
		initView();
		ititData();
		return view;
	}
	private void initView(){
		refund_refuseCause=(TextView)view.findViewById(R.id.refund_refuseCause);
		refund_refuseText=(AutoLinkStyleTextView)view.findViewById(R.id.refund_refuseText);
	}
	private void ititData(){
		refund_refuseCause.setText(refundOder.getRefuseReason());
		refund_refuseText.setOnClickCallBack(new AutoLinkStyleTextView.ClickCallBack() {
			@Override
			public void onClick(final int position) {
				// The clicked position is ignored, so any clickable span starts the same request.
				applyForRetund();
			}
		});
	}
	public void applyForRetund(){
		
		JsonObject param = new JsonObject();
		//查询该订单是否允许重新申请退款
		param.addProperty("orderid", Long.valueOf(refundOder.getOrderid()));
		AddRefundOderAsyncTask.addRefundOder(getActivity(), param,"allowapply",new ResponseCallback() {
			@Override
			public void onFinish(String json) {
				try {
					// A JSONException here posts no message, so the tap has no visible result.
					obj= AddRefundOderAsyncTask.handleData(json);
					Log.d("重新申请退款",obj.toString());
					Message msg=handler.obtainMessage();
					msg.what=1;
					msg.obj=obj;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError() {
				
			}
		});
	}
	private Handler handler=new Handler(){
	       public void handleMessage(android.os.Message msg) {
	               // Only what=1 messages are sent here, so msg.what is not checked.
	               // A reply that comes after the user has left the screen has no screen to act on.
	               if (getActivity() == null) {
	                       return;
	               }
	               obj=(JSONObject) msg.obj;
	               try {
						// The reply must contain an integer "status", or the JSONException is
						// caught and nothing happens.
						if (obj.getInt("status")==0) {
							Intent intent=new Intent(getActivity(), RefundRequestActivity.class);
							intent.putExtra("sellerid", refundOder.getSellerid());
							// The key is "oderid", spelled this way, so the receiving activity
							// must read that exact key.
							intent.putExtra("oderid", refundOder.getOrderid());
							intent.putExtra("paidmoney", refundOder.getPaidmoney());
							getActivity().startActivity(intent);
						}else if (obj.getInt("status")==1) {
							Toast.makeText(getActivity(), "已在申请中", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getActivity(),
									RefundListActivity.class);
							getActivity().startActivity(intent);
						}else{
							Toast.makeText(getActivity(), "申请次数超限，无法再次申请", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
               	     
   }
};
}
