/*
 * Fetches one goods' details by goodsid under "detail". handleData parses the reply string handed
 * to the callback into a single goods object.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import hl.model.goods;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;

/**
 * 商品明细
 * 
 */
public class GoodsAsyncTask{
	
	public static void download(Context context,long goodsid, ResponseCallback responseCallback) {
		CommonAsyncTask my = new CommonAsyncTask(context, false, responseCallback, "detail");
		JsonObject param = new JsonObject();
		param.addProperty("goodsid", goodsid);
		my.execute(param);
	}

	public static goods handleData(String result) {
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
				new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// The reply is read as one object, not a list, and Date fields use "yyyy-MM-dd HH:mm:ss".
		return gson.fromJson(result, 
				goods.class);
	}

}
