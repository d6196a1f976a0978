package net.welvetec.mixin.widget.viewpager;

/**
 * 整页滑动列表（ViewPagerLayoutManager）的翻页回调。
 */
public interface OnViewPagerListener {

    /** 首次布局完成，第一页已可见 */
    void onInitComplete();

    /** 一页离开屏幕。isNext 为 true 表示是向后翻页时离开的那一页 */
    void onPageRelease(boolean isNext, int position);

    /** 翻到新的一页。isBottom 为 true 表示已是最后一页 */
    void onPageSelected(int position, boolean isBottom);
}
