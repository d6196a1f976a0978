/*
 * Reacts to the soft keyboard: when it opens, the description cursor shows and the hint is
 * refreshed; when it closes, the cursor is hidden.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StringUtil;

class GoldApplyInfoActivity$4 implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
	final GoldApplyInfoActivity activity;

	GoldApplyInfoActivity$4(GoldApplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void keyBoardShow(int height) {
		activity.ed_description.setCursorVisible(true);
		activity.setMyHint();
		String s = activity.ed_description.getText().toString().trim();
		if (StringUtil.isNotNull(s)) {
			// The cursor goes to the end of the trimmed text, capped at max_length, so a trimmed
			// length of 260 places it at 250.
			int size = s.length();
			activity.ed_description.setSelection(size > activity.max_length ?
					activity.max_length : size);
		}
	}

	@Override
	public void keyBoardHide(int height) {
		activity.ed_description.setCursorVisible(false);
		activity.setMyHint();
	}
}
