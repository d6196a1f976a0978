/*
 * UI-thread task from ChatRoomBaseActivity$18.initMute that sets the mute button icon from the
 * global Constants.is_voice_mute_status flag.
 */
package net.welvetec.mixin.ui.chatroom;

import net.welvetec.mixin.R;
import net.welvetec.mixin.constants.Constants;

class ChatRoomBaseActivity$18$1 implements Runnable {
    final ChatRoomBaseActivity$18 callback;

    ChatRoomBaseActivity$18$1(ChatRoomBaseActivity$18 chatRoomBaseActivity$18) {
        this.callback = chatRoomBaseActivity$18;
    }

    @Override
    public void run() {
        if (Constants.is_voice_mute_status) {
            this.callback.activity.im_mute_status.setImageResource(R.mipmap.ic_chatroom_voice_on);
        } else {
            this.callback.activity.im_mute_status.setImageResource(R.mipmap.ic_chatroom_voice_off);
        }
    }
}
