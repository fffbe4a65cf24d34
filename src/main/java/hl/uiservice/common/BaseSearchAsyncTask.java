/*
 * Sends one JSON request for a port name through AppUrlReadUtil.getSearchResult in the background
 * step and delivers its string to a ResponseCallback. When a context is given, a waiting prompt is
 * shown before the request and stopped after it. A null result goes to onError, including one left
 * null by a caught exception.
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
public class BaseSearchAsyncTask extends BaseAsyncTask {

	private static final String TAG = BaseSearchAsyncTask.class.getSimpleName();

	private Context context = null;

	private ResponseCallback mCallback;

	private String portName;

	public BaseSearchAsyncTask(Context context, ResponseCallback mCallback, String portName) {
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
		// The cast runs before the try. A call with no argument, or with one that is not a
		// JsonObject, throws here instead of ending in onError.
		JsonObject object = (JsonObject) arg0[0];
		String result = null;
		
		try {
			AppResult appresult = AppUrlReadUtil.getSearchResult(portName, object);
			result = appresult.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
