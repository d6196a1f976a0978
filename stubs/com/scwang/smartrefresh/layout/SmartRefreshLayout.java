/*
 * Keeps the content's vertical offset in mSpinner, changed by touch drags or by autoRefresh and
 * autoLoadmore, moves the content and footer by it, and takes the RefreshState from None through
 * pulling to Refreshing or Loading and back to None once finished. In this stub the header is only
 * an arc that the layout draws on its own canvas rather than a header view.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import net.welvetec.mixin.R;

/**
 * Stand-in for the SmartRefreshLayout library (not served): a layout around one content view.
 * Pulling the content down past the header height (or calling autoRefresh) starts a refresh and
 * calls the OnRefreshListener; pulling up at the end (or autoLoadmore) starts a load-more and calls
 * the OnLoadmoreListener. Both last until finishRefresh / finishLoadmore. While pulled down it draws
 * a spinning arc above the content; a child that implements RefreshFooter is shown below it while
 * loading. Attributes: srlEnableRefresh, srlEnableLoadmore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private View mContent;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private RefreshState mState = RefreshState.None;
    /** Offset of the content: above 0 pulled down, below 0 pulled up. */
    private int mSpinner;
    private final int mHeaderHeight = DensityUtil.dp2px(60);
    private int mFooterHeight = DensityUtil.dp2px(60);
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private ValueAnimator mAnimator;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DensityUtil.dp2px(2.5f));
        mPaint.setColor(0xFF999999);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmartRefreshLayout);
        mEnableRefresh = ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableRefresh, true);
        mEnableLoadmore = ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableLoadmore, true);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshFooter) {
                mFooter = (RefreshFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mFooter != null) {
            mFooter.getView().setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (mContent != null) {
            LayoutParams lp = mContent.getLayoutParams();
            mContent.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        }
        if (mFooter != null) {
            View footer = mFooter.getView();
            int fh = footer.getLayoutParams().height > 0 ? footer.getLayoutParams().height : DensityUtil.dp2px(60);
            footer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(fh, MeasureSpec.EXACTLY));
            mFooterHeight = fh;
        }
        setMeasuredDimension(resolveSize(mContent == null ? 0 : mContent.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(mContent == null ? 0 : mContent.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (mContent != null) {
            mContent.layout(0, 0, mContent.getMeasuredWidth(), mContent.getMeasuredHeight());
        }
        if (mFooter != null) {
            View footer = mFooter.getView();
            footer.layout(0, height, footer.getMeasuredWidth(), height + footer.getMeasuredHeight());
            if (changed) {
                // The footer is given an anonymous kernel that adds no behaviour, unlike
                // SmartRefreshLayout, whose kernel lets the footer reach the layout and move its
                // content.
                mFooter.onInitialized(new RefreshKernel() {
                }, mFooterHeight, mFooterHeight);
            }
        }
        applySpinner();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSpinner > 0) {
            // The header: an arc that grows with the pull and spins while refreshing.
            int size = DensityUtil.dp2px(22);
            float cx = getWidth() / 2f;
            float cy = Math.min(mSpinner, mHeaderHeight) / 2f;
            mArc.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
            float sweep = Math.min(1f, mSpinner / (float) mHeaderHeight) * 300f;
            float start = mState == RefreshState.Refreshing ? (System.currentTimeMillis() % 1000) * 0.36f : -90f;
            canvas.drawArc(mArc, start, sweep, false, mPaint);
            if (mState == RefreshState.Refreshing) {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContent == null || mState == RefreshState.Refreshing || mState == RefreshState.Loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mEnableRefresh && !mContent.canScrollVertically(-1)) {
                    mDragging = true;
                } else if (dy < -mTouchSlop && mEnableLoadmore && !mContent.canScrollVertically(1)) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return true;
                }
                // Resistance: the content follows at half the finger's distance.
                int offset = (int) ((ev.getY() - mDownY) / 2);
                if (offset > 0 && mEnableRefresh) {
                    setState(RefreshState.PullDownToRefresh);
                    setSpinner(Math.min(offset, mHeaderHeight * 2));
                } else if (offset < 0 && mEnableLoadmore) {
                    setState(RefreshState.PullUpToLoad);
                    setSpinner(Math.max(offset, -mFooterHeight * 2));
                    if (mFooter != null) {
                        mFooter.onPullingUp(-offset / (float) mFooterHeight, -offset, mFooterHeight, mFooterHeight);
                    }
                } else {
                    setSpinner(0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mState == RefreshState.PullDownToRefresh && mSpinner >= mHeaderHeight) {
                    startRefresh();
                } else if (mState == RefreshState.PullUpToLoad && -mSpinner >= mFooterHeight) {
                    startLoadmore();
                } else {
                    setState(RefreshState.None);
                    animateSpinner(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(mHeaderHeight);
        invalidate();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        setState(RefreshState.Loading);
        animateSpinner(-mFooterHeight);
        if (mFooter != null) {
            mFooter.onStartAnimator(this, mFooterHeight, mFooterHeight);
        }
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }

    private void setState(RefreshState state) {
        if (mState != state) {
            RefreshState old = mState;
            mState = state;
            if (mFooter != null) {
                mFooter.onStateChanged(this, old, state);
            }
        }
    }

    private void setSpinner(int spinner) {
        mSpinner = spinner;
        applySpinner();
        invalidate();
    }

    private void applySpinner() {
        if (mContent != null) {
            mContent.setTranslationY(mSpinner);
        }
        if (mFooter != null) {
            View footer = mFooter.getView();
            footer.setTranslationY(Math.min(0, mSpinner));
            footer.setVisibility(mSpinner < 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void animateSpinner(int to) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, to);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(animation -> {
            setSpinner((Integer) animation.getAnimatedValue());
            if (mFooter != null && mSpinner < 0 && mState == RefreshState.None) {
                mFooter.onPullReleasing(-mSpinner / (float) mFooterHeight, -mSpinner, mFooterHeight, mFooterHeight);
            }
        });
        mAnimator.start();
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        // Posted, so that a listener set right after this call is the one called.
        post(() -> {
            if (mState == RefreshState.None) {
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public boolean autoLoadmore() {
        if (mState != RefreshState.None || !mEnableLoadmore) {
            return false;
        }
        post(() -> {
            if (mState == RefreshState.None) {
                startLoadmore();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> {
            if (mState == RefreshState.Refreshing) {
                setState(RefreshState.None);
                animateSpinner(0);
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        return finishLoadmore(0);
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        postDelayed(() -> {
            if (mState == RefreshState.Loading) {
                // The footer is always told that the load succeeded, because this stub has no way
                // to finish a load as failed, unlike SmartRefreshLayout, whose finishLoadmore can
                // also report a failure.
                int wait = mFooter == null ? 0 : mFooter.onFinish(this, true);
                postDelayed(() -> {
                    setState(RefreshState.None);
                    animateSpinner(0);
                }, Math.max(0, wait));
            }
        }, Math.max(0, delayed));
        return this;
    }
}
