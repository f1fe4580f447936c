/*
 * Hides a header above the content with a negative top margin and appends a footer after the
 * content. A drag made while the content sits at its top (downward) or its bottom (upward) is
 * taken over by this layout and turned into changes of that single header margin. Pulling down
 * raises the margin toward 0 to reveal the header. Pulling up pushes it below its hidden value,
 * which shifts the content and footer upward. On release the margin either snaps back or stays
 * open while a listener runs, and the matching complete method must then be called to hide it and
 * allow new pulls.
 */
package cn.com.soltazo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.soltazo.R;

/**
 * 包住一个可滚动的视图（如ScrollView），在它顶部下拉刷新、在它底部上拉加载更多。
 * 头部在内容之上，用负的topMargin藏起来；尾部在内容（高度match_parent）之下，露出时整体上移。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * The header and the footer each move through PULL_TO_REFRESH, RELEASE_TO_REFRESH and
	 * REFRESHING. mPullState records which end the current drag is working.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private static final int NONE_STATE = -1;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	private int mLastMotionY;
	private int mTouchSlop;
	/**
	 * A float copy of the header margin, so the 0.3 drag factor accumulates. Moves of 2 px add 0.6
	 * each, which an int margin would drop every time.
	 */
	private float mTopMargin;

	private View mHeaderView;
	private View mFooterView;
	private View mContentView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private View mHeaderProgressBar;
	private View mFooterProgressBar;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = NONE_STATE;

	private OnFooterRefreshListener mOnFooterRefreshListener;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// Measured before any layout pass to learn the header's natural height. That height
		// becomes both its fixed height and the negative margin that hides it.
		measureView(mHeaderView);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		mTopMargin = params.topMargin;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里写的唯一子视图（在头部之后）就是可滚动的内容
		mContentView = getChildAt(1);
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = mFooterView.findViewById(R.id.pull_to_load_progress);
		measureView(mFooterView);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	private void measureView(View child) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(spec, spec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is measured from the down point. Once this returns true that down Y is
			// still stored, so the first move handled in onTouchEvent applies the whole distance
			// travelled so far.
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * 内容已在顶部且向下拉，或已在底部且向上拉时，由本视图处理拖动
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while either end is refreshing, nor for moves shorter than the system
		// touch slop.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING
				|| mContentView == null || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		// If the content cannot scroll up, it is showing its top.
		if (deltaY > 0 && !mContentView.canScrollVertically(-1)) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		if (deltaY < 0 && !mContentView.canScrollVertically(1)) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Each move adds only the distance since the previous event. For example, 100 px of
			// finger travel moves the margin by 30 px.
			int deltaY = y - mLastMotionY;
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			// The header case needs the margin at 0 or above, meaning the header is fully shown.
			// The footer case needs the margin at or beyond −(header + footer): with header 60 and
			// footer 50 that is −110, about 167 px of upward travel from hidden.
			if (mPullState == PULL_DOWN_STATE) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			// Cleared so the next gesture must pass isRefreshViewScroll again.
			mPullState = NONE_STATE;
			break;
		}
		return true;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The state checks make the label and arrow change only when the threshold is crossed, not
		// on every move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderImageView.setRotation(180);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderImageView.setRotation(0);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
			mFooterImageView.setRotation(180);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterImageView.setRotation(0);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * 按拖动距离移动头部（下拉时不低于隐藏位置，上拉时不高于隐藏位置）
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		// The margin is clamped to the hidden value on one side only. Dragging back stops at
		// hidden, while the pull itself has no limit.
		float newTopMargin = mTopMargin + deltaY * 0.3f;
		if (mPullState == PULL_DOWN_STATE) {
			newTopMargin = Math.max(newTopMargin, -mHeaderViewHeight);
		} else {
			newTopMargin = Math.min(newTopMargin, -mHeaderViewHeight);
		}
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = (int) newTopMargin;
		mTopMargin = newTopMargin;
		mHeaderView.setLayoutParams(params);
		return params.topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mTopMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// A margin of 0 keeps the header fully in view while the listener works.
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderImageView.setRotation(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Keeps the content shifted up by the footer's height so the footer stays in view.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterImageView.setRotation(0);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * 刷新完成，藏起头部
	 */
	public void onHeaderRefreshComplete() {
		// Must be called after onHeaderRefresh. Until then mHeaderState stays REFRESHING and
		// isRefreshViewScroll rejects every pull at both ends.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 加载更多完成，藏起尾部
	 */
	public void onFooterRefreshComplete() {
		// The same rule holds for the footer: REFRESHING blocks all pulls until this runs.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterState = PULL_TO_REFRESH;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}
}
