/*
 * An EditText that draws neither its own text nor a background; instead onDraw paints six square
 * boxes across the padded width and puts one digit in each. Input is limited to numbers and six
 * characters, and the selection is always pushed back to the end, so typing and deleting only ever
 * affect the last filled box. Each text change triggers a redraw, and the change that fills the
 * sixth box also calls the listener. The highlighted box is the one at index equal to the text
 * length, shown only while the view has focus.
 */
package net.welvetec.mixin.widget.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 分格验证码输入框：6个方格，每格一位数字。输满6位时回调 OnInputListener.onInputFinished。
 * 文字由本控件逐格绘制，不显示系统光标；获得焦点且光标可见时，在当前格画一条竖线。
 * (No anonymous classes here: the first commit's SplitEditTextView$1 already holds that name.)
 */
public class SplitEditTextView extends AppCompatEditText {

    /**
     * Number of boxes; the same value caps the input through the LengthFilter, so onDraw's indexes
     * stay in range.
     */
    private static final int COUNT = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final float gap;
    private final float radius;
    private OnInputListener mListener;

    public SplitEditTextView(Context context) {
        this(context, null);
    }

    public SplitEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Gap and corner radius are given in dp and converted to pixels once, here.
        gap = 10 * density;
        radius = 4 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 22sp is converted through the display metrics, so the digit size follows the user's font
        // scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.parseColor("#333333"));
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        // Without long-press there is no selection menu that could move the caret or select text.
        setLongClickable(false);
        // Removing the background also removes the default underline, so the boxes are the only
        // frame shown.
        setBackground(null);
    }

    public void setOnInputListener(OnInputListener listener) {
        mListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Keeps the caret at the end, so digits are always typed and deleted from the last box.
        if (text != null && getSelectionEnd() != text.length()) {
            setSelection(text.length());
        }
        // Fires only when characters were inserted and the length is now exactly six, as when the
        // sixth digit is typed; a change that inserts nothing does not fire it.
        if (text != null && text.length() == COUNT && lengthAfter > 0 && mListener != null) {
            mListener.onInputFinished(text.toString());
        }
        // The digits exist on screen only through onDraw, so every change has to redraw.
        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        CharSequence text = getText();
        // A tap anywhere moves the caret back to the end; setSelection calls this method again,
        // where the check is then false, which ends the recursion.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The box side is the smaller of one sixth of the width left after five gaps and the
        // padded height. Example: 350px wide with 10px gaps gives (350 - 50) / 6 = 50; with 60px
        // of height the side stays 50 and top moves down 5px.
        float size = Math.min((width - gap * (COUNT - 1)) / COUNT, height);
        float top = getPaddingTop() + (height - size) / 2;
        String text = getText() == null ? "" : getText().toString();
        for (int i = 0; i < COUNT; i++) {
            float x = left + i * (size + gap);
            box.set(x, top, x + size, top + size);
            // The box at index text.length is the next one to fill; with all six filled no index
            // matches, so no box is highlighted.
            borderPaint.setColor(i == text.length() && isFocused() ? Color.parseColor("#FF4D6A") : Color.parseColor("#CCCCCC"));
            canvas.drawRoundRect(box, radius, radius, borderPaint);
            if (i < text.length()) {
                // Moving the baseline by half of descent plus ascent puts the glyph's vertical
                // middle on the box centre.
                float y = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(text.substring(i, i + 1), box.centerX(), y, textPaint);
            } else if (i == text.length() && isFocused() && isCursorVisible()) {
                // The caret bar covers the middle half of the box and uses the text paint, so it
                // has the digits' color.
                canvas.drawLine(box.centerX(), box.top + size / 4, box.centerX(), box.bottom - size / 4, textPaint);
            }
        }
    }
}
