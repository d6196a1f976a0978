package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the SimpleRatingBar library (com.willy.ratingbar, not served): the rating bar that
 * grows briefly when the user changes the rating.
 */
public class ScaleRatingBar extends BaseRatingBar {

    public ScaleRatingBar(Context context) {
        this(context, null);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onRatingChanged() {
        animate().scaleX(1.08f).scaleY(1.08f).setDuration(80)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(80));
    }
}
