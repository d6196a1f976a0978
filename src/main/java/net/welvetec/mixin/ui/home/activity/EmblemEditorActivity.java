/*
 * Edits a badge name. The screen loads the title extra into a text field and toggles the field's
 * caret and hint as the soft keyboard shows or hides. On onClick it hides the keyboard and sends
 * the trimmed text as the JSON title to USER_VIP_SET_BADGE. The request is given the activity's
 * Handler, and replies are read in handler(Message): a reply with what 2114 shows its message, and
 * status 0 posts an IEvent carrying the new title and closes the screen.
 */
package net.welvetec.mixin.ui.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.EditTextFormatUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class EmblemEditorActivity extends BaseActivity {
    private String title = "老板";
    @BindView(R.id.ed_text)
    EditText ed_text;

    /**
     * The Handler keeps only a weak reference to the activity, so a queued message does not keep a
     * closed screen alive. Messages that arrive after the activity has been collected are dropped.
     */
    private Handler handler = new UIHndler(this);
    private static class UIHndler extends Handler {
        WeakReference<EmblemEditorActivity> activityRef = null;
        public UIHndler(EmblemEditorActivity activity) {
            activityRef = new WeakReference<EmblemEditorActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final EmblemEditorActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色和字体色值
        StatusBarUtil.setWhiteStatus(this);
        setContentView(R.layout.activity_emblem_editor);
        // This overwrites the default with the title extra. The field is replaced again by the
        // edited text on confirm.
        title=getIntent().getStringExtra("title");
        initView();

    }

    private void initView() {
        setTitleText("编辑徽章名");
        setRightText("确认");
        ed_text.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(2)});
        ed_text.setText(title);
        if(StringUtil.isNotNull(title)){
            // The caret index is clamped to 2, so a four-character title puts it at 2 and a
            // one-character title at 1.
            ed_text.setSelection(title.length() > 2 ? 2 : title.length());
        }
        // Registered here and released in onDestroy.
        SoftKeyBoardListener.get().setListener(weak.get(), new EmblemEditorActivity$1(this));
    }
    public void hintKbTwo() {
        // Waits 100 ms before hiding the keyboard. The task runs through this handler, so
        // onDestroy removes it if it is still pending.
        handler.postDelayed(new EmblemEditorActivity$2(this), 100);
    }

    @Override
    protected void onClick(TextView tv) {
        // Rapid repeat clicks are ignored, so the request is not sent twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        hintKbTwo();
       // Kept in the field because handler(Message) later puts this same value into the refresh
       // event.
       title =  ed_text.getText().toString().trim();
        getEmblemEditor(title);
    }

    //设置徽章
    public void getEmblemEditor(String title) {
        JSONObject json=new JSONObject();
        try {
            json.put("title",title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passes this activity's handler along with the JSON.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_VIP_SET_BADGE, json, handler, 1, true, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SoftKeyBoardListener.get().release();
        // Drops queued messages and any pending keyboard task so that none of them runs on a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only what 2114 is acted on, and its obj is cast to a fastjson object. A status other than 0
     * leaves the screen open after the toast.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
                ToastUtils.toastShort(jsonObject.getString("message"));
                if(jsonObject.getInteger("status")==0){
                    EventBus.getDefault().post(new IEvent("event_bus_refresh_badge", title));
                    finish();
                }
                break;

        }
    }


}
