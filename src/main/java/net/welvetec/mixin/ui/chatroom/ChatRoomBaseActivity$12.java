/*
 * Popup listener bound to one seat sequence; the picked option string goes to
 * sequenceOperationDetail with source "rtm", that sequence and -1 as last argument.
 */
package net.welvetec.mixin.ui.chatroom;

import net.welvetec.mixin.dialog.PopupRoomOperation;

// 点击房间麦位操作弹窗
class ChatRoomBaseActivity$12 implements PopupRoomOperation.OnPopDismissListener {
    final ChatRoomBaseActivity activity;
    final int sequence;

    ChatRoomBaseActivity$12(ChatRoomBaseActivity chatRoomBaseActivity, int i) {
        this.activity = chatRoomBaseActivity;
        this.sequence = i;
    }

    @Override
    public void onSelect(String str) {
        this.activity.sequenceOperationDetail("rtm", this.sequence, str, -1);
    }
}
