/*
 * Runs the FM room screen on top of ChatRoomBaseActivity: jumpInterface reads room_id and other
 * extras from the current intent, prepares host views and the seat grid, and starts initData,
 * while the overridden callbacks onBeanListLoaded, onUserInfo2, onDetailInfo, onPassParams and
 * onEvent2 fill the screen from loaded data. A tapped seat is kept in object_sequence_cur, its
 * privileges are requested with handler, and messages on that handler reach handler(msg) on the
 * main looper, which acts on the kept seat. object_theme overrides the room's theme once one is
 * picked, and is_queueing carries a pending queue join into the next room-info callback. The
 * static mWeak lets finishActivity close the latest instance.
 */
package net.welvetec.mixin.ui.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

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
import net.welvetec.mixin.dialog.PopupBackground;
import net.welvetec.mixin.dialog.PopupOpenGuard;
import net.welvetec.mixin.dialog.PopupRoomOperation;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.RtmUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.SvgaUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.widget.LXGridView;

import razerdp.util.Container;

/**
 * 电台房（type "fm"）：一个主持（电台主播）和六个麦位，主播可以被守护（成为守护），房主、主持可以换主播，
 * 房间主题动画点一下有按下的动画。
 */
public class ChatRoomFmActivity extends ChatRoomBaseActivity {

    /**
     * Replaced on every create and new intent, so finishActivity reaches the latest instance
     * without keeping it alive.
     */
    public static WeakReference<ChatRoomFmActivity> mWeak;

    /**
     * Used without null checks in onUserInfo2, onDetailInfo and onClick, so they must be assigned
     * before those run.
     */
    TextView tv_host_queue_fm;
    TextView tv_become_guard;
    TextView tv_change_host;
    SVGAImageView svga_theme_press;
    SVGAImageView svga_theme_normal;

    private LXGridView gridView_sequence;
    private AdapterChatRoomRv adapter;
    /**
     * The adapter is given this list, so onBeanListLoaded refills it in place rather than
     * replacing it.
     */
    private List<BeanChatRoomUser> list_bean_sequence = new ArrayList<>();
    /**
     * Adapter click positions are used as indexes into this array, so it is refilled together with
     * list_bean_sequence.
     */
    private JSONArray list_sequence = new JSONArray();
    /**
     * Seat last tapped in the grid; handler(msg) reads its is_lock and account_id when the
     * privilege reply is handled.
     */
    private JSONObject object_sequence_cur = new JSONObject();
    private JSONObject object_base_info = new JSONObject();
    private JSONObject object_host_info = new JSONObject();
    /** 设置主题选中的主题（theme_normal、theme_press），房间开着时代替房间信息里的 */
    private JSONObject object_theme = null;

    /**
     * is_invisible and effect_url are only reread when the intent status is 0; other statuses keep
     * the previous values.
     */
    private String input_room_id = "", from_type = "", effect_url = "", is_invisible = "";
    private boolean is_first_in = true;
    /** 排麦（或守护的上麦）排上后，房间信息回来时打开自己的排麦 */
    private boolean is_queueing = false;

    /**
     * Bound to the main looper and to the activity only weakly, so a message handled after the
     * activity is collected does nothing.
     */
    public Handler handler = new UIHndler(this, Looper.getMainLooper());

    @Override
    protected int getRoomTypeId() {
        return R.layout.activity_chat_room_drawer_fm;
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
        // Must come before jumpInterface, which reads room_id and the other extras through
        // getIntent().
        setIntent(intent);
        jumpInterface();
        // Reloads room info and the ranking for the room named by the new intent.
        getRoomInfo(false);
        getRankRoomRequest();
    }

    private void jumpInterface() {
        mWeak = new WeakReference<>(this);
        input_room_id = LXUtils.getIntentString(getIntent(), "room_id");
        from_type = LXUtils.getIntentString(getIntent(), "from_type");
        int status = getIntent().getIntExtra("status", 0);
        if (status == 0) {
            is_invisible = LXUtils.getIntentString(getIntent(), "is_invisible");
            effect_url = LXUtils.getIntentString(getIntent(), "effect");
        }
        // Resets the shared RtmUtils channel to all on each entry and hides the channel label.
        RtmUtils.get().channel = "all";
        tv_channel.setVisibility(View.GONE);

        // Same order on every entry: base views for type fm, host views, seat grid, then the data
        // load for the room read above.
        initView("fm", status);
        initHostView();
        initRecyclerView();
        initData(input_room_id, "", from_type, is_invisible, effect_url);
    }

    private void initHostView() {
        // onUserInfo2 also calls this, so host views are looked up once and later calls do
        // nothing.
        if (is_first_in) {
            svgaVoice = findViewById(R.id.svga_voice);
            imHead = findViewById(R.id.im_head);
            imSeat = findViewById(R.id.im_seat);
            ivEmojis = findViewById(R.id.iv_emojis);
            llEmojis = findViewById(R.id.ll_emojis);
            vEmojisMask = findViewById(R.id.v_emojis_mask);
            bottom = findViewById(R.id.bottom);
            tvHostName = findViewById(R.id.tv_host_name);
            is_first_in = false;
        }
    }

    private void initRecyclerView() {
        gridView_sequence = findViewById(R.id.gridView_sequence);
        adapter = new AdapterChatRoomRv(list_bean_sequence, this, "fm");
        adapter.setInterfaceListener(this);
        adapter.setRoomId(input_room_id);
        gridView_sequence.setAdapter(adapter);
        adapter.setClickListener(new AdapterChatRoomRv.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // For a seat whose account_id is 0, the tourist check may end the click before any
                // request is made.
                object_sequence_cur = list_sequence.getJSONObject(position);
                if (JsonUtils.getJsonInteger(object_sequence_cur, "account_id") == 0) {
                    if (TouristUtils.get().checkGoNext(ChatRoomFmActivity.this, "chat_room", input_room_id)) {
                        return;
                    }
                }
                // Passes handler so the privilege reply can be processed by handler(msg) against
                // object_sequence_cur.
                getSequencePrivileges(handler, 1, JsonUtils.getJsonInteger(object_sequence_cur, "sequence"));
            }
        });
    }

    @Override
    void onBeanListLoaded(List<BeanChatRoomUser> beanList, JSONArray sequence_list, String room_type, String loadType) {
        // Both lists are cleared and refilled in place so the adapter's own list reference stays
        // valid.
        list_bean_sequence.clear();
        list_bean_sequence.addAll(beanList);
        list_sequence.clear();
        list_sequence.addAll(sequence_list);
        adapter.refresh(!"refreshVol".equals(loadType));
    }

    @Override
    void onUserInfo2(JSONObject jsonObject) {
        object_base_info = JsonUtils.getJsonObject(jsonObject, "base_info");
        object_host_info = JsonUtils.getJsonObject(jsonObject, "host_info");
        JSONObject object_user_info = JsonUtils.getJsonObject(jsonObject, "user_info");
        initHostView();
        initSVGA();

        // Owners and hosts count alike as managers and are the only ones shown the change-host
        // button.
        boolean manager = "owner".equals(identity) || "host".equals(identity);
        int host_id = JsonUtils.getJsonInteger(object_host_info, "account_id");
        // 有主播且不是自己时可以守护
        tv_become_guard.setVisibility(host_id != 0 && host_id != JsonUtils.getJsonInteger(object_user_info, "account_id") ? View.VISIBLE : View.GONE);
        tv_change_host.setVisibility(manager ? View.VISIBLE : View.GONE);
        // Queue counts are refreshed from user_info.queue_info on every room-info load.
        onDetailInfo(JsonUtils.getJsonObject(object_user_info, "queue_info"));
        // Set by queue() for a user not yet seated; the next room info opens that user's own queue
        // popup once and clears the flag.
        if (is_queueing) {
            is_queueing = false;
            setPopRoomQueue("enter");
        }

        // A theme picked in this session wins over base_info; an empty theme_normal hides the
        // theme animation.
        String theme = JsonUtils.getJsonString(object_theme == null ? object_base_info : object_theme, "theme_normal");
        if (StringUtil.isNotNull(theme)) {
            svga_theme_normal.setVisibility(View.VISIBLE);
            SvgaUtils.getInstance().playSvga(this, svga_theme_normal, theme, 0, null);
        } else {
            svga_theme_normal.setVisibility(View.GONE);
        }
    }

    /**
     * 排麦人数
     */
    @Override
    protected void onDetailInfo(JSONObject jsonObject) {
        // For example, first_all_wait_num 3 and first_wait_num 1 show the prefix followed by 3 on
        // the host button and 1 on the user counter.
        tv_host_queue_fm.setText("排麦：" + JsonUtils.getJsonInteger(jsonObject, "first_all_wait_num"));
        tv_user_queue_1.setText("" + JsonUtils.getJsonInteger(jsonObject, "first_wait_num"));
    }

    @Override
    void onRoomInfo2(JSONObject jsonObject) {
    }

    /**
     * 房间操作菜单里选了设置主题
     */
    @Override
    void onPassParams(BeanPassParams beanPassParams) {
        // Every value from the room operation menu opens the theme picker; the bean itself is not
        // read.
        openActivity(PopupBackground.class, "type", "theme", android.R.anim.fade_in);
    }

    @Override
    void onEvent2(IEvent event) {
        if ("onCompleteSelectTheme".equals(event.getType())) {
            // 主题列表是 PopupBackground 存下的
            object_theme = JsonUtils.getJsonObject(JsonUtils.parseJsonArray(LxStorageUtils.getChatBackgroundFm(this)), (Integer) event.getObject());
            getRoomInfo(false);
        } else if ("onRushRanking".equals(event.getType())) {
            // 守护团的前去打赏：礼物面板，送给这个主播
            JSONObject host = (JSONObject) event.getObject();
            // Builds a one-element receiver array, mapping host_id, host_avatar and host_name to
            // account_id, avatar and nickname.
            openReward(new JSONArray().fluentAdd(new JSONObject().fluentPut("account_id", host.get("host_id"))
                    .fluentPut("avatar", host.get("host_avatar")).fluentPut("nickname", host.get("host_name"))));
        } else if ("guard_upper_wheat".equals(event.getType())) {
            // 守护的上麦：和排麦按钮一样
            queue();
        }
    }

    public void onClick(View view) {
        // Fast repeated clicks are dropped before any case is chosen.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_host_queue_fm:
                if (TouristUtils.get().checkGoNext(this, "chat_room", input_room_id)) {
                    return;
                }
                queue();
                break;
            case R.id.tv_change_host:
                // 从排麦的人里换主播
                setPopRoomQueue("host_enter");
                break;
            case R.id.tv_become_guard:
                if (TouristUtils.get().checkGoNext(this, "chat_room", input_room_id)) {
                    return;
                }
                // Sends the host from the last room info, with host_id as a string.
                openActivity(PopupOpenGuard.class, "room_id", input_room_id,
                        "host_id", "" + JsonUtils.getJsonInteger(object_host_info, "account_id"),
                        "host_avatar", JsonUtils.getJsonString(object_host_info, "avatar"),
                        "host_name", JsonUtils.getJsonString(object_host_info, "nickname"), R.anim.dialog_enter);
                break;
            case R.id.svga_theme_normal:
                // Reads from the same theme source as onUserInfo2; nothing plays when theme_press
                // is empty.
                String press = JsonUtils.getJsonString(object_theme == null ? object_base_info : object_theme, "theme_press");
                if (StringUtil.isNotNull(press)) {
                    svga_theme_press.setVisibility(View.VISIBLE);
                    SvgaUtils.getInstance().playSvga(this, svga_theme_press, press, 1, null);
                }
                break;
        }
    }

    /**
     * 排麦：房主、主持看排麦列表；麦上的人看自己的排麦；其他人先排进队列（主持麦），排上后再看
     */
    private void queue() {
        if ("owner".equals(identity) || "host".equals(identity)) {
            setPopRoomQueue("host_enter");
        } else if (StringUtil.isNotNull(sequence_type)) {
            setPopRoomQueue("enter");
        } else {
            // A user with no sequence_type queues for seat 0 and is_queueing makes the next
            // onUserInfo2 open that user's queue popup.
            is_queueing = true;
            input_sequence = 0;
            enterQueue("enter");
        }
    }

    /**
     * Does nothing when no instance exists or it has been collected; otherwise closes that room
     * with false.
     */
    public static void finishActivity() {
        if (mWeak != null && mWeak.get() != null) {
            mWeak.get().closeRoom(false);
        }
    }

    private static class UIHndler extends Handler {
        WeakReference<ChatRoomFmActivity> activityRef;

        UIHndler(ChatRoomFmActivity activity, Looper looper) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference is read per message, so messages arriving after the activity is
            // collected are ignored.
            ChatRoomFmActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    /**
     * 麦位权限：只有一个时直接做，多个时弹操作菜单
     */
    private void handler(Message msg) {
        // Only messages with what 2114 are handled; all others return here.
        if (msg.what != 2114) {
            return;
        }
        JSONObject jsonObject = (JSONObject) msg.obj;
        // A non-zero status shows the reply's message and stops.
        if (jsonObject.getInteger("status") != 0) {
            ToastUtils.toastShort(jsonObject.getString("message"));
            return;
        }
        JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
        final int sequence = JsonUtils.getJsonInteger(data, "sequence");
        JSONArray privilege = JsonUtils.getJsonArray(data, "privilege");
        // With no privileges, a locked seat gets a toast and an unlocked one nothing.
        if (privilege.size() == 0) {
            if ("Y".equals(object_sequence_cur.getString("is_lock"))) {
                ToastUtils.toastShort("该麦位已锁定");
            }
            return;
        }
        // A lone enter joins the queue and a lone view opens the seat holder's info; any other
        // set, for example enter plus view, goes to PopupRoomOperation.
        if (privilege.size() == 1 && privilege.contains("enter")) {
            enterQueue("enter");
        } else if (privilege.size() == 1 && privilege.contains("view")) {
            lookInfo("sequence", object_sequence_cur.getInteger("account_id"));
        } else if (weak != null && weak.get() != null) {
            PopupRoomOperation popup = new PopupRoomOperation(weak.get(), privilege, "fm", new PopupRoomOperation.OnPopDismissListener() {
                @Override
                public void onSelect(String operation) {
                    // The reply's sequence is passed minus one, so seat sequence 3 is sent as 2.
                    sequenceOperationDetail("", object_sequence_cur.getInteger("account_id"), operation, sequence - 1);
                }
            });
            // Shown through Container under the activity's simple class name.
            Container.getInstance().show(weak.get().getClass().getSimpleName(), popup);
        }
    }
}
