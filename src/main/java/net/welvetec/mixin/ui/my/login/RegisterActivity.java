/*
 * Collects a gender and an optional invite code for a new account and posts them to the
 * registration endpoint. onCreate inflates the layout and asks the install SDK for install data
 * through installAdapter. It also preselects gender from the "gender" extra and reads loginType.
 * The adapter callback settles invite_code_wake_up from either the install payload or a
 * time-stamped code cached in shared preferences, and checkInviteView mirrors that code in the UI.
 * Replies reach handler(Message) through UIHndler: a successful register stores the session, calls
 * IMUtils.login and sends a push-registration request, and a later message opens MainActivity and
 * finishes.
 */
package net.welvetec.mixin.ui.my.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.ishumei.smantifraud.SmAntiFraud;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.start.MainActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.IMUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class RegisterActivity extends BaseActivity {


    @BindView(R.id.iv_register_sex_man)
    ImageView iv_register_sex_man;
    @BindView(R.id.iv_register_sex_female)
    ImageView iv_register_sex_female;
    @BindView(R.id.tv_register_sex_man)
    TextView tv_register_sex_man;
    @BindView(R.id.tv_register_sex_female)
    TextView tv_register_sex_female;
    @BindView(R.id.ed_register_invitecode)
    TextView ed_register_invitecode;
    @BindView(R.id.tv_invite)
    TextView tv_invite;
    @BindView(R.id.ll_invitecode)
    LinearLayout ll_invitecode;
    @BindView(R.id.iv_head_man)
    ImageView iv_head_man;
    @BindView(R.id.iv_head_woman)
    ImageView iv_head_woman;
    /**
     * Holds the "data" object of a successful register reply; it is filled only in
     * handler(Message).
     */
    private JSONObject object_register;

    /**
     * Holds "male", "female" or "" when nothing is chosen; the register button refuses to send
     * while it is empty.
     */
    private String input_sex = "";
    /**
     * The code actually sent. It is set just before registerRequest, from invite_code_wake_up or
     * from the text box, and also by checkInviteView for non-empty codes.
     */
    private String input_invite_code = "";
    /**
     * Code obtained from install data or the preference cache; empty means the user types their
     * own code on the page.
     */
    String invite_code_wake_up = "";
    /**
     * Value of the "loginType" extra. "finish" triggers the close-login event after success, and
     * the value travels in the refresh event either way.
     */
    private String login_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initSocialData();
        login_type = LXUtils.getIntentString(getIntent() , "loginType");
    }

    private void initView() {
        initTitle("");

        //唤醒获取渠道参数
        OpenInstall.getInstall(installAdapter);

    }

    //唤醒缓存
    AppInstallAdapter installAdapter = new AppInstallAdapter() {
        // When checkInviteCode passes, both outer branches use the code cached in preferences and
        // ignore the payload. The payload code is adopted only when that check fails and the code
        // differs from readInviteCode's value. Example: payload "A" with the check failing and
        // stored "B" adopts and saves "A", while stored "A" clears the field.
        @Override
        public void onInstall(AppData appData) {
            appData.getChannel();
            //获取自定义数据
            String data = appData.getData();
            String result_Invite_code = "";
            // With no custom data, result_Invite_code stays "" and the no-payload branch below
            // runs.
            if (StringUtil.isNotNull(data)){
                JSONObject jsonObject = JSONObject.parseObject(data);
                result_Invite_code = JsonUtils.getJsonString(jsonObject, "invite_code");
            }

            if (StringUtil.isNull(result_Invite_code)) {
                //没有后台邀请码

                //检测缓存的邀请码是否过期
                if (LXUtils.checkInviteCode(weak.get())) {
                    //有效期内的邀请码
                    String prefString = SharedPreferencesUtil.getPrefString(weak.get(), "invite_code", "");

                    // The check can pass while the preference string is empty; the woken code is
                    // then cleared, so the entry row is shown.
                    if (StringUtil.isNotNull(prefString)){
                        JSONObject prefJson = JsonUtils.parseJsonObject(prefString);
                        invite_code_wake_up = JsonUtils.getJsonString(prefJson, "invite_code");

                    }else {
                        invite_code_wake_up = "";
                    }

                    //可以使用注册时邀请码的逻辑
                    checkInviteView(invite_code_wake_up);

                } else {
                    //缓存的邀请码无效，清除
                    invite_code_wake_up = "";
                    // Resets the UI so the text box is emptied and the entry row is visible.
                    checkInviteView("");
                }


            } else {
                //有后台邀请码

                //判断邀请码是否过期
                if (LXUtils.checkInviteCode(weak.get())) {
                    //有效期内的邀请码
                    String prefString = SharedPreferencesUtil.getPrefString(weak.get(), "invite_code", "");

                    if (StringUtil.isNotNull(prefString)){
                        JSONObject prefJson = JsonUtils.parseJsonObject(prefString);
                        invite_code_wake_up = JsonUtils.getJsonString(prefJson, "invite_code");

                    }else {
                        invite_code_wake_up = "";
                    }

                    //可以使用注册时邀请码的逻辑
                    checkInviteView(invite_code_wake_up);

                } else {
                    //邀请码过期
                    String inviteCode = LXUtils.readInviteCode(weak.get());
                    // A payload code equal to the one already read is not reused once the check
                    // fails.
                    if (!result_Invite_code.equals(inviteCode)) {
                        //可以使用注册时邀请码的逻辑
                        invite_code_wake_up = result_Invite_code;
                        checkInviteView(invite_code_wake_up);
                        // Stores the adoption time with the code under the same "invite_code" key
                        // that the valid-cache branches read back as JSON.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("time" , System.currentTimeMillis());
                        jsonObject.put("invite_code" ,result_Invite_code);
                        SharedPreferencesUtil.setPrefString(weak.get(), "invite_code", jsonObject.toString());

                    }else {
                        //与已读取的邀请码相同，清除
                        invite_code_wake_up = "";
                        checkInviteView(invite_code_wake_up);
                    }
                }
            }
        }

    };


    /**
     * A non-empty code hides the entry row and shows the tv_invite link instead. An empty code
     * only shows the row and leaves input_invite_code as it was.
     */
    final void checkInviteView(String invite_code){
        // The text is set even for an empty code, so a stale code left in the box is cleared.
        ed_register_invitecode.setText(invite_code);
        if (StringUtil.isNotNull(invite_code)) {
            input_invite_code = invite_code;
            ll_invitecode.setVisibility(View.GONE);
            tv_invite.setVisibility(View.VISIBLE);
        } else {
            ll_invitecode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches on the clicked view id. tv_invite brings back the manual entry row, each sex row
     * sets input_sex and repaints, and btn_register validates and sends.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_invite:
                ll_invitecode.setVisibility(View.VISIBLE);
                tv_invite.setVisibility(View.GONE);
                break;
            case R.id.ll_register_man:
                input_sex = "male";
                setSex();
                break;
            case R.id.ll_register_female:
                input_sex = "female";
                setSex();
                break;
            case R.id.btn_register:
                // Drops rapid repeat taps so a double tap does not send two register requests.
                if (ClickUtils.isFastClick()) return;
                if (StringUtil.isNull(input_sex)) {
                    ToastUtils.toastShort("请选择性别");
                    return;
                }
                // Without a woken code, whatever is in the box is sent, possibly an empty string.
                if (StringUtil.isNull(invite_code_wake_up)){
                    //取页面输入的邀请码进行判断
                    input_invite_code = ed_register_invitecode.getText().toString().trim();
                    // action is always "" from this screen.
                    registerRequest("");

                }else {
                    //判断存储的邀请码是否过期
                    if (LXUtils.checkInviteCode(weak.get())) {
                        input_invite_code = invite_code_wake_up;
                        registerRequest("");
                    } else {
                        ToastUtils.toastShort("您的邀请码已过期");
                        invite_code_wake_up = "";
                        checkInviteView("");
                    }
                }

                break;
        }
    }

    //初始化第三方数据
    private void initSocialData() {
        // Maps the "gender" extra: "男" becomes "male", "女" becomes "female", and anything else,
        // absent included, becomes "", so nothing is preselected.
        try {
            input_sex = getIntent()
                    .getStringExtra("gender");
        } catch (Exception e) {
            e.printStackTrace();
        }
        input_sex = StringUtil.checkStringNull(input_sex);
        if ("男".equals(input_sex)) {
            input_sex = "male";
        } else if ("女".equals(input_sex)) {
            input_sex = "female";
        } else {
            input_sex = "";
        }
        // Repaints even when no gender came in, so the neutral state is drawn explicitly.
        setSex();
    }

    /**
     * The chosen side gets color_text_1 and the "_s" images, and the other side gets color_text_3
     * and "_n". With input_sex empty, both sides use color_text_3 and "_n".
     */
    private void setSex() {
        if ("male".equals(input_sex)) {
            tv_register_sex_man.setTextColor(getResources().getColor(R.color.color_text_1));
            tv_register_sex_female.setTextColor(getResources().getColor(R.color.color_text_3));
            iv_head_man.setImageResource(R.mipmap.ic_register_avatar_male_s);
            iv_head_woman.setImageResource(R.mipmap.ic_register_avatar_female_n);
            iv_register_sex_man.setImageResource(R.mipmap.ic_register_sex_male_s);
            iv_register_sex_female.setImageResource(R.mipmap.ic_register_sex_female_n);
        } else if ("female".equals(input_sex)) {
            tv_register_sex_female.setTextColor(getResources().getColor(R.color.color_text_1));
            tv_register_sex_man.setTextColor(getResources().getColor(R.color.color_text_3));
            iv_head_man.setImageResource(R.mipmap.ic_register_avatar_male_n);
            iv_head_woman.setImageResource(R.mipmap.ic_register_avatar_female_s);
            iv_register_sex_man.setImageResource(R.mipmap.ic_register_sex_male_n);
            iv_register_sex_female.setImageResource(R.mipmap.ic_register_sex_female_s);
        } else {
            tv_register_sex_female.setTextColor(getResources().getColor(R.color.color_text_3));
            tv_register_sex_man.setTextColor(getResources().getColor(R.color.color_text_3));
            iv_head_man.setImageResource(R.mipmap.ic_register_avatar_male_n);
            iv_head_woman.setImageResource(R.mipmap.ic_register_avatar_female_n);
            iv_register_sex_man.setImageResource(R.mipmap.ic_register_sex_male_n);
            iv_register_sex_female.setImageResource(R.mipmap.ic_register_sex_female_n);
        }
    }

    /**
     * Sends sex, invite code, action and two device identifiers: the Android id and the anti-fraud
     * SDK device id. The reply arrives later on handler.
     */
    public void registerRequest(String action) {
        String deviceId = SmAntiFraud.getDeviceId();
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("sex", input_sex);
            body.put("invite_code", input_invite_code);
            body.put("device_id", LXUtils.getAndroidId(weak.get()));
            body.put("action", action);
            body.put("sky_net_device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_REGISTER, body, handler, 1, true, "");
    }


    private void handler(Message msg) {
        switch (msg.what) {
            // obj carries the reply already parsed as a fastjson object; "status" 0 means success
            // and "message" holds the server text.
            case 2114:
                com.alibaba.fastjson.JSONObject jsonResult = (com.alibaba.fastjson.JSONObject) msg.obj;
                int status = jsonResult.getInteger("status");
                String message = jsonResult.getString("message");
                switch (status) {
                    case 0:
                        object_register = JsonUtils.getJsonObject(jsonResult, "data");
                        String accId = JsonUtils.getJsonString(object_register, "accid");
                        String token = JsonUtils.getJsonString(object_register, "netease_token");
                        // Session data, the guide_room flag, user info and token are saved before
                        // the IM login and the events, so receivers of those events can read them.
                        SharedPreferencesUtil.setPrefInt(weak.get(), "is_show_chatroom", JsonUtils.getJsonInteger(object_register, "guide_room"));
                        LxStorageUtils.saveUserInfo(weak.get(), object_register, false);
                        LxStorageUtils.saveToken(weak.get(), object_register, false);
                        IMUtils.login(weak.get(), true, accId, token, null);
                        // Only callers that passed loginType "finish" get the close-login event,
                        // carrying account_id turned into a string by concatenation.
                        if ("finish".equals(login_type)){
                            EventBus.getDefault().post(new IEvent("event_bus_close_login" , JsonUtils.getJsonInteger(object_register , "account_id")+""));
                        }

                        // Reports the registration and an effect point with value 1 to the install
                        // SDK.
                        OpenInstall.reportRegister();
                        OpenInstall.reportEffectPoint("user-pam_reg",1L);

                        //调用阿里移动推送接口
                        org.json.JSONObject meJsonObject = new org.json.JSONObject();
                        try {
                            meJsonObject.put("push_id", LXUtils.getAliPushDeviceId(weak.get()));
                            meJsonObject.put("device_type", "android");
                            meJsonObject.put("device_id", LXUtils.getAndroidId(weak.get()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Registers the push device id. Its reply is not checked in this switch;
                        // the screen leaves only when the 2115 case arrives.
                        LxRequest.getInstance().request(weak.get(), WebUrl.USER_REGISTER_ALI_PUSH, meJsonObject, handler, 2, false, "");

                        break;

                    // Any non-zero status shows the server message and keeps the user on this page
                    // with the inputs intact.
                    default:
                        ToastUtils.toastShort(message);
                        break;
                }
                break;
            case 2115:
                // Broadcasts a refresh carrying login_type, opens MainActivity, marks
                // is_new_player and closes this screen.
                EventBus.getDefault().post(new IEvent("event_bus_login_refresh" , login_type));
                openActivity(MainActivity.class);
                SharedPreferencesUtil.setPrefBoolean(this , "is_new_player" , true);
                finish();
                break;
        }
    }

    /**
     * Handler passed to LxRequest for both requests; the field shares its name with the method,
     * and Java tells them apart by use.
     */
    private Handler handler = new UIHndler(this);

    /**
     * Static and holding only a weak reference, so a queued reply does not keep a closed activity
     * in memory. Messages arriving after the activity is collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<RegisterActivity> activityRef;

        public UIHndler(RegisterActivity entity) {
            activityRef = new WeakReference<>(entity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterActivity entity = activityRef.get();
            if (entity != null) {
                entity.handler(msg);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired in onResume and onPause so analytics time only the
        // visible period.
        MobclickAgent.onPageStart("page_zhuceziliaotianxieye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_zhuceziliaotianxieye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages and callbacks so no reply is handled after destruction.
        handler.removeCallbacksAndMessages(null);

    }
}
