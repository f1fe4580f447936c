package cn.com.soltazo.personalcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.MainActivity;
import cn.com.soltazo.R;

import org.robolectric.Robolectric;

/** Opens screens as the app does and acts on them like a user. */
public abstract class AccountTestBase extends AppTestBase {
	static final String MOBILE = "13800000000", PASSWORD = "123456", OTHER = "13900000000";

	/** The main screen with the personal-center tab tapped. */
	MainActivity personalCenter() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_personal_center).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main;
	}

	<T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps a view and waits for the toast with these words. */
	static void clickUntilToast(Activity a, int id, String toast) {
		clickUntilToast(a.findViewById(id), toast);
	}

	SharedPreferences userinfo() {
		return context().getSharedPreferences("userinfo", 0);
	}

	/** Waits for the code the server sent to a mobile. */
	String codeSentTo(String mobile) {
		waitFor(() -> server.codes().containsKey(mobile));
		return server.codes().get(mobile);
	}
}
