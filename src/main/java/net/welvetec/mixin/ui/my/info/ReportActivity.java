/*
 * Files a report against a user, a post or an order. onCreate builds one row for each entry of
 * REASONS, all set to is_check "N", and wires up a single-choice list, a five-column screenshot
 * grid and a live character counter. On submit a reason is required. With no screenshot,
 * reportRequest runs straight away; otherwise the first screenshot is compressed and uploaded, and
 * the upload reply (2116) stores the URL and then calls reportRequest. The report reply (2114)
 * toasts the server message and closes the page only on status 0.
 */
package net.welvetec.mixin.ui.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterKickOut;
import net.welvetec.mixin.adapter.AdapterReport;
import net.welvetec.mixin.base.BaseActivity;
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
import net.welvetec.mixin.widget.LXListView;
import net.welvetec.mixin.widget.XGridLayoutManager;

import org.json.JSONException;

/**
 * 举报：extras report_type（report_user 举报用户 / report_post 举报动态 / order_rob_report 抢单举报）、
 * account_id、post_id。选择原因，可填说明、附一张截图（先上传，再提交举报）
 */
public class ReportActivity extends BaseActivity implements AdapterKickOut.OnInterfaceListener {
    @BindView(R.id.listView)
    LXListView listView;
    @BindView(R.id.ed_content)
    EditText ed_content;
    @BindView(R.id.tv_input_size)
    TextView tv_input_size;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The order here is the display order. The chosen text itself, not its index, is sent as the
     * reason.
     */
    private static final String[] REASONS = {"色情低俗", "政治敏感", "广告骚扰", "辱骂攻击", "诈骗欺诈", "其他"};
    private AdapterKickOut adapter;
    private AdapterReport adapter_photo;
    /**
     * Each row holds a title and an is_check flag of "Y" or "N".
     */
    private JSONArray lists = new JSONArray();
    /**
     * Holds at most one local path, because onActivityResult clears the list before adding a new
     * one.
     */
    private JSONArray list_photo_path = new JSONArray();
    private String report_type = "";
    private String account_id = "";
    private String post_id = "";
    /**
     * Empty until a row has been tapped, and submitting is blocked while it is empty.
     */
    private String input_reason = "";
    /**
     * Stays empty when no screenshot is attached, so the report is then sent with an empty
     * picture.
     */
    private String input_img_url = "";
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        report_type = LXUtils.getIntentString(getIntent(), "report_type");
        account_id = LXUtils.getIntentString(getIntent(), "account_id");
        post_id = LXUtils.getIntentString(getIntent(), "post_id");
        initTitle("report_post".equals(report_type) ? "举报动态" : "举报");
        for (String reason : REASONS) {
            JSONObject object = new JSONObject();
            object.put("title", reason);
            object.put("is_check", "N");
            lists.add(object);
        }
        adapter = new AdapterKickOut(weak.get(), lists);
        adapter.setInterfaceListener(this);
        listView.setAdapter(adapter);
        adapter_photo = new AdapterReport(list_photo_path, weak.get(), handler);
        recyclerView.setLayoutManager(new XGridLayoutManager(weak.get(), 5));
        recyclerView.setAdapter(adapter_photo);
        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200. For example, 35 characters display as
                // "35/200".
                tv_input_size.setText(s.length() + "/200");
            }
        });
    }

    @Override
    public void onSelect(int position) {
        // 单选
        for (int i = 0; i < lists.size(); i++) {
            JSONObject json = JsonUtils.getJsonObject(lists, i);
            // Every row is rewritten so that exactly one is "Y". Tapping position 2 after position
            // 0 sets row 0 to "N" and row 2 to "Y", and input_reason becomes "广告骚扰".
            json.put("is_check", i == position ? "Y" : "N");
            if (i == position) {
                input_reason = JsonUtils.getJsonString(json, "title");
            }
        }
        // The whole list is handed back, so the adapter redraws every check mark.
        adapter.setData(lists);
    }

    public void click(View v) {
        if (ClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.im_pic_feedback:
                // The request code 22222 must match the check in onActivityResult.
                CameraUtils.getInstance().selectPic(weak.get(), 22222);
                break;
            case R.id.btn_sure:
                if (StringUtil.isNull(input_reason)) {
                    ToastUtils.toastShort("请选择举报原因");
                    return;
                }
                // 有截图时先上传，上传结果回来后再提交
                if (list_photo_path.size() == 0) {
                    reportRequest();
                } else {
                    // Compression runs first, and the upload starts from its callback. The report
                    // itself is sent only after the 2116 reply arrives.
                    PicUtils.compressPhoto(weak.get(), list_photo_path.getString(0), (path) -> {
                        LxRequest.getInstance().upLoadPic(weak.get(), handler, 3, path);
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 22222 && data != null) {
            List<String> result = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (result != null && result.size() > 0) {
                // Clearing before adding makes a new pick replace the old screenshot, not add to
                // it.
                list_photo_path.clear();
                list_photo_path.add(result.get(0));
                adapter_photo.notifyDataSetChanged();
            }
        }
    }

    public void reportRequest() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("report_type", report_type);
            json.put("account_id", account_id);
            // All three target fields are sent whatever the report type is, each carrying whatever
            // the intent held.
            json.put("post_id", post_id);
            json.put("reason", input_reason);
            json.put("content", ed_content.getText().toString().trim());
            json.put("picture", input_img_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_REPORT_DO, json, handler, 1, true, "");
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2116://上传截图
                JSONObject json = (JSONObject) msg.obj;
                if (json.getInteger("status") == 0) {
                    JSONArray urls = JsonUtils.getJsonArray(json.getJSONObject("data"), "url");
                    // An empty url array yields an empty string, and the report is still sent.
                    input_img_url = urls.size() > 0 ? urls.getString(0) : "";
                    reportRequest();
                } else {
                    // A failed upload toasts the server message and sends no report.
                    ToastUtils.toastShort(json.getString("message"));
                }
                break;
            case 2114://举报结果
                JSONObject json1 = (JSONObject) msg.obj;
                ToastUtils.toastShort(json1.getString("message"));
                if (json1.getInteger("status") == 0) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_jubaoye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_jubaoye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the files under LX_PATH when the page closes, then removes pending messages.
        LxStorageUtils.deleteFilesByDirectory(new File(Constants.LX_PATH));
        handler.removeCallbacksAndMessages(null);
    }

    private static class UIHndler extends Handler {
        WeakReference<ReportActivity> activityRef;

        public UIHndler(ReportActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReportActivity activity = activityRef.get();
            // The reference is weak, so a collected activity makes this null and the message is
            // dropped.
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
