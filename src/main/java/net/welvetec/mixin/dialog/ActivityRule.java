/*
 * Shows the consent screen: initView greets the user by app name and builds a description in which
 * both agreement titles are red and clickable. tv_sure stores is_first_in_app as false, posts an
 * EVENT_READ_RULE event on EventBus and finishes with a fade-out. tv_cancel, or two back presses
 * within two seconds, calls finishAffinity and then System.exit(0).
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ActivityRule extends BaseActivity {
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_rule);
        ButterKnife.bind(this);
        initView();
        }

@BindView(R.id.tv_app_name)TextView tv_app_name;
@BindView(R.id.tv_desc)TextView tv_desc;

private void initView() {
        String app_name = "伙玩";
        // Both sides of the first comparison are the same literal, so app_name is always 星语.
        if ("mixin".equals("mixin")||"mixin_t".equals("mixin")) {
        app_name="星语";
        }
        tv_app_name.setText("感谢使用"+app_name+"!");

        String desc = "为了更好地保障您的权益，在使用APP前，请务必审慎阅读《"+app_name+"用户服务协议》和《"+app_name+"隐私政策》内所有的条款";
        SpannableString spannableString = new SpannableString(desc);
        // The offsets assume a two-character app name: index 27 is the first 《, 28–29 the name,
        // 30–35 用户服务协议, 36 》, 37 和, and 38–45 《星语隐私政策》. The red spans cover both bracketed titles
        // in full, while the first click span ends at 36, so its closing 》 is not clickable.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red)), 27, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red)), 38, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ActivityRule$1(this), 27, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ActivityRule$2(this), 38, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps to the ClickableSpans; without it the spans are drawn but
        // do not respond.
        tv_desc.setMovementMethod(LinkMovementMethod.getInstance());
        tv_desc.setText(spannableString);
        }


@OnClick({R.id.tv_sure, R.id.tv_cancel})
public void OnClick(View view) {
        switch (view.getId()) {
        case R.id.tv_cancel:
        if(ClickUtils.isFastClick()) return;
        finishAffinity();
        System.exit(0);
        break;
        case R.id.tv_sure:
        if(ClickUtils.isFastClick()) return;
        SharedPreferencesUtil.setPrefBoolean(ActivityRule.this,"is_first_in_app",false);
        EventBus.getDefault().post(new IEvent("EVENT_READ_RULE",""));
        finish();
        break;
        }
        }

        @Override
public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
        }

private long firstTime, secondTime, spaceTime;
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
        // secondTime holds the previous press time and starts at 0, so the first press gives a gap
        // over 2000 ms and only shows the toast 点击第二次退出 (press a second time to exit). A second
        // press within 2 s exits. Returning false skips super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        firstTime = System.currentTimeMillis();
        spaceTime = firstTime - secondTime;
        secondTime = firstTime;
        if (spaceTime > 2000) {
        ToastUtils.toastLong(weak.get(),"点击第二次退出");
        return false;
        }
        finishAffinity();
        System.exit(0);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onKeyDown(keyCode, event);
        }
        }
