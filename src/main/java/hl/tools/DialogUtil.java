/*
 * Shows a fixed network-error alert that cannot be cancelled. Each of its two buttons first closes
 * the dialog and then calls an optional callback, either to go back or to retry.
 */
package hl.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用对话框
 */
public class DialogUtil {

	public interface OnClickBackListener {
		void onClickBack();
	}

	public interface OnClickReTryListener {
		void onClickReTry();
	}

	/**
	 * 网络异常提示框：返回 / 重试
	 */
	public static void hintNetworkDialog(Context context, final OnClickBackListener backListener,
			final OnClickReTryListener reTryListener) {
		// Because setCancelable(false) is set, the back key and touches outside the dialog do
		// nothing, so the user has to pick one of the two buttons.
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("网络连接不正常，请检查网络后重试")
				.setCancelable(false)
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Listeners may be null; in that case the button only closes the dialog.
						if (backListener != null) {
							backListener.onClickBack();
						}
					}
				})
				.setPositiveButton("重试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (reTryListener != null) {
							reTryListener.onClickReTry();
						}
					}
				}).show();
	}
}
