/*
 * Wraps the shopping-cart calls to the server. Each request method packs the current user's id
 * from MainActivity and its own fields into a JsonObject, then executes a CommonAsyncTask tagged
 * with a string such as "car" or "setcar". The response that reaches the callback is meant to go
 * to the matching handle method. Handlers either map JSON to models, through a Gson that knows
 * java.sql.Timestamp and the "yyyy-MM-dd HH:mm:ss" date pattern, or treat the exact string "1" as
 * success.
 */
package hl.uiservice;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hl.main.MainActivity;
import hl.model.Carconfirm;
import hl.model.reqcar.shopcarpost;
import hl.model.shoppingcart;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;
import java.util.List;

/**
 * 购物车服务类
 */
public class ShoppingCartHttpBiz {

	private static final String TAG = ShoppingCartHttpBiz.class.getSimpleName();

	/**请求订单列表*/
	public static void requestOrderList(Context context, ResponseCallback callback){
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context, true, callback,"car");
		JsonObject params = new JsonObject();
		params.addProperty("userid", MainActivity.getUserid());
		commonAsyncTask.execute(params);
	}

	/**解析购物车列表*/
	public static List<shoppingcart> handleOrderList(String result){

		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		// Expects a JSON array. The TypeToken keeps the element type so each entry becomes a
		// shoppingcart, and every shop name is then logged at error level.
		List<shoppingcart> list = gson.fromJson(result, new TypeToken<List<shoppingcart>>() {	}.getType());
		for (shoppingcart shoppingcart : list) {
			Log.e(TAG, "名字：" + shoppingcart.getShopName());
		}

		return list;
	}

	/**设置购物车商品  --- 返回1 为已修改*/
	public static void requestSetcar(Context context,
			List<shopcarpost> shopcarpostList, ResponseCallback callback) {
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context, true, callback,"setcar");
		JsonObject params = new JsonObject();
		params.addProperty("userid", MainActivity.getUserid());//userid
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// The list is serialized to text and stored as a string-valued property, so the server
		// receives shopCarList as a JSON string rather than a nested array.
		params.addProperty("shopCarList", gson.toJson(shopcarpostList));
		commonAsyncTask.execute(params);
	}

	/**解析设置购物车是否修改成功*/
	public static boolean handleSetcar(String result) {
		// Only the exact text "1" counts as success; null, "0", " 1" or a quoted "\"1\"" all give
		// false.
		if(result != null && result.equals("1")){
			return true;
		}else{
			return false;
		}
	}

	/**删除购物车记录*/
	public static void requestDelcar(Context context,
			List<Long> shopCarIdList, ResponseCallback callback) {
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context, true, callback,"deleteshopcar");
		JsonObject params = new JsonObject();
		params.addProperty("userid", MainActivity.getUserid());//userid
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// Same nesting as requestSetcar: for example, ids 7 and 9 are sent as the string "[7,9]".
		params.addProperty("shopCarIdList", gson.toJson(shopCarIdList));
		commonAsyncTask.execute(params);
	}

	/**解析删除购物车成功*/
	public static boolean handleDelcar(String result) {
		if(result != null && result.equals("1")){
			return true;
		}else{
			return false;
		}
	}
	/**结算生成结算单*/
	public static void requestAccountcar(Context context, ResponseCallback callback, String shopcarids, Integer tocityid) {
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context, true, callback,"carconfirm");
		JsonObject params = new JsonObject();
		params.addProperty("userid", MainActivity.getUserid());//userid
		// shopcarids must be non-empty and end with one separator character. For "3,5," the server
		// gets "3,5", while an empty string makes substring throw.
		params.addProperty("shopcarids", shopcarids.substring(0,shopcarids.length()-1));//去掉末尾的分隔符
		// A missing city is sent as 0 rather than left out.
		params.addProperty("tocityid", tocityid == null ? 0 :tocityid);//收货地址cityId
		commonAsyncTask.execute(params);
	}

	/**解析结算单*/
	public static Carconfirm handleAccountcar(String result) {
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		return gson.fromJson(result, Carconfirm.class);
	}


}
