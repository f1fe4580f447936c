package cn.com.soltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Starts the stand-in backend for each test, points the app at it, and opens and works screens like a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** the seed's test user; OTHER is a second registered mobile, NEW an unregistered one */
	protected static final String MOBILE = "13800000000", PASSWORD = "123456", OTHER = "13900000000",
			NEW = "13700000000";
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start(0);
		System.setProperty("soltazo.server", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		// requests still under way answer in this test, not in the next one
		waitFor(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(s -> Arrays.toString(s).matches(".*(Http|Bitmap)Utils\\$.*")));
		server.stop();
	}

	/** Starts a server that gives every request this one reply, and points the app at it. */
	protected static HttpServer answering(String reply) throws IOException {
		HttpServer answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		answering.createContext("/", ex -> {
			byte[] b = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		answering.start();
		System.setProperty("soltazo.server", "http://127.0.0.1:" + answering.getAddress().getPort());
		return answering;
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs(String name) {
		return context().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Runs the main looper until the condition holds (work on other threads posts back to it). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}

	/** The main screen as the app starts it, with this tab (R.id.main_home, ...) shown. */
	protected static MainActivity main(int tab) {
		MainActivity main = open(MainActivity.class);
		if (tab != R.id.main_home) {
			main.findViewById(tab).performClick();
		}
		ShadowLooper.idleMainLooper();
		return main;
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Starts the activity an intent (one the app started) names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps a view and opens the screen it started, checking which one. */
	protected static <T extends Activity> T tapOpen(Activity a, int id, Class<T> expected) throws Exception {
		click(a, id);
		Intent next = next(a);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return open(next);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The drawable resource a view's background was set from. */
	protected static int art(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Taps a view and waits for the toast with these words. */
	protected static void clickUntilToast(View v, String toast) {
		ShadowToast.reset();
		v.performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void clickUntilToast(Activity a, int id, String toast) {
		clickUntilToast(a.findViewById(id), toast);
	}

	/** Whether a shown TextView under v has these words (list rows aside). */
	protected static boolean shows(View v, String words) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView) {
			return words.equals(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && !(v instanceof ListView) && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), words)) {
				return true;
			}
		}
		return false;
	}

	/** The row the list shows at this position (header rows included), as its adapter draws it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The texts of view `id` in the list's rows (header/footer rows have none). */
	protected static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView t = row(list, i).findViewById(id);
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
		list.performItemClick(row(list, position), position, position);
	}

	/** Taps the XListView's "load more" footer. */
	protected static void loadMore(ListView list) {
		row(list, list.getAdapter().getCount() - 1).performClick();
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

	/** Waits for the code the server sent to a mobile. */
	protected String codeSentTo(String mobile) {
		waitFor(() -> server.codes().containsKey(mobile));
		return server.codes().get(mobile);
	}

	/** Logs in at the server and keeps the answer in prefs "userinfo" as LoginActivity does. */
	protected JsonObject login(String mobile, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/carpark/person/login/index/login").openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(("username=" + URLEncoder.encode(mobile, "UTF-8") + "&password="
					+ URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		JsonObject data;
		try (InputStream in = c.getInputStream()) {
			data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getAsJsonObject().getAsJsonObject("data");
		}
		prefs("userinfo").edit().putString("mobile", mobile).putString("uid", data.get("uid").getAsString())
				.putString("mid", data.get("mid").getAsString())
				.putString("nickname", data.get("nickname").getAsString())
				.putString("sex", data.get("sex_id").getAsString())
				.putString("img_url", data.get("img_url").getAsString()).commit();
		return data;
	}
}
