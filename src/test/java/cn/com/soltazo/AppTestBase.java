package cn.com.soltazo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Starts the stand-in backend for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start(0);
		System.setProperty("soltazo.server", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (work on other threads posts back to it). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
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

	/** Starts the activity an intent (one the app started) names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a view and waits for the toast with these words. */
	protected static void clickUntilToast(View v, String toast) {
		ShadowToast.reset();
		v.performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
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
		SharedPreferences.Editor editor = context().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
		editor.putString("mobile", mobile);
		editor.putString("uid", data.get("uid").getAsString());
		editor.putString("mid", data.get("mid").getAsString());
		editor.putString("nickname", data.get("nickname").getAsString());
		editor.putString("sex", data.get("sex_id").getAsString());
		editor.putString("img_url", data.get("img_url").getAsString());
		editor.commit();
		return data;
	}
}
