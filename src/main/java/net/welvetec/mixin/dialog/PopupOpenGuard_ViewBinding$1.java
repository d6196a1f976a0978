/*
 * Debounced listener on the click_to_dismiss view; each accepted click goes to
 * PopupOpenGuard.onClick, which closes the activity.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PopupOpenGuard_ViewBinding$1 extends DebouncingOnClickListener {
  final PopupOpenGuard_ViewBinding binding;

  final PopupOpenGuard guard;

  PopupOpenGuard_ViewBinding$1(PopupOpenGuard_ViewBinding binding, PopupOpenGuard guard) {
    this.binding = binding;
    this.guard = guard;
  }

  @Override
  public void doClick(View view) {
    guard.onClick(view);
  }
}
