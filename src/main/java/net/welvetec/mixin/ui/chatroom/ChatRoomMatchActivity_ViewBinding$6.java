/*
 * Click listener attached to the ll_dialog_weapon_right container; each accepted tap is forwarded
 * to the activity's shared onClick handler.
 */
package net.welvetec.mixin.ui.chatroom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ChatRoomMatchActivity_ViewBinding$6 extends DebouncingOnClickListener {
  final ChatRoomMatchActivity_ViewBinding binding;

  final ChatRoomMatchActivity target;

  ChatRoomMatchActivity_ViewBinding$6(ChatRoomMatchActivity_ViewBinding binding, ChatRoomMatchActivity activity) {
    this.binding = binding;
    this.target = activity;
  }

  /**
   * The container view is passed as the argument, so onClick sees the right dialog rather than the
   * left.
   */
  @Override
  public void doClick(View view) {
    this.target.onClick(view);
  }
}
