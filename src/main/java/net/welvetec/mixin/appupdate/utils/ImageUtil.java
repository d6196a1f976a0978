/*
 * Builds a blurred picture of a view. screenShotView draws the view into a bitmap, and blur
 * shrinks that bitmap, blurs it with two box passes, and scales it to the requested size.
 */
package net.welvetec.mixin.appupdate.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截取 view 的画面并做模糊，用作下载失败提示的背景
 */
public class ImageUtil {

    /**
     * Shrink factor before blurring: 1080x1920 becomes 135x240, which cuts the work and widens the
     * blur once scaled back up.
     */
    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    /**
     * view 还没有尺寸时返回 null
     */
    public static Bitmap screenShotView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 缩小后做两遍盒式模糊，再放大到 width x height；source 为空或尺寸无效时返回 null
     */
    public static Bitmap blur(Context context, Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        // At least 1 pixel each way, so a source smaller than SCALE still gives a valid bitmap.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // A horizontal pass into tmp, then a vertical pass back into pixels, together give a 9x9
        // box average.
        boxBlur(pixels, tmp, w, h, true);
        boxBlur(tmp, pixels, w, h, false);
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, width, height, true);
    }

    /**
     * 沿一个方向取 2*RADIUS+1 个像素的平均
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, boolean horizontal) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = -RADIUS; k <= RADIUS; k++) {
                    int xx = horizontal ? x + k : x;
                    int yy = horizontal ? y : y + k;
                    // Neighbors outside the image are skipped and n counts only those used, so
                    // edge pixels average fewer values; n is at least 1 because k = 0 is always in
                    // range.
                    if (xx < 0 || xx >= w || yy < 0 || yy >= h) continue;
                    int c = in[yy * w + xx];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
