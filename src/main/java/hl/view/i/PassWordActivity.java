/*
 * Screen for setting a new password. takeInParameter reads the phone number and verification code
 * extras before the views are bound. The confirm button runs checkChangePW and, if it passes,
 * sends the new password with the phone number to ModificationPWAsyncTask. One MyWatcher class
 * serves both fields by comparing the EditText it was given, and each field gets its own
 * MyOnFocusChangeListener that re-evaluates both clear icons.
 */
package hl.view.i;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import hl.uiservice.ModificationPWAsyncTask;

/**
 * 设置密码界面
 */
public class PassWordActivity extends BaseActivity implements View.OnClickListener {

	private EditText etUserNewPassword;// 密码输入框
	private EditText etUserAffirmPassword;// 确认密码
	private ImageView ivUserNewpdBlack;// 密码界面返回
	private ImageView ivDeleteNewPassword;// 删除新密码
	private ImageView ivDeleteAffirmPd;// 删除确认密码
	private TextView tvLogin;// 去登录
	private Button btnUserAffirmPassword;// 确定
	/**
	 * Replaced by the intent extra in takeInParameter, which yields null when the extra is
	 * missing.
	 */
	private String phoneNmuber = "";
	private String verificationCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_new_password);
		takeInParameter();// 获取传来的参数
		initView();// 初始化控件
		setListener();// 设置监听
	}

	/**
	 * 初始化控件
	 * */
	private void initView() {
		ivUserNewpdBlack = (ImageView) findViewById(R.id.iv_user_newpd_black);
		etUserNewPassword = (EditText) findViewById(R.id.et_user_new_password);
		etUserAffirmPassword = (EditText) findViewById(R.id.et_user_affirm_password);
		ivDeleteNewPassword = (ImageView) findViewById(R.id.iv_delete_new_password);
		ivDeleteAffirmPd = (ImageView) findViewById(R.id.iv_delete_affirm_pd);
		tvLogin = (TextView) findViewById(R.id.tv_login);
		btnUserAffirmPassword = (Button) findViewById(R.id.btn_user_affirm_password);

	}

	/**
	 * 设置监听
	 * */
	private void setListener() {
		ivUserNewpdBlack.setOnClickListener(this);
		ivDeleteNewPassword.setOnClickListener(this);
		ivDeleteAffirmPd.setOnClickListener(this);
		etUserNewPassword.addTextChangedListener(new MyWatcher(
				etUserNewPassword));
		etUserNewPassword.setOnFocusChangeListener(new MyOnFocusChangeListener());
		etUserAffirmPassword.addTextChangedListener(new MyWatcher(
				etUserAffirmPassword));
		etUserAffirmPassword.setOnFocusChangeListener(new MyOnFocusChangeListener());
		tvLogin.setOnClickListener(this);
		btnUserAffirmPassword.setOnClickListener(this);
	}

	/**
	 * 获取传入的参数
	 * */
	private void takeInParameter() {
		Intent intent = getIntent();
		// Must run before the confirm button can be used, since the request uses this value as
		// "mobile".
		phoneNmuber = intent.getStringExtra("phoneNmuber");
		verificationCode = intent.getStringExtra("verificationCode");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_user_newpd_black:
			finish();
			break;
		case R.id.tv_login:
			intent.setClass(this, LoginActivity.class);
			// CLEAR_TOP finishes any activities above an existing LoginActivity in the task and
			// brings that instance forward instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.iv_delete_new_password:
			etUserNewPassword.setText("");
			break;
		case R.id.iv_delete_affirm_pd:
			etUserAffirmPassword.setText("");
			break;
		case R.id.btn_user_affirm_password:
			if(checkChangePW()){
				ModificationPWAsyncTask mdTask = new ModificationPWAsyncTask(this);
				JsonObject param = new JsonObject();
				// The request carries only "pwd" and "mobile".
				param.addProperty("pwd", etUserNewPassword.getText().toString());
				param.addProperty("mobile", phoneNmuber);
				mdTask.execute(param);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows a toast and returns
	 * false: empty, then mismatch, then length outside 6 to 16 inclusive. Example: "abc12" typed
	 * twice passes the first two checks but fails on length 5.
	 */
	private boolean checkChangePW() {
		String pwStr = etUserNewPassword.getText().toString();
		if (TextUtils.isEmpty(etUserNewPassword.getText()))
			Toast.makeText(this, "密码不能为空!", Toast.LENGTH_LONG).show();
		else if (!pwStr.equals(etUserAffirmPassword.getText().toString()))
			Toast.makeText(this, "两次密码输入不一致!", Toast.LENGTH_LONG).show();
		else if (etUserNewPassword.getText().length() < 6
				|| etUserNewPassword.getText().length() > 16)
			Toast.makeText(this, "密码长度应为6-16位!", Toast.LENGTH_LONG).show();
		else
			return true;
		return false;
	}

	/**
	 * Holds the field it watches so a single class can drive either clear icon.
	 */
	class MyWatcher implements TextWatcher {
		private EditText etName;

		public MyWatcher(EditText name) {
			etName = name;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Compares object references to pick which clear icon belongs to this field.
			if (etName == etUserNewPassword) {
				if (s.length() == 0) {
					ivDeleteNewPassword.setVisibility(View.GONE);
				} else {
					ivDeleteNewPassword.setVisibility(View.VISIBLE);
				}
			} else if (etName == etUserAffirmPassword) {
				if (s.length() == 0) {
					ivDeleteAffirmPd.setVisibility(View.GONE);
				} else {
					ivDeleteAffirmPd.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	/**
	 * Checks both fields on every focus change, because moving focus from one field to the other
	 * fires the listener on both.
	 */
	class MyOnFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (!etUserNewPassword.hasFocus()) {
				ivDeleteNewPassword.setVisibility(View.GONE);
			}
			if ((etUserNewPassword.length() > 0)
					&& (etUserNewPassword.hasFocus())) {
				ivDeleteNewPassword.setVisibility(View.VISIBLE);
			}

			if (!etUserAffirmPassword.hasFocus()) {
				ivDeleteAffirmPd.setVisibility(View.GONE);
			}
			if ((etUserAffirmPassword.length() > 0)
					&& (etUserAffirmPassword.hasFocus())) {
				ivDeleteAffirmPd.setVisibility(View.VISIBLE);
			}
		}
	};
}
