/*
 * Long-press handler for the voice row that asks whether to delete the voice, through a dialog
 * wired to the activity handler.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import android.view.View;

import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.utils.StringUtil;

class GoldApplyInfoActivity$2 implements View.OnLongClickListener {
	final GoldApplyInfoActivity activity;

	GoldApplyInfoActivity$2(GoldApplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		if (StringUtil.isNotNull(activity.input_voice_url)) {
			new DialogWarning(activity.weak.get(), "", "是否删除该语音?", activity.handler).show();
		}
		// Returning true consumes the long press, so the row's click listener does not also fire.
		return true;
	}
}
