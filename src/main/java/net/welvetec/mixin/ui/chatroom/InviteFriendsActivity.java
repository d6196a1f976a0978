/*
 * Lets the user pick people from a paged list fetched with action "all" and send them an invite
 * for the room_id given in the intent. Refresh and load-more share the page counter, and JsonUtils
 * converts list replies into InfoRoomInvite items appended to list_data. The adapter reports taps
 * through onSelect, which flips the matching items' select flags. The confirm button joins the
 * selected account_ids with getIds and posts them with getInviteRequest, and a reply with status 0
 * closes the screen.
 */
package net.welvetec.mixin.ui.chatroom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRelationInviteList;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.InfoRoomInvite;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsActivity extends BaseActivity implements AdapterRelationInviteList.OnInterfaceListener{


    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    AdapterRelationInviteList adapter;
    /**
     * Shared with the adapter; the select flags on these items are the only record of who is
     * chosen.
     */
    List<InfoRoomInvite> list_data = new ArrayList<>();
    int page = 1;
    private String room_id;
    /**
     * Comma-joined selection, rebuilt on each confirm tap right before the invite request.
     */
    private String ids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        room_id = getIntent().getStringExtra("room_id");
        // When StringUtil.isNull flags the id, it is replaced by an empty string so the invite
        // request still carries a room_id value.
        if (StringUtil.isNull(room_id)) {
            room_id ="";
        }
        initView();
        initListView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setPageTitle("邀请好友");

        tv_empty.setText("暂无数据~");
    }

    /**
     * 初始化listView
     */
    private void initListView() {
        adapter = new AdapterRelationInviteList(list_data, weak.get());
        // Registers this activity so taps in the list reach onSelect.
        adapter.setInterfaceListener(this);
        listView.setAdapter(adapter);
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Reset so the reply replaces the list rather than appending to it.
                page = 1;
                getRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                // page already points past the last non-empty reply, so no change is needed here.
                getRequest();
            }
        });
    }

    /**
     * 设置点击事件
     */
    @OnClick({R.id.btn_left, R.id.btn_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                // Taps that ClickUtils.isFastClick flags are ignored on both buttons.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                finish();
                break;
            case R.id.btn_sure:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The selection is read at tap time; with nothing selected ids is empty and the
                // invite request is still sent.
                ids = getIds(list_data);
                getInviteRequest();
                break;
        }
    }

    /**
     * 将选择的account_id 组装 用于调用邀请接口
     */
    public String getIds(List<InfoRoomInvite> list) {
        // Example: items with account_id 5 (selected), 7 (not) and 9 (selected) build "5,9,", and
        // the trailing comma is then cut to give "5,9".
        String idies = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).select) {
                idies += list.get(i).account_id + ",";
            }
        }
        // Guards the trim so an empty selection returns an empty string instead of calling
        // substring with a negative end.
        if (idies.length() != 0) {
            idies = idies.substring(0, idies.length() - 1);
        }

        return idies;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_yaoqinghaoyouye"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_yaoqinghaoyouye");
        MobclickAgent.onPause(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending replies so none reaches handler(msg) after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The activity is held weakly, and messages are ignored once it has been collected.
     */
    private Handler handler = new UIHndler(InviteFriendsActivity.this);

    private static class UIHndler extends Handler {
        WeakReference<InviteFriendsActivity> activityRef;

        public UIHndler(InviteFriendsActivity activity) {
            activityRef = new WeakReference<InviteFriendsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InviteFriendsActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    /**
     * 请求接口
     */
    public void getRequest() {
        JSONObject json = new JSONObject();
        try {
            // Each list request asks for action "all" at the current page.
            json.put("action", "all");
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_RELATION_LISTS, json, handler, 1, false,"");
    }

    /**
     * 发出邀请请求
     */
    public void getInviteRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("room_id", room_id);
            json.put("account_id", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply arrives on the same handler as list replies and is handled in handler(msg).
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_ROOM_INVITE, json, handler, 2, false, "");
    }

    /**
     * 消息传递
     * NO LEAK
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                com.alibaba.fastjson.JSONObject json_lists = (com.alibaba.fastjson.JSONObject) msg.obj;
                int status = json_lists.getInteger("status");
                // Any other status toasts the message and shows the empty view, leaving list_data
                // and page unchanged.
                if (status == 0) {
                    com.alibaba.fastjson.JSONObject jsonObject = json_lists.getJSONObject("data");
                    JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, "list");
                    if (page == 1) {
                        list_data.clear();
                    }
                    // page advances before conversion, based only on the raw array size.
                    if(jsonArray.size() != 0){
                        page++;
                    }
                    // Items are appended, and the empty view and adapter updated, inside the
                    // callback once conversion hands back the list.
                    JsonUtils.get().getRoomInviteList(jsonArray, new JsonUtils.Callback() {
                        @Override
                        public void onCallback(Object obj) {
                            List<InfoRoomInvite> list = (List<InfoRoomInvite>) obj;
                            list_data.addAll(list);
                            ViewUtils.setEmptyView(emptyView, list_data.size());
                            adapter.notifyDataSetChanged();

                        }
                    });
                } else {
                    ToastUtils.toastShort(json_lists.getString("message"));
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Both indicators are finished regardless of which one started the request.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2115:
                com.alibaba.fastjson.JSONObject json_invite = (com.alibaba.fastjson.JSONObject) msg.obj;
                // The reply message is shown whatever the status; the screen closes only on status
                // 0.
                ToastUtils.toastShort(json_invite.getString("message"));
                int code = json_invite.getInteger("status");
                if (code == 0) {
                    finish();
                }
                break;
            case 2160:
                // Only stops the indicators; unlike a failed status, the empty view is left as it
                // was.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
        }
    }

    /**
     * 设置当前用户在这个点击的状态，选中或者反选
     */
    @Override
    public void onSelect(InfoRoomInvite roomInvite) {
        // Matches on account_id and toggles every match, so a second tap on the same person
        // deselects them, and items sharing an id flip together.
        for (int i = 0; i < list_data.size(); i++) {
            if (list_data.get(i).account_id == roomInvite.account_id) {
                list_data.get(i).select = !list_data.get(i).select;
            }
        }
        adapter.notifyDataSetChanged();
    }
}
