/*
 * Keeps the counter text under the comment box in step with what the user types, writing
 * StringUtil.filterLen of the text into tv_num_cur. It only sets the view when the value differs,
 * so unchanged lengths cause no redraw.
 */
package net.welvetec.mixin.ui.order.order_normal;

import android.text.Editable;
import android.text.TextWatcher;

import net.welvetec.mixin.utils.StringUtil;

class CountTextWatcher implements TextWatcher {
    final AppraiseActivity activity;

    CountTextWatcher(AppraiseActivity activity) {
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
        String oldText = activity.tv_num_cur.getText().toString().trim();
        String newText = "" + StringUtil.filterLen(s.toString());
        if (!oldText.equals(newText)) {
            activity.tv_num_cur.setText(newText);
        }
    }
}
