/*
 * Uploads a voice clip, passed as a string plus its file extension, through a CommonAsyncTask
 * named "uploadvoice", and pulls the stored path from the reply.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.JsonObject;

import hl.main.MainActivity;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVoiceAsyncTask {

	public static void uploadVoice(Context context, String voiceStr,
			String extname, ResponseCallback callback) {
		CommonAsyncTask sc = new CommonAsyncTask(context, true, true, callback,
				"uploadvoice");
		JsonObject param = new JsonObject();
		param.addProperty("userid", MainActivity.getUserid());
		param.addProperty("voiceStr", voiceStr);
		param.addProperty("extname", extname);

		sc.execute(param);

	}
	/**
	 * 
	 * handleData:返回后的url. 
	 *
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static String  handleData(String result) throws JSONException {
		// A reply that is not JSON or has no path key throws JSONException to the caller;
		// otherwise path is returned as text.
		JSONObject json = new JSONObject(result);
		return json.get("path").toString();
	}

}
