/*
 * Checks for an app update and installs it. The background step reads the "upload" result through
 * AppUrlReadUtil, and onPostExecute parses it as JSON and takes its "url". downFile then streams
 * that file into the app's private storage on a plain thread while advancing a progress dialog. On
 * Wi-Fi the download starts at once; otherwise a confirmation dialog asks first. Completion and
 * failure are posted back through a Handler, which either opens the package installer or shows a
 * toast.
 */
package hl.uiservice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import hl.view.i.LoadDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

//检查版本更新
public class UploadAsyncTask extends BaseAsyncTask {

	private LoadDialog dialog;
	private Context context;
	/**
	 * Created in the constructor, so it binds to the constructing thread's Looper. The constructor
	 * must run on the main thread for down() and failed() to reach the UI.
	 */
	private Handler m_mainHandler;// 主线程Handler
	private ProgressDialog m_progressDlg;
	/**
	 * The same name is used for writing in downFile and for the install Uri in update(), so both
	 * must stay equal.
	 */
	private String m_appNameStr = "shopapp.apk";// apk名称

	public UploadAsyncTask(Context context) {
		this.context=context;
		m_progressDlg = new ProgressDialog(context);
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置风格为长进度条
		m_progressDlg.setIndeterminate(false);// 是否确定的进度条
		m_appNameStr = "shopapp.apk";
		m_mainHandler = new Handler();
	}

	@Override
	public void onPreExecute() {
		dialog=new LoadDialog(context,"正在加载");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onPostExecute(Object result) {
		// The loading dialog from onPreExecute is dismissed before any outcome is handled,
		// including a null result.
		dialog.dismiss();
		if (result != null) {
			JSONObject obj;
			try {
				// The result must be JSON text with a "url" field. A parse failure or missing key
				// is only printed, and no dialog or toast appears.
				obj = new JSONObject(result.toString());
				if (isWifiConnected()) {// 先判断网络是否是wifi；wifi 直接下载升级
					m_progressDlg.setTitle("正在下载");
					m_progressDlg.setMessage("请稍候...");
					downFile(obj.get("url").toString());
				} else {
					// The negative button has a null listener, so choosing it only closes the
					// dialog and nothing is downloaded.
					Dialog dialog = new AlertDialog.Builder(context)
							.setTitle("提示").setMessage("当前WIFI未连接，请您注意流量使用。")
							.setPositiveButton("继续更新",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											m_progressDlg.setTitle("正在下载");
											m_progressDlg.setMessage("请稍候...");
											try {
												downFile(obj.get("url")
														.toString());
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}).setNegativeButton("暂不更新", null).create();
					dialog.show();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			Toast.makeText(context, "网络连接不正常", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		AppResult result=AppUrlReadUtil.getResult("upload");
		return result.getResult();
	}

	public boolean isWifiConnected() {// 判断是否连接wifi
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only the Wi-Fi network's state is checked, so mobile data and no network both take the
		// confirmation branch.
		return wifiNetworkInfo.isConnected();
	}

	private void downFile(final String url) {
		m_progressDlg.show();
		new Thread() {
			@SuppressLint("NewApi")
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;

				try {
					response = client.execute(get);
					System.out.println("什么情况："
							+ response.getStatusLine().getStatusCode());
					HttpEntity entity = response.getEntity();
					response.getAllHeaders();
					// 安装包大小固定按此值计算进度
					long length = 18001100;
					// The bar is scaled to the fixed byte count above rather than to the response
					// size. For example, after 100 full 1024-byte reads it shows 102400 of
					// 18001100.
					m_progressDlg.setMax((int) length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {

						// 存在应用自己的目录里，别的应用不能替换；安装程序可以读取
						fileOutputStream = context.openFileOutput(m_appNameStr,
								Context.MODE_WORLD_READABLE);
						// Reads in 1024-byte chunks, and count accumulates the bytes written.
						// Three full reads give 3072, and that running total drives setProgress.
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;

							if (length > 0) {
								System.out.println("count:" + count);
								m_progressDlg.setProgress(count);
								// The label shows the size of the last chunk read, which is at
								// most 1024.
								m_progressDlg.setProgressNumberFormat(ch
										+ "KB/s /18.0M");
							}
						}

					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Reached only after the whole stream has been written and closed, so the
					// installer is not launched on a partly written file from this path.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// On a network or write error, the progress dialog is dismissed here and the
					// failure toast is posted to the main thread.
					m_progressDlg.dismiss();
					failed();
				} catch (IOException e) {
					e.printStackTrace();
					m_progressDlg.dismiss();
					failed();
				}
			}
		}.start();
	}

	/**
	 * 下载完成，通过handler将下载完成的消息送出
	 */
	private void down() {
		m_mainHandler.post(new Runnable() {
			public void run() {
				// Runs on the Handler's thread; the progress dialog is hidden before the installer
				// is launched.
				m_progressDlg.cancel();
				update();
			}
		});
	}

	/**
	 * 下载失败，通过handler在主线程提示
	 */
	private void failed() {
		m_mainHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 安装应用
	 */
	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// getFileStreamPath resolves the same private file that openFileOutput wrote in downFile.
		intent.setDataAndType(Uri.fromFile(context.getFileStreamPath(m_appNameStr)),
				"application/vnd.android.package-archive");

		context.startActivity(intent);
	}

}
