/*
 * Click listener attached to ll_chief_lover, a view the activity keeps no field for; accepted taps
 * go to the shared onClick.
 */
package net.welvetec.mixin.ui.chatroom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ChatRoomMatchActivity_ViewBinding$11 extends DebouncingOnClickListener {
  final ChatRoomMatchActivity_ViewBinding binding;

  final ChatRoomMatchActivity target;

  ChatRoomMatchActivity_ViewBinding$11(ChatRoomMatchActivity_ViewBinding binding, ChatRoomMatchActivity activity) {
    this.binding = binding;
    this.target = activity;
  }

  /**
   * The tapped view is passed as the argument, since it is the only reference onClick gets to this
   * control.
   */
  @Override
  public void doClick(View view) {
    this.target.onClick(view);
  }
}
