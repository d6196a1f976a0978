/*
 * Debouncing click listener that DialogEggsInfo_ViewBinding puts on the close view. Each click
 * that gets through the debounce is forwarded to DialogEggsInfo.onClick.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DialogEggsInfo_ViewBinding$1 extends DebouncingOnClickListener {
  final DialogEggsInfo_ViewBinding binding;

  final DialogEggsInfo target;

  DialogEggsInfo_ViewBinding$1(DialogEggsInfo_ViewBinding binding, DialogEggsInfo target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onClick(view);
  }
}
