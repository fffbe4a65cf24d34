/*
 * Fetches a user's avatar. getUserImage sends the user name and a method-name parameter through a
 * BaseChatAsyncTask tagged "rest", and handleData reads the "pic" value from the reply's "user"
 * object.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.JsonObject;

import hl.uiservice.common.BaseChatAsyncTask;
import hl.uiservice.common.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**获取用户头像服务类*/

public class UserImageAsyncTask {

    /**
     * 获取用户头像
     * @param context 上下文
     * @param userName 用户名
     * @param callback 回调函数
     */
    public static void getUserImage(Context context,String userName, ResponseCallback  callback) {
    	BaseChatAsyncTask commonAsyncTask = new BaseChatAsyncTask(context,callback,"rest");
        JsonObject params = new JsonObject();
        params.addProperty("username",userName);
        params.addProperty("method","weitai.user.getUserByname");
        commonAsyncTask.execute(params);
    }

    public static String handleData(String result) throws JSONException {
    	// Expects, for example, {"user":{"pic":"a.png"}} and returns "a.png". A missing "user" or
    	// "pic" key throws JSONException to the caller.
    	JSONObject info = new JSONObject(result);
    	JSONObject subject = info.getJSONObject("user");
    	return subject.get("pic").toString();
    }

}
