/*
 * Requests one page of a goods' evaluations through CommonAsyncTask under "evallist". The callback
 * gets the raw reply, and the caller passes it to handleData to get a single EvaluateCount.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hl.model.EvaluateCount;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;

/**
 * 商品评价http请求
 * 
 */
public class EvallistAsyncTask {
	public static void getData(Context context, long goodsid, int evaluatetype, int page, ResponseCallback responseCallback){
		CommonAsyncTask my = new CommonAsyncTask(context, false, responseCallback, "evallist");
		JsonObject param = new JsonObject();
		param.addProperty("goodsid", goodsid);
		// An evaluatetype of 9 leaves the field out of the request, and any other value is sent as
		// given.
		if(evaluatetype!=9){
			param.addProperty("evaluatetype", evaluatetype);
		}
		param.addProperty("page", page);
		my.execute(param);
	}
	/**
	 * Parses one EvaluateCount object, not a list. result must be non-null.
	 */
	public static EvaluateCount handleData(String result) {
		// Timestamp fields go through TimestampTypeAdapter and Date fields use the "yyyy-MM-dd
		// HH:mm:ss" pattern.
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
				new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		return gson.fromJson(result, 
				new TypeToken<EvaluateCount>() {
				}.getType());
	}
	
}
