/*
 * Click forwarder that the view binding places on ll_more_feature. Its DebouncingOnClickListener
 * base ignores a click that comes right after another, and passes each accepted click, with its
 * view, to FragmentInfo.onClick.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

// Forwards debounced clicks to the fragment's onClick.
class FragmentInfo_ViewBinding$2 extends DebouncingOnClickListener {
  final FragmentInfo_ViewBinding binding;
  final FragmentInfo target;

  FragmentInfo_ViewBinding$2(FragmentInfo_ViewBinding binding, FragmentInfo info) {
    this.binding = binding;
    this.target = info;
  }
  
  @Override
  public void doClick(View view)
  {
    target.onClick(view);
  }
}
