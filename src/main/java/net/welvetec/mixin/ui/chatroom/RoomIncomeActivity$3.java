/*
 * Receives the parsed income list and appends it to the activity's data, updates the empty view
 * from the new size and refreshes the adapter. It then shows the total amount and unit captured
 * from the same reply. Appending works because a page-1 reply already cleared the list.
 */
package net.welvetec.mixin.ui.chatroom;

import java.util.List;

import net.welvetec.mixin.bean.InfoIncome;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ViewUtils;

class RoomIncomeActivity$3 implements JsonUtils.Callback {
    final RoomIncomeActivity activity;
    final String totalAmount;
    final String unit;

    RoomIncomeActivity$3(RoomIncomeActivity activity, String totalAmount, String unit) {
        this.activity = activity;
        this.totalAmount = totalAmount;
        this.unit = unit;
    }

    @Override
    public void onCallback(Object object) {
        @SuppressWarnings("unchecked")
        List<InfoIncome> list = (List<InfoIncome>) object;
        activity.list_data.addAll(list);
        ViewUtils.setEmptyView(activity.emptyView, activity.list_data.size());
        activity.adapter.notifyDataSetChanged();
        activity.tv_income.setText(totalAmount);
        activity.tv_unit.setText(unit);
    }
}
