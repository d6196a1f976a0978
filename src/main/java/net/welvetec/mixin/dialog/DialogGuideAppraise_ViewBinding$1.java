/*
 * Debouncing listener that DialogGuideAppraise_ViewBinding puts on the cancel button. Each click
 * that gets through goes to DialogGuideAppraise.onClick, which finishes the activity.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DialogGuideAppraise_ViewBinding$1 extends DebouncingOnClickListener {
  final DialogGuideAppraise_ViewBinding binding;

  final DialogGuideAppraise target;

  DialogGuideAppraise_ViewBinding$1(DialogGuideAppraise_ViewBinding binding,
      DialogGuideAppraise target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onClick(view);
  }
}
