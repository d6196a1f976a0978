package com.app.hubert.guide.model;

import android.support.annotation.LayoutRes;

/**
 * Stand-in for the NewbieGuide library (not served): a layout shown beside a highlighted view, on
 * the side given by gravity (Gravity.LEFT, TOP, RIGHT or BOTTOM), padding pixels away from it.
 */
public class RelativeGuide {
    public final int layout;
    public final int gravity;
    public final int padding;

    public RelativeGuide(@LayoutRes int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }
}
