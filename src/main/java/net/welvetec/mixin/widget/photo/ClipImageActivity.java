/*
 * Lets the user frame part of a picture and saves that part as a file. onCreate decodes the
 * picture from the intent's Uri at reduced size and hands it to an inner view. That view keeps one
 * matrix from picture pixels to screen pixels; drags and pinches change it, and keepCovered
 * corrects it after each change. On confirm, save asks the view for the framed region, writes it
 * to a cache directory and returns its file Uri; a failed decode cancels and closes at once.
 */
package net.welvetec.mixin.widget.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.ToastUtils;

/**
 * 图片裁剪页。Intent 的 data 为要裁剪的图片；"type" 为 1 时裁成圆形（PNG），否则裁成正方形（JPEG）。
 * 图片可拖动、双指缩放，但始终盖满裁剪框。点“确定”把裁剪结果存到缓存目录，
 * 以 RESULT_OK 返回，结果文件的 Uri 放在返回 Intent 的 data 里。
 */
public class ClipImageActivity extends BaseActivity {

    /** Longest side, in pixels, of the picture that is loaded and of the saved result. */
    private static final int MAX_SIZE = 1080;

    /**
     * Stays null only when onCreate stops early after a failed decode; the buttons are wired only
     * after it is set.
     */
    private ClipView clipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        Bitmap bitmap = decode(getIntent().getData());
        if (bitmap == null) {
            ToastUtils.toastShort("图片加载失败");
            setResult(Activity.RESULT_CANCELED);
            finish();
            // Returning here keeps the buttons from being wired to a null clipView.
            return;
        }
        clipView = new ClipView(this, bitmap, getIntent().getIntExtra("type", 0) == 1);
        FrameLayout container = findViewById(R.id.fl_clip);
        container.addView(clipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.btn_ok).setOnClickListener(v -> save());
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, so no pixel memory is allocated yet.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Doubles the sample while the next halving still leaves the longer side at least
            // MAX_SIZE. Example: 4000 × 3000 gives sample 2 and a 2000 × 1500 bitmap; a 2000 px
            // side stays at sample 1. A failed size read leaves sizes of -1 and sample 1.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            // The stream is opened again because the first pass consumed it.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            // An unreadable or forbidden Uri becomes null, which onCreate reports and cancels.
            return null;
        }
    }

    private void save() {
        boolean circle = clipView.circle;
        Bitmap result = clipView.clip();
        // Falls back to the internal cache when no external cache directory is available.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, "clip_" + System.currentTimeMillis() + (circle ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            // Circles go to PNG, which keeps the transparent corners and ignores the quality
            // value; squares go to JPEG at quality 90.
            result.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ToastUtils.toastShort("图片保存失败");
            // On a write failure the page stays open with the current framing.
            return;
        }
        Intent data = new Intent();
        data.setData(Uri.fromFile(file));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * The picture under a centred square frame (or the circle inside it); outside the frame is
     * dimmed.
     */
    private static class ClipView extends View {

        /**
         * Read by save to choose the file extension and the format.
         */
        final boolean circle;
        private final Bitmap bitmap;
        /**
         * Maps picture pixels to view pixels; every gesture edits it and keepCovered corrects it.
         */
        private final Matrix matrix = new Matrix();
        private final RectF frame = new RectF();
        /**
         * Scratch rectangle for the picture's current on-screen bounds, reused by keepCovered and
         * clip.
         */
        private final RectF mapped = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mask = new Path();
        private final ScaleGestureDetector scaleDetector;
        /**
         * Position of the tracked pointer at the previous touch event, the base for the next drag
         * step.
         */
        private float lastX;
        private float lastY;

        ClipView(Context context, Bitmap bitmap, boolean circle) {
            super(context);
            this.bitmap = bitmap;
            this.circle = circle;
            maskPaint.setColor(Color.parseColor("#99000000"));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Zooms about the fingers' focus point; keepCovered then undoes any zoom-out
                    // that would uncover the frame.
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    keepCovered();
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Example: 1080 × 1920 at density 3 gives a 90 px margin and a 900 px frame from 90,
            // 510 to 990, 1410; side is never below 1.
            float margin = 30 * getResources().getDisplayMetrics().density;
            float side = Math.max(1, Math.min(w, h) - 2 * margin);
            frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            mask.reset();
            // With even-odd fill, the frame shape inside the full-view rectangle becomes a hole,
            // so only the outside is dimmed.
            mask.setFillType(Path.FillType.EVEN_ODD);
            mask.addRect(0, 0, w, h, Path.Direction.CW);
            if (circle) {
                mask.addCircle(frame.centerX(), frame.centerY(), side / 2, Path.Direction.CW);
            } else {
                mask.addRect(frame, Path.Direction.CW);
            }
            // The larger ratio makes the picture cover the frame. Example: 2000 × 1500 into 900
            // gives max(0.45, 0.6) = 0.6, i.e. 1200 × 900, shifted by -60, 510 to centre it on the
            // frame above. Every size change resets the matrix and drops earlier gestures.
            float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        }

        /** Scales up and shifts the picture so that it covers the frame again. */
        private void keepCovered() {
            mapped.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(mapped);
            // Above 1 when the picture is narrower or shorter than the frame; e.g. 800 px against
            // a 900 px frame gives 1.125.
            float grow = Math.max(frame.width() / mapped.width(), frame.height() / mapped.height());
            if (grow > 1) {
                matrix.postScale(grow, grow, frame.centerX(), frame.centerY());
                mapped.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Bounds are mapped again because the growth changed them.
                matrix.mapRect(mapped);
            }
            // The picture is now at least as wide as the frame, so closing a gap on one side
            // cannot open one on the other. Example: a left edge at 100 with the frame's left at
            // 90 gives dx = -10.
            float dx = mapped.left > frame.left ? frame.left - mapped.left : Math.max(0, frame.right - mapped.right);
            float dy = mapped.top > frame.top ? frame.top - mapped.top : Math.max(0, frame.bottom - mapped.bottom);
            matrix.postTranslate(dx, dy);
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            // Tracks the highest-index pointer; when that pointer is the one lifting, the one
            // before it is used, so the position stays on a finger that remains down.
            int index = event.getPointerCount() - 1;
            if (action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == index) index--;
            float x = event.getX(index);
            float y = event.getY(index);
            // Drags only with one pointer and no pinch in progress; lastX and lastY are still
            // updated on every event, so the first drag after a pinch starts from the remaining
            // finger without a jump.
            if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                matrix.postTranslate(x - lastX, y - lastY);
                keepCovered();
            }
            lastX = x;
            lastY = y;
            // Always true, so the view receives the rest of the gesture after ACTION_DOWN.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, paint);
            // Drawn over the picture so everything outside the frame is dimmed.
            canvas.drawPath(mask, maskPaint);
            if (circle) {
                canvas.drawCircle(frame.centerX(), frame.centerY(), frame.width() / 2, borderPaint);
            } else {
                canvas.drawRect(frame, borderPaint);
            }
        }

        /** The part of the picture inside the frame, at most MAX_SIZE pixels wide. */
        Bitmap clip() {
            mapped.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(mapped);
            // Size of the frame in the picture's own pixels.
            float pixels = frame.width() * bitmap.getWidth() / mapped.width();
            // Example: a 900 px frame over a 2000 px wide picture shown at 1200 px gives 1500,
            // capped to 1080.
            int size = Math.max(1, Math.min(MAX_SIZE, Math.round(pixels)));
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            if (circle) {
                Path round = new Path();
                round.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW);
                // Clipping leaves the pixels outside the circle transparent.
                canvas.clipPath(round);
            } else {
                // JPEG keeps no alpha, so square results start from white instead of transparent.
                canvas.drawColor(Color.WHITE);
            }
            Matrix m = new Matrix(matrix);
            // Moves the frame's top-left corner to the origin, then scales the frame side to size,
            // so the frame maps exactly onto the output bitmap.
            m.postTranslate(-frame.left, -frame.top);
            m.postScale(size / frame.width(), size / frame.width());
            Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bitmap, m, p);
            return out;
        }
    }
}
