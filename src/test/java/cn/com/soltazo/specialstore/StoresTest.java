/*
 * Tests the stores tab in MainActivity and the store list SelectStoreForDetailsActivity02, both
 * reading the backend. The tab shows a map with nearby store markers plus the user's own marker,
 * and a city label that opens SelectCityActivity. The list offers an area column, a search box,
 * pull-down refresh and load-more. storesTab waits for the map's markers, and storeList saves a
 * location and waits for the first page of nearby stores. Some tests add areas or stores to the
 * backend's data to produce empty, failing or multi-page answers.
 */
package cn.com.soltazo.specialstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.MainActivity;
import cn.com.soltazo.R;
import cn.com.soltazo.city.SelectCityActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class StoresTest extends AppTestBase {

	private static final String LUJIAZUI = "苏特卓汽车美容(陆家嘴店)";

	private void saveLocation() {
		// These coordinates equal the default point the tab uses when nothing is saved, so both
		// map tests expect the own marker at the same spot.
		prefs("location").edit().putString("city", "上海市")
				.putString("cityCode", "021").putString("geoLat", "31.2285").putString("geoLng", "121.523").commit();
	}

	/** Opens the stores tab from MainActivity and waits for the nearby stores' markers. */
	private MainActivity storesTab(int markers) {
		MainActivity main = main(R.id.main_special_store);
		// Markers appear only after the backend answers, so this polls until the map view exists
		// and shows the expected count.
		waitFor(() -> main.findViewById(R.id.map) != null && map(main).getMapScreenMarkers().size() == markers);
		return main;
	}

	private static AMap map(MainActivity main) {
		return ((MapView) main.findViewById(R.id.map)).getMap();
	}

	/**
	 * Returns the first direct TextView child whose text matches exactly. The test uses it to
	 * reach a marker's info-window title inside the MapView.
	 */
	private static View child(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no view " + text);
	}

	@Test
	public void storesTabShowsNearbyMarkersAndInfoWindowOpensDetails() {
		saveLocation();
		MainActivity main = storesTab(7);
		List<Marker> markers = map(main).getMapScreenMarkers();
		// The six store markers come first and the untitled own-position marker is last, at index
		// 6.
		Marker own = markers.get(6);
		assertNull(own.getTitle());
		assertEquals(31.2285, own.getPosition().latitude, 1e-9);
		assertEquals(121.523, own.getPosition().longitude, 1e-9);
		// Stores arrive nearest first, so the Lujiazui store sits at index 0.
		assertEquals(LUJIAZUI, markers.get(0).getTitle());

		MapView mapView = main.findViewById(R.id.map);
		child(mapView, LUJIAZUI).performClick();
		// The info-window title is shown with one space on each side.
		assertEquals(" " + LUJIAZUI + " ", text(main, R.id.find_store_title));
		click(main, R.id.find_store_linearlayout);
		Intent details = next(main);
		assertEquals(StoreDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("sid"));
		assertEquals("021-58880001", details.getStringExtra("tel"));
		assertEquals("浦东新区陆家嘴环路1000号", details.getStringExtra("address"));
		assertEquals("31.2250", details.getStringExtra("geoLat"));
		assertEquals("121.5125", details.getStringExtra("geoLng"));

		// the own-position marker has no title, and its window matches no store
		SpecialStoreFragment tab = (SpecialStoreFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.main_center);
		// Nothing is asserted here: the click passes as long as it throws nothing.
		tab.getInfoWindow(own).findViewById(R.id.find_store_linearlayout).performClick();
	}

	@Test
	public void withoutSavedLocationTheTabToastsAndUsesTheDefaultPoint() {
		MainActivity main = storesTab(7);
		// Without saved prefs, the tab toasts this message and falls back to the same default
		// point.
		assertTrue(ShadowToast.showedToast("请给予本应用定位权限，当前显示为默认地址！"));
		Marker own = map(main).getMapScreenMarkers().get(6);
		assertEquals(31.2285, own.getPosition().latitude, 1e-9);
		assertEquals(121.523, own.getPosition().longitude, 1e-9);
	}

	@Test
	public void cityLabelTakesSelectCityAnswerAndFindStoreOpensTheList() {
		saveLocation();
		MainActivity main = storesTab(7);
		click(main, R.id.cityname);
		// The city label starts SelectCityActivity for a result, marked with the "carrent" flag.
		ShadowActivity.IntentForResult city = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SelectCityActivity.class.getName(), city.intent.getComponent().getClassName());
		assertEquals("carrent", city.intent.getStringExtra("flag"));
		// The result carries a name and a cityid, and the label takes the name.
		shadowOf(main).receiveResult(city.intent, 1,
				new Intent().putExtra("name", "北京市").putExtra("cityid", "110100"));
		assertEquals("北京市", text(main, R.id.cityname));

		click(main, R.id.findstore);
		assertEquals(SelectStoreForDetailsActivity02.class.getName(), next(main).getComponent().getClassName());
	}

	private SelectStoreForDetailsActivity02 storeList() {
		saveLocation();
		SelectStoreForDetailsActivity02 a = open(SelectStoreForDetailsActivity02.class);
		// Six rows make the first page of nearby stores, measured from the saved location.
		waitRows(a.findViewById(R.id.storenamelv_ss), R.id.storename, 6);
		return a;
	}

	private static int areaColor(ListView areas, int position) {
		// Reads the area row's background colour; white marks the selected area and other rows
		// differ.
		return ((ColorDrawable) row(areas, position).findViewById(R.id.areanamelistview).getBackground()).getColor();
	}

	@Test
	public void storeListShowsAreasAndNearbyStoresAndAnAreaTapListsItsStores() throws Exception {
		SelectStoreForDetailsActivity02 a = storeList();
		ListView areas = a.findViewById(R.id.areanamelv_ss);
		ListView stores = a.findViewById(R.id.storenamelv_ss);
		assertEquals("门店列表", text(a, R.id.basetitle));
		// The fixed "nearby" entry is followed by the city's areas in backend order.
		assertEquals(Arrays.asList("附近门店", "黄浦区", "徐汇区", "长宁区", "浦东新区"), rows(areas, R.id.areaname));
		assertEquals(LUJIAZUI, rows(stores, R.id.storename).get(0));
		// The backend rounds the distance half-up to three decimals, so 0.5004 km shows as
		// "0.500km".
		assertTrue(rows(stores, R.id.distance).get(0).matches("\\d+\\.\\d{3}km"));
		int white = a.getResources().getColor(R.color.white);
		assertEquals(white, areaColor(areas, 0));

		tapRow(areas, 1);
		assertEquals(Arrays.asList("苏特卓汽车美容(人民广场店)", "苏特卓汽车美容(田子坊店)"),
				waitRows(stores, R.id.storename, 2));
		// The backend measures from lat/lng, and a NaN distance is formatted as an empty string.
		assertEquals(Arrays.asList("", ""), rows(stores, R.id.distance)); // an area request carries no position
		assertEquals(white, areaColor(areas, 1));
		assertTrue(areaColor(areas, 0) != white);

		// Position 2 lands on the second store, 田子坊店 (sid 6), so the list holds one position ahead
		// of its store rows.
		tapRow(stores, 2);
		Intent details = next(a);
		assertEquals(StoreDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("6", details.getStringExtra("sid"));
		assertEquals("021-64660006", details.getStringExtra("tel"));
		assertEquals("黄浦区泰康路210号", details.getStringExtra("address"));
		assertEquals("31.2080", details.getStringExtra("geoLat"));
		assertEquals("121.4690", details.getStringExtra("geoLng"));
	}

	@Test
	public void searchListsMatchesAndRefreshRepeatsTheSearch() {
		SelectStoreForDetailsActivity02 a = storeList();
		ListView stores = a.findViewById(R.id.storenamelv_ss);
		((SearchView) a.findViewById(R.id.addresset_ss)).setQuery("徐汇", true);
		assertEquals(Arrays.asList("苏特卓汽车美容(徐家汇店)"), waitRows(stores, R.id.storename, 1));
		// Refreshing clears the rows at once, then the same search fills them again.
		pullDown(stores);
		assertEquals(0, rows(stores, R.id.storename).size());
		assertEquals(Arrays.asList("苏特卓汽车美容(徐家汇店)"), waitRows(stores, R.id.storename, 1));
	}

	@Test
	public void refreshRepeatsTheAreaAndAnEmptyLoadMoreKeepsTheList() {
		SelectStoreForDetailsActivity02 a = storeList();
		ListView stores = a.findViewById(R.id.storenamelv_ss);
		ViewGroup total = a.findViewById(R.id.total);
		// Row 3 is 长宁区, whose only seeded store is the Zhongshan Park store.
		tapRow(a.findViewById(R.id.areanamelv_ss), 3);
		waitRows(stores, R.id.storename, 1);
		pullDown(stores);
		assertEquals(0, rows(stores, R.id.storename).size());
		assertEquals(Arrays.asList("苏特卓汽车美容(中山公园店)"), waitRows(stores, R.id.storename, 1));

		// a page past the last store keeps the list
		loadMore(stores);
		// The footer spinner hiding marks the end of the load-more request.
		waitFor(() -> a.findViewById(R.id.xlistview_footer_progressbar).getVisibility() != View.VISIBLE);
		assertEquals(1, rows(stores, R.id.storename).size());
		// The list stays inside total, so the empty page did not swap in the no-data view.
		assertEquals(total, stores.getParent());
	}

	/**
	 * Builds an area under city 310100, the city id the added stores below also use.
	 */
	private static BackendServer.Area area(String code, String name) {
		BackendServer.Area area = new BackendServer.Area();
		area.sub_cd = code;
		area.sub_name = name;
		area.city_id = "310100";
		return area;
	}

	@Test
	public void loadMoreAddsPagesOfAnAreaOrSearchAndErrorsEndTheSpinners() {
		server.data().areas.add(area("310106", "静安区")); // no stores
		server.data().areas.add(area("", "新区")); // no code: the server answers with an error
		SelectStoreForDetailsActivity02 a = storeList();
		// Adds 11 stores to area 310105, which already holds one seeded store; with pages of 10
		// rows the area now spans 12 rows over two pages.
		for (int i = 10; i < 21; i++) {
			BackendServer.Store s = new BackendServer.Store();
			s.id = "" + i;
			s.cust_name = "苏特卓汽车美容(愚园路" + i + "号店)";
			s.address = "长宁区愚园路" + i + "号";
			s.area_id = "310105";
			s.city_id = "310100";
			server.data().stores.add(s);
		}
		ListView areas = a.findViewById(R.id.areanamelv_ss);
		ListView stores = a.findViewById(R.id.storenamelv_ss);
		SearchView search = a.findViewById(R.id.addresset_ss);
		tapRow(areas, 3);
		waitRows(stores, R.id.storename, 10);
		loadMore(stores);
		// The second page brings the count to 12, and the seeded store keeps first place.
		assertEquals("苏特卓汽车美容(中山公园店)", waitRows(stores, R.id.storename, 12).get(0));
		search.setQuery("愚园路", true); // starts at its first page
		// Only the 11 added stores match "愚园路", so the first page shows 10 of them and no longer
		// lists the area's seeded store.
		waitFor(() -> rows(stores, R.id.storename).size() == 10
				&& !rows(stores, R.id.storename).contains("苏特卓汽车美容(中山公园店)"));
		loadMore(stores);
		// Page two adds the 11th match.
		waitRows(stores, R.id.storename, 11);

		ViewGroup total = a.findViewById(R.id.total);
		// Row 5 is the added 静安区, which has no stores, so the no-data text appears.
		tapRow(areas, 5);
		waitFor(() -> shows(total, "没有相关数据"));
		search.setQuery("徐汇", true);
		assertEquals(Arrays.asList("苏特卓汽车美容(徐家汇店)"), waitRows(stores, R.id.storename, 1));
		// A later search with results puts the list back into total.
		assertEquals(total, stores.getParent());

		tapRow(areas, 6);
		// The backend rejects a blank area code with this message, and the app shows it as a
		// toast.
		waitFor(() -> ShadowToast.showedToast("请选择区域"));
		pullDown(stores);
		// Both spinners must hide after the failed area, first for the refresh, then for
		// load-more.
		waitFor(() -> a.findViewById(R.id.xlistview_header_progressbar).getVisibility() != View.VISIBLE);
		loadMore(stores);
		waitFor(() -> a.findViewById(R.id.xlistview_footer_progressbar).getVisibility() != View.VISIBLE);
	}
}
