/*
 * Keeps one shared loading dialog in a static field. Every show and dismiss goes through
 * showDialog and dismiss, two package-level helpers that the no-cancel subclass also uses.
 * showDialog reuses the dialog while it belongs to the same activity and only updates its text.
 * For a different activity it dismisses the old dialog and builds a new one, and the cancelable
 * flag picks the plain or no-cancel type. Each public method stores the helper's result back into
 * its field.
 */
package net.welvetec.mixin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.welvetec.mixin.R;

/**
 * 加载中对话框（全局只有一个），返回键可关闭
 */
public class ProgressDialogHelper extends Dialog {

    /**
     * This field is separate from ProgressDialogHelperNoCancel's own field, so a cancelable and a
     * non-cancelable dialog can be open at the same time.
     */
    private static ProgressDialogHelper dialog = null;

    protected ProgressDialogHelper(Context context, int theme) {
        super(context, theme);
    }

    public static void show(Context context) {
        show(context, "加载中...");
    }

    public static void show(Context context, String message) {
        dialog = showDialog(dialog, context, message, true);
    }

    /**
     * 关闭当前对话框
     */
    public static void dismissDialog() {
        // Unlike doDismiss, this leaves a dialog whose owner is already destroyed on screen, but
        // it still drops the reference.
        dialog = dismiss(dialog);
    }

    /**
     * 页面销毁时关闭，不管对话框属于哪个页面
     */
    public static void doDismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog = null;
    }

    /**
     * 在 context 所属的页面上显示；同一页面复用对话框并更新文字，页面已结束时不显示
     */
    static <T extends ProgressDialogHelper> T showDialog(T current, Context context, String message, boolean cancelable) {
        // A non-Activity or finishing context shows nothing and returns the old dialog unchanged.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return current;
        }
        ProgressDialogHelper target = current;
        // Ownership is compared by identity, so each new activity instance gets its own dialog.
        if (target == null || target.getOwnerActivity() != context) {
            dismiss(current);
            target = cancelable ? new ProgressDialogHelper(context, R.style.CustomProgressDialog)
                    : new ProgressDialogHelperNoCancel(context, R.style.CustomProgressDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog, null);
            target.setContentView(view);
            target.setOwnerActivity((Activity) context);
            target.setCancelable(cancelable);
            target.setCanceledOnTouchOutside(false);
        }
        TextView tv_message = target.findViewById(R.id.tv_progress_message);
        if (tv_message != null) {
            tv_message.setText(message);
            // A null, blank or "null" message hides the text view instead of showing an empty
            // line.
            tv_message.setVisibility(StringUtil.isNull(message) ? View.GONE : View.VISIBLE);
        }
        if (!target.isShowing()) {
            try {
                target.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cast is unchecked. Callers pass true from ProgressDialogHelper and false from
        // ProgressDialogHelperNoCancel, so the built type matches T. On reuse, the earlier
        // cancelable setting is kept.
        @SuppressWarnings("unchecked")
        T result = (T) target;
        return result;
    }

    static <T extends ProgressDialogHelper> T dismiss(T current) {
        if (current == null) {
            return null;
        }
        Activity owner = current.getOwnerActivity();
        // dismiss() is skipped when the owner activity is destroyed or unknown; null is returned
        // either way so the caller clears its field.
        if (current.isShowing() && owner != null && !owner.isDestroyed()) {
            try {
                current.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
