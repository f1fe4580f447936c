/*
 * Remembers where each touch goes down. Once the finger has travelled farther horizontally than
 * vertically from that point, it asks the parent to stop intercepting. Every event still reaches
 * ViewPager.
 */
package cn.com.soltazo.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在ScrollView里的ViewPager：横向滑动时不让外层滚动视图抢走触摸事件
 */
public class BaseViewPager extends ViewPager {

	private float mDownX;
	private float mDownY;

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Both distances are measured from the down point, not from the previous move.
			if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
