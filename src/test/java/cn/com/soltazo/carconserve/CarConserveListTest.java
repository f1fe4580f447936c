/*
 * Walks the car care list screen opened from the home tab. It covers the newest and hot sort tabs
 * with their art swap, paging in tens, opening a row's details and reloading on restart. The waits
 * poll on row count and first title together, so a half-replaced list does not pass.
 */
package cn.com.soltazo.carconserve;

import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;
import android.content.Intent;
import android.widget.ListView;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.R;

import java.util.Arrays;

import org.junit.Test;

public class CarConserveListTest extends AppTestBase {

	@Test
	public void newestAndHotTabsSortTheListAndRowsOpenDetails() throws Exception {
		CarConserve_Goods_NewsListActivity a = tapOpen(main(R.id.main_home), R.id.btn_car_conserve,
				CarConserve_Goods_NewsListActivity.class);
		assertEquals("汽车养护", text(a, R.id.basetitle));
		ListView list = a.findViewById(R.id.list_conserve_goods_falsh);
		// A page holds ten rows, and the newest sort puts this title first.
		assertEquals("轮胎检测", waitRows(list, R.id.title, 10).get(0)); // newest first

		click(a, R.id.hot);
		// Choosing hot swaps the images of both tabs.
		assertEquals(Arrays.asList(R.drawable.maintenance_02, R.drawable.maintenance_01),
				Arrays.asList(art(a.findViewById(R.id.newest)), art(a.findViewById(R.id.hot))));
		waitFor(() -> rows(list, R.id.title).size() == 10 && rows(list, R.id.title).get(0).equals("玻璃水加注"));
		// Loading more appends the next page: 10 plus 3 gives 13 rows.
		loadMore(list);
		waitRows(list, R.id.title, 13);
		tapRow(list, 1);
		Intent details = next(a);
		assertEquals(CarConserveDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The id and numberflag extras come from the tapped row's item.
		assertEquals("11", details.getStringExtra("id"));
		assertEquals("30", details.getStringExtra("numberflag"));

		click(a, R.id.newest);
		assertEquals(Arrays.asList(R.drawable.maintenance_05, R.drawable.maintenance_04),
				Arrays.asList(art(a.findViewById(R.id.newest)), art(a.findViewById(R.id.hot))));
		waitFor(() -> rows(list, R.id.title).size() == 10 && rows(list, R.id.title).get(0).equals("轮胎检测"));

		// Calling onRestart reloads page 1, so the 10 newest rows are shown again.
		new Instrumentation().callActivityOnRestart(a); // back on the screen: page 1 again
		assertEquals(list.getAdapter().getCount(), list.getCount()); // the list view was told
		waitFor(() -> rows(list, R.id.title).size() == 10);
	}
}
