/*
 * Forwards a click to FragmentInfoFeature.onClick with the clicked view once ButterKnife's
 * debouncing base lets it through; FragmentInfoFeature_ViewBinding attaches it to the ll_more row.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FragmentInfoFeature_ViewBinding$1 extends DebouncingOnClickListener {


	final FragmentInfoFeature_ViewBinding binding;
	final FragmentInfoFeature feature;

	FragmentInfoFeature_ViewBinding$1(FragmentInfoFeature_ViewBinding binding, FragmentInfoFeature feature) {
		super();
		this.binding = binding;
		this.feature = feature;
	}

	@Override
	public void doClick(View view) {
		feature.onClick(view);
	}

}
