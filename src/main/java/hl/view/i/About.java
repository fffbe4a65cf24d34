/*
 * Shows a static information screen. onCreate inflates the layout, looks up the title, nine text
 * views and the back bar, and then fills the title with the installed version name and each text
 * view with its string resource. Tapping the back bar closes the screen. initView must run first
 * because getVersion and setText write into the fields it assigns; calling them earlier would hit
 * null views.
 */
package hl.view.i;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torratix.R;

public class About extends Activity {

	private TextView tvTitle;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv7;
	private TextView tv8;
	private TextView tv9;
	private RelativeLayout rlBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because the framework rejects
		// window features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置为无标题
		setContentView(R.layout.about);
		initView();
		getVersion();
		setText();
		setListener();
	}

	/**
	 * 获取当前应用的版本号
	 */
	private void getVersion() {
		PackageManager pm = this.getPackageManager();
		try {
			// Looks up package info by a fixed package name with no flags. If that name is not
			// installed, the exception branch leaves the title showing its layout text.
			PackageInfo pi = pm.getPackageInfo("com.torratix", 0);
			String version = pi.versionName;
			// The label reads "current software version:" followed by the versionName, for example
			// "软件当前版本：1.2".
			tvTitle.setText("软件当前版本："+version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	private void setListener() {
		rlBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				About.this.finish();
			}
		});
	}

	private void setText() {
		String str1=getResources().getString(R.string.about1);
		// Each paragraph is prefixed with two full-width spaces so its first line is indented; tv6
		// gets six, which pushes its line further right.
		tv1.setText("　　"+str1);
		String str2=getResources().getString(R.string.about2);
		tv2.setText("　　"+str2);
		String str3=getResources().getString(R.string.about3);
		tv3.setText("　　"+str3);
		String str4=getResources().getString(R.string.about4);
		tv4.setText("　　"+str4);
		String str5=getResources().getString(R.string.about5);
		tv5.setText("　　"+str5);
		String str6=getResources().getString(R.string.about6);
		tv6.setText("　　　　　　"+str6);
		String str7=getResources().getString(R.string.about7);
		tv7.setText("　　"+str7);
		String str8=getResources().getString(R.string.about8);
		tv8.setText("　　"+str8);
		String str9=getResources().getString(R.string.about9);
		tv9.setText("　　"+str9);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv7 = (TextView) findViewById(R.id.tv7);
		tv8 = (TextView) findViewById(R.id.tv8);
		tv9 = (TextView) findViewById(R.id.tv9);
		rlBack = (RelativeLayout) findViewById(R.id.rlBack);
	}

}
