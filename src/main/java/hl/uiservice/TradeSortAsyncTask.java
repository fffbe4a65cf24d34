/*
 * Pages through the home-page floor data. getData requests one page through a CommonAsyncTask
 * tagged "advfloorwt", and handleData unwraps the reply's "result" field and maps it to HomeTrede
 * objects.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hl.model.HomeTrede;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**首页楼层分页数据*/
public class TradeSortAsyncTask{
	
	public static void getData(Context context, int pageindex, ResponseCallback callback){
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context, false, callback, "advfloorwt");
        JsonObject params = new JsonObject();
    	params.addProperty("pageindex", pageindex);
        // The page size is fixed at 3, so pageindex alone picks which block of three entries comes
        // back.
        params.addProperty("pagesize", 3);
        commonAsyncTask.execute(params);
	}
	
    public static List<HomeTrede> handleData(String result) {
    	 List<HomeTrede> data = null;
        try {
            JSONObject obj = new JSONObject(result);
            Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                    .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            // The list sits under "result" in an outer object, so that field is turned back into
            // text and parsed again by Gson. Non-JSON input or a missing field ends in the catch,
            // and null is returned.
            data  = gson.fromJson(obj.get("result").toString(), new TypeToken<List<HomeTrede>>() { }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
    
}
