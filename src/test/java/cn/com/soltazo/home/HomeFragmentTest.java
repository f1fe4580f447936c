/*
 * Checks the home tab inside MainActivity: its coupon list and paging, how rows open details, the
 * banner and its dots, the receiver it registers while shown, and the buttons that need a login.
 * Each test starts the main screen on a tab through main, then waits on rows, drawables and prefs
 * that the app fills in after server replies. Helpers read row state back through Robolectric
 * shadows, such as the resource a drawable was created from.
 */
package cn.com.soltazo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.MainActivity;
import cn.com.soltazo.R;
import cn.com.soltazo.bean.Home;
import cn.com.soltazo.carconserve.CarConserveDetailsActivity;
import cn.com.soltazo.personalcenter.FavorableActivity;
import cn.com.soltazo.personalcenter.LoginActivity;
import cn.com.soltazo.personalcenter.MyIntegralActivity;
import cn.com.soltazo.personalcenter.MyinvitecodeActivity;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeFragmentTest extends AppTestBase {

	/**
	 * Returns the resource id the row's badge drawable was created from, so a test can tell the
	 * counting badge home_17 from the sold-out badge home_24.
	 */
	private static int badge(ListView list, int position) {
		return shadowOf(((ImageView) row(list, position).findViewById(R.id.imageview)).getDrawable())
				.getCreatedFromResId();
	}

	@Test
	public void homeListShowsCouponsAndPagesOnPull() {
		// Coupon 2 loses its picture, so the list holds a row with none, which is used below to
		// check a recycled view.
		server.coupon("2").img_url = "";
		MainActivity main = main(R.id.main_home);
		ListView list = main.findViewById(R.id.listview_home);
		assertEquals("精致洗车", waitRows(list, R.id.title, 10).get(0));
		assertEquals(Arrays.asList("外观精洗一次", "￥50", "抢购价25元"), Arrays.asList(rows(list, R.id.details).get(0),
				rows(list, R.id.oldprice).get(0), rows(list, R.id.newprice).get(0)));
		assertEquals(R.drawable.home_17, badge(list, 0));
		assertEquals(R.drawable.home_24, badge(list, 2)); // num "0": none left
		View row = row(list, 0); // reused for 打蜡套餐, which has no picture: it shows none
		ImageView pic = row.findViewById(R.id.imagepic);
		waitFor(() -> pic.getDrawable() != null);
		list.getAdapter().getView(1, row, list);
		assertNull(pic.getDrawable());
		// The card is marked as counting but has no num; binding it must still give the counting
		// badge rather than the sold-out one.
		Home card = new Gson().fromJson("{\"num_type\":\"1\"}", Home.class); // a counting card without its count
		row = new MixAdapter(Arrays.asList(card), context()).getView(0, null, list);
		assertEquals(R.drawable.home_17, shadowOf(((ImageView) row.findViewById(R.id.imageview)).getDrawable())
				.getCreatedFromResId());

		View pull = main.findViewById(R.id.freshview);
		main.findViewById(R.id.scrollview_home).scrollTo(0, 100000); // at the bottom, pull up: next page
		// Dragging the pull view while the scroll view is at its end asks for the next page: three
		// more coupons arrive, taking the list from 10 to 13 rows with 轮胎检测 last.
		drag(pull, 360, 10);
		assertEquals("轮胎检测", waitRows(list, R.id.title, 13).get(12));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(R.id.scrollview_home).scrollTo(0, 0); // at the top, pull down: page 1 again
		pullDown(pull);
		// ListView updates its own count only when the adapter notifies it, so 0 here shows the
		// cleared page was announced before page 1 is fetched again.
		assertEquals(0, list.getCount()); // the list view was told
		assertEquals(0, rows(list, R.id.title).size());
		waitRows(list, R.id.title, 10);
	}

	@Test
	public void rowOpensDetailsWithIdAndCountOfACountingCard() {
		MainActivity main = main(R.id.main_home);
		ListView list = main.findViewById(R.id.listview_home);
		waitRows(list, R.id.title, 10);
		tapRow(list, 0);
		Intent details = next(main);
		assertEquals(CarConserveDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("id"));
		// Row 0 is a counting card, so its count 20 goes along as numberflag; the unlimited card
		// in row 1 gets no such extra at all.
		assertEquals("20", details.getStringExtra("numberflag"));
		tapRow(list, 1); // unlimited card
		details = next(main);
		assertEquals("2", details.getStringExtra("id"));
		assertFalse(details.hasExtra("numberflag"));
	}

	@Test
	public void bannerDotFollowsThePage() {
		MainActivity main = main(R.id.main_home);
		ViewGroup dots = main.findViewById(R.id.viewGroup);
		assertEquals(3, dots.getChildCount());
		// page_02 marks the dot of the page in view and page_01 every other dot; there are three
		// pages, and the first is current at start.
		assertEquals(R.drawable.page_02, art(dots.getChildAt(0)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the banner turns by itself
		assertEquals(R.drawable.page_01, art(dots.getChildAt(0)));
		assertEquals(R.drawable.page_02, art(dots.getChildAt(1)));
	}

	/**
	 * Counts registered receivers whose class name starts with HomeFragment's name, which takes in
	 * its nested and anonymous classes; 1 means the tab's receiver is registered and 0 that it is
	 * gone.
	 */
	private static long homeReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.broadcastReceiver.getClass().getName().startsWith(HomeFragment.class.getName())).count();
	}

	@Test
	public void leavingTheTabReleasesTheReceiverAndStopsTheBannerWhichStartAgainOnReturn() {
		MainActivity main = main(R.id.main_home);
		ViewGroup dots = main.findViewById(R.id.viewGroup);
		assertEquals(1, homeReceivers());
		click(main, R.id.main_personal_center);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(0, homeReceivers());
		assertEquals(R.drawable.page_02, art(dots.getChildAt(0))); // the banner left behind stands still
		click(main, R.id.main_home);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(1, homeReceivers());
		// Six seconds after the return, the second dot is current, so the banner is turning again.
		assertEquals(R.drawable.page_02, art(((ViewGroup) main.findViewById(R.id.viewGroup)).getChildAt(1)));
	}

	@Test
	public void signInDataArrivingAfterTheTabIsLeftIsKept() throws Exception {
		login(MOBILE, PASSWORD);
		// Holding the monitor of the server's data keeps the reply waiting while the personal tab
		// replaces home. Once the monitor is released, the sign-in reply arrives after the home
		// tab is gone, and its integral 30 must still reach the signinrecord prefs.
		synchronized (server.data()) { // the server answers only once the tab is left
			main(R.id.main_personal_center);
		}
		waitFor(() -> "30".equals(prefs("signinrecord").getString("integral", null)));
	}

	/**
	 * Four home-tab buttons that need a login; the logged-in test walks only the first three,
	 * pairing each with a page by index.
	 */
	private static final int[] LOGIN_BUTTONS = { R.id.share, R.id.btn_car_goods, R.id.btn_car_rent_conserve,
			R.id.signin };

	@Test
	public void buttonsBehindLoginOpenLoginWhenLoggedOut() {
		MainActivity main = main(R.id.main_home);
		for (int id : LOGIN_BUTTONS) {
			click(main, id);
			Intent login = next(main);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals("home", login.getStringExtra("flag"));
		}
	}

	@Test
	public void buttonsBehindLoginOpenTheirPagesWhenLoggedIn() throws Exception {
		login(MOBILE, PASSWORD);
		MainActivity main = main(R.id.main_home);
		Class<?>[] pages = { MyinvitecodeActivity.class, MyIntegralActivity.class, FavorableActivity.class };
		for (int i = 0; i < pages.length; i++) { // sign in: SignInTest
			click(main, LOGIN_BUTTONS[i]);
			assertEquals(pages[i].getName(), next(main).getComponent().getClassName());
		}
	}
}
