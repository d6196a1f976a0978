/*
 * A subclass of CircularProgressView2 whose only change is the colour of its inherited track and
 * progress paints. The colours are set after the parent constructor, so they replace any colours
 * chosen there.
 */
package net.welvetec.mixin.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * PK武器的能量圆环（0-100），画在武器图标外圈：半透明白色底环，黄色进度。
 */
public class RoundProgressBar extends CircularProgressView2 {

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#66FFFFFF"));
        progressPaint.setColor(Color.parseColor("#FFD24D"));
    }
}
