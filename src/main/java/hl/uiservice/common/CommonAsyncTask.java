/*
 * Runs one JSON request for a port name in the background and reports it to a ResponseCallback.
 * Two flags set at construction choose which of three AppUrlReadUtil calls is made. When hasPhotos
 * is true, getResultWithPicture is used whatever encrypt says; otherwise encrypt picks getEnResult
 * over getResult. A non-null context brings up a waiting prompt before the request and stops it
 * after. A null result, including one left by a caught exception, reaches onError.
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
public class CommonAsyncTask extends BaseAsyncTask {

	private static final String TAG = CommonAsyncTask.class.getSimpleName();

	private Context context = null;

	private ResponseCallback mCallback;

	private String portName;

	// 是否需要加密
	private boolean encrypt = false;
	private boolean hasPhotos = false;

	/**
	 * This form leaves hasPhotos false, so it only chooses between getEnResult and getResult.
	 */
	public CommonAsyncTask(Context context, boolean encrypt, ResponseCallback mCallback, String portName) {
		super();
		this.context = context;
		this.mCallback = mCallback;
		this.encrypt = encrypt;
		this.portName = portName;
	}

	public CommonAsyncTask(Context context, boolean encrypt, boolean hasPhotos, ResponseCallback mCallback,
			String portName) {
		super();
		this.context = context;
		this.mCallback = mCallback;
		this.encrypt = encrypt;
		this.portName = portName;
		this.hasPhotos = hasPhotos;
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
		JsonObject object = (JsonObject) arg0[0];
		String result = null;
		try {
			AppResult appresult;
			if (hasPhotos) {
				appresult = AppUrlReadUtil.getResultWithPicture(portName, object);
			} else {
				if (encrypt) {
					appresult = AppUrlReadUtil.getEnResult(portName, object);
				} else {
					appresult = AppUrlReadUtil.getResult(portName, object);
				}
			}
			result = appresult.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
