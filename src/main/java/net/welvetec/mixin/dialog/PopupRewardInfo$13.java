/*
 * Applies a preset amount picked from the quantity list. It remembers the row's title so that row
 * shows as checked next time, passes the preset number through the cap check, and closes the list
 * while turning the arrow back.
 */
package net.welvetec.mixin.dialog;

import android.view.View;
import android.widget.AdapterView;

import net.welvetec.mixin.utils.RewardUtils;
import net.welvetec.mixin.widget.spinner.ItemSpinner;

class PopupRewardInfo$13 implements AdapterView.OnItemClickListener {
    final PopupRewardInfo activity;

    PopupRewardInfo$13(PopupRewardInfo popupRewardInfo) {
        activity = popupRewardInfo;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ItemSpinner itemSpinner = RewardUtils.get().lists.get(position);
        activity.cur_title = itemSpinner.getTitle();
        activity.checkGiveNum(itemSpinner.getNum());
        activity.spinner.setVisibility(View.GONE);
        activity.toReverse();
    }
}
