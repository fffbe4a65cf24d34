/*
 * Covers the category screen and the scan flow end to end on a started AppHost, and tests the scan
 * result screen's routing by building it directly with Robolectric. The UI tests start from the
 * home menu and move on with CatalogSteps' row and tap, which settle after each step. The routing
 * test builds ScanResultActivity with a result extra and reads the next started activity from the
 * application shadow. MainActivity.checkUp is static, so the test sets it back to false after
 * checking it.
 */
package hl.view.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torratix.R;
import com.zxing.demo.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import apphost.AppHost;
import hl.main.MainActivity;
import hl.view.goods.Goods;
import hl.view.index.search.CommodityFiltrateActivity;
import hl.view.store.Store;

/** Categories (C4) and scanning (I8). */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest extends CatalogSteps {

	/** C4: the top level on the left, the groups of the chosen one (also 特产, menu row 3); a chip or a second tap lists its goods. */
	@Test
	public void browseCategories() throws Exception {
		host = new AppHost();
		host.start();
		// Home menu row 1 opens the categories.
		row((AdapterView<?>) host.current().findViewById(R.id.gvMenu), 1);
		assertTrue(host.current() instanceof ClassifyActivity);
		ListView left = (ListView) host.current().findViewById(R.id.list);
		// Counted through the adapter, so rows that are not laid out count too.
		assertEquals(9, left.getCount());
		assertTrue(host.screen().contains("乌龙茶\n铁观音\n岩茶\n"));

		// A group chip is found by its shown text under the content panel. It opens the filtered
		// goods list with that group's typeid and the platform id pfid.
		tap(text(host.current().findViewById(R.id.content), "岩茶"));
		assertTrue(host.current() instanceof CommodityFiltrateActivity);
		assertEquals(20102, host.current().getIntent().getIntExtra("typeid", 0));
		assertEquals(1, host.current().getIntent().getIntExtra("pfid", 0));
		assertEquals("岩茶", field(R.id.etLable));
		host.back();

		row(left, 0);
		assertTrue(host.screen().contains("苹果\n红富士\n嘎啦果\n柑橘\n脐橙\n"));
		// A second tap on the already chosen row opens the goods of the whole category, with the
		// category's own id as typeid.
		row(left, 0);
		assertTrue(host.current() instanceof CommodityFiltrateActivity);
		assertEquals(1, host.current().getIntent().getIntExtra("typeid", 0));
		assertEquals("新鲜水果", field(R.id.etLable));
		assertTrue(host.screen().contains("赣南脐橙"));

		host.back();
		host.back();
		// Two backs return to home, where menu row 3 opens the categories with 特产 chosen.
		row((AdapterView<?>) host.current().findViewById(R.id.gvMenu), 3);
		assertTrue(host.screen().contains("干货\n香菇\n糕点\n肉松饼\n"));
		tap(text(host.current().findViewById(R.id.content), "香菇"));
		assertTrue(host.screen().contains("古田香菇"));
	}

	/** C4: a second category tapped before the first has answered shows its groups; with no network the list and the groups each offer to try again. */
	@Test
	public void categoriesWhenRequestsAreSlowOrFail() throws Exception {
		host = new AppHost();
		host.start();
		row((AdapterView<?>) host.current().findViewById(R.id.gvMenu), 1);
		ListView left = (ListView) host.current().findViewById(R.id.list);
		for (int position : new int[] {0, 2}) {
			// Both rows are clicked without a settle in between, so the answer for row 0 can
			// arrive after row 2 was chosen. The screen must still end on row 2's groups (粳米).
			left.performItemClick(left.getChildAt(position - left.getFirstVisiblePosition()), position, position);
		}
		settle();
		assertTrue(host.screen().contains("粳米"));
		host.back();
		// With the fake server stopped, the category screen's requests fail. The list and the
		// groups must each leave a retry dialog with the network message.
		host.server.stop();
		row((AdapterView<?>) host.current().findViewById(R.id.gvMenu), 1);
		int offers = 0;
		// getShownDialogs keeps every dialog shown so far, so only the ones still showing with the
		// exact message are counted.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog
					&& "网络连接不正常，请检查网络后重试".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				offers++;
			}
		}
		assertEquals(2, offers);
	}

	/** I8: the scanned link of a goods page opens that goods. */
	@Test
	public void scanOpensGoods() throws Exception {
		host = new AppHost();
		host.start();
		// The scan icon on home opens the capture screen. Its text field takes the scanned text by
		// hand.
		tap(R.id.ivShaoMiao);
		assertTrue(host.current() instanceof CaptureActivity);
		View scanner = host.current().getWindow().getDecorView();
		((EditText) find(scanner, EditText.class)).setText("http://www.mall.example/goods/detail/101/index.htm");
		// 确定 is matched as the exact text of a shown view under the scanner's decor view.
		tap(text(scanner, "确定"));
		assertTrue(host.current() instanceof Goods);
		assertEquals(101L, host.current().getIntent().getLongExtra("goodsid", 0));
	}

	/** Scan routing: goods and shop ids in a query or a page link, the app download link, anything else (also links of another form). */
	@Test
	public void scanRouting() {
		// Ids come from a goodsid or shopid query parameter or from a page link. A shop id reaches
		// Store under storeid.
		assertEquals(7L, scan("http://m.example/item?goodsid=7", Goods.class).getLongExtra("goodsid", 0));
		assertEquals(3L, scan("http://m.example/s?shopid=3", Store.class).getLongExtra("storeid", 0));
		assertEquals(12L, scan("http://www.mall.example/shop/12/index.htm", Store.class).getLongExtra("storeid", 0));
		// The app download link starts the main screen and sets the static MainActivity.checkUp.
		// It is reset here so that later tests start from false.
		scan("http://upload.mall.example/app/android/client.apk", MainActivity.class);
		assertTrue(MainActivity.checkUp);
		MainActivity.checkUp = false;

		// Near misses: an extra query parameter on either side, a goods link without its index
		// page, and a shop link of another form. Each must start nothing and show the notice.
		for (String text : new String[] {"http://m.example/item?goodsid=7&from=qr", "http://m.example/s?from=qr&shopid=3",
				"http://www.mall.example/goods/detail/101", "http://www.mall.example/shop/12.htm"}) {
			Robolectric.buildActivity(ScanResultActivity.class, scanned(text)).setup();
			// getNextStartedActivity removes the intent it returns, so each pass sees only what
			// its own activity started.
			assertNull(text, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			assertEquals("请确保扫描二维码为示例网商品或店铺二维码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		Activity result = Robolectric.buildActivity(ScanResultActivity.class, scanned("你好")).setup().get();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请确保扫描二维码为示例网商品或店铺二维码", shadowOf(notice).getMessage().toString());
		// Copy puts the raw scanned text on the clipboard and leaves the screen open. Only the
		// notice's positive button finishes it, once the main looper has run.
		result.findViewById(R.id.btn_scanresult_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("你好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertFalse(result.isFinishing());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(result.isFinishing());
	}

	private static Intent scanned(String text) {
		// ScanResultActivity reads the scanned text from the extra named result.
		return new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class).putExtra("result", text);
	}

	/** Opens the scan result for text; it must start the given screen and close. */
	private static Intent scan(String text, Class<? extends Activity> opens) {
		// setup runs the activity through create, start and resume, so its routing has already
		// happened when the started intent is read.
		Activity result = Robolectric.buildActivity(ScanResultActivity.class, scanned(text)).setup().get();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(opens.getName(), next.getComponent().getClassName());
		assertTrue(result.isFinishing());
		return next;
	}
}
