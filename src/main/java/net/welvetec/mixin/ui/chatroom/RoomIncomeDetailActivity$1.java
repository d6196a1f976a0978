/*
 * Pull-to-refresh listener that re-sends the income detail request each time the refresh layout
 * fires, by calling back into the owning activity's getRequest().
 */
package net.welvetec.mixin.ui.chatroom;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

class RoomIncomeDetailActivity$1 implements OnRefreshListener {
    final RoomIncomeDetailActivity activity;

    RoomIncomeDetailActivity$1(RoomIncomeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        activity.getRequest();
    }
}
