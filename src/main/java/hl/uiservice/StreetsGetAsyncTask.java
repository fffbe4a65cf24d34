/*
 * Fetches the areas under a parent region id through a CommonAsyncTask tagged "city", and
 * handleStreets parses the reply as a JSON array of Street objects. The caller passes the
 * callback's response string to handleStreets.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hl.model.Street;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;
import java.util.List;

/**接收地址*/
public class StreetsGetAsyncTask{

	
	public static void getStreets(Context context, Integer pid, ResponseCallback callback){
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context, false, callback,"city");
        JsonObject params = new JsonObject();
    	// A null pid is stored as JSON null by addProperty with a Number argument.
    	params.addProperty("pid",pid);
        commonAsyncTask.execute(params);
	}
	
	 public static  List<Street> handleStreets(String result) {
	    	Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                    .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	    	return gson.fromJson(result, new TypeToken<List<Street>>(){	}.getType());
	  }
}
