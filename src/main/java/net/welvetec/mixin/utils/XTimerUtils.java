/*
 * A CountDownTimer that writes the remaining whole seconds plus "跳过" to a TextView on each tick,
 * and "0跳过" when it finishes.
 */
package net.welvetec.mixin.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 启动页倒计时：每次跳动把剩余秒数写到按钮上（"3跳过"），跳转由页面自己处理
 */
public class XTimerUtils extends CountDownTimer {

    private final TextView textView;

    public XTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (textView != null) {
            // Adding 999 before dividing rounds up: 2500ms left shows 3, and 1ms left shows 1, so
            // the label only reads 0 from onFinish.
            textView.setText((millisUntilFinished + 999) / 1000 + "跳过");
        }
    }

    @Override
    public void onFinish() {
        if (textView != null) {
            textView.setText("0跳过");
        }
    }
}
