package cn.com.soltazo.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.soltazo.MainActivity;
import cn.com.soltazo.R;
import cn.com.soltazo.home.SignInActivity;
import cn.com.soltazo.notification.MyReceiver;
import cn.com.soltazo.personalcenter.LoginActivity;
import cn.com.soltazo.personalcenter.MyinvitecodeActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Sign-in from the home page: the data home keeps, signing in, the calendar and the daily reminder. */
public class SignInTest extends PointsTestBase {
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	private SharedPreferences record() {
		return context().getSharedPreferences("signinrecord", Context.MODE_PRIVATE);
	}

	/** The home page keeps the server's sign-in data; its sign-in button opens the page with the integral. */
	private SignInActivity signInFromHome() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> record().contains("integral"));
		main.findViewById(R.id.signin).performClick();
		return openNext(main);
	}

	@Test
	public void homeKeepsTheServersIntegralAndDatesForTheSignInPage() throws Exception {
		SignInActivity a = signInFromHome();
		assertEquals("30", record().getString("integral", null));
		assertEquals(new HashSet<>(Arrays.asList("2024-12-30", "2024-12-31")),
				record().getStringSet("signin_record", null));
		View v = a.getWindow().getDecorView();
		assertEquals("30", text(v, R.id.integral));
		assertEquals(today.replaceFirst("-", "年").replaceFirst("-", "月") + "日", text(v, R.id.date));
		assertEquals("签到", text(v, R.id.signinbtn));
	}

	@Test
	public void loggingInFromHomesSignInButtonLoadsTheSignInData() throws Exception {
		context().getSharedPreferences("userinfo", 0).edit().clear().commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.signin).performClick();
		LoginActivity login = openNext(main);
		assertEquals("home", login.getIntent().getStringExtra("flag"));
		((TextView) login.findViewById(R.id.phone)).setText("13800000000");
		((TextView) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		waitFor(() -> "30".equals(record().getString("integral", null)));
		main.findViewById(R.id.signin).performClick();
		SignInActivity a = openNext(main);
		assertEquals("30", text(a.getWindow().getDecorView(), R.id.integral));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void signingInAddsAPointAndMarksTodayOnlyOnce() throws Exception {
		SignInActivity a = signInFromHome();
		View v = a.getWindow().getDecorView();
		clickUntilToast(a.findViewById(R.id.signinbtn), "签到成功");
		assertEquals("31", text(v, R.id.integral));
		assertEquals("已签到", text(v, R.id.signinbtn));
		assertTrue(record().getStringSet("signin_record", null).contains(today));
		assertEquals(31, server.user("13800000000").integral);
		assertTrue(server.user("13800000000").signs.contains(today));

		View calendar = a.findViewById(R.id.calendar);
		Bitmap bmp = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
		calendar.draw(new Canvas(bmp));
		Calendar c = Calendar.getInstance();
		int index = c.get(Calendar.DAY_OF_MONTH) - 1 + firstWeekday();
		float w = calendar.getWidth() / 7f, h = calendar.getHeight() / 7f;
		int x = (int) (w * (index % 7 + 0.5f)), y = (int) (h * (index / 7 + 1.5f) - Math.min(w, h) * 0.3f);
		assertEquals(0xFFFFB300, bmp.getPixel(x, y));

		clickUntilToast(a.findViewById(R.id.signinbtn), "您今天已经签到了");
		assertEquals(31, server.user("13800000000").integral);
	}

	@Test
	public void theServerRefusesASecondSignInTheSameDay() throws Exception {
		SignInActivity a = signInFromHome();
		server.user("13800000000").signs.add(today);
		clickUntilToast(a.findViewById(R.id.signinbtn), "今天已签到");
		assertEquals("30", text(a.getWindow().getDecorView(), R.id.integral));
		assertEquals("签到", text(a.getWindow().getDecorView(), R.id.signinbtn));
		assertFalse(record().getStringSet("signin_record", null).contains(today));
		assertEquals(30, server.user("13800000000").integral);
	}

	private static int firstWeekday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	@Test
	public void aTappedCalendarDayToastsItsDate() {
		SignInActivity a = open(SignInActivity.class, new Intent());
		View calendar = a.findViewById(R.id.calendar);
		float x = calendar.getWidth() / 7f * (firstWeekday() + 0.5f), y = calendar.getHeight() / 7f * 1.5f;
		long t = SystemClock.uptimeMillis();
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(today.substring(0, 8) + "01", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theReminderRowKeepsItsStateAndSetsADailyAlarmWhoseBroadcastNotifies() throws Exception {
		SignInActivity a = open(SignInActivity.class, new Intent());
		View warn = a.findViewById(R.id.warn);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		clickUntilToast(warn, "每天 09:00App提醒您签到");
		assertEquals(R.drawable.sign_in_06, art(a.findViewById(R.id.warnimage)));
		assertTrue(context().getSharedPreferences("notification", 0).getBoolean("isnoti", false));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(MyReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		SignInActivity again = open(SignInActivity.class, new Intent());
		assertEquals(R.drawable.sign_in_06, art(again.findViewById(R.id.warnimage)));

		alarm.operation.send();
		waitFor(() -> "闹铃响了, 汽车助手是不是该签到赚积分啦~~".equals(ShadowToast.getTextOfLatestToast()));
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("汽车助手个人版", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("签到送积分", n.extras.getString(Notification.EXTRA_TEXT));

		warn.performClick();
		assertEquals(R.drawable.sign_in_05, art(a.findViewById(R.id.warnimage)));
		assertFalse(context().getSharedPreferences("notification", 0).getBoolean("isnoti", true));
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void inviteAndWeChatRowsOpenTheirPages() {
		SignInActivity a = open(SignInActivity.class, new Intent());
		a.findViewById(R.id.invidefriends).performClick();
		assertEquals(MyinvitecodeActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.aboutweixin).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://weixin.qq.com/r/o3W_sRvEMSVOhwrSnyCH", web.getDataString());
	}
}
