package cn.com.soltazo.points;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.soltazo.AppTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Logged in as the seed's test user; opens screens as the app does and reads what they show. */
public abstract class PointsTestBase extends AppTestBase {

	@Before
	public void logIn() throws Exception {
		login("13800000000", "123456");
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen the activity started last, as Android would. */
	static <T extends Activity> T openNext(Activity from) throws Exception {
		return open(next(from));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The row the list shows at this position (headers included), as its adapter draws it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Rows of an XListView, without its header and footer. */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	/** The drawable resource a view's background was set from. */
	static int art(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Whether a shown TextView under root has these words. */
	static boolean shows(View root, String words) {
		if (root.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (root instanceof TextView) {
			return words.equals(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup && !(root instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), words)) {
					return true;
				}
			}
		}
		return false;
	}
}
