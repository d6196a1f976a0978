/*
 * Shows a bottom menu of plain choices on top of PopupSelectList. Any row tap closes the menu,
 * then the row's position decides which of the four listener methods gets that row's text. With no
 * listener set, a tap only closes the menu.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 一到四个选项的底部菜单，按顺序对应 onSelectOne 到 onSelectFour，回调带上该项文字。
 */
public class PopupSelectNormal extends PopupSelectList {

    private OnSelectionListener listener;

    public PopupSelectNormal(Context context, String... items) {
        super(context, titles(items), "title");
    }

    /**
     * showCancel 为 false 时不显示底部的取消（点外面关闭）
     */
    public PopupSelectNormal(Context context, String one, String two, boolean showCancel) {
        super(context, titles(one, two), "title");
        // tv_cancel belongs to PopupSelectList; GONE also removes the space the cancel row took.
        tv_cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    @Override
    void onItemClick(int index, TextView item) {
        // The menu is dismissed before the null check, so every tap closes it.
        dismiss();
        if (listener == null) {
            return;
        }
        String text = item.getText().toString();
        // Any index of 3 or more lands in the last branch, so a fifth item passed to the varargs
        // constructor also calls onSelectFour.
        if (index == 0) {
            listener.onSelectOne(text);
        } else if (index == 1) {
            listener.onSelectTwo(text);
        } else if (index == 2) {
            listener.onSelectThree(text);
        } else {
            listener.onSelectFour(text);
        }
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    public interface OnSelectionListener {
        void onSelectOne(String text);

        void onSelectTwo(String text);

        void onSelectThree(String text);

        void onSelectFour(String text);
    }
}
