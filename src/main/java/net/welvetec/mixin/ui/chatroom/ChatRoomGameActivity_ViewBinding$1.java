/*
 * Click listener attached to tv_host_queue_game; the debouncing base class drops rapid repeat
 * clicks, and each accepted click goes to the activity's shared onClick(View).
 */
package net.welvetec.mixin.ui.chatroom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ChatRoomGameActivity_ViewBinding$1 extends DebouncingOnClickListener {
    final ChatRoomGameActivity_ViewBinding binding;
    final ChatRoomGameActivity target;

    ChatRoomGameActivity_ViewBinding$1(ChatRoomGameActivity_ViewBinding binding, ChatRoomGameActivity activity) {
        this.binding = binding;
        this.target = activity;
    }

    @Override
    public void doClick(View view) {
        this.target.onClick(view);
    }
}
