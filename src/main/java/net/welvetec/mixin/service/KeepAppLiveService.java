/*
 * Foreground service that, when started, posts a notification and promotes itself with
 * startForeground. On API 26 and up, the notification goes through a low-importance channel
 * created first. onBind returns a binder whose one method only writes a log line.
 */
package net.welvetec.mixin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import net.welvetec.mixin.R;

/**
 * 应用退到后台时由 AppForeBackStatusCallback 启动的前台服务：挂一个常驻通知让进程保活，回到前台时被停止。
 * 绑定时返回实现 IMyBinder 的 Binder。
 */
public class KeepAppLiveService extends Service {

    private static final String CHANNEL_ID = "keep_app_live";
    private static final int NOTIFY_ID = 1001;

    private final IBinder binder = new MyBinder();

    private class MyBinder extends Binder implements AppForeBackStatusCallback.IMyBinder {
        @Override
        public void invokeMethodInMyService() {
            Log.d("tag", "KeepAppLiveService 在运行");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists adds no second channel, so this can run
            // on every start; IMPORTANCE_LOW shows it without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_label), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_label)).setContentText("正在后台运行");
        // A fixed id, so repeated starts replace the same notification.
        startForeground(NOTIFY_ID, builder.build());
        // NOT_STICKY: if the system kills the process, the service is not recreated until
        // something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
