/*
 * Runs a Handler.Callback on the main thread while the message queue holds it only weakly: the
 * static ExecHandler keeps a WeakReference, and the WeakHandler keeps the strong reference. Once
 * the WeakHandler itself is unreachable, the callback may be collected and later messages are
 * dropped.
 */
package net.welvetec.mixin.appupdate.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler：消息队列只弱引用回调，回调由 WeakHandler 自己持有，
 * 持有者（如弹窗）回收后，延迟的消息不会再拉住它
 */
public class WeakHandler {

    private final Handler.Callback mCallback;
    private final ExecHandler mExec;

    public WeakHandler(Handler.Callback callback) {
        mCallback = callback;
        mExec = new ExecHandler(new WeakReference<>(callback));
    }

    public boolean sendEmptyMessage(int what) {
        return mExec.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mExec.sendEmptyMessageDelayed(what, delayMillis);
    }

    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> mRef;

        ExecHandler(WeakReference<Handler.Callback> ref) {
            super(Looper.getMainLooper());
            mRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            // A null here means the callback was collected, so the message is skipped.
            Handler.Callback callback = mRef.get();
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
