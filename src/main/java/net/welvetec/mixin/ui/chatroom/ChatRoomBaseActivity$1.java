/*
 * Holds the owning chat room activity for a guide layout callback; onLayoutInflated receives the
 * inflated view and controller but does nothing with them.
 */
package net.welvetec.mixin.ui.chatroom;

import android.view.View;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;

// 新手指引引导图
class ChatRoomBaseActivity$1 implements OnLayoutInflatedListener {
    final ChatRoomBaseActivity activity;

    ChatRoomBaseActivity$1(ChatRoomBaseActivity chatRoomBaseActivity) {
        this.activity = chatRoomBaseActivity;
    }

    @Override
    public void onLayoutInflated(View view, Controller controller) {
    }
}
