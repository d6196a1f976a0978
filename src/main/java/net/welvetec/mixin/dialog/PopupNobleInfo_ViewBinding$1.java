/*
 * Debounced listener for the close icon of PopupNobleInfo; each accepted click is handed to the
 * popup's onClick.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PopupNobleInfo_ViewBinding$1 extends DebouncingOnClickListener {
  final PopupNobleInfo_ViewBinding binding;

  final PopupNobleInfo info;

  PopupNobleInfo_ViewBinding$1(PopupNobleInfo_ViewBinding binding, PopupNobleInfo info) {
    this.binding = binding;
    this.info = info;
  }

  @Override
  public void doClick(View view) {
    info.onClick(view);
  }
}
