/*
 * Plays a pairing effect. show binds an optional IEffectHeart's SVGA animation, heart image and
 * two users' avatars and nicknames into the inflated layout. scaleAnimation then runs a pop-in,
 * bounce, hold and fade sequence on the entry layout. The caller's Callback is reached only after
 * the fade ends, posted onto this view's message queue. Every constructor runs init before show
 * can be used.
 */
package net.welvetec.mixin.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEffectHeart;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.SvgaUtils;

public class HeartBigView extends RelativeLayout {
    /**
     * Created once in init and shared by every scaleAnimation call; children are added to it, not
     * replaced.
     */
    private AnimationSet animationSet;
    private Context context;
    private SVGAImageView svga_big_heart;
    private ImageView iv_big_heart;
    /**
     * Source of the content bound by show. Only the two-argument constructor sets it, so with the
     * other constructors it stays null and show only animates.
     */
    IEffectHeart effect;
    RelativeLayout entryLayout;
    ImageView avatarLeft;
    ImageView avatarRight;
    TextView nicknameLeft;
    TextView nicknameRight;

    /**
     * Notified once the whole big-heart sequence has finished.
     */
    public interface Callback {
        void onFinished();
    }

    /**
     * The programmatic constructors also apply wrap layout params; the AttributeSet constructors
     * don't set them.
     */
    public HeartBigView(Context context) {
        super(context);
        this.context = context;
        init();
        this.setLayoutParams(ParamsUtils.get().getLinearParamsWrap());
    }

    public HeartBigView(Context context, IEffectHeart effect) {
        super(context);
        this.context = context;
        this.effect = effect;
        init();
        this.setLayoutParams(ParamsUtils.get().getLinearParamsWrap());
    }

    public HeartBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HeartBigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Inflates layout_big_heart into this view and caches the child views that show and
     * scaleAnimation touch.
     */
    private void init() {
        animationSet = new AnimationSet(true);
        LayoutInflater.from(context).inflate(R.layout.layout_big_heart, this);
        svga_big_heart = (SVGAImageView) findViewById(R.id.svga_big_heart);
        iv_big_heart = (ImageView) findViewById(R.id.iv_big_heart);
        entryLayout = (RelativeLayout) findViewById(R.id.rl_entry);
        avatarLeft = (ImageView) findViewById(R.id.im_avatar_1);
        avatarRight = (ImageView) findViewById(R.id.im_avatar_2);
        nicknameLeft = (TextView) findViewById(R.id.tv_nickname_1);
        nicknameRight = (TextView) findViewById(R.id.tv_nickname_2);
    }

    public void show(final HeartBigView.Callback callback) {

        if (effect != null) {
            String svga = effect.getSvga();
            String thumb = effect.getThumb();
            SvgaUtils.getInstance().playSvga(context, svga_big_heart, svga, 0, null);
            // The thumbnail is requested at two thirds of the application's width value using
            // integer math, e.g. 1080 * 2 / 3 = 720, with the heart mipmap as placeholder.
            LXUtils.setImage(context, LXUtils.convertUrl(thumb, LXApplication.getInstance().width * 2 / 3, false), R.mipmap.ic_heart_big, iv_big_heart);
            // Avatars are requested at size 44 and shown circular, falling back to a default
            // avatar mipmap.
            LXUtils.setImageCircle(context, LXUtils.convertUrl(effect.getLeft_avatar(), 44, true), R.mipmap.ic_register_avatar_male_s, avatarLeft);
            nicknameLeft.setText(effect.getLeft_nickname());
            LXUtils.setImageCircle(context, LXUtils.convertUrl(effect.getRight_avatar(), 44, true), R.mipmap.ic_register_avatar_male_s, avatarRight);
            nicknameRight.setText(effect.getRight_nickname());
        }
        // Runs even when effect is null; the wrapper only forwards completion and tolerates a null
        // callback.
        scaleAnimation(new Callback() {
            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        invalidate();
    }

    public void scaleAnimation(final HeartBigView.Callback callback) {
        //第1段，0~1.2 持续0.36
        ScaleAnimation scale1 = new ScaleAnimation(0f, 1.2f, 0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        //第2段，再缩放0.83倍 持续0.14
        ScaleAnimation scale2 = new ScaleAnimation(1.0f, 0.83f, 1.0f, 0.83f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        //第3段，再缩放1.1倍 持续0.14
        ScaleAnimation scale3 = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        //第4段，再缩放0.91倍 持续0.14
        ScaleAnimation scale4 = new ScaleAnimation(1.0f, 0.91f, 1.0f, 0.91f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        //第5段，保持不变 持续2.72
        ScaleAnimation scale5 = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        //透明
        AlphaAnimation alpha = new AlphaAnimation(1, 0.2f);

        // Each start offset is the sum of the earlier durations, so the segments play back to
        // back: 360, 360 + 140 = 500, 640, 780. The hold ends at 780 + 2720 = 3500, exactly where
        // the one-second fade starts, so the set ends at 4500 ms.
        scale1.setDuration(360L);
        scale2.setDuration(140L);
        scale2.setStartOffset(360L);
        scale3.setDuration(140L);
        scale3.setStartOffset(500L);
        scale4.setDuration(140L);
        scale4.setStartOffset(640L);
        scale5.setDuration(2720L);
        scale5.setStartOffset(780L);
        // The fade stops at 20% opacity rather than fully transparent.
        alpha.setDuration(1000L);
        alpha.setStartOffset(3500L);

        animationSet.addAnimation(scale1);
        animationSet.addAnimation(scale2);
        animationSet.addAnimation(scale3);
        animationSet.addAnimation(scale4);
        animationSet.addAnimation(scale5);
        animationSet.addAnimation(alpha);

        // Only the entry layout is animated, not the SVGA or heart image views.
        entryLayout.setAnimation(animationSet);
        entryLayout.startAnimation(animationSet);

        // Completion is tied to the alpha child because it ends last; listening on an earlier
        // segment would fire before the fade is done.
        alpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // Posting defers the callback to the view's message queue instead of running it
                // inside the animation-end notification.
                HeartBigView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                });
            }
        });

        invalidate();
    }
}
