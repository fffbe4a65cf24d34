/*
 * Confirms a finished payment by showing the amount passed as "pay_money" and the current device
 * time, then offers two ways out. onCreate binds the views, fills them and wires both buttons, and
 * each button starts another screen and finishes this one.
 */
package hl.view.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torratix.R;

import hl.main.BaseActivity;
import hl.main.MainActivity;
import hl.view.i.indent.IndentActivity;
import hl.view.index.Home;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaySuccessActivity extends BaseActivity implements OnClickListener{
	private Button pay_success_btn_home;
	private Button pay_success_btn_indent;
	private TextView pay_success_tv_money;
	private TextView pay_success_tv_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.pay_success);
		 initView();
		 setData();
		 setListener();
	}

	private void initView() {
		pay_success_btn_home = (Button) findViewById(R.id.pay_success_btn_home);
		pay_success_btn_indent = (Button) findViewById(R.id.pay_success_btn_indent);
		pay_success_tv_money = (TextView) findViewById(R.id.pay_success_tv_money);
		pay_success_tv_time = (TextView) findViewById(R.id.pay_success_tv_time);
	}
	private void setData() {
		// If the extra is absent, string concatenation shows the amount as "￥null".
		String money = getIntent().getStringExtra("pay_money");
		pay_success_tv_money.setText("￥"+money);
		// The time shown is when this screen opened, taken from the device clock.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		pay_success_tv_time.setText(df.format(new Date()));
	}
	private void setListener() {
		pay_success_btn_home.setOnClickListener(this);
		pay_success_btn_indent.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.pay_success_btn_home:  //返回首页
			// These two static values are set before MainActivity is launched, so they are in
			// place when it starts.
			MainActivity.tempDlg = 1;
			Home.pageindex=1;
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.pay_success_btn_indent:  //查看订单
			intent.setClass(this, IndentActivity.class);
			// Passes status 1 here, while PayActivity's abandon path passes 0.
			intent.putExtra("Indent_status", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
		
		
	}

}
