/*
 * An MZBanner page holder that inflates item_banner_image without padding and loads each page's
 * address through Glide, centre-cropped and cut with an 8dp corner radius.
 */
package net.welvetec.mixin.utils.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import net.welvetec.mixin.R;
import net.welvetec.mixin.utils.ViewUtils;

/**
 * 圆角 Banner 的一页：图片裁剪填满并切 8dp 圆角
 */
public class MyBannerRadiusViewHolder implements MZViewHolder<String> {

    private ImageView iv_banner;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_image, null);
        iv_banner = view.findViewById(R.id.iv_banner);
        return view;
    }

    /**
     * The lint warning is suppressed because the return value of transforms is ignored; the call
     * changes options in place.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onBind(Context context, int position, String data) {
        RequestOptions options = new RequestOptions();
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap that
        // fills the view.
        options.transforms(new CenterCrop(), new RoundedCorners(ViewUtils.dp2px(context, 8)));
        // Glide.with throws when given a destroyed Activity; the catch prints the error and leaves
        // that page blank.
        try {
            Glide.with(context).load(data).apply(options).into(iv_banner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
