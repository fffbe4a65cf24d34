/*
 * Creates a shipping address for the current user: uploadAddress posts the address, area,
 * postcode, consignee, phone and default flag to "insertaddress.json" through CommonAsyncTask.
 * handleAddress turns the reply into a VerificationCode using Gson with a Timestamp adapter and
 * the yyyy-MM-dd HH:mm:ss date format.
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
 * 添加地址
 */
public class AddressAddAsyncTask {

    public static void uploadAddress(Context context, String address, String area, Long code, String consignee,
                                     String mobile, Long defaultaddress, ResponseCallback callback) {
        // This is the same endpoint AddressUpdateAsyncTask uses; the update request differs by
        // also sending the address id.
        CommonAsyncTask sc = new CommonAsyncTask(context, true, callback, "insertaddress.json");
        JsonObject param = new JsonObject();

        param.addProperty("userid", MainActivity.getUserid());
        param.addProperty("address", address);  //地址
        param.addProperty("area", area);    //地址街道
        // A code of 0 is left out of the request instead of being sent; any other value, for
        // example 100000, is added.
        if(code != 0)
            param.addProperty("code", code);        //邮政编码
        param.addProperty("consignee", consignee);  //收件人姓名
        param.addProperty("mobile", mobile);        //电话号码
        param.addProperty("defaultaddress", defaultaddress);    //是否默认地址
        sc.execute(param);
    }

    public static VerificationCode handleAddress(String result) {
        Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
                new TimestampTypeAdapter()).setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        return gson.fromJson(result, VerificationCode.class);
    }
}
