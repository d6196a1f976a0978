/*
 * Fullscreen variant of BaseActivity: it sets the window fullscreen flag before the base onCreate
 * runs and inherits everything else.
 */
package net.welvetec.mixin.base;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * 全屏页面（不显示状态栏），其余同 BaseActivity
 */
public class BaseFullscreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is in place before the base class does any setup.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }
}
