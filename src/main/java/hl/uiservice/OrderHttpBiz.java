/*
 * Builds the order-detail request and parses its reply: requestOrderList packs the current user id
 * and an order id into a JSON object and starts a CommonAsyncTask named "order", and
 * handleOrderList turns a JSON reply string into an orderobject.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import hl.main.MainActivity;
import hl.model.orderobject;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;

/**
 * Description:订单列表 <br/>
 */
public class OrderHttpBiz {
	/**
	 * 
	 * requestOrderList:请求订单列表数据. <br/>
	 *
	 * @param context
	 * @param orderid
	 * @param  callback
	 */
	public static void requestOrderList(Context context,Long orderid,ResponseCallback callback){
		CommonAsyncTask sc = new CommonAsyncTask(context, true, callback, "order");
		JsonObject param = new JsonObject();
		param.addProperty("userid", MainActivity.getUserid());
		param.addProperty("orderid", orderid);
		sc.execute(param);
	}
	/**
	 * 
	 * handleOrderList:处理订单数据. <br/>
	 *
	 * @param result
	 * @return
	 */
	public static orderobject handleOrderList(String result){
		// A fresh Gson per call registers TimestampTypeAdapter for java.sql.Timestamp fields and
		// reads other Date fields as year-month-day hour:minute:second text; a null string yields
		// null and malformed JSON throws JsonSyntaxException.
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		return gson.fromJson(result, orderobject.class);
		
	}
}
