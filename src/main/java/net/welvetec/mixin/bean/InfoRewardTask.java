/*
 * Sends one in-room gift reward request on construction and routes the reply to the listener on
 * the main thread. The short constructor delegates with a null hit_uid, which leaves that
 * parameter out of the request. Each task keeps the recipient ids, count and gift, so the success
 * callback can report exactly what was sent, tagged with the nanoTime value taken at construction.
 */
package net.welvetec.mixin.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;

/**
 * 房间内的一次打赏请求，创建即发出；结果按 tag 回调，调用方据此移除任务
 */
public class InfoRewardTask {

    public long tag;
    private final String ids;
    private final int give_num;
    private final InfoGift gift;
    private final OnInterfaceListener listener;

    public InfoRewardTask(Context context, String room_id, String ids, int give_num, InfoGift gift, OnInterfaceListener listener) {
        this(context, room_id, null, ids, give_num, gift, listener);
    }

    /**
     * @param hit_uid 连击标识，同一礼物连续打赏同一批人时不变
     */
    public InfoRewardTask(Context context, String room_id, String hit_uid, String ids, int give_num, InfoGift gift, OnInterfaceListener listener) {
        // Set before the request goes out, so any reply already finds the tag in place.
        this.tag = System.nanoTime();
        this.ids = ids;
        this.give_num = give_num;
        this.gift = gift;
        this.listener = listener;
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("to_account_ids", ids);
            // gift must be non-null: its group and id are read here, and group is read again when
            // a reply fails.
            params.put("gift_type", gift.group);
            params.put("gift_id", gift.id);
            params.put("gift_num", give_num);
            params.put("room_id", room_id);
            if (hit_uid != null) {
                params.put("hit_uid", hit_uid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The handler is an instance field initialized before the constructor body runs, so it is
        // ready when passed here.
        LxRequest.getInstance().request(context, WebUrl.CHAT_GIFT_REWARD_IN_ROOM, params, handler, 1, false, "");
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 2114 are handled; all others, including 2160, which
            // InfoEggsTask treats as a failure, are ignored here.
            if (msg.what != 2114 || listener == null) return;
            JSONObject json = (JSONObject) msg.obj;
            int status = JsonUtils.getJsonInteger(json, "status");
            String message = JsonUtils.getJsonString(json, "message");
            // Checks run in order: status 0 succeeds with data; 181001 goes to onInsufficient even
            // for noble gifts; any other failure on a noble gift calls onOpenNoble; remaining
            // failures only show a short toast with the server message.
            if (status == 0) {
                listener.onRewardSuccess(tag, ids, gift, give_num, JsonUtils.getJsonObject(json, "data"));
            } else if (status == 181001) {//余额不足
                listener.onInsufficient(tag, message);
            } else if ("noble".equals(gift.group)) {//贵族礼物需先开通贵族
                listener.onOpenNoble(tag, message);
            } else {
                ToastUtils.toastShort(message);
            }
        }
    };

    public interface OnInterfaceListener {
        void onRewardSuccess(long tag, String users, InfoGift gift, int give_num, JSONObject object);

        void onInsufficient(long tag, String message);

        /**
         * Does nothing by default, so listeners need not implement it, and in that case noble gift
         * failures show nothing at all.
         */
        default void onOpenNoble(long tag, String message) {
        }
    }
}
