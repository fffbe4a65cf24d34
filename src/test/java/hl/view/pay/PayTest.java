/*
 * Takes the buyer from the cart to PayActivity through CartSteps and checks the pay screen, the
 * payment channel rule, abandoning the payment and the paid path. PayTask's static paid flag
 * decides the pay answer; it is set per test and cleared in tearDown. CartSteps.reset runs before
 * AppHost is built, so no static from an earlier test leaks in. Orders and payments are read
 * straight from the fake server's data.
 */
package hl.view.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.torratix.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppHost;
import hl.main.MainActivity;
import hl.view.i.indent.IndentActivity;
import hl.view.shoppingcart.CartSteps;

/** Paying the orders made from the cart (PayActivity), abandoning it, and the paid answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PayTest {

	private AppHost host;
	private CartSteps steps;

	@Before
	public void setUp() throws Exception {
		// Statics outlive a test, so they are cleared before the host and the steps are made.
		CartSteps.reset();
		host = new AppHost();
		steps = new CartSteps(host);
	}

	@After
	public void tearDown() {
		PayTask.setPaidForTest(false);
		host.stop();
	}

	@Test
	public void payingSeveralOrdersNeedsAChannelAndAnUnpaidAnswerKeepsThemUnpaid() {
		toPay("绿野农庄", "海峡茶行");
		List<JsonObject> orders = orders();
		// The two shop totals add up to the bill: 48.00 + 728.00 = 776.00.
		assertTrue(host.screen(), host.screen().contains("订单号：\n" + orders.get(0).get("orderId") + "\n￥48.00\n订单号：\n"
				+ orders.get(1).get("orderId") + "\n￥728.00\n合计：\n￥776.00"));
		steps.click(R.id.btnPay);
		// Paying before a channel is chosen only shows a toast.
		assertEquals("请选择付款方式", AppHost.toast());
		steps.click(R.id.pay_rl_zhifubao);
		steps.click(R.id.btnPay);
		// With the paid flag false, the answer is unpaid: the screen stays open and both orders
		// keep status 0.
		assertEquals("付款未完成，请重新付款！", AppHost.toast());
		assertTrue(host.current() instanceof PayActivity);
		JsonObject payment = host.server.data.find("payments", "payid", "1");
		// One payment record holds both order ids, in the order the orders were made.
		assertEquals("[" + orders.get(0).get("orderId") + "," + orders.get(1).get("orderId") + "]", payment.get("orderids").toString());
		assertEquals(0, orders().get(0).get("status").getAsInt());
		assertEquals(0, orders().get(1).get("status").getAsInt());
	}

	@Test
	public void abandoningPaymentOpensTheUnpaidOrders() {
		toPay("绿野农庄");
		assertTrue(host.screen(), host.screen().contains("商品：\n红富士苹果；武夷岩茶\n数量：\n3\n总价：\n￥48.00"));
		host.back();
		assertEquals("确定要放弃付款？", steps.confirm());
		assertTrue(host.current() instanceof IndentActivity);
		// Abandoning the payment opens the orders list on status 0, the unpaid tab.
		assertEquals(0, host.current().getIntent().getIntExtra("Indent_status", -1));
	}

	@Test
	public void aFailedPayCallClosesItsDialog() {
		toPay("绿野农庄");
		host.server.stop();
		steps.click(R.id.pay_rl_zhifubao);
		steps.click(R.id.btnPay);
		// Even when the call fails, the progress dialog it showed is dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络连接不正常", AppHost.toast());
		assertTrue(host.current() instanceof PayActivity);
	}

	@Test
	public void aPaidAnswerMarksTheOrderPaidAndShowsSuccess() {
		toPay("绿野农庄");
		PayTask.setPaidForTest(true);
		steps.click(R.id.pay_rl_zhifubao);
		steps.click(R.id.btnPay);
		assertEquals(1, orders().get(0).get("status").getAsInt());
		// The payment ends on the success screen alone, with the pay screen closed.
		assertTrue(host.stack.stream().noneMatch(c -> c.get() instanceof PayActivity || c.get() instanceof IndentActivity));
		Activity success = host.current();
		assertTrue(success instanceof PaySuccessActivity);
		assertEquals("￥48.00", ((TextView) success.findViewById(R.id.pay_success_tv_money)).getText().toString());
		steps.tap(success.findViewById(R.id.pay_success_btn_home));
		assertTrue(host.current() instanceof MainActivity);
		// The home button returns to MainActivity, leaving tempDlg at the 1 that reset set.
		assertEquals(1, MainActivity.tempDlg);
	}

	/** From the cart to the pay screen for the shops' orders. */
	private void toPay(String... shops) {
		steps.openCart();
		steps.settle(shops);
		steps.click(R.id.shopcar_MS_msbtn);
		assertTrue(host.current() instanceof PayActivity);
	}

	private List<JsonObject> orders() {
		// Keeps user 1's orders that carry a useraddressid.
		return host.server.data.where("orders", o -> o.get("userid").getAsLong() == 1 && o.has("useraddressid"));
	}
}
