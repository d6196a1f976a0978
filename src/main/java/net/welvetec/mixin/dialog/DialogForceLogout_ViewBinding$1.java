/*
 * Debouncing click listener that DialogForceLogout_ViewBinding puts on the single cancel button.
 * Each click that gets through is passed to DialogForceLogout.onClick.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DialogForceLogout_ViewBinding$1 extends DebouncingOnClickListener {
  final DialogForceLogout_ViewBinding binding;

  final DialogForceLogout target;

  DialogForceLogout_ViewBinding$1(DialogForceLogout_ViewBinding binding, DialogForceLogout target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onClick(view);
  }
}
