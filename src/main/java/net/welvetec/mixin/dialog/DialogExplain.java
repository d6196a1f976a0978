/*
 * Full-screen activity shown as a dialog. It copies the intent's "message" extra into tv_message.
 * It closes with a fade-out when the surrounding layout is tapped or Back is pressed.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;

public class DialogExplain extends BaseActivity {

    @BindView(R.id.tv_message)
    TextView tv_message;


    private String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.dialog_explain_info);
        // Read before initView, which puts this text into tv_message.
        message = LXUtils.getIntentString(getIntent(),"message");
        initView();
    }

    private void initView() {
        tv_message.setText(message);
    }

    @OnClick({R.id.layout,R.id.dialog})
    public void onClick(View view){
        // Only layout has a case. Because dialog has its own click listener, taps on the dialog
        // body stop at that view and do not close the activity.
        switch (view.getId()){
            case R.id.layout:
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
        // Runs right after super.finish. The closing activity fades out, and 0 means no enter
        // animation for the screen below.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
