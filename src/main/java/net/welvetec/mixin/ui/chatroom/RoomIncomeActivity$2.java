/*
 * Load-more handler: requests with the page counter as it stands, relying on the response handler
 * to have advanced it after the last non-empty page.
 */
package net.welvetec.mixin.ui.chatroom;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

class RoomIncomeActivity$2 implements OnLoadmoreListener {
    final RoomIncomeActivity activity;

    RoomIncomeActivity$2(RoomIncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        activity.getRequest();
    }
}
