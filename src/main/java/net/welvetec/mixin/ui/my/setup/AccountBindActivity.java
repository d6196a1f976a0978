/*
 * Shows which social accounts (WeChat, QQ) are linked to the user, lets the user link or unlink
 * them, and shows a masked bound mobile number. Server replies and dialog results come back
 * through the weakly held UIHndler, which passes each Message to handler(Message); there the what
 * code picks the work: caching system info and row visibility, refreshing switches, or following a
 * bind or unbind result with a new status request. Linking runs through UMShareAPI authorisation
 * into authListener, which posts the platform tokens to login_socialite. Unlinking first shows
 * DialogWarning and stores the platform in unbind_type for the later unbind call.
 */
package net.welvetec.mixin.ui.my.setup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  @Description:    账号绑定页面
 */
public class AccountBindActivity extends BaseActivity{

    @BindView(R.id.iv_switch_wx) ImageView iv_switch_wx;
    @BindView(R.id.iv_switch_qq) ImageView iv_switch_qq;
    @BindView(R.id.ll_account_wx) LinearLayout ll_account_wx;
    @BindView(R.id.ll_account_qq) LinearLayout ll_account_qq;
    @BindView(R.id.tv_mobile_bind) TextView tv_mobile_bind;
    /**
     * Tokens from the last authorisation, kept only to pass on to login_socialite.
     */
    String QQ_token = "";
    String wx_accessToken = "", wx_openId = "", wx_union_id = "";
    String weibo_token = "", weibo_uid = "";
    /**
     * A flag holds 1 when the server reports the platform linked. Only qq_bind and wx_bind are
     * ever set, from the status reply. Before any reply they are 0, so a click starts
     * authorisation rather than the unlink dialog.
     */
    private int qq_bind;
    private int wx_bind;
    private int weibo_bind;

    private String unbind_type = ""; //解绑类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind);
        getStatus();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs each time the page comes back into view, so the switches and the
        // mobile number pick up changes made on other screens such as CheckMobileActivity.
        getStatus();
        String bind_mobile = LxStorageUtils.getUserInfo(weak.get(), "bind_mobile");
        // A null or empty stored number leaves the text blank instead of masking it.
        tv_mobile_bind.setText(StringUtil.isNull(bind_mobile) ? "" : getMobile(bind_mobile));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_zhanghaobangdingye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_zhanghaobangdingye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so none reach handler(Message) after the views are gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        setTitleText("账号绑定");
        // When storage returns "system_null", setShow is skipped here and the rows keep their
        // layout visibility until the handler case that saves system info calls setShow.
        String info = LxStorageUtils.getSystemInfo(weak.get(),"login", handler, 1);
        if(!"system_null".equals(info)) {
            setShow(JsonUtils.parseJsonObject(info));
        }
    }

    /**
     * Masks only 11-character numbers made of digits: "12345678901" becomes "123****8901". Any
     * other length, or 11 characters that are not all digits, is returned unchanged.
     */
    private String getMobile(String mobile) {
        // 隐藏手机号中间位
        if (mobile.length() == 11) {
            mobile = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return mobile;
    }

    @OnClick({R.id.ll_mobile_bind, R.id.ll_account_wx, R.id.ll_account_qq})
    public void onClick(View v) {
        // Returns early when ClickUtils reports a rapid repeat, so that tap does nothing.
        if(ClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.ll_mobile_bind:
                startActivityWithExtra(CheckMobileActivity.class, "type", "mobile");
                break;
            case R.id.ll_account_wx:
                // A linked account opens the confirm dialog and records the platform for the later
                // unbind. An unlinked one starts WeChat authorisation, whose result arrives in
                // authListener.
                if(wx_bind == 1) {
                    new DialogWarning(weak.get(), "", "确定要解除该社交平台的快捷登录么？", handler).show();
                    unbind_type = "weixin";
                }else
                    UMShareAPI.get(weak.get()).getPlatformInfo(weak.get(), SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.ll_account_qq:
                if(qq_bind == 1) {
                    new DialogWarning(weak.get(), "", "确定要解除该社交平台的快捷登录么？", handler).show();
                    unbind_type = "qq";
                }else
                    UMShareAPI.get(weak.get()).getPlatformInfo(weak.get(), SHARE_MEDIA.QQ, authListener);
                break;
        }
    }

    /**
     * Each platform branch reads its own token keys and passes them at fixed argument positions of
     * login_socialite with action "bind" and request code 2. Null data is ignored, and a missing
     * token asks the user to authorise again.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if(data == null) return;
            if(platform.equals(SHARE_MEDIA.WEIXIN)) {
                wx_accessToken = data.get("accessToken");
                wx_openId = data.get("openid");
                wx_union_id = data.get("uid");
                // WeChat needs both the access token and the openid; the union id may be empty.
                if(StringUtil.isNotNull(wx_accessToken) && StringUtil.isNotNull(wx_openId))
                    LxRequest.getInstance().login_socialite(weak.get(), handler, "weixin","bind", "", "", "", "", "", wx_openId, wx_accessToken, wx_union_id, "", "", "", 2, true);
                else ToastUtils.toastShort("请重新授权");
            }
            else if(platform.equals(SHARE_MEDIA.QQ)) {
                QQ_token = data.get("accessToken");
                if(StringUtil.isNotNull(QQ_token))
                    LxRequest.getInstance().login_socialite(weak.get(), handler,"qq","bind", "", "", "", QQ_token, "", "", "", "", "", "", "", 2, true);
                else ToastUtils.toastShort("请重新授权");
            }
            else if(platform.equals(SHARE_MEDIA.SINA)) {
                weibo_token = data.get("accessToken");
                weibo_uid = data.get("uid");
                if(StringUtil.isNotNull(weibo_token))
                    LxRequest.getInstance().login_socialite(weak.get(), handler,"weibo","bind", "", "", "", "", "", "", "", "", weibo_token, weibo_uid, "", 2, true);
                else ToastUtils.toastShort("请重新授权");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // For these three platforms, only an error message containing "2008" produces a toast;
            // other errors on them stay silent. Any other platform gets a generic failure toast
            // and a log entry.
            if (platform.equals(SHARE_MEDIA.WEIXIN) || platform.equals(SHARE_MEDIA.QQ) || platform.equals(SHARE_MEDIA.SINA)) {
                if (t.getMessage().contains("2008"))
                    ToastUtils.toastShort("没有安装应用,请安装后重试");
            } else {
                ToastUtils.toastShort("授权失败");
                Logs.tag("授权失败:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            if (platform.equals(SHARE_MEDIA.WEIXIN) || platform.equals(SHARE_MEDIA.QQ) || platform.equals(SHARE_MEDIA.SINA))
                ToastUtils.toastShort("取消授权");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to UMShareAPI so authorisation flows that return through this activity
        // can finish and call authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends {"type": type} to the unbind endpoint with request code 2. If building the body fails,
     * the request is still sent.
     */
    public void unbind(String type) {
        JSONObject objParam = new JSONObject();
        try {
            objParam.put("type", type);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_UNBIND, objParam, handler, 2, true, "");
    }

    /**
     * Sends an empty body to the bind-status endpoint with request code 4. It is called from
     * onCreate and onStart, and again after a successful bind or unbind result.
     */
    public void getStatus() {
        JSONObject objParam = new JSONObject();
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_IS_BIND, objParam, handler, 4, true, "");
    }

    /**
     * The three reply cases cast msg.obj to a fastjson object and treat status 0 as success. A
     * non-zero status is ignored, except in the bind/unbind case, which still shows the server
     * message.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                // 缓存系统信息
                com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) msg.obj;
                // The whole data object is stored, and its "login" part decides row visibility,
                // the same part initView reads from storage.
                if (obj.getInteger("status")==0) {
                    com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(obj, "data");
                    LxStorageUtils.saveSystemInfo(weak.get(), data);
                    setShow(JsonUtils.getJsonObject(data, "login"));
                }
                break;
            case 2115:
                com.alibaba.fastjson.JSONObject objc = (com.alibaba.fastjson.JSONObject) msg.obj;
                // The message is shown for success and failure alike; only success refreshes the
                // bind status.
                ToastUtils.toastShort(objc.getString("message"));
                if (objc.getInteger("status")==0) {
                    getStatus();
                }
                break;
            // 获取绑定状态
            case 2117:
                com.alibaba.fastjson.JSONObject ojb = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (ojb.getInteger("status")==0) {
                    com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(ojb, "data");
                    // Any value other than 1 shows the off image for that switch.
                    qq_bind = JsonUtils.getJsonInteger(data, "qq_bind");
                    wx_bind = JsonUtils.getJsonInteger(data, "wx_bind");
                    if (qq_bind == 1) iv_switch_qq.setImageResource(R.mipmap.ic_switch_on);
                    else iv_switch_qq.setImageResource(R.mipmap.ic_switch_off);
                    if (wx_bind == 1) iv_switch_wx.setImageResource(R.mipmap.ic_switch_on);
                    else iv_switch_wx.setImageResource(R.mipmap.ic_switch_off);
                }
                break;
            case 2163:
                getStatus();
                break;
            // Unbinds the platform that onClick stored in unbind_type when it opened the warning
            // dialog.
            case 2165:
                unbind(unbind_type);
                break;
        }
    }

    // 根据后台返回情况决定是否显示
    private void setShow(com.alibaba.fastjson.JSONObject data) {
        // A row is visible only when LXUtils.isMixin() is false and its flag in the login settings
        // is true. If isMixin() is true, both rows are hidden whatever the flags say.
        if(!LXUtils.isMixin() && JsonUtils.getJsonBoolean(data, "wechat_mobile")) ll_account_wx.setVisibility(View.VISIBLE);
        else ll_account_wx.setVisibility(View.GONE);
        if(!LXUtils.isMixin() && JsonUtils.getJsonBoolean(data, "qq_mobile")) ll_account_qq.setVisibility(View.VISIBLE);
        else ll_account_qq.setVisibility(View.GONE);
    }

    Handler handler = new UIHndler(this);
    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity in
     * memory. Messages that arrive after it is collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<AccountBindActivity> activityRef;

        public UIHndler(AccountBindActivity activity) {
            activityRef = new WeakReference<AccountBindActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountBindActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
