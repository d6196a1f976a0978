/*
 * Forwards clicks on the tv_operation view to FragmentHome.onClick once ButterKnife's debouncing
 * base class lets them through.
 */
package net.welvetec.mixin.ui.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FragmentHome_ViewBinding$5 extends DebouncingOnClickListener {
  final FragmentHome_ViewBinding binding;

  final FragmentHome target;

  FragmentHome_ViewBinding$5(FragmentHome_ViewBinding binding, FragmentHome target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View p0) {
    // All nine listeners call the same onClick, so the view passed in is what tells the clicks
    // apart.
    this.target.onClick(p0);
  }
}
