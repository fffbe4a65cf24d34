/*
 * Uploads an image, passed as a string together with its file path, through a CommonAsyncTask
 * named "uploadandroid", and extracts the stored path from the reply.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.JsonObject;

import hl.main.MainActivity;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPictureAsyncTask {

	public static void uploadPicture(Context context, String imgstr,
			String imgFilePath, ResponseCallback callback) {
		// This constructor takes one more boolean than the plain request helpers use.
		CommonAsyncTask sc = new CommonAsyncTask(context, true, true, callback,
				"uploadandroid");
		JsonObject param = new JsonObject();
		param.addProperty("userid", MainActivity.getUserid());
		param.addProperty("imgStr", imgstr);
		param.addProperty("imgFilePath", imgFilePath);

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
		// Throws JSONException when the reply is not a JSON object or lacks path, leaving the
		// caller to handle it.
		JSONObject json = new JSONObject(result);
		return json.get("path").toString();
	}

}
