/*
 * An ImageView that clips its drawing to a rounded rectangle the size of the view, with the same
 * radius at every corner.
 */
package net.welvetec.mixin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆角图片：绘制前把画布裁成圆角矩形，四个角半径相同（默认6dp）。
 */
@SuppressLint("AppCompatCustomView")
public class LXCustomRoundAngleImageView extends ImageView {

    /**
     * Protected so that subclasses can change it; a value of 0 or less turns clipping off.
     */
    protected float radius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public LXCustomRoundAngleImageView(Context context) {
        this(context, null);
    }

    public LXCustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LXCustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the size is zero, so the view draws without a clip.
        if (radius > 0 && getWidth() > 0 && getHeight() > 0) {
            // The rectangle covers the whole view, including padding.
            rect.set(0, 0, getWidth(), getHeight());
            path.reset();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // save and restore limit the clip to this view's own content drawing.
            canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
