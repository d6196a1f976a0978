/*
 * Debounced listener on the R.id.layout view; its clicks reach PopupOpenGuard.onClick, which has
 * no case for that id and does nothing.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PopupOpenGuard_ViewBinding$2 extends DebouncingOnClickListener {
  final PopupOpenGuard_ViewBinding binding;

  final PopupOpenGuard guard;

  PopupOpenGuard_ViewBinding$2(PopupOpenGuard_ViewBinding binding, PopupOpenGuard guard) {
    this.binding = binding;
    this.guard = guard;
  }

  @Override
  public void doClick(View view) {
    guard.onClick(view);
  }
}
