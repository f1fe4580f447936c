/*
 * A semi-transparent AlertDialog at the bottom of the screen with two wheels for picking a year
 * from 2000 to 2100 and a month from 1 to 12. The wheels start at the current year and month. The
 * constructor inflates the wheel layout, fills the wheels with numeric adapters and sets their
 * text size from the screen width. Pressing the positive button turns the wheel indices back into
 * a year and month and passes them to the listener. showSelectTimeDialog writes the chosen values
 * into a TextView.
 */
package cn.com.soltazo.basedialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.soltazo.R;

import java.util.Calendar;

public class MyDateTimePickerDialog3 extends AlertDialog implements DialogInterface.OnClickListener {

    /**
     * Inclusive bounds of the year wheel; a wheel index is the year minus START_YEAR.
     */
    private static int START_YEAR = 2000, END_YEAR = 2100;

    private OnDateTimeSetListener mCallBack;

    private WheelView wv_year;
    private WheelView wv_month;


    private Calendar mCalendar;
    private int curr_year;
    private int curr_month;

    protected MyDateTimePickerDialog3(Context context,
                                      OnDateTimeSetListener callBack) {
        super(context);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = (float) .6;
        getWindow().setAttributes(lp);

        mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.time_layout3, null);
        mCallBack = callBack;
        // Only the positive button is bound to this class's onClick, so the listener fires only on
        // confirm; the negative button has no listener and just closes the dialog.
        setButton("确定", this);
        setButton2("取消", (OnClickListener) null);
        setMessage("日期时间选择");
        int textSize = adjustFontSize(getWindow().getWindowManager());
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wv_year.setCyclic(true);
        wv_year.setLabel("年");
        // Index offset from START_YEAR: for example, year 2024 selects item 24.
        wv_year.setCurrentItem(year - START_YEAR);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        // Calendar.MONTH is zero-based, which lines up with this wheel's index because its first
        // item is 1; March is month 2, which shows as 3.
        wv_month.setCurrentItem(month);
        wv_month.TEXT_SIZE = textSize;
        wv_year.TEXT_SIZE = textSize;

        setView(view);

    }

    /**
     * Maps display width in pixels to a text size in steps: up to 240 gives 10, up to 320 gives
     * 14, up to 480 gives 24, up to 540 gives 26, and anything wider gives 30. For example, a
     * 720-wide display gets 30.
     */
    public static int adjustFontSize(WindowManager windowManager) {
        //默认大小
        int originWidth = 30;
        int screenSize = 0;
        int windowWidth = windowManager.getDefaultDisplay().getWidth();
        int windowHeight = windowManager.getDefaultDisplay().getHeight();
        if (windowWidth <= 240) {
            screenSize = 10;
        } else if (windowWidth <= 320) {
            screenSize = 14;
        } else if (windowWidth <= 480) {
            screenSize = 24;
        } else if (windowWidth <= 540) {
            screenSize = 26;
        } else {
            screenSize = originWidth;
        }
        return screenSize;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Reverses the constructor's offsets: year item 24 gives 2024, and month item 2 gives 3.
        curr_year = wv_year.getCurrentItem() + START_YEAR;
        curr_month = wv_month.getCurrentItem() + 1;
        mCallBack.onDateTimeSet(curr_year, curr_month);
    }

    public static void showSelectTimeDialog(Activity activity, final TextView textview) {
        new MyDateTimePickerDialog3(activity, new OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int monthOfYear) {
                // Numbers are not zero-padded, so March 2024 shows as "2024-3".
                textview.setText(year + "-" + monthOfYear);
            }
        }).show();
    }

    public interface OnDateTimeSetListener {
        /**
         * monthOfYear is 1-based here, unlike Calendar.MONTH.
         */
        void onDateTimeSet(int year, int monthOfYear);
    }
}
