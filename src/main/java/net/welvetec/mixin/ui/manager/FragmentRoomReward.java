/*
 * Lists the room's rewards grouped by day, with paging, a running total and its unit, and a detail
 * screen for each day. Refresh resets page to 1 and load-more reuses the current page; in both
 * cases getRequest sends the page, and handler() advances it only when the reply brings rows.
 * firstPagePending is set when a page-1 request goes out and cleared on reply 2114 or 2160. While
 * it is set, the "refresh_打赏" event is ignored, so switching tabs does not stack page-1 requests.
 * Rows are converted to InfoIncome asynchronously and appended in a callback.
 */
package net.welvetec.mixin.ui.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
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
import net.welvetec.mixin.adapter.AdapterIncomeList;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoIncome;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.chatroom.RoomIncomeDetailActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间管理的“打赏”页：房间收到的打赏，按天汇总（CHAT_ROOM_INCOME_LIST），点一天看当天的明细。
 */
public class FragmentRoomReward extends BaseFragment implements AdapterIncomeList.OnInterfaceListener {

    @BindView(R.id.tv_income)
    TextView tv_income;
    @BindView(R.id.tv_unit)
    TextView tv_unit;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    private View view;
    private String room_id;
    private List<InfoIncome> list_data = new ArrayList<>();
    private AdapterIncomeList adapter;
    /**
     * The next page to ask for: 1 after a refresh, and one higher each time a reply returns a
     * non-empty list.
     */
    int page = 1;
    /**
     * True while a page-1 request has no answer yet; it blocks duplicate first-page loads coming
     * from the bus event.
     */
    private boolean firstPagePending;

    private Handler handler = new UIHndler(this);

    public static FragmentRoomReward newInstance(String room_id) {
        FragmentRoomReward fragment = new FragmentRoomReward();
        Bundle args = new Bundle();
        args.putString("room_id", room_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_room_reward, container, false);
        ButterKnife.bind(this, view);
        room_id = getArguments().getString("room_id");
        tv_empty.setText("暂无打赏记录");
        LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_normal, load_failed);

        // The adapter holds list_data itself, so appending to it and calling notifyDataSetChanged
        // is enough to update the rows.
        adapter = new AdapterIncomeList(list_data, getActivity());
        adapter.setInterfaceListener(this);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page here makes the reply clear the old rows before the fresh first
                // page is added.
                page = 1;
                getRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Reuses page as last advanced; if the previous reply was empty, the same page is
                // asked for again.
                getRequest();
            }
        });
        refreshLayout.autoRefresh();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Unlike a pull, this reloads page 1 silently without starting the refresh animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // 切到本页（RoomManagerActivity 发 "refresh_" + 标题）
        if (event.getType().equals("refresh_打赏")) {
            if (firstPagePending) {
                return;
            }
            page = 1;
            getRequest();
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
        // Only page-1 requests mark the pending flag; load-more requests can overlap with the
        // event without being blocked.
        if (page == 1) {
            firstPagePending = true;
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_ROOM_INCOME_LIST, jsonObject, handler, 1, false, "");
    }

    /**
     * Opens the detail screen for the tapped day, passing the row's created_at as the date; rapid
     * repeat taps are dropped by the fast-click check.
     */
    @Override
    public void onDetail(InfoIncome bean) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(getActivity(), RoomIncomeDetailActivity.class);
        intent.putExtra("room_id", room_id);
        intent.putExtra("date", bean.created_at);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops queued replies so none arrive after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Passes a message on only when the fragment still exists and its views were bound.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentRoomReward> fragmentRef;

        public UIHndler(FragmentRoomReward fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentRoomReward fragment = fragmentRef.get();
            if (fragment != null && fragment.refreshLayout != null) {
                fragment.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        // Cleared before the switch, so any reply to the pending request, successful or not,
        // allows the next event-driven reload.
        if (msg.what == 2114 || msg.what == 2160) {
            firstPagePending = false;
        }
        switch (msg.what) {
            case 2114:
                com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (json.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject data = json.getJSONObject("data");
                    JSONArray arr = JsonUtils.getJsonArray(data, "list");
                    // Checked before page is advanced, so this is true only for the reply to a
                    // page-1 request.
                    if (page == 1) {
                        list_data.clear();
                    }
                    // Example: a refresh sends page 1 and gets 10 rows, so page becomes 2.
                    // Load-more sends 2 and gets 0 rows, so page stays 2 and the next load-more
                    // asks for 2 again.
                    if (arr.size() != 0) {
                        page++;
                    }
                    // The total falls back to "0" when the field is missing, so the header never
                    // stays blank after a successful reply.
                    tv_income.setText(JsonUtils.getJsonString(data, "total_amount", "0"));
                    tv_unit.setText(JsonUtils.getJsonString(data, "unit"));
                    // Rows are appended and the empty view is updated inside the callback, after
                    // conversion; they are not done in this branch directly.
                    JsonUtils.get().getRoomIncomeList(arr, new JsonUtils.Callback() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void onCallback(Object object) {
                            list_data.addAll((List<InfoIncome>) object);
                            ViewUtils.setEmptyView(emptyView, list_data.size());
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    ToastUtils.toastShort(json.getString("message"));
                }
                // Both are ended because the request may have come from either a pull or a
                // load-more.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2160:
                // Only stops the animations; rows, page and total are left untouched.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
        }
    }
}
