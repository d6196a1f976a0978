/*
 * Debouncing listener that DialogExplain_ViewBinding puts on the dialog view. It calls
 * DialogExplain.onClick, which has no case for that id and so does nothing.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DialogExplain_ViewBinding$2 extends DebouncingOnClickListener {
  final DialogExplain_ViewBinding binding;

  final DialogExplain target;

  DialogExplain_ViewBinding$2(DialogExplain_ViewBinding binding, DialogExplain target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onClick(view);
  }
}
