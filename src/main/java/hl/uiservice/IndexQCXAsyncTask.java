/*
 * Requests one page of three entries through BaseSearchJCHAsyncTask, passing "advfloorwt", with
 * the reply going to the callback. The reply is parsed with TradeSortAsyncTask's parser.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.JsonObject;

import hl.model.HomeTrede;
import hl.uiservice.common.BaseSearchJCHAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.util.List;

/**首页 JCH 楼层分页数据（searchurlByJCH）*/
public class IndexQCXAsyncTask{

	public static void getJCHData(Context context, int pageindex, ResponseCallback callback){
		BaseSearchJCHAsyncTask task = new BaseSearchJCHAsyncTask(context, callback, "advfloorwt");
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
