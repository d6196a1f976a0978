/*
 * Shrinks a bitmap step by step until its JPEG encoding at quality 100 fits a size limit. Each
 * candidate is measured by compressing it into memory, and each step scales both sides by the same
 * factor.
 */
package net.welvetec.mixin.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩（分享用图、缩略图有大小限制）
 */
public class BitMapUtil {

    /**
     * 按比例缩小，直到 JPEG 大小不超过 maxSizeKB
     */
    public static Bitmap ImageCompress(Bitmap image, double maxSizeKB) {
        if (image == null) {
            return null;
        }
        Bitmap result = image;
        double size = jpegSizeKB(result);
        // The loop also stops once either side reaches 1 pixel, so the result can still exceed
        // maxSizeKB. A limit of zero or below keeps shrinking until that point.
        while (size > maxSizeKB && result.getWidth() > 1 && result.getHeight() > 1) {
            // 面积与大小近似成正比，边长按平方根缩小
            double scale = Math.sqrt(maxSizeKB / size) * 0.9;
            int width = Math.max(1, (int) (result.getWidth() * scale));
            int height = Math.max(1, (int) (result.getHeight() * scale));
            result = Bitmap.createScaledBitmap(result, width, height, true);
            size = jpegSizeKB(result);
        }
        return result;
    }

    private static double jpegSizeKB(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.size() / 1024.0;
    }
}
