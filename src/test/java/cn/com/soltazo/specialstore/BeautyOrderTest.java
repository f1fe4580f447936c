/*
 * Covers the booking of beauty services against the test server. It tests the store picker, the
 * service choice, the booking form with its time dialog, the member's order list with month
 * search, and order details with cancelling. picker() saves a location and opens the picker for a
 * city, addOrder() adds server orders for given member ids, and press() and message() act on the
 * latest AlertDialog. Most screens are opened directly with the extras the previous screen passes,
 * and the intents each screen starts are checked.
 */
package cn.com.soltazo.specialstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.R;
import cn.com.soltazo.basedialog.MyDateTimePickerDialog2;
import cn.com.soltazo.basedialog.WheelView;
import cn.com.soltazo.personalcenter.LoginActivity;

import backend.BackendServer;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BeautyOrderTest extends AppTestBase {

	/**
	 * The name of store 1, expected as its row, as the order name and in the extras passed on.
	 */
	private static final String LUJIAZUI = "苏特卓汽车美容(陆家嘴店)";

	private SelectStoreForDetailsActivity picker(String flag) throws Exception {
		// Saved before opening, because the nearby group is measured from these coordinates.
		prefs("location").edit().putString("cityCode", "310100")
				.putString("geoLat", "31.2252").putString("geoLng", "121.5127").commit();
		Intent i = new Intent(context(), SelectStoreForDetailsActivity.class).putExtra("flag", flag)
				.putExtra("citycode", "310100");
		SelectStoreForDetailsActivity a = open(i);
		// Five area rows are expected: the nearby entry and four districts.
		waitFor(() -> rows(a.findViewById(R.id.areanamelv_ss), R.id.areaname).size() == 5);
		return a;
	}

	private void addOrder(String id, String mid, String resTime, String status) {
		BackendServer.Order o = new BackendServer.Order();
		// Every order uses store 1 with services 1 and 2. mid sets the member it belongs to, and
		// status is shown as booked for 1 and cancelled for 2.
		o.id = id;
		o.mid = mid;
		o.sid = "1";
		o.res_time = resTime;
		o.ser_id = "1,2";
		o.ser_detail = "精致洗车,全车打蜡";
		o.name = LUJIAZUI;
		o.status = status;
		server.orders().add(o);
	}

	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idles the main looper after the click, so work the button posted has run before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void storePickerListsNearbyNearestFirstScrollsToAnAreaAndOpensServiceChoice() throws Exception {
		// An extra store close to the saved location with an empty area id; the test expects it
		// second among nearby stores, after store 1.
		BackendServer.Store s = new BackendServer.Store();
		s.id = "7";
		s.cust_name = "苏特卓汽车美容(滨江店)";
		s.address = "浦东新区滨江大道1号";
		s.latitude = "31.2244";
		s.longitude = "121.5118";
		s.area_id = "";
		s.city_id = "310100";
		server.data().stores.add(s);
		SelectStoreForDetailsActivity a = picker("beautycar");
		ListView stores = a.findViewById(R.id.storenamelv_ss);
		assertEquals("选择门店", text(a, R.id.basetitle));
		assertEquals(Arrays.asList("附近门店", "黄浦区", "徐汇区", "长宁区", "浦东新区"),
				rows(a.findViewById(R.id.areanamelv_ss), R.id.areaname));
		// Store rows include empty group headers: index 0 heads the nearby group, its two stores
		// follow, and index 3 heads the next group.
		assertEquals(Arrays.asList("", LUJIAZUI, "苏特卓汽车美容(滨江店)", ""),
				rows(stores, R.id.strorenametv).subList(0, 4));

		tapRow(a.findViewById(R.id.areanamelv_ss), 1);
		assertEquals(3, shadowOf(stores).getSmoothScrolledPosition()); // 黄浦区's header row
		// the rows run past the screen, and the list keeps to its place and scrolls to them
		assertTrue(stores.getBottom() <= ((View) stores.getParent()).getHeight() && stores.canScrollVertically(1));

		// With the beautycar flag, tapping row 1 opens the service choice with that store's name
		// and id.
		tapRow(stores, 1);
		Intent next = next(a);
		assertEquals(SelectServiceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(LUJIAZUI, next.getStringExtra("stores_name"));
		assertEquals("1", next.getStringExtra("sid"));

		// nearby is measured from the saved location, here by the 徐家汇 store
		prefs("location").edit().putString("geoLat", "31.1941").putString("geoLng", "121.4371").commit();
		// Opened without the citycode extra; the test waits for 12 store rows, headers included.
		ListView near = open(new Intent(context(), SelectStoreForDetailsActivity.class).putExtra("flag", "beautycar"))
				.findViewById(R.id.storenamelv_ss);
		waitFor(() -> rows(near, R.id.strorenametv).size() == 12);
		assertEquals(Arrays.asList("", "苏特卓汽车美容(徐家汇店)", ""), rows(near, R.id.strorenametv).subList(0, 3));
	}

	@Test
	public void storePickerRowAnswersByFlag() throws Exception {
		// Each case gives the flag, the expected result code, and the extra names that carry the
		// store name and the store id.
		String[][] cases = { { "carrent", "2", "name", "sid" }, { "advancesearch", "4", "val", "key" },
				{ "addcar", "1", "name", "sid" } };
		for (String[] c : cases) {
			SelectStoreForDetailsActivity a = picker(c[0]);
			tapRow(a.findViewById(R.id.storenamelv_ss), 1);
			// The flag is passed as the assertion message, so a failing case is named.
			assertEquals(c[0], Integer.parseInt(c[1]), shadowOf(a).getResultCode());
			assertEquals(LUJIAZUI, shadowOf(a).getResultIntent().getStringExtra(c[2]));
			assertEquals("1", shadowOf(a).getResultIntent().getStringExtra(c[3]));
			assertTrue(a.isFinishing());
		}
		// The storedetails flag starts the store's details page instead of returning a result.
		SelectStoreForDetailsActivity a = picker("storedetails");
		tapRow(a.findViewById(R.id.storenamelv_ss), 1);
		Intent next = next(a);
		assertEquals(StoreDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("sid"));
	}

	@Test
	public void addressSearchListsMatchesCancelsAndAnswersEmptyOrUnknownAddresses() throws Exception {
		SelectStoreForDetailsActivity a = picker("beautycar");
		View find = a.findViewById(R.id.findbtn_ss);
		ListView found = a.findViewById(R.id.search_lv);
		find.performClick();
		// An empty address is refused with a toast.
		assertEquals("请您输入搜素地址", ShadowToast.getTextOfLatestToast());

		type(a, R.id.addresset_ss, "徐汇");
		find.performClick();
		// While results are shown, the find button reads cancel and the store lists are GONE.
		assertEquals("取消", text(a, R.id.findbtn_ss));
		assertEquals(View.GONE, a.findViewById(R.id.store_ll).getVisibility());
		assertEquals(Arrays.asList("苏特卓汽车美容(徐家汇店)"), waitRows(found, R.id.strorename, 1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_store).getVisibility());
		tapRow(found, 0);
		assertEquals("3", next(a).getStringExtra("sid"));

		// A tap in cancel mode brings the store lists back and restores the find label.
		find.performClick();
		assertEquals("查找", text(a, R.id.findbtn_ss));
		assertEquals(View.VISIBLE, a.findViewById(R.id.store_ll).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.search_store).getVisibility());

		// a second search lists only its own matches
		type(a, R.id.addresset_ss, "陆家嘴");
		find.performClick();
		// The second search must replace the first search's match rather than add to it.
		waitFor(() -> rows(found, R.id.strorename).equals(Arrays.asList(LUJIAZUI)));

		find.performClick();
		type(a, R.id.addresset_ss, "火星");
		find.performClick();
		View root = a.findViewById(R.id.selectstore_xml);
		// An address with no match shows the no-data text somewhere under the root layout.
		waitFor(() -> shows(root, "没有相关数据"));
		// cancelling brings the store lists back, and a new search lists its matches
		find.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.store_ll).getVisibility());
		assertEquals(LUJIAZUI, rows(a.findViewById(R.id.storenamelv_ss), R.id.strorenametv).get(1));
		type(a, R.id.addresset_ss, "徐汇");
		find.performClick();
		waitRows(found, R.id.strorename, 1);
		// After the no-data state, a new search must make its list visible again.
		waitFor(() -> found.isShown());
	}

	/** Chooses the store's service rows on SelectServiceActivity and goes on, as a user does. */
	private Intent chooseServices(int... positions) throws Exception {
		// The extras are those the store picker passes for store 1.
		Intent i = new Intent(context(), SelectServiceActivity.class).putExtra("stores_name", LUJIAZUI)
				.putExtra("sid", "1");
		SelectServiceActivity a = open(i);
		ListView list = a.findViewById(R.id.expendlistview);
		// Waits for the store's three service rows.
		waitRows(list, R.id.subtitl, 3);
		for (int p : positions) {
			// Each tap toggles a row, so a position tapped twice ends up not chosen.
			tapRow(list, p);
		}
		click(a, R.id.gooerderbtn);
		return next(a);
	}

	@Test
	public void serviceChoiceTogglesServicesAndOpensTheBookingWithThem() throws Exception {
		// With nothing chosen no activity is started, and the app asks for a service instead.
		assertEquals(null, chooseServices());
		assertEquals("请选择服务项目", ShadowToast.getTextOfLatestToast());

		// Positions 0, 2, 1 and 2 leave rows 0 and 1 chosen, because row 2 is switched on and then
		// off; their service ids are 1 and 2.
		Intent next = chooseServices(0, 2, 1, 2);
		assertEquals(SuitBeautyCarOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(LUJIAZUI, next.getStringExtra("name"));
		assertEquals("1", next.getStringExtra("sid"));
		Map<?, ?> map = (Map<?, ?>) next.getSerializableExtra("map");
		assertEquals(new HashSet<>(Arrays.asList("1", "2")), map.keySet());
	}

	/** An hour from now, rounded up to the half hour (past midnight on the next day). */
	private static String startTime() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, 1);
		// Minutes of 0 stay, 1 to 30 become 30, and over 30 move to the next hour. For example,
		// 14:45 plus an hour is 15:45, which is set to 15:30 and then moved to 16:00.
		int m = c.get(Calendar.MINUTE);
		c.set(Calendar.MINUTE, m == 0 ? 0 : 30);
		if (m > 30) {
			c.add(Calendar.MINUTE, 30);
		}
		// Month, day and hour are not zero-padded, as in the text the booking screen shows.
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日 "
				+ c.get(Calendar.HOUR_OF_DAY) + ":" + (c.get(Calendar.MINUTE) == 30 ? "30" : "00");
	}

	@Test
	public void bookingPicksTheTimeFromTheNextHalfHourAndCreatesTheOrder() throws Exception {
		login(MOBILE, PASSWORD);
		SuitBeautyCarOrderActivity a = open(chooseServices(0, 1));
		assertEquals("预约清单", text(a, R.id.basetitle));
		assertEquals(new HashSet<>(Arrays.asList("精致洗车", "全车打蜡")),
				new HashSet<>(rows(a.findViewById(R.id.servicelv), R.id.name)));

		// Computed before and after the dialog, so the assert still passes if a half-hour boundary
		// is crossed in between.
		String before = startTime();
		click(a, R.id.selecttime);
		// The positive button accepts the dialog's preset time.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDateTimePickerDialog2);
		press(AlertDialog.BUTTON_POSITIVE);
		String time = text(a, R.id.selecttime);
		assertTrue(time, time.equals(before) || time.equals(startTime()));

		click(a, R.id.goorder);
		waitFor(() -> a.isFinishing());
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		BackendServer.Order o = server.orders().get(0);
		// The server stores the time with dashes and seconds, so y年M月d日 H:mm becomes y-M-d
		// H:mm:00.
		assertEquals(Arrays.asList("1", "1", time.replace("年", "-").replace("月", "-").replace("日", "") + ":00"),
				Arrays.asList(o.mid, o.sid, o.res_time));
		// Compared as sets, because the order of the ids is not fixed.
		assertEquals(new HashSet<>(Arrays.asList("1", "2")), new HashSet<>(Arrays.asList(o.ser_id.split(","))));
		Intent next = next(a);
		assertEquals(BeautyCarorderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(o.id, next.getStringExtra("id"));
		assertEquals(LUJIAZUI, next.getStringExtra("stores_name"));
	}

	@Test
	public void bookingAsksToLogInThenForTimeAndServicesAndRowsAreDeletedAfterAsking() throws Exception {
		SuitBeautyCarOrderActivity a = open(chooseServices(0, 1));
		// Booking while not logged in opens the login page first.
		click(a, R.id.goorder);
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

		login(MOBILE, PASSWORD);
		click(a, R.id.goorder);
		// Once logged in, booking still needs a time to be chosen.
		assertEquals("请选择到店时间", ShadowToast.getTextOfLatestToast());

		ListView list = a.findViewById(R.id.servicelv);
		String first = rows(list, R.id.name).get(0);
		tapRow(list, 0);
		assertEquals("是否删除 ”" + first + "服务项目", message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, list.getAdapter().getCount());
		tapRow(list, 0);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, list.getAdapter().getCount());
		tapRow(list, 0);
		press(AlertDialog.BUTTON_NEGATIVE);
		click(a, R.id.goorder);
		assertEquals("请选择服务项目", ShadowToast.getTextOfLatestToast());
		// None of these attempts created an order on the server.
		assertTrue(server.orders().isEmpty());
	}

	@Test
	public void orderListShowsTheMembersBookingsLoadsMoreRefreshesAndOpensDetails() throws Exception {
		login(MOBILE, PASSWORD);
		// Twelve orders for member 1 and one for member 2, which must not appear in the list.
		for (int i = 1; i <= 12; i++) {
			addOrder("" + i, "1", "2025-1-" + i + " 10:00:00", "1");
		}
		addOrder("13", "2", "2025-1-13 10:00:00", "1");
		BeautyCarOrderActivity a = open(BeautyCarOrderActivity.class);
		ListView list = a.findViewById(R.id.brautycarorderlistview);
		// Newest first and ten rows to a page, so the list begins with orders 12 and 11.
		assertEquals(Arrays.asList("12", "11"), waitRows(list, R.id.ordernum, 10).subList(0, 2));
		assertEquals("预约成功", rows(list, R.id.orderstatus).get(0));
		assertEquals("2025-1-12 10:00:00", rows(list, R.id.restime).get(0));
		loadMore(list);
		// Load-more appends the remaining two, so the twelfth row is order 1 and order 13 never
		// appears.
		assertEquals("1", waitRows(list, R.id.ordernum, 12).get(11));

		addOrder("14", "1", "2025-1-14 10:00:00", "1");
		// The refresh reloads the first page: the new order 14 leads and the list is back to ten
		// rows.
		pullDown(list);
		waitFor(() -> rows(list, R.id.ordernum).get(0).equals("14"));
		assertEquals(10, rows(list, R.id.ordernum).size());

		// tapRow counts the list's header, so row 1 is order 14, the first one shown.
		tapRow(list, 1);
		Intent next = next(a);
		assertEquals(BeautyCarorderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("14", next.getStringExtra("id"));
		assertEquals("1", next.getStringExtra("mid"));
		assertEquals(LUJIAZUI, next.getStringExtra("stores_name"));
		assertEquals("浦东新区陆家嘴环路1000号", next.getStringExtra("stores_address"));
	}

	@Test
	public void monthSearchListsThatMonthsBookingsPageByPage() throws Exception {
		login(MOBILE, PASSWORD);
		// One January order and eleven December orders, on days 12 to 22, so a December search
		// needs two pages.
		addOrder("1", "1", "2025-1-2 10:00:00", "1");
		for (int i = 2; i <= 12; i++) {
			addOrder("" + i, "1", "2024-12-" + (i + 10) + " 10:00:00", "1");
		}
		// Built with a controller so that the test can later take the activity off the screen and
		// bring it back.
		ActivityController<BeautyCarOrderActivity> c = Robolectric.buildActivity(BeautyCarOrderActivity.class).setup();
		BeautyCarOrderActivity a = c.get();
		ListView list = a.findViewById(R.id.brautycarorderlistview);
		waitRows(list, R.id.ordernum, 10);
		click(a, R.id.search);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Wheel items 24 and 11 give the limit text 2024-12 that is checked next.
		d.<WheelView>findViewById(R.id.year).setCurrentItem(24);
		d.<WheelView>findViewById(R.id.month).setCurrentItem(11);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("2024-12", text(a, R.id.limit));
		click(a, R.id.search);
		// The first page has ten December orders and not the January order 1.
		waitFor(() -> rows(list, R.id.ordernum).size() == 10 && !rows(list, R.id.ordernum).contains("1"));
		loadMore(list); // the search's next page
		// The next page adds the eleventh December order, so orders 2 and 12 are both present.
		assertTrue(waitRows(list, R.id.ordernum, 11).containsAll(Arrays.asList("2", "12")));
		click(a, R.id.search); // a new search starts at page 1
		waitRows(list, R.id.ordernum, 10);

		loadMore(list);
		waitRows(list, R.id.ordernum, 11);
		addOrder("13", "1", "2025-1-3 10:00:00", "1");
		c.pause().stop().restart().start().resume(); // back on the screen: the search's first page again
		// Order 13 falls in January, so the month filter keeps it out.
		assertFalse(waitRows(list, R.id.ordernum, 10).contains("13"));
		loadMore(list);
		// The eleventh row is order 2, the oldest December order.
		assertEquals("2", waitRows(list, R.id.ordernum, 11).get(10));
	}

	private BeautyCarorderDetailsActivity details(String status) throws Exception {
		// Adds order 5 for member 1 with the given status; the extras are those the order list
		// passes.
		addOrder("5", "1", "2025-1-2 10:00:00", status);
		BeautyCarorderDetailsActivity a = open(new Intent(context(), BeautyCarorderDetailsActivity.class)
				.putExtra("mid", "1").putExtra("id", "5").putExtra("stores_name", LUJIAZUI)
				.putExtra("stores_address", "浦东新区陆家嘴环路1000号"));
		// The booking time is filled only once the server's details arrive.
		waitFor(() -> !text(a, R.id.res_time).isEmpty());
		return a;
	}

	@Test
	public void detailsShowTheBookingAndCancelAsksThenCancelsOnTheServer() throws Exception {
		BeautyCarorderDetailsActivity a = details("1");
		assertEquals(Arrays.asList("2025-1-2 10:00:00", "预约成功", LUJIAZUI, "浦东新区陆家嘴环路1000号"),
				Arrays.asList(text(a, R.id.res_time), text(a, R.id.cancle_status), text(a, R.id.storenametv),
						text(a, R.id.storeaddresstv)));
		assertEquals(Arrays.asList("精致洗车", "全车打蜡"), rows(a.findViewById(R.id.orderdetailslv), R.id.subtitl));
		assertEquals(View.VISIBLE, a.findViewById(R.id.cancleorder).getVisibility());
		click(a, R.id.cancleorder);
		assertEquals("您确认取消该订单吗！！", message());
		press(AlertDialog.BUTTON_POSITIVE);
		// Confirming finishes the page, and the server must then hold status 2 for the order.
		waitFor(() -> a.isFinishing());
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", server.orders().get(0).status);
	}

	@Test
	public void cancelIsHiddenForACancelledBooking() throws Exception {
		BeautyCarorderDetailsActivity a = details("2");
		// With status 2 the booking shows as cancelled and the cancel button is GONE.
		assertEquals("已取消", text(a, R.id.cancle_status));
		assertEquals(View.GONE, a.findViewById(R.id.cancleorder).getVisibility());
	}
}
