/*
 * Sends one golden egg open request as soon as it is constructed and reports the outcome to the
 * listener on the main thread. The constructor stamps a tag from System.nanoTime, builds the
 * parameters and hands the handler to LxRequest. The handler then turns a reply into onSuccess,
 * onError or onFail, each carrying that tag so the caller can match it to the task.
 */
package net.welvetec.mixin.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;

import org.json.JSONException;

/**
 * 一次砸金蛋请求，创建即发出；结果按 tag 回调，调用方据此移除任务
 */
public class InfoEggsTask {

    public long tag;
    private final OnInterfaceListener listener;

    public InfoEggsTask(Context context, String room_id, String supply_id, int supply_num, boolean isFloating, OnInterfaceListener listener) {
        // nanoTime gives each task its own value for telling concurrent tasks apart; it is not a
        // wall-clock time.
        this.tag = System.nanoTime();
        this.listener = listener;
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("room_id", room_id);
            params.put("supply_id", supply_id);
            params.put("num", supply_num);
            //是否飘屏
            params.put("is_floating", isFloating ? "Y" : "N");
        } catch (JSONException e) {
            // A failed put only prints a trace; the request still goes out with whatever
            // parameters were already added.
            e.printStackTrace();
        }
        LxRequest.getInstance().request(context, WebUrl.CHAT_GOLDEN_EGG_OPEN, params, handler, 1, false, "");
    }

    /**
     * Instance initializers run before the constructor body, so this handler already exists when
     * the constructor passes it to request; the main looper makes every callback run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // With no listener, every reply is dropped.
            if (listener == null) return;
            if (msg.what == 2114) {
                // A message whose what is 2114 carries the parsed fastjson response in obj.
                JSONObject json = (JSONObject) msg.obj;
                int status = JsonUtils.getJsonInteger(json, "status");
                // Status 0 passes lucky_list and group_list from data to onSuccess; any other
                // status goes to onError with that status and the message text.
                if (status == 0) {
                    JSONObject data = JsonUtils.getJsonObject(json, "data");
                    listener.onSuccess(tag, JsonUtils.getJsonArray(data, "lucky_list"), JsonUtils.getJsonArray(data, "group_list"));
                } else {
                    listener.onError(tag, status, JsonUtils.getJsonString(json, "message"));
                }
            } else if (msg.what == 2160) {//网络错误
                listener.onFail(tag);
            }
        }
    };

    public interface OnInterfaceListener {
        void onSuccess(long tag, JSONArray lucky_list, JSONArray group_list);

        void onError(long tag, int code, String msg);

        void onFail(long tag);
    }
}
