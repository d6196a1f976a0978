/*
 * LinearLayout whose background can be replaced at runtime by a rounded rectangle that fades
 * horizontally between two caller-given colors.
 */
package net.welvetec.mixin.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 背景为左右渐变圆角矩形的LinearLayout，颜色和圆角由服务端下发（如坐骑进场横幅）。
 */
public class XLinearlayoutGradient extends LinearLayout {

    public XLinearlayoutGradient(Context context) {
        super(context);
    }

    public XLinearlayoutGradient(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XLinearlayoutGradient(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Left-to-right gradient from startColor to endColor, with all corners rounded by radius px.
     */
    public void setBackground(int startColor, int endColor, float radius) {
        // A new drawable is built on every call; the colors are ARGB ints, the first at the left
        // edge and the second at the right.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        drawable.setCornerRadius(radius);
        // This resolves to View.setBackground(Drawable), not to this three-argument method.
        setBackground(drawable);
    }
}
