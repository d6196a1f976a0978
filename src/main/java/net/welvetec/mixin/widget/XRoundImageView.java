package net.welvetec.mixin.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Rounded-corner image whose radius, in pixels, is given when it is built in code (for example a
 * single moment picture with 8dp corners). From a layout it keeps the default radius.
 */
public class XRoundImageView extends LXCustomRoundAngleImageView {

    public XRoundImageView(Context context, int radiusPx) {
        super(context);
        radius = radiusPx;
    }

    public XRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
