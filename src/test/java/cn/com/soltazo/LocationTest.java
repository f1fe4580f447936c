/*
 * Checks the device services under Robolectric. A network fix planted on the shadow
 * LocationManager flows through GPSService into the location preferences and onto the home tab.
 * TestActivity shows the same fix and stops listening once it is destroyed. The WifiManager
 * service toasts a warning only while both mobile and wifi report no network. Each test plants the
 * fix with giveFix before opening the code that reads it.
 */
package cn.com.soltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.soltazo.tools.GPSService;
import cn.com.soltazo.tools.WifiManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The device services: the location fix (through the AMap location stand-in) and the network warning. */
public class LocationTest extends AppTestBase {

	/**
	 * Plants a last known network fix. Its extras carry the city code and city name, and the later
	 * asserts expect exactly these strings back.
	 */
	private void giveFix() {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2285);
		fix.setLongitude(121.523);
		Bundle extras = new Bundle();
		extras.putString("citycode", "021");
		extras.putString("city", "上海市");
		fix.setExtras(extras);
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	@Test
	public void fixFromGpsServiceIsSavedAndShownAsHomeCity() {
		giveFix();
		MainActivity main = open(MainActivity.class);
		Intent started = shadowOf(main).getNextStartedService();
		assertEquals(GPSService.class.getName(), started.getComponent().getClassName());
		// MainActivity only asks for the service, so the test builds and starts it itself to have
		// the fix handled.
		Robolectric.buildService(GPSService.class, started).create().startCommand(0, 1);
		SharedPreferences location = prefs("location");
		// The save is awaited by polling for the city key, so the other keys are only read once it
		// exists.
		waitFor(() -> location.getString("city", null) != null);
		assertEquals("021", location.getString("cityCode", null));
		assertEquals("上海市", location.getString("city", null));
		// Coordinates are stored as strings in the same decimal form as they were set, so 31.2285
		// comes back as "31.2285".
		assertEquals("31.2285", location.getString("geoLat", null));
		assertEquals("121.523", location.getString("geoLng", null));

		// The home tab is left and shown again so its city label is read after the fix was saved.
		click(main, R.id.main_special_store);
		waitFor(() -> main.findViewById(R.id.map) != null);
		click(main, R.id.main_home);
		waitFor(() -> main.findViewById(R.id.currentcity) != null);
		assertEquals("上海市", text(main, R.id.currentcity));
	}

	@Test
	public void testActivityShowsTheFixAndStopsAskingWhenClosed() {
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		Robolectric.buildActivity(TestActivity.class).setup().destroy(); // closed before any fix
		// A listener left behind after destroy would appear in this list, so the empty list shows
		// the activity unregistered.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		giveFix();
		TestActivity a = open(TestActivity.class);
		TextView text = a.findViewById(R.id.test);
		waitFor(() -> text.getText().toString().contains("***"));
		// The text is latitude, longitude and city code, each followed by three asterisks; the
		// city name is not part of it.
		assertEquals("31.2285***121.523***021***", text.getText().toString());
	}

	@Test
	public void wifiServiceWarnsOnlyWithNeitherNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null info for both network types is the case with no connection at all.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		Robolectric.buildService(WifiManager.class).create().bind();
		assertEquals("网络链接异常，请设置网络连接。。。", ShadowToast.getTextOfLatestToast());

		// Reset so the toast from the first bind cannot be mistaken for one from the second.
		ShadowToast.reset();
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A fresh service instance with wifi connected must stay silent even though mobile info is
		// still null.
		Robolectric.buildService(WifiManager.class).create().bind();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
