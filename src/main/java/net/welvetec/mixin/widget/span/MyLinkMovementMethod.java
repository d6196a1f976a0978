/*
 * Tracks one press at a time in instance fields. ACTION_DOWN finds the clickable span under the
 * finger, highlights it and posts a long-press runnable; moving past the touch slop or the
 * runnable firing marks the press as not a click. ACTION_UP clears the state and calls onClick
 * only if neither happened. Touches away from any span go to LinkMovementMethod. getInstance hands
 * out one shared instance, so every TextView using it shares this press state.
 */
package net.welvetec.mixin.widget.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * LinkMovementMethod that tells a tap from a long press: holding a LongClickableSpan for the
 * system long-press time calls its onLongClick, and the following release is then not a click.
 * A short tap calls onClick as usual.
 */
public class MyLinkMovementMethod extends LinkMovementMethod {

    private static MyLinkMovementMethod sInstance;

    /**
     * Set by an ACTION_DOWN on a span and cleared by UP, CANCEL or the next DOWN.
     */
    private ClickableSpan pressedSpan;
    private TextView pressedView;
    /**
     * Set by the long-press runnable or by moving past the slop; either stops the release from
     * clicking.
     */
    private boolean longPressed;
    private float downX;
    private float downY;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // Only a LongClickableSpan reacts; a plain ClickableSpan held past the timeout still
            // clicks on release.
            if (pressedSpan instanceof LongClickableSpan && pressedView != null) {
                longPressed = true;
                ((LongClickableSpan) pressedSpan).onLongClick(pressedView);
            }
        }
    };

    public static MyLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new MyLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Drops any runnable left over from an earlier press.
                cancel();
                pressedSpan = findSpan(widget, buffer, event);
                if (pressedSpan == null) {
                    Selection.removeSelection(buffer);
                    return super.onTouchEvent(widget, buffer, event);
                }
                pressedView = widget;
                longPressed = false;
                downX = event.getX();
                downY = event.getY();
                // Highlights the span while it is pressed.
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                widget.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedSpan != null) {
                    int slop = ViewConfiguration.get(widget.getContext()).getScaledTouchSlop();
                    // Example: with a slop of 24 px, moving 30 px sideways cancels the long press
                    // and turns the release into no click.
                    if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                        widget.removeCallbacks(longPress);
                        longPressed = true;
                        Selection.removeSelection(buffer);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedSpan != null) {
                    // The span and the flag are copied before cancel clears the fields.
                    ClickableSpan span = pressedSpan;
                    boolean wasLong = longPressed;
                    cancel();
                    Selection.removeSelection(buffer);
                    if (!wasLong) {
                        span.onClick(widget);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                Selection.removeSelection(buffer);
                break;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private void cancel() {
        if (pressedView != null) {
            pressedView.removeCallbacks(longPress);
        }
        pressedSpan = null;
        pressedView = null;
    }

    private static ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Turns view coordinates into layout coordinates by removing the padding and adding the
        // scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) return null;
        int line = layout.getLineForVertical(y);
        // A touch beside the end of a short line would otherwise map to that line's last
        // character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null;
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        // When several spans cover the offset, the first one returned is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
