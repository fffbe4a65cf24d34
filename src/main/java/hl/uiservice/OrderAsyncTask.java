/*
 * Loads one order's details with the server's "order" call and fills in the delivery price, seller
 * phone and transaction times on IndentParticularsActivity. A waiting dialog brackets the request.
 * A null reply, including one from a failed call, only shows a network-error toast. The order
 * passed in is kept unchanged and handed back by getShopBean.
 */
package hl.uiservice;

import android.widget.Toast;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import hl.model.order;
import hl.model.orderobject;
import hl.tools.TimestampTypeAdapter;
import hl.view.i.indent.IndentParticularsActivity;

import java.sql.Timestamp;
import java.text.DecimalFormat;

public class OrderAsyncTask extends BaseAsyncTask{

	private IndentParticularsActivity indentParticularsActivity;
	private order shopBean;
	
	public OrderAsyncTask(IndentParticularsActivity indentParticularsActivity, order shopBean) {
		this.indentParticularsActivity = indentParticularsActivity;
		this.shopBean = shopBean;
	}
	
	@Override
	public void onPreExecute() {
		waiting(indentParticularsActivity,"正在加载");
	}

	@Override
	public void onPostExecute(Object result) {

		stopWaiting();
		if (result != null) {
			Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
					.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			orderobject data = gson.fromJson(result.toString(), orderobject.class);
			

			DecimalFormat df = new DecimalFormat("0.00");
			// The price is divided by 100 and shown with two decimals, e.g. 1250 becomes 12.50.
			String priceStr = df.format(data.getModel().getDeliveryprice() / 100.00);
			indentParticularsActivity.getTvIndentDeliveryprice().setText(priceStr);
			
			indentParticularsActivity.setSellphone(data.getPhone()); // 电话号码
			
			//addtime 成交时间
			if(data.getModel().getAddtime() != null){
				// Each time label is written only when the server sent that time, so a missing one
				// keeps the layout's own text.
				indentParticularsActivity.getTvIndentParticularsAddtime().setText("成交时间："+data.getModel().getAddtime());
			}
			
			//confirmtime  收货时间
			if(data.getModel().getConfirmtime() != null){
				indentParticularsActivity.getTvIndentParticularsConfirmtime().setText("收货时间："+data.getModel().getConfirmtime());
			}
			
			
			
		} else {
			Toast.makeText(indentParticularsActivity, "网络连接不正常", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		AppResult model = null;
		JsonObject param = (JsonObject) params[0];
		String result = null;
		try {
			model = AppUrlReadUtil.getEnResult("order", param);
			result = model.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public order getShopBean() {
		return shopBean;
	}
	
	
	
}
