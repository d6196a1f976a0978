/*
 * Shared logic for all chat room pages: subclasses supply the layout and seat views, and this
 * class drives joining, seats, voice, public chat and room menus. onCreate adds the message and
 * input bars. initData, called by the subclass, sends the join request, whose reply reaches
 * onHandle through UIHandler and then onRoomLoaded. onRoomLoaded stores the room, host and user
 * JSON, and setSequence drops the host seat, switches the voice role and hands the rest to
 * onBeanListLoaded. Pushes and app events arrive on the main thread through EventBus subscribers;
 * RTM callbacks hop to the UI thread before touching views.
 */
package net.welvetec.mixin.ui.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.opensource.svgaplayer.SVGAImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterChatRoomRv;
import net.welvetec.mixin.adapter.AdapterMessageList;
import net.welvetec.mixin.adapter.AdapterMsgTeamList;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.BeanChatRoomUser;
import net.welvetec.mixin.bean.BeanMessage;
import net.welvetec.mixin.bean.BeanPassParams;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoReward;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.PopupBackground;
import net.welvetec.mixin.dialog.PopupCreateTeam;
import net.welvetec.mixin.dialog.PopupEmojis;
import net.welvetec.mixin.dialog.PopupGiveRedPackets;
import net.welvetec.mixin.dialog.PopupLoveRanking;
import net.welvetec.mixin.dialog.PopupMoreFunction;
import net.welvetec.mixin.dialog.PopupRanking;
import net.welvetec.mixin.dialog.PopupRewardInfo;
import net.welvetec.mixin.dialog.PopupRoomOperation;
import net.welvetec.mixin.dialog.PopupRoomQueue;
import net.welvetec.mixin.dialog.PopupShareInfo;
import net.welvetec.mixin.dialog.PopupSmashEggs;
import net.welvetec.mixin.dialog.PopupSuperAirdrop;
import net.welvetec.mixin.dialog.PopupTime;
import net.welvetec.mixin.dialog.PopupUserInfo;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.FaceManager;
import net.welvetec.mixin.utils.FloatUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.RtcUtils;
import net.welvetec.mixin.utils.RtmUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.SvgaUtils;
import net.welvetec.mixin.utils.ThreadPool;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import razerdp.util.Container;

/**
 * 聊天室页面的基类（点单、陪玩、车队房 ChatRoomPlayActivity，游戏房 ChatRoomGameActivity，匹配/PK 房
 * ChatRoomMatchActivity，电台房 ChatRoomFmActivity）。
 * 负责：进房后取房间信息（CHAT_ROOM_JOIN 返回 base_info、host_info、user_info、sequence），
 * 主持麦位和麦位列表（交给子类的 onBeanListLoaded 显示），语音（RtcUtils）、公屏消息（RtmUtils，
 * 在 ll_message 里显示全部和车队两个列表），底部输入栏（ll_bottom），房间推送（EventBus 的 JSONObject，
 * 房间内的交给子类的 onRoomInfo2），礼物、表情、背景音乐、麦位操作和房间悬浮窗。
 * 子类的差异通过 onUserInfo2（房间信息）、onRoomInfo2（推送）、onDetailInfo（排队人数）、onEvent2、
 * onStateChanged 等交给子类；子类没有覆盖 onUserInfo2 / onRoomInfo2 / onEvent2 / onStateChanged 时，
 * 分别交给 onRoomInfo / onRoomInfo / onEventReceived / onStatusChanged。
 */
public abstract class ChatRoomBaseActivity extends BaseActivity implements RtmUtils.Callback, AdapterChatRoomRv.OnInterfaceListener {

    /**
     * 当前打开的房间页（JoinRoomUtils、FloatUtils 用来判断和关闭）
     */
    public static WeakReference<ChatRoomBaseActivity> mWeak;

    /**
     * Runs on the main looper; most requests here report back to it, and the host countdown
     * runnable is posted on it too.
     */
    public Handler handler = new UIHandler(this);

    @BindView(R.id.svga_bg_music)
    SVGAImageView svga_bg_music;
    @BindView(R.id.im_bg_music)
    ImageView im_bg_music;
    @BindView(R.id.tv_music_name)
    TextView tv_music_name;
    @BindView(R.id.im_mute_status)
    ImageView im_mute_status;
    @BindView(R.id.iv_super_airdrop)
    ImageView iv_super_airdrop;
    @BindView(R.id.iv_golden_egg)
    ImageView iv_golden_egg;
    @BindView(R.id.svga_effect_alt)
    SVGAImageView svga_effect_alt;
    @BindView(R.id.tv_channel)
    TextView tv_channel;
    @BindView(R.id.tv_user_queue_1)
    TextView tv_user_queue_1;
    @BindView(R.id.ll_message)
    LinearLayout ll_message;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    TextView tv_user_queue_2;

    /******** 主持麦位：子类用各自的名字找到这些 View，initSVGA 时统一 ********/
    SVGAImageView svgaGift, svgaVoice, svgaVoicePk;
    /**
     * Pairs such as bgImageView and imHead are two names for the same slot: initSVGA copies the
     * second into the first when the first is null. The Pk fields form a second host display that
     * is filled alongside.
     */
    ImageView bgImageView, imHead, imHeadPk;
    ImageView iv_voice_bg, imSeat, imSeatPk;
    ImageView bottomImage, ivEmojis, ivEmojisPk;
    LinearLayout emojiLayout, llEmojis, llEmojisPk;
    View contentView, vEmojisMask, vEmojisMaskPk;
    View emojiHint, bottomLayout, bottom, bottomPk;
    TextView hostName, tvHostName, tvHostNamePk, hostNameSecond;
    LinearLayout effectSequenceLayout;

    /******** 公屏、贡献榜、输入栏（base 自己的布局） ********/
    private RecyclerView rv_message, rv_team_message;
    private AdapterMessageList adapterMessage;
    private AdapterMsgTeamList adapterTeamMessage;
    private ImageView[] iv_rank = new ImageView[3];
    private EditText ed_chat;

    /******** 房间数据 ********/
    String input_room_id = "", join_room_id = "", chat_room_type = "", input_car_id = "";
    /**
     * from_type is sent as source in the join request. is_invisible "Y" skips both the entrance
     * effect and the join message.
     */
    String from_type = "", is_invisible = "", effect_url = "";
    /**
     * 0 means a fresh join; initData checks it before playing the entrance effect, and initView
     * uses it to reset is_first_in.
     */
    int status = 0;
    /**
     * Replaced on every room reply; setSequence also rewrites the sequence array inside
     * object_room_info.
     */
    JSONObject object_room_info, object_base_info, object_host_info, object_user_info;
    String welcome_message = "", room_is_lock = "N", room_password = "", share_link = "";
    /**
     * onRoomLoaded spots a new host when this changes; it is 0 before the first reply and is
     * compared with my_account_id to see whether this user is the host.
     */
    int host_account_id = 0;
    String host_avatar = "", host_nickname = "";
    /**
     * Read from stored user info in onCreate, then compared with seat and host ids to decide
     * whether this user is on a mic.
     */
    int my_account_id = 0;
    String my_avatar = "", my_seat = "", my_nickname = "", my_sequence_type = "";
    /**
     * When true, sendChat stops with a toast instead of sending.
     */
    boolean is_forbid_talk = false;
    JSONArray my_privilege = new JSONArray(), badge = new JSONArray();
    String rtm_token = "";
    String mount_resource_url = "", mount_barrage_url = "", mount_barrage_color_start = "", mount_barrage_color_end = "";
    /**
     * initView sets it back to true on every fresh join (status 0).
     */
    boolean is_first_in = true;
    RtcUtils.Callback rtcCallback = new ChatRoomBaseActivity$18(this);
    int my_car_id = 0;
    String my_car_title = "";
    /**
     * Set when the team channel reports a join.
     */
    boolean isInput = false;
    String super_supply_is_open = "N", super_supply_thumb = "", golden_egg_is_open = "N", golden_egg_thumb = "";
    /**
     * Parallel lists without the host seat: the bean at index i is built from the JSON at index i,
     * and showEmojis relies on that.
     */
    List<BeanChatRoomUser> list_bean_sequence = new ArrayList<>();
    JSONArray list_sequence = new JSONArray();
    /**
     * The host's countdown_end_at; when non-empty, initSVGA starts hostCountdown.
     */
    String countdown_end_at_host = "";
    /**
     * Durations from base_info countdown_time, passed to PopupTime as data.
     */
    JSONArray list_countdown_time = new JSONArray();
    BeanPassParams passParams = new BeanPassParams();
    /**
     * 自己在房间里的身份（owner 房主、host 主持、user）和所在麦位类型（host 主持麦）
     */
    String identity = "", sequence_type = "";
    /**
     * 游戏房：是否展开车队列表
     */
    boolean hasEntered = false;
    /**
     * The last seat touched. enterQueue sends it, so getSequencePrivileges and the enter operation
     * set it first.
     */
    int input_sequence = 0;
    private JSONArray list_rank = new JSONArray();
    /**
     * Posted on handler while the host has a countdown; removed in initSVGA before each new post,
     * and in onDestroy.
     */
    private ChatRoomBaseActivity$15 hostCountdown = new ChatRoomBaseActivity$15(this);

    /**
     * 广告、H5 里跳房间、塔罗牌
     */
    public interface JumpListener {
        void jumpChatRoom(String room_id);

        void goTaLuoPai(JSONObject object);
    }

    /**
     * 表情动画结束
     */
    interface TimerListener {
        void timerComplete();
    }

    /**
     * 房间类型对应的布局
     */
    protected abstract int getRoomTypeId();

    /**
     * 麦位列表（不含主持麦 0）；loadType 为 "refreshVol" 时只是音量变化
     */
    abstract void onBeanListLoaded(List<BeanChatRoomUser> beanList, JSONArray sequence_list, String room_type, String loadType);

    /**
     * 排队人数：first_all_wait_num、second_all_wait_num（全部），first_wait_num、second_wait_num（自己前面）
     */
    protected void onDetailInfo(JSONObject jsonObject) {
    }

    /**
     * Default sink for both room replies and pushes, so a subclass overriding only this sees both.
     */
    void onRoomInfo(JSONObject jsonObject) {
    }

    /**
     * 房间推送
     */
    void onRoomInfo2(JSONObject jsonObject) {
        // Forwards to onRoomInfo unless a subclass overrides this.
        onRoomInfo(jsonObject);
    }

    /**
     * 房间信息
     */
    void onUserInfo2(JSONObject jsonObject) {
        // Same default as onRoomInfo2, but called from onRoomLoaded with the full reply data.
        onRoomInfo(jsonObject);
    }

    void onPassParams(BeanPassParams beanPassParams) {
    }

    void onEventReceived(IEvent event) {
    }

    /**
     * Called at the end of onEvent for every event type; the default forwards to onEventReceived.
     */
    void onEvent2(IEvent event) {
        onEventReceived(event);
    }

    void onStatusChanged(boolean status) {
    }

    /**
     * 是否在车队里（游戏房显示全部/车队切换）
     */
    void onStateChanged(boolean is_people) {
        // The default forwards to onStatusChanged.
        onStatusChanged(is_people);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRoomTypeId());
        // The latest created room page becomes the current one; onDestroy only clears it when it
        // still points here.
        mWeak = new WeakReference<>(this);
        tv_user_queue_2 = (TextView) findViewById(R.id.tv_user_queue_2);
        // The stored id is turned into the int that seat and host account ids are compared with.
        my_account_id = StringUtil.toInteger(LxStorageUtils.getUserInfo(this, "account_id"));
        // The message lists must exist before initView, because setChannel there touches
        // rv_message and rv_team_message.
        initMessageView();
        initBottomView();
        setMuteView();
        setMusicView();
    }

    /******************************** 初始化 ********************************/

    /**
     * @param type   房间类型
     * @param status 加入结果，0 为新进入（用隐身和进场特效）
     */
    void initView(String type, int status) {
        this.chat_room_type = type;
        this.status = status;
        // RtmUtils is a shared singleton; the room type is set on it before the shown list is
        // switched.
        RtmUtils.get().setChatType(type);
        // Shows the list for the channel RtmUtils is already on; for example, car shows the team
        // list.
        setChannel(RtmUtils.get().channel);
        if (status == 0) {
            is_first_in = true;
        }
    }

    void initData(String room_id, String car_id, String from_type, String is_invisible, String effect_url) {
        // 换房间时把上个房间的公屏清掉
        if (StringUtil.isNotNull(input_room_id) && !input_room_id.equals(room_id)) {
            // release(0) runs before refreshMessage, so the redrawn list no longer holds the old
            // room's messages.
            RtmUtils.get().release(0);
            refreshMessage();
        }
        this.input_room_id = room_id;
        this.input_car_id = car_id;
        this.from_type = from_type;
        this.is_invisible = is_invisible;
        this.effect_url = effect_url;
        LXApplication.getInstance().setOnGotoRoom(false);
        LXApplication.getInstance().setOnRooming(true);
        // 已登录 RTM（从悬浮窗回来）时只换回调
        if (RtmUtils.get().isLogin) {
            // Passes this page as the callback, with RtmUtils's own uid, room and token, so
            // messages keep reaching the current page.
            RtmUtils.get().initChatLogin(RtmUtils.get().uid, RtmUtils.get().room_id, RtmUtils.get().rtm_token, status, this);
        }
        // The room page is on screen, so the floating window is hidden.
        FloatUtils.get().hide();
        // Only this first fetch shows the loading dialog; later refreshes pass false.
        getRoomInfo(true);
        getGiftList();
        // 进场特效（隐身进入时不放）
        if (status == 0 && !"Y".equals(is_invisible) && StringUtil.isNotNull(effect_url)) {
            SvgaUtils.getInstance().playSvga(this, svga_effect_alt, effect_url, 1, null);
        }
        showGuide();
    }

    /**
     * 第一次进房显示聊天室引导
     */
    private void showGuide() {
        // The flag is cleared before the guide is built, so the guide shows at most once, even if
        // the page closes while it is up.
        if (SharedPreferencesUtil.getPrefBoolean(this, "chat_room_show_guide", true)) {
            SharedPreferencesUtil.setPrefBoolean(this, "chat_room_show_guide", false);
            // alwaysShow(true) leaves the once-only decision to the preference check above.
            NewbieGuide.with(this).setLabel("chat_room").alwaysShow(true)
                    .addGuidePage(GuidePage.newInstance()
                            .setEverywhereCancelable(true)
                            .setLayoutRes(R.layout.popup_guide_chatroom)
                            .setOnLayoutInflatedListener(new ChatRoomBaseActivity$1(this)))
                    .show();
        }
    }

    /**
     * 主持麦位：子类找到 View 后调用，统一两套名字，显示主持人头像、麦位框、昵称和说话动画
     */
    void initSVGA() {
        // Each line copies the alternative name into the main field only when the subclass left
        // the main one null, so later code here can use the main names.
        if (svgaGift == null) svgaGift = svgaVoice;
        if (bgImageView == null) bgImageView = imHead;
        if (iv_voice_bg == null) iv_voice_bg = imSeat;
        if (bottomImage == null) bottomImage = ivEmojis;
        if (emojiLayout == null) emojiLayout = llEmojis;
        if (contentView == null) contentView = vEmojisMask;
        // emojiHint takes bottomLayout when present, else bottom.
        if (emojiHint == null) emojiHint = bottomLayout != null ? bottomLayout : bottom;
        if (hostName == null) hostName = tvHostName;
        if (hostNameSecond == null) hostNameSecond = tvHostNamePk;
        // Before the first room reply, only the name mapping runs.
        if (object_host_info == null) {
            return;
        }
        String avatar = JsonUtils.getJsonString(object_host_info, "avatar");
        String seat = JsonUtils.getJsonString(object_host_info, "seat");
        ImageView[] heads = {bgImageView, imHeadPk};
        ImageView[] seats = {iv_voice_bg, imSeatPk};
        // Index 0 is the main host view and index 1 the Pk copy; a null view in either array is
        // skipped.
        for (int i = 0; i < 2; i++) {
            if (heads[i] != null) {
                LXUtils.setImageCircle(this, LXUtils.convertUrl(avatar, 60, true), R.mipmap.ic_register_avatar_male_s, heads[i]);
            }
            if (seats[i] != null) {
                LXUtils.setImage(this, LXUtils.convertUrl(seat, 80, true), seats[i]);
            }
        }
        // 主持倒计时中显示倒计时，否则显示昵称
        countdown_end_at_host = JsonUtils.getJsonString(object_host_info, "countdown_end_at");
        // Removed before any post, so calling initSVGA twice never leaves two countdown loops
        // running.
        handler.removeCallbacks(hostCountdown);
        // With hostName null, the nickname branch runs even during a countdown and fills only
        // hostNameSecond.
        if (StringUtil.isNotNull(countdown_end_at_host) && hostName != null) {
            handler.post(hostCountdown);
        } else {
            // A missing nickname shows the default host label 主持.
            String nickname = JsonUtils.getJsonString(object_host_info, "nickname", "主持");
            JSONArray privilege = JsonUtils.get().getPrivilege(JsonUtils.getJsonObject(object_host_info, "vip_info"));
            for (TextView tv : new TextView[]{hostName, hostNameSecond}) {
                if (tv != null) {
                    tv.setText(nickname);
                    LXUtils.setRainbow(this, tv, R.color.white, privilege);
                }
            }
        }
        if (svgaGift != null) {
            // svgaGift is hidden on each call.
            svgaGift.setVisibility(View.GONE);
        }
    }

    /**
     * 公屏：贡献榜前三、全部消息、车队消息，放进布局的 ll_message
     */
    private void initMessageView() {
        // Passing ll_message as the parent gives correct layout params, and false leaves attaching
        // to the next line.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_chat_room_message, ll_message, false);
        ll_message.addView(view);
        iv_rank[0] = view.findViewById(R.id.iv_rank_1);
        iv_rank[1] = view.findViewById(R.id.iv_rank_2);
        iv_rank[2] = view.findViewById(R.id.iv_rank_3);
        // isFastClick drops rapid repeat taps.
        view.findViewById(R.id.ll_rank).setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) return;
            openActivity(PopupRanking.class, "type", chat_room_type, "room_id", input_room_id, "host_id", "" + host_account_id,
                    "host_avatar", host_avatar, "host_name", host_nickname, R.anim.dialog_enter);
        });
        rv_message = view.findViewById(R.id.rv_message);
        rv_team_message = view.findViewById(R.id.rv_team_message);
        rv_message.setLayoutManager(new LinearLayoutManager(this));
        rv_team_message.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters start on the lists held by the RtmUtils singleton; refreshMessage passes
        // them in again through setData.
        adapterMessage = new AdapterMessageList(this, RtmUtils.get().list_data);
        adapterTeamMessage = new AdapterMsgTeamList(this, RtmUtils.get().list_team);
        rv_message.setAdapter(adapterMessage);
        rv_team_message.setAdapter(adapterTeamMessage);
    }

    /**
     * 输入栏：发言、表情、礼物、更多，放进布局的 ll_bottom
     */
    private void initBottomView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_chat_room_bottom, ll_bottom, false);
        ll_bottom.addView(view);
        ed_chat = view.findViewById(R.id.ed_chat);
        // Returning true consumes every editor action, not only send.
        ed_chat.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendChat();
            }
            return true;
        });
        // 这里不用匿名类：ChatRoomBaseActivity$N 的名字已由第一版的文件占用
        for (int id : new int[]{R.id.tv_send, R.id.iv_emoji, R.id.iv_gift, R.id.iv_more}) {
            // One handler serves all four buttons and switches on the view id.
            view.findViewById(id).setOnClickListener(this::onBottomClick);
        }
    }

    /******************************** 点击 ********************************/

    @OnClick({R.id.im_mute_status, R.id.im_bg_music, R.id.svga_bg_music, R.id.iv_super_airdrop, R.id.iv_golden_egg})
    void onRoomClick(View view) {
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.im_mute_status:
                // 只有麦上的人能开麦
                if (!RtcUtils.getInstance().isRecording) {
                    ToastUtils.toastShort("上麦后才能开麦");
                    return;
                }
                // With the flag true, setMuteView shows the voice-on icon and a tap calls
                // setMute(false); setMute(true) is called directly only when the is_open_mic
                // preference is off, and otherwise a warning dialog shows first.
                if (Constants.is_voice_mute_status) {
                    RtcUtils.getInstance().setMute(false);
                } else if (SharedPreferencesUtil.getPrefBoolean(this, "is_open_mic", true)) {
                    // The dialog reports back through handler.
                    DialogWarning dialog = new DialogWarning(this, "3", "开麦后房间里的人都能听到你的声音", handler);
                    dialog.setIsCheckedNotAsk(new ChatRoomBaseActivity$11(this));
                    dialog.show();
                } else {
                    RtcUtils.getInstance().setMute(true);
                }
                break;
            case R.id.im_bg_music:
            case R.id.svga_bg_music:
                openActivity(MusicActivity.class);
                break;
            case R.id.iv_super_airdrop:
                openActivity(PopupSuperAirdrop.class, "room_id", input_room_id, android.R.anim.fade_in);
                break;
            case R.id.iv_golden_egg:
                openActivity(PopupSmashEggs.class, "room_id", input_room_id, android.R.anim.fade_in);
                break;
        }
    }

    private void onBottomClick(View v) {
        if (ClickUtils.isFastClick()) return;
        // A true result from checkGoNext ends the tap before any button runs.
        if (TouristUtils.get().checkGoNext(this, "chat_room", input_room_id)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_send:
                sendChat();
                break;
            case R.id.iv_emoji:
                if (!isInSequence()) {
                    ToastUtils.toastShort("上麦后才能发表情");
                    return;
                }
                openActivity(PopupEmojis.class, android.R.anim.fade_in);
                break;
            case R.id.iv_gift:
                // 送礼对象：主持（不是自己时）和麦上的人
                JSONArray users = new JSONArray();
                // The host is offered only when set and not this user. Seats are filtered only by
                // a non-zero account_id; for example, seats with accounts 0 and 57 add only 57.
                if (host_account_id != 0 && host_account_id != my_account_id) {
                    users.add(object_host_info);
                }
                for (int i = 0; i < list_sequence.size(); i++) {
                    if (JsonUtils.getJsonInteger(JsonUtils.getJsonObject(list_sequence, i), "account_id") != 0) {
                        users.add(list_sequence.get(i));
                    }
                }
                openReward(users);
                break;
            case R.id.iv_more:
                // room_info is sent as JSON text, empty before the first room reply; menu_info is
                // the menu array of that room info.
                openActivity(PopupMoreFunction.class, "room_info", object_room_info == null ? "" : object_room_info.toJSONString(),
                        "menu_info", JsonUtils.getJsonArray(object_room_info, "menu").toJSONString(), android.R.anim.fade_in);
                break;
        }
    }

    /**
     * 礼物面板，users 为送礼对象
     */
    void openReward(JSONArray users) {
        // The receivers travel as JSON text under lists.
        openActivity(PopupRewardInfo.class, "type", chat_room_type, "room_id", input_room_id, "lists", users.toJSONString(), R.anim.dialog_enter);
    }

    public void showPopup(Class<?> cls, Object... extras) {
        // Both of these only forward to openActivity.
        openActivity(cls, extras);
    }

    public void showDialogActivity(Class<?> cls, Object... extras) {
        openActivity(cls, extras);
    }

    /******************************** 请求 ********************************/

    /**
     * 房间信息（进房接口，已在房间时直接返回房间信息）
     */
    void getRoomInfo(boolean showDialog) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("room_id", input_room_id);
            object.put("source", from_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Used both for the first join and for every later refresh, such as after pushes,
        // operation replies or a queue change.
        LxRequest.getInstance().request(this, WebUrl.CHAT_ROOM_JOIN, object, handler, 1, showDialog, "");
    }

    private void getGiftList() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("room_id", input_room_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(this, WebUrl.CHAT_GIFT_LIST, object, handler, 3, false, "");
    }

    /**
     * 贡献榜前三（主持人换了时也要重新取）
     */
    void getRankRoomRequest() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("type", "reward");
            object.put("time", "day");
            object.put("room_id", input_room_id);
            // Reads the current host_account_id, so onRoomLoaded assigns it before calling this.
            object.put("host_id", host_account_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(this, WebUrl.CHAT_RANK_LIST, object, handler, 4, false, "");
    }

    /**
     * 自己对某个麦位能做的操作，结果（data 里 sequence、privilege）回到子类的 handler
     */
    void getSequencePrivileges(Handler handler, int what, int sequence) {
        // Remembered, so an enterQueue chosen from the returned menu targets this seat.
        input_sequence = sequence;
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("room_id", input_room_id);
            object.put("sequence", sequence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply goes to the caller's handler with the caller's what code, not to this class's
        // handler.
        LxRequest.getInstance().request(this, WebUrl.CHAT_ROOM_PRIVILEGES, object, handler, what, false, "");
    }

    /**
     * 上麦或排队：action 为 enter、order、audition、male、female、blue、red、host_enter，麦位为最近点的那个
     */
    void enterQueue(String action) {
        if (TouristUtils.get().checkGoNext(this, "chat_room", input_room_id)) {
            return;
        }
        // The seat is input_sequence, which stays 0 until a seat has been touched.
        roomRequest(WebUrl.CHAT_ROOM_JOIN_CHAT, "action", action, "sequence", input_sequence);
    }

    /**
     * 排队列表；type 以 host_ 开头时是主持看的（可以抱人上麦）
     */
    void setPopRoomQueue(String type) {
        // The popup needs a live page reference; without one, nothing opens.
        if (weak == null || weak.get() == null) {
            return;
        }
        // The popup's callback runs a quiet room refetch with no dialog.
        PopupRoomQueue popup = new PopupRoomQueue(weak.get(), input_room_id, type, () -> getRoomInfo(false));
        // Shown through razerdp's Container, keyed by this page's simple class name.
        Container.getInstance().show(getClass().getSimpleName(), popup);
    }

    void choose(int sequence) {
        roomRequest(WebUrl.CHAT_HOST_OPERATION, "action", "choose", "sequence", sequence);
    }

    void cancelChoose(int sequence) {
        roomRequest(WebUrl.CHAT_HOST_OPERATION, "action", "cancel_choose", "sequence", sequence);
    }

    /**
     * 公布人选
     */
    void announce(int sequence) {
        roomRequest(WebUrl.CHAT_HOST_OPERATION, "action", "announce", "sequence", sequence);
    }

    /**
     * 公布后留下或下麦
     */
    void announceLeftOrDown(String type, int sequence) {
        // type is appended; for example, down sends announce_down.
        roomRequest(WebUrl.CHAT_HOST_OPERATION, "action", "announce_" + type, "sequence", sequence);
    }

    /**
     * 房间魅力统计：open、close、clear、suspend、renew
     */
    void hostSequenceCharm(String action) {
        // For example, clear sends statistics_clear; no seat is attached.
        roomRequest(WebUrl.CHAT_HOST_OPERATION, "action", "statistics_" + action);
    }

    void hostCloseCountdown() {
        roomRequest(WebUrl.CHAT_HOST_OPERATION, "action", "close_countdown");
    }

    /**
     * 游戏房：创建车队（主持不能创建）
     */
    void doCreateTeam(String room_id) {
        if (TouristUtils.get().checkGoNext(this, "chat_room", room_id)) {
            return;
        }
        // sequence_type comes from user_info on each room reply.
        if ("host".equals(sequence_type)) {
            ToastUtils.toastShort("主持无法创建车队");
            return;
        }
        openActivity(PopupCreateTeam.class, "room_id", room_id, "types", JsonUtils.getJsonArray(object_room_info, "tags").toJSONString(),
                "members", JsonUtils.getJsonArray(object_room_info, "member_counts").toJSONString(), R.anim.dialog_enter);
    }

    /**
     * 游戏房：召唤房间里的人加入车队
     */
    void sendGameRoomSummon(String room_id) {
        // my_car_id 0 means this user is in no team.
        if (my_car_id == 0) {
            ToastUtils.toastShort("加入车队后才能召唤");
            return;
        }
        JSONObject object = new JSONObject();
        object.put("car_id", "" + my_car_id);
        object.put("game_room_id", room_id);
        object.put("car_name", my_car_title);
        // Goes through sendGiftChat: with the car channel active it reaches the team channel,
        // otherwise the whole room.
        sendGiftChat("car_join", getMsgJson("car_join", object));
        ToastUtils.toastShort("已召唤");
    }

    void sendCarJoin(String car_id, String password) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("car_id", car_id);
            object.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the same reply code 2 as roomRequest, with a loading dialog.
        LxRequest.getInstance().request(this, WebUrl.CHAT_CAR_LIST_JOIN, object, handler, 2, true, "");
    }

    /**
     * 房间请求：参数为 key、value 成对，结果只提示并刷新房间
     */
    private void roomRequest(String url, Object... params) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("room_id", input_room_id);
            // Pairs are read two at a time; a trailing key without a value is skipped, and each
            // key must be a String. For example, ("action","choose","sequence",3) adds two fields
            // after room_id.
            for (int i = 0; i + 1 < params.length; i += 2) {
                object.put((String) params[i], params[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every roomRequest shares reply code 2 and shows no dialog.
        LxRequest.getInstance().request(this, url, object, handler, 2, false, "");
    }

    /******************************** 麦位操作 ********************************/

    /**
     * @param from      rtm（主持麦）或 ""
     * @param id        index 为 -1 时是麦位号，否则是麦上的人
     * @param operation 操作
     * @param index     麦位在列表中的位置（麦位号减一），-1 时按 id 找
     */
    void sequenceOperationDetail(String from, int id, String operation, int index) {
        // With an index given, for example index 2 and id 57, the seat is 3 and the account is 57.
        // With index -1 and id 3, the seat is 3 and the account is looked up, giving 0 for an
        // empty seat.
        int sequence = index >= 0 ? index + 1 : id;
        int account_id = index >= 0 ? id : getSequenceAccount(sequence);
        if ("view".equals(operation)) {
            // lookInfo ignores account 0, so viewing an empty seat does nothing.
            lookInfo("sequence", account_id);
        } else if ("enter".equals(operation)) {
            // Must be set before enterQueue, which sends input_sequence.
            input_sequence = sequence;
            enterQueue("enter");
        } else if ("leave".equals(operation)) {
            // Leave is sent by account, not by seat number.
            roomRequest(WebUrl.CHAT_ROOM_LEAVE_CHAT, "account_id", account_id);
        } else if ("push".equals(operation)) {
            // 抱人上麦：在房间用户里选
            openActivity(RoomManagerActivity.class, "room_id", input_room_id, "chat_type", chat_room_type,
                    "identity", identity, "sequence", "" + sequence);
        } else if ("kick".equals(operation)) {
            openActivity(RoomKickOutActivity.class, "room_id", input_room_id, "account_id", "" + account_id,
                    "data", LxStorageUtils.getSystemInfo(this, "kick_time"));
        } else if ("choose".equals(operation)) {
            choose(sequence);
        } else if ("cancel_choose".equals(operation)) {
            cancelChoose(sequence);
        } else if ("announce".equals(operation)) {
            announce(sequence);
        } else if ("open_countdown".equals(operation)) {
            // 倒计时：在 PopupTime 里选房间的倒计时时长
            showPopup(PopupTime.class, "room_id", input_room_id, "sequence", sequence, "data", list_countdown_time.toString(), android.R.anim.fade_in);
        } else if (StringUtil.isNotNull(operation)) {
            // 锁麦、禁麦、设置主持等由服务端处理
            roomRequest(WebUrl.CHAT_HOST_OPERATION, "action", operation, "sequence", sequence, "account_id", account_id, "from", from);
        }
    }

    private int getSequenceAccount(int sequence) {
        // Seat 0 is the host, which is not in list_sequence.
        if (sequence == 0) {
            return host_account_id;
        }
        for (int i = 0; i < list_sequence.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(list_sequence, i);
            if (JsonUtils.getJsonInteger(object, "sequence") == sequence) {
                return JsonUtils.getJsonInteger(object, "account_id");
            }
        }
        // 0 when no seat has that number.
        return 0;
    }

    /**
     * 用户资料卡
     */
    void lookInfo(String type, Integer account_id) {
        // null or 0 means there is no user, so no profile opens.
        if (account_id == null || account_id == 0) {
            return;
        }
        openActivity(PopupUserInfo.class, "type", type, "account_id", "" + account_id, "room_id", input_room_id, R.anim.dialog_enter);
    }

    /**
     * 麦上用户收到的心动值排行
     */
    void donationRanking(String type, Integer account_id) {
        for (int i = 0; i < list_sequence.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(list_sequence, i);
            // A null account never matches; the first seat holding the account opens the ranking
            // for that seat's number.
            if (account_id != null && JsonUtils.getJsonInteger(object, "account_id") == account_id) {
                openActivity(PopupLoveRanking.class, "room_id", input_room_id, "rank_sequence", "" + JsonUtils.getJsonInteger(object, "sequence"), R.anim.dialog_enter);
                return;
            }
        }
    }

    /**
     * 主持麦的操作菜单
     */
    private void showHostOperation() {
        JSONArray privilege = JsonUtils.getJsonArray(object_room_info, "host_privilege");
        // Without host privileges or a live page, tapping the host seat opens the host's profile
        // instead.
        if (privilege.size() == 0 || weak == null || weak.get() == null) {
            lookInfo("sequence", host_account_id);
            return;
        }
        PopupRoomOperation popup = new PopupRoomOperation(weak.get(), privilege, new ChatRoomBaseActivity$12(this, 0));
        Container.getInstance().show(getClass().getSimpleName(), popup);
    }

    /**
     * 房间操作菜单（魅力统计、倒计时、主题）
     */
    private void showRoomOperation() {
        JSONArray privilege = JsonUtils.getJsonArray(object_room_info, "room_privilege");
        // Nothing opens when the room has no room_privilege entries.
        if (privilege.size() == 0 || weak == null || weak.get() == null) {
            return;
        }
        PopupRoomOperation popup = new PopupRoomOperation(weak.get(), privilege, new ChatRoomBaseActivity$16(this));
        Container.getInstance().show(getClass().getSimpleName(), popup);
    }

    /**
     * 其它人的操作菜单（来自公屏或排队列表）
     */
    private void showUserOperation(int sequence, JSONArray privilege) {
        // An empty privilege list opens nothing.
        if (privilege.size() == 0 || weak == null || weak.get() == null) {
            return;
        }
        PopupRoomOperation popup = new PopupRoomOperation(weak.get(), privilege, new ChatRoomBaseActivity$13(this, sequence));
        Container.getInstance().show(getClass().getSimpleName(), popup);
    }

    /******************************** 房间信息 ********************************/

    private void onRoomLoaded(JSONObject data) {
        // The whole data object is kept; menu, tags, member counts and privileges are read from it
        // later.
        object_room_info = data;
        object_base_info = JsonUtils.getJsonObject(data, "base_info");
        object_host_info = JsonUtils.getJsonObject(data, "host_info");
        int host_id = JsonUtils.getJsonInteger(object_host_info, "account_id");
        // 主持人换了时刷新主持信息和贡献榜（要在下面查麦位之前）
        if (host_account_id != host_id) {
            host_account_id = host_id;
            host_avatar = JsonUtils.getJsonString(object_host_info, "avatar");
            host_nickname = JsonUtils.getJsonString(object_host_info, "nickname");
            // Refetched only when the host changes, for example from 0 to 57 on the first reply.
            getRankRoomRequest();
        }
        object_user_info = JsonUtils.getJsonObject(data, "user_info");
        // identity goes to the room manager screens, and sequence_type blocks creating a team from
        // the host seat.
        identity = JsonUtils.getJsonString(object_user_info, "identity");
        sequence_type = JsonUtils.getJsonString(object_user_info, "sequence_type");
        // Missing switches default to "N".
        super_supply_is_open = JsonUtils.getJsonString(object_base_info, "super_supply_is_open", "N");
        super_supply_thumb = JsonUtils.getJsonString(object_base_info, "super_supply_thumb");
        golden_egg_is_open = JsonUtils.getJsonString(object_base_info, "golden_egg_is_open", "N");
        golden_egg_thumb = JsonUtils.getJsonString(object_base_info, "golden_egg_thumb");
        list_countdown_time = JsonUtils.getJsonArray(object_base_info, "countdown_time");
        String type = JsonUtils.getJsonString(object_base_info, "type");
        // A blank type keeps the type that initView set.
        if (StringUtil.isNotNull(type)) {
            chat_room_type = type;
        }
        // 主持麦 0 单独显示，列表里只放其它麦位
        setSequence(JsonUtils.getJsonArray(data, "sequence"), "");
        // The voice side gets the room info after setSequence has rewritten its sequence array.
        RtcUtils.getInstance().updateRoomInfo(object_room_info);
        ThreadPool.execute(new ChatRoomBaseActivity$17(this));

        // The subclass hook runs once base state is current; then the floating window data is
        // refreshed while the window stays hidden.
        onUserInfo2(data);
        checkFloatView(false, true);
    }

    /**
     * 麦位变化：sequence 为全部麦位（含主持麦 0）
     */
    private void setSequence(JSONArray sequence, String loadType) {
        JSONArray seats = new JSONArray();
        List<BeanChatRoomUser> beans = new ArrayList<>();
        for (int i = 0; i < sequence.size(); i++) {
            JSONObject seat = JsonUtils.getJsonObject(sequence, i);
            // Seat 0 is the host seat, shown by initSVGA instead; for example, nine seats numbered
            // 0 to 8 leave eight.
            if (JsonUtils.getJsonInteger(seat, "sequence") == 0) {
                continue;
            }
            seats.add(seat);
            // Converted with fastjson into the bean the seat views use, at the same index as in
            // seats.
            beans.add(JSON.toJavaObject(seat, BeanChatRoomUser.class));
        }
        list_sequence = seats;
        list_bean_sequence = beans;
        if (object_room_info != null) {
            // Keeps the stored room info in step, now without seat 0.
            object_room_info.put("sequence", seats);
        }
        // 自己是否在麦上
        // 自己上麦、下麦时切换语音角色（语音引擎还没建好时不切）
        boolean on_sequence = isInCommonSequence(seats, my_account_id) || host_account_id == my_account_id;
        // Until the RTC engine exists, no role change happens.
        if (LXApplication.mRtcEngine != null) {
            // Acts only on a change: taking a seat while not recording starts it with the current
            // mute flag, and losing it stops recording.
            if (on_sequence && !RtcUtils.getInstance().isRecording) {
                RtcUtils.getInstance().goSequence(Constants.is_voice_mute_status);
            } else if (!on_sequence && RtcUtils.getInstance().isRecording) {
                RtcUtils.getInstance().leaveSequence();
            }
        }
        // loadType passes through unchanged, empty from pushes and replies, "emoji" from
        // showEmojis.
        onBeanListLoaded(beans, seats, chat_room_type, loadType);
    }

    /**
     * 是否在普通麦位上（不含主持麦）
     */
    boolean isInCommonSequence(JSONArray list, int account_id) {
        for (int i = 0; i < list.size(); i++) {
            JSONObject seat = JsonUtils.getJsonObject(list, i);
            // Seat 0 is skipped even when it holds the account.
            if (JsonUtils.getJsonInteger(seat, "sequence") != 0 && JsonUtils.getJsonInteger(seat, "account_id") == account_id) {
                return true;
            }
        }
        return false;
    }

    private boolean isInSequence() {
        // The host counts as on a mic even though seat 0 is left out of list_sequence.
        return host_account_id == my_account_id || isInCommonSequence(list_sequence, my_account_id);
    }

    /**
     * 去别的房间（$2 里设好了 join_room_id）
     */
    void goChatroom(String type) {
        // join_room_id must be set before this call.
        JoinRoomUtils.get().toJoinRoom(this, type, join_room_id, new JSONObject(), null);
    }

    /**
     * 房间悬浮窗：refresh 时把房间信息交给 FloatUtils，show 时显示
     */
    public void checkFloatView(boolean show, boolean refresh) {
        // Before the first reply (no base_info), the floating window data is left as it was.
        if (refresh && object_base_info != null) {
            FloatUtils.get().room_id = StringUtil.toInteger(input_room_id);
            FloatUtils.get().title = JsonUtils.getJsonString(object_base_info, "title");
            FloatUtils.get().avatar = host_avatar;
            FloatUtils.get().effect = effect_url;
            FloatUtils.get().chat_type = chat_room_type;
        }
        // Every call either shows or hides the window; refresh alone is never enough.
        if (show) {
            FloatUtils.get().show();
        } else {
            FloatUtils.get().hide();
        }
    }

    /**
     * 退出房间页
     *
     * @param quit 是否同时退出房间（换房间、被踢时只关页面）
     */
    void closeRoom(boolean quit) {
        // All pending handler work, including the host countdown, is removed before the page
        // finishes.
        handler.removeCallbacksAndMessages(null);
        RtcUtils.getInstance().clearCallback();
        if (quit) {
            // quit goes through LxRequest.leaveRoom; otherwise LXUtils releases the room and
            // leaves the channel locally.
            LxRequest.getInstance().leaveRoom(this);
        } else {
            LXUtils.releaseRoom();
            LXUtils.leaveChannel(true);
        }
        finish();
    }

    /**
     * 返回键：房间缩小成悬浮窗，仍在房间里
     */
    @Override
    public void onBackPressed() {
        // Unlike closeRoom, no leave request is sent and nothing is released; only the page closes
        // behind the floating window.
        checkFloatView(true, true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(hostCountdown);
        RtcUtils.getInstance().clearCallback();
        // Cleared only when it still points here, so an older page finishing after a newer one
        // opened does not unset the newer page.
        if (mWeak != null && mWeak.get() == this) {
            mWeak = null;
        }
    }

    /******************************** 公屏消息 ********************************/

    /**
     * 一条要发出的消息：发送人信息加上 object 里的内容
     */
    JSONObject getMsgJson(String type, JSONObject object) {
        JSONObject json = new JSONObject();
        // Sender fields are put first and putAll comes last, so keys in object override them; for
        // example, a type inside object replaces the one set here.
        json.put("type", type);
        json.put("account_id", my_account_id);
        json.put("nickname", my_nickname);
        json.put("avatar", my_avatar);
        json.put("seat", my_seat);
        json.put("identity", identity);
        json.put("privilege", my_privilege);
        json.put("badge", badge);
        // The team id is used only on the car channel, otherwise "0".
        json.put("car_id", "car".equals(RtmUtils.get().channel) ? "" + my_car_id : "0");
        if (object != null) {
            json.putAll(object);
        }
        return json;
    }

    /**
     * 发到频道（车队频道或全部），自己的消息直接加到公屏
     */
    void sendGiftChat(String type, JSONObject msgJson) {
        // Both the car channel and a team are needed; on the car channel with my_car_id 0, the
        // message goes to the whole room.
        if ("car".equals(RtmUtils.get().channel) && my_car_id != 0) {
            msgJson.put("team", "true");
            RtmUtils.get().sendTeamChannelMessage(msgJson.toJSONString(), "" + my_car_id);
            // The sender's own copy is added to the local list straight away.
            RtmUtils.get().list_team.add(RtmUtils.get().getMessage(type, msgJson));
        } else {
            RtmUtils.get().sendChannelMessage(msgJson.toJSONString());
            RtmUtils.get().list_data.add(RtmUtils.get().getMessage(type, msgJson));
        }
        // refreshMessage redraws both lists.
        refreshMessage();
    }

    private void sendChat() {
        String content = ed_chat.getText().toString().trim();
        // The text is trimmed first, so whitespace-only input sends nothing.
        if (StringUtil.isNull(content)) {
            return;
        }
        if (is_forbid_talk) {
            ToastUtils.toastShort("你已被禁言");
            return;
        }
        JSONObject object = new JSONObject();
        object.put("chat_content", content);
        sendGiftChat("chat", getMsgJson("chat", object));
        // The text is cleared only after a send; the empty and muted paths keep it.
        ed_chat.setText("");
        SoftKeyBoardListener.get().hintKbTwo(this);
    }

    private void refreshMessage() {
        // Guards calls made before initMessageView has run.
        if (adapterMessage == null) {
            return;
        }
        adapterMessage.setData(RtmUtils.get().list_data);
        if (RtmUtils.get().list_data.size() > 0) {
            // Scrolls to the newest message at the bottom.
            rv_message.scrollToPosition(RtmUtils.get().list_data.size() - 1);
        }
        // The team list is also redrawn and scrolled.
        notifyTeamMessageSetChanged(true);
    }

    void notifyTeamMessageSetChanged(boolean scroll) {
        if (adapterTeamMessage == null) {
            return;
        }
        adapterTeamMessage.setData(RtmUtils.get().list_team);
        if (scroll && RtmUtils.get().list_team.size() > 0) {
            rv_team_message.scrollToPosition(RtmUtils.get().list_team.size() - 1);
        }
    }

    void clearTeamMessageView() {
        if (adapterTeamMessage != null) {
            // Only the view is emptied; RtmUtils.list_team keeps its messages for the next
            // setData.
            adapterTeamMessage.setData(new ArrayList<>());
        }
    }

    /**
     * 显示全部（all）或车队（car）的公屏
     */
    void setChannel(String channel) {
        boolean car = "car".equals(channel);
        // Any channel other than car shows the full room list.
        rv_message.setVisibility(car ? View.GONE : View.VISIBLE);
        rv_team_message.setVisibility(car ? View.VISIBLE : View.GONE);
        refreshMessage();
    }

    /**
     * 未读的全部消息并入公屏
     */
    void doMessageUnread() {
        // Buffered messages are appended in order to the shown list, then the buffer and its flag
        // are cleared.
        RtmUtils.get().list_data.addAll(RtmUtils.get().list_unread);
        RtmUtils.get().list_unread.clear();
        RtmUtils.get().isUnread = false;
        refreshMessage();
    }

    void doTeamMessageUnread() {
        RtmUtils.get().list_team.addAll(RtmUtils.get().list_team_unread);
        RtmUtils.get().list_team_unread.clear();
        RtmUtils.get().isTeamUnread = false;
        notifyTeamMessageSetChanged(true);
    }

    @Override
    public void toastShort(final String content) {
        // Run on the UI thread, since callers may be off it.
        runOnUiThread(() -> ToastUtils.toastShort(content));
    }

    @Override
    public void onFinish() {
    }

    /**
     * 进入频道：新进房时发欢迎消息（隐身时不发），公屏先显示房间的欢迎语
     */
    @Override
    public void onJoinRoom(final int status) {
        runOnUiThread(() -> {
            // Non-zero status adds nothing, so a rejoin shows no welcome and sends no join
            // message.
            if (status != 0) {
                return;
            }
            if (StringUtil.isNotNull(welcome_message)) {
                JSONObject ann = new JSONObject();
                ann.put("type", "ann");
                ann.put("announcement", welcome_message);
                // The announcement is only added locally, before the join message, so it shows
                // above it.
                RtmUtils.get().list_data.add(RtmUtils.get().getMessage("ann", ann));
            }
            if (!"Y".equals(is_invisible)) {
                sendGiftChat("join", getMsgJson("join", null));
            } else {
                // An invisible user still gets the announcement drawn.
                refreshMessage();
            }
        });
    }

    @Override
    public void onTeamJoinRoom(int status) {
        isInput = true;
    }

    @Override
    public void onSendOver() {
    }

    @Override
    public void onMessageReceived(final BeanMessage beanMessage) {
        runOnUiThread(() -> {
            // The bean is not added here; the text is parsed only to catch emoji, and
            // refreshMessage redraws from RtmUtils.list_data.
            JSONObject json = JsonUtils.parseJsonObject(beanMessage.getMessage());
            if ("emoji".equals(JsonUtils.getJsonString(json, "type"))) {
                showEmojis(JsonUtils.getJsonInteger(json, "account_id"), JsonUtils.getJsonString(json, "emoji"),
                        JsonUtils.getJsonInteger(json, "emoji_frame"));
            }
            refreshMessage();
        });
    }

    @Override
    public void onTeamMessageReceived(BeanMessage beanMessage) {
        // Redraws the team list from RtmUtils.list_team, without adding the bean.
        runOnUiThread(() -> notifyTeamMessageSetChanged(true));
    }

    /******************************** 表情 ********************************/

    /**
     * 麦上的人发的表情：主持麦在主持位上放，其它在对应麦位上放
     */
    private void showEmojis(int account_id, String key, int frame) {
        // An empty key shows nothing.
        if (StringUtil.isNull(key)) {
            return;
        }
        if (account_id == host_account_id) {
            // If any host emoji view is missing, the emoji is skipped.
            if (bottomImage == null || emojiLayout == null || contentView == null) {
                return;
            }
            bottomImage.setImageResource(FaceManager.get().getResid(key, 0));
            emojiLayout.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            // getDice decides both the listener and the delay before it runs: 2000 ms for dice,
            // 3000 ms otherwise.
            final TimerListener listener = FaceManager.get().getDice(key)
                    ? new ChatRoomBaseActivity$19(this, bottomImage, emojiLayout, contentView, key, frame)
                    : new ChatRoomBaseActivity$20(this, bottomImage, emojiLayout, contentView);
            handler.postDelayed(listener::timerComplete, FaceManager.get().getDice(key) ? 2000 : 3000);
            return;
        }
        for (int i = 0; i < list_bean_sequence.size(); i++) {
            BeanChatRoomUser bean = list_bean_sequence.get(i);
            // Matched through list_sequence at the same index as the bean; only the first seat
            // with the account is marked.
            if (JsonUtils.getJsonInteger(JsonUtils.getJsonObject(list_sequence, i), "account_id") == account_id) {
                bean.key = key;
                bean.frame = frame;
                bean.start = true;
                bean.update = System.currentTimeMillis();
                // Passes loadType "emoji" with an empty room type to the subclass.
                onBeanListLoaded(list_bean_sequence, list_sequence, "", "emoji");
                return;
            }
        }
    }

    /**
     * 骰子类表情停在结果上，再过 2 秒收起
     */
    void stopEmojis(ImageView imageView, LinearLayout layout, View view, String key, int frame) {
        // frame is the 1 to 6 value the sender chose in onEvent; the listener then runs 2000 ms
        // later.
        imageView.setImageResource(FaceManager.get().getResid(key, frame));
        final TimerListener listener = new ChatRoomBaseActivity$20(this, imageView, layout, view);
        handler.postDelayed(listener::timerComplete, 2000);
    }

    /**
     * 麦位倒计时结束，刷新房间
     */
    @Override
    public void onRefresh(int sequence) {
        getRoomInfo(false);
    }

    @Override
    public void onEmojis(int position, String key) {
        // Positions outside the bean list are ignored.
        if (position >= 0 && position < list_bean_sequence.size()) {
            list_bean_sequence.get(position).key = key;
        }
    }

    @Override
    public void onStopEmojis(int position) {
        if (position >= 0 && position < list_bean_sequence.size()) {
            list_bean_sequence.get(position).start = false;
        }
    }

    /******************************** 背景音乐、麦克风 ********************************/

    private void setMuteView() {
        im_mute_status.setImageResource(Constants.is_voice_mute_status ? R.mipmap.ic_chatroom_voice_on : R.mipmap.ic_chatroom_voice_off);
    }

    private void setMusicView() {
        svga_bg_music.setVisibility(Constants.is_music_status ? View.VISIBLE : View.GONE);
        im_bg_music.setVisibility(Constants.is_music_status ? View.GONE : View.VISIBLE);
        tv_music_name.setText(Constants.is_music_status ? MusicUtils.getMusicName() : "");
    }

    /**
     * MusicUtils 发出的播放状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(String music) {
        // Any other string posted on the bus is ignored.
        if ("playNext".equals(music) || "pauseMusic".equals(music) || "stopMusic".equals(music)) {
            setMusicView();
        }
    }

    /******************************** 推送和事件 ********************************/

    /**
     * 房间推送（CentrifugeUtils 发出的 JSONObject）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPush(JSONObject object) {
        String operation = JsonUtils.getJsonString(object, "operation");
        // Only operations starting with chat concern this page.
        if (!operation.startsWith("chat")) {
            return;
        }
        int room_id = JsonUtils.getJsonInteger(object, "room_id");
        // room_id 0 passes; a push for another room is dropped.
        if (room_id != 0 && !input_room_id.equals(String.valueOf(room_id))) {
            return;
        }
        if ("chat-sequence_change".equals(operation)) {
            // The push carries the seat list, so no room fetch is needed.
            setSequence(JsonUtils.getJsonArray(object, "sequence"), "");
        } else if ("chat-queue_change".equals(operation)) {
            // 排队人数变化
            onDetailInfo(object);
        } else if ("chat-room_join".equals(operation)) {
            refreshMessage();
        } else if ("chat-gift_reward".equals(operation)) {
            JSONObject gift = JsonUtils.getJsonObject(object, "gift");
            String animate = JsonUtils.getJsonString(gift, "animate");
            // Plays only when the chat_room_is_open_effect preference is on (default true).
            if (StringUtil.isNotNull(animate) && SharedPreferencesUtil.getPrefBoolean(this, "chat_room_is_open_effect", true)) {
                SvgaUtils.getInstance().playSvga(this, svga_effect_alt, animate, 1, null);
            }
            // The push's seat list is applied after the effect starts.
            setSequence(JsonUtils.getJsonArray(object, "sequence"), "");
        } else if ("chat-be_kick".equals(operation) || "chat-room_dismiss".equals(operation)
                || "chat-room_be_delete".equals(operation) || "chat-room_be_frozen".equals(operation)) {
            ToastUtils.toastShort(JsonUtils.getJsonString(object, "msg"));
            // Local release only; no leave request is sent.
            closeRoom(false);
        } else if ("chat-be_leave_chat".equals(operation)) {
            ToastUtils.toastShort(JsonUtils.getJsonString(object, "msg"));
            getRoomInfo(false);
        } else if ("chat-public_screen_guard".equals(operation) || "chat-room_tarot_user_win".equals(operation)
                || "chat-red_envelop_establish".equals(operation) || "chat-game_room_summon".equals(operation)
                || "chat-room_switch_public_screen".equals(operation)) {
            // CentrifugeUtils 已经把消息加进了公屏
            refreshMessage();
        } else {
            // Any other chat push goes to the subclass.
            onRoomInfo2(object);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        String type = event.getType();
        if ("event_refresh_room_info".equals(type) || "refresh_room".equals(type)) {
            getRoomInfo(false);
        } else if ("finishChatRoom".equals(type)) {
            // Leaves the room as well as closing the page.
            closeRoom(true);
        } else if ("onCompleteEmojis".equals(type)) {
            // 自己发的表情
            String key = (String) event.getObject();
            JSONObject object = new JSONObject();
            object.put("emoji", key);
            // Dice get a random frame from 1 to 6, the same value being sent and shown locally;
            // for example, Math.random() 0.5 gives (int)3.0 + 1 = 4. Other emoji get 0.
            object.put("emoji_frame", FaceManager.get().getDice(key) ? (int) (Math.random() * 6) + 1 : 0);
            sendGiftChat("emoji", getMsgJson("emoji", object));
            showEmojis(my_account_id, key, object.getIntValue("emoji_frame"));
        } else if ("onRewardGifts".equals(type) || "onRewardBags".equals(type)) {
            sendRewardChat((InfoReward) event.getObject());
        } else if ("onRewardPkgs".equals(type)) {
            // 开补给：大奖发到公屏
            handler.post(new ChatRoomBaseActivity$10(this, (JSONArray) JSON.toJSON(event.getObject())));
        } else if ("onOpenReward".equals(type)) {
            // 资料卡里点送礼
            JSONArray users = new JSONArray();
            // The event object is the single user to send a gift to.
            users.add(event.getObject());
            openReward(users);
        } else if ("doUserInfo".equals(type)) {
            JSONObject json = (JSONObject) event.getObject();
            lookInfo("queue", JsonUtils.getJsonInteger(json, "account_id"));
        } else if ("onChatRed".equals(type)) {
            openActivity(PopupGiveRedPackets.class, "room_id", input_room_id, R.anim.dialog_enter);
        } else if ("event_more_function".equals(type)) {
            // The object is a key string such as share or quit.
            doMoreFunction((String) event.getObject());
        } else if ("create_team".equals(type)) {
            getRoomInfo(false);
        } else if ("super_airdrop".equals(type) || "close_super_airdrop".equals(type) || "close_golden_egg".equals(type)) {
            checkFloatView(false, true);
        } else if ("onCompleteSelectBg".equals(type)) {
            // 背景设置：房间换上选中的背景
            LXUtils.setImage(this, JsonUtils.getJsonString((JSONObject) event.getObject(), "url"), R.drawable.ic_null,
                    (android.widget.FrameLayout) ((android.view.ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        }
        // These hooks run for every event, including the types handled above.
        onEvent2(event);
        onFloatEvent(event);
        onMatchEvent(event);
    }

    /**
     * 送礼后在公屏发一条礼物消息（每个收礼人一条）
     */
    private void sendRewardChat(InfoReward reward) {
        if (reward == null) {
            return;
        }
        // With null users no gift message is sent, but the effect can still play.
        JSONArray users = reward.users == null ? new JSONArray() : reward.users;
        for (int i = 0; i < users.size(); i++) {
            JSONObject user = JsonUtils.getJsonObject(users, i);
            JSONObject object = new JSONObject();
            object.put("be_account_id", JsonUtils.getJsonInteger(user, "account_id"));
            object.put("be_nickname", JsonUtils.getJsonString(user, "nickname"));
            object.put("giftid", reward.id);
            object.put("giftname", reward.title);
            object.put("gift_price", reward.price);
            // giftnum is sent as text.
            object.put("giftnum", "" + reward.num);
            object.put("thumb", reward.thumb);
            object.put("animate", reward.animate);
            sendGiftChat("gift", getMsgJson("gift", object));
        }
        // Plays once per reward, not once per receiver.
        if (StringUtil.isNotNull(reward.animate) && SharedPreferencesUtil.getPrefBoolean(this, "chat_room_is_open_effect", true)) {
            SvgaUtils.getInstance().playSvga(this, svga_effect_alt, reward.animate, 1, null);
        }
    }

    /**
     * 更多功能里的其它项
     */
    private void doMoreFunction(String key) {
        if ("music".equals(key)) {
            openActivity(MusicActivity.class);
        } else if ("share".equals(key)) {
            openActivity(PopupShareInfo.class, "type", "room", "data", object_base_info == null ? "" : object_base_info.toJSONString(), android.R.anim.fade_in);
        } else if ("manger".equals(key)) {
            openActivity(RoomManagerActivity.class, "room_id", input_room_id, "chat_type", chat_room_type, "identity", identity, "sequence", "");
        } else if ("edit".equals(key)) {
            // Opens the edit screen with the current title, announcement, welcome text, lock state
            // and password, and the room id as an int.
            openActivity(RoomEditorActivity.class, "bar_title", "编辑房间", "id", StringUtil.toInteger(input_room_id),
                    "chat_type", chat_room_type, "title", JsonUtils.getJsonString(object_base_info, "title"),
                    "announce", JsonUtils.getJsonString(object_base_info, "announce"), "welcome", welcome_message,
                    "is_lock", room_is_lock, "password", room_password);
        } else if ("income".equals(key)) {
            openActivity(RoomIncomeActivity.class, "room_id", input_room_id);
        } else if ("invite".equals(key)) {
            openActivity(InviteFriendsActivity.class, "room_id", input_room_id);
        } else if ("background_setting".equals(key)) {
            openActivity(PopupBackground.class, "type", "bg", android.R.anim.fade_in);
        } else if ("statistics".equals(key)) {
            showRoomOperation();
        } else if ("host".equals(key)) {
            showHostOperation();
        } else if ("quit".equals(key)) {
            // Leaves the room as well as the page.
            closeRoom(true);
        }
    }

    /******************************** 请求结果 ********************************/

    private static class UIHandler extends Handler {
        WeakReference<ChatRoomBaseActivity> activityRef;

        UIHandler(ChatRoomBaseActivity activity) {
            // Bound to the main looper, so handleMessage can touch views whichever thread created
            // the handler.
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChatRoomBaseActivity activity = activityRef.get();
            // Replies for a collected or finishing page are dropped.
            if (activity != null && !activity.isFinishing()) {
                activity.onHandle(msg);
            }
        }
    }

    private void onHandle(Message msg) {
        JSONObject object;
        switch (msg.what) {
            case 2114:
                // 房间信息
                object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    onRoomLoaded(JsonUtils.getJsonObject(object, "data"));
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                    // A failed join closes the page without a leave request.
                    closeRoom(false);
                }
                break;
            case 2115:
                // 麦位、排队、主持操作
                object = (JSONObject) msg.obj;
                ToastUtils.toastShort(object.getString("message"));
                if (object.getInteger("status") == 0) {
                    // Only a success refreshes; the server message is toasted either way.
                    getRoomInfo(false);
                }
                break;
            case 2116:
                // 礼物面板的数据
                object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    JsonUtils.get().getGiftInfo(JsonUtils.getJsonObject(object, "data"), new ChatRoomBaseActivity$14(this));
                }
                break;
            case 2117:
                // 贡献榜前三
                object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    list_rank = JsonUtils.getJsonArray(JsonUtils.getJsonObject(object, "data"), "list");
                    for (int i = 0; i < iv_rank.length; i++) {
                        // Up to three avatars; slots past the list size are hidden. For example,
                        // two ranked users leave the third slot hidden.
                        JSONObject user = i < list_rank.size() ? JsonUtils.getJsonObject(list_rank, i) : null;
                        iv_rank[i].setVisibility(user == null ? View.GONE : View.VISIBLE);
                        if (user != null) {
                            LXUtils.setImageCircle(this, LXUtils.convertUrl(JsonUtils.getJsonString(user, "avatar"), 28, true),
                                    R.mipmap.ic_register_avatar_male_s, iv_rank[i]);
                        }
                    }
                }
                break;
            case 2168:
                // 确认去别的房间围观
                goChatroom("switch_chatroom");
                break;
            case 2169:
                // 确认开麦
                RtcUtils.getInstance().setMute(true);
                break;
        }
    }
}
