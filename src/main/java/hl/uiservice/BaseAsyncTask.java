/*
 * Base for the app's background tasks, typed with Object throughout, plus one modal wait dialog
 * per task that waiting opens and stopWaiting closes.
 */
package hl.uiservice;

import android.content.Context;
import android.os.AsyncTask;

import hl.view.i.LoadDialog;

/**
 * 所有后台任务的基类：参数与结果都是 Object，并提供一个模态的等待对话框。
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {

	private LoadDialog loadDialog;

	/**
	 * 显示等待对话框（点击外部不消失）。
	 */
	public void waiting(Context context, String msg) {
		// Closing any earlier dialog first means a second call replaces it instead of leaving it
		// on screen with no reference.
		stopWaiting();
		loadDialog = new LoadDialog(context, msg);
		loadDialog.setCanceledOnTouchOutside(false);
		loadDialog.show();
	}

	/**
	 * 关闭等待对话框；没有显示时什么也不做。
	 */
	public void stopWaiting() {
		if (loadDialog != null) {
			try {
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// 所属界面已关闭
				e.printStackTrace();
			}
			// Cleared even when dismiss threw, so the next call starts fresh.
			loadDialog = null;
		}
	}
}
