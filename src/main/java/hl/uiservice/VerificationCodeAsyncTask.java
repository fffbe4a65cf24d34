/*
 * Asks the server to send a verification code to a mobile number with a type flag. getCode turns
 * the escaped JSON string in the reply into a JSONObject.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.JsonObject;

import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**发送验证码*/
public class VerificationCodeAsyncTask {

	/**发送验证码*/
	public static void uploadMobile(Context context, String mobile, int type, ResponseCallback callback){
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context, true, callback,"sendmobilever");
        JsonObject params = new JsonObject();
    	params.addProperty("mobile",mobile);
    	params.addProperty("type", type);
        commonAsyncTask.execute(params);
	}
	
	/**解析验证码*/
	 public static JSONObject getCode(String result) {
		 // Strips the outer quotes and every backslash, so "{\"code\":1}" becomes {"code":1}. A
		 // reply shorter than two characters makes substring throw, and text that is not JSON
		 // returns null.
		 String code = result.substring(1, result.length()-1).replace("\\", ""); 
		 JSONObject verificationCode = null;
			try {
				verificationCode = new JSONObject(code);
			} catch(JSONException e) {
				e.printStackTrace();
			}
			return verificationCode;
	  }

}
