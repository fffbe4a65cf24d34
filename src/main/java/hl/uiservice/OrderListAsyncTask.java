/*
 * Requests one page of the user's orders, optionally filtered by status, and parses the reply into
 * a list of order objects. upload starts a CommonAsyncTask named "orderlist"; downloadOrder
 * decodes the JSON array it returns.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hl.main.MainActivity;
import hl.model.order;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;
import java.util.List;

public class OrderListAsyncTask {
	public static void upload(final Context context,final int pageindex,final int status,ResponseCallback callback){
		CommonAsyncTask sc = new CommonAsyncTask(context, true, callback, "orderlist");
		JsonObject param = new JsonObject();
		param.addProperty("userid", MainActivity.getUserid());
		param.addProperty("pageindex", pageindex);
		// status 9 means all orders, so no status filter is sent
		if(status != 9){
			param.addProperty("status", status);
		}
		sc.execute(param);
	}
	
	public static List<order> downloadOrder(String result){
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// The anonymous TypeToken subclass keeps the generic List<order> type at runtime, which
		// Gson needs in order to build order elements instead of generic maps.
		return gson.fromJson(result, new TypeToken<List<order>>() {
		}.getType());
	}
}
