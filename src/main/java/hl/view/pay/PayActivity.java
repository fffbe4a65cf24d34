/*
 * Shows the orders about to be paid with a single payment option, and starts a payment request
 * when the user confirms. onCreate reads the intent extras: an isSingle flag, either one price or
 * a list of prices, a PayOrder and an order id string. It then binds the views in initView, wires
 * the clicks in setListener and fills the order rows in setData; any exception thrown by setData
 * finishes the screen. Tapping the option toggles isSelected and sets payChannel to 2, and btnPay
 * calls payMoney only when payChannel is not 9 and isSelected is true. Leaving through either back
 * control or the hardware back key asks for confirmation first, then returns to IndentActivity.
 */
package hl.view.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torratix.R;

import hl.main.BaseActivity;
import hl.main.MainActivity;
import hl.model.PayOrder;
import hl.uiservice.PaymentAsyncTask;
import hl.uiservice.PaymentMoreAsyncTask;
import hl.view.i.indent.IndentActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PayActivity extends BaseActivity implements OnClickListener {
	private PayOrder payOrder;
	/**
	 * Used in the multi-order case, where each entry is matched by position to the ids split from
	 * orderid in setData.
	 */
	private ArrayList<String> orderPrice; //多个订单价格
	private String singlePrice; //单个订单价格
	private String orderid;
	private ImageView bt_indent_top_black;
	private ImageView pay_ck_zhifubao;
	private RelativeLayout pay_rl_zhifubao;
	private LinearLayout pay_ll_top_black;
	/**
	 * The starting value 9 is what btnPay treats as no channel chosen; selecting the option sets
	 * 2, the only value payMoney acts on.
	 */
	private int payChannel = 9;
	private Button btnPay;
	private TextView tvAllPrice;
	private LinearLayout lyAllPrice;
	private Boolean isSingle ; //判断是否单个订单
	DecimalFormat df = new DecimalFormat("#.00");
	/**
	 * Flipped by each tap on the option row or its image, and btnPay only pays while it is true.
	 */
	private boolean isSelected = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because Android requires window features to be
		// requested before any content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_order);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// getBoolean returns false when the key is absent, so a missing flag falls through to
			// the price-list branch.
			isSingle =bundle.getBoolean("isSingle");
			if(isSingle){
				singlePrice = bundle.getString("orderPrice");
				Log.e("====sumprice000====", singlePrice);
			}else{
				   orderPrice = bundle.getStringArrayList("orderPrice");  
			}
			payOrder = (PayOrder) bundle.getSerializable("payOrder");
			orderid = bundle.getString("orderid");

		} else {
			Toast.makeText(this, "出错啦！", Toast.LENGTH_LONG).show();
		}

		// initView has to run first, because both setListener and setData use the view fields it
		// assigns.
		initView();
		setListener();

		// Any exception while filling the rows, such as a missing price for an id, closes the
		// screen rather than leaving it half drawn.
		try {
			setData();
		} catch (Exception e) {
			this.finish();
		}
	}

	private void setData() {
		// Without a PayOrder the order list stays empty.
		if (payOrder != null) {
			// The multi-order branch runs when the id string holds an ASCII or full-width comma;
			// for "A1,B2" it adds two rows, priced from orderPrice.get(0) and orderPrice.get(1).
			if(orderid.contains(",") || orderid.contains("，")){
				
				String[] orderIds = orderid.split(",");
				LinearLayout  lyOrderList= (LinearLayout) findViewById(R.id.lyOrderList);

				double sum = 0;
				for(int i= 0 ;i<orderIds.length;i++){
					LayoutInflater factorys = LayoutInflater.from(this);
					
					LinearLayout lyOrderItem = (LinearLayout) factorys.inflate(R.layout.pay_order_item, null).findViewById(R.id.lyOrderItem);
					lyOrderList.addView(lyOrderItem);
					TextView tvOrderId = (TextView) lyOrderItem.findViewById(R.id.tvOrderId);
					TextView tvOrderPrice = (TextView) lyOrderItem.findViewById(R.id.tvOrderPrice);
					
					tvOrderId.setText(orderIds[i]);
					tvOrderPrice.setText("￥"+ orderPrice.get(i));
					
					sum +=Double.parseDouble(orderPrice.get(i));
					
				}
				// The total line shows the amount stored in payOrder.
				tvAllPrice.setText("￥"+ payOrder.getMoney());
				
				
			}else{
				// With one order the separate total line is hidden, because the row's own sum
				// field shows the amount.
				lyAllPrice.setVisibility(View.GONE);
				LinearLayout  lyOrderList= (LinearLayout) findViewById(R.id.lyOrderList);

				LayoutInflater factorys = LayoutInflater.from(this);

				LinearLayout lyOrderItem = (LinearLayout) factorys.inflate(R.layout.pay_order_item2, null).findViewById(R.id.lyOrderItem);
				lyOrderList.addView(lyOrderItem);

				TextView tvOrderId = (TextView) lyOrderItem.findViewById(R.id.tvOrderId);
				TextView tvOrderName = (TextView) lyOrderItem.findViewById(R.id.tvOrderName);
				TextView tvOrderPrice = (TextView) lyOrderItem.findViewById(R.id.tvOrderPrice);
				TextView tvOrderNum = (TextView) lyOrderItem.findViewById(R.id.tvOrderNum);
				TextView tvOrderSum = (TextView) lyOrderItem.findViewById(R.id.tvOrderSum);
				LinearLayout lyLayout = (LinearLayout) lyOrderItem.findViewById(R.id.lyLayout);

				tvOrderId.setText(orderid);
				String orderName = payOrder.getCommodityName();
				// If the name contains a semicolon of either width, its last character is removed,
				// so "Tea;" is shown as "Tea".
				if(orderName.contains(";") || orderName.contains("；")){
					orderName = orderName.substring(0, orderName.length()-1);
				}
				tvOrderName.setText(orderName);
				// An empty price hides the unit-price layout; a null price would throw here, which
				// onCreate catches by finishing.
				if(payOrder.getPrice().isEmpty()){
					lyLayout.setVisibility(View.GONE);
				}else{
					tvOrderPrice.setText(payOrder.getPrice());
				}
				tvOrderNum.setText(payOrder.getCount()+"");
				tvOrderSum.setText("￥"+payOrder.getMoney());


			}
		}
	}
	private void setListener() {
		pay_ck_zhifubao.setOnClickListener(this);
		pay_rl_zhifubao.setOnClickListener(this);
		pay_ll_top_black.setOnClickListener(this);
		bt_indent_top_black.setOnClickListener(this);
		btnPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back controls open the same confirmation that onBackPressed shows.
		case R.id.pay_ll_top_black:
		case R.id.bt_indent_top_black:
			// 点击返回弹窗
			AlertDialog.Builder aldg = new AlertDialog.Builder(this)
					.setTitle("提示框").setMessage("确定要放弃付款？");
			aldg.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

							Intent intent = new Intent();
							// 设置intent的class属性为指定的跳转activity
							intent.setClass(PayActivity.this, IndentActivity.class);
							intent.putExtra("Indent_status", 0);
							// CLEAR_TOP brings an existing IndentActivity in the task to the front
							// and removes the activities above it.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// 发送Intent对象，进行Activity的跳转
							startActivity(intent);
							PayActivity.this.finish();
						}
					}).setNegativeButton("否", null).show();
			break;
		case R.id.btnPay:
			// A channel still at 9 means the option was never tapped, so the user is asked to
			// choose one.
			if(payChannel == 9){
				Toast.makeText(this, "请选择付款方式", Toast.LENGTH_LONG).show();
			}else{
				// Deselecting the option leaves payChannel at 2, so this flag is the only thing
				// that stops payment after a second tap.
				if(isSelected){
					payMoney();
				}
				
			}
			break;

		case R.id.pay_rl_zhifubao:
		case R.id.pay_ck_zhifubao:
			Log.e("===", isSelected+"");
			isSelected = !isSelected;
			if(isSelected){
			
				payChannel = 2;
				// The red button and the pay1 image mark the option as selected; the grey and pay0
				// pair in the else branch mark it as cleared.
				btnPay.setBackgroundColor(Color.parseColor("#fd2600"));
				pay_ck_zhifubao.setImageResource(R.drawable.pay1);
			}else{
				btnPay.setBackgroundColor(Color.parseColor("#757575"));
				pay_ck_zhifubao.setImageResource(R.drawable.pay0);
				
			}
			
			break;
		
		default:
			break;
		}

	}

	/**
	 * Builds a JSON body with userid, the id string and the channel, then runs one of two async
	 * tasks with this activity and payOrder. Comma-separated ids go under "orderids" to
	 * PaymentMoreAsyncTask, and a single id goes under "orderid" to PaymentAsyncTask.
	 */
	public void payMoney() {
		if (payChannel ==2){
			//支付宝支付
			if(orderid.contains(",") || orderid.contains("，")){
				
				PaymentMoreAsyncTask paymentMoreAsyncTask = new PaymentMoreAsyncTask(this,
						 payOrder);
                JsonObject Json = new JsonObject();
				Json.addProperty("userid", MainActivity.getUserid());

				Json.addProperty("orderids", orderid);
	    		Json.addProperty("paychannel", payChannel);
               	paymentMoreAsyncTask.execute(Json);
				
				
			}else{
				PaymentAsyncTask paymentAsyncTask = new PaymentAsyncTask(this,
						payOrder);
                JsonObject Json = new JsonObject();
				Json.addProperty("userid", MainActivity.getUserid());

				Json.addProperty("orderid", orderid);
	    		Json.addProperty("paychannel", payChannel);
                paymentAsyncTask.execute(Json);
				
				
			}
			
		
		} else {
			// Any channel other than 2 only shows a notice that it is not yet available.
			Toast.makeText(this, "尚未开通,敬请期待", Toast.LENGTH_LONG).show();

		}

	}

	private void initView() {
		pay_ck_zhifubao = (ImageView) findViewById(R.id.pay_ck_zhifubao);
		btnPay = (Button) findViewById(R.id.btnPay);
		pay_rl_zhifubao = (RelativeLayout) findViewById(R.id.pay_rl_zhifubao);
		pay_ll_top_black = (LinearLayout) findViewById(R.id.pay_ll_top_black);
		bt_indent_top_black = (ImageView) findViewById(R.id.bt_indent_top_black);
		tvAllPrice = (TextView) findViewById(R.id.tvAllPrice);
		lyAllPrice = (LinearLayout) findViewById(R.id.lyAllPrice);

	}

	// 点击手机back弹窗
	@Override
	public void onBackPressed() {
		// super is not called, so the back key never closes the screen directly; only the "是"
		// choice leaves, going to IndentActivity.
		AlertDialog.Builder aldg = new AlertDialog.Builder(this).setTitle("提示框")
				.setMessage("确定要放弃付款？");
		aldg.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				Intent intent = new Intent();
				// 设置intent的class属性为指定的跳转activity
				intent.setClass(PayActivity.this, IndentActivity.class);
				intent.putExtra("Indent_status", 0);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// 发送Intent对象，进行Activity的跳转
				startActivity(intent);
				PayActivity.this.finish();
			}
		}).setNegativeButton("否", null).show();

	}

}
