/*
 * Shows the details of one order and offers the actions that fit its status. The activity reads an
 * order id from the launching intent and requests the order through OrderHttpBiz. It passes the
 * parsed result to a Handler, which fills the price, address and status banner and then builds the
 * goods list. Clicks open the payment, logistics, chat, store or goods screens, or start async
 * tasks to remind the seller to ship, confirm receipt with a pay password, or delete the order. A
 * refund check returns through a second Handler message whose status field decides the next
 * screen.
 */
package hl.view.i.indent;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torratix.R;

import hl.main.BaseActivity;
import hl.main.MainActivity;
import hl.model.PayOrder;
import hl.model.order;
import hl.model.orderdetailobject;
import hl.model.orderobject;
import hl.uiservice.AddRefundOderAsyncTask;
import hl.uiservice.ConfirmGoodsAsyncTask;
import hl.uiservice.DelectOrderAsyncTask;
import hl.uiservice.OrderHttpBiz;
import hl.uiservice.ReminddeliveryAsyncTask;
import hl.uiservice.common.ResponseCallback;
import hl.view.chat.ChatMainActivity;
import hl.view.goods.Goods;
import hl.view.index.search.FiltrateActivity;
import hl.view.pay.PayActivity;
import hl.view.store.Store;
import hl.view.tools.LvHeightUtil;
import hl.view.tools.PxToDpUnit;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class IndentParticularsActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvIndentShopName;
	private TextView tvIndentCommodityNumber;
	private TextView tvIndentCommodityPrice;
	private TextView tvIndentParticularsTitle;
	private TextView tvIndentParticularsPayTotal;
	private TextView tvIndentParticularsAddress;
	private TextView tvIndentParticularsPhone;
	private TextView tvIndentParticularsName;
	private TextView tvIndentDeliveryprice;
	private TextView tvIndentParticularsOrderDetailId;
	private TextView tvIndentParticularsAddtime;
	private TextView tvIndentParticularsConfirmtime;
	/** 买家留言 */
	private TextView tv_indent_particulars_message;
	private LinearLayout ll_indent_shop_all;
	private Button btnIndentParticularsSellphone;
	private Button btnIndentCheckLogistics;
	private Button btnIndentShipmentRemind;
	private Button btnIndentDelect;
	/** 付款 */
	private Button btnIndentPayment;
	private Button btnIndentAffirmGoods;
	private ListView listView;
	private LinearLayout llIndentParticularsTop;
	private LinearLayout llIndentParticularsBlack;
	private ImageView bt_indent_top_black;
	/**
	 * Holds the loaded order. It is assigned only in handleMessage case 1, so it stays null until
	 * a response arrives; the store, chat and refund paths check for null first.
	 */
	private orderobject orderobject;
	private RelativeLayout rlError;
	private Button btnRefresh;
	private Button btnBack;
	private Button btn_indent_refund;
	private IndentParticularsActivity indentParticularsActivity;
	/**
	 * Comes from the "orderId" intent extra and is 0 when that extra is absent. The refresh button
	 * reuses it to request the order again.
	 */
	Long orderId;
	/** 申请退款返回的json结果数据 */
	private JSONObject obj;
	private String sellphone;
	private int errorCount = 2;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				orderobject = (orderobject) msg.obj;
				// A null parse result shows the error panel with its refresh button instead of
				// half-filled views.
				if (orderobject != null) {
					rlError.setVisibility(View.GONE);
					initInterface();
					showListView();
				} else {
					rlError.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				obj = (JSONObject) msg.obj;
				try {
					// Status 0 means a refund may be requested. The refund form gets the seller,
					// the order and the paid amount divided by 100.0, so 12345 is passed as
					// 123.45.
					if (obj.getInt("status") == 0) {
						Intent RefundRequestIntent = new Intent(
								IndentParticularsActivity.this,
								RefundRequestActivity.class);
						RefundRequestIntent.putExtra("sellerid", orderobject
								.getModel().getUserShopId());
						RefundRequestIntent.putExtra("oderid", orderobject
								.getModel().getOrderId());
						RefundRequestIntent.putExtra("paidmoney", orderobject
								.getModel().getPayTotal() / 100.0);
						startActivity(RefundRequestIntent);
					} else if (obj.getInt("status") == 1) {
						Toast.makeText(IndentParticularsActivity.this, "已在申请中",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(IndentParticularsActivity.this,
								RefundListActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(IndentParticularsActivity.this,
								"申请次数超限，无法再次申请", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which is why
		// this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.indent_particulars);
		indentParticularsActivity = this;
		initcontrol();
		setListener();
		// Views are bound and listeners attached before the request goes out, so the response
		// always finds its views in place.
		requestOrderDetails();
	}

	private void initcontrol() {
		listView = (ListView) findViewById(R.id.indent_particulars_listview);
		tvIndentShopName = (TextView) findViewById(R.id.tv_indent_shop_name);
		tvIndentCommodityNumber = (TextView) findViewById(R.id.tv_indent_commodity_number);
		tvIndentCommodityPrice = (TextView) findViewById(R.id.tv_indent_commodity_price);
		llIndentParticularsTop = (LinearLayout) findViewById(R.id.ll_indent_particulars_top);
		tvIndentParticularsTitle = (TextView) findViewById(R.id.tv_indent_particulars_title);
		tvIndentParticularsPayTotal = (TextView) findViewById(R.id.tv_indent_particulars_payTotal);
		tvIndentParticularsAddress = (TextView) findViewById(R.id.tv_indent_particulars_address);
		tvIndentParticularsPhone = (TextView) findViewById(R.id.tv_indent_particulars_phone);
		tvIndentParticularsName = (TextView) findViewById(R.id.tv_indent_particulars_name);
		tvIndentParticularsOrderDetailId = (TextView) findViewById(R.id.tv_indent_particulars_orderDetailId);
		tvIndentDeliveryprice = (TextView) findViewById(R.id.tv_indent_deliveryprice);
		tvIndentParticularsAddtime = (TextView) findViewById(R.id.tv_indent_particulars_addtime);
		tvIndentParticularsConfirmtime = (TextView) findViewById(R.id.tv_indent_particulars_confirmtime);
		tv_indent_particulars_message = (TextView) findViewById(R.id.tv_indent_particulars_message);
		btnIndentParticularsSellphone = (Button) findViewById(R.id.btn_indent_particulars_sellphone);
		btnIndentCheckLogistics = (Button) findViewById(R.id.btn_indent_particulars_check_logistics);
		btnIndentShipmentRemind = (Button) findViewById(R.id.btn_indent_particulars_Shipment_remind);
		btnIndentDelect = (Button) findViewById(R.id.btn_indent_particulars_delect);
		btnIndentPayment = (Button) findViewById(R.id.btn_indent_particulars_payment);
		btnIndentAffirmGoods = (Button) findViewById(R.id.btn_indent_particulars_affirm_goods);
		llIndentParticularsBlack = (LinearLayout) findViewById(R.id.ll_indent_particulars_black);
		bt_indent_top_black = (ImageView) findViewById(R.id.bt_indent_top_black);
		ll_indent_shop_all = (LinearLayout) findViewById(R.id.ll_indent_shop_all);
		rlError = (RelativeLayout) findViewById(R.id.rlError);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnBack = (Button) findViewById(R.id.btnBack);
		btn_indent_refund = (Button) findViewById(R.id.btn_indent_refund);
	}

	private void setListener() {
		btnIndentParticularsSellphone.setOnClickListener(this);
		btnIndentCheckLogistics.setOnClickListener(this);
		btnIndentShipmentRemind.setOnClickListener(this);
		btnIndentDelect.setOnClickListener(this);
		btnIndentPayment.setOnClickListener(this);
		btnIndentAffirmGoods.setOnClickListener(this);
		llIndentParticularsBlack.setOnClickListener(this);
		bt_indent_top_black.setOnClickListener(this);
		ll_indent_shop_all.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent4 = new Intent(IndentParticularsActivity.this,
						Goods.class);
				// position indexes the same details list handed to the adapter in showListView, so
				// rows and order lines line up.
				intent4.putExtra("goodsid", orderobject.getDetails().get(position)
						.getModel().getGoodsId());
				startActivity(intent4);
			}
		});
		btnRefresh.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btn_indent_refund.setOnClickListener(this);
	}

	private void requestOrderDetails() {
		orderId = getIntent().getLongExtra("orderId", 0);

		// The Long is unboxed for this comparison. A missing id shows a toast and sends no
		// request, which leaves the screen empty.
		if (orderId == 0) {
			Toast.makeText(this, "数据出错", Toast.LENGTH_LONG).show();
		} else {
			getOrderList(orderId);
		}
	}

	public void getOrderList(Long orderId) {
		// onFinish does not touch views itself; it sends the parsed object as message 1 to the
		// Handler. onError shows the error panel directly.
		OrderHttpBiz.requestOrderList(this, orderId, new ResponseCallback() {
			@Override
			public void onFinish(String json) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = OrderHttpBiz.handleOrderList(json);
				handler.sendMessage(msg);
			}

			@Override
			public void onError() {
				rlError.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any order or refund messages still queued, so they are not handled after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Created in initInterface, so it is only set after an order has loaded; the payment click
	 * reuses it.
	 */
	DecimalFormat df;

	@SuppressWarnings("deprecation")
	private void initInterface() {
		// The "0.00" pattern always gives two decimals, so a stored 1990 becomes 19.9 and prints
		// as "19.90".
		df = new DecimalFormat("0.00");// 设置保留位数
		String priceStr;
		priceStr = df.format(orderobject.getModel().getPayTotal() / 100.0);
		tvIndentParticularsPayTotal.setText(priceStr);// 设置订单总价格
		String deliveryprice;
		deliveryprice = df.format(orderobject.getModel()
				.getDeliveryprice() / 100.0);
		tvIndentDeliveryprice.setText(deliveryprice);// 设置运费
		// The address, phone and consignee are only filled when the order carries an address;
		// otherwise the layout text stays.
		if (orderobject.getUseraddress() != null) {
			tvIndentParticularsAddress.setText(orderobject.getUseraddress()
					.getAddress());
			tvIndentParticularsPhone.setText(orderobject.getUseraddress()
					.getMobile());
			tvIndentParticularsName.setText("收货人：" + orderobject.getUseraddress()
					.getConsignee());

		}
		tv_indent_particulars_message.setText(orderobject.getModel()
				.getMessage());
		tvIndentParticularsOrderDetailId.setText("平台订单号："
				+ orderobject.getId());
		// The status picks the banner color, the title and which buttons become visible. -1 closed
		// shows delete, 0 unpaid shows pay, 1 paid shows remind, 2 shipped shows logistics and
		// confirm, and 3 and 4 both show completed with delete. Buttons are only made visible
		// here, never hidden, and other status values leave the layout as it was.
		switch (orderobject.getModel().getStatus()) {
		case -1:
			llIndentParticularsTop.setBackgroundResource(R.color.indent_close);
			tvIndentParticularsTitle.setText("交易关闭");
			btnIndentDelect.setVisibility(View.VISIBLE);
			break;
		case 0:
			llIndentParticularsTop
					.setBackgroundResource(R.color.indent_wait_payment);
			tvIndentParticularsTitle.setText("买家未付款");
			btnIndentPayment.setVisibility(View.VISIBLE);
			break;
		case 1:
			llIndentParticularsTop
					.setBackgroundResource(R.color.indent_wait_shipments);
			tvIndentParticularsTitle.setText("买家已付款");
			btnIndentShipmentRemind.setVisibility(View.VISIBLE);
			break;
		case 2:
			llIndentParticularsTop
					.setBackgroundResource(R.color.indent_wait_takegoods);
			tvIndentParticularsTitle.setText("卖家已发货");
			btnIndentCheckLogistics.setVisibility(View.VISIBLE);
			btnIndentAffirmGoods.setVisibility(View.VISIBLE);
			break;
		case 3:
			llIndentParticularsTop
					.setBackgroundResource(R.color.indent_Successful);
			tvIndentParticularsTitle.setText("交易完成");
			btnIndentDelect.setVisibility(View.VISIBLE);
			break;
		case 4:
			llIndentParticularsTop
					.setBackgroundResource(R.color.indent_Successful);
			tvIndentParticularsTitle.setText("交易完成");
			btnIndentDelect.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void showListView() {

		// Rows follow the order of getDetails(), the same list the item-click listener indexes by
		// position.
		IndentItemDetailsAdapter listItemAdapter = new IndentItemDetailsAdapter(
				this, orderobject.getDetails());
		listView.setAdapter(listItemAdapter);
		// Runs after setAdapter so that it works on the new rows.
		LvHeightUtil.setListViewHeightBasedOnChildren(listView);
		tvIndentShopName.setText(orderobject.getShopName());
		tvIndentCommodityNumber.setText("共" + orderobject.getModel().getAmount()
				+ "件商品");
		// This local df shadows the field of the same name.
		DecimalFormat df = new DecimalFormat("0.00");
		String priceStr;
		priceStr = df.format(orderobject.getModel().getPayTotal() / 100.0);
		// The header price is the order's pay total, not a sum of line prices, so it includes
		// anything else in that total.
		tvIndentCommodityPrice.setText("￥" + priceStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			getOrderList(orderId);
			break;
		case R.id.btnBack:
			finish();
			// Besides closing the screen, this clears the shared price filter in FiltrateActivity:
			// statePrice becomes false and tempPrice 0.
			FiltrateActivity.statePrice = false;
			FiltrateActivity.tempPrice = 0;
			break;
		case R.id.bt_indent_top_black:
		// The top back image and the back strip both only close the screen.
		case R.id.ll_indent_particulars_black:
			finish();
			break;
		case R.id.ll_indent_shop_all:
			// Until the order has loaded there is no store to open.
			if (orderobject == null) {
				break;
			}
			Intent intent4 = new Intent(IndentParticularsActivity.this,
					Store.class);
			intent4.putExtra("storeid", orderobject.getModel().getShopId());
			startActivity(intent4);
			break;
		case R.id.btn_indent_refund:
			applyForRetund();
			break;
		case R.id.btn_indent_particulars_sellphone:
			if (orderobject == null) {
				break;
			}
			Intent intent1 = new Intent(IndentParticularsActivity.this,
					ChatMainActivity.class);
			intent1.putExtra("shopName", orderobject.getShopName());
			intent1.putExtra("shopUserName", orderobject.getShopUserName());
			startActivity(intent1);
			break;
		case R.id.btn_indent_particulars_check_logistics:
			// 查看物流
			Intent intent = getIntent();
			order order = (order) intent.getSerializableExtra("shopBean");
			Intent logisticsIntent = new Intent(IndentParticularsActivity.this,
					IndentLogisticsActivity.class);
			Bundle logisticsBundle = new Bundle();
			logisticsBundle.putSerializable("order", order);
			logisticsIntent.putExtras(logisticsBundle);
			startActivity(logisticsIntent);
			break;
		case R.id.btn_indent_particulars_affirm_goods:
			// The dialog's field masks its input as a password, and the entered text is sent as
			// "paypassword" in the confirm-receipt request. Moving the selection to the end of
			// empty text places the cursor at position 0.
			final EditText editText = new EditText(this);
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			Editable etable = editText.getText();
			Selection.setSelection(etable, etable.length());
			new AlertDialog.Builder(this)
					.setTitle("请输入支付密码")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(editText)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The request is built only when the user presses the positive
									// button; cancel sends nothing.
									ConfirmGoodsAsyncTask confirmGoodsAsyncTask = new ConfirmGoodsAsyncTask(
											IndentParticularsActivity.this);
									JsonObject confirmJson = new JsonObject();
									confirmJson.addProperty("userid",
											Long.valueOf(MainActivity.getUserid()));
									confirmJson.addProperty("orderid",
											Long.valueOf(orderobject.getId()));
									confirmJson.addProperty("paypassword",
											editText.getText().toString());
									confirmGoodsAsyncTask.execute(confirmJson);
								}
							}).setNegativeButton("取消", null).show();

			break;
		case R.id.btn_indent_particulars_Shipment_remind:
			// 提醒发货
			ReminddeliveryAsyncTask reminddeliveryAsyncTask = new ReminddeliveryAsyncTask(
					this);
			JsonObject json = new JsonObject();
			json.addProperty("userid", Long.valueOf(MainActivity.getUserid()));
			json.addProperty("orderid", Long.valueOf(orderobject.getId()));
			reminddeliveryAsyncTask.execute(json);
			break;
		case R.id.btn_indent_particulars_payment:
			// 付款
			PayOrder payOrder = null;
			String[] ss = new String[orderobject.getDetails().size()];
			// With several order lines, the title joins every goods title followed by "; ", and
			// the count adds up all amounts. For example, lines A×2 and B×1 give "A; B; " and 3.
			// This branch passes an empty unit price.
			if (orderobject.getDetails().size() > 1) {//判断是否购买了多种商品
				String title = "";
				int count = 0;//计数器
				for (orderdetailobject details : orderobject.getDetails()) {
					title = title + details.getModel().getGoodsTitle() + "; ";//商品名
					count = count + details.getModel().getAmount();//累加计算商品的总数量
				}
				payOrder = new PayOrder(title, "商品描述：好", Double.toString(orderobject.getModel().getPayTotal() / 100.0), "",
						count);
			} else if (orderobject.getDetails().size() == 1) {//如果只有一件商品
				orderdetailobject gd = orderobject.getDetails().get(0);
				payOrder = new PayOrder(gd.getModel().getGoodsTitle(), "商品描述：好",
						Double.toString(orderobject.getModel().getPayTotal() / 100.0), "￥"
								+ gd.getModel().getPrice() / 100.0, gd
								.getModel().getAmount());

			}

			orderobject.getDetails();
			Intent intent2 = new Intent(IndentParticularsActivity.this,
					PayActivity.class);
			Bundle bundle = new Bundle();
			// If the order has no lines, neither branch runs and payOrder is put into the bundle
			// as null.
			bundle.putSerializable("payOrder", payOrder);
			bundle.putString("className", "GoodsOrder");
			// Uses the df field that initInterface set up, so the amount is shown with two
			// decimals, such as "19.90".
			bundle.putString("orderPrice",
					df.format(orderobject.getModel().getPayTotal() / 100.0));
			// The order id is sent as a String built by concatenation, not as a long extra.
			intent2.putExtra("orderid", orderobject.getId() + "");
			intent2.putExtras(bundle);
			startActivity(intent2);
			break;
		case R.id.btn_indent_particulars_delect:
			// Deleting goes through a confirmation dialog and never starts directly.
			dialog(orderobject.getId());
			break;
		}
	}

	// 申请退款
	public void applyForRetund() {

		// Until the order has loaded there is no order to ask about.
		if (orderobject == null) {
			return;
		}
		// Asks the server with the "allowapply" action whether this order may be refunded. The
		// answer comes back as message 2.
		JsonObject param = new JsonObject();
		param.addProperty("orderid", Long.valueOf(orderobject.getModel().getOrderId()));

		Log.d("申请退款id", orderobject.getModel().getOrderId() + "");
		AddRefundOderAsyncTask.addRefundOder(this, param, "allowapply",
				new ResponseCallback() {

					@Override
					public void onFinish(String json) {
						try {
							// If handleData throws JSONException, the error is only printed and no
							// message is sent, so the click has no visible effect. onError below
							// is also empty.
							obj = AddRefundOderAsyncTask.handleData(json);
							Log.d("申请退款", obj.toString());
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = obj;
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

	// 警告框
	protected void dialog(final long orderId) {
		// The delete task starts only from the positive button and is given the captured order id
		// and the current user id.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("订单一旦删除就无法恢复！");
		builder.setTitle("确定删除订单？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DelectOrderAsyncTask delectOrderAsyncTask = new DelectOrderAsyncTask(IndentParticularsActivity.this, 4);
				JsonObject delectJson = new JsonObject();
				delectJson.addProperty("userid", Long.valueOf(MainActivity.getUserid()));
				delectJson.addProperty("orderid", Long.valueOf(orderId));
				delectOrderAsyncTask.execute(delectJson);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 动态设置listview高度
	public void setListViewHeight(ListView listView) {
		// The height is estimated as 80dp per row times the row count, plus one divider height per
		// row. With 3 rows, 80dp as 240px and 2px dividers, that is 720 + 6 = 726px. A list
		// without an adapter is left as it is.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {

			int totallHeight = PxToDpUnit.dip2px(listView.getContext(), 80)
					* listAdapter.getCount(); // 统计所有子项的总高度
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totallHeight
					+ (listView.getDividerHeight() * listAdapter.getCount()); // listView.getDividerHeight()获取子项间分隔符的高度
			listView.setLayoutParams(params);
		}
	}

	public TextView getTvIndentDeliveryprice() {
		return tvIndentDeliveryprice;
	}

	public void setSellphone(String sellphone) {
		this.sellphone = sellphone;
	}

	/**
	 * The add-time and confirm-time views are never filled in this class; these getters are the
	 * only way outside code can reach them.
	 */
	public TextView getTvIndentParticularsAddtime() {
		return tvIndentParticularsAddtime;
	}

	public TextView getTvIndentParticularsConfirmtime() {
		return tvIndentParticularsConfirmtime;
	}

}
