package hl.uiservice;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;

import hl.view.goods.GoodsComments;
import hl.view.i.LoadDialog;

/**
 * Calls "extendreceipt". The reply content is never read; the dialog closes when the call ends.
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
	}

}
