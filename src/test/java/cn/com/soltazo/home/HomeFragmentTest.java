package cn.com.soltazo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.soltazo.MainActivity;
import cn.com.soltazo.R;
import cn.com.soltazo.carconserve.CarConserveDetailsActivity;
import cn.com.soltazo.personalcenter.FavorableActivity;
import cn.com.soltazo.personalcenter.LoginActivity;
import cn.com.soltazo.personalcenter.MyIntegralActivity;
import cn.com.soltazo.personalcenter.MyinvitecodeActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

public class HomeFragmentTest extends HomeTestBase {

	private static int art(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void homeListShowsCouponsAndPagesOnPull() {
		MainActivity main = home();
		ListView list = main.findViewById(R.id.listview_home);
		assertEquals("精致洗车", waitRows(list, R.id.title, 10).get(0));
		assertEquals(Arrays.asList("外观精洗一次", "￥50", "抢购价25元"), Arrays.asList(rows(list, R.id.details).get(0),
				rows(list, R.id.oldprice).get(0), rows(list, R.id.newprice).get(0)));
		ImageView badge = list.getAdapter().getView(0, null, list).findViewById(R.id.imageview);
		assertEquals(R.drawable.home_17, art(badge.getDrawable()));
		badge = list.getAdapter().getView(2, null, list).findViewById(R.id.imageview); // num "0": none left
		assertEquals(R.drawable.home_24, art(badge.getDrawable()));

		View pull = main.findViewById(R.id.freshview);
		main.findViewById(R.id.scrollview_home).scrollTo(0, 100000); // at the bottom, pull up: next page
		drag(pull, 360, 10);
		assertEquals("轮胎检测", waitRows(list, R.id.title, 13).get(12));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(R.id.scrollview_home).scrollTo(0, 0); // at the top, pull down: page 1 again
		pullDown(pull);
		assertEquals(0, rows(list, R.id.title).size());
		waitRows(list, R.id.title, 10);
	}

	@Test
	public void rowOpensDetailsWithIdAndCountOfACountingCard() {
		MainActivity main = home();
		ListView list = main.findViewById(R.id.listview_home);
		waitRows(list, R.id.title, 10);
		tapRow(list, 0);
		Intent details = next(main);
		assertEquals(CarConserveDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("id"));
		assertEquals("20", details.getStringExtra("numberflag"));
		tapRow(list, 1); // unlimited card
		details = next(main);
		assertEquals("2", details.getStringExtra("id"));
		assertFalse(details.hasExtra("numberflag"));
	}

	@Test
	public void bannerDotFollowsThePage() {
		MainActivity main = home();
		ViewGroup dots = main.findViewById(R.id.viewGroup);
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.page_02, art(dots.getChildAt(0).getBackground()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the banner turns by itself
		assertEquals(R.drawable.page_01, art(dots.getChildAt(0).getBackground()));
		assertEquals(R.drawable.page_02, art(dots.getChildAt(1).getBackground()));
	}

	private static final int[] LOGIN_BUTTONS = { R.id.share, R.id.btn_car_goods, R.id.btn_car_rent_conserve,
			R.id.signin };

	@Test
	public void buttonsBehindLoginOpenLoginWhenLoggedOut() {
		MainActivity main = home();
		for (int id : LOGIN_BUTTONS) {
			main.findViewById(id).performClick();
			Intent login = next(main);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals("home", login.getStringExtra("flag"));
		}
	}

	@Test
	public void buttonsBehindLoginOpenTheirPagesWhenLoggedIn() throws Exception {
		login("13800000000", "123456");
		MainActivity main = home();
		waitFor(() -> context().getSharedPreferences("signinrecord", 0).contains("integral"));
		Class<?>[] pages = { MyinvitecodeActivity.class, MyIntegralActivity.class, FavorableActivity.class,
				SignInActivity.class };
		for (int i = 0; i < pages.length; i++) {
			main.findViewById(LOGIN_BUTTONS[i]).performClick();
			Intent page = next(main);
			assertEquals(pages[i].getName(), page.getComponent().getClassName());
			if (pages[i] == SignInActivity.class) {
				assertEquals("30", page.getStringExtra("integral"));
			}
		}
	}
}
