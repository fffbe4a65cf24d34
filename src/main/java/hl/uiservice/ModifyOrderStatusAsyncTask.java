/*
 * Sends a "modifyOrderStatus" request for a payment and reacts to its answer. A waiting dialog is
 * shown before the request and closed first thing afterwards, even for a null reply. A success of
 * "1" confirms payment and opens the order list for logged-in users, or the login screen
 * otherwise. A success of "0" toasts the server's msg, and any other value shows nothing.
 */
package hl.uiservice;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;

import hl.main.MainActivity;
import hl.tools.StringUtil;
import hl.view.i.LoginActivity;
import hl.view.i.indent.IndentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyOrderStatusAsyncTask extends BaseAsyncTask {
	
	private Context context;
	public ModifyOrderStatusAsyncTask(Context context) {
		this.context = context;
	}
	@Override
	public void onPreExecute() {
		waiting(context, "正在加载");
	}
	@Override
	public void onPostExecute(Object result) {
		stopWaiting();
		if (result != null) {

			String reply = result.toString();
			if (!StringUtil.isEmpty(reply)) {
				try {
					JSONObject obj = new JSONObject(result.toString());
					if ("1".equals(obj.get("success").toString())) {
						Toast.makeText(context, "付款成功，等待卖家发货！", Toast.LENGTH_LONG).show();

						Intent intent = new Intent();
						if (MainActivity.getIsLogin()) {
							intent.setClass(context, IndentActivity.class);
							intent.putExtra("Indent_status", 1);
							// FLAG_ACTIVITY_CLEAR_TOP returns to an IndentActivity already in the
							// back stack and closes the screens above it.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						} else {
							intent.setClass(context, LoginActivity.class);
						}
						context.startActivity(intent);
					} else if ("0".equals(obj.get("success").toString())) {
						Toast.makeText(context, obj.get("msg").toString(), Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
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
			model = AppUrlReadUtil.getEnResult("modifyOrderStatus", param);
			result = model.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
}
