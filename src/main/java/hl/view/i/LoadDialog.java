/*
 * Title-less dialog built from the dialog_loading layout, with msg shown in its tv text view; the
 * constructor neither shows nor dismisses it, so callers do both.
 */
package hl.view.i;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.torratix.R;

/**
 * 加载中对话框：转圈加提示文字。
 */
public class LoadDialog extends Dialog {

	public LoadDialog(Context context, String msg) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		TextView tv = (TextView) findViewById(R.id.tv);
		tv.setText(msg);
	}
}
