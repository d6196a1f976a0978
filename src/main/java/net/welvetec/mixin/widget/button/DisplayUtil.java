/*
 * Width in pixels, read from the resources' current display metrics each time it is called.
 */
package net.welvetec.mixin.widget.button;

import android.content.Context;

/**
 * 屏幕尺寸工具。
 */
public class DisplayUtil {

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
