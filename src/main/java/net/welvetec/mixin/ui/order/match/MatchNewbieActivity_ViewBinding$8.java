/*
 * Click listener attached to ll_select_server. Accepted clicks reach the activity's shared
 * onClick, even though the activity keeps no field for this view.
 */
package net.welvetec.mixin.ui.order.match;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MatchNewbieActivity_ViewBinding$8 extends DebouncingOnClickListener {
  final MatchNewbieActivity_ViewBinding binding;
  final MatchNewbieActivity activity;

  MatchNewbieActivity_ViewBinding$8(MatchNewbieActivity_ViewBinding binding, MatchNewbieActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.onClick(view);
  }
}
