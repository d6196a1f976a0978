/*
 * Tag layout that keeps its own set of selected child positions and resolves a tap by hit-testing
 * child rectangles on ACTION_UP. The set is emptied whenever the adapter rebuilds the tags,
 * because the old positions no longer refer to the same views. Listeners get a copy of the set, so
 * changing it does not change the selection.
 */
package net.welvetec.mixin.widget.flowlayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 可选择的筛选标签布局。点击一个标签时先回调 OnTagClickListener.onTagClick：返回 true 表示点击已被处理，
 * 否则切换该标签的选中状态，并通过 OnSelectListener 回调当前选中的位置集合。
 * 自己设置了点击监听的标签View会直接处理点击，不经过这里。
 */
public class FilterItemFlowLayout extends TagFlowLayout {

    /**
     * Positions are child indexes within this layout.
     */
    private final Set<Integer> selected = new HashSet<>();
    private final Rect hit = new Rect();
    private OnTagClickListener mTagClickListener;
    private OnSelectListener mSelectListener;

    public FilterItemFlowLayout(Context context) {
        super(context);
    }

    public FilterItemFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void changeAdapter() {
        // Cleared before rebuilding so that old positions are not applied to the new tags.
        selected.clear();
        super.changeAdapter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming ACTION_DOWN is what makes this view receive the rest of the gesture,
            // including ACTION_UP.
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(hit);
            // The hit rect and the event coordinates are both in this layout's coordinates, so
            // they can be compared directly; children that are invisible or gone never match.
            if (child.getVisibility() != VISIBLE || !hit.contains((int) event.getX(), (int) event.getY())) continue;
            if (mTagClickListener != null && mTagClickListener.onTagClick(child, i, this)) {
                return true;
            }
            // Toggle: remove returns true if the position was selected; otherwise the position is
            // added.
            if (!selected.remove(i)) {
                selected.add(i);
            }
            child.setSelected(selected.contains(i));
            if (mSelectListener != null) {
                mSelectListener.onSelected(new HashSet<>(selected));
            }
            return true;
        }
        // A tap on empty space is consumed but changes nothing.
        return true;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }
}
