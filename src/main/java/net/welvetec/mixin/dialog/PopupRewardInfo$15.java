/*
 * Flips the selection of the tapped user, restyles the all-users button to match the new state,
 * and redraws the recipient list.
 */
package net.welvetec.mixin.dialog;

import net.welvetec.mixin.adapter.AdapterWheat;

class PopupRewardInfo$15 implements AdapterWheat.OnSelectionListener {
    final PopupRewardInfo activity;

    PopupRewardInfo$15(PopupRewardInfo popupRewardInfo) {
        activity = popupRewardInfo;
    }

    @Override
    public void onSelection(int position) {
        activity.setEachWheat(position);
        activity.adapter_wheat.notifyDataSetChanged();
    }
}
