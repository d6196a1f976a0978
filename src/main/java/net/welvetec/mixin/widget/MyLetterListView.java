/*
 * A vertical A-Z index strip that splits its height into 26 equal cells. It maps the touch's y
 * position to a cell and reports each newly entered letter. Touch handling sets choose and
 * pressed, and onDraw reads them to highlight the letter and dim the background.
 */
package net.welvetec.mixin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：竖向排列A-Z，手指按下或滑过某个字母时回调该字母，按下期间背景变暗。
 */
public class MyLetterListView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * The index of the highlighted letter, or -1 when no finger is down.
     */
    private int choose = -1;
    private boolean pressed;

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pressed) {
            canvas.drawColor(Color.parseColor("#40000000"));
        }
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF4D6A") : Color.parseColor("#666666"));
            // Subtracting half of descent plus ascent centres the glyphs vertically in each cell,
            // because ascent is negative.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a height of 520, y = 130 gives 6.5, which truncates to 6, the letter G. A y less
        // than one cell above the top also truncates to 0, while anything further out gives -1 or
        // 26 and is rejected below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                // Comparing with choose fires the listener once per letter entered, not on every
                // move event.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                invalidate();
                break;
            default:
                pressed = false;
                choose = -1;
                invalidate();
                break;
        }
        // Returning true for the down event keeps move and up events coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
