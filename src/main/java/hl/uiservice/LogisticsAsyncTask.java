/*
 * Fetches an order's delivery tracking and fills the IndentLogisticsActivity screen.
 * doInBackground sends params[0] as "orderdelivery" and returns the reply text, or null when the
 * call throws. onPostExecute parses the reply with Gson into Logistics and either shows the
 * not-found label or fills the list and the status, number and carrier fields. It relies on the
 * activity, adapter and list view captured by the one-argument constructor.
 */
package hl.uiservice;

import android.view.View;
import android.widget.ListView;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import hl.model.Logistics;
import hl.model.orderlogistics;
import hl.tools.StringUtil;
import hl.tools.TimestampTypeAdapter;
import hl.view.i.indent.IndentLogisticsActivity;
import hl.view.i.indent.IndentLogisticsAdapter;

import java.sql.Timestamp;

public class LogisticsAsyncTask extends BaseAsyncTask {

	 
	IndentLogisticsActivity indentLogistics;
	IndentLogisticsAdapter adapter;
	ListView listview;
	
	/**
	 * Leaves every field null; onPostExecute needs the values set by the other constructor.
	 */
	public LogisticsAsyncTask() {
		
	}

	public LogisticsAsyncTask(IndentLogisticsActivity indentLogistics) {
		this.indentLogistics = indentLogistics;
		this.adapter = indentLogistics.getIndentLogisticsAdapter();
		this.listview = indentLogistics.getLogisticsListview();
	}

	@Override
	public void onPreExecute() {

	}

	@Override
	public void onPostExecute(Object result) {

		if (result != null) {
			String reply = result.toString();
			if (!StringUtil.isEmpty(reply)) {
				Gson gson = new GsonBuilder().registerTypeAdapter(
						Timestamp.class, new TimestampTypeAdapter())
						.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				Logistics d = gson.fromJson(result.toString(),
						Logistics.class);
				

				// With no orderdelivery, only the not-found label is shown and the other fields
				// stay as they were.
				if(d.getOrderdelivery() == null){
					indentLogistics.getTv_indent_logistics_nofind()
							.setVisibility(View.VISIBLE);
				}else {
					indentLogistics.getTv_indent_logistics_nofind()
					.setVisibility(View.GONE);
					adapter.introductionData(d.getOrderdelivery().getDeliveryinfos());
					listview.setAdapter(adapter);
					// Called after setAdapter so the height is worked out from the rows just
					// bound.
					indentLogistics.setListViewHeight(listview);
					
					orderlogistics orderlogistics = d.getOrderdelivery().getModel();
					
					// Statuses 0 and 1 each pick a label; any other status leaves the text as it
					// was.
					if(orderlogistics.getStatus() == 0){  
						indentLogistics.getTvLogisticsState().setText("未完成");
					}else if(orderlogistics.getStatus() == 1){
						indentLogistics.getTvLogisticsState().setText("已完成");
					}
					
					
					indentLogistics.getTvLogisticsNumber().setText(orderlogistics.getDeliveryCode());
					// The carrier name comes from the top-level deliveryinfo, not from
					// orderdelivery.
					indentLogistics.getTvLogisticsType().setText(d.getDeliveryinfo().getName());
				}
				
			}
		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		AppResult model = null;
		JsonObject param = (JsonObject) params[0];
		String result = null;
		try {
			model = AppUrlReadUtil
					.getEnResult("orderdelivery", param);
			result = model.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
