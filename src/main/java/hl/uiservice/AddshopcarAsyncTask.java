/*
 * Adds a goods item with a chosen spec and quantity to the current user's shopping cart through
 * the "addshopcar" endpoint. handleData reads only the msg field of the reply.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.JsonObject;

import hl.main.MainActivity;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AddshopcarAsyncTask {

    public static void uploadData(Context context, long goodsId, String goodssellvalue, String amount, ResponseCallback callback) {
        CommonAsyncTask sc = new CommonAsyncTask(context, true, callback, "addshopcar");
        JsonObject param = new JsonObject();

        param.addProperty("userid", MainActivity.getUserid());
        param.addProperty("goodsid", goodsId);
        param.addProperty("goodssellvalue", goodssellvalue);
        // amount is taken and sent as a string, not as a number.
        param.addProperty("amount", amount);    //該規格商品購買數量
        sc.execute(param);
    }

    public static String handleData(String result) throws JSONException {
        // Throws JSONException if the reply is not a JSON object or has no msg field.
        JSONObject obj = new JSONObject(result);
        return obj.get("msg").toString();
    }
}
