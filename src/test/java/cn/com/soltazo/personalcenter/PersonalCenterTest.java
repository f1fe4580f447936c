package cn.com.soltazo.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.MainActivity;
import cn.com.soltazo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
	}
}
