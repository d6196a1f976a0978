package net.welvetec.mixin.widget.stretch;

/**
 * Callbacks of StretchPager's edge pull. direction is StretchPager.LEFT (1) for a pull past the
 * first page, StretchPager.RIGHT (16) for a pull past the last page; distance is in pixels.
 */
public interface OnStretchListener {

    /** 拉动中，distance 为当前拉出的距离 */
    void onScrolled(int direction, int distance);

    /** 手指松开时回调一次，distance 为松开时拉出的距离 */
    void onRefresh(int direction, int distance);

    /** 回弹结束 */
    void onRelease(int direction);
}
