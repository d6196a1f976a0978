/*
 * Receives the parsed income list from JsonUtils, copies it into the activity's list_data, passes
 * the new count to ViewUtils.setEmptyView and tells the adapter to redraw. The cast assumes the
 * callback object is a List of InfoIncome.
 */
package net.welvetec.mixin.ui.chatroom;

import java.util.List;

import net.welvetec.mixin.bean.InfoIncome;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ViewUtils;

class RoomIncomeDetailActivity$2 implements JsonUtils.Callback {
    final RoomIncomeDetailActivity activity;

    RoomIncomeDetailActivity$2(RoomIncomeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(Object obj) {
        List<InfoIncome> list = (List<InfoIncome>)obj;
        // a refresh replaces the previous result instead of appending to it
        activity.list_data.clear();
        activity.list_data.addAll(list);
        ViewUtils.setEmptyView(activity.emptyView,activity.list_data.size());
        activity.adapter.notifyDataSetChanged();
    }
}
