/*
 * One grid page of the dress-up shop for a single item type (seat or mount) and category id. It
 * loads up to 1000 items from the list endpoint chosen by type and remembers the index of the
 * picked item across reloads. The picked item, tagged with the page's type, is posted on EventBus
 * as event_refresh_dressup_selected. The page reloads when the parent calls doSearch with its type
 * or when the type-specific shop refresh event arrives. It re-announces its pick when
 * event_refresh_dressup_child names both its type and its id. Network replies come back through a
 * static Handler that holds the fragment weakly.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import net.welvetec.mixin.adapter.AdapterSeatRv;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.RecyclerItemClickListener;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 装扮页的一个分类（FragmentDressupSuper 的子页）：type 为 seat（座位框）或 mount（坐骑），id 为分类 id（-1 全部）。
 * 选中一项后发 event_refresh_dressup_selected 给父页预览；search 为 ""、"my"（我的）、"act"（活动）
 */
public class FragmentDressupChild extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private View view;
    private AdapterSeatRv adapter;
    private JSONArray lists = new JSONArray();
    /**
     * Index into lists of the picked item. It is reset to 0 by a new search, and also when a
     * reload returns fewer items than the index.
     */
    private int selection = 0;
    private String input_search = "";
    /**
     * Passed to LxRequest as the reply target; handler(Message) processes the list reply (what
     * 2114).
     */
    private Handler handler = new UIHndler(this);

    public static FragmentDressupChild newInstance(String type, int id) {
        FragmentDressupChild fragment = new FragmentDressupChild();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 分类 id，读参数（父页会改写）
     */
    public int getTId() {
        // Reads the arguments on every call, so an id rewritten by the parent is used by the next
        // request and by event matching.
        return getArguments() == null ? -1 : getArguments().getInt("id", -1);
    }

    private String getType() {
        return getArguments() == null ? "" : getArguments().getString("type", "");
    }

    public String getSearch() {
        return input_search;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dressup_child, container, false);
        ButterKnife.bind(this, view);
        adapter = new AdapterSeatRv(lists, getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                select(position);
            }
        }));
        // Guards against registering twice, since EventBus throws on a second register, when
        // onCreateView runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getRequest();
        return view;
    }

    /**
     * 筛选变化：父页把当前分类 id 一并告知，所有子页都按新条件重新加载
     */
    public void doSearch(String type, int id, String search) {
        input_search = search;
        selection = 0;
        // Every child stores the new search and resets its pick, but only a page with a view and
        // the matching type reloads now. A page without a view picks up input_search when its
        // onCreateView calls getRequest.
        if (view != null && getType().equals(type)) {
            getRequest();
        }
    }

    private void select(int position) {
        // Ignores stale positions; with an empty list, selection 0 posts nothing.
        if (position < 0 || position >= lists.size()) return;
        selection = position;
        adapter.setSelection(position);
        JSONObject object = JsonUtils.getJsonObject(lists, position);
        // Adds the page's type to the item so the parent can tell a seat from a mount.
        object.put("type", getType());
        EventBus.getDefault().post(new IEvent("event_refresh_dressup_selected", object));
    }

    public void getRequest() {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("tag_id", getTId());
            params.put("search", input_search);
            // One request of up to 1000 items with no paging, so each reply replaces the whole
            // list.
            params.put("size", 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any type other than "seat" uses the mount list.
        String url = "seat".equals(getType()) ? WebUrl.CHAT_SHOP_SEAT_LIST : WebUrl.CHAT_SHOP_MOUNT_LIST;
        LxRequest.getInstance().request(getContext(), url, params, handler, 1, false, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        String type = event.getType();
        if ("event_refresh_dressup_child".equals(type)) {
            // 切到本页：把当前选中项告诉父页
            JSONObject object = (JSONObject) event.getObject();
            // Only the page matching both fields answers. For example, an event with type "seat"
            // and id 3 re-posts only the pick of the seat page for category 3.
            if (getType().equals(JsonUtils.getJsonString(object, "type")) && JsonUtils.getJsonInteger(object, "id") == getTId()) {
                select(selection);
            }
        } else if (("event_bus_shop_refresh_" + getType()).equals(type) && view != null) {
            // 使用、购买后刷新状态，保持选中
            getRequest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing queued messages stops events and late replies from reaching a
        // destroyed page.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        if (msg.what == 2114) {
            JSONObject json = (JSONObject) msg.obj;
            // Status 0 means success; any other status shows the server message and leaves the
            // list as it was.
            if (json.getInteger("status") == 0) {
                lists.clear();
                lists.addAll(JsonUtils.getJsonArray(JsonUtils.getJsonObject(json, "data"), "list"));
                // The pick is kept while it is still in range. For example, with selection 4, a
                // reload of 10 items keeps 4, but a reload of 3 items resets it to 0.
                if (selection >= lists.size()) {
                    selection = 0;
                }
                // Hidden pages only move their highlight; they do not post.
                adapter.setSelection(selection);
                // 只有当前可见的页把选中项告诉父页
                if (getUserVisibleHint() && lists.size() > 0) {
                    select(selection);
                }
            } else {
                ToastUtils.toastShort(json.getString("message"));
            }
        }
    }

    /**
     * Holds the fragment weakly so a pending network reply does not keep a destroyed fragment
     * alive; messages arriving after collection are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentDressupChild> fragmentRef;

        public UIHndler(FragmentDressupChild fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentDressupChild fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handler(msg);
            }
        }
    }
}
