/*
 * Unit checks for the app's helper rules, run on a plain Activity under Robolectric so helpers
 * that take a context can toast and build views. They cover JsonParserUtils unwrapping the
 * server's code and data envelope. They cover TimeTools comparison, day counting, half-hour
 * rounding, return time checks and date parsing. They also cover DistanceUtils, InputControl, and
 * the two PinyinComparator classes, which must sort identically. Toast text is read through
 * ShadowToast, so cases that expect no toast reset it first.
 */
package cn.com.soltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.soltazo.httputils.JsonParserUtils;
import cn.com.soltazo.tools.DistanceUtils;
import cn.com.soltazo.tools.InputControl;
import cn.com.soltazo.tools.TimeTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * One activity serves every helper call in a test; it only supplies a context.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	@Test
	public void jsonParserUnwrapsDataOrToastsWhy() throws Exception {
		// code may be a string or a number, as the array case shows; code 1 returns data in the
		// form asked for.
		assertEquals("abc", JsonParserUtils.ParsetoString(activity, "{code:'1',data:'abc'}"));
		assertEquals(2, JsonParserUtils.ParseToJsonArray(activity, "{code:1,data:[1,2]}").length());
		assertEquals(7, JsonParserUtils.ParseToJsonObjerct(activity, "{code:'1',data:{n:7}}").getInt("n"));
		assertTrue(JsonParserUtils.ParsetoBoolean(activity, "{code:'1'}"));

		// A code of 0 gives null or false and toasts the server's msg.
		assertNull(JsonParserUtils.ParseToJsonArray(activity, "{code:'0',msg:'密码错误'}"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(JsonParserUtils.ParsetoBoolean(activity, "{code:'0',msg:'x'}"));

		// Without a code the parser toasts a generic server error.
		assertNull(JsonParserUtils.ParsetoString(activity, "{msg:'x'}"));
		assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// Text that is not JSON gives null. The string and array parsers stay silent, while the
		// object parser toasts the generic error.
		assertNull(JsonParserUtils.ParsetoString(activity, "<html>"));
		assertNull(JsonParserUtils.ParseToJsonArray(activity, "<html>"));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(JsonParserUtils.ParseToJsonObjerct(activity, "<html>"));
		assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
		assertFalse(JsonParserUtils.ParsetoBoolean(activity, "<html>"));
	}

	@Test
	public void startMayNotFollowEnd() {
		// Equal times count as in order. A start one minute later, or one that cannot be parsed,
		// does not.
		assertTrue(TimeTools.isStarttimeSmallerEndtime("2024-01-01 10:00", "2024-01-01 10:00"));
		assertFalse(TimeTools.isStarttimeSmallerEndtime("2024-01-01 10:01", "2024-01-01 10:00"));
		assertFalse(TimeTools.isStarttimeSmallerEndtime("soon", "2024-01-01 10:00"));
	}

	@Test
	public void rentDaysCountLeftoverHoursAsHalfOrWholeDay() {
		// Both the character format and the dash format are accepted. One day plus 4 hours gives
		// 1.5, plus 5 hours gives 2.0, and plus 40 minutes gives 1.0.
		assertEquals(1.5f, TimeTools.getdaysdiff("2024年01月01日 10:00", "2024年01月02日 14:00"), 0);
		assertEquals(2.0f, TimeTools.getdaysdiff("2024-01-01 10:00", "2024-01-02 15:00"), 0);
		assertEquals(1.0f, TimeTools.getdaysdiff("2024-01-01 10:00", "2024-01-02 10:40"), 0);
	}

	@Test
	public void limitTimeRoundsMinutesToHalfHourSlots() {
		// minute index 1 is the half hour; past it the hour goes up
		assertEquals(Arrays.asList(2024, 3, 5, 10, 1), TimeTools.LimitTime("2024-03-05 10:15"));
		// The list is year, month, day, hour and slot, with the month as written. Minute 30 still
		// stays in slot 1 of hour 10; minute 31 moves to slot 0 of hour 11.
		assertEquals(Arrays.asList(2024, 3, 5, 10, 1), TimeTools.LimitTime("2024-03-05 10:30"));
		assertEquals(Arrays.asList(2024, 3, 5, 11, 0), TimeTools.LimitTime("2024-03-05 10:31"));
		assertEquals(Arrays.asList(2024, 3, 5, 10, 0), TimeTools.LimitTime("2024-03-05 10:00"));
		// Null input gives an empty list, not an exception.
		assertTrue(TimeTools.LimitTime(null).isEmpty());
	}

	/** Picks return time 2024-3-5 10:30 against the pick-up time start = {y, M, d, h, m}. */
	private String pickReturn(boolean second, int year2, int... start) {
		// A fresh view on each call, so any accepted time comes from this call alone.
		TextView shown = new TextView(activity);
		ShadowToast.reset();
		if (second) {
			TimeTools.isDateTrue2(activity, year2, 2024, 3, 5, 10, "30", shown, 2024, 3, 5, 10, 30,
					start[0], start[1], start[2], start[3], start[4]);
		} else {
			TimeTools.isDateTrue(activity, year2, 2024, 3, 5, 10, "30", shown, 2024, 3, 5, 10, 30,
					start[0], start[1], start[2], start[3], start[4]);
		}
		// A toast means refusal; otherwise the view holds the accepted return time, formatted.
		String toast = ShadowToast.getTextOfLatestToast();
		return toast != null ? toast : shown.getText().toString();
	}

	@Test
	public void returnTimeMustFollowPickUpTime() {
		String refused = "还车时间不能小于取车时间";
		for (boolean second : new boolean[] { false, true }) {
			// The two checkers differ only in how they format an accepted time.
			String ok = second ? "2024-3-5 10:30" : "2024年3月5日 10:30";
			assertEquals(ok, pickReturn(second, 2024, 2024, 3, 5, 10, 29));
			assertEquals(ok, pickReturn(second, 2024, 2023, 12, 31, 23, 59));
			assertEquals(ok, pickReturn(second, 2024, 2024, 3, 4, 23, 0));
			// With a year2 of -1, a pick-up in the following year is still accepted, unlike the
			// same start with 2024 further down.
			assertEquals(ok, pickReturn(second, -1, 2025, 1, 1, 0, 0));
			// A pick-up equal to the return time is refused, so the return must be strictly later.
			assertEquals(refused, pickReturn(second, 2024, 2024, 3, 5, 10, 30));
			assertEquals(refused, pickReturn(second, 2024, 2024, 3, 5, 11, 0));
			assertEquals(refused, pickReturn(second, 2024, 2024, 3, 6, 9, 0));
			assertEquals(refused, pickReturn(second, 2024, 2024, 4, 1, 0, 0));
			assertEquals(refused, pickReturn(second, 2024, 2025, 1, 1, 0, 0));
		}
	}

	@Test
	public void strToDateFallsBackToNow() throws Exception {
		// A valid string parses exactly as SimpleDateFormat would parse it.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"),
				TimeTools.strToDate("yyyy-MM-dd", "2024-03-05"));
		long now = System.currentTimeMillis();
		// Text that cannot be parsed, and null, both give the current time; five seconds allows
		// for the time the calls take.
		assertTrue(Math.abs(TimeTools.strToDate("yyyy-MM-dd", "soon").getTime() - now) < 5000);
		assertTrue(Math.abs(TimeTools.strToDate("yyyy-MM-dd", null).getTime() - now) < 5000);
	}

	@Test
	public void distanceIsKilometresRoundedToOneDecimal() {
		// 0.0113 degrees of longitude on the equator is about 1258 m
		assertEquals(1.3f, DistanceUtils.getDistance("0", "0", "0", "0.0113"), 0);
	}

	private boolean phone(String s) {
		EditText e = new EditText(activity);
		e.setText(s);
		// The check reads the EditText's text, so each value gets its own EditText.
		return InputControl.isPhoneNumber(e);
	}

	private boolean digits(String s) {
		EditText e = new EditText(activity);
		e.setText(s);
		return InputControl.IsNUms(e);
	}

	@Test
	public void inputControlChecksPhoneNumbersAndDigits() {
		// Only the 11-digit number starting with 1 passes: a leading 2, 10 or 12 digits, or a
		// letter all fail.
		assertTrue(phone("13800138000"));
		assertFalse(phone("23800138000"));
		assertFalse(phone("1380013800"));
		assertFalse(phone("138001380001"));
		assertFalse(phone("1380013800a"));
		assertTrue(digits("0123"));
		// Empty text does not count as digits.
		assertFalse(digits(""));
		assertFalse(digits("12a"));
	}

	@Test
	public void pinyinComparatorsPutHotCitiesAndAtFirstAndHashLast() {
		List<cn.com.soltazo.city.PhoneModel> cities = new ArrayList<>();
		List<cn.com.soltazo.lettersearch.PhoneModel> letters = new ArrayList<>();
		// The inputs are shuffled, so the sort itself must produce the order.
		for (String s : new String[] { "S", "#", "B", "@", "A", "热门城市" }) {
			cn.com.soltazo.city.PhoneModel c = new cn.com.soltazo.city.PhoneModel();
			c.setSortLetters(s);
			cities.add(c);
			cn.com.soltazo.lettersearch.PhoneModel l = new cn.com.soltazo.lettersearch.PhoneModel();
			l.setSortLetters(s);
			letters.add(l);
		}
		Collections.sort(cities, new cn.com.soltazo.city.PinyinComparator());
		Collections.sort(letters, new cn.com.soltazo.lettersearch.PinyinComparator());
		// The hot city marker leads, @ comes before the letters, the letters run alphabetically
		// and # goes last.
		List<String> order = Arrays.asList("热门城市", "@", "A", "B", "S", "#");
		for (int i = 0; i < order.size(); i++) {
			assertEquals(order.get(i), cities.get(i).getSortLetters());
			assertEquals(order.get(i), letters.get(i).getSortLetters());
		}
	}
}
