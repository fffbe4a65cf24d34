/*
 * Drives the app from its start through an AppHost, tapping views by id, and checks the account
 * flows against the host's server data, the shared preferences, the toasts and the latest alert
 * dialogs. setUp builds a fresh host for each test and tearDown stops it. tearDown also fails the
 * test if any thread threw meanwhile. The helpers at the end type into fields, read texts, tap
 * views while catching the intent they start, answer the latest alert and read SMS codes from the
 * server's "sms" table. They all act on host.current(), so each must be called while the expected
 * screen is on top.
 */
package hl.view.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torratix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppHost;
import apptools.AppUrlReadUtil;
import hl.main.MainActivity;
import hl.model.ChatRecord;
import hl.view.i.indent.IndentActivity;
import hl.view.mydb.DBManager;
import hl.view.shoppingcart.ShoppingCartFragment;

/** The account jobs (log in and out, register, reset the password, the account tab) from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Replaced in aSavedLoginComesBackAtTheNextStart to run a second start; tearDown stops
	 * whichever host is held at the end.
	 */
	private AppHost host;
	/** What a background thread threw: on a device it ends the app. */
	private Throwable crash;

	@Before
	public void setUp() throws Exception {
		// Installed before the host exists, so threads it starts report here. Only the last
		// throwable is kept, and tearDown asserts that it stayed null.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
		host = new AppHost();
	}

	@After
	public void tearDown() {
		// Stopped while the handler is still installed, so a thread that fails during the stop is
		// still recorded.
		host.stop();
		// Removed before the assertion, so a failing check does not leave the handler in place for
		// later tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(crash);
	}

	@Test
	public void logInFromTheCartComesBackToTheCart() {
		host.start();
		host.click(R.id.rlMenu3);
		assertTrue(host.current() instanceof LoginActivity);
		logIn("buyer1", "abc123");
		MainActivity main = (MainActivity) host.current();
		assertTrue(main.getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof ShoppingCartFragment && f.isVisible()));
		assertEquals(1, MainActivity.getUserid());
		// The token must equal the one the server stored for user 1.
		assertEquals(host.server.data.find("users", "userid", "1").get("token").getAsString(), MainActivity.getToken());
		assertEquals("小买家", prefs("UserInfo").getString("itsay", null));
		assertEquals("abc123", prefs("UserLogin").getString("buyer1", null));
	}

	@Test
	public void aSavedLoginComesBackAtTheNextStart() throws Exception {
		host.start();
		host.click(R.id.rlMenu4);
		host.click(R.id.tv_user_login);
		logIn("buyer1", "abc123");
		host.stop();
		// A second host on the same application state runs the next start; the preferences written
		// by the first login are still there.
		host = new AppHost();
		host.start();
		// The saved login is sent once the chat server has answered the connecting thread.
		for (int i = 0; i < 100 && MainActivity.getToken() == null; i++) {
			host.settle(Duration.ofMillis(50));
		}
		host.click(R.id.rlMenu4);
		assertTrue(host.screen().contains("buyer1\n小买家"));
	}

	@Test
	public void accountTabShowsTheUserAndTheOrderCounters() {
		host.start();
		host.click(R.id.rlMenu4);
		// The logged-out header, and a zero counter for orders waiting to be received.
		assertTrue(host.screen().contains("点击登录\n您还尚未登录"));
		assertEquals("0", text(R.id.tv_user_wait_takegoods));
		// While logged out, each of these shortcuts starts LoginActivity instead of its own
		// screen. tap only returns the intent, so the account tab stays on top for the next
		// shortcut.
		for (int id : new int[] {R.id.ll_user_wait_payment, R.id.ll_user_refund, R.id.rlAddress, R.id.rl_user_message}) {
			assertEquals(LoginActivity.class.getName(), tap(id).getComponent().getClassName());
		}
		host.click(R.id.tv_user_login);
		logIn("buyer1", "abc123");
		assertTrue(host.screen().contains("buyer1\n小买家"));
		// The expected count comes from the server data: orders of user 1 with status 2. The
		// receive > 0 check keeps the comparison from passing on two zeros.
		int receive = host.server.data.where("orders", o -> o.has("userid") && o.get("userid").getAsLong() == 1
				&& o.get("status").getAsInt() == 2).size();
		assertTrue(receive > 0);
		assertEquals(String.valueOf(receive), text(R.id.tv_user_wait_takegoods));
		Intent orders = tap(R.id.ll_user_wait_evaluate);
		assertEquals(IndentActivity.class.getName(), orders.getComponent().getClassName());
		// The evaluate shortcut opens IndentActivity with Indent_status 4. That is the same status
		// a confirmed receipt sets in OrdersTest.
		assertEquals(4, orders.getIntExtra("Indent_status", -1));
	}

	@Test
	public void pickAndForgetRememberedAccounts() {
		// Two remembered accounts are seeded before the start. old2 also gets a chat record, so
		// forgetting that account can be seen to clear its chat history.
		prefs("UserLogin").edit().putString("buyer1", "abc123").putString("old2", "secret9").commit();
		// A separate DBManager on the application context lets the test read the chat table
		// directly; it is closed at the end.
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.addChatRecord(new ChatRecord(0, "seller1", "old2", "2026-01-01 10:00:00", "hello", "", 0, 1));
		assertEquals(1, db.getChatRecord_Count("old2", "seller1"));
		host.start();
		host.click(R.id.rlMenu4);
		host.click(R.id.tv_user_login);
		// A failed attempt first: the login task must leave the screen's database open.
		type(R.id.et_user_name, "buyer1");
		type(R.id.et_user_password, "wrong1");
		host.click(R.id.btn_user_redlogin);
		assertEquals("密码错误！", AppHost.toast());

		// The pull-down shows a popup list of the remembered names. Picking buyer1's row fills
		// both fields from UserLogin.
		host.click(R.id.iv_user_pull_down);
		row("buyer1").findViewById(R.id.textview).performClick();
		assertEquals("buyer1", text(R.id.et_user_name));
		assertEquals("abc123", text(R.id.et_user_password));

		host.click(R.id.iv_user_pull_down);
		// Deleting old2 asks for confirmation. The positive answer must remove its UserLogin entry
		// and its chat records, and leave buyer1's entry in place.
		row("old2").findViewById(R.id.ib_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle(Duration.ZERO);
		assertNull(prefs("UserLogin").getString("old2", null));
		assertEquals("abc123", prefs("UserLogin").getString("buyer1", null));
		assertEquals(0, db.getChatRecord_Count("old2", "seller1"));
		db.closeDataBase();
	}

	@Test
	public void logOut() {
		host.start();
		host.click(R.id.rlMenu4);
		host.click(R.id.tv_user_login);
		logIn("buyer1", "abc123");
		// Once logged in, the same tv_user_login view opens ExitLoginActivity instead of
		// LoginActivity.
		host.click(R.id.tv_user_login);
		assertTrue(host.current() instanceof ExitLoginActivity);
		host.click(R.id.btn_user_exit);
		confirm("确认要退出登录吗？");
		assertTrue(host.current() instanceof MainActivity);
		// The static tempDlg reads 4 after logging out; IndentSteps.reset puts it back to 1
		// because statics outlive a test.
		assertEquals(4, MainActivity.tempDlg);
		assertFalse(MainActivity.getIsLogin());
		// Logging out empties UserInfo entirely, while the header returns to its logged-out text.
		assertTrue(prefs("UserInfo").getAll().isEmpty());
		assertTrue(host.screen().contains("点击登录\n您还尚未登录"));
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		host.start();
		host.click(R.id.rlMenu4);
		host.click(R.id.tv_user_register);
		fillRegister("newbuyer", "abc123", "13900000009", "Pay123");
		// The agreement span opens ServiceActivity with a url extra. Going back returns to the
		// still-filled form, so the register tap submits it.
		tapSpan("《法律声明及隐私权政策》");
		assertTrue(host.current() instanceof ServiceActivity);
		assertEquals("http://help.company.example/help/index.htm?helpid=756", host.current().getIntent().getStringExtra("url"));
		host.back();
		host.click(R.id.btn_user_register);
		assertEquals("注册成功", AppHost.toast());
		assertTrue(host.current() instanceof LoginActivity);
		// The server record must carry the mobile and pay password typed into the form. The new
		// userid is then matched against the one that logging in sets.
		JsonObject user = host.server.data.find("users", "username", "newbuyer");
		assertEquals("13900000009", user.get("mobile").getAsString());
		assertEquals("Pay123", user.get("paypassword").getAsString());
		logIn("newbuyer", "abc123");
		assertEquals(user.get("userid").getAsLong(), MainActivity.getUserid());
	}

	@Test
	public void resetThePasswordThenLogIn() {
		host.start();
		host.click(R.id.rlMenu4);
		host.click(R.id.tv_user_login);
		host.click(R.id.tv_forget_password);
		type(R.id.et_user_phone_name, "13800000001");
		// Requesting a code turns the same view into a countdown, so its label ends with the
		// seconds suffix.
		host.click(R.id.tv_verification_time);
		assertTrue(text(R.id.tv_verification_time).endsWith("秒"));
		// Password-reset codes are stored with type "2", and registration codes with type "1".
		type(R.id.et_user_verification, smsCode("13800000001", "2"));
		host.click(R.id.btn_user_next_step);
		assertEquals("验证成功", AppHost.toast());
		assertTrue(host.current() instanceof PassWordActivity);
		type(R.id.et_user_new_password, "newpw88");
		type(R.id.et_user_affirm_password, "newpw88");
		host.click(R.id.btn_user_affirm_password);
		assertEquals("密码修改成功", AppHost.toast());
		assertTrue(host.current() instanceof LoginActivity);
		logIn("buyer1", "newpw88");
		assertEquals(1, MainActivity.getUserid());
	}

	@Test
	public void checkForAnUpdate() {
		host.start();
		host.click(R.id.rlMenu4);
		host.click(R.id.rlCheckNewersions);
		assertEquals("当前版本:1.0,\n已是最新版,无需更新!", message());
		// Raising the server's version record makes the next check report a newer version.
		host.server.data.state.getAsJsonObject("version").addProperty("version", "2");
		host.server.data.state.getAsJsonObject("version").addProperty("versionname", "2.0");
		host.click(R.id.rlCheckNewersions);
		assertTrue(message().startsWith("当前版本：1.0 ;发现新版本：2.0"));
		// Accepting the update offer leads to a further message about the connection before
		// anything is downloaded.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle(Duration.ZERO);
		assertEquals("当前WIFI未连接，请您注意流量使用。", message());
	}

	/** The installer is kept in the app's own files; a failed address or download closes its dialog and says so. */
	@Test
	public void anUpdateIsKeptInTheAppsFilesAndFailuresCloseTheDialogs() throws Exception {
		host.start();
		host.click(R.id.rlMenu4);
		host.server.data.state.getAsJsonObject("version").addProperty("version", "2");
		host.server.data.state.getAsJsonObject("version").addProperty("versionname", "2.0");
		host.click(R.id.rlCheckNewersions);
		// serverurl is a static. Swapping in an address whose request fails makes the answered
		// request fail, and restoring it at once lets later steps reach the server.
		String base = AppUrlReadUtil.serverurl;
		AppUrlReadUtil.serverurl = "http://127.0.0.1:1/app/";
		answer();
		AppUrlReadUtil.serverurl = base;
		// The failure must close the latest dialog and toast the network error.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络连接不正常", AppHost.toast());

		// Second round: two positive answers, then download() waits out the progress dialog. The
		// file lands in the app's own files as shopapp.apk, holding the bytes the server serves
		// for version 2.0.
		host.click(R.id.rlCheckNewersions);
		answer();
		answer();
		download();
		File apk = RuntimeEnvironment.getApplication().getFileStreamPath("shopapp.apk");
		assertEquals("installer of version 2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

		host.click(R.id.rlCheckNewersions);
		answer();
		// Stopping the server between the two answers makes the download itself fail. The failure
		// must close the progress dialog and toast a download failure.
		host.server.stop();
		answer();
		download();
		host.settle(Duration.ZERO);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("下载失败", AppHost.toast());
	}

	/** Taps the positive button of the latest alert. */
	private void answer() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settled so the click's effects are on screen before the caller's next check.
		host.settle(Duration.ZERO);
	}

	/** Lets the download's thread run while its progress dialog shows, for at most 5 s. */
	private void download() {
		// 50 rounds of 100 ms give the 5 s cap. The loop returns early once the dialog closes, and
		// a dialog still showing after that is left for the caller's assertions.
		Dialog progress = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 50 && progress.isShowing(); i++) {
			host.settle(Duration.ofMillis(100));
		}
	}

	@Test
	public void cleanTheCache() throws Exception {
		// An image in the image loader's disc cache.
		File images = new File(RuntimeEnvironment.getApplication().getCacheDir(), "uil-images");
		// A 2048-byte file, so the size label shows more than 0.00K before cleaning.
		images.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(images, "c.tmp"))) {
			out.write(new byte[2048]);
		}
		host.start();
		// The home feed's pictures would be cached again while the test runs.
		ImageLoader.getInstance().denyNetworkDownloads(true);
		host.click(R.id.rlMenu4);
		// Before cleaning, the cache size label must not read as zero.
		assertFalse(text(R.id.tvCacheSize).equals("清理缓存(0.00K)"));
		host.click(R.id.rlCleanCache);
		assertEquals("缓存清理成功！", AppHost.toast());
		assertEquals("清理缓存(0.00K)", text(R.id.tvCacheSize));
		// A second clean with nothing left reports an empty cache instead of success.
		host.click(R.id.rlCleanCache);
		assertEquals("缓存为空，无需清理！", AppHost.toast());
		// Measured again when the tab comes back, what cleaning leaves behind still reads as empty.
		host.click(R.id.rlAbout);
		host.back();
		assertEquals("清理缓存(0.00K)", text(R.id.tvCacheSize));
		host.click(R.id.rlCleanCache);
		assertEquals("缓存为空，无需清理！", AppHost.toast());
		// The image loader is a shared singleton, so network downloads are allowed again for later
		// tests.
		ImageLoader.getInstance().denyNetworkDownloads(false);
	}

	@Test
	public void shareTheApp() {
		host.start();
		host.click(R.id.rlMenu4);
		// The share view starts a chooser; the share text sits in the intent wrapped under
		// EXTRA_INTENT.
		Intent share = tap(R.id.rl_user_share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("【示例商城】热卖中\n示例商城\nhttp://www.shop.example/", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void about() {
		host.start();
		host.click(R.id.rlMenu4);
		host.click(R.id.rlAbout);
		assertTrue(host.current() instanceof About);
		assertEquals("软件当前版本：1.0", text(R.id.tvTitle));
		// tv1 is the about1 string prefixed by two full-width spaces.
		assertEquals("　　" + host.current().getString(R.string.about1), text(R.id.tv1));
	}

	@Test
	public void loginResultCodes() {
		host.start();
		host.click(R.id.rlMenu4);
		host.click(R.id.tv_user_login);
		// Each case is name, password and expected toast. An empty name, an unknown name, a wrong
		// password and a seller account are all refused without logging in or leaving
		// LoginActivity.
		String[][] cases = {{"", "abc123", "用户名或密码不能为空"}, {"nobody", "abc123", "用户名不存在"},
				{"buyer1", "abc", "密码错误！"}, {"seller1", "abc123", "请用买家账号登录"}};
		for (String[] c : cases) {
			type(R.id.et_user_name, c[0]);
			type(R.id.et_user_password, c[1]);
			host.click(R.id.btn_user_redlogin);
			// The typed name is the assertion message, so a failing case names itself.
			assertEquals(c[0], c[2], AppHost.toast());
			assertFalse(MainActivity.getIsLogin());
			assertTrue(host.current() instanceof LoginActivity);
		}
		// With the server stopped, the same valid login yields the network error toast.
		host.server.stop();
		type(R.id.et_user_name, "buyer1");
		type(R.id.et_user_password, "abc123");
		host.click(R.id.btn_user_redlogin);
		assertEquals("网络连接不正常", AppHost.toast());
		assertFalse(MainActivity.getIsLogin());
	}

	@Test
	public void registerChecks() {
		host.start();
		host.click(R.id.rlMenu4);
		host.click(R.id.tv_user_register);
		// The SMS button checks the phone field in turn: empty, then 10 digits (one short of 11),
		// then a number already registered.
		host.click(R.id.tv_verification_register_time);
		assertEquals("请输入电话号码", AppHost.toast());
		type(R.id.et_user_register_number, "1390000000");
		host.click(R.id.tv_verification_register_time);
		assertEquals("手机号码格式输入错误", AppHost.toast());
		type(R.id.et_user_register_number, "13800000001");
		host.click(R.id.tv_verification_register_time);
		assertEquals("该手机号已注册", AppHost.toast());

		// With the taken name buyer1, the blur shows user_register_no, and submitting is refused
		// for the duplicate name.
		fillRegister("buyer1", "abc123", "13900000009", "Pay123");
		assertTrue(host.current().findViewById(R.id.user_register_no).isShown());
		host.click(R.id.btn_user_register);
		assertEquals("用户名重复", AppHost.toast());
		type(R.id.et_user_register_name, "newbuyer");
		blurName();
		assertTrue(host.current().findViewById(R.id.user_register_ok).isShown());
		// Each row holds login password, its confirmation, pay password, its confirmation and the
		// expected toast. All four fields are retyped every round, so each case breaks one rule: a
		// mismatch, 5 characters (below 6), a pay mismatch, 17 characters (above 16), a login
		// password equal to the pay one, and a digits-only pay password with a single character
		// class.
		String[][] cases = {{"abc123", "abc124", "Pay123", "Pay123", "两次输入的登录密码不一致！"},
				{"abc12", "abc12", "Pay123", "Pay123", "登录密码应为6-16位！"},
				{"abc123", "abc123", "Pay123", "Pay124", "两次输入的支付密码不一致！"},
				{"abc123", "abc123", "Pay12345678901234", "Pay12345678901234", "支付密码应为6-16位！"},
				{"Pay123", "Pay123", "Pay123", "Pay123", "登入密码不能和支付密码相同！"},
				{"abc123", "abc123", "123456", "123456", "支付密码应至少包含大写字母、小写字母、数字或标点符号其中2种"}};
		for (String[] c : cases) {
			type(R.id.et_user_register_password, c[0]);
			type(R.id.et_user_register_affirmpd, c[1]);
			type(R.id.et_user_payment_password, c[2]);
			type(R.id.et_user_payment_affirmpd, c[3]);
			host.click(R.id.btn_user_register);
			assertEquals(c[4], AppHost.toast());
		}
		// pay-123 mixes lowercase, digits and punctuation and passes the pay password rules, which
		// leaves the SMS code as the only wrong field.
		type(R.id.et_user_payment_password, "pay-123");
		type(R.id.et_user_payment_affirmpd, "pay-123");
		// This picks a code that always differs from the one sent: 111111 if the real code is
		// 000000, otherwise 000000.
		type(R.id.et_user_register_verification, "000000".equals(smsCode("13900000009", "1")) ? "111111" : "000000");
		host.click(R.id.btn_user_register);
		assertEquals("验证码错误", AppHost.toast());
		assertTrue(host.current() instanceof RegisterActivity);
		// The refused registration must create no server record.
		assertNull(host.server.data.find("users", "username", "newbuyer"));
	}

	@Test
	public void resetPasswordChecks() {
		host.start();
		host.click(R.id.rlMenu4);
		host.click(R.id.tv_user_login);
		host.click(R.id.tv_forget_password);
		host.click(R.id.tv_verification_time);
		assertEquals("请输入电话号码", AppHost.toast());
		type(R.id.et_user_phone_name, "13900000009");
		host.click(R.id.tv_verification_time);
		assertEquals("该手机号未注册", AppHost.toast());
		type(R.id.et_user_phone_name, "13800000001");
		host.click(R.id.tv_verification_time);
		String code = smsCode("13800000001", "2");
		// The same trick as in registerChecks yields a code that is sure to be wrong.
		type(R.id.et_user_verification, "000000".equals(code) ? "111111" : "000000");
		host.click(R.id.btn_user_next_step);
		assertEquals("验证码错误", AppHost.toast());
		// A network failure leaves the screen as it is.
		String base = AppUrlReadUtil.serverurl;
		AppUrlReadUtil.serverurl = "http://127.0.0.1:1/app/";
		type(R.id.et_user_verification, code);
		host.click(R.id.btn_user_next_step);
		// Restored before the retry, so the second tap reaches the server with the code still
		// typed and moves on to PassWordActivity.
		AppUrlReadUtil.serverurl = base;
		assertTrue(host.current() instanceof VerificationActivity);
		host.click(R.id.btn_user_next_step);
		assertTrue(host.current() instanceof PassWordActivity);

		// The cases are empty fields, a mismatch, and 3 characters, below the 6 minimum.
		String[][] cases = {{"", "", "密码不能为空!"}, {"newpw88", "newpw89", "两次密码输入不一致!"},
				{"pw5", "pw5", "密码长度应为6-16位!"}};
		for (String[] c : cases) {
			type(R.id.et_user_new_password, c[0]);
			type(R.id.et_user_affirm_password, c[1]);
			host.click(R.id.btn_user_affirm_password);
			assertEquals(c[2], AppHost.toast());
		}
		type(R.id.et_user_new_password, "newpw88");
		type(R.id.et_user_affirm_password, "newpw88");
		// With the server stopped, the last step must stay on PassWordActivity. The password
		// stored for user 1 must still be abc123, read from the host's data after the stop.
		host.server.stop();
		host.click(R.id.btn_user_affirm_password);
		assertTrue(host.current() instanceof PassWordActivity);
		assertEquals("abc123", host.server.data.find("users", "userid", "1").get("password").getAsString());
	}

	/** On the login screen: types the account and taps log in. */
	private void logIn(String name, String password) {
		type(R.id.et_user_name, name);
		type(R.id.et_user_password, password);
		host.click(R.id.btn_user_redlogin);
	}

	/** On the register screen: fills every field, asks for the SMS code and reads it off the stand-in phone. */
	private void fillRegister(String name, String password, String mobile, String payPassword) {
		type(R.id.et_user_register_name, name);
		// Blurred right after typing, so the name check runs before the other fields are filled.
		blurName();
		type(R.id.et_user_register_password, password);
		type(R.id.et_user_register_affirmpd, password);
		type(R.id.et_user_register_number, mobile);
		host.click(R.id.tv_verification_register_time);
		// The code is read from the server's sms table, so the SMS button must have been clicked
		// for this mobile first.
		type(R.id.et_user_register_verification, smsCode(mobile, "1"));
		type(R.id.et_user_payment_password, payPassword);
		type(R.id.et_user_payment_affirmpd, payPassword);
		// Only ticks the agreement box; submitting is left to the caller.
		host.click(R.id.cb_user_agree_service);
	}

	/** Moves the focus from the name field to the next one, which runs the name check. */
	private void blurName() {
		host.current().findViewById(R.id.et_user_register_name).requestFocus();
		// Focus first goes to the name field, so moving to the password field is a real focus
		// change even when the name field was not focused before.
		host.current().findViewById(R.id.et_user_register_password).requestFocus();
		host.settle(Duration.ZERO);
	}

	private String smsCode(String mobile, String type) {
		// Returns the code of the first matching sms row that where returns. It throws if no code
		// was sent for this mobile and type.
		return host.server.data.where("sms", s -> s.get("mobile").getAsString().equals(mobile)
				&& s.get("type").getAsString().equals(type)).get(0).get("code").getAsString();
	}

	private void tapSpan(String label) {
		TextView view = (TextView) host.current().findViewById(R.id.tv_agreement);
		Spanned text = (Spanned) view.getText();
		// Every ClickableSpan on tv_agreement whose covered text equals the label is clicked with
		// the view. With no match nothing is clicked, and the caller's next assertion fails.
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
			if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(label)) {
				span.onClick(view);
			}
		}
		host.settle(Duration.ZERO);
	}

	/** The row of the saved-accounts popup that shows this name. */
	private View row(String name) {
		// The latest PopupWindow's ListView is read, and each row is built through the adapter
		// with no recycled view, so rows not laid out are found too. Clicks on the returned row
		// run the listeners that getView set on it.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.textview)).getText().toString().equals(name)) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Taps the view and returns the intent it starts, without starting it. */
	private Intent tap(int id) {
		host.current().findViewById(id).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, and host.current()
		// stays the tapped screen.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private void confirm(String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails when the latest alert's title differs, before accepting it.
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle(Duration.ZERO);
	}

	private String message() {
		// The latest alert's message. If the tap opened no new alert, this is an older one.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void type(int id, String text) {
		((EditText) host.current().findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) host.current().findViewById(id)).getText().toString();
	}

	private static android.content.SharedPreferences prefs(String name) {
		// The same private preference files the app writes, opened through the application
		// context.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
