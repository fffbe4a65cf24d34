/*
 * Signs a user in and then connects them to chat. doInBackground posts the request named by
 * params[0] with the JsonObject in params[1], plus the stored device id, and condenses the reply
 * into a map whose "result" code picks a branch in onPostExecute. Code 1 fills the static user
 * state in MainActivity and calls checkLogin. checkLogin, on its own thread, logs the shared
 * OpenMainActivity XMPP connection in, moves offline messages into the local database, announces
 * presence and starts ChatService. The constructor used decides the toast context, whether the
 * login screen saves the user and closes, and whether a dialog is dismissed.
 */
package hl.uiservice;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import apptools.AppResult;
import apptools.AppUrlReadUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torratix.R;

import hl.main.ChatService;
import hl.main.MainActivity;
import hl.main.OpenMainActivity;
import hl.model.ChatRecord;
import hl.model.LatelyMessage;
import hl.model.userinfo;
import hl.tools.UserInfoUtil;
import hl.view.chat.ChatMainActivity;
import hl.view.i.LoginActivity;
import hl.view.mydb.DBManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.OfflineMessageManager;

public class LoginAsyncTask extends BaseAsyncTask {
	private DBManager mDbManager;
	LoginActivity login;
	/**
	 * Set only by the Context constructor; a null main is how onPostExecute tells that the task
	 * came from the login screen.
	 */
	Context main;
	/**
	 * Whichever context built the task; only networkTask reads it.
	 */
	Context common;
	Dialog dialog;
	String password;
	private String LastClass;

	/**
	 * Leaves login and dialog null. A successful result then only runs checkLogin on main, with no
	 * saved user data, no navigation and no dialog to dismiss.
	 */
	public LoginAsyncTask(Context main, String password){
		this.main = main;
		this.common = main;
		this.password = password;
		this.mDbManager = new DBManager(main);
	}
	/**
	 * main stays null here, so onPostExecute toasts on login and always dismisses dialog, which
	 * therefore must not be null.
	 */
	public LoginAsyncTask(LoginActivity login, Dialog dialog,
			String password,String LastClass,DBManager mDbManager) {
		this.login = login;
		this.common = login;
		this.dialog = dialog;
		this.password = password;
		this.LastClass = LastClass;
		this.mDbManager =mDbManager;
	}
	@Override
	public void onPreExecute() {

	}

	@Override
	public void onPostExecute(Object result) {
		if (result != null) {
			Intent intent = new Intent();
			Map<String, Object> model=(Map<String, Object>)result;
			// doInBackground always stores "result". -11 and -12 come from the server, 0 is left
			// when the request or parsing throws, 1 is success, and any other server code falls to
			// default.
			switch ((Integer.parseInt(model.get("result").toString()))) {
			case -11:
				//用户名不存在
				if (main != null) {
					Toast.makeText(main, "用户名不存在", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(login, "用户名不存在", Toast.LENGTH_LONG).show();
				}
				MainActivity.setUserid(0);
				break;
			case -12:
				//密码错误
				if (main != null) {
					Toast.makeText(main, "密码错误！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(login, "密码错误！", Toast.LENGTH_LONG).show();
				}
				MainActivity.setUserid(0);
				break;
			case 0:
				if (main != null) {
					Toast.makeText(main, "网络连接不正常", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(login, "网络连接不正常", Toast.LENGTH_LONG).show();
				}
				MainActivity.setUserid(0);
				break;
			case 1:
				userinfo user=new userinfo();
				// A usertype of "2" is refused: break leaves the switch before any user state is
				// set, and unlike the other failures the user id is not reset to 0.
				if("2".equals(model.get("usertype").toString())){
					if (main != null) {
						Toast.makeText(main, "请用买家账号登录", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(login, "请用买家账号登录", Toast.LENGTH_LONG).show();
					}
					break;
				}
				user.setUserid(Long.parseLong(model.get("userid").toString()));
				String username=model.get("username").toString();
				String disname=model.get("disname").toString();
				String userpic=model.get("userpic").toString();
				MainActivity.setUserid(Long.parseLong(model.get("userid").toString()));
				MainActivity.setUsername(username);
				user.setUsername(username);
				user.setItsay(disname);
				user.setUserphoto(userpic);
				MainActivity.setToken(model.get("token").toString());

				// The server's device id is adopted only when none is stored yet; an existing id
				// is kept.
				if(MainActivity.getDeviceid()==null){
					MainActivity.setDeviceid(model.get("deviceid").toString());
				}
				// From the login screen the chat login starts before the screen is finished.
				// MainActivity is reopened, with tempDlg set to 3, only when LastClass is exactly
				// "MainActivity".
				if (login != null) {
					checkLogin(login, username, password);
					login.saveUserDate(user);
					if (LastClass != null && LastClass.equals("MainActivity")) {
						intent.setClass(login, MainActivity.class);
						MainActivity.tempDlg = 3;
						login.startActivity(intent);
					}
					
					login.finish();
				} else {
					checkLogin(main, username, password);
				}
				break;
			default:
				if (main != null) {
					Toast.makeText(main, "未知错误", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(login, "未知错误", Toast.LENGTH_LONG).show();
				}
				MainActivity.setUserid(0);
				break;
			}
			// Runs after every branch, including the refused usertype, so the dialog closes
			// whatever the outcome.
			if (main == null) {
				dialog.dismiss();
			}
		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		// "result" is preset to 0, so any exception from the request, the JSON parse or a missing
		// field ends as code 0 and is shown as a network error.
		Map<String, Object> result = new HashMap<String, Object>();
		String method = params[0].toString();
		JsonObject data = (JsonObject) params[1];
		// params[1] is changed in place: the device id is added to the caller's JsonObject before
		// it is sent.
		data.addProperty("deviceid", MainActivity.getDeviceid());
		result.put("result", 0);
		try {
			AppResult model = AppUrlReadUtil.getEnResult(method, data);
			JsonObject m = new JsonParser().parse(model.getResult()).getAsJsonObject();
			// Only a reply with result 1 has its user fields copied; other codes, such as -12, are
			// passed on alone.
			if(m.get("result").getAsInt()==1){
				result.put("result", 1);
				result.put("userid", m.get("userid").getAsLong());
				result.put("disname", m.get("disname").getAsString());
				result.put("usertype", m.get("usertype").getAsString());
				result.put("username", m.get("username").getAsString());
				result.put("userpic", m.get("userpic").getAsString());
				result.put("token", m.get("token").getAsString());
				result.put("deviceid", m.get("deviceid").getAsString());

			}else{
				result.put("result",  m.get("result").getAsInt());
			}
		} catch (Exception ex) {

		}
		return result;
	}


	/**
	 * Returns at once because the work runs on a new thread, so its outcome shows only through
	 * OpenMainActivity.chatLoggedIn. The shared XMPP connection must already be connected, as
	 * networkTask does.
	 */
	public void checkLogin(final Context context, final String username,
			final String password) {
		// The login screen closes its DBManager when it finishes, before this thread writes.
		final DBManager mDbManager = new DBManager(context);
		// 这里在启动Thread线程来执行
		Thread t = new Thread(new Runnable() { // 这里要实现Runable接口
			public void run() {
				try {
					// 登入服务器
					OpenMainActivity.XMPPConnection.login(username, password);
					// 离线消息
					OfflineMessageManager offlineManager = new OfflineMessageManager(
							OpenMainActivity.XMPPConnection);

					// Each offline message becomes a chat record, a notification and an insert or
					// update of the per-friend latest-message row.
					for (Iterator<org.jivesoftware.smack.packet.Message> it = offlineManager
							.getMessages(); it.hasNext();) {
						Message message = it.next();
						// A message without a body (a receipt, for example) is not stored.
						if (message.getBody() == null) {
							continue;
						}
						// The sender is the part of the address before '@', e.g. "alice@host/res"
						// gives "alice".
						String fromName = message.getFrom().split("@")[0];
						// The stored time is when the message was read here, not when it was sent.
						String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
						String body;
						// Text from the last /o[" onward is cut off, e.g. hi/o["x"] is stored as
						// "hi"; a body without that marker is kept whole.
						if (message.getBody().lastIndexOf("/o[\"") == -1) {
							body = message.getBody();
						} else {
							body = message.getBody().substring(0,
									message.getBody().lastIndexOf("/o[\""));
						}
						// 向消息记录里添加一条数据
						ChatRecord chatRecord = new ChatRecord();
						chatRecord.setContent(body);
						chatRecord.setFriendName(fromName);
						chatRecord.setMyName(username);
						chatRecord.setTime(time);
						// 接收对方数据
						chatRecord.setState(1);
						mDbManager
								.addChatRecord(chatRecord);

						// Every stored message posts under the same notification id, so only the
						// newest sender stays visible.
						notifyMe(context, fromName);
						// 查询该好友在最新消息列表里的记录
						List<LatelyMessage> list = mDbManager
								.queryLatelyByMyNameAndFriendName(
										MainActivity.getUsername(), fromName);
						LatelyMessage latelyMessage = new LatelyMessage();
						latelyMessage.setContent(body);
						latelyMessage.setFriendName(fromName);
						latelyMessage.setMyName(username);
						latelyMessage.setTime(time);

						// An existing row keeps its id and its count goes up by one, e.g. 2 unread
						// becomes 3; otherwise a new row starts at 1.
						if (list.size() > 0) {
							LatelyMessage m = list.get(0);
							int id = m.getMessageId();
							int number = m.getNumber();
							// 有一条数据
							latelyMessage.setMessageId(id);
							latelyMessage.setNumber(number + 1);
							// 修改
							mDbManager
									.updateLatelyMessageById(latelyMessage);

						} else {
							// 添加
							latelyMessage.setNumber(1);
							mDbManager
									.addLatelyMessage(latelyMessage);
						}

					}
					// The server's offline store is cleared only after every message was saved
					// locally; if anything above throws, the messages remain on the server.
					mDbManager.closeDataBase();
					offlineManager.deleteMessages();
					// 发送一个上线的信息
					Presence presence = new Presence(Presence.Type.available);
					OpenMainActivity.XMPPConnection.sendPacket(presence);
					System.out
							.println("++++++++++++++++++++++++登入成功++++++++++++++++++++++");

					// *******xmpp聊天监听开始*******//
					// 绑定服务
					Intent intent = new Intent(context, ChatService.class);
					// The binding's callbacks are empty; startService right after keeps
					// ChatService running apart from the binding.
					context.bindService(intent, conn,
							Context.BIND_AUTO_CREATE);

					Intent t = new Intent(context, ChatService.class);
					context.startService(t);
					// Set only after every step succeeded; any exception above sets it to false.
					OpenMainActivity.chatLoggedIn = true;
					// *******xmpp聊天监听结束*******//
				} catch (Exception e) {
					System.out
							.println("++++++++++++++++++++++++登入失败++++++++++++++++++++++");
					OpenMainActivity.chatLoggedIn = false;
					e.printStackTrace();
				}
			}
		});
		t.start(); // 线程启动
	}

	/**
	 * Uses the fixed id MainActivity.NOTICE_ID. Tapping it opens ChatMainActivity with the sender
	 * as "shopUserName".
	 */
	private void notifyMe(Context context, String fromName) {
		// 获取状态通知栏管理
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// This first Notification only supplies the ticker text and timestamp to the builder
		// below.
		Notification notification = new Notification(R.drawable.ic_launcher,
				"消息", System.currentTimeMillis());
		Intent intents = new Intent();

		intents.setClass(context, ChatMainActivity.class);
		intents.putExtra("shopUserName", fromName);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extra,
		// so a tap opens the chat of the latest sender.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intents, PendingIntent.FLAG_UPDATE_CURRENT);
		// 点击状态栏的图标出现的提示信息设置
		notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker(notification.tickerText).setWhen(notification.when)
				.setContentTitle("消息").setContentText(fromName + "发来消息").setContentIntent(contentIntent).build();
		manager.notify(MainActivity.NOTICE_ID, notification);
	}

	/**
	 * Used only to bind ChatService to the context; neither callback does anything.
	 */
	ServiceConnection conn = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {

		}

		public void onServiceDisconnected(ComponentName name) {

		}
	};
	/**
	 * Replaces the static connection with a new one, connects it, then loads saved user data
	 * through UserInfoUtil with common. A connect failure is only printed and leaves the
	 * unconnected instance in place.
	 */
	Runnable networkTask = new Runnable() {
		public void run() {
			// 登入系统

			ConnectionConfiguration connConfig = new ConnectionConfiguration(
					"xmpp.example", 5222);
			connConfig.setSendPresence(false);
			OpenMainActivity.XMPPConnection = new XMPPConnection(connConfig);
			try {
				OpenMainActivity.XMPPConnection.connect();
				new UserInfoUtil(common).getUserDate();

			} catch (XMPPException e) {
				e.printStackTrace();

			}

		}
	};
}
