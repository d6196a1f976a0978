/*
 * Shows a translucent input activity that is prefilled from the "msg_input" extra and opens the
 * soft keyboard at once. A tap area above the input is sized to the stored screen height minus
 * 50dp, and it shrinks by the keyboard height while the keyboard is up. Tapping that area hides
 * the keyboard and closes the screen. Sending non-blank trimmed text posts an "onCompleteNum"
 * EventBus event carrying the text and closes the same way. Any keyboard hide ends in finish,
 * either through the keyboard listener or through a step delayed by 100 ms.
 */
package net.welvetec.mixin.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class PopupSupplyNum extends BaseActivity {
    /**
     * Latest created instance; finishActivity closes it through hintKbTwo, so the keyboard is
     * hidden before the screen finishes.
     */
    public static WeakReference<PopupSupplyNum> mWeak;

    public static void finishActivity() {
        if (mWeak != null && mWeak.get() != null) {
            mWeak.get().hintKbTwo();
        }
    }

    @BindView(R.id.ed_input)
    EditText ed_input;
    @BindView(R.id.dismiss)
    FrameLayout dismiss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_supply_num);
        mWeak = new WeakReference<>(this);

        // Prefills the field before the keyboard opens, with the cursor placed at the end of the
        // text.
        setInput(LXUtils.getIntentString(getIntent(), "msg_input"));

        initView();
        showSoftInputFromWindow();
    }

    public void setInput(String text) {
        ed_input.setText(text);
        if (StringUtil.isNotNull(text)) {
            // Any exception from moving the cursor is swallowed, so a failed selection never stops
            // the screen from opening.
            try {
                ed_input.setSelection(text.length());
            } catch (Exception e) {
            }
        }
    }

    public void initView() {
        // Width -1 is match-parent. Example: a height of 2000 px with 50dp equal to 150 px gives a
        // tap area 1850 px tall.
        ParamsUtils.get().layoutParams(dismiss, -1, LXApplication.getInstance().height - ViewUtils.dp2px(weak.get(), 50.0F));
    }

    @OnClick({R.id.dismiss, R.id.tv_input_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss:
                hintKbTwo();
                break;
            case R.id.tv_input_send: {
                String text = ed_input.getText().toString().trim();
                // Blank input sends nothing and leaves the screen open.
                if (StringUtil.isNotNull(text)) {
                    EventBus.getDefault().post(new IEvent("onCompleteNum", text));
                    hintKbTwo();
                }
            }
            break;
        }
    }

    /**
     * 展示软键盘
     **/
    public void showSoftInputFromWindow() {
        SoftKeyBoardListener.get().showKeyboard(weak.get(), ed_input);
        SoftKeyBoardListener.get().setListener(weak.get(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                ed_input.setFocusable(true);
                ed_input.setFocusableInTouchMode(true);
                ed_input.requestFocus();
                // Uses this class's own keyboardHeight measurement instead of the height passed to
                // the callback.
                ParamsUtils.get().layoutParams(dismiss, -1, LXApplication.getInstance().height - ViewUtils.dp2px(weak.get(), 50.0F) - keyboardHeight());
            }

            @Override
            public void keyBoardHide(int height) {
                ParamsUtils.get().layoutParams(dismiss, -1, LXApplication.getInstance().height - ViewUtils.dp2px(weak.get(), 50.0F));
                // Closing on keyboard hide means that dismissing the keyboard by any route also
                // ends this screen.
                finish();
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    public void hintKbTwo() {
        SoftKeyBoardListener.get().hintKbTwo(weak.get());
        // The size restore and finish run 100 ms after the hide request instead of at the same
        // moment.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                ParamsUtils.get().layoutParams(dismiss, -1, LXApplication.getInstance().height - ViewUtils.dp2px(weak.get(), 50.0F));
                finish();
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard listener, which was set up with this activity in
        // showSoftInputFromWindow.
        SoftKeyBoardListener.get().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes, and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays dialog_exit as the closing transition.
        overridePendingTransition(0, R.anim.dialog_exit);
    }

    /**
     * Screen height minus the visible frame height minus the status bar height. Example: 2000 -
     * 1100 - 60 gives 840; a ClassCastException while measuring returns 0.
     */
    public int keyboardHeight() {
        Rect r = new Rect();
        try {
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return 0;
        }
        int visibleHeight = r.height();
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(weak.get());
        return LXApplication.getInstance().height - visibleHeight - statusBarHeight;
    }
}
