/*
 * Runs a voice chat room whose type is "dispatch_order", "play" or "car", filling in the seat grid
 * and host header from callbacks of ChatRoomBaseActivity. jumpInterface reads the intent, then
 * builds the views and the seat adapter, then starts loading. After that, onRoomInfo, onDetailInfo
 * and onBeanListLoaded push room data into shared fields and widgets. A seat tap asks for that
 * seat's privileges with this activity's handler. UIHndler passes the reply to handler(), which
 * runs the single allowed action or opens a popup menu. A Runnable repeats each second to show how
 * long since the dispatch started, stopping at maxMinute.
 */
package net.welvetec.mixin.ui.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGAImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterChatRoomRv;
import net.welvetec.mixin.bean.BeanChatRoomUser;
import net.welvetec.mixin.bean.BeanPassParams;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.dialog.PopupRoomOperation;
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.RtmUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.widget.LXGridView;

import razerdp.util.Container;

public class ChatRoomPlayActivity extends ChatRoomBaseActivity {

    @BindView(R.id.gridView_sequence)
    LXGridView gridView_sequence;

    /**
     * Shows list_bean_sequence, the same list instance onBeanListLoaded refills in place, so the
     * adapter needs only a refresh and no new data set.
     */
    private AdapterChatRoomRv adapter;// 麦位Adapter

    private JSONObject object_base_info;// 房间基本信息
    private JSONObject object_host_info = new JSONObject();// 嘉宾信息
    private JSONObject object_user_info = new JSONObject();// 用户自己信息

    /**
     * Seat chosen by the last tap; handler() and the popup callback read its account_id and
     * is_lock after the privilege reply arrives.
     */
    JSONObject object_sequence_cur = new JSONObject();// 当前选择用户对象

    /**
     * Default type until onRoomInfo or onBeanListLoaded replaces it; initView and the adapter are
     * built with this value first.
     */
    private String chat_room_type = "dispatch_order";

    private boolean is_first_in = true;
    /**
     * Static weak handle to the latest instance, set in jumpInterface, so finishActivity can close
     * the room without holding the activity alive.
     */
    public static WeakReference<ChatRoomPlayActivity> mWeak;

    /******** 点单房头部UI START ********/
    LinearLayout dispatchLayout;// 开始计时后的点单房头部布局
    /**
     * These header widgets are looked up only in initPlayHostView, so they stay null until
     * onRoomInfo has run for one of the three known types.
     */
    TextView giveTimeText;// 点单耗时
    TextView giveNumText;// 本周已点
    TextView giveNumCopyText;// 本周已点复制

    TextView hostQueueText1;// 点单 OR 参加人数
    TextView hostQueueText2;// 试音人数

    TextView dispatchHintText;// 点单提示

    public Handler handler = new UIHndler(this, Looper.getMainLooper());

    /**
     * Cap on the dispatch timer in minutes; 60 means 3,600,000 ms in onRoomInfo.
     */
    int maxMinute = 60;
    String dispatched_at;

    String input_room_id = "";
    private String from_type = "";
    private String effect_url = "";
    private String is_invisible = "";

    @Override
    protected int getRoomTypeId() {
        return R.layout.activity_chat_room_drawer_play;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpInterface();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getRankRoomRequest();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that jumpInterface reads the new room_id and extras, not
        // those from the first launch.
        setIntent(intent);
        jumpInterface();
        getRoomInfo(false);
        getRankRoomRequest();
    }

    /**
     * 处理外部Intent跳转
     */
    private void jumpInterface() {
        mWeak = new WeakReference<>(this);
        input_room_id = LXUtils.getIntentString(getIntent(), "room_id");
        from_type = LXUtils.getIntentString(getIntent(), "from_type");
        // When status is not 0, is_invisible and effect_url keep whatever an earlier intent set,
        // which starts as an empty string.
        int status = getIntent().getIntExtra("status", 0);
        if (status == 0) {
            is_invisible = LXUtils.getIntentString(getIntent(), "is_invisible");
            effect_url = LXUtils.getIntentString(getIntent(), "effect");
        }
        // Fixes the RTM channel to "all" and hides the channel label, so this room never shows a
        // channel choice.
        RtmUtils.get().channel = "all";// RTM channel
        tv_channel.setVisibility(View.GONE);

        initView(chat_room_type, status);
        initRecyclerView();
        initData(input_room_id, "", from_type, is_invisible, effect_url);
    }

    private List<BeanChatRoomUser> list_bean_sequence = new ArrayList<>();// 麦位用户信息列表 - 用于RecyclerView

    @Override
    void onBeanListLoaded(List<BeanChatRoomUser> beanList, JSONArray sequence_list, String room_type, String loadType) {
        // Both lists are cleared and refilled together, so a position in the grid indexes the same
        // seat in list_sequence on a tap.
        list_bean_sequence.clear();
        list_bean_sequence.addAll(beanList);
        list_sequence.clear();
        list_sequence.addAll(sequence_list);

        // Only a "refreshVol" load passes false to refresh; every other load type passes true.
        if ("refreshVol".equals(loadType)) {
            adapter.refresh(false);
        } else {
            adapter.refresh(true);
        }

        // A null or empty room_type leaves the current type and the adapter's type unchanged.
        if (StringUtil.isNotNull(room_type)) {
            this.chat_room_type = room_type;
            adapter.setRoomType(chat_room_type);
        }
    }

    /**
     * Adapter Init
     */
    private void initRecyclerView() {
        adapter = new AdapterChatRoomRv(list_bean_sequence, this, chat_room_type);
        adapter.setInterfaceListener(this);
        adapter.setRoomId(input_room_id);

        gridView_sequence.setAdapter(adapter);

        adapter.setClickListener(new AdapterChatRoomRv.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position comes from the adapter over list_bean_sequence and indexes
                // list_sequence, which relies on both having been filled in the same order.
                object_sequence_cur = list_sequence.getJSONObject(position);

                // An empty seat (account_id 0) first goes through the tourist check; if that check
                // returns true, the tap stops here and no privilege request is sent.
                if (JsonUtils.getJsonInteger(object_sequence_cur, "account_id") == 0) {
                    if (TouristUtils.get().checkGoNext(ChatRoomPlayActivity.this, "chat_room", input_room_id)) {
                        return;
                    }
                }

                // The reply comes back through handler() as a Message; 1 and the seat number are
                // passed as given.
                getSequencePrivileges(handler, 1, JsonUtils.getJsonInteger(object_sequence_cur, "sequence"));
            }
        });
    }

    /**
     * 更新队列人数
     */
    @Override
    protected void onDetailInfo(JSONObject jsonObject) {
        // Each type updates only its own labels: "dispatch_order" sets both order and audition
        // counts, while "play" and "car" set only the first count; any other type changes nothing.
        if ("dispatch_order".equals(chat_room_type)) {
            hostQueueText1.setText("点单：" + jsonObject.getInteger("first_all_wait_num"));
            hostQueueText2.setText("试音：" + jsonObject.getInteger("second_all_wait_num"));

            tv_user_queue_1.setText("" + jsonObject.getInteger("first_wait_num"));
            tv_user_queue_2.setText("" + jsonObject.getInteger("second_wait_num"));
        } else if ("play".equals(chat_room_type)) {
            hostQueueText1.setText("参加：" + jsonObject.getInteger("first_all_wait_num"));

            tv_user_queue_1.setText("" + jsonObject.getInteger("first_wait_num"));
        } else if ("car".equals(chat_room_type)) {
            hostQueueText1.setText("参加：" + jsonObject.getInteger("first_all_wait_num"));

            tv_user_queue_1.setText("" + jsonObject.getInteger("first_wait_num"));
        }
    }

    /**
     * Room Info
     */
    @Override
    void onRoomInfo(JSONObject jsonObject) {
        /** 1. 获取该房间的type */
        object_base_info = jsonObject.getJSONObject("base_info");
        // The type from the server overrides the value set at startup and picks which header
        // branch runs below.
        chat_room_type = object_base_info.getString("type");

        /** 2. 嘉宾信息和用户自己信息 */
        object_host_info = jsonObject.getJSONObject("host_info");
        object_user_info = jsonObject.getJSONObject("user_info");

        if ("dispatch_order".equals(chat_room_type)) {// 点单房
            /** 嘉宾信息 */
            initPlayHostView();
            giveNumText.setText("本周已点：" + object_host_info.getInteger("dispatch_num"));
            giveNumCopyText.setText("本周已点：" + object_host_info.getInteger("dispatch_num"));

            dispatched_at = object_host_info.getString("dispatched_at");
            // With no dispatch time the timer shows 00:00 and hides the timer layout, and any
            // running timer task is stopped.
            if (StringUtil.isNull(dispatched_at)) {
                giveTimeText.setText("派单耗时： 00:00");
                dispatchLayout.setVisibility(View.GONE);
                giveNumCopyText.setVisibility(View.VISIBLE);
                handler.removeCallbacks(updateTimeTask);
            } else {
                dispatchLayout.setVisibility(View.VISIBLE);
                giveNumCopyText.setVisibility(View.GONE);

                // Removing first keeps repeated onRoomInfo calls from stacking several
                // once-a-second tasks.
                handler.removeCallbacks(updateTimeTask);
                // Time elapsed since dispatched_at in ms; for example, a dispatch 30 minutes ago
                // gives 1,800,000, below 3,600,000, so the task is posted.
                long ab = System.currentTimeMillis() - DateUtil.getTimeByDate("yyyy-MM-dd HH:mm:ss", dispatched_at);
                if (ab > maxMinute * 60 * 1000) {
                    // 倒计时完成
                    giveTimeText.setText("派单耗时： " + maxMinute + ":00");
                } else {
                    handler.postDelayed(updateTimeTask, 1000);
                }
            }
        } else if ("play".equals(chat_room_type)) {// 陪玩房
            initPlayHostView();

            dispatchLayout.setVisibility(View.GONE);
            giveNumCopyText.setVisibility(View.GONE);
        } else if ("car".equals(chat_room_type)) {
            /** 嘉宾信息 */
            initPlayHostView();

            dispatchLayout.setVisibility(View.GONE);
            giveNumCopyText.setVisibility(View.GONE);
        }
        initSVGA();
        // queue_info decides whether the public wait totals are shown or, for "dispatch_order", a
        // hint replaces them.
        JSONObject object_queue = object_user_info.getJSONObject("queue_info");

        if ("Y".equals(object_queue.getString("show_all_wait_num"))) {
            if (dispatchHintText != null) {
                dispatchHintText.setVisibility(View.GONE);
            }

            if ("dispatch_order".equals(chat_room_type)) {
                hostQueueText1.setVisibility(View.VISIBLE);
                hostQueueText2.setVisibility(View.VISIBLE);

                hostQueueText1.setText("点单：" + object_queue.getInteger("first_all_wait_num"));
                hostQueueText2.setText("试音：" + object_queue.getInteger("second_all_wait_num"));
            } else if ("play".equals(chat_room_type)) {
                hostQueueText1.setVisibility(View.VISIBLE);
                hostQueueText2.setVisibility(View.GONE);

                hostQueueText1.setText("参加：" + object_queue.getInteger("first_all_wait_num"));
            } else if ("car".equals(chat_room_type)) {
                hostQueueText1.setVisibility(View.VISIBLE);
                hostQueueText2.setVisibility(View.GONE);

                hostQueueText1.setText("参加：" + object_queue.getInteger("first_all_wait_num"));
            }
        } else {
            if ("dispatch_order".equals(chat_room_type)) {
                hostQueueText1.setVisibility(View.GONE);
                hostQueueText2.setVisibility(View.GONE);
                // Here dispatchHintText is used without the null check the other branch has; it is
                // set by initPlayHostView.
                dispatchHintText.setVisibility(View.VISIBLE);
            } else {
                if (hostQueueText1 != null) {
                    hostQueueText1.setVisibility(View.GONE);
                }
                if (hostQueueText2 != null) {
                    hostQueueText2.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    void onRoomInfo2(JSONObject jsonObject) {

    }

    @Override
    void onPassParams(BeanPassParams beanPassParams) {

    }

    @Override
    void onEventReceived(IEvent event) {

    }

    @Override
    void onStatusChanged(boolean status) {

    }

    private void initPlayHostView() {
        // The view lookups run once per activity instance; later room info reloads reuse the same
        // widgets.
        if (is_first_in) {
            svgaGift = (SVGAImageView) findViewById(R.id.svga_voice);
            bgImageView = (ImageView) findViewById(R.id.im_head);
            iv_voice_bg = (ImageView) findViewById(R.id.im_seat);
            bottomImage = (ImageView) findViewById(R.id.iv_emojis);
            emojiLayout = (LinearLayout) findViewById(R.id.ll_emojis);
            contentView = findViewById(R.id.v_emojis_mask);
            emojiHint = findViewById(R.id.bottom);

            hostName = (TextView) findViewById(R.id.tv_host_name);
            dispatchLayout = (LinearLayout) findViewById(R.id.ll_dispatch);
            giveTimeText = (TextView) findViewById(R.id.tv_give_time);
            giveNumText = (TextView) findViewById(R.id.tv_give_num);
            giveNumCopyText = (TextView) findViewById(R.id.tv_give_num_copy);
            hostQueueText1 = (TextView) findViewById(R.id.tv_host_queue_1);
            hostQueueText2 = (TextView) findViewById(R.id.tv_host_queue_2);
            dispatchHintText = (TextView) findViewById(R.id.tv_how_dispatch);
            is_first_in = false;
        }
    }

    /**
     * finish自己
     */
    public static void finishActivity() {
        // Does nothing when no instance was registered or the registered one has been collected.
        if (mWeak == null || mWeak.get() == null) {
            return;
        }
        mWeak.get().closeRoom(false);
    }

    /**
     * Static so that it keeps no hidden reference to the activity; messages that arrive after the
     * activity is collected are dropped.
     */
    private static class UIHndler extends Handler {

        WeakReference<ChatRoomPlayActivity> activityRef;

        // WeakReference to avoid memory leak.
        public UIHndler(ChatRoomPlayActivity activity, Looper looper) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            ChatRoomPlayActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            // DateUtil.updateTime returns either display text or "over" once maxMinute has passed.
            String time = DateUtil.updateTime(dispatched_at, maxMinute);
            if ("over".equals(time)) {
                // 倒计时完成
                if (maxMinute <= 9) {
                    giveTimeText.setText("派单耗时： 0" + maxMinute + ":00");
                } else {
                    giveTimeText.setText("派单耗时： " + maxMinute + ":00");
                }
                handler.removeCallbacks(this);
            } else {
                // 还在计时中
                giveTimeText.setText("派单耗时： " + time);
                // Posts itself again each second until "over"; onRoomInfo and onDestroy remove it.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer posts after the activity is gone.
        handler.removeCallbacks(updateTimeTask);
    }

    JSONArray list_sequence = new JSONArray();// 麦位用户信息列表 - jsonArray格式

    /**
     * Handles only messages whose what is 2114, carrying a fastjson object with status, data and
     * message.
     */
    private void handler(android.os.Message _msg) {
        switch (_msg.what) {
            case 2114: {
                JSONObject jsonObject = (JSONObject) _msg.obj;
                int status = jsonObject.getInteger("status");
                if (status == 0) {
                    JSONObject object_data = JsonUtils.getJsonObject(jsonObject, "data");
                    int sequence_cur = JsonUtils.getJsonInteger(object_data, "sequence");
                    JSONArray array = JsonUtils.getJsonArray(object_data, "privilege");

                    // An empty privilege list on a locked seat shows a lock toast instead of
                    // returning quietly.
                    if (array.size() == 0 && "Y".equals(object_sequence_cur.getString("is_lock"))) {
                        ToastUtils.toastShort("该麦位已锁定");
                        return;
                    }

                    if (array == null || array.size() == 0) {// 无权限
                        return;
                    }

                    // Exactly one privilege runs its action directly; the join_male and
                    // join_female privileges enter the "male" and "female" queues.
                    if (array.contains("order") && array.size() == 1) {// 只有点单权限
                        enterQueue("order");
                    } else if (array.contains("audition") && array.size() == 1) {// 只有试音权限
                        enterQueue("audition");
                    } else if (array.contains("enter") && array.size() == 1) {// 只有参加权限
                        enterQueue("enter");
                    } else if (array.contains("join_male") && array.size() == 1) {// 只有男顾之星权限
                        enterQueue("male");
                    } else if (array.contains("join_female") && array.size() == 1) {// 只有女顾之星权限
                        enterQueue("female");
                    } else if (array.contains("choose") && array.size() == 1) {// 只有选我权限
                        choose(sequence_cur);
                    } else if (array.contains("cancel_choose") && array.size() == 1) {// 只有取消选我权限
                        cancelChoose(sequence_cur);
                    } else if (array.contains("announce") && array.size() == 1) {// 只有公布人选权限
                        announce(sequence_cur);
                    } else if (array.contains("view") && array.size() == 1) {// 只有查看资料权限
                        lookInfo("sequence", object_sequence_cur.getInteger("account_id"));
                    } else {
                        // 多个权限时弹出操作菜单
                        if (weak == null || weak.get() == null) {
                            return;
                        }

                        PopupRoomOperation popupRoomOperation = new PopupRoomOperation(weak.get(), array,
                                new PopupRoomOperation.OnPopDismissListener() {
                                    @Override
                                    public void onSelect(String _caseId) {
                                        int account_id = object_sequence_cur.getInteger("account_id");
                                        // Passes the seat number minus one, so seat 3 is sent as
                                        // 2, along with the chosen case id.
                                        sequenceOperationDetail("", account_id, _caseId, sequence_cur - 1);
                                    }
                                });
                        // The popup is shown under the activity's simple class name as the key in
                        // Container.
                        Container.getInstance().show(weak.get().getClass().getSimpleName(), popupRoomOperation);
                    }
                } else {
                    // A non-zero status shows the server's message and runs no action.
                    ToastUtils.toastShort(jsonObject.getString("message"));
                }
            }
            break;
        }
    }
}
