package net.welvetec.mixin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText placed inside scrolling parents. While the finger is on it and its own text can still
 * scroll, the parent is asked not to steal the touch, so the text scrolls instead of the page.
 */
@SuppressLint("AppCompatCustomView")
public class LXTouchEditText extends EditText {

    public LXTouchEditText(Context context) {
        super(context);
    }

    public LXTouchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LXTouchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else if (canScrollVertically(1) || canScrollVertically(-1)
                    || canScrollHorizontally(1) || canScrollHorizontally(-1)) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(event);
    }
}
