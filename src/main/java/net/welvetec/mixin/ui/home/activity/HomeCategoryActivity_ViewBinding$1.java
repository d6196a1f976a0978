/*
 * The click listener the binding attaches to tv_bar. The debouncing base class filters rapid
 * repeat clicks, and each click it lets through goes to the activity's onClick with the view.
 */
package net.welvetec.mixin.ui.home.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HomeCategoryActivity_ViewBinding$1 extends DebouncingOnClickListener {
  final HomeCategoryActivity_ViewBinding binding;
  final  HomeCategoryActivity activity;
  HomeCategoryActivity_ViewBinding$1(HomeCategoryActivity_ViewBinding binding,HomeCategoryActivity activity){
    this.binding=binding;
    this.activity=activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
