/*
 * Loads the intent's url into a WebView with JavaScript enabled, inside a transparent activity.
 * Tapping the background or the close icon finishes it with a fade. The WebView is destroyed when
 * the activity is destroyed.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;

/**
 * 房间玩法介绍：在弹框里打开 "url" 指向的网页。
 */
public class PopupGuide extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_guide);
        webView = findViewById(R.id.webView);
        // Needed for pages that rely on scripts. Without it they load without their interactive
        // parts.
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的跳转仍在弹框里打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(LXUtils.getIntentString(getIntent(), "url"));
        findViewById(R.id.layout).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy so the WebView releases its resources while the activity
        // is still being torn down.
        webView.destroy();
        super.onDestroy();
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
