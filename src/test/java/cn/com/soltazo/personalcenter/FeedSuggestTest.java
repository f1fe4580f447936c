/*
 * Logs in, opens the feedback screen and checks its send button. An empty text is refused with a
 * toast and the screen stays; a filled one is stored on the server under the user's uid and the
 * screen closes.
 */
package cn.com.soltazo.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.R;

import org.junit.Test;

public class FeedSuggestTest extends AppTestBase {

	@Test
	public void feedbackIsRefusedEmptyElseStoredAndTheScreenCloses() throws Exception {
		login(MOBILE, PASSWORD);
		FeedSuggestActivity feed = open(FeedSuggestActivity.class);
		View send = feed.findViewById(R.id.rightimage); // at the bar's right edge, clear of 返回
		assertTrue(send.getLeft() > 0 && send.getRight() == ((View) send.getParent()).getWidth());
		clickUntilToast(feed, R.id.rightimage, "请输入评价，建议");
		assertFalse(feed.isFinishing());

		type(feed, R.id.suggest, "希望增加夜间门店");
		clickUntilToast(feed, R.id.rightimage, "提交成功");
		assertTrue(feed.isFinishing());
		// uid 1 belongs to MOBILE, the user logged in at the start.
		assertEquals("1", server.feedback().get(0).uid);
		assertEquals("希望增加夜间门店", server.feedback().get(0).content);
	}
}
