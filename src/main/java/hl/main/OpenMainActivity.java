/*
 * Splash screen that prepares shared services and then hands over to MainActivity. onCreate
 * initializes the image loader, parses c.xml from assets with XmlParserHandler, and starts
 * networkTask on a new thread. networkTask opens the static XMPP connection that
 * MainActivity.onDestroy later disconnects. A delayed message opens MainActivity after 1000 ms and
 * finishes this activity. The connection attempt and the handoff run independently, so
 * MainActivity can start before the connect completes.
 */
package hl.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.torratix.R;

import hl.tools.UserInfoUtil;
import hl.view.chat.FaceConversionUtil;
import hl.view.tools.ImageLoaderHelper;
import hl.view.tools.XmlParserHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class OpenMainActivity extends BaseActivity {
	public static XMPPConnection XMPPConnection;
	public static String domain = "im.example";
	public static boolean chatLoggedIn = false;
	private static OpenMainActivity openMainActivity=null;
	/**
	 * Creates one instance with new on the first call and keeps it in a static field, so the same
	 * object is returned on every later call.
	 */
	public static OpenMainActivity getOpenMainActivity(){
		if(openMainActivity==null){
			openMainActivity=new OpenMainActivity();
		}
		return openMainActivity;
	}
    /**
     * When true, a successful connect also loads user data through UserInfoUtil. run sets the flag
     * back to true after each successful connect, so setReset(false) skips that load only once.
     */
    public boolean isReset=true;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.openimg);
		ImageLoaderHelper.getInstance().initDefaultConfig(getApplicationContext());
		configUMengShare();
		// 解析xml
		try {
			// Any parse failure, including a missing asset, is printed and ignored, so the splash
			// still continues.
			InputStream input = getAssets().open("c.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			XmlParserHandler mXmlParserHandler = new XmlParserHandler();
			// 得到SAXParser对象
			SAXParser parser = spf.newSAXParser();
			parser.parse(input, mXmlParserHandler);
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(networkTask).start();
		// The no-argument Handler binds to the looper of the calling thread, so handleMessage runs
		// on the UI thread once the 1000 ms delay has passed.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent(OpenMainActivity.this,
						MainActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.null_to_have,
						R.anim.have_to_null);

                FaceConversionUtil.getInstace().getFileText(getApplication());
				finish();
				super.handleMessage(msg);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	public Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			ConnectionConfiguration connConfig = new ConnectionConfiguration(
					"im.example", 5222);
			connConfig.setSendPresence(false);
			OpenMainActivity.XMPPConnection = new XMPPConnection(connConfig);
			try {

				OpenMainActivity.XMPPConnection.connect();
                if(isReset){
                    UserInfoUtil userInfoUtil=new UserInfoUtil(getApplicationContext());
                    userInfoUtil.getUserDate();
                }
                isReset=true;
				System.out
						.println("+++++++++++++++++++++++++++++连接成功++++++++++++++");
			} catch (XMPPException e) {
				System.out
						.println("+++++++++++++++++++++++++++++连接失败++++++++++++++");
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Push SDK tracking follows this activity's resume and pause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	private void configUMengShare() {
    }

    public void setReset(boolean isReset){
        this.isReset=isReset;
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
}
