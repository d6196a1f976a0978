/*
 * A padded banner page holder whose horizontal padding is zero, so the image spans the full page
 * width.
 */
package net.welvetec.mixin.utils.banner;

/**
 * 通栏 Banner 的一页：图片铺满，不留边距
 */
public class MyBannerPaddingViewHolder extends BannerPaddingViewHolder {

    @Override
    protected int getPaddingDp() {
        return 0;
    }
}
