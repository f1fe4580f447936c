/*
 * Drives StoreDetailsActivity through its three rows, opened with the same extras a store list
 * passes. The phone row either starts a call or toasts that there is no number. The address row
 * either opens SimpleNaviRouteActivity, with a start marker at the saved location and an end
 * marker at the store's coordinates, or toasts that coordinates are missing. The car-rent row
 * opens the store's offers list or its no-data view. Each case opens a fresh activity through
 * store(...).
 */
package cn.com.soltazo.specialstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.R;
import cn.com.soltazo.home.FavorableListActivity;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class StoreDetailsTest extends AppTestBase {

	/**
	 * The same toast text is expected for two cases: no saved location, and a store with empty
	 * coordinates.
	 */
	private static final String NO_COORDS = "该店铺的地图坐标信息暂没有获得，请稍后重试该功能或联系本应用维护人员！";

	/** The store page as the coupon's store list opens it. */
	private StoreDetailsActivity store(String sid, String tel, String lat, String lng) throws Exception {
		return open(new Intent(context(), StoreDetailsActivity.class).putExtra("sid", sid).putExtra("tel", tel)
				.putExtra("address", "浦东新区陆家嘴环路1000号").putExtra("geoLat", lat).putExtra("geoLng", lng));
	}

	@Test
	public void phoneRowCallsTheStoreOrSaysThereIsNoNumber() throws Exception {
		StoreDetailsActivity a = store("1", "021-58880001", "31.2250", "121.5125");
		assertEquals("021-58880001", text(a, R.id.phonenumbers));
		click(a, R.id.phone);
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dash in the shown number is dropped from the call URI, so "021-58880001" becomes
		// "tel:02158880001".
		assertEquals("tel:02158880001", call.getDataString());

		a = store("4", "", "31.2200", "121.4180");
		click(a, R.id.phone);
		assertEquals("暂无联系方式", ShadowToast.getTextOfLatestToast());
		// A null next intent means the empty number started no activity.
		assertNull(next(a));
	}

	@Test
	public void addressRowShowsTheRouteFromTheSavedLocationOrSaysCoordinatesAreMissing() throws Exception {
		StoreDetailsActivity a = store("1", "", "31.2250", "121.5125");
		click(a, R.id.address); // no saved location yet
		assertEquals(NO_COORDS, ShadowToast.getTextOfLatestToast());

		// the user is in Hangzhou, the store in Shanghai
		prefs("location").edit().putString("geoLat", "30.274085").putString("geoLng", "120.15507").commit();
		// The page is opened again only after the location is saved, and the start marker below
		// carries those saved values.
		a = store("1", "", "31.2250", "121.5125");
		assertEquals("浦东新区陆家嘴环路1000号", text(a, R.id.address));
		SimpleNaviRouteActivity route = tapOpen(a, R.id.address, SimpleNaviRouteActivity.class);
		MapView map = route.findViewById(R.id.simple_route_map);
		List<Marker> points = map.getMap().getMapScreenMarkers();
		assertEquals(Arrays.asList(route.getString(R.string.navi_start), route.getString(R.string.navi_end)),
				Arrays.asList(points.get(0).getTitle(), points.get(1).getTitle()));
		// The start marker comes first with the saved coordinates, and the end marker second with
		// the store's extras, read as doubles.
		assertEquals(Arrays.asList(30.274085, 120.15507, 31.2250, 121.5125),
				Arrays.asList(points.get(0).getPosition().latitude, points.get(0).getPosition().longitude,
						points.get(1).getPosition().latitude, points.get(1).getPosition().longitude));
		// both marks are inside the shown map
		for (int i = 0; i < map.getChildCount(); i++) {
			View mark = map.getChildAt(i);
			assertTrue(mark.getLeft() >= 0 && mark.getTop() >= 0 && mark.getRight() <= map.getWidth()
					&& mark.getBottom() <= map.getHeight());
		}
		// Exactly two children, so the bounds loop above covered both marks.
		assertEquals(2, map.getChildCount());

		// Clears the earlier toast so the check below can't pass on it.
		ShadowToast.reset();
		a = store("1", "", "", "");
		click(a, R.id.address);
		assertEquals(NO_COORDS, ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
	}

	@Test
	public void carRentRowListsTheStoresOffersOrTheNoDataView() throws Exception {
		StoreDetailsActivity a = store("2", "", "", "");
		FavorableListActivity offers = tapOpen(a, R.id.carrent, FavorableListActivity.class);
		assertEquals(Arrays.asList("打蜡套餐", "空调清洗", "春节洗车券"),
				waitRows(offers.findViewById(R.id.listview), R.id.title, 3));

		// The store gets only an id, so the backend knows store 7 but holds no coupons for it. The
		// offers page then shows the no-data text in place of its list.
		BackendServer.Store empty = new BackendServer.Store();
		empty.id = "7";
		server.data().stores.add(empty);
		offers = tapOpen(store("7", "", "", ""), R.id.carrent, FavorableListActivity.class);
		View total = offers.findViewById(R.id.total);
		waitFor(() -> shows(total, "没有相关数据"));
		assertNull(total.findViewById(R.id.listview));
	}
}
