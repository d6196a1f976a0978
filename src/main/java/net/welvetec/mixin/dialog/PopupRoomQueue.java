/*
 * Shows a room's mic queue in a popup list and lets the viewer refresh it, page through it and
 * leave it, or, as host, seat, remove or drop queued users. The type string passed in picks the
 * mode: it sets flags for the viewer's own queue, for a PK room with red and blue teams, and for
 * which team is shown, and those flags choose the title bar, the request action and the seat
 * number. Each action posts a JSON request through LxRequest with this popup's handler. The
 * weak-referenced UIHndler hands replies to handler(Message), which updates the list, shows
 * toasts, dismisses or refreshes. A static set shared by all instances tracks open swipe rows, and
 * opening one row closes the others.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRoomQueue;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.RtmUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.SwipeListLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

public class PopupRoomQueue extends BasePopupWindow implements View.OnClickListener {
    private View popupView;
    private ListView listView;
    private TextView tv_type_desc;
    private LinearLayout ll_cancel_order,ll_normal_title,ll_pk_title;
    private LinearLayout ll_blue,ll_red;
    private TextView tv_no;
    private TextView tv_red, tv_blue;
    private View view_indicator_red, view_indicator_blue;
    private View emptyView;
    TextView tv_desc,tv_desc_pk;
    private Context context;
    private RefreshLayout refreshLayout;
    private String type = "";
    String input_room_id = "";
    private PopupRoomQueue.OnCancelOrderListener mOnCancelOrderListener;
    private AdapterRoomQueue adapter;
    /**
     * isRedTeam picks which team's list is requested in a PK room and is flipped by the team tabs;
     * isMyPkRoom only adds queue_type to list requests.
     */
    private boolean isMyQueue=false,isMyPkRoom=false,isRedTeam=false;//? 红方 ： 蓝方
    boolean isPkRoom=false;
    private JSONArray list_data = new JSONArray();
    /**
     * input_page is the number of the next page to request. be_account_id keeps the last user sent
     * to leaveSequenceOther so the leave reply can message that user.
     */
    private int input_page =1,be_account_id=0;
    /**
     * Replies reach this popup only through this handler, and close() clears its pending messages.
     */
    private Handler handler = new UIHndler(this);

    /**
     * A type may start with "host_" for the host's view; without that prefix it is the viewer's
     * own queue or team.
     */
    public PopupRoomQueue(Context context, String roomId, String type, PopupRoomQueue.OnCancelOrderListener mOnCancelOrderListener) {
        super(context);
        this.context = context;
        this.input_room_id = roomId;
        this.type = type;
        this.mOnCancelOrderListener = mOnCancelOrderListener;
        // Example: "host_red" gives isPkRoom and isRedTeam true and isMyQueue and isMyPkRoom
        // false, while "order" gives only isMyQueue true.
        isMyQueue = ("audition".equals(type) || "order".equals(type) || "enter".equals(type) || "female".equals(type) || "male".equals(type));
        isPkRoom = ("host_red".equals(type) || "host_blue".equals(type) || "red".equals(type) || "blue".equals(type));
        isMyPkRoom = ("red".equals(type) || "blue".equals(type));
        isRedTeam = ("red".equals(type) || "host_red".equals(type));

        // The flags must be set before initView because it picks visibilities and the starting tab
        // from them. initListView must run before the first request so the adapter exists when the
        // reply arrives.
        initView();
        initListView();
        getOrderList(true);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_room_queue, null);
        return popupView;
    }

    private void initView() {
        listView = popupView.findViewById(R.id.listView);
        tv_type_desc = popupView.findViewById(R.id.tv_type_desc);
        tv_no = popupView.findViewById(R.id.tv_no);
        tv_desc = popupView.findViewById(R.id.tv_desc);
        emptyView = popupView.findViewById(R.id.emptyView);
        refreshLayout = popupView.findViewById(R.id.refreshLayout);
        ll_cancel_order = popupView.findViewById(R.id.ll_cancel_order);
        ll_normal_title=popupView.findViewById(R.id.ll_normal_title);

        ll_pk_title=popupView.findViewById(R.id.ll_pk_title);
        ll_blue=popupView.findViewById(R.id.ll_blue);
        ll_red=popupView.findViewById(R.id.ll_red);
        tv_blue=popupView.findViewById(R.id.tv_blue);
        tv_desc_pk=popupView.findViewById(R.id.tv_desc_pk);
        tv_red=popupView.findViewById(R.id.tv_red);
        view_indicator_blue=popupView.findViewById(R.id.view_indicator_blue);
        view_indicator_red=popupView.findViewById(R.id.view_indicator_red);

        // Only the viewer's own queue shows the cancel bar and the waiting count.
        if (isMyQueue) {
            ll_cancel_order.setVisibility(View.VISIBLE);
            tv_no.setVisibility(View.VISIBLE);
        }else{
            ll_cancel_order.setVisibility(View.GONE);
            tv_no.setVisibility(View.GONE);
        }

        if (isPkRoom){
            ll_pk_title.setVisibility(View.VISIBLE);
            ll_normal_title.setVisibility(View.GONE);
            // Styles the tab named by isRedTeam and aligns type with it before the first list is
            // loaded.
            setPkTab();
        }else{
            ll_pk_title.setVisibility(View.GONE);
            ll_normal_title.setVisibility(View.VISIBLE);
        }

        ll_cancel_order.setOnClickListener(this);
        tv_type_desc.setOnClickListener(this);
        ll_blue.setOnClickListener(this);
        ll_red.setOnClickListener(this);

        // 设置ListView滚动状态的监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 手指开始拖动时，关闭所有已展开的侧滑项
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (sets.size() > 0) {
                        Iterator<SwipeListLayout> it_1 = sets.iterator();
                        while (it_1.hasNext()) {
                            SwipeListLayout l = it_1.next();
                            l.setStatus(SwipeListLayout.Status.Close, true);
                            // Removing through the iterator avoids a concurrent-modification
                            // failure while the set is walked.
                            it_1.remove();
                        }
                    }
                }
            }




            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initListView() {
        // The adapter receives type once, at construction, so later tab changes to type here are
        // not passed to it.
        adapter = new AdapterRoomQueue(list_data, context, type);
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1, and the reply for that page replaces the
                // list.
                refresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more asks for input_page, which getOrderList then advances.
                getOrderList(false);
            }
        });
        adapter.setMOnGoSequenceListener(new AdapterRoomQueue.OnDoSequenceListener() {
            @Override
            public void onGoSequence(int data) {
                goSequence(data);
            }

            @Override
            public void onQuit(int data) {
                // onQuit ignores its argument and always takes the user's own cancel path.
                cancel(0);
            }


            @Override
            public void onLeaveSequence(int data) {
                leaveSequenceOther(data);
            }

            @Override
            public void onHostCancel(int data) {
                // A non-zero id takes the host path in cancel; an id of 0 would be sent as the
                // user's own cancel.
                cancel(data);
            }

            @Override
            public void setDesc(String data) {
                tv_desc.setText(data);

                // The PK description stays hidden outside PK rooms and whenever
                // StringUtil.isNotNull rejects the text.
                if (StringUtil.isNotNull(data)&&isPkRoom){
                    tv_desc_pk.setVisibility(View.VISIBLE);
                }else{
                    tv_desc_pk.setVisibility(View.GONE);

                }
            }
        });
        adapter.setMOnAvatarClickListener(new AdapterRoomQueue.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(int accountId, String nikeName, String headImgUrl) {
                // The popup is dismissed before the event is posted, so the profile is shown
                // without the queue over it.
                dismiss();
                com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
                json.put("type", "chat_room_one");
                json.put("account_id", accountId + "");
                json.put("room_id", input_room_id);
                json.put("dispatch_id", "0");
                // The subscriber gets the account id as text together with this room and a
                // dispatch id of "0".
                EventBus.getDefault().post(new IEvent("doUserInfo", json));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_blue:
                // 蓝方
                isRedTeam=false;
                // Switching tabs restyles them and rewrites type, then reloads from page 1 for the
                // chosen team.
                setPkTab();
                refresh();
                break;
            case R.id.ll_red:
                // 红方
                isRedTeam=true;
                setPkTab();
                refresh();

                break;
            case R.id.ll_cancel_order:
                cancel(0);
                break;
            case R.id.tv_type_desc:
                // Tapping the title reloads the list from the first page.
                refresh();
                break;
        }
    }

    /**
     * Besides styling the tabs, this keeps a PK type on the shown team, for example "host_blue"
     * becomes "host_red" when red is picked. goSequence reads type, so the seat it sends follows
     * the shown tab.
     */
    private void setPkTab() {
        if (isRedTeam){
            tv_red.setTextColor(context.getResources().getColor(R.color.color_text_1));
            tv_red.setTextSize(18);
            tv_red.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

            view_indicator_red.setVisibility(View.VISIBLE);
            tv_blue.setTextColor(context.getResources().getColor(R.color.color_text_1));
            tv_blue.setTextSize(14);
            tv_blue.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

            view_indicator_blue.setVisibility(View.INVISIBLE);

            if ("host_blue".equals(type)){
                type="host_red";
            }
            if ("blue".equals(type)){
                type="red";
            }
        }else{
            tv_blue.setTextColor(context.getResources().getColor(R.color.color_text_1));
            tv_blue.setTextSize(18);
            tv_blue.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

            view_indicator_blue.setVisibility(View.VISIBLE);
            tv_red.setTextColor(context.getResources().getColor(R.color.color_text_1));
            tv_red.setTextSize(14);
            tv_red.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

            view_indicator_red.setVisibility(View.INVISIBLE);

            if ("host_red".equals(type)){
                type="host_blue";
            }
            if ("red".equals(type)){
                type="blue";
            }
        }
    }

    /**
     * 获取排序列表
     */
    public void getOrderList(boolean isLoading) {
        String request_url = WebUrl.CHAT_ROOM_QUEUE_LIST;
        // 待排麦列表
        String action=isPkRoom?(isRedTeam?"red":"blue"):("host_audition".equals(type)?"audition":"host_order".equals(type)?"order":"host_enter".equals(type)?"enter":"host_male".equals(type)?"male":"host_female".equals(type)?"female":type);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("room_id", input_room_id);
            jsonObject.put("page", input_page);
            jsonObject.put("action", action);
            // queue_type is added only when the viewer is looking at their own queue or own team.
            if (isMyQueue || isMyPkRoom) {
                jsonObject.put("queue_type", "number");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // isLoading is passed straight through: the constructor passes true, while refresh and
        // load-more pass false.
        LxRequest.getInstance().request(context, request_url, jsonObject, handler, 1, isLoading, "");
        // The page is advanced as soon as the request is sent. The reply handler undoes this when
        // a page comes back empty, so the next load-more asks for the same page again.
        input_page++;
    }

    /**
     * 取消排序
     */
    public void cancel(int account_id) {
        String request_url = WebUrl.CHAT_ROOM_CANCEL_QUEUE;
        // Builds the same action as getOrderList, so a cancel goes to the queue or team currently
        // shown.
        String action=isPkRoom?(isRedTeam?"red":"blue"):(type.equals("host_order") ? "order":type.equals("host_audition")? "audition":type.equals("host_enter")? "enter":type.equals("host_male")? "male":type.equals("host_female")? "female":type);
        // A non-zero id means the host removes that user, and the request carries the id. Zero
        // means the viewer leaves, and the server is sent no account id.
        if (account_id != 0) {//房主取消
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("room_id", input_room_id);
                jsonObject.put("account_id", account_id);
                jsonObject.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LxRequest.getInstance().request(context, request_url, jsonObject, handler, 3, true, "");
        } else {// 用户取消
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("room_id", input_room_id);
                jsonObject.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LxRequest.getInstance().request(context, request_url, jsonObject, handler, 2, true, "");
        }
    }

    /**
     * 上麦
     */
    final void goSequence(int account_id) {
        String request_url = WebUrl.CHAT_ROOM_PUSH_CHAT;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("room_id", input_room_id);
            jsonObject.put("account_id", account_id);
            // 麦位：下麦栏 1，试音 99，pk 红方 102，pk 蓝方 103
            if ("host_order".equals(type)) {
                // 待排麦上麦
                jsonObject.put("sequence", 1);
            }
            if ("host_audition".equals(type)) {
                // 等待试音位排麦上麦
                jsonObject.put("sequence", 99);
            }
            if ("host_red".equals(type)){
                // pk待排麦上麦
                jsonObject.put("sequence", 102);
            }
            if ("host_blue".equals(type)){
                // pk待排麦上麦
                jsonObject.put("sequence", 103);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(context, request_url, jsonObject, handler, 4, false, "");
    }

    /**
     * 房主踢下麦
     */
    public void leaveSequenceOther(int accountId) {
        // Stored before sending so the leave reply knows whom to notify. A second call before that
        // reply overwrites it.
        this.be_account_id=accountId;
        String request_url = WebUrl.CHAT_ROOM_LEAVE_CHAT;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("room_id", input_room_id);
            jsonObject.put("account_id", accountId);// account_id为下麦的用户
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(context, request_url, jsonObject, handler, 12, false, "");
    }

    /**
     * Dispatches server replies by msg.what. Each case casts msg.obj to a fastjson object and
     * treats status 0 as success.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            // 获取列表
            case 2114:
                com.alibaba.fastjson.JSONObject json3 = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (json3.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject data = json3.getJSONObject("data");
                    JSONArray list = JsonUtils.getJsonArray(data, "list");
                    tv_red.setText("红方战队"+JsonUtils.getJsonInteger(data,"red_total_count"));
                    tv_blue.setText("蓝方战队"+JsonUtils.getJsonInteger(data,"blue_total_count"));
                    // input_page is 2 only when the reply is for page 1, so a fresh load or
                    // refresh replaces the list while later pages are appended.
                    if (input_page == 2) {
                        list_data.clear();
                    }
                    // An empty page steps input_page back so load-more retries that page instead
                    // of skipping past it.
                    if (list.size() == 0) {
                        input_page--;
                    }
                    list_data.addAll(list);
                    if (list_data.size()==0){
                        tv_desc.setVisibility(View.GONE);
                        tv_desc_pk.setVisibility(View.GONE);

                    }else{
                        tv_desc.setVisibility(View.VISIBLE);

                    }
                    // In the viewer's own queue the popup closes when the queue is empty or the
                    // viewer's account is no longer in the loaded entries. The ids are turned into
                    // strings before the lookup.
                    if (isMyQueue) {
                        if (list_data.size() == 0) {
                            dismiss();
                            return;
                        } else {
                            JSONArray tmp_list = new JSONArray();
                            for (int i = 0; i < list_data.size(); i++) {
                                tmp_list.add(list_data.getJSONObject(i).getInteger("account_id") + "");
                            }
                            // 自己已不在队列中时关闭弹窗
                            if (!tmp_list.contains(LxStorageUtils.getUserInfo(context, "account_id"))) {
                                dismiss();
                                return;
                            }
                        }
                    }
                    ViewUtils.setEmptyView(emptyView, list_data.size());
                    adapter.notifyDataSetChanged();// 刷新数据
                    // Without wait_num in the reply, the count next to the title is cleared.
                    if (data.containsKey("wait_num")) {
                        tv_no.setText("(" + data.getInteger("wait_num") + ")");
                    } else {
                        tv_no.setText("");
                    }
                } else {
                    ToastUtils.toastShort(json3.getString("message"));
                }
                // Both the load-more and refresh spinners are stopped on success or failure, since
                // either could have started this request.
                refreshLayout.finishLoadmore(500);
                refreshLayout.finishRefresh(500);
                break;
            case 2115:
                // 取消排序 用户
                com.alibaba.fastjson.JSONObject json2 = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (json2.getInteger("status") == 0) {
                    // On a successful self-cancel the listener is told before the popup closes.
                    // The server message is shown on success and on failure.
                    if (mOnCancelOrderListener != null) {
                        mOnCancelOrderListener.onCancel();
                    }
                    dismiss();
                }
                ToastUtils.toastShort(json2.getString("message"));
                break;
            case 2116:
                // 取消排序--房主
                com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) msg.obj;
                // After a host removal only failures are reported, and the list is not reloaded
                // here.
                if (json.getInteger("status") != 0) {
                    ToastUtils.toastShort(json.getString("message"));
                }
                break;
            case 2117:
                com.alibaba.fastjson.JSONObject json17 = (com.alibaba.fastjson.JSONObject) msg.obj;
                ToastUtils.toastShort(json17.getString("message"));
                break;
            case 2131:
                // 下麦--房主把其他人下麦
                com.alibaba.fastjson.JSONObject json4 = (com.alibaba.fastjson.JSONObject) msg.obj;
                String te_str2 = json4.getString("message");
                // The toast is skipped when the message contains the frequent-request notice, and
                // other messages are shown whatever the status.
                if (!te_str2.contains("请不要频繁请求")) {
                    ToastUtils.toastShort(te_str2);
                }
                if (json4.getInteger("status") == 0) {
                    // On success the list is reloaded, and if RTM is on the removed user, taken
                    // from be_account_id, gets a peer message.
                    refresh();
                    if (LxStorageUtils.isOpenRtm(context)){
                        RtmUtils.get().sendP2PMessage("rtm_be_sequence_leave",be_account_id ,"您已被抱下麦!");
                    }
                }
                break;
        }
    }

    public interface OnCancelOrderListener {
        public void onCancel();
    }

    /**
     * Resets paging so the next reply counts as page 1 and replaces the list.
     */
    public void refresh(){
        input_page=1;
        getOrderList(false);
    }

    /**
     * 侧滑列表 显示的监听
     *
     */
    static Set<SwipeListLayout> sets = new HashSet();

    /**
     * Attached to one swipe row. Opening it closes and forgets every other open row, and closing
     * it drops it from the set.
     */
    public static class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            if (status == SwipeListLayout.Status.Open) {
                // 保存当前的
                if (sets.size() > 0) {
                    Iterator<SwipeListLayout> it_1 = sets.iterator();
                    while (it_1.hasNext()) {
                        SwipeListLayout l = it_1.next();
                        l.setStatus(SwipeListLayout.Status.Close, true);
                        it_1.remove();
                    }
                }
                // The new row is added only after the others are closed and removed, so it is the
                // only entry left.
                sets.add(slipListLayout);
            } else {
                if (sets.contains(slipListLayout)) {
                    sets.remove(slipListLayout);
                }
            }
        }

        @Override
        public void onStartOpenAnimation() {
        }

        @Override
        public void onStartCloseAnimation() {
        }
    }
    @Override
    protected Animation a() {
        // b() passes the same arguments with the first two swapped.
        return a(1.0f, 0.0f, 200);
    }

    @Override
    protected Animation b() {
        return a(0.0f, 1.0f, 200);
    }

    @Override
    public View getClickToDismissView() {
        // Touches on this view dismiss the popup, and the animation view below is the part that
        // animates.
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    @Override
    public void open() {
    }

    /**
     * Holds the popup only through a weak reference, so queued messages do not keep it alive.
     * Messages arriving after it is collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<PopupRoomQueue> queueRef;

        public UIHndler(PopupRoomQueue queue) {
            queueRef = new WeakReference<PopupRoomQueue>(queue);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupRoomQueue queue = queueRef.get();
            if (queue != null) {
                queue.handler(msg);
            }
        }
    }

    @Override
    public void close() {
        // Drops queued messages and callbacks so no reply is handled after the popup closes.
        handler.removeCallbacksAndMessages(null);
    }
}
