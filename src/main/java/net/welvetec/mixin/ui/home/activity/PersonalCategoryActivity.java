/*
 * Shows one account's profile for a single game category. onCreate reads the game, type and
 * account from the intent and sends three requests. Their JSON replies come back through a
 * Handler, and handler(Message) dispatches them by msg.what to fill the header, banner, tags, text
 * sections, price, one comment and a two-column grid of recommended accounts. Following chains
 * through the same dispatcher: a tap first asks for ban status, and that reply either sends the
 * follow request or opens a warning dialog. Fields such as im_accid, voice_url, concern_status and
 * popupSelectNormal are set by the profile reply and read later by click handlers, so those clicks
 * depend on that reply having arrived.
 */
package net.welvetec.mixin.ui.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterCategoryRecommendUser;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.PopupSelectNormal;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.message.MessageP2PActivity;
import net.welvetec.mixin.ui.my.info.CommentListActivity;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.my.info.InfoLookActivity;
import net.welvetec.mixin.ui.my.info.ReportActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.utils.banner.MyBannerRadiusViewHolder;
import net.welvetec.mixin.widget.expandTextView.ExpandTextView;
import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCategoryActivity extends BaseActivity {
    /**
     * ButterKnife injects each annotated field from the id it names, so every id used below must
     * exist in activity_personal_category.
     */
    @BindView(R.id.btn_left)
    ImageView btn_left;
    @BindView(R.id.iv_menu)
    ImageView iv_menu;
    @BindView(R.id.iv_seat_thumb)
    ImageView iv_seat_thumb;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.iv_gold_hunter)
    ImageView iv_gold_hunter;
    @BindView(R.id.iv_voice_playing)
    ImageView iv_voice_playing;
    @BindView(R.id.tv_music_time)
    TextView tv_music_time;
    @BindView(R.id.tv_dan_desc)
    TextView tv_dan_desc;
    @BindView(R.id.cl_introduction)
    ConstraintLayout cl_introduction;
    @BindView(R.id.et_introduction)
    ExpandTextView et_introduction;
    @BindView(R.id.tv_introduction_close)
    TextView tv_introduction_close;
    /**
     * Its height is reset in onCreate to keep a fixed aspect ratio against the application's
     * width.
     */
    @BindView(R.id.myBannerView)
    MZBannerView myBannerView;
    @BindView(R.id.cl_server)
    ConstraintLayout cl_server;
    @BindView(R.id.et_server)
    ExpandTextView et_server;
    @BindView(R.id.tv_server_close)
    TextView tv_server_close;
    @BindView(R.id.tv_server)
    TextView tv_server;
    @BindView(R.id.cl_dan)
    ConstraintLayout cl_dan;
    @BindView(R.id.et_dan)
    ExpandTextView et_dan;
    @BindView(R.id.tv_dan_close)
    TextView tv_dan_close;
    @BindView(R.id.tv_dans)
    TextView tv_dans;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_unit_desc)
    TextView tv_unit_desc;
    @BindView(R.id.tv_give)
    TextView tv_give;
    @BindView(R.id.tv_work_days)
    TextView tv_work_days;
    @BindView(R.id.tv_work_time)
    TextView tv_work_time;
    @BindView(R.id.tv_good_at)
    TextView tv_good_at;
    @BindView(R.id.tv_expert)
    TextView tv_expert;
    /**
     * Shows the star score of the single comment loaded by getCommentsList, not the account's
     * overall score.
     */
    @BindView(R.id.tv_star_desc)
    TextView tv_star_desc;
    @BindView(R.id.cl_voice_all)
    ConstraintLayout cl_voice_all;
    @BindView(R.id.tv_work_days_text)
    TextView tv_work_days_text;
    @BindView(R.id.btn_chat)
    TextView btn_chat;
    @BindView(R.id.btn_order_appointment)
    TextView btn_order_appointment;
    /**
     * Made visible only when the profile reply says the account is not the current user's own.
     */
    @BindView(R.id.ll_bottom_btn)
    LinearLayout ll_bottom_btn;
    @BindView(R.id.im_head_pic)
    ImageView im_head_pic;
    @BindView(R.id.iv_vip)
    ImageView iv_vip;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_win_rate)
    TextView tv_win_rate;
    @BindView(R.id.tv_start)
    TextView tv_start;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    /**
     * Shown only when the profile reply reports is_concerned "N", and hidden again after a
     * successful follow.
     */
    @BindView(R.id.tv_concern)
    TextView tv_concern;
    @BindView(R.id.tv_comments_more)
    TextView tv_comments_more;
    @BindView(R.id.ll_comments_more)
    LinearLayout ll_comments_more;
    @BindView(R.id.tv_label_1)
    TextView tv_label_1;
    @BindView(R.id.tv_label_2)
    TextView tv_label_2;
    @BindView(R.id.tv_label_3)
    TextView tv_label_3;
    @BindView(R.id.tv_comments_label_1)
    TextView tv_comments_label_1;
    @BindView(R.id.tv_comments_label_2)
    TextView tv_comments_label_2;
    @BindView(R.id.tv_comments_label_3)
    TextView tv_comments_label_3;
    @BindView(R.id.rv_recommend_user)
    RecyclerView rv_recommend_user;
    @BindView(R.id.ll_comments_fold)
    LinearLayout ll_comments_fold;
    @BindView(R.id.tv_fold)
    TextView tv_fold;
    @BindView(R.id.ll_fold)
    LinearLayout ll_fold;
    @BindView(R.id.ll_label)
    LinearLayout ll_label;
    @BindView(R.id.ll_comments_label)
    LinearLayout ll_comments_label;
    @BindView(R.id.ll_comments)
    ConstraintLayout ll_comments;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_reply_content)
    TextView tv_reply_content;
    @BindView(R.id.view_reply_content)
    View view_reply_content;

    private DialogWarning dialog_cancel_concern;
    /**
     * Created only in the profile reply when is_self is "N", which is also the only place iv_menu
     * is made visible.
     */
    private PopupSelectNormal popupSelectNormal;
    /**
     * One player is shared by every voice playback, stopped in onStop and released and nulled in
     * onDestroy.
     */
    private ManagedMediaPlayer mediaPlayer;
    /**
     * Remembers the image whose background animation playMusic last drove, so stopMusic can stop
     * that animation.
     */
    private ImageView im_play_last;
    /**
     * The logged-in user's id parsed from storage; it stays 0 when the stored value is missing or
     * not a number, and it is passed to ViewUtils.setViewBg for the tag backgrounds.
     */
    private int my_id;
    /**
     * game, type and account_id come from the intent; account_id is the viewed account and is sent
     * with every request.
     */
    String game;
    String type;
    /**
     * Read from the "from" extra and only forwarded to the order screen.
     */
    private String page_source = "";
    String account_id;

    /**
     * All request replies are delivered to this handler, which forwards them to handler(Message).
     */
    private Handler handler = new UIHndler(this);

    /**
     * Set to the argument of concernRequest so the follow reply can tell whether the request was
     * the forced variant; reset to 0 after a forced success.
     */
    private int force = 0;

    /**
     * Holds the activity only through a WeakReference, so a queued reply does not keep a finished
     * activity reachable; replies that arrive after it has been collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<PersonalCategoryActivity> activityRef;

        public UIHndler(PersonalCategoryActivity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // get() returns null once the activity has been collected, and the message is then
            // ignored.
            PersonalCategoryActivity act = activityRef.get();
            if (act != null) {
                act.handler(msg);
            }
        }
    }

    /**
     * The action sent by concernRequest; in this class it is only ever set to "attention".
     */
    private String input_concern_type = "";
    /**
     * It stays "" until the profile reply arrives, so follow taps made before then do nothing.
     */
    private String concern_status = "";//是否关注的状态 用来判断，当被关注状态的时候 不会去调取，验证url
    /**
     * Set only when the profile's voice time is non-zero; the voice click plays nothing while it
     * is empty.
     */
    private String voice_url;
    /**
     * Chat target id from the profile reply; the chat button does nothing while it is empty.
     */
    private String im_accid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_category);

        // The recommended-account click relaunches this screen with the same keys game, from_type
        // and account_id_need, but without "from".
        game = LXUtils.getIntentString(getIntent(), "game");
        type = LXUtils.getIntentString(getIntent(), "from_type");
        page_source = LXUtils.getIntentString(getIntent(), "from");
        account_id = LXUtils.getIntentString(getIntent(), "account_id_need");
        // This local hides the field of the same name: it holds the logged-in user's id, and the
        // field still holds the viewed account from the intent.
        String account_id = LxStorageUtils.getUserInfo(weak.get(), "account_id");
        // Any parse failure is swallowed, which leaves my_id at its default of 0.
        try {
            my_id = Integer.parseInt(account_id);
        } catch (Exception e) {

        }

        mediaPlayer = new ManagedMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // The banner height is width * 193 / 375 in integer math. For example, a width of 1080
        // gives 208440 / 375 = 555.
        ParamsUtils.get().layoutParams(myBannerView, -1, LXApplication.getInstance().width * 193 / 375);

        // The three requests are independent, so their replies may arrive in any order.
        getUserInfo();
        getRecommendUserList();
        getCommentsList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the sound and its animation whenever the screen leaves view; the player itself is
        // kept for reuse.
        stopMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // It is nulled after release so stopMusic, which checks for null, cannot touch a released
        // player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Asks for accounts to recommend for the same game and type; the reply fills the grid through
     * initRecommendUserList.
     */
    private void getRecommendUserList() {
        JSONObject object_json = new JSONObject();
        try {
            object_json.put("account_id", account_id);
            object_json.put("game", game);
            object_json.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_CATEGORY_RECOMMEND_USER, object_json, handler, 2, false, "");
    }


    /**
     * Asks for the viewed account's profile in this game and type; that reply drives most of the
     * page and sets the fields the click handlers read.
     */
    private void getUserInfo() {
        JSONObject object_json = new JSONObject();
        try {
            object_json.put("account_id", account_id);
            object_json.put("game", game);
            object_json.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_CATEGORY_INFO, object_json, handler, 1, true, "");
    }

    /**
     * First step of following: the reply decides between a plain follow and the warning dialog.
     */
    public void getBanStatusRequest() {//验证是否需要跳转到确认对话框
        JSONObject object_json = new JSONObject();
        try {
            object_json.put("account_id", account_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_BAN_STATUS, object_json, handler, 9, false, "");
    }

    /**
     * Sends the follow action held in input_concern_type; forceRequest 1 marks the forced variant.
     */
    public void concernRequest(int forceRequest) {//关注和取消关注
        this.force = forceRequest;
        JSONObject object_json = new JSONObject();
        try {
            object_json.put("account_id", account_id);
            object_json.put("action", input_concern_type);
            // "force" is added only when forceRequest is 1 and the action is "attention";
            // otherwise only account_id and action are sent.
            if (force == 1) {
                if ("attention".equals(input_concern_type)) {
                    object_json.put("force", 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_RELATION_DO, object_json, handler, 4, true, "");
    }

    /**
     * Asks for page 1 with size 1, so at most one comment is shown on this screen; the pagination
     * total decides whether the "view all" link appears.
     */
    public void getCommentsList() {
        JSONObject object = new JSONObject();
        try {
            object.put("to_account_id", account_id);
            object.put("game", game);
            object.put("page", 1);
            object.put("size", 1);
            object.put("type", type);
            object.put("record_visit", "Y");
            object.put("is_fold", "N");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_COMMENTS_V2, object, handler, 3, false, "");
    }

    /**
     * Every case first checks ClickUtils.isFastClick and returns at once when it reports true,
     * which drops rapid repeat taps.
     */
    @OnClick({R.id.btn_left, R.id.im_head_pic, R.id.iv_menu, R.id.tv_concern, R.id.cl_voice_all, R.id.ll_comments_more, R.id.tv_fold, R.id.btn_chat, R.id.btn_order_appointment})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                if (ClickUtils.isFastClick()) return;
                finish();
                break;

            // The fold notice and the "view all" link open the same full comment list with the
            // same extras.
            case R.id.tv_fold:
            case R.id.ll_comments_more:
                if (ClickUtils.isFastClick()) return;
                openActivity(CommentListActivity.class, "account_id", account_id, "come_from", "personal_category", "type", type,
                        "game", game);
                break;
            case R.id.cl_voice_all:
                if (ClickUtils.isFastClick()) return;
                // Playing is a toggle: a tap while audio plays stops it instead (see playMusic).
                if (!StringUtil.isEqual(voice_url, "")) {
                    playMusic(iv_voice_playing, voice_url);
                }
                break;
            case R.id.im_head_pic:
                if (ClickUtils.isFastClick()) return;
                openActivity(InfoActivity.class, "account_id", account_id);
                break;
            case R.id.iv_menu:
                if (ClickUtils.isFastClick()) return;
                // The popup exists only after a not-self profile reply, the same reply that
                // reveals iv_menu. The listener is replaced on every tap.
                popupSelectNormal.show();
                popupSelectNormal.setOnSelectionListener(new PopupSelectNormal.OnSelectionListener() {
                    @Override
                    public void onSelectOne(String t) {
                        // Only the first option acts and opens the report screen for this account;
                        // the other callbacks do nothing.
                        openActivity(ReportActivity.class, "account_id", account_id, "report_type", "report_user");
                    }

                    @Override
                    public void onSelectTwo(String t) {

                    }

                    @Override
                    public void onSelectThree(String t) {

                    }

                    @Override
                    public void onSelectFour(String t) {

                    }

                });
                break;
            case R.id.tv_concern:
                if (ClickUtils.isFastClick()) return;
                // When the tourist check returns true, the tap ends here without any request.
                if (TouristUtils.get().checkGoNext(weak.get(), "finish", account_id))
                    return;
                // Only the "N" state starts the ban-status check; "" (profile not loaded) does
                // nothing.
                if ("N".equals(concern_status)) {
                    getBanStatusRequest();//验证是否屏蔽
                }
                break;
            case R.id.btn_chat:
                if (ClickUtils.isFastClick()) return;
                if (StringUtil.isNotNull(im_accid)) {
                    MessageP2PActivity.start(weak.get(), im_accid);
                }
                break;
            case R.id.btn_order_appointment:
                if (ClickUtils.isFastClick()) return;
                // The viewed account is passed as "hunter_id", and page_source is forwarded as
                // "from".
                Intent intent = new Intent(weak.get(), OrderAgainActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("game", game);
                intent.putExtra("hunter_id", account_id);
                intent.putExtra("from", page_source);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the expandable text and its collapse control. The close view appears when the text
     * expands and is hidden when it collapses, and tapping it collapses the text. width is
     * whatever the container measures at call time.
     */
    private void setExpandTextView(ExpandTextView expandView, TextView closeView, int maxLines, int closeEnd, String content, int width) {
        expandView.initCloseEnd(closeEnd);
        expandView.initWidth(width);
        expandView.setMaxLines(maxLines);
        expandView.setCloseText(content);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandView.setClose();
            }
        });

        expandView.setSetOnExpandListener(new ExpandTextView.OnExpandListener() {
            @Override
            public void expandListener() {
                closeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void closeListener() {
                closeView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Toggles playback. If audio is playing, it stops it and its animation and returns. Otherwise
     * it loads url and starts it once prepared.
     */
    public void playMusic(final ImageView im_play, final String url) {
        // Recorded on both paths, so stopMusic always targets the image from the latest tap.
        im_play_last = im_play;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            if (im_play != null) {
                AnimationDrawable drawable = (AnimationDrawable) im_play.getBackground();
                if (drawable != null) {
                    drawable.stop();
                }
            }
            return;
        }

        // The player is reset first so a new data source can be set after an earlier stop or
        // completion.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);

            // Preparation is asynchronous; playback and the animation start only in onPrepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (im_play != null) {
                        AnimationDrawable drawable = (AnimationDrawable) im_play.getBackground();
                        if (drawable != null) {
                            drawable.start();
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Stops the animation when the clip ends on its own, so the image does not keep animating
        // after the sound.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AnimationDrawable drawable = (AnimationDrawable) im_play.getBackground();
                drawable.stop();
            }
        });
    }

    /**
     * Used by onStop. It stops the player if one exists and stops the animation of the last image
     * passed to playMusic.
     */
    public void stopMusic() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
        }
        if (im_play_last != null) {
            AnimationDrawable drawable = (AnimationDrawable) im_play_last.getBackground();
            if (drawable != null) {
                drawable.stop();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void setTagText(JSONArray jsonArray) {
        if (jsonArray.size() == 1) {
            tv_label_1.setVisibility(View.VISIBLE);
            tv_label_2.setVisibility(View.INVISIBLE);
            tv_label_3.setVisibility(View.INVISIBLE);

            tv_label_1.setText("" + jsonArray.getJSONObject(0).getString("title"));
            ViewUtils.setViewBg(tv_label_1, weak.get(), my_id, 0, 1, false);
        } else if (jsonArray.size() == 2) {
            tv_label_1.setVisibility(View.VISIBLE);
            tv_label_2.setVisibility(View.VISIBLE);
            tv_label_3.setVisibility(View.INVISIBLE);

            tv_label_1.setText("" + jsonArray.getJSONObject(0).getString("title"));
            tv_label_2.setText("" + jsonArray.getJSONObject(1).getString("title"));
            ViewUtils.setViewBg(tv_label_1, weak.get(), my_id, 0, 1, false);
            ViewUtils.setViewBg(tv_label_2, weak.get(), my_id, 0, 2, false);

        } else if (jsonArray.size() >= 3) {
            tv_label_1.setVisibility(View.VISIBLE);
            tv_label_2.setVisibility(View.VISIBLE);
            tv_label_3.setVisibility(View.VISIBLE);

            tv_label_1.setText("" + jsonArray.getJSONObject(0).getString("title"));
            tv_label_2.setText("" + jsonArray.getJSONObject(1).getString("title"));
            tv_label_3.setText("" + jsonArray.getJSONObject(2).getString("title"));
            ViewUtils.setViewBg(tv_label_1, weak.get(), my_id, 0, 1, false);
            ViewUtils.setViewBg(tv_label_2, weak.get(), my_id, 0, 2, false);
            ViewUtils.setViewBg(tv_label_3, weak.get(), my_id, 0, 3, false);
        }
    }

    /**
     * The avatar is loaded as a circle at size 48, with the default male avatar when empty. The
     * seat image is loaded at size 68 with ic_null as placeholder, or ic_null alone when empty.
     */
    private void setAvatar(String avatar, String seat_thumb) {
        if (StringUtil.isNotNull(avatar)) {
            LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(avatar, 48, true), im_head_pic);
        } else {
            LXUtils.setImageCircle(weak.get(), Integer.valueOf(R.mipmap.ic_register_avatar_male_s), im_head_pic);
        }

        if (StringUtil.isNotNull(seat_thumb)) {
            LXUtils.setImage(weak.get(), LXUtils.convertUrl(seat_thumb, 68, true), R.drawable.ic_null, iv_seat_thumb);
        } else {
            LXUtils.setImage(weak.get(), Integer.valueOf(R.drawable.ic_null), iv_seat_thumb);
        }
    }

    /**
     * Builds the image banner from the profile's "pictures" array. Page positions match array
     * indexes, which the click and page-change listeners rely on.
     */
    public void setBanner(final JSONArray imageUrls) {
        // A null or empty array leaves the banner untouched; the caller already skips empty
        // arrays.
        if (imageUrls == null || imageUrls.size() == 0) {
            return;
        }
        List<String> listUrl = new ArrayList<>();
        // An item without "pic" still adds "", keeping every list index aligned with imageUrls.
        for (int i = 0; i < imageUrls.size(); i++) {//添加图片路径
            com.alibaba.fastjson.JSONObject jsonObject = imageUrls.getJSONObject(i);
            String pic = "";
            if (jsonObject.containsKey("pic")) {
                pic = jsonObject.getString("pic");
            }
            listUrl.add(pic);
        }

        com.alibaba.fastjson.JSONObject jsonObject;
        if (imageUrls.size() > 0) {
            jsonObject = imageUrls.getJSONObject(0);
        } else {
            jsonObject = new com.alibaba.fastjson.JSONObject();
        }
        String type = "";
        if (jsonObject.containsKey("type")) {
            type = jsonObject.getString("type");
        }
        // The first page's type is applied here because onPageSelected runs only on later page
        // changes.
        if ("video".equals(type)) {
            myBannerView.setImVideo(true);
        }

        myBannerView.setIndicatorVisible(true);

        // Looping is enabled only for two or more pages. For example, a single picture gives a
        // banner that does not loop.
        if (imageUrls.size() > 1) {
            myBannerView.setCanLoop(true);
        } else {
            myBannerView.setCanLoop(false);
        }
        myBannerView.setOpenMZEffect(true);
        myBannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View v, int position) {//点击页面的时候进入图片详情
                if (ClickUtils.isFastClick()) return;
                // Passes the whole array as a JSON string plus the tapped position, so the viewer
                // can open at that item.
                openActivity(InfoLookActivity.class, "list", imageUrls.toString(), "index", Integer.valueOf(position));
            }
        });

        myBannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {

            /**
             * 当滑动状态改变时调用
             * @param state 滑动状态 有三个值 0,1,2.
             *      0表示什么都没做就是静止的状态，
             *      1表示开始滑动，
             *      2表示滑动结束
             */
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            /**
             * 当页面在滑动的时候会调用
             * @param position 当前页面
             * @param positionOffset 页面偏移的百分比
             * @param positionOffsetPixels 页面偏移的像素位置
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             * 此方法是页面跳转后调用
             * @param position 当前页面
             */
            @Override
            public void onPageSelected(int position) {
                // Switches the video flag for each newly shown page; any type other than "pic" or
                // "video" leaves the flag as it was.
                com.alibaba.fastjson.JSONObject jsonObject = imageUrls.getJSONObject(position);
                String type = "";
                if (jsonObject.containsKey("type")) {
                    type = jsonObject.getString("type");
                }
                if ("pic".equals(type)) {
                    myBannerView.setImVideo(false);
                } else if ("video".equals(type)) {
                    myBannerView.setImVideo(true);
                }
            }
        });

        myBannerView.setPages(listUrl, new MZHolderCreator<MyBannerRadiusViewHolder>() {
            @Override
            public MyBannerRadiusViewHolder createViewHolder() {
                return new MyBannerRadiusViewHolder();
            }
        });

        // Started only after the pages and listeners are in place.
        myBannerView.start();
    }

    /**
     * Shows the recommended accounts in a two-column grid with nested scrolling off, so the list
     * scrolls with the page instead of on its own.
     */
    private void initRecommendUserList(final JSONArray jsonArray) {
        rv_recommend_user.setLayoutManager(new GridLayoutManager(weak.get(), 2));
        rv_recommend_user.setNestedScrollingEnabled(false);
        AdapterCategoryRecommendUser adapterCategoryRecommendUser = new AdapterCategoryRecommendUser(weak.get(), jsonArray, type);
        adapterCategoryRecommendUser.setOnMyItemClickListener(new AdapterCategoryRecommendUser.OnMyItemClickListener() {
            @Override
            public void onItemClick(int position, String account_id) {
                Intent intent = new Intent(weak.get(), PersonalCategoryActivity.class);
                intent.putExtra("game", game);
                intent.putExtra("from_type", type);
                intent.putExtra("account_id_need", account_id);
                startActivity(intent);
            }
        });
        rv_recommend_user.setAdapter(adapterCategoryRecommendUser);
    }

    @SuppressLint("SetTextI18n")
    private void handler(Message msg) {
        switch (msg.what) {
            // The forced follow: the action is "attention" with force 1, so the success branch
            // also shows the removed-from-blacklist toast.
            case 2181: {//本地请求是否开启关注
                input_concern_type = "attention";
                concernRequest(1);
                break;
            }
            case 2128: {//请求是否屏蔽
                com.alibaba.fastjson.JSONObject jsonObjectBan = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (jsonObjectBan.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject data = jsonObjectBan.getJSONObject("data");
                    String status = "";
                    if (data.containsKey("status")) {
                        status = data.getString("status");
                    }
                    // "open" leads to a plain follow with force 0. Any other value, including a
                    // missing status (""), opens DialogWarning of type "7", which is given this
                    // handler.
                    if ("open".equals(status)) {//未屏蔽
                        input_concern_type = "attention";
                        concernRequest(0);
                    } else {
                        new DialogWarning(weak.get(), "7", "对方被您加入黑名单中是否移出黑名单？", handler).show();
                    }
                } else {
                    ToastUtils.toastShort(jsonObjectBan.getString("message"));
                }
                break;
            }
            case 2117: {//关注或取消
                com.alibaba.fastjson.JSONObject jsonObjectRelation = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (jsonObjectRelation.getInteger("status") == 0) {
                    // force is reset here so a later plain follow does not repeat the blacklist
                    // toast.
                    if (force == 1) {
                        force = 0;
                        ToastUtils.toastShort("移出黑名单成功");
                    }
                    ToastUtils.toastShort("关注成功");
                    // The follow button is hidden rather than re-labelled; concern_status keeps
                    // "N", but the hidden button can no longer be tapped.
                    tv_concern.setVisibility(View.INVISIBLE);
                } else {
                    ToastUtils.toastShort(jsonObjectRelation.getString("message"));
                }
                break;
            }
            case 2116: {//请求评价
                com.alibaba.fastjson.JSONObject jsonObjectComment = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (JsonUtils.getJsonInteger(jsonObjectComment, "status") == 0) {
                    com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.getJsonObject(jsonObjectComment, "data");
                    com.alibaba.fastjson.JSONObject pagination = JsonUtils.getJsonObject(jsonObject, "pagination");
                    int total = JsonUtils.getJsonInteger(pagination, "total");
                    JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, "list");

                    // When no comment is returned, only the fold notice can appear, and the method
                    // returns before the comment views are touched. For example, fold_num "3"
                    // shows "3条评论被折叠", while "0" leaves the notice hidden.
                    if (jsonArray == null || jsonArray.size() == 0) {
                        String fold_num = JsonUtils.getJsonString(jsonObject, "fold_num");
                        if (!StringUtil.isEqual(fold_num, "0")) {//有被折叠的评论
                            ll_comments_fold.setVisibility(View.VISIBLE);
                            tv_fold.setText(JsonUtils.getJsonString(jsonObject, "fold_num") + "条评论被折叠");
                        }
                        return;
                    }
                    // Only the first item is read, matching the size of 1 sent by getCommentsList.
                    com.alibaba.fastjson.JSONObject comment_detail = JsonUtils.getJsonObject(jsonArray, 0);
                    String avatar = JsonUtils.getJsonString(comment_detail, "avatar");
                    String nickname = JsonUtils.getJsonString(comment_detail, "nickname");
                    String is_vip = JsonUtils.getJsonString(comment_detail, "is_vip");
                    String star = JsonUtils.getJsonString(comment_detail, "star");
                    String comment_at = JsonUtils.getJsonString(comment_detail, "comment_at");
                    String reply_content = JsonUtils.getJsonString(comment_detail, "reply_content");
                    String content = JsonUtils.getJsonString(comment_detail, "content");
                    JSONArray tags = JsonUtils.getJsonArray(comment_detail, "tags");
                    ll_comments.setVisibility(View.VISIBLE);
                    LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(avatar, 40, true), R.mipmap.ic_register_avatar_male_s, iv_avatar);
                    tv_name.setText(nickname);
                    if ("Y".equals(is_vip)) {
                        iv_vip.setVisibility(View.VISIBLE);
                    } else {
                        iv_vip.setVisibility(View.GONE);
                    }
                    // ".0" is appended to the raw star value. For example, "4" becomes "评价：4.0".
                    tv_star_desc.setText("评价：" + star + ".0");

                    if (StringUtil.isNotNull(comment_at)) {
                        tv_time.setText(comment_at);
                        tv_time.setVisibility(View.VISIBLE);
                    } else {
                        tv_time.setVisibility(View.GONE);
                    }

                    if (StringUtil.isNotNull(content)) {
                        tv_content.setText(content);
                        tv_content.setVisibility(View.VISIBLE);
                    } else {
                        tv_content.setVisibility(View.GONE);
                    }

                    // Up to three tags are shown, joined by " · " after each tag except the last.
                    // For example, ["a","b"] gives "a · " and "b". An empty array hides all three
                    // labels, and a null array leaves the label row as laid out.
                    if (tags != null) {
                        ll_comments_label.setVisibility(View.VISIBLE);
                        if (tags.size() == 1) {
                            tv_comments_label_1.setVisibility(View.VISIBLE);
                            tv_comments_label_2.setVisibility(View.GONE);
                            tv_comments_label_3.setVisibility(View.GONE);

                            tv_comments_label_1.setText(tags.getString(0));
                        } else if (tags.size() == 2) {
                            tv_comments_label_1.setVisibility(View.VISIBLE);
                            tv_comments_label_2.setVisibility(View.VISIBLE);
                            tv_comments_label_3.setVisibility(View.GONE);

                            tv_comments_label_1.setText(tags.getString(0) + " · ");
                            tv_comments_label_2.setText(tags.getString(1));
                        } else if (tags.size() >= 3) {
                            tv_comments_label_1.setVisibility(View.VISIBLE);
                            tv_comments_label_2.setVisibility(View.VISIBLE);
                            tv_comments_label_3.setVisibility(View.VISIBLE);

                            tv_comments_label_1.setText(tags.getString(0) + " · ");
                            tv_comments_label_2.setText(tags.getString(1) + " · ");
                            tv_comments_label_3.setText(tags.getString(2));
                        } else {
                            tv_comments_label_1.setVisibility(View.GONE);
                            tv_comments_label_2.setVisibility(View.GONE);
                            tv_comments_label_3.setVisibility(View.GONE);
                        }
                    }

                    if (StringUtil.isNotNull(reply_content)) {
                        tv_reply_content.setVisibility(View.VISIBLE);
                        view_reply_content.setVisibility(View.VISIBLE);
                        tv_reply_content.setText("大神回复：" + reply_content);
                    } else {
                        tv_reply_content.setVisibility(View.GONE);
                        view_reply_content.setVisibility(View.GONE);
                    }
                    // The link appears only for more than one comment. For example, total 5 shows
                    // "查看全部5条评价", while total 1 leaves it hidden.
                    if (total > 1) {
                        ll_comments_more.setVisibility(View.VISIBLE);
                        tv_comments_more.setText("查看全部" + total + "条评价");
                    }
                } else {
                    ToastUtils.toastShort(JsonUtils.getJsonString(jsonObjectComment, "message"));
                }
                break;
            }
            case 2115: {//请求推荐大神
                com.alibaba.fastjson.JSONObject jsonObjectRecommend = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (JsonUtils.getJsonInteger(jsonObjectRecommend, "status") == 0) {
                    JSONArray jsonArray = JsonUtils.getJsonArray(jsonObjectRecommend, "data");
                    // The grid is built only when the "data" array has entries; an empty list
                    // leaves it unset.
                    if (jsonArray.size() != 0) {
                        initRecommendUserList(JsonUtils.getJsonArray(jsonObjectRecommend, "data"));
                    }
                } else {
                    ToastUtils.toastShort(JsonUtils.getJsonString(jsonObjectRecommend, "message"));
                }
                break;
            }
            case 2114: {//请求大神信息
                com.alibaba.fastjson.JSONObject jsonObjectUser = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (JsonUtils.getJsonInteger(jsonObjectUser, "status") == 0) {
                    com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.getJsonObject(jsonObjectUser, "data");
                    // Stored for the chat button, which does nothing until this is set.
                    im_accid = JsonUtils.getJsonString(jsonObject, "accid");
                    // For another account's profile, this reveals the bottom buttons and the menu
                    // and creates the report popup. The follow button and concern_status "N" are
                    // set only when the account is not yet followed.
                    if (JsonUtils.getJsonString(jsonObject, "is_self").equals("N")) {
                        ll_bottom_btn.setVisibility(View.VISIBLE);
                        iv_menu.setVisibility(View.VISIBLE);
                        popupSelectNormal = new PopupSelectNormal(weak.get(), "举报");
                        if (JsonUtils.getJsonString(jsonObject, "is_concerned").equals("N")) {
                            tv_concern.setVisibility(View.VISIBLE);
                            concern_status = JsonUtils.getJsonString(jsonObject, "is_concerned");
                        }
                    }

                    setAvatar(JsonUtils.getJsonString(jsonObject, "avatar"), JsonUtils.getJsonString(jsonObject, "seat"));
                    tv_nickname.setText(JsonUtils.getJsonString(jsonObject, "nickname"));

                    String God_thumb = JsonUtils.getJsonString(jsonObject, "god_thumb");
                    if (StringUtil.isNotNull(God_thumb)) {
                        iv_gold_hunter.setVisibility(View.VISIBLE);
                        LXUtils.setImage(weak.get(), LXUtils.convertUrl(God_thumb, 64, true), iv_gold_hunter);
                    }

                    com.alibaba.fastjson.JSONObject voice = JsonUtils.getJsonObject(jsonObject, "voice");
                    // A time of 0 keeps the voice row hidden. Otherwise the seconds are shown with
                    // a trailing quote mark (15 gives 15") and the url is kept for playback.
                    if (JsonUtils.getJsonInteger(voice, "time") != 0) {
                        cl_voice_all.setVisibility(View.VISIBLE);
                        tv_music_time.setText(JsonUtils.getJsonInteger(voice, "time") + "\"");
                        voice_url = voice.getString("url");
                    }

                    if (!JsonUtils.getJsonString(jsonObject, "dan__desc").equals("")) {
                        tv_dan_desc.setVisibility(View.VISIBLE);
                        tv_dan_desc.setText(JsonUtils.getJsonString(jsonObject, "dan__desc"));
                    } else {
                        tv_dan_desc.setVisibility(View.GONE);
                    }

                    // With a non-zero order count, the count is shown with "单" and the win rate
                    // and star are revealed when present. With "0", "期待首单中" is shown and the win
                    // rate is hidden, while tv_start is left as it was.
                    if (!JsonUtils.getJsonString(jsonObject, "over_order").equals("0")) {//有代练数
                        tv_num.setText(JsonUtils.getJsonString(jsonObject, "over_order") + "单");
                        if (StringUtil.isNotNull(JsonUtils.getJsonString(jsonObject, "win_rate"))) {
                            tv_win_rate.setVisibility(View.VISIBLE);
                            tv_win_rate.setText("胜率" + JsonUtils.getJsonString(jsonObject, "win_rate"));
                        } else {
                            tv_win_rate.setVisibility(View.GONE);
                        }

                        if (!JsonUtils.getJsonString(jsonObject, "star").equals("")) {
                            tv_start.setVisibility(View.VISIBLE);
                            tv_start.setText("评价" + JsonUtils.getJsonString(jsonObject, "star"));
                        } else {
                            tv_start.setVisibility(View.GONE);
                        }

                    } else {//0 单
                        tv_num.setText("期待首单中");
                        tv_win_rate.setVisibility(View.GONE);
                    }

                    // A non-empty tag array shows the label row and fills it through setTagText;
                    // an empty one hides the row.
                    JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, "tag");
                    if (jsonArray.size() != 0) {//标签
                        ll_label.setVisibility(View.VISIBLE);
                        setTagText(jsonArray);
                    } else {
                        ll_label.setVisibility(View.GONE);
                    }

                    JSONArray picturesJson = JsonUtils.getJsonArray(jsonObject, "pictures");
                    if (picturesJson.size() != 0) {
                        setBanner(picturesJson);
                    }

                    // The introduction collapses to 2 lines with a closeEnd of 13; the server and
                    // dan sections below use 2 and 11.
                    if (StringUtil.isNotNull(JsonUtils.getJsonString(jsonObject, "info"))) {//介绍
                        cl_introduction.setVisibility(View.VISIBLE);
                        setExpandTextView(et_introduction, tv_introduction_close, 2, 13, JsonUtils.getJsonString(jsonObject, "info"), cl_introduction.getWidth());
                    } else {
                        cl_introduction.setVisibility(View.GONE);
                    }

                    // A non-empty value keeps the section's layout visibility; an empty one hides
                    // both the text block and its title.
                    if (!JsonUtils.getJsonString(jsonObject, "listen_server").equals("")) {//包服介绍
                        setExpandTextView(et_server, tv_server_close, 2, 11, JsonUtils.getJsonString(jsonObject, "listen_server"), cl_server.getWidth());
                    } else {
                        cl_server.setVisibility(View.GONE);
                        tv_server.setVisibility(View.GONE);
                    }

                    if (!JsonUtils.getJsonString(jsonObject, "listen_dan").equals("")) {

                        setExpandTextView(et_dan, tv_dan_close, 2, 11, JsonUtils.getJsonString(jsonObject, "listen_dan"), cl_dan.getWidth());
                    } else {
                        cl_dan.setVisibility(View.GONE);
                        tv_dans.setVisibility(View.GONE);
                    }

                    if (!JsonUtils.getJsonString(jsonObject, "title").equals("")) {
                        tv_title.setText(JsonUtils.getJsonString(jsonObject, "title"));
                    }

                    String price = JsonUtils.getJsonString(jsonObject, "price");
                    String unit = JsonUtils.getJsonString(jsonObject, "unit");

                    // Both values are needed. For example, price "20" and unit "小时" show "20" and
                    // "币/小时"; if either is empty, the layout text stays.
                    if (!price.equals("") && !unit.equals("")) {
                        tv_price.setText(price);
                        tv_unit_desc.setText("币/" + unit);
                    }

                    if (!JsonUtils.getJsonString(jsonObject, "activity_desc").equals("")) {
                        tv_give.setText(JsonUtils.getJsonString(jsonObject, "activity_desc"));
                    }

                    // A non-empty value reveals the days, time and caption views together; the
                    // time text is filled separately below.
                    if (!JsonUtils.getJsonString(jsonObject, "work_days").equals("")) {
                        tv_work_days.setVisibility(View.VISIBLE);
                        tv_work_time.setVisibility(View.VISIBLE);
                        tv_work_days_text.setVisibility(View.VISIBLE);
                        tv_work_days.setText(JsonUtils.getJsonString(jsonObject, "work_days"));
                    }

                    if (!JsonUtils.getJsonString(jsonObject, "work_time").equals("")) {
                        tv_work_time.setText(JsonUtils.getJsonString(jsonObject, "work_time"));
                    }

                    // The expert text is shown only for type "score" with a non-empty value;
                    // otherwise both the caption and the value are hidden.
                    if (StringUtil.isEqual(type, "score") && !JsonUtils.getJsonString(jsonObject, "expert").equals("")) {
                        tv_expert.setText(JsonUtils.getJsonString(jsonObject, "expert"));
                    } else {
                        tv_good_at.setVisibility(View.GONE);
                        tv_expert.setVisibility(View.GONE);
                    }

                    // The label depends on is_listen. For example, "Y" with price "20" and unit
                    // "小时" gives "下单 （20币/小时）", and any other value gives "预约 （20币/小时）". Price and
                    // unit are used here even when empty.
                    btn_order_appointment.setText((JsonUtils.getJsonString(jsonObject, "is_listen").equals("Y") ? "下单 （" : "预约 （") + price + "币/" + unit + "）");
                } else {
                    ToastUtils.toastShort(JsonUtils.getJsonString(jsonObjectUser, "message"));
                }
                break;
            }
            default:
                break;

        }
    }
}
