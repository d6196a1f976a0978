/*
 * Draws a full grey track circle and a progress arc with the same stroke in one oval, inset by the
 * padding and by half the stroke. setProgress clamps the value and invalidates the view, so onDraw
 * repaints with the new sweep.
 */
package net.welvetec.mixin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度（0-100）：灰色底环上从12点方向顺时针画出进度弧。
 */
public class CircularProgressView2 extends View {

    /**
     * Protected so that subclasses can change the colours or the stroke.
     */
    protected final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircularProgressView2(Context context) {
        this(context, null);
    }

    public CircularProgressView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4dp stroke in pixels, shared by both paints.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        // Only the progress arc gets a round cap, so its ends are rounded while the track stays a
        // closed ring.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF4D6A"));
    }

    /**
     * Values outside 0-100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by half its width keeps the ring
        // inside the view. This uses progressPaint's width, which matches the track only while
        // both stay equal.
        float half = progressPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Nothing is drawn at 0, so the round cap leaves no dot at 12 o'clock.
        if (progress > 0) {
            // -90 degrees is 12 o'clock and the sweep grows clockwise; for example, 25 sweeps 90
            // degrees to 3 o'clock. The float multiplication avoids integer truncation.
            canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
        }
    }
}
