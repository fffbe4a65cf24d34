/*
 * Loads one shop's details. getShopData sends the shop id through a CommonAsyncTask tagged "shop",
 * and handleData maps the reply onto shopinfo using the Timestamp adapter and date pattern.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import hl.model.shopinfo;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;

/**商家服务*/
public class StroeAsyncTask{
	
	public static void getShopData(Context context, long shopid, ResponseCallback callback){
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context, false, callback,"shop");
        JsonObject params = new JsonObject();
    	params.addProperty("shopid",shopid);
        commonAsyncTask.execute(params);
	}
	 public static shopinfo handleData(String result) {
	    	Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                    .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	    	// The reply must be a single JSON object; an empty string yields null rather than an
	    	// exception.
	    	return gson.fromJson(result, shopinfo.class);
	  }
}
