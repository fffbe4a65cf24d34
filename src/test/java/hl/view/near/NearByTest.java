/*
 * Drives the nearby-shops tab through AppHost, with the device's last known location set on the
 * shadow LocationManager and a geocoder replaced by a shadow that names each point by its
 * coordinates. Each test starts the host after the location permission is granted, then clicks
 * through the screens and reads the list rows, the location label and toasts. Distances and shop
 * order come from the host's fake server, which one test replaces with a failing handler. The
 * list's first and last positions are a header and a load-more footer, so rows and counts skip
 * both.
 */
package hl.view.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torratix.R;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import apphost.AppHost;
import hl.view.city.City;
import hl.view.city.CityStoreList;
import hl.view.store.Store;

/**
 * The shadow below stands in for every Geocoder the app builds during these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NearByTest.StreetGeocoder.class)
public class NearByTest {

	/** A geocoder that names every point by its coordinates. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		@Implementation
		protected static boolean isPresent() {
			// Reporting a geocoder as present lets the screen turn a fix into an address line
			// rather than stop at the coordinates.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			// Longitude comes before latitude, so the point 119.31, 26.09 reads back as
			// "地址119.31,26.09"; Locale.ROOT keeps a dot as the decimal mark.
			address.setAddressLine(0, String.format(Locale.ROOT, "地址%.2f,%.2f", longitude, latitude));
			return Collections.singletonList(address);
		}
	}

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// The permission must be granted before start, so the screen can ask the LocationManager
		// for a fix as soon as it opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		host.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Puts the device at a point, as the platform's last known fix of the provider. */
	private static void locate(String provider, double longitude, double latitude) {
		Location location = new Location(provider);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		// A current time stamp keeps the fix from looking old to any code that checks its age.
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(provider, location);
	}

	/** The shop names and distances a list shows, one "name distance" per row. */
	private static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		// Starting at 1 and stopping before the last position skips the header and the footer,
		// which is also why the counts below subtract 2.
		for (int i = 1; i < list.getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(((TextView) row.findViewById(R.id.nearStore_title)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.nearStore_distance)).getText()).append('\n');
		}
		return rows.toString();
	}

	/** Taps the list's "查看更多" footer. */
	private void loadMore(ListView list) {
		((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
		// Lets the click's load finish before the caller reads the list again.
		host.settle(Duration.ZERO);
	}

	private String location() {
		return ((TextView) host.current().findViewById(R.id.near_Location)).getText().toString();
	}

	@Test
	public void nearbyShopsByDistanceFromWhereTheUserIs() {
		host.click(R.id.rlMenu2);
		// With no fix set yet, the label shows the retry message instead of an address.
		assertEquals("无法获取您的位置，请稍后重试...", location());

		locate(LocationManager.NETWORK_PROVIDER, 119.31, 26.09);
		host.click(R.id.near_refreshBtn);
		assertEquals("地址119.31,26.09", location());
		ListView list = (ListView) host.current().findViewById(R.id.near_xListView);
		// Rows are nearest first; only three shops come back, so the load-more tap below adds
		// none.
		assertEquals("绿野农庄 1.5km\n海峡茶行 217.0km\n巧手工坊 689.1km\n", rows(list));
		loadMore(list);
		assertEquals(3, list.getCount() - 2);
		// The footer's button hides once nothing more is left to load.
		assertEquals(View.GONE, ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).getVisibility());

		// Moved to another city: relocating orders the shops from there.
		locate(LocationManager.NETWORK_PROVIDER, 113.33, 23.14);
		host.click(R.id.near_refreshBtn);
		assertEquals("地址113.33,23.14", location());
		// From the second point the third shop is nearest, so it moves to the top.
		assertTrue(rows(list), rows(list).startsWith("巧手工坊 1.5km\n海峡茶行 "));

		// Position 1 is the first shop row after the header; here that is the shop with id 3.
		list.performItemClick(null, 1, 0);
		host.settle(Duration.ZERO);
		assertTrue(host.current() instanceof Store);
		assertEquals(3, host.current().getIntent().getLongExtra("storeid", 0));
		host.back();

		// Replacing the nearshop handler with one that throws makes the next refresh fail.
		host.server.port("app", "nearshop", r -> {
			throw new IllegalStateException("down");
		});
		host.click(R.id.near_refreshBtn);
		assertEquals("网络连接不正常！", AppHost.toast());
	}

	@Test
	public void aGpsFixFindsTheShopsToo() {
		// Only the GPS provider has a fix here, and the tab still finds the shops when it opens.
		locate(LocationManager.GPS_PROVIDER, 119.31, 26.09);
		host.click(R.id.rlMenu2);
		assertEquals("地址119.31,26.09", location());
		assertEquals(3, ((ListView) host.current().findViewById(R.id.near_xListView)).getCount() - 2);
	}

	@Test
	public void theShopsOfAProvincePageByPage() {
		host.click(R.id.rlMenu2);
		// Tapping the location label opens the City picker.
		host.click(R.id.near_Location);
		City city = (City) host.current();
		ListView provinces = (ListView) city.findViewById(R.id.City_L_View);
		// Position 1 is the first province after the header.
		assertEquals("福建省", provinces.getAdapter().getItem(1));
		provinces.performItemClick(null, 1, 0);
		host.settle(Duration.ZERO);
		assertTrue(host.current() instanceof CityStoreList);
		assertTrue(host.screen().contains("福建省"));
		ListView list = (ListView) host.current().findViewById(R.id.city_xListView);
		// Shops listed by province show 0.0km, as this screen has no fix to measure from.
		assertEquals("绿野农庄 0.0km\n海峡茶行 0.0km\n", rows(list));
		loadMore(list);
		assertEquals(2, list.getCount() - 2);
		// Position 2 is the second shop row, whose store id is 2.
		list.performItemClick(null, 2, 0);
		host.settle(Duration.ZERO);
		assertTrue(host.current() instanceof Store);
		assertEquals(2, host.current().getIntent().getLongExtra("storeid", 0));
	}
}
