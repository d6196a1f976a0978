/*
 * Turns a button into the entry point of a voice-recording dialog backed by a VoiceManager
 * obtained once per button. A click first checks the ready flag set through setOssStatus. When the
 * flag is set, a non-cancellable dialog opens: its microphone icon records while held, and its
 * other icons pause or resume recording, play back the take, finish it or cancel it. VoiceManager
 * reports progress through a callback registered in start, which updates the timer, volume line
 * and icon visibility, enforces max_length, and forwards the finished file to
 * EnRecordVoiceListener.
 */
package net.welvetec.mixin.widget.voice.record;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.welvetec.mixin.R;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;

@SuppressLint("AppCompatCustomView")
public class RecordVoiceButton extends Button implements View.OnClickListener {
    private Dialog recordIndicator;
    private TextView mRecordHintTv;
    private TextView tv_toast;
    private ImageView mVolumeIv, iv_play, im_close;
    private ImageView mIvPauseContinue;
    private ImageView mIvComplete;
    private VoiceLineView voicLine;
    /**
     * False while a hold-to-record gesture is active. It is set true when the length limit stops
     * recording, so the finger release that follows does not stop it a second time.
     */
    boolean stopped = true;
    private EnRecordVoiceListener enRecordVoiceListener;
    private VoiceManager voiceManager;
    /**
     * Limit compared against the elapsed value VoiceManager passes to recDoing.
     */
    private int max_length = 30;
    /**
     * Last elapsed value reported by recDoing.
     */
    long recordLength = 0;
    /**
     * Defaults to ready, so clicks open the dialog until setOssStatus(false) is called.
     */
    boolean ossReady = true;
    onCheckOssListener ossListener;
    private Context mContext;

    public RecordVoiceButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public RecordVoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Obtained once per button; every dialog built later shares this manager.
        voiceManager = VoiceManager.getInstance(mContext);

        setOnClickListener(this);
    }

    public void setOssStatus(boolean status) {
        ossReady = status;
    }

    public void setEnrecordVoiceListener(EnRecordVoiceListener enrecordVoiceListener) {
        this.enRecordVoiceListener = enrecordVoiceListener;
    }

    /***
     * 录音提示对话框
     */
    @SuppressLint("ClickableViewAccessibility")
    private void startRecordDialog() {
        // Each click builds a fresh dialog and rebinds every view field, so the fields always
        // point at the most recent dialog.
        recordIndicator = new Dialog(getContext(), R.style.record_voice_dialog);
        recordIndicator.setContentView(R.layout.dialog_record_voice);
        // Outside taps and back presses are blocked, so the dialog closes only through the
        // complete and close icons.
        recordIndicator.setCanceledOnTouchOutside(false);
        recordIndicator.setCancelable(false);

        mVolumeIv = recordIndicator.findViewById(R.id.iv_voice);
        iv_play = recordIndicator.findViewById(R.id.iv_play);
        im_close = recordIndicator.findViewById(R.id.im_close);
        voicLine = recordIndicator.findViewById(R.id.voicLine);
        mRecordHintTv = recordIndicator.findViewById(R.id.tv_length);
        tv_toast = recordIndicator.findViewById(R.id.tv_toast);
        mRecordHintTv.setText("00:00");
        mIvPauseContinue = recordIndicator.findViewById(R.id.iv_continue_or_pause);
        mIvComplete = recordIndicator.findViewById(R.id.iv_complete);
        recordIndicator.show();
        // Must come after the findViewById calls, because initClick reads mVolumeIv.
        initClick();

        mIvPauseContinue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceManager != null) {
                    // Toggles between pausing and resuming the current recording; a pause reaches
                    // the UI through recPause.
                    voiceManager.pauseOrStartVoiceRecord();
                }
            }
        });

        iv_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceManager == null) return;
                // Toggles playback. The playback listener is set only when playback starts, and
                // its pause and finish events reset the icon to the continue image.
                if (voiceManager.isPlaying()) {
                    iv_play.setImageResource(R.drawable.icon_continue_voice);
                    voiceManager.stopPlay();
                } else {
                    voiceManager.startPlay();
                    iv_play.setImageResource(R.drawable.icon_pause);
                    voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
                        @Override
                        public void voiceTotalLength(long mss, String time) {

                        }

                        @Override
                        public void playStart() {

                        }

                        @Override
                        public void playDoing(long mss, String time) {

                        }

                        @Override
                        public void playPause() {
                            iv_play.setImageResource(R.drawable.icon_continue_voice);
                        }

                        @Override
                        public void playFinish() {
                            iv_play.setImageResource(R.drawable.icon_continue_voice);
                        }
                    });
                }
            }
        });

        mIvComplete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceManager != null) {
                    // Completes the take, stops any playback still running, then closes the
                    // dialog.
                    voiceManager.finish();
                }

                if (voiceManager != null && voiceManager.isPlaying()) {
                    voiceManager.stopPlay();
                }

                recordIndicator.dismiss();
            }
        });
        im_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceManager != null) {
                    // Same teardown as the complete icon, except the recording is discarded
                    // through cancelVoiceRecord.
                    voiceManager.cancelVoiceRecord();
                }
                if (voiceManager != null && voiceManager.isPlaying()) {
                    voiceManager.stopPlay();
                }
                recordIndicator.dismiss();
            }
        });
    }

    /***
     * 初始化点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initClick() {
        mVolumeIv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both the recording and the storage-read permission are needed. If either is
                // missing, they are requested and the touch is consumed without recording.
                // mContext must be an Activity for this cast.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    LXUtils.applyPermissionList((Activity) mContext, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, false);
                    return true;
                }
                // A press starts a new recording; a release or cancel stops it unless the length
                // limit already has.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    stopped = false;
                    start();
                } else if ((event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)) {
                    if (!stopped) {
                        voiceManager.stopVoiceRecord();
                    }
                }
                // Consuming the press is what lets the later UP or CANCEL of the same gesture
                // reach this listener.
                return true;
            }
        });
    }


    /***
     * 开始录音
     */
    public void start() {
        // Registered before startVoiceRecord so the manager already holds this callback when
        // recording begins.
        voiceManager.setVoiceRecordListener(new VoiceManager.VoiceRecordCallBack() {
            @Override
            public void recStart(boolean isOK) {
                // Playback and completion stay hidden while recording; recPause shows them again.
                iv_play.setVisibility(INVISIBLE);
                mIvComplete.setVisibility(INVISIBLE);
                iv_play.setImageResource(R.drawable.icon_continue_voice);
                tv_toast.setText("长按录音");
            }

            @Override
            public void recDoing(long timeLong, String time) {
                recordLength = timeLong;
                mRecordHintTv.setText(time);
                // For example, with max_length 30 the first update at 30 or more stops the
                // recording, marks it stopped, and shows a toast naming the limit.
                if (timeLong >= max_length) {
                    if (voiceManager != null) {
                        voiceManager.stopVoiceRecord();
                        stopped = true;
                    }
                    ToastUtils.toastShort("最多录制" + max_length + "秒,录制已结束!");
                }
            }

            @Override
            public void recCancel() {
                // A cancel returns the dialog to its initial look, including a timer of 00:00.
                iv_play.setVisibility(INVISIBLE);
                mIvComplete.setVisibility(INVISIBLE);
                iv_play.setImageResource(R.drawable.icon_continue_voice);
                tv_toast.setText("长按录音");
                mRecordHintTv.setText("00:00");
            }

            @Override
            public void recPause(String str) {
                iv_play.setVisibility(VISIBLE);
                mIvComplete.setVisibility(VISIBLE);
                tv_toast.setText("长按重新录音");
            }

            @Override
            public void recVoiceGrade(int level) {
                voicLine.setVolume(level);
            }

            @Override
            public void recFinish(long mss, String path, String name) {
                // Passes duration, file path and name through unchanged; nothing happens if no
                // listener is set.
                if (enRecordVoiceListener != null)
                    enRecordVoiceListener.onFinishRecord(mss, path, name);
            }
        });

        // The recording goes into the directory given by Constants.LX_PATH.
        voiceManager.startVoiceRecord(Constants.LX_PATH);
    }

    @Override
    public void onClick(View v) {
        // When not ready, the dialog stays closed; the user sees a toast and the optional
        // ossListener is told.
        if (!ossReady) {
            ToastUtils.toastShort("初始化oss,请稍后!");
            if (ossListener != null) {
                ossListener.onClickNotOk();
            }
            return;
        } else {
            startRecordDialog();
        }
    }

    public void setOnCheckOssListener(onCheckOssListener listener) {
        this.ossListener = listener;
    }

    /**
     * Notified only when a click is rejected because the ready flag is false.
     */
    public interface onCheckOssListener {
        void onClickNotOk();
    }

    /**
     * Receives the finished recording's duration, file path and name from recFinish.
     */
    public interface EnRecordVoiceListener {
        void onFinishRecord(long mss, String path, String name);
    }

}
