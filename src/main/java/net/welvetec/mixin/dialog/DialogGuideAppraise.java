/*
 * Dialog-style activity asking the user to rate the app. Cancel closes it. Confirm opens the app's
 * store page through a market: URI, then closes. Back also closes it, and every close fades out.
 */
package net.welvetec.mixin.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.OnClick;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.ToastUtils;

public class DialogGuideAppraise extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.dialog_guide_appraise);
    }

    @OnClick({R.id.tv_dialog_cancel,R.id.tv_dialog_sure})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_dialog_cancel:
                finish();
                break;
            case R.id.tv_dialog_sure:
                // A fast click returns right away, so neither the store page nor finish runs for
                // it.
                if (ClickUtils.isFastClick()) return;

                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK opens the store app in its own task, not on top of this dialog.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.toastShort("您的手机没有安装Android应用市场");
                    e.printStackTrace();
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Fades this activity out, with no enter animation for the screen below.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
