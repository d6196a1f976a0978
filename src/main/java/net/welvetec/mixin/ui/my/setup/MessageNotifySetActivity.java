/*
 * Settings screen for phone, SMS and sound notifications and for the mobile number those notices
 * use. Phone and SMS state come from the server: getStatus fetches them on every onStart, and
 * handler(Message) stores phone_status, sms_status and object_mobile and redraws the switches. A
 * toggle tap sends the opposite value with setRequest, then fetches the state again on success.
 * The sound switch lives only in local storage through LxStorageUtils and is flipped and redrawn
 * directly in click.
 */
package net.welvetec.mixin.ui.my.setup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.PopupToast;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.login.ChangeMobileThirdActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;

public class MessageNotifySetActivity extends BaseActivity {
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;
    @BindView(R.id.im_switch_phone)
    ImageView im_switch_phone;
    @BindView(R.id.im_switch_sms)
    ImageView im_switch_sms;

    @BindView(R.id.im_switch_voice)
    ImageView im_switch_voice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify_set);
        setHeadTitle("消息通知");
        // The header's right action shows a popup saying that the number changed here is used only
        // for phone and SMS notifications.
        setHeadRight("说明", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PopupToast(weak.get(),"当前更换手机号只用于电话与短信消息通知").show();
            }
        });

        // The sound switch image is set from the stored flag at creation, since it has no server
        // state.
        if(LxStorageUtils.getIsShowVoice(weak.get())){
            LXUtils.setImageLocal(weak.get(), R.mipmap.ic_switch_on, im_switch_voice);
        }else{
            LXUtils.setImageLocal(weak.get(), R.mipmap.ic_switch_off, im_switch_voice);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching in onStart rather than onCreate refreshes the number and switches each time the
        // screen becomes visible again, for example after returning from
        // ChangeMobileThirdActivity.
        getStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_xiaoxitongzhiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_xiaoxitongzhiye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    public void click(View view) {
        // One fast-click guard covers every button handled in this method.
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.tv_mobile_change://修改通知手机号
                // object_mobile is null until the first status reply succeeds, so the tap is
                // ignored before then.
                if (object_mobile == null) break;
                // Only can_modify equal to "Y" opens the change screen; otherwise the message from
                // the server is shown instead.
                if ("Y".equals(object_mobile.getString("can_modify"))) {
                    openActivity(ChangeMobileThirdActivity.class, "come_from", "change_mobile_message");
                } else {
                    ToastUtils.toastShort(object_mobile.getString("message"));
                }
                break;
            case R.id.im_switch_phone://电话通知
                // Sends the opposite of the current state: "Y" sends "0", and anything else, null
                // before the status loads included, sends "1". The switch image changes only after
                // the server confirms and the status is fetched again.
                setRequest("phone","Y".equals(phone_status)?"0":"1");
                break;
            case R.id.im_switch_sms://短信通知
                setRequest("sms","Y".equals(sms_status)?"0":"1");
                break;
            case R.id.im_switch_voice://声音提示
                // Flips the stored flag, then reads it back to pick the image, so the image
                // matches what was saved.
                LxStorageUtils.setIsShowVoice(weak.get(),!LxStorageUtils.getIsShowVoice(weak.get()));
                if(LxStorageUtils.getIsShowVoice(weak.get())){
                    LXUtils.setImageLocal(weak.get(), R.mipmap.ic_switch_on, im_switch_voice);
                }else{
                    LXUtils.setImageLocal(weak.get(), R.mipmap.ic_switch_off, im_switch_voice);
                }
                break;
        }
    }

    public void setRequest(String type,String value){
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("type",type);
            object.put("value",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // type names the setting and value is "0" or "1" as chosen in click; the reply goes to
        // handler.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_USER_SET_SET, object, handler, 2, true, "");
    }

    public void getStatus(){
        org.json.JSONObject object = new org.json.JSONObject();
        // Sends an empty parameter object; the reply goes to handler.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_USER_SET_INFO, object, handler, 1, true, "");
    }

    private static class UIHndler extends Handler {
        WeakReference<MessageNotifySetActivity> activityRef;
        public UIHndler(MessageNotifySetActivity activity) {
            activityRef = new WeakReference<MessageNotifySetActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageNotifySetActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    private Handler handler = new UIHndler(this);

    /**
     * Filled by the status reply and read by click; all three stay null until a status reply
     * succeeds.
     */
    private JSONObject object_mobile;
    private String phone_status;
    private String sms_status;

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:// notification settings
                JSONObject obj = (JSONObject) msg.obj;
                // A non-zero status is ignored without a message, leaving the previous values and
                // switch images.
                if(obj.getInteger("status") == 0){
                    JSONObject data = JsonUtils.getJsonObject(obj, "data");
                    phone_status = JsonUtils.getJsonString(data,"phone");
                    sms_status = JsonUtils.getJsonString(data,"sms");
                    object_mobile = JsonUtils.getJsonObject(data,"mobile");
                    String mobile = JsonUtils.getJsonString(object_mobile,"mobile");
                    // With no bound number, the label shows a note that only domestic numbers can
                    // be bound.
                    if(StringUtil.isNull(mobile)){
                        tv_mobile.setText("只可绑定国内手机");
                    }else{
                        tv_mobile.setText(mobile);
                    }
                    setStatus();
                }
                break;
            case 2115:// setting change
                JSONObject obj2 = (JSONObject) msg.obj;
                // The message is shown on both success and failure; only success triggers a new
                // getStatus so the switches reflect the server's new state.
                ToastUtils.toastShort(obj2.getString("message"));
                if (obj2.getInteger("status") == 0) {
                    getStatus();
                }
                break;
        }
    }

    /**
     * Only the exact string "Y" shows a switch as on; null or any other value shows it off.
     */
    private void setStatus(){
        if("Y".equals(phone_status)){
            im_switch_phone.setImageResource(R.mipmap.ic_switch_on);
        }else{
            im_switch_phone.setImageResource(R.mipmap.ic_switch_off);
        }
        if("Y".equals(sms_status)){
            im_switch_sms.setImageResource(R.mipmap.ic_switch_on);
        }else{
            im_switch_sms.setImageResource(R.mipmap.ic_switch_off);
        }
    }
}
