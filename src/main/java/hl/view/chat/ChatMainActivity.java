/*
 * Shows and sends the text conversation between the logged-in user and one seller over the shared
 * XMPP connection. onCreate checks the login and the seller account, then opens a Smack chat whose
 * listener posts a list reload to the main thread. A send goes to the chat first; only after it
 * succeeds are the record and the recent-chats row written through DBManager. The page counter
 * only grows, on pull-down, and loadRecords re-queries every shown record for that count, so each
 * reload rebuilds the whole list.
 */
package hl.view.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torratix.R;

import hl.main.BaseActivity;
import hl.main.MainActivity;
import hl.main.OpenMainActivity;
import hl.model.ChatRecord;
import hl.model.LatelyMessage;
import hl.tools.StringUtil;
import hl.view.chat.voice.MediaManager;
import hl.view.i.LoginActivity;
import hl.view.mydb.DBManager;
import hl.view.tools.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

/**
 * Conversation with one seller. Extras: "shopName" (title, may be missing) and "shopUserName"
 * (the seller's chat account). History comes from the local database, 5 records per page; pulling
 * down shows older ones.
 */
public class ChatMainActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * The partner whose chat is in front, "" when none. ChatService skips its notification for
	 * this sender, so it must never be null.
	 */
	public static String sendName = "";

	private ImageView ivBack;
	private TextView tvShopName;
	private XListView mListView;
	private EditText etSendMessage;
	private Button btnSend;

	/**
	 * The seller account from the extra; it is the local part of the chat address and the friend
	 * key for every database query here.
	 */
	private String shopUserName;
	private String myName;
	private DBManager mDbManager;
	private ChatAdapter mAdapter;
	private List<ChatRecord> mRecords;
	/**
	 * Number of five-record pages shown; it only grows, one step per successful pull-down.
	 */
	private int page = 1;
	private Chat chat;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Created during field initialisation on the main thread, so posted runnables run there and
	 * may touch views.
	 */
	private Handler handler = new Handler();

	/**
	 * Smack calls this on its own thread. On a chat made by createChat, ChatService's listener was
	 * added first (in chatCreated), so its handler stores the message before this reload runs.
	 */
	private MessageListener messageListener = new MessageListener() {
		@Override
		public void processMessage(Chat chat, Message message) {
			// Only messages with a body cause a reload; empty ones are ignored.
			if (!StringUtil.isEmpty(message.getBody())) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadRecords(true);
					}
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_main);
		String shopName = getIntent().getStringExtra("shopName");
		shopUserName = getIntent().getStringExtra("shopUserName");
		myName = MainActivity.getUsername();
		// onDestroy still runs after this early finish, which is why it checks mDbManager and chat
		// for null.
		if (!MainActivity.getIsLogin() || myName == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		if (StringUtil.isEmpty(shopUserName)) {
			Toast.makeText(this, "无法联系该商家", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mDbManager = new DBManager(this);
		initView();
		// The notification only sends the account name.
		tvShopName.setText(shopName != null ? shopName : shopUserName);
		mAdapter = new ChatAdapter(this, mDbManager);
		mListView.setAdapter(mAdapter);
		// When the connection is not logged in yet, chat stays null here and sendText tries again
		// on each send.
		openChat();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_chat_main_black);
		tvShopName = (TextView) findViewById(R.id.chat_tv_shopname);
		mListView = (XListView) findViewById(R.id.chat_main_xlistview);
		etSendMessage = (EditText) findViewById(R.id.et_sendmessage);
		btnSend = (Button) findViewById(R.id.btn_send);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		ivBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
	}

	/**
	 * Creates the chat with the seller on the shared connection, once it is logged in. Returns
	 * null while there is no logged-in connection.
	 */
	private Chat openChat() {
		XMPPConnection connection = OpenMainActivity.XMPPConnection;
		// The chat == null test keeps one Chat per screen; later calls just return it.
		if (chat == null && connection != null && connection.isAuthenticated()) {
			chat = connection.getChatManager().createChat(
					shopUserName + "@" + OpenMainActivity.domain, messageListener);
		}
		return chat;
	}

	/**
	 * Shows the newest page * 5 records, oldest first.
	 */
	private void loadRecords(boolean toBottom) {
		mRecords = mDbManager.queryChatRecord(myName, shopUserName, page);
		mAdapter.setMarkerData(mRecords, null, null);
		mAdapter.notifyDataSetChanged();
		if (toBottom) {
			// The position counts header rows: with one header and 5 records it selects position
			// 5, the last record.
			mListView.setSelection(mListView.getHeaderViewsCount() + mRecords.size() - 1);
		}
	}

	private void sendText() {
		String text = etSendMessage.getText().toString();
		// Whitespace-only input is refused, but the untrimmed text is what gets sent and stored.
		if (text.trim().length() == 0) {
			Toast.makeText(this, "不能发送空消息", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			if (openChat() == null) {
				Toast.makeText(this, "聊天服务器未连接，发送失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// The record is written only after this call returns, so a failed send leaves no
			// history entry.
			chat.sendMessage(text);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
			return;
		}
		String time = df.format(new Date());
		// Type 0 text, state 0 sent by me.
		mDbManager.addChatRecord(new ChatRecord(0, shopUserName, myName, time,
				text, null, 0, 0));
		saveLatelyMessage(text, time);
		etSendMessage.setText("");
		loadRecords(true);
	}

	/**
	 * Puts the sent text on the seller's row of the recent chats, keeping its unread number.
	 */
	private void saveLatelyMessage(String text, String time) {
		List<LatelyMessage> list = mDbManager.queryLatelyByMyNameAndFriendName(
				myName, shopUserName);
		// A new row starts with unread number 0; an existing row keeps its id and unread number,
		// so the update overwrites only text and time.
		LatelyMessage latelyMessage = new LatelyMessage(0, shopUserName, myName,
				text, time, 0);
		// Only the first matching row is updated when several exist.
		if (list.size() > 0) {
			latelyMessage.setMessageId(list.get(0).getMessageId());
			latelyMessage.setNumber(list.get(0).getNumber());
			mDbManager.updateLatelyMessageById(latelyMessage);
		} else {
			mDbManager.addLatelyMessage(latelyMessage);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_chat_main_black:
			finish();
			break;
		case R.id.btn_send:
			sendText();
			break;
		default:
			break;
		}
	}

	/**
	 * Pulling down shows the next 5 older records, keeping the row that was on top in place.
	 */
	@Override
	public void onRefresh() {
		// Example: with page 1 and 12 records stored, 12 > 5, so page becomes 2 and 10 records
		// show; at page 3, 12 > 15 fails and nothing more loads.
		if (mDbManager.getChatRecord_Count(myName, shopUserName) > page * 5) {
			int before = mRecords.size();
			page++;
			loadRecords(false);
			// Keeps the old top row in place: with one header, 5 records before and 10 after,
			// position 1 + 10 - 5 = 6 is the record that was first before the load.
			mListView.setSelection(mListView.getHeaderViewsCount()
					+ mRecords.size() - before);
		}
		// Called whether or not older records existed, so the pull indicator always closes.
		mListView.stopRefresh();
		mListView.setRefreshTime(df.format(new Date()));
	}

	@Override
	public void onLoadMore() {
		mListView.stopLoadMore();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set here and cleared in onPause, so it names this seller only while the screen is in
		// front.
		sendName = shopUserName;
		// Messages stored by ChatService while this screen was away show up here.
		loadRecords(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sendName = "";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending reloads so none runs against the database closed below.
		handler.removeCallbacksAndMessages(null);
		if (chat != null) {
			// Detaches this screen's listener so later messages on the chat no longer reload a
			// destroyed activity.
			chat.removeMessageListener(messageListener);
		}
		// Frees the shared voice player.
		MediaManager.release();
		if (mDbManager != null) {
			mDbManager.closeDataBase();
		}
	}
}
