/*
 * Deletes one of the current user's addresses: deleteAddress posts the user id and the address id
 * to "deleteaddress.json" through CommonAsyncTask. handleAddress parses the reply into a
 * VerificationCode with Gson, reading timestamps through TimestampTypeAdapter.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import hl.main.MainActivity;
import hl.model.VerificationCode;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;

/**
 * 刪除地址
 */
public class AddressDeleteAsyncTask {

    public static void deleteAddress(Context context, Long id, ResponseCallback callback) {
        CommonAsyncTask sc = new CommonAsyncTask(context, true, callback, "deleteaddress.json");
        JsonObject param = new JsonObject();

        param.addProperty("userid", MainActivity.getUserid());
        param.addProperty("id", id);
        sc.execute(param);
    }

    /**
     * A null or empty reply makes Gson return null rather than a VerificationCode.
     */
    public static VerificationCode handleAddress(String result) {
        Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
                new TimestampTypeAdapter()).setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        return gson.fromJson(result, VerificationCode.class);
    }


}
