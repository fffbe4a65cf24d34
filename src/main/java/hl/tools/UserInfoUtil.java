/*
 * Keeps the logged-in user in two private SharedPreferences files and replays that login later.
 * saveUserDate writes the profile to "UserInfo" and the password under the user name as key in
 * "UserLogin". getUserDate reads the name back, uses it to look up the password, and starts a
 * LoginAsyncTask with both. A login can be replayed only after a save under the same name, since
 * the two files are linked only by that name.
 */
package hl.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import hl.model.userinfo;
import hl.uiservice.LoginAsyncTask;

/**
 * 本地保存的登录用户：SharedPreferences "UserInfo" 存当前用户的资料，"UserLogin" 存 用户名→密码。
 */
public class UserInfoUtil {

	private Context context;

	public UserInfoUtil(Context context) {
		this.context = context;
	}

	/**
	 * 登录成功后保存用户资料和密码
	 */
	public void saveUserDate(userinfo user, String pwd) {
		// commit writes synchronously, so a getUserDate called right after this method already
		// sees the new values.
		SharedPreferences.Editor info = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
		info.putString("userName", user.getUsername());
		info.putString("itsay", user.getItsay());
		info.putString("userPhoto", user.getUserphoto());
		info.commit();

		SharedPreferences.Editor login = context.getSharedPreferences("UserLogin", Context.MODE_PRIVATE).edit();
		// The user name is the key, so saving a second account adds an entry instead of replacing
		// the first; only the account named in "UserInfo" is ever replayed.
		login.putString(user.getUsername(), pwd);
		login.commit();
	}

	/**
	 * 用保存的用户名和密码重新登录；没有保存的用户（或已退出登录）时什么也不做。
	 * 可在任意线程调用，登录任务在主线程启动。
	 */
	public void getUserDate() {
		String userName = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
				.getString("userName", null);
		if (StringUtil.isEmpty(userName)) {
			return;
		}
		final String password = context.getSharedPreferences("UserLogin", Context.MODE_PRIVATE)
				.getString(userName, null);
		if (StringUtil.isEmpty(password)) {
			return;
		}
		final JsonObject param = new JsonObject();
		param.addProperty("username", userName);
		param.addProperty("password", password);
		// AsyncTask must be started on the main thread, so only the start is posted there while
		// the reads above run on the caller's thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new LoginAsyncTask(context, password).execute("login", param);
			}
		});
	}
}
