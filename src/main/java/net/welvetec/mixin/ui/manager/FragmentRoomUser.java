/*
 * Lists the users in a room, with paging, and opens an action menu for a tapped user that depends
 * on the viewer's identity and the target's identity. Every load goes through getRequest, which
 * sends the current page and advances it immediately. handler() clears the list when the reply's
 * pagination page is 1 or lower and appends only entries not already held. A menu choice goes to
 * doOperation, which either sends a request with code 2 or opens another screen. A successful 2115
 * reply tells the admin page to reload and then refreshes this list.
 */
package net.welvetec.mixin.ui.manager;

import android.content.Intent;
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
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRoomUserList;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.PopupRoomManager;
import net.welvetec.mixin.dialog.PopupUserInfo;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.chatroom.RoomKickOutActivity;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StringUtil;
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
 * 房间管理的“用户”页：房间里的用户（WebUrl.CHAT_ROOM_USER_LIST），分页。
 * 房主、主持点一个用户可以查看资料、抱上麦（从空麦位进来时抱到那个麦位）、抱下麦、踢出房间，
 * 房主还可以设置或取消管理员；其他人点用户只看资料。
 */
public class FragmentRoomUser extends BaseFragment implements AdapterRoomUserList.OnInterfaceListener {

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
    private AdapterRoomUserList adapter;
    private JSONArray list_data = new JSONArray();
    /**
     * Role and seat context from the caller: identity is the viewer's role, and a non-empty
     * sequence is the seat used when pushing a user up.
     */
    private String room_id = "", chat_type = "", identity = "", sequence = "";
    /**
     * The page to send next; getRequest increments it as soon as the request goes out.
     */
    int page = 1;
    /**
     * The user last tapped; doOperation and lookInfo read it, so they must run after
     * onRoomUserInfo.
     */
    private int account_id;

    /**
     * Menu keys; the set and cancel values are also sent verbatim as the server's "action".
     */
    private final String OPERATION_VIEW = "view";
    private final String OPERATION_PUSH = "push";
    private final String OPERATION_LEAVE = "leave";
    private final String OPERATION_KICK = "kick";
    private final String OPERATION_SET_MANAGER = "set";
    private final String OPERATION_CANCEL_MANAGER = "cancel";

    private Handler handler = new UIHndler(this);

    public static FragmentRoomUser newInstance(String room_id, String chat_type, String identity, String sequence) {
        FragmentRoomUser fragment = new FragmentRoomUser();
        Bundle args = new Bundle();
        args.putString("room_id", room_id);
        args.putString("chat_type", chat_type);
        args.putString("identity", identity);
        args.putString("sequence", sequence);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_room_forbid, container, false);
        ButterKnife.bind(this, view);
        room_id = getArguments().getString("room_id", "");
        chat_type = getArguments().getString("chat_type", "");
        identity = getArguments().getString("identity", "");
        sequence = getArguments().getString("sequence", "");
        tv_empty.setText("房间里还没有用户");
        LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_normal, load_failed);

        // The adapter also receives chat_type, so the row layout can vary by room type.
        adapter = new AdapterRoomUserList(getContext(), list_data, chat_type);
        adapter.setInterfaceListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(getContext(), 1, false));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page here makes the first reply carry page 1, which clears the list in
                // handler().
                page = 1;
                getRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getRequest();
            }
        });
        // Fires onRefresh, which loads page 1.
        refreshLayout.autoRefresh();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Lets other code trigger a reload of this list through the bus, with the refresh
        // animation shown.
        if (event.getType().equals("refresh_用户")) {
            refreshLayout.autoRefresh();
        }
    }

    public void getRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("room_id", room_id);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_ROOM_USER_LIST, jsonObject, handler, 1, false, "");
        // Advanced before the reply arrives. Example: a refresh sends 1 and leaves page at 2; a
        // load-more sends 2 and leaves page at 3.
        page++;
    }

    @Override
    public void onRoomUserInfo(com.alibaba.fastjson.JSONObject info) {
        account_id = JsonUtils.getJsonInteger(info, "account_id");
        // Only the owner and hosts get a menu; everyone else, or anyone tapping their own row,
        // goes straight to the profile.
        boolean is_manager = "owner".equals(identity) || "host".equals(identity);
        // Compares the stored account id as a string with the tapped id converted to text.
        boolean is_self = String.valueOf(account_id).equals(LxStorageUtils.getUserInfo(getContext(), "account_id"));
        if (!is_manager || is_self) {
            lookInfo();
            return;
        }
        String user_identity = JsonUtils.getJsonString(info, "identity");
        List<PopupRoomManager.ItemData> actions = new ArrayList<>();
        actions.add(new PopupRoomManager.ItemData("查看资料", OPERATION_VIEW));
        // The owner can only be viewed, so a tapped owner gets a single-item menu.
        if (!"owner".equals(user_identity)) {
            actions.add(new PopupRoomManager.ItemData("抱上麦", OPERATION_PUSH));
            actions.add(new PopupRoomManager.ItemData("抱下麦", OPERATION_LEAVE));
            actions.add(new PopupRoomManager.ItemData("踢出房间", OPERATION_KICK));
            // Only the owner can toggle admin status, and never in "car" rooms. Example: the owner
            // tapping a host in another room type gets five items, the last being "取消管理员".
            if ("owner".equals(identity) && !"car".equals(chat_type)) {
                if ("host".equals(user_identity)) {
                    actions.add(new PopupRoomManager.ItemData("取消管理员", OPERATION_CANCEL_MANAGER));
                } else {
                    actions.add(new PopupRoomManager.ItemData("设为管理员", OPERATION_SET_MANAGER));
                }
            }
        }
        // A static field shared by every popup, assigned before this one is built.
        PopupRoomManager.fillet = true;
        PopupRoomManager popup = new PopupRoomManager(getActivity(), actions, "", new PopupRoomManager.OnPopDismissListener() {
            @Override
            public void onSelect(String operation) {
                doOperation(operation);
            }

            @Override
            public void onQuit() {

            }
        });
        Container.getInstance().show(getClass().getSimpleName(), popup);
    }

    /**
     * Builds the request for the chosen action. Kick and view open screens and return early, so
     * only push, leave, set and cancel reach the request at the end.
     */
    final void doOperation(String operation) {
        JSONObject jsonObject = new JSONObject();
        String url;
        try {
            jsonObject.put("room_id", room_id);
            jsonObject.put("account_id", account_id);
            if (OPERATION_PUSH.equals(operation)) {
                // 从空麦位进来时抱到那个麦位，否则由服务端找空麦位
                if (StringUtil.isNotNull(sequence)) {
                    // The seat is sent only when one was passed in; without it the request names
                    // no seat.
                    jsonObject.put("sequence", StringUtil.toInteger(sequence));
                }
                url = WebUrl.CHAT_ROOM_PUSH_CHAT;
            } else if (OPERATION_LEAVE.equals(operation)) {
                url = WebUrl.CHAT_ROOM_LEAVE_CHAT;
            } else if (OPERATION_SET_MANAGER.equals(operation) || OPERATION_CANCEL_MANAGER.equals(operation)) {
                jsonObject.put("action", operation);
                url = WebUrl.CHAT_ROOM_MANAGER_SET;
            } else if (OPERATION_KICK.equals(operation)) {
                Intent intent = new Intent(getActivity(), RoomKickOutActivity.class);
                intent.putExtra("room_id", room_id);
                intent.putExtra("account_id", "" + account_id);
                // The kick screen receives the kick_time system setting along with the target
                // user.
                intent.putExtra("data", LxStorageUtils.getSystemInfo(getContext(), "kick_time"));
                startActivity(intent);
                return;
            } else {
                lookInfo();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Code 2 requests are answered in the 2115 branch of handler().
        LxRequest.getInstance().request(getContext(), url, jsonObject, handler, 2, true, "");
    }

    /**
     * Opens the profile screen in room mode for account_id, so it shows whichever user was tapped
     * last.
     */
    private void lookInfo() {
        Intent intent = new Intent(getActivity(), PopupUserInfo.class);
        intent.putExtra("type", "room");
        intent.putExtra("account_id", "" + account_id);
        intent.putExtra("room_id", room_id);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any queued replies so none arrive after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Forwards a message only while the fragment is reachable and its views are bound.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentRoomUser> fragmentRef;

        public UIHndler(FragmentRoomUser fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentRoomUser fragment = fragmentRef.get();
            if (fragment != null && fragment.refreshLayout != null) {
                fragment.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        com.alibaba.fastjson.JSONObject object;
        switch (msg.what) {
            case 2114:
                object = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject data = object.getJSONObject("data");
                    JSONArray list = JsonUtils.getJsonArray(data, "list");
                    // Uses the page number echoed by the server rather than the local counter,
                    // since the counter has already moved ahead.
                    if (JsonUtils.getJsonInteger(JsonUtils.getJsonObject(data, "pagination"), "page") <= 1) {
                        list_data.clear();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        // Entries equal to one already in the list are skipped, so overlapping
                        // pages do not show a user twice.
                        if (!list_data.contains(list.get(i))) {
                            list_data.add(list.get(i));
                        }
                    }
                    adapter.setData(list_data);
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                // Runs on failure too, so the empty view tracks the rows actually held.
                ViewUtils.setEmptyView(emptyView, list_data.size());
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2115:
                // 抱上麦、抱下麦、设置管理员的结果
                object = (com.alibaba.fastjson.JSONObject) msg.obj;
                ToastUtils.toastShort(object.getString("message"));
                if (object.getInteger("status") == 0) {
                    // Admin changes made here must appear on the admin page, so it is told to
                    // reload before this list refreshes.
                    EventBus.getDefault().post(new IEvent("refresh_管理员", ""));
                    refreshLayout.autoRefresh();
                }
                break;
            case 2160:
                // Stops both animations without touching the list or the page counter.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
        }
    }
}
