/*
 * Pairs two static helpers for nearby shops. getNearbyStores sends a page index and position as a
 * "nearshop" request through CommonAsyncTask, passing the given callback along. handleNearbyStores
 * turns a reply string holding a JSON array into nearbyshop objects.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hl.model.nearbyshop;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;
import java.util.List;

public class NearByStoresAsyncTask {
	public static void getNearbyStores(Context context, int pageindex,
			double longitude, double latitude, ResponseCallback callback) {

		CommonAsyncTask sc = new CommonAsyncTask(context, 
				false, callback, "nearshop");

		JsonObject param = new JsonObject();

		param.addProperty("pageindex", pageindex);
		// Longitude goes in "x" and latitude in "y"; swapping the arguments swaps them in the
		// request.
		param.addProperty("x", longitude);
		param.addProperty("y", latitude);

		sc.execute(param);
	}

	public static List<nearbyshop> handleNearbyStores(String result) {
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Timestamp.class,
						new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		return gson.fromJson(result,
				new TypeToken<List<nearbyshop>>() {
				}.getType());
	}
}
