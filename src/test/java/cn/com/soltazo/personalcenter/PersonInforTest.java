/*
 * Tests the person-info screen reached from the avatar row: editing nickname and sex, refusing an
 * empty nickname, and setting an avatar from the gallery or the camera through PopUpActivity. The
 * edit test follows the full round trip: the center starts the screen for a result, the screen
 * saves to the server and prefs, and the result is handed back so the center redraws. The avatar
 * tests answer the chooser's own request and then wait for the file path the app keeps under
 * AVATARS_native.
 */
package cn.com.soltazo.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.MainActivity;
import cn.com.soltazo.R;
import cn.com.soltazo.uppictker.PopUpActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PersonInforTest extends AppTestBase {

	@Before
	public void logIn() throws Exception {
		login(MOBILE, PASSWORD);
	}

	@Test
	public void saveSendsNicknameAndSexAndRefreshesThePersonalCenter() throws Exception {
		MainActivity main = main(R.id.main_personal_center);
		click(main, R.id.userimagesss);
		// The avatar row starts the screen for a result, so the intent is read from the
		// started-for-result record and kept for handing the result back below.
		IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
		PersonInforActivity info = open(forResult.intent);
		assertEquals("测试用户", text(info, R.id.username));
		assertEquals("男", text(info, R.id.sex));
		// Tapping the sex row toggles it, here from 男 to 女.
		click(info, R.id.sexlayout);
		assertEquals("女", text(info, R.id.sex));
		type(info, R.id.username, "小李");
		clickUntilToast(info, R.id.save, "修改成功");

		// The screen ends with result code 4, and the same code is handed to main below, after
		// which it must show the new nickname.
		assertEquals(4, shadowOf(info).getResultCode());
		assertEquals("小李", server.user(MOBILE).nickname);
		// sex_id 2 is 女, the value the toggle gave, just as the login's sex 1 showed as 男.
		assertEquals("2", server.user(MOBILE).sex_id);
		assertEquals("小李", prefs("userinfo").getString("nickname", null));
		assertEquals("2", prefs("userinfo").getString("sex", null));
		shadowOf(main).receiveResult(forResult.intent, 4, null);
		assertEquals("小李", text(main, R.id.nickname));
	}

	@Test
	public void emptyNicknameIsRefused() {
		PersonInforActivity info = open(PersonInforActivity.class);
		type(info, R.id.username, "");
		clickUntilToast(info, R.id.save, "请编辑昵称");
		assertFalse(info.isFinishing());
	}

	/** Opens the picture chooser from the upload row, as the person-info screen does. */
	private PopUpActivity chooser(PersonInforActivity info) throws Exception {
		click(info, R.id.upuserpic);
		Intent popup = next(info);
		assertEquals("personalcenterFragement", popup.getStringExtra("flag"));
		return open(popup);
	}

	@Test
	public void aPictureFromTheGalleryIsKeptAndShown() throws Exception {
		PersonInforActivity info = open(PersonInforActivity.class);
		PopUpActivity popup = chooser(info);
		click(popup, R.id.photo_xiangce);
		Intent pick = next(popup);
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8x8 PNG is registered as the content of a gallery URI, so the app reads real image
		// bytes when it opens the picked item.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/external/images/1");
		shadowOf(popup.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		// The gallery result goes to the popup, which started the pick, and the popup must then
		// close.
		shadowOf(popup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertTrue(popup.isFinishing());

		// kept by the screen's receiver right after it shows the file
		waitFor(() -> prefs("userinfo").contains("AVATARS_native"));
		File kept = new File(prefs("userinfo").getString("AVATARS_native", null));
		// The kept file has the same length as the PNG, so the picked bytes are stored as they
		// were read.
		assertEquals(png.size(), kept.length());
	}

	@Test
	public void aPhotoIsKeptAndCancelCloses() throws Exception {
		PersonInforActivity info = open(PersonInforActivity.class);
		PopUpActivity popup = chooser(info);
		click(popup, R.id.photo_xiangji);
		Intent camera = next(popup);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The camera hands back its picture as the data extra; the app writes it to a file, so
		// only a non-empty file is checked.
		shadowOf(popup).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(() -> prefs("userinfo").contains("AVATARS_native"));
		assertTrue(new File(prefs("userinfo").getString("AVATARS_native", null)).length() > 0);

		// A second chooser from the same info screen opens as the first did, and its cancel button
		// simply closes it.
		popup = chooser(info);
		click(popup, R.id.cancel);
		assertTrue(popup.isFinishing());
	}
}
