/*
 * Drives the numeric input overlay from the on-screen keypad. Digits are appended to the text
 * field and delete drops the last character. Confirm turns the text into the give amount, closes
 * the overlay and keypad, and clears the field.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.widget.PwdKeyboardView;

class PopupRewardInfo$10 implements PwdKeyboardView.OnKeyListener {
    final PopupRewardInfo activity;

    PopupRewardInfo$10(PopupRewardInfo popupRewardInfo) {
        activity = popupRewardInfo;
    }

    @Override
    public void onInput(String num) {
        String pwd = activity.ed_input.getText().toString().trim();
        // The text is trimmed before use, so typing 5 after "12" gives "125".
        if (pwd.length() > 0) {
            activity.ed_input.setText(pwd+num);
        } else {
            activity.ed_input.setText(num);
        }
    }

    @Override
    public void onDelete() {
        String pwd = activity.ed_input.getText().toString().trim();
        if (pwd.length() > 0) {
            // An empty field is left as it is, so substring never gets a negative end.
            activity.ed_input.setText(pwd.substring(0,pwd.length()-1));
        }
    }

    @Override
    public void onSure() {
        // Blank input is ignored, and the overlay and keypad stay open.
        if (StringUtil.isNull(activity.ed_input.getText().toString().trim())) {
            return;
        }
        int num = LXUtils.getInteger(activity.ed_input.getText().toString().trim(), 1);
        activity.input_view.setVisibility(View.GONE);
        activity.key_board.setVisibility(View.GONE);
        // checkGiveNum applies the per-tab cap before the value reaches the counter. The field is
        // cleared after the arrow animation, ready for the next opening.
        activity.checkGiveNum(num);
        activity.toReverse();
        activity.ed_input.setText("");
    }
}
