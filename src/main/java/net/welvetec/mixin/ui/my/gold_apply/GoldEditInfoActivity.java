/*
 * Lets a user edit an existing application profile for one game and resubmit it: the screen loads
 * the current approval detail, fills in title, region, acceptable rank, tags, good-at positions,
 * voice intro, description, ability rank and proof photos, and validates and sends the edited
 * values. Network replies, uploads and dialog choices all come back as Messages through a weakly
 * referenced Handler and are dispatched by msg.what in handler(msg). Per-field "wait" statuses
 * from the detail lock fields that are under review. The "_last" snapshots taken when the detail
 * loads let isCanBack decide whether Back leaves at once or asks to save. Title, region and rank
 * edits made on other screens return through EventBus events.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterLabelRv;
import net.welvetec.mixin.adapter.AdapterPhotoGoldInfo;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.WheelPickerUtil;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.moments.RecordVoiceActivity;
import net.welvetec.mixin.utils.CameraUtils;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.EditTextFormatUtils;
import net.welvetec.mixin.utils.GoldApplyUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.OssUploadUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.ProgressDialogHelper;
import net.welvetec.mixin.utils.RtcUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XLinearLayoutManager;
import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Keeps all form state in fields shared between the click handlers, the EventBus callback and
 * handler(msg); most values are plain strings in the same shape the submit request sends.
 */
public class GoldEditInfoActivity extends BaseActivity {
    @BindView(R.id.ll_title)
    LinearLayout ll_title;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_status_wait_title)
    ImageView iv_status_wait_title;
    @BindView(R.id.ll_server)
    LinearLayout ll_server;
    @BindView(R.id.tv_server)
    TextView tv_server;
    @BindView(R.id.ll_can_dan)
    LinearLayout ll_can_dan;
    @BindView(R.id.tv_can_dan)
    TextView tv_can_dan;

    @BindView(R.id.tv_input_size)
    TextView tv_input_size;
    @BindView(R.id.tv_status_wait_label)
    TextView tv_status_wait_label;
    @BindView(R.id.ll_label_edit)
    LinearLayout ll_label_edit;
    @BindView(R.id.ll_label)
    LinearLayout ll_label;
    @BindView(R.id.ll_good_at)
    LinearLayout ll_good_at;
    @BindView(R.id.ll_voice)
    LinearLayout ll_voice;
    @BindView(R.id.ll_voice_all)
    LinearLayout ll_voice_all;
    @BindView(R.id.ll_description)
    LinearLayout ll_description;
    @BindView(R.id.btn_left)
    ImageButton btn_left;
    @BindView(R.id.recyclerView_label)
    RecyclerView recyclerView_label;
    @BindView(R.id.ed_label)
    EditText ed_label;
    @BindView(R.id.tv_label_1)
    TextView tv_label_1;
    @BindView(R.id.tv_label_2)
    TextView tv_label_2;
    @BindView(R.id.tv_label_3)
    TextView tv_label_3;
    @BindView(R.id.tv_label_4)
    TextView tv_label_4;

    @BindView(R.id.tv_good_at_desc)
    TextView tv_good_at_desc;

    @BindView(R.id.tv_weapon_select_1)
    TextView tv_weapon_select_1;
    @BindView(R.id.tv_weapon_select_2)
    TextView tv_weapon_select_2;
    @BindView(R.id.tv_weapon_select_3)
    TextView tv_weapon_select_3;
    @BindView(R.id.recyclerView_game)
    RecyclerView recyclerView_game;
    @BindView(R.id.tv_record_total)
    TextView tv_record_total;
    @BindView(R.id.btn_record)
    TextView btn_record;
    @BindView(R.id.tv_status_wait_voice)
    TextView tv_status_wait_voice;
    @BindView(R.id.tv_status_wait_description)
    TextView tv_status_wait_description;
    @BindView(R.id.tv_status_wait_game)
    TextView tv_status_wait_ability_picture;
    @BindView(R.id.ll_select_dan)
    LinearLayout ll_select_dan;
    @BindView(R.id.iv_dan_right)
    ImageView iv_dan_right;
    @BindView(R.id.tv_im_ex)
    TextView tv_im_ex;
    @BindView(R.id.im_rule_read)
    ImageView im_rule_read;
    @BindView(R.id.ed_description)
    EditText ed_description;

    @BindView(R.id.tv_ability_dan)
    TextView tv_ability_dan;
    /**
     * Created only when the detail reply carries a non-empty ability_dan_list; when that list is
     * empty the field stays null and ll_select_dan is hidden by setView.
     */
    private OptionsPickerView pickerView_ability_dan;

    /**
     * Snapshots of each submitted value, assigned in the detail-reply branch of handler();
     * isCanBack compares the live values against these with equals, so any difference makes Back
     * ask whether to save.
     */
    private String input_title_last = "";
    private String input_server_code_last = "";
    private String input_can_dan_code_last = "";
    private String input_tag_last = "";
    private String input_good_at_last = "";
    private String input_voice_url_last = "";
    private String input_description_last = "";
    private String input_ability_dan_last = "";
    private String input_game_photo_url_last = "";

    /**
     * Starts as null rather than empty; it is set from the detail reply or from the
     * event_gold_title event sent by the title screen.
     */
    private String input_title;

    /**
     * Each flag is true when the matching *_status in the approval detail equals "wait"; a true
     * flag blocks editing of that field and shows its pending marker through setView.
     */
    private boolean is_wait_title = false;
    private boolean is_wait_label = false;
    boolean is_wait_voice = false;
    private boolean is_wait_description = false;
    private boolean is_wait_ability_picture = false;

    private boolean is_play = false;  //是否为陪玩类型
    private boolean is_need_can_dan = false; //是否需要展示可接段位
    private boolean is_need_server = false; //是否需要展示可接大区
    private boolean is_need_ability_dan = false;; //是否需要展示能力段位
    private boolean is_need_good_at = false; //是否需要展示擅长位置

    /**
     * The game key from the intent extra "game_name"; it is sent as "game" in every request and
     * passed on to the region and rank setup screen.
     */
    private String input_game = "";
    private String game_title = "";
    /**
     * Taken from the intent; "girl" or "play" sets is_play, and the value is sent as "type" in the
     * detail and submit requests.
     */
    private String gold_type = "";

    /**
     * True when the intent extra "is_listened" is "Y"; while true, opening region or rank setup
     * first shows a dialog instead of navigating.
     */
    private boolean is_listened = false;

    /**
     * Remembers whether the rank or the region setup was tapped, so that once the cancel-listening
     * reply succeeds handler() opens the matching screen.
     */
    private boolean is_go_dan = false;

    private JSONObject object_approve_detail = new JSONObject(); //当前的审批详情

    private String input_server_code = "";
    private String input_server_desc = "";
    private String input_can_dan_code = "";
    private String input_can_dan_desc = "";
    /**
     * Holds the suggestion group currently shown in the four tag buttons; it is one entry of
     * list_label_all.
     */
    private JSONArray list_label = new JSONArray();
    /**
     * Groups of suggested tags from the detail's tag_list; position_cur_tag picks which group
     * fills list_label.
     */
    private JSONArray list_label_all = new JSONArray();
    /**
     * Tags the user has chosen, at most three, shared with the horizontal tag adapter; user-typed
     * tags carry id "-1" and suggested ones keep their server id.
     */
    private JSONArray list_label_select = new JSONArray();
    private String input_tag = "";

    /**
     * Index of the shown suggestion group; the change button cycles it, for example 0, 1, 2 and
     * back to 0 when there are three groups.
     */
    private int position_cur_tag = 0;

    /**
     * Options for the good-at picker, filled from expert_list; the picker's selected index reads
     * its string from here.
     */
    JSONArray list_good_at = new JSONArray();

    /**
     * Which of the three good-at slots (0 to 2) the picker fills; it is set by the slot's click
     * just before the picker opens.
     */
    int weapon_position = 0;

    /**
     * Currently chosen good-at values, kept free of duplicates by setWeapon and joined with commas
     * into input_good_at, for example ["A","B"] gives "A,B".
     */
    private List<String> list_weapon = new ArrayList<>();

    private AdapterLabelRv adapter_label_rv;
    private OptionsPickerView pickerView_good_at;
    private String input_good_at = "";

    /**
     * Local file of the latest recording; after MP3 conversion succeeds it points at the converted
     * file.
     */
    String input_voice_path = "";
    /**
     * Uploaded voice URL; an empty value means no voice, which shows the record button and sends
     * an empty "voice" field.
     */
    String input_voice_url = "";
    /**
     * Recording length in seconds as text, shown in tv_record_total and sent as "time" inside the
     * voice JSON.
     */
    private String input_voice_length = "";
    /**
     * Request code for RecordVoiceActivity; onActivityResult matches on it to start conversion and
     * upload.
     */
    private final int REQUEST_CODE_VOICE = 8855;

    private ManagedMediaPlayer mediaPlayer;

    /**
     * Character limit for the description, enforced by the LengthFilter and shown in the counter
     * as count/250.
     */
    int maxLength = 250;
    private String input_description = "";
    private String sample_description = "";

    /**
     * State of the agreement checkbox; uploadAllInfo refuses to submit while it is false.
     */
    private boolean is_read = false;

    JSONArray list_ability_dan = new JSONArray();
    String input_ability_dan = "";

    /**
     * Local paths of the batch being uploaded; cleared before each compression and refilled from
     * its callback.
     */
    ArrayList<String> list_game_photo_path = new ArrayList<>(); //多张图片路径
    /**
     * Uploaded proof image URLs, shared with the photo adapter so notifyDataSetChanged shows
     * changes; submit requires between 1 and 9 entries.
     */
    JSONArray list_game_photo_url = new JSONArray();
    AdapterPhotoGoldInfo adapter_game_strength;

    /**
     * JSON text of list_game_photo_url, for example ["u1","u2"], sent as "ability_picture" and
     * compared by isCanBack.
     */
    private String input_game_photo_url = "";
    Handler handler = new UIHndler(this);

    /**
     * Holds the activity only through a WeakReference so queued messages do not keep a finished
     * screen alive; a message that arrives after the activity is collected is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<GoldEditInfoActivity> activityRef = null;

        public UIHndler(GoldEditInfoActivity activity) {
            activityRef = new WeakReference<GoldEditInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GoldEditInfoActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    /**
     * Builds the screen, creates the media player and fires the token and detail requests; the
     * detail-reply branch of handler() uses both adapters, so they must exist before any reply is
     * handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_edit_info);
        initView();
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // One player serves the whole screen; onStop stops it and onDestroy stops and releases it.
        mediaPlayer = new ManagedMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Fetches temporary upload credentials so that later voice uploads through OssUploadUtils
        // can proceed.
        getOssToken();
        getApproveDetail();
        initRecyclerView_game();
        initLabelRecycleView();
        // A tap toggles playback of the uploaded voice; with no URL the tap does nothing.
        ll_voice_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNotNull(input_voice_url)) {
                    playMusic();
                }
            }
        });
        // A long press always consumes the event; under review it does nothing, otherwise it asks
        // whether to delete the voice, and the answer returns through the handler.
        ll_voice_all.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (is_wait_voice) {
                    return true;
                }
                if (StringUtil.isNotNull(input_voice_url)) {
                    new DialogWarning(weak.get(), "", "是否删除该语音?", handler).show();
                }
                return true;
            }
        });
    }


    /**
     * Registers for EventBus at most once, reads the intent extras, and wires the description
     * counter and the keyboard listener that toggles the cursor.
     */
    private void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        is_listened = "Y".equals(LXUtils.getIntentString(getIntent(), "is_listened"));
        input_game = LXUtils.getIntentString(getIntent(), "game_name");
        game_title = LXUtils.getIntentString(getIntent(), "game_title");
        setBarTitle(game_title);
        gold_type = LXUtils.getIntentString(getIntent(), "gold_type");
        // Play-type profiles later force the good-at section hidden in the detail-reply branch.
        if ("girl".equals(gold_type) || "play".equals(gold_type)) {
            is_play = true;
        } else {
            is_play = false;
        }
        // The counter uses StringUtil.filterLen rather than length(), so it shows that helper's
        // count against maxLength, for example "12/250".
        final String s = ed_description.getText().toString();
        ed_description.setCursorVisible(false);
        tv_input_size.setText(StringUtil.filterLen(s) + "/" + maxLength);
        // 限制长度
        ed_description.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(maxLength)});
        // 监听
        ed_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String cur_size = tv_input_size.getText().toString().trim();
                String new_size = StringUtil.filterLen(s.toString()) + "/" + maxLength;
                // Sets the counter only when its text actually changes, avoiding a redundant
                // update on every keystroke.
                if (!cur_size.equals(new_size)) {
                    tv_input_size.setText(new_size);
                }
            }
        });
        // The cursor is visible only while the keyboard is up; on show the caret moves to the end
        // of the trimmed text, capped at maxLength, so 30 trimmed characters put it at 30.
        SoftKeyBoardListener.get().setListener(weak.get(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                ed_description.setCursorVisible(true);
                setMyHint();
                String s = ed_description.getText().toString().trim();
                if (StringUtil.isNotNull(s)) {
                    ed_description.setSelection((s.length() > maxLength) ? maxLength : s.length());
                }
            }

            @Override
            public void keyBoardHide(int height) {
                ed_description.setCursorVisible(false);
                setMyHint();
            }
        });
    }

    /**
     * Shows the server-provided sample description as the hint; sample_description is empty until
     * the detail reply arrives.
     */
    final void setMyHint() {
        ed_description.setHint("示例：" + sample_description);
    }

    /**
     * Handles the three results coming back from other edit screens; every other event type falls
     * through to onFloatEvent.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent message) {
        // An empty title restores the placeholder hint, a non-empty one clears it so hint and text
        // never show together.
        if (message.getType().equals("event_gold_title")) {
            input_title = (String) message.getObject();
            if (StringUtil.isNotNull(input_title)) {
                tv_title.setHint("");
            } else {
                tv_title.setHint("请填写标题");
            }
            tv_title.setText(input_title);
        }
        // The region event carries a desc for display and a code that is submitted as "servers"
        // and compared by isCanBack.
        if (message.getType().equals("event_gold_edit_server")) {
            JSONObject object = (JSONObject) message.getObject();
            input_server_desc = JsonUtils.getJsonString(object, "desc");
            input_server_code = JsonUtils.getJsonString(object, "code");
            if (StringUtil.isNotNull(input_server_desc)) {
                tv_server.setHint("");
            } else {
                tv_server.setHint("请选择区服");
            }
            tv_server.setText(input_server_desc);
        }
        // Same pattern as the region event: desc is shown, code is submitted as "dans".
        if (message.getType().equals("event_gold_edit_dans")) {
            JSONObject object = (JSONObject) message.getObject();
            input_can_dan_desc = JsonUtils.getJsonString(object, "desc");
            input_can_dan_code = JsonUtils.getJsonString(object, "code");
            if (StringUtil.isNotNull(input_can_dan_desc)) {
                tv_can_dan.setHint("");
            } else {
                tv_can_dan.setHint("请选择段位");
            }
            tv_can_dan.setText(input_can_dan_desc);
        }
        onFloatEvent(message);
    }

    /**
     * Most branches drop rapid repeat taps through ClickUtils.isFastClick; the good-at slots, the
     * ability-rank row and the agreement checkbox do not.
     */
    public void click(View view) {
        switch (view.getId()) {
            // A typed tag is stored with id "-1", which getLabelParams uses to put it in the user
            // list by title rather than the system list by id.
            case R.id.tv_label_user_add:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                String label_name = ed_label.getText().toString().trim();
                if (StringUtil.isNull(label_name)) {
                    ToastUtils.toastShort("请输入关键词");
                    return;
                }
                JSONObject object_label = new JSONObject();
                object_label.put("title", label_name);
                object_label.put("id", "-1");
                ed_label.setText("");
                addListLabel(object_label);
                break;
            case R.id.tv_label_1:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                addListLabel(JsonUtils.getJsonObject(list_label, 0));
                break;
            case R.id.tv_label_2:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                addListLabel(JsonUtils.getJsonObject(list_label, 1));
                break;
            case R.id.tv_label_3:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                addListLabel(JsonUtils.getJsonObject(list_label, 2));
                break;
            case R.id.tv_label_4:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                addListLabel(JsonUtils.getJsonObject(list_label, 3));
                break;
            // Records the slot before opening the good-at picker, because the picker's selection
            // callback reads weapon_position to decide which text view to fill.
            case R.id.tv_weapon_select_1:
                weapon_position = 0;
                SoftKeyBoardListener.get().isSoftShowing(weak.get());
                WheelPickerUtil.get().onWheelShow(pickerView_good_at);
                break;
            case R.id.tv_weapon_select_2:
                weapon_position = 1;
                SoftKeyBoardListener.get().isSoftShowing(weak.get());
                WheelPickerUtil.get().onWheelShow(pickerView_good_at);
                break;
            case R.id.tv_weapon_select_3:
                weapon_position = 2;
                SoftKeyBoardListener.get().isSoftShowing(weak.get());
                WheelPickerUtil.get().onWheelShow(pickerView_good_at);
                break;
            // Advances to the next suggestion group, wrapping from the last index back to 0, and
            // redraws the four tag buttons from it.
            case R.id.tv_label_change:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (position_cur_tag == list_label_all.size() - 1) {
                    position_cur_tag = 0;
                } else {
                    position_cur_tag++;
                }
                list_label.clear();
                list_label.addAll(JsonUtils.getJsonArray(list_label_all, position_cur_tag));
                setTag(list_label);
                break;
            case R.id.btn_sure:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                uploadAllInfo();
                break;
            // Rank choice is locked while the ability picture is under review.
            case R.id.ll_select_dan:
                if (is_wait_ability_picture) {
                    return;
                }
                WheelPickerUtil.get().onWheelShow(pickerView_ability_dan);
                break;
            case R.id.tv_im_ex:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Shows the detail's sample_ability_picture full size, or a toast when the detail
                // has none.
                if (object_approve_detail == null) {
                    return;
                }
                if (StringUtil.isNull(JsonUtils.getJsonString(object_approve_detail, "sample_ability_picture"))) {
                    ToastUtils.toastShort("暂无示例图片!");
                    return;
                }
                CameraUtils.getInstance().showBigPic(JsonUtils.getJsonString(object_approve_detail, "sample_ability_picture"), GoldEditInfoActivity.this);
                break;
            // Recording is blocked while the voice is under review or when RtcUtils reports
            // recording is not possible; the result returns in onActivityResult under
            // REQUEST_CODE_VOICE.
            case R.id.btn_record:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (is_wait_voice) {
                    return;
                }
                if (!RtcUtils.getInstance().canRecord()) {
                    return;
                }
                goActivityForResult(RecordVoiceActivity.class, REQUEST_CODE_VOICE, "come_from", "gold_voice");
                break;
            case R.id.tv_gold_game_rule:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                LXUtils.goH5(weak.get(),"陪玩条款与协议", WebUrl.H5_USER_AGREEMENT,-1);
                break;
            case R.id.ll_title:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (is_wait_title) {
                    return;
                }
                goActivity(GoldTitleActivity.class, "title", input_title);
                break;
            // is_go_dan is set before the possible warning dialog so that, once listening has been
            // cancelled, handler() opens the region screen rather than the rank one.
            case R.id.ll_server:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                is_go_dan = false;
                if (is_listened) {
                    new DialogWarning(weak.get(), "3", "需先关闭接单开关才可修改设置，是否关闭？\n（修改完毕后别忘了再开启接单开关）", handler).show();
                    return;
                }
                goServerSet();
                break;
            // Mirror of the region branch, remembering the rank screen as the destination.
            case R.id.ll_can_dan:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                is_go_dan = true;
                if (is_listened) {
                    new DialogWarning(weak.get(), "3", "需先关闭接单开关才可修改设置，是否关闭？\n（修改完毕后别忘了再开启接单开关）", handler).show();
                    return;
                }
                goDanSet();
                break;
            // Flips the agreement flag and swaps the checked or unchecked icon to match.
            case R.id.im_rule_read:
                is_read = !is_read;
                if (is_read) {
                    im_rule_read.setImageResource(R.drawable.ic_checked_blue);
                } else {
                    im_rule_read.setImageResource(R.drawable.ic_check_not);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the shared setup screen in rank mode, passing the current code as code_select; the new
     * choice returns through the event_gold_edit_dans event, not an activity result.
     */
    private void goDanSet() {
        Intent intent1 = new Intent(weak.get(), GoldRobSetActivity.class);
        intent1.putExtra("game", input_game);
        intent1.putExtra("gold_type", gold_type);
        intent1.putExtra("code_select", input_can_dan_code);
        intent1.putExtra("come_from", "dans");
        startActivity(intent1);
    }

    /**
     * Same screen in region mode; the choice returns through event_gold_edit_server.
     */
    private void goServerSet() {
        Intent intent1 = new Intent(weak.get(), GoldRobSetActivity.class);
        intent1.putExtra("game", input_game);
        intent1.putExtra("gold_type", gold_type);
        intent1.putExtra("code_select", input_server_code);
        intent1.putExtra("come_from", "server");
        startActivity(intent1);
    }

    /**
     * Checks in order agreement, region, rank, description and photo count, stopping with a toast
     * at the first failure; on success it rebuilds input_good_at and input_tag and sends
     * upLoadRequest.
     */
    private void uploadAllInfo() {
        if (!is_read) {
            ToastUtils.toastShort("请同意《陪玩条款与协议》");
            return;
        }
        if (is_need_server) {
            if (StringUtil.isNull(input_server_code)) {
                ToastUtils.toastShort("至少选择 1 个可接大区");
                return;
            }
        }
        if (is_need_can_dan) {
            if (StringUtil.isNull(input_can_dan_code)) {
                ToastUtils.toastShort("至少选择 1 个可接段位");
                return;
            }
        }
        // Good-at is only submitted when that section is shown; otherwise an empty string is sent.
        // Example: ["A","B","C"] is built as "A,B,C," and the trailing comma is cut to give
        // "A,B,C".
        if (is_need_good_at) {
            if (list_weapon == null || list_weapon.size() == 0) {
                input_good_at = "";
            } else {
                input_good_at = "";
                for (int i = 0; i < list_weapon.size(); i++) {
                    input_good_at += list_weapon.get(i) + ",";
                }
                if (input_good_at.length() != 0) {
                    input_good_at = input_good_at.substring(0, input_good_at.length() - 1);
                }
            }
        } else {
            input_good_at = "";
        }
        // Recomputes input_tag from the selected tags so the request carries the current
        // selection.
        getLabelParams();
        input_description = ed_description.getText().toString().trim();
        if (StringUtil.isNull(input_description)) {
            ToastUtils.toastShort("请填写陪玩说明说明!");
            return;
        }

        // Accepts 1 to 9 uploaded images; zero or more than nine stops with a toast before any
        // request is sent.
        if (list_game_photo_url == null || list_game_photo_url.size() == 0) {
            ToastUtils.toastShort("请选择至少一张证明图片");
            return;
        } else if (list_game_photo_url.size() > 9) {
            ToastUtils.toastShort("证明图片不可超过9张");
            return;
        } else {
            input_game_photo_url = list_game_photo_url.toString();
        }
        upLoadRequest();
    }

    /**
     * Five-column grid of proof photos backed by list_game_photo_url, with the adapter limited to
     * 9 images.
     */
    private void initRecyclerView_game() {
        adapter_game_strength = new AdapterPhotoGoldInfo(list_game_photo_url, weak.get(), 9);
        recyclerView_game.setLayoutManager(new GridLayoutManager(weak.get(), 5));
        recyclerView_game.setAdapter(adapter_game_strength);

        // Adding opens the image picker under request code 22233 for only the remaining slots, for
        // example 9 minus 7 existing gives 2; at 9 it only toasts.
        adapter_game_strength.setOnChangeListener(new AdapterPhotoGoldInfo.OnChangeListener() {
            @Override
            public void onAdd() {
                if (list_game_photo_url.size() == 9) {
                    ToastUtils.toastShort("您最多可选择9张图片");
                    return;
                }
                CameraUtils.getInstance().selectPic(weak.get(), 22233, true, 9 - list_game_photo_url.size());
            }

            @Override
            public void onDelete() {

            }
        });
    }

    /**
     * Horizontal list of selected tags; the adapter is given the handler, and the branch that
     * removes a tag by its object lives in handler().
     */
    private void initLabelRecycleView() {
        adapter_label_rv = new AdapterLabelRv(list_label_select, weak.get(), handler);
        recyclerView_label.setAdapter(adapter_label_rv);
        recyclerView_label.setLayoutManager(new XLinearLayoutManager(weak.get(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Acts as a toggle: while playing it stops, otherwise it resets the player, loads the URL and
     * starts once asynchronous preparation finishes; an IOException is only logged.
     */
    final void playMusic() {
        if (StringUtil.isNull(input_voice_url)) {
            ToastUtils.toastShort("请录制语音介绍,或者语音上传失败请重新录制!");
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        } else {
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(input_voice_url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });
        }
    }

    /**
     * With no uploaded voice the record button shows; otherwise the recorded length shows, for
     * example "已录制15s".
     */
    private void setRecordButton() {
        if (StringUtil.isNull(input_voice_url)) {
            btn_record.setVisibility(View.VISIBLE);
            tv_record_total.setVisibility(View.GONE);
        } else {
            btn_record.setVisibility(View.GONE);
            tv_record_total.setVisibility(View.VISIBLE);
            tv_record_total.setText("已录制" + input_voice_length + "s");
        }
    }

    /**
     * A null or empty object adds nothing but still refreshes visibility; a fourth tag or one
     * equal by title and id to a selected tag is refused with a toast.
     */
    public void addListLabel(JSONObject object) {
        if (object != null && object.size() != 0) {
            if (list_label_select.size() >= 3) {
                ToastUtils.toastShort("您最多可设置3个标签!");
                return;
            }
            if (list_label_select.contains(object)) {
                ToastUtils.toastShort("您已选择了该标签!");
                return;
            }
            list_label_select.add(object);
        }
        // The tag list is hidden when nothing is selected so no empty strip appears.
        if (list_label_select.size() == 0) {
            recyclerView_label.setVisibility(View.GONE);
        } else {
            recyclerView_label.setVisibility(View.VISIBLE);
        }
        adapter_label_rv.notifyDataSetChanged();
    }

    /**
     * Removes the given tag object from the selection and hides the list when it becomes empty.
     */
    public void deleteListLabel(JSONObject object) {
        if (object != null || object.size() != 0) {
            list_label_select.remove(object);
        } else {
            return;
        }
        if (list_label_select.size() == 0) {
            recyclerView_label.setVisibility(View.GONE);
        } else {
            recyclerView_label.setVisibility(View.VISIBLE);
        }
        adapter_label_rv.notifyDataSetChanged();
    }

    /**
     * Shows as many buttons as the group has entries, up to four, with each title; an empty group
     * returns without touching the buttons, and a group larger than four leaves them unchanged.
     */
    private void setTag(JSONArray list_label) {
        if (list_label == null || list_label.size() == 0) {
            return;
        }
        if (list_label.size() == 1) {
            tv_label_1.setVisibility(View.VISIBLE);
            tv_label_2.setVisibility(View.GONE);
            tv_label_3.setVisibility(View.GONE);
            tv_label_4.setVisibility(View.GONE);
            JSONObject object1 = JsonUtils.getJsonObject(list_label, 0);
            tv_label_1.setText(JsonUtils.getJsonString(object1, "title"));
        } else if (list_label.size() == 2) {
            tv_label_1.setVisibility(View.VISIBLE);
            tv_label_2.setVisibility(View.VISIBLE);
            tv_label_3.setVisibility(View.GONE);
            tv_label_4.setVisibility(View.GONE);
            JSONObject object1 = JsonUtils.getJsonObject(list_label, 0);
            JSONObject object2 = JsonUtils.getJsonObject(list_label, 1);
            tv_label_1.setText(JsonUtils.getJsonString(object1, "title"));
            tv_label_2.setText(JsonUtils.getJsonString(object2, "title"));
        } else if (list_label.size() == 3) {
            tv_label_1.setVisibility(View.VISIBLE);
            tv_label_2.setVisibility(View.VISIBLE);
            tv_label_3.setVisibility(View.VISIBLE);
            tv_label_4.setVisibility(View.GONE);
            JSONObject object1 = JsonUtils.getJsonObject(list_label, 0);
            JSONObject object2 = JsonUtils.getJsonObject(list_label, 1);
            JSONObject object3 = JsonUtils.getJsonObject(list_label, 2);
            tv_label_1.setText(JsonUtils.getJsonString(object1, "title"));
            tv_label_2.setText(JsonUtils.getJsonString(object2, "title"));
            tv_label_3.setText(JsonUtils.getJsonString(object3, "title"));
        } else if (list_label.size() == 4) {
            tv_label_1.setVisibility(View.VISIBLE);
            tv_label_2.setVisibility(View.VISIBLE);
            tv_label_3.setVisibility(View.VISIBLE);
            tv_label_4.setVisibility(View.VISIBLE);
            JSONObject object1 = JsonUtils.getJsonObject(list_label, 0);
            JSONObject object2 = JsonUtils.getJsonObject(list_label, 1);
            JSONObject object3 = JsonUtils.getJsonObject(list_label, 2);
            JSONObject object4 = JsonUtils.getJsonObject(list_label, 3);
            tv_label_1.setText(JsonUtils.getJsonString(object1, "title"));
            tv_label_2.setText(JsonUtils.getJsonString(object2, "title"));
            tv_label_3.setText(JsonUtils.getJsonString(object3, "title"));
            tv_label_4.setText(JsonUtils.getJsonString(object4, "title"));
        }
    }

    /**
     * Splits selected tags into server ids and typed titles; for example ids 5, -1 titled "fun",
     * and 8 give {"system":"5,8","user":"fun"}, and with nothing selected input_tag is empty.
     */
    private void getLabelParams() {
        if (list_label_select.size() == 0) {
            input_tag = "";
        } else {
            String system = "";
            String user = "";
            for (int i = 0; i < list_label_select.size(); i++) {
                JSONObject object_label = JsonUtils.getJsonObject(list_label_select, i);
                if ("-1".equals(JsonUtils.getJsonString(object_label, "id"))) {
                    user += JsonUtils.getJsonString(object_label, "title") + ",";
                } else {
                    system += JsonUtils.getJsonString(object_label, "id") + ",";
                }
            }
            if (user.length() != 0) {
                user = user.substring(0, user.length() - 1);
            }
            if (system.length() != 0) {
                system = system.substring(0, system.length() - 1);
            }
            input_tag = "{\"system\":\"" + system + "\",\"user\":\"" + user + "\"}";
        }
    }

    /**
     * Only results with RESULT_OK are processed; voice results start conversion and upload, and
     * photo results start compression and upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_VOICE) {
                // The recording screen returns the length and the WAV path as extras; the path
                // becomes the conversion input.
                input_voice_length = data.getStringExtra("length");
                input_voice_path = data.getStringExtra("voice_path");
                ProgressDialogHelper.show(weak.get());
                Logs.tag("录制音频地址=" + input_voice_path);
                File wavFile = new File(input_voice_path);
                // Both callbacks upload and report under message code 2103; success uploads the
                // MP3, while failure uploads the original recording.
                IConvertCallback callback = new IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        ProgressDialogHelper.dismissDialog();
                        Logs.tag("音频转换成功");
                        input_voice_path = convertedFile.getAbsolutePath();
                        Logs.tag("转换后音频地址=" + input_voice_path);
                        OssUploadUtils.uploadOss(weak.get(), input_voice_path, handler, 2103, true);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        ProgressDialogHelper.dismissDialog();
                        Logs.tag("音频转换失败");
                        OssUploadUtils.uploadOss(weak.get(), input_voice_path, handler, 2103, true);
                    }
                };
                AndroidAudioConverter.with(weak.get())
                        .setFile(wavFile)
                        .setFormat(AudioFormat.MP3)
                        .setCallback(callback)
                        .convert();
            }
            // Photo picker results: the selection is compressed first, and if compression fails
            // the original paths are uploaded instead.
            if (requestCode == 22233) {
                if (data != null) {
                    ArrayList<String> path_photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    list_game_photo_path.clear();
                    PicUtils.compressPhotoMore(weak.get(), path_photos,
                            new PicUtils.onCompressSuccessList() {
                                @Override
                                public void onCompressList(List<String> path_photos_compress) {
                                    list_game_photo_path.clear();
                                    list_game_photo_path.addAll(path_photos_compress);
                                    // When PicUtils.getFilesLen reports the batch above the 50
                                    // limit nothing is uploaded; otherwise upLoadPicMore sends the
                                    // batch and the URLs come back through handler().
                                    if (PicUtils.getFilesLen(list_game_photo_path, 50)) {
                                        ToastUtils.toastShort("您上传的文件大于50M，请减少上传文件数量或大小!");
                                    } else {
                                        LxRequest.getInstance().upLoadPicMore(weak.get(), handler, 3, list_game_photo_path, "上传中");
                                    }
                                }
                            },
                            new PicUtils.onCompressFail() {
                                @Override
                                public void onFail(List<String> path_photos) {
                                    list_game_photo_path.clear();
                                    list_game_photo_path.addAll(path_photos);
                                    if (PicUtils.getFilesLen(list_game_photo_path, 50)) {
                                        ToastUtils.toastShort("您上传的文件大于50M，请减少上传文件数量或大小!");
                                    } else {
                                        LxRequest.getInstance().upLoadPicMore(weak.get(), handler, 3, list_game_photo_path, "上传中");
                                        adapter_game_strength.notifyDataSetChanged();
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Applies the need and wait flags to the views; called at the end of the detail reply so every
     * flag is final before visibility is set.
     */
    private void setView() {
        if (is_need_server) {
            ll_server.setVisibility(View.VISIBLE);
        } else {
            ll_server.setVisibility(View.GONE);
        }
        if (is_need_can_dan) {
            ll_can_dan.setVisibility(View.VISIBLE);
        } else {
            ll_can_dan.setVisibility(View.GONE);
        }
        if (is_need_ability_dan) {
            ll_select_dan.setVisibility(View.VISIBLE);
        } else {
            ll_select_dan.setVisibility(View.GONE);
        }
        if (is_need_good_at) {
            ll_good_at.setVisibility(View.VISIBLE);
        } else {
            ll_good_at.setVisibility(View.GONE);
        }
        if (is_wait_title) {
            iv_status_wait_title.setVisibility(View.VISIBLE);
        } else {
            iv_status_wait_title.setVisibility(View.GONE);
        }
        if (is_wait_label) {
            ll_label_edit.setVisibility(View.GONE);
            tv_status_wait_label.setVisibility(View.VISIBLE);
        } else {
            ll_label_edit.setVisibility(View.VISIBLE);
            tv_status_wait_label.setVisibility(View.GONE);
        }
        // The adapters are told whether editing is allowed, so their add and delete controls
        // follow the review state.
        if (adapter_label_rv != null) {
            adapter_label_rv.setCanEdit(!is_wait_label);
        }

        if (is_wait_description) {
            ed_description.setFocusable(false);
            tv_status_wait_description.setVisibility(View.VISIBLE);
        } else {
            ed_description.setFocusable(true);
            ed_description.setFocusableInTouchMode(true);
            tv_status_wait_description.setVisibility(View.GONE);
        }

        if (is_wait_description) {
            ed_description.setFocusable(false);
            tv_status_wait_description.setVisibility(View.VISIBLE);
        } else {
            ed_description.setFocusable(true);
            ed_description.setFocusableInTouchMode(true);
            tv_status_wait_description.setVisibility(View.GONE);
        }

        if (is_wait_voice) {
            tv_status_wait_voice.setVisibility(View.VISIBLE);
        } else {
            tv_status_wait_voice.setVisibility(View.GONE);
        }

        if (is_wait_ability_picture) {
            tv_status_wait_ability_picture.setVisibility(View.VISIBLE);
            tv_im_ex.setVisibility(View.GONE);
            iv_dan_right.setVisibility(View.GONE);
        } else {
            tv_status_wait_ability_picture.setVisibility(View.GONE);
            tv_im_ex.setVisibility(View.VISIBLE);
            iv_dan_right.setVisibility(View.VISIBLE);
        }
        // Refreshing the photo adapter is required so the new edit state redraws its items.
        if (adapter_game_strength != null) {
            adapter_game_strength.setCanEdit(!is_wait_ability_picture);
            adapter_game_strength.notifyDataSetChanged();
        }
    }

    /**
     * Refuses a value already chosen in any slot; otherwise it drops the slot's old value (unless
     * the slot still shows the placeholder), stores the new one and styles the slot red. Example:
     * a slot showing "A" set to "B" turns list_weapon [A] into [B].
     */
    public void setWeapon(String weapon, TextView textView) {

        if (list_weapon.contains(weapon)) {
            ToastUtils.toastShort("请不要重复选择");
        } else {
            String old_weapon = textView.getText().toString().trim();
            if (!"点击选择".equals(old_weapon)) {
                list_weapon.remove(old_weapon);
            }
            textView.setText(weapon);
            list_weapon.add(weapon);
            textView.setTextColor(getResources().getColor(R.color.color_red));
            textView.setBackgroundResource(R.drawable.shape_border_red_10_r50);
        }
    }

    /**
     * Requests temporary upload credentials; the reply branch in handler() passes them to
     * OssUploadUtils.initOss, which voice uploads depend on.
     */
    public void getOssToken() {
        try {
            org.json.JSONObject object = new org.json.JSONObject();
            LxRequest.getInstance().request(weak.get(), WebUrl.UTIL_STS_TEMP_OSS, object, handler, 1, true, "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取申请页面初始信息
     */
    public void getApproveDetail() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("type", gold_type);
            object.put("game", input_game);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_DETAIL_EDIT, object, handler, 2, true, "");
    }

    /**
     * Packs every edited value; the voice goes as JSON text {"url":...,"time":...}, or as an empty
     * string when no voice is uploaded.
     */
    public void upLoadRequest() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("type", gold_type);
            object.put("game", input_game);
            object.put("title", input_title);
            object.put("servers", input_server_code);
            object.put("dans", input_can_dan_code);
            object.put("ability_dan", input_ability_dan);
            object.put("ability_picture", input_game_photo_url);
            if (StringUtil.isNull(input_voice_url)) {
                object.put("voice", "");
            } else {
                object.put("voice", "{\"url\":\"" + input_voice_url + "\",\"time\":\"" + input_voice_length + "\"}");
            }
            object.put("description", input_description);
            object.put("experts", input_good_at);
            object.put("tags", input_tag);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_EDIT, object, handler, 5, true, "");
    }

    /**
     * Central dispatcher for network replies, upload results and dialog choices, keyed by
     * msg.what; every branch runs on the handler's thread.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            // The upload result is the voice URL string; an empty result keeps the record button
            // and shows a failure toast.
            case 2103://语音上传返回
                input_voice_url = (String) msg.obj;
                Logs.tag("input_voice_url=" + input_voice_url);
                if (StringUtil.isNotNull(input_voice_url)) {
                    setRecordButton();
                } else {
                    ToastUtils.toastShort("语音介绍上传失败!");
                }
                break;
            // On status 0 the approval status is requested again; every outcome shows the server
            // message.
            case 2118:
                JSONObject object_status = (JSONObject) msg.obj;
                ToastUtils.toastShort(object_status.getString("message"));
                if (object_status.getInteger("status") == 0) {
                    LxRequest.getInstance().getApproveStatusRequest(weak.get(), gold_type, input_game, handler, 8);
                }
                break;
            // On status 0 listening counts as off, and the setup screen remembered by is_go_dan
            // opens directly.
            case 2119:
                JSONObject object_cancel = (JSONObject) msg.obj;
                ToastUtils.toastShort(object_cancel.getString("message"));
                if (object_cancel.getInteger("status") == 0) {
                    is_listened = false;
                    if (is_go_dan) {
                        goDanSet();
                    } else {
                        goServerSet();
                    }
                }
                break;
            // Upload credentials are applied only when the reply succeeds and carries a data
            // object.
            case 2114:
                JSONObject object_oss = (JSONObject) msg.obj;
                if (object_oss.getInteger("status") == 0) {
                    JSONObject oss = JsonUtils.getJsonObject(object_oss, "data");
                    if (oss != null) {
                        OssUploadUtils.initOss(weak.get(), oss);
                    }
                }
                break;
            // Approval detail reply: derives wait flags, fills every field, records each "_last"
            // snapshot right after its value and finally calls setView; a non-zero status only
            // shows the message.
            case 2115:
                JSONObject object_all_info = (JSONObject) msg.obj;
                if (object_all_info.getInteger("status") == 0) {
                    object_approve_detail = JsonUtils.getJsonObject(object_all_info, "data");
                    is_wait_title = "wait".equals(JsonUtils.getJsonString(object_approve_detail, "title_status"));
                    is_wait_label = "wait".equals(JsonUtils.getJsonString(object_approve_detail, "tags_status"));
                    is_wait_voice = "wait".equals(JsonUtils.getJsonString(object_approve_detail, "voice_status"));
                    is_wait_description = "wait".equals(JsonUtils.getJsonString(object_approve_detail, "description_status"));
                    is_wait_ability_picture = "wait".equals(JsonUtils.getJsonString(object_approve_detail, "ability_picture_status"));

                    input_title = JsonUtils.getJsonString(object_approve_detail, "title");
                    if (StringUtil.isNotNull(input_title)) {
                        tv_title.setHint("");
                    } else {
                        tv_title.setHint("请填写标题");
                    }
                    input_title_last = input_title;
                    tv_title.setText(input_title);

                    String server = JsonUtils.getJsonString(object_approve_detail, "servers__desc");
                    if (StringUtil.isNotNull(server)) {
                        tv_server.setHint("");
                    } else {
                        tv_server.setHint("请选择区服");
                    }
                    tv_server.setText(server);
                    input_server_code = JsonUtils.getJsonString(object_approve_detail, "servers__code");
                    is_need_server = "Y".equals(JsonUtils.getJsonString(object_approve_detail, "is_servers"));
                    input_server_code_last = input_server_code;

                    server = JsonUtils.getJsonString(object_approve_detail, "dans__desc");
                    if (StringUtil.isNotNull(server)) {
                        tv_can_dan.setHint("");
                    } else {
                        tv_can_dan.setHint("请选择段位");
                    }
                    tv_can_dan.setText(server);
                    input_can_dan_code = JsonUtils.getJsonString(object_approve_detail, "dans__code");
                    is_need_can_dan = "Y".equals(JsonUtils.getJsonString(object_approve_detail, "is_dans"));
                    input_can_dan_code_last = input_can_dan_code;

                    // Existing proof URLs are appended to the shared list, and its JSON text
                    // becomes both the current and snapshot value.
                    JSONArray picture = JsonUtils.getJsonArray(object_approve_detail, "ability_picture");
                    if (picture != null && picture.size() != 0) {
                        for (int i = 0; i < picture.size(); i++) {
                            list_game_photo_url.add(JsonUtils.getJsonString(picture, i));
                        }
                    }
                    adapter_game_strength.notifyDataSetChanged();

                    input_game_photo_url = list_game_photo_url.toString();
                    input_game_photo_url_last = input_game_photo_url;

                    // The stored voice URL fills both path and URL; the integer voice_time becomes
                    // text, for example 15 gives "15".
                    input_voice_path = JsonUtils.getJsonString(object_approve_detail, "voice");
                    input_voice_url = JsonUtils.getJsonString(object_approve_detail, "voice");
                    input_voice_length = JsonUtils.getJsonInteger(object_approve_detail, "voice_time") + "";
                    setRecordButton();
                    input_voice_url_last = input_voice_url;

                    // Rebuilds the selection from server tags: system entries keep title and id,
                    // user strings get id "-1", and the recomputed input_tag becomes the snapshot.
                    list_label_select.clear();
                    JSONObject object1 = JsonUtils.getJsonObject(object_approve_detail, "tags");
                    JSONArray system = JsonUtils.getJsonArray(object1, "system");

                    for (int i = 0; i < system.size(); i++) {
                        JSONObject object = new JSONObject();
                        JSONObject object11 = JsonUtils.getJsonObject(system, i);
                        object.put("title", JsonUtils.getJsonString(object11, "title"));
                        object.put("id", JsonUtils.getJsonString(object11, "id"));
                        list_label_select.add(object);
                    }
                    JSONArray user = JsonUtils.getJsonArray(object1, "user");
                    for (int i = 0; i < user.size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put("title", JsonUtils.getJsonString(user, i));
                        object.put("id", "-1");
                        list_label_select.add(object);
                    }
                    adapter_label_rv.notifyDataSetChanged();
                    getLabelParams();
                    input_tag_last = input_tag;

                    input_description = JsonUtils.getJsonString(object_approve_detail, "description");
                    ed_description.setText(input_description);
                    sample_description = JsonUtils.getJsonString(object_approve_detail, "sample_description");
                    setMyHint();
                    input_description_last = input_description;

                    // Up to three saved positions fill the slots in order through setWeapon; any
                    // other count leaves the slots empty.
                    JSONArray weapons = JsonUtils.getJsonArray(object_approve_detail, "experts");
                    if (weapons != null) {
                        if (weapons.size() == 1) {
                            setWeapon(JsonUtils.getJsonString(weapons, 0), tv_weapon_select_1);
                        } else if (weapons.size() == 2) {
                            setWeapon(JsonUtils.getJsonString(weapons, 0), tv_weapon_select_1);
                            setWeapon(JsonUtils.getJsonString(weapons, 1), tv_weapon_select_2);
                        } else if (weapons.size() == 3) {
                            setWeapon(JsonUtils.getJsonString(weapons, 0), tv_weapon_select_1);
                            setWeapon(JsonUtils.getJsonString(weapons, 1), tv_weapon_select_2);
                            setWeapon(JsonUtils.getJsonString(weapons, 2), tv_weapon_select_3);
                        }
                    }

                    // Same comma join as in uploadAllInfo, so the snapshot and later comparisons
                    // use an identical format.
                    if (list_weapon == null || list_weapon.size() == 0) {
                        input_good_at = "";
                    } else {
                        input_good_at = "";
                        for (int i = 0; i < list_weapon.size(); i++) {
                            input_good_at += list_weapon.get(i) + ",";
                        }
                        if (input_good_at.length() != 0) {
                            input_good_at = input_good_at.substring(0, input_good_at.length() - 1);
                        }
                    }
                    input_good_at_last = input_good_at;

                    // Picker rows show "title" and store "key" as input_ability_dan; a row with an
                    // empty title changes nothing.
                    input_ability_dan = JsonUtils.getJsonString(object_approve_detail, "ability_dan");
                    input_ability_dan_last = input_ability_dan;
                    String ability_dan_title = JsonUtils.getJsonString(object_approve_detail, "ability_dan__desc");
                    tv_ability_dan.setText(ability_dan_title);
                    JSONArray ability_dan_list = JsonUtils.getJsonArray(object_approve_detail, "ability_dan_list");
                    if (ability_dan_list == null || ability_dan_list.size() == 0) {
                        is_need_ability_dan = false;
                    } else {
                        is_need_ability_dan = true;
                        list_ability_dan.clear();
                        list_ability_dan.addAll(ability_dan_list);
                        pickerView_ability_dan = WheelPickerUtil.get().onPickerView(weak.get(), "选择我的段位等级", list_ability_dan, "title", new WheelPickerUtil.OnWheelSelectListener() {
                            @Override
                            public void onWheelSelect(int which) {
                                JSONObject object = JsonUtils.getJsonObject(list_ability_dan, which);
                                String attr_desc = JsonUtils.getJsonString(object, "title");
                                String attr_code = JsonUtils.getJsonString(object, "key");
                                if (StringUtil.isNotNull(attr_desc)) {
                                    tv_ability_dan.setText(attr_desc);
                                    input_ability_dan = attr_code;
                                }
                            }
                        });
                    }

                    // The first suggestion group is shown at position_cur_tag, which starts at 0.
                    list_label_all = JsonUtils.getJsonArray(object_approve_detail, "tag_list");
                    if (list_label_all.size() != 0) {
                        list_label.addAll(JsonUtils.getJsonArray(list_label_all, position_cur_tag));
                        setTag(list_label);
                    }

                    // Good-at is offered only for non-play types and only when expert_list is
                    // non-empty; the picker callback routes the chosen string to the slot in
                    // weapon_position.
                    if (is_play) {
                        is_need_good_at = false;
                    } else {
                        is_need_good_at = true;
                    }
                    if (is_need_good_at) {
                        JSONArray good_at_list = JsonUtils.getJsonArray(object_approve_detail, "expert_list");
                        if (good_at_list == null || good_at_list.size() == 0) {
                            is_need_good_at = false;
                        } else {
                            list_good_at.clear();
                            list_good_at.addAll(good_at_list);
                            pickerView_good_at = WheelPickerUtil.get().onPickerView(weak.get(), "擅长位置", list_good_at, new WheelPickerUtil.OnWheelSelectListener() {
                                @Override
                                public void onWheelSelect(int which) {
                                    String weapon = list_good_at.getString(which);
                                    if (weapon_position == 0) {
                                        setWeapon(weapon, tv_weapon_select_1);
                                    } else if (weapon_position == 1) {
                                        setWeapon(weapon, tv_weapon_select_2);
                                    } else if (weapon_position == 2) {
                                        setWeapon(weapon, tv_weapon_select_3);
                                    }
                                }
                            });
                        }
                    }
                    setView();
                } else {
                    ToastUtils.toastShort(object_all_info.getString("message"));
                }
                break;
            // Uploaded image URLs are merged into the shared list, skipping any already present,
            // then the grid is refreshed.
            case 2116://图片上传返回
                JSONObject o = (JSONObject) msg.obj;
                if (o.getInteger("status") == 0) {
                    JSONObject data = JsonUtils.getJsonObject(o, "data");
                    JSONArray photo_urls = JsonUtils.getJsonArray(data, "url");
                    for (int i = 0; i < photo_urls.size(); i++) {
                        if (list_game_photo_url.contains(JsonUtils.getJsonString(photo_urls, i))) {
                            continue;
                        } else {
                            list_game_photo_url.add(JsonUtils.getJsonString(photo_urls, i));
                        }
                    }
                    adapter_game_strength.notifyDataSetChanged();
                } else {
                    ToastUtils.toastShort(o.getString("message"));
                }
                break;
            // On success opens the approval detail screen, broadcasts a "refresh" event and closes
            // this screen; a failure only shows the message.
            case 2121:
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    GoldApplyUtils.goApproveDetail(weak.get(), data, gold_type, input_game, game_title, false);
                    EventBus.getDefault().post(new IEvent("refresh", ""));
                    finish();
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            case 2164:
                finish();
                break;
            // The tag adapter's delete path: the message object is the tag to remove.
            case 2120:
                JSONObject object1 = (JSONObject) msg.obj;
                deleteListLabel(object1);
                break;
            // Clears the voice URL and length, stops playback and shows the record button again.
            case 2165:
                input_voice_url = "";
                input_voice_length = "";
                mediaPlayer.stop();
                setRecordButton();
                break;
            // Runs the same validation and submit as the confirm button.
            case 2168:
                uploadAllInfo();
                break;
            // Asks the server to stop order listening for this game; the reply sets is_listened
            // false and continues to the chosen setup screen.
            case 2169:
                cancelRobOrder(input_game, GoldApplyUtils.getPlayType(gold_type));
                break;
            default:
                break;
        }
    }

    /**
     * 取消该游戏的订单接单,暂停获取订单信息
     */
    public void cancelRobOrder(String name, String type) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("name", name);
            object.put("type", GoldApplyUtils.getGirlType(type));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_HUNTER_CANCEL_LISTEN, object, handler, 6, false, "");
    }

    /**
     * Every key event is consumed; only the first Back press (repeat count 0) routes to goBack, so
     * Back never closes the screen without the unsaved-change check.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
        }
        return true;
    }

    /**
     * Page start and end calls are paired in onResume and onPause under the same page name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_renzhengye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_renzhengye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Releases the player, keyboard listener and pending messages, deletes files under
     * Constants.LX_PATH, and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        SoftKeyBoardListener.get().release();
        handler.removeCallbacksAndMessages(null);
        LxStorageUtils.deleteFilesByDirectory(new File(Constants.LX_PATH));
        EventBus.getDefault().unregister(this);
    }

    /**
     * Leaves immediately when nothing changed; otherwise shows a save prompt whose answer returns
     * through the handler.
     */
    final void goBack() {
        if (isCanBack()) {
            finish();
        } else {
            new DialogWarning(weak.get(), "2", "是否保存变更信息？", handler).show();
        }
    }

    /**
     * Compares title, region, rank, tags, good-at, voice URL, description, ability rank and photos
     * with their snapshots, returning false at the first difference; it recomputes input_tag,
     * input_good_at and input_game_photo_url as it goes.
     */
    public boolean isCanBack() {
        if (!input_title_last.equals(input_title)) {
            return false;
        }
        if (!input_server_code_last.equals(input_server_code)) {
            return false;
        }
        if (!input_can_dan_code_last.equals(input_can_dan_code)) {
            return false;
        }
        getLabelParams();
        if (!input_tag_last.equals(input_tag)) {
            return false;
        }
        if (list_weapon == null || list_weapon.size() == 0) {
            input_good_at = "";
        } else {
            input_good_at = "";
            for (int i = 0; i < list_weapon.size(); i++) {
                input_good_at += list_weapon.get(i) + ",";
            }
            if (input_good_at.length() != 0) {
                input_good_at = input_good_at.substring(0, input_good_at.length() - 1);
            }
        }
        if (!input_good_at_last.equals(input_good_at)) {
            return false;
        }
        if (!input_voice_url_last.equals(input_voice_url)) {
            return false;
        }
        if (!input_description_last.equals(input_description)) {
            return false;
        }
        if (!input_ability_dan_last.equals(input_ability_dan)) {
            return false;
        }
        input_game_photo_url = list_game_photo_url.toString();
        if (!input_game_photo_url_last.equals(input_game_photo_url)) {
            return false;
        }
        return true;
    }
}
