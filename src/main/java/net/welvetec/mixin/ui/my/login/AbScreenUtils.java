/*
 * Converts between dp and px using the display density, and reports the screen width or height in
 * either unit; each call reads the current DisplayMetrics from the given Context.
 */
package net.welvetec.mixin.ui.my.login;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具：一键登录授权页按 dp 布局
 */
public class AbScreenUtils {

    /**
     * 屏幕宽度
     *
     * @param isDp true 返回 dp，false 返回 px
     */
    public static int getScreenWidth(Context context, boolean isDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isDp ? px2dp(context, dm.widthPixels) : dm.widthPixels;
    }

    /**
     * 屏幕高度
     *
     * @param isDp true 返回 dp，false 返回 px
     */
    public static int getScreenHeight(Context context, boolean isDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isDp ? px2dp(context, dm.heightPixels) : dm.heightPixels;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest whole number: 10dp at
     * density 2.75 gives 27.5 + 0.5 = 28px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
