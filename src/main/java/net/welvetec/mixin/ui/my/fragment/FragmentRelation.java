/*
 * Paged list of related users (type is sent as the "action" parameter) with keyword search and
 * sex/game filters, all of which reload through refresh(). Tapping a user does one of three
 * things. In share mode it opens PopupShareInfo, and the later onShareInfo call sends NIM P2P
 * messages. In gift mode, bag gifts go through DialogWarning, whose confirmation reaches the
 * handler and runs useBag, while dressup and noble gifts are paid through PopupShopPay. Otherwise
 * it opens the user's profile. The tapped user is kept in object_to between the tap and the later
 * confirmation. Each refresh swaps in a new weakly held Handler, so list replies addressed to an
 * older one are dropped while dialog and bag replies are still handled.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.extension.MyShareNormalAttachment;
import com.netease.nim.uikit.extension.MyShareUserInfoAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRelationList;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.PopupShareInfo;
import net.welvetec.mixin.dialog.PopupShopPay;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.IMUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.LXTouchEditText;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 好友 / 关注 / 粉丝列表（type：friend、concern、fans），可搜索、可按性别和游戏筛选。
 * source "share"：点一个好友弹出分享卡片，确认后（onShareInfo）把分享发给他；
 * data 的 from_type 为 bag_give、from_dressup_give、noble_give 时点好友即赠送；其它点好友看资料
 */
public class FragmentRelation extends BaseFragment implements AdapterRelationList.OnInterfaceListener {
    @BindView(R.id.ed_search)
    LXTouchEditText ed_search;
    @BindView(R.id.im_clear_search)
    ImageView im_clear_search;
    @BindView(R.id.iv_search)
    ImageView iv_search;
    @BindView(R.id.listView_relation)
    ListView listView_relation;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    private View view;
    private AdapterRelationList adapter;
    /**
     * Rows from all pages loaded so far; cleared only when a page-1 reply arrives.
     */
    private JSONArray list_data = new JSONArray();
    /**
     * The next page to request. It advances only when a reply returns rows.
     */
    private int input_page = 1;
    private String input_keyword = "";
    private String input_sex = "";
    private String input_game = "";
    /**
     * Parsed from the "data" argument. It holds from_type, the goods being given and the fields of
     * the shared content, and stays an empty object when no data is passed.
     */
    private JSONObject object_data = new JSONObject();
    private String from_type = "";
    /**
     * 分享 / 赠送的对象
     */
    private JSONObject object_to;
    /**
     * Replaced by every refresh(); UIHndler compares itself with this field to spot stale list
     * replies.
     */
    private Handler handler = new UIHndler(this);

    public static FragmentRelation newInstance(String type, String source, String data) {
        FragmentRelation fragment = new FragmentRelation();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("source", source);
        bundle.putString("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 读参数而不是缓存：页面可能改写参数
     */
    public String getType() {
        return getArguments() == null ? "" : getArguments().getString("type", "");
    }

    private String getSource() {
        return getArguments() == null ? "" : getArguments().getString("source", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_relation, container, false);
        ButterKnife.bind(this, view);
        String data = getArguments().getString("data", "");
        // An empty data string leaves object_data as an empty object, which puts the page in plain
        // profile mode.
        if (StringUtil.isNotNull(data)) {
            object_data = JsonUtils.parseJsonObject(data);
        }
        // Read before initView because the adapter's mode depends on isGive().
        from_type = JsonUtils.getJsonString(object_data, "from_type");
        initView();
        refresh();
        return view;
    }

    private boolean isGive() {
        return "bag_give".equals(from_type) || "from_dressup_give".equals(from_type) || "noble_give".equals(from_type);
    }

    private void initView() {
        tv_empty.setText("暂无数据~");
        LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_record, load_failed);
        // Gift mode builds the adapter in "shop" style; every other mode uses "relation".
        adapter = new AdapterRelationList(list_data, getContext(), isGive() ? "shop" : "relation");
        adapter.setInterfaceListener(this);
        listView_relation.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more asks for input_page, which the last non-empty reply has already
                // advanced.
                getRequest();
            }
        });
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts from page 1 with a new handler. For example, when "a" then
                // "ab" are typed quickly, a reply for "a" that arrives after the "ab" refresh is
                // ignored.
                input_keyword = s.toString().trim();
                im_clear_search.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                adapter.setKeyword(input_keyword);
                refresh();
            }
        });
    }

    @OnClick({R.id.im_clear_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_clear_search:
                // Clearing the text fires afterTextChanged, which resets the keyword, hides this
                // button and reloads.
                ed_search.setText("");
                break;
        }
    }

    /**
     * 筛选：性别、游戏（逗号分隔），都为空即取消筛选
     */
    public void doScreen(String sex, String game) {
        input_sex = sex;
        input_game = game;
        // Before the view exists the filters are only stored; the first refresh in onCreateView
        // uses them.
        if (view != null) {
            refresh();
        }
    }

    public void refresh() {
        input_page = 1;
        // The new instance makes list replies to the previous handler stale. Messages already
        // queued on old handlers are left in place, so dialog confirmations sent to them still
        // arrive.
        handler = new UIHndler(this);
        getRequest();
    }

    public void getRequest() {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("action", getType());
            params.put("page", input_page);
            params.put("keyword", input_keyword);
            params.put("sex", input_sex);
            params.put("game", input_game);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.USER_RELATION_LISTS, params, handler, 1, false, "");
    }

    @Override
    public void onItemClick(int position) {
        if (ClickUtils.isFastClick()) return;
        // position indexes list_data, which holds the same rows the adapter shows.
        JSONObject object = JsonUtils.getJsonObject(list_data, position);
        int account_id = JsonUtils.getJsonInteger(object, "account_id");
        // Share mode is checked first, so a share source wins even when from_type names a gift.
        if ("share".equals(getSource())) {
            // Kept so onShareInfo, called later from the share popup, knows who receives the
            // share.
            object_to = object;
            Intent intent = new Intent(getContext(), PopupShareInfo.class);
            intent.putExtra("type", getType());
            intent.putExtra("data", object_data.toString());
            startActivity(intent);
        } else if (isGive()) {
            object_to = object;
            if ("bag_give".equals(from_type)) {
                // The dialog is given the current handler. Its confirmation reaches the handler's
                // 2165 case, which runs useBag with object_to as the recipient.
                new DialogWarning(getContext(), "", "确定赠送给  " + JsonUtils.getJsonString(object, "nickname") + "  "
                        + JsonUtils.getJsonString(object_data, "goods_desc"), handler).show();
            } else {
                // Noble gifts always use the shop type "noble"; dressup gifts take shop_type from
                // the data. The payment popup buys goods_id for the tapped account_id.
                String shop_type = "noble_give".equals(from_type) ? "noble" : JsonUtils.getJsonString(object_data, "shop_type");
                JSONObject object_cur = JsonUtils.parseJsonObject(JsonUtils.getJsonString(object_data, "object_cur"));
                PopupShopPay popupShopPay = new PopupShopPay(getContext(), object_cur, shop_type, "buy",
                        JsonUtils.getJsonInteger(object_data, "goods_id"), account_id);
                popupShopPay.setListener(new PopupShopPay.onPayOkListener() {
                    @Override
                    public void payOk() {
                        ToastUtils.toastShort("赠送成功");
                        if (getActivity() != null) getActivity().finish();
                    }
                });
                popupShopPay.show();
            }
        } else {
            // Passed as a string extra, e.g. account_id 42 becomes "42".
            openActivityWithExtra(InfoActivity.class, "account_id", account_id + "");
        }
    }

    @Override
    public void onRoomInfo(String room_id) {
        if (ClickUtils.isFastClick()) return;
        JoinRoomUtils.get().toJoinRoom(getContext(), "", room_id, new JSONObject(), null);
    }

    /**
     * 分享卡片确认后：把分享内容和留言发给选中的好友
     */
    public void onShareInfo(String type, String content) {
        // Without a tapped recipient nothing is sent, e.g. when this runs before any row was
        // tapped.
        if (object_to == null) return;
        // An empty IM account id ends with a failure toast and no message.
        String accid = IMUtils.get().getImAccid(JsonUtils.getJsonString(object_to, "netease_accid"));
        if (StringUtil.isNull(accid)) {
            ToastUtils.toastShort("分享失败");
            return;
        }
        MsgAttachment attachment;
        // "info" sends a user card built from object_data, "post" sends a post share, and any
        // other type sends a room share. The shared content always comes from object_data, never
        // from the recipient.
        if ("info".equals(type)) {
            MyShareUserInfoAttachment info = new MyShareUserInfoAttachment();
            info.operation = "chat-room_user_info_share";
            info.title = JsonUtils.getJsonString(object_data, "username");
            info.img_url = JsonUtils.getJsonString(object_data, "logo");
            info.sex = JsonUtils.getJsonString(object_data, "sex");
            info.age = JsonUtils.getJsonString(object_data, "age");
            info.vip_thumb = JsonUtils.getJsonString(object_data, "vip_thumb");
            info.vip_title = JsonUtils.getJsonString(object_data, "vip_badge");
            info.account_id = JsonUtils.getJsonInteger(object_data, "share_account_id");
            attachment = info;
        } else {
            MyShareNormalAttachment normal = new MyShareNormalAttachment();
            normal.operation = "post".equals(type) ? "chat-room_post_share" : "chat-room_share";
            normal.title = JsonUtils.getJsonString(object_data, "title");
            normal.content = JsonUtils.getJsonString(object_data, "description");
            normal.img_url = JsonUtils.getJsonString(object_data, "logo");
            normal.post_id = JsonUtils.getJsonInteger(object_data, "post_id");
            normal.room_id = JsonUtils.getJsonInteger(object_data, "room_id");
            attachment = normal;
        }
        MsgService service = NIMClient.getService(MsgService.class);
        // The card goes first and the optional text message after it. The success toast and finish
        // do not wait for either send to complete.
        service.sendMessage(MessageBuilder.createCustomMessage(accid, SessionTypeEnum.P2P, attachment), false);
        if (StringUtil.isNotNull(content)) {
            service.sendMessage(MessageBuilder.createTextMessage(accid, SessionTypeEnum.P2P, content), false);
        }
        ToastUtils.toastShort("分享成功");
        if (getActivity() != null) getActivity().finish();
    }

    /**
     * Gives the bag item goods_id to object_to; the server's reply comes back as what 2115.
     */
    private void useBag() {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("id", JsonUtils.getJsonInteger(object_data, "goods_id"));
            params.put("action", "give");
            params.put("to_account_id", JsonUtils.getJsonInteger(object_to, "account_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_SHOP_BAG_USE, params, handler, 2, true, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending messages only on the current handler.
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2160:
                // This case only ends the refresh and load-more animations.
                refreshLayout.finishRefresh(1);
                refreshLayout.finishLoadmore(1);
                break;
            case 2114: {//列表
                JSONObject json = (JSONObject) msg.obj;
                if (json.getInteger("status") == 0) {
                    JSONArray array = JsonUtils.getJsonArray(JsonUtils.getJsonObject(json, "data"), "list");
                    // Page 1 replaces the list; later pages append to it.
                    if (input_page == 1) {
                        list_data.clear();
                    }
                    // For example, if page 3 returns no rows, input_page stays 3 and the next
                    // load-more asks for page 3 again.
                    if (array.size() != 0) {
                        input_page++;
                    }
                    list_data.addAll(array);
                    adapter.setData(list_data);
                    // The empty view follows the total row count, not the size of the last page.
                    ViewUtils.setEmptyView(emptyView, list_data.size());
                } else {
                    ToastUtils.toastShort(json.getString("message"));
                }
                refreshLayout.finishRefresh(1);
                refreshLayout.finishLoadmore(1);
                break;
            }
            case 2115: {//背包赠送
                JSONObject json = (JSONObject) msg.obj;
                // The server message is shown whether or not the gift succeeded.
                ToastUtils.toastShort(json.getString("message"));
                if (json.getInteger("status") == 0) {
                    // On success the bag pages are told to refresh, then the screen closes.
                    EventBus.getDefault().post(new IEvent("event_bus_shop_refresh_bag", null));
                    if (getActivity() != null) getActivity().finish();
                }
                break;
            }
            case 2165://确认赠送
                useBag();
                break;
        }
    }

    /**
     * Holds the fragment weakly so pending replies do not keep it alive after it is gone.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentRelation> fragmentRef;

        public UIHndler(FragmentRelation fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentRelation fragment = fragmentRef.get();
            // A list reply to a handler replaced by a later refresh is stale; dialogs and the bag
            // request may still answer on an older handler.
            if (fragment != null && (msg.what != 2114 || fragment.handler == this)) {
                fragment.handler(msg);
            }
        }
    }
}
