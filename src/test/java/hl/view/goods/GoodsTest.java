/*
 * Drives the goods screen end to end under Robolectric through an AppHost, which holds the
 * activity stack and a local server whose JSON data the tests read and change. Each test opens a
 * Goods activity for a goods id, taps views inside its fragment containers (first, second,
 * Goods_sku, Goods_Comments, Goods_Order, Goods_info), lets the looper settle, and then checks the
 * screen text, the last toast, or the rows the server stored. Login prompts, activity results and
 * started intents are handled by helpers: results are passed back by hand, and started intents are
 * captured without starting the next screen. The order of taps matters, because the spec panel,
 * the login and the server state carry over from one step to the next within a test.
 */
package hl.view.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torratix.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppHost;
import apptools.AppUrlReadUtil;
import hl.main.MainActivity;
import hl.view.chat.ChatMainActivity;
import hl.view.i.LoginActivity;
import hl.view.i.ShareDialog;
import hl.view.pay.PayActivity;
import hl.view.store.Store;
import hl.view.tools.XListView;

/** The goods jobs (detail, images, description, reviews, spec, cart, follow, buy now, more menu) from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

	/**
	 * Created and started fresh in setUp and stopped in tearDown; every helper reaches the current
	 * activity, the toast and the server data through it.
	 */
	private AppHost host;

	/**
	 * Each test must start logged out, because the cart, follow, buy and chat tests expect their
	 * first tap to open the login screen.
	 */
	@Before
	public void setUp() throws Exception {
		// The session lives in MainActivity's statics, which outlive a test.
		MainActivity.setToken(null);
		// Cleared together with the token before the host starts, so the first screen already sees
		// the reset session.
		MainActivity.setUserid(0);
		MainActivity.tempDlg = 1;
		host = new AppHost();
		host.start();
	}

	@After
	public void tearDown() {
		// Stopping the host here keeps its server and activities from reaching the next test.
		host.stop();
	}

	@Test
	public void goodsScreenShowsTheGoodsItsShopAndFreight() {
		open(101);
		String screen = host.screen();
		// The range runs from the cheapest spec price (小份 简装, ￥10.00) to the dearest (大份 礼盒,
		// ￥21.00), the same prices the spec tests below reach.
		assertTrue(screen, screen.contains("红富士苹果\n￥10.00 ~ 21.00\n运费：\n￥6.00\n规格：\n规格、包装\n"));
		// 66.67% matches the review counts checked later: 8 good reviews out of 12 gives 8 / 12 =
		// 0.6667.
		assertTrue(screen, screen.contains("66.67%\n12条\n"));
		assertTrue(screen, screen.contains("绿野农庄\n卖家地址：福建省福州市鼓楼区五四路1号\n联系电话：0591-1000001\n"));
		// Three pages, one for each image of goods 101.
		assertEquals(3, ((ViewPager) host.current().findViewById(R.id.goods_show_slide_imageView)).getAdapter().getCount());
	}

	@Test
	public void delistedGoodsCannotBeChosenAndMissingGoodsShowTheErrorPanel() {
		open(112);
		assertTrue(host.screen().contains("该商品已下架\n"));
		// For delisted goods the spec button only toasts, and the buy button leaves the spec
		// container with no children, so no panel is attached.
		tap(in(R.id.first, R.id.goods_skuBtn));
		assertEquals("该商品已下架", AppHost.toast());
		tap(host.current().findViewById(R.id.goods_s_buy));
		assertEquals(0, ((ViewGroup) host.current().findViewById(R.id.Goods_sku)).getChildCount());

		// Two retries, then the error panel; refresh tries once more.
		open(999);
		// Goods 999 gets no data from the server; after a refresh the panel stays visible, so the
		// failing load runs again.
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.rlError).getVisibility());
		host.click(R.id.btnRefresh);
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.rlError).getVisibility());
		// Back finishes the failed screen, so the goods 112 screen beneath it is current again,
		// which its intent extra shows.
		host.click(R.id.btnBack);
		assertEquals(112L, host.current().getIntent().getLongExtra("goodsid", 0));
	}

	@Test
	public void theImageViewerOpensOnTheTappedImageAndHandsBackItsPage() {
		Goods goods = open(101);
		ViewPager pager = (ViewPager) goods.findViewById(R.id.goods_show_slide_imageView);
		// A tap on the first page opens the viewer with position 0 and the whole url list;
		// checking the third url also checks the list's order.
		tap(pager.getChildAt(0));
		ShowBigPictrue viewer = (ShowBigPictrue) host.current();
		Intent asked = viewer.getIntent();
		assertEquals(0, asked.getIntExtra("position", -1));
		assertEquals("img/g101_3.png", asked.getStringArrayListExtra("imageUrls").get(2));
		((ViewPager) viewer.findViewById(R.id.viewPager_show_bigPic)).setCurrentItem(2);
		// Leaving the viewer first gives it its final result code and intent, which are then
		// delivered by hand.
		host.back();
		// The host doesn't hand results back: the viewer's result goes to the goods screen here.
		shadowOf(goods).receiveResult(asked, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		// The goods pager follows the page handed back, 2 here.
		host.settle(Duration.ofMillis(50));
		assertEquals(2, ((ViewPager) goods.findViewById(R.id.goods_show_slide_imageView)).getCurrentItem());
	}

	@Test
	public void descriptionAndParametersShowTheGoodsContent() {
		Goods goods = open(101);
		// Dragging up the bottom of the first page shows the second one, the description.
		ScrollView first = (ScrollView) ((ViewGroup) goods.findViewById(R.id.first)).getChildAt(0);
		// Scrolling by the content's height leaves the first page at its end; the drag then moves
		// upward from y 300 to 50.
		first.scrollTo(0, first.getChildAt(0).getHeight());
		drag(goods.findViewById(R.id.draglayout), 300, 50);
		// The progress bar is gone once the description has loaded; its image paths come back
		// relative and are shown under AppUrlReadUtil.imageSeller.
		assertEquals(View.GONE, in(R.id.second, R.id.progressbar).getVisibility());
		assertEquals(AppUrlReadUtil.imageSeller + "desc/g101_2.png", ((ListView) in(R.id.second, R.id.lvImgs)).getAdapter().getItem(1));

		// The suggest row opens the Goods_info fragment; its parameter tab lists each name above
		// its value.
		tap(in(R.id.first, R.id.goods_s_suggest));
		assertEquals("红富士苹果", text(R.id.Goods_info, R.id.goods_info_title));
		assertEquals(2, ((ListView) in(R.id.Goods_info, R.id.lvImgs)).getAdapter().getCount());
		tap(in(R.id.Goods_info, R.id.goods_parameter));
		assertTrue(host.screen().contains("产地\n福建\n重量\n500g\n"));
	}

	@Test
	public void reviewsShowTheCountsTheRowsAndMorePages() {
		open(101);
		tap(in(R.id.first, R.id.goods_commentBtn));
		// The tabs add up: 12 = 8 good + 2 middle + 2 bad, while the 3 with pictures overlap
		// those.
		assertEquals("全部评价\n(12)|好评\n(8)|中评\n(2)|差评\n(2)|晒图\n(3)", texts(R.id.Goods_Comments, R.id.goods_comment_all,
				R.id.goods_comment_good1, R.id.goods_comment_good2, R.id.goods_comment_good3, R.id.goods_comment_hasimg));
		XListView list = (XListView) in(R.id.Goods_Comments, R.id.lvComment);
		// The first page holds 10 rows; rows() leaves out the header and footer.
		assertEquals(10, rows(list));
		// One row shows the masked buyer name, the review, its specs, the shop's reply and then a
		// follow-up review with its own reply.
		assertEquals("小*家\n苹果很甜，个头均匀\n规格:大份;包装:礼盒;\n评价日期:2026-03-12 10:00:00\n[掌柜回复]:谢谢惠顾\n"
				+ "吃完又买了一箱\n评价日期:2026-03-20 09:00:00\n[掌柜回复]:欢迎再来\n", texts(row(list, 0)));
		assertTrue(texts(row(list, 1)).startsWith("匿名\n包装很好"));
		assertEquals(2, ((ViewGroup) row(list, 0).findViewById(R.id.goods_commentsImgList)).getChildCount());

		// The footer adds the last 2 rows (10 + 2 = 12); a second tap adds nothing and hides the
		// footer, since every review is shown.
		tap(footer(list));
		assertEquals(12, rows(list));
		tap(footer(list));
		assertEquals(12, rows(list));
		assertEquals(View.GONE, footer(list).getVisibility());
	}

	@Test
	public void reviewTabsAndRefreshStartOverAndANetworkErrorIsToasted() {
		open(101);
		tap(in(R.id.first, R.id.goods_commentBtn));
		XListView list = (XListView) in(R.id.Goods_Comments, R.id.lvComment);
		// Two footer taps reach the last page, as in the test above, so the footer has been hidden
		// before the tab change.
		tap(footer(list));
		tap(footer(list));
		// A tab after the last page loads its own rows and pages again.
		tap(in(R.id.Goods_Comments, R.id.goods_comment_hasimg));
		assertEquals(3, rows(list));
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		// Pulling down reloads the first page instead of adding it again.
		long t = SystemClock.uptimeMillis();
		// Events go straight to the list's onTouchEvent: down at y 10, moves every 50 px down to
		// 400, then up, which is far enough to pull to refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 400; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
		host.settle(Duration.ofMillis(50));
		// Still 3 rows, not 6: the refresh replaced the first page.
		assertEquals(3, rows(list));

		host.server.stop();
		tap(in(R.id.Goods_Comments, R.id.goods_comment_good3));
		// With the server down, a tab change toasts the error tagged with the fragment's name.
		assertEquals("网络连接失败-GoodsComment", AppHost.toast());
	}

	@Test
	public void reviewsPageAgainAfterARefreshAndTakeOnlyTheRepliesOfTheTabShown() {
		Goods goods = open(101);
		tap(in(R.id.first, R.id.goods_commentBtn));
		XListView list = (XListView) in(R.id.Goods_Comments, R.id.lvComment);
		tap(footer(list));
		tap(footer(list));
		// A refresh after the last page can page on again.
		((GoodsComments) goods.getSupportFragmentManager().findFragmentById(R.id.Goods_Comments)).onRefresh();
		host.settle(Duration.ofMillis(50));
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		tap(footer(list));
		assertEquals(12, rows(list));
		// The reply for a tab left before it came is not shown under the next one.
		in(R.id.Goods_Comments, R.id.goods_comment_good3).performClick();
		tap(in(R.id.Goods_Comments, R.id.goods_comment_hasimg));
		assertEquals(3, rows(list));
		// A failure that comes after the screen is gone is still told.
		host.server.stop();
		// The request is left pending while the top activity is taken off host.stack and driven
		// through pause, stop and destroy; its failure arrives only at the settle below.
		in(R.id.Goods_Comments, R.id.goods_comment_all).performClick();
		host.stack.remove(host.stack.size() - 1).pause().stop().destroy();
		host.settle(Duration.ofMillis(50));
		assertEquals("网络连接失败-GoodsComment", AppHost.toast());
	}

	@Test
	public void choosingASpecShowsItsPriceAndStockAndLabelsTheGoods() {
		open(101);
		tap(in(R.id.first, R.id.goods_skuBtn));
		// Before any choice the panel shows the lowest price, the freight and the stock of all
		// specs together, 60.
		assertEquals("￥10.00|￥6.00|60", texts(R.id.Goods_sku, R.id.goods_s_price, R.id.goods_s_freight, R.id.goods_sku_allCount));
		tap(chip("小份"));
		tap(chip("礼盒"));
		// 小份 with 礼盒 costs ￥13.00 and has 20 in stock.
		assertEquals("￥13.00|20", texts(R.id.Goods_sku, R.id.goods_s_price, R.id.goods_sku_allCount));
		tap(in(R.id.Goods_sku, R.id.goods_sku_add));
		assertEquals("2", text(R.id.Goods_sku, R.id.goods_sku_count));
		tap(in(R.id.Goods_sku, R.id.goods_skuclose));
		// The label lists the chosen values, each followed by a space.
		assertEquals("小份 礼盒 ", text(R.id.first, R.id.tvSKU));
	}

	@Test
	public void theSellKeyFollowsTheNameOrderAndQuantitiesStayWithinStock() {
		open(101);
		// Chosen in the other order, the key is still 规格_包装: 12_22, sold out.
		choose("礼盒", "大份");
		// Price ￥21.00 with stock 0, so the add below is refused and the count stays at 1.
		assertEquals("￥21.00|0", texts(R.id.Goods_sku, R.id.goods_s_price, R.id.goods_sku_allCount));
		tap(in(R.id.Goods_sku, R.id.goods_sku_add));
		assertEquals("亲，库存不足啦！", AppHost.toast());
		assertEquals("1", text(R.id.Goods_sku, R.id.goods_sku_count));
		// While logged out, buy opens the login first; once logged in, the same tap meets the
		// empty stock.
		tap(in(R.id.Goods_sku, R.id.goods_skuBuy));
		logIn();
		tap(in(R.id.Goods_sku, R.id.goods_skuBuy));
		assertEquals("库存不足！", AppHost.toast());

		// 11_22 has 20: the typed quantity is checked against them.
		tap(chip("小份"));
		// Tapping the count opens a dialog: 21 is over the stock of 20, 0 is refused, minus is
		// refused at 1, and 20 is accepted into the panel.
		tap(in(R.id.Goods_sku, R.id.goods_sku_count));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText input = (EditText) dialog.findViewById(R.id.etInput);
		input.setText("21");
		tap(dialog.findViewById(R.id.btnMakeSure));
		assertEquals("宝贝数目超出库存数目啦！", AppHost.toast());
		input.setText("0");
		tap(dialog.findViewById(R.id.btnMakeSure));
		assertEquals("请输入正常数值！", AppHost.toast());
		input.setText("1");
		tap(dialog.findViewById(R.id.ivReduce));
		assertEquals("宝贝不能再少了！", AppHost.toast());
		input.setText("20");
		tap(dialog.findViewById(R.id.btnMakeSure));
		assertEquals("20", text(R.id.Goods_sku, R.id.goods_sku_count));

		// With a group cleared again, nothing can be bought and the label shows the rest.
		tap(chip("小份"));
		tap(in(R.id.Goods_sku, R.id.goods_skuBuy));
		assertEquals("请选择商品属性", AppHost.toast());
		tap(in(R.id.Goods_sku, R.id.goods_skuclose));
		assertEquals("礼盒 ", text(R.id.first, R.id.tvSKU));
	}

	@Test
	public void aNameWithoutValuesIsLeftOutOfTheSellKeyAndEachGoodsPanelKeepsItsChoice() {
		// Goods 101 gets a name with no values, and goods 102's name ids are moved by 10, so the
		// two panels share no name id.
		host.server.data.find("goods", "goodsId", "101").getAsJsonArray("goodsSkuNames")
				.add(JsonParser.parseString("{\"nameid\": 3, \"name\": \"产地\", \"values\": []}"));
		for (JsonElement name : host.server.data.find("goods", "goodsId", "102").getAsJsonArray("goodsSkuNames")) {
			name.getAsJsonObject().addProperty("nameid", name.getAsJsonObject().get("nameid").getAsLong() + 10);
		}
		open(101);
		choose("小份", "礼盒");
		// Still ￥13.00 and 20: the valueless name has no part in the key.
		assertEquals("￥13.00|20", texts(R.id.Goods_sku, R.id.goods_s_price, R.id.goods_sku_allCount));
		// Another goods' panel, with other names, opened over this one and closed again.
		open(102);
		// Goods 102's panel has its own choice; finishing that screen and settling brings goods
		// 101 back on top.
		choose("大份");
		host.current().finish();
		host.settle(Duration.ZERO);
		tap(chip("简装"));
		// 101 kept 小份, not 102's 大份: with 简装 replacing 礼盒, 小份 简装 costs ￥10.00 with 20 in stock.
		assertEquals("￥10.00|20", texts(R.id.Goods_sku, R.id.goods_s_price, R.id.goods_sku_allCount));
	}

	@Test
	public void addingToTheCartAsksToLogInThenAddsToTheLine() {
		open(101);
		choose("小份", "简装");
		tap(in(R.id.Goods_sku, R.id.goods_sku_add));
		// The first add-to-cart only leads to the login; after it the panel is opened again.
		tap(in(R.id.Goods_sku, R.id.goods_skuGetCar));
		logIn();
		tap(in(R.id.first, R.id.goods_skuBtn));
		tap(in(R.id.Goods_sku, R.id.goods_skuGetCar));
		assertEquals("加入购物车成功！", AppHost.toast());
		// The cart line for key 11_21 (小份 简装) belongs to user 1.
		assertEquals(4, cartLine(101, "11_21").get("amount").getAsInt());

		// The server keeps the line within stock (20), and a failed call is told.
		tap(in(R.id.first, R.id.goods_skuBtn));
		tap(in(R.id.Goods_sku, R.id.goods_sku_count));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etInput)).setText("17");
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnMakeSure));
		tap(in(R.id.Goods_sku, R.id.goods_skuGetCar));
		assertEquals("库存不足，加入购物车失败！", AppHost.toast());
		assertEquals(4, cartLine(101, "11_21").get("amount").getAsInt());
		// With the server down, the add fails with the network toast.
		host.server.stop();
		tap(in(R.id.first, R.id.goods_skuBtn));
		tap(in(R.id.Goods_sku, R.id.goods_skuGetCar));
		assertEquals("网络异常，加入购物车失败！", AppHost.toast());
	}

	@Test
	public void followingAsksToLogInThenFollowsAndUnfollows() {
		open(101);
		tap(host.current().findViewById(R.id.goods_s_Attention));
		logIn();
		tap(host.current().findViewById(R.id.goods_s_Attention));
		assertEquals("关注成功", AppHost.toast());
		// The follow button's background shows the followed state, and the server holds one
		// attention row for this goods and user 1.
		assertEquals(R.drawable.goods_attentioned, background(host.current().findViewById(R.id.goods_s_Attention)));
		assertEquals(1, host.server.data.where("attentions", a -> a.get("goodsId").getAsLong() == 101 && a.get("userid").getAsLong() == 1).size());

		tap(in(R.id.first, R.id.goods_skuBtn));
		// The spec panel's own follow button sees the same state, so this tap unfollows, and the
		// server's attention list ends empty.
		tap(in(R.id.Goods_sku, R.id.goods_skuAttention));
		assertEquals("已取消关注", AppHost.toast());
		assertEquals(R.drawable.goods_attention, background(in(R.id.Goods_sku, R.id.goods_skuAttention)));
		assertEquals(0, host.server.data.array("attentions").size());
	}

	@Test
	public void aFailedFollowClosesItsDialog() {
		open(101);
		tap(host.current().findViewById(R.id.goods_s_Attention));
		logIn();
		host.server.stop();
		tap(host.current().findViewById(R.id.goods_s_Attention));
		// The dialog shown during the call is closed again when the call fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络连接不正常", AppHost.toast());
	}

	@Test
	public void buyingNowConfirmsTheOrderAndOpensPayment() throws Exception {
		buyNow();
		// Total = price + freight: 10.00 + 6.00 = 16.00.
		assertEquals("收货人：张三|福建省福州市鼓楼区,五四路10号|绿野农庄|规格:小份;包装:简装;|￥10.00|运费： ￥6.00|合计： ￥16.00",
				texts(R.id.Goods_Order, R.id.goods_o_username, R.id.goods_o_address, R.id.goods_o_storename, R.id.goods_o_sku, R.id.goods_o_price,
						R.id.goods_o_franking, R.id.goods_o_AllPrice));
		tap(in(R.id.Goods_Order, R.id.goods_o_add));
		// With 2 items: 2 × 10.00 + 6.00 = 26.00.
		assertEquals("2|合计： ￥26.00", texts(R.id.Goods_Order, R.id.goods_o_count, R.id.goods_o_AllPrice));
		((EditText) in(R.id.Goods_Order, R.id.goods_o_msg)).setText("请尽快发货");

		Intent pay = tapFor(in(R.id.Goods_Order, R.id.goods_o_msbtn));
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getBooleanExtra("isSingle", false));
		assertEquals("26.00", pay.getStringExtra("orderPrice"));
		// The order is looked up by the id passed to payment; its total is in fen: 600 freight +
		// 1000 × 2 = 2600.
		JsonObject created = host.server.data.find("orders", "orderId", pay.getStringExtra("orderid"));
		assertEquals("0|1|2600|请尽快发货", created.get("status").getAsInt() + "|" + created.get("userid").getAsLong() + "|"
				+ total(created) + "|" + created.get("message").getAsString());
	}

	@Test
	public void buyingNowChecksTheAddressAndTotalsForItsCity() throws Exception {
		// A default address in Beijing, out of the shop's range: the order is refused.
		host.server.data.find("addresses", "id", "1").addProperty("defaultaddress", false);
		host.server.data.find("addresses", "id", "3").addProperty("defaultaddress", true);
		buyNow();
		assertEquals("收货人：李四", text(R.id.Goods_Order, R.id.goods_o_username));
		tap(in(R.id.Goods_Order, R.id.goods_o_msbtn));
		assertEquals("当前地址不在配送范围内，请重新选择！", AppHost.toast());
		// The quantity starts at 1, so minus is refused.
		tap(in(R.id.Goods_Order, R.id.goods_o_minus));
		assertEquals("亲，宝贝不能再少啦！", AppHost.toast());

		// Guangzhou, from the address list: its province's rate; 3 x 500 g is one further kilo.
		chooseAddress(1);
		tap(in(R.id.Goods_Order, R.id.goods_o_add));
		tap(in(R.id.Goods_Order, R.id.goods_o_add));
		// Three items: 3 × 10.00 + 11.00 freight = 41.00, which the server stores as 4100 fen.
		assertEquals("运费： ￥11.00|合计： ￥41.00", texts(R.id.Goods_Order, R.id.goods_o_franking, R.id.goods_o_AllPrice));
		Intent pay = tapFor(in(R.id.Goods_Order, R.id.goods_o_msbtn));
		assertEquals("41.00", pay.getStringExtra("orderPrice"));
		assertEquals(4100, total(host.server.data.find("orders", "orderId", pay.getStringExtra("orderid"))));

		// With no default address, a new order has none chosen, whatever the one before had; nor
		// is anything bought without the server.
		host.server.data.find("addresses", "id", "3").addProperty("defaultaddress", false);
		// Counted beforehand to show that a refused submission adds no order.
		int orders = host.server.data.array("orders").size();
		open(101);
		choose("小份", "简装");
		tap(in(R.id.Goods_sku, R.id.goods_skuBuy));
		tap(in(R.id.Goods_Order, R.id.goods_o_msbtn));
		assertEquals("亲，请选择收货地址！", AppHost.toast());
		assertEquals(orders, host.server.data.array("orders").size());
		host.server.stop();
		// Closes the order panel so that the buy below is sent again with the server down.
		tap(in(R.id.Goods_Order, R.id.bt_indent_top_black));
		tap(in(R.id.Goods_sku, R.id.goods_skuBuy));
		assertEquals("网络异常，购买失败！", AppHost.toast());
	}

	@Test
	public void theMoreMenuSharesShowsTheCodeDialsAndGoesHomeAndTheHeaderAndShopRowsLeadOn() throws Exception {
		open(101);
		tap(host.current().findViewById(R.id.goods_s_more));
		// The code's picture is at the address the code names: it isn't fetched here.
		ImageLoader.getInstance().denyNetworkDownloads(true);
		// The fourth menu entry shows the code dialog; downloads are blocked only around this tap.
		tap(in(R.id.Goods_info, R.id.goods_more4));
		ImageLoader.getInstance().denyNetworkDownloads(false);
		Dialog code = ShadowDialog.getLatestDialog();
		assertTrue(code instanceof ShareDialog);
		assertEquals("扫一扫上面的二维码，即可分享", ((TextView) code.findViewById(R.id.user_tv_share)).getText().toString());
		code.dismiss();

		tap(host.current().findViewById(R.id.goods_s_more));
		// Dialling uses the shop's phone number from the goods data.
		Intent dial = tapFor(in(R.id.Goods_info, R.id.goods_more3));
		assertEquals(Intent.ACTION_DIAL + " tel:0591-1000001", dial.getAction() + " " + dial.getData());
		tap(host.current().findViewById(R.id.goods_s_more));
		// The share intent wraps the real one in EXTRA_INTENT; its text carries the shop and goods
		// names and the goods page address.
		Intent share = tapFor(in(R.id.Goods_info, R.id.goods_more1));
		assertEquals("绿野农庄-苹果\n示例商城\nhttp://www.shop.example/goods/detail/101.htm",
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		Intent store = tapFor(in(R.id.first, R.id.goods_s_instore));
		assertEquals(Store.class.getName() + " 1", store.getComponent().getClassName() + " " + store.getLongExtra("storeid", 0));
		// The chat first asks for a login; once logged in, it opens with the shop's name and its
		// user name.
		tap(in(R.id.first, R.id.goods_s_find));
		logIn();
		Intent chat = tapFor(in(R.id.first, R.id.goods_s_find));
		assertEquals(ChatMainActivity.class.getName() + " 绿野农庄 seller1", chat.getComponent().getClassName() + " "
				+ chat.getStringExtra("shopName") + " " + chat.getStringExtra("shopUserName"));
		Intent cart = tapFor(host.current().findViewById(R.id.ivShopCar));
		assertEquals(MainActivity.class.getName() + " 3", cart.getComponent().getClassName() + " " + cart.getIntExtra("type", 0));

		tap(host.current().findViewById(R.id.goods_s_more));
		// Going home clears the stack above MainActivity and finishes the goods screen.
		Intent home = tapFor(in(R.id.Goods_info, R.id.goods_more2));
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(host.current().isFinishing());
	}

	/** Opens the goods screen the way a tile or a result row does. */
	private Goods open(long goodsid) {
		// The settle lets the goods requests finish, so callers see a loaded screen.
		host.launch(new Intent(RuntimeEnvironment.getApplication(), Goods.class).putExtra("goodsid", goodsid));
		host.settle(Duration.ofMillis(50));
		return (Goods) host.current();
	}

	/** The view with that id inside the given fragment container of the goods screen. */
	private View in(int container, int id) {
		// Searching inside the container matters because ids such as lvImgs occur in more than one
		// fragment.
		return ((ViewGroup) host.current().findViewById(container)).findViewById(id);
	}

	private String text(int container, int id) {
		return ((TextView) in(container, id)).getText().toString();
	}

	private void tap(View view) {
		// The settle runs the click's posted work and the server replies before the next step.
		view.performClick();
		host.settle(Duration.ofMillis(50));
	}

	/** Taps the view and returns the activity intent it starts, without starting that screen. */
	private Intent tapFor(View view) throws InterruptedException {
		// Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each time,
		// because the start can follow a server reply; it fails if nothing starts.
		view.performClick();
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("nothing started");
	}

	/** On the login screen the goods screen opened: logs in as buyer1, back to the goods. */
	private void logIn() {
		// Precondition: the goods screen has just opened the login; afterwards the goods screen
		// must be current again.
		assertTrue(host.current() instanceof LoginActivity);
		((EditText) host.current().findViewById(R.id.et_user_name)).setText("buyer1");
		((EditText) host.current().findViewById(R.id.et_user_password)).setText("abc123");
		host.click(R.id.btn_user_redlogin);
		assertTrue(host.current() instanceof Goods);
	}

	/** The texts of those views in a fragment container, joined by "|". */
	private String texts(int container, int... ids) {
		StringBuilder out = new StringBuilder();
		for (int id : ids) {
			// The separator goes only between texts, so a single id gives its text alone.
			out.append(out.length() == 0 ? "" : "|").append(text(container, id));
		}
		return out.toString();
	}

	/** Picks the address in that row of the order panel's address list. */
	private void chooseAddress(int row) {
		tap(in(R.id.Goods_Order, R.id.goods_o_moreadd));
		Activity list = host.current();
		// Takes the row's address part in the list activity opened by the order panel.
		tap(((ViewGroup) list.findViewById(R.id.ll_sc_ordermoreadd)).getChildAt(row).findViewById(R.id.MA_oneAddress));
		// The host doesn't hand results back: the list's result goes to the goods screen here.
		shadowOf(host.current()).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		host.settle(Duration.ofMillis(50));
	}

	/** Opens the spec panel and picks those values. */
	private void choose(String... values) {
		// The panel is opened again on every call, and a value already chosen is cleared by its
		// tap.
		tap(in(R.id.first, R.id.goods_skuBtn));
		for (String value : values) {
			tap(chip(value));
		}
	}

	/** Buys 小份 简装 now, logging in as buyer1 on the way: the order panel. */
	private void buyNow() {
		open(101);
		choose("小份", "简装");
		// The first buy leads to the login; the second, once logged in, opens the order panel.
		tap(in(R.id.Goods_sku, R.id.goods_skuBuy));
		logIn();
		tap(in(R.id.Goods_sku, R.id.goods_skuBuy));
	}

	/** The chip (spec value) with that text on the spec panel. */
	private TextView chip(String text) {
		// Returns null when no view has that text, so tap() on it then fails.
		return find(host.current().findViewById(R.id.Goods_sku), text);
	}

	private static TextView find(View view, String text) {
		// Depth-first: the first matching TextView in child order wins.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Data rows of a list with a header and a footer, and one of them as the list shows it. */
	private static int rows(ListView list) {
		// The adapter counts a header and a footer as well: 14 entries means 12 rows.
		return list.getAdapter().getCount() - 2;
	}

	private static View row(ListView list, int index) {
		// Position index + 1 skips the header; a null convertView builds a new view each call.
		return list.getAdapter().getView(index + 1, null, list);
	}

	/** The list's "查看更多" footer, which loads the next page. */
	private static View footer(ListView list) {
		// The footer is the adapter's last position; its first child is what gets tapped and
		// hidden.
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	/** The visible texts of a view, one per line. */
	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// Hidden views return nothing, together with their children; empty texts are skipped as
		// well.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	private JsonObject cartLine(long goodsId, String value) {
		// Lines for user 1 only; get(0) throws when no line matches.
		return host.server.data.where("cart", l -> l.get("userid").getAsLong() == 1 && l.get("goodsId").getAsLong() == goodsId
				&& l.get("goodssellvalue").getAsString().equals(value)).get(0);
	}

	/** An order's total on the server: its goods and its freight, in fen. */
	private static long total(JsonObject order) {
		// Freight plus price × amount for each detail, all in fen.
		long total = order.get("deliveryprice").getAsLong();
		for (JsonElement detail : order.getAsJsonArray("details")) {
			total += detail.getAsJsonObject().get("price").getAsLong() * detail.getAsJsonObject().get("amount").getAsLong();
		}
		return total;
	}

	private static int background(View view) {
		// Reports which drawable resource the background was made from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** A finger dragging from y to y across the view. */
	private static void drag(View view, float fromY, float toY) {
		// Down, a move 50 px toward toY, then toY, then up, 10 ms apart; dispatchTouchEvent lets
		// the drag layout intercept them.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY - 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
