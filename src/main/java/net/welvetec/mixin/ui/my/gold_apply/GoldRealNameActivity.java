/*
 * Collects a real name, an ID number and a handheld ID-card photo, then submits them for real-name
 * verification. The photo is picked through CameraUtils with request code 22222, and
 * onActivityResult stores its local path in input_path. On submit the three inputs are checked in
 * order, and then the photo is compressed and uploaded. The upload reply (2116) stores the first
 * returned URL in input_img_url before submitRequest sends everything along with card_type. A
 * successful submit reply (2114, status 0) posts "refresh_user_info" and closes the page, and
 * files under Constants.LX_PATH are deleted when the page is destroyed.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.CameraUtils;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 实名认证（发布动态、创建个人房等需要）：姓名、身份证号和手持身份证照片，照片先上传再提交审核。
 * extra "card_type"：card 或 room_self，随认证一起提交
 */
public class GoldRealNameActivity extends BaseActivity {
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.ed_id_card_name)
    EditText ed_id_card_name;
    @BindView(R.id.ed_id_card_no)
    EditText ed_id_card_no;
    @BindView(R.id.iv_card)
    ImageView iv_card;

    /**
     * Sent unchanged with the submission; it also picks the description text shown in onCreate.
     */
    private String card_type = "";
    /**
     * Local path of the chosen photo; empty until a photo has been picked.
     */
    private String input_path = "";
    /**
     * Remote URL of the uploaded photo; it is filled only by a successful upload reply.
     */
    private String input_img_url = "";
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_real_name);
        initTitle("实名认证");
        card_type = LXUtils.getIntentString(getIntent(), "card_type");
        // Any card_type other than "room_self", including an empty one, gets the general wording.
        tv_desc.setText("room_self".equals(card_type) ? "创建个人房需先完成实名认证" : "根据相关规定，请先完成实名认证");
    }

    public void click(View view) {
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.iv_card:
                // The request code 22222 must match the check in onActivityResult, or the chosen
                // photo is ignored.
                CameraUtils.getInstance().selectPic(weak.get(), 22222);
                break;
            case R.id.btn_sure:
                // The checks run in the order name, number, photo; the first one to fail toasts
                // and stops, so nothing is uploaded until all three pass.
                if (StringUtil.isNull(ed_id_card_name.getText().toString().trim())) {
                    ToastUtils.toastShort("请填写真实姓名");
                    return;
                }
                if (StringUtil.isNull(ed_id_card_no.getText().toString().trim())) {
                    ToastUtils.toastShort("请填写身份证号");
                    return;
                }
                if (StringUtil.isNull(input_path)) {
                    ToastUtils.toastShort("请上传手持身份证照片");
                    return;
                }
                // Compression runs first, and the upload starts from its callback with the
                // compressed path. The upload result arrives later on the handler as 2116.
                PicUtils.compressPhoto(weak.get(), input_path, (path) -> {
                    LxRequest.getInstance().upLoadPic(weak.get(), handler, 3, path);
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 22222 && data != null) {
            List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // Only the first selected photo is kept. A missing or empty list leaves the previously
            // chosen photo in place.
            if (photos != null && photos.size() > 0) {
                input_path = photos.get(0);
                LXUtils.setImage(weak.get(), input_path, iv_card);
            }
        }
    }

    private void submitRequest() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("truename", ed_id_card_name.getText().toString().trim());
            object.put("chid", ed_id_card_no.getText().toString().trim());
            // This is an empty string if the upload reply carried no URL.
            object.put("picture", input_img_url);
            object.put("card_type", card_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_CHILD, object, handler, 1, true, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_shimingrenzhengye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_shimingrenzhengye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the files under LX_PATH when the page closes, then removes pending messages.
        LxStorageUtils.deleteFilesByDirectory(new File(Constants.LX_PATH));
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2116://照片上传
                JSONObject pic = (JSONObject) msg.obj;
                if (pic.getInteger("status") == 0) {
                    JSONArray urls = JsonUtils.getJsonArray(pic.getJSONObject("data"), "url");
                    // An empty url array yields an empty string, and the submission still goes
                    // ahead.
                    input_img_url = urls.size() > 0 ? urls.getString(0) : "";
                    submitRequest();
                } else {
                    ToastUtils.toastShort(pic.getString("message"));
                }
                break;
            case 2114://提交认证
                JSONObject json = (JSONObject) msg.obj;
                ToastUtils.toastShort(json.getString("message"));
                if (json.getInteger("status") == 0) {
                    EventBus.getDefault().post(new IEvent("refresh_user_info", ""));
                    finish();
                }
                break;
        }
    }

    private static class UIHndler extends Handler {
        WeakReference<GoldRealNameActivity> activityRef;

        public UIHndler(GoldRealNameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reference is weak, so a collected activity makes this null and the message is
            // dropped.
            GoldRealNameActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
