/*
 * Lets the user edit one room text, chosen by the "type" extra. "room_title" uses the single-line
 * box capped by a LengthFilter of 20. "room_announce" and "room_welcome" use the multi-line box
 * capped at 500, with a live counter. initView fills and focuses the box and queues a delayed
 * message that opens the keyboard. UIHndler passes that message back through a weak reference to
 * handler(Message). Saving, from either the right button or submitEdit, queues a keyboard hide,
 * reads the trimmed text, posts IEvent(type, text) on the default EventBus and finishes.
 */
package net.welvetec.mixin.ui.chatroom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.EditTextFormatUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class RoomNameEditorActivity extends BaseActivity {

    @BindView(R.id.ll_single)
    LinearLayout ll_single;
    @BindView(R.id.ed_single)
    EditText ed_single;
    @BindView(R.id.ll_multiple)
    RelativeLayout ll_multiple;
    @BindView(R.id.ed_multiple)
    EditText ed_multiple;
    @BindView(R.id.tv_input_size)
    TextView tv_input_size;

    /**
     * These start as "" and onCreate swaps any null extra for "". Later equals and isNotNull
     * checks therefore never see null. data first holds the incoming text and is overwritten with
     * the edited text on save.
     */
    private String type = "";
    private String title = "";
    private String data = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_name_editor);
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        data = getIntent().getStringExtra("data");

        if (StringUtil.isNull(type)) type = "";
        if (StringUtil.isNull(title)) title = "";
        if (StringUtil.isNull(data)) data = "";

        initView();
    }

    private void initView(){
        StatusBarUtil.setWhiteStatus(this);
        setTitleBar(title);

        // An unknown type shows neither prepared box, installs no filter and queues no keyboard
        // message.
        if("room_title".equals(type)) {
            ll_single.setVisibility(View.VISIBLE);
            ll_multiple.setVisibility(View.GONE);

            if (StringUtil.isNotNull(data)){
                ed_single.setText(data);
            }
            // setFilters replaces every filter the box already had. How the 20 is counted depends
            // on EditTextFormatUtils.LengthFilter.
            ed_single.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(20)});
            ed_single.setFocusableInTouchMode(true);
            ed_single.requestFocus();

            // Message 111 reaches handler(Message), which opens the keyboard on ed_single. The 100
            // ms delay means this runs after the focus request above.
            handler.sendEmptyMessageDelayed(111,100);

        } else if("room_announce".equals(type)) {
            ll_single.setVisibility(View.GONE);
            ll_multiple.setVisibility(View.VISIBLE);

            ed_multiple.setHint("请输入公告");
            if (StringUtil.isNotNull(data)){
                ed_multiple.setText(data);
            }
            // The counter is seeded from the incoming data before the watcher exists, because
            // setText above ran without a listener attached.
            tv_input_size.setText(StringUtil.filterLen(data) +"/500");
            ed_multiple.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(500)});
            ed_multiple.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The label is rewritten only when the new "n/500" text differs from what it
                    // already shows.
                    String tag = tv_input_size.getText().toString().trim();
                    String e = StringUtil.filterLen(s.toString()) +"/500";
                    if(!tag.equals(e)) tv_input_size.setText(e);
                }
            });
            ed_multiple.setFocusableInTouchMode(true);
            ed_multiple.requestFocus();

            // Message 333 opens the keyboard on ed_multiple rather than ed_single.
            handler.sendEmptyMessageDelayed(333,100);

        } else if ("room_welcome".equals(type)){
            ll_single.setVisibility(View.GONE);
            ll_multiple.setVisibility(View.VISIBLE);

            // This branch repeats the announcement branch except for the hint. A change to the
            // limit or counter must be made in both.
            ed_multiple.setHint("请输入进房欢迎语");
            if (StringUtil.isNotNull(data)){
                ed_multiple.setText(data);
            }
            tv_input_size.setText(StringUtil.filterLen(data) +"/500");
            ed_multiple.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(500)});
            ed_multiple.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String tag = tv_input_size.getText().toString().trim();
                    String e = StringUtil.filterLen(s.toString()) +"/500";
                    if(!tag.equals(e)) tv_input_size.setText(e);
                }
            });
            ed_multiple.setFocusableInTouchMode(true);
            ed_multiple.requestFocus();

            handler.sendEmptyMessageDelayed(333,100);
        }
    }

    // 延迟隐藏软键盘
    public void hintKbTwo() {
        // Message 222 makes handler(Message) call SoftKeyBoardListener.hintKbTwo on the activity
        // held in weak, after 100 ms.
        handler.sendEmptyMessageDelayed(222,100);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name picked here must match the one ended in onPause, so that each start has
        // its end.
        if("room_title".equals(type)) {
            MobclickAgent.onPageStart("page_bianjifangjianmingchengye");
        } else if("room_announce".equals(type)) {
            MobclickAgent.onPageStart("page_bianjifangjiangonggaoye");
        } else if ("room_welcome".equals(type)){
            MobclickAgent.onPageStart("page_bianjifangjianhuanyingyuye");
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if("room_title".equals(type)) {
            MobclickAgent.onPageEnd("page_bianjifangjianmingchengye");
        } else if("room_announce".equals(type)) {
            MobclickAgent.onPageEnd("page_bianjifangjiangonggaoye");
        } else if ("room_welcome".equals(type)){
            MobclickAgent.onPageEnd("page_bianjifangjianhuanyingyuye");
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRightButtonClick(ImageButton rightButton) {
        // Taps that ClickUtils counts as too fast are dropped, so one tap posts only one event.
        if (ClickUtils.isFastClick()) {
            return;
        }
        hintKbTwo();

        // For a type outside the three handled ones, data keeps the incoming extra, and that value
        // is what gets posted.
        if ("room_title".equals(type)){
            data = ed_single.getText().toString().trim();

        } else if ("room_announce".equals(type) || "room_welcome".equals(type)){
            data = ed_multiple.getText().toString().trim();
        }
        // Subscribers see the edit type as the event type and the trimmed text as its payload.
        EventBus.getDefault().post(new IEvent(type,data));

        finish();
    }

    /**
     * Runs the same steps as onRightButtonClick, so the two paths must be changed together.
     */
    @Override
    protected void submitEdit() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        hintKbTwo();

        if ("room_title".equals(type)){
            data = ed_single.getText().toString().trim();

        } else if ("room_announce".equals(type) || "room_welcome".equals(type)){
            data = ed_multiple.getText().toString().trim();
        }
        EventBus.getDefault().post(new IEvent(type,data));

        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are emptied and fields nulled here, after super.onDestroy.
        ll_single.removeAllViews();
        ll_single = null;
        ed_single.clearFocus();
        ed_single = null;
        ll_multiple.removeAllViews();
        ll_multiple = null;
        ed_multiple.clearFocus();
        ed_multiple = null;
        tv_input_size = null;
        SoftKeyBoardListener.get().release();
        // A null token removes every pending 111, 222 and 333 message, so none runs after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Maps each message code to one keyboard action: 111 shows it for ed_single, 222 hides it, 333
     * shows it for ed_multiple. Any other code is ignored.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 111:
                SoftKeyBoardListener.get().showKeyboard(weak.get(), ed_single);
                break;
            case 222:
                SoftKeyBoardListener.get().hintKbTwo(weak.get());
                break;
            case 333:
                SoftKeyBoardListener.get().showKeyboard(weak.get(), ed_multiple);
                break;
            default:
                break;
        }
    }

    /**
     * UIHndler is static and holds the activity only weakly, so queued messages don't keep a
     * destroyed activity reachable. If the activity has been collected, the message is silently
     * dropped.
     */
    private Handler handler = new UIHndler(this);
    private static class UIHndler extends Handler {
        WeakReference<RoomNameEditorActivity> activityRef;
        public UIHndler(RoomNameEditorActivity activity) {
            activityRef = new WeakReference<RoomNameEditorActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RoomNameEditorActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
