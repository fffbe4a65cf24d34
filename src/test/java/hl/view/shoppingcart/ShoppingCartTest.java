/*
 * Drives the cart screen end to end through an AppHost and its CartSteps helper, then checks both
 * what the screen shows and the cart rows held by the host's in-process server. Each test starts
 * from CartSteps.reset() and a fresh host, opens the cart, and taps rows found by the title they
 * show in the expandable list. The host is stopped after every test. The private helpers read
 * server state straight from host.server.data: a row's stored quantity, the remaining shopCarIds
 * of user 1, and the goods option a seeded line chose. Tests can edit that option in place before
 * opening the cart.
 */
package hl.view.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torratix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppHost;
import hl.view.index.search.SearchActivity;

/** The cart jobs (view, select, quantity, delete, empty cart) from the app's start, then their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShoppingCartTest {

	/**
	 * Every row tap below goes through this expandable list. Shops are its group rows and cart
	 * lines its child rows, each found by the title it shows.
	 */
	private static final int LIST = R.id.expandableListView;
	private AppHost host;
	private CartSteps steps;

	@Before
	public void setUp() throws Exception {
		// This runs before the host is built, so whatever static state CartSteps kept from an
		// earlier test is cleared first.
		CartSteps.reset();
		host = new AppHost();
		steps = new CartSteps(host);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void cartShowsTheLinesByShopWithCountAndTotal() {
		steps.openCart();
		String screen = host.screen();
		assertTrue(screen, screen.contains("购物车(4)"));
		assertTrue(screen, screen.contains("绿野农庄\n编辑\n红富士苹果\n规格:小份; 包装:简装; \n￥10.00\n×2\n武夷岩茶"));
		assertTrue(screen, screen.contains("客家米酒\n该宝贝已下架"));
		// Nothing is ticked when the cart opens, so the total and the settle count both start at
		// zero.
		assertEquals("合计：￥0.00", steps.text(R.id.tvCountMoney));
		assertEquals("结算(0)", steps.text(R.id.btnSettle));
	}

	@Test
	public void selectAllThenDropAShop() {
		steps.openCart();
		steps.click(R.id.ivSelectAll);
		// Select-all ticks only the three listed lines and leaves out the delisted 客家米酒, so the
		// count is 3 of the 4 lines.
		assertEquals("合计：￥768.00", steps.text(R.id.tvCountMoney));
		assertEquals("结算(3)", steps.text(R.id.btnSettle));
		steps.tap("海峡茶行", LIST, R.id.ivCheckGroup);
		// Unticking 海峡茶行 drops one line and ￥720.00 (768.00 − 48.00). That leaves the two 绿野农庄
		// lines: 红富士苹果 at 2 × ￥10.00 plus 武夷岩茶 at ￥28.00.
		assertEquals("合计：￥48.00", steps.text(R.id.tvCountMoney));
		assertEquals("结算(2)", steps.text(R.id.btnSettle));
	}

	@Test
	public void changeAQuantityWithPlusAndByTyping() {
		steps.openCart();
		// The shop's 编辑 puts its rows into edit mode, where the plus, minus and number controls
		// act.
		steps.tap("绿野农庄", LIST, R.id.tvEdit);
		steps.tap("红富士苹果", LIST, R.id.ivAdd);
		// The plus tap is stored on the server at once: row 1 (红富士苹果) goes from 2 to 3.
		assertEquals(3, amount(1));
		steps.tap("红富士苹果", LIST, R.id.tvNum);
		typeInDialog("7");
		assertEquals(7, amount(1));
		// The typed amount reaches the server and also replaces the number shown in the row.
		assertEquals("7", number("红富士苹果"));
	}

	@Test
	public void deleteSelectedLinesAndARow() {
		steps.openCart();
		steps.click(R.id.tvEditAll);
		// The top 编辑 toggles to 完成 and shows the delete button for the whole list.
		assertEquals("完成", steps.text(R.id.tvEditAll));
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.btnDel).getVisibility());
		steps.tap("红富士苹果", LIST, R.id.ivCheckGood);
		steps.click(R.id.btnDel);
		// Deleting the ticked lines asks with a different message than deleting a single row does.
		assertEquals("确定删除选中的宝贝？", steps.confirm());
		steps.tap("客家米酒", LIST, R.id.tvDel);
		assertEquals("确定删除该宝贝？", steps.confirm());
		// Only user 1's rows 2 and 3 are left on the server. The ticked 红富士苹果 (row 1) and the 客家米酒
		// row were both removed.
		assertEquals("[2, 3]", lines().toString());
		assertFalse(host.screen().contains("红富士苹果"));
		assertFalse(host.screen().contains("客家米酒"));
		assertTrue(host.screen().contains("购物车(2)"));
	}

	@Test
	public void emptyCartLeadsToShopping() {
		// Moving every seeded line to user 2 leaves user 1's cart empty; user 1 is the user
		// lines() counts.
		host.server.data.array("cart").getAsJsonArray().forEach(l -> l.getAsJsonObject().addProperty("userid", 2));
		steps.openCart();
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.rlShoppingCartEmpty).getVisibility());
		assertTrue(host.screen().contains("购物车(0)"));
		steps.click(R.id.sc_toa);
		assertTrue(host.current() instanceof SearchActivity);
		// The empty cart's shopping link opens search with platform id 0.
		assertEquals(0, host.current().getIntent().getIntExtra("pfid", -1));
	}

	/** Money is summed in fen from the selected, listed lines; the shop and select-all marks follow. */
	@Test
	public void selectionTotalsInFen() {
		// Prices are stored in fen, so 1999 shows as ￥19.99. With amount 2, the select-all total
		// rises by 2 × 9.99, from ￥768.00 to ￥787.98.
		sell(101).addProperty("price", 1999);
		steps.openCart();
		steps.click(R.id.ivSelectAll);
		assertEquals("合计：￥787.98", steps.text(R.id.tvCountMoney));
		steps.tap("客家米酒", LIST, R.id.ivCheckGood);
		// Ticking a delisted line is refused with a toast and leaves the settle count at 3.
		assertEquals("亲，该宝贝已下架，去逛逛别的吧！", AppHost.toast());
		assertEquals("结算(3)", steps.text(R.id.btnSettle));
		steps.tap("武夷岩茶", LIST, R.id.ivCheckGood);
		// Unticking 武夷岩茶 removes its ￥28.00: 787.98 − 28.00 = 759.98.
		assertEquals("合计：￥759.98", steps.text(R.id.tvCountMoney));
		// With one of its lines unticked, the shop mark and the select-all mark both show
		// shopcar_select. Re-ticking the line brings both back to shopcar_selected.
		assertEquals(R.drawable.shopcar_select, mark(steps.row("绿野农庄", LIST).findViewById(R.id.ivCheckGroup)));
		assertEquals(R.drawable.shopcar_select, mark(host.current().findViewById(R.id.ivSelectAll)));
		steps.tap("武夷岩茶", LIST, R.id.ivCheckGood);
		assertEquals(R.drawable.shopcar_selected, mark(steps.row("绿野农庄", LIST).findViewById(R.id.ivCheckGroup)));
		assertEquals(R.drawable.shopcar_selected, mark(host.current().findViewById(R.id.ivSelectAll)));
	}

	/** Plus stops at the stock, minus at 1, typing above the stock is refused, and so is a delisted line. */
	@Test
	public void quantityLimits() {
		steps.openCart();
		steps.click(R.id.tvEditAll);
		steps.tap("五常大米", LIST, R.id.ivAdd);
		assertEquals("亲,宝贝不能购买更多咯", AppHost.toast());
		assertEquals("24", number("五常大米"));
		// Row 3 (五常大米) already holds 24, its stock, so the refused plus leaves both the screen and
		// the server at 24.
		assertEquals(24, amount(3));
		steps.tap("红富士苹果", LIST, R.id.ivReduce);
		steps.tap("红富士苹果", LIST, R.id.ivReduce);
		// From 2, the first minus gives 1 and the second is refused.
		assertEquals("亲，宝贝再少就没啦！", AppHost.toast());
		assertEquals(1, amount(1));
		steps.tap("红富士苹果", LIST, R.id.tvNum);
		typeInDialog("21");
		// A refused amount leaves the dialog open, which is why the next typeInDialog still finds
		// it as the latest dialog.
		assertEquals("宝贝数目超出库存数目啦！", AppHost.toast());
		assertEquals(1, amount(1));
		// An empty field is refused too, and cancel still closes the dialog.
		typeInDialog("");
		assertEquals("请输入正常数值！", AppHost.toast());
		steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		steps.tap("客家米酒", LIST, R.id.ivAdd);
		assertEquals("亲，该宝贝已下架，去逛逛别的吧！", AppHost.toast());
		// The server checks the stock it has now: sold out meanwhile, the change is refused.
		sell(104).addProperty("stock", 1);
		steps.tap("武夷岩茶", LIST, R.id.ivAdd);
		assertEquals("亲,宝贝不能购买更多咯", AppHost.toast());
		// Row 2 (武夷岩茶) keeps amount 1 both on the server and on screen.
		assertEquals(1, amount(2));
		assertEquals("1", number("武夷岩茶"));
	}

	@Test
	public void deletingALineGoneOnTheServerFails() {
		steps.openCart();
		// The row is removed after the cart has loaded, so the screen still lists it while the
		// server no longer has it.
		host.server.data.array("cart").remove(host.server.data.find("cart", "shopCarId", "1"));
		steps.click(R.id.tvEditAll);
		steps.tap("红富士苹果", LIST, R.id.tvDel);
		steps.confirm();
		assertEquals("删除失败", AppHost.toast());
		assertTrue(host.screen().contains("红富士苹果"));
	}

	private void typeInDialog(String number) {
		// Takes the newest dialog as the quantity dialog the last tap opened, fills its etInput
		// and presses OK through steps.tap.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etInput)).setText(number);
		steps.tap(dialog.findViewById(R.id.btnMakeSure));
	}

	/** The quantity a row shows in edit mode. */
	private String number(String title) {
		return ((TextView) steps.row(title, LIST).findViewById(R.id.tvNum)).getText().toString();
	}

	private int amount(long shopCarId) {
		// find() is given the id as text, as all of its callers here do.
		return host.server.data.find("cart", "shopCarId", "" + shopCarId).get("amount").getAsInt();
	}

	private List<Long> lines() {
		List<Long> ids = new ArrayList<Long>();
		// Keeps the server's order and counts only user 1's rows, so lines moved to another user
		// are left out.
		for (JsonObject line : host.server.data.where("cart", l -> l.get("userid").getAsLong() == 1)) {
			ids.add(line.get("shopCarId").getAsLong());
		}
		return ids;
	}

	/** The sell the seeded cart line of the goods chose. */
	private JsonObject sell(long goodsId) {
		// A goods item has several sells; the one the seeded line chose is the one whose sellvalue
		// equals the line's goodssellvalue. Tests change the returned object in place to change
		// what the server serves. When no sell matches, the method throws.
		String value = host.server.data.find("cart", "goodsId", "" + goodsId).get("goodssellvalue").getAsString();
		for (JsonElement sell : host.server.data.find("goods", "goodsId", "" + goodsId).getAsJsonArray("goodsSells")) {
			if (sell.getAsJsonObject().get("sellvalue").getAsString().equals(value)) {
				return sell.getAsJsonObject();
			}
		}
		throw new IllegalStateException();
	}

	private static int mark(View view) {
		// Compares by the drawable resource id Robolectric recorded when the ImageView's image was
		// set, not by pixels.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}
}
