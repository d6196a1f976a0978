/*
 * Composes and publishes a moment: text with @-mentions, an optional topic, linked skill and
 * lottery, and at most one kind of media (photos, one video or one voice clip). Child screens
 * return their choices through onActivityResult, friend picks arrive as an EventBus event, and
 * every network and upload reply comes back as a Message through the weakly held UIHndler into
 * handler(Message). setBtnStatus keeps the media kinds exclusive and records the chosen kind in
 * input_media_type, which pub and publishRequest read. Video and voice go to OSS as soon as they
 * are picked, so they need the OSS client built from the token requested in onCreate.
 */
package net.welvetec.mixin.ui.moments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.OSS;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterPhotoMoments;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoRoomInvite;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.JsonConstants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogVideoPlay;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.PopupSelectNormal;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.gold_apply.GoldRealNameActivity;
import net.welvetec.mixin.ui.my.other.FindFriendsActivity;
import net.welvetec.mixin.utils.CameraUtils;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.OssUploadUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.ProgressDialogHelper;
import net.welvetec.mixin.utils.RtcUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.XGridLayoutManager;
import net.welvetec.mixin.widget.span.AtEdittext;
import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import pub.devrel.easypermissions.EasyPermissions;

public class MomentsPublishActivity extends BaseActivity {

    @BindView(R.id.btn_left)
    ImageButton btn_left;
    @BindView(R.id.tv_publish)
    TextView tv_publish;
    @BindView(R.id.tv_num_cur)
    TextView tv_num_cur;
    @BindView(R.id.im_moments_photo)
    ImageView im_moments_photo;
    @BindView(R.id.im_moments_video)
    ImageView im_moments_video;
    @BindView(R.id.im_moments_voice)
    ImageView im_moments_voice;
    @BindView(R.id.recyclerView_photo)
    RecyclerView recyclerView_photo;
    @BindView(R.id.rl_video)
    RelativeLayout rl_video;
    @BindView(R.id.im_video_thumb)
    ImageView im_video_thumb;
    @BindView(R.id.rl_voice)
    RelativeLayout rl_voice;
    @BindView(R.id.rl_video_thumb)
    RelativeLayout rl_video_thumb;
    @BindView(R.id.im_voice_playing)
    ImageView im_voice_playing;
    @BindView(R.id.im_voice_thumb)
    ImageView im_voice_thumb;
    @BindView(R.id.im_delete_video)
    ImageView im_delete_video;
    @BindView(R.id.ed_content)
    AtEdittext ed_content;
    @BindView(R.id.ll_topic)
    LinearLayout ll_topic;
    @BindView(R.id.tv_topic_title)
    TextView tv_topic_title;
    @BindView(R.id.im_topic_delete)
    ImageView im_topic_delete;
    @BindView(R.id.im_moments_topic)
    ImageView im_moments_topic;
    @BindView(R.id.ll_skill)
    LinearLayout ll_skill;
    @BindView(R.id.tv_skill_title)
    TextView tv_skill_title;
    @BindView(R.id.im_skill_delete)
    ImageView im_skill_delete;
    @BindView(R.id.im_skill_logo)
    ImageView im_skill_logo;
    @BindView(R.id.ll_prize)
    LinearLayout ll_prize;
    @BindView(R.id.tv_prize_title)
    TextView tv_prize_title;
    @BindView(R.id.im_prize_delete)
    ImageView im_prize_delete;
    @BindView(R.id.im_prize_logo)
    ImageView im_prize_logo;

    /**
     * Checked as a group before the video picker is offered; if any one is missing, all four are
     * requested together under request code 6666.
     */
    private String[] perms = new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO
            ,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Request codes for child screens, matched in onActivityResult. The two video codes, 8726 and
     * 8727, are matched there as literals and do not clash with these five.
     */
    private final int REQUEST_CODE_IMAGE = 8725;
    private final int REQUEST_CODE_VOICE = 8728;
    private final int REQUEST_CODE_TOPIC = 8729;
    private final int REQUEST_CODE_SKILL = 8736;
    private final int REQUEST_CODE_PRIZE = 8737;
    /**
     * Written only by setBtnStatus. click checks them before opening a picker, so a second media
     * kind is refused with a toast.
     */
    private boolean is_can_photo = true;
    private boolean is_can_voice = true;
    private boolean is_can_video = true;
    /**
     * Holds "", "pictures", "video" or "voice". pub uploads photos first only for "pictures", and
     * publishRequest sends it as media_type.
     */
    private String input_media_type = "";
    /**
     * Counts per-file photo uploads reported in case 2105; publishing starts when it equals the
     * number of chosen photos.
     */
    private int oss_success_num = 0;
    /**
     * Local paths of chosen photos. The same list object is handed to adapterPhotoMoments, so
     * every append must be followed by notifyDataSetChanged. The pickers keep it at nine entries
     * or fewer.
     */
    ArrayList<String> list_photo_path = new ArrayList<>();
    /**
     * Uploaded photo URLs; serialized into input_photo_url as JSON array text before publishing.
     */
    private JSONArray list_photo_url = new JSONArray();
    private String input_photo_url = "";
    private String input_video_path = "";
    private String input_video_url = "";
    /**
     * Length and local file of the recorded voice, as returned by RecordVoiceActivity; the path is
     * swapped for the MP3 file when conversion succeeds.
     */
    private String input_voice_length = "";
    String input_voice_path = "";
    PopupSelectNormal videoSelectPopup;
    AdapterPhotoMoments adapterPhotoMoments;
    /**
     * input_voice_url is the uploaded, playable URL. input_voice_url_post is the JSON object text
     * sent as voice. input_voice_bg_url is the cover image sent as the single pictures entry of a
     * voice post.
     */
    private String input_voice_url = "";
    private String input_voice_url_post = "";
    private String input_voice_bg_url = "";
    String input_content = "";
    private String input_topic_code = "";
    private String input_topic_title = "";
    private String input_skill_approve_code = "";
    private String input_skill_feature_code = "";
    private String input_skill_title = "";
    /**
     * "0" or "1". It becomes "1" whenever the prize screen returns OK and goes back to "0" when
     * the prize is cleared; goBack also reads it.
     */
    private String input_is_lottery = "0";
    private String input_prize_title = "";
    private String input_prize_num = "";
    private String input_prize_way = "";
    private String input_prize_concern = "";
    private String input_prize_time = "";
    /**
     * Created in initView, released and nulled in onDestroy, and recreated on demand by playMusic.
     */
    private ManagedMediaPlayer mediaPlayer;
    /**
     * Background of im_voice_playing. Started once playback is prepared; stopped on completion and
     * by stopMusic.
     */
    AnimationDrawable animationDrawable;
    /**
     * The latest picker result in picker order. The compression callbacks in selectGif walk it by
     * index to put GIFs and compressed files back in their original positions.
     */
    List<String> list_photos_all = new ArrayList<>();
    DialogVideoPlay dialogVideoPlay;
    /**
     * Snapshot of the stored frozen_info, parsed once in initView; click consults it before
     * opening the skill screen.
     */
    private JSONObject ob_frozen_info = null;
    /**
     * Token data and the client built from it in case 2114. OssUploadUtils.checkInit must pass on
     * both before a video or voice can be picked.
     */
    private JSONObject object_oss;
    private OSS oss = null;
    /**
     * Shared list of currently mentioned friends held by JsonConstants. onCreate and onDestroy
     * clear it so mentions from another screen do not carry over; onEvent diffs new selections
     * against it.
     */
    private List<InfoRoomInvite> list_all = JsonConstants.get().list_friends_select_all;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_moments);
        StatusBarUtil.setRedStatus(this);
        // Mentions start empty on every open of this screen.
        list_all.clear();
        // EventBus throws if the same subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A caller may preset a topic; the title is read only when a topic code is present.
        input_topic_code = LXUtils.getIntentString(getIntent(),"topic_code");
        if(StringUtil.isNotNull(input_topic_code)){
            input_topic_title = LXUtils.getIntentString(getIntent(),"topic_title");
            setTopic();
        }

        // initView prepares the player and text watcher. The OSS token is requested early so
        // uploads are ready when media is picked. The photo grid adapter is bound to
        // list_photo_path.
        initView();
        getOssToken();
        initRecyclerView_video();
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        //艾特他人
        ed_content.setOnJumpListener(new AtEdittext.OnJumpListener() {
            @Override
            public void goToChooseContact(int source) {
                Intent intent = new Intent(weak.get(), FindFriendsActivity.class);
                intent.putExtra("come_from", "momentsAt");
                startActivity(intent);
            }
        });
    }

    private void initView() {
        setTitleText("发表动态");
        StatusBarUtil.setWhiteStatus(this);
        // Voice playback runs on the music stream.
        mediaPlayer = new ManagedMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The layout must give im_voice_playing an AnimationDrawable background, or this cast
        // throws.
        animationDrawable = (AnimationDrawable) im_voice_playing.getBackground();

        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the StringUtil.filterLen count of the trimmed text and rewrites the
                // counter only when it differs. isCanPub then recolors the publish button.
                String tv_num = tv_num_cur.getText().toString().trim();
                input_content = s.toString().trim();
                String edit_num = StringUtil.filterLen(input_content) + "";
                if (!tv_num.equals(edit_num)) {
                    tv_num_cur.setText(edit_num);
                }
                isCanPub();
            }
        });

        //isGold 用户才显示【关联技能】item
        if(LXUtils.isGold(weak.get())){
            ll_skill.setVisibility(View.VISIBLE) ;
        }else{
            ll_skill.setVisibility(View.GONE);
        }

        // Read from stored user info; absent or empty means no frozen check.
        String frozen_info = LxStorageUtils.getUserInfo(weak.get(),"frozen_info");
        if (StringUtil.isNotNull(frozen_info)) {
            ob_frozen_info = JSONObject.parseObject(frozen_info);
        }
    }

    /**
     * Dispatches by view id. Entries that open a screen or publish first pass
     * ClickUtils.isFastClick, so a double tap does not start two screens or two posts.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_publish:
                if (ClickUtils.isFastClick()) return;
                // Publishing reads ed_content.getContent(), while goBack reads getText().
                input_content = ed_content.getContent().trim();
                if (StringUtil.isNull(input_content)) {
                    // Empty text is allowed only with media. For example, no text and two photos
                    // goes to pub; no text, no photos, no video URL and no voice URL shows a
                    // toast.
                    if(!StringUtil.isNotNull(input_video_url) && list_photo_path.size() == 0 && !StringUtil.isNotNull(input_voice_url)){
                        ToastUtils.toastShort("请输入发表内容");
                    }else{
                        pub();
                    }
                    return;
                }
                pub();
                break;
            case R.id.im_delete_video://删除视频
                // Clears the uploaded video URL, closes any playing dialog and re-enables every
                // media kind.
                input_video_url = "";
                stopVideo();
                setBtnStatus(0);
                break;
            case R.id.rl_voice://播放音频
                playMusic();
                break;
            case R.id.im_delete_voice://删除语音
                // Clears all voice state; setBtnStatus(0) also empties input_voice_url, so
                // playMusic refuses afterwards.
                input_voice_url_post = "";
                input_voice_path = "";
                input_voice_bg_url = "";
                input_voice_length = "";
                setBtnStatus(0);
                stopMusic();
                break;
            case R.id.ll_skill:
                if (ClickUtils.isFastClick()) return;
                //冻结时间内不准用户进入添加关联技能界面
                if (ob_frozen_info != null && "Y".equals(JsonUtils.getJsonString(ob_frozen_info, "is_frozen"))) {
                    String _desc = "该账号已被冻结至" + JsonUtils.getJsonString(ob_frozen_info, "end_at");
                    ToastUtils.toastShort(_desc);
                    return;
                }
                goActivityForResult(MomentsSkillActivity.class, REQUEST_CODE_SKILL);
                break;
            case R.id.im_skill_delete://清除关联技能
                input_skill_approve_code = "";
                input_skill_feature_code = "";
                input_skill_title = "";
                setSkill();
                break;
            case R.id.ll_prize:
                if (ClickUtils.isFastClick()) return;
                // When a prize is set, the current values go back to the prize screen for prefill.
                // The extras sent (title, num, ...) differ from the extras read on return
                // (prize_title, prize_num, ...).
                Intent intent = new Intent(weak.get(), MomentsPrizeActivity.class);
                if (StringUtil.isNotNull(input_prize_title)) {
                    intent.putExtra("title", input_prize_title);
                    intent.putExtra("num", input_prize_num);
                    intent.putExtra("way", input_prize_way);
                    intent.putExtra("concern", input_prize_concern);
                    intent.putExtra("time", input_prize_time);
                }
                startActivityForResult(intent, REQUEST_CODE_PRIZE);
                break;
            case R.id.im_prize_delete://清除抽奖
                // Resetting to "0" is what removes the lottery from the request and from goBack's
                // unsaved-content check.
                input_is_lottery = "0";
                input_prize_title = "";
                input_prize_num = "";
                input_prize_way = "";
                input_prize_concern = "";
                input_prize_time = "";
                setPrize();
                break;
            case R.id.im_moments_topic:
            case R.id.ll_topic:
                if (ClickUtils.isFastClick()) return;
                goActivityForResult(MomentsTopicActivity.class, REQUEST_CODE_TOPIC);
                break;
            case R.id.im_topic_delete:
                input_topic_code = "";
                input_topic_title = "";
                setTopic();
                break;
            case R.id.im_moments_photo:
                if (ClickUtils.isFastClick()) return;
                if (!is_can_photo) {
                    ToastUtils.toastShort("图片/视频/语音不可同时选择");
                    return;
                }
                // The picker is asked only for the remaining slots: with 4 photos chosen, it may
                // return at most 9 - 4 = 5 more.
                if (list_photo_path.size() == 9) {
                    ToastUtils.toastShort("最多选择9张图片");
                    return;
                }
                CameraUtils.getInstance().selectPic(weak.get(), REQUEST_CODE_IMAGE, true, (9 - list_photo_path.size()));
                break;
            case R.id.im_moments_video:
                if (ClickUtils.isFastClick()) return;
                if (!is_can_video) {
                    ToastUtils.toastShort("图片/视频/语音不可同时选择");
                    return;
                }
                // Without a ready OSS client, a new token is requested and this tap ends; the user
                // taps again once it has arrived.
                if (!OssUploadUtils.checkInit(object_oss, oss)) {
                    getOssToken();
                    return;
                }
                // Option one picks a video from the album (result 8726); option two records one
                // (result 8727).
                if (EasyPermissions.hasPermissions(weak.get(), perms)) {
                    // Have permission, do the thing!
                    videoSelectPopup = new PopupSelectNormal(weak.get(), "选择视频", "拍摄视频");
                    videoSelectPopup.show();
                    if (videoSelectPopup != null) {
                        videoSelectPopup.setOnSelectionListener(new PopupSelectNormal.OnSelectionListener() {
                            public void onSelectOne(String pos) {
                                CameraUtils.getInstance().goSelectVideo(weak.get());
                            }

                            public void onSelectTwo(String pos) {
                                CameraUtils.getInstance().goTakeVideo(weak.get());
                            }

                            public void onSelectThree(String pos) {

                            }

                            public void onSelectFour(String pos) {
                            }
                        });
                    }
                } else {
                    // Ask for the permissions
                    EasyPermissions.requestPermissions(weak.get(), "请同意添加必要的权限，否则会影响程序的正常使用", 6666, perms);
                }
                break;
            case R.id.im_moments_voice:
                if (ClickUtils.isFastClick()) return;
                if (!is_can_voice) {
                    ToastUtils.toastShort("图片/视频/语音不可同时选择");
                    return;
                }
                // Returns silently when RtcUtils reports that recording is not possible.
                if (!RtcUtils.getInstance().canRecord()) {
                    return;
                }
                if (!OssUploadUtils.checkInit(object_oss, oss)) {
                    getOssToken();
                    return;
                }
                // RecordVoiceActivity returns length, voice_path and im_bg_url, handled under
                // REQUEST_CODE_VOICE.
                goActivityForResultWithExtra(RecordVoiceActivity.class, REQUEST_CODE_VOICE, "come_from", "moment_publish");
                break;
            case R.id.im_moments_at:
                //艾特好友
                Intent intent2 = new Intent(weak.get(), FindFriendsActivity.class);
                intent2.putExtra("come_from", "momentsAt");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * A friend selection is the complete new set. Friends that were mentioned but are no longer
     * selected are removed from the text; newly selected ones are inserted. Every event, whatever
     * its type, is then passed on to onFloatEvent and onMatchEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(IEvent event) {
        //艾特结果返回
        if (event.getType().equals("event_select_friends")) {
            // Estimates the text length after the change: each mention counts as its nickname plus
            // one character. For example, at 490 characters, adding "Alice" gives 496 and is
            // accepted. Adding two six-letter names gives 504, which is over 500 and is refused.
            int cur_str_len = ed_content.getText().length();
            List<InfoRoomInvite> list_select = (List<InfoRoomInvite>) event.getObject();
            List<InfoRoomInvite> list_cur = new ArrayList<>();
            List<InfoRoomInvite> list_add = new ArrayList<>();
            List<InfoRoomInvite> list_delete = new ArrayList<>();
            List<Integer> list_cur_id = new ArrayList<>();
            List<Integer> list_sec_id = new ArrayList<>();
            list_cur.addAll(list_all);
            list_all.clear();
            // list_all is replaced before the limit check, so a refusal must restore the previous
            // list_cur.
            list_all.addAll(list_select);
            //选中的新结果id
            for (int i = 0; i < list_select.size(); i++) {
                list_sec_id.add(list_select.get(i).account_id);
            }

            //取消选中的
            for (int i = 0; i < list_cur.size(); i++) {
                InfoRoomInvite invite = list_cur.get(i);
                int account_id = invite.account_id;
                list_cur_id.add(account_id);
                // Membership is decided by account_id, not by object identity.
                if (!list_sec_id.contains(account_id)) {
                    list_delete.add(invite);
                    cur_str_len -= (invite.nickname.length() + 1);
                }
            }

            //这次新加的
            for (int i = 0; i < list_select.size(); i++) {
                InfoRoomInvite invite = list_select.get(i);
                if (!list_cur_id.contains(invite.account_id)) {
                    list_add.add(invite);
                    cur_str_len += (invite.nickname.length() + 1);
                }
            }

            if (cur_str_len > 500) {
                ToastUtils.toastShort("已经超过最大输入限制");
                list_all.clear();
                list_all.addAll(list_cur);
                return;
            }

            // Removals run before insertions, so text for deselected friends is gone before new
            // mentions go in.
            ed_content.deleteResult(list_delete);
            ed_content.handleResult(list_add);
        }

        onFloatEvent(event);
        onMatchEvent(event);
    }

    /**
     * The button color depends only on the text, not on media; the result is true exactly when
     * trimmed text is non-empty.
     */
    public boolean isCanPub() {
        if (StringUtil.isNotNull(input_content)) {
            tv_publish.setBackgroundResource(R.drawable.shape_bg_red_gradient_black_r50);
            return true;
        } else {
            tv_publish.setBackgroundResource(R.drawable.shape_bg_red50_r50);
            return false;
        }
    }

    /**
     * click() lets a post through with text, or without text when it has a video, photos or a
     * voice. Photos are uploaded first and the post is sent from the upload reply. Video and voice
     * were uploaded when picked, so their post goes out directly.
     */
    public void pub() {
        if ("pictures".equals(input_media_type)) {//图片资源
            // PicUtils.getFilesLen with limit 50 blocks the upload when the chosen files exceed 50
            // MB.
            if (PicUtils.getFilesLen(list_photo_path, 50)) {
                ToastUtils.toastShort("您上传的文件大于50M，请减少上传文件数量或大小!");
                return;
            }
            // Uploads every path in one request tagged 2 and shows progress text; the reply
            // reaches handler, which publishes once the URLs are known.
            LxRequest.getInstance().upLoadPicMore(weak.get(),handler,2,list_photo_path,"上传中");
        } else {
            // Text-only, video and voice posts go straight out with an empty force_publish.
            publishRequest("");
        }
    }

    private void initRecyclerView_video() {
        // The adapter gets the handler so grid actions (delete 4097, add 4098) come back as
        // messages; the grid has five columns.
        adapterPhotoMoments = new AdapterPhotoMoments(list_photo_path, weak.get(), handler);
        recyclerView_photo.setLayoutManager(new XGridLayoutManager(weak.get(),5));
        recyclerView_photo.setAdapter(adapterPhotoMoments);
    }

    /**
     * 播放语音
     */
    private void playMusic() {
        // Plays the uploaded URL, not the local file, so a failed upload leaves nothing to play.
        if (StringUtil.isNull(input_voice_url)){
            ToastUtils.toastShort("语音上传失败请重新录制!");
            return;
        }
        if(mediaPlayer == null){
            mediaPlayer = new ManagedMediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        // A tap toggles: a tap while playing stops, otherwise playback starts from the beginning.
        if (mediaPlayer.isPlaying()) {
            stopMusic();
        } else {
            // reset returns a reused player to idle, which setDataSource requires.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(input_voice_url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        if(animationDrawable != null ){
                            animationDrawable.start();
                        }
                    }
                });
            } catch (IOException e) {
                // If the source cannot be set, the error is only logged and nothing plays.
                e.printStackTrace();
            }
            
            // Stops the wave animation when the clip ends by itself.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {              
                @Override
                public void onCompletion(MediaPlayer player){
                if(animationDrawable != null ){
                    animationDrawable.stop();
                }
                }
            });
        }
    }

    private void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if(animationDrawable != null ){
            animationDrawable.stop();
        }
    }

    private void stopVideo() {
        if (dialogVideoPlay != null) {
            dialogVideoPlay.dismiss();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking. Start and end use the same page name and must stay paired with
        // onPause.
        MobclickAgent.onPageStart("page_fabudongtaiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fabudongtaiye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nothing keeps playing once the screen is no longer visible.
        stopMusic();
        stopVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopMusic();
        // Released and nulled, so a later playMusic would build a fresh player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        EventBus.getDefault().unregister(this);
        // Drops upload and request replies still queued, so none reach a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        // Leaves the shared mention list empty for the next screen that uses it.
        list_all.clear();
    }

    /**
     * 0 clears the media type and the photo, video and voice URLs and enables all three kinds. 1,
     * 2 and 3 enable only photos, video or voice and set the matching media type. Any other value
     * disables all three and leaves the media type unchanged.
     */
    final void setBtnStatus(int btn_type) {
        if (btn_type == 0) {
            input_media_type = "";
            input_photo_url = "";
            input_video_url = "";
            input_voice_url = "";
            is_can_photo = true;
            is_can_video = true;
            is_can_voice = true;
        } else {
            is_can_photo = false;
            is_can_video = false;
            is_can_voice = false;
            if (btn_type == 1) {
                is_can_photo = true;
                input_media_type = "pictures";
            } else if (btn_type == 2) {
                is_can_video = true;
                input_media_type = "video";
            } else if (btn_type == 3) {
                is_can_voice = true;
                input_media_type = "voice";
            }
        }
        // Icons show which kinds are still selectable.
        if (is_can_photo) {
            im_moments_photo.setImageResource(R.mipmap.ic_moments_photos_can);
        } else {
            im_moments_photo.setImageResource(R.mipmap.ic_moments_photos_no);
        }

        if (is_can_video) {
            im_moments_video.setImageResource(R.mipmap.ic_moments_video_can);
        } else {
            im_moments_video.setImageResource(R.mipmap.ic_moments_video_no);
        }

        if (is_can_voice) {
            im_moments_voice.setImageResource(R.mipmap.ic_moments_voice_can);
        } else {
            im_moments_voice.setImageResource(R.mipmap.ic_moments_voice_no);
        }

        if (is_can_photo && is_can_video && is_can_voice) {//默认状态都可以选择
            recyclerView_photo.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
        }

        // Each panel is visible only when the other two kinds are disabled: type 1 shows the photo
        // grid, 2 the video and 3 the voice; type 0 hides all three.
        if (!is_can_video && !is_can_voice) {//只选择的图片
            recyclerView_photo.setVisibility(View.VISIBLE);
        } else {
            recyclerView_photo.setVisibility(View.GONE);
        }

        if (!is_can_photo && !is_can_voice) {//只选择的视频
            rl_video.setVisibility(View.VISIBLE);
        } else {
            rl_video.setVisibility(View.GONE);
        }


        if (!is_can_photo && !is_can_video) {//只选择的语音
            rl_voice.setVisibility(View.VISIBLE);
        } else {
            rl_voice.setVisibility(View.GONE);
        }
    }

    private void setVideo() {
        // Needs the uploaded URL; the thumbnail is that URL with Constants.OSS_VIDEO_SNAPSHOT
        // appended.
        if(StringUtil.isNull(input_video_url)) return;
        String video_url = input_video_url ;
        // Playback goes through the application's proxy URL; the dialog is created once and reused
        // for later taps.
        final String proxyUrl = LXApplication.getProxy(weak.get()).getProxyUrl(video_url);
        LXUtils.setImage(weak.get(), input_video_url + Constants.OSS_VIDEO_SNAPSHOT, im_video_thumb);
        im_video_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogVideoPlay == null) {
                    dialogVideoPlay = new DialogVideoPlay(weak.get());
                }
                dialogVideoPlay.setUp(proxyUrl, 0L);
                dialogVideoPlay.show();
            }
        });
    }

    public void getOssToken(){
        try {
            org.json.JSONObject jsonRequest = new org.json.JSONObject();
            // Empty request body, reply tagged 1 through handler; a thrown exception is only
            // logged, and click requests the token again when it finds OSS not ready.
            LxRequest.getInstance().request(weak.get(), WebUrl.UTIL_STS_TEMP_OSS, jsonRequest, handler, 1, true, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发表
     */
    public void publishRequest(String force_publish) {
        // Every field is sent each time; unset ones go as empty strings.
        org.json.JSONObject jsonRequest = new org.json.JSONObject();
        try {
            jsonRequest.put("content", input_content);//内容
            jsonRequest.put("topic_id", input_topic_code);//话题id
            jsonRequest.put("media_type", input_media_type);//是否图片, 视频 索引值 图片/pictures 视频/video
            // A voice post sends its cover as a one-element JSON array string built by hand around
            // input_voice_bg_url. Other posts send input_photo_url, which is empty unless photos
            // were uploaded.
            if("voice".equals(input_media_type)){//音频，设置的音频封面
                jsonRequest.put("pictures", "[\""+input_voice_bg_url+"\"]");//图片数组
            }else{
                jsonRequest.put("pictures", input_photo_url);//图片数组
            }
            jsonRequest.put("video", input_video_url);//视频地址
            jsonRequest.put("voice", input_voice_url_post);//语音对象
            jsonRequest.put("approve_id", input_skill_approve_code);//关联技能id
            jsonRequest.put("goods_id", input_skill_feature_code);//关联技能id
            jsonRequest.put("is_lottery", input_is_lottery);//是否抽奖
            jsonRequest.put("lottery_title", input_prize_title);//抽奖标题
            jsonRequest.put("lottery_prize_num", input_prize_num);//奖品数量
            jsonRequest.put("lottery_join_type", input_prize_way);//参与方式
            jsonRequest.put("lottery_is_concern", input_prize_concern);//是否关注
            jsonRequest.put("lottery_open_at", input_prize_time);//开奖时间
            // Empty on a normal post; "Y" when the user confirms publishing after the
            // sensitive-word warning.
            jsonRequest.put("force_publish", force_publish);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply comes back through handler and is handled as the publish result.
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_POST_ESTABLISH, jsonRequest, handler, 3, true, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with data are handled; cancelled pickers change nothing.
        if (resultCode != Activity.RESULT_OK) return;

        if (data == null) return;
        switch (requestCode) {
            case REQUEST_CODE_IMAGE://选择图片
                // The previous selection is replaced, not added to; selectGif appends the new
                // photos after those already in list_photo_path.
                list_photos_all.clear();
                list_photos_all.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                selectGif(list_photos_all);
                break;
            case 8726://从相册上传的视频
                // An empty or null path ends handling without uploading. Otherwise the upload
                // reply is tagged 2104 and handled in case 2104.
                input_video_path = CameraUtils.getInstance().doSelectVideo(data);
                if (StringUtil.isNull(input_video_path)) return;
                try {
                    OssUploadUtils.uploadOss(weak.get(), input_video_path, handler, 2104, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8727://拍摄的视频
                input_video_path = CameraUtils.getInstance().doTakeVideo(weak.get(), data);
                if (StringUtil.isNull(input_video_path)) return;
                try {
                    OssUploadUtils.uploadOss(weak.get(), input_video_path, handler, 2104, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_CODE_VOICE://录制的语音
                input_voice_length = data.getStringExtra("length");
                input_voice_path = data.getStringExtra("voice_path");
                input_voice_bg_url = data.getStringExtra("im_bg_url");
                // Converts the recording to MP3 first, with a progress dialog until conversion
                // ends. On success the converted file is uploaded; on failure the original file is
                // uploaded instead. Either way the reply arrives under 2103.
                ProgressDialogHelper.show(weak.get());
                Logs.tag("录制音频地址="+input_voice_path);
                File file = new File(input_voice_path);
                IConvertCallback callback = new IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        ProgressDialogHelper.dismissDialog();
                        Logs.tag("音频转换成功");
                        input_voice_path = convertedFile.getAbsolutePath();
                        Logs.tag("转换后音频地址="+input_voice_path);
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
                        .setFile(file)
                        .setFormat(AudioFormat.MP3)
                        .setCallback(callback)
                        .convert();
                break;
            case REQUEST_CODE_TOPIC:
                input_topic_code = data.getStringExtra("topic_code");
                input_topic_title = data.getStringExtra("topic_title");
                // A returned code of "0" means no topic, so both fields are cleared.
                if ("0".equals(input_topic_code)) {
                    input_topic_code = "";
                    input_topic_title = "";
                }
                setTopic();
                break;
            case REQUEST_CODE_SKILL:
                input_skill_title = data.getStringExtra("skill_title");
                try {
                    input_skill_approve_code = data.getStringExtra("approve_code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    input_skill_feature_code = data.getStringExtra("feature_code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both codes pass through StringUtil.checkStringNull before they are shown,
                // checked in goBack and sent.
                input_skill_approve_code = StringUtil.checkStringNull(input_skill_approve_code);
                input_skill_feature_code = StringUtil.checkStringNull(input_skill_feature_code);
                setSkill();
                break;
            case REQUEST_CODE_PRIZE:
                input_prize_title = data.getStringExtra("prize_title");
                input_prize_num = data.getStringExtra("prize_num");
                input_prize_way = data.getStringExtra("prize_way");
                input_prize_concern = data.getStringExtra("prize_concern");
                input_prize_time = data.getStringExtra("prize_time");
                // Any OK return from the prize screen marks the post as a lottery.
                input_is_lottery = "1";
                setPrize();
                break;
            default:
                break;
        }
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 4097://图片gridview item删除事件
                // After a grid deletion, an empty list re-enables every media kind; otherwise
                // photos stay the only kind.
                if (list_photo_path.size() == 0) {
                    setBtnStatus(0);
                } else {
                    setBtnStatus(1);
                }
                break;
            case 4098://添加图片
                // Same nine-photo cap as the photo button, with the picker limited to the free
                // slots.
                if (list_photo_path.size() == 9) {
                    ToastUtils.toastShort("最多选择9张图片");
                    return;
                }
                CameraUtils.getInstance().selectPic(weak.get(), REQUEST_CODE_IMAGE, true, (9 - list_photo_path.size()));
                break;
            case 2114://授权成功
                JSONObject jsonObject_token = (JSONObject) msg.obj;
                // Only status 0 with a data object builds the OSS client; any other reply leaves
                // object_oss and oss as they were.
                if(jsonObject_token.getInteger("status") == 0){
                    object_oss = jsonObject_token.getJSONObject("data");
                    if(object_oss != null){
                        oss = OssUploadUtils.initOss(weak.get(),object_oss);
                    }
                }
                break;
            case 2103://语音上传成功
                input_voice_url = (String) msg.obj;
                Logs.tag("input_voice_url=" + input_voice_url);
                // The voice field is JSON text built by concatenation; for a length of "12" it
                // reads {"url":"<uploaded url>","time":"12"}.
                input_voice_url_post = "{\"url\":\"" + input_voice_url + "\",\"time\":\"" + input_voice_length + "\"}";
                // An empty URL is treated as a failed upload: the toast asks for a new recording
                // and every media kind is re-enabled.
                if (StringUtil.isNotNull(input_voice_url)) {
                    setBtnStatus(3);
                    LXUtils.setImage(weak.get(), LXUtils.convertUrl(input_voice_bg_url, 73, true), im_voice_thumb);
                } else {
                    ToastUtils.toastShort("语音上传失败,请重新录制");
                    input_voice_url_post = "";
                    setBtnStatus(0);
                }
                break;
            case 2104://只有视频上传成功
                input_video_url = (String) msg.obj;
                Logs.tag("上传的视频地址=" + input_video_url);
                // Only a non-empty URL switches the screen to video mode and shows the thumbnail.
                if (StringUtil.isNotNull(input_video_url)) {
                    setBtnStatus(2);
                    setVideo();
                }
                break;
            case 2105://多张图片上传成功
                String url_oss_success_path = (String) msg.obj;
                // Counts per-file successes. With 3 chosen photos, the third message serializes
                // all URLs and publishes.
                oss_success_num++;
                list_photo_url.add(url_oss_success_path);
                if (oss_success_num == list_photo_path.size()) {
                    input_photo_url = list_photo_url.toString();
                    publishRequest("");
                }
                break;
            case 2115://多张图片上传成功
                JSONObject jsonObject = (JSONObject) msg.obj;
                // Whole-batch reply: data.url replaces the collected URLs before publishing; a
                // non-zero status shows the server message and nothing is posted.
                if (jsonObject.getInteger("status") == 0) {
                    list_photo_url.clear();
                    list_photo_url.addAll(jsonObject.getJSONObject("data").getJSONArray("url"));
                    input_photo_url = list_photo_url.toString();
                    publishRequest("");
                } else {
                    ToastUtils.toastShort(jsonObject.getString("message"));
                }
                break;
            case 2116://发布结果
                JSONObject jsonObject_establish = (JSONObject) msg.obj;
                // On success the list refresh flag is set, refresh_web is posted, the screen
                // finishes and the publish time is stored under establish_interval.
                if (jsonObject_establish.getInteger("status") == 0) {
                    ToastUtils.toastShort(jsonObject_establish.getString("message"));
                    Constants.IS_MOMENTS_PUBLISH_REFRESH_LIST = true;// 刷新我的
                    //单页刷新
                    EventBus.getDefault().post(new IEvent("refresh_web",""));
                    finish();
                    //存储最近一次发布动态的时间，用于限制发公示时间间隔
                    SharedPreferencesUtil.setSettingLong(weak.get(), "establish_interval", System.currentTimeMillis());
                } else if (jsonObject_establish.getInteger("status") == 141002) {//需要实名认证才能发布
                    // Status 141002 asks the user to complete real-name verification; the dialog
                    // gets handler, so its answer returns as a message.
                    DialogWarning dialogWarning = new DialogWarning(weak.get(), "2",
                            "实名认证后才可发布抽奖动态,是否前往认证?", handler);
                    dialogWarning.show();
                } else if (jsonObject_establish.getInteger("status") == 141003) {
                    JSONObject jb_data = JsonUtils.getJsonObject(jsonObject_establish,"data");
                    JSONArray ja_illegal_words = JsonUtils.getJsonArray(jb_data,"illegal_words");
                    String word = "";
                    String text = "";
                    // Each illegal word is replaced in turn by stars of the same length; "abc bad
                    // xyz" with ["bad"] becomes "abc *** xyz". Putting it into the editor runs
                    // afterTextChanged, so input_content holds the starred text that a confirmed
                    // force publish then sends.
                    String content = input_content;
                    //逐个敏感词替换为*
                    for (int i=0;i<ja_illegal_words.size();i++){
                        word = ja_illegal_words.getString(i);
                        text = content.replace(word, getStar(word));
                        content = text;
                    }
                    ed_content.setText(text);
                    ViewUtils.setEdSelect(ed_content);
                        DialogWarning dialogWarning = new DialogWarning(weak.get(), "3",
                                "文字中包含敏感词系统默认用符号“*”替换,确定发布么?",
                                "确定", "我再改改", handler);
                        dialogWarning.show();
                } else {
                    ToastUtils.toastShort(jsonObject_establish.getString("message"));
                }
                break;
            case 2168://前往实名认证
                // Opens real-name verification with card_type "card".
                Intent intent = new Intent(weak.get(), GoldRealNameActivity.class);
                intent.putExtra("card_type", "card");
                startActivity(intent);
                break;
            case 2169://强制发布
                // Resends the current form with force_publish "Y".
                publishRequest("Y");
                break;
            case 2165://刷新
                EventBus.getDefault().post(new IEvent("refresh_web",""));
                finish();
                break;
        }
    }

    /**
     * One '*' per character, so "bad" gives "***" and an empty word gives "".
     */
    private String getStar(String str){
        StringBuilder builder = new StringBuilder();
        for(int i=0;i<str.length();i++){
            builder.append("*");
        }
        return builder.toString();
    }

    /**
     * Paths containing "gif" anywhere are kept as they are and keyed by their picker index in
     * object; all others are compressed. For example, [a.jpg, b.gif, c.jpg] gives object {"1":
     * b.gif} and list_need [a.jpg, c.jpg].
     */
    private void selectGif(final List<String> list){
        final List<String> list_need = new ArrayList<>();//需要压缩的
        final JSONObject object = new JSONObject();
        for(int i=0;i<list.size();i++){
            if(list.get(i).contains("gif")){
                object.put(""+i,list.get(i));
            }else{
                list_need.add(list.get(i));
            }
        }
        if(list_need.size() > 0){
            PicUtils.compressPhotoMore(weak.get(), list_need, new PicUtils.onCompressSuccessList() {
                @Override
                public void onCompressList(List<String> list1) {
                    Logs.tag("onCompressList");
                    // Rebuilds picker order. y counts GIFs seen so far, so i - y indexes the
                    // compressed list. In the example, i=0 takes compressed[0], i=1 takes the GIF,
                    // and i=2 takes compressed[1]. A missing compressed entry is skipped.
                    int y = 0;
                    for(int i=0;i<list_photos_all.size();i++){
                        if(object.containsKey(""+i)){
                            list_photo_path.add(object.getString(""+i));
                            y++;
                        }else{
                            int x = i - y;
                            if(x < list1.size()){
                                list_photo_path.add(list1.get(x));
                            }
                        }
                    }
                    adapterPhotoMoments.notifyDataSetChanged();
                    if (list_photo_path != null && list_photo_path.size() != 0) {
                        setBtnStatus(1);
                    }
                }
            }, new PicUtils.onCompressFail() {
                    @Override
                    public void onFail(List<String> list) {
                        Logs.tag("onCompressFail");
                        ProgressDialogHelper.show(weak.get(), "压缩中...");
                        // When compression reports failure, the paths are processed synchronously
                        // with PicUtils.doProcess at 100, then merged by the same index walk.
                        final List<String> list1 = PicUtils.doProcess(weak.get(), list, 100);
                        ProgressDialogHelper.dismissDialog();
                        int y = 0;
                        for(int i=0;i<list_photos_all.size();i++){
                            if(object.containsKey(""+i)){
                                list_photo_path.add(object.getString(""+i));
                                y++;
                            }else{
                                int x = i - y;
                                if(x < list1.size()){
                                    list_photo_path.add(list1.get(x));
                                }
                            }
                        }
                        adapterPhotoMoments.notifyDataSetChanged();
                        if (list_photo_path != null && list_photo_path.size() != 0) {
                            setBtnStatus(1);
                        }
                    }
            });
        }else{
            // With no file to compress, the picker paths are appended as they are.
            list_photo_path.addAll(list);
            adapterPhotoMoments.notifyDataSetChanged();
            if (list_photo_path != null && list_photo_path.size() != 0) {
                setBtnStatus(1);
            }
        }
    }

    private void setTopic() {
        // An empty title hides the topic row; otherwise it shows the title.
        if (StringUtil.isNotNull(input_topic_title)) {
            ll_topic.setVisibility(View.VISIBLE);
            tv_topic_title.setText(input_topic_title);
        } else {
            ll_topic.setVisibility(View.GONE);
        }
    }

    private void setSkill() {
        // Switches the skill row between its filled look with a delete button and its placeholder
        // look.
        if (StringUtil.isNotNull(input_skill_title)) {
            ll_skill.setBackgroundResource(R.drawable.shape_bg_red_gradient_black_r50);
            tv_skill_title.setText(input_skill_title);
            im_skill_delete.setVisibility(View.VISIBLE);
            im_skill_logo.setImageResource(R.mipmap.ic_moments_skill_set);
            tv_skill_title.setTextColor(getResources().getColor(R.color.white));
        } else {
            ll_skill.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_skill_title.setText("关联技能");
            im_skill_delete.setVisibility(View.GONE);
            im_skill_logo.setImageResource(R.mipmap.ic_moments_skill_not);
            tv_skill_title.setTextColor(getResources().getColor(R.color.color_text_3));
        }
    }

    private void setPrize() {
        // Same filled-or-placeholder switch for the lottery row.
        if (StringUtil.isNotNull(input_prize_title)) {
            ll_prize.setBackgroundResource(R.drawable.shape_bg_red10_r50);
            tv_prize_title.setText(input_prize_title);
            im_prize_delete.setVisibility(View.VISIBLE);
            im_prize_logo.setImageResource(R.mipmap.ic_moments_prize_set);
            tv_prize_title.setTextColor(getResources().getColor(R.color.color_red));
        } else {
            ll_prize.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_prize_title.setText("发布抽奖");
            im_prize_delete.setVisibility(View.GONE);
            im_prize_logo.setImageResource(R.mipmap.ic_moments_prize_not);
            tv_prize_title.setTextColor(getResources().getColor(R.color.color_text_3));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through goBack, so unsaved content gets the same
        // confirmation as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, and it holds the activity only weakly, so queued replies do not keep a closed screen
     * alive; once the activity is collected, messages are dropped.
     */
    private static class UIHndler extends Handler {

        WeakReference<MomentsPublishActivity> activityRef;

        public UIHndler(MomentsPublishActivity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            MomentsPublishActivity act = activityRef.get();
            if (act != null) {
                act.handler(msg);
            }
        }
    }

    /**
     * Created with the activity itself. The adapter, requests, uploads and dialogs all report back
     * through it.
     */
    Handler handler = new UIHndler(this);

    public void goBack() {
        input_content = ed_content.getText().toString().trim();
        // Any text, topic, voice data, uploaded photo or video URL, skill code or lottery triggers
        // the confirmation dialog. The dialog gets handler, so its answer returns as a message.
        if (StringUtil.isNotNull(input_content) || StringUtil.isNotNull(input_topic_code) || StringUtil.isNotNull(input_voice_bg_url)
                || StringUtil.isNotNull(input_photo_url) || StringUtil.isNotNull(input_video_url) || StringUtil.isNotNull(input_voice_url_post)
                || StringUtil.isNotNull(input_skill_feature_code) || StringUtil.isNotNull(input_skill_approve_code) || "1".equals(input_is_lottery)) {
            DialogWarning dialogWarning = new DialogWarning(weak.get(), "", "退出后内容将被清空,确定要退出吗?", handler);
            dialogWarning.show();
        } else {
            //单页刷新
            EventBus.getDefault().post(new IEvent("refresh_web",""));
            finish();
        }
    }
}
