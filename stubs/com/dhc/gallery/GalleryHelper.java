package com.dhc.gallery;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the gallery picker library com.dhc.gallery (not served): GalleryHelper.with(activity)
 * ...execute() lets the user pick one video (type 3, the kind the app asks for) through
 * GalleryActivity; the activity's onActivityResult then gets, under the request code, an intent
 * whose "VIDEOS" extra is the video's file path.
 */
public class GalleryHelper {
    private final Activity mActivity;
    private int mType = 3;
    private int mRequestCode;

    private GalleryHelper(Activity activity) {
        mActivity = activity;
    }

    public static GalleryHelper with(Activity activity) {
        return new GalleryHelper(activity);
    }

    /** What to pick: 3 is videos, the only kind this stand-in picks. */
    public GalleryHelper type(int type) {
        mType = type;
        return this;
    }

    public GalleryHelper requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /** One video only (the stand-in always picks one). */
    public GalleryHelper isSingleVedio() {
        return this;
    }

    public void execute() {
        if (mActivity == null || mType != 3) {
            return;
        }
        mActivity.startActivityForResult(new Intent(mActivity, GalleryActivity.class), mRequestCode);
    }
}
