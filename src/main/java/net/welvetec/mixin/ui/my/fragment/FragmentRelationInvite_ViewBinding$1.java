/*
 * Debounced click listener that FragmentRelationInvite_ViewBinding places on im_clear_search.
 * Butterknife's base class filters out a rapid repeat click, and each accepted click calls the
 * fragment's onClick with the pressed view.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

// Forwards debounced clicks to the fragment's onClick.
class FragmentRelationInvite_ViewBinding$1 extends DebouncingOnClickListener {
  final FragmentRelationInvite_ViewBinding binding;
  final FragmentRelationInvite target;

  FragmentRelationInvite_ViewBinding$1(FragmentRelationInvite_ViewBinding binding, FragmentRelationInvite invite) {
    this.binding = binding;
    this.target = invite;
  }
  
  @Override
  public void doClick(View view)
  {
    target.onClick(view);
  }
}
