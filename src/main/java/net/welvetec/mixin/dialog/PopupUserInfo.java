/*
 * Shows another user's profile in a popup-styled activity and offers actions on that user: follow,
 * message, send a gift, open their profile page, or order one of their games. onCreate reads the
 * target's ids from the intent, sends a profile request, and builds the game list. The reply comes
 * back through a Handler that holds the activity only weakly, and handler(msg) fills the views
 * from it. Fields taken from the intent and from the reply are shared by the click paths: the gift
 * event and the message button both use values that stay empty until a successful reply. The
 * static mWeak lets other code close the most recently created popup.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterUserGameRv;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoBadge;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.message.MessageP2PActivity;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.FloatUtils;
import net.welvetec.mixin.utils.IMUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.RecyclerItemClickListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.XLinearLayoutManager;
import net.welvetec.mixin.widget.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PopupUserInfo extends BaseActivity {

    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.iv_seat_thumb)
    ImageView iv_seat_thumb;
    @BindView(R.id.iv_user_noble_bg)
    ImageView iv_user_noble_bg;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_id)
    TextView tv_id;
    @BindView(R.id.tv_fans_num)
    TextView tv_fans_num;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.tv_concern)
    TextView tv_concern;
    @BindView(R.id.rv_game)
    RecyclerView rv_game;
    @BindView(R.id.fl_badge)
    TagFlowLayout fl_badge;
    @BindView(R.id.ll_sex)
    LinearLayout ll_sex;
    @BindView(R.id.iv_sex)
    ImageView iv_sex;
    @BindView(R.id.tv_age)
    TextView tv_age;

    /**
     * Replaced as a whole on each successful profile reply, and passed to the badge flow layout
     * right after.
     */
    private List<InfoBadge> list_badge = new ArrayList<>();
    private String input_type = "";
    String input_account_id = "";
    /**
     * Avatar and nickname stay empty until the profile reply arrives, so a gift event posted
     * before then carries empty strings.
     */
    private String input_avatar = "";
    private String input_nickname = "";
    private String input_room_id = "";
    String input_dispatch_id = "";
    /**
     * Set from the reply's netease_accid; while it is empty, the message button does nothing.
     */
    private String im_accid = "";
    private AdapterUserGameRv adapter;
    /**
     * The same array instance is handed to the adapter, so the reply must clear and refill it in
     * place; assigning a new array would leave the adapter showing the old one.
     */
    JSONArray list_game = new JSONArray();
    String my_account_id = "";

    /*------------------------消息处理------------------------*/
    private Handler handler = new UIHndler(this); // 通过静态内部类handler弱引用activity传递消息
    /**
     * Being static, this handler keeps no implicit reference to the activity. The weak reference
     * lets a finished popup be collected while a request is still pending, and any later message
     * is then dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<PopupUserInfo> infoRef;

        public UIHndler(PopupUserInfo info){
            this.infoRef = new WeakReference<>(info);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupUserInfo info = infoRef.get();
            if (info != null){
                info.handler(msg); // 调用外部类(activity)中的方法
            }
        }
    }
    /*----------------------WeakReference内存泄露处理------------------------*/
    public static WeakReference<PopupUserInfo> mWeak;
    public static void finishActivity(){
        if(mWeak!=null && mWeak.get()!=null){
            mWeak.get().finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(PopupUserInfo.this);
        setContentView(R.layout.popup_user_info);
        mWeak = new WeakReference<PopupUserInfo>(PopupUserInfo.this);
        // 获取参数
        input_type = LXUtils.getIntentString(getIntent(), "type");
        input_account_id = LXUtils.getIntentString(getIntent(), "account_id");
        input_room_id =  LXUtils.getIntentString(getIntent(), "room_id");
        input_dispatch_id =  LXUtils.getIntentString(getIntent(), "dispatch_id");
        // Read before initView, which compares it with the target id to decide whether the action
        // bar is shown.
        my_account_id = LxStorageUtils.getUserInfo(weak.get(), "account_id");
        // 初始化底部按钮
        initView();
        // 获取用户信息
        getUserInfoRequest();
        initRecycleView();
    }

    // 初始化游戏列表
    private void initRecycleView() {
        adapter = new AdapterUserGameRv(list_game, weak.get());
        rv_game.setAdapter(adapter);
        rv_game.setLayoutManager(new XLinearLayoutManager(weak.get(), LinearLayoutManager.HORIZONTAL, false));
        // On a tap, the game at that position is ordered from the viewed user (hunter_id). Viewing
        // yourself only shows a toast, because you cannot order from yourself.
        rv_game.addOnItemTouchListener(new RecyclerItemClickListener(weak.get(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                com.alibaba.fastjson.JSONObject object = JsonUtils.getJsonObject(list_game, position);
                // This compares the ids as strings from the intent and local storage, not the
                // numeric id from the reply.
                if (my_account_id.equals(input_account_id)) {
                    ToastUtils.toastShort("自己不能给自己下单!");
                    return;
                }
                openActivity(OrderAgainActivity.class, "type" , "play" , "game" , JsonUtils.getJsonString(object, "name"), "hunter_id", input_account_id, "dispatch_id" , input_dispatch_id);
                checkFloatView();
                finish();
            }
        }));
    }

    private void initView() {
        // A first guess from the intent id; the profile reply checks again with the numeric
        // account id and overrides this.
        if (my_account_id.equals(input_account_id)) {
            ll_bottom.setVisibility(View.GONE);
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ClickUtils.isFastClick drops rapid repeat taps, on top of the debouncing listener attached
     * by the view binding.
     */
    @OnClick({R.id.click_to_dismiss , R.id.tv_concern , R.id.tv_news , R.id.tv_gift , R.id.ll_avatar})
    public void onClick(View v){
        if (ClickUtils.isFastClick()) return;
        switch (v.getId()){
            case R.id.click_to_dismiss:
                finish();
                break;
            case R.id.ll_avatar:
                // 进入个人主页
                openActivity(InfoActivity.class, "account_id", input_account_id, "room_id" ,input_room_id, "dispatch_id", input_dispatch_id);
                checkFloatView();
                finish();
                break;
            case R.id.tv_gift:
                // A true result from the tourist check stops the action, so a tourist cannot send
                // a gift from this popup.
                if (TouristUtils.get().checkGoNext(weak.get(), "chat_room" , input_room_id)) {
                    return;
                }
                // The popup closes first, and then the IEvent "onOpenReward" hands the target's
                // type, id, avatar and nickname to whichever subscriber opens the gift panel.
                finish();
                com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                object.put("type", input_type);
                object.put("account_id", input_account_id);
                object.put("avatar", input_avatar);
                object.put("nickname", input_nickname);
                EventBus.getDefault().post(new IEvent("onOpenReward", object));
                break;
            case R.id.tv_news:
                // Nothing happens before the profile reply has supplied an IM account.
                if (StringUtil.isNotNull(im_accid)) {
                    MessageP2PActivity.start(weak.get(), im_accid, input_dispatch_id);
                    finish();
                }
                break;
            case R.id.tv_concern:
                if(TouristUtils.get().checkGoNext(weak.get(),"chat_room", input_room_id)) return;
                // Only the label "+关注", which the reply produces for an unfollowed user, sends the
                // request. After success the label becomes "已关注", so a second tap does not send it
                // again.
                if(tv_concern.getText().toString().trim().equals("+关注")){
                    concernRequest(); // 关注
                }
                break;
        }
    }

    /**
     * Clears the go-to-room flag and shows the floating view. Paths that leave for another screen
     * call this before finishing.
     */
    final void checkFloatView(){
        LXApplication.getInstance().setOnGotoRoom(false);
        FloatUtils.get().show();
    }

    /**
     * 请求用户弹窗信息
     */
    public void getUserInfoRequest(){
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("account_id", input_account_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_POPUP_INFO, object, handler, 1, true, "");
    }

    /**
     * 请求关注该用户
     */
    public void concernRequest(){
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("account_id", input_account_id);
            object.put("action", "attention");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_RELATION_DO, object, handler, 2, false, "");

    }

    /**
     * 处理网络请求结果
     */
    private void handler(Message msg){
        switch (msg.what){
            case 2114:
                JSONObject jsonMsg = (JSONObject) msg.obj;
                if (jsonMsg.getInteger("status") == 0) {
                    JSONObject data = JsonUtils.getJsonObject(jsonMsg, "data");
                    input_avatar = JsonUtils.getJsonString(data, "avatar");
                    input_nickname = JsonUtils.getJsonString(data, "nickname");
                    LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(input_avatar , 60, true), R.mipmap.ic_register_avatar_male_s, iv_avatar);
                    // 昵称
                    tv_nickname.setText(IMUtils.getAliasOrName(IMUtils.get().getImAccid(JsonUtils.getJsonString(data, "netease_accid")), input_nickname));
                    // 昵称特权颜色
                    LXUtils.setRainbow(weak.get(), tv_nickname, R.color.color_text_1, JsonUtils.getJsonArray(data, "privilege"));
                    String input_sex = JsonUtils.getJsonString(data, "sex");
                    int input_age = JsonUtils.getJsonInteger(data, "age");
                    ViewUtils.checkSexAge(ll_sex, iv_sex, tv_age, input_sex, input_age);
                    // 账号ID
                    int account_id = JsonUtils.getJsonInteger(data, "account_id");
                    im_accid = IMUtils.get().getImAccid(JsonUtils.getJsonString(data, "netease_accid"));
                    String fans_num = JsonUtils.getJsonString(data, "fans_num");
                    tv_id.setText("ID：" + account_id);
                    tv_fans_num.setText("粉丝：" + fans_num);
                    // 获取用户标签
                    JSONArray badges= JsonUtils.getJsonArray(data, "badge");
                    list_badge = getBadges(badges); // 组装徽章
                    // 获取订单
                    list_game.clear();
                    list_game.addAll(JsonUtils.getJsonArray(data, "order_infos"));
                    adapter.notifyDataSetChanged();
                    ViewUtils.initFluidView(weak.get(), fl_badge, list_badge);
                    // 是否是贵族
                    String nameplate= JsonUtils.getJsonString(data, "nameplate");
                    if (StringUtil.isNotNull(nameplate)) {
                        LXUtils.setImage(weak.get(), LXUtils.convertUrl(nameplate, LXApplication.getInstance().width, false), -1, iv_user_noble_bg);
                        iv_seat_thumb.setVisibility(View.GONE);
                    } else {
                        String seat= JsonUtils.getJsonString(data, "seat");
                        if (StringUtil.isNull(seat)) {
                            iv_seat_thumb.setVisibility(View.GONE);
                        } else {
                            iv_seat_thumb.setVisibility(View.VISIBLE);
                            // 座驾
                            LXUtils.setImage(weak.get(), LXUtils.convertUrl(seat, 82, true), R.drawable.ic_null ,iv_seat_thumb);
                        }
                    }
                    // 判断是不是自己
                    if (account_id == LXUtils.getInteger(LxStorageUtils.getUserInfo(weak.get(), "account_id"), 0)) {
                        ll_bottom.setVisibility(View.GONE);
                    } else {
                        ll_bottom.setVisibility(View.VISIBLE);
                    }
                    // 关注
                    String concern_status= JsonUtils.getJsonString(data, "concern_status");
                    // The status "关注" is shown as "+关注", the exact text onClick checks before
                    // following; any other status is shown as it is, and tapping it does nothing.
                    if ("关注".equals(concern_status)) {
                        tv_concern.setText("+" + concern_status);
                    } else {
                        tv_concern.setText(concern_status);
                    }
                } else {
                    ToastUtils.toastShort(jsonMsg.getString("message"));
                }
                break;
            case 2115:
                JSONObject jsonMsg2 = (JSONObject) msg.obj;
                if (jsonMsg2.getInteger("status") == 0) {
                    ToastUtils.toastShort("关注成功");
                    tv_concern.setText("已关注");
                }else{
                    ToastUtils.toastShort(jsonMsg2.getString("message"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取用户勋章
     * @param array
     * @return
     */
    private List<InfoBadge> getBadges(JSONArray array){
        List<InfoBadge> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(array, i);
            String type = JsonUtils.getJsonString(object, "type");
            String title = JsonUtils.getJsonString(object, "title");
            String thumb = JsonUtils.getJsonString(object, "thumb");
            InfoBadge.Builder builder = new InfoBadge.Builder();
            if ("vip".equals(type) && StringUtil.isNotNull(thumb)) {
                builder
                        .type(type)
                        .thumb(thumb)
                        .value(title)
                        .layout(R.layout.layout_badge_vip_user)
                ;
                list.add(builder.build());
            } else if ("nobility".equals(type) && StringUtil.isNotNull(thumb)) {
                builder
                        .type(type)
                        .thumb(thumb)
                        .value(title)
                        .layout(R.layout.layout_badge_noble_user)
                ;
                list.add(builder.build());
            } else if ("authority".equals(type) && StringUtil.isNotNull(thumb)) {
                builder
                        .type(type)
                        .thumb(thumb)
                        .value(title)
                        .layout(R.layout.layout_badge_official_user)
                ;
                list.add(builder.build());
            } else if (StringUtil.isNotNull(thumb)) {
                builder
                        .type(type)
                        .thumb(thumb)
                        .value(title)
                        .layout(R.layout.layout_badge_default_user)
                ;
                list.add(builder.build());
            }
        }
        return list;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued reply, so handler(msg) never runs on views of a destroyed popup.
        handler.removeCallbacksAndMessages(null);
        Constants.IS_FROM_POP_USER_INFO = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes the popup through the overridden finish, so the fade-out
        // applies; the event is then still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every close path goes through here, so the popup always leaves with a fade-out and no
        // enter animation.
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
