/*
 * Forwards clicks on the iv_airdrop_lucky view to the dialog's onClick once the
 * DebouncingOnClickListener base has filtered out rapid repeat taps. The binding's constructor
 * attaches it.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PopupSuperAirdrop_ViewBinding$7 extends DebouncingOnClickListener {
  final PopupSuperAirdrop_ViewBinding binding;

  final PopupSuperAirdrop target;

  PopupSuperAirdrop_ViewBinding$7(PopupSuperAirdrop_ViewBinding binding,
      PopupSuperAirdrop target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onClick(view);
  }
}
