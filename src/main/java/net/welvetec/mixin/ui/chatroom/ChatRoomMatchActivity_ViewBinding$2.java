/*
 * Click listener attached to tv_host_queue_red; repeated taps are filtered by the debouncing base
 * class before they reach the activity's onClick.
 */
package net.welvetec.mixin.ui.chatroom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ChatRoomMatchActivity_ViewBinding$2 extends DebouncingOnClickListener {
  final ChatRoomMatchActivity_ViewBinding binding;

  final ChatRoomMatchActivity target;

  ChatRoomMatchActivity_ViewBinding$2(ChatRoomMatchActivity_ViewBinding binding, ChatRoomMatchActivity activity) {
    this.binding = binding;
    this.target = activity;
  }

  /**
   * Passes on the tapped view so the shared onClick can distinguish the red queue control from the
   * blue one.
   */
  @Override
  public void doClick(View view) {
    this.target.onClick(view);
  }
}
