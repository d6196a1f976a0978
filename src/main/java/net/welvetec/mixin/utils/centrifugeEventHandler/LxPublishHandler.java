/*
 * Receives Centrifuge publish events, logs the channel and payload, then hands the payload,
 * decoded to a String, to CentrifugeUtilsV1.getMessage on the Android main thread, together with
 * the Context held by this handler. getInstance lazily builds one shared instance with the
 * no-argument constructor. The Context constructor creates a separate handler that carries a
 * Context.
 */
package net.welvetec.mixin.utils.centrifugeEventHandler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import centrifuge.PublishEvent;
import centrifuge.PublishHandler;
import centrifuge.Subscription;

import net.welvetec.mixin.utils.CentrifugeUtilsV1;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.StringUtil;

/**
 * 服务器推送信息处理类   单例模式
 */

public class LxPublishHandler implements PublishHandler {
    private static LxPublishHandler mInstance;
    protected Context context;
    private String timestamp_last = "";
    /**
     * Bound to the main looper, so the Runnable posted by onPublish runs on the UI thread,
     * whatever thread delivers the event.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public LxPublishHandler(Context context) {
        this.context = context;
    }

    public LxPublishHandler() {

    }

    public static LxPublishHandler getInstance() {
        if(mInstance == null) {
            mInstance = new LxPublishHandler();
        }
        return mInstance;
    }

    @Override
    public void onPublish(Subscription subscription, final PublishEvent event) {
        // Only the logged copy passes through StringUtil.unicodeToUTF_8. The copy forwarded below
        // is the plain String built from the event bytes.
        Logs.socket("频道:" + subscription.channel() + ",内容:" + StringUtil.unicodeToUTF_8(new String(((PublishEvent) event).getData())));
        try {
            this.handler.post(new Runnable() {
                public void run() {
                    CentrifugeUtilsV1.getInstance().getMessage(LxPublishHandler.this.context, new String(event.getData()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logs.socket("socket消息处理异常:" + e.toString());
        }
    }

}
