/*
 * Tests the forgot-password screen opened from login: a code is sent only to a registered mobile,
 * and with that code and matching passwords the password changes on the server. The new password
 * is proven by a login through AppTestBase that returns uid 1.
 */
package cn.com.soltazo.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.R;

import org.junit.Test;

public class ReSetPasdTest extends AppTestBase {

	@Test
	public void forgotPasswordChangesThePasswordOfARegisteredMobile() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.forgetpassword);
		ReSetPasdActivity reset = open(next(login));
		type(reset, R.id.phone, MOBILE);
		clickUntilToast(reset, R.id.getcode, "验证码已发送");
		// Once a code is sent, getcode no longer takes clicks.
		assertFalse(reset.findViewById(R.id.getcode).isClickable());
		type(reset, R.id.code, codeSentTo(MOBILE));
		type(reset, R.id.password, "new888");
		type(reset, R.id.againpass, "new888");
		clickUntilToast(reset, R.id.suit, "修改成功");
		assertTrue(reset.isFinishing());
		assertEquals("1", login(MOBILE, "new888").get("uid").getAsString());
	}

	@Test
	public void forgotPasswordRefusesUnregisteredMobileAndMissingInput() {
		ReSetPasdActivity reset = open(ReSetPasdActivity.class);
		type(reset, R.id.phone, "13600000000");
		clickUntilToast(reset, R.id.getcode, "用户不存在");
		assertFalse(server.codes().containsKey("13600000000"));
		// The screen checks the password before the code: with both empty it asks for the
		// password, and only once both passwords are typed does it ask for the code. The stored
		// password stays PASSWORD throughout.
		clickUntilToast(reset, R.id.suit, "请输入密码");
		type(reset, R.id.password, "new888");
		type(reset, R.id.againpass, "new888");
		clickUntilToast(reset, R.id.suit, "请输入验证码");
		assertEquals(PASSWORD, server.user(MOBILE).password);
	}
}
