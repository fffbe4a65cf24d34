/*
 * Listens for chat messages on the XMPP connection that OpenMainActivity holds, once a username is
 * known. Each non-empty message is stored as a chat record, the matching summary row and its
 * unread count are updated, and notifications are raised. Smack delivers messages on its own
 * thread, and the listener only forwards the sender and body joined by ";whk". All parsing,
 * database and notification work runs in the handler on the main thread. onDestroy removes the
 * listener, because the connection outlives the service.
 */
package hl.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.torratix.R;

import hl.model.ChatRecord;
import hl.model.LatelyMessage;
import hl.tools.StringUtil;
import hl.view.chat.ChatMainActivity;
import hl.view.mydb.DBManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;

public class ChatService extends Service {

	public static final  String ACTION="hl.main.ChatService";
	/**
	 * Stays null until a username is found, which stops a second listener being added and tells
	 * onDestroy whether there is one to remove.
	 */
	private ChatManager chatManager=null;
	private ChatManagerListener chatManagerListener;
	private DBManager mDbManager;
	
	
	/**
	 * A Handler built with no Looper binds to the thread that constructs the service, the main
	 * thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				Log.e("ChatService", "收到消息：" + msg.obj.toString());
				// obj has the form "from;whkbody". The friend name is the text before the first
				// '@', so "abc@host/x;whkhi" gives "abc" and message "hi". Index 1 is only the
				// text between the first and second ";whk".
				String userString = msg.obj.toString().split("@")[0];
				String message = msg.obj.toString().split(";whk")[1];
				// Messages without the "/c" image markup have "//" collapsed to "/". Image
				// messages are kept exactly as received.
				if (!message.contains("/c")) {
					message = message.replace("//", "/");
				}

				ChatRecord mChatRecord = new ChatRecord();

				// 判断是否需要截取掉多余的内容
				if (message.lastIndexOf("/o[\"") != -1) {
					// Everything from the last "/o[\"" onward is dropped.
					message = message.substring(0, message.lastIndexOf("/o[\""));
				}

				// 当格式是 /a["语音地址.amr,语音长度"] 时为声音格式。
				String reg_voice = "/a\\[\"http://upload.chatserver.example/(uploadvoice.*\\.amr),([0-9|.]+)\"\\]";

				// 判断是否为声音内容
				if (message.matches(reg_voice)) {

					mChatRecord.setType(3);// 3为声音内容
					Pattern p = Pattern.compile(reg_voice);
					Matcher m = p.matcher(message);
					while (m.find()) {
						mChatRecord.setContent(m.group(2));// 2是语音的长度
						mChatRecord.setUrl(m.group(1));// 1是url地址
					}

				} else {// 文本内容信息
					mChatRecord.setContent(message);
				}
				mChatRecord.setFriendName(userString);
				mChatRecord.setMyName(MainActivity.getUsername());

				// 取系统当前时间
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				mChatRecord.setTime(df.format(date));// 时间
				mChatRecord.setState(1);// 状态

				// The full record is written before the summary row is looked up.
				mDbManager.addChatRecord(mChatRecord);
				// --------------------------------和某一人聊过的列表-----------------------------------

				// 查询最近该好友发过来的聊天内容
				List<LatelyMessage> list = mDbManager
						.queryLatelyByMyNameAndFriendName(
								MainActivity.getUsername(), userString);
				LatelyMessage mLatelyMessage = new LatelyMessage();

				// 格式  /c["图片地址",""]
				String reg_image = "^(.*)/c\\[\"(.*)\"](.*)$";
				// 判断是否为图片
				if (message.matches(reg_image)) {
					mLatelyMessage.setContent("[图片]");
				} else {
					mLatelyMessage.setContent(message);
				}
				mLatelyMessage.setFriendName(userString);
				mLatelyMessage.setMyName(MainActivity.getUsername());
				mLatelyMessage.setTime(df.format(date));

				// For an earlier conversation, the first row's id is reused and its unread count
				// goes up by one, for example from 2 to 3. Otherwise a new row starts at 1.
				if (list.size() > 0) {// 判断以前有没有聊过,有的话更新记录
					int id = list.get(0).getMessageId();
					int number = list.get(0).getNumber();// 未阅读的条目
					mLatelyMessage.setMessageId(id);
					mLatelyMessage.setNumber(number + 1);// 不断累加未阅读数目
					mDbManager.updateLatelyMessageById(mLatelyMessage);// 更新数据库
				} else {// 没有的话就添加记录
					mLatelyMessage.setNumber(1);
					mDbManager.addLatelyMessage(mLatelyMessage);
				}
				
				// 通知栏显示
				// 获取系统的NotificationManager服务
				NotificationManager manger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification();
				notification.defaults = Notification.DEFAULT_SOUND;
				// This sound notification uses id 1 every time, so each message replaces the last
				// one.
				manger.notify(1, notification);
				
				// The detailed notification is skipped while the chat screen's sendName equals
				// this sender.
				if(!ChatMainActivity.sendName.equals(userString)){
					notifyMe(ChatService.this, userString,message);
				}
								
				break;
			default:
				break;
			}
		};
		
	};

	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		//创建数据库实例
		mDbManager=new DBManager(this);
		listenForMessages();
		System.out.println("========================服务 启动2========================");
		
		
	}
	

	
	private void listenForMessages() { 
		// Without a username no listener is added, and the service receives nothing.
		if (MainActivity.getUsername() != null) {
			mDbManager.queryLatelyByMyName(MainActivity.username);

			if (chatManager == null) {
				chatManager = OpenMainActivity.XMPPConnection.getChatManager();
				chatManager.addChatListener(chatManagerListener = new ChatManagerListener() {
					@Override
					public void chatCreated(Chat createdChat, boolean createdLocally) {
						// Each chat, created locally or by the remote side, gets its own message
						// listener.
						createdChat.addMessageListener(new MessageListener() {
							@Override
							public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message message) {
								// Messages with an empty body never reach the handler.
								if (!StringUtil.isEmpty(message.getBody())) {
									android.os.Message msg=handler.obtainMessage();
									msg.what = 1;
									msg.obj = message.getFrom()+";whk"+message.getBody();
									msg.sendToTarget();
								}
							}
						});
					}
				});
			}
		}
	}
	
	//通知栏消息
	private void notifyMe(Context context,String userString,String message) {
		
		//获取系统的NotificationManager服务
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		//创建一个notification
		Notification notification = new Notification(R.drawable.ic_launcher, userString+"发来消息", System.currentTimeMillis());//新消息
		//创建一个启动其他程序的Intent
		Intent intent = new Intent();
		
		intent.setClass(context, ChatMainActivity.class);//启动聊天页面
		intent.putExtra("shopUserName", userString);
		// FLAG_UPDATE_CURRENT with request code 0 replaces the extras of the pending intent, so
		// tapping opens the chat with the latest sender under "shopUserName".
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// The builder copies the ticker text and time from the notification made just above.
		notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker(notification.tickerText).setWhen(notification.when)
				.setContentTitle(userString+"发来消息").setContentText(message).setContentIntent(pendingIntent).build();
		// A fixed id, so each new message replaces the previous detailed notification.
		manager.notify(MainActivity.NOTICE_ID,notification);
		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
	}
	
	
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	@Override
	public void onDestroy() {
		// The connection outlives the service; a service made again adds its own listener.
		if (chatManager != null) {
			// Detaches this service's listener from the shared connection's chat manager.
			chatManager.removeChatListener(chatManagerListener);
		}
		super.onDestroy();
	}
	
	
}
