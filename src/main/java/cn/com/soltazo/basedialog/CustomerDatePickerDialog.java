/*
 * Adds nothing to the platform date picker dialog: the constructor passes every argument through,
 * so the month stays zero-based as in DatePickerDialog.
 */
package cn.com.soltazo.basedialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框
 */
public class CustomerDatePickerDialog extends DatePickerDialog {

    public CustomerDatePickerDialog(Context context, OnDateSetListener callBack,
            int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }
}
