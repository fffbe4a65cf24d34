/*
 * Loads a large goods image in the background and passes it to GoodsImg.setBigImg, using the white
 * drawable when loading fails. The execute argument is a path appended to AppUrlReadUtil.imageUrl.
 * loadImageFromUrl downloads and decodes that image and returns null on failure.
 */
package hl.uiservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apptools.AppUrlReadUtil;

import com.torratix.R;

import hl.view.goods.GoodsImg;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 商品明细
 * 
 */
public class GoodsImageBigImgAsyncTask extends BaseAsyncTask {
	private Context context;

	public GoodsImageBigImgAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExecute(Object result) {
		// A null result means the download or decode failed, and the fallback means setBigImg
		// always gets a bitmap.
		if (result == null) {
			Bitmap bt = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.white);
			GoodsImg.setBigImg(bt);
		} else {
			GoodsImg.setBigImg((Bitmap) result);
		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		Bitmap bitmap = null;
		try {
			bitmap = loadImageFromUrl(AppUrlReadUtil.imageUrl
					+ params[0].toString());
		} catch (Exception e) {
			// Exceptions that loadImageFromUrl does not catch itself end here, leaving bitmap
			// null.
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 根据url加载图片
	 */
	public Bitmap loadImageFromUrl(String imgurl)
			throws Exception {
		HttpGet httpRequest = new HttpGet(imgurl);
		// 获取httpClient对象
		HttpClient httpclient = new DefaultHttpClient();

		try {
			// 获取图片地址并打开连接
			URL finalUrl = new URL(imgurl);
			// This connection is used only to read the declared length. The image bytes come from
			// the separate HttpClient GET below.
			HttpURLConnection conn = (HttpURLConnection) finalUrl
					.openConnection();
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			// 获取内容长度
			if (conn.getContentLength() > 1024 * 1024) {
				opt.inSampleSize = 2;
			}

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Any status other than 200 falls through to return null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 请求成功,收到响应
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				Bitmap bt = BitmapFactory.decodeStream(is, null, opt);
				is.close();
				return bt;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}
