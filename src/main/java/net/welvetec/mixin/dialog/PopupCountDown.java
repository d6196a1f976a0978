/*
 * Builds one full-width row per entry of the intent's data array. An entry is read either as an
 * object holding time and title, or as a value whose string form is parsed as seconds. Tapping a
 * row posts the chosen seconds, together with the intent's operation, on the default EventBus and
 * then finishes. The background and the cancel button close without posting anything.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 倒计时时长选择（PK 房）："data" 为可选时长（{title, time} 或秒数），选中后以
 * IEvent("onCountDownSelect", {operation, time}) 通知房间，"operation" 原样带回。
 */
public class PopupCountDown extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_count_down);
        LinearLayout ll_list = findViewById(R.id.ll_list);
        JSONArray list = JsonUtils.parseJsonArray(LXUtils.getIntentString(getIntent(), "data"));
        // Rows are added in array order, so the first entry becomes the top row.
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            // Declared final so each row's click listener captures its own value.
            final int time;
            String title = "";
            // For an object entry, both time and title come from its fields.
            if (item instanceof JSONObject) {
                time = JsonUtils.getJsonInteger((JSONObject) item, "time");
                title = JsonUtils.getJsonString((JSONObject) item, "title");
            } else {
                // For a plain entry, 30 becomes time 30, and a non-numeric entry falls back to 0.
                time = LXUtils.getInteger(String.valueOf(item), 0);
            }
            TextView tv = new TextView(this);
            // If there is no title, the label is built from the seconds. For example, 30 shows as
            // "30秒".
            tv.setText(StringUtil.isNotNull(title) ? title : time + "秒");
            tv.setTextSize(15);
            tv.setTextColor(0xFF333333);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is ignored when ClickUtils reports a fast click, so one choice is not
                    // posted twice.
                    if (ClickUtils.isFastClick()) return;
                    onSelect(time);
                }
            });
            // Each row is 48dp tall, converted to pixels for this screen.
            ll_list.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(this, 48)));
        }
        // A single listener is shared by the background and the cancel button, and neither one
        // posts an event.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.layout).setOnClickListener(close);
        findViewById(R.id.tv_cancel).setOnClickListener(close);
    }

    /**
     * 选中一个时长（秒）
     */
    protected void onSelect(int time) {
        JSONObject object = new JSONObject();
        object.put("operation", LXUtils.getIntentString(getIntent(), "operation"));
        // The value is sent in seconds, as received from the row's click.
        object.put("time", time);
        // Posted before finish. The room receives the choice even though this activity is closing.
        EventBus.getDefault().post(new IEvent("onCountDownSelect", object));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event closes the popup. Repeats are ignored, and super still
        // receives every event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
