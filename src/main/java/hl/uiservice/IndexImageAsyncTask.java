/*
 * Requests a list of AdvindexImage records for a pfid through CommonAsyncTask under
 * "advindeximage". handleData parses the raw reply that the callback receives.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hl.model.AdvindexImage;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;
import java.util.List;

public class IndexImageAsyncTask {
	public static void downloadImage(Context context,int pfid, ResponseCallback responseCallback) {
		CommonAsyncTask my = new CommonAsyncTask(context,false, responseCallback, "advindeximage");
		JsonObject obj = new JsonObject();
		obj.addProperty("pfid", pfid);
		my.execute(obj);
	}

	public static List<AdvindexImage> handleData(String result) {
		List<AdvindexImage> data = null;
		// A null result returns null rather than throwing, so callers must check for null.
		// Otherwise the reply must be a JSON array, with Timestamp fields going through
		// TimestampTypeAdapter.
		if (result != null) {
			Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
					new TimestampTypeAdapter())
					.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			data = gson.fromJson(result,
					new TypeToken<List<AdvindexImage>>() {
					}.getType());
		}
		return data;
	}
}
