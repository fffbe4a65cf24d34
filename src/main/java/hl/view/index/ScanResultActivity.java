package hl.view.index;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torratix.R;

import hl.main.BaseActivity;
import hl.main.MainActivity;
import hl.view.goods.Goods;
import hl.view.store.Store;

/**
 * 扫描结果页面显示
 * 类名：ScanResultActivity.java
 **/
public class ScanResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 扫描结果
	 */
	private TextView tvScanResult;
	/**
	 * 取消
	 */
	private Button btn_scanresult_cancel;
	/**
	 * 复制
	 */
	private Button btn_scanresult_copy;

	/**
	 * Views are looked up before listeners are attached. The intent is parsed last because it may
	 * open another screen and finish this one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanresult);
		initView();
		setListener();
		takeInParameter();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvScanResult = (TextView) findViewById(R.id.tv_scan_result);
		btn_scanresult_cancel = (Button) findViewById(R.id.btn_scanresult_cancel);
		btn_scanresult_copy = (Button) findViewById(R.id.btn_scanresult_copy);

	}

	/**
	 * 为控件设置监听器
	 */
	private void setListener() {

		btn_scanresult_cancel.setOnClickListener(this);
		btn_scanresult_copy.setOnClickListener(this);
	}

	/**
	 * <b>接收intent上的参数</b>
	 */
	private void takeInParameter() {
		// A missing "result" extra yields null, and the split below throws.
		String result = getIntent().getStringExtra("result");
		tvScanResult.setText(result);
		String shopStr = "shopid";//店铺分隔字符串
		String goodsidStr = "goodsid";//商品分隔字符串
		// Splits on a literal '?', so idStr[1] is the text after the first '?'. A goods key is
		// checked before a shop key; a query of another form is read as a page link below.
		String[] idStr = result.split("[?]");
		long id = 0;
		Intent intent1 = new Intent(this, Goods.class);
		Intent intent2 = new Intent(this, Store.class);
		if (idStr.length > 1) {
			if (idStr[1].matches(goodsidStr + "=\\d{1,18}")) {
				// Skips the key and '=': the query must be the key and the id alone, e.g.
				// "goodsid=123" gives 123.
				String str = idStr[1].substring(goodsidStr.length() + 1, idStr[1].length());
				id = Long.valueOf(str);
				intent1.putExtra("goodsid", id);
				startActivity(intent1);
				ScanResultActivity.this.finish();
				return;
			}else if(idStr[1].matches(shopStr + "=\\d{1,18}")){
				String str = idStr[1].substring(shopStr.length() + 1, idStr[1].length());
				long shopId=Long.valueOf(str);
				intent2.putExtra("storeid", shopId);
				startActivity(intent2);
				ScanResultActivity.this.finish();
				return;
			}
		}
		// The prefix must start the string and "/index.htm" (10 characters) must end it; the id is
		// what lies between. For example, prefix + "42/index.htm" gives 42. Any other form gets the
		// notice below.
		if (result.matches("http://www\\.mall\\.example/goods/detail/\\d{1,18}/index\\.htm")) {	
			String str = result.substring("http://www.mall.example/goods/detail/".length(), result.length()
					- "/index.htm".length());
			id = Long.valueOf(str);
			intent1.putExtra("goodsid", id);
			startActivity(intent1);
			ScanResultActivity.this.finish();
		} else if (result.matches("http://www\\.mall\\.example/shop/\\d{1,18}/index\\.htm")) {
			String str = result.substring("http://www.mall.example/shop/".length(), result.length()
					- "/index.htm".length());
			long shopId=Long.valueOf(str);
			intent2.putExtra("storeid", shopId);
			startActivity(intent2);
			ScanResultActivity.this.finish();
		} else if (result.contains("http://upload.mall.example/app/android/client")){  
			//如果扫描的是一个安卓app的下载地址跳转到app更新
			Home.pageindex=1;
			Intent intent =new Intent(ScanResultActivity.this, MainActivity.class);
			// With CLEAR_TOP, an existing MainActivity is brought forward and the activities above
			// it are closed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			ScanResultActivity.this.finish();
			// The started activity is created only after this method returns, so the flag is
			// already set when MainActivity runs.
			MainActivity.checkUp=true;
		}else {
			// Any other content shows this notice, and the screen closes only when OK is pressed.
			new AlertDialog.Builder(ScanResultActivity.this).setTitle("提示").setMessage("请确保扫描二维码为示例网商品或店铺二维码")
					.setIcon(R.drawable.ic_launcher).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ScanResultActivity.this.finish();
						}
					}).create().show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scanresult_cancel:
			ScanResultActivity.this.finish();
			break;
		case R.id.btn_scanresult_copy:
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cmb.setText(tvScanResult.getText().toString());
			Toast.makeText(ScanResultActivity.this, "复制成功", Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}
}
