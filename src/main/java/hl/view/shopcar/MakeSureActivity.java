/*
 * Shows an order confirmation screen for cart goods grouped by store, lets the user pick a
 * delivery address and leave a message per store, then submits the order. onCreate reads the cart
 * data and ids from the intent extras, requests the address list for the goods, and initMakeSure
 * renders each store as a header, its goods rows and a footer inside ll_sc_order. Picking another
 * address goes through MoreAddressActivity and onActivityResult, which re-requests the cart for
 * the new area and rebuilds the list with changeData. Static fields hold the totals, the chosen
 * address and the message boxes that BtnListener reads to build a PayOrder and start
 * ShopCarToOrderAsyncTask.
 */
package hl.view.shopcar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apptools.AppUrlReadUtil;

import com.torratix.R;

import hl.main.BaseActivity;
import hl.model.Address;
import hl.model.Carconfirm;
import hl.model.PayOrder;
import hl.model.ShopCarGoods;
import hl.model.ShopCarShop;
import hl.model.goodssellobjectsku;
import hl.model.shoppingcart;
import hl.uiservice.AddressAsyncTask;
import hl.uiservice.ShopCarToOrderAsyncTask;
import hl.uiservice.ShoppingCartHttpBiz;
import hl.uiservice.common.ResponseCallback;
import hl.view.chat.ChatMainActivity;
import hl.view.tools.ImageLoaderHelper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeSureActivity extends BaseActivity {
	
	/**
	 * Request code for MoreAddressActivity; onActivityResult acts only when this code returns
	 * together with result code 1.
	 */
	private final int requestCode = 1;
	
	private static List<shoppingcart> data = null;
	
	@SuppressLint("UseSparseArrays")
	private static Map<Long, Integer> goodsStatus = null, storeStatus = null;
	
	/** 当前选取地址 **/
	private static long chooesAddress = 0;

	/**
	 * Container for every store header, goods row and store footer; changeData empties it before
	 * rendering again.
	 */
	private LinearLayout ll_sc_order;

	private TextView username;

	private TextView mobile;

	private TextView address;

	/**
	 * Each store pass overwrites this, so after rendering it points at the last store's footer.
	 */
	private TextView storeAmount;

	/**
	 * Maps store id to that store's message field. On submit every entry is read and only
	 * non-empty texts are sent; changeData copies the old text into the new field before replacing
	 * the entry.
	 */
	@SuppressLint("UseSparseArrays")
	private static Map<Long, EditText> msgArr = null;

	/**
	 * Shared click listener for every clickable view, dispatched by view id.
	 */
	private static BtnListener bl = null;
	
	/**
	 * Address id used for the order; 0 means none is chosen and submit stops with a toast. It is
	 * set only when an entry of addressList matches.
	 */
	private static long raID = 0;

	/**
	 * Every goods title followed by a full-width semicolon, used as the payment title; titles "A"
	 * and "B" give "A；B；".
	 */
	private static String goodsname = "";

	private static List<Long> shopCarIdList = new ArrayList<Long>();

	/**
	 * Unit price text for PayOrder. It is cleared when a store has more than one goods or there is
	 * more than one store, so it stays non-empty only for one store with one goods, e.g. "12.50".
	 */
	private static String goodsPrice = "";
	
	private static String shopcarIdStr;

	/**
	 * Per-store total strings in render order, passed to ShopCarToOrderAsyncTask.
	 */
	private static ArrayList<String> orderPrice;

	/**
	 * Filled asynchronously by uploadAddress; changeAddress and the address picker read it.
	 */
	private List<Address> addressList;

	/**
	 * Cart confirmation data: taken from the extras when the caller is "ShoppingCartBiz", replaced
	 * by the server response after an address change.
	 */
	private static Carconfirm carconfirm = null;
	
	/**
	 * Total quantity over all stores, unlike the per-store count in each footer.
	 */
	private static int goodsCount = 0;

	/**
	 * Formats cent amounts with two decimals: 1250 / 100.0 gives "12.50".
	 */
	private DecimalFormat df;
	
	/**
	 * Comma-separated cart ids from the extras, sent with the area when the cart is requested
	 * again.
	 */
	private String shopcarids = "";
	
	/**
	 * Comma-separated goods ids from the extras, used to load the addresses.
	 */
	private String goodsids = "";
	
	/**
	 * True when the shown address is flagged as limited; submit refuses while it is set.
	 */
	private boolean isLimit;
	
	/**
	 * getData must run before uploadAddress and initMakeSure, since they read goodsids and
	 * carconfirm, and bl must exist before initMakeSure hands it to the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopcar_makesure);
		initView();
		// A new checkout starts with no address chosen.
		chooesAddress = 0;
		raID = 0;
		getData();
		uploadAddress(goodsids);
		bl = new BtnListener();
		initMakeSure();
	}
	
	private void initView() {
		username = (TextView) findViewById(R.id.MS_Ausername);// 收货人
		mobile = (TextView) findViewById(R.id.MS_Amobile);// 收货电话
		address = (TextView) findViewById(R.id.MS_Aaddress);// 收货人地址

	}

	/**
	 * On return from the picker, reads the chosen addressid and its area2 (0 if absent), updates
	 * the address block, then asks for the cart priced for that area.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode && resultCode == 1) {
			chooesAddress = data.getExtras().getLong("addressid");
			Integer area2 = data.getExtras().getInt("area2", 0);

			// 设置 选取地址
			changeAddress();

			// 请求 选取地址 的购物车
			ShoppingCartHttpBiz.requestAccountcar(MakeSureActivity.this,
					new ResponseCallback() {

						@Override
						public void onFinish(String response) {
							// changeData appends to goodsname, goodsCount, goodsPrice and
							// orderPrice, so they are cleared before the new cart response is
							// rendered.
							MakeSureActivity.goodsname = "";
							MakeSureActivity.goodsCount = 0;
							MakeSureActivity.goodsPrice = "";
							MakeSureActivity.orderPrice.clear();
							// Parses the response into a new Carconfirm, which changeData renders
							// in place of the old one.
							carconfirm = ShoppingCartHttpBiz
									.handleAccountcar(response);
							changeData();
						}

						// On failure nothing is changed, so the previous list and totals stay on
						// screen.
						@Override
						public void onError() {
							
						}
					}, shopcarids, area2);
		}
	}

	/**
	 * Rebuilds the order list from the new carconfirm with the same layout and truncation rules as
	 * initMakeSure, keeping typed store messages.
	 */
	protected void changeData() {
		ll_sc_order.removeAllViews();

		for (int dex = 0; dex < carconfirm.getData().size(); dex++) {
			// Quantity for this store's footer only.
			int GoodsCount = 0;
			// 获取商店shop对象
			ShopCarShop shoppingcartModel = carconfirm.getData().get(dex);
			LayoutInflater inflater = LayoutInflater.from(this);

			// 加载商店视图
			View Return_Store = inflater.inflate(R.layout.shopcar_ms_store,
					null);
			LinearLayout Store = (LinearLayout) Return_Store
					.findViewById(R.id.ShopCar_MS_Store);

			ll_sc_order.addView(Store);

			// 获取商店Id
			long storeid = shoppingcartModel.getShopId();

			// 店名
			TextView storeName = (TextView) Store
					.findViewById(R.id.MS_store_name);
			storeName.setTag(storeid);
			String storeNameStr = shoppingcartModel.getShopName();
			// Names over 42 chars keep the first 41 plus "...": a 50-char name becomes 44 chars.
			if (storeNameStr != null && storeNameStr.length() > 42)
				storeNameStr = storeNameStr.substring(0, 41) +  "..." ;
			storeName.setText(storeNameStr);
			storeName.setOnClickListener(bl);

			/*** 设置商品信息 ***/
			for (ShopCarGoods shoppingcartinfoModel : shoppingcartModel.getShopGoodses()) {
				GoodsCount += shoppingcartinfoModel.getAmount();
				View Return_Goods = inflater.inflate(R.layout.shopcar_ms_goods,
						null);
				LinearLayout Goods = (LinearLayout) Return_Goods
						.findViewById(R.id.ShopCar_MS_Goods);
				ll_sc_order.addView(Goods);
				long shopCarId = shoppingcartinfoModel.getShopCarId();// 购物车id
				// 商品图片
				ImageView goodsImg = (ImageView) Goods
						.findViewById(R.id.MS_goodsimg);
				ImageLoaderHelper.getInstance().setImage(goodsImg,
						AppUrlReadUtil.imageUrl + shoppingcartinfoModel.getGoodsMainImage());
				goodsImg.setTag(shopCarId);
				goodsImg.setOnClickListener(bl);
				// 商品标题
				TextView title = (TextView) Goods.findViewById(R.id.MS_title);
				title.setTag(shopCarId);
				String titleStr = shoppingcartinfoModel.getGoodsTitle();
				goodsname += titleStr + "；";// 订单标题
				// Titles over 30 chars keep the first 28 plus " ...".
				if (titleStr.length() > 30) {
					titleStr = titleStr.substring(0, 28) + " ...";
				}
				title.setText(titleStr);
				title.setOnClickListener(bl);
				// 商品规格
				TextView sku = (TextView) Goods.findViewById(R.id.MS_sku);
				sku.setTag(shopCarId);
				String SkuStr = "";
				for (goodssellobjectsku goodsskuModel : shoppingcartinfoModel
						.getGoodsSellSkus()) {
					// Each spec adds "name:value; "; text over 50 chars is cut to 50 plus " ...".
					SkuStr += goodsskuModel.getSkuname() + ":"
							+ goodsskuModel.getSkuvalue() + "; ";
				}
				if (SkuStr.length() > 50) {
					SkuStr = SkuStr.substring(0, 50) + " ...";
				}
				sku.setText(SkuStr);
				sku.setOnClickListener(bl);
				// 商品价格
				TextView price = (TextView) Goods.findViewById(R.id.MS_price);
				// Prices are in cents; 999 is shown as "￥9.99".
				String priceStr = df
						.format(shoppingcartinfoModel.getPrice() / 100.0);
				price.setText("￥" + priceStr);
				goodsPrice += priceStr;
				// 商品数量
				TextView count = (TextView) Goods.findViewById(R.id.MS_count);
				count.setText("×" + shoppingcartinfoModel.getAmount());	
				goodsCount += shoppingcartinfoModel.getAmount();
				// 商品统计
				shopcarIdStr += shoppingcartinfoModel.getShopCarId() +  ",";
			}
			// More than one goods in a store means no single unit price can be passed on.
			if (shoppingcartModel.getShopGoodses().size() > 1) {
				goodsPrice = "";
			}

			/*** 设置商店信息 ***/
			View Return_StoreInfo = inflater.inflate(
					R.layout.shopcar_ms_storeinfo, null);
			LinearLayout StoreInfo = (LinearLayout) Return_StoreInfo
					.findViewById(R.id.ShopCar_MS_StoreInfo);
			ll_sc_order.addView(StoreInfo);

			// 留言页
			ImageView find = (ImageView) StoreInfo
					.findViewById(R.id.shopcar_MS_Find);
			find.setTag(shoppingcartModel);
			find.setOnClickListener(bl);

			// 卖家留言
			EditText msg = (EditText) StoreInfo.findViewById(R.id.shopcar_MS_msg);
			// Moves the text typed into the old field into its replacement before the map entry is
			// overwritten.
			msg.setText(msgArr.get(storeid).getText().toString());
			msgArr.put(storeid, msg);
			// 快递
			TextView storeFreight = (TextView) StoreInfo
					.findViewById(R.id.MS_storeFreight);
			String storeFreightStr = df.format(shoppingcartModel
					.getDeliveryprice() / 100.0);
			storeFreight.setText("运费：￥" + storeFreightStr);

			storeAmount = (TextView) StoreInfo.findViewById(R.id.MS_storeAmount);
			// The store total in cents becomes the footer text and is also added to orderPrice.
			String priceCountStr = df.format(shoppingcartModel.getShopTotal() / 100.0);
			storeAmount.setText("共" + GoodsCount + "件商品  " + "合计：￥"
						+ priceCountStr);
			orderPrice.add(priceCountStr);
		}

		if (carconfirm.getData().size() > 1) {
			goodsPrice = "";
		}

		/*** 商品统计 ***/
		String shopcaridsStr = carconfirm.getShopcarids();
		
		shopCarIdList.clear();
		// The ids come from the server response; each must parse as a long, so "11,12" gives [11,
		// 12], and a non-numeric part throws NumberFormatException.
		String[] shopcaridsArray = shopcaridsStr.split(",");
		for(int i=0; i<shopcaridsArray.length; i++)
		{
			shopCarIdList.add(Long.parseLong(shopcaridsArray[i]));
		}		
		
		TextView AllPrice = (TextView) findViewById(R.id.MS_AllPrice);
		// The total is shown as the server sends it, without df formatting.
		AllPrice.setText("合计：￥" + carconfirm.getTotalmoney());

		/*** 设置提交按钮 ***/

		TextView makeSureBtn = (TextView) findViewById(R.id.shopcar_MS_msbtn);
		makeSureBtn.setOnClickListener(bl);
	}

	/**
	 * 设置订单收货地址
	 */
	private void changeAddress() {
		// Scans addressList for the id in chooesAddress; on a match sets raID and fills the three
		// views. If nothing matches, raID and the views keep their earlier values.
		for (Address model : addressList) {
			if (model.getModel().getId().longValue() == chooesAddress) {
				raID = chooesAddress;
				username.setText("收货人：" + model.getModel().getConsignee());
				mobile.setText(model.getModel().getMobile());
				// Area and street joined by a comma; over 60 chars keeps 58 plus " ...".
				String aStr = model.getArea() + ","
						+ model.getModel().getAddress();
				if (aStr.length() > 60)
					aStr = aStr.substring(0, 58) + " ...";
				address.setText(aStr);
				// Limited addresses are shown grey and set isLimit, which blocks submit.
				if(model.isLimit()){
					username.setTextColor(Color.parseColor("#888888"));
					mobile.setTextColor(Color.parseColor("#888888"));
					address.setTextColor(Color.parseColor("#888888"));
					isLimit = true;
				}else{
					username.setTextColor(Color.parseColor("#333333"));
					mobile.setTextColor(Color.parseColor("#333333"));
					address.setTextColor(Color.parseColor("#333333"));
					isLimit = false;
				}
			}
		}
	}

	/**
	 * Reads the launch extras: "className" says which screen started this one, giving either an
	 * address id or the Carconfirm. shopcarids and goodsids are read in both cases; with no extras
	 * the fields keep their earlier values.
	 */
	private void getData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String name = bundle.getString("className");
			if (name.equals("MoreAddressActivity")) {
				chooesAddress = bundle.getLong("addressid");
			} else if (name.equals("ShoppingCartBiz")) {
				carconfirm = (Carconfirm) bundle.getSerializable("data");
			}

			shopcarids = bundle.getString("shopcarids");
			goodsids = bundle.getString("goodsids");
		}

	}

	/**
	 * Resets the shared totals and message map, then renders the cart held in carconfirm. It needs
	 * getData to have run and bl to be assigned.
	 */
	public void initMakeSure() {
		goodsname = "";
		goodsCount = 0;
		goodsPrice = "";
		// New list and map per creation, so static state left by an earlier checkout is not
		// reused.
		orderPrice = new ArrayList<String>();
		msgArr = new HashMap<Long, EditText>();
		df = new DecimalFormat("0.00");

		Long.valueOf(goodsids.split(",")[0]);

		/** 设置返回事件 **/
		RelativeLayout orderBack = (RelativeLayout) findViewById(R.id.iv_sc_orderback);
		orderBack.setOnClickListener(bl);

		// 订单主页
		ll_sc_order = (LinearLayout) findViewById(R.id.ll_sc_aar);

		// 收货地址

		LinearLayout ll_sc_ordera = (LinearLayout) findViewById(R.id.ll_sc_order);
		// The address row opens the address picker.
		RelativeLayout moerAddress = (RelativeLayout) ll_sc_ordera
				.findViewById(R.id.shopcar_moreadd);
		moerAddress.setOnClickListener(bl);
		// Each store appends header, goods rows and footer in that order, so the list reads top to
		// bottom by store.
		for (ShopCarShop shoppingcartModel : carconfirm.getData()) {
			// 获取商店shop对象
			LayoutInflater inflater = LayoutInflater.from(this);

			// 加载商店视图
			View Return_Store = inflater.inflate(R.layout.shopcar_ms_store,
					null);
			LinearLayout Store = (LinearLayout) Return_Store
					.findViewById(R.id.ShopCar_MS_Store);

			ll_sc_order.addView(Store);

			// 获取商店Id
			long storeid = shoppingcartModel.getShopId();

			// 店名
			TextView storeName = (TextView) Store
					.findViewById(R.id.MS_store_name);
			storeName.setTag(storeid);
			String storeNameStr = shoppingcartModel.getShopName();
			if (storeNameStr != null && storeNameStr.length() > 42)
				storeNameStr = storeNameStr.substring(0, 41) +  "..." ;
			storeName.setText(storeNameStr);
			storeName.setOnClickListener(bl);
			
			// The store's own count for its line; the static goodsCount totals all stores for
			// PayOrder.
			int GoodsCount = 0;
			
			/*** 设置商品信息 ***/
			for (ShopCarGoods shoppingcartinfoModel : shoppingcartModel.getShopGoodses()) {
				View Return_Goods = inflater.inflate(R.layout.shopcar_ms_goods,
						null);
				LinearLayout Goods = (LinearLayout) Return_Goods
						.findViewById(R.id.ShopCar_MS_Goods);
				ll_sc_order.addView(Goods);
				long shopCarId = shoppingcartinfoModel.getShopCarId();// 购物车id
				// 商品图片
				ImageView goodsImg = (ImageView) Goods
						.findViewById(R.id.MS_goodsimg);
				ImageLoaderHelper.getInstance().setImage(goodsImg,
						AppUrlReadUtil.imageUrl + shoppingcartinfoModel.getGoodsMainImage());
				goodsImg.setTag(shopCarId);
				goodsImg.setOnClickListener(bl);
				// 商品标题
				TextView title = (TextView) Goods.findViewById(R.id.MS_title);
				title.setTag(shopCarId);
				String titleStr = shoppingcartinfoModel.getGoodsTitle();
				goodsname += titleStr + "；";// 订单标题
				if (titleStr.length() > 30) {
					titleStr = titleStr.substring(0, 28) + " ...";
				}
				title.setText(titleStr);
				title.setOnClickListener(bl);
				// 商品规格
				TextView sku = (TextView) Goods.findViewById(R.id.MS_sku);
				sku.setTag(shopCarId);
				String SkuStr = "";
				for (goodssellobjectsku goodsskuModel : shoppingcartinfoModel
						.getGoodsSellSkus()) {
					SkuStr += goodsskuModel.getSkuname() + ":"
							+ goodsskuModel.getSkuvalue() + "; ";
				}
				if (SkuStr.length() > 50) {
					SkuStr = SkuStr.substring(0, 50) + " ...";
				}
				sku.setText(SkuStr);
				sku.setOnClickListener(bl);
				// 商品价格
				TextView price = (TextView) Goods.findViewById(R.id.MS_price);
				// Prices are in cents; df turns 2500 into "25.00".
				String priceStr = df
						.format(shoppingcartinfoModel.getPrice() / 100.0);
				price.setText("￥" + priceStr);
				goodsPrice += priceStr;
				// 商品数量
				TextView count = (TextView) Goods.findViewById(R.id.MS_count);
				count.setText("×" + shoppingcartinfoModel.getAmount());
				// Adds to the store's count and to the static total passed to PayOrder.
				GoodsCount += shoppingcartinfoModel.getAmount();
				goodsCount += shoppingcartinfoModel.getAmount();
				// 商品统计
				shopcarIdStr += shoppingcartinfoModel.getShopCarId() +  ",";
			}
			// Same rule as changeData: more than one goods clears the single unit price.
			if (shoppingcartModel.getShopGoodses().size() > 1) {
				goodsPrice = "";
			}

			/*** 设置商店信息 ***/
			View Return_StoreInfo = inflater.inflate(
					R.layout.shopcar_ms_storeinfo, null);
			LinearLayout StoreInfo = (LinearLayout) Return_StoreInfo
					.findViewById(R.id.ShopCar_MS_StoreInfo);
			ll_sc_order.addView(StoreInfo);

			// 留言页
			ImageView find = (ImageView) StoreInfo
					.findViewById(R.id.shopcar_MS_Find);
			find.setTag(shoppingcartModel);
			find.setOnClickListener(bl);

			// 卖家留言
			EditText msg = (EditText) StoreInfo.findViewById(R.id.shopcar_MS_msg);
			// One field per store id; a repeated store id would leave only the last field in the
			// map.
			msgArr.put(storeid, msg);
			// 快递
			TextView storeFreight = (TextView) StoreInfo
					.findViewById(R.id.MS_storeFreight);
			String storeFreightStr = df.format(shoppingcartModel
					.getDeliveryprice() / 100.0);
			storeFreight.setText("运费：￥" + storeFreightStr);

			storeAmount = (TextView) StoreInfo.findViewById(R.id.MS_storeAmount);
			String priceCountStr = df.format(shoppingcartModel.getShopTotal() / 100.0);
			storeAmount.setText("共" + GoodsCount + "件商品  " + "合计：￥"
					+ priceCountStr);
			// Same per-store total list that onActivityResult clears before a re-render.
			orderPrice.add(priceCountStr);
		}

		// With several stores no single unit price applies.
		if (carconfirm.getData().size() > 1) {
			goodsPrice = "";
		}

		// 加载商品统计
		
		String shopcaridsStr = carconfirm.getShopcarids();
		shopCarIdList.clear();
		// Same parsing as in changeData; a non-numeric id throws NumberFormatException.
		String[] shopcaridsArray = shopcaridsStr.split(",");
		for(int i=0; i<shopcaridsArray.length; i++)
		{
			shopCarIdList.add(Long.parseLong(shopcaridsArray[i]));
		}		
		
		TextView AllPrice = (TextView) findViewById(R.id.MS_AllPrice);
		// Shown as received, like the total in changeData.
		AllPrice.setText("合计：￥" + carconfirm.getTotalmoney());

		/*** 设置提交按钮 ***/

		TextView makeSureBtn = (TextView) findViewById(R.id.shopcar_MS_msbtn);
		makeSureBtn.setOnClickListener(bl);
	}
	
	/**
	 * 加载收货地址
	 * 
	 */
	public void uploadAddress(String goods) {

		 // Requests the addresses for the given goods ids. On response it stores the list and
		 // shows the entry marked default, setting chooesAddress and raID so submit is allowed; if
		 // several are marked default the last wins, and an empty list leaves raID at 0.
		 AddressAsyncTask.uploadAddressByGoodsid(this,goods, new ResponseCallback() {
	            @Override
	            public void onFinish(String response) {
	                addressList = AddressAsyncTask.handleAddress(response);
	                
	                if (!addressList.isEmpty()) {
	                    for (Address model : addressList) {
	                        if (model.getModel().isDefaultaddress()) {
	                        	// A limited default address is shown grey and blocks submit, the
	                        	// same rule changeAddress applies.
	                        	if(model.isLimit()){
	        						username.setTextColor(Color.parseColor("#888888"));
	        						mobile.setTextColor(Color.parseColor("#888888"));
	        						address.setTextColor(Color.parseColor("#888888"));
	        						isLimit = true;
	        					}else{
	        						username.setTextColor(Color.parseColor("#333333"));
	        						mobile.setTextColor(Color.parseColor("#333333"));
	        						address.setTextColor(Color.parseColor("#333333"));
	        						isLimit = false;
	        					}
	                            username.setText("收货人：" + model.getModel().getConsignee());
	                            mobile.setText(model.getModel().getMobile());
	                            String aStr = model.getArea() + ","
	                                    + model.getModel().getAddress();
	                            if (aStr.length() > 60)
	                                aStr = aStr.substring(0, 58) + " ...";
	                            address.setText(aStr);
	                            chooesAddress = model.getModel().getId();
	                            raID = chooesAddress;
	                        }
	                    }
	                }

	            }
	            // On failure addressList is left unchanged and raID stays 0 unless an address was
	            // set earlier.
	            @Override
				public void onError() {
					
				}
	        });
	}
	
	/**
	 * Routes clicks by view id. The goods image, title, spec and store name cases do nothing.
	 */
	class BtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_sc_orderback:// 返回键
				finish();
				break;
			// Sends the current address id and the loaded list to the picker; the result comes
			// back through onActivityResult with requestCode.
			case R.id.shopcar_moreadd:
				// 跳转到收货地址页面
				Intent intent = new Intent(MakeSureActivity.this,
						MoreAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("className", "MakeSure");
				bundle.putLong("addressid", chooesAddress);
				// 传递地址列表
				bundle.putSerializable("addressList",
						(Serializable) addressList);
				intent.putExtras(bundle);
				startActivityForResult(intent, requestCode);
				break;
			// Submit checks that an address is set and not limited, collects the store messages,
			// builds the payment data from the shared fields and starts the order task.
			case R.id.shopcar_MS_msbtn:
				if(raID == 0){
					Toast.makeText(MakeSureActivity.this, "亲，请选择收货地址！",
							Toast.LENGTH_LONG).show();
					break;
				}
				if(isLimit){
					Toast.makeText(MakeSureActivity.this, "当前地址不在配送范围内，请重新选择！",
							Toast.LENGTH_LONG).show();
					break;
				}
				List<hl.model.reqcar.shoppingcart> sMsg = new ArrayList<hl.model.reqcar.shoppingcart>();
				// Only stores whose message field holds text are sent.
				for (Long storeid : msgArr.keySet()) {
					String msg = msgArr.get(storeid).getText().toString();
					if (!"".equals(msg)) {
						hl.model.reqcar.shoppingcart model = new hl.model.reqcar.shoppingcart();
						model.setShopid(storeid);
						model.setMsg(msg);
						sMsg.add(model);
					}
				}
				// Built from the shared fields: goods titles, a fixed description, the server
				// total, the single unit price (empty unless there is one goods) and the total
				// quantity.
				PayOrder payOrder = new PayOrder(MakeSureActivity.goodsname,
						"商品描述：好", carconfirm.getTotalmoney(), goodsPrice, goodsCount);
				ShopCarToOrderAsyncTask sscto = new ShopCarToOrderAsyncTask(MakeSureActivity.this,sMsg, shopCarIdList, raID, payOrder, orderPrice);
				sscto.execute("");
				break;
			case R.id.MS_goodsimg:
			case R.id.MS_title:
			case R.id.MS_sku:

				break;
			case R.id.MS_store_name:
				break;
			// The tag on this view is the ShopCarShop set while rendering; it opens chat with that
			// shop's name and user.
			case R.id.shopcar_MS_Find:
				ShopCarShop shopCarShop = (ShopCarShop) v.getTag();
				Intent intent1 = new Intent(MakeSureActivity.this,
						ChatMainActivity.class);
				intent1.putExtra("shopName", shopCarShop.getShopName());// 商店名称
				intent1.putExtra("shopUserName", shopCarShop.getShopusername());// 商店用户
				// 跳转页面
				startActivity(intent1);
				break;
			default:
				break;
			}
		}
	}
}
