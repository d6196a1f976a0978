/*
 * Shows a dialog-styled screen that loads the guard offer for a room and host and lets the user
 * join it or dismiss it. onCreate reads room_id and host_id from the intent, plays the enter
 * animation and sends the list request. Replies reach handler(Message) through the static
 * UIHndler. A list reply fills the title and up to three image/title slots, and a successful join
 * reply closes the dialog and posts a refresh_guard event. The backdrop tap, the back key and a
 * successful join all leave through close(), which finishes the activity only after the exit
 * animation ends.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupJoinGuard extends BaseActivity {
    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(R.id.ll_body) LinearLayout ll_body;

    @BindView(R.id.iv_exclusive_thum) ImageView iv_exclusive_thum;
    @BindView(R.id.tv_exclusive_title) TextView tv_exclusive_title;
    @BindView(R.id.iv_guard_thum) ImageView iv_guard_thum;
    @BindView(R.id.tv_guard_title) TextView tv_guard_title;
    @BindView(R.id.iv_group_thum) ImageView iv_group_thum;
    @BindView(R.id.tv_group_title) TextView tv_group_title;

    /**
     * Both are loaded in initView, and close() reuses exit, so initView must run before any path
     * can reach close().
     */
    private Animation enter,exit;
    /**
     * Read from the intent in onCreate and sent unchanged with both the list request and the join
     * request; each stays an empty string until then.
     */
    private String room_id = "";
    private String host_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_join_guard);
        room_id = LXUtils.getIntentString(getIntent(), "room_id");
        host_id = LXUtils.getIntentString(getIntent(), "host_id");
        // Runs before the request so the exit animation already exists when the user first taps a
        // button.
        initView();
        getRequest();
    }

    public void initView(){
        enter = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        exit = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
        ll_body.startAnimation(enter);
    }

    @OnClick({R.id.click_to_dismiss, R.id.btn_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // This check runs on top of the binding's debounced listener; a tap it judges too
                // fast is dropped and no join request is sent.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                sendRequest();
                break;
            case R.id.click_to_dismiss:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // A backdrop tap dismisses through the exit animation rather than finishing at
                // once.
                close();
                break;
        }
    }

    /**
     * Sends room_id and host_id to the guard list endpoint and passes this activity's handler, so
     * handler(Message) receives the reply.
     */
    public void getRequest() {
        JSONObject params = new JSONObject();
        try {
            params.put("room_id", room_id);
            params.put("host_id", host_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_GUARD_LISTS,  params,handler, 1,false, "");
    }

    /**
     * Uses the same parameters as getRequest but targets the join endpoint; it is reached only
     * from btn_sure after the fast-click check.
     */
    public void sendRequest() {
        JSONObject params = new JSONObject();
        try {
            params.put("room_id", room_id);
            params.put("host_id", host_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_GUARD_JOIN,  params,handler, 2,false, "");
    }

    /**
     * Both branches cast msg.obj to a fastjson object and treat status 0 as success; any other
     * status shows the server's message as a toast.
     */
    private void handler(Message msg) {
        com.alibaba.fastjson.JSONObject res_data;
        JSONArray res_list;
        switch (msg.what) {
            case 2114:
                res_data = (com.alibaba.fastjson.JSONObject)msg.obj;
                int status = res_data.getInteger("status");
                if(status==0){
                    res_list = JsonUtils.getJsonArray(res_data, "data");
                    // Picks the entry whose type is "guard" from the data array; its title and
                    // images drive the view.
                    com.alibaba.fastjson.JSONObject guardObj = getData(res_list);
                    String title = JsonUtils.getJsonString(guardObj,"title");
                    String userStatus = JsonUtils.getJsonString(guardObj,"status");
                    com.alibaba.fastjson.JSONArray images = JsonUtils.getJsonArray(guardObj, "images");

                    tv_title.setText(title+"特权");
                    String thumb,cn_txt;
                    // Images fill fixed slots in order: index 0 goes to the exclusive slot, 1 to
                    // the guard slot and 2 to the group slot. With two images the group slot keeps
                    // its layout default, and images past the third are not shown.
                    if(images.size()>0){
                        com.alibaba.fastjson.JSONObject obj = JsonUtils.getJsonObject(images, 0);
                        thumb = JsonUtils.getJsonString(obj, "thumb");
                        cn_txt = JsonUtils.getJsonString(obj, "title");
                        LXUtils.setImage(weak.get(), LXUtils.convertUrl(thumb, 71,true),iv_exclusive_thum);
                        tv_exclusive_title.setText(cn_txt);
                    }
                    if(images.size()>1){
                        com.alibaba.fastjson.JSONObject obj = JsonUtils.getJsonObject(images, 1);
                        thumb = JsonUtils.getJsonString(obj, "thumb");
                        cn_txt = JsonUtils.getJsonString(obj, "title");
                        LXUtils.setImage(weak.get(), LXUtils.convertUrl(thumb, 71,true),iv_guard_thum);
                        tv_guard_title.setText(cn_txt);
                    }
                    if(images.size()>2){
                        com.alibaba.fastjson.JSONObject obj = JsonUtils.getJsonObject(images, 2);
                        thumb = JsonUtils.getJsonString(obj, "thumb");
                        cn_txt = JsonUtils.getJsonString(obj, "title");
                        LXUtils.setImage(weak.get(), LXUtils.convertUrl(thumb, 71,true),iv_group_thum);
                        tv_group_title.setText(cn_txt);
                    }
                }else{
                    ToastUtils.toastShort(res_data.getString("message"));
                }
                break;
            case 2115:
                res_data = (com.alibaba.fastjson.JSONObject)msg.obj;
                int code = res_data.getInteger("status");
                // On success the dialog closes and a refresh_guard event is posted so subscribers
                // can reload; the message is toasted whatever the status.
                if(code==0) {
                    close();
                    EventBus.getDefault().post(new IEvent("refresh_guard",""));
                }
                ToastUtils.toastShort(res_data.getString("message"));
                break;
        }
    }

    /**
     * Scans the array in order and returns the first element whose type equals "guard", or null
     * when nothing matches or the array is empty. For [{type:a},{type:guard},{type:guard}] it
     * returns the element at index 1.
     */
    private com.alibaba.fastjson.JSONObject getData(JSONArray jsonArray){
        for(int i=0;i<jsonArray.size();i++){
            com.alibaba.fastjson.JSONObject keys = JsonUtils.getJsonObject(jsonArray, i);
            String type = JsonUtils.getJsonString(keys, "type");
            if("guard".equals(type)){
                return keys;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages so no reply is handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is consumed and turned into the animated
        // close; repeats from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The listener is set each time before the animation starts, so repeated calls just replace
     * it. The activity finishes only in onAnimationEnd, after the body has been hidden.
     */
    private void close(){
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_body.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_body.startAnimation(exit);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default window transition with a fade-out for every finish, including the
        // one that close() triggers.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Created during construction, so it exists before onCreate sends any request.
     */
    private Handler handler = new UIHndler(this);

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive; if the activity has been collected, the message is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<PopupJoinGuard> guardRef;
        public UIHndler(PopupJoinGuard guard) {
            guardRef = new WeakReference<>(guard);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupJoinGuard guard = guardRef.get();
            if (guard != null) {
                guard.handler(msg);
            }
        }
    }
}
