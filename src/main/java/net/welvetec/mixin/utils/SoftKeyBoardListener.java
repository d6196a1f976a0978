/*
 * Tracks the soft keyboard for one activity at a time through a lazily created singleton.
 * setListener attaches a global layout listener to the decor view, records the first visible
 * height as a baseline, and reports changes larger than 200px as show or hide with their size.
 * release detaches it, and each setListener calls release first. The remaining methods query, hide
 * or open the keyboard directly through InputMethodManager, independent of the listener state.
 */
package net.welvetec.mixin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘：显示/隐藏监听（按可见区域高度变化判断）、打开、收起
 * 同一时间只监听一个页面，setListener 会先释放上一个
 */
public class SoftKeyBoardListener {

    private static SoftKeyBoardListener instance;

    private View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private SoftKeyBoardListener() {
    }

    public static SoftKeyBoardListener get() {
        if (instance == null) {
            synchronized (SoftKeyBoardListener.class) {
                if (instance == null) {
                    instance = new SoftKeyBoardListener();
                }
            }
        }
        return instance;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        // Releasing first ensures an earlier activity's layout listener is detached before a new
        // one is added, so only one ever fires.
        release();
        if (activity == null) {
            return;
        }
        listener = onSoftKeyBoardChangeListener;
        rootView = activity.getWindow().getDecorView();
        // Resetting to 0 makes the first layout pass only record the baseline instead of reporting
        // a change.
        rootViewVisibleHeight = 0;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener reads the current fields, so after release nulls rootView any late
                // layout callback returns early.
                if (rootView == null) {
                    return;
                }
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // An unchanged height is common on layout passes that are not caused by the
                // keyboard, so it is ignored.
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // 可见高度变化超过 200px 认为是键盘弹出或收起
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    // For example, with a baseline of 1920 and a new visible height of 1100,
                    // keyBoardShow(820) fires and 1100 becomes the baseline; returning to 1920
                    // then fires keyBoardHide(820).
                    if (listener != null) {
                        listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    // The baseline moves only on a reported change, so small shifts such as 1920
                    // to 1850 never update it and are never reported.
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > 200) {
                    if (listener != null) {
                        listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        };
        // Until release or the next setListener, the singleton holds this decor view and the
        // callback.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 移除监听，页面销毁时调用
     */
    public void release() {
        // Both fields must be set, so calling release twice or before any setListener is harmless.
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        rootView = null;
        layoutListener = null;
        listener = null;
    }

    /**
     * 键盘是否正在显示：可见区域比窗口矮出一个键盘的高度
     */
    public boolean isSoftShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int screenHeight = decor.getHeight();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        // For example, a window height of 2000 with a visible bottom of 1200 gives 800, which is
        // more than 500, so the keyboard counts as showing.
        return screenHeight - rect.bottom > screenHeight / 4;
    }

    /**
     * 收起键盘
     */
    public void hintKbTwo(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token for
        // hideSoftInputFromWindow.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            // HIDE_NOT_ALWAYS does not hide a keyboard that was opened with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 输入框获取焦点并打开键盘
     */
    public void showKeyboard(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        // The edit text is made focusable and focused first, because showSoftInput acts on the
        // focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
