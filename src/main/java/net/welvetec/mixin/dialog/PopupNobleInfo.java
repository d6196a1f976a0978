/*
 * Reads the intent's data JSON and shows its thumb, title and desc. The views and the close click
 * are wired by ButterKnife annotations. The close icon and the back key both finish the activity
 * with a fade-out.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;

/**
 * 贵族特权详情：FragmentNoble 把已拥有的一项特权（thumb、title、desc）作为 "data" 传入。
 */
public class PopupNobleInfo extends BaseActivity {

    /**
     * These are bound from the layout by ButterKnife and are first read in onCreate after
     * setContentView.
     */
    @BindView(R.id.iv_noble)
    ImageView iv_noble;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_desc)
    TextView tv_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_noble_info);
        // All three views read from this one object, so a missing field just leaves that view
        // empty or uses the placeholder.
        JSONObject object = JsonUtils.parseJsonObject(LXUtils.getIntentString(getIntent(), "data"));
        // The thumb URL goes through LXUtils.convertUrl with 120 and true before loading.
        // R.drawable.ic_null is passed as the fallback image.
        LXUtils.setImage(this, LXUtils.convertUrl(JsonUtils.getJsonString(object, "thumb"), 120, true), R.drawable.ic_null, iv_noble);
        tv_title.setText(JsonUtils.getJsonString(object, "title"));
        tv_desc.setText(JsonUtils.getJsonString(object, "desc"));
    }

    @OnClick({R.id.iv_close})
    public void onClick(View view) {
        // Only iv_close is registered in @OnClick, so the switch has a single case.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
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
