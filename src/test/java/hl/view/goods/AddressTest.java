/*
 * Tests the account tab's address screens against the host's server data. Each test starts logged
 * out, is sent to LoginActivity, logs in as buyer1 and lands on AddressManageActivity with three
 * rows. Edits and additions open AddressUpdateActivity, and saves and deletes are checked both in
 * the host's address records and, once returnTo hands back the result, in the rebuilt list. region
 * drives SelectProvincesActivity's three wheels, and choose picks from the latest dialog. tearDown
 * clears the static login, so the next test starts logged out again.
 */
package hl.view.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torratix.R;

import java.time.Duration;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apphost.AppHost;
import hl.main.MainActivity;
import hl.view.i.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	private AppHost host;
	private AddressManageActivity manage;

	/** From the start: account tab, addresses (log in first), the address list. */
	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.start();
		host.click(R.id.rlMenu4);
		host.click(R.id.rlAddress);
		assertTrue(host.current() instanceof LoginActivity);
		type(R.id.et_user_name, "buyer1");
		type(R.id.et_user_password, "abc123");
		host.click(R.id.btn_user_redlogin);
		// Settles a second of time after the login; the next click on the address entry must then
		// open the list, not the login screen.
		host.settle(Duration.ofSeconds(1));
		host.click(R.id.rlAddress);
		manage = (AddressManageActivity) host.current();
	}

	@After
	public void tearDown() {
		// The token and user id are static, so they are cleared to keep the next test's login
		// check working.
		MainActivity.setToken(null);
		MainActivity.setUserid(0);
		host.stop();
	}

	private void type(int id, String text) {
		((EditText) host.current().findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) host.current().findViewById(id)).getText().toString();
	}

	private LinearLayout rows() {
		return (LinearLayout) manage.findViewById(R.id.ll_sc_ordermoreadd);
	}

	private AddressUpdateActivity edit(int row) {
		// Clicking a row opens that row's edit screen, which must be the current activity after
		// settling.
		rows().getChildAt(row).performClick();
		host.settle(Duration.ZERO);
		return (AddressUpdateActivity) host.current();
	}

	/** Hands the closed edit screen's result back to the list, as the platform does. */
	private void returnTo(AddressManageActivity list, Activity closed) {
		// Only a finished screen has a result to hand back; the list then receives the request
		// intent, the result code and the result data.
		assertTrue(closed.isFinishing());
		shadowOf(list).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
		host.settle(Duration.ZERO);
	}

	private JsonObject address(long id) {
		// Ids are matched as strings, and the lookup returns null once the address is gone.
		return host.server.data.find("addresses", "id", "" + id);
	}

	private void choose(int item) {
		// Checks the item and then confirms with the positive button, since a choice takes effect
		// only on confirming.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle(Duration.ZERO);
	}

	private void region(int province, int city, int district) {
		// Opens the region wheels from the region button and turns the three wheels to the given
		// indexes without confirming, leaving confirm or cancel to the caller.
		host.click(R.id.btnProvince);
		((WheelView) host.current().findViewById(R.id.id_province)).setCurrentItem(province);
		((WheelView) host.current().findViewById(R.id.id_city)).setCurrentItem(city);
		((WheelView) host.current().findViewById(R.id.id_district)).setCurrentItem(district);
	}

	@Test
	public void editingAnAddressSavesItAndTheListShowsIt() {
		// The buyer starts with three addresses, and row 0 is address 1 in the host's data.
		assertEquals(3, rows().getChildCount());
		AddressUpdateActivity update = edit(0);
		assertEquals("张三", text(R.id.etUserName));
		assertEquals("福建省 福州市 鼓楼区", text(R.id.btnProvince));
		assertEquals("350001", text(R.id.etZipCode));

		host.click(R.id.lyStreet);
		// The district has three streets, and item 1 is saved as area4 35010202.
		assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		choose(1);
		assertEquals("鼓西街道", text(R.id.tvStreet));
		type(R.id.etUserName, "王五");
		host.click(R.id.btnSave);
		assertEquals("保存成功", AppHost.toast());
		assertEquals("王五", address(1).get("consignee").getAsString());
		assertEquals(35010202, address(1).get("area4").getAsInt());

		returnTo(manage, update);
		View first = rows().getChildAt(0);
		assertEquals("王五", ((TextView) first.findViewById(R.id.MA_username)).getText().toString());
		// The list row joins the region names without spaces, then the street, a comma and the
		// street address.
		assertEquals("福建省福州市鼓楼区鼓西街道,五四路10号", ((TextView) first.findViewById(R.id.MA_adderss)).getText().toString());
	}

	@Test
	public void theStreetListOpensOnItsFirstStreetAndARepliedListAfterLeavingShowsNothing() {
		edit(0);
		host.click(R.id.lyStreet);
		choose(2);
		assertEquals("温泉街道", text(R.id.tvStreet));
		host.click(R.id.lyStreet);
		// Pressing OK without choosing takes the first street, whatever was chosen before.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle(Duration.ZERO);
		assertEquals("鼓东街道", text(R.id.tvStreet));

		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// A click on the street row followed by leaving the screen must show no new dialog, even
		// if the street list comes back after leaving.
		host.current().findViewById(R.id.lyStreet).performClick();
		host.back();
		assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void addingAnAddressInAnotherRegionAsTheDefault() {
		host.click(R.id.btnAddrAdd);
		AddressUpdateActivity add = (AddressUpdateActivity) host.current();
		assertEquals("", text(R.id.etUserName));
		type(R.id.etUserName, "赵六");
		type(R.id.etTel, "13700000007");
		type(R.id.etAddr, "中山路88号");
		// Indexes 1, 1, 0 pick another city of the province; its first district has no streets,
		// hence the toast and a null area4.
		region(1, 1, 0);
		host.click(R.id.btn_confirm);
		assertEquals("福建省 厦门市 思明区", text(R.id.btnProvince));
		host.click(R.id.lyStreet);
		assertEquals("没有街道可选", AppHost.toast());
		// Setting the new address as the default clears the flag on address 1.
		host.click(R.id.lySetDefault);
		host.click(R.id.btnSave);
		assertEquals("保存成功", AppHost.toast());

		JsonObject added = address(4);
		assertEquals("赵六", added.get("consignee").getAsString());
		assertEquals("35,3502,350203", added.get("area1") + "," + added.get("area2") + "," + added.get("area3"));
		assertTrue(added.get("area4").isJsonNull());
		assertEquals(0, added.get("code").getAsInt());
		assertTrue(added.get("defaultaddress").getAsBoolean());
		assertFalse(address(1).get("defaultaddress").getAsBoolean());
		returnTo(manage, add);
		assertEquals(4, rows().getChildCount());
	}

	@Test
	public void deletingAnAddressAfterConfirming() {
		AddressUpdateActivity update = edit(1);
		host.click(R.id.lyDelete);
		// Deleting asks first; after the positive button the address is gone from the data and the
		// screen ends with result code 1.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除该地址？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle(Duration.ZERO);
		assertEquals("删除成功", AppHost.toast());
		assertEquals(null, address(2));
		assertEquals(1, shadowOf(update).getResultCode());
		returnTo(manage, update);
		assertEquals(2, rows().getChildCount());
	}

	@Test
	public void fieldChecksStopTheSaveWithTheirToasts() {
		edit(0);
		// Each case fills the three fields and must be refused with its own toast; the street
		// address must be 5 to 120 characters, so 3 and 121 characters both fail.
		String[][] cases = {
				{"", "五四路10号", "13800000001", "请填写收货人姓名"},
				{"张三", "", "13800000001", "请填写详细地址"},
				{"张三", "五四路", "13800000001", "详细地址请输入5-120个字符"},
				{"张三", new String(new char[121]).replace('\0', '路'), "13800000001", "详细地址请输入5-120个字符"},
				{"张三", "五四路10号", "", "请填写手机号码"}};
		for (String[] c : cases) {
			type(R.id.etUserName, c[0]);
			type(R.id.etAddr, c[1]);
			type(R.id.etTel, c[2]);
			host.click(R.id.btnSave);
			assertEquals(c[3], AppHost.toast());
		}
		// After all five refusals the saved address is unchanged and the edit screen stays open.
		assertEquals("五四路10号", address(1).get("address").getAsString());
		assertFalse(host.current().isFinishing());
	}

	@Test
	public void theAreaSentOnSaveIsTheConfirmedRegionWithoutTheOldStreet() {
		edit(0);
		host.click(R.id.lyStreet);
		choose(0);
		assertEquals("鼓东街道", text(R.id.tvStreet));
		// Cancelling the wheels brings back save and delete.
		region(1, 0, 1);
		host.click(R.id.ivCencle);
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.btnSave).getVisibility());
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.lyDelete).getVisibility());
		assertEquals("福建省 福州市 鼓楼区", text(R.id.btnProvince));
		// A newly confirmed region drops the street chosen for the old one.
		region(1, 0, 1);
		// Confirming indexes 1, 0, 1 picks another district of the same city, and the street label
		// goes back to its placeholder, so the save sends area3 350103 with a null area4.
		host.click(R.id.btn_confirm);
		assertEquals("福建省 福州市 台江区", text(R.id.btnProvince));
		assertEquals("街道", text(R.id.tvStreet));
		host.click(R.id.btnSave);
		assertEquals("保存成功", AppHost.toast());
		assertEquals(350103, address(1).get("area3").getAsInt());
		assertTrue(address(1).get("area4").isJsonNull());
	}

	@Test
	public void provincePickerReturnsTheChosenIds() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectProvincesActivity.class)
				.putExtra("mCurrentProviceId", "35").putExtra("mCurrentCityId", "3502").putExtra("mCurrentDistrictId", "350206");
		SelectProvincesActivity picker = (SelectProvincesActivity) host.launch(intent);
		// The picker opens on the given ids, which puts each wheel at index 1.
		assertEquals(1, ((WheelView) picker.findViewById(R.id.id_province)).getCurrentItem());
		assertEquals(1, ((WheelView) picker.findViewById(R.id.id_city)).getCurrentItem());
		assertEquals(1, ((WheelView) picker.findViewById(R.id.id_district)).getCurrentItem());
		((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(0);
		// Turning the district wheel to 0 and confirming returns result code 1 with the chosen
		// ids, district 350203 while the province and city stay the same.
		host.click(R.id.btn_confirm);
		assertEquals(1, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("35/3502/350203", result.getStringExtra("mCurrentProviceId") + "/"
				+ result.getStringExtra("mCurrentCityId") + "/" + result.getStringExtra("mCurrentDistrictId"));
	}
}
