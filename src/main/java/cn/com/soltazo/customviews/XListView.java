/*
 * Adds a zero-height header wrapper and a footer to a ListView. onTouchEvent turns drags at the
 * top into header height and drags at the bottom into footer bottom margin, each scaled down by
 * OFFSET_RADIO. On release, a header taller than its content's declared height starts a refresh. A
 * footer margin beyond PULL_LOAD_MORE_DELTA, or a tap on the footer, starts a load. Both call the
 * listener, which must later call stopRefresh or stopLoadMore. Every event still goes to ListView,
 * so normal scrolling continues.
 */
package cn.com.soltazo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.soltazo.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 下拉刷新的头部是第一个header view，所以列表项的position从1开始。
 */
public class XListView extends ListView {

	/**
	 * For example, a 90 px drag changes the header height or footer margin by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // 拖动距离与头/尾移动距离之比
	/**
	 * Compared in pixels with the footer content's bottom margin.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过该距离松开即加载更多

	/**
	 * −1 means there is no reference point; the first event after a release seeds it.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部
	private View mHeaderView;
	private View mHeaderViewContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private ImageView mHeaderArrow;
	private View mHeaderProgressBar;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 尾部
	private View mFooterView;
	private View mFooterViewContent;
	private TextView mFooterHintView;
	private View mFooterProgressBar;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 头部放在一个外层LinearLayout里，通过它的高度控制头部露出多少
		LinearLayout header = new LinearLayout(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, header, false);
		// Height 0 hides the header. getHeaderHeight and setHeaderHeight read and write this
		// layout height.
		header.addView(mHeaderView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// The threshold, and the resting height during a refresh, come from the content's declared
		// layout height, because nothing has been measured yet.
		mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterViewContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		addFooterView(mFooterView, null, false);
		// Load-more starts disabled, with the footer content gone and taps ignored.
		setPullLoadEnable(false);
	}

	/**
	 * 开启/关闭下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 开启/关闭加载更多（显示/隐藏尾部“查看更多”）
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterViewContent.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
			// A tap on the footer starts the same load as pulling it up.
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterViewContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderNormal();
			setHeaderHeight(0);
		}
	}

	/**
	 * 加载更多完成，恢复尾部
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * 设置头部的上次更新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height < 0 ? 0 : height;
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderNormal() {
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderArrow.setRotation(0);
		mHeaderProgressBar.setVisibility(View.INVISIBLE);
		mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams();
		lp.bottomMargin = margin < 0 ? 0 : margin;
		mFooterViewContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// setHeaderHeight clamps the height at 0, so an upward drag can only close the header.
		setHeaderHeight((int) delta + getHeaderHeight());
		// While a refresh runs, the hint stays on the loading text. Otherwise, crossing
		// mHeaderViewHeight flips the arrow and the hint.
		if (!mPullRefreshing) {
			if (getHeaderHeight() > mHeaderViewHeight) {
				mHeaderArrow.setRotation(180);
				mHeaderHintView.setText(R.string.xlistview_header_hint_ready);
			} else {
				setHeaderNormal();
			}
		}
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		setFooterMargin(getFooterMargin() + (int) delta);
		mFooterHintView.setText(getFooterMargin() > PULL_LOAD_MORE_DELTA
				? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// Guards against a second load from a tap and a pull before stopLoadMore is called.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHintView.setVisibility(View.INVISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch needs the first position visible and either a downward move or a
			// header that is already open, so upward moves shrink it. Otherwise the footer branch
			// needs loading enabled and idle, the last row visible, and an upward move or an open
			// margin. It negates the delta so upward travel grows the margin.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// 在底部上拉：拉高尾部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Any action other than down and move, including up and cancel, ends the drag.
		default:
			mLastY = -1;
			if (getHeaderHeight() > 0) {
				// Releasing above the threshold starts one refresh. Afterwards the header settles
				// at its content height while refreshing and collapses to 0 otherwise.
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderArrow.setVisibility(View.INVISIBLE);
					mHeaderProgressBar.setVisibility(View.VISIBLE);
					mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			}
			if (getFooterMargin() > 0) {
				// Above 50 px the load starts; the margin always returns to 0.
				if (getFooterMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				setFooterMargin(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
