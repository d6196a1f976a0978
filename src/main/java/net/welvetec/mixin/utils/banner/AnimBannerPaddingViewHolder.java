/*
 * Reuses the padded banner page layout but loads its image through LXUtils.setImageLocal instead
 * of GlideImageLoader.
 */
package net.welvetec.mixin.utils.banner;

import android.content.Context;

import net.welvetec.mixin.utils.LXUtils;

/**
 * 动图 Banner 的一页：gif/webp 按动图播放
 */
public class AnimBannerPaddingViewHolder extends BannerPaddingViewHolder {

    @Override
    public void onBind(Context context, int position, String data) {
        // iv_banner is set by the inherited createView, which must run before onBind.
        LXUtils.setImageLocal(context, data, iv_banner);
    }
}
