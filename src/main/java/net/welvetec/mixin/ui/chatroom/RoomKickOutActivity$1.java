/*
 * Keeps the counter under the reason box in sync. After each edit it rebuilds the label as
 * StringUtil.filterLen of the new text plus "/200", for example "12/200" when filterLen returns
 * 12, and sets it only when it differs from the label already shown.
 */
package net.welvetec.mixin.ui.chatroom;

import android.text.Editable;
import android.text.TextWatcher;

import net.welvetec.mixin.utils.StringUtil;

class RoomKickOutActivity$1 implements TextWatcher {
    final RoomKickOutActivity activity;

    RoomKickOutActivity$1(RoomKickOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String input_size = activity.tv_input_size.getText().toString().trim();
        String format = StringUtil.filterLen(editable.toString())+"/200";
        if(!input_size.equals(format)){
            activity.tv_input_size.setText(format);
        }
    }
}
