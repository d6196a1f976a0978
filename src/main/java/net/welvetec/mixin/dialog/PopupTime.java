/*
 * Opens a countdown on one mic seat, as a PopupCountDown screen. Picking a duration sends an
 * open_countdown host operation, built from the launching intent's room_id and sequence. A static
 * handler reads the reply: it closes the screen on status 0 and otherwise toasts the server
 * message. The handler holds the screen weakly and is cleared in onDestroy, so a late reply does
 * not touch a destroyed screen.
 */
package net.welvetec.mixin.dialog;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;

/**
 * 主持人给麦位开倒计时：列表同 PopupCountDown（"data"），选中后直接为房间 "room_id" 的麦位
 * "sequence" 发起 open_countdown 操作，成功后关闭。
 */
public class PopupTime extends PopupCountDown {

    private Handler handler = new UIHndler(this);

    private static class UIHndler extends Handler {
        /**
         * Weak, so a pending reply does not keep a closed screen alive.
         */
        WeakReference<PopupTime> ref;

        UIHndler(PopupTime popup) {
            ref = new WeakReference<>(popup);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupTime popup = ref.get();
            // Messages with any other what are ignored, as are those that arrive after the screen
            // has been collected.
            if (popup != null && msg.what == 2114) {
                JSONObject object = (JSONObject) msg.obj;
                if (object.getIntValue("status") == 0) {
                    popup.finish();
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
            }
        }
    }

    @Override
    protected void onSelect(int time) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("room_id", LXUtils.getIntentString(getIntent(), "room_id"));
            json.put("action", "open_countdown");
            // A missing sequence extra defaults to 0.
            json.put("sequence", getIntent().getIntExtra("sequence", 0));
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The false here sits where getRoomInfo passes showDialog, so no loading dialog is shown;
        // the reply arrives on handler.
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_HOST_OPERATION, json, handler, 1, false, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies, so handleMessage never runs for this screen after destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
