/*
 * Adds the first page to the activity's content view at once within show(). Each highlight's area
 * is read from the views' window positions whenever a page is laid out or drawn, so a highlighted
 * view that moves after the guide appears is followed.
 */
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;

/**
 * Stand-in for the NewbieGuide library (not served): shows a guide's pages one after another over
 * the activity's content. Each page darkens the screen with its background colour except over its
 * highlighted views, shows its layout and the RelativeGuide layouts beside the highlights, and goes
 * on to the next page when closed; after the last, the guide is removed. A labelled guide without
 * alwaysShow is shown only once (remembered in the "NewbieGuide" preferences).
 */
public class Controller {
    private final Builder mBuilder;
    private final ViewGroup mParent;
    private GuideLayout mCurrent;
    private int mIndex = -1;

    Controller(Builder builder) {
        mBuilder = builder;
        mParent = builder.activity.findViewById(android.R.id.content);
    }

    private SharedPreferences prefs() {
        return mBuilder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
    }

    public void show() {
        if (mIndex >= 0 || mParent == null || mBuilder.pages.isEmpty()) {
            return;
        }
        String label = mBuilder.label == null ? "" : mBuilder.label;
        if (!mBuilder.alwaysShow && prefs().getBoolean(label, false)) {
            return;
        }
        prefs().edit().putBoolean(label, true).apply();
        showPage(0);
        if (mBuilder.onGuideChangedListener != null) {
            mBuilder.onGuideChangedListener.onShowed(this);
        }
    }

    /** Takes the guide off the screen at once. */
    public void remove() {
        if (mCurrent != null) {
            mParent.removeView(mCurrent);
            mCurrent = null;
            if (mBuilder.onGuideChangedListener != null) {
                mBuilder.onGuideChangedListener.onRemoved(this);
            }
        }
    }

    private void showPage(int index) {
        mIndex = index;
        GuidePage page = mBuilder.pages.get(index);
        GuideLayout layout = new GuideLayout(mBuilder.activity, page);
        if (mCurrent != null) {
            mParent.removeView(mCurrent);
        }
        mCurrent = layout;
        mParent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.enterAnimation != null) {
            layout.startAnimation(page.enterAnimation);
        }
    }

    /** Closes the page shown: plays its exit animation, then shows the next page or removes the guide. */
    private void closePage(final GuideLayout layout) {
        if (layout != mCurrent) {
            return;
        }
        Animation exit = layout.page.exitAnimation;
        final Runnable next = () -> {
            if (mIndex + 1 < mBuilder.pages.size()) {
                showPage(mIndex + 1);
            } else {
                remove();
            }
        };
        if (exit == null) {
            next.run();
            return;
        }
        layout.setClickable(false);
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.post(next);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layout.startAnimation(exit);
    }

    /** One page on the screen. */
    private class GuideLayout extends FrameLayout {
        final GuidePage page;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            setClickable(true);
            mPaint.setColor(page.backgroundColor);
            if (page.everywhereCancelable) {
                setOnClickListener(v -> closePage(this));
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            if (page.layoutRes != 0) {
                View view = inflater.inflate(page.layoutRes, this, false);
                addView(view);
                for (int id : page.clickToDismissIds) {
                    View dismiss = view.findViewById(id);
                    if (dismiss != null) {
                        dismiss.setOnClickListener(v -> closePage(this));
                    }
                }
                if (page.onLayoutInflatedListener != null) {
                    page.onLayoutInflatedListener.onLayoutInflated(view, Controller.this);
                }
            }
            for (HighLight highLight : page.highLights) {
                if (highLight.relativeGuide != null) {
                    View guide = inflater.inflate(highLight.relativeGuide.layout, this, false);
                    guide.setTag(highLight);
                    addView(guide);
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Puts each RelativeGuide layout on its side of its highlighted view.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child.getTag() instanceof HighLight)) {
                    continue;
                }
                HighLight highLight = (HighLight) child.getTag();
                RelativeGuide guide = highLight.relativeGuide;
                RectF rect = highLight.getRectF(this);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int x = (int) rect.centerX() - w / 2;
                int y = (int) rect.centerY() - h / 2;
                switch (guide.gravity) {
                    case Gravity.LEFT: x = (int) rect.left - guide.padding - w; break;
                    case Gravity.RIGHT: x = (int) rect.right + guide.padding; break;
                    case Gravity.TOP: y = (int) rect.top - guide.padding - h; break;
                    default: y = (int) rect.bottom + guide.padding; break;
                }
                child.layout(x, y, x + w, y + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (HighLight highLight : page.highLights) {
                path.addRoundRect(highLight.getRectF(this), highLight.round, highLight.round, Path.Direction.CW);
            }
            canvas.drawPath(path, mPaint);
        }
    }
}
