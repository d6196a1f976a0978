/*
 * Makes a ListView measure to the combined height of all its items, so that an enclosing
 * ScrollView scrolls them instead of the list.
 */
package net.welvetec.mixin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView中使用的ListView：测量时展开全部条目，不再自身滚动。
 */
public class LXListView extends ListView {

    public LXListView(Context context) {
        super(context);
    }

    public LXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LXListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST size makes ListView measure every row instead of one screen.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is replaced. The parent's width spec passes through unchanged, so
        // row widths are still decided by the container.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
