/*
 * Edits an existing address: updateAddress sends the address id plus the same fields as
 * AddressAddAsyncTask to the same "insertaddress.json" endpoint. handleAddress parses the reply
 * into a VerificationCode using Gson with the Timestamp adapter.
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
 * 修改添加地址
 */
public class AddressUpdateAsyncTask {

    public static void updateAddress(Context context, Long id, String address, String area, Long code, String consignee,
                                     String mobile,Long defaultaddress, ResponseCallback callback) {
        CommonAsyncTask sc = new CommonAsyncTask(context, true, callback, "insertaddress.json");
        JsonObject param = new JsonObject();

        param.addProperty("userid", MainActivity.getUserid());
        // The id is what separates this request from the add request, which posts the same fields
        // without it.
        param.addProperty("id", id);
        param.addProperty("address", address);  //地址
        param.addProperty("area", area);    //地址街道
        // Unlike the add request, code is always included here; a null Long is added as a JSON
        // null.
        param.addProperty("code", code);        //邮政编码
        param.addProperty("consignee", consignee);  //收件人姓名
        param.addProperty("mobile", mobile);    //电话号码
        param.addProperty("defaultaddress", defaultaddress);    //是否默认地址
        sc.execute(param);
    }

    public static VerificationCode handleAddress(String result) {
        Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
                new TimestampTypeAdapter()).setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        return gson.fromJson(result, VerificationCode.class);
    }

}
