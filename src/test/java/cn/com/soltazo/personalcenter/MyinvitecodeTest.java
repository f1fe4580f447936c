/*
 * Checks the invite-code screen for a logged-in user: the code shown is the user's mobile, and the
 * copy button puts it on the clipboard. Each share row hands a title, a text and a url to its
 * share platform. Platform.SHARED records the shares in order, so it is cleared before every test.
 */
package cn.com.soltazo.personalcenter;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.R;
import cn.sharesdk.framework.Platform;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class MyinvitecodeTest extends AppTestBase {

	@Before
	public void logIn() throws Exception {
		login(MOBILE, PASSWORD);
		Platform.SHARED.clear();
	}

	@Test
	public void showsTheUsersMobileAsInviteCodeAndCopiesIt() {
		MyinvitecodeActivity invite = open(MyinvitecodeActivity.class);
		assertEquals(MOBILE, text(invite, R.id.code));
		clickUntilToast(invite, R.id.copy, "已复制到剪切板");
		ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(MOBILE, clipboard.getText().toString());
	}

	@Test
	public void shareRowsHandTitleTextAndUrlToTheirPlatforms() {
		MyinvitecodeActivity invite = open(MyinvitecodeActivity.class);
		// The first share is clicked until its 完成 toast, so the three clicks after it follow in
		// order: Wechat, WechatMoments, SinaWeibo, QZone.
		clickUntilToast(invite, R.id.weixin, "完成");
		click(invite, R.id.friendster);
		click(invite, R.id.sina);
		click(invite, R.id.qq);

		String[] platforms = { "Wechat", "WechatMoments", "SinaWeibo", "QZone" };
		assertEquals(platforms.length, Platform.SHARED.size());
		for (int i = 0; i < platforms.length; i++) {
			assertEquals(platforms[i], Platform.SHARED.get(i).platform);
		}
		Map<String, Object> wechat = Platform.SHARED.get(0).params;
		assertEquals("星途汽车服务平台", wechat.get("title"));
		assertEquals("欢迎下载星途汽车服务平台，我们为您提供全方位的汽车服务！", wechat.get("text"));
		assertEquals("http://app.xingtu.example/", wechat.get("url"));
		// Both WeChat shares send the same url, while the Weibo share has its own title and the
		// QZone share its own text.
		assertEquals("http://app.xingtu.example/", Platform.SHARED.get(1).params.get("url"));
		assertEquals("星辰星途汽车服务平台", Platform.SHARED.get(2).params.get("title"));
		assertEquals("测试分享的文本", Platform.SHARED.get(3).params.get("text"));
	}
}
