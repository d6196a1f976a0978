/*
 * Shows queued JSON messages as horizontally scrolling overlay views ("danmu"). add inflates and
 * fills one view per object and appends it to mViews. A background "query" thread takes one view
 * every 4000 ms and posts it to the main thread. showDanmu places it past the right edge and
 * animates it leftward across the width, then removes it. startPlay starts that loop once a width
 * and height are known, after layout if needed. When rows are not fixed, each view gets a top
 * margin from a set of rows, tracked in existMarginValues so on-screen views avoid sharing a row
 * while a free one exists. Detaching stops the thread, and reattaching restarts it.
 */
package net.welvetec.mixin.widget.danMuView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.LXUtils;

public class DanmuView extends FrameLayout {

    private static final String TAG = "tag";
    private Context context;

    private static final long DEFAULT_QUERY_DURATION = 4000;//队列查询任务时间(在此时间内的弹幕需按队列排队展示)
    private static final long DEFAULT_ANIM_DURATION = 6000;//矩形从屏幕一边移动至另一边时间

    /**
     * Filled on the caller's thread and drained on the query thread, so every access locks on this
     * list.
     */
    LinkedList<View> mViews = new LinkedList<>();
    Handler mQueryHandler;//用于不断查询队列
    int mWidth;//弹幕展示控件宽度
    int mHeight;//弹幕展示控件高度
    /**
     * Main-thread handler used to add and animate views, since views are changed only on the UI
     * thread.
     */
    Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays true after detach, so onAttachedToWindow knows to resume polling.
     */
    boolean isQuerying;//是否正在查询弹幕队列
    private boolean queryQuit;
    private boolean TopDirectionFixed;//是否固定弹幕的垂直位置
    private int linesCount;//弹幕添加多少行
    private int mTopGravity = Gravity.CENTER_VERTICAL;
    /**
     * Top margins held by views now on screen. It is only touched on the main thread, from
     * showDanmu and the animation end callback.
     */
    Set<Integer> existMarginValues = new HashSet<>();
    /**
     * Pixel inset used so a row never sits flush at margin 0 and a clamped row keeps a gap from
     * the bottom.
     */
    private int range = 10;


    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public void setTopGravity(int gravity) {
        mTopGravity = gravity;
    }

    /**
     * Queues each element in array order. Null or empty objects are skipped by addDanmuToQueue.
     */
    public void add(JSONArray danmus) {
        for (int i = 0; i < danmus.size(); i++) {
            addDanmuToQueue(danmus.getJSONObject(i));
        }
    }


    /**
     * Drops views not yet shown. Views already moving across the screen finish their animation.
     */
    public void clear() {
        if (mViews != null) {
            synchronized (mViews) {
                mViews.clear();
            }
        }
    }

    /**
     * Chains to the three-argument constructor, so each constructor starts the query thread
     * exactly once.
     */
    public DanmuView(Context context) {
        this(context, null);
        this.context = context;
    }

    public DanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }


    public DanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        startQueryThread();
    }

    private void startQueryThread() {
        HandlerThread thread = new HandlerThread("query");
        thread.start();

        // This handler runs on the "query" thread. Each message takes one queued view, posts
        // showDanmu to the main looper, and schedules the next message in 4000 ms. Once started,
        // the loop keeps polling even when the queue is empty, until the view is detached.
        mQueryHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                final View view;
                // poll returns null on an empty queue, and the loop then just waits for the next
                // tick.
                synchronized (mViews) {
                    view = mViews.poll();
                }
                if (view != null) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            showDanmu(view);


                        }
                    });
                }
                sendEmptyMessageDelayed(0, DEFAULT_QUERY_DURATION);
            }
        };
    }

    /**
     * 向队列中添加View
     */
    private void addDanmuToQueue(JSONObject json) {
        // Skips null or empty objects, so nothing is inflated for them.
        if (json == null || json.isEmpty()) {
            return;
        }
        // Inflated without a parent. showDanmu later attaches it with its own layout params.
        View layout = View.inflate(getContext(), R.layout.layout_danmu, null);


        TextView tv_info = (TextView) layout.findViewById(R.id.tv_info);
        RelativeLayout ll_one = (RelativeLayout) layout.findViewById(R.id.layout);

        ImageView iv_header_1 = (ImageView) layout.findViewById(R.id.iv_header_1);
        ImageView iv_header_2 = (ImageView) layout.findViewById(R.id.iv_header_2);


        LinearLayout ll_bg_text = (LinearLayout) layout.findViewById(R.id.ll_bg_text);
        TextView tv_gift_num = (TextView) layout.findViewById(R.id.tv_gift_num);
        TextView tv_send_user = (TextView) layout.findViewById(R.id.tv_send_user);
        ImageView iv_gift = (ImageView) layout.findViewById(R.id.iv_gift);



        // Missing keys fall back to defaults: empty strings, 0 for num, and "N" for super_barrage.
        String type = "";
        if (json.containsKey("type")) {
            type = json.getString("type");
        }

        String avatar = "";
        if (json.containsKey("avatar")) {
            avatar = json.getString("avatar");
        }

        // A "reward" object shows the gift row (sender, gift image, count) and hides the plain
        // text and header images. Any other type shows content as text.
        if ("reward".equals(type)) {//礼物消息单独处理

            String nick_name = "";
            if (json.containsKey("nick_name")) {
                nick_name = json.getString("nick_name");
            }

            String thumb = "";
            if (json.containsKey("thumb")) {
                thumb = json.getString("thumb");
            }

            int num = 0;
            if (json.containsKey("num")) {
                num = json.getInteger("num");
            }

            ll_one.setBackground(null);
            tv_info.setBackground(null);
            ll_bg_text.setBackground(getResources().getDrawable(R.drawable.shape_bg_tran5_r50));
            tv_info.setVisibility(GONE);
            ll_bg_text.setVisibility(VISIBLE);
            iv_gift.setVisibility(VISIBLE);
            tv_gift_num.setVisibility(VISIBLE);
            iv_header_1.setVisibility(GONE);
            iv_header_2.setVisibility(GONE);

            tv_send_user.setText(nick_name + "送出");
            LXUtils.setImage(context, LXUtils.convertUrl(thumb,30,true), iv_gift);
            tv_gift_num.setText("x " + num);

        } else {

            ll_bg_text.setBackground(null);
            ll_bg_text.setVisibility(GONE);
            iv_gift.setVisibility(GONE);
            tv_gift_num.setVisibility(GONE);

            String content = "";
            if (json.containsKey("content")) {
                content = json.getString("content");
            }

            String super_barrage = "N";
            if (json.containsKey("super_barrage")) {
                super_barrage = json.getString("super_barrage");
            }


            tv_info.setText(content);
            // "Y" uses the gradient background on the whole row with both header images. Any other
            // value puts the rounded background on the text only.
            if ("Y".equals(super_barrage)) {
                ll_one.setBackground(getResources().getDrawable(R.drawable.shape_bg_red_gradient_left_a0));
                tv_info.setBackground(null);
                tv_info.setVisibility(VISIBLE);
                iv_header_1.setVisibility(VISIBLE);
                iv_header_2.setVisibility(VISIBLE);

            } else {
                ll_one.setBackground(null);
                tv_info.setBackground(getResources().getDrawable(R.drawable.shape_bg_tran5_r50));
                tv_info.setVisibility(VISIBLE);
                iv_header_1.setVisibility(GONE);
                iv_header_2.setVisibility(GONE);

            }
        }


        ImageView img = (ImageView) layout.findViewById(R.id.iv_header);
        // The avatar is loaded only when LXUtils reports the context usable for Glide. Otherwise
        // the header keeps its layout default.
        if (LXUtils.isValidContextForGlide(getContext())) {
            LXUtils.setImageCircle(getContext(),LXUtils.convertUrl(avatar, 45, true),R.mipmap.ic_register_avatar_male_s,img);
        }
        // Measures with unspecified specs (0, 0) so getMeasuredWidth/Height hold the content size.
        // showDanmu and getRandomTopMargin size and place the view with these before it is ever
        // added.
        layout.measure(0, 0);
        synchronized (mViews) {
            mViews.offerLast(layout);
        }
    }


    /**
     * 启动弹幕
     */
    public void startPlay(boolean topDirFixed) {
        this.TopDirectionFixed = topDirFixed;
        // A size of zero means nothing was set through setWidth/setHeight. The listener then waits
        // for layout and takes the view's size minus padding, while any preset dimension is kept.
        if (mWidth == 0 || mHeight == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mWidth == 0) {
                        mWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                    }
                    if (mHeight == 0) {
                        mHeight = getHeight() - getPaddingTop() - getPaddingBottom();
                    }
                    // The flag guards against sending a second message, which would run two
                    // polling chains at once and halve the interval.
                    if (!isQuerying) {
                        isQuerying = true;
                        mQueryHandler.sendEmptyMessage(0);
                    }
                }
            });
        } else {
            if (!isQuerying) {
                isQuerying = true;
                mQueryHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 展示弹幕
     */
    final void showDanmu(final View view) {
        // This is also set when startPlay sends the first query message.
        isQuerying = true;

        final FrameLayout.LayoutParams params = new LayoutParams(
                view.getMeasuredWidth(), view.getMeasuredHeight());
        // Starts just past the right edge. The animator then drives this left margin.
        params.leftMargin = mWidth;
        // Fixed mode aligns every view with mTopGravity and leaves topMargin at 0. Otherwise a row
        // is chosen at random.
        if (TopDirectionFixed) {
            params.gravity = Gravity.LEFT | mTopGravity;
        } else {
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.topMargin = getRandomTopMargin(view);
        }
        view.setLayoutParams(params);
        // The top margin is kept as the tag so the end listener can free exactly this row in
        // existMarginValues.
        view.setTag(params.topMargin);
        // Runs from mWidth to minus the view's width, so the view fully leaves the left edge
        // before it ends. Example: width 1080 and view 300 gives a 1380 px travel over 6000 ms at
        // a constant speed.
        ValueAnimator animator = ValueAnimator.ofInt(mWidth, -view
                .getMeasuredWidth());
        //属性动画监听事件
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.leftMargin = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        // Added before the animation starts, so the first update applies to an attached view.
        addView(view);
        animator.setDuration(DEFAULT_ANIM_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        //属性动画监听事件
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.clearAnimation();
                // Freeing the row lets later views pick it again. In fixed mode the tag 0 was
                // never added, so this removal does nothing.
                DanmuView.this.existMarginValues.remove(view.getTag());
                DanmuView.this.removeView(view);
                animation.cancel();
            }
        });
    }


    /**
     * 随机一个顶部距离
     */
    private int getRandomTopMargin(View view) {
        // Rows are the height divided by the view height, with at least 1. For example, height 300
        // and view 50 give 6 rows.
        linesCount = (mHeight / view.getMeasuredHeight());
        linesCount = linesCount <= 1 ? 1 : linesCount;
        // This loop returns a top margin not already in existMarginValues, or a taken one when no
        // row is free.
        for (; ; ) {
            // Picks a random row.
            int topMargin = rowMargin((int) (Math.random() * linesCount), view);
            if (!existMarginValues.contains(topMargin)) {
                existMarginValues.add(topMargin);
                return topMargin;
            }
            // When every row is taken, the taken margin just drawn is returned, so views can
            // overlap instead of the loop spinning forever.
            if (!hasFreeMargin(view)) {
                return topMargin;
            }
        }
    }

    /**
     * Checks each row in turn. True as soon as one row's margin is not held by a visible view.
     */
    private boolean hasFreeMargin(View view) {
        for (int i = 0; i < linesCount; i++) {
            if (!existMarginValues.contains(rowMargin(i, view))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The top margin of a row. For example, with mHeight 300 and a view 60 high there are 5 rows,
     * starting at 0, 60, 120, 180 and 240.
     */
    private int rowMargin(int row, View view) {
        // Row spacing is mHeight / linesCount, so leftover height is spread evenly over the rows.
        int topMargin = row * (mHeight / linesCount);
        // Keeps the view inside the bottom edge. The clamp also subtracts range, so a clamped row
        // ends at least range pixels above the bottom.
        if (topMargin > mHeight - view.getMeasuredHeight()) {
            topMargin = mHeight - view.getMeasuredHeight() - range;
        }
        // Row 0 would be 0, which becomes range. So with mHeight 300 and view 60 the first row
        // actually sits at 10.
        if (topMargin == 0) {
            topMargin = range;
        }
        return topMargin;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a prior detach stopped the looper, so a new thread is created and polling resumes
        // if startPlay had begun it.
        if (queryQuit) {
            queryQuit = false;
            startQueryThread();
            if (isQuerying) {
                mQueryHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks are removed before quitting, so no queued view is posted after detach.
        // Views still in mViews stay queued for a reattach.
        mQueryHandler.removeCallbacksAndMessages(null);
        mQueryHandler.getLooper().quit();
        queryQuit = true;
    }


}
