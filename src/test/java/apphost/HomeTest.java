package apphost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torratix.R;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import hl.main.MainActivity;
import hl.model.AreaModel;
import hl.view.goods.Goods;
import hl.view.i.LoginActivity;
import hl.view.index.ClassifyActivity;
import hl.view.index.search.CommodityFiltrateActivity;
import hl.view.store.Store;

/** A1-A3, C1-C3, I1: the start, the tabs, the home feeds and the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void startShowsTheHomeFeedAndPagesFloorsUpToFive() throws Exception {
		AppHost host = new AppHost();
		host.start();
		assertTrue(host.current() instanceof MainActivity);
		assertEquals(3, AreaModel.getpList().size());
		ViewPager banner = (ViewPager) ((android.view.ViewGroup) host.current().findViewById(R.id.ad_view)).getChildAt(0);
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(4, ((GridView) host.current().findViewById(R.id.gvXSQG)).getAdapter().getCount());
		assertEquals(10, ((GridView) host.current().findViewById(R.id.gvMenu)).getAdapter().getCount());
		PullToRefreshListView floors = (PullToRefreshListView) host.current().findViewById(R.id.ptrList);
		assertEquals(3, rows(floors));
		for (int page = 2; page <= 6; page++) {
			pull(host, floors, false);
		}
		// 16 floors are on the server, but the feed stops after page 5.
		assertEquals(15, rows(floors));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, floors.getMode());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		host.stop();
	}

	@Test
	public void nlstAndJcxPagesShowTheirOwnFloors() throws Exception {
		AppHost host = new AppHost();
		host.start();
		host.click(R.id.ivNLST);
		assertEquals(3, rows((PullToRefreshListView) host.current().findViewById(R.id.pList)));
		// The second floor has five tiles: the empty ones show the message, in a new row and in one recycled from eight tiles.
		ListView nlst = ((PullToRefreshListView) host.current().findViewById(R.id.pList)).getRefreshableView();
		android.widget.ListAdapter nlstFloors = ((HeaderViewListAdapter) nlst.getAdapter()).getWrappedAdapter();
		nlstFloors.getView(1, null, nlst).findViewById(R.id.index_iv_classify_order6).performClick();
		nlstFloors.getView(1, nlstFloors.getView(0, null, nlst), nlst).findViewById(R.id.index_iv_classify_order8).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		host.click(R.id.tvJCH);
		PullToRefreshListView jcx = (PullToRefreshListView) host.current().findViewById(R.id.indent_jcx_xlistview);
		assertEquals(3, rows(jcx));
		pull(host, jcx, false);
		assertEquals(6, rows(jcx));
		// A row recycled for a floor of four tiles keeps none of the six before it.
		ListView list = jcx.getRefreshableView();
		android.widget.ListAdapter floors = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = floors.getView(1, floors.getView(0, null, list), list);
		row.findViewById(R.id.index_iv_classify_order4).performClick();
		assertOpened(Goods.class, "goodsid", 105L);
		row.findViewById(R.id.index_iv_classify_order5).performClick();
		assertEquals("分类信息暂时没法获取", AppHost.toast());
		row.findViewById(R.id.index_iv_classify_photo).performClick();
		assertOpened(CommodityFiltrateActivity.class, "pfid", 3);
		// A pull-down reloads the floors from page 1.
		pull(host, jcx, true);
		assertEquals(3, rows(jcx));
		host.stop();
	}

	/** A pull that fails ends the refresh; a pull-down puts its banner in place of the one before. */
	@Test
	public void failedPullsEndTheRefresh() throws Exception {
		AppHost host = new AppHost();
		host.start();
		host.click(R.id.ivNLST);
		host.click(R.id.tvJCH);
		host.click(R.id.rlMenu1);
		host.server.stop();
		int[][] lists = {{R.id.indent_jcx_xlistview, R.id.IndexSlideImagesView1}, {R.id.pList, R.id.IndexSlideImagesView1}, {R.id.ptrList, R.id.rlBanner}};
		for (int[] ids : lists) {
			PullToRefreshListView list = (PullToRefreshListView) host.current().findViewById(ids[0]);
			pull(host, list, true);
			assertFalse(list.isRefreshing());
			ListView view = list.getRefreshableView();
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) view.getAdapter();
			assertEquals(1, ((android.view.ViewGroup) adapter.getView(adapter.getHeadersCount() - 1, null, view).findViewById(ids[1])).getChildCount());
		}
		host.stop();
	}

	/** A main screen made anew (here by a second launch) pages each feed from its first page again. */
	@Test
	public void aNewMainScreenPagesFromTheFirstPage() throws Exception {
		AppHost host = new AppHost();
		host.start();
		int[] ids = {R.id.ptrList, R.id.pList, R.id.indent_jcx_xlistview};
		for (int round = 0; round < 2; round++) {
			if (round > 0) {
				host.launch(new Intent(host.current(), MainActivity.class));
			}
			host.click(R.id.ivNLST);
			host.click(R.id.tvJCH);
			for (int id : ids) {
				PullToRefreshListView list = (PullToRefreshListView) host.current().findViewById(id);
				pull(host, list, false);
				assertEquals(6, rows(list));
				while (list.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
					pull(host, list, false);
				}
			}
		}
		host.stop();
	}

	@Test
	public void tabsOpenTheirScreensAndTheCartAsksToLogIn() throws Exception {
		AppHost host = new AppHost();
		host.start();
		host.click(R.id.rlMenu2);
		assertTrue(host.current().findViewById(R.id.near_xListView).isShown());
		host.click(R.id.rlMenu4);
		assertTrue(host.current().findViewById(R.id.tv_user_login).isShown());
		host.click(R.id.rlMenu3);
		assertTrue(host.current() instanceof LoginActivity);
		assertEquals("MainActivity", host.current().getIntent().getStringExtra("className"));
		host.stop();
	}

	@Test
	public void feedTapsAndDeepLinksOpenGoodsStoresAndLists() throws Exception {
		AppHost host = new AppHost();
		host.server.data.find("floors", "pfid", "1").getAsJsonArray("value").remove(5);
		host.start();
		ViewPager banner = (ViewPager) ((android.view.ViewGroup) host.current().findViewById(R.id.ad_view)).getChildAt(0);
		banner.getChildAt(0).performClick();
		assertOpened(Goods.class, "goodsid", 101L);
		((GridView) host.current().findViewById(R.id.gvXSQG)).performItemClick(null, 1, 1);
		assertOpened(Goods.class, "goodsid", 102L);
		((GridView) host.current().findViewById(R.id.gvMenu)).performItemClick(null, 3, 3);
		assertOpened(ClassifyActivity.class, "typeid", 5430);
		ListView list = ((PullToRefreshListView) host.current().findViewById(R.id.ptrList)).getRefreshableView();
		View floor = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		floor.findViewById(R.id.ivShop1).performClick();
		assertOpened(Store.class, "storeid", 1L);
		floor.findViewById(R.id.ivGood1).performClick();
		assertOpened(Goods.class, "goodsid", 103L);
		floor.findViewById(R.id.lyTop).performClick();
		assertOpened(CommodityFiltrateActivity.class, "typeid", 1);
		// A row of six recycled for the first floor, cut to five above: the sixth image is empty and opens nothing.
		android.widget.ListAdapter floors = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		floor = floors.getView(0, floors.getView(1, null, list), list);
		assertNull(((android.widget.ImageView) floor.findViewById(R.id.ivGood4)).getDrawable());
		floor.findViewById(R.id.ivGood4).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("torratix://open?shopid=2"), host.current(), MainActivity.class));
		assertTrue(host.current() instanceof Store);
		assertEquals(2L, host.current().getIntent().getLongExtra("storeid", 0));
		// An id that is no number opens nothing and leaves the main screen up.
		host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("torratix://open?goodsid=abc"), host.current(), MainActivity.class));
		assertTrue(host.current() instanceof MainActivity);
		host.stop();
	}

	@Test
	public void newerVersionOnTheServerOffersTheUpdate() throws Exception {
		AppHost host = new AppHost();
		host.server.data.state.getAsJsonObject("version").addProperty("version", "2");
		host.start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		host.stop();
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		AppHost host = new AppHost();
		host.start();
		host.back();
		assertEquals("再按一次退出", AppHost.toast());
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			host.current().onBackPressed();
			fail("the second back should exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
			host.stop();
		}
	}

	static void assertOpened(Class<?> screen, String key, Object value) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(value, intent.getExtras().get(key));
	}

	static int rows(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		return ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter().getCount();
	}

	/** What the library does when the list is pulled down past its start, or up past its end. */
	@SuppressWarnings("unchecked")
	static void pull(AppHost host, PullToRefreshListView list, boolean down) throws Exception {
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		list.setRefreshing(false);
		if (down) {
			((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list)).onPullDownToRefresh(list);
		} else {
			((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list)).onPullUpToRefresh(list);
		}
		host.settle(Duration.ZERO);
	}
}
