package hl.uiservice;

import android.widget.Toast;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;

import hl.view.goods.GoodsComments;
import hl.view.i.LoadDialog;

/**
 * Calls "extendreceipt". The reply content is never read; the dialog closes when the call ends,
 * and a call without a reply toasts that the network failed.
 */
public class ExtendreceiptAsyncTask extends BaseAsyncTask {
	private GoodsComments activity;
	private LoadDialog dialog;

	public ExtendreceiptAsyncTask(GoodsComments activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		// activity.getActivity() must be non-null when the task starts.
		dialog = new LoadDialog(activity.getActivity(), "正在加载");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
	}

	@Override
	protected Object doInBackground(Object... params) {
		JsonObject obj = (JsonObject) params[0];
		AppResult enResult;
		String result = null;
		try {
			enResult = AppUrlReadUtil.getEnResult("extendreceipt", obj);
			result = enResult.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onPostExecute(Object result) {
		dialog.dismiss();
		if (result == null) {
			Toast.makeText(dialog.getContext(), "网络连接不正常", Toast.LENGTH_LONG).show();
		}
	}

}
