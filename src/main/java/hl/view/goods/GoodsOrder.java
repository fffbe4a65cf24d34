/*
 * Shows the order form for one goods item inside the Goods screen and submits the order. The
 * constructor stores the goods screen and the confirmed order info in static fields. onCreateView
 * inflates the layout, and initGoodsOrder fills it from that info and asks the server for the
 * user's addresses. The address reply passes through myHandler, which selects the default address
 * and starts a freight request. Each change of quantity or address calls changeFreight again, and
 * its reply rewrites the count, freight and total. Submitting checks the chosen address and its
 * delivery limit before payOrder creates the order and opens the payment screen.
 */
package hl.view.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torratix.R;

import hl.main.BackFragment;
import hl.model.Address;
import hl.model.CalGoodsObject;
import hl.model.OrderInfoConfirm;
import hl.model.PayOrder;
import hl.model.goods;
import hl.uiservice.AddOrderAsyncTask;
import hl.uiservice.AddressAsyncTask;
import hl.uiservice.FreightHttpBiz;
import hl.uiservice.common.ResponseCallback;
import hl.view.chat.ChatMainActivity;
import hl.view.pay.PayActivity;
import hl.view.shopcar.MoreAddressActivity;
import hl.view.tools.ImageLoaderHelper;
import hl.view.tools.NumberInputDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品订单
 */
public class GoodsOrder extends BackFragment {

	/**
	 * Copied from Address.isLimit of the chosen address; while it is true the submit button shows
	 * a toast instead of ordering.
	 */
	private boolean isLimit;// 不在配送范围内的地址,不能下单标识

	private static EditText goods_o_msg;

	/**
	 * Address id sent with the order; null or 0 means no address is chosen, and submitting is
	 * refused.
	 */
	private static Long useraddressid = null;

	private static btnListener bl = null;

	private static View layout = null;// 订单界面根布局

	private static Context context = null;

	/**
	 * Passed to the address list screen as the current choice, and matched against address ids in
	 * changeAddress.
	 */
	private static long chooesAddress = 0;// 选择的地址
	
	/**
	 * Static, so the quantity is shared by every instance; initGoodsOrder reloads it from the
	 * order amount, and the buttons keep it between 1 and stock.
	 */
	private static int number = 1;// 提交订单的数量

	private static OrderInfoConfirm orderInfoConfirm;

	private static long myPrice = 0;
	private static DecimalFormat df;
	private static TextView count = null;// 商品数量

	private static TextView AllPrice = null;// 总金额

	/**
	 * The owning goods screen: HideOrder(number) closes this form and goods.data supplies the item
	 * model.
	 */
	private static Goods goods = null;

	private JSONObject obj;

	/**
	 * Formatted total from the latest freight reply; payOrder sends it as the order price, so it
	 * stays null until one reply has arrived.
	 */
	private String allPrice;

	private static TextView title;

	private Long goodsid;

	private Integer templateid;

	/**
	 * Upper bound for the add button and for the quantity dialog.
	 */
	private int stock;

	private static long freight;// 运费
	private TextView goods_o_franking;// 运费txt
	
	private NumberInputDialog mDialog;

	private static goods model = null;

	private List<Address> addressList = null;// 遍历收货地址信息
	
	/**
	 * Matches the check in onActivityResult, where both the request and the result code must equal
	 * 1.
	 */
	private final int requestCode = 1;
	
	/**
	 * Area id of the chosen address, sent as the city id of each freight request; 0 until an
	 * address is chosen.
	 */
	private int area2 = 0;
	
	/**
	 * The system restores the fragment through this constructor. It leaves the static fields to the
	 * order that set them.
	 */
	public GoodsOrder() {
	}

	/**
	 * Everything set here is static, so every instance reads the order from the latest constructor
	 * call.
	 */
	public GoodsOrder(Goods goods,OrderInfoConfirm orderInfoConfirm) {
		GoodsOrder.orderInfoConfirm = orderInfoConfirm;
		GoodsOrder.goods = goods;
		// A new order starts with no address chosen.
		useraddressid = null;
		chooesAddress = 0;
	}

	private boolean boArea = true;

	private TextView username;// 用户姓名
	private TextView mobile;// 用户电话
	private TextView address;// 用户地址

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A copy that the system restores belongs to no order on this screen. The screen builds
		// its own, so this one leaves and shows nothing.
		if (goods != getActivity()) {
			leaveRestoredCopy();
			return null;
		}
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘遮挡输入框
		layout = inflater.inflate(R.layout.goods_order, container, false);

		context = getActivity();
		bl = new btnListener();

		boArea = true;

		initGoodsOrder();
		return layout;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The requestCode parameter hides the field, so this compares the result code with the
		// incoming request code; both must be 1.
		if(requestCode == 1 && resultCode == requestCode){
			Bundle bundle=data.getExtras();
			chooesAddress=bundle.getLong("addressid");
			area2 = bundle.getInt("area2",0);
			
			// Freight is requested here for the returned area, and again inside changeAddress once
			// the matching address sets area2.
			changeFreight(number, area2);

			changeAddress();
		}
	}
	
	private void changeAddress(){
		// addressList is filled only by the address reply in myHandler, so this scan relies on
		// that reply having arrived.
		for (Address amodel : addressList) {
			if(amodel.getModel().getId() == chooesAddress){
				username.setText("收货人："+ amodel.getModel().getConsignee());
				mobile.setText(amodel.getModel().getMobile());
				String aStr = amodel.getArea() + "," +amodel.getModel().getAddress();
				if(aStr.length()>60){
					// A 70-character string keeps its first 58 characters plus " ...", 62
					// characters in all.
					aStr = aStr.substring(0, 58)+" ...";
				}
				address.setText(aStr);
				useraddressid = amodel.getModel().getId();
				area2 = amodel.getModel().getArea2();

				changeFreight(number, area2);

				// A limited address is shown in the first color and blocks submitting through
				// isLimit; any other address uses the second color.
				if (amodel.isLimit()) {
					username.setTextColor(Color.parseColor("#888888"));
					mobile.setTextColor(Color.parseColor("#888888"));
					address.setTextColor(Color.parseColor("#888888"));
					
					isLimit = true;
				} else {
					username.setTextColor(Color.parseColor("#333333"));
					mobile.setTextColor(Color.parseColor("#333333"));
					address.setTextColor(Color.parseColor("#333333"));
					
					isLimit = false;
				}
			}
		}
	}

	public void initView(OrderInfoConfirm orderInfoConfirm){
		GoodsOrder.orderInfoConfirm = orderInfoConfirm;
		initGoodsOrder();
	}
	
	
	
	@Override
	public boolean onBackPressed() {
		// Closes the form and hands back the current quantity; returning true marks the back press
		// as handled.
		goods.HideOrder(GoodsOrder.number);
		return true;
	}




	public void initGoodsOrder() {
		// Price, amount and stock arrive as strings and are parsed here, so a non-numeric value
		// throws.
		myPrice = Long.valueOf(GoodsOrder.orderInfoConfirm.getPrice());
		number = Integer.valueOf(GoodsOrder.orderInfoConfirm.getAmount());
		stock = Integer.valueOf(GoodsOrder.orderInfoConfirm.getStock());

		RelativeLayout back = (RelativeLayout) layout.findViewById(R.id.goods_o_back);
		back.setOnClickListener(bl);

		ImageView bt_indent_top_black = (ImageView) layout
				.findViewById(R.id.bt_indent_top_black);
		bt_indent_top_black.setOnClickListener(bl);

		TextView tv_indent_top_black = (TextView) layout
				.findViewById(R.id.tv_indent_top_black);
		tv_indent_top_black.setOnClickListener(bl);

		AllPrice = (TextView) layout.findViewById(R.id.goods_o_AllPrice);// 总金额

		RelativeLayout moreaddr = (RelativeLayout) layout.findViewById(R.id.goods_o_moreadd);
		moreaddr.setOnClickListener(bl);

		model = goods.data;
		goodsid = model.getGoodsId();
		if (model.getTemplateid() == null) {
			templateid = 0;
		} else {
			templateid = model.getTemplateid();
		}

		goods_o_msg= (EditText) layout.findViewById(R.id.goods_o_msg);

		TextView goods_o_msbtn = (TextView) layout.findViewById(R.id.goods_o_msbtn);
		goods_o_msbtn.setOnClickListener(bl);

		RelativeLayout goods_order_rl = (RelativeLayout) layout.findViewById(R.id.goods_order_rl);
		goods_order_rl.setOnClickListener(bl);
		
		// Also binds the three address views, which must exist before myHandler writes the reply
		// into them.
		getUserAddress(goodsid, templateid);

		long storeid = model.getShopId();
		TextView storeName = (TextView) layout.findViewById(R.id.goods_o_storename);
		storeName.setTag(storeid);
		String storeNameStr =  model.getShopName();
		// For example, a 50-character name keeps 41 characters plus "...", 44 in all.
		if (storeNameStr.length()>42) {
			storeNameStr = storeNameStr.substring(0, 41)+"...";
		}
		storeName.setText(storeNameStr);
		storeName.setOnClickListener(bl);

		long goodsid = model.getGoodsId();// 商品ID

		ImageView goodsImg = (ImageView) layout.findViewById(R.id.goods_o_goodsimg);
		ImageLoaderHelper.getInstance().setImage(goodsImg, GoodsOrder.orderInfoConfirm.getMainimage());
		goodsImg.setTag(goodsid);
		goodsImg.setOnClickListener(bl);

		title = (TextView) layout.findViewById(R.id.goods_o_title);
		title.setTag(goodsid);

		//标题超过30个字时只显示前28个字 多余的用 ...代替
		String titleStr = model.getGoodsTitle();
		if (titleStr.length()>30) {
			titleStr = titleStr.substring(0, 28)+" ...";
		}
		title.setText(titleStr);

		title.setOnClickListener(bl);

		TextView sku = (TextView) layout.findViewById(R.id.goods_o_sku);
		sku.setTag(goodsid);

		String SkuStr = "";
		// Joins each sku as "name:value;", so two skus give "color:red;size:L;".
		for(int i=0; i<GoodsOrder.orderInfoConfirm.getSkus().size(); i++){
			SkuStr += GoodsOrder.orderInfoConfirm.getSkus().get(i).getOrderSkuName() + ":"+ GoodsOrder.orderInfoConfirm.getSkus().get(i).getOrderSkuValue() +";";
		}

		//规格最多显示50个字符 多余的用 ...代替
		if (SkuStr.length()>50) {
			// Keeps the first 50 characters and appends " ...".
			SkuStr = SkuStr.substring(0, 50)+ " ...";
		}
		sku.setText(SkuStr);
		sku.setOnClickListener(bl);

		// The format is static and created once, then shared with changeFreight and payOrder.
		if (df ==null) {
			df = new DecimalFormat( "0.00"); // 保留两位小数
		}

		TextView price = (TextView) layout.findViewById(R.id.goods_o_price);
		// The unit price is divided by 100 and shown with two decimals: 1250 becomes "12.50".
		String priceStr = df.format(Double.valueOf(GoodsOrder.orderInfoConfirm.getOneprice())/100);
		price.setText("￥"+priceStr);

		count = (TextView) layout.findViewById(R.id.goods_o_count);
		count.setText(number + "");
		count.setOnClickListener(bl);

		ImageView minus = (ImageView) layout.findViewById(R.id.goods_o_minus);
		minus.setOnClickListener(bl);

		ImageView add = (ImageView) layout.findViewById(R.id.goods_o_add);
		add.setOnClickListener(bl);

		ImageView goods_o_Find = (ImageView) layout.findViewById(R.id.goods_o_Find);
		// The tag carries the order info that the chat case in btnListener reads to open a chat
		// with the shop.
		goods_o_Find.setTag(GoodsOrder.orderInfoConfirm);
		goods_o_Find.setOnClickListener(bl);

		goods_o_franking = (TextView) layout.findViewById(R.id.goods_o_franking);
	}

	/**
	 * 获取用户收货地址
	 */
	@SuppressLint("HandlerLeak")
	public void getUserAddress(Long goodsid,Integer templateid) {
		username = (TextView) layout.findViewById(R.id.goods_o_username);// 用户姓名
		mobile = (TextView) layout.findViewById(R.id.goods_o_mobile);// 用户电话
		address = (TextView) layout.findViewById(R.id.goods_o_address);// 用户地址

		AddressAsyncTask.uploadAddressbyOrder(getActivity(),goodsid, templateid, new ResponseCallback() {
			@Override
			public void onFinish(String json) {
				// The reply is posted to myHandler instead of touching the views here, so the list
				// and view updates run on the handler's thread.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = AddressAsyncTask.handleAddress(json);
				myHandler.sendMessage(msg);
			}

			@Override
			public void onError() {
				// Logs only when no address list has been loaded before.
				if(addressList == null){
					Log.e("网络出错啦", "GoodsOrder_error");
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					addressList = (List<Address>) msg.obj;

					// Selects the default address. If there is none, no address is chosen until the
					// user picks one.
					for (Address amodel : addressList) {
						// Every default address found rewrites the views, so with several defaults
						// the last one in the list stays selected.
						if (amodel.getModel().isDefaultaddress()) {

							if (amodel.isLimit()) { // 判断是否在配送范围内
								username.setTextColor(Color.parseColor("#888888"));
								mobile.setTextColor(Color.parseColor("#888888"));
								address.setTextColor(Color.parseColor("#888888"));

								isLimit = true;
							} else {
								username.setTextColor(Color.parseColor("#333333"));
								mobile.setTextColor(Color.parseColor("#333333"));
								address.setTextColor(Color.parseColor("#333333"));

								isLimit = false;
							}
							username.setText("收货人："+ amodel.getModel().getConsignee());
							mobile.setText(amodel.getModel().getMobile());
							String aStr = amodel.getArea() + "," +amodel.getModel().getAddress();
							if(aStr.length()>60){
								aStr = aStr.substring(0, 58)+" ...";
							}
							address.setText(aStr);

							chooesAddress = amodel.getModel().getId();
							useraddressid = amodel.getModel().getId();

							area2 = amodel.getModel().getArea2();
							// Freight depends on the area, so the first total appears only after a
							// default address is found.
							changeFreight(number, area2);

						}
					}
					break;
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops an address reply still in the queue so handleMessage cannot write into views after
		// the fragment is destroyed.
		myHandler.removeCallbacksAndMessages(null);
	}
	/**
	 * Sends the quantity, unit price, goods id, volume, weight and, when present, the freight
	 * template to the server together with the area id. The reply sets the count, freight and
	 * total text and allPrice.
	 */
	private void changeFreight(final int number1, Integer cityid){
		//计算运费
		CalGoodsObject model = new CalGoodsObject();
		model.setAmount(number1);
		model.setPrice(GoodsOrder.orderInfoConfirm.getOneprice());
		model.setGoodsid(GoodsOrder.orderInfoConfirm.getGoodsid());
		model.setVolume(GoodsOrder.orderInfoConfirm.getVolume());
		model.setWeight(GoodsOrder.orderInfoConfirm.getWeight());
		if(GoodsOrder.orderInfoConfirm.getTemplateid() != null){
			model.setTemplateid(GoodsOrder.orderInfoConfirm.getTemplateid());
			Log.e("getTemplateid != null","getTemplateid != null");
		}else{
			Log.e("getTemplateid = null","getTemplateid = null");
		}

		FreightHttpBiz.requestFreight(getActivity(), model, cityid, new ResponseCallback() {
			@Override
			public void onFinish(String response) {
				String freightText = FreightHttpBiz.handleFreight(response);
				Log.e("服务器给的运费:", freightText);
				// This marker reply is replaced by "0.00", so it parses below and shows as zero
				// freight.
				if (freightText.equals("0.0-1")) {
					freightText = "0.00";
				}
				// Shows the quantity this reply was priced for.
				count.setText(number1+ "");
				// Total = unit price × quantity / 100 + freight: 1250 × 3 / 100.0 = 37.5, plus
				// "5.00" freight gives "42.50".
				String allPriceStr = df.format(Double.valueOf(GoodsOrder.orderInfoConfirm.getOneprice()*number1/100.0)+Double.parseDouble(freightText));

				goods_o_franking.setText("运费： ￥"+freightText);
				allPrice = allPriceStr;
				AllPrice.setText("合计： ￥" + allPriceStr);

			}

			@Override
			public void onError() {
			}
		});
	}

	/**
	 * 用于提交对应的商品订单
	 */
	public void payOrder() {
		//订单信息
		if (df ==null) {
			df = new DecimalFormat( "0.00"); // 保留两位小数
		}
		String oneprice = df.format(Double.valueOf(GoodsOrder.orderInfoConfirm.getOneprice())/100);
		// Uses the shown title, which may be truncated, and takes the quantity from the count text
		// rather than from number.
		final PayOrder payOrder = new PayOrder(title.getText().toString(), "商品描述：好", allPrice,
				"￥" + oneprice,
				Integer.parseInt(count.getText().toString()));

		long goodsId = model.getGoodsId(); // 商品Id
		String goodssellvalue =GoodsOrder.orderInfoConfirm.getGoodssellvalue();
		// A missing sell value is sent as an empty string.
		if (goodssellvalue == null) {
			goodssellvalue = "";
		}
		int amount = Integer.parseInt(count.getText().toString()); // 数量
		String message =goods_o_msg.getText().toString(); // 留言

		AddOrderAsyncTask.addOrder(getActivity(),goodsId, goodssellvalue, useraddressid,amount, message, new ResponseCallback() {
			@Override
			public void onFinish(String json) {
				try {
					obj =AddOrderAsyncTask.handleData(json); // 获取订单

					// Success means the "success" field reads "1"; a missing key throws
					// JSONException, which is caught and printed below.
					if ("1".equals(obj.get("success").toString())) {
						Intent intent = new Intent(context,PayActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("isSingle", true);
						bundle.putSerializable("payOrder", payOrder);// 传递订单信息
						bundle.putString("orderPrice", allPrice); // 传递总金额
						bundle.putString("orderid", obj.get("orderid")+"");// 传递商品订单id
						intent.putExtras(bundle);
						context.startActivity(intent);
						// Finishes the host activity so that going back from payment does not
						// return to this form.
						getActivity().finish();
						getActivity().overridePendingTransition(
								R.anim.right_in, R.anim.left_out); 
					} else {
						Toast.makeText(context, obj.get("msg").toString(),
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError() {
				Log.e("加载出错", "AddOrderAsyncTask.addOrder");
			}
		});

	}

	/**
	 * button 点击事件
	 */
	class btnListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.bt_indent_top_black:
				case R.id.tv_indent_top_black:
					// Same as the back key: closes the form and hands back the quantity.
					GoodsOrder.goods.HideOrder(GoodsOrder.number);
					break;
				case R.id.goods_o_moreadd:// 更多收货地址
					Intent intent2 = new Intent(getActivity(),MoreAddressActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("className", "GoodsOrder");
					bundle.putLong("addressid", chooesAddress);
					// 传递一个List<Address>
					bundle.putSerializable("addressList",(Serializable) addressList);
					intent2.putExtras(bundle);
					// Starts the address list from the host activity with request code 1; a chosen
					// address comes back through onActivityResult.
					getActivity().startActivityForResult(intent2,requestCode);
					break;
				case R.id.goods_o_minus:
					// Keeps the quantity at 1 or more.
					if (number > 1) {
						number--;

						changeFreight(number, area2);
					} else {
						Toast.makeText(context, "亲，宝贝不能再少啦！", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.goods_o_count:
					// The dialog gets the stock as its limit and the current count as its starting
					// text.
					mDialog = new NumberInputDialog(context,"修改商品数量:",stock,count.getText().toString());
					mDialog.setListener(new NumberInputDialog.MakeSureListener() {
						@Override
						public void MakeSure(String txt) {
							count.setText(txt);
							// The quantity is parsed from the dialog text and then priced.
							GoodsOrder.number = Integer.parseInt(txt);

							changeFreight(number, area2);
						}
					});
					mDialog.show();

					break;
				case R.id.goods_o_add:
					number++;

					// Past stock the increment is undone: with stock 5, number goes 5 → 6 → 5, and
					// freight is still requested for 5.
					if(GoodsOrder.number>stock){
						Toast.makeText(context, "亲，库存不足啦！", Toast.LENGTH_LONG).show();
						number--;
					}
					changeFreight(number, area2);
					break;
				case R.id.goods_o_Find:
					Intent intent = new Intent(getActivity(),ChatMainActivity.class);
					OrderInfoConfirm orderInfoConfirm = (OrderInfoConfirm)view.getTag();
					intent.putExtra("shopName", orderInfoConfirm.getShopname());
					intent.putExtra("shopUserName", orderInfoConfirm.getShopusername());
					getActivity().startActivity(intent);
					break;
				case R.id.goods_o_msbtn:
					// 没有收货地址,不能下订单
					if (useraddressid == null || useraddressid == 0) {
						Toast.makeText(context, "亲，请选择收货地址！",
								Toast.LENGTH_LONG).show();
						return;
					}
					// 不在配送范围内,不能下订单
					if (isLimit) {
						Toast.makeText(context,"当前地址不在配送范围内，请重新选择！",
								Toast.LENGTH_LONG).show();
						return;
					}
					payOrder();
					break;

				default:
					break;
			}
		}
	}

}
