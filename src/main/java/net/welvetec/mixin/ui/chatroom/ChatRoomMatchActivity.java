/*
 * Drives a chat-room screen that switches between a match layout and a two-team PK layout,
 * choosing by chat_room_type, which comes from the launch intent, server room info and pushed room
 * messages. Launch and onNewIntent both run jumpInterface, which reads the intent extras and
 * starts the inherited initialisation; the overridden callbacks onUserInfo2, onRoomInfo,
 * onBeanListLoaded and onDetailInfo then fill the JSON fields and redraw the views, and changePk
 * toggles the two layouts. One main-looper handler carries the one-second countdown runnables, the
 * weapon-dialog auto-hide and the network replies, which handler(Message) routes by msg.what. The
 * doPkOperation flag and isPkGameAnimEnd gate overlapping PK requests and banners.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogBigTurntable;
import net.welvetec.mixin.dialog.DialogPunishResult;
import net.welvetec.mixin.dialog.PopupCap;
import net.welvetec.mixin.dialog.PopupChiefLover;
import net.welvetec.mixin.dialog.PopupCountDown;
import net.welvetec.mixin.dialog.PopupGuide;
import net.welvetec.mixin.dialog.PopupRoomOperation;
import net.welvetec.mixin.gift.PkEndView;
import net.welvetec.mixin.gift.PkStartView;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.RtmUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.SvgaUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.utils.WeaponPlayView;
import net.welvetec.mixin.widget.LXGridView;
import net.welvetec.mixin.widget.MarqueeTextView;
import net.welvetec.mixin.widget.PkProgressView;
import net.welvetec.mixin.widget.RoundProgressBar;

import org.json.JSONException;

import razerdp.util.Container;

/**
 * 功能描述：匹配房间、PK房间
 */
public class ChatRoomMatchActivity extends ChatRoomBaseActivity {
	
	/**
	 * Value "match" shows ll_match and any other value shows ll_pk. It starts from the intent
	 * extra "chat_type" and is later overwritten by base_info.type, by sub_type_change pushes and
	 * by a non-empty type passed to onBeanListLoaded.
	 */
	private String chat_room_type = "match";//match匹配 pk
	
	/**
	 * Stays true until initPlayHostView has looked up the host-seat views once.
	 */
	private boolean is_first_in = true;
	/**
	 * Read from the intent extra "room_id". Room-scoped pushes in onRoomInfo are dropped unless
	 * their integer room_id, turned into a string, equals this value.
	 */
	private String input_room_id = "";
	private String from_type = "";
	/**
	 * is_invisible and effect_url are only re-read when the intent's "status" extra is 0, so a
	 * non-zero status keeps the previous values, or "" on first launch.
	 */
	private String effect_url = "";
	private String is_invisible = "";
	
	//排麦数据
	@BindView(R.id.gridView_sequence)
	LXGridView gridView_sequence;
	/**
	 * The left PK grid shows seats 0 to 3 of the full seat list, and the right grid shows seats 4
	 * to 7.
	 */
	@BindView(R.id.gridView_sequence_pk_left)
	LXGridView gridView_sequence_pk_left;
	@BindView(R.id.gridView_sequence_pk_right)
	LXGridView gridView_sequence_pk_right;
	
	/**
	 * Raw seat JSON in the same order as list_bean_sequence. itemClick indexes it by adapter
	 * position, so the two lists must stay aligned.
	 */
	private JSONArray list_sequence = new JSONArray();
	/**
	 * The three bean lists are handed to the adapters in initRecyclerView and are refilled in
	 * place with clear/addAll, so each adapter keeps seeing the same list object.
	 */
	private List<BeanChatRoomUser> list_bean_sequence = new ArrayList<>();
	private List<BeanChatRoomUser> list_bean_sequence_pk_left = new ArrayList<>();
	private List<BeanChatRoomUser> list_bean_sequence_pk_right = new ArrayList<>();
	
	private AdapterChatRoomRv adapter;
	private AdapterChatRoomRv adapter_pk_left;
	private AdapterChatRoomRv adapter_pk_right;
	
	//视图切换-匹配房
	@BindView(R.id.ll_match)
	LinearLayout ll_match;
	
	int matchMinute = 5;
	
	//匹配信息
	private JSONObject object_base_info;//基本信息
	private JSONObject object_host_info = new JSONObject();//主持人信息
	private JSONObject object_user_info = new JSONObject();//用户相关信息
	private JSONObject object_match_info;//匹配信息
	private JSONObject object_pk_info = new JSONObject();
	/**
	 * Holds a "blue" node for the left team and a "red" node for the right team, each with score,
	 * type and weapon_info. A team_score_info push replaces the whole object.
	 */
	private JSONObject object_pk_score_info;
	/**
	 * Supplies the "url" opened by the rules button.
	 */
	private JSONObject object_guide_info;//PK玩法说明
	
	@BindView(R.id.im_head_love)
	ImageView im_head_love;
	@BindView(R.id.svga_love_seat)
	SVGAImageView svga_love_seat;
	@BindView(R.id.tv_love_nickname)
	TextView tv_love_nickname;
	
	@BindView(R.id.iv_match_status)
	ImageView iv_match_status;
	@BindView(R.id.tv_match_ready)
	TextView tv_match_ready;
	@BindView(R.id.tv_match_choose)
	TextView tv_match_choose;
	@BindView(R.id.tv_match_choose_time)
	TextView tv_match_choose_time;
	@BindView(R.id.tv_match_announce)
	TextView tv_match_announce;
	
	@BindView(R.id.ll_match_progress)
	RelativeLayout ll_match_progress;
	@BindView(R.id.ll_match_choose)
	LinearLayout ll_match_choose;
	
	/**
	 * Deadline as epoch seconds in a string. chooseCountdownRunnable compares it with
	 * System.currentTimeMillis() / 1000.
	 */
	String choose_at;//选择截止时间
	/**
	 * Set on each seat tap and read again when the privilege reply arrives (is_lock, account_id),
	 * so a second tap before the reply changes which seat the reply acts on.
	 */
	JSONObject object_sequence_cur;//当前选择点击
	
	/**
	 * Recreated on every tap of the PK operations button and shown through Container under this
	 * class's simple name.
	 */
	PopupRoomOperation popupRoomOperation;//房间操作功能蒙层
	
	//视图切换-PK房
	@BindView(R.id.ll_pk)
	LinearLayout ll_pk;
	
	@BindView(R.id.ll_pk_view)
	LinearLayout ll_pk_view;
	@BindView(R.id.ll_pk_turntable)
	LinearLayout ll_pk_turntable;
	
	@BindView(R.id.im_pk_operations)
	ImageView im_pk_operations;
	@BindView(R.id.im_how_to_pk)
	ImageView im_how_to_pk;
	@BindView(R.id.tv_host_queue_1)
	TextView tv_host_queue_1;
	@BindView(R.id.tv_host_queue_2)
	TextView tv_host_queue_2;

	@BindView(R.id.tv_punishment)
	MarqueeTextView tv_punishment;

	@BindView(R.id.tv_weapon_left_level)
	TextView tv_weapon_left_level;
	@BindView(R.id.tv_weapon_left_info)
	TextView tv_weapon_left_info;
	@BindView(R.id.tv_weapon_right_level)
	TextView tv_weapon_right_level;
	@BindView(R.id.tv_weapon_right_info)
	TextView tv_weapon_right_info;
	@BindView(R.id.ll_dialog_weapon_left)
	LinearLayout ll_dialog_weapon_left;
	@BindView(R.id.ll_dialog_weapon_right)
	LinearLayout ll_dialog_weapon_right;
	
	/**
	 * Posted 10 000 ms after a weapon dialog opens. onClick removes any pending copy before
	 * posting, so each new opening restarts the full ten seconds.
	 */
	Runnable weaponLeftHider = () -> runOnUiThread(() -> ll_dialog_weapon_left.setVisibility(View.GONE));
	Runnable weaponRightHider = () -> runOnUiThread(() -> ll_dialog_weapon_right.setVisibility(View.GONE));
	
	@BindView(R.id.im_weapon_small_left)
	ImageView im_weapon_small_left;
	@BindView(R.id.im_weapon_small_right)
	ImageView im_weapon_small_right;
	
	@BindView(R.id.svga_weapon_big_left)
	SVGAImageView svga_weapon_big_left;
	@BindView(R.id.svga_weapon_big_right)
	SVGAImageView svga_weapon_big_right;
	
	/**
	 * Taken from weapon_info.resource in setPkScore. An empty value makes showBigWeapon skip that
	 * side.
	 */
	private String svga_url_left = "";
	private String svga_url_right = "";

	@BindView(R.id.tv_pk_left)
	TextView tv_pk_left;
	@BindView(R.id.tv_pk_right)
	TextView tv_pk_right;
	
	@BindView(R.id.pk_progress)
	PkProgressView pk_progress;

	@BindView(R.id.roundProgressBarLeft)
	RoundProgressBar roundProgressBarLeft;
	@BindView(R.id.roundProgressBarRight)
	RoundProgressBar roundProgressBarRight;
	@BindView(R.id.tv_lv_left)
	TextView tv_lv_left;
	@BindView(R.id.tv_lv_right)
	TextView tv_lv_right;

	/**
	 * The starting values 75 and 50 are replaced by weapon_info.process in setPkScore before
	 * setRoundProgress first draws them.
	 */
	private int aimProgressLeft = 75;
	private int aimProgressRight = 50;
	private int lastProgressLeft = 0;
	private int lastProgressRight = 0;
	private int curProgressLeft = 0;
	private int curProgressRight = 0;
	private boolean is_load_left = false;
	private boolean is_load_right = false;
	private int delayTime = 5;
	
	@BindView(R.id.tv_time_game)
	TextView tv_time_game;
	
	/**
	 * Filled from pk_info.host_privilege or from an operation_privilege push. Only onUserInfo2
	 * uses it to choose between the operations button and the rules button.
	 */
	private JSONArray list_operation_privilege;//PK房操作的权限列表
	
	/**
	 * True while no start or end banner is playing. doPkStart and doPkEnd ignore calls while it is
	 * false, and the banner's finish callback sets it back to true.
	 */
	boolean isPkGameAnimEnd = true;
	
	private boolean is_match = true;
	/**
	 * Non-null while a turntable sits in ll_pk_turntable. openBigTurntable builds it only when
	 * null, and changePk clears it when switching to match.
	 */
	DialogBigTurntable turntable = null;
	
	/**
	 * Static weak reference to the latest instance, set in jumpInterface, so finishActivity can
	 * reach the screen without keeping it alive.
	 */
	public static WeakReference<ChatRoomMatchActivity> mWeak;
	
	private String seat_resource = "";// -座驾
	private String explain = "";// -说明
	/**
	 * True makes the team buttons show waiting counts and open a queue popup. False shows a join
	 * label and enters the queue directly.
	 */
	private boolean is_show_all_wait_num = false;// 是否展示总等候人数
	@BindView(R.id.tv_host_queue_blue)
	TextView tv_host_queue_blue;
	@BindView(R.id.tv_host_queue_red)
	TextView tv_host_queue_red;
	
	//PK游戏倒计时结束时间
	String countdown_end_at_game = "";
	
	/**
	 * Countdown choices loaded from storage in onCreate and passed as a string to PopupCountDown.
	 */
	private JSONArray list_pk_countdown = new JSONArray();
	
	/**
	 * While true, the next setPkScore plays both big weapon animations. showBigWeapon("both")
	 * clears it, and only onCreate sets it back.
	 */
	private boolean is_first_play_weapon = true;
	@BindView(R.id.weapon_play_view)
	WeaponPlayView weapon_play_view;
	
	
	/**
	 * The room type is read before changePk so the right layout is visible before any data
	 * arrives. jumpInterface then builds the adapters and starts loading. The countdown choices
	 * are loaded last because only the PK countdown popup needs them.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		is_first_play_weapon = true;
		effectSequenceLayout = findViewById(R.id.ll_effect_sequence);

		chat_room_type = LXUtils.getIntentString(getIntent(), "chat_type");
		changePk();
		
		jumpInterface();

		list_pk_countdown = LxStorageUtils.getPkCountdownTime(this);
	}
	
	/**
	 * Asks again for the rank data each time the screen becomes visible, including after returning
	 * from the dialog activities.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		getRankRoomRequest();
	}
	
	/**
	 * Both countdown runnables repost themselves every second, so they are removed here to stop
	 * them ticking after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(chooseCountdownRunnable);
		handler.removeCallbacks(gameCountdownRunnable);
	}

	@Override
	protected int getRoomTypeId() {
		return R.layout.activity_chat_room_drawer_match;
	}
	
	/**
	 * Every branch except the two weapon-dialog closers is throttled by ClickUtils.isFastClick.
	 * Branches that show popups also return if the inherited weak reference is empty.
	 */
	@OnClick({R.id.ll_match_choose, R.id.im_weapon_small_left, R.id.im_weapon_small_right, R.id.im_pk_operations, R.id.im_how_to_pk, R.id.tv_host_queue_blue, R.id.tv_host_queue_red, R.id.ll_dialog_weapon_left, R.id.ll_dialog_weapon_right, R.id.ll_chief_lover})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_chief_lover:
				if (ClickUtils.isFastClick()) {
					return;
				}
				if (weak == null || weak.get() == null) {
					return;
				}
				showDialogActivity(PopupChiefLover.class, "seat_resource", seat_resource, "explain", explain, R.anim.dialog_enter);
				break;
			case R.id.im_weapon_small_left://武器说明
				if (ClickUtils.isFastClick()) {
					return;
				}
				// First tap fills the dialog from the team's weapon_info level_desc and
				// next_level_desc and starts the auto-hide timer. A tap while it is open hides it
				// at once.
				if (ll_dialog_weapon_left.getVisibility() == View.GONE) {
					JSONObject node = JsonUtils.getJsonObject(JsonUtils.getJsonObject(object_pk_score_info, "blue"), "weapon_info");
					String level_desc = JsonUtils.getJsonString(node, "level_desc");
					String next_level_desc = JsonUtils.getJsonString(node, "next_level_desc");
					
					ll_dialog_weapon_left.setVisibility(View.VISIBLE);
					tv_weapon_left_level.setText(level_desc);
					tv_weapon_left_info.setText(next_level_desc);
					
					handler.removeCallbacks(weaponLeftHider);
					handler.postDelayed(weaponLeftHider, 10000);
				} else {
					ll_dialog_weapon_left.setVisibility(View.GONE);
				}
				break;
			case R.id.im_weapon_small_right://武器说明
				if (ClickUtils.isFastClick()) {
					return;
				}
				if (ll_dialog_weapon_right.getVisibility() == View.GONE) {
					JSONObject node = JsonUtils.getJsonObject(JsonUtils.getJsonObject(object_pk_score_info, "red"), "weapon_info");
					String level_desc = JsonUtils.getJsonString(node, "level_desc");
					String next_level_desc = JsonUtils.getJsonString(node, "next_level_desc");
					
					ll_dialog_weapon_right.setVisibility(View.VISIBLE);
					tv_weapon_right_level.setText(level_desc);
					tv_weapon_right_info.setText(next_level_desc);
					
					handler.removeCallbacks(weaponRightHider);
					handler.postDelayed(weaponRightHider, 10000);
				} else {
					ll_dialog_weapon_right.setVisibility(View.GONE);
				}
				break;
			case R.id.ll_dialog_weapon_left:
				ll_dialog_weapon_left.setVisibility(View.GONE);
				break;
			case R.id.ll_dialog_weapon_right:
				ll_dialog_weapon_right.setVisibility(View.GONE);
				break;
			case R.id.im_pk_operations://PK操作
				if (ClickUtils.isFastClick()) {
					return;
				}
				if (weak == null || weak.get() == null) {
					return;
				}
				// The menu opens only with at least one privilege. The chosen key goes to
				// pkOperation.
				int size = null == list_operation_privilege ? 0 : list_operation_privilege.size();
				if (size == 0) {
					return;
				}
				popupRoomOperation = new PopupRoomOperation(weak.get(), list_operation_privilege, node -> pkOperation(node));
				Container.getInstance().show(weak.get().getClass().getSimpleName(), popupRoomOperation);
				break;
			case R.id.im_how_to_pk://游戏规则
				if (ClickUtils.isFastClick()) {
					return;
				}
				// Shows a toast instead of the guide when guide_info is missing or has no url.
				String url = JsonUtils.getJsonString(object_guide_info, "url");
				if (null == object_guide_info || StringUtil.isNull(url)) {
					ToastUtils.toastShort("暂无玩法介绍");
					return;
				}
				if (weak == null || weak.get() == null) {
					return;
				}
				showDialogActivity(PopupGuide.class, "url", url, android.R.anim.fade_in);
				break;
			case R.id.tv_host_queue_blue://蓝方队伍
				if (ClickUtils.isFastClick()) {
					return;
				}
				if (TouristUtils.get().checkGoNext(this, "chat_room", input_room_id)) {
					return;
				}
				// With counts shown, a host (sequence_type "host") or the owner gets the "host_"
				// queue popup and everyone else gets the plain one. With counts hidden, the tap
				// joins the blue queue directly.
				if (is_show_all_wait_num) {
					if ("host".equals(sequence_type) || "owner".equals(identity)) {
						setPopRoomQueue("host_blue");
					} else {
						setPopRoomQueue("blue");
					}
				} else {
					enterQueue("blue");
				}
				break;
			case R.id.tv_host_queue_red://红方队伍
				if (ClickUtils.isFastClick()) {
					return;
				}
				if (TouristUtils.get().checkGoNext(this, "chat_room", input_room_id)) {
					return;
				}
				if (is_show_all_wait_num) {
					if ("host".equals(sequence_type) || "owner".equals(identity)) {
						setPopRoomQueue("host_red");
					} else {
						setPopRoomQueue("red");
					}
				} else {
					enterQueue("red");
				}
				break;
		}
	}
	
	/**
	 * Switching to match removes the turntable, resets onLuckSatart and closes any
	 * punishment-result dialog. Both branches then clear every popup registered under this class's
	 * simple name, so popups from the previous mode do not linger.
	 */
	private void changePk() {
		if ("match".equals(chat_room_type)) {
			ll_match.setVisibility(View.VISIBLE);
			ll_pk.setVisibility(View.GONE);
			
			if (null != turntable) {
				onLuckSatart = false;
				ll_pk_turntable.removeAllViews();
				ll_pk_turntable.setVisibility(View.GONE);
				turntable = null;
			}
			DialogPunishResult.finishActivity();
		} else {
			ll_match.setVisibility(View.GONE);
			ll_pk.setVisibility(View.VISIBLE);
		}
		Container.getInstance().removePopupAll(getClass().getSimpleName());
	}
	
	/**
	 * "both" plays both sides and marks the first play as done. "left" or "right" plays one side.
	 * A side with an empty resource URL is skipped and keeps its small icon.
	 */
	private void showBigWeapon(String node) {
		if ("both".equals(node)) {
			is_first_play_weapon = false;
		}
		if (StringUtil.isNotNull(svga_url_left) && ("both".equals(node) || "left".equals(node))) {
			im_weapon_small_left.setVisibility(View.GONE);
			SvgaUtils.getInstance().playSvga(this, svga_weapon_big_left, svga_url_left, 1, null);
		}
		if (StringUtil.isNotNull(svga_url_right) && ("both".equals(node) || "right".equals(node))) {
			im_weapon_small_right.setVisibility(View.GONE);
			SvgaUtils.getInstance().playSvga(this, svga_weapon_big_right, svga_url_right, 1, null);
		}
	}
	
	/**
	 * Pushes the stored target value into one ring. Any other string does nothing.
	 */
	private void setRoundProgress(String node) {
		if ("left".equals(node)) {
			roundProgressBarLeft.setProgress(aimProgressLeft);
		} else if ("right".equals(node)) {
			roundProgressBarRight.setProgress(aimProgressRight);
		}
	}
	
	/**
	 * Set true when a PK request is sent and cleared only when the PK reply (case 2115) is
	 * handled. While true, onEvent2 and pkOperation send nothing.
	 */
	private boolean doPkOperation = false;
	/**
	 * setIntent must come first because jumpInterface reads its extras from getIntent().
	 * "chat_type" is not re-read here, so the layout follows whatever type the room-info callbacks
	 * bring afterwards.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		jumpInterface();
		getRoomInfo(false);
		getRankRoomRequest();
	}
	
	/**
	 * Runs on both launch paths. It re-registers mWeak, reads the room id and source, forces the
	 * RTM channel to "all" and hides the channel switch. It also rebuilds all three adapters,
	 * replacing the ones on the grids, before initData starts loading.
	 */
	private void jumpInterface() {
		mWeak = new WeakReference(this);
		
		input_room_id = LXUtils.getIntentString(getIntent(), "room_id");
		from_type = LXUtils.getIntentString(getIntent(), "from_type");
		int status = getIntent().getIntExtra("status", 0);
		if (status == 0) {
			is_invisible = LXUtils.getIntentString(getIntent(), "is_invisible");
			effect_url = LXUtils.getIntentString(getIntent(), "effect");
		}
		RtmUtils.get().channel = "all";
		tv_channel.setVisibility(View.GONE);
		
		initView(chat_room_type, status);
		
		initRecyclerView();
		
		initData(input_room_id, "", from_type, is_invisible, effect_url);
	}

	@Override
	void onStateChanged(boolean is_host) { }
	
	/**
	 * chat_room_type is taken from base_info here, so the later changePk call shows the layout the
	 * server reports. The remaining steps refresh the privilege buttons, game clock, match status,
	 * punishment text, love seat, scores, SVGA and queue counts, in that order.
	 */
	@Override
	void onUserInfo2(JSONObject node) {
		this.object_base_info = JsonUtils.getJsonObject(node, "base_info");
		
		chat_room_type = JsonUtils.getJsonString(object_base_info, "type");
		
		this.object_host_info = JsonUtils.getJsonObject(node, "host_info");
		this.object_user_info = JsonUtils.getJsonObject(node, "user_info");
		this.object_pk_info = JsonUtils.getJsonObject(node, "pk_info");
		this.object_pk_score_info = JsonUtils.getJsonObject(node, "pk_score_info");
		this.object_guide_info = JsonUtils.getJsonObject(node, "guide_info");
		list_operation_privilege = JsonUtils.getJsonArray(object_pk_info, "host_privilege");
		
		// A host with no PK privileges sees the rules button in place of the operations button.
		if (null == list_operation_privilege || list_operation_privilege.size() == 0) {
			im_how_to_pk.setVisibility(View.VISIBLE);
			im_pk_operations.setVisibility(View.GONE);
		} else {
			im_how_to_pk.setVisibility(View.GONE);
			im_pk_operations.setVisibility(View.VISIBLE);
		}
		
		doGameCountdown(object_pk_info);
		initPlayHostView();
		
		ll_match_progress.setVisibility(View.VISIBLE);
		// "ready" and "announce" stop the choose countdown. "choose" restarts it one second later,
		// but only if choose_at is non-empty. Any other status leaves the icon and countdown
		// unchanged.
		if (node.containsKey("match_info")) {
			object_match_info = node.getJSONObject("match_info");
			
			String match_status = object_match_info.getString("match_status");
			adapter.setMatch_status(match_status);
			if ("ready".equals(match_status)) {
				iv_match_status.setImageResource(R.mipmap.ic_match_status1);
				
				tv_match_choose.setVisibility(View.GONE);
				tv_match_choose_time.setVisibility(View.GONE);
				
				handler.removeCallbacks(chooseCountdownRunnable);
			} else if ("choose".equals(match_status)) {
				iv_match_status.setImageResource(R.mipmap.ic_match_status2);
				
				tv_match_choose.setVisibility(View.VISIBLE);
				tv_match_choose_time.setVisibility(View.VISIBLE);
				choose_at = object_match_info.getString("choose_at");
				
				handler.removeCallbacks(chooseCountdownRunnable);
				if (StringUtil.isNotNull(choose_at)) {
					handler.postDelayed(chooseCountdownRunnable, 1000);
				}
			} else if ("announce".equals(match_status)) {
				iv_match_status.setImageResource(R.mipmap.ic_match_status3);
				
				tv_match_choose.setVisibility(View.GONE);
				tv_match_choose_time.setVisibility(View.GONE);
				
				handler.removeCallbacks(chooseCountdownRunnable);
			}
		}
		
		changePk();
		
		String punish__desc = JsonUtils.getJsonString(object_pk_info, "punish__desc");
		tv_punishment.setText(punish__desc);

		JSONObject love_info = JsonUtils.getJsonObject(object_pk_info, "love_info");
		setLoveInfo(love_info);

		setPkScore();

		initSVGA();

		// show_all_wait_num "Y" turns on counts. The match layout shows labelled totals, and the
		// PK layout shows bare numbers or the join label.
		JSONObject queue_info = object_user_info.getJSONObject("queue_info");
		is_show_all_wait_num = "Y".equals(queue_info.getString("show_all_wait_num"));
		if ("match".equals(chat_room_type)) {
			if (is_show_all_wait_num) {
				tv_host_queue_1.setVisibility(View.VISIBLE);
				tv_host_queue_2.setVisibility(View.VISIBLE);
				
				tv_host_queue_1.setText("男神：" + queue_info.getInteger("first_all_wait_num"));
				tv_host_queue_2.setText("女神：" + queue_info.getInteger("second_all_wait_num"));
			} else {
				tv_host_queue_1.setVisibility(View.GONE);
				tv_host_queue_2.setVisibility(View.GONE);
			}
		} else if ("pk".equals(chat_room_type)) {
			if (is_show_all_wait_num) {
				tv_host_queue_blue.setText(queue_info.getInteger("first_all_wait_num") + "");
				tv_host_queue_red.setText(queue_info.getInteger("second_all_wait_num") + "");
			} else {
				tv_host_queue_blue.setText("加入");
				tv_host_queue_red.setText("加入");
			}
		}
	}
	
	/**
	 * The love_info push passes its whole node, while onUserInfo2 passes pk_info.love_info. A null
	 * node falls back to pk_info.love_info.
	 */
	private void setLoveInfo(JSONObject node) {
		if (node == null) {
			node = JsonUtils.getJsonObject(object_pk_info, "love_info");
		}
		seat_resource = JsonUtils.getJsonString(node, "seat_resource");
		explain = JsonUtils.getJsonString(node, "explain");
		String avatar = JsonUtils.getJsonString(node, "avatar");
		String nickname = JsonUtils.getJsonString(node, "nickname");
		tv_love_nickname.setText(nickname);
		LXUtils.setRainbow(this, tv_love_nickname, R.color.white, JsonUtils.get().getPrivilege(node));

		// An empty avatar shows the local placeholder resource, and a non-empty one is loaded
		// circular at size 40.
		if (StringUtil.isNotNull(avatar)) {
			LXUtils.setImageCircle(this, LXUtils.convertUrl(avatar, 40, true), R.mipmap.ic_love_avatar, im_head_love);
		} else {
			LXUtils.setImageCircle(this, Integer.valueOf(R.mipmap.ic_love_avatar), im_head_love);
		}

		SvgaUtils.getInstance().playSvga(this, svga_love_seat, seat_resource, 0, null);
	}
	
	/**
	 * Blue data drives the left side and red data drives the right side. An empty weapon thumb
	 * hides that small icon. For example, a blue score of 30 and a red score of 10 set the texts
	 * to "30" and "10" and pass 30 and 10 to pk_progress.
	 */
	private void setPkScore() {
		JSONObject node_blue = JsonUtils.getJsonObject(object_pk_score_info, "blue");
		JSONObject weapon_info_left = JsonUtils.getJsonObject(node_blue, "weapon_info");
		String thumb_left = JsonUtils.getJsonString(weapon_info_left, "thumb");
		if (StringUtil.isNotNull(thumb_left)) {
			im_weapon_small_left.setVisibility(View.VISIBLE);
			LXUtils.setImageLocal(this, LXUtils.convertUrl(thumb_left, 35, true), im_weapon_small_left);
		} else {
			im_weapon_small_left.setVisibility(View.GONE);
		}
		tv_lv_left.setText("Lv" + JsonUtils.getJsonInteger(weapon_info_left, "level"));
		aimProgressLeft = JsonUtils.getJsonInteger(weapon_info_left, "process");
		setRoundProgress("left");
		
		JSONObject node_red = JsonUtils.getJsonObject(object_pk_score_info, "red");
		JSONObject weapon_info_right = JsonUtils.getJsonObject(node_red, "weapon_info");
		String thumb_right = JsonUtils.getJsonString(weapon_info_right, "thumb");
		if (StringUtil.isNotNull(thumb_right)) {
			im_weapon_small_right.setVisibility(View.VISIBLE);
			LXUtils.setImageLocal(this, LXUtils.convertUrl(thumb_right, 35, true), im_weapon_small_right);
		} else {
			im_weapon_small_right.setVisibility(View.GONE);
		}
		tv_lv_right.setText("Lv" + JsonUtils.getJsonInteger(weapon_info_right, "level"));
		aimProgressRight = JsonUtils.getJsonInteger(weapon_info_right, "process");
		setRoundProgress("right");
		
		
		int count_left = JsonUtils.getJsonInteger(node_blue, "score");
		int count_right = JsonUtils.getJsonInteger(node_red, "score");
		tv_pk_left.setText(count_left + "");
		tv_pk_right.setText(count_right + "");
		pk_progress.setProgress(this, count_left, count_right);
		
		svga_url_left = JsonUtils.getJsonString(weapon_info_left, "resource");
		svga_url_right = JsonUtils.getJsonString(weapon_info_right, "resource");
		// On the first call both big weapons play. After that, only a side whose node type is
		// "change_weapon" replays.
		if (is_first_play_weapon) {
			showBigWeapon("both");
		}
		if ("change_weapon".equals(JsonUtils.getJsonString(node_blue, "type"))) {
			showBigWeapon("left");
		}
		if ("change_weapon".equals(JsonUtils.getJsonString(node_red, "type"))) {
			showBigWeapon("right");
		}
	}

	/**
	 * 首次进入时绑定主持人位的视图
	 * */
	private void initPlayHostView(){
		// These inherited view fields are looked up only on the first call, for both the
		// match-layout host seat and the PK-layout host seat.
		if (is_first_in){
			svgaVoice = findViewById(R.id.svga_voice);
			imHead = findViewById(R.id.im_head);
			imSeat = findViewById(R.id.im_seat);
			ivEmojis = findViewById(R.id.iv_emojis);
			llEmojis = findViewById(R.id.ll_emojis);
			vEmojisMask = findViewById(R.id.v_emojis_mask);
			bottom = findViewById(R.id.bottom);
			tvHostName = findViewById(R.id.tv_host_name);

			svgaVoicePk = findViewById(R.id.svga_voice_pk);
			imHeadPk = findViewById(R.id.im_head_pk);
			imSeatPk = findViewById(R.id.im_seat_pk);
			ivEmojisPk = findViewById(R.id.iv_emojis_pk);
			llEmojisPk = findViewById(R.id.ll_emojis_pk);
			vEmojisMaskPk = findViewById(R.id.v_emojis_mask_pk);
			bottomPk = findViewById(R.id.bottom_pk);
			tvHostNamePk = findViewById(R.id.tv_host_name_pk);
			is_first_in = false;
		}
	}

	@Override
	void onPassParams(BeanPassParams node) { }
	
	/**
	 * Pushes are dispatched by "operation". Mode switches and the MVP popup are not room-checked,
	 * while every other handled push is ignored unless its room_id matches input_room_id.
	 */
	@Override
	void onRoomInfo(JSONObject node) {
		String operation = node.getString("operation");
		// Only the layout is switched here. Seat and score data come from the other callbacks.
		if (operation.equals("chat--match-sub_type_change")) {//房间模式切换（仅匹配房与PK房间可以切换，切换后刷新界面）
			chat_room_type = JsonUtils.getJsonString(node, "room_type");
			
			changePk();
		} else if (operation.equals("chat--pk-team_score_info")) {//PK房 HOST展示数据
			int room_id = JsonUtils.getJsonInteger(node, "room_id");
			// The push node itself becomes the score object, so it must carry the same blue/red
			// structure as pk_score_info.
			if (!input_room_id.equals(String.valueOf(room_id))) return;
			this.object_pk_score_info = node;
			setPkScore();
		} else if (operation.equals("chat--pk-love_info")) {
			int room_id = JsonUtils.getJsonInteger(node, "room_id");
			if (!input_room_id.equals(String.valueOf(room_id))) return;
			setLoveInfo(node);
		} else if (operation.equals("chat--pk-sub_mvp_popup")) {//冠军弹窗
			PopupCap cap = new PopupCap(this, node);
			cap.show();
		} else if (operation.equals("chat--pk-operation_countdown")) {
			int room_id = JsonUtils.getJsonInteger(node, "room_id");
			if (!input_room_id.equals(String.valueOf(room_id))) return;
			doGameCountdown(node);
		} else if (operation.equals("chat--pk-game_start_team")) {
			int room_id = JsonUtils.getJsonInteger(node, "room_id");
			if (!input_room_id.equals(String.valueOf(room_id))) return;
			doPkStart("start", node);
			doGameCountdown(node);
		} else if (operation.equals("chat--pk-game_end_team")) {
			int room_id = JsonUtils.getJsonInteger(node, "room_id");
			if (!input_room_id.equals(String.valueOf(room_id))) return;
			// Ending a game stores the push's countdown_at, stops the game clock at "00:00" and
			// stops the weapon playback view before any banner runs.
			countdown_end_at_game = JsonUtils.getJsonString(node, "countdown_at");
			handler.removeCallbacks(gameCountdownRunnable);
			tv_time_game.setText("00:00");
			
			weapon_play_view.stopPlay();
			// "red" or "blue" plays the matching win banner and opens the punishment result from
			// "punish" when it finishes. Any other value is passed to doPkStart as the banner key.
			String winner = JsonUtils.getJsonString(node, "win");
			if ("red".equals(winner)) {
				doPkEnd("red_win", node, new Callback() {
					@Override
					public void onFinished() {
						openPunishResult(JsonUtils.getJsonString(node, "punish"));
					}
				});
			} else if ("blue".equals(winner)) {
				doPkEnd("blue_win", node, new Callback() {
					@Override
					public void onFinished() {
						openPunishResult(JsonUtils.getJsonString(node, "punish"));
					}
				});
			} else {
				doPkStart(winner, node);
			}
		} else if (operation.equals("chat--pk-first_announce")) {
			int room_id = JsonUtils.getJsonInteger(node, "room_id");
			if (!input_room_id.equals(String.valueOf(room_id))) return;
			
			openBigTurntable();
		} else if (operation.equals("chat--pk-second_announce")) {
			int room_id = JsonUtils.getJsonInteger(node, "room_id");
			if (!input_room_id.equals(String.valueOf(room_id))) return;
			
			int position = JsonUtils.getJsonInteger(node, "position");
			String punish = JsonUtils.getJsonString(node, "punish");
			String punish__desc = JsonUtils.getJsonString(node, "punish__desc");
			
			// The spin to the given position happens only if a turntable is open. Without one, the
			// push is ignored.
			if (null != turntable) {
				turntable.startAnim(position, punish, punish__desc, 5);
			}
		} else if (operation.equals("chat--pk-operation_privilege")) {
			int room_id = JsonUtils.getJsonInteger(node, "room_id");
			if (!input_room_id.equals(String.valueOf(room_id))) return;
			list_operation_privilege = JsonUtils.getJsonArray(node, "host_privilege");
		}
	}
	
	/**
	 * Receives the choice from the PK countdown picker and sends its operation and time, unless an
	 * earlier PK request is still waiting for its reply.
	 */
	@Override
	void onEvent2(IEvent node) {
		if (node.getType().equals("onCountDownSelect")) {
			if (doPkOperation) return;
			JSONObject node_inner = (JSONObject) node.getObject();
			doPkOperation(JsonUtils.getJsonString(node_inner, "operation"), JsonUtils.getJsonInteger(node_inner, "time"));
		}
	}
	
	/**
	 * The full list is copied, then split for the PK grids. For example, with 8 entries the left
	 * grid gets 0 to 3 and the right grid 4 to 7. With fewer than 8, the right list keeps its
	 * previous contents. list.get needs at least 4 entries.
	 */
	@Override
	void onBeanListLoaded(List<BeanChatRoomUser> list, JSONArray list_sequence, String chat_room_type, String node) {
		list_bean_sequence.clear();
		list_bean_sequence.addAll(list);
		
		this.list_sequence.clear();
		this.list_sequence.addAll(list_sequence);
		
		list_bean_sequence_pk_left.clear();
		for (int i = 0; i < 4; i ++) {
			list_bean_sequence_pk_left.add(list.get(i));
		}
		
		if (list.size() == 8) {
			list_bean_sequence_pk_right.clear();
			for (int i = 4; i < 8; i ++) {
				list_bean_sequence_pk_right.add(list.get(i));
			}
		}
		
		if (StringUtil.isNotNull(chat_room_type)) {
			this.chat_room_type = chat_room_type;
		}
		
		// "refreshVol" refreshes the adapters with false and leaves the weapon view alone. Any
		// other node refreshes with true and reseeds the weapon view from the seat JSON.
		if ("refreshVol".equals(node)) {
			adapter.refresh(false);
			adapter_pk_left.refresh(false);
			adapter_pk_right.refresh(false);
		} else {
			adapter.refresh(true);
			adapter_pk_left.refresh(true);
			adapter_pk_right.refresh(true);
			weapon_play_view.setWeapon(list_sequence);
		}
	}
	
	/**
	 * In a match room the totals get their labels and the inherited per-user queue texts get the
	 * plain waits. In a PK room the count mode flag is only recalculated when both totals are 0.
	 */
	@Override
	protected void onDetailInfo(JSONObject node) {
		int first_all_wait_num = node.getInteger("first_all_wait_num");
		int second_all_wait_num = node.getInteger("second_all_wait_num");
		if ("match".equals(chat_room_type)) {
			tv_host_queue_1.setText("男神：" + first_all_wait_num);
			tv_host_queue_2.setText("女神：" + second_all_wait_num);
			tv_user_queue_1.setText(node.getInteger("first_wait_num") + "");
			tv_user_queue_2.setText(node.getInteger("second_wait_num") + "");
		} else if ("pk".equals(chat_room_type)) {
			// For example, totals 0 and 0 give a host or owner "0"/"0" with counts on, and give
			// everyone else "加入" with direct joining. Totals 3 and 0 show "3"/"0" and leave the
			// flag as it was.
			if (first_all_wait_num == 0 && second_all_wait_num == 0) {
				if ("host".equals(sequence_type) || "owner".equals(identity)) {
					tv_host_queue_blue.setText(first_all_wait_num + "");
					tv_host_queue_red.setText(second_all_wait_num + "");
					is_show_all_wait_num = true;
				} else {
					tv_host_queue_blue.setText("加入");
					tv_host_queue_red.setText("加入");
					is_show_all_wait_num = false;
				}
			} else {
				tv_host_queue_blue.setText(first_all_wait_num + "");
				tv_host_queue_red.setText(second_all_wait_num + "");
			}
		}
	}
	
	//adapter
	private void initRecyclerView() {
		// The three adapters share this activity as interface listener and room id. Only the click
		// position differs between them.
		adapter = new AdapterChatRoomRv(list_bean_sequence, this, "match");
		adapter.setInterfaceListener(this);
		adapter.setRoomId(input_room_id);
		gridView_sequence.setAdapter(adapter);
		adapter.setClickListener(position -> itemClick(position));
		
		adapter_pk_left = new AdapterChatRoomRv(list_bean_sequence_pk_left, this, "pk_left");
		adapter_pk_left.setInterfaceListener(this);
		adapter_pk_left.setRoomId(input_room_id);
		gridView_sequence_pk_left.setAdapter(adapter_pk_left);
		adapter_pk_left.setClickListener(position -> itemClick(position));
		
		adapter_pk_right = new AdapterChatRoomRv(list_bean_sequence_pk_right, this, "pk_right");
		adapter_pk_right.setInterfaceListener(this);
		adapter_pk_right.setRoomId(input_room_id);
		gridView_sequence_pk_right.setAdapter(adapter_pk_right);
		// Right-grid positions are shifted by 4 so itemClick can index the full seat list. For
		// example, right position 0 maps to seat index 4.
		adapter_pk_right.setClickListener(position -> itemClick(position + 4));
	}
	
	/**
	 * Only an empty seat (account_id 0) goes through the tourist check. The privilege request for
	 * the seat's sequence is sent with this handler and code 3, and its answer is handled in
	 * handler(Message).
	 */
	final void itemClick(int node) {
		object_sequence_cur = list_sequence.getJSONObject(node);
		if ((JsonUtils.getJsonInteger(object_sequence_cur, "account_id") == 0)) {
			if (TouristUtils.get().checkGoNext(this, "chat_room", input_room_id)) {
				return;
			}
		}
		getSequencePrivileges(handler, 3, JsonUtils.getJsonInteger(object_sequence_cur, "sequence"));
	}
	
	/**
	 * 匹配房 -> 选择倒计时
	 */
	Runnable chooseCountdownRunnable = new Runnable() {
		@Override
		public void run() {
			// For example, a deadline 125 s away gives 2 minutes and 5 seconds. Prepending "0" to
			// single digits gives "(02:05)". At or past the deadline it shows "(00:00)", refreshes
			// the rank data once and stops reposting.
			long time_cur = System.currentTimeMillis() / 1000;
			long time_next = StringUtil.toInteger(choose_at);
			long diff = time_next - time_cur;
			if (diff <= 0) {
				tv_match_choose_time.setText("(00:00)");
				getRankRoomRequest();
				return;
			}
			
			long minutes = diff / 60;
			long seconds = diff % 60;
			tv_match_choose_time.setText("(" + (minutes >= 10 ? minutes : 0 + "" + minutes) + ":" + (seconds >= 10 ? seconds : 0 + "" + seconds) + ")");
			handler.postDelayed(this, 1000);
		}
	};
	
	/**
	 * pk -> 游戏结束时间
	 */
	Runnable gameCountdownRunnable = new Runnable() {
		@Override
		public void run() {
			long time_cur = System.currentTimeMillis() / 1000;
			long time_next = StringUtil.toInteger(countdown_end_at_game);
			long diff = time_next - time_cur;
			// Same formatting as the choose countdown but without brackets. At zero it stops
			// without sending any request.
			if (diff <= 0) {
				tv_time_game.setText("00:00");
				return;
			}
			long minutes = diff / 60;
			long seconds = diff % 60;
			tv_time_game.setText((minutes >= 10 ? minutes : 0 + "" + minutes) + ":" + (seconds >= 10 ? seconds : 0 + "" + seconds));
			handler.postDelayed(this, 1000);
		}
	};
	
	
	/**
	 * 演示动画的回调
	 */
	public interface Callback {
		/**
		 * Run by doPkEnd after its banner finishes.
		 */
		void onFinished();
	}
	
	/**
	 * 弱引用
	 */
	public Handler handler = new ChatRoomMatchActivity.UIHndler(this, Looper.getMainLooper());
	
	/**
	 * Holds the activity only weakly and runs on the main looper, so queued messages and the
	 * self-posting runnables touch views on the UI thread without keeping a finished activity
	 * alive.
	 */
	private static class UIHndler extends Handler {
		WeakReference<ChatRoomMatchActivity> activityRef;
		
		public UIHndler(ChatRoomMatchActivity activity, Looper looper) {
			super(looper);
			this.activityRef = new WeakReference<ChatRoomMatchActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ChatRoomMatchActivity mActivity = activityRef.get();
			// Messages that arrive after the activity has been collected are dropped.
			if (null != mActivity) {
				mActivity.handler(msg);
			}
		}
	}
	
	/**
	 * Static entry point that closes the room through the latest registered instance. It does
	 * nothing when none is registered or the instance was collected.
	 */
	public static void finishActivity() {
		if (null != mWeak && null != mWeak.get()) {
			mWeak.get().closeRoom(false);
		}
	}
	
	/**
	 * 2114 toasts the server message, 2115 reopens the PK request gate and toasts, and 2116 turns
	 * the clicked seat's privileges into an action.
	 */
	private void handler(Message msg) {
		switch (msg.what) {
			case 2114://主持人操作结果
				JSONObject jsonObject1 = (JSONObject) msg.obj;
				int code = jsonObject1.getInteger("status");
				if (code == 0) {
					ToastUtils.toastShort(jsonObject1.getString("message"));
				} else {
					ToastUtils.toastShort(jsonObject1.getString("message"));
				}
				break;
			case 2115://pk操作结果
				doPkOperation = false;
				ToastUtils.toastBottomShort(((JSONObject) msg.obj).getString("message"));
				break;
			case 2116://麦位权限
				JSONObject jsonObject2 = (JSONObject) msg.obj;
				int status = jsonObject2.getInteger("status");
				if (status == 0) {
					JSONObject privilege_info = JsonUtils.getJsonObject(jsonObject2, "data");
					int sequence = JsonUtils.getJsonInteger(privilege_info, "sequence");
					JSONArray privilege = JsonUtils.getJsonArray(privilege_info, "privilege");
					// An empty privilege list on a locked seat gives the locked-seat toast.
					// Otherwise an empty list does nothing.
					if (privilege.size() == 0 && "Y".equals(object_sequence_cur.getString("is_lock"))) {
						ToastUtils.toastShort("该麦位已锁定");
						return;
					}
					if (privilege == null || privilege.size() == 0) return;
					// A list with exactly one known privilege runs that action directly. For
					// example, ["choose"] calls choose(sequence), while ["announce","look_info"]
					// falls through to the popup menu.
					if (privilege.contains("order") && privilege.size() == 1) {
						enterQueue("order");
					} else if (privilege.contains("audition") && privilege.size() == 1) {
						enterQueue("audition");
					} else if (privilege.contains("enter") && privilege.size() == 1) {
						enterQueue("enter");
					} else if (privilege.contains("join_male") && privilege.size() == 1) {
						enterQueue("male");
					} else if (privilege.contains("join_female") && privilege.size() == 1) {
						enterQueue("female");
					} else if (privilege.contains("choose") && privilege.size() == 1) {
						choose(sequence);
					} else if (privilege.contains("cancel_choose") && privilege.size() == 1) {
						cancelChoose(sequence);
					} else if (privilege.contains("announce") && privilege.size() == 1) {
						// Announcing is limited to once per 1000 ms, both here and in the popup.
						if (ClickUtils.isInterval(1000)) return;
						announce(sequence);
					} else if (privilege.contains("view") && privilege.size() == 1) {
						lookInfo("sequence", object_sequence_cur.getInteger("account_id"));
					} else {
						if (weak == null || weak.get() == null) {
							return;
						}
						// The popup handles only left_down, announce, look_info and
						// donation_ranking. Other keys do nothing when picked.
						PopupRoomOperation operation = new PopupRoomOperation(weak.get(), privilege, node -> {
							switch (node) {
								case "left_down":
									announceLeftOrDown("down", sequence);
									break;
								case "announce":
									if (ClickUtils.isInterval(1000)) return;
									announce(sequence);
									break;
								case "look_info"://个人主页
									lookInfo("sequence", object_sequence_cur.getInteger("account_id"));
									break;
								case "donation_ranking":
									donationRanking("sequence", object_sequence_cur.getInteger("account_id"));
									break;
							}
						});
						Container.getInstance().show(weak.get().getClass().getSimpleName(), operation);
					}
				} else {
					ToastUtils.toastShort(jsonObject2.getString("message"));
				}
				break;
			
		}
	}
	
	//-----------------------------------------------------PK相关
	
	/**
	 * 开始倒计时
	 */
	private void doGameCountdown(JSONObject node) {
		// An empty countdown_at stops the clock at "00:00". Otherwise any running tick chain is
		// removed first and a new one starts at once, so only one chain runs. turntable "Y" also
		// opens the turntable if none is open.
		countdown_end_at_game = JsonUtils.getJsonString(node, "countdown_at");
		String turntable = JsonUtils.getJsonString(node, "turntable");
		if (StringUtil.isNotNull(countdown_end_at_game)) {
			handler.removeCallbacks(gameCountdownRunnable);
			handler.postDelayed(gameCountdownRunnable, 0);
		} else {
			handler.removeCallbacks(gameCountdownRunnable);
			tv_time_game.setText("00:00");
		}
		if ("Y".equals(turntable)) {
			openBigTurntable();
		}
	}
	
	/**
	 * 战斗文案显示 开始
	 */
	private void doPkStart(String node, JSONObject object) {
		// Calls that arrive while a banner is playing are dropped, not queued. The container is
		// emptied so only one PkStartView is shown, and its finish callback hides the container
		// and reopens the gate.
		if (isPkGameAnimEnd) {
			isPkGameAnimEnd = false;
			
			ll_pk_view.removeAllViews();
			
			PkStartView view = new PkStartView(weak.get(), node, object, new PkStartView.Callback() {
				@Override
				public void onFinished() {
					ll_pk_view.setVisibility(View.GONE);
					isPkGameAnimEnd = true;
				}
			});
			
			ll_pk_view.addView(view);
			ll_pk_view.setVisibility(View.VISIBLE);
			ll_pk_view.invalidate();
		}
	}
	
	/**
	 * 战斗文案显示 获胜者
	 */
	final void doPkEnd(String node, JSONObject object, ChatRoomMatchActivity.Callback callback) {
		// If another banner is still playing, this call is dropped and the given callback never
		// runs, so no punishment result follows from it.
		if (isPkGameAnimEnd) {
			isPkGameAnimEnd = false;
			
			ll_pk_view.removeAllViews();
			
			PkEndView view = new PkEndView(weak.get(), node, object, new PkEndView.Callback() {
				@Override
				public void onFinished() {
					ll_pk_view.setVisibility(View.GONE);
					isPkGameAnimEnd = true;
					// The gate reopens before the callback runs, so the callback may start a new
					// banner.
					if (null != callback) {
						callback.onFinished();
					}
				}
			});
			
			ll_pk_view.addView(view);
			ll_pk_view.setVisibility(View.VISIBLE);
			ll_pk_view.invalidate();
		}
	}
	
	/**
	 * Set true by the turntable's start callback and reset in changePk when leaving PK mode.
	 */
	boolean onLuckSatart = false;
	
	/**
	 * 打开大转盘
	 */
	public void openBigTurntable() {
		// Only one turntable is built per PK session. The spin result from onLuckEnd is sent as
		// the PK action with time 0.
		if (turntable == null) {
			ll_pk_turntable.removeAllViews();
			
			turntable = new DialogBigTurntable(weak.get());
			turntable.setInterfaceListener(new DialogBigTurntable.OnInterfaceListener() {
				@Override
				public void onLuckSatart() {
					onLuckSatart = true;
				}

				@Override
				public void onLuckEnd(String result, String punish__desc) {
					// This path calls doPkOperation directly and does not check the
					// pending-request flag.
					doPkOperation(result, 0);
				}
			});
			ll_pk_turntable.addView(turntable);
			ll_pk_turntable.setVisibility(View.VISIBLE);
			ll_pk_turntable.invalidate();
		}
	}
	
	/**
	 * 惩罚结果
	 */
	public void openPunishResult(String result) {
		// The punish string is passed to the dialog activity under the key "result".
		showDialogActivity(DialogPunishResult.class, "result", result, android.R.anim.fade_in);
	}
	
	
	/**
	 * 主持人操作请求
	 */
	public void doRequest() {
		// The request body holds only room_id. If put fails, the trace is printed and the request
		// is still sent with whatever was added.
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("room_id", input_room_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LxRequest.getInstance().request(this, WebUrl.CHAT_HOST_OPERATION, jsonObject, handler, 1, false, "");
	}
	
	/**
	 * pk操作
	 *
	 * @param node 回调Key
	 * @param time 倒计时间
	 */
	public void doPkOperation(String node, int time) {
		// The pending flag is set before the request is built and cleared by the reply handler.
		doPkOperation = true;
		org.json.JSONObject payload = new org.json.JSONObject();
		try {
			payload.put("room_id", input_room_id);
			// For example, "second" becomes action "pk_announce_punish" with announce 1, while any
			// other key is sent as the action itself.
			if ("second".equals(node)) {
				payload.put("action", "pk_announce_punish");
				payload.put("announce", 1);
			} else {
				payload.put("action", node);
			}
			
			// Only "pk_countdown" carries the chosen time. Other actions ignore the time argument.
			if ("pk_countdown".equals(node)) {
				payload.put("time", time);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The reply reaches handler(Message) through this handler, sent with request code 2.
		LxRequest.getInstance().request(this, WebUrl.CHAT_PK_OPERATION, payload, handler, 2, false, "");
	}
	
	/**
	 * pk操作回调
	 */
	final void pkOperation(String node) {
		// "pk_countdown" opens the picker with the stored choices, and the choice comes back
		// through onEvent2. Any other key is sent at once.
		if ("pk_countdown".equals(node)) {//pk倒计时
			showDialogActivity(PopupCountDown.class, "operation", node, "data", list_pk_countdown.toString(), android.R.anim.fade_in);
		} else {
			// A tap while an earlier PK request is still waiting for its reply is ignored.
			if (doPkOperation) return;
			doPkOperation(node, 0);
		}
	}
	
}
