/*
 * Callback for the warning dialog's checkbox that stores the inverse of the checked state under
 * is_open_mic in shared preferences, so checking it stores false.
 */
package net.welvetec.mixin.ui.chatroom;

import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.utils.SharedPreferencesUtil;

class ChatRoomBaseActivity$11 implements DialogWarning.IsCheckedNotAsk {
    final ChatRoomBaseActivity activity;

    ChatRoomBaseActivity$11(ChatRoomBaseActivity chatRoomBaseActivity) {
        this.activity = chatRoomBaseActivity;
    }

    @Override
    public void isChecked(boolean checked) {
        SharedPreferencesUtil.setPrefBoolean(this.activity.weak.get(), "is_open_mic", !checked);
    }
}
