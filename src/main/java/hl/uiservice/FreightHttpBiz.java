/*
 * Builds a freight request under "getfreight.json" from a CalGoodsObject's fields plus a separate
 * city id. handleFreight gives the reply text back unchanged.
 */
package hl.uiservice;

import android.content.Context;

import com.google.gson.JsonObject;

import hl.model.CalGoodsObject;
import hl.uiservice.common.CommonAsyncTask;
import hl.uiservice.common.ResponseCallback;

public class FreightHttpBiz {
	public static void requestFreight(Context context, CalGoodsObject model,Integer cityid, ResponseCallback responseCallback){
		CommonAsyncTask my = new CommonAsyncTask(context, false, responseCallback, "getfreight.json");
		JsonObject parms = new JsonObject();
		parms.addProperty("weight", model.getWeight());
		parms.addProperty("goodsid", model.getGoodsid());
		parms.addProperty("price", model.getPrice());
		parms.addProperty("volume", model.getVolume());
		parms.addProperty("amount", model.getAmount());
		parms.addProperty("templateid", model.getTemplateid());
		// cityid comes from the caller, not from the model.
		parms.addProperty("cityid", cityid);
		my.execute(parms);
	}
	
	/**
	 * No parsing happens here, and the raw string from the callback is returned as is.
	 */
	public static String handleFreight(String result){
		return result;
	}
}
