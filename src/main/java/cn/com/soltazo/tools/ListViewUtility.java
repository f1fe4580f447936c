/*
 * Passes the list's own adapter to SetListViewHeight. A list with no adapter is left unchanged.
 */
package cn.com.soltazo.tools;

import android.widget.ListView;

/**
 * 根据每一行的高度设置ListView的高度（ListView放在ScrollView里时用）
 */
public class ListViewUtility {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		SetListViewHeight.SetHeight(listView.getAdapter(), listView);
	}

}
