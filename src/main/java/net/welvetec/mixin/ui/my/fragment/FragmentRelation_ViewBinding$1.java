/*
 * Debounced click listener placed on FragmentRelation's im_clear_search by its view binding. A
 * click that passes the filter is handed, with the clicked view, to the fragment's onClick.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

// Forwards debounced clicks to the fragment's onClick.
class FragmentRelation_ViewBinding$1 extends DebouncingOnClickListener {
  final FragmentRelation_ViewBinding binding;
  final FragmentRelation target;

  FragmentRelation_ViewBinding$1(FragmentRelation_ViewBinding binding, FragmentRelation relation) {
    this.binding = binding;
    this.target = relation;
  }
  
  @Override
  public void doClick(View view)
  {
    target.onClick(view);
  }
}
