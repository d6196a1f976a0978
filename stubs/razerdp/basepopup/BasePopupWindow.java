package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * Stand-in for the BasePopup library (razerdp, not served): a full-screen popup window. The
 * constructor asks the subclass for its view (onCreatePopupView), the part to animate
 * (initAnimaView) and the part whose tap dismisses it (getClickToDismissView). show() puts it over
 * the activity, plays the enter animation a() on the animated part and calls open(); dismiss()
 * plays the exit animation b(), then closes the window and calls close(). The back key dismisses
 * it too. The protected builders make the animations the subclasses return.
 */
public abstract class BasePopupWindow {
    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private final View mPopupView;
    private final View mAnimaView;
    private boolean mDismissing;

    public BasePopupWindow(Context context) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setOnDismissListener(() -> {
            mDismissing = false;
            close();
        });
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(v -> dismiss());
        }
    }

    /** The popup's whole view; called once, from the constructor. */
    public abstract View onCreatePopupView();

    /** The part of the popup view that the enter and exit animations move, or null. */
    public abstract View initAnimaView();

    /** The view (usually the dimmed background) whose tap dismisses the popup, or null. */
    public abstract View getClickToDismissView();

    /** Enter animation, or null for none. */
    protected abstract Animation a();

    /** Exit animation, or null for none. */
    protected abstract Animation b();

    /** Called each time the popup has been shown. */
    public abstract void open();

    /** Called each time the popup has been closed. */
    public abstract void close();

    public Context getContext() {
        return mContext;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        Activity activity = activity(mContext);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Animation enter = a();
        if (enter != null && mAnimaView != null) {
            mAnimaView.startAnimation(enter);
        }
        open();
    }

    public void dismiss() {
        if (!isShowing() || mDismissing) {
            return;
        }
        Animation exit = b();
        if (exit == null || mAnimaView == null) {
            mPopupWindow.dismiss();
            return;
        }
        mDismissing = true;
        exit.setFillAfter(true);
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimaView.post(() -> {
                    mAnimaView.clearAnimation();
                    if (isShowing()) {
                        mPopupWindow.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mAnimaView.startAnimation(exit);
    }

    /** Vertical slide, in heights of the animated view (1 to 0: up from below its place). */
    protected Animation a(float fromY, float toY, int durationMillis) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(durationMillis);
        return animation;
    }

    /** Horizontal slide, in widths of the animated view (1 to 0: in from the right). */
    protected Animation b(float fromX, float toX, int durationMillis) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(durationMillis);
        return animation;
    }

    /** Grows from nothing to full size about the centre. */
    protected Animation b(int durationMillis) {
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(durationMillis);
        return animation;
    }

    /** Fades out. */
    protected Animation c(int durationMillis) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(durationMillis);
        return animation;
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
