/*
 * Runs the account registration screen, which collects a username, a login password and its
 * confirmation, a phone number, an SMS code, a payment password and its confirmation, and
 * acceptance of the agreement. When the username field loses focus, the screen asks the server
 * whether the name is free and stores the answer in sendUserName. The code button checks the
 * phone, requests a code, and routes the reply through myHandler, which sets isRegister, records
 * the phone and starts a 60-second countdown. The register button is grayed or colored by
 * checkRigister after every edit; a tap runs the remaining checks and submits a JsonObject to
 * RegisterAsyncTask.
 */
package hl.view.i;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;
import com.torratix.R;

import hl.main.BaseActivity;
import hl.uiservice.RegisterAsyncTask;
import hl.uiservice.RegisterHttpBiz;
import hl.uiservice.VerificationCodeAsyncTask;
import hl.uiservice.common.ResponseCallback;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {
	/** 关闭按钮 */
	private ImageView ivUserRegisterBlack;
	/** 删除用户名button */
	private ImageView ivDeleteRegisterName;
	/** 用户名是否重复 - 进度条 */
	private ProgressBar user_register_progressBar;
	/** 用户名是否重复 - 对钩 */
	private ImageView user_register_ok;
	/** 用户名是否重复 - 叉号 */
	private ImageView user_register_no;
	/** 删除登录密码button */
	private ImageView ivDeleteRegisterPassword;
	/** 删除密码确认button */
	private ImageView ivDeleteRegisterAffirmpd;
	/** 删除电话button */
	private ImageView ivDeleteRegisterNumber;
	/** 删除验证码button */
	private ImageView ivDeleteRegisterTime;
	/** 发动验证码按钮 */
	private TextView tvVerificationRegisterTime;
	/**
	 * Its background switches between two drawables in checkRigister as a visual ready state; taps
	 * reach onClick either way, so onClick repeats the same checks.
	 */
	private Button btnUserRegister;
	/** 倒计时 */
	private MyCountDownTimer countDownTimer;

	private CheckBox cbUserAgreeService;
	/** 是否发送了验证码 */
	private boolean sendVerificationCode = false;
	/** 是否选中CheckBox */
	private boolean isCheckBox = false;

	/**
	 * Phone number captured when the server confirmed the code was sent; the register request
	 * submits this value, so editing the phone field afterwards does not change the submitted
	 * mobile.
	 */
	private String recordPhone = "";
	/** 判断用户名是否重复 */
	private boolean sendUserName = false;
	/**
	 * Becomes true only after a successful code-send reply, and checkRigister requires it; once
	 * set, it stays true for the life of the activity.
	 */
	private boolean isRegister = false;
	/** 用于接受回调信息 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 carries the outcome: 0 comes from onError, and 1 comes from onFinish with the
			// parsed JSONObject, which may be null.
			switch (msg.arg1) {
			case 0:
				// 错误异常
				Toast.makeText(RegisterActivity.this, "服务端异常，请稍后再试！", Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				// 服务端的返回信息
				JSONObject result = (JSONObject) msg.obj;
				if (null != result) {

					try {
						// 成功则开始倒计时
						if ("true".equals(result.get("success").toString())) {
							isRegister = true;
							onCodeSent();

						} else {
							Toast.makeText(RegisterActivity.this,
									result.get("msg").toString(), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(RegisterActivity.this, "服务端异常，请稍后再试！", Toast.LENGTH_LONG)
							.show();

				}
				break;
			default:
				break;
			}

		}
	};
	private EditText etUserRegisterName;
	private EditText etUserRegisterPassword;
	private EditText etUserRegisterAffirmpd;
	private EditText etUserRegisterNumber;
	private EditText etUserRegisterVerification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.user_register);
		initView();
		// Must follow initView, because the listeners attach to the views that initView looks up.
		setListener();
	}

	private EditText et_user_payment_affirmpd;
	private EditText et_user_payment_password;
	private TextView tvLogin;
	private ImageView iv_delete_payment_password;
	private ImageView iv_delete_payment_affirmpd;

	private void initView() {
		ivUserRegisterBlack = (ImageView) findViewById(R.id.iv_user_register_black);
		ivDeleteRegisterAffirmpd = (ImageView) findViewById(R.id.iv_delete_register_affirmpd);
		ivDeleteRegisterName = (ImageView) findViewById(R.id.iv_delete_register_name);
		user_register_progressBar = (ProgressBar) findViewById(R.id.user_register_progressBar);
		user_register_ok = (ImageView) findViewById(R.id.user_register_ok);
		user_register_no = (ImageView) findViewById(R.id.user_register_no);
		ivDeleteRegisterPassword = (ImageView) findViewById(R.id.iv_delete_register_password);
		ivDeleteRegisterNumber = (ImageView) findViewById(R.id.iv_delete_register_number);
		etUserRegisterAffirmpd = (EditText) findViewById(R.id.et_user_register_affirmpd);
		etUserRegisterName = (EditText) findViewById(R.id.et_user_register_name);
		etUserRegisterPassword = (EditText) findViewById(R.id.et_user_register_password);
		tvVerificationRegisterTime = (TextView) findViewById(R.id.tv_verification_register_time);
		etUserRegisterNumber = (EditText) findViewById(R.id.et_user_register_number);
		ivDeleteRegisterTime = (ImageView) findViewById(R.id.iv_delete_register_time);
		etUserRegisterVerification = (EditText) findViewById(R.id.et_user_register_verification);
		btnUserRegister = (Button) findViewById(R.id.btn_user_register);
		cbUserAgreeService = (CheckBox) findViewById(R.id.cb_user_agree_service);
		// Runs for 60000 ms with a 1000 ms tick, so the label counts down once per second before
		// onFinish re-enables the button.
		countDownTimer = new MyCountDownTimer(60000, 1000);
		tvLogin = (TextView) findViewById(R.id.tv_login);

		et_user_payment_password = (EditText) findViewById(R.id.et_user_payment_password);
		et_user_payment_affirmpd = (EditText) findViewById(R.id.et_user_payment_affirmpd);

		iv_delete_payment_password = (ImageView) findViewById(R.id.iv_delete_payment_password);
		iv_delete_payment_affirmpd = (ImageView) findViewById(R.id.iv_delete_payment_affirmpd);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);

	}

	private void setListener() {
		ivUserRegisterBlack.setOnClickListener(this);
		ivDeleteRegisterAffirmpd.setOnClickListener(this);
		ivDeleteRegisterName.setOnClickListener(this);
		ivDeleteRegisterPassword.setOnClickListener(this);
		ivDeleteRegisterNumber.setOnClickListener(this);
		ivDeleteRegisterTime.setOnClickListener(this);
		btnUserRegister.setOnClickListener(this);
		iv_delete_payment_password.setOnClickListener(this);
		iv_delete_payment_affirmpd.setOnClickListener(this);

		// EditText添加TextWatcher监听
		etUserRegisterAffirmpd.addTextChangedListener(new MyWatcher(
				etUserRegisterAffirmpd));
		etUserRegisterName.addTextChangedListener(new MyWatcher(
				etUserRegisterName));
		etUserRegisterPassword.addTextChangedListener(new MyWatcher(
				etUserRegisterPassword));
		etUserRegisterNumber.addTextChangedListener(new MyWatcher(
				etUserRegisterNumber));
		etUserRegisterVerification.addTextChangedListener(new MyWatcher(
				etUserRegisterVerification));
		et_user_payment_password.addTextChangedListener(new MyWatcher(
				et_user_payment_password));
		et_user_payment_affirmpd.addTextChangedListener(new MyWatcher(
				et_user_payment_affirmpd));
		// 输入框焦点改变时添加的监听
		etUserRegisterAffirmpd
				.setOnFocusChangeListener(new MyOnFocusChangeListener());
		etUserRegisterName
				.setOnFocusChangeListener(new MyOnFocusChangeListener());
		etUserRegisterPassword
				.setOnFocusChangeListener(new MyOnFocusChangeListener());
		etUserRegisterNumber
				.setOnFocusChangeListener(new MyOnFocusChangeListener());
		etUserRegisterVerification
				.setOnFocusChangeListener(new MyOnFocusChangeListener());
		et_user_payment_password
				.setOnFocusChangeListener(new MyOnFocusChangeListener());
		et_user_payment_affirmpd
				.setOnFocusChangeListener(new MyOnFocusChangeListener());

		tvVerificationRegisterTime.setOnClickListener(this);
		tvLogin.setOnClickListener(this);

		// 选中协议
		cbListem();
		// 加上协议
		serviceListener();

	}

	private TextView tv_agreement;

	// 设置协议
	public void serviceListener() {
		// 协议
		String text = "《示例平台服务协议》";
		/* SpannableString对象会保留它上面的样式 ，表情和链接替换都使用了这个特性 */
		SpannableString spStr = new SpannableString(text);
		ClickableSpan clickSpan = new CustomizedClickableSpan(text);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its edges,
		// such as the following append.
		spStr.setSpan(clickSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_agreement.setText("我已阅读并同意");// 文字内容
		tv_agreement.append(spStr);
		tv_agreement.append("和");
		
		String text1 = "《法律声明及隐私权政策》";
		/* SpannableString对象会保留它上面的样式 ，表情和链接替换都使用了这个特性 */
		SpannableString spStr1 = new SpannableString(text1);
		ClickableSpan clickSpan1 = new CustomizedClickableSpan(text1);
		spStr1.setSpan(clickSpan1, 0, spStr1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_agreement.append(spStr1);
		
		// 使协议链接可点击
		tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_forget_password:
			intent.setClass(this, VerificationActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_login:
			intent.setClass(this, LoginActivity.class);
			// CLEAR_TOP closes the activities above an existing LoginActivity in the task, this
			// screen included, instead of stacking a second login screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		// 返回键
		case R.id.iv_user_register_black:
			finish();
			break;
		// 删除电话
		case R.id.iv_delete_register_number:
			etUserRegisterNumber.setText("");
			break;
		// 获取验证码
		case R.id.tv_verification_register_time:
			// sendVerificationCode is true from a successful send until the timer finishes, so
			// taps during the countdown are ignored.
			if (!sendVerificationCode) {
				authCodeClick();
			}
			break;
		// 删除验证码
		case R.id.iv_delete_register_time:
			etUserRegisterVerification.setText("");
			break;
		// 删除姓名
		case R.id.iv_delete_register_name:
			etUserRegisterName.setText("");
			break;
		// 删除密码
		case R.id.iv_delete_register_password:
			etUserRegisterPassword.setText("");
			break;
		// 删除确认密码
		case R.id.iv_delete_register_affirmpd:
			etUserRegisterAffirmpd.setText("");
			break;
		// 删除支付密码
		case R.id.iv_delete_payment_password:
			et_user_payment_password.setText("");
			break;
		// 删除确认支付密码
		case R.id.iv_delete_payment_affirmpd:
			et_user_payment_affirmpd.setText("");
			break; 
		// 点击注册
		case R.id.btn_user_register:
			// Checks run in a fixed order, and the first failure shows a Toast and returns: all
			// fields filled with the code sent and the box checked, then matching login passwords
			// of 6–16 characters, matching payment passwords of 6–16, login different from
			// payment, username available, and payment password character classes. For example,
			// login "abc123" confirmed as "abc123" with payment "abc123" stops at the
			// same-password check.
			if (checkRigister()) {
				if (isCheckBox) {
					// 判断密码格式和信息
					if (etUserRegisterPassword
							.getText()
							.toString()
							.equals(etUserRegisterAffirmpd.getText().toString())) {
						// The length is counted in characters and is inclusive, so 6 and 16 pass
						// while 5 and 17 fail.
						if (etUserRegisterPassword.getText().length() < 6
								|| etUserRegisterPassword.getText().length() > 16) {
							Toast.makeText(this, "登录密码应为6-16位！",
									Toast.LENGTH_LONG).show();
							return;
						}
					} else {
						Toast.makeText(this, "两次输入的登录密码不一致！",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (et_user_payment_password
							.getText()
							.toString()
							.equals(et_user_payment_affirmpd.getText()
									.toString())) {
						if (et_user_payment_password.getText().length() < 6
								|| et_user_payment_password.getText().length() > 16) {
							Toast.makeText(this, "支付密码应为6-16位！",
									Toast.LENGTH_LONG).show();
							return;
						}
					} else {
						Toast.makeText(this, "两次输入的支付密码不一致！",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (etUserRegisterPassword.getText()
							.toString()
							.equals(et_user_payment_password.getText()
									.toString())) {
						Toast.makeText(this, "登入密码不能和支付密码相同！",
								Toast.LENGTH_LONG).show();
						return;
					}
					// 判断用户名是否重复
					if (sendUserName) {
						
						// 支付密码至少包含两类字符
						if(!checkInput(et_user_payment_password.getText().toString())){
							Toast.makeText(this, "支付密码应至少包含大写字母、小写字母、数字或标点符号其中2种", Toast.LENGTH_LONG).show();
							return;
						}
						
						RegisterAsyncTask otask = new RegisterAsyncTask(this);
						JsonObject param = new JsonObject();
						param.addProperty("username",
								etUserRegisterName.getText().toString()); // 用户名
						param.addProperty("password",
								etUserRegisterPassword.getText().toString()); // 密码
						// Uses the phone captured at code-send time, not the current field text,
						// so the code and the number stay paired.
						param.addProperty("mobile", recordPhone); // 手机号
						param.addProperty("mobilever",
								etUserRegisterVerification.getText().toString()); // 验证码
						param.addProperty("paypassword", et_user_payment_password
								.getText().toString()); // 支付密码
						// The account type is sent as the fixed string "1".
						param.addProperty("usertype", "1"); // 用户类型
						otask.execute(param);

					} else {
						Toast.makeText(this, "用户名重复", Toast.LENGTH_LONG).show();
					}
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断注册栏是否有空.
	 */
	private boolean checkRigister() {
		boolean ok = false;
		if (!TextUtils.isEmpty(etUserRegisterName.getText())
				&& !TextUtils.isEmpty(etUserRegisterPassword.getText())
				&& !TextUtils.isEmpty(etUserRegisterAffirmpd.getText())
				&& !TextUtils.isEmpty(etUserRegisterVerification.getText())
				&& !TextUtils.isEmpty(et_user_payment_password.getText())
				&& !TextUtils.isEmpty(et_user_payment_affirmpd.getText())
				&& isRegister
				&& cbUserAgreeService.isChecked()) {
			ok = true;
			btnUserRegister.setBackgroundResource(R.drawable.btn_user);
		} else {
			btnUserRegister
					.setBackgroundResource(R.drawable.btn_user_graylogin);

		}
		return ok;
	}

	/**
	 * 点击同意协议的监听
	 */
	private void cbListem() {
		// Checking the box sets isCheckBox and colors the button if the form is complete.
		// Unchecking grays it but leaves isCheckBox true, and registration is still blocked
		// because checkRigister reads cbUserAgreeService.isChecked() directly.
		cbUserAgreeService
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isCheckBox = true;
							if (checkRigister()) {
								btnUserRegister
										.setBackgroundResource(R.drawable.btn_user);
							}
						} else {
							btnUserRegister
									.setBackgroundResource(R.drawable.btn_user_graylogin);

						}
					}
				});
	}

	/**
	 * 发动验证码并计时
	 */
	private void authCodeClick() {

		// An empty number moves focus back to the field. Otherwise only the text length is tested,
		// so a 10-digit entry is rejected and any 11-character entry is sent.
		if (TextUtils.isEmpty(etUserRegisterNumber.getText())) {
			Toast.makeText(this, "请输入电话号码", Toast.LENGTH_LONG).show();
			// Making the field focusable in touch mode first lets requestFocus take effect on a
			// touch device.
			etUserRegisterNumber.setFocusable(true);
			etUserRegisterNumber.setFocusableInTouchMode(true);
			etUserRegisterNumber.requestFocus();
		} else if (etUserRegisterNumber.length() != 11) {
			Toast.makeText(this, "手机号码格式输入错误", Toast.LENGTH_LONG).show();
		} else {
			String mobile = etUserRegisterNumber.getText().toString();
			// The null first argument and the type value 1 are passed as given; both callbacks
			// only build a Message for myHandler.
			VerificationCodeAsyncTask.uploadMobile(null, mobile, 1,
					new ResponseCallback() {
						@Override
						public void onFinish(String result) {
							// getCode may return null, and the handler treats a null result with
							// the same server-error Toast as onError.
							JSONObject json = VerificationCodeAsyncTask
									.getCode(result);

							Message msg = new Message();
							msg.arg1 = 1;
							msg.obj = json;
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
	 * 发动验证码后调用
	 */
	public void onCodeSent() {
		// The countdown starts only when the label shows one of these two idle texts, not a
		// seconds count, so a repeated success during the countdown does not restart the timer.
		// The phone and flag below are updated in every case.
		if ("获取验证码".equals(tvVerificationRegisterTime.getText().toString())
				|| "重新获取".equals(tvVerificationRegisterTime.getText()
						.toString())) {
			tvVerificationRegisterTime.setBackgroundResource(R.color.bg_Gray_light);
			tvVerificationRegisterTime.setTextColor(getResources().getColor(
					R.color.tv_verification_time_on));
			countDownTimer.start();
		}

		recordPhone = etUserRegisterNumber.getText().toString();
		sendVerificationCode = true;
	}

	/**
	 * Exposes the phone captured at code-send time, which may differ from the current field text.
	 */
	public String getRecordPhone() {
		return recordPhone;
	}

	/**
	 * Returns the code field's current text, which may be empty.
	 */
	public String getVerificationCode() {
		return etUserRegisterVerification.getText().toString();
	}

	/**
	 * 倒计时计算
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvVerificationRegisterTime.setBackgroundResource(R.color.btn_login_red);
			tvVerificationRegisterTime.setTextColor(Color.WHITE);
			tvVerificationRegisterTime.setText("重新获取");
			sendVerificationCode = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvVerificationRegisterTime.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * After each edit, the watcher shows its field's clear icon when the text is non-empty and
	 * hides it when empty, then calls checkRigister so the register button reflects the new state.
	 */
	class MyWatcher implements TextWatcher {

		private EditText etName;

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

		@Override
		public void afterTextChanged(Editable s) {
			if (etName == etUserRegisterName) {
				if (s.length() == 0) {
					ivDeleteRegisterName.setVisibility(View.GONE);
				} else {
					ivDeleteRegisterName.setVisibility(View.VISIBLE);
				}
			} else if (etName == etUserRegisterPassword) {
				if (s.length() == 0) {
					ivDeleteRegisterPassword.setVisibility(View.GONE);
				} else {
					ivDeleteRegisterPassword.setVisibility(View.VISIBLE);
				}
			} else if (etName == etUserRegisterAffirmpd) {
				if (s.length() == 0) {
					ivDeleteRegisterAffirmpd.setVisibility(View.GONE);
				} else {
					ivDeleteRegisterAffirmpd.setVisibility(View.VISIBLE);
				}
			} else if (etName == etUserRegisterNumber) {
				if (s.length() == 0) {
					ivDeleteRegisterNumber.setVisibility(View.GONE);
				} else {
					ivDeleteRegisterNumber.setVisibility(View.VISIBLE);
				}
			} else if (etName == etUserRegisterVerification) {
				if (s.length() == 0) {
					ivDeleteRegisterTime.setVisibility(View.GONE);
				} else {
					ivDeleteRegisterTime.setVisibility(View.VISIBLE);
				}
			} else if (etName == et_user_payment_password) {
				if (s.length() == 0) {
					iv_delete_payment_password.setVisibility(View.GONE);
				} else {
					iv_delete_payment_password.setVisibility(View.VISIBLE);
				}
			} else if (etName == et_user_payment_affirmpd) {
				if (s.length() == 0) {
					iv_delete_payment_affirmpd.setVisibility(View.GONE);
				} else {
					iv_delete_payment_affirmpd.setVisibility(View.VISIBLE);
				}
			}
			checkRigister();
		}
	}

	/**
	 * Set when the username field gains focus and cleared when the availability request fires, so
	 * the request is sent once per visit to the field rather than on every later focus change
	 * elsewhere.
	 */
	private boolean isCheckUser = false;

	/**
	 * The view and hasFocus arguments are ignored. Each call recomputes every clear icon from the
	 * current focus of all fields, showing it only for the focused, non-empty field.
	 */
	class MyOnFocusChangeListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {

			if (etUserRegisterName.length() > 0 && etUserRegisterName.hasFocus()) {
				ivDeleteRegisterName.setVisibility(View.VISIBLE);
			}
			if (etUserRegisterName.hasFocus()) {
				isCheckUser = true;
			}

			// 用户名焦点改变时判断用户名是否重复
			if (!etUserRegisterName.hasFocus()) {
				ivDeleteRegisterName.setVisibility(View.GONE);
				if (etUserRegisterName.length() > 0 && isCheckUser) {
					isCheckUser = false;
					user_register_progressBar.setVisibility(View.VISIBLE);
					RegisterHttpBiz.requestRegister(RegisterActivity.this,
							etUserRegisterName.getText().toString(),
							new ResponseCallback() {

								@Override
								public void onFinish(String response) {
									user_register_progressBar
											.setVisibility(View.GONE);
									if (RegisterHttpBiz.handleRegister(response)) {
										user_register_no
												.setVisibility(View.GONE);
										user_register_ok
												.setVisibility(View.VISIBLE);
										sendUserName = true;

									} else {
										user_register_no
												.setVisibility(View.VISIBLE);
										user_register_ok
												.setVisibility(View.GONE);
										sendUserName = false;
									}
								}

								@Override
								public void onError() {
								}
							});
				}
			}

			if (!etUserRegisterPassword.hasFocus()) {
				ivDeleteRegisterPassword.setVisibility(View.GONE);
			}
			if (etUserRegisterPassword.length() > 0
					&& etUserRegisterPassword.hasFocus()) {
				ivDeleteRegisterPassword.setVisibility(View.VISIBLE);
			}

			if (!etUserRegisterAffirmpd.hasFocus()) {
				ivDeleteRegisterAffirmpd.setVisibility(View.GONE);
			}
			if (etUserRegisterAffirmpd.length() > 0
					&& etUserRegisterAffirmpd.hasFocus()) {
				ivDeleteRegisterAffirmpd.setVisibility(View.VISIBLE);
			}

			if (!etUserRegisterNumber.hasFocus()) {
				ivDeleteRegisterNumber.setVisibility(View.GONE);
			}
			if (etUserRegisterNumber.length() > 0
					&& etUserRegisterNumber.hasFocus()) {
				ivDeleteRegisterNumber.setVisibility(View.VISIBLE);
			}
			if (!etUserRegisterVerification.hasFocus()) {
				ivDeleteRegisterTime.setVisibility(View.GONE);
			}
			if (etUserRegisterVerification.length() > 0
					&& etUserRegisterVerification.hasFocus()) {
				ivDeleteRegisterTime.setVisibility(View.VISIBLE);
			}

			if (!et_user_payment_password.hasFocus()) {
				iv_delete_payment_password.setVisibility(View.GONE);
			}
			if (et_user_payment_password.length() > 0
					&& et_user_payment_password.hasFocus()) {
				iv_delete_payment_password.setVisibility(View.VISIBLE);
			}

			if (!et_user_payment_affirmpd.hasFocus()) {
				iv_delete_payment_affirmpd.setVisibility(View.GONE);
			}
			if (et_user_payment_affirmpd.length() > 0
					&& et_user_payment_affirmpd.hasFocus()) {
				iv_delete_payment_affirmpd.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 验证两种或两种以上
	 */
	public boolean checkInput(String s) {
		int n = 0;
		boolean ok = true;
		if (Pattern.compile("\\d").matcher(s).find()) {// 正则匹配数字
			n++;
		}
		if (Pattern.compile("[a-z]").matcher(s).find()) {// 正则匹配小写字母
			n++;
		}
		if (Pattern.compile("[A-Z]").matcher(s).find()) {
			n++;
		}
		if (Pattern.compile("[-.!@#$%^&*()+?><]")
				.matcher(s).find()) {
			n++;
		}
		if (n < 2) {
			ok = false;
		}
		return ok;
	}
	
	//协议的回调
	private class CustomizedClickableSpan extends ClickableSpan {  
		String text="";
		public CustomizedClickableSpan(String text) {
			this.text = text;
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {  
			ds.setTypeface(Typeface.DEFAULT_BOLD);  
			ds.setUnderlineText(false);  
		}  
		
		@Override  
		public void onClick(View widget) {  
			if ("《示例平台服务协议》".equals(text)) {
				Intent intent = new Intent(RegisterActivity.this, ServiceActivity.class);
				intent.putExtra("url", "http://help.company.example/help/index.htm?helpid=478");
				startActivity(intent);
			}
			if ("《法律声明及隐私权政策》".equals(text)) {
				Intent intent1 = new Intent(RegisterActivity.this, ServiceActivity.class);
				intent1.putExtra("url", "http://help.company.example/help/index.htm?helpid=756");
				startActivity(intent1);
			}
			((TextView)widget).setHighlightColor(getResources().getColor(android.R.color.transparent));   
		}  
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this,"注册");
	}
	 
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"注册");
	}

}
