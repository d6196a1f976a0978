/*
 * Downloads an update package on a worker thread while running as a foreground service with a
 * progress notification. Clients bind to get the DownloadBinder, call startDownload with the
 * parameters and a listener, and may call restart after a failure. check reports when MAX_RETRY
 * failures are reached, and init clears that count. The worker writes into a .tmp file, resuming
 * with an HTTP Range request when enabled. It renames the file to the .apk on completion and posts
 * each listener callback to the main thread.
 */
package net.welvetec.mixin.appupdate.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.welvetec.mixin.R;
import net.welvetec.mixin.appupdate.bean.DownloadParamsBean;

/**
 * 前台服务中下载新版本安装包：支持断点续传，失败后由调用方重试（最多 MAX_RETRY 次），
 * 进度显示在通知栏
 */
public class DownloadService extends Service {

    private static final String CHANNEL_ID = "mixin_download";
    private static final int NOTIFY_ID = 0x0D01;
    private static final int MAX_RETRY = 3;

    /**
     * One binder per service, so the params, listener and fail count persist between binds for as
     * long as the service lives.
     */
    private final DownloadBinder binder = new DownloadBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NotificationManager manager;

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        // startForegroundService 启动后须尽快进入前台
        startForeground(NOTIFY_ID, notification("新版本", -1));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private Notification notification(String title, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setOnlyAlertOnce(true);
        // A negative progress leaves out the bar and percentage, as with -1 for the initial and
        // failed states; 42 shows "42%" with the bar at 42 of 100.
        if (progress >= 0) {
            builder.setContentText(progress + "%").setProgress(100, progress, false);
        }
        return builder.build();
    }

    private void updateNotification(String title, int progress) {
        if (manager != null) {
            manager.notify(NOTIFY_ID, notification(title, progress));
        }
    }

    public class DownloadBinder extends Binder {

        private DownloadParamsBean params;
        private DownloadListener listener;
        private File target;
        private int failCount = 0;
        private String error = "";
        /**
         * Volatile because download() reads it on the caller's thread while the worker thread
         * clears it.
         */
        private volatile boolean downloading = false;

        /**
         * 开始新的一次下载前清零失败次数
         */
        public void init() {
            failCount = 0;
            error = "";
        }

        public void startDownload(Context context, DownloadParamsBean params, DownloadListener listener) {
            this.params = params;
            this.listener = listener;
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = context.getCacheDir();
            }
            String url = params.getFileDownloadUrl();
            // The file name is the last path segment without its query: "x/app-v2.apk?t=1" gives
            // "app-v2.apk". A name not ending in .apk, such as "get" from "x/get?id=5", becomes
            // "update.apk".
            String name = url.substring(url.lastIndexOf('/') + 1);
            int query = name.indexOf('?');
            if (query >= 0) {
                name = name.substring(0, query);
            }
            if (!name.endsWith(".apk")) {
                name = "update.apk";
            }
            target = new File(dir, name);
            download();
        }

        /**
         * 用上次的参数重新下载，断点续传时从已下载处继续
         */
        public void restart() {
            // Does nothing until startDownload has stored params and a listener; the target from
            // that call is reused, so a resume picks up the same .tmp file.
            if (params != null && listener != null) {
                download();
            }
        }

        /**
         * 失败次数是否已用完（用完后不再自动重试）
         */
        public boolean check() {
            // With MAX_RETRY 3, this is true after the third failure since the last init.
            return failCount >= MAX_RETRY;
        }

        public String error() {
            return error;
        }

        private void download() {
            // A second call while a download is running is ignored rather than starting another
            // writer on the same .tmp file.
            if (downloading) {
                return;
            }
            downloading = true;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String path = fetch();
                        // The flag is cleared before the callback is posted, so a listener may
                        // call restart from onFailed.
                        downloading = false;
                        updateNotification("下载完成", 100);
                        stopForeground(true);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(path);
                            }
                        });
                    } catch (Exception e) {
                        downloading = false;
                        // Any exception, whether from connecting, the status check, writing or
                        // renaming, counts as one failure; the .tmp file is left for the next
                        // attempt.
                        failCount++;
                        error = "下载失败，请检查网络后重试";
                        updateNotification("下载失败", -1);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed();
                            }
                        });
                    }
                }
            }, "apk-download").start();
        }

        /**
         * 下载到 .tmp，完成后改名为 apk
         */
        private String fetch() throws Exception {
            File tmp = new File(target.getPath() + ".tmp");
            // The resume point is the current .tmp length when resume is on and the file exists,
            // otherwise 0; a 3,000,000-byte .tmp sends Range bytes=3000000-.
            long done = params.isBreakpoint() && tmp.exists() ? tmp.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(params.getFileDownloadUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            // 206 continues the partial file. 200 means the server sent the whole file, so
            // counting restarts at 0 and the .tmp is overwritten below. Any other status fails the
            // attempt.
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                // 续传
            } else if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else {
                conn.disconnect();
                throw new IllegalStateException("http " + code);
            }
            // A size from params takes precedence; otherwise the total is the bytes already held
            // plus the length of this response.
            long total = params.getFileContentLength() > 0 ? params.getFileContentLength() : done + conn.getContentLengthLong();
            InputStream in = conn.getInputStream();
            OutputStream out;
            try {
                // Appends only when resuming, so a 200 response replaces stale partial data.
                out = new FileOutputStream(tmp, done > 0);
            } catch (Exception e) {
                in.close();
                conn.disconnect();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int len;
                int last = -1;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // 5,000,000 of 10,000,000 bytes gives 50; long arithmetic keeps done * 100
                        // from overflowing int on large files.
                        final int progress = (int) (done * 100 / total);
                        // The notification and callback go out only when the whole percent
                        // changes, not on every 8 KB read.
                        if (progress != last) {
                            last = progress;
                            updateNotification("正在下载新版本", progress);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            // Read as (exists and delete failed) or rename failed: an old file that cannot be
            // removed, or a failed rename, fails the attempt and leaves the .tmp in place.
            if (target.exists() && !target.delete() || !tmp.renameTo(target)) {
                throw new IllegalStateException("rename failed");
            }
            return target.getPath();
        }

        private void post(Runnable runnable) {
            mainHandler.post(runnable);
        }
    }
}
