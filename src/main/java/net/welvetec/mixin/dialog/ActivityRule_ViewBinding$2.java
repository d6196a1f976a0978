package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Listener that the binding puts on tv_cancel; each accepted click reaches the activity's OnClick,
 * whose cancel branch closes the activities and exits the process.
 */
class ActivityRule_ViewBinding$2 extends DebouncingOnClickListener {
  final ActivityRule_ViewBinding binding;

  final ActivityRule target;

  ActivityRule_ViewBinding$2(ActivityRule_ViewBinding binding, ActivityRule target) {
    super();
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.OnClick(view);
  }
}
