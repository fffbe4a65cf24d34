/*
 * Requests one page of three entries through BaseSearchNLSTAsyncTask, passing "advfloorwt", with
 * the reply going to the callback. The reply is parsed with TradeSortAsyncTask's parser.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.JsonObject;

import hl.model.HomeTrede;
import hl.uiservice.common.BaseSearchNLSTAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.util.List;

/**首页 NLST 楼层分页数据（searchurlByNLST）*/
public class IndexNLSTAsyncTask{

	public static void getNLSTData(Context context, int pageindex, ResponseCallback callback){
		BaseSearchNLSTAsyncTask task = new BaseSearchNLSTAsyncTask(context, callback, "advfloorwt");
		JsonObject params = new JsonObject();
		params.addProperty("pageindex", pageindex);
		// The page size is fixed at three, so pageindex counts pages of three entries.
		params.addProperty("pagesize", 3);
		task.execute(params);
	}

	public static List<HomeTrede> handleData(String result) {
		return TradeSortAsyncTask.handleData(result);
	}

}
