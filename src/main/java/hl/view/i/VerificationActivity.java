/*
 * Drives a phone-verification screen: the user enters an 11-character number, requests a code
 * through VerificationCodeAsyncTask, then submits number and code through
 * MessageIdentificationAsyncTask with type 2. The request's callbacks post a Message to myHandler,
 * which on success marks the number as registered, records it and starts a 60-second countdown
 * that blocks repeat requests until it finishes. Text watchers and a focus listener show or hide
 * the clear icons, and every text change re-runs checkRigister to recolor the next-step button.
 */
package hl.view.i;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torratix.R;

import hl.main.BaseActivity;
import hl.uiservice.MessageIdentificationAsyncTask;
import hl.uiservice.VerificationCodeAsyncTask;
import hl.uiservice.common.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etUserPhoneName; // 手机号
	private EditText etUserVerification;// 验证码
	private Button btnUserRedlogin;// 下一步按钮
	/**
	 * Set true in onCodeSent and back to false when the countdown finishes; while true, taps on
	 * the code label are ignored.
	 */
	private boolean sendVerificationCode = false; // 此帐号是否发送过验证码
	private TextView tvVerificationTime; // 获取验证码文字
	private ImageView ivUserVerificationBlack;// 返回
	private ImageView ivDeletePhone, ivDeleteVerification; // 删除文字
	private TextView tvLogin; // 登录
	private MyCountDownTimer countDownTimer; // 倒计时计时器
	private Context mContext; // 当前上下文环境；
	/**
	 * Copied from the phone field in onCodeSent and sent with the next-step request, so edits to
	 * the field after requesting a code are not submitted.
	 */
	private String recordPhone = ""; // 记录当前的电话号码
	/**
	 * Becomes true only when a code request returns success; no code shown resets it to false.
	 */
	private boolean isRegister = false; // 记录此号码是否注册
	/**
	 * 初始化Handler
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 carries the outcome set by authCodeClick's callbacks: 0 for an error, 1 for a
			// parsed response in obj; other values do nothing.
			switch (msg.arg1) {
			case 0:
				Toast.makeText(VerificationActivity.this, "服务端异常，请稍后再试！",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				JSONObject result = (JSONObject) msg.obj;
				try {
					// Any success value whose string form is not "true" counts as failure and
					// shows the server's msg; a missing key throws JSONException, which is only
					// printed.
					String success = result.get("success").toString();
					if ("true".equals(success)) {
						// Set before onCodeSent so checkRigister can pass once both fields have
						// text.
						VerificationActivity.this.isRegister = true ;
						onCodeSent(); // 调用界面的方法
					} else {
						String msger = result.get("msg").toString();
						Toast.makeText(VerificationActivity.this, msger,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};

	/**
	 * 重写onCreate方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_verification); // 设置布局样式
		mContext = this;// 设置当前上下文
		initView(); // 初始化组件
		setListener(); // 设置监听事件
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		btnUserRedlogin = (Button) findViewById(R.id.btn_user_next_step);
		ivUserVerificationBlack = (ImageView) findViewById(R.id.iv_user_verification_black);
		tvVerificationTime = (TextView) findViewById(R.id.tv_verification_time);
		// 60000 ms in total with a tick every 1000 ms; the one instance is restarted on each
		// successful request.
		countDownTimer = new MyCountDownTimer(60000, 1000); // 获取验证码计时器
		etUserPhoneName = (EditText) findViewById(R.id.et_user_phone_name);
		etUserVerification = (EditText) findViewById(R.id.et_user_verification);
		ivDeletePhone = (ImageView) findViewById(R.id.iv_delete_phone);
		tvLogin = (TextView) findViewById(R.id.tv_login);
		ivDeleteVerification = (ImageView) findViewById(R.id.iv_delete_verification);
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		btnUserRedlogin.setOnClickListener(this);
		ivUserVerificationBlack.setOnClickListener(this);
		tvVerificationTime.setOnClickListener(this);
		etUserPhoneName.addTextChangedListener(new MyWatcher(etUserPhoneName));
		etUserPhoneName.setOnFocusChangeListener(new MyOnFocusChangeListener());
		etUserVerification.addTextChangedListener(new MyWatcher(
				etUserVerification));
		ivDeletePhone.setOnClickListener(this);
		ivDeleteVerification.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
	}

	/**
	 * 重写点击事件；
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_login: // 跳转登录
			intent.setClass(this, LoginActivity.class);
			// CLEAR_TOP brings back an existing LoginActivity in the task and removes the
			// activities above it instead of stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.iv_user_verification_black: // 返回事件
			finish();
			break;
		case R.id.iv_delete_phone: // 删除电话信息
			etUserPhoneName.setText("");
			break;
		case R.id.tv_verification_time: // 点击获取验证码
			// Blocks repeat requests while the countdown is running.
			if (!sendVerificationCode) { // 没有发送验证码时
				authCodeClick();
			}
			break;
		case R.id.iv_delete_verification: // 删除验证码
			etUserVerification.setText("");
			break;
		case R.id.btn_user_next_step: // 点击下一步
			// Sends only when both fields are filled and a code was requested successfully; the
			// check also refreshes the button background.
			if (checkRigister()) {

				MessageIdentificationAsyncTask miAsyncTask = new MessageIdentificationAsyncTask(this);
				JsonObject param = new JsonObject();
				// Pairs the number recorded when the code was sent with the code currently typed.
				param.addProperty("mobile", recordPhone);
				param.addProperty("val", etUserVerification.getText().toString());
				param.addProperty("type", 2);
				miAsyncTask.execute(param);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否注册
	 */
	private boolean checkRigister() {
		// Returns true only when both fields are non-empty and isRegister is set, and switches the
		// button between its active and gray drawables to match; it runs after every edit and
		// before submission.
		boolean isFinish = false; // 判断是否完成
		if (!TextUtils.isEmpty(etUserPhoneName.getText())
				&& !TextUtils.isEmpty(etUserVerification.getText()) && isRegister
				) {
			btnUserRedlogin.setBackgroundResource(R.drawable.btn_user);
			isFinish = true;
		} else {
			btnUserRedlogin
					.setBackgroundResource(R.drawable.btn_user_graylogin); // 按钮变灰
			isFinish = false;
		}
		return isFinish;
	}

	/**
	 * 点击验证码按钮
	 */
	private void authCodeClick() {
		// Checks run in order: an empty number moves focus to the field, a length other than 11
		// only warns, and only then is the request sent.
		if (TextUtils.isEmpty(etUserPhoneName.getText())) { // 手机号码空时
			Toast.makeText(VerificationActivity.this, "请输入电话号码",
					Toast.LENGTH_LONG).show();
			etUserPhoneName.setFocusable(true);
			etUserPhoneName.setFocusableInTouchMode(true);
			etUserPhoneName.requestFocus();
		} else if (etUserPhoneName.length() != 11) { // 手机号格式错误
			Toast.makeText(VerificationActivity.this, "手机号码格式输入错误",
					Toast.LENGTH_LONG).show();
		} else { // 正常发送验证码
			String mobile = etUserPhoneName.getText().toString();
			// Both callbacks only build a Message for myHandler, which does the UI work in
			// handleMessage.
			VerificationCodeAsyncTask.uploadMobile(null, mobile, 2,
					new ResponseCallback() {

						@Override
						public void onFinish(String response) {
							// handleMessage reads success and msg from the object returned here.
							JSONObject result = VerificationCodeAsyncTask
									.getCode(response);
							Message msg = new Message();
							msg.arg1 = 1;
							msg.obj = result;
							myHandler.sendMessage(msg);
						}

						@Override
						public void onError() {
							Message msg = new Message();
							msg.arg1 = 0;
							myHandler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * 发送验证码后调用
	 */
	public void onCodeSent() {

		// 设置按钮样式
		if ("获取验证码".equals(tvVerificationTime.getText().toString())
				|| "重新获取".equals(tvVerificationTime.getText().toString())) {
			// The countdown starts only while the label shows the idle or retry text, so a success
			// during a running countdown does not restart it; the number and flag below are
			// updated either way.
			tvVerificationTime.setBackgroundResource(R.color.bg_Gray_light);
			tvVerificationTime.setTextColor(getResources().getColor(
					R.color.tv_verification_time_on));
			countDownTimer.start(); // 计时器开始工作

		}
		recordPhone = etUserPhoneName.getText().toString();
		sendVerificationCode = true;
	}

	public String getRecordPhone() {
		return recordPhone;
	}

	public String getVerificationCode() {
		return etUserVerification.getText().toString();
	}

	/**
	 * 自定义计时器类
	 */
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// Restores the red look and retry label and clears the flag, so the next tap requests
			// a new code.
			tvVerificationTime.setBackgroundResource(R.color.btn_login_red);
			tvVerificationTime.setTextColor(Color.WHITE);
			tvVerificationTime.setText("重新获取");
			sendVerificationCode = false;

		}

		@Override
		public void onTick(long millisUntilFinished) {
			Log.i("MainActivity", millisUntilFinished + "");

			// Integer division shows whole seconds left, for example 45500 ms shows 45.
			tvVerificationTime.setText(millisUntilFinished / 1000 + "秒");

		}
	}

	/**
	 * 编辑事件焦点设置
	 * 
	 */
	class MyOnFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFoucs) {
			// A field's clear icon shows only while that field has focus and text; both fields are
			// checked, though this listener is attached only to the phone field.
			if (!etUserPhoneName.hasFocus()) {
				ivDeletePhone.setVisibility(View.GONE);
			}
			if (etUserPhoneName.length() > 0 && etUserPhoneName.hasFocus()) {
				ivDeletePhone.setVisibility(View.VISIBLE);
			}
			if (!etUserVerification.hasFocus()) {
				ivDeleteVerification.setVisibility(View.GONE);
			}
			if (etUserVerification.length() > 0
					&& etUserVerification.hasFocus()) {
				ivDeleteVerification.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 监听文本框内容改变的情况
	 * 
	 */
	class MyWatcher implements TextWatcher {

		private EditText etName; // 监听的文本框；

		public MyWatcher(EditText etName) {
			this.etName = etName;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// 文本框内容改变后
		@Override
		public void afterTextChanged(Editable s) {
			// Compares references to tell which field this watcher serves, since one class watches
			// both.
			if (this.etName == etUserPhoneName) {
				if (s.length() == 0) {
					ivDeletePhone.setVisibility(View.GONE);
				} else {
					ivDeletePhone.setVisibility(View.VISIBLE);
				}
			} else if (this.etName == etUserVerification) {
				if (s.length() == 0) {
					ivDeleteVerification.setVisibility(View.GONE);
				} else {
					ivDeleteVerification.setVisibility(View.VISIBLE);
				}
			}
			// Runs after each edit so the button color follows the field contents.
			checkRigister();

		}

	}
}
