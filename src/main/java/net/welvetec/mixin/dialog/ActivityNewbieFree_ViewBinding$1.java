/*
 * Click listener that the binding attaches to the click_to_dismiss view; once the debouncing base
 * class lets a click through, doClick passes the clicked view to the activity's onClick.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ActivityNewbieFree_ViewBinding$1 extends DebouncingOnClickListener {
  final ActivityNewbieFree_ViewBinding binding;

  final ActivityNewbieFree activity;

  ActivityNewbieFree_ViewBinding$1(ActivityNewbieFree_ViewBinding binding, ActivityNewbieFree activity) {
    super();
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
