/*
 * Switches the reason box's editing look with the soft keyboard. When the keyboard shows, the
 * cursor becomes visible, the hint is cleared and the caret moves to the end of the trimmed text.
 * When it hides, the cursor is hidden and the hint is restored.
 */
package net.welvetec.mixin.ui.chatroom;

import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StringUtil;

class RoomKickOutActivity$2 implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    final RoomKickOutActivity activity;

    RoomKickOutActivity$2(RoomKickOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void keyBoardShow(int height) {
        activity.ed_content.setCursorVisible(true);
        activity.ed_content.setHint("");
        String feedback = activity.ed_content.getText().toString().trim();
        if(StringUtil.isNotNull(feedback)){
            int length = feedback.length();
            // The caret index is capped at 200, the box's length figure. For example, 150 trimmed
            // characters put the caret at 150.
            activity.ed_content.setSelection(length>200?200:length);
        }

    }
    @Override
    public void keyBoardHide(int height) {
        activity.ed_content.setCursorVisible(false);
        activity.ed_content.setHint("请填写踢出原因");
    }
}
