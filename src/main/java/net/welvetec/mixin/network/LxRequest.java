/*
 * Sends the app's API calls as signed JSON POSTs through one shared Volley queue and hands the
 * parsed replies to the caller's Handler. Most helpers build a JSONObject and pass it to request.
 * request picks the stored token, adds a timestamp and signature, attaches device-identity headers
 * from getMyHeaders and queues an LXJsonObjectRequest. A successful reply reaches the Handler as a
 * message whose what comes from getWhat and whose obj is the fastjson object. A failure arrives as
 * 0x0870 carrying the URL. The singleton holds the queue and the device identifiers, and
 * getRequestQueue refreshes the identifiers before each send.
 */
package net.welvetec.mixin.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alipay.sdk.app.PayTask;
import com.fm.openinstall.OpenInstall;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.welvetec.mixin.R;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.ui.my.login.LoginActivity;
import net.welvetec.mixin.ui.my.wallet.PayResult;
import net.welvetec.mixin.ui.start.ErrorActivity;
import net.welvetec.mixin.utils.AesEcb256Utils;
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.EncryptUtils;
import net.welvetec.mixin.utils.FingerprintUtil;
import net.welvetec.mixin.utils.GoldApplyUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.ProgressDialogHelper;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LxRequest {
    /**
     * Lazily created by getInstance. The helpers below reach request through this shared instance,
     * so the queue and identifiers are shared by the whole process.
     */
    private static LxRequest mInstance;
    private RequestQueue mQueue;
    /**
     * Device identifiers start empty. getRequestQueue re-reads them on each request, and
     * getMyHeaders copies them into the headers.
     */
    private String android_id = "";//设备ID
    private String android_mac = "";//mac
    private String android_imei = "";//IMEI
    String android_oaid = "";//OAID
    private String android_uuid = "";//UUID

    public static LxRequest getInstance() {

        // Checks for null outside the lock and again inside it. A thread that loses the first-use
        // race then reuses the instance the other thread created, and later calls skip the lock.
        if (mInstance == null) {
            synchronized (LxRequest.class) {
                if (mInstance == null)
                    mInstance = new LxRequest();
            }
        }
        return mInstance;
    }

    /**
     * 获取请求队列并刷新设备标识
     *
     * @param context
     * @return
     */
    public RequestQueue getRequestQueue(Context context) {
        // The queue is built once, from the first non-null context. If the context is null and no
        // queue exists yet, mQueue stays null and null is returned.
        if (mQueue == null && context != null) {
            mQueue = Volley.newRequestQueue(context);
        }
        // These are read on every call, not only when the queue is first created, so each request
        // carries the latest values.
        android_id = LXUtils.getAndroidId(context);
        android_imei = LXUtils.getAndroidIMEI(context);
        android_mac = LXUtils.getAndroidMac(context);
        android_uuid = FingerprintUtil.getUniquePsuedoID(context);
        // The OAID arrives through a listener. android_oaid keeps its previous value (empty at
        // first) until the listener runs, and the headers use whatever value is present when
        // Volley asks for them.
        LXUtils.getAndroidOaid(context, new LXUtils.OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                android_oaid = oaid;
            }
        });
        return mQueue;
    }

    /**
     * @param post_data POST参数
     * @param handle    请求后数据返回
     * @param task      当前上下文
     * @param what      请求标记
     */
    public void request(Context task, final String url, JSONObject post_data, final Handler handle, int what, boolean isShowDialog, String message) {
        // The weak reference is read again inside the callbacks, which run later. If the context
        // is already gone, this returns before any dialog or network work.
        final WeakReference<Context> weak = new WeakReference<>(task);
        if (weak.get() == null) {
            Logs.tag("weak.get() == null return");
            return;
        }
        // isLog is false only for the listen-count endpoint. That silences both the
        // parameter/result logging and the error toasts below for that endpoint.
        final boolean isLog = !url.contains(WebUrl.ORDER_HUNTER_LISTEN_COUNT);
        if (isShowDialog) {
            // An empty or null message shows the helper's default loading text. Otherwise the
            // given text is shown.
            if (StringUtil.isNull(message)) {
                //获取数据中。。
                ProgressDialogHelper.show(task);
            } else {
                ProgressDialogHelper.show(task, message);
            }
        }
        // Called here so the device identifiers are refreshed before getHeaders builds the header
        // map.
        mQueue = getRequestQueue(weak.get());
        final String token;
        // The test token wins only when it is non-empty and LXUtils.isTestToken agrees. The chosen
        // token feeds the signature and is also sent as the Bearer header.
        String testToken = SharedPreferencesUtil.getPrefString(task, "liexiang_token_test", "");
        if (StringUtil.isNotNull(testToken) && LXUtils.isTestToken(task, false)) {
            token = testToken;
        } else {
            token = SharedPreferencesUtil.getPrefString(task, "liexiang_token", "");
        }
        String sign = "";
        // Order matters: timestamp is put before getSign so the signature covers it, and sign is
        // added afterwards so it is not part of its own input. Both keys are written into the
        // caller's post_data object.
        try {
            post_data.put("timestamp", new Date().getTime());
            sign = LXUtils.getSign(weak.get(), post_data, token);
            post_data.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isLog) {
            Logs.flag("-------------------参数----------------------");
            Logs.flag(url);
            Logs.flag(post_data.toString());
        }
        // Taken after signing, so the logged duration covers queueing and the network round trip.
        final long startTime = System.currentTimeMillis();
        // The gift-reward check in onResponse derives its expected secret from this exact
        // signature.
        final String finalSign = sign;
        final LXJsonObjectRequest jsonObjectRequest = new LXJsonObjectRequest(Request.Method.POST, url, post_data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        final long endTime = System.currentTimeMillis();
                        //脚本--请求时间统计
                        Logs.log("url = " + url + "\nstartTime = " + startTime + "\nendTime = " + endTime + "\ntime = " + (endTime - startTime) + "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", "https");
                        if (isLog) {
                            Logs.flag("--------------------结果---------------------");
                            Logs.flag("url= " + url + "~~~ result = " + response.toString());
                        }
                        // The reply is re-parsed with fastjson because the Handler receives that
                        // type in msg.obj. Its status field picks the branch below.
                        com.alibaba.fastjson.JSONObject requstObject = JsonUtils.parseJsonObject(response.toString());
                        int status = JsonUtils.getJsonInteger(requstObject, "status");
                        // Status 180001 opens ErrorActivity with the server's message. Nothing is
                        // sent to the Handler in this case, so the caller never sees this reply.
                        if (status == 180001) {
                            Intent intent = new Intent(weak.get(), ErrorActivity.class);
                            intent.putExtra("message", JsonUtils.getJsonString(requstObject, "message"));
                            weak.get().startActivity(intent);
                        } else {
                            // Applies to the gift-reward endpoint when the response_secret setting
                            // is "Y". The status is MD5-hashed twice and combined through
                            // aesEcb256Encrypt with the MD5 of the request signature. The reply is
                            // delivered only if the result equals the reply's secret field after
                            // trimming. A missing or different secret means no message is sent,
                            // though the dialog below is still dismissed.
                            if (url.contains(WebUrl.CHAT_GIFT_REWARD_IN_ROOM) && "Y".equals(LxStorageUtils.getSystemInfo(task, "response_secret", null, 100))) {
                                String n = EncryptUtils.encrypt("MD5", EncryptUtils.encrypt("MD5", "" + status));
                                String result = AesEcb256Utils.aesEcb256Encrypt(n, EncryptUtils.encrypt("MD5", "" + finalSign));
                                Logs.tag("result =" + result);
                                String secret = JsonUtils.getJsonString(requstObject, "secret");
                                Logs.tag("secret =" + secret);
                                if (StringUtil.isNotNull(secret) && result.toString().trim().equals(secret.toString().trim())) {
                                    if (null != handle) {
                                        // getWhat turns the small request marker into the code the
                                        // Handler switches on. For example, marker 9 arrives as
                                        // 2128, and marker 100 arrives unchanged.
                                        Message msg = handle.obtainMessage(getWhat(what));
                                        msg.obj = requstObject;
                                        handle.sendMessage(msg);
                                    }
                                }
                            } else {
                                if (null != handle) {
                                    Message msg = handle.obtainMessage(getWhat(what));
                                    msg.obj = requstObject;
                                    handle.sendMessage(msg);
                                }
                            }
                        }
                        // Runs after every successful-response branch, including 180001 and a
                        // rejected secret. Exceptions are caught and printed so the callback still
                        // completes.
                        try {
                            ProgressDialogHelper.dismissDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logs.flag(error.toString());
                        // Only errors carrying an HTTP response have a status code. Timeouts and
                        // connection failures fall to the else branch and get the generic toast.
                        if (error != null && error.networkResponse != null && error.networkResponse.headers != null) {
                            int code = error.networkResponse.statusCode;
                            //脚本--connect错误信息统计
                            Logs.log("url = " + url + "\ncode = " + code + "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", "https");
                            if (code != 200) {
                                Logs.tag("code = " + code + ", url = " + url + ", object_params = " + post_data);
                            }

                            // A 401 opens LoginActivity in a new task and then clears the saved
                            // token. The next request therefore goes out without an Authorization
                            // header, unless a test token applies.
                            if (code == 401) {
                                if (weak.get() == null) {
                                    return;
                                }
                                Intent intent = new Intent(weak.get(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                weak.get().startActivity(intent);
                                SharedPreferencesUtil.setPrefString(weak.get(), "liexiang_token", "");
                            } else if (isLog && LXUtils.isTestEnvironment()) {
                                ToastUtils.toastShort("错误码=" + code + ",请联系管理人员或者是客服人员!");
                            }
                        } else if (isLog) {
                            ToastUtils.toastShort("网络连接超时，请稍后重试。");
                        }

                        // Every failure, including a 401, is reported to the Handler as 0x0870
                        // with the request URL in obj. This lets one Handler tell which call
                        // failed.
                        if (null != handle) {
                            Message msg = handle.obtainMessage(0x0870);
                            msg.obj = url;
                            handle.sendMessage(msg);
                        }
                        try {
                            ProgressDialogHelper.dismissDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built when Volley asks for them, using the token captured when
                // request ran. X-APP-ENCRYPT-RESPONSE is set only for the gift-reward endpoint,
                // the same one whose reply goes through the secret check.
                Map<String, String> headers = getMyHeaders(weak.get(), token);
                if (url.contains(WebUrl.CHAT_GIFT_REWARD_IN_ROOM)) {
                    headers.put("X-APP-ENCRYPT-RESPONSE", "1");
                }

                return headers;
            }
        };

        //超时5s, 最大重试次数1, 基数1
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 5, 1, 1.0f));
        setRequestTags(jsonObjectRequest, url);
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Tags join-room requests as "join_chat_room" and privilege requests as "get_privilege" so
     * cancelRequest can drop them by tag. This method leaves every other URL untagged.
     */
    private void setRequestTags(final LXJsonObjectRequest jsonObjectRequest, String url) {
        if (url.contains("api_v2/chat/room/join")) {
            jsonObjectRequest.setTag("join_chat_room");
        } else if (url.contains("api_v2/chat/room/privileges")) {
            jsonObjectRequest.setTag("get_privilege");
        }
    }

    /**
     * Builds a fresh map on each call, so getHeaders may add entries to it. The identifier values
     * come from the last getRequestQueue refresh. The context must be non-null because the app
     * name is read from its resources.
     */
    final Map<String, String> getMyHeaders(Context context, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("X-APP-CHANNEL", LXUtils.getChannel()); //渠道号
        map.put("X-APP-ID", android_id);//设备ID
        map.put("X-APP-IMEI", android_imei); //IMEI
        map.put("X-APP-MAC", android_mac); //MAC
        map.put("X-APP-OAID", android_oaid); //OAID
        map.put("X-APP-UUID", android_uuid); //UUID
        map.put("X-APP-MARK", "");
        map.put("X-APP-VERSION", LXUtils.getCurrentVersionName(context));//APP版本
        map.put("X-APP-OS", "android"); //手机操作系统
        map.put("X-Requested-With", "XMLHttpRequest");
        map.put("X-APP-SIGN-VERSION", "v2");
        map.put("X-APP-NAME", context.getResources().getString(R.string.app_label));
        // Authorization is left out entirely for an empty token, for example after a 401 cleared
        // it.
        if (StringUtil.isNotNull(token)) {
            map.put("Authorization", "Bearer " + token);
        }
        return map;
    }


    /**
     * 请求取消
     *
     * @param token 标识
     */
    public void cancelRequest(String token) {
        // cancelAll matches requests by tag, so the argument must equal a tag such as those set in
        // setRequestTags. Before the queue exists, this does nothing.
        if (mQueue != null) {
            mQueue.cancelAll(token);
        }
    }

    /**
     * 登录接口
     *
     * @param task          上下文
     * @param handle        请求返回
     * @param socialiteType 登录方式
     * @param loginType     登录类型
     * @param passport      手机号
     * @param captcha       验证码
     * @param country       国家码
     * @param access        access
     * @param code          code
     * @param wxOpenId      微信openId
     * @param wxUnionId     微信unionId
     * @param wechatToken   微信token
     * @param wbToken       微博token
     * @param wbUid         微博uid
     * @param clToken       cl_token
     * @param what          正确的返回码
     * @param show_dialog   是否显示加载框
     */
    public void login_socialite(Context task, final Handler handle, String socialiteType, String loginType, String passport,
                                String captcha, String country, String access, String code,
                                String wxOpenId, String wechatToken, String wxUnionId, String wbToken,
                                String wbUid, String clToken, int what, boolean show_dialog) {
        final WeakReference<Context> weak = new WeakReference<>(task);
        if (weak.get() == null)
            return;
        // Each argument is put as given. Android's org.json removes a key whose value is null, so
        // fields left null for the chosen login method are not sent.
        JSONObject post_data = new JSONObject();
        try {
            post_data.put("socialite_type", socialiteType);
            post_data.put("login_type", loginType);
            post_data.put("passport", passport);
            post_data.put("captcha", captcha);
            post_data.put("device_id", LXUtils.getAndroidId(weak.get()));
            post_data.put("access", access);
            post_data.put("code", code);
            post_data.put("wx_open_id", wxOpenId);
            post_data.put("wechat_token", wechatToken);
            post_data.put("wx_union_id", wxUnionId);
            post_data.put("wb_token", wbToken);
            post_data.put("country", country);
            post_data.put("wb_uid", wbUid);
            post_data.put("cl_token", clToken);
            post_data.put("platform", "android");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // device_id above is read directly from LXUtils rather than from the cached android_id,
        // and request adds timestamp and sign on top of these fields.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_SOCIALITE_LOGIN, post_data, handle, what, show_dialog, "");
    }

    /**
     * 账户流水的详情
     *
     * @param task   上下文
     * @param type   账户类型
     * @param orderNo
     * @param handle 完成后回调
     * @param what   完成后回调参数
     */
    public void financeMoneyCheck(Context task, String type, String orderNo, final Handler handle, int what) {
        final WeakReference<Context> weak = new WeakReference<>(task);
        if (weak.get() == null) {
            return;
        }

        JSONObject post_data = new JSONObject();
        try {
            post_data.put("type", type);
            post_data.put("order_no", orderNo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(weak.get(), WebUrl.FINANCE_MONEY_CHECK, post_data, handle, what, false,"");
    }

    /**
     * 获取设置基础值
     *
     * @param task   上下文
     * @param handle 完成后回调
     * @param what   完成后回调参数
     */
    public void getMomentsSystemInfoRequest(Context task, final Handler handle, final int what) {
        final WeakReference<Context> weak = new WeakReference<>(task);
        if (weak.get() == null) {
            return;
        }
        JSONObject post_data = new JSONObject();
        // The body starts empty, but request still adds timestamp and sign, so the server always
        // receives those two fields.
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_GROUP_SETTING_INFO, post_data, handle, what, false,"");
    }

    /**
     * 获取猎手状态请求
     *
     * @param task   上下文
     * @param type   游戏类型
     * @param handle 请求回调
     * @param what   通知ID
     */
    public void getApproveStatusRequest(Context task, final String type, final String game, final Handler handle, final int what) {
        // The caller's type is mapped through GoldApplyUtils.getPlayType, and the server receives
        // the mapped value rather than the raw type.
        String authType = GoldApplyUtils.getPlayType(type);
        final WeakReference<Context> weak = new WeakReference<>(task);
        if (weak.get() == null) {
            return;
        }

        JSONObject post_data = new JSONObject();
        try {
            post_data.put("type", authType);
            post_data.put("game", game);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_HUNTER_STATUS_V2, post_data, handle, what, true,"");
    }

    /**
     * 退出房间
     **/
    public void leaveRoom(Context task) {
        final WeakReference<Context> weak = new WeakReference<>(task);
        if (weak.get() == null) {
            return;
        }
        // Local room state is released and the channel left before the quit call is queued. The
        // client therefore leaves even if the request fails. No Handler is passed, so the reply is
        // discarded.
        LXUtils.releaseRoom();
        LXUtils.leaveChannel(true);
        JSONObject jsonObject = new JSONObject();
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_ROOM_QUIT, jsonObject, null, 100, false,"");
    }

    /**
     * 上报阿里推送DeviceID
     **/
    public void registerAliPush(Context task) {
        // Nothing is reported while isTestToken returns true, so test sessions do not register a
        // push ID.
        if (LXUtils.isTestToken(task, false)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("push_id", LXUtils.getAliPushDeviceId(task)); // 阿里推送ID
            jsonObject.put("device_type", "android"); // 设备类型
            jsonObject.put("device_id", LXUtils.getAndroidId(task));// 设备号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(task, WebUrl.USER_REGISTER_ALI_PUSH, jsonObject, null, 20, false,"");
    }

    /**
     * 发送验证码
     *
     * @param task       上下文
     * @param handle     完成后回调
     * @param what       完成后回调参数
     * @param country    国家码
     * @param passport   手机号
     * @param type       类型
     * @param image_code 图片验证码
     */
    public void sendCaptcha(Context task, final Handler handle, int what, String country, String passport,
                            String type, String image_code) {
        JSONObject post_data = new JSONObject();
        try {
            // country is sent only for codes other than "86". verifyCodeRequest applies the same
            // rule, so sending and verifying a code for one number send matching fields.
            if (!"86".equals(country)) {
                post_data.put("country", country);
            }
            post_data.put("passport", passport);
            post_data.put("image_code", image_code);
            post_data.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(task, WebUrl.UTIL_CAPTCHA_SEND, post_data, handle, what, true,"");
    }

    /**
     * 用户信息获取请求
     *
     * @param task        上下文
     * @param handle      请求回调
     * @param what        通知ID
     * @param showDialog  是否显示dialog
     */
    public void getUserInfoRequest(Context task, final Handler handle, int what, boolean showDialog) {
        JSONObject jsonObject = new JSONObject();
        LxRequest.getInstance().request(task, WebUrl.USER_PROFILE_DETAIL_V2, jsonObject, handle, what, showDialog,"");
    }

    /**
     * 获取WebSocket令牌
     *
     * @param task   上下文
     * @param handle 请求回调
     * @param what   通知ID
     */
    public void getSocketMessage(Context task, final Handler handle, int what) {
        JSONObject jsonObject = new JSONObject();
        LxRequest.getInstance().request(task, WebUrl.USER_WS_TOKEN, jsonObject, handle, what, false,"");
    }

    /**
     * 用户活跃
     *
     * @param task 上下文
     * @param tag  类型
     */

    public void activeRequest(Context task, String tag) {
        // The preference key joins today's date with the tag and defaults to true. The OpenInstall
        // point and the active request therefore go out at most once per tag per day. A second
        // call with the same tag on the same day reads false and does nothing.
        if(SharedPreferencesUtil.getPrefBoolean(task, DateUtil.getToday()+tag, true)){
            OpenInstall.reportEffectPoint("user-login", 1L);
            // The flag is cleared before the request completes, so a failed request is not
            // repeated that day.
            SharedPreferencesUtil.setPrefBoolean(task, DateUtil.getToday()+tag, false);
            JSONObject jsonObject = new JSONObject();
            LxRequest.getInstance().request(task, WebUrl.USER_PROFILE_ACTIVE, jsonObject, null, 1,
                    false,"");
        }

    }


    /**
     * 上传图片
     *
     * @param task       上下文
     * @param handle     请求回调
     * @param what       通知ID
     * @param upLoadPath 上传路径
     */
    public void upLoadPic(final Context task, final Handler handle, final int what, String upLoadPath) {
        String re ="";
        try {
            re = PicUtils.encodeBase64File(upLoadPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // re starts as the literal "" and keeps it when encoding throws. In that case this
        // reference comparison is true, and the method stops with a toast before any request.
        if(re == ""){
            ToastUtils.toastShort("请上传相关截图");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("image",re);
            jsonObject.put("type","base64");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(task, WebUrl.UTIL_IMAGE_UPLOAD, jsonObject, handle, what, true, "上传中...");
    }

    /**
     * 多张图片上传
     *
     * @param task
     * @param handle
     * @param what
     */
    public void upLoadPicMore(Context task, Handler handle, int what, ArrayList<String> list, String message) {
        // An empty list stops with a toast and sends nothing.
        if(list.size() == 0){
            ToastUtils.toastShort("请选择图片");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonarray = new JSONArray();
        try {
            for(int i=0;i<list.size();i++){
                String path = list.get(i);
                String re = "";
                try{
                    re = PicUtils.encodeBase64File(path);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // One unreadable path aborts the whole batch before anything is sent, so the
                // server never receives a partial list.
                if(TextUtils.isEmpty(re)){
                    ToastUtils.toastShort("图片读取失败，请重新选择");
                    return;
                }
                jsonarray.put(re);
            }
            // Images go in as a JSON array in list order, under the same image key the
            // single-image upload uses with a plain string.
            jsonObject.put("image",jsonarray);
            jsonObject.put("type","base64");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(task, WebUrl.UTIL_IMAGE_UPLOAD, jsonObject, handle, what, true, message);
    }


    /**
     * 校验验证码
     *
     * @param task     上下文
     * @param handle   完成后回调
     * @param what     完成后回调参数
     * @param country  国家码
     * @param passport 手机号
     * @param code     验证码
     */
    public void verifyCodeRequest(Context task, final Handler handle, int what, String country, String passport, String code) {
        JSONObject post_data = new JSONObject();
        try {
            if (!"86".equals(country)) {
                post_data.put("country", country);
            }
            post_data.put("passport", passport);
            post_data.put("captcha", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(task, WebUrl.UTIL_CAPTCHA_VERIFY_CODE, post_data, handle, what, true,"");
    }

    /**
     * 获取大厅基本信息
     *
     * @param task
     * @param handle
     * @param android
     */
    public void getSystemInfoRequest(Context task, final Handler handle, final int android) {
        JSONObject post_data = new JSONObject();
        LxRequest.getInstance().request(task, WebUrl.UTIL_SYSTEM_INFO, post_data, handle, android, false,"");
    }

    /**
     * 支付宝支付
     *
     * @param task    上下文
     * @param payInfo 支付字符串
     * @param handle  请求回调
     * @param what    通知ID
     */
    public void payByAlipay(final Context task, final String payInfo, final String type, final Handler handle, final int what) {
        // PayTask.payV2 blocks until the payment UI finishes, so it runs on a new thread. task
        // must be an Activity for the cast, and the sync request below is queued from that
        // background thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) task);
                Map<String, String> result = alipay.payV2(payInfo, true);
                // 支付结果
                PayResult payResult = new PayResult(result);
                String resultStr = payResult.getResult();

                // 判断resultStatus 为9000则代表支付成功
                Logs.tag("payResult" + payResult.toString());
                Logs.tag("resultInfo" + resultStr);
                // Only resultStatus 9000 leads to a server sync. Every other status just shows the
                // failure toast.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    // 同步支付结果到服务器
                    String resp = resultStr.substring(resultStr.indexOf("{\"alipay_trade_app_pay_response\":"), resultStr.indexOf(",\"sign\""));
                    resp = resp.replace("{\"alipay_trade_app_pay_response\":", "");
                    // sign and sign_type are read from the outer object of the same result string,
                    // and are sent alongside the extracted inner text.
                    com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.parseJsonObject(resultStr);
                    String sign = jsonObject.getString("sign");
                    String signType = jsonObject.getString("sign_type");
                    JSONObject post_data = new JSONObject();
                    try {
                        post_data.put("type", type);
                        post_data.put("resp", resp);
                        post_data.put("sign_type", signType);
                        post_data.put("sign_content", sign);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LxRequest.getInstance().request(task, WebUrl.FINANCE_SYNC_ALIPAY, post_data, handle, what, false,"");
                } else {
                    ToastUtils.toastShort("支付失败");
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     *
     * @param task
     * @param result app_id 应用ID, partner_id 商户号, prepay_id 预支付交易会话ID, rand_str 随机字符串, timestamp 时间戳, sign 签名, order_no 订单号
     */
    public void payByWxpay(Context task, com.alibaba.fastjson.JSONObject result) {
        // The API object is created and registered with the app id from Constants before the
        // request is sent.
        String wxAppId = Constants.getAppKey("wx_app_id");
        IWXAPI msgApi = WXAPIFactory.createWXAPI(task, wxAppId);
        msgApi.registerApp(wxAppId);
        if (msgApi != null) {
            PayReq payReq = new PayReq();
            payReq.appId = result.getString("app_id");// app_id 应用ID
            payReq.partnerId = result.getString("partner_id");// partner_id 商户号
            payReq.prepayId = result.getString("prepay_id");// prepay_id 预支付交易会话ID
            payReq.nonceStr = result.getString("rand_str");// 随机字符串
            // timestamp is read as an integer and turned into text, because PayReq.timeStamp holds
            // a string.
            payReq.timeStamp = result.getInteger("timestamp")+"";// timestamp 时间戳
            payReq.packageValue = "Sign=WXPay";// package 固定值 Sign=WXPay
            payReq.sign = result.getString("sign");// sign 签名

            // The order number is saved under weixin_trade_no before the payment request goes out.
            // checkByWxpay is the method here that clears this key.
            SharedPreferencesUtil.setPrefString(task, "weixin_trade_no",  result.getString("order_no"));
            msgApi.sendReq(payReq);
        }
    }

    /**
     * Queues the WeChat sync for one trade. It then clears weixin_trade_no right after queueing,
     * not after the reply, so the stored number is gone even if the sync fails.
     */
    public void checkByWxpay(Context task, String tradeNo, String type, final Handler handle, int what) {
        JSONObject post_data = new JSONObject();
        try {
            post_data.put("type", type);
            post_data.put("out_trade_no", tradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(task, WebUrl.FINANCE_SYNC_WX, post_data, handle, what, false,"");
        SharedPreferencesUtil.setPrefString(task, "weixin_trade_no",  "");
    }

    public void getOssToken(Context task, final Handler handle, int what) {
        try {
            JSONObject jsonObject = new JSONObject();
            LxRequest.getInstance().request(task, WebUrl.UTIL_STS_TEMP_OSS, jsonObject, handle, what, false,"");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 社区文章阅读记录
     */
    public void readPost(Context task, int post_id, String type) {
        // Visitors send no read record at all. Everyone else sends one with no Handler, so the
        // reply is ignored.
        if (TouristUtils.get().isVisitor) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("post_id", post_id);
                jsonObject.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LxRequest.getInstance().request(task, WebUrl.MOMENTS_POST_READ, jsonObject, null, 100, false,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 访问记录
     */
    public void visitRecord(Context task, int visiting_id, String visiting_type, String visiting_value) {
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("account_id", visiting_id);
                jsonObject.put("game", visiting_type);
                jsonObject.put("page", visiting_value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The parameters are renamed on the wire: visiting_id becomes account_id,
            // visiting_type becomes game, and visiting_value becomes page.
            LxRequest.getInstance().request(task, WebUrl.USER_VISIT_RECORD, jsonObject, null, 100, false,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第一次打开APP
     *
     * @param task
     */
    public void firstOpenApp(Context task) {
        // The first-open flag is cleared whether or not the request went out. The request is sent
        // only if no token is stored at the very first check, so a first launch that already has a
        // token never sends it.
        if (SharedPreferencesUtil.getPrefBoolean(task, "is_first_open_app_kuai_shou", true)) {
            if (StringUtil.isNull(SharedPreferencesUtil.getPrefString(task, "liexiang_token", ""))) {
                JSONObject jsonObject = new JSONObject();
                LxRequest.getInstance().request(task, WebUrl.FIRST_OPEN_APP, jsonObject, null, 100, false,"");
            }
            SharedPreferencesUtil.setPrefBoolean(task, "is_first_open_app_kuai_shou", false);
        }
    }

    /**
     * 请求标记转换为回调消息码，未匹配时原样返回
     */
    public int getWhat(int requestCode) {
        // Maps markers 1–29 onto fixed codes in runs: 1–8 to 2114–2121, 9–17 to 2128–2136, 18–27
        // to 2144–2153, and 28–29 to 2160–2161. Any other marker, such as 100, is returned
        // unchanged.
        int what = requestCode;
        switch (requestCode) {
            case 1:
                what = 2114;
                break;
            case 2:
                what = 2115;
                break;
            case 3:
                what = 2116;
                break;
            case 4:
                what = 2117;
                break;
            case 5:
                what = 2118;
                break;
            case 6:
                what = 2119;
                break;
            case 7:
                what = 2120;
                break;
            case 8:
                what = 2121;
                break;
            case 9:
                what = 2128;
                break;
            case 10:
                what = 2129;
                break;
            case 11:
                what = 2130;
                break;
            case 12:
                what = 2131;
                break;
            case 13:
                what = 2132;
                break;
            case 14:
                what = 2133;
                break;
            case 15:
                what = 2134;
                break;
            case 16:
                what = 2135;
                break;
            case 17:
                what = 2136;
                break;
            case 18:
                what = 2144;
                break;
            case 19:
                what = 2145;
                break;
            case 20:
                what = 2146;
                break;
            case 21:
                what = 2147;
                break;
            case 22:
                what = 2148;
                break;
            case 23:
                what = 2149;
                break;
            case 24:
                what = 2150;
                break;
            case 25:
                what = 2151;
                break;
            case 26:
                what = 2152;
                break;
            case 27:
                what = 2153;
                break;
            case 28:
                what = 2160;
                break;
            case 29:
                what = 2161;
                break;
        }
        return what;
    }
}
