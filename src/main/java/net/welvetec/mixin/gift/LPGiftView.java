/*
 * Builds one combo-gift row in code: a rounded, translucent pill holding the avatar, two-line
 * sender/receiver text, gift image and a gold count. The constructor lays it out, tags the view
 * with its BeanAnimMessage, slides it in and shows the first count. Later increments call
 * startComboAnim with the updated message. remove fades the row out and calls back at most once.
 * The removing flag is only read and written on the UI thread, inside the posted runnable.
 */
package net.welvetec.mixin.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.LXUtils;

/**
 * 一条连击礼物：头像、"送礼人 送给 接收人"、礼物图和 xN。
 * 进入时从左侧滑入，数量变化时放大回弹，remove 时淡出后回调
 */
public class LPGiftView extends LinearLayout {

    private final TextView tv_count;
    /**
     * Set by the first remove, so a repeated call neither restarts the fade nor fires the callback
     * again.
     */
    private boolean removing = false;

    public LPGiftView(Context context, BeanAnimMessage message) {
        super(context);
        // Design sizes are multiplied by density, and the casts truncate; for example, 36 at
        // density 3 gives 108 px.
        float dp = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding((int) (4 * dp), (int) (2 * dp), (int) (12 * dp), (int) (2 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x66000000);
        bg.setCornerRadius(22 * dp);
        setBackground(bg);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 6dp top margin spaces stacked rows apart.
        params.topMargin = (int) (6 * dp);
        setLayoutParams(params);

        ImageView iv_avatar = new ImageView(context);
        addView(iv_avatar, new LayoutParams((int) (36 * dp), (int) (36 * dp)));
        LXUtils.setImageCircle(context, LXUtils.convertUrl(message.getAvatar(), 36, true), R.mipmap.ic_register_avatar_male_s, iv_avatar);

        TextView tv_name = new TextView(context);
        tv_name.setTextColor(Color.WHITE);
        tv_name.setTextSize(12);
        tv_name.setMaxLines(2);
        // Sender on the first line and "送给" plus the receiver on the second; setMaxLines(2) caps
        // the height.
        tv_name.setText(message.getUserName() + "\n送给 " + message.getReceName());
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = (int) (6 * dp);
        addView(tv_name, nameParams);

        ImageView iv_gift = new ImageView(context);
        LayoutParams giftParams = new LayoutParams((int) (40 * dp), (int) (40 * dp));
        giftParams.leftMargin = (int) (6 * dp);
        addView(iv_gift, giftParams);
        LXUtils.setImage(context, LXUtils.convertUrl(message.getGiftThumb(), 40, true), R.drawable.ic_null, iv_gift);

        tv_count = new TextView(context);
        tv_count.setTextColor(0xFFFFD33D);
        tv_count.setTextSize(20);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countParams.leftMargin = (int) (6 * dp);
        addView(tv_count, countParams);

        // The message is stored as the tag, so whoever holds the view can read back which combo it
        // shows.
        setTag(message);
        // Starts one parent width to the left (RELATIVE_TO_PARENT -1) and ends at its own
        // position, so the row slides in from off the left edge over 300 ms.
        TranslateAnimation enter = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        enter.setDuration(300);
        startAnimation(enter);
        // The first count gets the same bounce as a later increment.
        startComboAnim(message);
    }

    /**
     * 显示最新数量并放大回弹
     */
    public void startComboAnim(BeanAnimMessage message) {
        // The count comes from the message passed in, so callers pass the updated one; for
        // example, value 5 shows x5.
        tv_count.setText("x" + message.getValue());
        // Scales from 1.8x down to 1x around the label's centre over 300 ms; a new call replaces
        // an animation still running.
        ScaleAnimation scale = new ScaleAnimation(1.8f, 1f, 1.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        tv_count.startAnimation(scale);
    }

    /**
     * 淡出后回调；可在定时器线程调用，动画切到主线程执行，重复调用只生效一次
     */
    public void remove(final LPAnimationManager.EffectCallback callback) {
        // post runs the body on the UI thread, so a call from a timer thread never touches the
        // view directly.
        post(new Runnable() {
            @Override
            public void run() {
                if (removing) return;
                removing = true;
                AlphaAnimation fade = new AlphaAnimation(1f, 0f);
                fade.setDuration(300);
                // fillAfter keeps the row at zero alpha once the fade ends.
                fade.setFillAfter(true);
                fade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs after the 300 ms fade; with a null callback, the row only fades.
                        if (callback != null) callback.onFinished();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                startAnimation(fade);
            }
        });
    }
}
