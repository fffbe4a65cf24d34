/*
 * Opens the store page on an AppHost with a storeid extra and checks what the page shows, how it
 * loads and retries, collecting, the option menu, sharing and the in-store search. Screens started
 * by performClick are taken off Robolectric's started-activity queue with started() and inspected
 * as intents. Taps through host.click instead leave the started screen to the host, which then
 * shows it as current. Some tests change static state, such as ImageLoader's network block and
 * MainActivity's login, so tearDown resets it before stopping the host.
 */
package hl.view.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torratix.R;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppHost;
import hl.main.MainActivity;
import hl.view.goods.Goods;
import hl.view.i.LoginActivity;
import hl.view.index.search.CommodityFiltrateActivity;
import hl.view.index.search.CommodityFiltrateByShopActivity;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.start();
	}

	@After
	public void tearDown() {
		// These undo the share-code test's network block and any login left by the collecting
		// test. They are static, so they would otherwise carry into the next test.
		ImageLoader.getInstance().denyNetworkDownloads(false);
		MainActivity.setToken(null);
		MainActivity.setUserid(0);
		host.stop();
	}

	/** Opens the store page the way the app's store links do. */
	private Store openStore(long id) {
		// The id travels as a long extra named storeid, and the store activity the host then shows
		// is returned.
		host.launch(new Intent(RuntimeEnvironment.getApplication(), Store.class).putExtra("storeid", id));
		return (Store) host.current();
	}

	/** The activity the last tap started, taken off the queue so the host doesn't open it. */
	private static Intent started() {
		// Taking the intent off the queue means the next call sees the one after it. When nothing
		// was started, the call gives null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void storePageShowsTheShopAndItsGoods() {
		Store store = openStore(1);
		String screen = host.screen();
		// Shop 1's seed has score 5 and 12 followers; the collecting test raises the followers to
		// 13.
		assertTrue(screen, screen.contains("绿野农庄") && screen.contains("5分") && screen.contains("12人关注"));
		GridView grid = (GridView) store.findViewById(R.id.gvGoods);
		assertEquals(4, grid.getAdapter().getCount());
		// The adapter builds a fresh cell here, since no view is passed in to reuse.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("红富士苹果", ((TextView) cell.findViewById(R.id.goodsleft_tv_name)).getText().toString());
		assertEquals("￥10.00", ((TextView) cell.findViewById(R.id.goodsleft_tv_price)).getText().toString());
		cell.findViewById(R.id.rlGoods).performClick();
		Intent goods = started();
		assertEquals(Goods.class.getName(), goods.getComponent().getClassName());
		// Goods are opened by a long goodsid extra; 101 is the apple shown first.
		assertEquals(101L, goods.getLongExtra("goodsid", 0));
	}

	@Test
	public void failedLoadsAreRetriedTwiceThenShowTheErrorPanel() {
		AtomicInteger calls = new AtomicInteger();
		// The shop endpoint fails on its first four calls and answers with an empty body from the
		// fifth call on.
		host.server.port("app", "shop", r -> {
			if (calls.incrementAndGet() <= 4) {
				throw new IllegalStateException("down");
			}
			return "";
		});
		Store store = openStore(1);
		host.settle(Duration.ZERO);
		// Opening makes one attempt plus two retries, all of which fail. That gives 3 calls, after
		// which the error panel replaces the page.
		assertEquals(3, calls.get());
		assertEquals(View.VISIBLE, store.findViewById(R.id.rlError).getVisibility());
		assertEquals(View.GONE, store.findViewById(R.id.Store_ScrollView).getVisibility());
		// Once the retries are used up, each refresh is one attempt.
		host.click(R.id.btnRefresh);
		assertEquals(4, calls.get());
		assertEquals(View.VISIBLE, store.findViewById(R.id.rlError).getVisibility());
		// A reply without a shop (here: no such shop) is a failed load, not an error.
		host.click(R.id.btnRefresh);
		// The fifth call succeeds with an empty body, so the panel goes away and a load-failed
		// toast is shown instead.
		assertEquals(View.GONE, store.findViewById(R.id.rlError).getVisibility());
		assertEquals("数据加载失败！", AppHost.toast());
		// Without a shop, sharing and the option sheet do nothing.
		host.click(R.id.store_share);
		host.click(R.id.goods_s_more);
		// Neither tap started a screen, so the store is still current.
		assertEquals(store, host.current());
		host.click(R.id.btnBack);
		// Back still works without a shop and finishes the page.
		assertTrue(store.isFinishing());
	}

	/** The goods grid fits its rows: the odd last item shows, and no blank rows follow. */
	@Test
	public void theGoodsGridFitsItsRows() {
		// Shop 3's grid is checked on its third cell, the last one, which sits alone on its row.
		GridView grid = (GridView) openStore(3).findViewById(R.id.gvGoods);
		int bottom = grid.getChildAt(2).getBottom();
		// The last cell must end inside the grid, and the space below it may be at most the bottom
		// padding plus one row gap. A blank row after it would leave a whole row height more.
		assertTrue(bottom + " " + grid.getHeight(), bottom <= grid.getHeight()
				&& grid.getHeight() - bottom <= grid.getPaddingBottom() + grid.getVerticalSpacing());
	}

	@Test
	public void collectingAStoreNeedsLoginThenCountsOnce() {
		Store store = openStore(1);
		host.click(R.id.store_attention);
		// Collecting while logged out sends the user to login first.
		assertTrue(host.current() instanceof LoginActivity);
		((EditText) host.current().findViewById(R.id.et_user_name)).setText("buyer1");
		((EditText) host.current().findViewById(R.id.et_user_password)).setText("abc123");
		host.click(R.id.btn_user_redlogin);
		// Gives the login reply and the return to the store time to arrive before checking.
		host.settle(Duration.ofSeconds(1));
		assertTrue(MainActivity.getIsLogin());
		assertEquals(store, host.current());

		host.click(R.id.store_attention);
		assertEquals("收藏成功", AppHost.toast());
		assertEquals("已收藏", ((TextView) store.findViewById(R.id.tvColletcion)).getText().toString());
		// The collect is stored on the shop, so 12 followers become 13.
		assertEquals(13, host.server.data.find("shops", "shopId", "1").get("followNum").getAsInt());
		host.click(R.id.store_attention);
		assertEquals("您已收藏过该店铺", AppHost.toast());
		// A second collect is refused, and the count stays at 13.
		assertEquals(13, host.server.data.find("shops", "shopId", "1").get("followNum").getAsInt());
	}

	@Test
	public void storeMenuSharesShowsTheCodeCallsAndGoesHome() {
		Store store = openStore(1);
		store.findViewById(R.id.store_share).performClick();
		// Share starts a chooser; the share intent itself is the chooser's EXTRA_INTENT.
		Intent own = started().getParcelableExtra(Intent.EXTRA_INTENT);
		// The page's own share button titles the share with a different market name than the
		// menu's share below does.
		assertEquals("【示例市场】绿野农庄", own.getStringExtra(Intent.EXTRA_SUBJECT));
		host.click(R.id.goods_s_more);
		// The more button opens the option menu as an activity of its own.
		DialogActivity menu = (DialogActivity) host.current();

		menu.findViewById(R.id.store_share_computer).performClick();
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		// Shop 1 is on platform 2, whose name leads the share title.
		assertEquals("【农林水特】绿野农庄", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text links to the shop's page by its id.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/shop/1/index.htm"));

		// The code's picture is at a fixed address of the real site: not fetched here.
		ImageLoader.getInstance().denyNetworkDownloads(true);
		menu.findViewById(R.id.store_share_code).performClick();
		Dialog code = ShadowDialog.getLatestDialog();
		assertTrue(code.isShowing());
		assertEquals("扫一扫上面的二维码，即可分享", ((TextView) code.findViewById(R.id.user_tv_share)).getText().toString());
		code.dismiss();

		menu.findViewById(R.id.store_call_seller).performClick();
		Intent dial = started();
		// The seller's number is handed to the dialer to show, not called.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0591-1000001", dial.getDataString());

		host.click(R.id.store_share_index);
		assertTrue(host.current() instanceof MainActivity);
		assertEquals(1, MainActivity.tempDlg);
	}

	@Test
	public void searchingTheStoreByTextKeyboardAndVoice() {
		openStore(1);
		host.click(R.id.etSearch);
		StoreSearch search = (StoreSearch) host.current();
		EditText field = (EditText) search.findViewById(R.id.etSearch);

		search.findViewById(R.id.btnSearch).performClick();
		assertEquals("请输入关键字！", AppHost.toast());
		// An empty keyword is refused with a toast and starts nothing, so started() gives null.
		assertEquals(null, started());

		field.setText("苹果");
		search.findViewById(R.id.btnSearch).performClick();
		Intent goods = started();
		assertEquals(CommodityFiltrateActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("苹果", goods.getStringExtra("commodity"));
		// The shop id goes as a serializable Long under shopid, beside the keyword under
		// commodity.
		assertEquals(Long.valueOf(1), goods.getSerializableExtra("shopid"));

		// Typing gave the field the focus (Robolectric reports it only when told).
		shadowOf(search).setCurrentFocus(field);
		// The keyboard's search action, with the field still holding 苹果, starts the shop search
		// instead. It searches platform 2, which is shop 1's platform.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent shops = started();
		assertEquals(CommodityFiltrateByShopActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals(2, shops.getIntExtra("pfid", 0));

		search.findViewById(R.id.ivDelete).performClick();
		assertEquals("", field.getText().toString());
		search.findViewById(R.id.iv_search_voice).performClick();
		Dialog voice = ShadowDialog.getLatestDialog();
		// The voice dialog builds its views in code, so the input and its OK button are reached by
		// position: the first and second children of the column inside the content view.
		ViewGroup box = (ViewGroup) voice.getWindow().getDecorView().findViewById(android.R.id.content);
		ViewGroup column = (ViewGroup) box.getChildAt(0);
		((EditText) column.getChildAt(0)).setText("红富士。");
		((Button) column.getChildAt(1)).performClick();
		// The recognised text's closing full stop is dropped before it fills the field, and OK
		// closes the dialog.
		assertEquals("红富士", field.getText().toString());
		assertFalse(voice.isShowing());
	}
}
