/*
 * Shows the room's administrators and lets the viewer remove one. Pull-to-refresh, the first
 * automatic refresh and a "refresh_管理员" bus event all lead to getRequest, which fetches the whole
 * list in one request. The reply comes back through UIHndler into handler(), which replaces
 * list_data in place and updates the empty view. Tapping an admin stores its account_id and opens
 * a one-item menu. Choosing that item calls cancelManager, and a successful reply triggers another
 * refresh.
 */
package net.welvetec.mixin.ui.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRoomManagerList;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.PopupRoomManager;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.XLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.util.Container;

/**
 * 房间管理的“管理员”页（只有房主能看到）：房间的管理员（WebUrl.CHAT_ROOM_MANAGER_LIST），点一个可以取消管理员。
 */
public class FragmentRoomManager extends BaseFragment implements AdapterRoomManagerList.OnInterfaceListener {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    private View view;
    private AdapterRoomManagerList adapter;
    /**
     * Backing list shared with the adapter; handler() refills this same instance instead of
     * replacing it.
     */
    private JSONArray list_data = new JSONArray();
    private String room_id = "";
    /**
     * Set by onRoomUserInfo and read later by cancelManager, so it always names the admin most
     * recently tapped.
     */
    private int account_id;

    /**
     * Sent to the server as the "action" value, and also used as the menu item's key to recognise
     * the selection.
     */
    private final String OPERATION_CANCEL_MANAGER = "cancel";

    /**
     * Receives network replies; it holds the fragment only weakly, so a queued reply does not keep
     * a destroyed fragment alive.
     */
    private Handler handler = new UIHndler(this);

    /**
     * The room id travels in the arguments bundle, so it is still available if the system
     * recreates the fragment.
     */
    public static FragmentRoomManager newInstance(String room_id) {
        FragmentRoomManager fragment = new FragmentRoomManager();
        Bundle args = new Bundle();
        args.putString("room_id", room_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same list layout as the user page; only the empty-state text below differs.
        view = inflater.inflate(R.layout.fragment_room_forbid, container, false);
        ButterKnife.bind(this, view);
        // Falls back to "" when no room id was passed, so the request still builds, just with an
        // empty id.
        room_id = getArguments().getString("room_id", "");
        tv_empty.setText("还没有管理员，可在用户列表中设置");
        LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_normal, load_failed);

        adapter = new AdapterRoomManagerList(getContext(), list_data);
        adapter.setInterfaceListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(getContext(), 1, false));
        recyclerView.setAdapter(adapter);
        // The request carries no page number, so only pull-to-refresh is wired and there is no
        // load-more listener.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getRequest();
            }
        });
        // Starts the refresh animation and fires onRefresh, which performs the first load.
        refreshLayout.autoRefresh();
        // Guarded because EventBus throws if the same subscriber is registered twice, for example
        // when the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Another page posts this after it changes an admin, so this list reloads without a manual
     * pull.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // 切到本页，或在用户页里改了管理员
        if (event.getType().equals("refresh_管理员")) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Sends the request with code 1; the reply arrives later in handler(), which reads status,
     * data and list from it.
     */
    public void getRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("room_id", room_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_ROOM_MANAGER_LIST, jsonObject, handler, 1, false, "");
    }

    /**
     * Called by the adapter when an admin row is tapped; the id is kept in a field because the
     * menu callback runs later.
     */
    @Override
    public void onRoomUserInfo(com.alibaba.fastjson.JSONObject info) {
        account_id = JsonUtils.getJsonInteger(info, "account_id");
        List<PopupRoomManager.ItemData> actions = new ArrayList<>();
        actions.add(new PopupRoomManager.ItemData("取消管理员", OPERATION_CANCEL_MANAGER));
        // A static field on the popup class, assigned before every popup is built.
        PopupRoomManager.fillet = true;
        PopupRoomManager popup = new PopupRoomManager(getActivity(), actions, "", new PopupRoomManager.OnPopDismissListener() {
            @Override
            public void onSelect(String operation) {
                if (OPERATION_CANCEL_MANAGER.equals(operation)) {
                    cancelManager();
                }
            }

            @Override
            public void onQuit() {

            }
        });
        Container.getInstance().show(getClass().getSimpleName(), popup);
    }

    /**
     * Posts the removal to CHAT_ROOM_MANAGER_SET with room, account and action "cancel"; the
     * outcome is handled in the 2115 branch.
     */
    final void cancelManager() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("room_id", room_id);
            jsonObject.put("account_id", account_id);
            jsonObject.put("action", OPERATION_CANCEL_MANAGER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_ROOM_MANAGER_SET, jsonObject, handler, 2, true, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus events first, then drops any queued replies, so nothing reaches the fragment
        // after destruction.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Forwards a message only when the fragment is still reachable and its views were bound;
     * otherwise it drops the message.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentRoomManager> fragmentRef;

        public UIHndler(FragmentRoomManager fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentRoomManager fragment = fragmentRef.get();
            if (fragment != null && fragment.refreshLayout != null) {
                fragment.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        com.alibaba.fastjson.JSONObject object;
        switch (msg.what) {
            // Replaces the whole list. If status is non-zero, it shows the message and leaves the
            // old rows in place.
            case 2114:
                object = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    list_data.clear();
                    list_data.addAll(JsonUtils.getJsonArray(object.getJSONObject("data"), "list"));
                    adapter.setData(list_data);
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                // Runs on failure as well, so the empty view always matches whatever list_data
                // currently holds.
                ViewUtils.setEmptyView(emptyView, list_data.size());
                refreshLayout.finishRefresh(1);
                break;
            // Shows the server message in both cases; only a success reloads the list so the
            // removed admin disappears.
            case 2115:
                object = (com.alibaba.fastjson.JSONObject) msg.obj;
                ToastUtils.toastShort(object.getString("message"));
                if (object.getInteger("status") == 0) {
                    refreshLayout.autoRefresh();
                }
                break;
            // Only ends the refresh animation; the list and the empty view stay as they were.
            case 2160:
                refreshLayout.finishRefresh(1);
                break;
        }
    }
}
