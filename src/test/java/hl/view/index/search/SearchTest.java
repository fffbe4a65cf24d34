/*
 * Exercises the search screen, the goods and shop result lists and the filter through a started
 * AppHost, checking the rows shown and the extras each screen passes on. Tests reach a list
 * through openSearch or openCategory and read it back with titles, shops and listRow, which look
 * at adapter items or newly built rows rather than the screen. Several checks read the static
 * pageindex of the list activities. confirmFilter hands the filter's result back by hand. Some
 * tests edit the fake server's data or stop the server part-way to reach the fallback and error
 * paths.
 */
package hl.view.index.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torratix.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppHost;
import hl.model.searchgoods;
import hl.view.goods.Goods;
import hl.view.i.LoadDialog;
import hl.view.index.CatalogSteps;
import hl.view.index.ClassifyActivity;
import hl.view.store.Store;

/** Search, the goods and shop result lists and the filter (JOBS C5-C9). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends CatalogSteps {

	/** C5: empty keyword shakes; a search is kept in the history; history rows; clearing it. */
	@Test
	public void searchWithHistory() throws Exception {
		openSearch();
		// An empty keyword starts an animation on the field instead of searching. It is checked
		// right after the click, before settle.
		host.current().findViewById(R.id.btn_screen).performClick();
		assertNotNull(host.current().findViewById(R.id.et_Search_put).getAnimation());
		settle();
		assertTrue(host.current() instanceof SearchActivity);

		search("茶");
		assertTrue(host.current() instanceof CommodityFiltrateActivity);
		// The goods search passes the keyword on to the list as commodity.
		assertEquals("茶", host.current().getIntent().getStringExtra("commodity"));
		host.back();

		openSearch();
		tap(R.id.tvType);
		// The type menu is a popup window whose content is a ListView; its row 1 chooses 店铺.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		row(menu, 1);
		assertEquals("店铺", ((TextView) host.current().findViewById(R.id.tvType)).getText().toString());
		// History row 1, tapped while 店铺 is chosen, opens the shop result list on platform 1.
		row((ListView) host.current().findViewById(R.id.lv_history_listview), 1);
		assertTrue(host.current() instanceof CommodityFiltrateByShopActivity);
		assertEquals(1, host.current().getIntent().getIntExtra("pfid", 0));
		assertTrue(host.screen().contains("海峡茶行"));
		host.back();

		openSearch();
		tap(text(host.current().getWindow().getDecorView(), "清空历史记录"));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定清空记录吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(host.screen().contains("暂无搜索记录"));
		// Clearing also empties the searchHistory preferences, not just the list on screen.
		assertTrue(host.current().getSharedPreferences("searchHistory", 0).getAll().isEmpty());
	}

	/** A keyword with a sign that forms use reaches the server as typed. */
	@Test
	public void aKeywordWithAPercentSign() throws Exception {
		host = new AppHost();
		host.start();
		// Goods 102 is renamed so that the keyword 100% can match it. If the percent sign were
		// changed on its way to the server, this title would not come first.
		host.server.data.find("goods", "goodsId", "102").addProperty("goodsTitle", "100%鲜榨橙汁");
		openSearch();
		search("100%");
		assertEquals("100%鲜榨橙汁", titles().get(0));
	}

	/** C6: the voice icon fills the field with the recognised text minus its last char, also from the result list. */
	@Test
	public void voiceInput() throws Exception {
		openSearch();
		tap(R.id.iv_search_voice);
		// The words go into the dialog's field and are confirmed; the last char 。 is dropped,
		// leaving 铁观音.
		speak("铁观音。");
		assertEquals("铁观音", field(R.id.et_Search_put));

		search("铁观音");
		// The voice icon on the result list goes back to the search screen and opens the same
		// dialog there.
		tap(R.id.iv_topvoice);
		assertTrue(host.current() instanceof SearchActivity);
		speak("大米。");
		assertEquals("大米", field(R.id.et_Search_put));
	}

	/** C7: a category list, all platforms paged by pull-up, sorting, grid, and a row opens Goods. */
	@Test
	public void goodsResults() throws Exception {
		openCategory();
		assertEquals("新鲜水果", field(R.id.etLable));
		assertEquals("赣南脐橙", titles().get(0));
		// Another sort keeps the category the best sellers left out; the active tab again keeps the list.
		tap(R.id.property_salesvolume_ll);
		assertEquals(7, titles().size());
		tap(R.id.property_salesvolume_ll);
		assertEquals(7, titles().size());

		// tvPAll widens the list to all platforms: ten goods on the first page.
		tap(R.id.tvPAll);
		assertEquals(10, titles().size());
		// The earlier best sellers' start is gone with them: the grid holds just these rows.
		tap(R.id.lyChangeLayout);
		assertEquals(10, ((GridView) ((PullToRefreshBase<?>) host.current().findViewById(R.id.gvList)).getRefreshableView()).getAdapter().getCount());
		tap(R.id.lyChangeLayout);
		assertEquals("红富士苹果", titles().get(0));
		// The pull loads page two, which adds the rest of the listed goods and then best sellers.
		pullUp((PullToRefreshBase<?>) host.current().findViewById(R.id.lvList));
		// 13 listed goods in all, topped up with the platform's best sellers from row 13 on
		assertEquals(List.of("芒果干", "古田香菇", "福州肉松饼", "赣南脐橙", "五常大米"), titles().subList(10, 15));
		// Row 14 is a best seller and shows the recommendation tag; row 2 is a listed goods and
		// does not.
		assertEquals(View.VISIBLE, listRow(14).findViewById(R.id.tvTuijian).getVisibility());
		assertEquals(View.GONE, listRow(2).findViewById(R.id.tvTuijian).getVisibility());

		tap(R.id.property_salesvolume_ll);
		assertEquals("红富士苹果", titles().get(0));
		tap(R.id.property_newproduct_ll);
		assertEquals("芒果干", titles().get(0));
		// Each tap on price flips its order, and the first title flips with it.
		tap(R.id.property_price_ll);
		assertEquals("红富士苹果", titles().get(0));
		tap(R.id.property_price_ll);
		assertEquals("芒果干", titles().get(0));
		tap(R.id.tvPNLST);
		// The tvPNLST platform tab shows its own goods in this order.
		assertEquals(List.of("红富士苹果", "武夷岩茶", "黄杨木雕", "青瓷碗"), titles().subList(0, 4));

		tap(R.id.lyChangeLayout);
		// Toggling the layout swaps which of the grid and the list is visible.
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.gvList).getVisibility());
		assertEquals(View.GONE, host.current().findViewById(R.id.lvList).getVisibility());
		tap(R.id.lyChangeLayout);
		// The row is clicked in the inner ListView that the pull-to-refresh wrapper holds.
		row(((PullToRefreshListView) host.current().findViewById(R.id.lvList)).getRefreshableView(), 2);
		assertTrue(host.current() instanceof Goods);
		assertEquals(104L, host.current().getIntent().getLongExtra("goodsid", 0));
	}

	/** Few or no goods: the keyword is marked, the best sellers follow; a failing page is retried, then the error panel. */
	@Test
	public void fallbackRecommendations() throws Exception {
		openSearch();
		search("茶");
		// Only 武夷岩茶 matches 茶, and the best sellers follow it.
		assertEquals(List.of("武夷岩茶", "赣南脐橙", "五常大米", "苏绣手帕", "芒果干", "古田香菇", "福州肉松饼"), titles());
		Spanned title = (Spanned) ((TextView) listRow(1).findViewById(R.id.seek_list_title)).getText();
		ForegroundColorSpan[] marks = title.getSpans(0, title.length(), ForegroundColorSpan.class);
		assertEquals(1, marks.length);
		// Position 0 holds no goods, so row 1 is 武夷岩茶. Its only colour span starts at 3, where 茶
		// sits in the title.
		assertEquals(3, title.getSpanStart(marks[0]));
		assertEquals(View.VISIBLE, listRow(2).findViewById(R.id.tvTuijian).getVisibility());
		// The best-seller panel stays hidden because at least one goods was found.
		assertEquals(View.GONE, host.current().findViewById(R.id.rlTuijian).getVisibility());
		host.back();

		// A shop's own list (as the shop's search opens it): another sort stays in the shop.
		host.launch(new Intent(host.current(), CommodityFiltrateActivity.class).putExtra("commodity", "果").putExtra("shopid", 2L));
		settle();
		tap(R.id.property_salesvolume_ll);
		assertEquals("芒果干", titles().get(0));
		host.back();

		openSearch();
		search("手机");
		// No goods match 手机, so the panel shows and the list holds best sellers only.
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.rlTuijian).getVisibility());
		assertEquals(List.of("赣南脐橙", "五常大米", "苏绣手帕", "芒果干", "古田香菇", "福州肉松饼"), titles());

		host.server.stop();
		pullUp((PullToRefreshBase<?>) host.current().findViewById(R.id.lvList));
		// With the server stopped, page two fails: the error panel shows, pageindex reads 2 and no
		// LoadDialog is left showing.
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.rlError).getVisibility());
		assertEquals(2, CommodityFiltrateActivity.pageindex);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof LoadDialog && d.isShowing());
		}
	}

	/** C8: price, province and city, category chosen in the filter reload the list. */
	@Test
	public void filter() throws Exception {
		openCategory();
		tap(R.id.btnSearch);
		assertTrue(host.current() instanceof FiltrateActivity);
		// The low price choice becomes minprice 0 and maxprice 50, checked when the filter is
		// reopened at the end.
		tap(R.id.tv_filtrate_price_low);
		// An empty cell of the last row takes no tap.
		ListView provinces = (ListView) host.current().findViewById(R.id.listView_filtrate_address);
		// The last provinces row is built with listRow, and its fourth cell is tapped; the address
		// must not change from this.
		tap(listRow(provinces, provinces.getCount() - 1).findViewById(R.id.tv_filtrate4));
		tap(text(host.current().findViewById(R.id.listView_filtrate_address), "福建"));
		assertEquals("福建", field(R.id.tv_filtrate_address));
		tap(text(host.current().findViewById(R.id.listView_filtrate_address), "福建"));
		// A second tap on the chosen province goes back to 所有地区. The third tap chooses it again so
		// that its cities appear.
		assertEquals("所有地区", field(R.id.tv_filtrate_address));
		tap(text(host.current().findViewById(R.id.listView_filtrate_address), "福建"));
		tap(text(host.current().findViewById(R.id.listView_filtrate_citys), "厦门"));
		// First the top category, then a group inside it.
		tap(text(host.current().findViewById(R.id.fgvType1), "粮油"));
		tap(text(host.current().findViewById(R.id.fgvType2), "大米"));
		confirmFilter();

		assertTrue(host.current() instanceof CommodityFiltrateActivity);
		assertEquals("大米", field(R.id.etLable));
		assertEquals(List.of("五常大米", "赣南脐橙"), titles().subList(0, 2));
		// A reload that empties the list tells it at once: scrolled before the (failed) reply, it draws no old rows.
		host.server.stop();
		host.current().findViewById(R.id.property_salesvolume_ll).performClick();
		((PullToRefreshListView) host.current().findViewById(R.id.lvList)).getRefreshableView().scrollListBy(200);
		settle();
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.rlError).getVisibility());
		tap(R.id.btnSearch);
		// Reopening the filter passes the earlier price choice back as string extras.
		assertEquals("0", host.current().getIntent().getStringExtra("minprice"));
		assertEquals("50", host.current().getIntent().getStringExtra("maxprice"));
	}

	/** C8 after a short search: the best sellers' platform stays behind; the filter and the search field go on over all platforms. */
	@Test
	public void filterAfterRecommendations() throws Exception {
		openSearch();
		search("油");
		tap(R.id.btnSearch);
		tap(text(host.current().findViewById(R.id.fgvType1), "粮油"));
		confirmFilter();
		assertEquals(List.of("花生油", "赣南脐橙"), titles().subList(0, 2));
		// Nothing listed any more, not even best sellers: the list stops asking.
		host.server.data.where("goods", g -> true).forEach(g -> g.addProperty("goodsSellStatus", 0));
		host.current().findViewById(R.id.property_salesvolume_ll).performClick();
		// Only the host's pending work runs here, without settle's waiting, and the loading dialog
		// must already be closed.
		host.settle(Duration.ZERO);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		tap(R.id.etSearch);
		// The search field opens the search screen with pfid 0, which is all platforms, not the
		// best sellers' platform.
		assertEquals(0, host.current().getIntent().getIntExtra("pfid", -1));
	}

	/** The filter's result: a top category alone (typeid 0, typeid1 set) filters, also after leaving its platform and coming back. */
	@Test
	public void filterResultExtras() throws Exception {
		openCategory();
		// 15 more oranges: the best sellers' second page fills the list, then the filter starts at page 1.
		for (int id = 201; id <= 215; id++) {
			// deepCopy gives each copy its own goodsId without changing goods 102.
			JsonObject orange = host.server.data.find("goods", "goodsId", "102").deepCopy();
			orange.addProperty("goodsId", id);
			host.server.data.array("goods").add(orange);
		}
		pullUp((PullToRefreshBase<?>) host.current().findViewById(R.id.lvList));
		// The pull has loaded page two; the filter below must start again from page 1.
		assertEquals(2, CommodityFiltrateActivity.pageindex);
		tap(R.id.btnSearch);
		tap(text(host.current().findViewById(R.id.fgvType1), "零食"));
		confirmFilter();
		assertEquals("零食", field(R.id.etLable));
		assertEquals(List.of("芒果干", "赣南脐橙"), titles().subList(0, 2));

		tap(R.id.tvPNLST);
		// Switching to another platform hides the label; coming back with tvPWT brings back the
		// filter's label and list.
		assertEquals(View.GONE, host.current().findViewById(R.id.etLable).getVisibility());
		tap(R.id.tvPWT);
		assertEquals("零食", field(R.id.etLable));
		assertEquals(List.of("芒果干", "赣南脐橙"), titles().subList(0, 2));
	}

	/** C9: shop cards for a keyword, sorting (a platform tab goes back to 综合), the next page on demand, none found; a card opens Store, a tile Goods. */
	@Test
	public void shopResults() throws Exception {
		openSearch();
		tap(R.id.tvType);
		// Popup row 1 switches the search to shops.
		row((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 1);
		type(R.id.et_Search_put, "茶");
		tap(R.id.btn_screen);
		assertTrue(host.current() instanceof CommodityFiltrateByShopActivity);
		assertEquals(List.of("海峡茶行"), shops());
		assertTrue(host.screen().contains("专卖店"));

		tap(R.id.property_newproduct_ll);
		tap(R.id.tvPAll);
		assertEquals(List.of("绿野农庄", "海峡茶行"), shops());
		// The platform tab puts the sort back on 综合, whose text turns red.
		assertEquals(Color.RED, ((TextView) host.current().findViewById(R.id.tv_synthesize)).getCurrentTextColor());
		tap(R.id.property_newproduct_ll);
		assertEquals(List.of("海峡茶行", "绿野农庄"), shops());
		tap(R.id.property_salesvolume_ll);
		assertEquals(List.of("绿野农庄", "海峡茶行"), shops());
		ListView list = (ListView) host.current().findViewById(R.id.indent_commodity_xlistview);
		// Scrolled near the end so the 查看更多 row is laid out, because text matches only shown
		// views.
		list.setSelection(list.getCount() - 2);
		settle();
		tap(text(list, "查看更多"));
		// Loading more leaves pageindex at 1, adds no shop and removes the 查看更多 row.
		assertEquals(1, CommodityFiltrateByShopActivity.pageindex);
		assertEquals(List.of("绿野农庄", "海峡茶行"), shops());
		assertFalse(host.screen().contains("查看更多"));

		// Row 2 is the second shop card. lyGoods1 is its first goods tile, and rlShop is the shop
		// header.
		tap(listRow(list, 2).findViewById(R.id.lyGoods1));
		assertTrue(host.current() instanceof Goods);
		assertEquals(102L, host.current().getIntent().getLongExtra("goodsid", 0));
		host.back();
		tap(listRow(list, 2).findViewById(R.id.rlShop));
		assertTrue(host.current() instanceof Store);
		assertEquals(2L, host.current().getIntent().getLongExtra("storeid", 0));
		host.back();

		tap(R.id.tvPJCH);
		// The tvPJCH platform has no shop for 茶.
		assertTrue(host.screen().contains("找不到相关店铺"));

		// A next page that fails is told, and the next try asks for it again.
		tap(R.id.tvPAll);
		host.server.stop();
		list.setSelection(list.getCount() - 2);
		settle();
		tap(text(list, "查看更多"));
		assertEquals("数据加载失败！", AppHost.toast());
		// pageindex still reads 1 after the failure, so the next try asks for the same page again.
		assertEquals(1, CommodityFiltrateByShopActivity.pageindex);
	}

	// ---- steps

	private void openSearch() throws Exception {
		// Keeps a host that a test has already started, for example after it changed the server's
		// data.
		if (host == null) {
			host = new AppHost();
			host.start();
		}
		tap(R.id.etSearch);
		assertTrue(host.current() instanceof SearchActivity);
	}

	/** Home menu 新鲜水果, then its row again: the goods of the category. */
	private void openCategory() throws Exception {
		host = new AppHost();
		host.start();
		row((AdapterView<?>) host.current().findViewById(R.id.gvMenu), 0);
		assertTrue(host.current() instanceof ClassifyActivity);
		// The second tap on the same left row opens the goods of 新鲜水果.
		row((ListView) host.current().findViewById(R.id.list), 0);
		assertTrue(host.current() instanceof CommodityFiltrateActivity);
	}

	private void search(String keyword) {
		type(R.id.et_Search_put, keyword);
		tap(R.id.btn_screen);
	}

	private void speak(String words) {
		// The voice dialog is the latest dialog shown, and its text field takes the words
		// directly.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View root = dialog.getWindow().getDecorView();
		((EditText) find(root, EditText.class)).setText(words);
		tap(text(root, "确定"));
	}

	/** Confirms the filter; its result goes back to the list screen as the system hands it on. */
	private void confirmFilter() {
		Activity filtrate = host.current();
		// Read before the confirm click, while the filter is still on top of host.stack.
		Activity caller = host.stack.get(host.stack.size() - 2).get();
		filtrate.findViewById(R.id.btn_filtrate_confirm).performClick();
		// Passing the filter's own start intent lets Robolectric match the caller's request code.
		shadowOf(caller).receiveResult(filtrate.getIntent(), shadowOf(filtrate).getResultCode(), shadowOf(filtrate).getResultIntent());
		settle();
	}

	/** Drags the list up from its end until it loads the next page. */
	private void pullUp(PullToRefreshBase<?> ptr) {
		ListView list = (ListView) ptr.getRefreshableView();
		// Scrolling to the second-last row puts the list at its end, so that the drag below pulls
		// from the bottom.
		list.setSelection(list.getCount() - 2);
		settle();
		long t = SystemClock.uptimeMillis();
		// The drag starts at 80% of the height and moves up in ten 30 px steps over 100 ms, then
		// lifts 300 px above its start at 120 ms.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() * 0.8f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 300, 0));
		// The pull gets 1500 ms of host time before the usual settle waits for the request.
		host.settle(Duration.ofMillis(1500));
		settle();
	}

	/** Titles of the goods rows, in order. */
	private List<String> titles() {
		ListView list = ((PullToRefreshListView) host.current().findViewById(R.id.lvList)).getRefreshableView();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items that are not searchgoods are skipped, so the positions in titles can differ
			// from the list's own positions.
			if (item instanceof searchgoods) {
				titles.add(((searchgoods) item).getTitle());
			}
		}
		return titles;
	}

	private List<String> shops() {
		ListView list = (ListView) host.current().findViewById(R.id.indent_commodity_xlistview);
		List<String> names = new ArrayList<String>();
		// Rows 1 to count − 2 are shop cards; the first and last adapter rows are left out.
		for (int i = 1; i <= list.getAdapter().getCount() - 2; i++) {
			names.add(((TextView) listRow(list, i).findViewById(R.id.tvTitle)).getText().toString());
		}
		return names;
	}

	/** The goods list's row at position (1 = first goods) as the list draws it. */
	private View listRow(int position) {
		return listRow(((PullToRefreshListView) host.current().findViewById(R.id.lvList)).getRefreshableView(), position);
	}
}
