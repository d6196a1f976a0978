/*
 * Shows one category of the user's bag as a three-column grid that pages in 20 items at a time,
 * and lets the user give or use a selected item. The category label comes from the fragment
 * arguments. It is turned into a type code for each list request sent through LxRequest. Replies
 * reach handler(msg) through UIHndler, which updates list_data, the empty view and the refresh
 * indicators. Picking an item stores its id, desc and type and shows the bottom bar. A successful
 * use posts a refresh event that this fragment also receives, which reloads from page 1.
 */
package net.welvetec.mixin.ui.my.bag;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterMyBag;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.other.RelationActivity;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBag extends BaseFragment {
    private View view;
    private AdapterMyBag adapter;
    /**
     * Next page to request; it is reset to 1 on pull-to-refresh and on the refresh event, and it
     * only advances after a reply that returned items.
     */
    int input_page = 1;
    private int all_pages;

    @BindView(R.id.rv_bag)
    RecyclerView recyclerView;
    @BindView(R.id.emptyView)
    View empty_view;
    @BindView(R.id.refresh_bag)
    SmartRefreshLayout refresh_bag;
    @BindView(R.id.bottom_btn)
    View bottom_btn;
    @BindView(R.id.tv_btn_left)
    TextView tv_btn_left;
    @BindView(R.id.tv_btn_right)
    TextView tv_btn_right;

    private JSONArray list_data = new JSONArray();
    /**
     * Selection set by the adapter callback; the bottom buttons act on these values.
     */
    int goods_id;
    String goods_desc;
    String goods_type;
    private String top_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bag, container, false);
        ButterKnife.bind(this, view);
        // Guarded because onCreateView can run again for the same instance, and registering twice
        // with EventBus throws.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        initRecyclerView();
        empty_view.setBackgroundResource(R.color.color_noble_3);
        tv_btn_right.setText("立即使用");

        // The label must be one of those getType recognises, otherwise every category is
        // requested.
        top_type = getArguments().getString("top_type","");
        getList(true,true);
        return view;
    }

    private void initRecyclerView() {
        adapter = new AdapterMyBag(getActivity(), list_data);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(adapter);
        adapter.setOnBagItemClickListener(new AdapterMyBag.OnBagItemClickListener() {
            @Override
            public void OnBagItemClick(boolean has_selected, int id,String desc ,String type) {
                goods_id = id;
                goods_desc = desc;
                goods_type = type;
                if(has_selected){
                    bottom_btn.setVisibility(View.VISIBLE);
                }else {
                    bottom_btn.setVisibility(View.GONE);
                }
            }
        });

        refresh_bag.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes the reply handler clear list_data before adding rows;
                // the selection bar is hidden since the selected row may be gone.
                input_page = 1;
                getList(false, true);
                bottom_btn.setVisibility(View.GONE);
            }
        });

        refresh_bag.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // input_page is left as is: it already points at the page after the last non-empty
                // one.
                getList(false, false);
            }
        });
    }

    private boolean isNewAdapter;

    final void getList(boolean is_refresh, boolean isNewAdapter) {
        this.isNewAdapter = isNewAdapter;
        JSONObject object = new JSONObject();
        try {
            object.put("page", input_page);
            object.put("type", getType(top_type));
            object.put("size", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getActivity(), WebUrl.CHAT_SHOP_BAG_LISTS_V2, object, handler, 1, is_refresh, "");
    }

    /**
     * Maps the tab label to the server type; the all label and any unknown label both yield "", so
     * an unexpected label lists everything.
     */
    private String getType(String type) {
        if(StringUtil.isEqual(type,"全部")){
            return "";
        } else if (StringUtil.isEqual(type,"礼物")) {
            return "gift";
        } else if (StringUtil.isEqual(type,"贵族")) {
            return "noble";
        } else if (StringUtil.isEqual(type,"座位框")) {
            return "seat";
        } else if (StringUtil.isEqual(type,"坐骑")) {
            return "mount";
        }else {
            return "";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering and dropping queued messages keeps replies or events that arrive after the
        // view is gone from touching its views.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    public static FragmentBag newInstance(String top_type) {
        FragmentBag fragmentBag = new FragmentBag();
        Bundle bundle = new Bundle();
        bundle.putString("top_type",top_type);
        fragmentBag.setArguments(bundle);
        return fragmentBag;
    }

    /**
     * Messages sent to this handler are processed in handler(Message) below.
     */
    private Handler handler = new UIHndler(this);

    /**
     * Static with a WeakReference, so pending messages do not keep the fragment reachable; if it
     * has been collected, the message is ignored.
     */
    public static class UIHndler extends Handler {

        WeakReference<FragmentBag> fragmentRef;

        public UIHndler(FragmentBag fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentBag fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handler(msg);
            }
        }
    }

    @OnClick({R.id.tv_btn_left, R.id.tv_btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_btn_left:
                // isGive shows its own toast when it blocks, so this branch returns silently.
                if(isGive(goods_type)){
                   return;
                }
                com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                object.put("goods_desc", goods_desc);
                object.put("goods_id", goods_id);
                // from_type tells RelationActivity that it was opened to give a bag item.
                object.put("from_type", "bag_give");
                Intent intent = new Intent(getActivity(), RelationActivity.class);
                intent.putExtra("data", object.toString());
                startActivity(intent);

                break;
            case R.id.tv_btn_right:
                // Props and gifts cannot be used from here; only other types reach the
                // confirmation dialog.
                if(isUse(goods_type)){
                    return;
                }
                new DialogWarning(getActivity(), "", "是否确认使用该道具?", handler).show();
                break;
        }
    }

    /**
     * Returns true, after a toast, to block the use button for "prop" and "gift" types; false lets
     * the action go ahead.
     */
    public boolean isUse(String type) {
        if (StringUtil.isEqual(type, "prop")) {
            ToastUtils.toastShort("小鱼干可以前往签到活动中投喂锦鲤猫呦");
            return true;
        } else if(StringUtil.isEqual(type, "gift")){
            ToastUtils.toastShort("可在聊天室内打赏用户使用");
            return true;
        }else {
            return  false;
        }
    }
    /**
     * Same check as isUse for the give button, with different toasts.
     */
    public boolean isGive(String type){
        if (StringUtil.isEqual(type, "prop")) {
            ToastUtils.toastShort("小鱼干不可赠送好友");
            return true;
        } else if(StringUtil.isEqual(type, "gift")){
            ToastUtils.toastShort("可在和好友私聊时打赏对方");
            return true;
        }else {
            return  false;
        }
    }

    /**
     * Sends the use action for the current goods_id; the reply is handled by the message case that
     * hides the bar and posts the refresh event.
     */
    private void useBag() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", goods_id);
            object.put("action", "use");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getActivity(), WebUrl.CHAT_SHOP_BAG_USE, object, handler, 2, false, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Any bag fragment still registered receives this event, including the one that posted it,
        // and reloads from page 1.
        if (event.getType().equals("event_bus_shop_refresh_bag")) {
            input_page = 1;
            getList(true, true);
            bottom_btn.setVisibility(View.GONE);
        }
    }


    private void handler(Message msg) {
        switch (msg.what) {
            //背包列表
            case 2114: {
                com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (obj.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject objData = obj.getJSONObject("data");
                    objData.getJSONObject("pagination");
                    JSONArray listarry = JsonUtils.getJsonArray(objData, "list");
                    if (input_page == 1) {
                        list_data.clear();
                    }
                    if (listarry.size() != 0) {
                        input_page++;
                    }
                    list_data.addAll(listarry);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toastShort(obj.getString("message"));
                }
                // Both indicators are finished whichever one started the request, and the empty
                // view follows the list size even on error.
                ViewUtils.setEmptyView(empty_view, list_data.size());
                refresh_bag.finishLoadmore(1);
                refresh_bag.finishRefresh(1);
            }
            break;
            //道具使用
            case 2115: {
                com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (obj.getInteger("status") == 0) {
                    bottom_btn.setVisibility(View.GONE);
                    EventBus.getDefault().post(new IEvent("event_bus_shop_refresh_bag", null));
                }
                ToastUtils.toastShort(obj.getString("message"));
            }
            break;
            // Only stops the spinners, so a pull or load-more does not stay stuck.
            case 2160: {
                refresh_bag.finishLoadmore(1);
                refresh_bag.finishRefresh(1);
                break;
            }
            // This is the only path that calls useBag.
            case 2165: {
                useBag();
                break;
            }
        }
    }
}
