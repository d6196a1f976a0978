/*
 * Click listener that the binding attaches to the ll_order_set view; after its debouncing base
 * class accepts a click, it passes the clicked view to the activity's onClick.
 */
package net.welvetec.mixin.ui.my.gold_center;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GoldCenterActivity_ViewBinding$11 extends DebouncingOnClickListener {
  GoldCenterActivity_ViewBinding$11(GoldCenterActivity_ViewBinding binding, GoldCenterActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }

  final GoldCenterActivity_ViewBinding binding;

  final GoldCenterActivity activity;
}
