/*
 * Login screen: it checks the user name and password fields, shows a drop-down of user names saved
 * in the "UserLogin" shared preferences, and hands a login request to LoginAsyncTask. onCreate
 * must run initView before setListener and sreach, because both attach listeners to views that
 * initView looks up. The maps field is a snapshot of those preferences, mapping each name to a
 * stored string. The drop-down adapter reads maps to fill both fields. Deleting an entry goes
 * through delectDate, which clears it from preferences and the database, then maps is reloaded and
 * the popup rebuilt. The "className" extra decides whether leaving the screen reopens
 * MainActivity.
 */
package hl.view.i;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;
import com.torratix.R;

import hl.main.BaseActivity;
import hl.main.MainActivity;
import hl.model.userinfo;
import hl.tools.UserInfoUtil;
import hl.uiservice.LoginAsyncTask;
import hl.view.mydb.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tools.AESUtil;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivUserPullDown;// 用户下拉菜单
	private Button btnUserRedlogin;// 用户登录
	private ImageView ivUserPdshow;// 密码可视
	private ImageView ivUserLoginBlack;// 用户返回
	/**
	 * Keyed by user name; the value for a name is what gets put into the password field when that
	 * name is picked from the drop-down.
	 */
	private SharedPreferences spUser;// 所有用户信息保存在本地
	private TextView tvForgetPassword;// 忘记密码
	private TextView tvTopRegister;// 顶部注册
	private ImageView ivDeleteUserName;// 清除用户名
	private ImageView ivdeleteUserPD;// 清除密码
	private MyAdapter dropDownAdapter;
	private Map<String, String> maps;
	/**
	 * Built lazily by initPopView on the first pull-down tap that finds saved names, and rebuilt
	 * after every deletion.
	 */
	private PopupWindow popView;
	public EditText etUserName;// 用户名输入框
	private EditText etUserPassword;// 密码输入框
	/**
	 * False means the password is masked; each tap on the eye icon flips it.
	 */
	private boolean mbDisplayFlg = false;// 文字显示状态
	private LoadDialog dialog;
	private DBManager mDbManager;
	/**
	 * Only the value "MainActivity" changes behaviour: leaving the screen then starts MainActivity
	 * before finishing.
	 */
	private String LastClass;
	private AESUtil aes;
	public  String type=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_login);
		initView();// 初始化控件
		Intent inta = getIntent();
		if (inta != null) {
			// getStringExtra gives null when the extra is absent, so LastClass stays null and back
			// simply finishes.
			LastClass = inta.getStringExtra("className");
		}
		setListener();// 设置监听
		sreach();// 输入框内容与焦点监听
	}

	/**
	 * 初始化控件
	 * */
	private void initView() {
		ivUserPullDown = (ImageView) findViewById(R.id.iv_user_pull_down);
		btnUserRedlogin = (Button) findViewById(R.id.btn_user_redlogin);
		ivUserPdshow = (ImageView) findViewById(R.id.iv_user_pdshow);
		ivUserLoginBlack = (ImageView) findViewById(R.id.iv_user_login_black);
		spUser = getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
		// Read once here; later preference changes are seen only when maps is reloaded after a
		// deletion.
		maps = (Map<String, String>) spUser.getAll();
		tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		tvTopRegister = (TextView) findViewById(R.id.tv_top_register);
		ivDeleteUserName = (ImageView) findViewById(R.id.iv_delete_user_name);
		ivdeleteUserPD = (ImageView) findViewById(R.id.iv_delete_user_pd);
		etUserName = (EditText) findViewById(R.id.et_user_name);
		etUserPassword = (EditText) findViewById(R.id.et_user_password);
		aes = new AESUtil();
		// Opened here and closed in onDestroy, so it is available to every click handler while the
		// activity lives.
		mDbManager = new DBManager(this);
	}

	/**
	 * 设置监听
	 * */
	private void setListener() {
		ivUserPullDown.setOnClickListener(this);
		btnUserRedlogin.setOnClickListener(this);
		ivUserPdshow.setOnClickListener(this);
		ivUserLoginBlack.setOnClickListener(this);
		tvForgetPassword.setOnClickListener(this);
		tvTopRegister.setOnClickListener(this);
		ivDeleteUserName.setOnClickListener(this);
		ivdeleteUserPD.setOnClickListener(this);
	}

	/**
	 * 输入框内容与焦点监听
	 * */
	private void sreach() {

		etUserName.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Any change to the name, including setText from the drop-down, wipes the
				// password. That is why row clicks set the name before the password.
				etUserPassword.setText("");
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					ivDeleteUserName.setVisibility(View.GONE);
				} else {
					ivDeleteUserName.setVisibility(View.VISIBLE);
				}
			}

		});

		etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// Reads the field's own focus rather than hasFocus, so the clear icon hides on
				// blur and reappears on focus only when text is present.
				if (!etUserName.hasFocus()) {
					ivDeleteUserName.setVisibility(View.GONE);
				}
				if (etUserName.length() > 0 && etUserName.hasFocus()) {
					ivDeleteUserName.setVisibility(View.VISIBLE);
				}
			}
		});

		etUserPassword.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					ivdeleteUserPD.setVisibility(View.GONE);
				} else {
					ivdeleteUserPD.setVisibility(View.VISIBLE);
				}
			}
		});

		etUserPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {

				// The password clear icon is only hidden on blur here; the text watcher above
				// shows it again on the next edit.
				if (!etUserPassword.hasFocus()) {
					ivdeleteUserPD.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Mirrors the hardware back handling in onKeyDown.
		case R.id.iv_user_login_black:
			if(LastClass != null && LastClass.equals("MainActivity")){
				Intent intents = new Intent();
				intents.setClass(LoginActivity.this, MainActivity.class);
				startActivity(intents);
			}
			finish();
			break;
		case R.id.tv_top_register:// 注册
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_user_pull_down:// 下拉显示历史用户
			// Once the popup exists, each tap toggles it; the "no record" toast is shown only when
			// it is open and maps is empty.
			if (popView != null) {
				if (!popView.isShowing()) {
					popView.showAsDropDown(etUserName);
				} else if (maps.size() == 0) {
					Toast.makeText(LoginActivity.this, "无记录",
							Toast.LENGTH_LONG).show();
				} else {
					popView.dismiss();
				}
			} else {
				// With no saved names the popup is never built and only a toast appears.
				if (maps.size() > 0) {
					initPopView(maps);
					if (!popView.isShowing()) {
						popView.showAsDropDown(etUserName);
					} else {
						popView.dismiss();
					}
				} else {
					Toast.makeText(LoginActivity.this, "无记录",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.iv_delete_user_name:// 清除用户名
			etUserName.setText("");
			break;
		case R.id.iv_user_pdshow:// 密码可视
			// Switching from the masked to the plain transformation shows the typed characters,
			// and the reverse masks them again.
			if (!mbDisplayFlg) {
				etUserPassword.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				etUserPassword.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			mbDisplayFlg = !mbDisplayFlg;
			etUserPassword.postInvalidate();
			CharSequence charSequence = etUserPassword.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				// Puts the caret after the last character, e.g. at index 6 for a six-character
				// password.
				Selection.setSelection(spanText, charSequence.length());
			}
			break;
		case R.id.iv_delete_user_pd:// 清除密码
			etUserPassword.setText("");
			break;
		case R.id.tv_forget_password:// 忘记密码
			intent.setClass(this, VerificationActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_user_redlogin:// 登陆
			String userName = etUserName.getText().toString();
			String password = etUserPassword.getText().toString();
			// Both fields must be non-empty; otherwise only the toast is shown and no request
			// starts.
			if (userName != null && !userName.equals("") && password != null
					&& !password.equals("")) {
				dialog = new LoadDialog(LoginActivity.this, "正在登录");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				String method = "login";
				// The task receives the loading dialog, the raw password, LastClass and the
				// database manager; what happens after the request is up to the task.
				LoginAsyncTask loginTask = new LoginAsyncTask(this,
						dialog, password,LastClass, mDbManager);
				JsonObject param = new JsonObject();
				param.addProperty("username", userName);
				param.addProperty("password", password);
				// Runs with the method name "login" and a JSON object holding username and
				// password.
				loginTask.execute(method,param);
			} else {
				Toast.makeText(LoginActivity.this, "用户名或密码不能为空",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Passes the user object together with the current password field text to
	 * UserInfoUtil.saveUserDate.
	 */
	public void saveUserDate(userinfo user) {
		UserInfoUtil userInfo = new UserInfoUtil(LoginActivity.this);
		userInfo.saveUserDate(user, etUserPassword.getText().toString());
		getIntent().getIntExtra("type", 0);
	}

	/**
	 * 删除用户数据
	 */
	private void delectDate(String name) {
		// Removes the saved entry for the name and then deletes that name's chat records and
		// latest-message previews from the database.
		SharedPreferences.Editor editor = spUser.edit();
		editor.remove(name);
		// The commit completes before the caller reloads maps with spUser.getAll.
		editor.commit();
		mDbManager.deleteChatRecordByName(name);// 删聊天记录
		mDbManager.deleteLatelyMessageByName(name);// 删圈子预览信息
	}

	/**
	 * 初始化下拉弹出框
	 */
	private void initPopView(Map<String, String> maps) {
		List<HashMap<String, Object>> listName = new ArrayList<HashMap<String, Object>>();
		Set<String> set = maps.keySet();
		// One row per saved name, each with the delete drawable; row order follows the key set of
		// the map.
		for (String names : set) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", names);
			map.put("drawable", R.drawable.delete);
			listName.add(map);
		}
		dropDownAdapter = new MyAdapter(

				this, listName, R.layout.user_name_item, new String[] { "name",
						"drawable" }, new int[] { R.id.textview,
						R.id.ib_delete });
		ListView listView = new ListView(this);
		listView.setAdapter(dropDownAdapter);
		// The popup is made as wide as the name field at the time it is built; being focusable and
		// outside-touchable lets a tap outside close it.
		popView = new PopupWindow(listView, etUserName.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popView.setFocusable(true);
		popView.setOutsideTouchable(true);
		popView.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));
	}

	/**
	 * Keeps its own reference to the row list so the count and name lookups follow any removal
	 * made in the delete callback.
	 */
	class MyAdapter extends SimpleAdapter {
		private List<HashMap<String, Object>> data;// 历史用户名列表

		public MyAdapter(Context context, List<HashMap<String, Object>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Standard view recycling: a new row is inflated only when no recycled view is given,
			// and its child views are cached in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(LoginActivity.this)
						.inflate(R.layout.user_name_item, null);
				holder.btn = (ImageButton) convertView
						.findViewById(R.id.ib_delete);
				holder.tv = (TextView) convertView.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(data.get(position).get("name").toString());
			holder.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String names = data.get(position).get("name")
							.toString();
					// Name first, because the name watcher clears the password; the password is
					// then taken from maps for that name.
					etUserName.setText(names);
					etUserPassword.setText(maps.get(names));
					popView.dismiss();
					ivDeleteUserName.setVisibility(View.VISIBLE);
					// After filling, the password clear icon is hidden and focus is released from
					// the password field.
					ivdeleteUserPD.setVisibility(View.GONE);
					etUserPassword.clearFocus();
					etUserName.setSelection(names.length());
				}
			});
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String name = data.get(position).get("name")
							.toString();
					android.content.DialogInterface.OnClickListener listeners = new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Each row map is built with "name" and "drawable", so its size is 2
							// and the deletion always runs.
							if (data.get(position).size() > 0) {
								delectDate(name);// 删除用户数据
							}
							// Reload the preferences, close the open popup and build a fresh one;
							// the new popup is not shown until the next pull-down tap.
							maps = (Map<String, String>) spUser.getAll();
							popView.dismiss();
							initPopView(maps);
							// If the deleted name is in the field and names remain, the first
							// remaining row fills both fields. Example: rows [a, b], deleting a at
							// position 0 while "a" is typed leaves [b], so b and its stored value
							// are filled in.
							if (name.equals(etUserName.getText().toString())
									&& maps.size() > 0) {
								data.remove(position);
								String names = data.get(0).get("name")
										.toString();
								etUserName.setText(names);
								etUserPassword.setText(maps.get(names));
							} else if (maps.size() == 0) {
								etUserName.setText("");
								etUserPassword.setText("");
							}
						}

					};
					// Deletion only runs from the positive button; the negative button has no
					// listener and just closes the dialog.
					new AlertDialog.Builder(LoginActivity.this)
							.setTitle("确认")
							.setMessage("确定删除" + name + ",的所有信息吗？")
							.setPositiveButton("是", listeners)
							.setNegativeButton("否", null).show();
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		private TextView tv;
		private ImageButton btn;
	}

	public String getType() {
		return type;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the back icon. The method returns true for every key code, so no key
		// event reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(LastClass != null && LastClass.equals("MainActivity")){
				Intent intents = new Intent();
				intents.setClass(LoginActivity.this, MainActivity.class);
				startActivity(intents);
			}
			finish();
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Closes the database opened in initView before the activity is torn down.
		mDbManager.closeDataBase();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same page name so StatService can pair them between onResume
		// and onPause.
		StatService.onPageStart(this, "登录");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "登录");
	}
}
