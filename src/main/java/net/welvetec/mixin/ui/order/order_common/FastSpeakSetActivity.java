/*
 * Loads the user's quick-speak phrases from the server into a list shown by AdapterSpeak and saves
 * them back. The header back button, the "保存" header text and the hardware back key all call
 * setSpeak, which rebuilds the parameters from list_data and sends them with type "boss". Replies
 * pass through a weakly held static Handler to handler(Message). A successful save sets
 * Constants.IS_SPEAK_REFRESH, posts an "event_bus_refresh_short" EventBus event and closes the
 * screen.
 */
package net.welvetec.mixin.ui.order.order_common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterSpeak;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷发言设置
 */
public class FastSpeakSetActivity extends BaseActivity {
    private AdapterSpeak adapter;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btn_left)
    ImageButton btn_left;

    /**
     * Shared with the adapter and refilled in place, so the array the adapter shows is the same
     * one setSpeak serializes.
     */
    private JSONArray list_data = new JSONArray();
    private JSONArray list_speak_boss = new JSONArray();
    private JSONArray list_speak_hunter = new JSONArray();

    private String speak_mode = "";   //发言模式

    private org.json.JSONArray list_params = new org.json.JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speak_set);
        initView();
        initListView();
    }

    private void initView() {
        setHeaderTitle("发言设置");
        getSpeakList();
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSpeak();
            }
        });
        setHeaderRightText("保存", R.color.color_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSpeak();
            }
        });
    }

    public void click(View view) {
        switch (view.getId()) {
        }
    }

    private void initListView() {
        // The adapter receives list_data itself, so data that arrives later needs only
        // notifyDataSetChanged.
        adapter = new AdapterSpeak(list_data, weak.get());
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取发言列表
     */
    public void getSpeakList() {
        JSONObject jsonObject = new JSONObject();
        // Sends an empty body; the reply carries the phrase array under "data".
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_RETURN_SHORT, jsonObject, handler, 1, true, "");
    }

    /**
     * 设置发言
     */
    public void setSpeak() {

        // 每次提交都重新组装参数，避免重复提交时条目累加
        list_params = new org.json.JSONArray();
        // With an empty list no entries are built, and the text "[]" is sent.
        if (list_data.size() != 0) {
            for (int i = 0; i < list_data.size(); i++) {
                com.alibaba.fastjson.JSONObject obj = list_data.getJSONObject(i);
                JSONObject json = new JSONObject();
                try {
                    // Only "short" and "sequence" are copied from each entry; org.json drops the
                    // "sequence" key when getInteger returns null.
                    json.put("short", obj.getString("short"));
                    json.put("sequence", obj.getInteger("sequence"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list_params.put(json);
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "boss");
            // The array is sent as its JSON text inside a string field, not as a nested array.
            jsonObject.put("short", list_params.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_SET_SHORT, jsonObject, handler, 2, true, "");
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                //获取快捷发言
                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
                com.alibaba.fastjson.JSONArray speakArray = jsonObject.getJSONArray("data");
                // A missing or empty "data" array leaves the current list untouched, but the view
                // is refreshed either way.
                if (speakArray != null && speakArray.size() != 0) {
                    list_data.clear();
                    list_data.addAll(speakArray);
                }
                adapter.notifyDataSetChanged();
                break;

            case 2115:
                //保存快捷发言结果
                com.alibaba.fastjson.JSONObject orderObj = (com.alibaba.fastjson.JSONObject) msg.obj;
                ToastUtils.toastShort(orderObj.getString("message"));
                // On status 0 the flag and the event tell other screens to reload their phrases
                // before this one closes; on failure the screen stays open with the toast shown.
                if (orderObj.getInteger("status") == 0) {
                    Constants.IS_SPEAK_REFRESH = true;
                    EventBus.getDefault().post(new IEvent("event_bus_refresh_short", null));
                    finish();
                }

                break;
        }
    }

    private Handler handler = new UIHndler(this);

    /**
     * Holds the activity weakly, so pending replies neither keep it alive nor reach it after it
     * has been collected; onDestroy also removes queued messages.
     */
    private static class UIHndler extends Handler {
        WeakReference<FastSpeakSetActivity> activityRef;

        public UIHndler(FastSpeakSetActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FastSpeakSetActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是按下的事件
        if (event.getRepeatCount() == 0) {
            // Only the first key-down counts, so holding the back key does not send repeated
            // saves; the key is still passed on to the default handling afterwards.
            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                    setSpeak();
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
