/*
 * Lets the user pick a date and a half-hour slot on five wheels and reports the choice through a
 * callback. The constructor parses the start time into a Calendar, sets each wheel from it, and
 * ties the year and month wheels to updateDays so the day wheel offers exactly the days of the
 * chosen month. Pressing the positive button reads the five wheel indexes, turns them into year,
 * month, day and hour, and passes the minute wheel's index unchanged.
 */
package cn.com.soltazo.basedialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.com.soltazo.R;

import java.util.Calendar;

/**
 * 年、月、日、时、分（整点/半点）选择对话框
 */
public class MyDateTimePickerDialog2 extends AlertDialog implements DialogInterface.OnClickListener {

    /**
     * Inclusive range of the year wheel: 101 items, with index 0 meaning 2000.
     */
    private static int START_YEAR = 2000, END_YEAR = 2100;

    private OnDateTimeSetListener mCallBack;

    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;

    /**
     * @param startDate 开始时间，如 "2015-6-8 10:30" 或 "2015-6-8 10:30:00"
     * @param endDate   结束时间（未使用）
     */
    public MyDateTimePickerDialog2(Context context,
            OnDateTimeSetListener callBack, String startDate, String endDate) {
        super(context);
        // Places the dialog at the bottom of the screen; alpha 0.6 makes the whole window partly
        // see-through.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = (float) .6;
        getWindow().setAttributes(lp);

        // Splits on runs of non-digits, so "2015-6-8 10:30:00" gives 2015, 6, 8, 10, 30, 00. The
        // text must start with a digit and hold at least five numbers, or the parse or the
        // indexing below throws.
        String[] start = startDate.trim().split("[^0-9]+");
        // 开始时间的小时可能超过23（晚上进位后），由Calendar进到下一天
        Calendar begin = Calendar.getInstance();
        begin.clear();
        // Month minus one because Calendar months start at 0; the minute is set to 0 here and read
        // from the text instead. Example: "2015-6-30 24:00" reads back as 1 July, hour 0.
        begin.set(Integer.parseInt(start[0]), Integer.parseInt(start[1]) - 1,
                Integer.parseInt(start[2]), Integer.parseInt(start[3]), 0);
        int year = begin.get(Calendar.YEAR);
        int month = begin.get(Calendar.MONTH);
        int day = begin.get(Calendar.DAY_OF_MONTH);
        int hour = begin.get(Calendar.HOUR_OF_DAY);
        int minute = Integer.parseInt(start[4]);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.time_layout, null);
        mCallBack = callBack;
        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        setMessage("日期时间选择");
        int textSize = MyDateTimePickerDialog3.adjustFontSize(getWindow().getWindowManager());

        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wv_year.setCyclic(true);
        wv_year.setLabel("年");
        // The year index is an offset from START_YEAR, e.g. 2015 gives 15; because the wheel is
        // cyclic, a year outside the range wraps modulo 101 instead of being ignored.
        wv_year.setCurrentItem(year - START_YEAR);

        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        wv_month.setCurrentItem(month);

        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_day.setCyclic(true);
        wv_day.setLabel("日");
        // The year and month must be set first, since updateDays reads them; the day's
        // setCurrentItem must come after, as it is ignored while the day wheel has no adapter.
        updateDays();
        wv_day.setCurrentItem(day - 1);

        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hours.setCyclic(true);
        wv_hours.setLabel("时");
        wv_hours.setCurrentItem(hour);

        // 分钟只有整点和半点：下标0为"00"，1为"30"
        wv_mins = (WheelView) view.findViewById(R.id.mins);
        wv_mins.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return 2;
            }

            @Override
            public String getItem(int index) {
                return index == 0 ? "00" : "30";
            }

            @Override
            public int getMaximumLength() {
                return 2;
            }
        });
        wv_mins.setLabel("分");
        // 开始时间的分钟可能是TimeTools.LimitTime给的下标（1为半点），也可能是"30"
        wv_mins.setCurrentItem(minute == 1 || minute >= 30 ? 1 : 0);

        // 年、月变化时，日的天数随之变化
        OnWheelChangedListener monthListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // Added after the initial positions, so setting up the wheels fires no callback; the day
        // wheel gets none because its changes do not alter the day count.
        wv_year.addChangingListener(monthListener);
        wv_month.addChangingListener(monthListener);

        // Set before setView, and so before the first measure; assigning the field alone triggers
        // no relayout or redraw.
        wv_year.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_day.TEXT_SIZE = textSize;
        wv_hours.TEXT_SIZE = textSize;
        wv_mins.TEXT_SIZE = textSize;

        setView(view);
    }

    /**
     * Rebuilds the day adapter for the selected year and month, e.g. February 2016 gives 1..29,
     * and clamps a day past the end, so a chosen 31 becomes 29. setAdapter also drops any partial
     * scroll of the day wheel.
     */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        wv_day.setAdapter(new NumericWheelAdapter(1, maxDay));
        if (wv_day.getCurrentItem() > maxDay - 1) {
            wv_day.setCurrentItem(maxDay - 1);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Indexes become values: year plus 2000, month and day plus 1, the hour index is the hour
        // itself, and the minute index, 0 or 1, is passed as is.
        int curr_year = wv_year.getCurrentItem() + START_YEAR;
        int curr_month = wv_month.getCurrentItem() + 1;
        int curr_day = wv_day.getCurrentItem() + 1;
        int curr_hour = wv_hours.getCurrentItem();
        mCallBack.onDateTimeSet(curr_year, curr_month, curr_day, curr_hour,
                wv_mins.getCurrentItem());
    }

    public interface OnDateTimeSetListener {
        /**
         * @param monthOfYear 从1开始
         * @param minute      0为整点，1为半点
         */
        void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute);
    }
}
