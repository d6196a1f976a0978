package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

/** Stand-in for the SmartRefreshLayout library (not served): dp to pixels on this screen. */
public class DensityUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
