/*
 * Requests one page of the user's refund orders and parses the reply. getRefundList sends user id,
 * page index and page size through a CommonAsyncTask named "refundlist"; downLoadOder decodes the
 * JSON array into order objects with the shared Timestamp adapter and date pattern.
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

public class RefundGetListAsyncTask {
	public static void getRefundList(Context context,int pageindex,int pagesize,ResponseCallback callback){
		CommonAsyncTask sc = new CommonAsyncTask(context,true,callback,"refundlist");
		JsonObject param = new JsonObject();
		param.addProperty("userid", MainActivity.getUserid());
		param.addProperty("pageindex", pageindex);
		param.addProperty("pagesize", pagesize);
		sc.execute(param);
	}
	
	public static List<order> downLoadOder(String result){
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// TypeToken keeps the List<order> element type, so each array entry becomes an order; null
		// input gives null.
		return gson.fromJson(result, new TypeToken<List<order>>() {
		}.getType());
	}
}
