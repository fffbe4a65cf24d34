/*
 * Requests the specification data for one product through a CommonAsyncTask tagged "getgoodstype".
 * handleData maps the JSON reply onto a GType with the Timestamp adapter and date pattern.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import hl.model.GType;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;

/**商品规格*/
public class getGoodsTypeAsyncTask {

	public static void getGoodsType(Context context, Long id, ResponseCallback callback) {
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context, false, callback,"getgoodstype");
        JsonObject params = new JsonObject();
        // A null id is sent as JSON null instead of being left out.
        params.addProperty("goodsid",id);
        commonAsyncTask.execute(params);
	}
	/**获取到对象数据*/
    public static GType handleData(String result) {
    	Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    	return gson.fromJson(result, GType.class);
  }
}
