/*
 * Loads one page of nearby shops for a province and hands it to a CityStoreList screen. The
 * inherited waiting indicator covers the request. doInBackground posts pageindex, with the id sent
 * as provinceId, to "nearshopbyprovince". onPostExecute parses the list, either replaces or
 * extends the shared data list, and then gives that list back to the screen.
 */
package hl.uiservice;

import android.content.Context;

import apptools.AppUrlReadUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hl.model.nearbyshop;
import hl.tools.TimestampTypeAdapter;
import hl.view.city.CityStoreList;

import java.sql.Timestamp;
import java.util.List;

public class CityAsyncTask extends BaseAsyncTask {

	private List<nearbyshop> data = null;
	private Context context = null;
	private CityStoreList cityStoreList = null;
	private int cityId = 0;
	int pageindex = 0;

	public CityAsyncTask(CityStoreList cityStoreList, Context context,
                         List<nearbyshop> data, int cityId, int pageindex) {
		this.cityStoreList = cityStoreList;
		this.data = data;
		this.cityId = cityId;
		this.pageindex = pageindex;
		this.context = context;
	}

	@Override
	public void onPreExecute() {
		waiting(context, "数据加载中");
	}

	@Override
	public void onPostExecute(Object result) {
		stopWaiting();
		if (result != null) {
			Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class,
					new TimestampTypeAdapter())
					.setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			List<nearbyshop> d =  gson.fromJson(result.toString(), new TypeToken<List<nearbyshop>>() {}.getType());
			// Page 1 replaces the list and re-enables pull-to-load. A later page appends its
			// items, and an empty later page, such as page 3 with no shops, turns pull-to-load
			// off.
			if(pageindex != 1){
				if(d.size()>0){
					for(nearbyshop model :d){
						data.add(model);
					}
				}else{
					cityStoreList.getxListView().setPullLoadEnable(false);
				}
			}else{
				cityStoreList.getxListView().setPullLoadEnable(true);
				data = d;
			}
			cityStoreList.setData(data);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		JsonObject param = new JsonObject();
		param.addProperty("pageindex", pageindex);
		param.addProperty("provinceId", cityId);
		return AppUrlReadUtil.getResult("nearshopbyprovince", param).getResult();
	}
}
