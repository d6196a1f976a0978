/*
 * Activity shown as a popup that lets the user pick either a chat background or a chat theme from
 * a horizontal list, chosen by the "type" intent extra. It first fills the list from the locally
 * stored copy for that type, so something shows at once. It then requests the chat settings from
 * the server; the reply arrives through UIHndler, replaces the list and is saved back to storage
 * for the next opening. A selection is not returned to the caller directly but posted on the
 * default EventBus as an IEvent, and finishing always plays the dialog exit animation.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.BackgroundAdapter;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PopupBackground extends BaseActivity {

    @BindView(R.id.rv_picture)
    RecyclerView rv_picture;

    private JSONArray list_data = new JSONArray();
    private BackgroundAdapter adapter;
    /**
     * Overwritten in onCreate from the intent. Only "bg" and "theme" select a data source; any
     * other value leaves the list empty.
     */
    private String type = "bg";
    /**
     * Created during construction, so it is tied to the looper of the thread creating the
     * activity. It holds the activity only weakly, so a pending reply does not keep a finished
     * activity reachable.
     */
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_background);
        type = LXUtils.getIntentString(getIntent(), "type");
        // Default used when type matches neither case, so parsing yields an empty array.
        String data = "[]";
        if ("bg".equals(type)){
            data = LxStorageUtils.getChatBackground(weak.get());
        } else if ("theme".equals(type)) {
            data = LxStorageUtils.getChatBackgroundFm(weak.get());
        }

        // Clearing before adding keeps the list free of duplicates if this code runs again.
        if(StringUtil.isNotNull(data)){
            list_data.clear();
            list_data.addAll(JsonUtils.parseJsonArray(data));
        }
        // The request starts before initView creates the adapter. As long as the reply comes back
        // as a handler message, it is handled after onCreate returns, by which time the adapter
        // exists.
        getSettingRequest();
        initView();
    }

    public void initView(){
        adapter = new BackgroundAdapter(weak.get(), list_data,type);
        rv_picture.setAdapter(adapter);
        XLinearLayoutManager linearLayoutManager = new XLinearLayoutManager(weak.get(),XLinearLayoutManager.HORIZONTAL,false);
        rv_picture.setLayoutManager(linearLayoutManager);
        adapter.setOnSelectionListener(new BackgroundAdapter.OnSelectionListener() {
            @Override
            public void onSelectBg(int index, String url) {
                com.alibaba.fastjson.JSONObject pos = new com.alibaba.fastjson.JSONObject();
                pos.put("index",index);
                pos.put("url",url);
                EventBus.getDefault().post(new IEvent("onCompleteSelectBg",pos));
            }

            @Override
            public void onSelectTheme(int index) {
                EventBus.getDefault().post(new IEvent("onCompleteSelectTheme",index));
            }
        });
    }

    @OnClick({R.id.click_to_dismiss})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.click_to_dismiss:
                finish();
                break;
        }
    }

    public void getSettingRequest(){
        JSONObject params = new JSONObject();
        // The parameters are empty. The reply is delivered to the handler, which acts only on
        // message code 2114.
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_SETTING_INFO,params,handler,1,false,"");
    }

    private void handler(Message msg) {
        if (msg.what == 2114) {
            // Status 0 means success. Any other status shows the server's message as a toast and
            // leaves the list as it was.
            com.alibaba.fastjson.JSONObject success = (com.alibaba.fastjson.JSONObject)msg.obj;
            int status = success.getInteger("status");
            if(status == 0){
                com.alibaba.fastjson.JSONObject jsonobj = JsonUtils.getJsonObject(success,"data");
                // The list is cleared before the type check, so for a type other than "bg" or
                // "theme" a successful reply empties it.
                list_data.clear();
                if ("bg".equals(type)){
                    JSONArray background = JsonUtils.getJsonArray(jsonobj,"background");
                    list_data.addAll(background);
                    LxStorageUtils.saveChatBackground(weak.get(), background);
                } else if ("theme".equals(type)) {
                    JSONArray theme_list = JsonUtils.getJsonArray(jsonobj,"theme_list");
                    list_data.addAll(theme_list);
                    LxStorageUtils.saveChatBackgroundFm(weak.get(), theme_list);
                }

                // list_data has been refilled in place, and it is the same array object that
                // initView passed to the adapter.
                adapter.notifyDataSetChanged();
            }else{
                ToastUtils.toastShort(success.getString("message"));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any reply still queued so the activity is not touched after it has been destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of back finishes with the exit animation, and the key event is still
        // passed on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Uses no enter animation for the screen being revealed and dialog_exit for this one as it
        // leaves.
        overridePendingTransition(0, R.anim.dialog_exit);
    }

    private static class UIHndler extends Handler {

        WeakReference<PopupBackground> ref;

        public UIHndler(PopupBackground activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is dropped.
            PopupBackground activity = ref.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
