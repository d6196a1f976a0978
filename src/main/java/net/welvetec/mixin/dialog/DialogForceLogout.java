/*
 * Activity with no bound fields, shown as a dialog for a forced logout. Its single button and the
 * Back key both finish it, and finishing fades it out.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.OnClick;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.StatusBarUtil;

/**
 * 强制登出
 */
public class DialogForceLogout extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.dialog_force_logout);
    }

    @OnClick(R.id.tv_dialog_cancel_only)
    public void onClick(View view) {
        // The only bound id is the cancel button, and it simply closes the activity.
        switch (view.getId()) {
            case R.id.tv_dialog_cancel_only:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back key-down finishes; repeated events are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Fades the activity out, with no enter animation for the screen below.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
