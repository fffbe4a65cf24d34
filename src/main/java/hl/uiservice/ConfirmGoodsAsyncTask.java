/*
 * Posts a receipt confirmation under "confirmgoods" while a loading dialog blocks the screen. It
 * then toasts the server's msg and, on success, opens IndentActivity. The JsonObject given to
 * execute is the request body, and doInBackground returns the reply text or null if the call
 * throws.
 */
package hl.uiservice;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;

import hl.view.i.LoadDialog;
import hl.view.i.indent.IndentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmGoodsAsyncTask extends BaseAsyncTask {
	private Context context;
	private LoadDialog dialog;

	public ConfirmGoodsAsyncTask(Context context) {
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
				JSONObject jobj = new JSONObject(result.toString());

				// The reply needs both "success" and "msg". If either is missing, a JSONException
				// is thrown and only logged, so no toast or navigation follows.
				String success = jobj.get("success").toString();
				String msg = jobj.get("msg").toString();
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				if (Integer.parseInt(success) == 1) {
					Intent intent = new Intent();
					intent.setClass(context, IndentActivity.class);
					// Indent_status 4 is sent to IndentActivity. CLEAR_TOP closes any activities
					// above an existing IndentActivity in the task.
					intent.putExtra("Indent_status", 4);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(context, "网络连接不正常", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		JsonObject obj = (JsonObject) params[0];
		String result = null;
		try {
			AppResult enResult = AppUrlReadUtil.getEnResult("confirmgoods", obj);
			result = enResult.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
