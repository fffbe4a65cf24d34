/*
 * Sends one JSON request for a port name through AppUrlReadUtil.getSearchNLSTResult in the
 * background step and reports it to a ResponseCallback. Given a context, it shows a waiting prompt
 * before the request and stops it after. A null result reaches onError instead of onFinish, as
 * does any exception caught during the request.
 */
package hl.uiservice.common;

import android.content.Context;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;

import hl.uiservice.BaseAsyncTask;

/**
 * 系统基本Task
 * 
 * 
 */
public class BaseSearchNLSTAsyncTask extends BaseAsyncTask {

	private static final String TAG = BaseSearchNLSTAsyncTask.class.getSimpleName();

	private Context context = null;

	private ResponseCallback mCallback;

	private String portName;

	public BaseSearchNLSTAsyncTask(Context context, ResponseCallback mCallback, String portName) {
		super();
		this.context = context;
		this.mCallback = mCallback;
		this.portName = portName;
	}

	@Override
	public void onPreExecute() {
		if (null != context) {
			this.waiting(context, "数据加载中");
		}
	}

	@Override
	public void onPostExecute(Object result) {
		if (null != context) {
			this.stopWaiting();
		}
		if (result != null) {
			mCallback.onFinish(result.toString());
		} else {
			mCallback.onError();
		}
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// The argument is cast before the try. An empty argument list or a non-JsonObject throws
		// here and skips the callback.
		JsonObject object = (JsonObject) arg0[0];
		String result = null;
		
		try {
			AppResult appresult = AppUrlReadUtil.getSearchNLSTResult(portName, object);
			result = appresult.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
