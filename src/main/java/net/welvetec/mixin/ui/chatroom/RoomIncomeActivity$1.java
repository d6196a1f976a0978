/*
 * Pull-to-refresh handler: resets the activity's page counter to 1 before requesting, so the
 * response handler clears the old list and reloads from the first page.
 */
package net.welvetec.mixin.ui.chatroom;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

class RoomIncomeActivity$1 implements OnRefreshListener {
    final RoomIncomeActivity activity;

    RoomIncomeActivity$1(RoomIncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        activity.page = 1;
        activity.getRequest();
    }
}
