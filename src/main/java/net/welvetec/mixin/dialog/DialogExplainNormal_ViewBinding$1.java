/*
 * Click listener that DialogExplainNormal_ViewBinding puts on the close view. ButterKnife's
 * debouncing base drops rapid repeat clicks and forwards the rest to DialogExplainNormal.onClick.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DialogExplainNormal_ViewBinding$1 extends DebouncingOnClickListener {
  final DialogExplainNormal_ViewBinding binding;

  final DialogExplainNormal target;

  DialogExplainNormal_ViewBinding$1(DialogExplainNormal_ViewBinding binding, DialogExplainNormal target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onClick(view);
  }
}
