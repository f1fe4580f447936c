/*
 * Drives MainActivity's bottom tab bar and its back key handling. The arrays TABS, ART and
 * SELECTED_ART are indexed by tab position, and so is the fragments array in the tab test, so all
 * of them must keep the same order. Leaving takes two back presses: the first only toasts, and the
 * second ends the process with System.exit, which the test intercepts.
 */
package cn.com.soltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.com.soltazo.carhelp.CarHelpFragment;
import cn.com.soltazo.home.HomeFragment;
import cn.com.soltazo.personalcenter.PersonalNologinFragment;
import cn.com.soltazo.specialstore.SpecialStoreFragment;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
	private static final int[] TABS = { R.id.main_home, R.id.main_car_help, R.id.main_special_store,
			R.id.main_personal_center };
	private static final int[] ART = { R.drawable.tabbar_icon1_2x_01, R.drawable.tabbar_icon1_2x_02,
			R.drawable.tabbar_icon1_2x_03, R.drawable.tabbar_icon1_2x_04 };
	private static final int[] SELECTED_ART = { R.drawable.tabbar_icon1_cur_2x_01, R.drawable.tabbar_icon1_cur_2x_02,
			R.drawable.tabbar_icon1_cur_2x_03, R.drawable.tabbar_icon1_cur_2x_04 };

	@Test
	public void tabsSwitchFragmentsAndSelectedArt() {
		MainActivity main = open(MainActivity.class);
		Class<?>[] fragments = { HomeFragment.class, CarHelpFragment.class, SpecialStoreFragment.class,
				PersonalNologinFragment.class };
		// Visits tabs 1, 2 and 3, then 0, so each tab is reached by a click from another tab,
		// including the home tab that is already shown at start.
		for (int t : new int[] { 1, 2, 3, 0 }) {
			main.findViewById(TABS[t]).performClick();
			// Runs the pending fragment transaction so findFragmentById sees the new fragment.
			ShadowLooper.idleMainLooper();
			assertEquals(fragments[t], main.getSupportFragmentManager().findFragmentById(R.id.main_center).getClass());
			if (t == 1) { // the car help tab shows its page
				assertTrue(shows(main.findViewById(R.id.main_center), "汽车帮手"));
			}
			for (int i = 0; i < TABS.length; i++) {
				// Exactly one tab shows its selected art at a time. For example, with t = 2 only
				// main_special_store shows tabbar_icon1_cur_2x_03, and the others show their plain
				// art.
				assertEquals(i == t ? SELECTED_ART[i] : ART[i], art(main.findViewById(TABS[i])));
			}
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void backTwiceWithinTwoSecondsLeaves() {
		MainActivity main = open(MainActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press returns false and only toasts; the activity stays open.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次返回键，退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() { // the app ends with System.exit: keep the test JVM
			@Override
			public void checkExit(int status) {
				// The exit status travels in the message so the catch can check that it was 0.
				throw new SecurityException("exit " + status);
			}

			// Every other permission check is allowed, so only the exit is blocked.
			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			// A second press is expected to finish the activity and then call exit.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// Restored in finally so later tests run under the previous security manager.
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
	}
}
