/*
 * Click listener for the popup's iv_airdrop_record view that forwards each click its debouncing
 * superclass lets through to the dialog's shared onClick.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PopupSmashEggs_ViewBinding$9 extends DebouncingOnClickListener {
  final PopupSmashEggs_ViewBinding binding;

  final PopupSmashEggs target;

  PopupSmashEggs_ViewBinding$9(PopupSmashEggs_ViewBinding binding, PopupSmashEggs target) {
    super();
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    // The clicked view is passed on so onClick can tell this view apart.
    target.onClick(view);
  }
}
