/*
 * Click handler for the voice row: it plays or stops the uploaded clip through playMusic, and does
 * nothing while no voice URL exists.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import android.view.View;

import net.welvetec.mixin.utils.StringUtil;

class GoldApplyInfoActivity$1 implements View.OnClickListener {
	final GoldApplyInfoActivity activity;

	GoldApplyInfoActivity$1(GoldApplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (StringUtil.isNotNull(activity.input_voice_url)) {
			activity.playMusic();
		}
	}
}
