/*
 * Backs a ViewPager that previews photos full size in zoomable image views. The page at
 * initialPosition is decoded at once on the calling thread so the first photo appears without
 * delay. Every other page is decoded on the SDK background handler, and its bitmap is posted back
 * through a Handler made in the constructor. Destroyed pages clear their image view, and because
 * getItemPosition returns POSITION_NONE, the pager rebuilds every page after notifyDataSetChanged.
 */
package com.qiyukf.nim.uikit.common.media.picker.adapter;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qiyukf.basesdk.core.SdkContext;
import com.qiyukf.basesdk.core.util.ToastUtil;
import com.qiyukf.nim.uikit.common.media.picker.model.PhotoInfo;
import com.qiyukf.nim.uikit.common.ui.imageview.BaseZoomableImageView;
import com.qiyukf.nim.uikit.common.ui.imageview.MultiTouchZoomableImageView;
import com.qiyukf.nimlib.media.image.BitmapCache;
import com.qiyukf.nimlib.media.image.BitmapLoader;
import com.qiyukf.unicorn.R;

import java.util.List;

/**
 * Adapter Of Pager To Preview Photos
 */
public final class PhotoPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<PhotoInfo> photos;
    private int initialPosition;

    private Handler backgroundHandler;
    private Handler mainHandler;

    public PhotoPagerAdapter(int initialPosition, List<PhotoInfo> photos, LayoutInflater inflater) {
        this.initialPosition = initialPosition;
        this.photos = photos;
        this.inflater = inflater;

        // new Handler() binds to the Looper of the thread running this constructor, so setBitmap
        // for non-initial pages runs on that thread.
        backgroundHandler = SdkContext.getInstance().getBackgroundHandler();
        mainHandler = new Handler();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page inflates its own layout; the image view is captured by the background task,
        // and the view's tag records the page position.
        View layout = inflater.inflate(R.layout.ysf_preview_image_layout_multi_touch, null);
        MultiTouchZoomableImageView imageView = (MultiTouchZoomableImageView) layout.findViewById(R.id.imageView);
        // is initial position ?
        if (position == initialPosition) {
            loadImage(imageView, position, true);
        } else {
            backgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadImage(imageView, position, false);
                }
            });
        }
        container.addView(layout);
        layout.setTag(position);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View layout = (View) object;
        BaseZoomableImageView imageView = (BaseZoomableImageView) layout.findViewById(R.id.imageView);

        // clear() is called on the zoomable view before its page leaves the container.
        imageView.clear();
        container.removeView(layout);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        // POSITION_NONE tells the pager that no existing page keeps its place, so every page is
        // destroyed and re-instantiated on a data change.
        return POSITION_NONE;
    }

    public final void loadImage(final MultiTouchZoomableImageView imageView, final int position, final boolean isInitial) {
        PhotoInfo photo = photos.get(position);
        // A null photo or a null absolute path leaves the page blank, even when a Uri is present,
        // because the path is also needed for processBitmap.
        if (photo != null && photo.getAbsolutePath() != null) {
            Bitmap bitmap;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && photo.getUri() != null) {
                bitmap = BitmapLoader.decodeUri(photo.getUri());
            } else {
                bitmap = BitmapLoader.decodeFile(photo.getAbsolutePath());
            }
            Bitmap displayBitmap;
            // A failed decode falls back to the default bitmap and shows an error toast rather
            // than leaving the page empty.
            if (bitmap == null) {
                displayBitmap = BitmapCache.getDefaultBitmap();
                ToastUtil.showToast(R.string.ysf_picker_image_error); //错误提示
            } else {
                displayBitmap = BitmapCache.processBitmap(photo.getAbsolutePath(), bitmap);
            }

            // The initial page is already on the calling thread and can be set directly; pages
            // decoded in the background hand the bitmap to mainHandler.
            if (isInitial) {
                imageView.setBitmap(displayBitmap);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setBitmap(displayBitmap);
                    }
                });
            }
        }
    }
}
