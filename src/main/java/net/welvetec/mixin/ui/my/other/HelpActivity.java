/*
 * Shows the help centre: a list of help topics loaded once from the help endpoint, each opening an
 * H5 page, plus entries for the feedback SDK and for customer service. Customer service needs the
 * system info object. It is taken from local storage at start, or requested when the button is
 * tapped if absent, and the reply is stored for later. A Unicorn listener, registered in initView
 * and removed in onDestroy, drives the unread badge. Replies arrive on a weakly referencing
 * UIHndler that forwards them to handler(Message).
 */
package net.welvetec.mixin.ui.my.other;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterHelpList;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ToastUtils;

public class HelpActivity extends BaseActivity {


    private AdapterHelpList adapter;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tv_feedback_count)
    TextView tv_feedback_count;
    @BindView(R.id.tv_unread_num_kf)
    TextView tv_unread_num_kf;

    /**
     * Backing array shared with the adapter; replies append into it in place.
     */
    JSONArray list_data = new JSONArray();
    /**
     * Called by the Unicorn SDK when the customer-service unread count changes; it forwards the
     * count to the badge update.
     */
    private UnreadCountChangeListener mUnreadCountListener = new UnreadCountChangeListener() {

        @Override
        public void onUnreadCountChange(int count) {
            updateUnreadCount(count);
        }
    };


    private Handler handler = new UIHndler(this);
    /**
     * Null until system info is found in storage or fetched. While it is null, a btn_kf tap
     * requests it instead of opening customer service.
     */
    private JSONObject object_system;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();
        initListView();
        getRequest();
    }


    private void initListView() {
        adapter = new AdapterHelpList(list_data, weak.get());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Drops taps that ClickUtils treats as too fast, so one tap does not open the page
                // twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The page URL is the help base plus "/" and the topic id, and the topic title is
                // the page title. For id 7 the URL is USER_PROFILE_HELP_h5 + "/7".
                JSONObject jsonObject = list_data.getJSONObject(position);
                LXUtils.goH5(weak.get()
                        , jsonObject.getString("title")
                        , WebUrl.USER_PROFILE_HELP_h5 + "/" + JsonUtils.getJsonInteger(jsonObject, "id")
                        , -1
                );
            }
        });
    }


    private void initView() {
        setPageTitle("帮助中心");
        // The feedback SDK is set up here, before any btn_bug tap can open its activity.
        FeedbackAPI.init(LXApplication.getInstance(), "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");
        FeedbackAPI.setHistoryTextSize(16);
        //设置返回Icon
        FeedbackAPI.setBackIcon(R.mipmap.ic_back_white);
        Unicorn.addUnreadCountChangeListener(mUnreadCountListener, true);
        // Seeds the badge with the count at start rather than waiting for the listener.
        updateUnreadCount(Unicorn.getUnreadCount());
        // "system_null" marks missing system info, which leaves object_system null. The btn_kf tap
        // then requests it instead of opening customer service; case 2115 keeps the reply for the
        // next tap.
        String system_str = LxStorageUtils.getSystemInfo(HelpActivity.this, "all", handler, 2);
        if (!"system_null".equals(system_str)) {
            object_system = JSONObject.parseObject(system_str);
        }
    }


    /**
     * 更新未读数
     */
    final void updateUnreadCount(final int count) {
        // A count above 99 shows a placeholder instead of digits. A count from 1 to 99 shows the
        // number, so 5 shows "5", and zero or less hides the badge.
        if (count > 99) {
            tv_unread_num_kf.setVisibility(View.VISIBLE);
            tv_unread_num_kf.setText("▪▪▪");
        } else if (count > 0) {
            tv_unread_num_kf.setVisibility(View.VISIBLE);
            tv_unread_num_kf.setText(count + "");
        } else {
            tv_unread_num_kf.setVisibility(View.GONE);
        }
    }


    public void click(View v) {

        switch (v.getId()) {
            case R.id.btn_bug:
                //反馈
                if (ClickUtils.isFastClick()) {
                    return;
                }
                FeedbackAPI.openFeedbackActivity();
                break;
            case R.id.btn_kf:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                //打开客服
                if (object_system == null) {
                    LxRequest.getInstance().getSystemInfoRequest(this, handler, 2);
                    return;
                }
                // Reached only once object_system is set, either from storage or from an earlier
                // 2115 reply.
                LXUtils.contactKf(object_system, weak.get(), "", "消息", "");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 注销未读数监听
         */
        Unicorn.addUnreadCountChangeListener(mUnreadCountListener, false);
        //清除handler中的所有消息
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 发送请求
     */
    public void getRequest() {
        org.json.JSONObject object = new org.json.JSONObject();
        // Empty body. This runs once from onCreate, so the 2114 case can append without clearing.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_HELP, object, handler, 1, true, "");
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    //获取数据data成功
                    JSONArray array = JsonUtils.getJsonArray(object, "data");
                    list_data.addAll(array);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            case 2115:
                com.alibaba.fastjson.JSONObject system = (com.alibaba.fastjson.JSONObject) msg.obj;
                // Only a status 0 reply is kept and saved. A failure leaves object_system null, so
                // the next btn_kf tap asks again, and no toast is shown.
                if (system.getInteger("status") == 0) {
                    object_system = system.getJSONObject("data");
                    LxStorageUtils.saveSystemInfo(this, object_system);
                }
                break;
        }
    }

    /**
     * feedback_count
     */
    public void getFeedbackUnreadCount() {
        Logs.tag("getFeedbackUnreadCount");
        // The callback reports the number of unread feedback replies, and the label is set to one
        // of two fixed texts depending on whether any exist.
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(final int count) {
                //获取反馈回复未读消息数成功
                Logs.tag("onSuccess=" + count);
                if (count > 0) {
                    tv_feedback_count.setText("11");
                } else {
                    tv_feedback_count.setText("22");
                }
            }

            @Override
            public void onError(int code, String message) {
                //获取反馈回复未读消息数失败
                Logs.tag("onError=" + code);
            }
        });
    }

    /**
     * Static and weak, so queued replies neither keep the destroyed activity alive nor reach it
     * after it is collected.
     */
    private static class UIHndler extends Handler {
        WeakReference<HelpActivity> activityRef;

        public UIHndler(HelpActivity activity) {
            activityRef = new WeakReference<HelpActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HelpActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
