// Stand-in for the NetEase IM UIKit (not served): the base of a message row. The row holds the
// subclass's content between two head images: received messages on the left, sent ones on the
// right, middle items centred without heads. The content's background is leftBackground() or
// rightBackground() by side.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {

    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected IMMessage message;
    /** The whole row. */
    protected View view;

    private LinearLayout row;
    private ImageView headLeft;
    private ImageView headRight;
    private FrameLayout contentContainer;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    /** Finds the content's views; runs once, after the row is made. */
    protected abstract void inflateContentView();

    /** Shows {@link #message}; runs on every bind. */
    protected abstract void bindContentView();

    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    /** The content's background resource for received messages; 0 for none. */
    protected int leftBackground() {
        return 0;
    }

    /** The content's background resource for sent messages; 0 for none. */
    protected int rightBackground() {
        return 0;
    }

    /** The content view: by default the layout getContentResId() names. */
    protected View createContentView(ViewGroup container) {
        return LayoutInflater.from(context).inflate(getContentResId(), container, false);
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    protected int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public View create(ViewGroup parent) {
        context = parent.getContext();
        row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(dp(8), dp(6), dp(8), dp(6));
        headLeft = head();
        headRight = head();
        contentContainer = new FrameLayout(context);
        contentContainer.addView(createContentView(contentContainer));
        row.addView(headLeft);
        row.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(headRight);
        view = row;
        inflateContentView();
        return row;
    }

    public void bind(IMMessage message) {
        this.message = message;
        boolean out = message.getDirect() == MsgDirectionEnum.Out;
        boolean middle = isMiddleItem();
        row.setGravity(middle ? Gravity.CENTER_HORIZONTAL : (out ? Gravity.END : Gravity.START));
        headLeft.setVisibility(!middle && !out && isShowHeadImage() ? View.VISIBLE : View.GONE);
        headRight.setVisibility(!middle && out && isShowHeadImage() ? View.VISIBLE : View.GONE);
        int background = out ? rightBackground() : leftBackground();
        if (background != 0) {
            contentContainer.setBackgroundResource(background);
        } else {
            contentContainer.setBackground(null);
        }
        bindContentView();
    }

    /** A head image: the in-memory SDK holds no avatars, so it is a plain grey square. */
    private ImageView head() {
        ImageView head = new ImageView(context);
        head.setBackgroundColor(Color.parseColor("#DDDDDD"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(40), dp(40));
        params.setMargins(dp(6), 0, dp(6), 0);
        head.setLayoutParams(params);
        return head;
    }
}
