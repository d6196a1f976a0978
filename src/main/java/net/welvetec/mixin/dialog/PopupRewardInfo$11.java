/*
 * Receives the outcome of one reward task. Success goes to the send handler, while a low balance
 * or a missing noble rank opens a warning dialog. In every case the task is removed from the
 * popup's pending map by its tag, so the map keeps only tasks still waiting for a reply.
 */
package net.welvetec.mixin.dialog;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.bean.InfoGift;
import net.welvetec.mixin.bean.InfoRewardTask;

class PopupRewardInfo$11 implements InfoRewardTask.OnInterfaceListener {
    final PopupRewardInfo activity;

    PopupRewardInfo$11(PopupRewardInfo popupRewardInfo) {
        activity = popupRewardInfo;
    }

    @Override
    public void onRewardSuccess(long tag, String users, InfoGift gift, int give_num, JSONObject object) {
        activity.checkGiftSend(users, gift, give_num, object);
        activity.tasks.remove(tag);
    }

    @Override
    public void onInsufficient(long tag, String message) {
        activity.checkInsufficient(message);
        activity.tasks.remove(tag);
    }

    @Override
    public void onOpenNoble(long tag, String message) {
        activity.checkOpenNoble(message);
        activity.tasks.remove(tag);
    }
}
