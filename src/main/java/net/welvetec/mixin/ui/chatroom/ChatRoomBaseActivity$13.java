/*
 * Popup listener bound to one sequence; the picked option goes to sequenceOperationDetail with an
 * empty source string instead of "rtm", and -1 as last argument.
 */
package net.welvetec.mixin.ui.chatroom;

import net.welvetec.mixin.dialog.PopupRoomOperation;

// 点击其他操作弹窗
class ChatRoomBaseActivity$13 implements PopupRoomOperation.OnPopDismissListener {
    final ChatRoomBaseActivity activity;
    final int sequence;

    ChatRoomBaseActivity$13(ChatRoomBaseActivity chatRoomBaseActivity, int i) {
        this.activity = chatRoomBaseActivity;
        this.sequence = i;
    }

    @Override
    public void onSelect(String str) {
        this.activity.sequenceOperationDetail("", this.sequence, str, -1);
    }
}
