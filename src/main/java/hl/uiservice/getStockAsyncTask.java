/*
 * Looks up stock for one product variant. getStock sends the product id and the chosen sell value
 * string through a CommonAsyncTask tagged "getstock", and handleData maps the reply onto a
 * goodssell object.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import hl.model.goodssell;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;

/**获取商品的库存*/
public class getStockAsyncTask {

	/**获取商品的库存*/
	public static void getStock(Context context, long goodsid, String goodssellvalue, ResponseCallback callback){
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context, true, callback,"getstock");
        JsonObject params = new JsonObject();
    	params.addProperty("goodsid",goodsid);
    	params.addProperty("goodssellvalue", goodssellvalue);
        commonAsyncTask.execute(params);
	}
	
	 public static goodssell handleData(String result) {
	    	Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                    .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	    	// The reply must be one JSON object; an empty string gives null, so the caller then
	    	// receives null.
	    	return gson.fromJson(result, goodssell.class);
	  }
}
