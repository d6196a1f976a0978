/*
 * Shows the entries for one tag_id: a vertical list fed from a "car" array, with a horizontal
 * header list fed from a "game" array, both filled by one CHAT_ROOM_GAME_LIST request. The
 * getRequest flag is set when that request is sent and cleared when the handler receives either
 * reply message, so getData and EventBus reload events skip while a request is pending. Replies
 * arrive through a weakly referencing Handler. It refills both JSON arrays in place, hands them
 * back to the adapters and posts "refresh_room_over" when both end up empty. Item clicks go
 * through double-click and tourist checks before JoinRoomUtils is asked to join.
 */
package net.welvetec.mixin.ui.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterGameHallList;
import net.welvetec.mixin.adapter.AdapterTeamList;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.widget.XLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Implements both adapters' listener interfaces and registers itself on each in initHeaderView and
 * initListView.
 */
public class FragmentTeam extends BaseFragment implements AdapterGameHallList.OnInterfaceListener, AdapterTeamList.OnInterfaceListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private View view;
    private AdapterTeamList adapter;
    private AdapterGameHallList adapter_hall;
    /**
     * These two array instances are handed to the adapters at setup and again after each reply;
     * handler clears and refills them rather than replacing them.
     */
    private JSONArray list_hall = new JSONArray();
    private JSONArray list_data = new JSONArray();
    private LayoutInflater inflater;
    View headerView;
    RecyclerView headerRecyclerView;
    /**
     * Read from the arguments and defaulting to 0. A value of -1 makes getRequest send no tag_id
     * at all.
     */
    private int tag_id = 0;
    boolean getRequest = false;
    /**
     * Serves both as the reply target passed to LxRequest and as the queue that getData posts to.
     */
    private Handler handler = new UIHndler(this);

    /**
     * Static and weakly referencing, so queued messages do not keep the fragment alive; a message
     * arriving after the fragment is collected is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentTeam> team;

        public UIHndler(FragmentTeam team) {
            this.team = new WeakReference<>(team);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentTeam fragment = team.get();
            if (fragment != null) {
                fragment.handler(msg);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_team, container, false);
        ButterKnife.bind(this, view);
        // Reset on every view creation so that a flag left set by an earlier view cannot block
        // loading.
        getRequest = false;
        tag_id = getArguments().getInt("tag_id", 0);

        initView();
        // onCreateView can run again while this instance is still registered, because
        // unregistering happens only in onDestroy. EventBus throws on a second register, hence the
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    public static FragmentTeam newInstance(int tag_id) {
        FragmentTeam f = new FragmentTeam();
        Bundle b = new Bundle();
        b.putInt("tag_id", tag_id);
        f.setArguments(b);
        return f;
    }

    public int getTag_id() {
        return tag_id;
    }

    private void initView() {
        initHeaderView();
        initListView();
    }

    @Override
    public void getData() {
        // The flag is checked when the runnable runs, not when it is posted. If three getData
        // calls queue three runnables, the first sends the request and sets the flag, and the
        // other two skip.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!getRequest) {
                    getRequest();
                }
            }
        });
    }

    private void initHeaderView() {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        // Inflated with no parent so the header stays detached until setHeaderView places it in
        // the main list.
        headerView = inflater.inflate(R.layout.include_head_horizontal_scrollview, null);

        headerRecyclerView = (RecyclerView) headerView.findViewById(R.id.rv_header);
        headerRecyclerView.setNestedScrollingEnabled(false);
        adapter_hall = new AdapterGameHallList(getContext());
        adapter_hall.setData(list_hall);
        adapter_hall.setInterfaceListener(this);
        headerRecyclerView.setLayoutManager(new XLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        headerRecyclerView.setAdapter(adapter_hall);
    }

    private void initListView() {
        adapter = new AdapterTeamList(getContext());
        adapter.setData(list_data);
        adapter.setInterfaceListener(this);
        // headerView must already exist here, which is why initView calls initHeaderView first.
        adapter.setHeaderView(headerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Both event types do the same thing: reload unless a request is already pending.
        if (event.getType().equals("refresh_team_list")) {
            if (getRequest) {
                return;
            }
            getRequest();
        } else if (event.getType().equals("create_team")) {
            if (getRequest) {
                return;
            }
            getRequest();
        }
    }

    @Override
    public void onRoomInfo(JSONObject json) {
        if (ClickUtils.isFastClick()) {//全局防双击
            return;
        }
        // When checkGoNext returns true, the join is skipped.
        if (TouristUtils.get().checkGoNext(getContext(), "finish", "")) {
            return;
        }
        // The item's numeric id is passed as a string; for example, id 15 becomes "15".
        int car_id = JsonUtils.getJsonInteger(json, "id");
        JoinRoomUtils.get().toJoinCar(getContext(), car_id + "", "list", null);
    }

    /**
     * 进入游戏大厅
     *
     * @param json
     */
    @Override
    public void onGameHall(JSONObject json) {
        if (ClickUtils.isFastClick()) {//全局防双击
            return;
        }
        int game_id = JsonUtils.getJsonInteger(json, "id");
        JoinRoomUtils.get().toJoinRoom(getContext(), "normal",game_id + "",new JSONObject(), null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the isRegistered check in onCreateView. Removing all callbacks also drops
        // queued getData runnables and pending replies so that handler is not called after
        // destroy.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /************************************************************************************************************
     * 请求数据
     ************************************************************************************************************/
    public void getRequest() {
        // Set before sending so that events or getData calls arriving meanwhile are ignored until
        // a reply clears it.
        getRequest = true;
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            // The default 0 is sent as tag_id 0; only -1 omits it. If put throws, the request is
            // still sent without the field.
            if (tag_id != -1) {
                json.put("tag_id", tag_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_ROOM_GAME_LIST, json, handler, 1, false, "");
    }

    private void handler(Message msg) {
        switch (msg.what) {
            // This message's obj is a URL string, and only this fragment's URL is acted on. The
            // lists keep their earlier contents, and "refresh_room_over" is posted only if both
            // are already empty.
            case 2160:
                String url = (String) msg.obj;
                if (WebUrl.CHAT_ROOM_GAME_LIST.equals(url)) {
                    if (list_hall.size() == 0 && list_data.size() == 0) {
                        EventBus.getDefault().post(new IEvent("refresh_room_over", "null"));
                    }
                    getRequest = false;
                }
                break;
            // This message's obj is the parsed fastjson reply. Only status 0 replaces the lists.
            case 2114:
                JSONObject json = (JSONObject) msg.obj;
                if (json.getInteger("status") == 0) {
                    JSONObject temp_json = JsonUtils.getJsonObject(json, "data");
                    JSONObject temp_list = JsonUtils.getJsonObject(temp_json, "list");
                    JSONArray temp_game = JsonUtils.getJsonArray(temp_list, "game");
                    JSONArray temp_car = JsonUtils.getJsonArray(temp_list, "car");
                    // Cleared first so that entries from an earlier reply are dropped. contains
                    // compares by equals, so a game array [A, A, B] yields list_hall [A, B].
                    list_hall.clear();
                    list_data.clear();
                    for (int i = 0; i < temp_game.size(); i++) {
                        JSONObject object = JsonUtils.getJsonObject(temp_game, i);
                        if (!list_hall.contains(object)) {
                            list_hall.add(object);
                        }
                    }
                    for (int i = 0; i < temp_car.size(); i++) {
                        JSONObject object = JsonUtils.getJsonObject(temp_car, i);
                        if (!list_data.contains(object)) {
                            list_data.add(object);
                        }
                    }
                    adapter_hall.setData(list_hall);
                    adapter.setData(list_data);
                } else {
                    // On a non-zero status, the server's message is shown and both lists keep
                    // their previous contents.
                    ToastUtils.toastShort(json.getString("message"));
                }
                // Runs after either branch, so an empty successful reply or a failure on empty
                // lists both post "refresh_room_over".
                if (list_hall.size() == 0 && list_data.size() == 0) {
                    EventBus.getDefault().post(new IEvent("refresh_room_over", "null"));
                }
                getRequest = false;
                break;
        }

    }

    /**
     * Shared by all instances because it is static.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 600;

    /**
     * Returns false and records the time when at least 600 ms have passed since the last accepted
     * call, and true otherwise. With an accept at 1000 ms, a call at 1400 returns true and one at
     * 1600 returns false. Because lastClickTime starts at 0, the first call returns false.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentClickTime;
            flag = false;
        }
        return flag;
    }
}
