/*
 * Forwards a click on ll_room_title, after Butter Knife's debouncing drops rapid repeat clicks, to
 * the activity's shared onClick so it can react to that view.
 */
package net.welvetec.mixin.ui.chatroom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RoomEditorActivity_ViewBinding$6 extends DebouncingOnClickListener {
  final RoomEditorActivity_ViewBinding binding;

  final RoomEditorActivity target;

  RoomEditorActivity_ViewBinding$6(RoomEditorActivity_ViewBinding binding, RoomEditorActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    this.target.onClick(view);
  }
}
