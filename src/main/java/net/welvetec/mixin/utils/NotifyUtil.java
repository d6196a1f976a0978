/*
 * Posts a notification on one of three channels: normal with sound, silent, or dispatch with
 * sound. Tapping it opens WebViewActivity for http or https links and MainActivity otherwise. The
 * three public methods differ only in channel id, name, importance and sound flag, and all of them
 * pass through the private notify. On Android O and later the channel is created on every call
 * before posting. The id serves as both the PendingIntent request code and the notification id, so
 * reusing an id replaces the earlier notification.
 */
package net.welvetec.mixin.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import net.welvetec.mixin.R;
import net.welvetec.mixin.ui.start.MainActivity;
import net.welvetec.mixin.widget.WebViewActivity;

/**
 * 通知栏消息：点击打开 url（http 链接）或回到首页
 */
public class NotifyUtil {

    private static final String CHANNEL_NORMAL = "mixin_normal";
    private static final String CHANNEL_SILENCE = "mixin_silence";
    private static final String CHANNEL_DISPATCH = "mixin_dispatch";

    /**
     * 有声音的通知
     */
    public static void show(Context context, String title, String body, String url, int id) {
        notify(context, CHANNEL_NORMAL, "消息通知", NotificationManager.IMPORTANCE_HIGH, title, body, url, id, true);
    }

    /**
     * 静音通知
     */
    public static void show_silence(Context context, String title, String body, String url, int id) {
        notify(context, CHANNEL_SILENCE, "静音通知", NotificationManager.IMPORTANCE_LOW, title, body, url, id, false);
    }

    /**
     * 派单通知，单独的渠道
     */
    public static void showDispatch(Context context, String title, String body, String url, int id) {
        notify(context, CHANNEL_DISPATCH, "派单通知", NotificationManager.IMPORTANCE_HIGH, title, body, url, id, true);
    }

    private static void notify(Context context, String channelId, String channelName, int importance,
                               String title, String body, String url, int id, boolean sound) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Creating a channel id that already exists is allowed and does not reset settings the
        // user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            if (!sound) {
                // Clearing the channel sound is what makes the silent channel quiet on O and
                // later; below O it stays quiet only because DEFAULT_ALL is not set.
                channel.setSound(null, null);
            }
            manager.createNotificationChannel(channel);
        }
        Intent intent;
        // A url such as a bare path or another scheme falls through to MainActivity, and the title
        // and url extras are set only for web links.
        if (StringUtil.isNotNull(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using id as the request code keeps the pending intents of different notifications apart,
        // and FLAG_UPDATE_CURRENT swaps in the new extras when the same id is reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (sound) {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        }
        manager.notify(id, builder.build());
    }
}
