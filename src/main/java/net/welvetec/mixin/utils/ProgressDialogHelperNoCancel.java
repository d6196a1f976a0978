/*
 * A non-cancelable counterpart that keeps its own static dialog and passes cancelable false, so
 * showDialog builds this subclass with a fixed upload text.
 */
package net.welvetec.mixin.utils;

import android.content.Context;

/**
 * 不能用返回键关闭的加载中对话框（上传时用）
 */
public class ProgressDialogHelperNoCancel extends ProgressDialogHelper {

    private static ProgressDialogHelperNoCancel dialog = null;

    protected ProgressDialogHelperNoCancel(Context context, int theme) {
        super(context, theme);
    }

    public static void show(Context context) {
        dialog = showDialog(dialog, context, "上传中...", false);
    }

    public static void dismissDialog() {
        dialog = dismiss(dialog);
    }
}
