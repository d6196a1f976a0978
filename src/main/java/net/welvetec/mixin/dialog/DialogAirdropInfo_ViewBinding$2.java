package net.welvetec.mixin.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Listener placed on the ll_body view; each accepted click calls DialogAirdropInfo's onClick with
 * the view, which is how that method can tell it from the layout view.
 */
class DialogAirdropInfo_ViewBinding$2 extends DebouncingOnClickListener {
  final DialogAirdropInfo_ViewBinding binding;

  final DialogAirdropInfo target;

  DialogAirdropInfo_ViewBinding$2(DialogAirdropInfo_ViewBinding binding,
      DialogAirdropInfo target) {
    super();
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onClick(view);
  }
}
