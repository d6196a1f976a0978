/*
 * Throttles repeated actions with two independent static timestamps, one for a fixed 500 ms click
 * gap and one for a caller-chosen interval. Both are shared by every caller in the process.
 */
package net.welvetec.mixin.utils;

/**
 * 防重复点击
 */
public class ClickUtils {

    // 两次点击的最小间隔(ms)
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime = 0;
    private static long lastIntervalTime = 0;

    /**
     * 距上次点击不足 500ms 返回 true（本次点击应丢弃）
     */
    public static synchronized boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        // A rejected click does not move lastClickTime, so the window counts from the last
        // accepted click. Clicks 0, 300 and 600 ms apart give false, true, false.
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    /**
     * 距上次通过的调用不足 interval 毫秒返回 true
     */
    public static synchronized boolean isInterval(int interval) {
        long curTime = System.currentTimeMillis();
        // Because lastIntervalTime is shared, calls with different intervals from different
        // callers throttle each other.
        if (curTime - lastIntervalTime < interval) {
            return true;
        }
        lastIntervalTime = curTime;
        return false;
    }
}
