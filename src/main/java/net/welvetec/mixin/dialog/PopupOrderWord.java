/*
 * Shows an order summary in an animated dialog-style activity, with a text field for a message of
 * at most 30 units and a live counter beside it. onCreate parses the JSON from the "data" intent
 * extra, fills the order views from it and opens the soft keyboard. While the keyboard is shown,
 * the root layout is resized to the space above it. Sending from the keyboard posts an
 * "event_order_word" EventBus event carrying the text and the order number. The close button, the
 * back key, a send, the keyboard hiding and the static finishActivity all call hintKbTwo, which
 * hides the keyboard and then, after 100 ms, restores the layout and plays the exit animations
 * before finishing.
 */
package net.welvetec.mixin.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.utils.EditTextFormatUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class PopupOrderWord extends BaseActivity {

    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.iv_game_thumb)
    ImageView iv_game_thumb;

    @BindView(R.id.ll_body)
    LinearLayout ll_body;
    @BindView(R.id.tv_order_title)
    TextView tv_order_title;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_order_desc)
    TextView tv_order_desc;
    @BindView(R.id.tv_order_note)
    TextView tv_order_note;

    @BindView(R.id.ed_input)
    EditText ed_input;
    @BindView(R.id.tv_input_size)
    TextView tv_input_size;

    /**
     * enter plays on the body at start; exit and fade_out run together in close().
     */
    private Animation enter, exit, fade_out;
    /**
     * Starts empty so initData has an object to read from when no "data" extra is present.
     */
    private JSONObject object = new JSONObject();
    /**
     * Order number taken from the incoming JSON and sent back with the typed text.
     */
    String input_order_no = "";

    /**
     * Static handle to the most recently created instance, so other code can close it through
     * finishActivity without keeping it from being collected.
     */
    public static WeakReference<PopupOrderWord> mWeak = null;
    /**
     * Does nothing when no instance was created or it has been collected; otherwise runs the same
     * keyboard-hide and animated close as the close button.
     */
    public static void finishActivity() {
        if (mWeak != null && mWeak.get() != null) {
            mWeak.get().hintKbTwo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.popup_order_word);
        ButterKnife.bind(this);
        // Replaces any earlier instance's reference, so finishActivity reaches the newest popup.
        mWeak = new WeakReference<>(this);

        String data = LXUtils.getIntentString(getIntent(),"data");
        // Without a non-null extra, object stays the empty JSONObject from the field initializer.
        if (StringUtil.isNotNull(data)) {
            object = JsonUtils.parseJsonObject(data);
        }

        // initView runs first: it loads the animations that close() needs and installs the length
        // filter and counter before initData fills the order views.
        initView();
        initData(object);

        showSoftInputFromWindow();
    }

    private void initView() {
        // Both sizes are -1, the value of ViewGroup.LayoutParams.MATCH_PARENT, so the root fills
        // the window until the keyboard shrinks it.
        ParamsUtils.get().layoutParams(layout, -1, -1);
        enter = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        exit = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
        fade_out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        ll_body.startAnimation(enter);

        String t = ed_input.getText().toString().trim();
        // The counter starts from filterLen of the current text over 30, in the same format
        // afterTextChanged keeps.
        tv_input_size.setText(""+ StringUtil.filterLen(t) + "/" + 30);

        // This 30 and the 30 in both counter strings must stay equal, or the counter would show a
        // limit the filter does not enforce.
        ed_input.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(30)});//最大字符长度
        ed_input.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                //将之前的进行对比
                String tv = tv_input_size.getText().toString().trim();
                //再设置并处理
                String text = StringUtil.filterLen(s.toString())+ "/" + 30;
                // Compared first so setText runs only when the shown count actually changes.
                if (!tv.equals(text)) {
                    tv_input_size.setText(text);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        ed_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled, yet true is returned for every action, so the
                // editor's default handling is consumed for all of them.
                if (EditorInfo.IME_ACTION_SEND == actionId) {

                    String et = ed_input.getText().toString().trim();
                    // Only when StringUtil.isNotNull accepts the trimmed text is the event posted
                    // and the popup closed; otherwise the popup stays open.
                    if (StringUtil.isNotNull(et)) {
                        JSONObject t = new JSONObject();
                        t.put("text", et);
                        t.put("order_no", input_order_no);
                        // Subscribers receive the "event_order_word" key with a payload such as
                        // {"text":"hi","order_no":"A1"}.
                        EventBus.getDefault().post(new IEvent("event_order_word", t));

                        hintKbTwo();
                    }

                }
                return true;
            }
        });

    }
    private void initData(JSONObject object) {
        // JsonUtils.getJsonString reads each key; only price is given an explicit fallback,
        // "0.00".
        input_order_no = JsonUtils.getJsonString(object, "order_no");

        String title = JsonUtils.getJsonString(object, "title");
        String price = JsonUtils.getJsonString(object, "price", "0.00");
        String order_note = JsonUtils.getJsonString(object, "order_note");
        String game_title = JsonUtils.getJsonString(object, "game_title");
        String game_thumb = JsonUtils.getJsonString(object, "game_thumb");
        String game_count = JsonUtils.getJsonString(object, "game_count");
        tv_order_title.setText(game_title);
        LXUtils.setImage(weak.get(), LXUtils.convertUrl(game_thumb,16, true), R.drawable.ic_def_thumb, iv_game_thumb);
        tv_order_desc.setText(title);

        // Count and price sit side by side, for example "2 | " followed by "0.00".
        tv_num.setText(game_count + " | ");
        tv_price.setText(price + "");
        // With no note, the row is removed from the layout instead of showing an empty "备注："
        // label.
        if (StringUtil.isNull(order_note)) {
            tv_order_note.setVisibility(View.GONE);
        } else {
            tv_order_note.setVisibility(View.VISIBLE);
            tv_order_note.setText("备注："+ order_note);
        }
    }

    @OnClick({ R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                hintKbTwo();
                break;
        }
    }

    /**
     * Opens the keyboard on ed_input and listens for it. While it is shown, the root height is the
     * app's stored screen height minus keyboardHeight(), for example 1920 − 700 = 1220 px.
     */
    public void showSoftInputFromWindow() {
        SoftKeyBoardListener.get().showKeyboard(weak.get(), ed_input);

        SoftKeyBoardListener.get().setListener(weak.get(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Focus is requested each time the keyboard appears, so typed input goes to
                // ed_input.
                ed_input.setFocusable(true);
                ed_input.setFocusableInTouchMode(true);
                ed_input.requestFocus();

                ParamsUtils.get().layoutParams(layout, -1, LXApplication.getInstance().height - keyboardHeight());
            }
            @Override
            public void keyBoardHide(int height) {
                // Dismissing the keyboard by any means also starts closing the popup.
                hintKbTwo();
            }
        });
    }
    /**
     * The 100 ms delay lets the keyboard start hiding before the layout is reset to full size and
     * the exit animations begin.
     */
    public void hintKbTwo() {
        SoftKeyBoardListener.get().hintKbTwo(weak.get());
        this.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                ParamsUtils.get().layoutParams(layout, -1, -1);
                close();
            }
        }, 100);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard listener registered in showSoftInputFromWindow.
        SoftKeyBoardListener.get().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first event of a held back key; the event still
        // goes on to super.onKeyDown.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            hintKbTwo();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The body slides out with exit while the root fades with fade_out. Listeners are attached
     * before either animation starts, and each one hides its view and calls finish() when its
     * animation ends.
     */
    final void close() {
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {

            }
            @Override
            public void onAnimationEnd(Animation anim) {
                ll_body.setVisibility(View.GONE);
                finish();
            }
            @Override
            public void onAnimationRepeat(Animation anim) {

            }
        });

        fade_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {

            }
            @Override
            public void onAnimationEnd(Animation anim) {
                layout.setVisibility(View.GONE);
                finish();
            }
            @Override
            public void onAnimationRepeat(Animation anim) {

            }
        });

        ll_body.startAnimation(exit);
        layout.startAnimation(fade_out);

    }

    /**
     * Sets the transition to no entry animation for the screen underneath and a fade-out for this
     * one.
     */
    @Override
    public void finish() {
        super.finish();
        // 进出效果.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Estimates the keyboard height as stored screen height minus visible frame height minus
     * status bar height, for example 1920 − 1170 − 50 = 700 px. It returns 0 if reading the frame
     * throws ClassCastException.
     */
    public int keyboardHeight() {
        int h = 0;
        Rect r = new Rect();
        try {
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return h;
        }
        int visibleHeight = r.height();
        int barHeight = StatusBarUtil.getStatusBarHeight(weak.get()); //状态栏的高度
        h = (LXApplication.getInstance().height - visibleHeight - barHeight);
        return h;
    }

}
