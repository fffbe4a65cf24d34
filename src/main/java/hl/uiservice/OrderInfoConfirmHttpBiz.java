/*
 * Asks the server to confirm the delivery details for buying one goods item and parses the reply
 * into OrderInfoConfirm. OrderConfirmList sends user id, goods id, the chosen SKU string and the
 * quantity through a CommonAsyncTask named "orderinfoconfirm"; handOrderConfirm decodes the reply
 * with the same Timestamp adapter and date pattern as the other order parsers.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import hl.main.MainActivity;
import hl.model.OrderInfoConfirm;
import hl.tools.TimestampTypeAdapter;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.sql.Timestamp;

public class OrderInfoConfirmHttpBiz {
	private static final String TAG = OrderInfoConfirmHttpBiz.class.getSimpleName();
	
	/**
	 * 
	 * OrderConfirmList:请求送货信息清单的操作. <br/>
	 *
	 * @param context
	 * @param goodsid
	 * @param skuIds
	 * @param amount
	 * @param callback
	 */
	public static void OrderConfirmList(final Context context,final Long goodsid,String skuIds,int amount,
			final ResponseCallback callback){

		CommonAsyncTask sc = new CommonAsyncTask(context,true,callback,"orderinfoconfirm");
		JsonObject param = new JsonObject();
		param.addProperty("userid", MainActivity.getUserid());
		// skuIds is sent under the key goodssellvalue, and amount goes out as a JSON number.
		param.addProperty("goodssellvalue", skuIds);
		param.addProperty("amount", amount);
		param.addProperty("goodsid", goodsid);
		sc.execute(param);
	}
	/**
	 * 
	 * handOrderConfirm:解析订单. <br/>
	 *
	 * @param result
	 * @return
	 */
	public static OrderInfoConfirm handOrderConfirm(String result){
		// Gson returns null for a null reply and throws JsonSyntaxException for malformed JSON;
		// fields absent from the reply keep their Java defaults.
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		return gson.fromJson(result, OrderInfoConfirm.class);
	}
	
}
