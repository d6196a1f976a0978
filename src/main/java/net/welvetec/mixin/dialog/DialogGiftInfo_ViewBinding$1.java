/*
 * Click listener that DialogGiftInfo_ViewBinding puts on the close view. It forwards each
 * debounced click to DialogGiftInfo.onClick.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DialogGiftInfo_ViewBinding$1 extends DebouncingOnClickListener {
  final DialogGiftInfo_ViewBinding binding;

  final DialogGiftInfo target;

  DialogGiftInfo_ViewBinding$1(DialogGiftInfo_ViewBinding binding, DialogGiftInfo target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onClick(view);
  }
}
