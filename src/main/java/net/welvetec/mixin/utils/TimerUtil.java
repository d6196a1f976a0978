/*
 * Debounces a callback through one lazily created shared instance: each call to call schedules a
 * fresh one-shot Timer that runs the listener after time milliseconds. On the branch the
 * timestamps usually take, the previously scheduled Timer is cancelled first, so only the latest
 * listener fires. The firing task stamps currenTime and cancels its own Timer, and release cancels
 * whatever is still pending.
 */
package net.welvetec.mixin.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器工具类
 */
public class TimerUtil {

    private static TimerUtil instance;
    Timer timer;
    Long currenTime;
    private Long lastTime;

    private TimerUtil() {
    }

    /**
     * Double-checked locking, so the lock on the class object is taken only while instance is
     * still null.
     */
    public static TimerUtil get() {
        if (instance == null) {
            synchronized (TimerUtil.class) {
                if (instance == null) {
                    instance = new TimerUtil();
                }
            }
        }
        return instance;
    }

    public synchronized void call(Long time, final TimerListance listance) {
        lastTime = System.currentTimeMillis();
        if (currenTime == null || currenTime == 0) {
            currenTime = System.currentTimeMillis();
        }
        if (currenTime - lastTime > time) {
            exec(time, listance);
        } else {
            // Cancelling drops the earlier task, so a quick second call replaces the first
            // listener instead of adding to it.
            if (timer != null) {
                timer.cancel();
            }
            exec(time, listance);
        }
    }

    private void exec(Long time, final TimerListance listance) {
        // Each schedule gets its own Timer thread, stored in timer so a later call or release can
        // cancel it.
        final Timer t = new Timer();
        timer = t;
        t.schedule(new TimerTask() {// 延迟time毫秒后执行一次run方法
            public void run() {
                stopTimeMaker();
                if (null != listance) {
                    listance.onTimeMakerStop();
                }
                // The time the task fired, which the next call compares against.
                currenTime = System.currentTimeMillis();
                t.cancel();
                this.cancel();
            }

        }, time);
    }


    final void stopTimeMaker() {
    }

    public interface TimerListance {
        void onTimeMakerStop();
    }

    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
