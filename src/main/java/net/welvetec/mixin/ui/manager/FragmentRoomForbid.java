/*
 * Shows a room's forbidden-user list, from CHAT_ROOM_FORBID_LIST, in a pull-to-refresh
 * RecyclerView, and sends a cancel request for a tapped user. The room id comes from the arguments
 * set by newInstance. Refresh and load-more both call getRequest, and replies come back as
 * Messages to a weak-reference Handler that merges pages into list_data, the array shared with the
 * adapter. Tapping an entry calls onRoomUserInfo, which opens a one-action popup; picking that
 * action calls cancelFrozen, and a what-2117 reply with status 0 reloads from page 1. An EventBus
 * event with the matching type string also triggers a refresh.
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
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRoomForbidList;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.PopupRoomManager;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.util.Container;

/**
 * Implements the adapter's listener so that taps on entries reach onRoomUserInfo.
 */
public class FragmentRoomForbid extends BaseFragment implements AdapterRoomForbidList.OnInterfaceListener{


    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.emptyView)
    View emptyView;
    private AdapterRoomForbidList adapter;
    /**
     * Built once in the constructor and handed to the adapter, so it outlives view recreation;
     * handler clears or appends to it and passes it back through setData.
     */
    private JSONArray list_data;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.tv_empty)
    TextView tv_empty;
    private View view;
    private String room_id;

    public FragmentRoomForbid() {
        list_data = new JSONArray();
    }

    /**
     * Key given to the popup for its only action and compared in onSelect to recognise that
     * action.
     */
    private final String SEQUENCE_CANCEL_FROZEN = "cancel_frozen";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_room_forbid, container, false);
        ButterKnife.bind(this, view);
        // Requires arguments as set by newInstance; a fragment made with the bare constructor has
        // none, so getArguments() returns null here.
        room_id = getArguments().getString("room_id");

        LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_record, load_failed);


        initView();
        initListView();
        // EventBus throws if the same subscriber registers twice, and this method can run again on
        // the same instance when its view is rebuilt, so registration is checked first; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }



    public static FragmentRoomForbid newInstance(String room_id) {
        FragmentRoomForbid myFragment = new FragmentRoomForbid();
        Bundle args = new Bundle();
        args.putString("room_id", room_id);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Only an event whose type equals this fragment's key reloads; autoRefresh shows the
        // indicator and runs the refresh listener.
        if (event.getType().equals("refresh_封禁")) {
            refreshLayout.autoRefresh();
        }
    }

    private void initView() {
    }

    private void initListView() {

        adapter = new AdapterRoomForbidList(getContext(), list_data);
        adapter.setInterfaceListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(context, 1, false));
        recyclerView.setAdapter(adapter);

        //获取数据
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarts at the first page; getRequest moves page to 2 right after sending.
                page = 1;
                getRequest();

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // No reset here, because page already holds the next page to request.
                getRequest();
            }
        });
    }

    /**
     * 友盟统计
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_guanlifengjinye");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_guanlifengjinye");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops replies still queued so that none reach the fragment after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * getRequest advances this when it sends. The handler steps it back on a nonzero status or on
     * an action message naming the list URL. Example: refresh sends 1 and leaves 2, load-more
     * sends 2 and leaves 3, and a nonzero status brings it back to 2.
     */
    int page = 1;

    public void getRequest() {


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("room_id", room_id);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The reply is posted to handler and read in handler(Message), which compares action
        // messages against this same list URL.
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_ROOM_FORBID_LIST, jsonObject, handler, 1, false, "");

        // Advanced at send time, before any reply, so a second load-more fired before the first
        // reply asks for the following page.
        page++;
    }




    /**
     * Static and holding the fragment weakly so that queued messages don't keep a destroyed
     * fragment in memory; a message arriving after the fragment is collected is dropped.
     */
    private static class UIHndler extends Handler {

        WeakReference<FragmentRoomForbid> fragmentRef;

        public UIHndler(FragmentRoomForbid deeptRealizeFragment) {
            fragmentRef = new WeakReference<>(deeptRealizeFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentRoomForbid deeptRealizeFragment = fragmentRef.get();
            if (deeptRealizeFragment != null) {
                deeptRealizeFragment.handler(msg);
            }
        }
    }


    private Handler handler = new UIHndler(this);


    /**
     * Routes by msg.what. 2114 carries a JSON object with a page of entries. 2160 carries a URL
     * string. 2117 carries a status object after which the list is reloaded.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114: {
                com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) msg.obj;
                int status = object.getInteger("status");
                if (status == 0) {
                    com.alibaba.fastjson.JSONObject jsonObject = object.getJSONObject("data");

                    JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, "list");

                    com.alibaba.fastjson.JSONObject pagination = JsonUtils.getJsonObject(jsonObject, "pagination");
                    int _page = JsonUtils.getJsonInteger(pagination, "page");
                    // The page the server reports, not the local counter, decides whether to
                    // replace the list, so a page-1 reply clears old entries even if a load-more
                    // has already moved page on.
                    if (_page == 1) {
                        list_data.clear();
                    }
                    for (int i = 0; i < jsonArray.size(); i++) {
                        com.alibaba.fastjson.JSONObject json = JsonUtils.getJsonObject(jsonArray, i);
                        // Skips an entry equal to one already held, so overlapping pages don't
                        // show it twice.
                        if (!list_data.contains(json)) {
                            list_data.add(json);
                        }
                    }

                    adapter.setData(list_data);

                } else {
                    // Undoes the advance made in getRequest, so the next load-more asks for the
                    // same page again.
                    page--;
                    ToastUtils.toastShort(object.getString("message"));
                }
                if (list_data.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                // Both are finished because one reply path serves refresh and load-more alike.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
            }
            break;
            case 2160: {
                String action = (String) msg.obj;
                if (WebUrl.CHAT_ROOM_FORBID_LIST.equals(action)) {
                    // Only a message naming the list URL steps page back; any other action just
                    // hides the empty view.
                    page--;
                    if (list_data.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
            }
            break;
            case 2117: {
                com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) msg.obj;

                int status = object.getInteger("status");
                if (status == 0) {
                    // Reloads from the first page so the list reflects the change; getRequest then
                    // moves page to 2.
                    page = 1;
                    getRequest();
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
            }
            break;

        }

    }

    /**
     * User id from the latest tapped entry; the popup listener reads it when its action is picked.
     */
    int account_id;

    @Override
    public void onRoomUserInfo(com.alibaba.fastjson.JSONObject data) {
        account_id = JsonUtils.getJsonInteger(data, "account_id");

        List<PopupRoomManager.ItemData> actions = new ArrayList<>();
        actions.add(new PopupRoomManager.ItemData("取消封禁", SEQUENCE_CANCEL_FROZEN));
        if (actions.size() == 0) {
            return;
        }
        PopupRoomManager.fillet = true;
        PopupRoomManager popup = new PopupRoomManager(getActivity(), actions, "", new PopupRoomManager.OnPopDismissListener() {
            @Override
            public void onSelect(String sequence) {
                if (SEQUENCE_CANCEL_FROZEN.equals(sequence)) {
                    cancelFrozen(account_id);
                }

            }

            @Override
            public void onQuit() {

            }
        });
        // Shows the popup keyed by this fragment's simple class name.
        Container.getInstance().show(getClass().getSimpleName(), popup);
    }

    /**
     * 取消封禁
     */
    final void cancelFrozen(int mUserId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("room_id", room_id);
            jsonObject.put("account_id", mUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply comes back through the same handler as the list request.
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_ROOM_CANCEL_FROZEN, jsonObject, handler, 4, false, "");

    }


}
