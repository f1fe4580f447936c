/*
 * Exercises the coupon details screen against the test backend held in server. It checks the
 * screen's fields, claiming while logged out and while logged in, the states where claiming is
 * blocked, and the store list reached from it. details() opens the screen for a coupon id and
 * optional numberflag, then waits until the title is filled, so every check runs after the reply
 * is shown. The claim button's state is read from its drawable: maintenance_detail_02 when
 * claimable, 03 once claimed and 04 when none are left.
 */
package cn.com.soltazo.carconserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.R;
import cn.com.soltazo.home.FavorableListActivity;
import cn.com.soltazo.personalcenter.LoginActivity;
import cn.com.soltazo.specialstore.StoreDetailsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CarConserveDetailsTest extends AppTestBase {

	private CarConserveDetailsActivity details(String id, String numberflag) throws Exception {
		Intent i = new Intent(context(), CarConserveDetailsActivity.class).putExtra("id", id);
		// numberflag is only put when given, so the screen is also covered without it.
		if (numberflag != null) {
			i.putExtra("numberflag", numberflag);
		}
		CarConserveDetailsActivity a = open(i);
		// Waiting on the title makes sure the detail reply has been bound before any field is
		// read.
		waitFor(() -> text(a, R.id.title).length() > 0);
		return a;
	}

	private static int claimArt(CarConserveDetailsActivity a) {
		return art(a.findViewById(R.id.freeget));
	}

	@Test
	public void showsTheCouponAndLoggedOutClaimOpensLogin() throws Exception {
		CarConserveDetailsActivity a = details("1", "20");
		assertEquals(Arrays.asList("苏特卓汽车美容(陆家嘴店)", "精致洗车", "2030-12-31", "0", "外观精洗一次"),
				Arrays.asList(text(a, R.id.title), text(a, R.id.type), text(a, R.id.date), text(a, R.id.count),
						text(a, R.id.introduce)));
		// While logged out, the claim button opens the login screen instead of claiming.
		click(a, R.id.freeget);
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void loggedInClaimTakesTheCouponAndMarksTheButton() throws Exception {
		login(MOBILE, PASSWORD);
		CarConserveDetailsActivity a = details("1", "20");
		assertEquals(R.drawable.maintenance_detail_02, claimArt(a));
		click(a, R.id.freeget);
		waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.maintenance_detail_03, claimArt(a));
		assertFalse(a.findViewById(R.id.freeget).isClickable());
		// A claim lowers the server's count from 20 to 19 and records the pair of user and coupon.
		assertEquals("19", server.coupon("1").num);
		assertTrue(server.claims().stream().anyMatch(k -> k.uid.equals("1") && k.coup_id.equals("1")));
	}

	@Test
	public void claimedExpiredOrUsedUpCouponsCannotBeClaimed() throws Exception {
		login(MOBILE, PASSWORD);
		CarConserveDetailsActivity a = details("2", null); // claimed by this user already
		assertEquals(R.drawable.maintenance_detail_03, claimArt(a));
		assertFalse(a.findViewById(R.id.freeget).isClickable());
		a = details("3", "0");
		// A numberflag of 0 shows the none-left art and makes the button unclickable.
		assertEquals(R.drawable.maintenance_detail_04, claimArt(a));
		assertFalse(a.findViewById(R.id.freeget).isClickable());
		a = details("12", null); // the server refuses: expired
		click(a, R.id.freeget);
		waitFor(() -> "该优惠券已过期".equals(ShadowToast.getTextOfLatestToast()));
		// After the server refuses, the button shows the claimed art.
		assertEquals(R.drawable.maintenance_detail_03, claimArt(a));
	}

	@Test
	public void storeInfoListsTheCouponsStoresWhichOpenDetailsAndOtherOffers() throws Exception {
		CarConserveDetailsActivity a = details("5", null);
		StoreInformationListActivity stores = tapOpen(a, R.id.storeinfo, StoreInformationListActivity.class);
		ListView list = stores.findViewById(R.id.storeinfolistview);
		assertEquals("苏特卓汽车美容(陆家嘴店)", waitRows(list, R.id.storename, 1).get(0));
		assertEquals(Arrays.asList("浦东新区陆家嘴环路1000号", "021-58880001", "08:00-20:00"),
				Arrays.asList(rows(list, R.id.storeaddress).get(0), rows(list, R.id.stroephone).get(0),
						rows(list, R.id.businesstime).get(0)));
		tapRow(list, 1);
		// Tapping the store passes its id, phone, address and coordinates to StoreDetailsActivity
		// as string extras.
		Intent store = next(stores);
		assertEquals(StoreDetailsActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(Arrays.asList("1", "021-58880001", "浦东新区陆家嘴环路1000号", "31.2250", "121.5125"),
				Arrays.asList(store.getStringExtra("sid"), store.getStringExtra("tel"),
						store.getStringExtra("address"), store.getStringExtra("geoLat"),
						store.getStringExtra("geoLng")));

		// A pull down reloads the list; the counts match only if the ListView was told about the
		// adapter change.
		pullDown(list);
		assertEquals(list.getAdapter().getCount(), list.getCount()); // the list view was told
		waitRows(list, R.id.storename, 1);

		row(list, 1).findViewById(R.id.otherfavorable).performClick();
		// The offers link's intent is read from the application's shadow, not the activity's.
		Intent offers = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("1", offers.getStringExtra("id"));
		FavorableListActivity f = open(offers);
		ListView coupons = f.findViewById(R.id.listview);
		// The offers list for store 1 shows its two coupons in this order.
		assertEquals(Arrays.asList("精致洗车", "全车镀晶"), waitRows(coupons, R.id.title, 2));
		pullDown(coupons);
		assertEquals(coupons.getAdapter().getCount(), coupons.getCount());
		waitRows(coupons, R.id.title, 2);
	}
}
