/*
 * Animates a heart moving between two of eight slots laid out as a four-column, two-row grid. The
 * constructor converts the start and end slot numbers to grid coordinates. show then chains three
 * steps through callbacks: scaleBigAnimation grows the heart at the start slot,
 * translateHorizontal slides that image by the coordinate difference, and dismiss enlarges and
 * fades the image at the end slot. Each step reports completion by posting to the view's queue.
 */
package net.welvetec.mixin.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.ViewUtils;

public class HeartView extends RelativeLayout {
    /**
     * Holds the dismiss step's scale and fade; bigAnimationSet holds the grow step's children.
     */
    private AnimationSet animationSet;
    private AnimationSet bigAnimationSet;
    private JSONArray list_one = JSONArray.parseArray("[1,2,3,4]");
    private JSONArray list_two = JSONArray.parseArray("[5,6,7,8]");

    /**
     * Grid column (0–3) and row (0–1) of the start and end slots, derived once in the slot
     * constructor.
     */
    int startX;
    int startY;
    int endX;
    int endY;
    private Context context;
    ImageView heartImage1;
    ImageView heartImage2;
    ImageView heartImage3;
    ImageView heartImage4;
    ImageView heartImage5;
    ImageView heartImage6;
    ImageView heartImage7;
    ImageView heartImage8;
    /**
     * Slot numbers 1–8 select heartImage1–8 through getImageView.
     */
    int startSlot;
    int endSlot;

    public interface Callback {
        void onFinished();
    }

    public HeartView(Context context, int startSlot, int endSlot) {
        super(context);
        this.context = context;
        this.startSlot = startSlot;
        this.endSlot = endSlot;
        init();
        this.setLayoutParams(ParamsUtils.get().getLinearParamsWrap());
        // Coordinates are computed once here, e.g. slot 7 gives x 2 and y 1; the AttributeSet
        // constructors skip this and leave them at 0.
        startX = getSequenceXY("x", startSlot);
        startY = getSequenceXY("y", startSlot);
        endX = getSequenceXY("x", endSlot);
        endY = getSequenceXY("y", endSlot);
    }

    /**
     * Maps slot n in 1–4 to column n − 1 on row 0, and n in 5–8 to column n − 5 on row 1; any
     * other slot falls through to (0, 0). The first argument selects the column when it equals "x"
     * and the row otherwise.
     */
    private int getSequenceXY(String x_y, int slot) {
        int x = 0;
        int y = 0;
        switch (slot) {
            case 1:
                x = 0;
                y = 0;
                break;
            case 2:
                x = 1;
                y = 0;
                break;
            case 3:
                x = 2;
                y = 0;
                break;
            case 4:
                x = 3;
                y = 0;
                break;
            case 5:
                x = 0;
                y = 1;
                break;
            case 6:
                x = 1;
                y = 1;
                break;
            case 7:
                x = 2;
                y = 1;
                break;
            case 8:
                x = 3;
                y = 1;
                break;
        }
        return x_y.equals("x") ? x : y;
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Both sets share one interpolator among their children and are created once per view.
     */
    private void init() {
        animationSet = new AnimationSet(true);
        bigAnimationSet = new AnimationSet(true);
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_heart, this);
        heartImage1 = (ImageView) inflate.findViewById(R.id.imageView1);
        heartImage2 = (ImageView) inflate.findViewById(R.id.imageView2);
        heartImage3 = (ImageView) inflate.findViewById(R.id.imageView3);
        heartImage4 = (ImageView) inflate.findViewById(R.id.imageView4);
        heartImage5 = (ImageView) inflate.findViewById(R.id.imageView5);
        heartImage6 = (ImageView) inflate.findViewById(R.id.imageView6);
        heartImage7 = (ImageView) inflate.findViewById(R.id.imageView7);
        heartImage8 = (ImageView) inflate.findViewById(R.id.imageView8);
    }

    /**
     * Grows the start-slot image from zero to full size over 18 × 60 = 1080 ms, then holds it at
     * full size for another 130 ms. The callback fires when the hold ends, 1210 ms after the
     * start.
     */
    public void scaleBigAnimation(final HeartView.Callback callback) {
        ScaleAnimation scale1 = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale1.setDuration(18 * 60L);
        ScaleAnimation scale2 = new ScaleAnimation(1f, 1f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale2.setDuration(130L);
        bigAnimationSet.addAnimation(scale1);
        bigAnimationSet.addAnimation(scale2);
        scale2.setStartOffset(18 * 60L);
        getImageView(startSlot).setAnimation(bigAnimationSet);
        getImageView(startSlot).startAnimation(bigAnimationSet);
        // Listening on the later child means completion waits for the hold as well as the growth.
        scale2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {

            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                HeartView.this.post(new Runnable() {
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

    /**
     * Moves the start-slot image by the slot difference at 90 dp per column and 88 dp per row,
     * converted to pixels. Example: start slot 2 (1, 0) to end slot 7 (2, 1) gives delta (1, 1),
     * so 90 dp right and 88 dp down over 1970 ms; a negative delta moves left or up.
     */
    public void translateHorizontal(final HeartView.Callback callback)
    {
        float deltaX = endX - startX;
        float deltaY = endY - startY;
        TranslateAnimation translateAnimation =
                new TranslateAnimation(
                        0.0f, ViewUtils.dip2px(context, deltaX * 90.0f),
                        0.0f, ViewUtils.dip2px(context, deltaY * 88.0f));
        translateAnimation.setDuration(1970);
        getImageView(startSlot).setAnimation(translateAnimation);
        getImageView(startSlot).startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                // The image is made visible as the move begins, so a heart that was hidden
                // beforehand still appears during the slide.
                getImageView(startSlot).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                HeartView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding the moved image at the end keeps it from reappearing at its start
                        // slot once the translation no longer applies.
                        getImageView(startSlot).setVisibility(View.INVISIBLE);
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                });
            }
        });
    }

    /**
     * Enlarges the end-slot image to 1.68 times while fading it to 20% opacity, both over 890 ms,
     * then hides it and reports completion.
     */
    public void dismiss(final HeartView.Callback callback)
    {
        // Copied into a final local so the listener and runnable can capture it.
        final int slot = endSlot;
        ScaleAnimation scale = new ScaleAnimation(1.00f, 1.68f, 1.00f, 1.68f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(890);

        AlphaAnimation alpha = new AlphaAnimation(1, 0.2f);
        alpha.setDuration(890);

        animationSet.addAnimation(scale);
        animationSet.addAnimation(alpha);

        getImageView(slot).setAnimation(animationSet);
        getImageView(slot).startAnimation(animationSet);
        // Scale and fade share one duration, so the scale listener's end also marks the end of the
        // fade.
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                getImageView(slot).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                HeartView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        getImageView(slot).setVisibility(View.INVISIBLE);
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                });
            }
        });

        invalidate();
    }

    /**
     * Runs grow, move and dismiss strictly in sequence, each started from the previous step's
     * completion, about 1210 + 1970 + 890 = 4070 ms in total. Unlike the individual steps, the
     * final call has no null check, so callback must be non-null.
     */
    public void show(final Callback callback) {
        scaleBigAnimation(new Callback() {
            @Override
            public void onFinished() {
                translateHorizontal(new Callback() {
                    @Override
                    public void onFinished() {
                        dismiss(new Callback() {
                            @Override
                            public void onFinished() {
                                callback.onFinished();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns the image for slots 1–8; any other value, including the 0 left by the AttributeSet
     * constructors, falls back to heartImage1.
     */
    public ImageView getImageView(int slot) {
        if (slot == 1) {
            return heartImage1;
        } else if (slot == 2) {
            return heartImage2;
        } else if (slot == 3) {
            return heartImage3;
        } else if (slot == 4) {
            return heartImage4;
        } else if (slot == 5) {
            return heartImage5;
        } else if (slot == 6) {
            return heartImage6;
        } else if (slot == 7) {
            return heartImage7;
        } else if (slot == 8) {
            return heartImage8;
        }
        return heartImage1;
    }
}
