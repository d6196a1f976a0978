/*
 * Keeps the description counter label in step with the text, written as the filtered length over
 * max_length.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import android.text.Editable;
import android.text.TextWatcher;

import net.welvetec.mixin.utils.StringUtil;

class GoldApplyInfoActivity$3 implements TextWatcher {
	final GoldApplyInfoActivity activity;

	GoldApplyInfoActivity$3(GoldApplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String inputStr = activity.tv_input_size.getText().toString().trim();
		// For example, a filtered length of 12 gives "12/250" with the default limit.
		String inputInt = StringUtil.filterLen(s.toString()) + "/" + activity.max_length;
		// The label is set only when it differs, which skips redundant redraws.
		if (!inputStr.equals(inputInt)) {
			activity.tv_input_size.setText(inputInt);
		}
	}
}
