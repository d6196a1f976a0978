/*
 * Draws every star as a grey five-point path with a fixed amber fill, where SimpleRatingBar draws
 * its empty and filled star drawables; this stub also has no setRating or getRating, so the rating
 * comes only from the srb_rating attribute and from touch.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.welvetec.mixin.R;

/**
 * Stand-in for the SimpleRatingBar library (com.willy.ratingbar, not served): a row of stars
 * (app:srb_numStars, 5 by default) filled up to the rating (app:srb_rating), set by touching or
 * dragging along the row in steps of app:srb_stepSize (1 by default); each change is passed to the
 * OnRatingChangeListener.
 */
public class BaseRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    private final int mNumStars;
    private final float mStepSize;
    private float mRating;
    private OnRatingChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseRatingBar);
        mNumStars = Math.max(1, ta.getInt(R.styleable.BaseRatingBar_srb_numStars, 5));
        mStepSize = Math.max(0.1f, ta.getFloat(R.styleable.BaseRatingBar_srb_stepSize, 1f));
        mRating = ta.getFloat(R.styleable.BaseRatingBar_srb_rating, 0f);
        ta.recycle();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    /** Called on each change made by touch, before the listener. */
    protected void onRatingChanged() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each star is a fixed 28dp square in this stub, while the library sizes stars from
        // srb_starWidth and srb_starHeight.
        int star = (int) (28 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * mNumStars + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float width = getWidth() - getPaddingLeft() - getPaddingRight();
                float stars = (event.getX() - getPaddingLeft()) / width * mNumStars;
                float rating = (float) Math.ceil(stars / mStepSize) * mStepSize;
                rating = Math.max(mStepSize, Math.min(mNumStars, rating));
                if (rating != mRating) {
                    mRating = rating;
                    invalidate();
                    onRatingChanged();
                    if (mListener != null) {
                        mListener.onRatingChange(this, rating);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mNumStars;
        float r = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom()) * 0.45f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mNumStars; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            mStar.reset();
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float radius = p % 2 == 0 ? r : r * 0.45f;
                float x = cx + (float) (radius * Math.cos(angle));
                float y = cy + (float) (radius * Math.sin(angle));
                if (p == 0) {
                    mStar.moveTo(x, y);
                } else {
                    mStar.lineTo(x, y);
                }
            }
            mStar.close();
            mPaint.setColor(0xFFDDDDDD);
            canvas.drawPath(mStar, mPaint);
            float fill = Math.max(0f, Math.min(1f, mRating - i));
            if (fill > 0) {
                // A partly filled star is coloured from its left edge.
                canvas.save();
                canvas.clipRect(cx - r, cy - r, cx - r + 2 * r * fill, cy + r);
                mPaint.setColor(0xFFFFB400);
                canvas.drawPath(mStar, mPaint);
                canvas.restore();
            }
        }
    }
}
