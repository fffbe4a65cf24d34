/*
 * Confirms a shopping-cart order in the background and then opens either the order list or the
 * login screen. A loading dialog covers the request, and the JsonObject given to execute is posted
 * to "orderconfirm". onPostExecute maps the reply's success field to a status before starting the
 * next activity.
 */
package hl.uiservice;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;

import hl.main.MainActivity;
import hl.view.i.LoadDialog;
import hl.view.i.LoginActivity;
import hl.view.i.indent.IndentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CarOrderConfirmAsyncTask extends BaseAsyncTask {
	private Activity context;
	private LoadDialog dialog;
	private int status;

	public CarOrderConfirmAsyncTask(Activity context) {
		this.context = context;
	}

	@Override
	public void onPreExecute() {
		dialog = new LoadDialog(context, "正在加载");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onPostExecute(Object result) {
		dialog.dismiss();
		if (result != null) {
			try {
				JSONObject obj = new JSONObject(result.toString());
				// A success of "1" gives status 1 and "2" gives 0; any other value keeps the
				// current status, which is 0 on a fresh task.
				if ("1".equals(obj.get("success").toString())) {
					status = 1;
				} else if ("2".equals(obj.get("success").toString())) {
					status = 0;
				}
				Intent intent = new Intent();
				// Login is checked only after the reply arrives, so a logged-out user is sent to
				// LoginActivity even when the confirm succeeded.
				if (MainActivity.getIsLogin()) {
					intent.setClass(context, IndentActivity.class);
					intent.putExtra("Indent_status", status);
					intent.putExtra("shopcar", "shopcar");
				} else {
					intent.setClass(context, LoginActivity.class);
				}
				context.startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "网络连接不正常", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		String result = null;
		JsonObject param = (JsonObject) params[0];
		try {
			result = AppUrlReadUtil.getEnResult("orderconfirm", param)
					.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
