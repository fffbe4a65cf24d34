/*
 * Fetches one image over HTTP on the background thread and sets the decoded bitmap on the given
 * ImageView on the main thread. Any failure ends in a null result, which leaves the view
 * unchanged.
 */
package hl.uiservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一张图片并显示到 ImageView；execute(String url)
 */
public class ImageAsyncTask extends BaseAsyncTask {

	private ImageView imageView;

	public ImageAsyncTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExecute(Object result) {
		// 下载失败时保留原图
		if (result != null) {
			imageView.setImageBitmap((Bitmap) result);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			// params[0] is used through toString, so any object whose text is the address works.
			conn = (HttpURLConnection) new URL(params[0].toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			// decodeStream gives null for data it cannot decode, which onPostExecute treats the
			// same as a failed download.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}
}
