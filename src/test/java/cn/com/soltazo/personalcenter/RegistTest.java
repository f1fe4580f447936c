/*
 * Tests registration opened from login's right-hand link: getting a code, submitting with a code
 * and matching passwords, and an optional invite code. filled brings a new mobile's form to the
 * point of submitting, so each test only changes what it checks. A registration is confirmed
 * through the server's user record and a login with the new password.
 */
package cn.com.soltazo.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.R;

import org.junit.Test;

public class RegistTest extends AppTestBase {
	/** Register screen, opened by login's link, with a new mobile, its code and both passwords filled in. */
	private RegistActivity filled() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		// rightname must be visible on login, because the register screen is opened by tapping it.
		assertTrue(login.rightname.isShown());
		RegistActivity regist = tapOpen(login, R.id.rightname, RegistActivity.class);
		type(regist, R.id.phone, NEW);
		clickUntilToast(regist, R.id.getcode, "验证码已发送");
		type(regist, R.id.code, codeSentTo(NEW));
		type(regist, R.id.password, "abc123");
		type(regist, R.id.againpassword, "abc123");
		return regist;
	}

	@Test
	public void getCodeRefusesARegisteredMobileElseSendsAndCountsDown() {
		RegistActivity regist = open(RegistActivity.class);
		type(regist, R.id.phone, "12345");
		clickUntilToast(regist, R.id.getcode, "请输入合法的手机号码");
		type(regist, R.id.phone, MOBILE);
		clickUntilToast(regist, R.id.getcode, "该手机号已注册");
		assertFalse(server.codes().containsKey(MOBILE));

		type(regist, R.id.phone, NEW);
		clickUntilToast(regist, R.id.getcode, "验证码已发送");
		assertTrue(server.codes().containsKey(NEW));
		// While counting down, the button text begins with a number before 获取验证码, and the button
		// takes no clicks.
		waitFor(() -> text(regist, R.id.getcode).matches("\\d+获取验证码")); // counts down
		assertFalse(regist.findViewById(R.id.getcode).isClickable());
	}

	@Test
	public void registerWithCodeAndPasswordsThenCloses() throws Exception {
		RegistActivity regist = filled();
		clickUntilToast(regist, R.id.suit, "注册成功");
		assertTrue(regist.isFinishing());
		assertEquals("abc123", server.user(NEW).password);
		assertEquals(NEW, login(NEW, "abc123").get("mobile").getAsString());
	}

	@Test
	public void registerRefusesMissingCodeAndUnequalPasswords() throws Exception {
		RegistActivity regist = filled();
		// Changing one field at a time shows the order of checks; here the code and password are
		// still set, so only the mismatch is reported.
		type(regist, R.id.againpassword, "abc124");
		clickUntilToast(regist, R.id.suit, "前后密码不一致");
		type(regist, R.id.password, "");
		clickUntilToast(regist, R.id.suit, "密码不能为空");
		// With the code emptied and the password still empty the message is 请输入验证码, so the code is
		// checked before the password, unlike the reset screen.
		type(regist, R.id.code, "");
		clickUntilToast(regist, R.id.suit, "请输入验证码");
		assertNull(server.user(NEW));
	}

	@Test
	public void inviteCodeMustBeARegisteredMobileAndIsSentAsItsUser() throws Exception {
		RegistActivity regist = filled();
		type(regist, R.id.invitecode, "13600000000");
		clickUntilToast(regist, R.id.suit, "您填写的手机尚未注册");
		// A refused invite code is cleared from its field, and no user is created.
		assertEquals("", text(regist, R.id.invitecode));
		assertNull(server.user(NEW));

		type(regist, R.id.invitecode, OTHER);
		clickUntilToast(regist, R.id.suit, "注册成功");
		// The typed mobile OTHER is stored as its uid, 2, not as the mobile itself.
		assertEquals("2", server.user(NEW).invited_by);
		assertEquals(5, server.user(OTHER).integral); // the inviter gets nothing for it
	}
}
