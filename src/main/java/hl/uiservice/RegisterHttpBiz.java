/*
 * Checks whether a username is taken via the "isname" call and interprets the reply.
 * requestRegister stores its context in a static field that handleRegister later uses for a toast,
 * so requestRegister must run before handleRegister.
 */
package hl.uiservice;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonObject;

import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterHttpBiz {
	private static Context context;
	/**
	 * 
	 * requestRegister:(请求验证用户名). <br/>
	 *
	 * @param context
	 * @param username
	 * @param callback
	 */
	public static void requestRegister(Context context,String username,ResponseCallback callback){
		RegisterHttpBiz.context = context;
		// The task gets a null context; the stored static context is what the reply handling uses.
		CommonAsyncTask reg = new CommonAsyncTask(null, true, callback, "isname");
		JsonObject param = new JsonObject();
		param.addProperty("username", username);
		reg.execute(param);
	}

	/**
	 * 添加用户，处理返回结果
	 * 
	 * @param result
	 *            注册返回到页面的数据
	 * @return 返回是否用户已经经过注册 注册返回true，失败返回false
	 */
	public static boolean handleRegister(String result) {
		boolean registered = false;
		if (result != null) {
			JSONObject obj;
			try {
				obj = new JSONObject(result);
				Toast.makeText(context, obj.get("msg").toString(), Toast.LENGTH_LONG).show();
				// Any code other than "0" counts as registered: success "1" returns true and "0"
				// returns false; a null, malformed or msg-less reply also returns false.
				if (!("0".equals(obj.get("success").toString()))) {
					registered = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
		return registered;
	}
}
