/*
 * Spawns prize bubbles that rise from the bottom center of this layout, float in place, and
 * disappear when tapped or after a timeout. addHeart inflates an item view, picks one of two
 * bubble backgrounds from the "is_grand" field, loads the "thumb" image, adds the view at the
 * bottom center and starts an entry animation toward a random point. When the entry reaches its
 * end, its update listener starts a bouncing float animation and installs a click handler. Either
 * a tap or the end of the float starts a 500 ms exit that shrinks and fades the view in place,
 * after which the view is removed. The measured size from onMeasure sets the entry start point,
 * and index spreads successive bubbles over three columns.
 */
package net.welvetec.mixin.widget.heartfaom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;

public class PeriscopeLayout extends RelativeLayout {
    /**
     * Four interpolators, one of which is picked at random for each entry animation.
     */
    private Interpolator line = new LinearInterpolator();
    private Interpolator acc = new AccelerateInterpolator();
    private Interpolator dce = new DecelerateInterpolator();
    private Interpolator accdec = new AccelerateDecelerateInterpolator();
    /**
     * Rebuilt on every addHeart call, which must run before getEnterAnimator reads it.
     */
    private Interpolator[] interpolators;

    /**
     * Size of the most recently added bubble; each addHeart call overwrites it, and the start
     * point and target math read it.
     */
    private int dHeight;
    private int dWidth;

    /**
     * Updated on every measure pass; before the first one both are 0, so the entry start point
     * becomes (-dWidth/2, 0).
     */
    private int mWidth;
    private int mHeight;
    private Random random = new Random();

    public PeriscopeLayout(Context context) {
        super(context);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }

    private RelativeLayout.LayoutParams lp;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }
    /**
     * Counts added bubbles; index % 3 chooses one of three horizontal columns.
     */
    private int index = 0;

    /**
     * wi and hi are the bubble's pixel size; object supplies "is_grand" and "thumb".
     */
    public void addHeart(JSONObject object, int wi, int hi) {
        dHeight = hi;
        dWidth = wi;
        lp = new RelativeLayout.LayoutParams(dWidth, dHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, TRUE);
        interpolators = new Interpolator[4];
        interpolators[0] = line;
        interpolators[1] = acc;
        interpolators[2] = dce;
        interpolators[3] = accdec;
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_prizes, null);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_thumb);
        ImageView mask = (ImageView) v.findViewById(R.id.iv_mask);
        // Only the exact string "Y" selects the grand background; any other value selects the
        // plain one.
        if ("Y".equals(JsonUtils.getJsonString(object, "is_grand"))) {
            LXUtils.setImage(getContext(), R.drawable.ic_bg_bubbles, R.drawable.ic_null, mask);
        } else {
            LXUtils.setImage(getContext(), R.drawable.ic_bg_bubbles1, R.drawable.ic_null, mask);
        }
        LXUtils.setImage(getContext(), LXUtils.convertUrl(JsonUtils.getJsonString(object, "thumb"), 110, true), R.drawable.ic_null, iv);
        v.setLayoutParams(lp);
        addView(v);
        //动画一出来的时候在下面靠左面的区域

        int bet = (int) ((343 * LXApplication.getInstance().width / 375 - dWidth) / 3);
        // Height of the random vertical band; for an app height of 1334, a width of 750 and
        // dHeight 100, 1334 - 916 - 100 = 318.
        int hh = (int) ((LXApplication.getInstance().height - 458 * LXApplication.getInstance().width / 375 - dHeight));

        // A column offset plus a random position inside that column; with bet 195, the third
        // bubble (index 2) lands at x in [390, 585).
        int x1 = (int) (index % 3 * bet + bet * Math.random());
        index++;
        // Measures up from this layout's own height; with a height of 1200 and the numbers above,
        // y runs from 588 down to just above 270.
        int y1 = (int) (getHeight() - 256 * LXApplication.getInstance().width / 375 - dHeight - hh * Math.random());
        Animator set = getEnterAnimator(v, new PointF(x1, y1));
        set.start();
    }

    /**
     * 心形布局进场动画
     */
    private Animator getEnterAnimator(final View target, PointF point) {
        ValueAnimator enter = getEnterValueAnimator(target, point);
        AnimatorSet enterBezierSet = new AnimatorSet();
        enterBezierSet.playSequentially(enter);
        // The set passes this randomly chosen interpolator to its child animator, so different
        // bubbles ease differently.
        enterBezierSet.setInterpolator(interpolators[random.nextInt(4)]);
        //给最外面的套上贝塞尔曲线
        enterBezierSet.setTarget(target);
        return enterBezierSet;
    }

    /**
     * 贝塞尔曲线
     */
    private ValueAnimator getEnterValueAnimator(View target, PointF point) {
        // Starts horizontally centered with the view's top at the layout's bottom edge, so the
        // bubble rises from below.
        PointF startP = new PointF((mWidth - dWidth) / 2, mHeight);
        ValueAnimator bezierValueAnimator = ValueAnimator.ofObject(new BezierEvaluator(), startP, point);

        // The target point is kept so the float animation can start from exactly where the entry
        // ends.
        BezierEnterListenr updateListener = new BezierEnterListenr(target, point);
        //这里绑定了贝塞尔估值器的更新事件
        bezierValueAnimator.addUpdateListener(updateListener);
        bezierValueAnimator.setTarget(target);
        bezierValueAnimator.setDuration(1600);
        return bezierValueAnimator;
    }

    private Animator getFloatAnimator(View target, PointF point) {
        ValueAnimator enter = getFloatValueAnimator(target, point);
        AnimatorSet enterBezierSet = new AnimatorSet();
        enterBezierSet.playSequentially(enter);
        enterBezierSet.setInterpolator(line);
        //给最外面的套上贝塞尔曲线
        enterBezierSet.setTarget(target);
        return enterBezierSet;
    }

    private ValueAnimator getFloatValueAnimator(View target, PointF point) {
        // The bounce amplitude is a quarter of the view's height, read once the view has been laid
        // out.
        int height = target.getHeight() / 4;
        ValueAnimator bezierValueAnimator = ValueAnimator.ofObject(new BezierEvaluator(), point, new PointF(point.x, point.y + height));
        // REVERSE with 5 repeats gives 6 passes of 1600 ms each (9.6 s) and ends back at the start
        // point.
        bezierValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        bezierValueAnimator.setRepeatCount(5);
        BezierFloatListenr updateListener = new BezierFloatListenr(target);
        //这里绑定了贝塞尔估值器的更新事件
        bezierValueAnimator.addUpdateListener(updateListener);
        bezierValueAnimator.setDuration(1600);
        return bezierValueAnimator;
    }

    /**
     * 退出动画
     */
    final Animator getEndAnimator(final View target) {
        ValueAnimator enter = getEndValueAnimator(target);
        AnimatorSet enterBezierSet = new AnimatorSet();
        enterBezierSet.playSequentially(enter);
        enterBezierSet.setInterpolator(line);
        //给最外面的套上贝塞尔曲线
        enterBezierSet.setTarget(target);
        return enterBezierSet;
    }

    /**
     * 贝塞尔曲线
     */
    private ValueAnimator getEndValueAnimator(View target) {

        // Start and end are the same point, so the view stays put while the listener shrinks and
        // fades it.
        ValueAnimator bezierValueAnimator = ValueAnimator.ofObject(new BezierEvaluator(), new PointF(target.getX(), target.getY()), new PointF(target.getX(), target.getY()));
        BezierEndListenr updateListener = new BezierEndListenr(target);
        //这里绑定了贝塞尔估值器的更新事件
        bezierValueAnimator.addUpdateListener(updateListener);
        //这里为属性动画设置需要执行动画的对象（控件）
        bezierValueAnimator.setTarget(target);
        //动画执行时间500毫秒
        bezierValueAnimator.setDuration(500);
        return bezierValueAnimator;
    }

    /**
     * 贝塞尔进场更新监听
     */
    class BezierEnterListenr implements ValueAnimator.AnimatorUpdateListener {

        /**
         * 也是估值器算法，不过这里用我们对象的运动轨迹更新我们对象
         */
        View target;
        private PointF point;

        public BezierEnterListenr(View target, PointF point) {
            this.target = target;
            this.point = point;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            //这里获取到贝塞尔曲线计算出来的的x y值 赋值给view 这样就能让爱心随着曲线走了
            PointF point = (PointF) valueAnimator.getAnimatedValue();
            target.setX(point.x);
            target.setY(point.y);
            //这里设置透明度渐变
            target.setAlpha(valueAnimator.getAnimatedFraction() < 20.f / 47 ? valueAnimator.getAnimatedFraction() * 47 / 20 : 1);
            // Scale reaches full size later, at fraction 26/47 (about 0.55).
            target.setScaleX(valueAnimator.getAnimatedFraction() < 26.f / 47 ? valueAnimator.getAnimatedFraction() * 47 / 26 : 1);
            target.setScaleY(valueAnimator.getAnimatedFraction() < 26.f / 47 ? valueAnimator.getAnimatedFraction() * 47 / 26 : 1);

            // Only the final frame reaches fraction 1, so the float and the click handler start
            // exactly when the entry finishes.
            if (valueAnimator.getAnimatedFraction() >= 1) {
                final Animator floatAnim = getFloatAnimator(target, this.point);
                floatAnim.addListener(new AnimFloatListener(target));
                floatAnim.start();
                // No click handler exists until the entry ends, so taps during the rise do
                // nothing.
                target.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the handler first stops a second tap from starting another
                        // exit.
                        target.setOnClickListener(null);
                        target.clearAnimation();
                        // Listeners are removed before cancel, because cancel also fires
                        // onAnimationEnd, and AnimFloatListener would otherwise start a second
                        // exit.
                        floatAnim.removeAllListeners();
                        floatAnim.cancel();
                        Animator animator = getEndAnimator(target);
                        animator.addListener(new AnimEndListener(target));
                        animator.start();
                    }
                });

            }

        }
    }

    /**
     * 贝塞尔运动更新监听
     */
    private class BezierFloatListenr implements ValueAnimator.AnimatorUpdateListener {

        /**
         * 也是估值器算法，不过这里用我们对象的运动轨迹更新我们对象
         */
        private View target;

        public BezierFloatListenr(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            //这里获取到贝塞尔曲线计算出来的的x y值 赋值给view 这样就能让爱心随着曲线走了
            PointF point = (PointF) valueAnimator.getAnimatedValue();
            target.setX(point.x);
            target.setY(point.y);
        }
    }

    private class AnimFloatListener extends AnimatorListenerAdapter {

        private View target;

        public AnimFloatListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The timeout path: the float ran all its passes untapped, so the tap handler is
            // dropped before the exit begins.
            target.setOnClickListener(null);
            target.clearAnimation();
            Animator animator = getEndAnimator(target);
            animator.addListener(new AnimEndListener(target));
            animator.start();
        }
    }

    /**
     * 每一个动画执行完毕后我们需要对view做回收工作
     */
    class AnimEndListener extends AnimatorListenerAdapter {
        private View target;

        public AnimEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            target.clearAnimation();
            // The view is never reused; every bubble ends by leaving this layout.
            removeView(target);
        }
    }

    /**
     * 描述：退出时的更新监听器
     */
    private class BezierEndListenr implements ValueAnimator.AnimatorUpdateListener {
        /**
         * 也是估值器算法，不过这里用我们对象的运动轨迹更新我们对象
         */
        private View target;

        public BezierEndListenr(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            //这里获取到贝塞尔曲线计算出来的的x y值 赋值给view 这样就能让爱心随着曲线走了
            PointF point = (PointF) animation.getAnimatedValue();
            target.setX(point.x);
            target.setY(point.y);
            // With the linear interpolator, alpha and scale fall evenly from 1 to 0 over 500 ms,
            // reaching 0.5 at 250 ms.
            target.setAlpha(1 - animation.getAnimatedFraction());
            target.setScaleX(1 - animation.getAnimatedFraction());
            target.setScaleY(1 - animation.getAnimatedFraction());
        }
    }


}
