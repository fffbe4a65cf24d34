/*
 * Fetches the limited-time sale list from "advbuylimit" with an empty parameter object, and parses
 * the reply into BuyLimit items with Gson and the Timestamp adapter.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hl.model.BuyLimit;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;
import java.util.List;

/**
 * 限时抢购数据
 */
public class BuyLimitAsyncTask {

    public static void getData(Context context, ResponseCallback callback) {
        // This passes false as the second argument, while most requests in this package pass true.
        CommonAsyncTask sc = new CommonAsyncTask(context, false, callback, "advbuylimit");
        JsonObject param = new JsonObject();
        // No fields are needed, but an empty JsonObject is still given to execute.
        sc.execute(param);
    }

    public static List<BuyLimit> handleData(String result){
        Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
                new TimestampTypeAdapter()).setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        return gson.fromJson(result, new TypeToken<List<BuyLimit>>() {}.getType());
    }
}
