/*
 * The click listener the binding attaches to ll_sex_sort. The debouncing base class drops rapid
 * repeats and forwards each accepted click to the activity's onClick with the view.
 */
package net.welvetec.mixin.ui.home.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HomeCategoryActivity_ViewBinding$3 extends DebouncingOnClickListener {
  final HomeCategoryActivity_ViewBinding binding;
  final  HomeCategoryActivity activity;
  HomeCategoryActivity_ViewBinding$3(HomeCategoryActivity_ViewBinding binding,HomeCategoryActivity activity){
    this.binding=binding;
    this.activity=activity;
  }
  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
