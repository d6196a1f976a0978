/*
 * Hosts a WebView configured from intent extras, which pick the toolbar colours, the title and an
 * optional right button before the page is loaded. The WebViewClient keeps http and https
 * navigation inside the view and hands other links to the system. The WebChromeClient drives the
 * progress bar and fills in the title. Back, from the toolbar or the device key, first steps back
 * through the page history before closing.
 */
package net.welvetec.mixin.widget;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;

/**
 * 通用H5页面。
 * Intent参数：url 页面地址；title 标题（为空时用网页标题）；toolbar 为 "white" 时用白色标题栏，否则用主题色；
 * right 标题栏右侧按钮文字，点击时调用页面的 JS 函数 onRightClick()（页面定义了才有反应）。
 * http/https 链接在本页内打开，其他协议的链接交给系统处理。
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView toolbarTitle;
    /**
     * The title from the intent, kept so that onReceivedTitle can tell whether the page title may
     * replace it.
     */
    private String title;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        String right = intent.getStringExtra("right");

        RelativeLayout actionBar = findViewById(R.id.action_bar);
        ImageButton btnLeft = findViewById(R.id.btn_left);
        toolbarTitle = findViewById(R.id.toolbar_title);
        TextView tvRight = findViewById(R.id.tv_right);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);

        // Any value other than "white", including a missing extra, selects the themed bar with
        // white text and icon.
        boolean white = "white".equals(intent.getStringExtra("toolbar"));
        int textColor = white ? Color.parseColor("#333333") : Color.WHITE;
        actionBar.setBackgroundColor(white ? Color.WHITE : getResources().getColor(R.color.color_theme));
        btnLeft.setImageResource(white ? R.mipmap.ic_back_black : R.mipmap.ic_back_white);
        toolbarTitle.setTextColor(textColor);
        toolbarTitle.setText(title);
        tvRight.setTextColor(textColor);
        btnLeft.setOnClickListener(v -> goBack());
        if (!TextUtils.isEmpty(right)) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(right);
            // The script checks that window.onRightClick exists before calling it, and the null
            // callback discards any result.
            tvRight.setOnClickListener(v -> webView.evaluateJavascript(
                    "window.onRightClick && window.onRightClick()", null));
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    // Returning false lets the WebView load the link itself.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException e) {
                    // No app handles this scheme; the page stays as it is.
                }
                // Returning true tells the WebView not to load the link, whether or not another
                // app accepted it.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and reappears when the next navigation
                // reports progress.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The page's own title replaces the intent title only when the intent title is
                // null or empty.
                if (TextUtils.isEmpty(title)) {
                    toolbarTitle.setText(pageTitle);
                }
            }
        });
        // With no url extra, the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is no history, the key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The chrome client is cleared before destroy, so later progress or title callbacks no
            // longer reach this activity's views.
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.destroy();
        }
        super.onDestroy();
    }
}
