/*
 * Toggles all recipients at once: if every user is selected, all are cleared, otherwise all are
 * selected. The list is then redrawn. An empty user list is ignored.
 */
package net.welvetec.mixin.dialog;

import android.view.View;

class PopupRewardInfo$14 implements View.OnClickListener {
    final PopupRewardInfo activity;

    PopupRewardInfo$14(PopupRewardInfo popupRewardInfo) {
        activity = popupRewardInfo;
    }

    @Override
    public void onClick(View v) {
        if (activity.user_list.size() == 0) {
            return;
        }
        boolean isAll = activity.isSelectAll();
        activity.setEachWheat(!isAll);
        activity.adapter_wheat.notifyDataSetChanged();
    }
}
