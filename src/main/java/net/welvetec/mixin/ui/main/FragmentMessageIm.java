package net.welvetec.mixin.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.sqlite.RobOrderInfoDao;
import net.welvetec.mixin.ui.message.MessageP2PActivity;
import net.welvetec.mixin.ui.order.rob.RobCenterActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.IMUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;


/**
 * 消息页的“消息”标签：系统通知、动态通知、订单通知三个官方会话（IM 账号取系统信息 system_accid、
 * dynamic_accid、order_accid），客服（七鱼），以及接单中心入口（本地待抢订单数）。
 * 收到官方账号的 IM 消息时对应的未读数加一，打开会话时清零；未读总数通过 CallBackUnreadNum 交给消息页。
 * 其下是最近的私聊会话（IM 的 recent contacts）：对方昵称、最后一条消息、未读数，点开进入私聊。
 */
public class FragmentMessageIm extends BaseFragment {

    LinearLayout ll_order_center;
    TextView tv_unread_num_system;
    TextView tv_unread_num_dynamic;
    TextView tv_unread_num_order;
    TextView tv_rob_num;
    TextView tv_kf;
    ImageView im_kf;
    TextView tv_unread_num_kf;
    RefreshLayout refreshLayout;
    LinearLayout ll_recent;

    public interface CallBackUnreadNum {
        void getUnreadNum(int num);
    }

    private CallBackUnreadNum callBack;
    private View view;
    private final String[] keys = {"system_accid", "dynamic_accid", "order_accid"};
    private final int[] unread = new int[3];
    private int unread_kf = 0;
    /** 最近会话对方的昵称，按 IM 账号；向服务器查询中的为 "" */
    private final Map<String, String> names = new HashMap<>();

    public void setFragmentMessageCallBack(CallBackUnreadNum callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message_im, container, false);
        ButterKnife.bind(this, view);
        ll_recent = view.findViewById(R.id.ll_recent);
        tv_kf.setText("在线客服");
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshView();
                refreshLayout.finishRefresh(1);
            }
        });
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, true);
        Unicorn.addUnreadCountChangeListener(kfListener, true);
        unread_kf = Unicorn.getUnreadCount();
        refreshView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * 官方账号发来的消息记入对应的未读数
     */
    private final Observer<List<IMMessage>> receiveObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                for (int i = 0; i < keys.length; i++) {
                    String accid = getAccid(keys[i]);
                    if (StringUtil.isNotNull(accid) && accid.equals(message.getSessionId())) {
                        unread[i]++;
                    }
                }
            }
            refreshView();
        }
    };

    private final UnreadCountChangeListener kfListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            unread_kf = count;
            refreshView();
        }
    };

    private String getAccid(String key) {
        return LxStorageUtils.getSystemInfo(getContext(), key);
    }

    final void refreshView() {
        if (tv_unread_num_system == null) {
            return;
        }
        TextView[] views = {tv_unread_num_system, tv_unread_num_dynamic, tv_unread_num_order};
        int total = unread_kf;
        for (int i = 0; i < views.length; i++) {
            setNum(views[i], unread[i]);
            total += unread[i];
        }
        setNum(tv_unread_num_kf, unread_kf);
        total += refreshRecent();

        // 接单中心：本地还没处理的新订单
        JSONArray orders = new RobOrderInfoDao(getContext()).findList();
        int rob_num = 0;
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = JsonUtils.getJsonObject(orders, i);
            if ("Y".equals(JsonUtils.getJsonString(order, "is_new"))) {
                rob_num++;
            }
        }
        setNum(tv_rob_num, rob_num);
        ll_order_center.setVisibility(orders.size() > 0 ? View.VISIBLE : View.GONE);

        if (callBack != null) {
            callBack.getUnreadNum(total);
        }
    }

    /**
     * 列出最近的私聊会话（官方账号的在上面各有一行），返回它们的未读数之和
     */
    private int refreshRecent() {
        ll_recent.removeAllViews();
        List<String> official = Arrays.asList(getAccid(keys[0]), getAccid(keys[1]), getAccid(keys[2]));
        int total = 0;
        for (RecentContact contact : NIMClient.getService(MsgService.class).queryRecentContactsBlock()) {
            final String accid = contact.getContactId();
            if (contact.getSessionType() != SessionTypeEnum.P2P || official.contains(accid)) {
                continue;
            }
            if (!names.containsKey(accid)) {
                names.put(accid, "");
                getNameRequest(accid);
            }
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_layout_recent_contact, ll_recent, false);
            ((TextView) item.findViewById(R.id.tv_nickname)).setText(names.get(accid));
            ((TextView) item.findViewById(R.id.tv_content)).setText(contact.getMsgType() == MsgTypeEnum.text ? contact.getContent() : "[消息]");
            setNum((TextView) item.findViewById(R.id.tv_unread_num), contact.getUnreadCount());
            total += contact.getUnreadCount();
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    MessageP2PActivity.start(getContext(), accid);
                }
            });
            ll_recent.addView(item);
        }
        return total;
    }

    /**
     * 按 IM 账号查对方资料（昵称）
     */
    private void getNameRequest(String accid) {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("accid", accid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.USER_PROFILE_DETAIL_V2, params, handler, 1, false, "");
    }

    private void handler(Message msg) {
        if (msg.what == 2114) {
            JSONObject json = (JSONObject) msg.obj;
            if (json.getInteger("status") == 0) {
                JSONObject data = JsonUtils.getJsonObject(json, "data");
                names.put(IMUtils.get().getImAccid(JsonUtils.getJsonString(data, "netease_accid")), JsonUtils.getJsonString(data, "nickname"));
                refreshView();
            }
        }
    }

    private Handler handler = new UIHndler(this);

    private static class UIHndler extends Handler {
        WeakReference<FragmentMessageIm> fragmentRef;

        public UIHndler(FragmentMessageIm fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentMessageIm fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handler(msg);
            }
        }
    }

    private void setNum(TextView tv, int num) {
        tv.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        tv.setText(num > 99 ? "99+" : "" + num);
    }

    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_order_center:
                openActivity(RobCenterActivity.class);
                break;
            case R.id.rl_kf:
                String system = LxStorageUtils.getSystemInfo(getContext(), "all", null, 0);
                if (LxStorageUtils.SYSTEM_NULL.equals(system)) {
                    ToastUtils.toastShort("客服小哥睡着了~");
                    return;
                }
                LXUtils.contactKf(JsonUtils.parseJsonObject(system), getActivity(), "", "消息", "");
                break;
            case R.id.rl_system:
                openSession(0);
                break;
            case R.id.rl_dynamic:
                openSession(1);
                break;
            case R.id.rl_order:
                openSession(2);
                break;
        }
    }

    private void openSession(int index) {
        String accid = getAccid(keys[index]);
        if (StringUtil.isNull(accid)) {
            ToastUtils.toastShort("暂无消息");
            return;
        }
        unread[index] = 0;
        refreshView();
        MessageP2PActivity.start(getContext(), accid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        if ("event_bus_order_num".equals(event.getType()) || "event_bus_dispatch_num".equals(event.getType())) {
            refreshView();
        } else if ("event_finish_fragment_im".equals(event.getType())) {
            // 退出登录：清掉未读
            unread[0] = unread[1] = unread[2] = 0;
            unread_kf = 0;
            refreshView();
        }
    }

    /**
     * 从私聊回来时刷新：读过的会话不再有未读
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, false);
        Unicorn.addUnreadCountChangeListener(kfListener, false);
        EventBus.getDefault().unregister(this);
    }
}
