/*
 * Sends a refund request built by the caller: the caller supplies both the JSON parameters and the
 * endpoint name, which are passed as given to a CommonAsyncTask, and handleData parses the reply
 * text into an org.json object.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.JsonObject;

import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRefundOderAsyncTask {

    public static void addRefundOder(Context context,JsonObject param,String port,ResponseCallback callback){
            CommonAsyncTask sc = new CommonAsyncTask(context, true, callback,port); sc.execute(param);
    }

    public static JSONObject handleData(String result) throws JSONException {
        return new JSONObject(result);
    }
}
