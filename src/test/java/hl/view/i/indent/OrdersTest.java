/*
 * Runs the order screens from the app's start: IndentSteps logs in as buyer1 and opens a list
 * shortcut, and each test checks rows, totals, started intents and the server's order records. The
 * tall h3000dp screen lets a list lay out all its rows at once, which row lookups depend on
 * because they read laid-out children. setUp clears the statics that login and paging leave behind
 * before building the host. hold and release let two tests decide when replies arrive, as on a
 * slow network.
 */
package hl.view.i.indent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torratix.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppHost;
import apptools.AppUrlReadUtil;
import hl.view.chat.ChatMainActivity;
import hl.view.goods.Goods;
import hl.view.pay.PayActivity;
import hl.view.store.Store;

/** The order jobs (browse, pay, remind, confirm, delete, details, tracking) from the app's start, then their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class OrdersTest {

	private AppHost host;
	private IndentSteps steps;

	@Before
	public void setUp() throws Exception {
		// Reset before the host is built, so the start sees a logged-out app on page 1.
		IndentSteps.reset();
		host = new AppHost();
		steps = new IndentSteps(host);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void browseOrdersByTabAndPage() {
		steps.openOrders(R.id.rl_user_indent);
		ListView list = steps.list(R.id.pList);
		// The row's texts from top to bottom: shop, status, goods, unit price, quantity, item
		// count, total label and amount, and buttons.
		assertEquals("绿野农庄\n等待买家付款\n红富士苹果\n￥10.00\nx2\n共2件商品\n合计：\n￥28.00\n删除订单\n付款\n",
				IndentSteps.texts(steps.row(list, "红富士苹果")));
		// The first page shows 10 orders, and the pull adds a second page for 17.
		assertEquals(10, rows(list));
		// The shop header acts on touches, hence peekTouch. The store id on order 1001's row is 1.
		Intent store = steps.peekTouch(steps.row(list, "红富士苹果").findViewById(R.id.ll_indent_shop_top));
		assertEquals(Store.class.getName(), store.getComponent().getClassName());
		assertEquals(1L, store.getLongExtra("storeid", 0));
		steps.pullUp(R.id.pList);
		assertEquals(17, rows(list));
		// Switching the tab reloads the same ListView with only that tab's orders: 3 rows.
		host.click(R.id.ll_indent_wait_takegoods);
		String screen = host.screen();
		assertTrue(screen, screen.contains("苏绣手帕") && screen.contains("棉麻衬衫") && !screen.contains("红富士苹果"));
		assertEquals(3, rows(list));
	}

	/** A tab's first page that comes after the pull for its next page replaces the other tab's rows. */
	@Test
	public void aLateFirstPageReplacesTheList() {
		steps.openOrders(R.id.rl_user_indent);
		List<Runnable> held = steps.hold();
		// With requests held, the tab click and the pull both queue theirs. After release, the
		// list must hold the unpaid tab's 3 rows and no closed order from the all tab.
		host.current().findViewById(R.id.ll_indent_wait_payment).performClick();
		steps.pullUp(R.id.pList);
		steps.release(held);
		assertEquals(3, rows(steps.list(R.id.pList)));
		assertFalse(host.screen().contains("交易关闭"));
	}

	@Test
	public void paySeveralUnpaidOrders() {
		steps.openOrders(R.id.ll_user_wait_payment);
		ListView list = steps.list(R.id.pList);
		// ivStatus toggles a row's selection: 28.00 + 45.00 gives ￥73.0 in tvMoney.
		steps.row(list, "红富士苹果").findViewById(R.id.ivStatus).performClick();
		steps.row(list, "赣南脐橙").findViewById(R.id.ivStatus).performClick();
		assertEquals("￥73.0", steps.text(R.id.tvMoney));
		host.click(R.id.btnPay);
		Intent pay = host.current().getIntent();
		assertTrue(host.current() instanceof PayActivity);
		// Several orders go as isSingle false. Their ids are joined by commas with a trailing
		// comma, and their prices come in the same order.
		assertFalse(pay.getBooleanExtra("isSingle", true));
		assertEquals("1001,1002,", pay.getStringExtra("orderid"));
		assertEquals(Arrays.asList("28.00", "45.00"), pay.getStringArrayListExtra("orderPrice"));
	}

	@Test
	public void payOneOrderFromTheListAndFromItsDetails() {
		steps.openOrders(R.id.ll_user_wait_payment);
		// The pay button of a single row passes its price as 45.0, while the details screen below
		// passes 20.00.
		steps.touch(steps.row(steps.list(R.id.pList), "五常大米").findViewById(R.id.btn_indent_payment));
		assertTrue(host.current() instanceof PayActivity);
		assertEquals("1002", host.current().getIntent().getStringExtra("orderid"));
		assertEquals("45.0", host.current().getIntent().getStringExtra("orderPrice"));
		// Coming back from PayActivity shows an alert; it is accepted so the orders list is on top
		// again before the details are opened.
		host.back();
		steps.confirm(null);
		steps.openDetails("安溪铁观音");
		host.click(R.id.btn_indent_particulars_payment);
		assertTrue(host.current() instanceof PayActivity);
		assertEquals("1003", host.current().getIntent().getStringExtra("orderid"));
		assertEquals("20.00", host.current().getIntent().getStringExtra("orderPrice"));
	}

	@Test
	public void remindTheSellerToShip() {
		steps.openOrders(R.id.ll_user_wait_shipments);
		View remind = steps.row(steps.list(R.id.pList), "武夷岩茶").findViewById(R.id.btn_indent_Shipment_remind);
		steps.touch(remind);
		assertEquals("已提醒卖家尽快发货", AppHost.toast());
		// A second touch on the same row is refused with a different toast.
		steps.touch(remind);
		assertEquals("您已提醒过卖家，请耐心等待", AppHost.toast());
	}

	@Test
	public void confirmReceiptWithThePayPassword() {
		steps.openOrders(R.id.ll_user_wait_takegoods);
		steps.touch(steps.row(steps.list(R.id.pList), "苏绣手帕").findViewById(R.id.btn_indent_affirm_goods));
		// The dialog asks for the pay password. With the right one, the server moves order 1005
		// from status 2 to 4, and the list reopens on Indent_status 4.
		assertEquals("请输入支付密码", steps.confirm("pay123"));
		assertEquals("确认收货成功", AppHost.toast());
		assertEquals(4, host.current().getIntent().getIntExtra("Indent_status", -1));
		assertEquals(4, order(1005).get("status").getAsInt());
		// row throws when no row shows both texts, so this line is itself the assertion.
		steps.row(steps.list(R.id.pList), "苏绣手帕", "交易完成");
	}

	@Test
	public void deleteAnOrderAfterItsDialog() {
		steps.openOrders(R.id.rl_user_indent);
		Activity orders = host.current();
		// Deleting order 1008 marks it deleted on the server rather than removing it. A new
		// IndentActivity then starts with Indent_status 9 instead of the old one refreshing.
		steps.touch(steps.row(steps.list(R.id.pList), "交易关闭").findViewById(R.id.btn_indent_delect));
		assertEquals("确定删除订单？", steps.confirm(null));
		assertTrue(order(1008).has("deleted"));
		assertTrue(host.current() != orders && host.current() instanceof IndentActivity);
		assertEquals(9, host.current().getIntent().getIntExtra("Indent_status", -1));
		assertFalse(host.screen().contains("交易关闭"));
	}

	@Test
	public void orderDetailsAndTheirLinks() {
		steps.openOrders(R.id.ll_user_wait_payment);
		steps.openDetails("赣南脐橙");
		String screen = host.screen();
		// Compared as a prefix of the whole screen text in view order: header, address block,
		// shop, each item with price and quantity, totals with the freight split over lines, buyer
		// note and order number.
		assertTrue(screen, screen.startsWith("返回\n订单详情\n买家未付款\n收货人：张三\n13800000001\n福建省福州市鼓楼区五四路100号\n海峡茶行\n>\n"
				+ "赣南脐橙\n￥15.00\nx1\n五常大米\n￥30.00\nx1\n共2件商品\n￥45.00\n运费\n￥\n0.00\n实付款（含运费）\n￥\n45.00\n买家留言：\n"
				+ "平台订单号：1002\n"));
		Intent store = steps.peek(host.current().findViewById(R.id.ll_indent_shop_all));
		assertEquals(Store.class.getName(), store.getComponent().getClassName());
		assertEquals(2L, store.getLongExtra("storeid", 0));
		ListView goods = (ListView) host.current().findViewById(R.id.indent_particulars_listview);
		// Clicking the second goods item, index 1, opens Goods with goodsid 105.
		goods.performItemClick(goods.getChildAt(1), 1, 1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Goods.class.getName(), next.getComponent().getClassName());
		assertEquals(105L, next.getLongExtra("goodsid", 0));
		Intent chat = steps.peek(host.current().findViewById(R.id.btn_indent_particulars_sellphone));
		assertEquals(ChatMainActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("seller1", chat.getStringExtra("shopUserName"));
	}

	/** The store, refund and seller taps before the order has come do nothing. */
	@Test
	public void tapsOnDetailsStillLoading() {
		steps.openOrders(R.id.ll_user_wait_payment);
		List<Runnable> held = steps.hold();
		// With the details request held, the store, refund and seller taps come before any order
		// data, and the details screen must stay on top. After release, the title shows the unpaid
		// status.
		steps.openDetails("赣南脐橙");
		host.click(R.id.ll_indent_shop_all);
		host.click(R.id.btn_indent_refund);
		host.click(R.id.btn_indent_particulars_sellphone);
		assertTrue(host.current() instanceof IndentParticularsActivity);
		steps.release(held);
		assertEquals("买家未付款", steps.text(R.id.tv_indent_particulars_title));
	}

	@Test
	public void trackTheShipmentOrSeeThatThereIsNone() {
		steps.openOrders(R.id.ll_user_wait_takegoods);
		steps.touch(steps.row(steps.list(R.id.pList), "苏绣手帕").findViewById(R.id.btn_indent_check_logistics));
		assertTrue(host.current() instanceof IndentLogisticsActivity);
		String screen = host.screen();
		assertTrue(screen, screen.contains("物流公司：\n顺丰速运\n运单编号：\nSF1000000005\n物流状态：\n未完成\n苏绣手帕\n"));
		// Tracking events run newest first, so the screen text ends with the earliest one.
		assertTrue(screen, screen.endsWith("2026-03-13 18:20:00\n快件已到达福州鼓楼营业点\n2026-03-13 08:10:00\n快件已从厦门转运中心发出\n"
				+ "2026-03-12 20:00:00\n卖家已发货，快递员已揽件\n"));
		assertFalse(steps.shown(R.id.tv_indent_logistics_nofind));
		host.back();
		host.click(R.id.ll_indent_wait_evaluate);
		steps.touch(steps.row(steps.list(R.id.pList), "花生油").findViewById(R.id.btn_indent_check_logistics));
		// For an order without tracking, tv_indent_logistics_nofind is shown.
		assertTrue(steps.shown(R.id.tv_indent_logistics_nofind));
	}

	@Test
	public void eachStatusShowsItsButtons() {
		steps.openOrders(R.id.rl_user_indent);
		ListView list = steps.list(R.id.pList);
		// Each status row ends with its total and a status-specific set of buttons.
		assertTrue(IndentSteps.texts(steps.row(list, "红富士苹果", "等待买家付款")).endsWith("￥28.00\n删除订单\n付款\n"));
		assertTrue(IndentSteps.texts(steps.row(list, "武夷岩茶", "等待卖家发货")).endsWith("￥25.00\n提醒发货\n"));
		assertTrue(IndentSteps.texts(steps.row(list, "苏绣手帕", "卖家已发货")).endsWith("￥45.00\n查看物流\n确认收货\n"));
		assertTrue(IndentSteps.texts(steps.row(list, "花生油", "交易完成")).endsWith("￥35.00\n查看物流\n删除订单\n"));
		assertTrue(IndentSteps.texts(steps.row(list, "芒果干", "交易关闭")).endsWith("￥60.00\n删除订单\n"));
		// The selection box is hidden on the all tab and shown on the unpaid tab.
		assertFalse(steps.row(list, "红富士苹果").findViewById(R.id.ivStatus).isShown());
		host.click(R.id.ll_indent_wait_payment);
		assertTrue(steps.row(list, "红富士苹果").findViewById(R.id.ivStatus).isShown());
		// The details of each status: header and buttons.
		String[][] expected = {{"1001", "买家未付款", "申请退款 付款"}, {"1004", "买家已付款", "申请退款 提醒发货"},
				{"1005", "卖家已发货", "申请退款 查看物流 确认收货"}, {"1006", "交易完成", "申请退款 删除订单"},
				{"1008", "交易关闭", "申请退款 删除订单"}};
		for (String[] e : expected) {
			// Each order's details are launched directly by orderId, bypassing the list. Shown
			// buttons are joined by spaces in the fixed id order above, and back leaves the
			// details before the next launch.
			host.launch(new Intent(RuntimeEnvironment.getApplication(), IndentParticularsActivity.class)
					.putExtra("orderId", Long.parseLong(e[0])));
			assertEquals(e[1], steps.text(R.id.tv_indent_particulars_title));
			StringBuilder buttons = new StringBuilder();
			for (int id : new int[] {R.id.btn_indent_refund, R.id.btn_indent_particulars_check_logistics,
					R.id.btn_indent_particulars_Shipment_remind, R.id.btn_indent_particulars_delect,
					R.id.btn_indent_particulars_payment, R.id.btn_indent_particulars_affirm_goods}) {
				if (steps.shown(id)) {
					buttons.append(buttons.length() > 0 ? " " : "").append(steps.text(id));
				}
			}
			// The order id is the assertion message.
			assertEquals(e[0], e[2], buttons.toString());
			host.back();
		}
	}

	@Test
	public void totalOfTheSelectedUnpaidOrders() {
		steps.openOrders(R.id.ll_user_wait_payment);
		ListView list = steps.list(R.id.pList);
		View first = steps.row(list, "红富士苹果").findViewById(R.id.ivStatus);
		first.performClick();
		// The bottom bar needs two or more selected orders. One selection hides it; two give 28 +
		// 20 = ￥48.0; dropping one hides it again.
		assertFalse(steps.shown(R.id.rlBottom));
		steps.row(list, "安溪铁观音").findViewById(R.id.ivStatus).performClick();
		assertEquals("￥48.0", steps.text(R.id.tvMoney));
		first.performClick();
		assertFalse(steps.shown(R.id.rlBottom));
		first.performClick();
		host.click(R.id.lySelectAll);
		// Select all picks 1001, 1002 and 1003: 28 + 45 + 20 = ￥93.0.
		assertEquals("￥93.0", steps.text(R.id.tvMoney));
		// peek leaves the list on top, so the next lySelectAll tap acts on it and clears the
		// selection, hiding tvMoney.
		assertEquals("1001,1002,1003,", steps.peek(host.current().findViewById(R.id.btnPay)).getStringExtra("orderid"));
		host.click(R.id.lySelectAll);
		assertFalse(steps.shown(R.id.tvMoney));
	}

	@Test
	public void aFailedConfirmOrDeleteClosesItsDialog() {
		steps.openOrders(R.id.rl_user_indent);
		// With the server stopped, both the receipt and the delete request fail, and each must
		// close its dialog and toast the network error.
		host.server.stop();
		steps.touch(steps.row(steps.list(R.id.pList), "苏绣手帕").findViewById(R.id.btn_indent_affirm_goods));
		steps.confirm("pay123");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络连接不正常", AppHost.toast());
		// Cleared between the two, so the second toast check cannot pass on the first toast.
		ShadowToast.reset();
		steps.touch(steps.row(steps.list(R.id.pList), "交易关闭").findViewById(R.id.btn_indent_delect));
		steps.confirm(null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络连接不正常", AppHost.toast());
	}

	@Test
	public void emptyOrFailedLoadsAndAWrongPayPassword() {
		steps.openOrders(R.id.ll_user_wait_takegoods);
		// The stack size is kept to show that a wrong pay password opens no screen.
		int screens = host.stack.size();
		steps.touch(steps.row(steps.list(R.id.pList), "苏绣手帕").findViewById(R.id.btn_indent_affirm_goods));
		steps.confirm("pay000");
		assertEquals("支付密码错误", AppHost.toast());
		// A wrong pay password leaves order 1005 at status 2.
		assertEquals(2, order(1005).get("status").getAsInt());
		assertEquals(screens, host.stack.size());
		// Marking every status 4 order deleted leaves that tab empty, which shows rlNull.
		host.server.data.where("orders", o -> o.get("status").getAsInt() == 4).forEach(o -> o.addProperty("deleted", true));
		host.click(R.id.ll_indent_wait_evaluate);
		assertTrue(steps.shown(R.id.rlNull));
		String url = AppUrlReadUtil.serverurl;
		// A failing address for one tab load shows rlError. With the address restored, btnRefresh
		// reloads and the row is found again.
		AppUrlReadUtil.serverurl = "http://127.0.0.1:1/app/";
		host.click(R.id.ll_indent_wait_shipments);
		assertTrue(steps.shown(R.id.rlError));
		AppUrlReadUtil.serverurl = url;
		host.click(R.id.btnRefresh);
		assertFalse(steps.shown(R.id.rlError));
		steps.row(steps.list(R.id.pList), "武夷岩茶");
	}

	private static int rows(ListView list) {
		// The adapter count includes the list's header and footer views; subtracting them leaves
		// the order rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private JsonObject order(long id) {
		// The server's order record, matched on orderId given as a string.
		return host.server.data.find("orders", "orderId", String.valueOf(id));
	}
}
