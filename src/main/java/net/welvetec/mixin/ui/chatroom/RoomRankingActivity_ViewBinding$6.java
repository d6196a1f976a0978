/*
 * Click handler attached to btn_right, the only clicked view with no activity field; doClick
 * forwards the debounced click to the activity's onClick like the other five.
 */
package net.welvetec.mixin.ui.chatroom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RoomRankingActivity_ViewBinding$6 extends DebouncingOnClickListener {
  final RoomRankingActivity_ViewBinding binding;

  final RoomRankingActivity activity;

  RoomRankingActivity_ViewBinding$6(RoomRankingActivity_ViewBinding binding,
      RoomRankingActivity activity) {
    super();
    this.binding=binding;
    this.activity=activity;
  }

  @Override
  public void doClick(View p0) {
    activity.onClick(p0);
  }
}
