/*
 * Loads the current user's shipping addresses in three ways and parses the reply into Address
 * objects. uploadAddress queries "useraddress" with only the user id. uploadAddressByGoodsid
 * queries "caruseraddress" with a goods id string for the shopping cart. uploadAddressbyOrder
 * reuses "useraddress" but adds goods and template ids. Each one runs a CommonAsyncTask with the
 * user id from MainActivity, and the reply that reaches the callback is meant for handleAddress.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hl.main.MainActivity;
import hl.model.Address;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;
import java.util.List;

/**
 * 获取該用戶的地址集合
 */
public class AddressAsyncTask {

    /**获取某用户的收货地址集合
     * @param context
     * @param callback
     */
    public static void uploadAddress(Context context, ResponseCallback callback){
        CommonAsyncTask sc = new CommonAsyncTask(context, true, callback, "useraddress");
        JsonObject param =  new JsonObject();
        param.addProperty("userid", MainActivity.getUserid());
        sc.execute(param);
    }

    /**获取某用戶、某商品的收貨地址列表 (用於購物車)
     * @param context
     */
    public static void uploadAddressByGoodsid(Context context,String goodsids,ResponseCallback callback){
        CommonAsyncTask sc = new CommonAsyncTask(context, true, callback, "caruseraddress");
        JsonObject param =  new JsonObject();
        param.addProperty("userid", MainActivity.getUserid());
        // goodsids is sent as one string, exactly as given; this method neither splits nor checks
        // it.
        param.addProperty("goodsids", goodsids);
        sc.execute(param);
    }

    /**根據用戶、商品和模板信息，獲取某用戶該訂單相關的地址集合
     * @param context
     * @param goodsid
     * @param templateid
     */
    public static void uploadAddressbyOrder(Context context,Long goodsid,Integer templateid,ResponseCallback callback){
        CommonAsyncTask sc = new CommonAsyncTask(context, true, callback, "useraddress");
        JsonObject param =  new JsonObject();
        param.addProperty("userid", MainActivity.getUserid());
        param.addProperty("goodsid", goodsid);
        param.addProperty("templateid", templateid);
        sc.execute(param);
    }

    /**
     * The reply must be a JSON array. The TypeToken keeps the List<Address> element type, which
     * generic erasure would otherwise lose.
     */
    public static List<Address> handleAddress(String result) {
        Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
                new TimestampTypeAdapter()).setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        return gson.fromJson(result, new TypeToken<List<Address>>() {}.getType());
    }

}
