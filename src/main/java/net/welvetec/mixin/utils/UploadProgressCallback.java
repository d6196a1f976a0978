/*
 * Turns the SDK's byte counts into a whole percentage and passes it to the progress dialog, but
 * only when that dialog was chosen.
 */
package net.welvetec.mixin.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

class UploadProgressCallback implements OSSProgressCallback<PutObjectRequest> {
    final boolean isShow;

    final Context context;

    UploadProgressCallback(boolean isShow, Context context) {
        this.isShow = isShow;
        this.context = context;
    }

    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        // Multiplying as a long before dividing keeps precision and avoids int overflow on large
        // files: 512 of 2048 bytes gives 51200 / 2048 = 25.
        int progress = (int)(100L * currentSize / totalSize);
        if (isShow)
            ProgressUploadHelper.setProgress(context, progress);
    }
}
