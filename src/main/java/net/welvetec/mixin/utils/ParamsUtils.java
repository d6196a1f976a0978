/*
 * Singleton of helpers that set a View's or Window's size and margins in code. Some methods edit
 * the existing LayoutParams; others replace them with a new parent-specific type. Methods taking
 * dp convert through ViewUtils.dp2px and leave negative sizes as MATCH_PARENT (-1) or WRAP_CONTENT
 * (-2). The replacing methods drop earlier settings such as weight or gravity, and the type they
 * create has to match the view's parent layout.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 代码里设置控件大小和边距
 */
public class ParamsUtils {

    private static ParamsUtils instance;

    private ParamsUtils() {
    }

    public static ParamsUtils get() {
        if (instance == null) {
            synchronized (ParamsUtils.class) {
                if (instance == null) {
                    instance = new ParamsUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 宽高(px)，保留原有的其它布局参数
     */
    public void layoutParams(View view, int width, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that is not attached yet may have no params, so a plain LayoutParams is created
        // with the requested size.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * LinearLayout 子控件：宽高和四边距，单位 dp（负数宽高为 MATCH_PARENT / WRAP_CONTENT）
     */
    public void layoutParamsLinear(Context context, View view, int width, int height, int left, int top, int right, int bottom) {
        if (view == null) return;
        // dp() keeps negative widths and heights as they are, but the margins go straight to dp2px
        // without that check.
        layoutParamsPxLinear(view, dp(context, width), dp(context, height),
                ViewUtils.dp2px(context, left), ViewUtils.dp2px(context, top), ViewUtils.dp2px(context, right), ViewUtils.dp2px(context, bottom));
    }

    /**
     * LinearLayout 子控件：宽高和四边距，单位 px
     */
    public void layoutParamsPxLinear(View view, int width, int height, int left, int top, int right, int bottom) {
        if (view == null) return;
        // A fresh LinearLayout.LayoutParams replaces the old one, so weight and gravity go back to
        // their defaults.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    /**
     * 窗口宽高，-1 为 MATCH_PARENT，-2 为 WRAP_CONTENT
     */
    public void layoutParamsWindow(Window window, int width, int height) {
        if (window == null) return;
        // getAttributes returns the window's own params object, and setAttributes is still needed
        // for the change to take effect.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    public void layoutParamsWindowMatch(Window window) {
        layoutParamsWindow(window, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * FrameLayout 子控件：宽高、对齐方式和底边距(px)
     */
    public void setLayoutBottomParams(View view, int width, int height, int gravity, int bottom) {
        if (view == null) return;
        // Example: width -1, height -2, Gravity.BOTTOM and bottom 40 pin a full-width view 40 px
        // above the FrameLayout's bottom edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
        params.bottomMargin = bottom;
        view.setLayoutParams(params);
    }

    /**
     * 只改高度(px)
     */
    public void setLayoutParams(View view, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // With no existing params, the width falls back to MATCH_PARENT.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * 宽高和上边距(px)
     */
    public void setLayoutParams(View view, int width, int height, int top) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Existing margin-capable params are edited in place, so the left, right and bottom
        // margins survive; otherwise a bare MarginLayoutParams is built.
        ViewGroup.MarginLayoutParams params = lp instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) lp : new ViewGroup.MarginLayoutParams(width, height);
        params.width = width;
        params.height = height;
        params.topMargin = top;
        view.setLayoutParams(params);
    }

    /**
     * 只改上边距(px)
     */
    public void setRelativeParams(View view, int top) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // RelativeLayout params of full width and wrapped height are used only when the view has
        // no margin-capable params.
        ViewGroup.MarginLayoutParams params = lp instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) lp
                : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = top;
        view.setLayoutParams(params);
    }

    /**
     * Each getter builds a new object, so a caller can change it without affecting other views.
     */
    public LinearLayout.LayoutParams getLinearParamsWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public LinearLayout.LayoutParams getLinearParamsMatchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public RelativeLayout.LayoutParams getRelativeParamsWrap() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public RelativeLayout.LayoutParams getRelativeParamsMatch() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // dp 转 px，负数（MATCH_PARENT / WRAP_CONTENT）原样返回
    private int dp(Context context, int value) {
        // Example: -1 stays -1 (MATCH_PARENT), while 10 becomes dp2px(context, 10).
        return value < 0 ? value : ViewUtils.dp2px(context, value);
    }
}
