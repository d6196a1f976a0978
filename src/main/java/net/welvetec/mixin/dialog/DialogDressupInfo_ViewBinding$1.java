/*
 * Click listener that DialogDressupInfo_ViewBinding puts on the close view. ButterKnife's
 * debouncing base drops rapid repeat clicks, and each click it lets through is passed to
 * DialogDressupInfo.onClick.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DialogDressupInfo_ViewBinding$1 extends DebouncingOnClickListener {
  final DialogDressupInfo_ViewBinding binding;

  final DialogDressupInfo target;

  DialogDressupInfo_ViewBinding$1(DialogDressupInfo_ViewBinding binding, DialogDressupInfo target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onClick(view);
  }
}
