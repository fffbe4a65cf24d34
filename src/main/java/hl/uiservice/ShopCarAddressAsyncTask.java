/*
 * Loads the current user's delivery addresses for the shopping cart through a CommonAsyncTask
 * named "useraddress" and decodes the reply into a list of Address objects.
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

public class ShopCarAddressAsyncTask {
	/**
	 * 
	 * request:下载用户购物车地址. <br/>
	 *
	 */
	public static void request(Context context,ResponseCallback callback){
		CommonAsyncTask sc = new CommonAsyncTask(context,true,callback,"useraddress");
		JsonObject param = new JsonObject();
		param.addProperty("userid", MainActivity.getUserid());
		sc.execute(param);
	}
	/**
	 * 
	 * handleData:解析地址. 
	 *
	 * @return
	 */
	public static List<Address> 
	handleData(String result){
		Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, 
				 new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// The TypeToken keeps the Address element type; a null reply gives null and an empty JSON
		// array gives an empty list.
		return gson.fromJson(result,
				new TypeToken<List<Address>>(){}.getType());
	}
}
