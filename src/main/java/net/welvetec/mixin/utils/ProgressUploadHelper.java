/*
 * Shows one shared, non-cancellable upload progress dialog whose image slides along with the bar.
 * All state is static, so there is one dialog per process. show() creates the dialog if needed and
 * binds fresh bar and image views. setProgress() then moves both and does nothing until show() has
 * run once. dismissDialog() closes the dialog only while its Activity window is still active, and
 * always drops the instance so the next show() builds a new one.
 */
package net.welvetec.mixin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import net.welvetec.mixin.R;

public class ProgressUploadHelper extends Dialog {

    /**
     * Shared instance reused by every show() call until dismissDialog() clears it.
     */
    private static ProgressUploadHelper customProgressDialog = null;
    private Context mContext = null;
    private static ProgressBar progressBar;
    private static ImageView imageView;
    /**
     * myLastProgress lets setProgress skip repeated values; index is never read here.
     */
    private static int myProgress, myLastProgress, index;

    public ProgressUploadHelper(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void show(Context context) {
        if (customProgressDialog == null) {
            customProgressDialog = new ProgressUploadHelper(context,
                    R.style.CustomProgressDialog);
        }
        // A new layout is inflated on every call, and the static view fields are rebound below, so
        // progress updates always reach the content currently shown.
        View v = LayoutInflater.from(context).inflate(
                R.layout.layout_progress_bar, null);
        WindowManager.LayoutParams lp = customProgressDialog.getWindow()
                .getAttributes();
        lp.gravity = Gravity.CENTER;
        customProgressDialog.setContentView(v);
        customProgressDialog.mContext = context;
        customProgressDialog.setCanceledOnTouchOutside(false);
        progressBar = v.findViewById(R.id.progressBar);
        imageView = v.findViewById(R.id.imageView);
        // Reset so progress values from an earlier run do not suppress the first update; a first
        // update of exactly 0 is still skipped.
        myLastProgress = 0;
        LXUtils.setImage(context, Integer.valueOf(R.mipmap.ic_progress), imageView);
        if (!customProgressDialog.isShowing()) {
            try {
                customProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setProgress(final Context context, int progress) {
        if (progressBar == null){
            return;
        }
        myProgress = progress;
        // Equal consecutive values return early, so no redundant repositioning is posted.
        if (myProgress == myLastProgress){
            return;
        }
        myLastProgress = myProgress;
        progressBar.setProgress(myProgress);
        // Posted to the image view so the margin change runs on its UI thread after pending layout
        // work.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                setPos(context);
            }
        });
    }

    public static void setPos(Context context) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // The image starts at a 20 dp inset and moves 250 dp across progress 0 to 100, using
        // integer math: 40 gives 20 + 100 = 120 dp, and 33 gives 20 + 8250 / 100 = 102 dp.
        params.leftMargin = (int) ViewUtils.dip2px(context, 20 + myProgress * 250 / 100);
        imageView.setLayoutParams(params);
    }

    public static void dismissDialog() {
        if (customProgressDialog == null || !customProgressDialog.isShowing()) {
            return;
        }
        if (ProgressUploadHelper.isWindowActive()) {
            try {
                customProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared even when the window was inactive and dismiss was skipped.
        customProgressDialog = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (customProgressDialog == null) {
            return;
        }
    }

    private static boolean isWindowActive() {
        // Assumes the Context given to show() was an Activity.
        Activity activity = (Activity) customProgressDialog.mContext;
        return (!activity.isFinishing() && activity.getWindow().isActive());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed, so the user cannot close the dialog with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && (event.getRepeatCount() == 0)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
