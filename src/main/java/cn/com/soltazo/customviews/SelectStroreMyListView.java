/*
 * ListView subclass whose only constructor passes the context and XML attributes unchanged to
 * ListView.
 */
package cn.com.soltazo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 选择门店页面的门店列表
 */
public class SelectStroreMyListView extends ListView {

	public SelectStroreMyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
