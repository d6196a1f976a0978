/*
 * Lets a tester view the active server base address and store an override address and test token
 * in shared preferences. Confirm validates and saves the typed values, while reset stores empty
 * strings for both. Either path closes the page.
 */
package net.welvetec.mixin.ui.my.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

/**
 * 环境选择：保存服务器地址（WebUrl.PREF_KEY，WebUrl 首次加载时读取，所以重启后生效）和测试token。
 * 地址为空时 WebUrl 用系统属性 WebUrl.PROPERTY
 */
public class EnvironmentActivity extends BaseActivity {
    @BindView(R.id.tv_current)
    TextView tv_current;
    @BindView(R.id.ed_url)
    EditText ed_url;
    @BindView(R.id.ed_token)
    EditText ed_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environment);
        initTitle("环境选择");
        // WebUrl.BASE is the address already in use, so after a save it differs from the edited
        // field until the app restarts.
        tv_current.setText("当前地址：" + WebUrl.BASE);
        ed_url.setText(SharedPreferencesUtil.getPrefString(this, WebUrl.PREF_KEY, ""));
        ed_token.setText(SharedPreferencesUtil.getPrefString(this, "liexiang_token_test", ""));
    }

    public void click(View view) {
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.btn_sure:
                String url = ed_url.getText().toString().trim();
                if (StringUtil.isNotNull(url) && !url.matches("^https?://\\S+")) {
                    ToastUtils.toastShort("请输入以 http:// 或 https:// 开头的地址");
                    return;
                }
                save(url, ed_token.getText().toString().trim());
                break;
            case R.id.btn_reset:
                save("", "");
                break;
        }
    }

    private void save(String url, String token) {
        SharedPreferencesUtil.setPrefString(this, WebUrl.PREF_KEY, url);
        SharedPreferencesUtil.setPrefString(this, "liexiang_token_test", token);
        ToastUtils.toastShort("已保存，重启应用后生效");
        finish();
    }
}
