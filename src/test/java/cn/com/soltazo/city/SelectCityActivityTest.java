/*
 * Covers SelectCityActivity against the backend's city list. It checks the rows and pinyin
 * grouping, how the choice returns depending on the flag extra, the side bar jump and its letter
 * dialog, and an error reply. Extra cities are added to server.data() before the screen is opened.
 * The flag sets the result: home gives code 2 with a city id, and carrent gives code 1 with the
 * name and city id.
 */
package cn.com.soltazo.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.MainActivity;
import cn.com.soltazo.R;

import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class SelectCityActivityTest extends AppTestBase {

	private static List<String> names(ListView list) {
		// Titles are trimmed before comparing, so padding in the row text doesn't matter.
		return rows(list, R.id.title).stream().map(String::trim).collect(Collectors.toList());
	}

	@Test
	public void homeCityLabelOpensTheListAndTheChoiceComesBack() throws Exception {
		String[][] added = { { "1", "重庆市", "C" }, { "2", "厦门市", "X" } }; // first characters read otherwise alone
		for (String[] city : added) {
			BackendServer.City c = new BackendServer.City();
			c.id = city[0];
			c.name = city[1];
			c.initial = city[2];
			server.data().cities.add(c);
		}
		MainActivity main = main(R.id.main_home);
		click(main, R.id.currentcity);
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("home", asked.intent.getStringExtra("flag"));
		SelectCityActivity city = open(asked.intent);
		ListView list = city.findViewById(R.id.country_lvcountry);
		// Eleven rows: three hot cities, then eight listed cities.
		waitRows(list, R.id.title, 11);
		// hot cities lead, then the cities grouped by the pinyin initial of their name read as a word
		assertEquals(Arrays.asList("上海市", "北京市", "广州市", "北京市", "重庆市", "广州市", "杭州市", "南京市", "上海市",
				"深圳市", "厦门市"), names(list));
		// Empty catalog cells are dropped and repeats collapsed, leaving one header per group in
		// order.
		assertEquals(Arrays.asList("热门城市", "B", "C", "G", "H", "N", "S", "X"), rows(list, R.id.catalog).stream()
				.filter(s -> !s.isEmpty()).distinct().collect(Collectors.toList()));

		// Index 6 in the names above is the listed city whose id 330100 comes back.
		tapRow(list, 6);
		assertEquals(2, shadowOf(city).getResultCode());
		Intent chosen = shadowOf(city).getResultIntent();
		assertEquals("330100", chosen.getStringExtra("cityid"));
		// The result is handed to main by hand so its label update can be checked.
		shadowOf(main).receiveResult(asked.intent, 2, chosen);
		assertEquals("杭州市", text(main, R.id.currentcity));
	}

	@Test
	public void sideBarJumpsToTheLetterAndShowsIt() throws Exception {
		int id = 0; // more cities after S, so the list can scroll there
		// Ten more cities, so there are rows after S for the list to scroll through.
		for (String name : "天津市 太原市 武汉市 无锡市 西安市 徐州市 郑州市 珠海市 烟台市 扬州市".split(" ")) {
			BackendServer.City c = new BackendServer.City();
			c.id = String.valueOf(++id);
			c.name = name;
			// Their initials come from the app's own CharacterParser, matching how the screen
			// groups names.
			c.initial = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
			server.data().cities.add(c);
		}
		SelectCityActivity city = open(SelectCityActivity.class);
		ListView list = city.findViewById(R.id.country_lvcountry);
		// Nineteen rows: the nine of the base list plus the ten added.
		waitRows(list, R.id.title, 19);
		View bar = city.findViewById(R.id.sidrbar);
		// Touches the vertical middle of the S slot, as the bar splits its height evenly among
		// SideBar.letters.
		float y = bar.getHeight() * (Arrays.asList(SideBar.letters).indexOf("S") + 0.5f) / SideBar.letters.length;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("S", text(city, R.id.dialog));
		assertEquals(View.VISIBLE, city.findViewById(R.id.dialog).getVisibility());
		// Position 7 is the first S row: three hot cities, then four listed cities before it.
		waitFor(() -> list.getFirstVisiblePosition() == 7);
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
		// Lifting the finger hides the letter dialog again.
		assertEquals(View.INVISIBLE, city.findViewById(R.id.dialog).getVisibility());
	}

	@Test
	public void refusedListStaysEmptyAndTheSideBarStillTakesATouch() throws Exception {
		HttpServer refusing = answering("{\"rs_code\":\"0\",\"rs_msg\":\"暂无数据\"}"); // the city list answers with an error code
		try {
			SelectCityActivity city = open(SelectCityActivity.class);
			waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
			long t = SystemClock.uptimeMillis();
			city.findViewById(R.id.sidrbar).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			// With no cities the bar still reports the touched letter; y = 5 falls in the top
			// slot, A.
			assertEquals("A", text(city, R.id.dialog));
			// A refused list never gets an adapter.
			assertNull(((ListView) city.findViewById(R.id.country_lvcountry)).getAdapter());
		} finally {
			// Stopped in finally so the server does not outlive the test.
			refusing.stop(0);
		}
	}

	@Test
	public void storesTabGetsTheCityWithResultOne() throws Exception {
		Intent fromStores = new Intent(context(), SelectCityActivity.class).putExtra("flag", "carrent");
		SelectCityActivity city = open(fromStores);
		ListView list = city.findViewById(R.id.country_lvcountry);
		waitRows(list, R.id.title, 9);
		// Row 0 is the first hot city.
		tapRow(list, 0);
		assertEquals(1, shadowOf(city).getResultCode());
		assertEquals("上海市", shadowOf(city).getResultIntent().getStringExtra("name"));
		assertEquals("310100", shadowOf(city).getResultIntent().getStringExtra("cityid"));
	}
}
