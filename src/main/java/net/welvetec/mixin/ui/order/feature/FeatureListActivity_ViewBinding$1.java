/*
 * Click listener attached to im_clear_search. Each click that its ButterKnife debouncing base lets
 * through is passed, with the tapped view, to the activity's shared onClick.
 */
package net.welvetec.mixin.ui.order.feature;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FeatureListActivity_ViewBinding$1 extends DebouncingOnClickListener {
  final FeatureListActivity_ViewBinding binding;
  final FeatureListActivity activity;

  FeatureListActivity_ViewBinding$1(FeatureListActivity_ViewBinding binding, FeatureListActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.onClick(view);
  }
}
