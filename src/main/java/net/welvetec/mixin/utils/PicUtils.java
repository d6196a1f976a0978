/*
 * Image helpers for compressing photos, caching and saving downloaded bitmaps, Base64-encoding
 * files and drawing Views into bitmaps. The shared compress step samples and rescales an image so
 * its longest side is at most MAX_SIDE, writes a JPEG into the app's compress directory and
 * returns its path or null. compressPhoto, compressPhotoMore and doProcess differ only in
 * threading and in how they fall back on failure. Background work runs on ThreadPool, and results
 * are posted through one main-thread Handler, so callbacks can touch views.
 */
package net.welvetec.mixin.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片工具：压缩、保存、转 Base64、生成截图
 */
public class PicUtils {

    // 压缩后的最长边(px)
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality, on the 0 to 100 scale, used by both asynchronous compress methods.
     */
    private static final int QUALITY = 80;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onCallback(Object o);
    }

    public interface onCompressSuccess {
        void onCompress(String path);
    }

    public interface onCompressSuccessList {
        void onCompressList(List<String> list);
    }

    public interface onCompressFail {
        void onFail(List<String> list);
    }

    /**
     * 应用存储下的目录（以 "/" 结尾），不存在时创建
     */
    public static String getBaseDir(Context context, String dir) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File file = new File(base, dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The trailing slash lets callers append a file name directly.
        return file.getAbsolutePath() + "/";
    }

    /**
     * 网络文件在本地缓存目录 dir 下的路径，文件名取 url 的 MD5 加原扩展名
     */
    public static String getBaseDir(Context context, String dir, String url) {
        // Example: a url ending in photo.PNG gives the MD5 name plus ".PNG", while a last segment
        // with no dot, or with its only dot at index 0, gets no extension. The same url always
        // maps to the same file name.
        String name = EncryptUtils.encrypt("MD5", url == null ? "" : url);
        if (url != null) {
            String path = Uri.parse(url).getLastPathSegment();
            if (path != null && path.lastIndexOf('.') > 0) {
                name += path.substring(path.lastIndexOf('.'));
            }
        }
        return getBaseDir(context, dir) + name;
    }

    public static boolean isExists(String path) {
        return StringUtil.isNotNull(path) && new File(path).exists();
    }

    /**
     * 文件总大小是否超过 maxMB 兆
     */
    public static boolean getFilesLen(List<String> paths, int maxMB) {
        long total = 0;
        if (paths != null) {
            for (String path : paths) {
                if (StringUtil.isNotNull(path)) {
                    total += new File(path).length();
                }
            }
        }
        // 1024L keeps the byte limit in long; with maxMB 5 the limit is 5,242,880 bytes and
        // anything larger returns true. A missing file adds 0, since File.length returns 0 for it.
        return total > maxMB * 1024L * 1024L;
    }

    public static boolean getFilesLen(String path, int maxMB) {
        List<String> list = new ArrayList<>();
        list.add(path);
        return getFilesLen(list, maxMB);
    }

    /**
     * 本地文件内容转 Base64
     */
    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        byte[] buffer = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int offset = 0;
            // read can return fewer bytes than requested, so the loop repeats until the buffer is
            // full or the stream ends.
            while (offset < buffer.length) {
                int read = in.read(buffer, offset, buffer.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
        }
        // NO_WRAP keeps the whole result on one line with no newline characters.
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /**
     * 在后台压缩一张图片，结果在主线程回调（失败时回调原路径）
     */
    public static void compressPhoto(final Context context, final String path, final onCompressSuccess listener) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String result = compress(context, path, QUALITY);
                // Falling back to the original path means the listener gets a non-null path unless
                // path itself was null.
                final String out = result == null ? path : result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCompress(out);
                        }
                    }
                });
            }
        });
    }

    /**
     * 在后台按顺序压缩多张图片，全部成功回调压缩后的路径，有失败时回调原路径列表
     */
    public static void compressPhotoMore(final Context context, final List<String> paths, final onCompressSuccessList success, final onCompressFail fail) {
        // The list is copied before the background thread starts, so later changes by the caller
        // do not affect the loop or the list passed to fail.
        final List<String> source = paths == null ? new ArrayList<String>() : new ArrayList<>(paths);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> result = new ArrayList<>();
                boolean ok = true;
                for (String path : source) {
                    String out = compress(context, path, QUALITY);
                    if (out == null) {
                        ok = false;
                        // The first failure stops the loop; files already compressed stay in the
                        // compress directory, and fail receives the full original list.
                        break;
                    }
                    result.add(out);
                }
                // The copy into finalOk is needed because the inner Runnable can only capture
                // effectively final locals.
                final boolean finalOk = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalOk) {
                            if (success != null) success.onCompressList(result);
                        } else {
                            if (fail != null) fail.onFail(source);
                        }
                    }
                });
            }
        });
    }

    /**
     * 在当前线程压缩（quality 为 JPEG 质量），单张失败时保留原路径
     */
    public static List<String> doProcess(Context context, List<String> paths, int quality) {
        // Runs on the caller's thread; the output keeps the input order and has one entry per
        // input path.
        List<String> result = new ArrayList<>();
        if (paths == null) {
            return result;
        }
        for (String path : paths) {
            String out = compress(context, path, quality);
            result.add(out == null ? path : out);
        }
        return result;
    }

    // 缩到最长边不超过 MAX_SIDE，存成 JPEG；GIF 原样返回；失败返回 null
    private static String compress(Context context, String path, int quality) {
        if (StringUtil.isNull(path) || !new File(path).exists()) {
            return null;
        }
        // GIFs are returned unchanged because decoding and re-encoding them as JPEG would keep
        // only one frame.
        if (path.toLowerCase().endsWith(".gif")) {
            return path;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int side = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            // Doubles sample while the halved side still reaches MAX_SIDE. Example: a 4000 px side
            // gives 4000/2 = 2000, which is at least 1280, so sample becomes 2; then 4000/4 = 1000
            // stops the loop, and decoding gives about 2000 px.
            while (side / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            int decoded = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Power-of-two sampling can leave up to twice MAX_SIDE, so an exact rescale follows;
            // in the example, 2000 px scales by 0.64 to 1280 px and the aspect ratio is kept.
            if (decoded > MAX_SIDE) {
                float scale = (float) MAX_SIDE / decoded;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                // createScaledBitmap can return the same object, which must not be recycled here.
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            // The time prefix keeps repeated compressions of one file from overwriting each other;
            // .jpg is appended after the original name, for example 123_a.png.jpg.
            File out = new File(getBaseDir(context, "compress"), System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            }
            bitmap.recycle();
            return out.getAbsolutePath();
        } catch (Exception e) {
            Logs.tag("compress error: " + e);
            return null;
        }
    }

    /**
     * 读取本地文件或下载网络图片（耗时，不能在主线程调用），失败返回 null
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        if (StringUtil.isNull(url)) {
            return null;
        }
        // Anything without an http or https prefix is treated as a local file path.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting waits up to 5 s and each read up to 10 s; past that the exception path
            // returns null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Logs.tag("load bitmap error: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 后台下载图片保存到 path，成功后在主线程回调 path
     */
    public static void saveBmp2Local(Context context, final String path, final String url, final Callback callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = GetLocalOrNetBitmap(url);
                // If the download or decode fails, nothing is posted and callback never fires.
                if (bitmap == null) {
                    return;
                }
                try (OutputStream os = new FileOutputStream(path)) {
                    // The bitmap is re-encoded as JPEG at quality 100 whatever its source format.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                } catch (Exception e) {
                    Logs.tag("save bitmap error: " + e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCallback(path);
                        }
                    }
                });
            }
        });
    }

    /**
     * 保存到系统相册，回调提示文字（"保存成功" 或 "保存失败"）
     */
    public static void saveBmp2Gallery(Context context, Bitmap bitmap, Callback callback) {
        // Runs on the caller's thread and calls back synchronously with the message.
        String message = "保存失败";
        if (bitmap != null) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "mixin_" + System.currentTimeMillis() + ".jpg");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // RELATIVE_PATH places the image in the shared Pictures folder through MediaStore.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                        if (os != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                            message = "保存成功";
                        }
                    }
                }
            } catch (Exception e) {
                Logs.tag("save gallery error: " + e);
            }
        }
        if (callback != null) {
            callback.onCallback(message);
        }
    }

    /**
     * 按宽高缩放
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        // The x and y factors are separate, so the aspect ratio changes unless the requested size
        // keeps it.
        matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * 圆角图片，pixels 为圆角半径
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the corners
        // become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 已显示的 View 截图（按当前大小）
     */
    public static Bitmap createBitmap2(View view) {
        // Sizes are clamped to 1 because createBitmap rejects a zero width or height, as for a
        // view that has not been laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 未显示的 View 按给定宽高(px)测量、布局后截图
     */
    public static Bitmap createBitmap3(View view, int width, int height) {
        // EXACTLY specs force the given size, and layout then places the view at the origin so
        // draw has bounds to render into.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
