/*
 * Shows a VIP upgrade notice as a page: the "object_vip" extra is parsed, and its current_level
 * fills both the badge and the congratulation line. Tapping the layout or the confirm button, or
 * pressing back, closes it with a fade.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;

/**
 * VIP 升级提示：实时消息 "user-level_up" 到达时打开，"object_vip" 为该消息（current_level 为新等级）。
 */
public class ActivityVipUpgrade extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_vip_upgrade);
        JSONObject object = JsonUtils.parseJsonObject(LXUtils.getIntentString(getIntent(), "object_vip"));
        // With level 5, the badge reads "VIP5" and the message ends in "VIP5".
        int level = JsonUtils.getJsonInteger(object, "current_level");
        ((TextView) findViewById(R.id.tv_level)).setText("VIP" + level);
        ((TextView) findViewById(R.id.tv_message)).setText("恭喜您升级到VIP" + level);
        findViewById(R.id.layout).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    /**
     * The background layout and the confirm button share this listener, so either click closes the
     * page.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // The fade replaces the default exit animation for each close path.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
