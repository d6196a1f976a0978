package net.welvetec.mixin.widget.expandTextView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文字。超过 maxLines 行时收起显示：最后一行去掉 closeEnd 个字符，接上“...展开”，
 * 点击“展开”显示全文并回调 expandListener；setClose() 重新收起并回调 closeListener。
 * 行宽由 initWidth 给出，所以在控件完成布局前也能计算。
 */
@SuppressLint("AppCompatCustomView")
public class ExpandTextView extends TextView {

    private static final String EXPAND = "展开";

    /** Set through setMaxLines (also from XML); 0 means the default of 3. */
    private int maxLines;
    private int closeEnd;
    private int width;
    private CharSequence content = "";
    private OnExpandListener mListener;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Number of characters cut from the end of the last shown line to make room for "...展开". */
    public void initCloseEnd(int closeEnd) {
        this.closeEnd = closeEnd;
    }

    /** The width, in pixels, the text is laid out in. */
    public void initWidth(int width) {
        this.width = width;
    }

    /** Lines shown while collapsed; the expanded text is never limited. */
    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setCloseText(CharSequence text) {
        content = text == null ? "" : text;
        setClose();
    }

    /** Shows the collapsed text. */
    public void setClose() {
        int textWidth = width - getPaddingLeft() - getPaddingRight();
        if (textWidth <= 0) {
            textWidth = getResources().getDisplayMetrics().widthPixels;
        }
        TextPaint paint = getPaint();
        StaticLayout layout = new StaticLayout(content, paint, textWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        int lines = maxLines > 0 ? maxLines : 3;
        if (layout.getLineCount() <= lines) {
            setText(content);
        } else {
            int lastStart = layout.getLineStart(lines - 1);
            int end = Math.max(lastStart, layout.getLineEnd(lines - 1) - closeEnd);
            // A line break at the cut would push "...展开" onto an extra line.
            while (end > lastStart && (content.charAt(end - 1) == '\n' || content.charAt(end - 1) == '\r')) end--;
            SpannableStringBuilder sb = new SpannableStringBuilder(content, 0, end).append("...");
            int start = sb.length();
            sb.append(EXPAND);
            sb.setSpan(new ExpandSpan(), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(sb);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (mListener != null) {
            mListener.closeListener();
        }
    }

    private void expand() {
        setText(content);
        if (mListener != null) {
            mListener.expandListener();
        }
    }

    public void setSetOnExpandListener(OnExpandListener listener) {
        mListener = listener;
    }

    public interface OnExpandListener {
        void expandListener();

        void closeListener();
    }

    private class ExpandSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            expand();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#3F8CFF"));
            ds.setUnderlineText(false);
        }
    }
}
