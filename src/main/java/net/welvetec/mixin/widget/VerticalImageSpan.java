package net.welvetec.mixin.widget;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A bitmap (for example a downloaded badge) drawn centred on the text line, like XImageSpan.
 */
public class VerticalImageSpan extends XImageSpan {

    public VerticalImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }
}
