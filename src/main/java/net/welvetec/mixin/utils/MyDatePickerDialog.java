/*
 * Date picker dialog that moves itself to the bottom of the screen when it is opened through
 * myShow.
 */
package net.welvetec.mixin.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * 日期选择对话框，从底部弹出
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }

    public void myShow() {
        // Gravity is applied only after show(), so a plain show() call keeps the default
        // placement.
        show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
