/*
 * Tests MakeSureActivity, the settle screen between the cart and payment, through CartSteps and
 * the fake server's data. The tests check the shown bill and freight per shop, switching to
 * another address and reading the result back, the orders made on submit, and the checks that stop
 * an order. Server records are edited directly to set up default addresses and stock before the
 * steps run. Statics are reset before each host is built, since chosen address ids would otherwise
 * carry over between tests.
 */
package hl.view.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torratix.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import apphost.AppHost;
import hl.view.pay.PayActivity;
import hl.view.shoppingcart.CartSteps;

/** Settling the cart (MakeSureActivity): the bill, another address, submitting, and the checks before an order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MakeSureTest {

	private AppHost host;
	private CartSteps steps;

	@Before
	public void setUp() throws Exception {
		// MakeSureActivity keeps its chosen address in statics, so these are zeroed before every
		// test.
		CartSteps.reset();
		host = new AppHost();
		steps = new CartSteps(host);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void settleShowsGoodsFreightTotalsAndTheDefaultAddress() {
		steps.openCart();
		steps.settle("绿野农庄", "海峡茶行");
		assertTrue(host.current() instanceof MakeSureActivity);
		String screen = host.screen();
		// The default address is shown as the receiver, with province, city and district before
		// the street.
		assertTrue(screen, screen.contains("收货人：张三\n13800000001\n福建省福州市鼓楼区,五四路10号"));
		assertTrue(screen, screen.contains("绿野农庄\n红富士苹果\n规格:小份; 包装:简装; \n￥10.00\n×2\n武夷岩茶"));
		// Shop 1 is in the address's city: no freight; shop 2 sends from another city.
		assertTrue(screen, screen.contains("运费：￥0.00\n共3件商品  合计：￥48.00\n海峡茶行"));
		// Shop 2's 24 items cost 720.00, and with 8.00 freight the total is 728.00.
		assertTrue(screen, screen.contains("运费：￥8.00\n共24件商品  合计：￥728.00"));
		// The screen total adds the shop totals: 48.00 + 728.00 = 776.00.
		assertEquals("合计：￥776.00", steps.text(R.id.MS_AllPrice));
	}

	@Test
	public void anotherAddressRecomputesTheBill() {
		steps.openCart();
		steps.settle("绿野农庄", "海峡茶行");
		steps.click(R.id.shopcar_moreadd);
		assertTrue(host.current() instanceof MoreAddressActivity);
		// Tapping an address outside delivery range only shows a toast and leaves the picker open.
		steps.tap("东四大街30号", R.id.ll_sc_ordermoreadd, R.id.MA_oneAddress);
		assertEquals("当前地址不在配送范围内！", AppHost.toast());
		pickAddress("体育西路20号");
		assertTrue(host.current() instanceof MakeSureActivity);
		assertEquals("广东省广州市天河区,体育西路20号", steps.text(R.id.MS_Aaddress));
		// Shop 1 now ships to another city, so its 48.00 gains 8.00 freight: 56.00.
		assertTrue(host.screen().contains("运费：￥8.00\n共3件商品  合计：￥56.00"));
		// The new total is 56.00 + 728.00 = 784.00.
		assertEquals("合计：￥784.00", steps.text(R.id.MS_AllPrice));
		// The orders are made for that address, and the pay screen lists the new shop totals.
		steps.click(R.id.shopcar_MS_msbtn);
		assertTrue(host.current() instanceof PayActivity);
		assertTrue(host.screen(), host.screen().contains("￥56.00\n订单号：\n" + orders().get(1).get("orderId") + "\n￥728.00\n合计：\n￥784.00"));
		// Freight is stored in cents, so 800 is the ￥8.00 shown.
		assertEquals(800, orders().get(0).get("deliveryprice").getAsLong());
		assertEquals(2, orders().get(0).get("useraddressid").getAsLong());
	}

	@Test
	public void submitMakesOneOrderPerShopWithItsMessage() {
		steps.openCart();
		steps.settle("绿野农庄", "海峡茶行");
		((EditText) steps.all(R.id.ll_sc_aar, R.id.shopcar_MS_msg).get(0)).setText("请尽快发货");
		steps.click(R.id.shopcar_MS_msbtn);
		assertTrue(host.current() + " " + AppHost.toast(), host.current() instanceof PayActivity);
		List<JsonObject> orders = orders();
		assertEquals(2, orders.size());
		// PayActivity gets the new order ids joined by a comma.
		assertEquals(orders.get(0).get("orderId") + "," + orders.get(1).get("orderId"),
				host.current().getIntent().getStringExtra("orderid"));
		assertEquals("请尽快发货", orders.get(0).get("message").getAsString());
		// Shop 1 is in the default address's city, so its order has no freight.
		assertEquals(0, orders.get(0).get("deliveryprice").getAsLong());
		assertEquals(0, orders.get(1).get("status").getAsInt());
		// Only the cart line that was not settled stays in the cart.
		assertEquals(1, host.server.data.where("cart", l -> l.get("userid").getAsLong() == 1).size());
		// The order takes the chosen sell's stock down to 0.
		assertEquals(0, sell(105).get("stock").getAsInt());
	}

	/** No address, an address out of delivery range, and goods sold out meanwhile each stop the order. */
	@Test
	public void submitChecks() {
		// Clears every default first, so only the address set below counts.
		for (JsonObject address : host.server.data.where("addresses", a -> true)) {
			address.addProperty("defaultaddress", false);
		}
		// Address 3 is outside delivery range, so submitting is refused.
		host.server.data.find("addresses", "id", "3").addProperty("defaultaddress", true);
		steps.openCart();
		steps.settle("绿野农庄");
		steps.click(R.id.shopcar_MS_msbtn);
		assertEquals("当前地址不在配送范围内，请重新选择！", AppHost.toast());
		steps.click(R.id.iv_sc_orderback);

		// With no default address, a new checkout has none chosen, whatever the one before had.
		host.server.data.find("addresses", "id", "3").addProperty("defaultaddress", false);
		steps.settle("绿野农庄");
		steps.click(R.id.shopcar_MS_msbtn);
		assertEquals("亲，请选择收货地址！", AppHost.toast());
		steps.click(R.id.iv_sc_orderback);

		host.server.data.find("addresses", "id", "1").addProperty("defaultaddress", true);
		steps.settle("绿野农庄");
		// Stock drops to 1 after the screen loaded, below what the cart line asks for, so submit
		// must check stock again.
		sell(101).addProperty("stock", 1);
		steps.click(R.id.shopcar_MS_msbtn);
		assertEquals("库存不足", AppHost.toast());
		assertTrue(host.current() instanceof MakeSureActivity);
		// None of the refused submits left an order behind.
		assertEquals(0, orders().size());
	}

	/** Taps an address on the picker and hands its result back to the screen below, as the system does. */
	private void pickAddress(String text) {
		Activity picker = host.current();
		steps.row(text, R.id.ll_sc_ordermoreadd).findViewById(R.id.MA_oneAddress).performClick();
		// The picker's result is read from its shadow, which still holds it after the picker
		// closes.
		ShadowActivity result = shadowOf(picker);
		host.settle(Duration.ZERO);
		// Robolectric does not deliver the result by itself, so it is handed to the screen now on
		// top.
		shadowOf(host.current()).receiveResult(picker.getIntent(), result.getResultCode(), result.getResultIntent());
		steps.show();
	}

	private List<JsonObject> orders() {
		return host.server.data.where("orders", o -> o.get("userid").getAsLong() == 1 && o.has("useraddressid"));
	}

	/** The goods' sell the seeded cart lines chose. */
	private JsonObject sell(long goodsId) {
		// Picks the goods' sell whose sellvalue matches the one the seeded cart lines chose; if
		// none matches, the helper throws.
		for (JsonElement sell : host.server.data.find("goods", "goodsId", "" + goodsId).getAsJsonArray("goodsSells")) {
			if (sell.getAsJsonObject().get("sellvalue").getAsString().equals("11_21")) {
				return sell.getAsJsonObject();
			}
		}
		throw new IllegalStateException();
	}
}
