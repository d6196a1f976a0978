/*
 * Screen for submitting ability-certification material for one game: a rank choice, up to nine
 * screenshot URLs, an optional voice clip, a text description and agreement to the terms. onCreate
 * reads the intent extras, then requests an OSS token and the saved approval detail. Replies and
 * upload results come back as Messages to handler(Message), which fills the fields, the photo
 * adapter and the voice views. Picked photos are compressed and uploaded, while a recorded voice
 * is converted to MP3 and uploaded to OSS; the resulting URLs live in list_game_photo_url and
 * input_voice_url. uploadAllInfo checks these fields before upLoadRequest sends them, and the
 * numbered listener classes reach back into the package-private fields and methods.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.OSS;
import com.bigkoo.pickerview.OptionsPickerView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterPhotoGoldInfo;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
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
import net.welvetec.mixin.widget.XGridLayoutManager;
import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

import org.json.JSONException;

/**
 * 认证资料上传页
 */
public class GoldApplyInfoActivity extends BaseActivity {

    /**
     * Status views that GoldApplyUtils.setStatus fills in initView from the object carried in the
     * intent.
     */
    @BindView(R.id.tv_status_avatar)
    TextView tv_status_avatar;
    @BindView(R.id.tv_status_info)
    TextView tv_status_info;
    @BindView(R.id.tv_status_info_top)
    TextView tv_status_info_top;
    @BindView(R.id.tv_num_info)
    TextView tv_num_info;

    /**
     * initView makes exactly one of ll_status and ll_status_info_top visible: the top bar for gold
     * users, this one for the rest.
     */
    @BindView(R.id.ll_status)
    LinearLayout ll_status;
    @BindView(R.id.ll_status_info_top)
    LinearLayout ll_status_info_top;

    /**
     * Rank row, shown only when the detail reply carries a non-empty ability_dan_list.
     */
    @BindView(R.id.ll_select_dan)
    LinearLayout ll_select_dan;
    @BindView(R.id.tv_game_dan)
    TextView tv_game_dan;

    @BindView(R.id.ll_voice)
    LinearLayout ll_voice;
    @BindView(R.id.ll_voice_all)
    LinearLayout ll_voice_all;
    /**
     * btn_record and tv_record_total swap visibility in setRecordButton, depending on whether
     * input_voice_url is set.
     */
    @BindView(R.id.btn_record)
    TextView btn_record;
    @BindView(R.id.tv_record_total)
    TextView tv_record_total;

    /**
     * Built in the detail reply handler only when a rank list is present, so it stays null until
     * such a reply arrives.
     */
    private OptionsPickerView pickerView_normal;

    @BindView(R.id.recyclerView_game)
    RecyclerView recyclerView_game;
    /**
     * Adapter over the list_game_photo_url array itself, so adding to that array and then calling
     * notifyDataSetChanged updates the grid.
     */
    AdapterPhotoGoldInfo adapter_game_strength;
    
    /**
     * Description input limited to max_length by a LengthFilter; its cursor shows only while the
     * soft keyboard is up.
     */
    @BindView(R.id.ed_description)
    EditText ed_description;
    @BindView(R.id.tv_input_size)
    TextView tv_input_size;
    @BindView(R.id.ll_game_pic)
    LinearLayout ll_game_pic;

    /**
     * Icon that mirrors is_select; the click handler swaps the checked and unchecked drawables on
     * each tap.
     */
    @BindView(R.id.im_gold_game_select)
    ImageView im_gold_game_select;//是否同意陪玩协议 按钮


    /**
     * Game key taken from the game_name extra and sent as game in both the detail request and the
     * submit request.
     */
    private String input_game = "";
    private String input_intro = "";
    /**
     * Agreement flag that starts false on each launch; uploadAllInfo refuses to submit while it is
     * false.
     */
    private boolean is_select = false;

    //示例图片
    private String sample_ability_picture = "";
    //实例例子
    private String sample_description = "";

    /**
     * True only when the latest detail reply listed ranks; in that case a rank must be chosen
     * before submitting.
     */
    private boolean is_need_dan = false;
    /**
     * Rank entries with title and key fields, refilled in place from the detail reply so the
     * picker callback reads the same object.
     */
    JSONArray danList = new JSONArray();
    /**
     * Key of the chosen rank, set by the picker callback or from the detail reply's ability_dan
     * and sent as ability_dan.
     */
    String input_game_dan = "";

    //认证截图   文件地址
    ArrayList<String> list_game_photo_path = new ArrayList<>();
    //认证截图    网址
    JSONArray list_game_photo_url = new JSONArray();
    /**
     * JSON text of list_game_photo_url, taken at submit time and sent as ability_picture.
     */
    private String input_game_photo_url = "";

    @BindView(R.id.ll_description)
    LinearLayout ll_description;

    //语音路径==转换后地址
    String input_voice_path = "";
    //语音上传后网址
    String input_voice_url = "";
    /**
     * Voice length in seconds as text, from the recorder result or the detail reply's voice_time;
     * it is shown next to 已录制 and sent as time.
     */
    private String input_voice_length = "";

    /**
     * Description limit, used by the input filter, the counter and the cursor cap. The detail
     * reply path writes a literal /250 instead, so a change here must be matched there.
     */
    int max_length = 250;
    private String game_title = "";
    /**
     * Approval type from the gold_type extra, sent as type in the detail and submit requests.
     */
    private String gold_type = "";//标识 陪玩审核的类型

    /*Oss */
    private JSONObject object_oss; //oss上传参数
    private OSS oss = null;
    /**
     * Created in onCreate, stopped in onStop and in the delete-voice case, and stopped and
     * released in onDestroy.
     */
    private ManagedMediaPlayer mediaPlayer;

    /**
     * Parsed from the object extra and left null when that extra is empty; setStatus receives it
     * either way.
     */
    private JSONObject object_status;


    /**
     * 录制语音的request码
     */
    private final int REQUEST_CODE_VOICE = 8855;

    /**
     * Every request and upload on this screen reports back through this handler, and onDestroy
     * clears its pending messages.
     */
    Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_apply_info);
        initView();
        mediaPlayer = new ManagedMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // getApproveDetail must run after initView, because it sends gold_type and input_game,
        // which initView reads from the intent.
        getOssToken();
        getApproveDetail();
        initRecyclerView_game();
        // Both voice-row listeners call into mediaPlayer state, so the player is created before
        // they are attached.
        ll_voice_all.setOnClickListener(new GoldApplyInfoActivity$1(this));
        ll_voice_all.setOnLongClickListener(new GoldApplyInfoActivity$2(this));
    }

    private void initView() {
        // The object extra is parsed only when it is non-empty; otherwise object_status keeps its
        // null default.
        String obj = LXUtils.getIntentString(getIntent(), "object");
        if (StringUtil.isNotNull(obj)) {
            object_status = JSONObject.parseObject(obj);
        }
        GoldApplyUtils.get().setStatus(weak.get(), object_status, tv_status_avatar,
                tv_status_info, tv_num_info, tv_status_info_top);
        if (LXUtils.isGold(weak.get())) {
            ll_status.setVisibility(View.GONE);
            ll_status_info_top.setVisibility(View.VISIBLE);
        } else {
            ll_status.setVisibility(View.VISIBLE);
            ll_status_info_top.setVisibility(View.GONE);
        }

        input_game = LXUtils.getIntentString(getIntent(), "game_name");
        game_title = LXUtils.getIntentString(getIntent(), "game_title");
        gold_type = LXUtils.getIntentString(getIntent(), "gold_type");
        // The title comes from the game_title extra.
        initTitle(game_title);

        String input_num_str = ed_description.getText().toString();
        ed_description.setCursorVisible(false);
        // The counter starts from whatever the field already holds, as filtered length over
        // max_length.
        tv_input_size.setText(StringUtil.filterLen(input_num_str) + "/" + max_length);

        // The filter caps typed and pasted text at max_length before the watcher updates the
        // counter.
        ed_description.setFilters(new InputFilter[] {new EditTextFormatUtils.LengthFilter(max_length)});
        //输入框内容变化监听
        ed_description.addTextChangedListener(new GoldApplyInfoActivity$3(this));
        // The keyboard listener controls cursor visibility and the hint; onDestroy releases it.
        SoftKeyBoardListener.get().setListener(weak.get(), new GoldApplyInfoActivity$4(this));
    }


    /**
     * Click entry for the screen's buttons. The rank row and the agreement toggle skip the
     * fast-click guard, while the other cases return early on a rapid second tap.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                if (ClickUtils.isFastClick())
                    return;
                uploadAllInfo();
                break;
            case R.id.ll_select_dan://选择段位
                // Opens the rank picker that the detail reply handler built from danList.
                WheelPickerUtil.get().onWheelShow(pickerView_normal);
                break;
            case R.id.tv_im_ex: //查看示例图片
                if (ClickUtils.isFastClick())
                    return;
                if (StringUtil.isNull(sample_ability_picture)) {
                    ToastUtils.toastShort("暂无示例图片!");
                    return;
                }
                CameraUtils.getInstance().showBigPic(sample_ability_picture, weak.get());
                break;
            case R.id.btn_record:
                //录音
                if (ClickUtils.isFastClick())
                    return;
                // Nothing happens when RtcUtils reports that recording is unavailable; otherwise
                // the recorder result comes back to onActivityResult under REQUEST_CODE_VOICE.
                if (!RtcUtils.getInstance().canRecord()) {
                    return;
                }
                goActivityForResult(RecordVoiceActivity.class, REQUEST_CODE_VOICE, "come_from", "gold_voice");
                break;
            case R.id.im_gold_game_select://是否同意 按钮
                is_select = !is_select;
                if (is_select) {
                    im_gold_game_select.setImageResource(R.drawable.ic_checked_blue);
                } else {
                    im_gold_game_select.setImageResource(R.drawable.ic_check_not);
                }
                break;
            case R.id.tv_gold_game_rule://《条款与协议》前往H5
                if (ClickUtils.isFastClick())
                    return;
                // Opens the agreement page in a web view with the given title; -1 is passed
                // through unchanged.
                LXUtils.goH5(weak.get(), "陪玩条款与协议", WebUrl.H5_USER_AGREEMENT, -1);
                break;
        }
    }

    /**
     * 点击按钮，校验后上传资料
     */
    private void uploadAllInfo() {
        // Checks run in this order: agreement, rank when needed, one to nine screenshot URLs, then
        // a non-empty trimmed description. The first failure shows a toast and stops, and a voice
        // clip is optional.
        if (!is_select) {
            ToastUtils.toastShort("请同意《陪玩条款与协议》");
            return;
        }
        if (is_need_dan) {//段位选择
            if (StringUtil.isNull(input_game_dan)) {
                ToastUtils.toastShort("请选择段位等级");
                return;
            }
        }

        if (list_game_photo_url == null || list_game_photo_url.size() == 0) {
            ToastUtils.toastShort("请选择至少一张证明截图");
            return;
        }
        if (list_game_photo_url.size() > 9) {
            ToastUtils.toastShort("证明截图不可超过9张");
            return;
        }

        // fastjson prints the array as JSON, so two URLs u1 and u2 become ["u1","u2"].
        input_game_photo_url = list_game_photo_url.toString();
        input_intro = ed_description.getText().toString().trim();
        if (StringUtil.isNull(input_intro)) {
            ToastUtils.toastShort("请填写陪玩说明!");
            return;
        }
        // Only reached after every check passes; the reply arrives in the handler under what 2118.
        upLoadRequest();
    }

    /**
     * 介绍的hint
     */
    final void setMyHint() {
        // Until the detail reply sets sample_description, the hint is just the 示例： prefix.
        ed_description.setHint("示例：" + sample_description);
    }

    /**
     * 陪玩技能的图片展示
     */
    private void initRecyclerView_game() {
        // The adapter shares list_game_photo_url, so every later change to that array must be
        // followed by notifyDataSetChanged.
        adapter_game_strength = new AdapterPhotoGoldInfo(list_game_photo_url, weak.get(),
                9);
        recyclerView_game.setLayoutManager(
                new XGridLayoutManager(weak.get(), 5));
        recyclerView_game.setAdapter(adapter_game_strength);
        adapter_game_strength.setOnChangeListener(new GoldApplyInfoActivity$5(this));
    }

    /**
     * 播放、停止录音
     */
    final void playMusic() {
        // Toggle: the first call streams input_voice_url and the next call while playing stops it.
        // Playback starts in the prepared listener once prepareAsync finishes.
        if (StringUtil.isNull(input_voice_url)) {
            ToastUtils.toastShort("请录制语音介绍,或者语音上传失败请重新录制!");
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            return;
        }
        // reset returns the player to its idle state, so a new data source can be set after an
        // earlier play or stop.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(input_voice_url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new GoldApplyInfoActivity$6(this));

        } catch (IOException e) {
            // If the source cannot be set, the error is only printed and nothing plays.
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new GoldApplyInfoActivity$7(this));
    }

    /**
     * 语音view展示
     */
    private void setRecordButton() {
        // With no voice URL the record button is shown; otherwise the length label is shown, for
        // example 已录制12s when the length is 12.
        if (StringUtil.isNull(input_voice_url)) {
            btn_record.setVisibility(View.VISIBLE);
            tv_record_total.setVisibility(View.GONE);
        } else {
            btn_record.setVisibility(View.GONE);
            tv_record_total.setVisibility(View.VISIBLE);
            tv_record_total.setText("已录制" + input_voice_length + "s");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking under the page name page_renzhengye, paired with the end call in
        // onPause.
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
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped before it is released; it cannot be used after onDestroy.
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        SoftKeyBoardListener.get().release();
        // Dropping queued messages keeps late replies from updating views of a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        // Deletes the files under Constants.LX_PATH when the screen is destroyed.
        LxStorageUtils.deleteFilesByDirectory(new File(Constants.LX_PATH));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_VOICE:
                    // Voice result: the length and file path come from the extras, a progress
                    // dialog opens, and the file is converted to MP3. The conversion callback
                    // closes the dialog and starts the OSS upload.
                    input_voice_length = data.getStringExtra("length");
                    input_voice_path = data.getStringExtra("voice_path");
                    ProgressDialogHelper.show(weak.get());
                    Logs.tag("录制音频地址=" + input_voice_path);
                    File needtoConvert = new File(input_voice_path);
                    GoldApplyInfoActivity$10 callback = new GoldApplyInfoActivity$10(this);
                    AndroidAudioConverter.with(weak.get())
                            .setFile(needtoConvert)
                            .setFormat(AudioFormat.MP3)
                            .setCallback(callback)
                            .convert();
                    break;
                case 22222:
                    // A picker result without data is ignored.
                    if (data == null)
                        return;
                    ArrayList<String> picked_list;
                    picked_list = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // The old paths are cleared before compression; the compression callbacks then
                    // refill the list and upload it.
                    list_game_photo_path.clear();
                    PicUtils.compressPhotoMore(weak.get(), picked_list, new GoldApplyInfoActivity$8(this),
                            new GoldApplyInfoActivity$9(this));
                    break;
            }
        }
    }

    /**
     * OSS资料请求
     */
    public void getOssToken() {
        try {
            org.json.JSONObject param = new org.json.JSONObject();
            // Requested with empty parameters; the reply handler builds the OSS client when the
            // status is 0.
            LxRequest.getInstance().request(weak.get(), WebUrl.UTIL_STS_TEMP_OSS, param, handler, 1,
                    true, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 审核资料预览
     */
    public void getApproveDetail() {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            // A failed put is only printed, and the request is still sent with whatever parameters
            // were set.
            params.put("type", gold_type);
            params.put("game", input_game);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fetches the saved submission and sample data that the handler uses to fill the form.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_DETAIL,
                params, handler, 6,
                true, "");
    }

    /**
     * 资料上传
     */
    public void upLoadRequest() {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("type", gold_type);
            params.put("game", input_game);
            params.put("ability_dan", input_game_dan);
            params.put("ability_picture", input_game_photo_url);
            // No voice sends an empty string. Otherwise the value is JSON text, so a URL U and a
            // length of 12 give {"url":"U","time":"12"}.
            if (StringUtil.isNull(input_voice_url)) {
                params.put("voice", "");
            } else {
                params.put("voice", "{\"url\":\"" + input_voice_url + "\",\"time\":\"" + input_voice_length + "\"}");
            }
            params.put("description", input_intro);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is handled as a toast, and the screen finishes when the status is 0.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_ABILITY_V2,
                params, handler, 5, true, "");
    }

    /**
     * Sends an empty-parameter request whose reply goes to the same handler.
     */
    public void getGameInfo() {
        org.json.JSONObject params = new org.json.JSONObject();
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_GAME_APPEND, params,
                handler, 2, true, "");
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished screen
     * alive; messages that arrive after it is collected are dropped.
     */
    private static class UIHndler extends Handler {

        WeakReference<GoldApplyInfoActivity> activityRef;

        public UIHndler(GoldApplyInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GoldApplyInfoActivity context = activityRef.get();
            if (context == null) {
                return;
            }
            context.handler(msg);
        }
    }

    /**
     * Dispatches on msg.what; each case casts msg.obj to the type it expects, a JSONObject reply
     * or a String URL.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114://oss上传赋值
                JSONObject obj_oss = (JSONObject) msg.obj;
                // The OSS client is built only for status 0 with a non-null data object; any other
                // reply leaves oss unchanged.
                if (obj_oss.getInteger("status") == 0) {
                    object_oss = JsonUtils.getJsonObject(obj_oss, "data");
                    if (object_oss != null) {
                        oss = OssUploadUtils.initOss(weak.get(), object_oss);
                    }
                }
                break;
            case 2103://OSS上传录制语音回调
                // The URL is stored even when empty, so a failed upload clears any earlier voice
                // URL and the toast reports the failure.
                input_voice_url = (String) msg.obj;
                Logs.tag("input_voice_url=" + input_voice_url);
                if (StringUtil.isNotNull(input_voice_url)) {
                    setRecordButton();
                } else {
                    ToastUtils.toastShort("语音介绍上传失败!");
                }
                break;
            case 2116: //图片上传
                JSONObject obj = (JSONObject) msg.obj;
                if (obj.getInteger("status") == 0) {
                    JSONObject obj_data = JsonUtils.getJsonObject(obj, "data");
                    JSONArray array = JsonUtils.getJsonArray(obj_data, "url");
                    // New URLs are appended and duplicates skipped, so a list [a] and a reply [a,
                    // b] give [a, b].
                    for (int i = 0; i < array.size(); i++) {
                        if (!list_game_photo_url.contains(JsonUtils.getJsonString(array, i)))
                            list_game_photo_url.add(JsonUtils.getJsonString(array, i));
                    }
                    adapter_game_strength.notifyDataSetChanged();
                } else {
                    ToastUtils.toastShort(obj.getString("message"));
                }
                break;
            case 2118: //游戏资料上传
                JSONObject obj5 = (JSONObject) msg.obj;
                ToastUtils.toastShort(obj5.getString("message"));
                // The message is shown in every case, and the screen closes only when the status
                // is 0.
                if (obj5.getInteger("status") == 0)
                    finish();
                break;
            case 2119://获取游戏内容详情
                JSONObject obj6 = (JSONObject) msg.obj;
                if (obj6.getInteger("status") == 0) {
                    JSONObject jo = JsonUtils.getJsonObject(obj6, "data");
                    sample_ability_picture = JsonUtils.getJsonString(jo, "sample_ability_picture");
                    // Cleared and refilled in place instead of replaced, so the picker callback
                    // keeps reading the same array.
                    danList.clear();
                    danList.addAll(JsonUtils.getJsonArray(jo, "ability_dan_list"));
                    if (danList == null || danList.size() == 0) {
                        is_need_dan = false;
                        ll_select_dan.setVisibility(View.GONE);
                    } else {
                        is_need_dan = true;
                        ll_select_dan.setVisibility(View.VISIBLE);
                        // The picker displays each entry's title field and reports the chosen
                        // position to the rank callback.
                        pickerView_normal = WheelPickerUtil.get().
                                onPickerView(weak.get(), "选择我的段位等级",
                                        danList, "title", new GoldApplyInfoActivity$11(this));
                    }
                    String ability_dan_desc = JsonUtils.getJsonString(jo, "ability_dan_desc");
                    // A saved rank is restored only when its description text is present; then
                    // both the label and the key are set.
                    if (StringUtil.isNotNull(ability_dan_desc)) {
                        tv_game_dan.setText(ability_dan_desc);
                        input_game_dan = JsonUtils.getJsonString(jo, "ability_dan");
                    }
                    JSONArray jar = JsonUtils.getJsonArray(jo, "ability_picture");
                    // Saved pictures are appended without the duplicate check used for new
                    // uploads.
                    if (null != jar && jar.size() != 0) {
                        for (int i = 0; i < jar.size(); i++) {
                            list_game_photo_url.add(JsonUtils.getJsonString(jar, i));
                        }
                    }
                    adapter_game_strength.notifyDataSetChanged();
                    // The saved voice value fills both the path and the URL, so playback and
                    // resubmission use it directly.
                    input_voice_path = JsonUtils.getJsonString(jo, "voice");
                    input_voice_url = JsonUtils.getJsonString(jo, "voice");
                    // The prefix "" turns the integer into the text form used for display and for
                    // the voice time.
                    input_voice_length = "" + JsonUtils.getJsonInteger(jo, "voice_time");

                    setRecordButton();
                    sample_description = JsonUtils.getJsonString(jo, "sample_description");
                    input_intro = JsonUtils.getJsonString(jo, "description");
                    setMyHint();
                    ed_description.setText(input_intro);
                    // The counter here uses a literal 250 rather than max_length.
                    tv_input_size.setText(StringUtil.filterLen(input_intro) + "/250");
                } else {
                    ToastUtils.toastShort(obj6.getString("message"));
                }
                break;
            case 2165://确认删除语音
                // The voice URL and length are cleared before the views refresh, so
                // setRecordButton shows the record button again.
                input_voice_url = "";
                input_voice_length = "";
                mediaPlayer.stop();
                setRecordButton();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            // Playback stops whenever the screen leaves view; the player itself stays usable until
            // onDestroy.
            mediaPlayer.stop();
        }
    }
}
