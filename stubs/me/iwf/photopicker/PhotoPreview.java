/*
 * Shows the preview in a full-screen dialog over the calling activity, unlike the PhotoPicker
 * library, which opens its own preview activity for a result. A delete here changes only the
 * stub's copy of the list made in setPhotos, so the caller's list stays as it was and no result
 * comes back to onActivityResult. The library instead hands the remaining photos back under
 * KEY_SELECTED_PHOTOS.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Stand-in for the PhotoPicker library (me.iwf, not served): previews photos (paths or addresses)
 * full screen, one page each, starting at the current item, with "n/m" at the top; a tap closes
 * it. With the delete button shown, "删除" takes the current photo out of the preview.
 */
public class PhotoPreview {

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private ArrayList<String> mPhotos = new ArrayList<>();
        private int mCurrentItem;
        private boolean mShowDeleteButton = true;

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photoPaths) {
            mPhotos = photoPaths == null ? new ArrayList<>() : new ArrayList<>(photoPaths);
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            mCurrentItem = currentItem;
            return this;
        }

        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            mShowDeleteButton = showDeleteButton;
            return this;
        }

        public void start(Activity activity) {
            if (activity == null || activity.isFinishing() || mPhotos.isEmpty()) {
                return;
            }
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            FrameLayout root = new FrameLayout(activity);
            final ViewPager pager = new ViewPager(activity);
            final TextView counter = new TextView(activity);
            counter.setTextColor(Color.WHITE);
            final ArrayList<String> photos = mPhotos;
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return photos.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    ImageView image = new ImageView(activity);
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    image.setOnClickListener(v -> dialog.dismiss());
                    Glide.with(activity).load(photos.get(position)).into(image);
                    container.addView(image);
                    return image;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public int getItemPosition(Object object) {
                    return POSITION_NONE;
                }
            });
            final Runnable count = () -> counter.setText((pager.getCurrentItem() + 1) + "/" + photos.size());
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    count.run();
                }
            });
            pager.setCurrentItem(Math.max(0, Math.min(mCurrentItem, photos.size() - 1)), false);
            count.run();
            root.addView(pager);
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            counter.setPadding(pad, pad, pad, pad);
            root.addView(counter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            if (mShowDeleteButton) {
                TextView delete = new TextView(activity);
                delete.setText("删除");
                delete.setTextColor(Color.WHITE);
                delete.setPadding(pad, pad, pad, pad);
                delete.setOnClickListener(v -> {
                    photos.remove(pager.getCurrentItem());
                    if (photos.isEmpty()) {
                        dialog.dismiss();
                    } else {
                        pager.getAdapter().notifyDataSetChanged();
                        count.run();
                    }
                });
                root.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            dialog.setContentView(root);
            dialog.show();
        }
    }
}
