/*
 * Runs a dialog-styled screen where the user holds a button to record a voice note for an order,
 * can pause, replay and confirm it, and sends the result out as an EventBus event. onCreate parses
 * the order JSON from the intent's "data" extra, initView sets up VoiceManager and the touch and
 * click handlers, and initData fills the order summary. start registers the recording callbacks
 * and begins recording; recFinish posts "event_order_voice" with length, path and order number and
 * finishes the screen. A static weak reference lets other code close the latest instance through
 * the animated close().
 */
package net.welvetec.mixin.dialog;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.voice.record.VoiceManager;

import org.greenrobot.eventbus.EventBus;

public class PopupOrderVoice extends BaseActivity {
    @BindView(net.welvetec.mixin.R.id.ll_body)
    LinearLayout ll_body;
    @BindView(net.welvetec.mixin.R.id.iv_game_thumb)
    ImageView iv_game_thumb;
    @BindView(net.welvetec.mixin.R.id.iv_close)
    ImageView iv_close;
    @BindView(net.welvetec.mixin.R.id.tv_order_desc)
    TextView tv_order_desc;
    @BindView(net.welvetec.mixin.R.id.tv_order_title)
    TextView tv_order_title;
    @BindView(net.welvetec.mixin.R.id.iv_voice)
    ImageView iv_voice;

    @BindView(net.welvetec.mixin.R.id.layout)
    RelativeLayout layout;
    @BindView(net.welvetec.mixin.R.id.iv_complete)
    ImageView iv_complete;

    @BindView(net.welvetec.mixin.R.id.iv_pause)
    ImageView iv_pause;
    @BindView(net.welvetec.mixin.R.id.iv_play)
    ImageView iv_play;
    @BindView(net.welvetec.mixin.R.id.iv_playing)
    ImageView iv_playing;
    @BindView(net.welvetec.mixin.R.id.tv_num)
    TextView tv_num;
    @BindView(net.welvetec.mixin.R.id.tv_price)
    TextView tv_price;
    @BindView(net.welvetec.mixin.R.id.tv_order_note)
    TextView tv_order_note;
    @BindView(net.welvetec.mixin.R.id.tv_length)
    TextView tv_length;
    @BindView(net.welvetec.mixin.R.id.tv_toast)
    TextView tv_toast;
    /**
     * Instance got from VoiceManager.getInstance, used for both recording and playback.
     */
    VoiceManager voiceManager;
    /**
     * Background animation of iv_playing, started while recording or playing and stopped when
     * either ends.
     */
    AnimationDrawable drawable;

    /**
     * Set false when a press starts recording and true when recDoing stops it at max_length, so
     * the later finger-up does not call stopVoiceRecord a second time.
     */
    boolean is_auto_finish = true;
    /**
     * Limit compared with the length reported in recDoing; the toast states it in seconds.
     */
    int max_length = 30;
    /**
     * Order number from the intent data, copied into the result event.
     */
    String input_order_no = "";
    private JSONObject object = new JSONObject();
    /**
     * Points at the most recent instance so static finishActivity can reach it; being weak, it
     * does not keep a destroyed activity in memory.
     */
    public static WeakReference<PopupOrderVoice> mWeak;

    /**
     * Closes the latest instance with its exit animation; does nothing if none was created or it
     * has been collected.
     */
    public static void finishActivity() {
        if (mWeak != null && mWeak.get() != null) {
            mWeak.get().close();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(PopupOrderVoice.this);
        StatusBarUtil.StatusBarLightMode(PopupOrderVoice.this);
        setContentView(net.welvetec.mixin.R.layout.popup_order_voice);
        ButterKnife.bind(this);
        // Each new instance replaces the reference, so finishActivity reaches only the latest one.
        mWeak = new WeakReference<>(PopupOrderVoice.this);
        String jsonstring = LXUtils.getIntentString(getIntent(), "data");
        // Without a non-empty "data" extra, object stays an empty JSONObject and initData fills
        // the views from that.
        if (StringUtil.isNotNull(jsonstring)) {
            object = JsonUtils.parseJsonObject(jsonstring);
        }
        initView();
        initData(object);

    }

    private Animation enter;
    private Animation exit;
    private Animation fade_out;
    private void initView() {
        // weak comes from BaseActivity and supplies the context here and for the permission checks
        // below.
        voiceManager = VoiceManager.getInstance(weak.get());
        voiceManager.setMinTime(3);
        drawable = (AnimationDrawable) iv_playing.getBackground();
        enter = AnimationUtils.loadAnimation(this, net.welvetec.mixin.R.anim.dialog_enter);
        exit = AnimationUtils.loadAnimation(this, net.welvetec.mixin.R.anim.dialog_exit);
        fade_out =  AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        ll_body.startAnimation(enter);
        tv_length.setText("00:00");
        tv_toast.setText("长按录音");
        iv_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both permissions are checked on every touch event; if either is missing, the
                // request is made and the event is consumed, so a press without permission never
                // starts recording.
                if (ContextCompat.checkSelfPermission(weak.get(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(weak.get(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    LXUtils.applyPermissionList(weak.get(), new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, false);
                    return true;
                }

                // Drops the playback callbacks on each touch so playback UI updates no longer
                // reach this screen while recording.
                voiceManager.setVoicePlayListener(null);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (drawable != null) {
                        drawable.start();
                    }
                    // Cleared before start() so the matching finger-up stops the recording;
                    // recDoing may set it back.
                    is_auto_finish = false;
                    start();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    // For example, with max_length 30, recDoing reporting 30 already stopped the
                    // recording and set is_auto_finish, so releasing afterwards only stops the
                    // animation.
                    if (voiceManager != null && !is_auto_finish) {
                        voiceManager.stopVoiceRecord();
                    }
                    if (drawable != null)
                        drawable.stop();
                }
                return true;
            }
        });

        iv_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceManager != null)
                    voiceManager.pauseOrStartVoiceRecord();
            }
        });

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceManager == null)
                    return;
                // Toggles playback: when playing it stops and shows the continue icon; otherwise
                // it starts playback, shows the pause icon and registers callbacks that restore
                // the continue icon on finish or pause.
                if (voiceManager.isPlaying()) {

                    iv_play.setImageResource(R.drawable.icon_continue_voice);
                    if (drawable != null)
                        drawable.stop();
                    voiceManager.stopPlay();
                } else {
                    voiceManager.startPlay();
                    iv_play.setImageResource(R.drawable.icon_pause_voice);
                    if (drawable != null)
                        drawable.start();
                    voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
                        @Override
                        public void playStart() {

                        }

                        @Override
                        public void playDoing(long curr, String white) {

                        }

                        @Override
                        public void playFinish() {
                            iv_play.setImageResource(R.drawable.icon_continue_voice);
                            if (drawable != null)
                                drawable.stop();
                        }

                        @Override
                        public void playPause() {
                            iv_play.setImageResource(R.drawable.icon_continue_voice);
                            if (drawable != null)
                                drawable.stop();
                        }

                        @Override
                        public void voiceTotalLength(long total, String ss) {

                        }
                    });
                }

            }
        });

        //完成
        iv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each step checks voiceManager separately; any playing preview is stopped after
                // finish() is asked of the manager.
                if (voiceManager != null)
                    voiceManager.finish();
                if (voiceManager != null && voiceManager.isPlaying()) {
                    voiceManager.stopPlay();
                }
            }
        });

    }


    /**
     * Price falls back to "0.00", and the note row is hidden when the note is null or empty. The
     * count gets a " | " suffix so it reads as the start of the price line.
     */
    private void initData(JSONObject json) {

        input_order_no = JsonUtils.getJsonString(json, "order_no");
        String order_title = JsonUtils.getJsonString(json, "title");
        String order_price = JsonUtils.getJsonString(json, "price", "0.00");
        String order_note = JsonUtils.getJsonString(json, "order_note");
        String game_name = JsonUtils.getJsonString(json, "game_title");
        String game_img = JsonUtils.getJsonString(json, "game_thumb");
        String game_count = JsonUtils.getJsonString(json, "game_count");
        tv_order_title.setText(game_name);
        LXUtils.setImage(weak.get(), LXUtils.convertUrl(game_img, 16, true), R.drawable.ic_def_thumb, iv_game_thumb);
        tv_order_desc.setText(order_title);
        tv_num.setText(game_count + " | ");
        tv_price.setText("" + order_price);
        if (StringUtil.isNull(order_note)) {
            tv_order_note.setVisibility(View.GONE);
        } else {
            tv_order_note.setVisibility(View.VISIBLE);
            tv_order_note.setText("备注：" + order_note);
        }
    }


    /**
     * The recording callbacks are registered before startVoiceRecord so even recStart reaches
     * them; each press replaces the previous listener. Recordings are made under
     * Constants.LX_PATH.
     */
    public void start() {
        voiceManager.setVoiceRecordListener(new VoiceManager.VoiceRecordCallBack() {
            @Override
            public void recStart(boolean isContinue) {
                iv_play.setVisibility(View.INVISIBLE);
                iv_complete.setVisibility(View.INVISIBLE);

                iv_play.setImageResource(R.drawable.icon_continue_voice);

                tv_toast.setText("长按录音");
            }

            // Called while recording. With max_length 30, the call that reports length 30 stops
            // the recording, halts the animation and shows the limit toast.
            @Override
            public void recDoing(long length, String time) {
                tv_length.setText(time);
                if (length >= max_length) {
                    if (voiceManager != null) {
                        voiceManager.stopVoiceRecord();
                        is_auto_finish = true;
                    }
                    if (drawable != null) {
                        drawable.stop();
                    }
                    ToastUtils.toastShort("录音时长最多" + max_length + "秒");
                }
            }

            // A paused recording can be replayed or confirmed, so the play and complete buttons
            // appear only in this state.
            @Override
            public void recPause(String path) {
                iv_play.setVisibility(View.VISIBLE);
                iv_complete.setVisibility(View.VISIBLE);

                tv_toast.setText("长按重新录音");
            }

            @Override
            public void recVoiceGrade(int grade) {

            }

            // The length is sent as a string together with the path and input_order_no. Calling
            // finish() here leaves without the close() animations.
            @Override
            public void recFinish(long length, String time, String path) {
                JSONObject json = new JSONObject();
                json.put("length", length + "");
                json.put("voice_path", path);
                json.put("order_no", input_order_no);
                EventBus.getDefault().post(new IEvent("event_order_voice", json));
                finish();
            }

            // Returns the screen to its starting state: buttons hidden, continue icon, prompt text
            // and timer back to 00:00.
            @Override
            public void recCancel() {

                iv_play.setVisibility(View.INVISIBLE);
                iv_complete.setVisibility(View.INVISIBLE);


                iv_play.setImageResource(R.drawable.icon_continue_voice);

                tv_toast.setText("长按录音");

                tv_length.setText("00:00");
            }
        });
        voiceManager.startVoiceRecord(Constants.LX_PATH);
    }

    @OnClick({net.welvetec.mixin.R.id.iv_close})
    public void onClick(View view) {
        // The close button goes through close() for the animated exit instead of finishing at
        // once.
        if (view.getId() == net.welvetec.mixin.R.id.iv_close)
            close();
    }


    @Override
    public void onDestroy() {
        // Listeners are cleared before stopping, so any callback the stop produces reaches no
        // listener and cannot update views or post a result while the activity is being destroyed.
        if (voiceManager != null) {
            voiceManager.setVoiceRecordListener(null);
            voiceManager.setVoicePlayListener(null);
            voiceManager.stopVoiceRecord();
            if (voiceManager.isPlaying()) {
                voiceManager.stopPlay();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; only the first key-down closes, so holding the key does not
        // restart the exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                close();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Plays the body exit animation and fades the root layout together, and finishes from the
     * animation end callbacks so the animations are seen first; exit and fade_out are loaded in
     * initView.
     */
    private void close() {

        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_body.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fade_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_body.startAnimation(exit);
        layout.startAnimation(fade_out);
    }

    /**
     * Each finish() call, including the one in recFinish and those in close(), comes through here,
     * so the screen leaves with no enter animation and a fade-out.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, android.R.anim.fade_out); //activity之间跳转动画
    }
}
