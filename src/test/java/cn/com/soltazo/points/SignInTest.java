/*
 * Checks signing in from the home page against the test server. The home page saves the server's
 * integral and signed dates in the signinrecord preferences, and the sign-in page reads them from
 * there. A sign-in must add one point in the app and on the server and mark today in the record
 * and on the calendar, and a second sign-in the same day is refused. Other tests tap a calendar
 * day, switch the daily reminder alarm on and off, fire its broadcast, and open the invite and
 * link rows.
 */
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
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.MainActivity;
import cn.com.soltazo.R;
import cn.com.soltazo.home.SignInActivity;
import cn.com.soltazo.notification.MyReceiver;
import cn.com.soltazo.personalcenter.LoginActivity;
import cn.com.soltazo.personalcenter.MyinvitecodeActivity;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/** Sign-in from the home page: the data home keeps, signing in, the calendar and the daily reminder. */
public class SignInTest extends AppTestBase {
	/**
	 * Set before each test in yyyy-MM-dd form, and compared with signed dates, the date title and
	 * toasts.
	 */
	private String today;

	@Before
	public void logIn() throws Exception {
		while (LocalTime.now().isAfter(LocalTime.of(23, 59, 50))) { // the day must not turn in a test
			Thread.sleep(100);
		}
		// Read only after the wait above, so the date cannot change while the test runs.
		today = LocalDate.now().toString();
		login(MOBILE, PASSWORD);
	}

	private static SharedPreferences record() {
		return prefs("signinrecord");
	}

	/** The home page keeps the server's sign-in data; its sign-in button opens the page with the integral. */
	private SignInActivity signInFromHome() throws Exception {
		MainActivity main = main(R.id.main_home);
		// Waits until the home page has saved the integral, so the sign-in page opened next has
		// data to read.
		waitFor(() -> record().contains("integral"));
		return tapOpen(main, R.id.signin, SignInActivity.class);
	}

	@Test
	public void homeKeepsTheServersIntegralAndDatesForTheSignInPage() throws Exception {
		SignInActivity a = signInFromHome();
		assertEquals("30", record().getString("integral", null));
		// The server's signed dates are kept as a string set, so order does not matter.
		assertEquals(new HashSet<>(Arrays.asList("2024-12-30", "2024-12-31")),
				record().getStringSet("signin_record", null));
		assertEquals("30", text(a, R.id.integral));
		// Replacing the first two dashes gives the page's title form: yyyy-MM-dd becomes
		// yyyy年MM月dd followed by 日.
		assertEquals(today.replaceFirst("-", "年").replaceFirst("-", "月") + "日", text(a, R.id.date));
		assertEquals("签到", text(a, R.id.signinbtn));
	}

	@Test
	public void loggingInFromHomesSignInButtonLoadsTheSignInData() throws Exception {
		// With the user info cleared, the home page's sign-in button is expected to lead to the
		// login page instead.
		prefs("userinfo").edit().clear().commit();
		MainActivity main = main(R.id.main_home);
		LoginActivity login = tapOpen(main, R.id.signin, LoginActivity.class);
		// The home flag marks a login started from the home page; after it the test expects the
		// sign-in data to be saved.
		assertEquals("home", login.getIntent().getStringExtra("flag"));
		type(login, R.id.phone, MOBILE);
		type(login, R.id.password, PASSWORD);
		click(login, R.id.login);
		waitFor(() -> "30".equals(record().getString("integral", null)));
		assertEquals("30", text(tapOpen(main, R.id.signin, SignInActivity.class), R.id.integral));
	}

	@Test
	public void signingInAddsAPointAndMarksTodayOnlyOnce() throws Exception {
		SignInActivity a = signInFromHome();
		clickUntilToast(a, R.id.signinbtn, "签到成功");
		// 30 plus the one point for signing in.
		assertEquals("31", text(a, R.id.integral));
		assertEquals("已签到", text(a, R.id.signinbtn));
		assertTrue(record().getStringSet("signin_record", null).contains(today));
		assertEquals(31, server.user(MOBILE).integral);
		assertTrue(server.user(MOBILE).signs.contains(today));

		// the calendar marks signed days (only those) with a circle: one of them in today's cell
		View calendar = a.findViewById(R.id.calendar);
		Canvas canvas = new Canvas();
		calendar.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// The index of today's cell is the number of days before it plus the blank cells before
		// the 1st. A month starting on Wednesday gives firstWeekday 3, so day 10 is index 12,
		// which is column 5 of date row 1.
		int index = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1 + firstWeekday();
		// The cell centre is half a cell into its column and one and a half rows down, since one
		// of the seven rows lies above the dates.
		float x = calendar.getWidth() / 7f * (index % 7 + 0.5f), y = calendar.getHeight() / 7f * (index / 7 + 1.5f);
		boolean marked = false;
		for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
			// Any circle centred within one pixel of today's cell counts as the mark.
			marked |= Math.abs(drawn.getDrawnCircle(i).centerX - x) < 1 && Math.abs(drawn.getDrawnCircle(i).centerY - y) < 1;
		}
		assertTrue(marked);

		// The second tap is refused by the app, and the server's integral stays at 31.
		clickUntilToast(a, R.id.signinbtn, "您今天已经签到了");
		assertEquals(31, server.user(MOBILE).integral);
	}

	@Test
	public void theServerRefusesASecondSignInTheSameDay() throws Exception {
		SignInActivity a = signInFromHome();
		// Today is added to the server only, so the app still offers signing in and it is the
		// server that refuses.
		server.user(MOBILE).signs.add(today);
		clickUntilToast(a, R.id.signinbtn, "今天已签到");
		assertEquals("30", text(a, R.id.integral));
		assertEquals("签到", text(a, R.id.signinbtn));
		// The refusal leaves the local record without today.
		assertFalse(record().getStringSet("signin_record", null).contains(today));
		assertEquals(30, server.user(MOBILE).integral);
	}

	private static int firstWeekday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Gives 0 for Sunday up to 6 for Saturday, which is the number of blank cells before the
		// 1st in a grid that starts on Sunday.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	@Test
	public void aTappedCalendarDayToastsItsDate() {
		View calendar = open(SignInActivity.class).findViewById(R.id.calendar);
		// The centre of the 1st's cell, in the first row of dates.
		float x = calendar.getWidth() / 7f * (firstWeekday() + 0.5f), y = calendar.getHeight() / 7f * 1.5f;
		long t = SystemClock.uptimeMillis();
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The first eight characters of today hold the year, the month and both dashes, so the
		// expected toast is the month's 1st in the same form.
		assertEquals(today.substring(0, 8) + "01", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theReminderRowKeepsItsStateAndSetsADailyAlarmWhoseBroadcastNotifies() throws Exception {
		SignInActivity a = open(SignInActivity.class);
		View warn = a.findViewById(R.id.warn);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		// The reminder is off at the start, and the toast names the 09:00 reminder time.
		clickUntilToast(warn, "每天 09:00App提醒您签到");
		assertEquals(R.drawable.sign_in_06, art(a.findViewById(R.id.warnimage)));
		assertTrue(prefs("notification").getBoolean("isnoti", false));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm repeats daily, and its PendingIntent targets MyReceiver.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(MyReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// A newly opened page reads the saved flag and shows the on art.
		assertEquals(R.drawable.sign_in_06, art(open(SignInActivity.class).findViewById(R.id.warnimage)));

		// Sending the PendingIntent delivers the broadcast as the alarm would, and the receiver is
		// expected to toast and post the notification.
		alarm.operation.send();
		waitFor(() -> "闹铃响了, 汽车助手是不是该签到赚积分啦~~".equals(ShadowToast.getTextOfLatestToast()));
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("汽车助手个人版", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("签到送积分", n.extras.getString(Notification.EXTRA_TEXT));

		// A second tap switches the reminder off: the art goes back, the flag becomes false and no
		// alarm is left.
		warn.performClick();
		assertEquals(R.drawable.sign_in_05, art(a.findViewById(R.id.warnimage)));
		assertFalse(prefs("notification").getBoolean("isnoti", true));
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void inviteAndWeChatRowsOpenTheirPages() {
		SignInActivity a = open(SignInActivity.class);
		click(a, R.id.invidefriends);
		assertEquals(MyinvitecodeActivity.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.aboutweixin);
		Intent web = next(a);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://weixin.qq.com/r/o3W_sRvEMSVOhwrSnyCH", web.getDataString());
	}
}
