/*
 * Shows a list of picture addresses as square image views in a grid. setUrlList copies the
 * addresses, adds or removes child views to match the number shown, loads each picture and
 * requests a new layout. onMeasure and onLayout then size and place the children using the column
 * count picked in setUrlList and a cell size that is always a third of the inner width. When not
 * all pictures are shown and there are more than nine, dispatchDraw dims the ninth cell and writes
 * the hidden count on it; a click maps the tapped child back to its index.
 */
package net.welvetec.mixin.widget.ninegrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.widget.LXCustomRoundAngleImageView;

/**
 * 动态多图九宫格：三列等宽方格，4张图时排成两列两行。setIsShowAll(false) 时最多显示9张，
 * 超出的张数以“+N”盖在第9张上。点击某张图回调 OnItemPictureClickListener.onItemPictureClick，
 * 传出的地址去掉了“?”后的尺寸参数。
 */
public class NineGridTestLayout extends ViewGroup {

    /**
     * Cap on shown pictures when showAll is false; dispatchDraw also compares the child count with
     * it to find the cell that gets the "+N" mask.
     */
    private static final int MAX_SHOW = 9;

    /**
     * Holds every address given, including those beyond the cap, so the "+N" count and the list
     * sent on click cover them all.
     */
    private final List<String> urlList = new ArrayList<>();
    private final Paint maskPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Space between cells in pixels, 4 dp converted and truncated, used both between columns and
     * between rows.
     */
    private final int gap;
    private boolean showAll;
    private int postId;
    /**
     * 2 only when exactly four pictures are shown, otherwise 3; set in setUrlList and read by
     * onMeasure and onLayout.
     */
    private int columns = 3;
    private OnItemPictureClickListener listener;

    public NineGridTestLayout(Context context) {
        this(context, null);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        maskPaint.setColor(Color.parseColor("#66000000"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics()));
        setWillNotDraw(false);
    }

    public void setListener(OnItemPictureClickListener listener) {
        this.listener = listener;
    }

    /**
     * Read by setUrlList when it counts the children and by dispatchDraw on every draw, so it must
     * be set before setUrlList for the child count to follow it.
     */
    public void setIsShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setUrlList(List<String> urls, int postId) {
        this.postId = postId;
        urlList.clear();
        if (urls != null) urlList.addAll(urls);
        // Example: 12 addresses without showAll give count 9 and 3 columns; exactly 4 give 2
        // columns, so they form a 2 by 2 block.
        int count = showAll ? urlList.size() : Math.min(urlList.size(), MAX_SHOW);
        columns = count == 4 ? 2 : 3;
        while (getChildCount() > count) removeViewAt(getChildCount() - 1);
        // Existing image views are reused; surplus ones were just dropped from the end, and
        // missing ones are added here.
        while (getChildCount() < count) {
            final ImageView iv = new LXCustomRoundAngleImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time, so it stays right after views are
                    // removed or added.
                    onPictureClicked(indexOfChild(v));
                }
            });
            addView(iv);
        }
        // Before the first layout the width is 0, so the screen width is used to size the
        // requested pictures.
        int cell = getCellSize(getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels);
        for (int i = 0; i < count; i++) {
            // Only the first count addresses get a view; the rest are only counted by the "+N"
            // mask.
            LXUtils.setImage(getContext(), LXUtils.convertUrl(urlList.get(i), cell, true), (ImageView) getChildAt(i));
        }
        requestLayout();
        invalidate();
    }

    private void onPictureClicked(int index) {
        // Ignores clicks when there is no listener or the index lies outside the address list,
        // e.g. -1 when the view is no longer a child.
        if (listener == null || index < 0 || index >= urlList.size()) return;
        List<String> plain = new ArrayList<>();
        // Every address is stripped, not only the shown ones, so the listener gets the full list.
        for (String url : urlList) plain.add(stripQuery(url));
        listener.onItemPictureClick(postId, index, plain.get(index), plain);
    }

    private static String stripQuery(String url) {
        // Example: "a.jpg?w=200" becomes "a.jpg"; a null address or one without '?' is returned
        // unchanged.
        int q = url == null ? -1 : url.indexOf('?');
        return q >= 0 ? url.substring(0, q) : url;
    }

    private int getCellSize(int width) {
        // Always splits into three cells with two gaps, even in the two-column case. Example: 1000
        // px inner width and a 12 px gap give (1000 - 24) / 3 = 325; a negative result is clamped
        // to 0.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - gap * 2) / 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = getCellSize(width);
        int count = getChildCount();
        // Rounds up: 5 pictures in 3 columns need 2 rows.
        int rows = (count + columns - 1) / columns;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Example: 2 rows of 325 px with a 12 px gap give 662 px plus vertical padding; no
        // children give 0.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = getCellSize(getWidth());
        for (int i = 0; i < getChildCount(); i++) {
            // Example with 3 columns, 325 px cells and a 12 px gap: child 4 sits in column 1, row
            // 1, at 337, 337 from the padding corner.
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the mask and the count land on top of the ninth picture.
        super.dispatchDraw(canvas);
        int more = urlList.size() - MAX_SHOW;
        // Example: 12 addresses give more = 3 and draw "+3"; the child-count check keeps the mask
        // off when fewer than nine views exist.
        if (!showAll && more > 0 && getChildCount() == MAX_SHOW) {
            View last = getChildAt(MAX_SHOW - 1);
            canvas.drawRect(last.getLeft(), last.getTop(), last.getRight(), last.getBottom(), maskPaint);
            // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
            // vertically on the cell.
            float y = (last.getTop() + last.getBottom()) / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText("+" + more, (last.getLeft() + last.getRight()) / 2f, y, textPaint);
        }
    }
}
