/*
 * Makes a GridView report the full height of all its rows, so it can sit inside a scrolling parent
 * that does the scrolling.
 */
package net.welvetec.mixin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在ScrollView或列表中使用的GridView：测量时展开全部行，不再自身滚动。
 */
public class LXGridView extends GridView {

    public LXGridView(Context context) {
        super(context);
    }

    public LXGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LXGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec. With AT_MOST, the grid
        // grows to fit its content instead of stopping at its parent's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
