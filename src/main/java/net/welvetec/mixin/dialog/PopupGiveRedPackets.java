/*
 * Runs a popup screen where the user sets up a red packet for a chat room. The user picks how many
 * packets (1–99), a total amount, an optional note of up to 10 characters, and whether on-mic
 * users or all users may grab it. onCreate reads the room id from the intent, wires the input
 * behaviour, selects the "sequence" scope and asks the server for the wallet balance. Tapping send
 * copies the trimmed inputs into the input_* fields, validates them and posts them. Replies arrive
 * as Messages on the weakly held UIHndler and are routed into handler(Message), which closes the
 * screen, offers a recharge dialog, shows a toast or updates the balance text.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.wallet.ChargeActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.EditTextFormatUtils;
import net.welvetec.mixin.utils.FloatUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself on the default EventBus in onCreate and unregisters in onDestroy, so those two
 * calls must stay paired.
 */
public class PopupGiveRedPackets extends BaseActivity {

    @BindView(R.id.ll_recharge)
    LinearLayout ll_recharge;
    @BindView(R.id.ed_packets_num)
    EditText ed_packets_num;
    @BindView(R.id.ed_packets_amount)
    EditText ed_packets_amount;
    @BindView(R.id.tv_wheat_users)
    TextView tv_wheat_users;
    @BindView(R.id.tv_all_users)
    TextView tv_all_users;
    @BindView(R.id.tv_explain)
    TextView tv_explain;
    @BindView(R.id.tv_send_out)
    TextView tv_send_out;
    @BindView(R.id.ed_packets_note)
    EditText ed_packets_note;
    @BindView(R.id.tv_note_size)
    TextView tv_note_size;
    @BindView(R.id.tv_money)
    TextView tv_money;

    private String input_grab_type = "sequence";  //红包发放范围：sequence：麦上用户；all：所有用户
    private String input_room_id = "";  //房间id
    private String input_num = "";  //红包个数
    private String input_amount = "";  //红包总金钱大小
    private String input_note = "";  //红包备注，最多10位

    /**
     * Set on every onCreate, so it points at the most recently created instance; being weak, it
     * does not keep a closed popup alive.
     */
    public static WeakReference<PopupGiveRedPackets> mWeak;
    /**
     * Non-null while a warning dialog is showing; used to stop a second dialog from stacking on
     * top.
     */
    private DialogWarning dialog = null;

    public static void finishActivity() {
        if (mWeak != null && mWeak.get() != null) {
            PopupGiveRedPackets activity = mWeak.get();
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_give_red_packets);
        mWeak = new WeakReference<>(this);
        input_room_id = LXUtils.getIntentString(getIntent(), "room_id");
        initView();
        initTebView(input_grab_type);
        getCapitalRequest();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {
        // Cursors stay hidden until a field gains focus or the keyboard opens; the focus listeners
        // and the keyboard listener toggle cursor and hint together.
        ed_packets_num.setCursorVisible(false);
        ed_packets_amount.setCursorVisible(false);
        ed_packets_note.setCursorVisible(false);
        // On focus the hint is cleared and the caret moves to the end of the trimmed text; on blur
        // the cursor hides and the range hint returns.
        ed_packets_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ed_packets_num.setCursorVisible(true);
                    ed_packets_num.setHint("");
                    String _content = ed_packets_num.getText().toString().trim();
                    if (StringUtil.isNotNull(_content)) {
                        ed_packets_num.setSelection(_content.length());
                    }
                } else {
                    ed_packets_num.setCursorVisible(false);
                    ed_packets_num.setHint("1-99");
                }
            }
        });

        ed_packets_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ed_packets_amount.setCursorVisible(true);
                    ed_packets_amount.setHint("");
                    String _content = ed_packets_amount.getText().toString().trim();
                    if (StringUtil.isNotNull(_content)) {
                        ed_packets_amount.setSelection(_content.length());
                    }
                } else {
                    ed_packets_amount.setCursorVisible(false);
                    ed_packets_amount.setHint("1-1000");
                }
            }
        });

        ed_packets_note.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ed_packets_note.setCursorVisible(true);
                    ed_packets_note.setHint("");
                    String _content = ed_packets_note.getText().toString().trim();
                    if (StringUtil.isNotNull(_content)) {
                        // The caret position is capped at 10, the same limit the note's length
                        // filter applies.
                        ed_packets_note.setSelection(_content.length() <= 10 ? _content.length() : 10);
                    }
                } else {
                    ed_packets_note.setCursorVisible(false);
                    ed_packets_note.setHint("红包来啦~");
                }
            }
        });

        // Handles a keyboard that opens for a field that already had focus, which fires no focus
        // change; on hide, all three fields are reset whatever holds focus.
        SoftKeyBoardListener.get().setListener(weak.get(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //软键盘显示，做想做的事
                View focusedChild = getWindow().getDecorView().getRootView().findFocus();
                // With nothing focused there is no field to update.
                if (focusedChild == null) {
                    return;
                }
                if (focusedChild.getId() == R.id.ed_packets_num) {
                    ed_packets_num.setCursorVisible(true);
                    ed_packets_num.setHint("");
                } else if (focusedChild.getId() == R.id.ed_packets_amount) {
                    ed_packets_amount.setCursorVisible(true);
                    ed_packets_amount.setHint("");
                } else if (focusedChild.getId() == R.id.ed_packets_note) {
                    ed_packets_note.setCursorVisible(true);
                    ed_packets_note.setHint("");
                }
            }

            @Override
            public void keyBoardHide(int height) {
                //软键盘隐藏时做想做的事
                ed_packets_num.setCursorVisible(false);
                ed_packets_amount.setCursorVisible(false);
                ed_packets_note.setCursorVisible(false);
                ed_packets_num.setHint("1-99");
                ed_packets_amount.setHint("1-1000");
                ed_packets_note.setHint("红包来啦~");
            }
        });

        // Seeds the counter as "n/10" from the current text before the watcher is attached, using
        // the same count that afterTextChanged uses.
        String note_hint = StringUtil.filterLen(ed_packets_note.getText().toString()) + "/10";
        tv_note_size.setText(note_hint);
        ed_packets_note.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(10)});
        ed_packets_note.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String old = tv_note_size.getText().toString().trim();
                String new_ = StringUtil.filterLen(s.toString()) + "/10";
                // Skips setText when the count has not changed.
                if (!old.equals(new_)) {
                    tv_note_size.setText(new_);
                }
            }
        });
    }

    /**
     * Stores the scope and moves the highlight: the chosen tab gets the white rounded background
     * and red text, the other gets no background and white text. Any other value changes only the
     * field and leaves the styling as it is.
     */
    private void initTebView(String grab_type) {
        input_grab_type = grab_type;
        if ("sequence".equals(input_grab_type)) {
            tv_wheat_users.setBackground(getResources().getDrawable(R.drawable.shape_bg_white_r50));
            tv_all_users.setBackground(null);
            tv_wheat_users.setTextColor(getResources().getColor(R.color.color_red));
            tv_all_users.setTextColor(getResources().getColor(R.color.white));
            tv_explain.setText("发给当前聊天室内麦上用户");
        } else if ("all".equals(input_grab_type)) {
            tv_wheat_users.setBackground(null);
            tv_all_users.setBackground(getResources().getDrawable(R.drawable.shape_bg_white_r50));
            tv_wheat_users.setTextColor(getResources().getColor(R.color.white));
            tv_all_users.setTextColor(getResources().getColor(R.color.color_red));
            tv_explain.setText("发给当前聊天室内所有用户");
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        if (event.getType().equals("event_refresh_money")) {
            getCapitalRequest();
        }
    }

    /**
     * Handles the dismiss area, the two scope tabs, the recharge row and the send button.
     */
    @OnClick({2131755304, 2131755784, 2131757643, 2131757644, 2131757649, 2131757650})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.click_to_dismiss:
                finish();
                break;
            case R.id.tv_wheat_users:
                initTebView("sequence");
                break;
            case R.id.tv_all_users:
                initTebView("all");
                break;
            case R.id.ll_recharge:
                // The fast-click guard, used on both recharge and send, stops a double tap from
                // opening the charge screen twice or sending two requests.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                goChargeActivity();
                break;
            case R.id.tv_send_out:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Inputs are stored here so that sendOutRequest posts exactly the values that were
                // just validated.
                input_num = ed_packets_num.getText().toString().trim();
                input_amount = ed_packets_amount.getText().toString().trim();
                input_note = ed_packets_note.getText().toString().trim();
                // The check methods return true on failure after showing a toast, so sending stops
                // at the first error. Count is checked before amount because checkAmount compares
                // the amount against the count.
                if (checkNum()) {
                    return;
                }
                if (checkAmount()) {
                    return;
                }
                sendOutRequest();
                break;
        }
    }

    /**
     * Example: "" asks for a count, "0" gives the too-few toast, "100" gives the too-many toast,
     * and "5" passes.
     */
    private boolean checkNum() {
        if (StringUtil.isNull(input_num)) {
            ToastUtils.toastShort("请输入红包数量");
            return true;
        } else if (LXUtils.getInteger(input_num, 0) < 1) {
            ToastUtils.toastShort("红包数量不能低于1个哦~");
            return true;
        } else if (LXUtils.getInteger(input_num, 0) > 99) {
            ToastUtils.toastShort("红包数量不能高于99个哦~");
            return true;
        }
        return false;
    }

    /**
     * Example with a count of 5: amount "3" is rejected as lower than the count, "5" passes, and
     * "1200" is rejected for going over 1000.
     */
    private boolean checkAmount() {
        if (StringUtil.isNull(input_amount)) {
            ToastUtils.toastShort("请输入红包金额");
            return true;
        } else if (LXUtils.getInteger(input_amount, 0) > 1000) {
            ToastUtils.toastShort("红包金额不能高于1000币哦");
            return true;
        } else if (LXUtils.getInteger(input_amount, 0) < LXUtils.getInteger(input_num, 0)) {
            ToastUtils.toastShort("红包金额需大于红包个数");
            return true;
        }
        return false;
    }

    /**
     * Opens ChargeActivity with type "charge", the same path as the dialog's recharge branch in
     * handler.
     */
    private void goChargeActivity() {
        startActivityWithExtra(ChargeActivity.class, "type", "charge");
        checkFloatView();
    }

    /**
     * Clears the application's go-to-room flag and shows the FloatUtils view when leaving for the
     * charge screen.
     */
    private void checkFloatView() {
        LXApplication.getInstance().setOnGotoRoom(false);
        FloatUtils.get().show();
    }

    //派发红包
    public void sendOutRequest() {
        // Count and amount are sent as the trimmed strings typed by the user, and finance_type is
        // always "rmb".
        JSONObject _obj = new JSONObject();
        try {
            _obj.put("grab_type", input_grab_type);
            _obj.put("room_id", input_room_id);
            _obj.put("num", input_num);
            _obj.put("amount", input_amount);
            _obj.put("note", input_note);
            _obj.put("finance_type", "rmb");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_RED_ENVELOP_ESTABLISH, _obj, handler, 1, true, "");
    }

    //获取用户资产
    public void getCapitalRequest() {
        JSONObject _obj = new JSONObject();
        // Sends an empty body; the reply is read by the branch that parses data.wealth.money.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_ENVELOP_WEALTH, _obj, handler, 2, false, "");
    }

    /**
     * Each branch casts msg.obj to a fastjson JSONObject and reads its integer "status".
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                com.alibaba.fastjson.JSONObject _obj0 = (com.alibaba.fastjson.JSONObject) msg.obj;
                // Status 0 closes the popup, 181001 opens a warning dialog with the server message
                // and recharge/cancel buttons, and any other status toasts the message.
                if (_obj0.getInteger("status") == 0) {
                    finish();
                } else if (_obj0.getInteger("status") == 181001) {
                    // Only one dialog at a time; the dialog is given the handler so it can post
                    // messages back.
                    if (dialog == null) {
                        dialog = new DialogWarning(weak.get(), "", _obj0.getString("message"), "充值", "取消", handler);
                        dialog.show();
                    }
                } else {
                    ToastUtils.toastShort(_obj0.getString("message"));
                }
                break;

            case 2115:
                com.alibaba.fastjson.JSONObject _obj1 = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (_obj1.getInteger("status") == 0) {
                    // Reads data.wealth.money through JsonUtils and shows it after the balance
                    // label.
                    com.alibaba.fastjson.JSONObject _obj2 = JsonUtils.getJsonObject(_obj1, "data");
                    com.alibaba.fastjson.JSONObject _obj3 = JsonUtils.getJsonObject(_obj2, "wealth");
                    String rmb_balance = JsonUtils.getJsonString(_obj3, "money");
                    tv_money.setText("钱包余额：" + rmb_balance);
                } else {
                    ToastUtils.toastShort(_obj1.getString("message"));
                }
                break;

            case 2163:
                // Clearing the reference lets a later failure open a new dialog.
                dialog = null;
                break;

            case 2165:
                dialog = null;
                // Takes the same route as the recharge row: opens the charge screen, then shows
                // the floating view.
                startActivityWithExtra(ChargeActivity.class, "type", "charge");
                checkFloatView();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard listener and the EventBus registration and drops queued messages,
        // so no reply is handled after destruction.
        SoftKeyBoardListener.get().release();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press calls finish, which plays the fade-out.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, whether dismiss, back, success or finishActivity, runs through here
        // and gets no enter animation and a fade-out.
        this.overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Created during construction, so it already exists when onCreate fires the balance request.
     */
    private Handler handler = new UIHndler(this);

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive;
     * messages that arrive after it has been collected are ignored.
     */
    private static class UIHndler extends Handler {
        WeakReference<PopupGiveRedPackets> packetsRef;

        public UIHndler(PopupGiveRedPackets component) {
            packetsRef = new WeakReference<>(component);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupGiveRedPackets component = packetsRef.get();
            if (component != null) {
                component.handler(msg);
            }
        }
    }
}
