/*
 * Reacts to the soft keyboard for the editor's text field: when it shows, the caret appears and
 * the hint clears; when it hides, the caret goes away and the hint returns.
 */
package net.welvetec.mixin.ui.home.activity;

import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StringUtil;

class EmblemEditorActivity$1 implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    final  EmblemEditorActivity activity;
    EmblemEditorActivity$1(EmblemEditorActivity activity){
        this.activity=activity;
    }

    @Override
    public void keyBoardShow(int height) {
        activity.ed_text.setCursorVisible(true);
        activity.ed_text.setHint("");
        String content = activity.ed_text.getText().toString().trim();
        if (StringUtil.isNotNull(content)) {
            // The caret goes after at most two characters of the trimmed text: "ab" gives 2, and
            // "a" gives 1.
            activity.ed_text.setSelection(content.length() > 2 ? 2 : content.length());
        }
    }

    @Override
    public void keyBoardHide(int height) {
        activity.ed_text.setCursorVisible(false);
        // The hint is cleared in keyBoardShow and put back here.
        activity.ed_text.setHint("请输入徽章名称");

    }
}
