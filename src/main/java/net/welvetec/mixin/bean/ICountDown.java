/*
 * Countdown from a limit that ticks once a second on the main looper and passes the remaining-time
 * text to a weakly held listener. The constructor records the current time as the start, computes
 * the first text and queues the first tick. Each tick recomputes the text with DateUtil, reports
 * it and re-queues itself, until the text reaches "00:00"; that text is shown as "免费", ends the
 * loop and sets speed to limit_time, so getTimeOut turns true.
 */
package net.welvetec.mixin.bean;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.utils.DateUtil;

public class ICountDown {

    WeakReference<InfoGift.OnInterfaceListener> reference;
    public long limit_time;
    public long speed;

    public String current;

    public String time;

    public ICountDown(int limit) {
        this.limit_time = limit;
        this.current = DateUtil.getDate("yyyy-MM-dd HH:mm:ss");
        String get = DateUtil.updateBydaoJiShi(this.current, limit_time);
        this.time = "00:00".equals(get) ? "免费" : get;
        // handler is a field initializer, so it already exists when this constructor body runs;
        // sendMessage only queues the tick, so on the main thread a listener set right after
        // construction still gets the first update.
        handler.sendMessage(handler.obtainMessage(0, current));
    }

    public void setOnInterfaceListener(InfoGift.OnInterfaceListener listener) {
        // Held weakly, so the countdown does not keep the listener alive; once the listener is
        // collected the ticks continue but are no longer reported.
        this.reference = new WeakReference<>(listener);
    }

    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String current = (String) msg.obj;
                String get = DateUtil.updateBydaoJiShiSecond(current, limit_time);
                time = "00:00".equals(get) ? "免费" : get;
                InfoGift.OnInterfaceListener listener = reference != null ? reference.get() : null;
                if (listener != null) {
                    listener.onRewardFree(time);
                }
                speed = DateUtil.dateToStamp(get);
                if ("免费".equals(time)) {//免费时间到
                    // Forcing speed to limit_time makes getTimeOut return true from here on.
                    speed = limit_time;
                    handler.removeMessages(0);
                } else {
                    // The original start string is passed along unchanged on every tick.
                    Message message = handler.obtainMessage(0, current);
                    handler.sendMessageDelayed(message, 1000);
                }
            }
        }
    };

    public boolean getTimeOut() {
        return limit_time == speed;
    }
}
