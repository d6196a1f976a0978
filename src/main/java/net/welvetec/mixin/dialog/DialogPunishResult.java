/*
 * Transparent screen that shows the text passed in the intent extra "result". It closes itself
 * after four seconds, when the background layout is tapped, or when finishActivity is called from
 * elsewhere. The delayed close goes through a static Handler subclass that holds only a weak
 * reference. onDestroy drops any pending message so the timer cannot act after destruction.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;

public class DialogPunishResult extends BaseActivity {

  @BindView(R.id.tv_result)TextView tv_result;
  /**
   * Points at the most recently created instance for finishActivity; being weak, it lets a
   * finished screen be collected.
   */
  public static WeakReference<DialogPunishResult> mWeak;
  private String result="";
  private Handler handler = new UIHndler(this);

  private static class UIHndler extends Handler {

    WeakReference<DialogPunishResult> resultRef;

    public UIHndler(DialogPunishResult result) {
      super();
      this.resultRef = new WeakReference<DialogPunishResult>(result);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      DialogPunishResult resultRef = this.resultRef.get();
      // Skips the message if the screen has already been collected.
      if (resultRef != null) {
        resultRef.handler(msg);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.transparencyBar(this);
    setContentView(R.layout.dialog_punish_result);
    mWeak =new WeakReference<>(this);
    result = LXUtils.getIntentString(getIntent(), "result");
    initView();
  }

  private void initView() {
    tv_result.setText(result);
    // Message 1111 is matched in handler(Message), which calls finish 4000 ms later.
    handler.sendEmptyMessageDelayed(1111, 4000);
  }


  @OnClick({R.id.layout,R.id.dialog})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.layout:
        finish();
        break;
      default:
        break;
    }
  }

  private void handler(Message msg) {
    if (msg.what == 1111) {
      finish();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, android.R.anim.fade_out);
  }

  public static void finishActivity() {
    if (mWeak != null && mWeak.get() != null) {
      mWeak.get().finish();
    }
  }
}
