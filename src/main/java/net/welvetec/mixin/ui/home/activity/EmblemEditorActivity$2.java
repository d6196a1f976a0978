/*
 * A delayed task posted by hintKbTwo that asks SoftKeyBoardListener to hide the keyboard for the
 * activity held in weak.
 */
package net.welvetec.mixin.ui.home.activity;

import net.welvetec.mixin.utils.SoftKeyBoardListener;

class EmblemEditorActivity$2 implements Runnable{
    final  EmblemEditorActivity activity;
    EmblemEditorActivity$2(EmblemEditorActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        SoftKeyBoardListener.get().hintKbTwo(activity.weak.get());
    }
}
