/*
 * ScrollView subclass whose only constructor passes the context and XML attributes unchanged to
 * ScrollView.
 */
package cn.com.soltazo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 页面的滚动视图
 */
public class BaseScrollView extends ScrollView {

	public BaseScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
