/*
 * Drives the account manager screen after a login, which runs before each test. It checks the
 * shown mobile and the change-password link, then walks the two-step change of mobile against the
 * codes the test server issued. Step 1 takes the code sent to the current mobile. Step 2 needs an
 * unused new mobile and the code sent to it, after which the new mobile must log in with the old
 * password. It also checks that wrong-format and wrong-value codes are refused, and the no-code
 * dialog that dials customer service.
 */
package cn.com.soltazo.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class UserManagerTest extends AppTestBase {
	@Before
	public void logIn() throws Exception {
		// Each test starts logged in as the shared test account, so the manager screen has a
		// mobile to show and change.
		login(MOBILE, PASSWORD);
	}

	@Test
	public void showsTheMobileAndOpensChangePassword() {
		UserManagerActivity manager = open(UserManagerActivity.class);
		assertEquals(MOBILE, text(manager, R.id.mobile));
		click(manager, R.id.laypasd);
		Intent reset = next(manager);
		assertEquals(ReSetPasdActivity.class.getName(), reset.getComponent().getClassName());
	}

	/** Step 1 opened from the account manager, once it holds the code sent to the current mobile. */
	private ChangePhoneStep1Activity step1() throws Exception {
		ChangePhoneStep1Activity step1 = tapOpen(open(UserManagerActivity.class), R.id.managermobile,
				ChangePhoneStep1Activity.class);
		assertEquals(MOBILE, text(step1, R.id.mobile));
		// Waiting for the code-sent toast means the server has recorded a code for MOBILE before
		// callers read it from server.codes().
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		return step1;
	}

	@Test
	public void changePhoneTakesTheCodeThenANewMobileThatThenLogsIn() throws Exception {
		ChangePhoneStep1Activity step1 = step1();
		// On step 1 the code goes into the field with id newphone, and its value is the one the
		// server recorded for the current mobile.
		type(step1, R.id.newphone, server.codes().get(MOBILE));
		click(step1, R.id.nextstep);
		assertTrue(step1.isFinishing());
		ChangePhoneStep2Activity step2 = open(next(step1));

		type(step2, R.id.phone, OTHER);
		// OTHER is expected to belong to an existing account, so the server refuses to send it a
		// code before NEW is tried.
		clickUntilToast(step2, R.id.getcode, "该手机号码已经被注册");
		type(step2, R.id.phone, NEW);
		clickUntilToast(step2, R.id.getcode, "验证码已发送");
		type(step2, R.id.code, codeSentTo(NEW));
		clickUntilToast(step2, R.id.suit, "修改成功");
		assertEquals(LoginActivity.class.getName(), next(step2).getComponent().getClassName());
		// Logging in with NEW returns uid 1, so the existing account was moved to the new mobile
		// rather than a new account being made.
		assertEquals("1", login(NEW, PASSWORD).get("uid").getAsString());
	}

	@Test
	public void changePhoneRefusesWrongCodes() throws Exception {
		ChangePhoneStep1Activity step1 = step1();
		type(step1, R.id.newphone, "12a");
		clickUntilToast(step1, R.id.nextstep, "请输入合法的验证码");
		// Appending a digit keeps the input numeric but makes it differ from the issued code, so
		// it fails on value rather than on format.
		type(step1, R.id.newphone, server.codes().get(MOBILE) + "0");
		clickUntilToast(step1, R.id.nextstep, "验证码输入错误");
		assertFalse(step1.isFinishing());

		// Step 2 is opened directly because step 1 stayed open after the refused codes.
		ChangePhoneStep2Activity step2 = open(ChangePhoneStep2Activity.class);
		type(step2, R.id.phone, NEW);
		clickUntilToast(step2, R.id.getcode, "验证码已发送");
		type(step2, R.id.code, "x1");
		clickUntilToast(step2, R.id.suit, "请输入数字验证码");
		type(step2, R.id.code, codeSentTo(NEW) + "0");
		clickUntilToast(step2, R.id.suit, "验证码填写错误");
		// After both refusals the first stored user still has the old mobile.
		assertEquals(MOBILE, server.users().get(0).mobile);
	}

	@Test
	public void noCodeAsksToCallCustomerServiceAndDials() throws Exception {
		ChangePhoneStep1Activity step1 = step1();
		click(step1, R.id.nocode);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请呼叫客服", shadowOf(dialog).getTitle().toString());
		assertEquals("400-000-0000", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work queued on the main thread, so the button's handler has started its
		// activity before next() reads it.
		ShadowLooper.idleMainLooper();
		Intent dial = next(step1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dialled number is the one shown in the dialog with its dashes removed.
		assertEquals("tel:4000000000", dial.getDataString());
	}
}
