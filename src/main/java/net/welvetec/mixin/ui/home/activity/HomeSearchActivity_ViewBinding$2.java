/*
 * Forwards taps on the back control to the activity's onClick, through ButterKnife's debouncing
 * listener, which drops rapid repeat taps.
 */
package net.welvetec.mixin.ui.home.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HomeSearchActivity_ViewBinding$2 extends DebouncingOnClickListener {
  final HomeSearchActivity_ViewBinding binding;

  final HomeSearchActivity target;

  HomeSearchActivity_ViewBinding$2(HomeSearchActivity_ViewBinding binding, HomeSearchActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    // Passing the view lets the shared onClick tell the four controls apart.
    target.onClick(view);
  }
}
