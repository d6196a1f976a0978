/*
 * An MZBanner page holder that inflates item_banner_image, pads it left and right by getPaddingDp
 * dp, and loads each page's image address into it with GlideImageLoader. Subclasses change either
 * the padding or the loader.
 */
package net.welvetec.mixin.utils.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zhouwei.mzbanner.holder.MZViewHolder;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.ViewUtils;

/**
 * 广告 Banner 的一页：图片四周留 12dp 边距，按地址加载
 */
public class BannerPaddingViewHolder implements MZViewHolder<String> {

    /**
     * Set in createView and used by onBind, including the subclass overrides; each holder keeps
     * one page's view.
     */
    protected ImageView iv_banner;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_image, null);
        iv_banner = view.findViewById(R.id.iv_banner);
        int padding = ViewUtils.dp2px(context, getPaddingDp());
        // Only horizontal padding is applied; top and bottom stay at 0.
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    /**
     * 左右边距(dp)
     */
    protected int getPaddingDp() {
        // The full-width subclass overrides this to return 0.
        return 12;
    }

    @Override
    public void onBind(Context context, int position, String data) {
        GlideImageLoader.loadImage(context, data, iv_banner);
    }
}
