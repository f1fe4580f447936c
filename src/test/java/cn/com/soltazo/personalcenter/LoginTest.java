/*
 * Covers logging in from the personal tab: while logged out every row leads to LoginActivity, a
 * good login stores the user and swaps the tab's fragment, and bad input is refused with toasts.
 * After login the userinfo prefs hold the server's user fields, MainActivity reports the uid, and
 * a personnologin broadcast goes to this app's package only.
 */
package cn.com.soltazo.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.MainActivity;
import cn.com.soltazo.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {

	@Test
	public void everyRowOfTheLoggedOutCenterOpensLogin() {
		MainActivity main = main(R.id.main_personal_center);
		assertEquals("点击登录", text(main, R.id.nickname));
		// Each row, the avatar included, must start login with flag personnologin; the intent each
		// click started is read back and checked.
		for (int id : new int[] { R.id.userimagesss, R.id.center, R.id.favorable, R.id.cash, R.id.myintegral,
				R.id.myinvitecode, R.id.feedsuggest, R.id.accountmanager }) {
			click(main, id);
			Intent login = next(main);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals("personnologin", login.getStringExtra("flag"));
		}
	}

	@Test
	public void loginKeepsTheUserAndShowsTheLoggedInCenter() throws Exception {
		MainActivity main = main(R.id.main_personal_center);
		click(main, R.id.favorable);
		LoginActivity login = open(next(main));
		type(login, R.id.phone, MOBILE);
		type(login, R.id.password, PASSWORD);
		click(login, R.id.login);
		// Login closes itself once the server accepts, so waiting for isFinishing waits for the
		// reply.
		waitFor(login::isFinishing);

		assertEquals("1", prefs("userinfo").getString("uid", null));
		assertEquals("1", prefs("userinfo").getString("mid", null));
		assertEquals(MOBILE, prefs("userinfo").getString("mobile", null));
		assertEquals("1", prefs("userinfo").getString("sex", null));
		assertEquals("/img/avatar.png", prefs("userinfo").getString("img_url", null));
		// The fragment in main_center becomes PersonalCenterFragment only after login, and it may
		// arrive later than the prefs, so the test waits for it.
		waitFor(() -> main.getSupportFragmentManager()
				.findFragmentById(R.id.main_center) instanceof PersonalCenterFragment);
		assertEquals("1", main.getUid());
		assertEquals("测试用户", text(main, R.id.nickname));
		assertEquals(List.of(context().getPackageName()), loginBroadcasts()); // for this app alone
	}

	/** The packages that "personnologin" broadcasts were sent to. */
	static List<String> loginBroadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "personnologin".equals(i.getAction())).map(Intent::getPackage).collect(Collectors.toList());
	}

	@Test
	public void loginRefusesBadInputAndShowsTheServersMessage() {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.phone, "1380000");
		// Checks run in order: a seven-digit phone fails the format check first, then a valid
		// phone with no password is refused, and only a filled form reaches the server, whose 密码错误
		// message is shown as it comes.
		clickUntilToast(login, R.id.login, "请输入合法的手机号码");
		type(login, R.id.phone, MOBILE);
		clickUntilToast(login, R.id.login, "请输入密码");
		type(login, R.id.password, "wrong");
		clickUntilToast(login, R.id.login, "密码错误");
		assertFalse(login.isFinishing());
		assertFalse(prefs("userinfo").contains("uid"));
	}
}
