/*
 * Shows a multi-select weekday sheet on PopupSelectList. A seven-flag array mirrors the rows, and
 * the constructor seeds it from the given day numbers. Each row tap flips one flag and repaints
 * that row, and the bottom button joins the set flags into the comma string for onSure. The cancel
 * row is relabelled to serve as that button.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import net.welvetec.mixin.utils.LXUtils;

/**
 * 接单周期（多选周一到周日）：week 为已选的日子（1 到 7），点一天切换选中，
 * 底部"确定"把选中的日子按顺序用逗号连起来交给 onSure，如 "1,3,5"。
 */
public class PopupSelectWeek extends PopupSelectList {

    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Index 0 is Monday (day 1); it lines up with the rows of ll_list by position.
     */
    private boolean[] checked = new boolean[7];
    private OnSureListener listener;

    public PopupSelectWeek(Context context, JSONArray week) {
        super(context, titles(DAYS), "title");
        for (Object day : week) {
            // Each entry goes through String.valueOf, so both 3 and "3" work. A day outside 1 to
            // 7, such as 0 or 8, gives an index outside 0..6 and is ignored. A duplicate only sets
            // the same flag again.
            int i = LXUtils.getInteger(String.valueOf(day), 0) - 1;
            if (i >= 0 && i < 7) {
                checked[i] = true;
                refresh(i);
            }
        }
        tv_cancel.setText("确定");
    }

    @Override
    void onItemClick(int index, TextView item) {
        checked[index] = !checked[index];
        refresh(index);
    }

    /**
     * 选中的一天显示为红色并带 √
     */
    private void refresh(int index) {
        // Relies on the rows of ll_list being built in DAYS order, so child i is day i+1.
        TextView item = (TextView) ll_list.getChildAt(index);
        item.setText(checked[index] ? DAYS[index] + " √" : DAYS[index]);
        item.setTextColor(checked[index] ? 0xFFFF4D4D : 0xFF333333);
    }

    @Override
    void onBottomClick() {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (checked[i]) {
                // The comma is added only once the builder is non-empty. For example, flags for
                // Monday, Wednesday and Friday give "1,3,5", and no flags give an empty string.
                value.append(value.length() == 0 ? "" : ",").append(i + 1);
            }
        }
        // The string is built before dismiss, and the listener still gets called with an empty
        // string when nothing is checked.
        dismiss();
        if (listener != null) {
            listener.onSure(value.toString());
        }
    }

    public void setOnSelectionListener(OnSureListener listener) {
        this.listener = listener;
    }

    public interface OnSureListener {
        void onSure(String value);
    }
}
