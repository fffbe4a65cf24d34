/*
 * Requests the goods type list for a given pfid through CommonAsyncTask under "gettypelist".
 * handleData turns the raw reply passed to the callback into a list of GoodsType.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hl.model.GoodsType;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;
import java.util.List;

/**
 * 
 获取分类列表
 */
public class GetTypeListAsyncTask {
	public static void getTypeList(Context context,int type,ResponseCallback responseCallback){
		CommonAsyncTask my = new CommonAsyncTask(context, false, responseCallback, "gettypelist");
		JsonObject param = new JsonObject();
		// The type argument is sent under the key "pfid".
		param.addProperty("pfid", type);
		my.execute(param);
	}
	
	public static List<GoodsType> handleData(String result) {
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
				new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// result must hold a JSON array, and Timestamp fields go through TimestampTypeAdapter.
		return gson.fromJson(result,
				new TypeToken<List<GoodsType>>() {
				}.getType());
	}
}
