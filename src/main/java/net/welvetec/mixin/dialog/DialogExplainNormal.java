/*
 * Shows a titled explanation as a page, reading "title" (default "说明") and "message" from the
 * intent. The close view is hidden when nothing listens for its clicks. Otherwise the close view,
 * the back key and any bound background click end in finish, which fades out. Subclasses reuse
 * this layout and behaviour unchanged.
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

/**
 * 通用说明弹框（页面形式）：标题和内容由 intent 的 "title"、"message" 传入（没有标题时显示"说明"），
 * 点关闭或弹框外的背景关闭。DialogDressupInfo、DialogEggsInfo、DialogAirdropInfo 沿用它和它的布局。
 */
public class DialogExplainNormal extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_message)
    TextView tv_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.dialog_explain_normal);
        // DialogEggsInfo 的绑定不含标题，DialogAirdropInfo 的绑定不含关闭按钮（点背景关闭），没绑的就不用
        if (tv_title != null) {
            tv_title.setText(LXUtils.getIntentString(getIntent(), "title", "说明"));
        }
        tv_message.setText(LXUtils.getIntentString(getIntent(), "message"));
        // Visibility follows whether binding attached a click listener; with none, the button
        // would do nothing, so it is hidden.
        View iv_close = findViewById(R.id.iv_close);
        if (!iv_close.hasOnClickListeners()) {
            iv_close.setVisibility(View.GONE);
        }
    }

    /**
     * DialogAirdropInfo 的绑定还把背景 layout 和弹框本身 ll_body 送到这里：点背景关闭，点弹框本身不关闭。
     */
    @OnClick({R.id.iv_close})
    public void onClick(View view) {
        // iv_close and layout share one branch, so either one ends the page; any other id falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.iv_close:
            case R.id.layout:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat events from a held back key are ignored, so only the first press closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so every close fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
