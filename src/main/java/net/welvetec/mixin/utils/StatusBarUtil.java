/*
 * Static helpers that set the status bar's colour, its icon shade and immersive layout through
 * window flags and system UI visibility bits. Colour setters route through setColorStatus, and the
 * preset themes pair a colour with a light or dark icon mode. The last two methods read the status
 * bar height and use it to decide whether the screen has a notch.
 */
package net.welvetec.mixin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 状态栏：颜色、沉浸式、图标深浅
 */
public class StatusBarUtil {

    /**
     * 沉浸式：状态栏透明，内容画到状态栏下面
     */
    public static void transparencyBar(Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        // FLAG_TRANSLUCENT_STATUS is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set because
        // setStatusBarColor takes effect only with the latter and without the former.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // OR-ing keeps flags already set, such as the light-icon bit, while letting content draw
        // under the status bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 浅色背景：状态栏图标和文字变黑
     */
    public static void StatusBarLightMode(Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        // Only the light-icon bit is added, and all other system UI flags are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 深色背景：状态栏图标和文字变白
     */
    public static void StatusBarDarkMode(Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        // AND-ing with the inverted bit clears only the light-icon flag and leaves the rest
        // unchanged.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 白色状态栏，黑色图标
     */
    public static void setWhiteStatus(Activity activity) {
        // The colour is set before the icon mode; the two calls touch separate state, so neither
        // undoes the other.
        setColorStatus(activity, Color.WHITE);
        StatusBarLightMode(activity);
    }

    /**
     * 红色状态栏，白色图标
     */
    public static void setRedStatus(Activity activity) {
        setColorStatus(activity, Color.parseColor("#FF4A5C"));
        StatusBarDarkMode(activity);
    }

    /**
     * 装扮页：深色状态栏，白色图标
     */
    public static void setDressStatus(Activity activity) {
        setColorStatus(activity, Color.parseColor("#1B1A2E"));
        StatusBarDarkMode(activity);
    }

    /**
     * 颜色资源 id
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (activity == null) return;
        // colorRes must be a colour resource id, not a colour value; an id that is not a colour
        // resource throws from getColor.
        setColorStatus(activity, activity.getResources().getColor(colorRes));
    }

    /**
     * "#RRGGBB" 形式的颜色，解析失败不处理
     */
    public static void setStatusBarColorDetailString(Activity activity, String color) {
        try {
            // Color.parseColor throws IllegalArgumentException for unknown strings, and the catch
            // keeps the current colour instead.
            setColorStatus(activity, Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 颜色值（可带透明度）
     */
    public static void setColorStatus(Activity activity, int color) {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 状态栏高度(px)
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) return 0;
        // The height comes from the platform's status_bar_height dimension when it exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        // The fallback is ViewUtils.dp2px(context, 24).
        return ViewUtils.dp2px(context, 24);
    }

    /**
     * 是否刘海屏：系统报告了刘海区域，或状态栏高于普通的 24dp
     */
    public static boolean hasNotchInScreen(Activity activity, int statusBarHeight) {
        if (activity == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getRootWindowInsets is null until the decor view is attached, so an early call skips
            // to the height comparison.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null && cutout.getBoundingRects().size() > 0) {
                    return true;
                }
            }
        }
        // For example, pass the result of getStatusBarHeight; a bar taller than the 24dp
        // conversion counts as a notch.
        return statusBarHeight > ViewUtils.dp2px(activity, 24);
    }
}
