/*
 * Checks the personal tab after login and the coupon lists reached from it. The center shows the
 * stored nickname and avatar, opens a screen for each row, and logs out back to the logged-out
 * fragment. The last test races two filter replies and pull-downs in the coupon lists and the
 * store list, and forces a layout pass after each change: ListView throws at that pass when it was
 * not told of cleared rows.
 */
package cn.com.soltazo.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.MainActivity;
import cn.com.soltazo.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PersonalCenterTest extends AppTestBase {

	@Before
	public void logIn() throws Exception {
		login(MOBILE, PASSWORD);
	}

	@Test
	public void showsNicknameAndAvatarFromPrefs() {
		MainActivity main = main(R.id.main_personal_center);
		assertEquals("个人中心", text(main, R.id.basetitle));
		assertEquals("测试用户", text(main, R.id.nickname));
		ImageView avatar = main.findViewById(R.id.userimagesss);
		// The avatar starts as the center_01 placeholder and changes once the user's picture has
		// loaded.
		waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.center_01);

		// only MainActivity listens for "userinfo", however often the tab is shown
		click(main, R.id.main_home);
		click(main, R.id.main_personal_center);
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.intentFilter.hasAction("userinfo")).count());
	}

	@Test
	public void rowsOpenTheirScreens() {
		MainActivity main = main(R.id.main_personal_center);
		int[] rows = { R.id.favorable, R.id.cash, R.id.myintegral, R.id.myinvitecode, R.id.feedsuggest,
				R.id.accountmanager }; // the avatar row: PersonInforTest
		Class<?>[] screens = { FavorableActivity.class, MyCashActivity.class, MyIntegralActivity.class,
				MyinvitecodeActivity.class, FeedSuggestActivity.class, UserManagerActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			Intent started = next(main);
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void logoutClearsTheUserAndShowsTheLoggedOutCenter() {
		MainActivity main = main(R.id.main_personal_center);
		click(main, R.id.exitlogin);
		assertFalse(prefs("userinfo").contains("uid"));
		waitFor(() -> main.getSupportFragmentManager()
				.findFragmentById(R.id.main_center) instanceof PersonalNologinFragment);
		assertNull(main.getUid());
		assertEquals("点击登录", text(main, R.id.nickname));
		// Logout sends the personnologin broadcast to this app alone, the same check LoginTest
		// makes after login.
		assertEquals(List.of(context().getPackageName()), LoginTest.loginBroadcasts());
	}

	/** A layout pass with no new measure, as a change of the window's height may bring before a reply. */
	private static void layout(View v) {
		// Moving the bottom edge by one pixel makes the list lay out again without a measure,
		// which is when ListView compares its count with the adapter's.
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom() + 1);
	}

	@Test
	public void couponListsToldOfClearedRowsShowOnlyTheLastTabsReply() throws Exception {
		for (Class<? extends Activity> screen : List.of(MyCashActivity.class, FavorableActivity.class)) {
			Activity a = open(screen);
			ListView list = a.findViewById(R.id.favorablelistview);
			waitFor(() -> list.getAdapter().getCount() == 4); // two coupons between header and footer
			click(a, R.id.all);
			layout(list);
			click(a, R.id.outtime); // while 全部 still loads
			Thread.sleep(1000); // both replies wait for the main looper
			// Clicking all and then outtime starts two loads whose replies both queue up; the list
			// must end on the outtime reply, with 3 positions: header, the one expired coupon and
			// footer.
			waitFor(() -> list.getAdapter().getCount() > 2);
			assertEquals(3, list.getAdapter().getCount()); // the expired one alone
			// The pull-down clears the rows, and the layout pass right after fails if the list was
			// not told.
			pullDown(list);
			layout(list);
		}
		ListView stores = open(new Intent(context(), FavorableStoreListActivity.class).putExtra("id", "12"))
				.findViewById(R.id.listview);
		// Coupon 12's store list fills three positions before its pull-down gets the same layout
		// check.
		waitFor(() -> stores.getAdapter().getCount() == 3);
		pullDown(stores);
		layout(stores);
		// a coupon the server doesn't know: its message shows and the list stays empty
		ListView none = open(new Intent(context(), FavorableStoreListActivity.class).putExtra("id", "999"))
				.findViewById(R.id.listview);
		waitFor(() -> "优惠券不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The unknown coupon leaves two positions, the rows around the content, as with an empty
		// coupon list.
		assertEquals(2, none.getAdapter().getCount());
	}
}
