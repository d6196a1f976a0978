/*
 * Full-screen screen with a transparent status bar that either closes or opens the invite web
 * page. Both paths leave through the overridden finish, which fades the screen out.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;

/**
 * 赚钱
 */
public class DialogMakeMoney extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.transparencyBar(this);
    StatusBarUtil.StatusBarLightMode(this);
    setContentView(R.layout.dialog_make_money);
    initView();
  }

  @OnClick({R.id.iv_close, R.id.iv_jump, R.id.layout})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_close:
        finish();
        break;
      case R.id.iv_jump:
        // Returns early when ClickUtils reports a fast repeat tap, so a rapid second tap does not
        // open the page again.
        if (ClickUtils.isFastClick()) {
          return;
        }
        LXUtils.goH5(weak.get(), "分享赚钱", WebUrl.H5_SITE_USER_INVITE, -2);
        finish();
        break;
      // Taps on R.id.layout are bound but land here and do nothing.
      default:
        break;
    }
  }

  private void initView() {

  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, android.R.anim.fade_out);
  }
}
