/*
 * Shows the user's bag of owned shop items as a three-column grid, loaded 30 per page, and lets
 * the user either use the selected item or open ShopFriendsActivity with it. getList sends the
 * current page number along with the handler. Replies reach handler() through the weakly held
 * UIHndler, where list_data is reset or appended, input_page advances and setCurItem reselects.
 * cur_index, object_cur, goods_id and goods_desc hold the current selection, which the button
 * clicks, the confirmation dialog and useBag all read. A successful use reloads page one and posts
 * a refresh event for seat or noble items.
 */
package net.welvetec.mixin.ui.my.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterSeatRv;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.RecyclerItemClickListener;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.XGridLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class FragmentShopBag extends BaseFragment {
    @BindView(R.id.ll_bottom) LinearLayout ll_bottom;
    @BindView(R.id.refreshLayout) RefreshLayout refreshLayout;
    @BindView(R.id.emptyView) View emptyView;
    @BindView(R.id.tv_empty) TextView tv_empty;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.tv_btn_right) TextView tv_btn_right;
    @BindView(R.id.tv_btn_left) TextView tv_btn_left;
    private View view;
    private AdapterSeatRv adapter;
    /**
     * Only ever cleared and appended in place by handler(), never reassigned, and it is the same
     * array handed to the adapter in initRecyclerView.
     */
    private JSONArray list_data = new JSONArray();

    private String goods_desc = "";
    private int goods_id = 0;
    /**
     * The next page to request, starting at 1; it is reset to 1 by pull-to-refresh, the bag
     * refresh event and a successful use, and it only advances when a page returns items.
     */
    private int input_page = 1;
    /**
     * -1 until the first page arrives; afterwards it is either 0, set when page one loads, or the
     * grid position last tapped.
     */
    private int cur_index = -1;
    private JSONObject object_cur;
    /**
     * UIHndler holds the fragment through a WeakReference, so queued replies do not keep it
     * reachable; a message that arrives after the fragment is collected is dropped.
     */
    private Handler handler = new UIHndler(this);
    private static class UIHndler extends Handler{
        WeakReference<FragmentShopBag> fragmentRef;
        public UIHndler(FragmentShopBag fragment){
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentShopBag fragment = fragmentRef.get();
            if (fragment != null){
                fragment.handler(msg);
            }
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bag_mall, container, false);
        ButterKnife.bind(this, view);

        tv_btn_right.setText("立即使用");
        tv_empty.setText("这里空空如也");

        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // for the same fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getList();
        initRecyclerView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_beibaoye");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_beibaoye");
    }

    /**
     * The left button passes the current goods_id and goods_desc to ShopFriendsActivity with
     * shop_type "bag". The right button opens a confirmation dialog that is given this fragment's
     * handler, so the answer comes back as a message.
     */
    @OnClick({R.id.tv_btn_right, R.id.tv_btn_left})
    public void click(View view){
        switch (view.getId()) {
            case R.id.tv_btn_left:
                Intent intent = new Intent(getContext(), ShopFriendsActivity.class);
                intent.putExtra("shop_type", "bag");
                intent.putExtra("goods_desc", goods_desc);
                intent.putExtra("goods_id", goods_id);
                startActivity(intent);
                break;
            case R.id.tv_btn_right:
                new DialogWarning(getContext(), "", "是否确认使用该道具?", handler).show();
                break;
        }
    }

    /**
     * Any screen can post "event_bus_shop_refresh_bag" to make the bag reload from page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        switch (event.getType()){
            case "event_bus_shop_refresh_bag":
                input_page = 1;
                getList();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops replies still queued, so handler() does not run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A tap only moves the selection. Pull-to-refresh restarts at page 1, while load-more requests
     * whatever input_page currently holds.
     */
    private void initRecyclerView(){
        adapter = new AdapterSeatRv("bag", list_data, getContext());
        XGridLayoutManager layoutManager = new XGridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                cur_index = position;
                setCurItem();
            }
        }));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                input_page=1;
                getList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getList();
            }
        });
    }

    /**
     * With items present, it highlights cur_index, takes goods_id from the item's "id" and builds
     * goods_desc as expiry + title + a type suffix. For example, a "seat" item with expiry "7d"
     * and title "Gold" gives "7dGold座位框?". Types other than seat or noble keep the previous
     * goods_desc. With an empty list, it sets goods_id to -1, clears goods_desc and hides the
     * bottom buttons.
     */
    private void setCurItem(){
        if (list_data.size() != 0){
            adapter.setSelection(cur_index);
            object_cur = JsonUtils.getJsonObject(list_data, cur_index);
            goods_id = object_cur.getInteger("id");
            if ("seat".equals(JsonUtils.getJsonString(object_cur, "type"))) {
                goods_desc = object_cur.getString("expiry") + object_cur.getString("title") + "座位框?";
            }else if ("noble".equals(JsonUtils.getJsonString(object_cur, "type"))) {
                goods_desc = object_cur.getString("expiry") + object_cur.getString("title") + "贵族特权?";
            }
            ll_bottom.setVisibility(View.VISIBLE);
        }else{
            adapter.notifyDataSetChanged();
            goods_id = -1;
            goods_desc = "";
            ll_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Request body is {"page": input_page, "size": 30}, sent with request code 1 and this
     * fragment's handler.
     */
    private void getList(){
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("page", input_page);
            object.put("size", 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_SHOP_BAG_LISTS, object, handler, 1, false, "");
    }

    /**
     * Sends {"id": goods_id, "action": "use"} for the selected item with request code 2.
     */
    private void useBag() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("id", goods_id);
            object.put("action", "use");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_SHOP_BAG_USE, object, handler, 2, false, "");
    }

    private void handler(Message msg){
        switch (msg.what) {
            case 2114:
                JSONObject json = (JSONObject)msg.obj;
                if (json.getInteger("status") == 0) {
                    JSONArray list = JsonUtils.getJsonArray(json.getJSONObject("data"), "list");
                    // Page one replaces the whole list and selects the first item; later pages
                    // append without moving the selection.
                    if (input_page == 1) {
                        list_data.clear();
                        cur_index = 0;
                    }
                    // An empty page leaves input_page unchanged, so the next load-more asks for
                    // the same page again. For example, after pages 1 and 2 returned items,
                    // input_page is 3; if page 3 is empty it stays 3.
                    if (list.size() != 0) {
                        input_page++;
                    }
                    list_data.addAll(list);
                    ViewUtils.setEmptyView(emptyView, list_data.size());
                    setCurItem();
                } else {
                    ToastUtils.toastShort(json.getString("message"));
                }
                // Both spinners are stopped on every reply, success or error, because either a
                // refresh or a load-more may have sent it.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2115:
                JSONObject json2 = (JSONObject)msg.obj;
                if (json2.getInteger("status") == 0) {
                    input_page=1;
                    getList();
                    // The type of object_cur decides which other shop tab is told to refresh after
                    // the use.
                    if ("seat".equals(JsonUtils.getJsonString(object_cur, "type"))) {
                        EventBus.getDefault().post(new IEvent("event_bus_shop_refresh_seat", null));
                    }
                    if ("noble".equals(JsonUtils.getJsonString(object_cur, "type"))) {
                        EventBus.getDefault().post(new IEvent("event_bus_shop_refresh_noble", null));
                    }
                }
                // The server's message is shown for failures as well as for success.
                ToastUtils.toastShort(json2.getString("message"));
                break;
            case 2165:
                // confirmed in the warning dialog
                useBag();
                break;
        }
    }
}
