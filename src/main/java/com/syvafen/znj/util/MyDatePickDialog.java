/*
 * Date picker dialog that keeps its title in step with the chosen date in Chinese year, month and
 * day form.
 */
package com.syvafen.znj.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 日期选择对话框，标题显示当前选中的日期，例如"2015年3月1日"
 */
public class MyDatePickDialog extends DatePickerDialog {

    /**
     * @param monthOfYear 月份，从0开始
     */
    public MyDatePickDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
            int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        // The title is set here as well because onDateChanged fires only when the user changes the
        // date.
        updateTitle(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        updateTitle(year, month, day);
    }

    private void updateTitle(int year, int month, int day) {
        // The month is zero-based, so month 2 prints as 3月.
        setTitle(year + "年" + (month + 1) + "月" + day + "日");
    }
}
