/*
 * Drives the app's chat features end to end under Robolectric. Each test logs buyer1 in through
 * the account tab and lets seller1, a Smack connection opened in setUp, send messages. It then
 * checks what lands in DBManager's chat records and recent rows, in notification 1222 and in
 * ChatMainActivity's list. Messages sent before logIn wait in the XMPP server's offline store and
 * are fetched at login; messages sent after it arrive through the ChatService that logIn creates.
 * The app works on its own threads, so every check on data that comes over the connection waits
 * behind until.
 */
package hl.view.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torratix.R;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import apphost.AppHost;
import hl.main.ChatService;
import hl.main.MainActivity;
import hl.main.OpenMainActivity;
import hl.model.ChatRecord;
import hl.model.LatelyMessage;
import hl.view.goods.Goods;
import hl.view.goods.ShowBigPictrue;
import hl.view.mydb.DBManager;
import hl.view.store.Store;
import xmppserver.XmppServer;

/**
 * The chat jobs from the app's start, against the server stand-ins, with a second Smack client
 * playing the seller. The seller's client sends slashes doubled, as ChatService expects them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Before wire doubles its slashes, this is a voice body. The tests expect it stored as type 3,
	 * with content 5 (the number after the comma) and url uploadvoice/v1.amr (the path after the
	 * host), and shown with the length 5".
	 */
	private static final String VOICE = "/a[\"http://upload.chatserver.example/uploadvoice/v1.amr,5\"]";

	private AppHost host;
	private XmppServer xmpp;
	/**
	 * The seller1 account's own client, logged in for every test; fromSeller sends through it and
	 * tearDown disconnects it through the host.
	 */
	private XMPPConnection seller;
	/**
	 * Collects the chat messages the seller receives, so a test can read what the buyer sent with
	 * nextResult.
	 */
	private PacketCollector toSeller;
	/**
	 * Opened on the app's own application context, so the tests read and write the same records
	 * the app's screens show.
	 */
	private DBManager db;

	@Before
	public void setUp() throws Exception {
		// App statics keep their values between tests in one run, so the login state and chat
		// flags are cleared before the host starts.
		MainActivity.setToken(null);
		MainActivity.setUserid(0);
		MainActivity.tempDlg = 1;
		ChatMainActivity.sendName = "";
		// The offline retrieval waits this long after the last message.
		SmackConfiguration.setPacketReplyTimeout(1000);
		host = new AppHost();
		xmpp = host.xmpp;
		// The seller logs in and its collector exists before any test sends, so no reply from the
		// buyer is missed.
		seller = new XMPPConnection(new ConnectionConfiguration(OpenMainActivity.domain, XmppServer.PORT));
		seller.connect();
		seller.login("seller1", "abc123");
		toSeller = seller.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		db = new DBManager(app());
	}

	@After
	public void tearDown() throws Exception {
		host.disconnect(seller);
		host.stop();
		// Puts Smack's global reply timeout back to its default of 5000 ms, since the setting is
		// static and would carry into other test classes.
		SmackConfiguration.setPacketReplyTimeout(5000);
	}

	@Test
	public void offlineMessagesAreStoredAtLogin() throws Exception {
		fromSeller("你好");
		fromSeller("还有货吗");
		// Logging in only after both messages wait on the server makes them arrive through the
		// offline retrieval rather than as live messages.
		until(() -> xmpp.offline.containsKey("buyer1") && xmpp.offline.get("buyer1").size() == 2);
		logIn();
		List<ChatRecord> records = db.queryChatRecord("buyer1", "seller1", 1);
		assertEquals(2, records.size());
		for (ChatRecord r : records) {
			// Every offline message is stored as received (state 1) and given a time.
			assertEquals(1, r.getState());
			assertTrue(r.getTime() != null);
		}
		// Both offline messages count as unread in the single recent row for seller1.
		assertEquals(2, lately().getNumber());
		assertTrue(OpenMainActivity.chatLoggedIn);
		// The server's offline store is emptied once the buyer has fetched it.
		assertTrue(xmpp.offline.isEmpty());
		assertEquals("seller1发来消息", notification(1222).extras.getString(Notification.EXTRA_TEXT));
	}

	/** The notification opens the chat of the sender it names, after one from another sender too. */
	@Test
	public void theNotificationOpensTheLatestSendersChat() throws Exception {
		// A second seller account is cloned from seller1's user row with a new id and name, so it
		// logs in with the same password.
		JsonObject user = host.server.data.find("users", "username", "seller1").deepCopy();
		user.addProperty("userid", 3);
		user.addProperty("username", "seller2");
		host.server.data.array("users").add(user);
		XMPPConnection second = new XMPPConnection(new ConnectionConfiguration(OpenMainActivity.domain, XmppServer.PORT));
		second.connect();
		second.login("seller2", "abc123");
		fromSeller("你好");
		// Waiting until seller1's message is queued fixes the order, so seller2 is the latest
		// offline sender.
		until(() -> xmpp.offline.containsKey("buyer1"));
		second.getChatManager().createChat("buyer1@" + OpenMainActivity.domain, (c, m) -> { }).sendMessage("在吗");
		until(() -> xmpp.offline.containsKey("buyer1") && xmpp.offline.get("buyer1").size() == 2);
		logIn();
		// After the offline retrieval the notification's intent names the last sender, seller2.
		assertEquals("seller2", shadowOf(notification(1222).contentIntent).getSavedIntent().getStringExtra("shopUserName"));
		fromSeller("还有货吗");
		// A live message from seller1 replaces notification 1222, and its intent then names
		// seller1.
		until(() -> "seller1发来消息".equals(notification(1222).extras.getString(Notification.EXTRA_TITLE)));
		assertEquals("seller1", shadowOf(notification(1222).contentIntent).getSavedIntent().getStringExtra("shopUserName"));
		host.disconnect(second);
	}

	@Test
	public void messagesWhileLoggedInAreStoredCountedAndNotified() throws Exception {
		logIn();
		fromSeller("你好");
		fromSeller("看图/c[\"" + host.server.url() + "/chat/p1.png\"]");
		fromSeller(wire(VOICE));
		// The three bodies are plain text, a picture marker with a single-slash URL, and the voice
		// body with doubled slashes; all three must be stored.
		until(() -> db.getChatRecord_Count("buyer1", "seller1") == 3);
		host.settle(Duration.ZERO);
		// Records of the same second may come in any order.
		ChatRecord voice = record(r -> r.getType() == 3);
		assertEquals(3, voice.getType());
		assertEquals("5", voice.getContent());
		assertEquals("uploadvoice/v1.amr", voice.getUrl());
		assertEquals(3, lately().getNumber());
		Notification n = notification(1222);
		assertEquals("seller1发来消息", n.extras.getString(Notification.EXTRA_TITLE));
		// Sending the content intent starts the chat screen, which lists the three stored messages
		// under the seller's name.
		n.contentIntent.send();
		host.settle(Duration.ZERO);
		assertTrue(host.current() instanceof ChatMainActivity);
		assertEquals(3, adapter().getCount());
		assertTrue(host.screen().contains("seller1\n"));
	}

	@Test
	public void conversationShowsHistoryByPage() throws Exception {
		logIn();
		for (int i = 1; i <= 7; i++) {
			// Seven records one second apart with m1 the oldest; i % 2 makes the odd ones received
			// (state 1) and the even ones the buyer's own (state 0).
			db.addChatRecord(new ChatRecord(0, "seller1", "buyer1", "2020-01-01 10:00:0" + i, "m" + i, null, 0, i % 2));
		}
		ChatMainActivity chat = openChatFromStore();
		// The chat opens on the newest five, m3 to m7, with the oldest first.
		assertEquals(5, adapter().getCount());
		assertEquals("m3", adapter().getItem(0).getContent());
		// A refresh loads the remaining two above them, so m1 is now at index 0.
		chat.onRefresh();
		assertEquals(7, adapter().getCount());
		assertEquals("m1", adapter().getItem(0).getContent());
		// m2 has state 0, the buyer's own message, so only its right-hand layout shows; m1 is
		// received and shows on the left.
		View own = row(1);
		assertEquals(View.VISIBLE, own.findViewById(R.id.rl_chat_right).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.rl_chat_left).getVisibility());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.rl_chat_left).getVisibility());
		// A reply while the chat is open shows up at once, without the 1222 notification.
		fromSeller("马上发货");
		until(() -> adapter().getCount() == 8);
		assertEquals("马上发货", adapter().getItem(7).getContent());
		assertNull(notification(1222));
	}

	@Test
	public void contactSellerFromStoreAndSendText() throws Exception {
		logIn();
		ChatMainActivity chat = openChatFromStore();
		assertTrue(host.screen().contains("绿野农庄"));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("请问几天发货");
		host.click(R.id.btn_send);
		// The message must reach the seller's collector within 5 s, sent from buyer1's full
		// address.
		Message got = (Message) toSeller.nextResult(5000);
		assertEquals("请问几天发货", got.getBody());
		assertTrue(got.getFrom().startsWith("buyer1@"));
		assertEquals("请问几天发货", adapter().getItem(0).getContent());
		assertEquals("请问几天发货", lately().getContent());
		// The buyer's own message becomes the recent row's content but does not count as unread.
		assertEquals(0, lately().getNumber());
		// The first send cleared the field, so a second click is refused with a toast.
		host.click(R.id.btn_send);
		assertEquals("不能发送空消息", AppHost.toast());
	}

	@Test
	public void copyOrDeleteFromTheLongPressMenu() throws Exception {
		logIn();
		// The first record is sent by the buyer (state 0) and the second is received from seller1
		// (state 1).
		db.addChatRecord(new ChatRecord(0, "seller1", "buyer1", "2020-01-01 10:00:01", "在吗", null, 0, 0));
		db.addChatRecord(new ChatRecord(0, "seller1", "buyer1", "2020-01-01 10:00:02", "在的", null, 0, 1));
		openChatFromStore();
		// Long pressing the received message titles the menu with the seller; item 0 copies the
		// text to the clipboard.
		row(1).findViewById(R.id.tv_chatcontent_left).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("seller1", shadowOf(menu).getTitle().toString());
		shadowOf(menu).clickOnItem(0);
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("在的", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// On the buyer's own message the title is buyer1, and item 1 deletes the message from the
		// list and from the database.
		row(0).findViewById(R.id.tv_chatcontent_right).performLongClick();
		menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("buyer1", shadowOf(menu).getTitle().toString());
		shadowOf(menu).clickOnItem(1);
		assertEquals(1, adapter().getCount());
		assertEquals(1, db.getChatRecord_Count("buyer1", "seller1"));
	}

	@Test
	public void linksOpenStoreGoodsMainOrTheBrowser() throws Exception {
		logIn();
		// One body holds four links: a shop page, a goods page, another page of the same site and
		// a page on another site; wire doubles their slashes on the way.
		fromSeller(wire("店铺http://www.shopsite.example/shop/1/index.htm 商品http://www.shopsite.example/goods/detail/101.htm"
				+ " 首页http://www.shopsite.example/about.htm 外站http://www.other.example/x"));
		until(() -> db.getChatRecord_Count("buyer1", "seller1") == 1);
		openChatFromStore();
		TextView text = (TextView) row(0).findViewById(R.id.tv_chatcontent_left);
		ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(4, links.length);
		// Shop and goods links start Store and Goods with the number from their path, 1 and 101,
		// and another page of the site starts MainActivity.
		links[0].onClick(text);
		Intent store = next();
		assertEquals(Store.class.getName(), store.getComponent().getClassName());
		assertEquals(1L, store.getLongExtra("storeid", 0));
		links[1].onClick(text);
		Intent goods = next();
		assertEquals(Goods.class.getName(), goods.getComponent().getClassName());
		assertEquals(101L, goods.getLongExtra("goodsid", 0));
		links[2].onClick(text);
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		links[3].onClick(text);
		// A link to another site asks first; only the positive button starts the browser, and it
		// gets the URL unchanged.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定打开外部浏览器？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so that anything posted by the click runs before the
		// started-activity queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = next();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.other.example/x", browser.getDataString());
	}

	/** Each of three plain links keeps its http://. */
	@Test
	public void threePlainLinksShowWhole() throws Exception {
		logIn();
		fromSeller(wire("一http://www.a.example/x二http://www.b.example/y三http://www.c.example/z"));
		until(() -> db.getChatRecord_Count("buyer1", "seller1") == 1);
		openChatFromStore();
		Spanned text = (Spanned) ((TextView) row(0).findViewById(R.id.tv_chatcontent_left)).getText();
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		String[] whole = { "http://www.a.example/x", "http://www.b.example/y", "http://www.c.example/z" };
		assertEquals(3, links.length);
		for (int i = 0; i < 3; i++) {
			assertEquals(whole[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
		}
	}

	/** A received code from the emoticon table shows its image. */
	@Test
	public void emoticonCodesShowTheirImages() throws Exception {
		logIn();
		fromSeller("好的谢谢[微笑]");
		until(() -> db.getChatRecord_Count("buyer1", "seller1") == 1);
		openChatFromStore();
		Spanned text = (Spanned) ((TextView) row(0).findViewById(R.id.tv_chatcontent_left)).getText();
		ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, images.length);
		// The code follows four characters of text, so its span runs from offset 4 to 8, the
		// code's own four characters.
		assertEquals(4, text.getSpanStart(images[0]));
		assertEquals(8, text.getSpanEnd(images[0]));
		assertEquals(R.drawable.f000, shadowOf(images[0].getDrawable()).getCreatedFromResId());
	}

	@Test
	public void playVoiceAndOpenPicture() throws Exception {
		// Every source reports a length of 2000 ms, so playback ends within the three seconds
		// settled below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		logIn();
		String picture = host.server.url() + "/chat/p1.png";
		fromSeller(wire(VOICE));
		fromSeller("看图/c[\"" + picture + "\"]");
		until(() -> db.getChatRecord_Count("buyer1", "seller1") == 2);
		openChatFromStore();
		// Rows are found by type because records of the same second may come in any order.
		View voiceRow = row(at(r -> r.getType() == 3));
		View voice = voiceRow.findViewById(R.id.flRecorder_left);
		// The voice row shows the seconds taken from the body, 5, followed by a double quote.
		assertEquals("5\"", ((TextView) voiceRow.findViewById(R.id.tvTime_left)).getText().toString());
		voice.performClick();
		View anim = voice.findViewById(R.id.id_recorder_anim_left);
		// Clicking starts the row's animation; once playback is over, the background is no longer
		// an AnimationDrawable.
		assertTrue(((AnimationDrawable) anim.getBackground()).isRunning());
		host.settle(Duration.ofSeconds(3));
		assertFalse(anim.getBackground() instanceof AnimationDrawable);

		// A recycled voice row bound to the picture shows only the picture.
		ListView list = (ListView) host.current().findViewById(R.id.chat_main_xlistview);
		// The voice row's view is passed as convertView for the picture row, the way ListView
		// recycles rows.
		View reused = adapter().getView(at(r -> r.getType() == 0), voiceRow, list);
		assertEquals(View.GONE, reused.findViewById(R.id.rlVoice_left).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.lyBoss).getVisibility());
		reused.findViewById(R.id.ivSend).performClick();
		Intent big = next();
		assertEquals(ShowBigPictrue.class.getName(), big.getComponent().getClassName());
		// The picture screen gets type 1, the index of the picture among those in the chat, and
		// the list of their URLs.
		assertEquals(1, big.getIntExtra("type", 0));
		assertEquals(0, big.getIntExtra("position", -1));
		assertEquals(List.of(picture), big.getStringArrayListExtra("imageUrls"));
	}

	/** Rows bound again for another kind of message show only the new kind. */
	@Test
	public void recycledRowsShowOnlyTheirOwnKind() throws Exception {
		logIn();
		// A received picture marker, a received link, a sent voice, a sent picture, a sent link.
		String[] contents = { "看图/c[\"http://h/p.png\"]", "看http://www.a.example/x", VOICE, "图片", "看http://www.b.example/y" };
		String[] urls = { null, null, "uploadvoice/v1.amr", "p.png", null };
		// Type 3 is the voice record and type 2 the sent picture; the rest are text records of
		// type 0.
		int[] types = { 0, 0, 3, 2, 0 };
		for (int i = 0; i < 5; i++) {
			db.addChatRecord(new ChatRecord(0, "seller1", "buyer1", "2020-01-01 10:00:0" + i, contents[i], urls[i], types[i], i < 2 ? 1 : 0));
		}
		openChatFromStore();
		ListView list = (ListView) host.current().findViewById(R.id.chat_main_xlistview);
		// The received link is bound over a fresh received-picture row, so the picture marker must
		// hide and the text must show.
		View view = adapter().getView(1, row(0), list);
		assertEquals(View.GONE, view.findViewById(R.id.lyBoss).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.tv_chatcontent_left).getVisibility());
		// The same view is then bound in turn to the sent voice, the sent picture and the sent
		// link, and the last of these must show neither of the earlier kinds.
		for (int i = 2; i < 5; i++) {
			view = adapter().getView(i, view, list);
		}
		assertEquals(View.GONE, view.findViewById(R.id.rlVoice_right).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.ivPicture_right).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.tv_chatcontent_right).getVisibility());
	}

	/** A service made again on the open connection stores and counts each message once. */
	@Test
	public void aServiceMadeAgainStoresEachMessageOnce() throws Exception {
		// The first service is destroyed and a second one is created while the chat connection
		// stays open.
		logIn().destroy();
		Robolectric.buildService(ChatService.class).create();
		fromSeller("你好");
		until(() -> db.getChatRecord_Count("buyer1", "seller1") > 0);
		// Waits a further 300 ms after the first record, so that a second copy, if one were
		// stored, would show in the count.
		host.settle(Duration.ofMillis(300));
		assertEquals(1, db.getChatRecord_Count("buyer1", "seller1"));
		assertEquals(1, lately().getNumber());
	}

	@Test
	public void recentChatsFromTheAccountTab() throws Exception {
		logIn();
		fromSeller("你好");
		fromSeller("在吗");
		until(() -> db.getChatRecord_Count("buyer1", "seller1") == 2);
		// rlMenu4 opens the account tab, and rl_user_message opens the recent list.
		host.click(R.id.rlMenu4);
		host.click(R.id.rl_user_message);
		assertTrue(host.current() instanceof LatelyMessageActivity);
		assertTrue(host.screen().contains("seller1\n"));
		// The row shows the latest body and the unread count 2 on lines of their own.
		assertTrue(host.screen().contains("在吗\n2\n"));
		ListView list = (ListView) host.current().findViewById(R.id.message_xlistview);
		// Clicking the first row opens that chat; coming back, the row no longer shows the count
		// and the stored number is 0.
		list.performItemClick(list.getChildAt(0), 0, 0);
		host.settle(Duration.ZERO);
		assertTrue(host.current() instanceof ChatMainActivity);
		host.back();
		assertTrue(host.current() instanceof LatelyMessageActivity);
		assertFalse(host.screen().contains("在吗\n2\n"));
		assertEquals(0, lately().getNumber());
	}

	/** ChatService's rules for incoming bodies. */
	@Test
	public void bodiesAreParsedAsChatServiceFormatsThem() throws Exception {
		logIn();
		// Five bodies are sent but only four are stored, because the empty body leaves no record.
		fromSeller("价格/o[\"附加信息");
		fromSeller(wire("a/b"));
		fromSeller("图/c[\"http://h//p.png\"]");
		fromSeller("");
		fromSeller(wire(VOICE));
		until(() -> db.getChatRecord_Count("buyer1", "seller1") == 4);
		host.settle(Duration.ofMillis(300));
		assertEquals(4, db.getChatRecord_Count("buyer1", "seller1"));
		// Text from /o[ on is dropped, so only the part before it is stored.
		record(r -> r.getContent().equals("价格"));
		// The a//b on the wire is stored as a/b, with wire's doubling undone.
		record(r -> r.getContent().equals("a/b"));
		// A picture marker whose URL holds a doubled slash is kept whole as a text record of type
		// 0.
		assertEquals(0, record(r -> r.getContent().equals("图/c[\"http://h//p.png\"]")).getType());
		assertEquals(3, record(r -> r.getContent().equals("5")).getType());
		assertEquals(4, lately().getNumber());
		// With a single-slash URL the marker is taken as a picture, and the recent row shows the
		// picture label instead of the body.
		fromSeller("图/c[\"http://h/p.png\"]");
		until(() -> lately().getNumber() == 5);
		assertEquals("[图片]", lately().getContent());
	}

	/** Unread numbers: offline and online messages add up, sending keeps them, opening clears them. */
	@Test
	public void recentMessageCounts() throws Exception {
		fromSeller("一");
		until(() -> xmpp.offline.containsKey("buyer1"));
		logIn();
		// The offline message counts as 1, and a live one received after login adds to it.
		assertEquals(1, lately().getNumber());
		fromSeller("二");
		until(() -> lately().getNumber() == 2);
		ChatMainActivity chat = openChatFromStore();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("好的");
		// Sending changes the recent row's content but not its count, and no second row is made
		// for the same pair.
		host.click(R.id.btn_send);
		assertEquals(2, lately().getNumber());
		assertEquals("好的", lately().getContent());
		assertEquals(1, db.queryLatelyByMyName("buyer1").size());
	}

	/**
	 * Logs buyer1 in through the account tab's login screen and returns the controller of the
	 * ChatService the app asked to start, already created, so a caller may destroy it.
	 */
	private ServiceController<ChatService> logIn() {
		host.start();
		host.click(R.id.rlMenu4);
		host.click(R.id.tv_user_login);
		((EditText) host.current().findViewById(R.id.et_user_name)).setText("buyer1");
		((EditText) host.current().findViewById(R.id.et_user_password)).setText("abc123");
		host.click(R.id.btn_user_redlogin);
		// The chat login runs on its own thread; the service it starts is created as the system would.
		Intent service = until(() -> shadowOf(app()).getNextStartedService());
		// The started service must be ChatService, and building it from that intent keeps whatever
		// extras the app put in it.
		assertEquals(ChatService.class.getName(), service.getComponent().getClassName());
		return Robolectric.buildService(ChatService.class, service).create();
	}

	/**
	 * Opens store 1 and presses its contact button; the cast fails if any screen other than the
	 * chat opens.
	 */
	private ChatMainActivity openChatFromStore() {
		host.launch(new Intent(app(), Store.class).putExtra("storeid", 1L));
		host.click(R.id.store_findstore);
		return (ChatMainActivity) host.current();
	}

	/**
	 * Sends one chat message from seller1 to buyer1, making a new chat each time with a listener
	 * that ignores replies; the body goes out as given, so callers apply wire where needed.
	 */
	private void fromSeller(String body) throws Exception {
		seller.getChatManager().createChat("buyer1@" + OpenMainActivity.domain, (c, m) -> { }).sendMessage(body);
	}

	private static String wire(String body) {
		return body.replace("/", "//");
	}

	/**
	 * The single recent row of buyer1 with seller1; get(0) throws if no such row has been made
	 * yet.
	 */
	private LatelyMessage lately() {
		return db.queryLatelyByMyNameAndFriendName("buyer1", "seller1").get(0);
	}

	/**
	 * Returns the first stored record of the pair that passes the test, or fails the test if none
	 * does.
	 */
	private ChatRecord record(Predicate<ChatRecord> test) {
		for (ChatRecord r : db.queryChatRecord("buyer1", "seller1", 2)) {
			if (test.test(r)) {
				return r;
			}
		}
		throw new AssertionError("no such record");
	}

	/**
	 * Returns the adapter position of the first message that passes the test, for rows whose order
	 * within one second is not fixed.
	 */
	private int at(Predicate<ChatRecord> test) {
		for (int i = 0; i < adapter().getCount(); i++) {
			if (test.test(adapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no such row");
	}

	/**
	 * The list carries header or footer views, so ListView wraps the ChatAdapter in a
	 * HeaderViewListAdapter, and the adapter has to be unwrapped.
	 */
	private ChatAdapter adapter() {
		ListView list = (ListView) host.current().findViewById(R.id.chat_main_xlistview);
		return (ChatAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Binds a fresh view for the position with no convertView, so no state from an earlier row
	 * leaks in.
	 */
	private View row(int position) {
		return adapter().getView(position, null, (ListView) host.current().findViewById(R.id.chat_main_xlistview));
	}

	/**
	 * Reads the notification posted with this id from the shadow NotificationManager; it is null
	 * when none is posted.
	 */
	private static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/**
	 * Takes the next activity intent from the shadow application's queue, so each call consumes
	 * one start.
	 */
	private static Intent next() {
		return shadowOf(app()).getNextStartedActivity();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the app until the condition gives a value (true, for a Boolean), for at most 20 s. */
	private <T> T until(Supplier<T> condition) {
		// The deadline bounds the wait, and settling the host each round lets the app's pending
		// work move forward between checks.
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			host.settle(Duration.ZERO);
			T value = condition.get();
			// Both null and Boolean.FALSE mean not yet, so any other value, such as a
			// started-service Intent, ends the wait and is returned.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
		}
		throw new AssertionError("timed out");
	}
}
