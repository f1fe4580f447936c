/*
 * Sets a ListView's height to its full content height by measuring every row its adapter builds,
 * so the list shows all rows without scrolling itself.
 */
package cn.com.soltazo.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 根据每一行的高度设置ListView的高度（ListView放在ScrollView里时用）
 */
public class SetListViewHeight {

	public static void SetHeight(ListAdapter adapter, ListView listView) {
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			// Measuring with (0, 0) lets each row take its natural height. For example, three rows
			// of 40 with a divider of 1 give 40*3 + 1*2 = 122.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		if (count > 1) {
			totalHeight += listView.getDividerHeight() * (count - 1);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

}
