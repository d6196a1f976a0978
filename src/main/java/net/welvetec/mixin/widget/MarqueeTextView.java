/*
 * A single-line text view whose text scrolls as a marquee without needing real focus. init runs
 * after each super constructor, so its settings override the matching layout attributes.
 */
package net.welvetec.mixin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯文字。TextView只在获得焦点时滚动，这里始终报告为已获得焦点，
 * 所以同一屏上的多个标题可以同时滚动。
 */
@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A value of -1 makes the marquee repeat indefinitely.
        setMarqueeRepeatLimit(-1);
        // Horizontal scrolling lets the line run past the view's width instead of wrapping.
        setHorizontallyScrolling(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
