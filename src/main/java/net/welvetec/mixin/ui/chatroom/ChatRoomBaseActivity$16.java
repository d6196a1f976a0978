/*
 * Listener for the host room-operation popup that routes the selected option string to the
 * matching activity action.
 */
package net.welvetec.mixin.ui.chatroom;

import net.welvetec.mixin.dialog.PopupRoomOperation;
import net.welvetec.mixin.dialog.PopupTime;
import net.welvetec.mixin.utils.ClickUtils;

// 房间操作popuwindow
class ChatRoomBaseActivity$16 implements PopupRoomOperation.OnPopDismissListener {
    final ChatRoomBaseActivity activity;


    ChatRoomBaseActivity$16(ChatRoomBaseActivity chatRoomBaseActivity) {
        this.activity = chatRoomBaseActivity;
    }

    @Override
    public void onSelect(String str) {
        // Rapid repeat taps, as judged by ClickUtils, are ignored.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // These five options share one handler, which receives the option string itself.
        if ("open".equals(str) || "close".equals(str) || "clear".equals(str) || "suspend".equals(str) || "renew".equals(str)) {
            this.activity.hostSequenceCharm(str);
        } else if ("open_countdown".equals(str)) {
            // Opens the time popup for this room with sequence 0 and the countdown time list
            // passed as a string.
            this.activity.showPopup(PopupTime.class, "room_id", this.activity.input_room_id, "sequence", Integer.valueOf(0), "data", this.activity.list_countdown_time.toString(), android.R.anim.fade_in);
        } else if ("close_countdown".equals(str)) {
            this.activity.hostCloseCountdown();
        }else if ("set_theme".equals(str)) {
            // Theme change is handed back through passParams with its operation set; any unknown
            // option falls through and does nothing.
            this.activity.passParams.setOperation("set_theme");
            this.activity.onPassParams(this.activity.passParams);
        }
    }
}
