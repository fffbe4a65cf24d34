/*
 * Builds the request for one page of goods, 10 per page, and sends it through BaseSearchAsyncTask
 * under "search". The ResponseCallback gets the raw reply string, which the caller then passes to
 * handleData to get a list. Both methods are static and share no state.
 */
package hl.uiservice;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hl.model.searchgoods;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.BaseSearchAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;
import java.util.List;

/**
 * 商品列表异步请求http数据
 * 
 */
public class CommodityListAsyncTask {
	
	public static void getData(Context context, int pageindex, String search, String minprice ,String maxprice, int isnew ,String cityId,int typeid,String status,Long shopid,int pfid,
			ResponseCallback responseCallback) {

		JsonObject param = new JsonObject();
		param.addProperty("pageindex", pageindex);
		// minprice and maxprice must be null, empty or integer text. "050" is sent as "50", and
		// null or empty is sent as "".
		param.addProperty("minprice", minprice == null || "".equals(minprice) ? ""
				: Integer.parseInt(minprice)+"");
		param.addProperty("maxprice", maxprice == null || "".equals(maxprice) ? ""
				: Integer.parseInt(maxprice)+"");
		param.addProperty("isnew", isnew);
		param.addProperty("pagesize", 10);
		param.addProperty("city", cityId==null?"":cityId);
		
		if(search != null && !"".equals(search)) {
			param.addProperty("keyword", search);
		}
		// A typeid or shopid of 0 leaves that field out of the request, and the same holds for an
		// empty or null search keyword.
		if(typeid != 0){
			param.addProperty("typeid", typeid);
		}
		if(shopid !=0 ){
			param.addProperty("shopid", shopid);
		}
		param.addProperty("sort", status);
		// pfid 4 is sent as 1, and every other value is sent as given.
		param.addProperty("pfid", pfid==4?1:pfid);
		Log.e("param===", param.toString());
		BaseSearchAsyncTask my = new BaseSearchAsyncTask(context, responseCallback, "search");
		my.execute(param);
	}

	public static List<searchgoods> handleData(String result) {
		// Timestamp fields go through TimestampTypeAdapter and Date fields use the "yyyy-MM-dd
		// HH:mm:ss" pattern. result must hold a JSON array.
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
				new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		List<searchgoods> data = gson.fromJson(result,
				new TypeToken<List<searchgoods>>() {
				}.getType());
		return data;

	}
}
