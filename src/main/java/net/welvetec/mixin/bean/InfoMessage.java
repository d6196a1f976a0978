/*
 * Message value object built through its nested Builder, plus a one-shot dismiss timer tied to an
 * Activity. Each Builder setter stores one field and returns the builder for chaining, and build
 * copies those fields into an InfoMessage. startDismissTimer replaces any pending timer with a new
 * java.util.Timer whose task, after delayMillis, posts TimerListener.onComplete to the activity's
 * UI thread, and posts nothing if the activity has been garbage collected. cancelDismissTimer
 * stops both objects and clears them.
 */
package net.welvetec.mixin.bean;

import android.app.Activity;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class InfoMessage {

    public String type;
    public String key;
    public String json;
    public boolean start;
    public String anim;
    public int resid;
    public Animation end_anim;
    public long update;

    private InfoMessage(Builder builder) {
        type = builder.type;
        key = builder.key;
        json = builder.json;
        start = builder.start;
        anim = builder.anim;
        resid = builder.resid;
        end_anim = builder.end_anim;
        update = builder.update;
    }

    private Timer mTimer;
    private DismissTimerTask mTimerTask;

    public void startDismissTimer(Activity activity, TimerListener listener, int delayMillis) {
        // Cancels first so each message has at most one pending dismiss; calling this again
        // restarts the delay.
        cancelDismissTimer();
        mTimer = new Timer();
        mTimerTask = new DismissTimerTask(activity,listener);
        mTimer.schedule(mTimerTask, delayMillis);
    }

    public void cancelDismissTimer(){
        if (mTimer != null) {
            // Timer.cancel discards scheduled tasks and lets the timer's background thread end.
            mTimer.cancel();
        }

        if(mTimerTask != null){
            mTimerTask.cancel();
        }

        // Cleared so a repeated cancel does nothing, and because a cancelled Timer cannot schedule
        // again, the next start builds fresh objects.
        mTimer=null;
        mTimerTask = null;
    }


    public static final class Builder {
        private String type;
        private String key;
        private String json;
        private boolean start;
        private String anim;
        private int resid;
        private Animation end_anim;
        private long update;

        public Builder() {
        }

        public Builder type(String val) {
            type = val;
            return this;
        }

        public Builder key(String val) {
            key = val;
            return this;
        }

        public Builder json(String val) {
            json = val;
            return this;
        }

        public Builder start(boolean val) {
            start = val;
            return this;
        }

        public Builder anim(String val) {
            anim = val;
            return this;
        }

        public Builder resid(int val) {
            resid = val;
            return this;
        }

        public Builder end_anim(Animation val) {
            end_anim = val;
            return this;
        }

        public Builder update(long val) {
            update = val;
            return this;
        }

        /**
         * Copies the builder's current values, so later setter calls on the same builder do not
         * change messages already built.
         */
        public InfoMessage build() {
            return new InfoMessage(this);
        }
    }

    class DismissTimerTask extends TimerTask{
        /**
         * Weak reference, so a pending timer does not keep a finished activity in memory.
         */
        private WeakReference<Activity> weak = null;
        TimerListener listener;
        public DismissTimerTask(Activity activity, TimerListener listener) {
            weak = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void run() {
            // run executes on the Timer's own thread; if the activity is gone by then, nothing is
            // delivered.
            if(weak == null || weak.get() == null){
                return;
            }
            // runOnUiThread hands onComplete to the activity's UI thread instead of calling it on
            // the Timer thread.
            weak.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(listener != null){
                        listener.onComplete();
                    }
                }
            });

        }
    }

    public interface TimerListener{
        void onComplete();
    }
}
