/*
 * Deletes an order under "delectorder" behind a loading dialog. It then reopens IndentActivity
 * with the constructor's status as the Indent_status extra. The JsonObject given to execute is the
 * request body, and doInBackground returns the reply text or null if the call throws.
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

public class DelectOrderAsyncTask extends BaseAsyncTask {
	private Context context;
	private LoadDialog dialog;
	private int status;

	public DelectOrderAsyncTask(Context context,int status) {
		this.context = context;
		this.status = status;
	}

	@Override
	public void onPreExecute() {
		dialog = new LoadDialog(context, "正在加载");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onPostExecute(Object result) {
		// Any non-null reply counts as done, and its content is not read. On null no navigation
		// happens and a toast says the network failed.
		dialog.dismiss();
		if (result != null) {
			Intent intent = new Intent();
			// CLEAR_TOP closes any activities above an existing IndentActivity in the task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(context, IndentActivity.class);
			intent.putExtra("Indent_status", status);
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "网络连接不正常", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		JsonObject obj = (JsonObject) params[0];
		// The value stays null if getEnResult throws, which sends onPostExecute to the
		// network-failure toast.
		String result = null;
		try {
			AppResult enResult = AppUrlReadUtil.getEnResult("delectorder", obj);
			result = enResult.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	

}
