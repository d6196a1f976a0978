/*
 * Debouncing listener that DialogExplain_ViewBinding puts on the outer layout view. A click there
 * calls DialogExplain.onClick, which finishes the activity.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DialogExplain_ViewBinding$1 extends DebouncingOnClickListener {
  final DialogExplain_ViewBinding binding;

  final DialogExplain target;

  DialogExplain_ViewBinding$1(DialogExplain_ViewBinding binding, DialogExplain target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onClick(view);
  }
}
