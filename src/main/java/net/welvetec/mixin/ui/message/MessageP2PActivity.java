/*
 * Runs a one-to-one chat screen on top of the IM UI kit's BaseMessageActivity. Above the message
 * list it shows the chat partner's bookable services in a pager, the current order with action
 * buttons, and a room-invite entry. onStart requests the partner profile, and replies are posted
 * to the shared handler, where handler(Message) fills fields such as object_user_info, order_no
 * and the ban flags. getOrderInfo then decides which header block is visible and requests order
 * detail, which setOrderDetail and setFirstButton turn into buttons. EventBus subscriptions and IM
 * observers are registered in onCreate and initIm and released in onDestroy. fragment() builds the
 * MessageFragment and wires its input callbacks, which block sending when isCanSendMsg is false.
 */
package net.welvetec.mixin.ui.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.ActivityContainer;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogSettle;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.PopupFastSpeak;
import net.welvetec.mixin.dialog.PopupOrderMoreHandle;
import net.welvetec.mixin.dialog.PopupRewardOut;
import net.welvetec.mixin.dialog.PopupSelectNormal;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.chatroom.RoomEditorActivity;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.my.info.InfoAliasActivity;
import net.welvetec.mixin.ui.my.info.ReportActivity;
import net.welvetec.mixin.ui.order.order_common.OrderDetailCommonActivity;
import net.welvetec.mixin.ui.order.order_normal.AppraiseActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.FloatUtils;
import net.welvetec.mixin.utils.IMUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.MatchUtils;
import net.welvetec.mixin.utils.OrderUtils;
import net.welvetec.mixin.utils.ProgressDialogHelper;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.MarqueeTextView;
import net.quaroto.nim.demo.session.SessionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * The header views are bound by ButterKnife in onCreate, so no field below that touches a view may
 * be used before that bind call has run.
 */
public class MessageP2PActivity extends BaseMessageActivity {

    @BindView(R.id.tv_action_bar)
    TextView tv_action_bar;


    @BindView(R.id.im_menu)
    ImageView im_menu;


    @BindView(R.id.rl_vp)
    RelativeLayout rl_vp;

    @BindView(R.id.viewpager)
    ViewPager viewPager;


    @BindView(R.id.ll_vip)
    RelativeLayout ll_vip;

    @BindView(R.id.iv_vip)
    ImageView iv_vip;

    @BindView(R.id.tv_vip)
    TextView tv_vip;


    @BindView(R.id.ll_order)
    LinearLayout ll_order;

    @BindView(R.id.tv_order_title)
    MarqueeTextView tv_order_title;

    @BindView(R.id.tv_order_status_desc)
    TextView tv_order_status_desc;


    @BindView(R.id.tv_handle_first)
    TextView tv_handle_first;
    @BindView(R.id.tv_handle_more)
    TextView tv_handle_more;

    @BindView(R.id.ll_invite_room)
    LinearLayout ll_invite_room;

    @BindView(R.id.view_top)
    View view_top;

    /**
     * Assigned only in fragment(); most callers check for null because EventBus events and request
     * replies can arrive while it is unset.
     */
    MessageFragment fragment;

    /**
     * True between onResume and onStop; the value is passed to the fragment on each change, and
     * handleCustomNotification returns early while it is false.
     */
    private boolean isResume = false;

    /**
     * Starts true and is replaced by the profile's is_can_send flag; when false, OnSendMessage
     * adds a local note instead of sending.
     */
    boolean isCanSendMsg = true;
    /**
     * Taken from the profile's is_need_notify; sendNotify shows the stranger notice only while
     * this is true.
     */
    boolean isNeedShowMsg = true;

    /**
     * Read from the "accid" intent extra; three literal values of it switch the screen to the
     * system-message layout and pick the analytics page names.
     */
    private String input_accid = "";

    /**
     * Read from the "dispatch_id" extra and forwarded to SessionHelper, the profile screen and the
     * order screen opened from a service page.
     */
    String input_dispatch_id = "";

    /**
     * One inflated page per service entry; setInfoVp rebuilds it and MyPagerAdapter serves views
     * from it.
     */
    private List<LinearLayout> list_ll = new ArrayList<>();;

    /**
     * The same array instance is kept and refilled with clear/addAll, so the page listener and
     * initIcons always read the latest size.
     */
    JSONArray list_service_info = new JSONArray();

    /**
     * String form of the partner's account_id, empty until the profile reply arrives; OnGratuity
     * returns while it is empty.
     */
    String input_hunter_id = "";
    private String input_hunter_nickname = "";
    private String input_hunter_avatar = "";

    /**
     * Order shown in the header; empty hides the order block, and getData drops pushes for other
     * order numbers.
     */
    String order_no = "";

    /**
     * A value of "banned" in either field blocks ordering from a service page; ban_status is set
     * to "open" once an unban succeeds.
     */
    String ban_status = "";
    String be_banned_status = "";

    /**
     * The "data" object of the last successful profile reply; the alias screen, the info card and
     * the room-invite check read it.
     */
    JSONObject object_user_info;
    /**
     * Shared by reference with popupFastSpeak; the quick-phrase reply clears and refills it in
     * place.
     */
    JSONArray list_speak = new JSONArray();

    PopupFastSpeak popupFastSpeak;

    /**
     * Action codes from the order detail's "handle" array; index 0 drives tv_handle_first and the
     * rest fill the more-actions popup.
     */
    private JSONArray list_handle = new JSONArray();
    private JSONArray list_handle_more = new JSONArray();

    /**
     * Replaced on every order-detail reply; the order action callbacks pass these objects to
     * OrderUtils.
     */
    JSONObject object_order;
    JSONObject object_hunter;
    /**
     * Snapshot of object_order taken when settlement starts, so goAppraise reads the order that
     * was settled even if a later refresh has replaced object_order.
     */
    JSONObject object_order_last;

    /**
     * cancel_order_time from system info, passed to the boss-cancel flow; stays 0 until system
     * info has been read.
     */
    int time_order_can_cancel = 0;

    /**
     * From system info's is_open_p2p; when false, order pushes are ignored and getOrderInfo hides
     * the order and invite blocks.
     */
    private boolean is_open_p2p = true;

    // 陌生人提示的存储键
    String notify_key;

    /**
     * Lets the profile info card be inserted only on the first successful profile reply of this
     * activity instance.
     */
    private boolean is_first_in = true;


    /**
     * Mirrors the fragment's more-input panel state, so the back key can close the panel instead
     * of leaving.
     */
    boolean isShowMoreInput = false;

    /**
     * Non-null while an invite confirmation is open, which stops a second one from being created;
     * cases 2184 and 2185 clear it.
     */
    private DialogWarning dialog_invite = null;
    private String can_invite = "";

    private LinearLayout match_float;

    private RelativeLayout room_float;

    /**
     * Zero means no room is known, and the invite entry then opens the room editor; otherwise it
     * comes from the profile's invite_room or from an event.
     */
    private int room_id;

    private DialogWarning dialogWarning;


    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a finished
     * activity alive; a message that arrives after collection is dropped.
     */
    private static class UIHandler extends Handler {
        WeakReference<MessageP2PActivity> activityRef;

        public UIHandler(MessageP2PActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageP2PActivity activity = activityRef.get();
            if (activity != null){
                activity.handler(msg);
            }
        }
    }

    /**
     * Shared by every request, dialog and OrderUtils call in this class; onDestroy removes all of
     * its pending callbacks and messages.
     */
    Handler handler = new UIHandler(this);

    /**
     * One dot per service page; an enabled dot is unselected and a disabled dot marks the current
     * page.
     */
    ImageView[] icons; //所有点点


    /**
     * ButterKnife must bind before initView and initIm touch tv_action_bar and im_menu, and the
     * floats are restored after the layout exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        ActivityContainer.getInstance().add(this);
        is_first_in = true;

        initView();
        initIm();

        StatusBarUtil.setStatusBarColor(this,R.color.color_bg);

        initRoomFloat();
        initMatchFloat();

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Restores the room float's last recorded position and visibility from FloatUtils; it runs in
     * onCreate and again in onResume to reflect changes made on other screens.
     */
    private void initRoomFloat(){

        room_float = (RelativeLayout) findViewById(R.id.room_float);
        if (room_float != null){

            // curTop of -1 means no position has been recorded yet, so the layout default position
            // is kept.
            if (FloatUtils.get().curTop != -1){
                FloatUtils.get().onViewReleased(room_float,FloatUtils.get().curLeft,FloatUtils.get().curTop);
            }

            View view = findViewById(R.id.layout_room);
            view.setVisibility(FloatUtils.isShow ? View.VISIBLE:View.GONE);

            FloatUtils.get().refresh(view);
        }
    }

    /**
     * Same restore logic as initRoomFloat for the match float, refreshed with no update data.
     */
    private void initMatchFloat(){

        match_float = (LinearLayout) findViewById(R.id.match_float);
        if (match_float != null){

            if (MatchUtils.get().curTop != -1){
                MatchUtils.get().onViewReleased(match_float,MatchUtils.get().curLeft,MatchUtils.get().curTop);
            }

            View view = findViewById(R.id.layout_match);
            view.setVisibility(MatchUtils.isShow ? View.VISIBLE:View.GONE);

            MatchUtils.get().refresh(view,null);
        }
    }

    /**
     * The profile is re-requested each time the screen becomes visible, so order state, ban state
     * and the alias shown in the title refresh after returning from other screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getUserInfoRequest();
    }

    private UserInfoObserver uinfoObserver;

    /**
     * Reads the intent extras, prepares the quick-phrase popup and loads cached system settings
     * before any request replies arrive.
     */
    private void initView(){


        input_accid = LXUtils.getIntentString(getIntent(),"accid");

        input_dispatch_id = LXUtils.getIntentString(getIntent(),"dispatch_id");
        SessionHelper.setDispatch_id(input_dispatch_id);

        // 系统消息列表需要隐藏右边点点点
        if ("ddboss".equals(input_accid) || "idailian".equals(input_accid) || "liexiang".equals(input_accid)){
            im_menu.setVisibility(View.GONE);
        }

        // Choosing a phrase puts it into the input box through the fragment instead of sending it.
        popupFastSpeak = new PopupFastSpeak(this,list_speak);
        popupFastSpeak.setmOnConfirmListener(new PopupFastSpeak.OnConfirmListener() {
            @Override
            public void onConfirm(String content, String type) {
                try {
                    if (fragment != null) fragment.setInput(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // getSystemInfo returns the cached JSON or "system_null"; in that case the defaults
        // (cancel time 0, p2p open) stay until case 2120 stores fresh values.
        String info = LxStorageUtils.getSystemInfo(this,"all",handler,7);
        if (!"system_null".equals(info)){
            JSONObject object = JSONObject.parseObject(info);
            time_order_can_cancel = JsonUtils.getJsonInteger(object,"cancel_order_time");
            is_open_p2p = "Y".equals(JsonUtils.getJsonString(object,"is_open_p2p"));
        }
    }

    /**
     * Shared onClick target for the header views; it switches on the clicked view's id.
     */
    public void click(View v){

        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;

            case R.id.im_menu:{


                // The four labels map in order to onSelectOne to onSelectFour: profile, alias,
                // report and blacklist.
                PopupSelectNormal popup = new PopupSelectNormal(this, "个人主页","备注", "举报","加入黑名单");
                popup.show();
                popup.setOnSelectionListener(new PopupSelectNormal.OnSelectionListener() {
                    @Override
                    public void onSelectOne(String content) {

                        Intent intent = new Intent(MessageP2PActivity.this, InfoActivity.class);
                        intent.putExtra("account_id", input_hunter_id);
                        intent.putExtra("dispatch_id",input_dispatch_id);
                        startActivity(intent);
                    }

                    @Override
                    public void onSelectTwo(String content) {
                        Intent it = new Intent(MessageP2PActivity.this, InfoAliasActivity.class);
                        // Sends the whole profile object as a JSON string to the alias editor.
                        it.putExtra("info",object_user_info.toString());
                        startActivity(it);

                    }

                    @Override
                    public void onSelectThree(String content) {
                        Intent intent = new Intent(MessageP2PActivity.this,ReportActivity.class);
                        intent.putExtra("account_id",input_hunter_id);
                        intent.putExtra("report_type","report_user");
                        startActivity(intent);
                    }

                    @Override
                    public void onSelectFour(String content) {
                        // The warning dialog is given the shared handler, so its choice can come
                        // back to this activity as a message.
                        new DialogWarning(MessageP2PActivity.this, "2", "2", "加入黑名单，你将不再收到对方消息，并且你们相互看不到对方所有动态", handler).show();
                    }
                });
                SoftKeyBoardListener.get().isSoftShowing(this);

                break;
            }

            // This button is visible only when list_handle is non-empty (see setFirstButton), so
            // index 0 exists when it is clicked.
            case R.id.tv_handle_first: {
                String str = list_handle.getString(0);
                OrderUtils.getInstance().handleClick(str,handleClickListener);
                SoftKeyBoardListener.get().isSoftShowing(this);
                break;
            }

            // Copies the actions and drops the first one, which already has its own button. For
            // example, [boss_settlement, boss_complaint, order_detail] lists only boss_complaint
            // and order_detail in the popup.
            case R.id.tv_handle_more: {
                list_handle_more.clear();
                list_handle_more.addAll(list_handle);
                list_handle_more.remove(0);

                PopupOrderMoreHandle popupOrderMoreHandle = new PopupOrderMoreHandle(this,list_handle_more);
                popupOrderMoreHandle.show();
                popupOrderMoreHandle.setMOnConfirmListener(new PopupOrderMoreHandle.OnPopDismissListener() {
                    @Override
                    public void select(String selectType) {
                        OrderUtils.getInstance().handleClick(selectType,handleClickListener);
                    }
                });
                SoftKeyBoardListener.get().isSoftShowing(this);
                break;
            }

            case R.id.ll_invite_room:

                // Without a known room the user goes to create one, with the partner passed as the
                // invite target; with a room, the confirmation dialog opens once.
                if (room_id == 0){
                    Intent intent = new Intent(this, RoomEditorActivity.class);
                    intent.putExtra("come_from","create_self_room_im");
                    intent.putExtra("to_account_id",input_hunter_id);
                    startActivity(intent);

                }else{
                    if (dialog_invite == null){
                        dialog_invite = new DialogWarning(this, "10", "进入我的个人房/爵位房，并将房间分享给 " + input_hunter_nickname, "确定", "取消", handler);
                        dialog_invite.show();
                    }
                }

                break;
        }
    }

    /**
     * OrderUtils.handleClick takes an action code from list_handle together with this listener;
     * each callback runs one order flow using the current object_order or order_no.
     */
    OrderUtils.OnHandleClickListener handleClickListener = new OrderUtils.OnHandleClickListener() {
        @Override
        public void hunterExamine() {
            OrderUtils.getInstance().goExamine(MessageP2PActivity.this,object_order);
            SoftKeyBoardListener.get().isSoftShowing(MessageP2PActivity.this);
        }

        @Override
        public void playStart() {

            // Starting service follows the same request for play_start and hunter_start.
            OrderUtils.getInstance().startServer(MessageP2PActivity.this,order_no,handler,8,false);
            SoftKeyBoardListener.get().isSoftShowing(MessageP2PActivity.this);
        }

        @Override
        public void hunterStart() {
            OrderUtils.getInstance().startServer(MessageP2PActivity.this,order_no,handler,8,false);
            SoftKeyBoardListener.get().isSoftShowing(MessageP2PActivity.this);
        }

        @Override
        public void hunterCancel() {
            OrderUtils.getInstance().goHunterCancelOrder(MessageP2PActivity.this,object_order);
            SoftKeyBoardListener.get().isSoftShowing(MessageP2PActivity.this);
        }

        @Override
        public void bossCancel() {
            OrderUtils.getInstance().goBossCancelOrder(MessageP2PActivity.this,time_order_can_cancel,object_order);
            SoftKeyBoardListener.get().isSoftShowing(MessageP2PActivity.this);

        }

        @Override
        public void bossAgain() {
            OrderUtils.getInstance().goOrderAgain(MessageP2PActivity.this,object_order,object_hunter);
            SoftKeyBoardListener.get().isSoftShowing(MessageP2PActivity.this);
        }

        @Override
        public void bossComment() {
            OrderUtils.getInstance().goComment(MessageP2PActivity.this,order_no);
            SoftKeyBoardListener.get().isSoftShowing(MessageP2PActivity.this);
        }

        @Override
        public void bossSettlement() {

            // Fast-click guard, so a double tap does not open two settlement dialogs.
            if (ClickUtils.isFastClick()) return;

            // Taken before the dialog opens, so goAppraise later reads this order even after
            // object_order has been replaced by a refresh.
            object_order_last = object_order;
            DialogSettle dialogSettle = new DialogSettle(MessageP2PActivity.this,object_order);
            dialogSettle.show();
            dialogSettle.setOnSettleListener(new DialogSettle.OnSettleListener() {
                @Override
                public void onSettle() {
                    // Settlement is requested only after the dialog is confirmed.
                    OrderUtils.getInstance().settle(MessageP2PActivity.this,object_order,handler,6);
                }
            });
            SoftKeyBoardListener.get().isSoftShowing(MessageP2PActivity.this);
        }

        @Override
        public void notComplaint() {
            // The server marks this state with the not_allow_complaint code; only a toast is shown
            // and no request is made.
            ToastUtils.toastShort("投诉次数过多，无法再次投诉");
        }

        @Override
        public void complaint() {
            OrderUtils.getInstance().goComplaint(MessageP2PActivity.this,order_no);
            SoftKeyBoardListener.get().isSoftShowing(MessageP2PActivity.this);
        }

        @Override
        public void cancelComplaint() {
            OrderUtils.getInstance().cancelComplaint(MessageP2PActivity.this,order_no,handler,9,false);
            SoftKeyBoardListener.get().isSoftShowing(MessageP2PActivity.this);
        }

        @Override
        public void goOrderDetail() {

            if (ClickUtils.isFastClick()) return;

            Intent intent = new Intent(MessageP2PActivity.this, OrderDetailCommonActivity.class);
            intent.putExtra("order_no",order_no);
            startActivity(intent);
            SoftKeyBoardListener.get().isSoftShowing(MessageP2PActivity.this);
        }

        @Override
        public void goOrderPic() {
            OrderUtils.getInstance().goProvePic(MessageP2PActivity.this,JsonUtils.getJsonArray(object_order,"prove_pic"));

            SoftKeyBoardListener.get().isSoftShowing(MessageP2PActivity.this);
        }
    };

    /**
     * Runs on the main thread. The type-specific branch runs first, and every event is then also
     * passed to the float and match handlers, which ignore types that are not theirs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {

        if (event.getType().equals("event_bus_refresh_short")) {

            getSpeakContent();

        }else if (event.getType().equals("event_bus_send_notify")) {

            sendNotify();

        }else if (event.getType().equals("event_jump_self_room_im")){

            // The event carries the id of a room just created from this chat; storing it makes the
            // invite entry skip the room editor from now on.
            room_id = (int) event.getObject();

            if (dialog_invite == null){
                dialog_invite = new DialogWarning(this, "10", "进入我的个人房/爵位房，并将房间分享给 " + input_hunter_nickname, "确定", "取消", handler);
                dialog_invite.show();
            }

        }else if (event.getType().equals("onRewardGifts") || event.getType().equals("onRewardBags")){

            // Reward results from other screens also pass through here; the toast shows only for
            // type private_chat, which gotoRewardOut sets.
            JSONObject object = (JSONObject) event.getObject();
            if ("private_chat".equals(JsonUtils.getJsonString(object,"type"))) {
                ToastUtils.toastShort("打赏成功");
            }

        }

        onFloatEvent(event);
        onMatchEvent(event);
    }

    /**
     * Shows, hides or refreshes the room float for float_control and float_refresh events; nothing
     * happens if the layout has no room float.
     */
    public void onFloatEvent(IEvent event) {
        if (event.getType().equals("float_control")) { //悬浮窗控制
            String type = (String) event.getObject();
            View view = findViewById(R.id.layout_room);
            if ("show".equals(type)) {
                if (view != null) view.setVisibility(View.VISIBLE);
            } else if ("hide".equals(type)){
                if (view != null) view.setVisibility(View.GONE);
            }

        }else if (event.getType().equals("float_refresh")) { //悬浮窗刷新
            View view = findViewById(R.id.layout_room);
            if (view != null) FloatUtils.get().refresh(view);
        }
    }

    /**
     * Same pattern for the match float; event_match_update passes its JSON payload to
     * MatchUtils.refresh.
     */
    public void onMatchEvent(IEvent event) {

        if (event.getType().equals("event_match_control")) { //匹配悬浮窗控制
            String type = (String) event.getObject();
            View view = findViewById(R.id.layout_match);
            if ("show".equals(type)) {
                if (view != null) view.setVisibility(View.VISIBLE);
            } else if ("hide".equals(type)){
                if (view != null) view.setVisibility(View.GONE);
            }

        }else if (event.getType().equals("event_match_update")) { //匹配悬浮窗刷新
            JSONObject object = (JSONObject) event.getObject();
            View view = findViewById(R.id.layout_match);
            if (view != null) MatchUtils.get().refresh(view,object);
        }
    }

    /**
     * Posts the stranger notice 800 ms later on the UI thread, and shows it at most once per pair:
     * a stored "Y" is changed to "M" after the local message is added, so later calls skip it.
     */
    private void sendNotify(){
        //延迟提示对方为陌生人
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isNeedShowMsg && "Y".equals(SharedPreferencesUtil.getPrefString(MessageP2PActivity.this, notify_key, ""))){
                            fragment.addLocalMsg("对方为陌生人,您可以在我的-设置-消息设置中拒收此类消息");
                            SharedPreferencesUtil.setPrefString(MessageP2PActivity.this,notify_key,"M");
                        }
                    }
                });
                // Cancelling the Timer ends its background thread after this single run.
                timer.cancel();
                this.cancel();
            }
        };
        timer.schedule(task, 800);
    }

    /**
     * Handles JSON order pushes from EventBus. A push that names an order and is not an
     * order-change must match the current order. For example, with order_no "A", a hunter-start
     * push for "B" is dropped, while an order-change for "B" switches the header to B.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(JSONObject  jsonObject){

        if (!is_open_p2p) return;

        if (jsonObject == null || jsonObject.size() == 0) return;

        String operation = jsonObject.getString("operation");
        String order_no_refresh = jsonObject.getString("order_no");

        // order-change is exempt from the match check because it is the push that brings in a new
        // order number.
        if (StringUtil.isNotNull(order_no_refresh) && !"order-change".equals(operation)){
            if (!order_no_refresh.equals(order_no)) return;
        }

        if ("hunter-examine".equals(operation) || "hunter-start".equals(operation) || "hunter-refresh".equals(operation) || "feature-examine".equals(operation) || "feature-start".equals(operation) || "feature-refresh".equals(operation)){
            getOrderDetail();
        }else if ("order-change".equals(operation)){
            order_no = order_no_refresh;
            getOrderInfo();
        }
    }

    /**
     * Requests detail for the current order_no; every order action that succeeds ends by calling
     * this.
     */
    public void getOrderDetail(){
        OrderUtils.getInstance().getOrderDetail(this,order_no,handler,5,false);
    }


    /****************************************************************************************************************/
    // Region: 网络请求： 聊天对象详细信息
    /****************************************************************************************************************/

    public void getUserInfoRequest(){

        // System accounts have no partner profile, so all header blocks are hidden and no request
        // is sent.
        if ("ddboss".equals(input_accid) || "idailian".equals(input_accid) || "liexiang".equals(input_accid)){
            rl_vp.setVisibility(View.GONE);
            ll_order.setVisibility(View.GONE);
            ll_invite_room.setVisibility(View.GONE);
            return;
        }

        org.json.JSONObject paramsObject = new org.json.JSONObject();
        try {
            paramsObject.put("accid",input_accid);
            // Sent as 1 with the accid; the profile case later reads order_no from the reply data.
            paramsObject.put("get_order_no",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(this, WebUrl.USER_PROFILE_DETAIL_V2, paramsObject, handler, 1, false, "");
    }

    /****************************************************************************************************************/
    // End-Region
    /****************************************************************************************************************/



    /****************************************************************************************************************/
    // Region: 网络请求： 解除拉黑
    /****************************************************************************************************************/

    public void openRequest(){

        // Same endpoint as banRequest, with action "open" to remove the partner from the
        // blacklist.
        org.json.JSONObject paramsObject = new org.json.JSONObject();
        try {
            paramsObject.put("ban_account_id",input_hunter_id);
            paramsObject.put("action","open");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(this, WebUrl.USER_BAN_DO, paramsObject, handler, 2, false, "");
    }

    /****************************************************************************************************************/
    // End-Region
    /****************************************************************************************************************/





    /****************************************************************************************************************/
    // Region: 网络请求： 用户拉黑操作
    /****************************************************************************************************************/

    public void banRequest(){

        // Uses action "ban" on the same endpoint; a successful reply closes the chat in case 2116.
        org.json.JSONObject paramsObject = new org.json.JSONObject();
        try {
            paramsObject.put("ban_account_id",input_hunter_id);
            paramsObject.put("action","ban");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(this, WebUrl.USER_BAN_DO, paramsObject, handler, 3, false, "");
    }

    /****************************************************************************************************************/
    // End-Region
    /****************************************************************************************************************/




    /****************************************************************************************************************/
    // Region: 网络请求： 获取快捷语
    /****************************************************************************************************************/

    public void getSpeakContent(){

        org.json.JSONObject paramsObject = new org.json.JSONObject();

        // Sends no parameters; the reply replaces list_speak and opens the phrase popup.
        LxRequest.getInstance().request(this, WebUrl.USER_PROFILE_RETURN_SHORT, paramsObject, handler, 4, true, "");
    }

    /****************************************************************************************************************/
    // End-Region
    /****************************************************************************************************************/



    public void getInviteRequest(){

        // Sends the room id and partner account after the user has entered the room in case 2184.
        org.json.JSONObject paramsObject = new org.json.JSONObject();

        try {
            paramsObject.put("room_id",room_id);
            paramsObject.put("account_id",input_hunter_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(this, WebUrl.CHAT_ROOM_INVITE, paramsObject, handler, 10, false, "");
    }

    /**
     * Decides which header block is visible. With p2p closed or no order, the service pager shows
     * only if services exist, and the order and invite blocks are hidden. With an order, the pager
     * hides, the order block shows, invite visibility follows invite_room.can_invite, and order
     * detail is requested.
     */
    private void getOrderInfo(){

        if (!is_open_p2p){

            if (list_service_info.size() == 0){
                rl_vp.setVisibility(View.GONE);
            }else{
                rl_vp.setVisibility(View.VISIBLE);
            }
            ll_order.setVisibility(View.GONE);
            ll_invite_room.setVisibility(View.GONE);
            return;
        }

        if (StringUtil.isNull(order_no)){
            ll_order.setVisibility(View.GONE);
            ll_invite_room.setVisibility(View.GONE);
            if (list_service_info.size() == 0){
                rl_vp.setVisibility(View.GONE);
            }else{
                rl_vp.setVisibility(View.VISIBLE);
            }
            return;
        }else{
            rl_vp.setVisibility(View.GONE);
        }

        ll_order.setVisibility(View.VISIBLE);

        // 邀请进房判定
        JSONObject object_room = JsonUtils.getJsonObject(object_user_info,"invite_room");
        // Falls back to "N", so the invite entry stays hidden when the profile has no invite_room
        // data.
        can_invite = JsonUtils.getJsonString(object_room,"can_invite","N");
        // Overwrites any room id set earlier by an event with the server's value.
        room_id = JsonUtils.getJsonInteger(object_room,"room_id");

        if ("Y".equals(can_invite)){

            ll_invite_room.setVisibility(View.VISIBLE);
        }else{
            ll_invite_room.setVisibility(View.GONE);
        }

        getOrderDetail();
    }

    /**
     * After settlement, a boss with a non-zero win_num goes to the appraisal screen; every other
     * case only refreshes the profile. For example, identity "boss" with win_num 2 opens
     * AppraiseActivity, while win_num 0 re-requests the profile.
     */
    public void goAppraise(){

        if (ClickUtils.isFastClick()) return;

        String orderNo = object_order_last.getString("order_no");

        boolean isBoss = "boss".equals(object_order_last.getString("identity"));
        boolean isWin = JsonUtils.getJsonInteger(object_order_last,"win_num") != 0;


        if (isBoss && isWin) {

            Intent intent = new Intent(this, AppraiseActivity.class);
            intent.putExtra("order_no", orderNo);
            startActivity(intent);

        } else {
            getUserInfoRequest();
        }
    }

    /**
     * Dispatches on msg.what; replies carry a fastjson JSONObject in msg.obj, where status 0 means
     * success and "message" holds the text shown on failure.
     */
    private void handler(Message msg) {


        switch (msg.what) {

            // 聊天对象详细信息
            case 2114: {
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {

                    // Later steps read every partner field from this object, so it is stored
                    // first.
                    object_user_info = JsonUtils.getJsonObject(object, "data");

                    String is_can_send = JsonUtils.getJsonString(object_user_info, "is_can_send");
                    String is_need_notify = JsonUtils.getJsonString(object_user_info, "is_need_notify");

                    String netease_accid = JsonUtils.getJsonString(object_user_info,"netease_accid");

                    isCanSendMsg = "Y".equals(is_can_send);
                    isNeedShowMsg = "Y".equals(is_need_notify);
                    // The key joins the partner's and the user's IM account ids, so the notice
                    // flag is kept per pair of users.
                    notify_key = IMUtils.get().getImAccid(netease_accid) + IMUtils.get().getImAccid(LxStorageUtils.getUserInfo(this,"netease_accid"));

                    // Called only after notify_key is built, because sendNotify reads it.
                    sendNotify();

                    input_hunter_id = JsonUtils.getJsonInteger(object_user_info, "account_id") + "";
                    input_hunter_nickname = JsonUtils.getJsonString(object_user_info, "nickname");
                    // The title shows the alias, else the nickname: the IM account has no nickname.
                    tv_action_bar.setText(IMUtils.getAliasOrName(input_accid, input_hunter_nickname));
                    input_hunter_avatar = JsonUtils.getJsonString(object_user_info, "avatar");

                    JSONArray list_service_info_temp = JsonUtils.getJsonArray(object_user_info, "service_info");
                    // Refills the existing array instead of replacing it, so the page listener's
                    // closure sees the new contents.
                    list_service_info.clear();
                    list_service_info.addAll(list_service_info_temp);

                    // With no services the pager is hidden and the old pages are not rebuilt.
                    if (list_service_info.size() == 0){
                        rl_vp.setVisibility(View.GONE);
                    }else{
                        setInfoVp();
                    }

                    // order_no must be set before getOrderInfo, which reads it to pick the header
                    // layout and request detail.
                    order_no = JsonUtils.getJsonString(object_user_info,"order_no");
                    getOrderInfo();

                    ban_status = JsonUtils.getJsonString(object_user_info, "ban_status");
                    be_banned_status = JsonUtils.getJsonString(object_user_info, "be_banned_status");
                    if ("banned".equals(ban_status)){


                        // At most one unban prompt at a time; a new one is created only when none
                        // exists or the previous one is closed.
                        if (dialogWarning == null || !dialogWarning.isShowing()){

                            dialogWarning = new DialogWarning(this, "6", "对方被您加入黑名单中,是否移出黑名单？", handler);
                            if (!isFinishing()) dialogWarning.show();

                            // Back on this prompt finishes the whole chat; returning false still
                            // lets the dialog handle the key.
                            dialogWarning.setOnKeyListener(new DialogInterface.OnKeyListener(){
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK){
                                        finish();
                                    }
                                    return false;
                                }
                            });
                        }

                    }

                    String vip_thumb = JsonUtils.getJsonString(object_user_info,"vip_thumb");

                    // The VIP badge shows only when a thumbnail URL exists.
                    if (StringUtil.isNull(vip_thumb)){
                        ll_vip.setVisibility(View.GONE);
                    }else{
                        ll_vip.setVisibility(View.VISIBLE);
                        String vip = JsonUtils.getJsonString(object_user_info,"vip_badge");
                        LXUtils.setImage(this, LXUtils.convertUrl(vip_thumb,36,true),iv_vip);
                        tv_vip.setText(vip);
                    }

                    // Removes any old card before adding, so the info card appears once; later
                    // profile replies only remove the extra card.
                    if (fragment != null && is_first_in){
                        fragment.deleteLocalInfoCard();
                        fragment.addLocalInfoCard(object_user_info);
                        is_first_in = false;
                    }

                    if (fragment != null) fragment.deleteLocalInfoCardMore();

                } else {

                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            }

            // 解除拉黑
            case 2115: {

                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {

                    if (dialogWarning != null){
                        dialogWarning.dismiss();
                    }
                    ban_status = "open";

                } else {

                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            }

            // 用户拉黑操作
            case 2116: {

                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {

                    finish();

                } else {

                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            }

            // 获取快捷语
            case 2117: {

                JSONObject object = (JSONObject) msg.obj;
                // Cleared first, so entries from a failed or empty reply do not linger; entries
                // with empty "short" text are skipped.
                list_speak.clear();
                JSONArray jsonArray = JsonUtils.getJsonArray(object,"data");
                if (jsonArray != null && jsonArray.size() != 0){

                    for (int i = 0; i < jsonArray.size(); i++) {

                        JSONObject object_item = JsonUtils.getJsonObject(jsonArray,i);

                        String type = JsonUtils.getJsonString(object_item,"type");
                        String shortContent = JsonUtils.getJsonString(object_item,"short");
                        int sequence = JsonUtils.getJsonInteger(object_item,"sequence");


                        if (StringUtil.isNotNull(shortContent)){

                            JSONObject modelSpeak = new JSONObject();
                            modelSpeak.put("type",type);
                            modelSpeak.put("short",shortContent);
                            modelSpeak.put("sequence",sequence);

                            list_speak.add(modelSpeak);
                        }
                    }
                }

                popupFastSpeak.setData(list_speak);

                if (popupFastSpeak != null){
                    SoftKeyBoardListener.get().isSoftShowing(this);
                    // Showing here means an event_bus_refresh_short event also opens the popup
                    // after refetching.
                    popupFastSpeak.show();
                }

                break;
            }

            // 获取订单详情
            case 2118: {

                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {

                    JSONObject data = JsonUtils.getJsonObject(object,"data");

                    setOrderDetail(data);

                } else {

                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            }

            // 结算后去评价
            case 2119: {

                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {

                    goAppraise();

                } else {

                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            }

            // 获取系统信息
            case 2120: {

                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {

                    JSONObject data = JsonUtils.getJsonObject(object,"data");
                    // Caches the settings, so the next initView reads them without waiting for
                    // this reply.
                    LxStorageUtils.saveSystemInfo(this,data);

                    time_order_can_cancel = JsonUtils.getJsonInteger(data,"cancel_order_time");
                    is_open_p2p = "Y".equals(JsonUtils.getJsonString(data,"is_open_p2p"));

                }

                break;
            }

            // 操作结果，成功后刷新订单
            case 2121: {

                // The server message is toasted in both outcomes; order detail is refreshed only
                // on success.
                JSONObject object = (JSONObject) msg.obj;

                ToastUtils.toastShort(object.getString("message"));
                if (object.getInteger("status") == 0) {
                    getOrderDetail();
                }

                break;
            }

            // 操作结果，成功后刷新订单
            case 2128: {

                JSONObject object = (JSONObject) msg.obj;

                ToastUtils.toastShort(object.getString("message"));
                if (object.getInteger("status") == 0) {
                    getOrderDetail();
                }

                break;
            }

            case 2129: {

                JSONObject object = (JSONObject) msg.obj;

                ToastUtils.toastShort(object.getString("message"));
                // Shows the server message only; the order is not refreshed here.
                object.getInteger("status").intValue();

                break;
            }

            // 处理拉黑
            case 2168: {

                banRequest();

                break;
            }

            // 解除拉黑
            case 2179: {

                openRequest();

                break;
            }

            // 关闭页面
            case 2163: {

                finish();

                break;
            }

            // The invite dialog was confirmed: the user first joins the room, and the invite is
            // sent only when the join callback did not report "fail".
            case 2184: {
                dialog_invite = null;

                JoinRoomUtils.get().toJoinRoom(this,"",room_id + "",new JSONObject(),new JoinRoomUtils.Callback() {
                    @Override
                    public void onCallback(Object object) {
                        if (!"fail".equals(object)){
                            getInviteRequest();
                        }
                    }
                });
                break;
            }

            case 2185: {
                // The invite dialog was cancelled; clearing the reference lets the next tap open a
                // new one.
                dialog_invite = null;
                break;
            }
        }

    }



    /**
     * Stores the order and partner objects, writes the title with the optional activity note, and
     * replaces the action list. For example, title "Rank" with activity_info "Discount" shows
     * "Rank | Discount".
     */
    private void setOrderDetail(JSONObject data) {
        // Sets the static onFirstChat flag on MessageFragment each time order detail arrives.
        MessageFragment.onFirstChat = true;
        object_order = JsonUtils.getJsonObject(data,"order_info");
        object_hunter = JsonUtils.getJsonObject(data, "hunter_info");
        JSONArray list = JsonUtils.getJsonArray(data, "handle");

        String order_title = JsonUtils.getJsonString(object_order, "title");
        String order_activity_info = JsonUtils.getJsonString(object_order, "activity_info");
        String order_status_detail = JsonUtils.getJsonString(object_order, "order_status_detail");

        if (StringUtil.isNotNull(order_activity_info)){
            order_activity_info = " | " + order_activity_info;
        }

        tv_order_title.setText(order_title + order_activity_info);
        tv_order_status_desc.setText(order_status_detail);

        list_handle.clear();
        list_handle.addAll(list);
        setFirstButton();
    }

    /**
     * Maps the first action code to a label and style. A code missing from the chain leaves the
     * text and style from the previous order.
     */
    private void setFirstButton(){

        if (list_handle == null || list_handle.size() == 0){

            tv_handle_first.setVisibility(View.GONE);
            tv_handle_more.setVisibility(View.INVISIBLE);
            return;
        }

        // INVISIBLE rather than GONE keeps the more button's space, so the first button does not
        // shift.
        if (list_handle.size() < 2){
            tv_handle_more.setVisibility(View.INVISIBLE);
        }else{
            tv_handle_more.setVisibility(View.VISIBLE);
        }

        tv_handle_first.setVisibility(View.VISIBLE);

        String str = list_handle.getString(0);

        if (str.equals("boss_cancel") || str.equals("hunter_cancel")){
            tv_handle_first.setText("取消订单");
            tv_handle_first.setTextColor(getResources().getColor(R.color.color_red));
            tv_handle_first.setBackgroundResource(R.drawable.shape_border_red_r50);

        }else if (str.equals("boss_again")){
            tv_handle_first.setText("再来一单");
            tv_handle_first.setTextColor(getResources().getColor(R.color.white));
            tv_handle_first.setBackgroundResource(R.drawable.shape_bg_red_r50);

        }else if(str.equals("play_start")){
            tv_handle_first.setText("开始服务");
            tv_handle_first.setTextColor(getResources().getColor(R.color.color_red));
            tv_handle_first.setBackgroundResource(R.drawable.shape_border_red_r50);

        }else if(str.equals("hunter_start")){
            tv_handle_first.setText("开始服务");
            tv_handle_first.setTextColor(getResources().getColor(R.color.color_red));
            tv_handle_first.setBackgroundResource(R.drawable.shape_border_red_r50);

        }else if(str.equals("boss_settlement")){
            tv_handle_first.setText("结算");
            tv_handle_first.setTextColor(getResources().getColor(R.color.color_red));
            tv_handle_first.setBackgroundResource(R.drawable.shape_border_red_r50);

        }else if(str.equals("hunter_examine")){
            tv_handle_first.setText("提交结果");
            tv_handle_first.setTextColor(getResources().getColor(R.color.color_red));
            tv_handle_first.setBackgroundResource(R.drawable.shape_border_red_r50);

        }else if(str.equals("not_allow_complaint")){
            tv_handle_first.setText("投诉");
            tv_handle_first.setTextColor(getResources().getColor(R.color.color_text_2));
            tv_handle_first.setBackgroundResource(R.drawable.shape_border_color3_r50);

        }else if(str.equals("boss_complaint") || str.equals("hunter_complaint")){
            tv_handle_first.setText("投诉");
            tv_handle_first.setTextColor(getResources().getColor(R.color.color_text_2));
            tv_handle_first.setBackgroundResource(R.drawable.shape_border_color3_r50);

        }else if(str.equals("boss_cancel_complaint") || str.equals("hunter_cancel_complaint")){
            tv_handle_first.setText("取消投诉");
            tv_handle_first.setTextColor(getResources().getColor(R.color.color_text_2));
            tv_handle_first.setBackgroundResource(R.drawable.shape_border_color3_r50);

        }else if(str.equals("order_detail")){
            tv_handle_first.setText("订单详情");
            tv_handle_first.setTextColor(getResources().getColor(R.color.color_red));
            tv_handle_first.setBackgroundResource(R.drawable.shape_border_red_r50);

        }else if(str.equals("prove_pic")){
            tv_handle_first.setText("证明截图");
            tv_handle_first.setTextColor(getResources().getColor(R.color.color_red));
            tv_handle_first.setBackgroundResource(R.drawable.shape_border_red_r50);
        }
    }


    /**
     * Rebuilds one page per service entry and attaches a new adapter and the dot indicator. Prices
     * read as price + "币 / " + unit, so price "30" with unit "h" shows "30币 / h".
     */
    private void setInfoVp(){

        list_ll.clear();

        for (int i = 0; i < list_service_info.size(); i++) {

            JSONObject object = JsonUtils.getJsonObject(list_service_info,i);

            String title = JsonUtils.getJsonString(object, "chat_title");
            String price = JsonUtils.getJsonString(object, "price");
            String unit = JsonUtils.getJsonString(object, "unit");
            String thumb = JsonUtils.getJsonString(object, "thumb");
            String type = JsonUtils.getJsonString(object, "type");
            String game = JsonUtils.getJsonString(object,"game");
            final JSONArray user_privilege = JsonUtils.getJsonArray(object,"user_privilege");

            LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.include_layout_ll_info_vp,null);

            TextView tv_order_title_info = (TextView) item.findViewById(R.id.tv_title);
            ImageView cim_game = (ImageView) item.findViewById(R.id.cim_game);
            TextView tv_order_price_info = (TextView) item.findViewById(R.id.tv_order_price);
            TextView tv_order_btn_info = (TextView) item.findViewById(R.id.tv_order);

            tv_order_title_info.setText(title);
            LXUtils.setRainbow(this, tv_order_title_info, R.color.color_text_1, user_privilege);

            tv_order_price_info.setText(price + "币 / " + unit);

            LXUtils.setImageCircle(this, LXUtils.convertUrl(thumb,38,true), R.mipmap.ic_register_avatar_male_s, cim_game);

            // Final copies taken in each loop pass give every page's listener its own service type
            // and game.
            final String typeInfo = type;
            final String gameInfo = game;

            tv_order_btn_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (ClickUtils.isFastClick()) return;

                    // Ordering is refused if either side has blocked the other, using the flags
                    // from the last profile reply.
                    if ("banned".equals(be_banned_status) || "banned".equals(ban_status)){
                        ToastUtils.toastShort("由于拉黑限制，无法下单");
                        return;
                    }

                    Intent intent = new Intent(MessageP2PActivity.this, OrderAgainActivity.class);
                    // The raw service type goes through LXUtils.checkOrderType before it is passed
                    // to the order screen.
                    intent.putExtra("type", LXUtils.checkOrderType(typeInfo));
                    intent.putExtra("game",gameInfo);
                    intent.putExtra("hunter_id",input_hunter_id);
                    intent.putExtra("dispatch_id",input_dispatch_id);
                    startActivity(intent);
                }
            });

            list_ll.add(item);
        }

        MyPagerAdapter adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        initIcons();

        // Enables every dot and then disables the selected one, so only the current page's dot
        // looks selected.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                for (int j=0;j<list_service_info.size();j++) {
                    icons[j].setEnabled(true);
                }
                icons[i].setEnabled(false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Serves the prebuilt views in list_ll and does not inflate on demand.
     */
    public class MyPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {

            return list_ll == null?0:list_ll.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A View can have only one parent, so a page still attached from an earlier adapter is
            // detached before it is added.
            ViewGroup parent = (ViewGroup) list_ll.get(position).getParent();

            if (parent != null) {
                parent.removeView(list_ll.get(position));
            }

            container.addView(list_ll.get(position));
            return list_ll.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Bounds checks stop removal when the page list has shrunk since the page was created.
            if (list_ll.size() > position){ // 先判断是否有效
                if (container.getChildCount() > position){
                    container.removeView(list_ll.get(position));
                }
            }
        }
    }

    private int[] indicator_res = {
            R.drawable.indicator_selected_not,
            R.drawable.indicator_selected
    };

    /**
     * 初始化小圆点
     */
    public void initIcons() {
        // Clears the old dots and adds none for fewer than two services. Each dot is 16×6 dp with
        // 3 dp horizontal padding, and the first starts disabled, which marks it as selected.
        LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.linearLayout);
        linearLayout.removeAllViews();
        if (list_service_info == null || list_service_info.size() < 2){
            return;
        }
        icons = new ImageView[list_service_info.size()];

        for (int i=0;i<list_service_info.size();i++) {
            //循环加入底部圆点
            ImageView image = new ImageView(this);
            linearLayout.addView(image);
            image.setImageResource(R.drawable.dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dp2px(this, 16), ViewUtils.dp2px(this, 6));
            image.setPadding(ViewUtils.dp2px(this, 3), 0, ViewUtils.dp2px(this, 3), 0);
            image.setLayoutParams(params);
            icons[i] = image;
            //默认都不亮
            icons[i].setEnabled(true);
            icons[i].setTag(i);
        }
        //第一个设置为亮
        icons[0].setEnabled(false);
    }

    /**
     * Puts the same id under both "accid" and "account" with the default P2P customization;
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start it.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent();
        intent.putExtra("accid", id);
        intent.putExtra("account", id);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.setClass(context, MessageP2PActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument start but also passes dispatch_id, which initView reads.
     */
    public static void start(Context context, String id, String dispatch_id) {
        Intent intent = new Intent();
        intent.putExtra("accid", id);
        intent.putExtra("dispatch_id",dispatch_id);
        intent.putExtra("account", id);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.setClass(context, MessageP2PActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Picks an analytics page name by accid, with one for each system account and a default for
     * normal chats, and restores both floats.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;

        if (fragment != null) fragment.setResume(isResume);

        if ("ddboss".equals(input_accid)){

            MobclickAgent.onPageStart("page_xitongtongzhiye");
        }else if ("idailian".equals(input_accid)){

            MobclickAgent.onPageStart("page_dongtaitongzhiye");
        }else if ("liexiang".equals(input_accid)){

            MobclickAgent.onPageStart("page_dingdantongzhiye");
        }else{

            MobclickAgent.onPageStart("page_siliaoye");
        }
        MobclickAgent.onResume(this);

        initRoomFloat();
        initMatchFloat();

    }

    /**
     * Uses the same names as onResume, so every page start is matched by a page end.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if ("ddboss".equals(input_accid)){

            MobclickAgent.onPageEnd("page_xitongtongzhiye");
        }else if ("idailian".equals(input_accid)){

            MobclickAgent.onPageEnd("page_dongtaitongzhiye");
            }else if ("liexiang".equals(input_accid)){

            MobclickAgent.onPageEnd("page_dingdantongzhiye");
        }else{

            MobclickAgent.onPageEnd("page_siliaoye");
        }
        MobclickAgent.onPause(this);
    }

    /**
     * Tells the fragment the screen is no longer in front.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isResume = false;
        if (fragment != null) fragment.setResume(isResume);

    }

    /**
     * Releases everything registered in onCreate and initIm, drops queued handler messages so no
     * reply runs after destruction, and posts event_bus_p2p_destroy for other listeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragment != null) fragment.deleteLocalInfoCard();
        PopupRewardOut.finishActivity();

        ActivityContainer.getInstance().remove(this);
        EventBus.getDefault().unregister(this);
        ProgressDialogHelper.doDismiss();
        registerObservers(false);
        registerOnlineStateChangeListener(false);

        SoftKeyBoardListener.get().release();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().post(new IEvent("event_bus_p2p_destroy", ""));
    }

    /**
     * ************************************* 初始化 ***********************************
     */

    private void initIm(){

        // The title is set from the IM user info first and is later replaced by the profile
        // reply's alias or nickname.
        requestBuddyInfo();
        displayOnlineState();
        registerObservers(true);
        registerOnlineStateChangeListener(true);
    }

    /**
     * Clears the default activity title and shows the IM display name for sessionId in the custom
     * action bar.
     */
    final void requestBuddyInfo() {

        setTitle("");

        if (tv_action_bar != null) tv_action_bar.setText(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
    }

    /**
     * One boolean drives both registration and removal, so onDestroy undoes exactly what initIm
     * added.
     */
    private void registerObservers(boolean register) {
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);

        // 监听联系人信息变化
        NimUIKit.getContactChangedObservable().registerObserver(contactObserver, register);
    }

    /**
     * Skipped entirely when the UI kit has online state turned off; displayOnlineState checks the
     * same switch.
     */
    private void registerOnlineStateChangeListener(boolean register) {
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }
        NimUIKitImpl.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateObserver,register);
    }

    final void displayOnlineState() {
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }
        String detailContent = NimUIKitImpl.getOnlineStateContentProvider().getDetailDisplay(sessionId);
        setSubTitle(detailContent);
    }

    /**
     * 注册用户信息变化监听
     */
    private void registerUserInfoObserver() {
        // Created once and kept, so unregisterUserInfoObserver passes the same instance that was
        // registered.
        if (uinfoObserver == null) {
            uinfoObserver = new UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    if (accounts.contains(sessionId)) {
                        requestBuddyInfo();
                    }
                }
            };
        }

        NimUIKit.getUserInfoObservable().registerObserver(uinfoObserver, true);
    }

    private void unregisterUserInfoObserver() {
        if (uinfoObserver != null) {
            NimUIKit.getUserInfoObservable().registerObserver(uinfoObserver, false);
        }
    }

    /**
     * 命令消息接收观察者
     */
    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // Ignores notifications for other sessions and for non-P2P sessions.
            if (!sessionId.equals(message.getSessionId()) || message.getSessionType() != SessionTypeEnum.P2P) {
                return;
            }
            handleCustomNotification(message);
        }
    };

    protected void handleCustomNotification(CustomNotification message) {

        // Returns early while the screen is not in front.
        if (!isResume) return;

    }


    OnlineStateChangeObserver onlineStateObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            // 更新 toolbar
            if (accounts.contains(sessionId)) {
                displayOnlineState();
            }
        }
    };

    /**
     * Every contact change refreshes the title, whichever accounts are in the list.
     */
    ContactChangedObserver contactObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            requestBuddyInfo();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            requestBuddyInfo();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            requestBuddyInfo();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            requestBuddyInfo();
        }
    };

    /**
     * Opens the reward screen with a one-item list holding the partner, already selected. The
     * "private_chat" type is what onEvent checks before showing the success toast.
     */
    final void gotoRewardOut() {


        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        object.put("account_id",input_hunter_id);
        object.put("avatar",input_hunter_avatar);
        object.put("nickname",input_hunter_nickname);
        object.put("type","");
        object.put("select",true);

        array.add(object);

        Intent it = new Intent(MessageP2PActivity.this, PopupRewardOut.class);
        it.putExtra("type", "private_chat");
        it.putExtra("lists", array.toString());
        startActivity(it);
        overridePendingTransition(R.anim.dialog_enter,0);
    }


    /**
     * Called by the base activity to create the message fragment from the intent extras plus the
     * P2P session type, and hooks the input-bar callbacks into this activity.
     */
    @Override
    public MessageFragment fragment() {

        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        fragment.setCallbackInputClick(new MessageFragment.CallbackInputClick() {
            @Override
            public void OnGratuity() {


                if (ClickUtils.isFastClick()) return;

                // Rewards are blocked until the profile reply has provided the partner's account
                // id.
                if (StringUtil.isNull(input_hunter_id)){
                    return;
                }
                gotoRewardOut();
                SoftKeyBoardListener.get().isSoftShowing(MessageP2PActivity.this);
            }

            @Override
            public void OnFastSpeak() {
                // The first tap fetches phrases and the reply opens the popup; later taps reuse
                // the cached list.
                if (list_speak.size() == 0){
                    getSpeakContent();
                }else{
                    if (popupFastSpeak != null){
                        SoftKeyBoardListener.get().isSoftShowing(MessageP2PActivity.this);
                        popupFastSpeak.show();
                    }
                }
            }

            @Override
            public void OnSendMessage(String content) {

                if (fragment == null) return;

                // When sending is blocked, the text is not sent: a local note is added and the
                // input is cleared anyway.
                if (isCanSendMsg) {

                    IMMessage message = MessageBuilder.createTextMessage(fragment.container.account, fragment.container.sessionType, content);
                    boolean sendStatus = fragment.container.proxy.sendMessage(message);
                    // The input is cleared only when the proxy accepted the message, so failed
                    // text stays for a retry.
                    if (sendStatus)
                        fragment.restoreText();
                }else{
                    fragment.addLocalMsg("对方开启了陌生人消息保护,您发出的消息将不会被收到");
                    fragment.restoreText();
                }
            }

            @Override
            public void OnShowPop() {
                // Two options map to fragment.showPop(0) for images and showPop(1) for videos.
                PopupSelectNormal popup = new PopupSelectNormal(MessageP2PActivity.this, "选择上传图片", "选择上传视频");
                popup.show();
                popup.setOnSelectionListener(new PopupSelectNormal.OnSelectionListener() {
                    @Override
                    public void onSelectOne(String content) {
                        if (fragment == null) return;
                        fragment.showPop(0);
                    }

                    @Override
                    public void onSelectTwo(String content) {
                        if (fragment == null) return;
                        fragment.showPop(1);
                    }

                    @Override
                    public void onSelectThree(String content) {

                    }

                    @Override
                    public void onSelectFour(String content) {

                    }
                });
            }

            @Override
            public void OnShowMoreInput(boolean isShow) {
                isShowMoreInput = isShow;
            }

            @Override
            public void OnChangeBg() {
                // Hides view_top when the fragment reports a background change.
                view_top.setVisibility(View.GONE);
            }
        });

        return fragment;
    }

    @Override
    protected void initToolBar() {
        NimToolBarOptions options = new NimToolBarOptions();
        setToolBar(R.id.toolbar, options);
    }

    /**
     * Back with the more-input panel open only closes the panel and consumes the key; held-key
     * repeats go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isShowMoreInput && fragment != null){
            fragment.cancelMoreInput();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_layout_message_p2p;
    }
}
