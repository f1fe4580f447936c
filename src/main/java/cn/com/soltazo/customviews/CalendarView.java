/*
 * Draws a 7×7 grid for the month that contains today: row 0 holds the weekday labels starting
 * Sunday, and rows 1–6 hold the dates. A press stores the date under the finger in downDate. The
 * release turns it into a single day or an ordered start/end range, repaints the highlight and
 * reports it to the listener. getDateAt inverts the cell layout used by onDraw, so the two must
 * change together.
 */
package cn.com.soltazo.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 * 签到日历：显示一个月，已签到的日期（SharedPreferences "signinrecord" 的 "signin_record"，
 * 格式yyyy-MM-dd）画圆圈标出，点击某天回调OnItemClickListener。
 */
public class CalendarView extends View {

	private static final String[] weekText = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int WEEK_TEXT_COLOR = 0xFF888888;
	private static final int DATE_TEXT_COLOR = 0xFF333333;
	private static final int TODAY_TEXT_COLOR = 0xFF1E88E5;
	private static final int SIGNED_BG_COLOR = 0xFFFFB300;
	private static final int SELECTED_BG_COLOR = 0xFFCCE5FF;

	private Date today; // 今天，日历显示它所在的月份
	private Date downDate; // 按下的日期
	private Date selectedStartDate;
	private Date selectedEndDate;
	private boolean isSelectMore;
	private OnItemClickListener onItemClickListener;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Fixed-width, zero-padded fields make string order match date order, which the range test in
	 * onDraw relies on. The same strings are matched against the stored sign-in set.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		today = new Date();
	}

	/**
	 * 设置显示的月份（该日期即为今天）
	 */
	public void setCalendarData(Date date) {
		today = date;
		downDate = selectedStartDate = selectedEndDate = null;
		invalidate();
	}

	public boolean isSelectMore() {
		return isSelectMore;
	}

	/**
	 * @param isSelectMore false 单选，true 选择一段日期
	 */
	public void setSelectMore(boolean isSelectMore) {
		this.isSelectMore = isSelectMore;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a width limit the view asks for 7 cells of 40 dp each, e.g. 560 px at density 2.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (7 * 40 * getResources().getDisplayMetrics().density)
				: MeasureSpec.getSize(widthMeasureSpec);
		// 一行星期加六行日期，每格宽高比4:3
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: width * 3 / 4;
		setMeasuredDimension(width, height);
	}

	/** 当前月1号的日历 */
	private Calendar firstDayOfMonth() {
		Calendar c = Calendar.getInstance();
		c.setTime(today);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellWidth = getWidth() / 7f;
		float cellHeight = getHeight() / 7f;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(cellHeight * 0.4f);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Shifting by half of ascent plus descent centres the text vertically on the given y.
		float textOffset = -(fm.ascent + fm.descent) / 2;

		paint.setColor(WEEK_TEXT_COLOR);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(weekText[i], cellWidth * i + cellWidth / 2, cellHeight / 2 + textOffset, paint);
		}

		Set<String> signinRecord = getContext().getSharedPreferences("signinrecord",
				Context.MODE_PRIVATE).getStringSet("signin_record", null);
		String todayStr = format.format(today);
		String startStr = selectedStartDate == null ? null : format.format(selectedStartDate);
		String endStr = selectedEndDate == null ? null : format.format(selectedEndDate);

		Calendar c = firstDayOfMonth();
		// This is the number of blank cells before day 1, since Sunday is 1. A month starting on
		// Wednesday gives 3, so day 10 lands at index 12, column 5, grid row 2.
		int offset = c.get(Calendar.DAY_OF_WEEK) - 1;
		int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= maxDay; day++) {
			c.set(Calendar.DAY_OF_MONTH, day);
			String key = format.format(c.getTime());
			int index = offset + day - 1;
			float cx = cellWidth * (index % 7) + cellWidth / 2;
			float cy = cellHeight * (index / 7 + 1) + cellHeight / 2;

			// endStr is non-null whenever startStr is, because both are set together on release
			// and cleared together in setCalendarData. The range is inclusive at both ends.
			if (startStr != null && key.compareTo(startStr) >= 0 && key.compareTo(endStr) <= 0) {
				paint.setColor(SELECTED_BG_COLOR);
				canvas.drawRect(cx - cellWidth / 2, cy - cellHeight / 2, cx + cellWidth / 2, cy + cellHeight / 2, paint);
			}
			paint.setFakeBoldText(key.equals(todayStr));
			if (signinRecord != null && signinRecord.contains(key)) {
				paint.setColor(SIGNED_BG_COLOR);
				canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, paint);
				paint.setColor(0xFFFFFFFF);
			} else {
				paint.setColor(key.equals(todayStr) ? TODAY_TEXT_COLOR : DATE_TEXT_COLOR);
			}
			canvas.drawText(String.valueOf(day), cx, cy + textOffset, paint);
			// Cleared so that a bold last day does not carry into the weekday labels on the next
			// draw.
			paint.setFakeBoldText(false);
		}
	}

	/** 坐标处的日期，不在本月的格子为null */
	private Date getDateAt(float x, float y) {
		int col = (int) (x / (getWidth() / 7f));
		int row = (int) (y / (getHeight() / 7f)) - 1;
		if (col < 0 || col > 6 || row < 0 || row > 5) {
			return null;
		}
		Calendar c = firstDayOfMonth();
		// This is the onDraw mapping run backwards. With offset 3, a touch in grid row 2 (row 1
		// here) and column 5 gives 7 + 5 − 3 + 1 = 10.
		int day = row * 7 + col - (c.get(Calendar.DAY_OF_WEEK) - 1) + 1;
		if (day < 1 || day > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return null;
		}
		c.set(Calendar.DAY_OF_MONTH, day);
		return c.getTime();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The result is null for the weekday row, blank cells or points outside the grid, and
			// then the release does nothing.
			downDate = getDateAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (downDate != null) {
				if (isSelectMore) {
					Date upDate = getDateAt(event.getX(), event.getY());
					if (upDate == null) {
						upDate = downDate;
					}
					// The dates are ordered so that start is never after end, whichever way the
					// finger dragged. Releasing outside the month collapses the selection to the
					// pressed day.
					boolean upFirst = upDate.before(downDate);
					selectedStartDate = upFirst ? upDate : downDate;
					selectedEndDate = upFirst ? downDate : upDate;
				} else {
					selectedStartDate = selectedEndDate = downDate;
				}
				invalidate();
				if (onItemClickListener != null) {
					onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
				}
			}
			break;
		}
		// Consuming the down event is what makes this view receive the matching release.
		return true;
	}

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}
}
