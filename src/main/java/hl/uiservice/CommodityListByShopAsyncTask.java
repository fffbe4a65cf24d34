/*
 * Requests one page of shops, 10 per page, through BaseSearchAsyncTask under "searchshop".
 * handleData parses the raw reply into a list and drops each shop whose recommended goods list is
 * empty.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hl.model.searchshop;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.BaseSearchAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;
import java.util.List;

/**
 * 获取店铺列表http数据
 * 
 */
public class CommodityListByShopAsyncTask {

	public static void getData(Context context, int pageindex, String search,
			String cityId,String status,int pfid,
			ResponseCallback responseCallback) {

		JsonObject param = new JsonObject();
		param.addProperty("pageindex", pageindex);
		// Unlike the goods search, keyword is always sent, as "" when search is null.
		param.addProperty("keyword", search == null ? "" : search);
		param.addProperty("pagesize", 10);
		param.addProperty("city", cityId==null?"":cityId);
		param.addProperty("sort", status);
		param.addProperty("pfid", pfid);
		
		BaseSearchAsyncTask my = new BaseSearchAsyncTask(context, responseCallback, "searchshop");
		my.execute(param);
	}

	public static List<searchshop> handleData(String result) {
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
				new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		List<searchshop> data = gson.fromJson(result,
				new TypeToken<List<searchshop>>() {
				}.getType());
		// The i-- after a removal re-checks the same index, because later items shift down. For
		// [A(empty), B], A is removed at i=0, i becomes -1, and the loop's i++ checks B at 0.
		for(int i=0;i<data.size();i++){
			if(data.get(i).getRecommendGoodsList().size()==0){
				data.remove(i);
				i--;
			}
		}
		return data;
	}
	

}
