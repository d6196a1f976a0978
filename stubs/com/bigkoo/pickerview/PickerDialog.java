/*
 * In this stub, both pickers are built on the platform's NumberPicker inside a platform Dialog,
 * unlike the library, which draws its own wheel views.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Part of the stand-in for the Android-PickerView library (not served): the bottom dialog both
 * pickers show. A bar with cancel, the title and confirm over a row of wheels (NumberPickers);
 * confirm calls onConfirm(confirmView) and closes it, cancel only closes it.
 */
abstract class PickerDialog {
    final Context context;
    final LinearLayout wheelRow;
    final TextView titleView;
    private Dialog dialog;
    int textSizeSp;
    int dividerColor = 0;

    PickerDialog(Context context, String title) {
        this.context = context;
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        wheelRow = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                // This stub draws no divider lines while the color stays 0, unlike the library,
                // whose wheels draw them in a default color.
                if (dividerColor != 0) {
                    // The wheels show three rows; the chosen one is the middle.
                    Paint paint = new Paint();
                    paint.setColor(dividerColor);
                    canvas.drawLine(0, getHeight() / 3f, getWidth(), getHeight() / 3f, paint);
                    canvas.drawLine(0, getHeight() * 2 / 3f, getWidth(), getHeight() * 2 / 3f, paint);
                }
            }
        };
        wheelRow.setWillNotDraw(false);
        wheelRow.setGravity(Gravity.CENTER);
    }

    /** Confirmed with the wheels as they stand. */
    abstract void onConfirm(View confirmView);

    NumberPicker newWheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        // Here the text size takes effect only from API 29, where NumberPicker gained setTextSize,
        // while the library sizes its own wheels on every version.
        if (textSizeSp > 0 && Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics()));
        }
        return wheel;
    }

    /** Puts the values on the wheel (hidden when there are none) and selects index, kept in range. */
    static void setValues(NumberPicker wheel, String[] values, int index) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, values.length - 1));
        wheel.setDisplayedValues(values.length == 0 ? null : values);
        wheel.setValue(Math.max(0, Math.min(index, values.length - 1)));
        wheel.setVisibility(values.length == 0 ? View.GONE : View.VISIBLE);
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            LinearLayout bar = new LinearLayout(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            bar.setPadding(pad, pad, pad, pad);
            TextView cancel = button(context.getString(android.R.string.cancel));
            TextView confirm = button(context.getString(android.R.string.ok));
            cancel.setOnClickListener(v -> dialog.dismiss());
            confirm.setOnClickListener(v -> {
                onConfirm(v);
                dialog.dismiss();
            });
            bar.addView(cancel);
            bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(confirm);
            root.addView(bar);
            root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    private TextView button(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFF3F8EF5);
        return view;
    }
}
