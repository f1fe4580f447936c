/*
 * Drives the home tab's coupon list screens end to end against the local server and checks what
 * they show. checkList carries the shared script: it opens a screen from its home button and reads
 * the titles. It then clears and reloads them with a pull-down, asks for more until the
 * no-more-data toast, and opens the last coupon. Finally a second server answers with an error,
 * and the app is pointed back at the first server. The free-get test reuses the screen checkList
 * returns to click its three filters, and the nearby test measures distances from the default and
 * from a saved location.
 */
package cn.com.soltazo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.R;
import cn.com.soltazo.bean.NearFavorable;
import cn.com.soltazo.carconserve.CarConserveDetailsActivity;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CouponListsTest extends AppTestBase {

	/** Opens a list from its home button, checks its rows, pull-down, the end of the list and a row. */
	private Activity checkList(int button, Class<? extends Activity> screen, String title, List<String> names,
			String lastId) throws Exception {
		Activity a = tapOpen(main(R.id.main_home), button, screen);
		assertEquals(title, text(a, R.id.basetitle));
		ListView list = a.findViewById(R.id.newlist);
		assertEquals(names, waitRows(list, R.id.title, names.size()));
		pullDown(list);
		// Right after the pull-down no title can be read yet: the old page is dropped before the
		// reload arrives.
		assertTrue(rows(list, R.id.title).isEmpty());
		// ListView keeps its own item count and updates it only when the adapter notifies it, so
		// equal counts show the cleared adapter announced its change; a silent change makes
		// ListView throw on its next layout.
		assertEquals(list.getAdapter().getCount(), list.getCount()); // the list view was told
		assertEquals(names, waitRows(list, R.id.title, names.size()));
		loadMore(list);
		// There are no further pages, so the load-more request ends in the 没有更多数据 toast and adds
		// no rows.
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(names.size(), rows(list, R.id.title).size());
		// Positions here run one ahead of the titles, so position names.size() is the last coupon;
		// in the newest list that is 轮胎检测 at position 5, with id 13.
		tapRow(list, names.size());
		Intent details = next(a);
		assertEquals(CarConserveDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(lastId, details.getStringExtra("id"));

		// the server answers an error: the refresh ends, and a new pull-down loads the list
		HttpServer busy = answering("{\"code\":\"0\",\"msg\":\"系统繁忙\"}");
		pullDown(list);
		waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
		busy.stop(0);
		// Stopping the busy server is not enough: the app's server property is set back to the
		// shared server's port, and the next pull-down must then load the full list again.
		System.setProperty("soltazo.server", "http://127.0.0.1:" + server.port());
		pullDown(list);
		assertEquals(names, waitRows(list, R.id.title, names.size()));
		return a;
	}

	@Test
	public void todayNewestListsTheNewestCoupons() throws Exception {
		checkList(R.id.jinrizuixin, TodayNewestActivity.class, "今日最新",
				Arrays.asList("精致洗车", "打蜡套餐", "内饰清洁", "雨刮更换", "轮胎检测"), "13");
	}

	@Test
	public void boutiqueListsTheBoutiqueCoupons() throws Exception {
		checkList(R.id.boutiquerecomend, BoutiqueRecommendActivity.class, "精品推荐",
				Arrays.asList("全车镀晶", "空调清洗", "机油更换", "刹车保养"), "8");
	}

	@Test
	public void freeGetListsFreeCouponsAndItsFiltersSwitchArt() throws Exception {
		Activity a = checkList(R.id.freeget, FreeGetActivity.class, "白领啦",
				Arrays.asList("免费洗车", "免费检测", "玻璃水加注", "春节洗车券"), "12");
		click(a, R.id.goods);
		// Unselected art is free_01, free_02 and free_03 and selected art is free_04, free_05 and
		// free_06, in the filterArt order all, yanghu, goods; clicking goods gives 01, 02, 06,
		// yanghu gives 01, 05, 03, and all again gives 04, 02, 03.
		assertEquals(Arrays.asList(R.drawable.free_01, R.drawable.free_02, R.drawable.free_06), filterArt(a));
		click(a, R.id.yanghu);
		assertEquals(Arrays.asList(R.drawable.free_01, R.drawable.free_05, R.drawable.free_03), filterArt(a));
		click(a, R.id.all);
		assertEquals(Arrays.asList(R.drawable.free_04, R.drawable.free_02, R.drawable.free_03), filterArt(a));
	}

	/**
	 * Reads the three filter buttons' art in the fixed order all, yanghu, goods, which the
	 * expected lists in the free-get test follow.
	 */
	private static List<Integer> filterArt(Activity a) {
		return Arrays.asList(art(a.findViewById(R.id.all)), art(a.findViewById(R.id.yanghu)),
				art(a.findViewById(R.id.goods)));
	}

	@Test
	public void nearFavorableShowsEachCouponsDistanceFromTheDefaultOrSavedLocation() throws Exception {
		// Coupon 5 loses its picture URL, so a recycled row can be checked below for a picture
		// left over from another coupon.
		server.coupon("5").img_url = "";
		// no location kept yet: the rows are measured from the default address, 31.2285, 121.523
		ListView first = tapOpen(main(R.id.main_home), R.id.near, NearFavorableActivity.class).findViewById(R.id.newlist);
		assertEquals(Arrays.asList("精致洗车", "全车镀晶", "打蜡套餐"), waitRows(first, R.id.title, 10).subList(0, 3));
		List<String> km = rows(first, R.id.distance);
		// Every distance has two decimals and a km suffix, such as 1.07km for the first row and
		// 9.03km for the tenth.
		assertTrue(km.toString(), km.stream().allMatch(d -> d.matches("\\d+\\.\\d\\dkm")));
		assertEquals(Arrays.asList("1.07km", "9.03km"), Arrays.asList(km.get(0), km.get(9)));
		// a row reused for 全车镀晶, which has no picture, shows none; a coupon without a distance shows none
		View row = row(first, 1);
		ImageView pic = row.findViewById(R.id.imagepic);
		waitFor(() -> pic.getDrawable() != null);
		// Binding position 2 into the view that showed the first coupon must clear the picture
		// loaded earlier, since coupon 5 has none of its own.
		first.getAdapter().getView(2, row, first);
		assertNull(pic.getDrawable());
		// A coupon built from JSON with only a name has no distance field, and its row shows an
		// empty distance text.
		NearFavorable far = new Gson().fromJson("{\"coup_name\":\"精致洗车\"}", NearFavorable.class);
		assertEquals("", text(new NearByFavorableAdapter(Arrays.asList(far), context()).getView(0, null, first),
				R.id.distance));
		prefs("location").edit().putString("geoLat", "31.2250").putString("geoLng", "121.5125").commit(); // at store 1
		Activity a = tapOpen(main(R.id.main_home), R.id.near, NearFavorableActivity.class);
		ListView list = a.findViewById(R.id.newlist);
		List<String> names = waitRows(list, R.id.title, 10);
		assertEquals(Arrays.asList("精致洗车", "全车镀晶"), names.subList(0, 2));
		// Measured from store 1's own coordinates, the first row is 0.00km away and the third
		// 3.64km.
		assertEquals("0.00km", rows(list, R.id.distance).get(0));
		assertEquals("3.64km", rows(list, R.id.distance).get(2));
		// Position 2 is the second coupon, 全车镀晶, whose id is 5, because positions run one ahead of
		// the titles.
		tapRow(list, 2);
		assertEquals("5", next(a).getStringExtra("id"));
	}
}
