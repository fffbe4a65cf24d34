/*
 * Drives the refund screens through AppHost the way a user would, starting from the order lists,
 * and checks both what each screen shows and what the fake server's stored refunds end up holding.
 * Each test gets a new AppHost and IndentSteps in setUp, and tearDown stops the host again. The
 * private helpers build on each other: openRefunds reaches the refund list and details opens one
 * row's detail screen. pickPhotos walks the image picker and hands its result back to the calling
 * screen with receiveResult, because Robolectric does not return activity results on its own.
 */
package hl.view.i.indent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torratix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apphost.AppHost;
import apptools.AppUrlReadUtil;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** The refund jobs (apply, the refund list, details by status, the return shipment) from the app's start, then their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class RefundsTest {

	/**
	 * Rebuilt for every test; the assertions reach the running app's screens and the fake server's
	 * data (host.server.data) through it.
	 */
	private AppHost host;
	private IndentSteps steps;

	@Before
	public void setUp() throws Exception {
		// The static reset runs first, before any host or steps object for this test exists.
		IndentSteps.reset();
		host = new AppHost();
		steps = new IndentSteps(host);
	}

	@After
	public void tearDown() {
		// Runs after every test, failed ones included, because JUnit always calls @After methods.
		host.stop();
	}

	@Test
	public void applyForARefund() {
		// The order for 青瓷碗 has no pending refund, so its refund button leads to the request form.
		steps.openOrders(R.id.ll_user_wait_evaluate);
		steps.openDetails("青瓷碗");
		host.click(R.id.btn_indent_refund);
		steps.await(RefundRequestActivity.class);
		assertTrue(host.current() instanceof RefundRequestActivity);
		// The paid price is shown with two decimals and the currency sign.
		assertEquals("￥55.00", steps.text(R.id.refund_payPrice));
		((Spinner) host.current().findViewById(R.id.refund_spinnerCase)).setSelection(2);
		steps.type(R.id.refund_refundPrice, "20");
		steps.type(R.id.refund_refundExplain, "表面有划痕");
		host.click(R.id.refund_commit);
		// After commit the app moves on to the refund list, so the toast is read only after
		// waiting for that screen.
		steps.await(RefundListActivity.class);
		assertEquals("申请成功", AppHost.toast());
		assertTrue(host.current() instanceof RefundListActivity);
		// The new row shows the goods, the no-return refund label and the typed amount with two
		// decimals, so 20 becomes ￥20.00.
		steps.row(steps.list(R.id.refund_pList), "青瓷碗", "退款(无退货)申请", "￥20.00");
		// Refund 11 is read back from the server's refunds table to check what the form really
		// sent, not only what the list shows.
		JsonObject refund = refund(11);
		assertEquals(1009, refund.get("orderid").getAsLong());
		assertEquals("商品质量问题", refund.get("refundreason").getAsString());
		assertEquals(6, refund.get("refundstatus").getAsInt());
	}

	@Test
	public void refundListByStatusAndCancelARequest() {
		openRefunds();
		ListView list = steps.list(R.id.refund_pList);
		// One entry per refund status: goods, a text the row must contain, and the action texts
		// the row must end with.
		String[][] rows = {{"青瓷碗", "拒绝", "查看详情"}, {"赣南脐橙", "申请中", "查看详情\n撤销申请"},
				{"棉麻衬衫", "申请成功", "撤销申请\n填写物流"}, {"红富士苹果", "退款成功", "查看详情"},
				{"五常大米", "上传快递图成功", "查看详情"}, {"安溪铁观音", "取消申请", "￥20.00"},
				{"花生油", "退款(无退货)申请", "查看详情\n撤销申请"}};
		for (String[] r : rows) {
			// The joined row texts end with a newline, which is why the check below appends one to
			// the expected ending.
			String texts = IndentSteps.texts(steps.row(list, r[0]));
			// The row's texts are the failure message, so a mismatch shows the whole row.
			assertTrue(texts, texts.contains(r[1]) && texts.endsWith(r[2] + "\n"));
		}
		// Cancelling the pending request of 赣南脐橙 changes its stored refundstatus to 5, and the row
		// then reads 取消申请, the same text as the already cancelled 安溪铁观音 row.
		steps.row(list, "赣南脐橙").findViewById(R.id.refund_cancelRequest).performClick();
		steps.show();
		assertEquals("撤销成功", AppHost.toast());
		assertEquals(5, refund(2).get("refundstatus").getAsInt());
		steps.row(list, "赣南脐橙", "取消申请");
	}

	@Test
	public void refundDetailsByStatus() {
		openRefunds();
		details("赣南脐橙");
		// host.screen() is also the failure message, so a mismatch prints the whole screen. The
		// expected block is the visible texts in order, one per line, for a pending refund with
		// return.
		assertTrue(host.screen(), host.screen().contains("等待卖家同意退款\n2026-03-15 10:00:00\n退款类型：\n退货\n退款原因：\n商品与描述不符\n"
				+ "实付款：￥\n30.0\n退款金额：￥\n30.0\n退款说明：\n规格不对\n"));
		host.back();
		details("花生油");
		// A refund without return shows 仅退款 as its type.
		assertEquals("仅退款", steps.text(R.id.refund_type));
		host.back();
		details("红富士苹果");
		assertTrue(host.screen(), host.screen().contains("退款成功\n2026-03-07 12:00:00\n"));
		host.back();
		details("青瓷碗");
		assertEquals("商品无质量问题，已与买家沟通", steps.text(R.id.refund_refuseCause));
		TextView link = (TextView) host.current().findViewById(R.id.refund_refuseText);
		Spanned text = (Spanned) link.getText();
		// The refusal text carries a ClickableSpan. Calling the first span's onClick on the link
		// view does what a tap on the link would do.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		steps.await(RefundRequestActivity.class);
		assertTrue(host.current() instanceof RefundRequestActivity);
		// The new request form gets the refused refund's order id under oderid and its seller id
		// under sellerid.
		assertEquals(1009, host.current().getIntent().getLongExtra("oderid", 0));
		assertEquals(2, host.current().getIntent().getLongExtra("sellerid", 0));
	}

	/** The answer to the refusal's link that comes after the user has left its screen changes nothing. */
	@Test
	public void leaveBeforeTheLinkIsAnswered() {
		openRefunds();
		details("青瓷碗");
		// Whatever steps.hold collects from here is let go only by steps.release below, so the
		// link's answer arrives after back has left the details screen.
		List<Runnable> held = steps.hold();
		TextView link = (TextView) host.current().findViewById(R.id.refund_refuseText);
		Spanned text = (Spanned) link.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		host.back();
		steps.release(held);
		// The late answer must not move the user off the refund list.
		assertTrue(host.current() instanceof RefundListActivity);
	}

	@Test
	public void sendTheReturnShipmentWithPhotos() throws Exception {
		openRefunds();
		// The 棉麻衬衫 refund is the one the seller agreed to, so its logistics button opens the
		// return shipment form.
		steps.row(steps.list(R.id.refund_pList), "棉麻衬衫").findViewById(R.id.refund_submitLogistics).performClick();
		steps.show();
		String screen = host.screen();
		assertTrue(screen, screen.contains("卖家已同意，请退货\n退货\n2026-03-08 10:00:00\n退货地址\n店主\n020-1000003\n广东省广州市天河区体育西路3号\n"
				+ "退款原因：\n卖家发错货\n您必须在2026-03-15 10:00:00之前完成这个操作，否则退款将失败\n"));
		pickPhotos(photo("a.jpg"), photo("b.jpg"));
		// The second trip ticks nothing and keeps the picker's choice, so the grid still counts
		// two photos plus the cell that opens the picker: three in all.
		pickPhotos();
		GridView grid = (GridView) host.current().findViewById(R.id.noScrollgridview);
		assertEquals(3, grid.getAdapter().getCount());
		host.click(R.id.refund_commitLogistics);
		// Committing without a tracking number only raises this toast.
		assertEquals("请输入物流订单号", AppHost.toast());
		steps.type(R.id.refund_oderNum, "SF2000000011");
		host.click(R.id.refund_commitLogistics);
		// Refund 3 now has status 4, the typed number, and two photo names joined by semicolons.
		JsonObject refund = refund(3);
		assertEquals(4, refund.get("refundstatus").getAsInt());
		assertEquals("SF2000000011", refund.get("returndelivery").getAsString());
		assertEquals(2, refund.get("returnphotos").getAsString().split(";").length);
		// The server's uploads array holds four entries after both picker trips and the commit.
		assertEquals(4, host.server.data.array("uploads").size());
	}

	/** After an upload failed, deleting the other photo unticks that photo's own file in the picker. */
	@Test
	public void deleteAPhotoAfterAFailedUpload() throws Exception {
		openRefunds();
		steps.row(steps.list(R.id.refund_pList), "棉麻衬衫").findViewById(R.id.refund_submitLogistics).performClick();
		steps.show();
		String a = photo("a.jpg");
		// The uploads for the picked photos wait in held from here instead of running at once.
		List<Runnable> held = steps.hold();
		pickPhotos(a, photo("b.jpg"));
		String url = AppUrlReadUtil.uploadPicture;
		// The upload address is swapped only while the first held entry runs, so that upload
		// fails.
		AppUrlReadUtil.uploadPicture = "http://127.0.0.1:1/upload/";
		held.remove(0).run();
		// It is restored before release so that the remaining upload reaches the fake server.
		AppUrlReadUtil.uploadPicture = url;
		steps.release(held);
		GridView grid = (GridView) host.current().findViewById(R.id.noScrollgridview);
		// Cell 0 is deleted. The picker opened next must still tick a alone, so the file unticked
		// is the deleted cell's own file, not the one at the same index before the failure.
		grid.getChildAt(0).findViewById(R.id.img_del).performClick();
		steps.show();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		steps.show();
		// The picker's start intent carries the files the screen still counts as chosen.
		assertEquals(Arrays.asList(a), host.current().getIntent().getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST));
	}

	@Test
	public void mayApplyPendingOrTooOften() {
		steps.openOrders(R.id.ll_user_wait_evaluate);
		steps.openDetails("苏绣手帕");
		host.click(R.id.btn_indent_refund);
		// The order for 苏绣手帕 has used up its refund requests, so the button only shows a toast and
		// the order detail stays open.
		assertEquals("申请次数超限，无法再次申请", AppHost.toast());
		assertTrue(host.current() instanceof IndentParticularsActivity);
		host.back();
		steps.openDetails("青瓷碗");
		host.click(R.id.btn_indent_refund);
		steps.await(RefundRequestActivity.class);
		assertTrue(host.current() instanceof RefundRequestActivity);
		host.back();
		host.back();
		// The wait-shipments list holds 赣南脐橙, whose refund is pending; its button shows a toast
		// and opens the refund list instead of the form.
		host.click(R.id.ll_indent_wait_shipments);
		steps.openDetails("赣南脐橙");
		host.click(R.id.btn_indent_refund);
		steps.await(RefundListActivity.class);
		assertEquals("已在申请中", AppHost.toast());
		assertTrue(host.current() instanceof RefundListActivity);
	}

	/** The refund list, reached from an order whose refund is pending. */
	private void openRefunds() {
		steps.openOrders(R.id.ll_user_wait_shipments);
		steps.openDetails("赣南脐橙");
		// Because this refund is pending, the refund button goes straight to the list, not to the
		// form.
		host.click(R.id.btn_indent_refund);
		steps.await(RefundListActivity.class);
		assertTrue(host.current() instanceof RefundListActivity);
	}

	/** On the refund list: the details of the refund of that goods. */
	private void details(String goods) {
		steps.row(steps.list(R.id.refund_pList), goods).findViewById(R.id.refund_seeDetails).performClick();
		// The detail screen is asserted only after steps.show has let the click's work run.
		steps.show();
		assertTrue(host.current() instanceof RefundContentActivity);
	}

	/** Taps the photo grid, ticks the images in the picker (none: keeps its choice) and finishes; the result goes back to the screen. */
	private void pickPhotos(String... paths) {
		GridView grid = (GridView) host.current().findViewById(R.id.noScrollgridview);
		// Kept before the tap, because host.current() turns into the picker afterwards.
		Activity screen = host.current();
		// The last grid cell opens the picker. Both the cell view and its position go to the
		// grid's item listener.
		grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), grid.getChildCount() - 1, 0);
		steps.show();
		Activity picker = host.current();
		assertTrue(picker instanceof MultiImageSelectorActivity);
		// The picker's images are the first ListView anywhere under its decor view. Its items
		// compare equal to the absolute paths that photo returns.
		ListView images = (ListView) find((ViewGroup) picker.getWindow().getDecorView(), ListView.class, null);
		for (String path : paths) {
			for (int i = 0; i < images.getAdapter().getCount(); i++) {
				if (images.getAdapter().getItem(i).equals(path)) {
					// The view is null and the id equals the position; the list's item listener
					// still gets that position.
					images.performItemClick(null, i, i);
				}
			}
		}
		// The finish button is matched by the start of its text, so a label with a count after 完成
		// still matches.
		find((ViewGroup) picker.getWindow().getDecorView(), Button.class, "完成").performClick();
		steps.show();
		// The picker's result is handed to the screen that started it. Passing the picker's own
		// start intent lets Robolectric match the request code the screen used.
		shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		steps.show();
	}

	/**
	 * Searches depth-first under group, not including group itself, for the first view of the
	 * given type whose text starts with text when text is given. It returns null if nothing
	 * matches. When text is given, type must be a TextView type, or the cast fails.
	 */
	private static View find(ViewGroup group, Class<?> type, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child) && (text == null || ((TextView) child).getText().toString().startsWith(text))) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = find((ViewGroup) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A photo on the device's storage, for the picker. */
	private static String photo(String name) throws Exception {
		// Writes a 40 by 30 JPEG at quality 90 into external storage under name, overwriting any
		// file already there. It returns the absolute path, which is the form the picker items are
		// compared in.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getAbsolutePath();
	}

	private JsonObject refund(long id) {
		// Looks the refund up in the server's refunds table by refundid, with the id passed as a
		// string.
		return host.server.data.find("refunds", "refundid", String.valueOf(id));
	}
}
