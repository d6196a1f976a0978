/*
 * Lets the user file a complaint against an order, whose number comes from the launching intent
 * and whose type is derived from that number. A reason is picked from a radio group, with optional
 * free text. One evidence picture is picked, compressed and uploaded, and the URL the server
 * returns is stored. Submitting checks the reason, the text and the URL, then posts the same four
 * fields to one of two endpoints chosen by the order type. Network replies reach handler(Message)
 * through a static Handler that holds the activity weakly, so the picture URL is set only once the
 * upload reply arrives.
 */
package net.welvetec.mixin.ui.order.order_common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPreview;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterPhotoPickerRV;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.CameraUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.RecyclerItemClickListener;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XGridLayoutManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单投诉
 */
public class ComplaintActivity extends BaseActivity {

    @BindView(R.id.recyclerView_photo)
    RecyclerView recyclerView_photo;
    @BindView(R.id.rab_reason)
    RadioGroup rab_reason;
    @BindView(R.id.ed_complaint_content)
    EditText ed_complaint_content;

    /**
     * Text of the checked reason button; it stays empty until one of the four known reasons is
     * checked, and an empty value blocks submission.
     */
    String input_reason = "";   //投诉原因
    private String input_content = "";   //投诉原因
    /**
     * Read from the "order_no" intent extra; it is both the input for deriving order_type and the
     * "order_no" value sent with the complaint.
     */
    private String input_order_no = "";

    /**
     * Local path of the picked picture; only the first selected path is used.
     */
    private String imgPath_strength = "";
    /**
     * Server URL of the uploaded picture, cleared on each new pick and set from the upload reply;
     * submission requires it to be non-empty.
     */
    private String imgUrl_strength = "";
    /**
     * Result of LXUtils.getOrderType for the order number; "normal" and "feature" each select a
     * complaint endpoint.
     */
    private String order_type = "";
    private String account_id = "";

    /**
     * Shared with the photo adapter and the preview; it is cleared and refilled in place so the
     * adapter keeps seeing the same list object.
     */
    ArrayList<String> photoPaths = new ArrayList<>();
    private AdapterPhotoPickerRV adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        setHeaderTitle("投诉");
        initRecyclerview();
        initView();
    }

    private void initView() {

        try {
            input_order_no = getIntent().getStringExtra("order_no");
        } catch (Exception e) {
            e.printStackTrace();
        }
        order_type = LXUtils.getOrderType(input_order_no);

        try {
            account_id = getIntent().getStringExtra("account_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        initRadioButton();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerview() {
        adapter = new AdapterPhotoPickerRV(photoPaths, weak.get());
        recyclerView_photo.setLayoutManager(new XGridLayoutManager(weak.get(), 5));
        recyclerView_photo.setAdapter(adapter);
        // Tapping a thumbnail opens a preview of all picked photos at that position, with deleting
        // turned off.
        recyclerView_photo.addOnItemTouchListener(new RecyclerItemClickListener(weak.get(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PhotoPreview.builder()
                        .setPhotos(photoPaths)
                        .setCurrentItem(position)
                        .setShowDeleteButton(false)
                        .start(weak.get());
            }
        }));
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_complain:

                // Trimmed, so input made only of spaces counts as empty.
                input_content = ed_complaint_content.getText().toString().trim();

                if (StringUtil.isNull(input_reason)) {
                    ToastUtils.toastShort("请选择投诉原因");
                    return;
                }
                // Free text is required only when the chosen reason is the complain4 string; for
                // other reasons it may be empty and is sent as "".
                if (getResources().getString(R.string.complain4).equals(input_reason) && StringUtil.isNull(input_content)) {
                    ToastUtils.toastShort("请填写投诉原因");
                    return;
                }
                if (StringUtil.isNull(imgUrl_strength)) {
                    ToastUtils.toastShort("请上传证据截图");
                    return;
                }
                // Both order types pass the same checks; only the target endpoint differs.
                if ("normal".equals(order_type)) {
                    //请求Api
                    complaint();
                } else if ("feature".equals(order_type)) {
                    complaintFeature();
                }

                break;
            case R.id.im_pic_feedback:
                // Request code 22222 must match the check in onActivityResult, or the picked photo
                // is ignored.
                CameraUtils.getInstance().selectPic(weak.get(), 22222, true, 1);
                break;
        }
    }

    private void initRadioButton() {
        rab_reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The stored reason is the label text itself, matched against each resource
                // string; a label that matches none leaves the previous reason in place.
                RadioButton r = (RadioButton) findViewById(checkedId);
                if (r.getText().toString().equals(getResources().getString(R.string.complain1))) {

                    input_reason = getResources().getString(R.string.complain1);

                } else if (r.getText().toString().equals(getResources().getString(R.string.complain2))) {

                    input_reason = getResources().getString(R.string.complain2);

                } else if (r.getText().toString().equals(getResources().getString(R.string.complain3))) {

                    input_reason = getResources().getString(R.string.complain3);

                } else if (r.getText().toString().equals(getResources().getString(R.string.complain4))) {

                    input_reason = getResources().getString(R.string.complain4);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request 22222 is handled, so a cancelled pick keeps the
        // earlier photo and URL.
        if (resultCode == RESULT_OK && requestCode == 22222) {
            if (data != null) {
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                photoPaths.clear();
                photoPaths.addAll(photos);
                imgPath_strength = photos.get(0);
                // Cleared before the upload starts, so a submit cannot send the URL of the
                // previously picked photo.
                imgUrl_strength = "";

                adapter.notifyDataSetChanged();
                // The compressed copy, not the original file, is uploaded; the reply arrives later
                // in handler(Message).
                PicUtils.compressPhoto(weak.get(), imgPath_strength, filePath -> {
                    LxRequest.getInstance().upLoadPic(weak.get(), handler, 3, filePath);
                });

            }
        }
    }

    /**
     * Sends the order number, reason text, note and picture URL to the common-order complaint
     * endpoint; the reply is processed in handler(Message).
     */
    public void complaint() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_no", input_order_no);
            jsonObject.put("type", input_reason);
            jsonObject.put("note", input_content);
            jsonObject.put("picture", imgUrl_strength);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_COMMON_COMPLAINT_V2, jsonObject, handler, 1, true, "");
    }

    /**
     * Same payload as complaint(), sent to the feature complaint endpoint instead.
     */
    public void complaintFeature() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_no", input_order_no);
            jsonObject.put("type", input_reason);
            jsonObject.put("note", input_content);
            jsonObject.put("picture", imgUrl_strength);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.FEATURE_COMMENT_COMPLAINT, jsonObject, handler, 1, true, "");
    }

    /**
     * Dispatches replies by code: 2114 carries the complaint result and 2116 the upload result,
     * both as fastjson objects with "status" and "message".
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                com.alibaba.fastjson.JSONObject orderObj = (com.alibaba.fastjson.JSONObject) msg.obj;
                ToastUtils.toastShort(orderObj.getString("message"));
                // Status 0 means success and only then does the activity close; otherwise it stays
                // open for another try.
                if (orderObj.getInteger("status") == 0) {
                    finish();
                }
                break;
            case 2116:
                //上传图片结果
                com.alibaba.fastjson.JSONObject picObj = (com.alibaba.fastjson.JSONObject) msg.obj;
                int status = picObj.getInteger("status");
                // After a failed upload the URL stays empty, so the next submit asks again for a
                // screenshot.
                if (status != 0) {
                    ToastUtils.toastShort(picObj.getString("message"));
                    return;
                }
                com.alibaba.fastjson.JSONObject json = JsonUtils.getJsonObject(picObj, "data");
                com.alibaba.fastjson.JSONArray jsonArray = JsonUtils.getJsonArray(json, "url");

                // Until this arrives after a new pick, the URL stays empty and a submit is
                // rejected.
                imgUrl_strength = jsonArray.get(0).toString();
                break;
        }
    }

    private Handler handler = new UIHndler(this);

    /**
     * The WeakReference keeps queued replies from holding a destroyed activity; messages that
     * arrive after it has been collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<ComplaintActivity> activityRef;

        public UIHndler(ComplaintActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ComplaintActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end use the same page name and must stay paired across onResume and
        // onPause for the analytics page timing.
        MobclickAgent.onPageStart("page_dingdantousuye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_dingdantousuye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the files under Constants.LX_PATH and drops queued messages, so no reply runs
        // handler(Message) after destruction.
        LxStorageUtils.deleteFilesByDirectory(new File(Constants.LX_PATH));
        handler.removeCallbacksAndMessages(null);
    }
}
