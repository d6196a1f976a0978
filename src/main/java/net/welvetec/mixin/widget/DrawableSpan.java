/*
 * An XImageSpan built from a drawable whose bounds are filled in from its intrinsic size when they
 * are empty.
 */
package net.welvetec.mixin.widget;

import android.graphics.drawable.Drawable;

/**
 * 把一个现成的Drawable（如拼好的数字图片）当作文字插入，垂直居中。
 * 没有设置bounds的Drawable按其固有尺寸显示。
 */
public class DrawableSpan extends XImageSpan {

    public DrawableSpan(Drawable drawable) {
        super(withBounds(drawable));
    }

    private static Drawable withBounds(Drawable d) {
        // setBounds changes the passed drawable itself, so other holders of that drawable see the
        // new bounds; bounds that are already set are kept.
        if (d.getBounds().isEmpty()) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        return d;
    }
}
