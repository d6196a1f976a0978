/*
 * Keeps the last text set from outside in fullText. On each measure it lays that text out with the
 * view's paint, width and spacing. If the text runs past maxLines, it builds a truncated copy,
 * sets it while selfSetting is raised so fullText keeps the uncut text, and measures again.
 */
package net.welvetec.mixin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that cuts text longer than maxLines and ends it with "…", keeping its spans. The
 * system ellipsize does not work once a LinkMovementMethod is set, which the moment list needs
 * for its clickable topics and mentions.
 */
@SuppressLint("AppCompatCustomView")
public class EllipsizeTextView extends TextView {

    private static final String ELLIPSIS = "\u2026";

    /**
     * The uncut text; every measure starts from it, so a wider view can show more of it again.
     */
    private CharSequence fullText;
    /**
     * True only while onMeasure sets the truncated text, which stops setText from overwriting
     * fullText.
     */
    private boolean selfSetting;

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!selfSetting) {
            fullText = text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxLines = getMaxLines();
        int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Nothing to do without text, without a line limit (MAX_VALUE or a non-positive value), or
        // before any width is known.
        if (fullText == null || maxLines <= 0 || maxLines == Integer.MAX_VALUE || width <= 0) return;

        StaticLayout full = new StaticLayout(fullText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        CharSequence shown = fullText;
        if (full.getLineCount() > maxLines) {
            // Start of the last allowed line; for example, maxLines 2 uses line index 1.
            int lastStart = full.getLineStart(maxLines - 1);
            String lastLine = fullText.subSequence(lastStart, full.getLineEnd(maxLines - 1)).toString();
            // breakText counts how many characters of that line fit in the width left after
            // reserving room for the ellipsis.
            int keep = getPaint().breakText(lastLine, true, width - getPaint().measureText(ELLIPSIS), null);
            int end = lastStart + keep;
            while (end > lastStart && Character.isWhitespace(fullText.charAt(end - 1))) end--;
            // Copying from the original CharSequence keeps the spans in 0..end, so links stay
            // clickable.
            shown = new SpannableStringBuilder(fullText, 0, end).append(ELLIPSIS);
        }
        // The text is set again only when it differs; otherwise every measure would set text and
        // request another layout.
        if (!TextUtils.equals(shown, getText())) {
            selfSetting = true;
            setText(shown);
            selfSetting = false;
            // Measured again so the height matches the shortened text.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
