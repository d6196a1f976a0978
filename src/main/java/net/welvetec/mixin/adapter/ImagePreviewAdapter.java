/*
 * Pages through a list of image URLs, creating one zoomable SubsamplingScaleImageView for each
 * page. Each page downloads its image file through Glide, decodes it once to read its size, and
 * then hands the file to the view, choosing either a zoomed start for very tall images or a plain
 * fitted view. A tap on any page calls the activity's onBackPressed to leave the preview.
 * instantiateItem adds each page to the container and destroyItem removes it, and the view itself
 * serves as the page key.
 */
package net.welvetec.mixin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {
    Activity context;
    private List<String> imageList;

    public ImagePreviewAdapter(Activity activity, List<String> imageList) {
        this.context = activity;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity check matches a page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SubsamplingScaleImageView img = new SubsamplingScaleImageView(context);
        // setImage starts an asynchronous download; the view is added empty and filled once Glide
        // delivers the file.
        setImage(context, img, imageList.get(position));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (context != null) {
                        // Any exception thrown by onBackPressed is caught and ignored.
                        context.onBackPressed();
                    }
                } catch (Exception e) {

                }
            }
        });

        container.addView(img);
        return img;
    }

    @SuppressLint("NewApi")
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }

    private void setImage(final Activity activity, final SubsamplingScaleImageView view, final String url) {
        // Every detector callback is empty or returns false.
        final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return false;
            }
            public boolean onDoubleTap(MotionEvent event) {
                return false;
            }

            public void onLongPress(MotionEvent event) {
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // Zoom is capped at 15 times.
        view.setMaxScale(15);
        view.setZoomEnabled(true);
        view.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        Glide.with(activity).load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                // The file is decoded in full only to read its width and height; if it cannot be
                // decoded, the page stays blank.
                Bitmap b = BitmapFactory.decodeFile(resource.getAbsolutePath());
                if (b == null) return;
                int width = b.getWidth();
                int height = b.getHeight();
                // Very tall images start zoomed at the top instead of being fitted
                if (height >= ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() && height / width >= 3) {
                    // Both tests must pass: the image is at least one screen tall, and height /
                    // width in integer division is at least 3. On a 2000-pixel screen a 1080x3300
                    // image passes (3300 >= 2000, 3300 / 1080 = 3), while 1080x3200 gives 2 and is
                    // fitted instead.
                    view.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                    // The start state asks for scale 2 centred on source point (0,0), the image's
                    // top-left corner, with no rotation.
                    view.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(2, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                } else {
                    view.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                    view.setImage(ImageSource.uri(Uri.fromFile(resource)));
                    // A double tap on normally fitted images zooms on the tapped point at once,
                    // without animation.
                    view.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER_IMMEDIATE);
                }
            }
        });
    }
}
