/*
 * Requests the goods categories for a type id from "classify" and turns the reply into
 * maingoodstype items. classifyList only starts the CommonAsyncTask; handClassifyList then
 * receives the reply text, extracts its result entry and parses it with Gson.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hl.model.maingoodstype;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类数据
 *
 */
public class ClassifyHttpBiz {
    private static final String TAG = ClassifyHttpBiz.class.getSimpleName();

    public static void classifyList(Context context, int typeid, ResponseCallback callback) {
        CommonAsyncTask sc = new CommonAsyncTask(context, false, callback, "classify");
        JsonObject param = new JsonObject();
        param.addProperty("typeid", typeid);
        sc.execute(param);
    }

    public static List<maingoodstype> handClassifyList(String result) {
        // Starts empty, so a reply that cannot be read as a JSON object, or that has no result
        // entry, gives an empty list instead of null.
        List<maingoodstype> data = new ArrayList<maingoodstype>();
        try {
            String datalist = new JSONObject(result).get("result").toString();

            Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
                    new TimestampTypeAdapter()).setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            data = gson.fromJson(datalist, new TypeToken<List<maingoodstype>>() {
            }.getType());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
