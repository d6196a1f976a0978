/*
 * Lets the user edit a service title and hands the result back through EventBus. The starting text
 * comes from the "title" intent extra. Leaving the screen by the toolbar button or the back key
 * runs goBack, which posts the trimmed text as an "event_gold_title" IEvent and finishes. UIHndler
 * holds the activity only weakly and forwards messages to handler(Message), which reacts to what
 * 2114 by toasting the reply message and closing on status 0.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 服务标题
 */
public class GoldTitleActivity extends BaseActivity {

    @BindView(R.id.btn_left)
    ImageButton btn_left;
    @BindView(R.id.ed_title)
    EditText ed_title;

    private String input_title_last = "";
    private String input_title = "";
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_title);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending message and callback, so nothing reaches handler(Message) after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        input_title_last = getIntent().getStringExtra("title");
        setTitle("服务标题");
        ed_title.setText(input_title_last);
        ViewUtils.setEdSelect(ed_title);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * 拦截返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first key-down event of a press runs goBack here; repeats from holding the
            // key skip it.
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    final void goBack(){
        // Whitespace is trimmed before posting, so a title of only spaces is sent as an empty
        // string.
        input_title = ed_title.getText().toString().trim();
        EventBus.getDefault().post(new IEvent("event_gold_title", input_title));
        finish();
    }

    private static class UIHndler extends Handler {

        WeakReference<GoldTitleActivity> activityRef;

        public UIHndler(GoldTitleActivity a) {
            activityRef = new WeakReference<GoldTitleActivity>(a);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GoldTitleActivity f = activityRef.get();
            if (f != null) {
                f.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        // A what-2114 message carries a fastjson JSONObject in obj with "message" and "status";
        // status 0 closes the screen, while any other status only shows the toast.
        if (msg.what == 2114) {
            com.alibaba.fastjson.JSONObject jo = (com.alibaba.fastjson.JSONObject)msg.obj;
            ToastUtils.toastShort(jo.getString("message"));

            int status = jo.getInteger("status");
            if (status == 0){
                finish();
            }
        }
    }

}
