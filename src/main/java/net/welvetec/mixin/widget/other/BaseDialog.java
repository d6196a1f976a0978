/*
 * Dialog built with a given theme whose content layout is set in the constructor, so findViewById
 * works at once.
 */
package net.welvetec.mixin.widget.other;

import android.app.Dialog;
import android.content.Context;

/**
 * 以指定主题和布局创建的对话框，构造后即可用 findViewById 取到布局中的控件。
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        setContentView(layoutId);
    }
}
