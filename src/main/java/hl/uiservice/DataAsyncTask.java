/*
 * Calls AppUrlReadUtil.getEnResult with the text of the first execute argument and shows the reply
 * in the given TextView. "正在处理中..." is shown while the call runs.
 */
package hl.uiservice;

import android.widget.TextView;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

public class DataAsyncTask extends BaseAsyncTask {
	TextView tv;

	public DataAsyncTask(TextView tv) {
		this.tv = tv;
	}

	@Override
	public void onPreExecute() {
		tv.setText("正在处理中...");
	}

	@Override
	public void onPostExecute(Object result) {
		tv.setText(result.toString());
	}

	@Override
	protected Object doInBackground(Object... params) {
		String result;
		try {
			AppResult appResult = AppUrlReadUtil.getEnResult(params[0]
					.toString());
			result = appResult.getResult();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the view shows an empty string, so onPostExecute never receives null.
			result = "";
		}

		return result;
	}
}
