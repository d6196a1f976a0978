/*
 * Drives a 60-second cooldown on a TextView. While counting, it disables the view and shows the
 * remaining seconds in one colour; when done, it re-enables the view with a retry label in another
 * colour. Only one CountDownTimer is held at a time: start cancels any running one first, and
 * cancle stops it without restoring the view.
 */
package net.welvetec.mixin.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：60 秒内按钮不可点，显示剩余秒数；结束后恢复为"重新获取"
 */
public class CountDownTimerUtils {

    private static final long TOTAL = 60 * 1000L;
    private static final long INTERVAL = 1000L;

    private final TextView textView;
    private final int countingColor;   // 倒计时中的文字颜色（资源 id）
    private final int finishColor;     // 可重新获取时的文字颜色（资源 id）
    private CountDownTimer timer;

    public CountDownTimerUtils(TextView textView, int countingColor, int finishColor) {
        this.textView = textView;
        this.countingColor = countingColor;
        this.finishColor = finishColor;
    }

    /**
     * 重新开始 60 秒倒计时
     */
    public void start() {
        // Cancelling first stops two timers from ticking into the same view when start is pressed
        // again.
        cancle();
        timer = new CountDownTimer(TOTAL, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setClickable(false);
                textView.setEnabled(false);
                // The remaining time is rounded up, so 59,400 ms shows 60s and 400 ms shows 1s
                // rather than 0s.
                textView.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
                // getColor resolves a resource id, so the constructor's colour arguments must be
                // colour resource ids, not ARGB values.
                textView.setTextColor(textView.getResources().getColor(countingColor));
            }

            @Override
            public void onFinish() {
                textView.setText("重新获取");
                textView.setClickable(true);
                textView.setEnabled(true);
                textView.setTextColor(textView.getResources().getColor(finishColor));
            }
        };
        timer.start();
    }

    public void cancle() {
        if (timer != null) {
            // The view keeps whatever the last tick left, disabled and showing seconds, until
            // start runs again.
            timer.cancel();
            timer = null;
        }
    }
}
