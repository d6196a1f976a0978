/*
 * Shows an animated input panel for adding a label and hands a new, non-duplicate label back
 * through EventBus. initView parses the already-chosen labels from the "list" intent extra, plays
 * the enter animation and opens the keyboard. Its keyboard listener refocuses the input when the
 * keyboard shows and starts closing the screen when it hides. Sending validates the text, posts a
 * create_label IEvent and closes through close, which plays the exit animation before finish;
 * finish replaces the window transition with a fade-out.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加标签
 */
public class ActivityCreateLabel extends BaseActivity {

    @BindView(R.id.tv_send)
    TextView tv_send;
    @BindView(R.id.ed_reply)
    EditText ed_reply;
    @BindView(R.id.ll_body)
    LinearLayout ll_body;

    /**
     * Labels passed in by the caller; isHave compares new input against each entry's "title".
     */
    private JSONArray list_label;
    private String input_content="";
    private Animation enter;
    private Animation exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_create_label);
        initView();
    }

    private void initView(){
        list_label = JsonUtils.parseJsonArray(LXUtils.getIntentString(getIntent(),"list"));

        enter = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        exit = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
        // ll_body carries both animations; close later runs the exit animation on it.
        ll_body.startAnimation(enter);



        // Any keyboard hide also closes the screen, through hintKbTwo.
        SoftKeyBoardListener.get().setListener(weak.get(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                ed_reply.setFocusable(true);
                ed_reply.setFocusableInTouchMode(true);
                ed_reply.requestFocus();
            }

            @Override
            public void keyBoardHide(int height) {
                hintKbTwo();

            }
        });
        SoftKeyBoardListener.get().showKeyboard(weak.get(),ed_reply);
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                // The fast-click guard keeps a quick double tap from posting the same label twice.
                if (ClickUtils.isFastClick())
                    return;
                // Input is trimmed before the empty check and the duplicate check, so " work " is
                // handled as "work".
                input_content = ed_reply.getText().toString().trim();
                if (StringUtil.isNull(input_content)) {
                    ToastUtils.toastShort("请输入标签");
                    return;
                }if(!isHave(input_content)) {
                    EventBus.getDefault().post(new IEvent("create_label", input_content));
                    hintKbTwo();
                    close();
                }
                break;
        }
    }

    /**
     * Linear scan using exact, case-sensitive equals on each entry's title. With titles
     * ["Work","Travel"], "work" returns false, while "Work" shows a toast and returns true.
     */
    private boolean isHave(String label) {
        for (int i=0;i<list_label.size();i++) {
            if (label.equals(JsonUtils.getJsonString(JsonUtils.getJsonObject(list_label, i), "title"))) {
                ToastUtils.toastShort("您已选择了该标签！");
                return true;
            }
        }
        return false;
    }

    public void hintKbTwo() {
        SoftKeyBoardListener.get().hintKbTwo(weak.get());
        // After the keyboard hide request, close is posted to run 10 ms later on the decor view
        // rather than immediately.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, 10);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyboard listener registered in initView so it does not outlive this
        // activity.
        SoftKeyBoardListener.get().release();
    }
    /**
     * 关闭界面
     */
    final void close() {
        // The listener is attached before the animation starts, so onAnimationEnd hides ll_body
        // and finishes once the exit animation has played.
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                ll_body.setVisibility(View.GONE);
                finish();
            }
        });

        ll_body.startAnimation(exit);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for the enter animation and fade_out for the exit replaces the default closing
        // transition.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
