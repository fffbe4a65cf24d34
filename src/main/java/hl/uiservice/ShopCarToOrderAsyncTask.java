/*
 * Turns the selected cart items into an order through the "setshopcartoorder" call, then opens
 * PayActivity for it. The constructor captures cart items, cart ids, address id, payOrder and
 * price strings; doInBackground serialises them into the request, and onPostExecute reads the
 * reply as either an order id or a stock error, moving on to payment and closing the confirm
 * screen.
 */
package hl.uiservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import hl.main.MainActivity;
import hl.model.PayOrder;
import hl.model.reqcar.shoppingcart;
import hl.tools.TimestampTypeAdapter;
import hl.view.pay.PayActivity;
import hl.view.shopcar.MakeSureActivity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class ShopCarToOrderAsyncTask extends BaseAsyncTask {
	private MakeSureActivity makeSure;
	List<shoppingcart> sMsg;
	List<Long> shopCarIdList;
	Long userAddressId;

	private Context context;
	private PayOrder payOrder;

	private ArrayList<String> orderPrice;

	public ShopCarToOrderAsyncTask(MakeSureActivity makeSure,
			List<shoppingcart> sMsg, List<Long> shopCarIdList,
			Long userAddressId, PayOrder payOrder,
			ArrayList<String> orderPrice) {
		// context and makeSure are the same activity; one starts the payment screen and the other
		// is finished afterwards.
		this.context = makeSure;
		this.makeSure = makeSure;
		this.sMsg = sMsg;
		this.shopCarIdList = shopCarIdList;
		this.userAddressId = userAddressId;
		this.payOrder = payOrder;
		this.orderPrice = orderPrice;

		// These loops dereference every list and payOrder, so passing null for any of them throws
		// here, before the task is executed.
		Log.d("Start", "-------------------------------------");
		for (int i = 0; i < sMsg.size(); i++) {
			Log.d("message", "" + sMsg.get(i).getShopid());
		}
		for (int i = 0; i < shopCarIdList.size(); i++) {
			Log.d("shopCarIdList", "" + String.valueOf(shopCarIdList.get(i)));
		}
		Log.d("userAddressId", "" + userAddressId);
		Log.d("payOrder", payOrder.getMoney());
		for (int i = 0; i < orderPrice.size(); i++) {
			Log.d("orderPrice", "" + orderPrice.get(i));
		}
		Log.d("End", "-------------------------------------");
	}

	@Override
	public void onPreExecute() {

	}

	@Override
	public void onPostExecute(Object result) {
		// Null or empty replies end the task with no message.
		if (result != null && !"".equals(result.toString())) {
			// "-1" means insufficient stock
			if (result.toString().equals("-1")) {
				Toast.makeText(context, "库存不足", Toast.LENGTH_LONG).show();
			} else {
				// Any reply other than "-1" is passed on as the order id, with isSingle set to
				// false.
				Intent intent = new Intent(context, PayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSingle", false);
				bundle.putSerializable("payOrder", payOrder);
				bundle.putStringArrayList("orderPrice", orderPrice);
				bundle.putString("orderid", result.toString());
				intent.putExtras(bundle);
				
				context.startActivity(intent);
				// Finishing after startActivity removes the confirm screen, so pressing back from
				// payment does not return to it.
				makeSure.finish();
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		AppResult model = null;
		// params are ignored; every request field comes from the constructor.
		JsonObject param = new JsonObject();
		param.addProperty("userid", MainActivity.getUserid());
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
				new TimestampTypeAdapter()).setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();
		// Lists are sent as JSON text inside string properties, for example ids 3 and 7 become
		// "shopCarIdList":"[3,7]" rather than a nested array.
		param.addProperty("shopList", gson.toJson(sMsg));
		param.addProperty("shopCarIdList", gson.toJson(shopCarIdList));
		param.addProperty("useraddressid", userAddressId);
		try {
			model = AppUrlReadUtil.getEnResult("setshopcartoorder", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A thrown call leaves model null, so null is returned and onPostExecute does nothing.
		return model != null ? model.getResult() : null;
	}

}
