/*
 * Forwards a click to FragmentInfoNormal.onClick with the clicked view once ButterKnife's
 * debouncing base lets it through; FragmentInfoNormal_ViewBinding attaches it to the ll_fold row.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FragmentInfoNormal_ViewBinding$2 extends DebouncingOnClickListener {


	final FragmentInfoNormal_ViewBinding binding;
	final FragmentInfoNormal normal;

	FragmentInfoNormal_ViewBinding$2(FragmentInfoNormal_ViewBinding binding, FragmentInfoNormal normal) {
		super();
		this.binding = binding;
		this.normal = normal;
	}

	@Override
	public void doClick(View view) {
		normal.onClick(view);
	}

}
