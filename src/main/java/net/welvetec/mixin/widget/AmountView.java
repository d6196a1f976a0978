/*
 * Builds its three TextViews in code rather than from a layout. onClick is the only place the
 * amount changes, and each change rewrites the middle label, refreshes whether "-" is enabled and
 * then notifies the listener. No method sets the amount from outside, so it always starts at 7.
 */
package net.welvetec.mixin.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减控件："-"、当前数量、"+" 一行排列。守护按周购买，所以数量从7开始，每次加减7，最少7。
 * 每次数量变化都通过 OnAmountChangeListener 回调新的数量。
 */
public class AmountView extends LinearLayout implements View.OnClickListener {

    /**
     * Serves as both the step and the minimum, so the amount stays a multiple of 7.
     */
    private static final int STEP = 7;

    private int amount = STEP;
    private TextView tvDecrease;
    private TextView tvAmount;
    private TextView tvIncrease;
    private OnAmountChangeListener mListener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvDecrease = addCell("-");
        tvAmount = addCell(String.valueOf(amount));
        tvIncrease = addCell("+");
        tvDecrease.setOnClickListener(this);
        tvIncrease.setOnClickListener(this);
        // "-" starts disabled because the amount starts at the minimum.
        tvDecrease.setEnabled(false);
    }

    private TextView addCell(String text) {
        // 8dp converted to pixels for horizontal padding; vertical padding is half of that, 4dp.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    @Override
    public void onClick(View v) {
        if (v == tvDecrease) {
            // Decreasing from 7 would give 0, which is below the minimum, so the click returns
            // before the label, the button state or the listener change.
            if (amount - STEP < STEP) return;
            amount -= STEP;
        } else if (v == tvIncrease) {
            amount += STEP;
        }
        tvAmount.setText(String.valueOf(amount));
        // Decreasing from 14 gives 7 and disables "-"; increasing from 7 to 14 enables it again.
        tvDecrease.setEnabled(amount > STEP);
        if (mListener != null) {
            // Called after every change, with this view as the first argument.
            mListener.onAmountChange(this, amount);
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
