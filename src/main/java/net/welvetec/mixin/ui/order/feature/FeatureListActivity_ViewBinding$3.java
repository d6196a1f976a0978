/*
 * Click listener attached to tv_select. Clicks that the ButterKnife debouncing base accepts are
 * forwarded, with the view, to the activity's shared onClick handler.
 */
package net.welvetec.mixin.ui.order.feature;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FeatureListActivity_ViewBinding$3 extends DebouncingOnClickListener {
  final FeatureListActivity_ViewBinding binding;
  final FeatureListActivity activity;

  FeatureListActivity_ViewBinding$3(FeatureListActivity_ViewBinding binding, FeatureListActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.onClick(view);
  }
}
