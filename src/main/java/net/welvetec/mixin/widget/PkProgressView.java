package net.welvetec.mixin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * PK score bar: the blue (left) and red (right) parts share the width in proportion to the two
 * scores; with no score on either side it is split evenly. Each side keeps a small minimum so a
 * score of 0 still shows its colour.
 */
public class PkProgressView extends View {

    private final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private int left;
    private int right;
    private float minPart;

    public PkProgressView(Context context) {
        this(context, null);
    }

    public PkProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftPaint.setColor(Color.parseColor("#3F8CFF"));
        rightPaint.setColor(Color.parseColor("#FF4D6A"));
    }

    public void setProgress(Context context, int left, int right) {
        this.left = Math.max(0, left);
        this.right = Math.max(0, right);
        minPart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        float ratio = (left + right) == 0 ? 0.5f : (float) left / (left + right);
        float split = Math.max(Math.min(w * ratio, w - minPart), Math.min(minPart, w / 2f));
        rect.set(0, 0, w, h);
        clip.reset();
        clip.addRoundRect(rect, h / 2f, h / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawRect(0, 0, split, h, leftPaint);
        canvas.drawRect(split, 0, w, h, rightPaint);
        canvas.restore();
    }
}
