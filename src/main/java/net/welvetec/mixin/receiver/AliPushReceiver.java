/*
 * Handles taps on push notifications by starting MainActivity with the action and id fields taken
 * from the notification's extra JSON.
 */
package net.welvetec.mixin.receiver;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.MessageReceiver;

import net.welvetec.mixin.ui.start.MainActivity;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.Logs;

/**
 * 阿里推送的通知回调
 */
public class AliPushReceiver extends MessageReceiver {

    /**
     * 点击通知：扩展信息中的 action、id 交给首页处理（与启动页带入的 action、id 相同）
     *
     * @param extraMap 扩展信息（json）
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Logs.tag("push opened: " + title + ", " + summary + ", " + extraMap);
        JSONObject extra = JsonUtils.parseJsonObject(extraMap);
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because the start comes from a receiver Context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both values are put as strings, even when id is numeric in the JSON.
        intent.putExtra("action", JsonUtils.getJsonString(extra, "action"));
        intent.putExtra("id", JsonUtils.getJsonString(extra, "id"));
        context.startActivity(intent);
    }
}
