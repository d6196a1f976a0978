/*
 * Draws a drawable inside text so that its vertical centre sits on the centre of the surrounding
 * text. getSize reserves the width and, for a picture taller than the font, widens the line's
 * metrics evenly; draw then places the picture relative to the baseline using the paint's own
 * metrics. Both read the drawable's bounds, so those bounds must be set before the span is
 * measured.
 */
package net.welvetec.mixin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 图文混排用的ImageSpan：图片与所在行的文字垂直居中对齐（系统ImageSpan只能底部或基线对齐）。
 */
public class XImageSpan extends ImageSpan {

    public XImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    protected XImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    protected XImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * The width returned is bounds.right, so a nonzero left bound is counted as well; fm is null
     * when only the width is needed.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        int height = d.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            if (height > fontHeight) {
                // A picture taller than the text grows the line evenly above and below.
                int centre = pfm.ascent + fontHeight / 2;
                // Example: ascent -30 and descent 8 give fontHeight 38 and centre -11; a 50px
                // picture sets ascent and top to -36 and descent and bottom to 14. Writing height
                // - height / 2 keeps odd heights whole: 51px gives -36 and 15.
                fm.ascent = fm.top = centre - height / 2;
                fm.descent = fm.bottom = centre + height - height / 2;
            } else {
                // A picture no taller than the font leaves the line at the paint's own metrics, so
                // it never shrinks the line.
                fm.ascent = pfm.ascent;
                fm.descent = pfm.descent;
                fm.top = pfm.top;
                fm.bottom = pfm.bottom;
            }
        }
        return d.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centre of the text on this line, measured from the baseline y.
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        canvas.save();
        // Example: baseline 100, ascent -30, descent 8 and a 20px picture give 100 - 11 - 10 = 79
        // as the picture's top.
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
