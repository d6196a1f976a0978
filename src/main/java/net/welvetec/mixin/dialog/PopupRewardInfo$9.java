/*
 * Checks the quantity row whose title equals the last chosen preset title and unchecks every other
 * row. If no title matches, all rows end up unchecked.
 */
package net.welvetec.mixin.dialog;

import net.welvetec.mixin.utils.RewardUtils;

class PopupRewardInfo$9 implements Runnable {
    final PopupRewardInfo activity;

    PopupRewardInfo$9(PopupRewardInfo popupRewardInfo) {
        activity = popupRewardInfo;
    }

    @Override
    public void run() {
        for(int i = 0; i< RewardUtils.get().lists.size(); i++) {
            if(activity.cur_title.equals(RewardUtils.get().lists.get(i).getTitle())) {
                activity.listView.setItemChecked(i,true);
            } else {
                activity.listView.setItemChecked(i,false);
            }
        }
    }
}
