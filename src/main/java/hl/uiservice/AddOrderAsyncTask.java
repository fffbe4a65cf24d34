/*
 * Places an order for the current user: addOrder packs the user id from MainActivity, goods id,
 * chosen spec value, address id, amount and order message into a Gson JsonObject and runs it
 * through a CommonAsyncTask on the "addorder" endpoint, whose reply goes to the callback.
 * handleData then parses that reply text into an org.json object.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.JsonObject;

import hl.main.MainActivity;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加訂單
 */
public class AddOrderAsyncTask {

    public static void addOrder(Context context, long goodsId,
                                String goodssellvalue, Long useraddressid, int amount, String message, ResponseCallback callback) {
        CommonAsyncTask sc = new CommonAsyncTask(context, true, callback, "addorder");
        JsonObject param = new JsonObject();

        param.addProperty("userid", MainActivity.getUserid());
        param.addProperty("goodsid", goodsId);
        param.addProperty("goodssellvalue", goodssellvalue);
        param.addProperty("useraddressid", useraddressid);
        param.addProperty("amount", amount);
        param.addProperty("message", message);//訂單留言
        sc.execute(param);
    }

    /**
     * Throws JSONException when the reply text is not a JSON object, so callers must catch it.
     */
    public static JSONObject handleData(String result) throws JSONException {
        return new JSONObject(result);
    }
}
