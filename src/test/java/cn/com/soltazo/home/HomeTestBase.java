package cn.com.soltazo.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Opens the home tab's screens as the app does and acts on them like a user. */
public abstract class HomeTestBase extends AppTestBase {

	protected MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(cn.com.soltazo.R.id.listview_home) != null);
		return main;
	}

	/** Taps a view and opens the screen it started, checking which one. */
	protected static <T extends Activity> T tapOpen(Activity a, int id, Class<T> expected) throws Exception {
		a.findViewById(id).performClick();
		Intent next = next(a);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return open(next);
	}

	/** The texts of view `id` in the list's rows, as its adapter draws them (header/footer rows have none). */
	protected static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView t = (TextView) adapter.getView(i, null, list).findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	protected static List<String> waitRows(ListView list, int id, int n) {
		waitFor(() -> rows(list, id).size() == n);
		return rows(list, id);
	}

	protected static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the XListView's "load more" footer. */
	protected static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** Whether the view or one of its children shows this text. */
	protected static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Drags a finger down over the view (pull-down refresh). */
	protected static void pullDown(View v) {
		drag(v, 10, 360);
	}

	/** Drags a finger over the view from one height to another, in steps. */
	protected static void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10,
					fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, toY, 0));
	}
}
