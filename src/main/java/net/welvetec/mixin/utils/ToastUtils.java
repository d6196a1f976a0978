/*
 * Shows toasts from any thread by re-posting the call onto the main looper. The three public entry
 * points differ only in where the context comes from, the duration and whether bottom gravity is
 * applied. All of them go through show, which shares one static Toast so that each new message
 * cancels the previous one.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import net.welvetec.mixin.base.LXApplication;

/**
 * Toast 工具，任意线程调用都在主线程显示，空内容不显示
 */
public class ToastUtils {

    /**
     * Read and written only on the main thread, because show re-posts itself there before it
     * touches this field.
     */
    private static Toast toast;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void toastShort(String msg) {
        show(LXApplication.getInstance(), msg, Toast.LENGTH_SHORT, false);
    }

    public static void toastLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG, false);
    }

    /**
     * 底部显示
     */
    public static void toastBottomShort(String msg) {
        show(LXApplication.getInstance(), msg, Toast.LENGTH_SHORT, true);
    }

    private static void show(final Context context, final String msg, final int duration, final boolean bottom) {
        if (context == null || StringUtil.isNull(msg)) {
            return;
        }
        // Off the main thread, the same call is posted to the main-thread handler and this
        // invocation ends; the posted run passes this check and continues below.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(context, msg, duration, bottom);
                }
            });
            return;
        }
        // 只保留一个 Toast，新的替换旧的
        if (toast != null) {
            toast.cancel();
        }
        // The toast is built from the application context, so the static field never holds on to
        // an Activity passed in through toastLong.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        if (bottom) {
            // A bottom toast sits 80dp, converted to pixels, above the bottom edge and is centred
            // horizontally.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.dp2px(context, 80));
        }
        toast.show();
    }
}
