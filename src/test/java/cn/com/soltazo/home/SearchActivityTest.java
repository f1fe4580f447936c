/*
 * Exercises the search screen opened from the home tab: a typed query, a hot word and a history
 * row each start a search. Each search is also saved in the searchrecord prefs under record.
 * results reads the result list afresh on every call, because after a search with no match it is
 * not in the view at all.
 */
package cn.com.soltazo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.R;
import cn.com.soltazo.carconserve.CarConserveDetailsActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

public class SearchActivityTest extends AppTestBase {

	/**
	 * The four coupons the server returns for 洗车, in list order; the last, 春节洗车券, has id 12.
	 */
	private static final List<String> WASH = Arrays.asList("精致洗车", "打蜡套餐", "免费洗车", "春节洗车券");

	private SearchActivity search() throws Exception {
		return tapOpen(main(R.id.main_home), R.id.search, SearchActivity.class);
	}

	private static ListView results(SearchActivity s) {
		return s.findViewById(R.id.listview);
	}

	@Test
	public void typedQueryShowsResultsRefreshesAndOpensDetails() throws Exception {
		// The query is set with submit true, which runs the search as pressing the keyboard's
		// search key would.
		SearchActivity s = search();
		((SearchView) s.findViewById(R.id.inputsearch)).setQuery("洗车", true);
		assertEquals(WASH, waitRows(results(s), R.id.title, 4));
		assertEquals(View.GONE, s.findViewById(R.id.hotsearch).getVisibility());
		assertEquals(Collections.singleton("洗车"), prefs("searchrecord").getStringSet("record", null));
		pullDown(results(s));
		assertTrue(rows(results(s), R.id.title).isEmpty());
		assertEquals(results(s).getAdapter().getCount(), results(s).getCount()); // the list view was told
		assertEquals(WASH, waitRows(results(s), R.id.title, 4));
		// With four results, position 4 is the last one, 春节洗车券, since positions run one ahead of
		// the titles.
		tapRow(results(s), 4);
		Intent details = next(s);
		assertEquals(CarConserveDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("12", details.getStringExtra("id"));
	}

	@Test
	public void hotWordWithNoMatchShowsTheNoDataViewAndIsSavedAndBackCloses() throws Exception {
		SearchActivity s = search();
		tapRow(s.findViewById(R.id.hotlistview), 1);
		assertEquals("昆仑润滑油", ((SearchView) s.findViewById(R.id.inputsearch)).getQueryHint().toString());
		waitFor(() -> shows(s.findViewById(R.id.result), "没有相关数据"));
		// After a search with no match the result list is not in the view tree, so results returns
		// null.
		assertEquals(null, results(s));
		assertTrue(prefs("searchrecord").getStringSet("record", null).contains("昆仑润滑油"));
		click(s, R.id.back);
		assertTrue(s.isFinishing());
	}

	@Test
	public void historyRowSearchesAgainAndTheFooterClearsHistory() throws Exception {
		prefs("searchrecord").edit().putStringSet("record", new TreeSet<>(Arrays.asList("洗车", "打蜡"))).commit();
		SearchActivity s = search();
		ListView history = s.findViewById(R.id.recordlistview);
		assertEquals(Arrays.asList("打蜡", "洗车"), rows(history, R.id.textview));
		tapRow(history, 1);
		assertEquals(WASH, waitRows(results(s), R.id.title, 4));

		s = search();
		history = s.findViewById(R.id.recordlistview);
		// The two history rows take positions 0 and 1, so position 2 is the footer, which empties
		// the record set and hides the history section.
		tapRow(history, 2); // the footer row
		assertTrue(prefs("searchrecord").getStringSet("record", null).isEmpty());
		assertEquals(View.GONE, s.findViewById(R.id.searchrecord).getVisibility());
	}
}
