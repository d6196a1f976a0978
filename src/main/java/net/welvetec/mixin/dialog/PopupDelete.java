/*
 * Select list with a single "删除" row, coloured red by overriding addItem. Tapping the row closes
 * the popup and calls onConfirm instead of the base selection callback.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.widget.TextView;

/**
 * 删除确认的底部菜单：一个红色"删除"和取消，点删除后回调 onConfirm。
 */
public class PopupDelete extends PopupSelectList {

    private OnConfirmListener listener;

    public PopupDelete(Context context) {
        super(context, titles("删除"), "title");
    }

    @Override
    TextView addItem(String title) {
        TextView tv = super.addItem(title);
        tv.setTextColor(0xFFFF4D4D);
        return tv;
    }

    @Override
    void onItemClick(int index, TextView item) {
        // This replaces the base behaviour, so an OnSelectionListener set on this popup is never
        // called.
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
