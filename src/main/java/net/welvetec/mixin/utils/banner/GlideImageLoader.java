/*
 * Loads an image from a URL string into an ImageView with Glide, center-cropping it, caching both
 * source and transformed data on disk, and showing a failure icon on error; any exception thrown
 * while starting the request is printed and swallowed.
 */
package net.welvetec.mixin.utils.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import net.welvetec.mixin.R;

public class GlideImageLoader {

    @SuppressLint("CheckResult")
    public static void loadImage(Context context, String imgUrl, ImageView im) {
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.ic_statue_fail)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        try {
            Glide.with(context)
                    .load(imgUrl)
                    .apply(options)
                    .into(im);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
