/*
 * Forwards a click on iv_lockup_open, after Butter Knife's debouncing has dropped rapid repeat
 * clicks, to the activity's shared onClick along with the clicked view.
 */
package net.welvetec.mixin.ui.chatroom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RoomEditorActivity_ViewBinding$1 extends DebouncingOnClickListener {
  final RoomEditorActivity_ViewBinding binding;

  final RoomEditorActivity target;

  RoomEditorActivity_ViewBinding$1(RoomEditorActivity_ViewBinding binding, RoomEditorActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    this.target.onClick(view);
  }
}
