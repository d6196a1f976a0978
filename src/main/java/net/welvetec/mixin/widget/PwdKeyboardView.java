/*
 * Builds a numeric keypad in code as four rows of three equal TextViews and turns taps into
 * listener calls. Each key's label also serves as its tag. onClick compares that tag with the
 * delete and confirm labels to choose which callback to run.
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
 * 数字键盘（密码、数量输入）：1-9 三行，最后一行为 删除 / 0 / 确定。
 * 数字键回调 onInput，删除键回调 onDelete，确定键回调 onSure。
 */
public class PwdKeyboardView extends LinearLayout implements View.OnClickListener {

    private static final String KEY_DELETE = "删除";
    private static final String KEY_SURE = "确定";
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {KEY_DELETE, "0", KEY_SURE}};

    private OnKeyListener mListener;

    public PwdKeyboardView(Context context) {
        this(context, null);
    }

    public PwdKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#E6E6E6"));
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (String key : row) {
                TextView tv = new TextView(context);
                tv.setText(key);
                tv.setTag(key);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#333333"));
                // The two-character delete and confirm labels use 16sp text, while single digits
                // use 22sp.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, key.length() > 1 ? 16 : 22);
                tv.setBackgroundColor(Color.WHITE);
                tv.setOnClickListener(this);
                // A width of 0 with weight 1 splits each row into three equal columns.
                LayoutParams lp = new LayoutParams(0, keyHeight, 1);
                // A 1dp margin on the left, top and right lets the container background show as
                // grid lines between the white keys. There is no bottom margin.
                lp.setMargins(gap, gap, gap, 0);
                line.addView(tv, lp);
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) return;
        // The tag is the visible label, so renaming a key's text also changes which callback it
        // triggers.
        String key = (String) v.getTag();
        if (KEY_DELETE.equals(key)) {
            mListener.onDelete();
        } else if (KEY_SURE.equals(key)) {
            mListener.onSure();
        } else {
            // Digit keys pass their label, such as "7", as the input.
            mListener.onInput(key);
        }
    }

    public void setOnKeyListener(OnKeyListener listener) {
        mListener = listener;
    }

    public interface OnKeyListener {
        void onInput(String num);

        void onDelete();

        void onSure();
    }
}
