/*
 * Opens the page named by the url extra in a WebView and lets the back key walk back through the
 * page history before leaving the screen.
 */
package hl.view.i;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torratix.R;

import hl.main.BaseActivity;

/**
 * 服务协议等网页显示，extra "url" 为要打开的地址
 */
public class ServiceActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_service);
		webView = (WebView) findViewById(R.id.user_webview);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back leaves the activity only once the WebView has no earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
