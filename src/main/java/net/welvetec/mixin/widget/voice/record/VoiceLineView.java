/*
 * Draws a sine wave whose height follows recent volume levels: setVolume eases the amplitude
 * toward the new level and shifts the phase, then onDraw rebuilds the path from both.
 */
package net.welvetec.mixin.widget.voice.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音音量波形：一条水平的正弦波，振幅随 setVolume 传入的音量（分贝，约0-90）变化，
 * 每次更新时波形向前移动一点。
 */
public class VoiceLineView extends View {

    private static final float MAX_VOLUME = 90f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float amplitude;
    private float phase;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FF4D6A"));
    }

    public void setVolume(int volume) {
        // Levels are clamped to 0..1 of 90. Example: volume 45 gives target 0.5; from 0, amplitude
        // becomes 0.25, then 0.375 on the next call at the same level.
        float target = Math.max(0, Math.min(1, volume / MAX_VOLUME));
        // Eases toward the new level so single loud samples do not jump.
        amplitude += (target - amplitude) * 0.5f;
        // Phase advances 0.6 radians per volume update, not per frame, so the wave moves only
        // while levels arrive.
        phase += 0.6f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float mid = getHeight() / 2f;
        // At full amplitude the peak reaches 90% of half the height, so the stroke stays inside
        // the view.
        float height = mid * 0.9f * amplitude;
        path.reset();
        path.moveTo(0, mid);
        for (int x = 0; x <= w; x += 4) {
            // Three waves across the width, pinned to the middle line at both ends.
            double t = (double) x / Math.max(1, w);
            float y = (float) (mid + height * Math.sin(Math.PI * t) * Math.sin(6 * Math.PI * t + phase));
            path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
    }
}
