/*
 * Lets the user press and hold a button to record a voice clip of up to 60 seconds, play it back,
 * and return its length and file path to the caller. Pressing iv_voice calls start(), which
 * registers a record callback on the shared VoiceManager and begins recording; releasing stops it,
 * and the callbacks switch the panels between recording and playback. When launched with come_from
 * "moment_publish", a cover image is also required: it is picked or shot, cropped in
 * ClipImageActivity, and its path is kept in input_im_bg_path. In that mode recFinish uploads the
 * image, and handler(Message) returns the result with the uploaded URL once a success reply
 * arrives.
 */
package net.welvetec.mixin.ui.moments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.photo.ClipImageActivity;
import net.welvetec.mixin.widget.voice.record.VoiceManager;

//语音录制界面
@SuppressLint("AppCompatCustomView")
public class RecordVoiceActivity extends BaseActivity {

    /**
     * Complete button; hidden while recording and shown again in recPause, it calls
     * voiceManager.finish() and stops any playback.
     */
    @BindView(R.id.iv_complete)
    ImageView mIvComplete;
    /**
     * Shows the elapsed time text supplied by recDoing; reset to "00:00" in initView and
     * recCancel.
     */
    @BindView(R.id.tv_length)
    TextView mRecordHintTv;
    @BindView(R.id.iv_voice)
    ImageView iv_voice;
    @BindView(R.id.tv_toast)
    TextView tv_toast;
    /**
     * Play/pause toggle; its icon switches between icon_continue_voice and icon_pause_voice to
     * match the playback state.
     */
    @BindView(R.id.iv_play)
    ImageView iv_play;
    /**
     * rl_voice_info and rl_bg_voice are toggled together: recording shows the info panel, and
     * pausing in cover mode swaps to the cover panel.
     */
    @BindView(R.id.rl_voice_info)
    RelativeLayout rl_voice_info;
    @BindView(R.id.rl_bg_voice)
    RelativeLayout rl_bg_voice;
    @BindView(R.id.im_bg_voice)
    ImageView im_bg_voice;
    @BindView(R.id.tv_bg_voice_change)
    TextView tv_bg_voice_change;
    @BindView(R.id.im_voice_playing)
    ImageView im_voice_playing;

    //背景上传填写的数据
    String input_voice_length;//录音时长
    /**
     * Both voice fields are filled in recFinish and read again in handler(Message), so they must
     * outlive the upload request.
     */
    String input_voice_path;//录音文件路径
    /**
     * Local path of the cropped cover, set in onActivityResult; while empty, recFinish refuses to
     * finish in cover mode and the cover hint reads "upload" instead of "change".
     */
    String input_im_bg_path;//图片的本地路径
    VoiceManager voiceManager;
    //动画
    AnimationDrawable playAnimation;
    /**
     * Set false on each press and true on the automatic stop at max_length, so releasing the
     * button after an automatic stop does not call stopVoiceRecord a second time.
     */
    boolean recordStopped = true;//是否已停止录音，默认停止录音
    /**
     * Compared with recordTimeReal in recDoing; reaching it stops the recording and shows a toast
     * naming this limit.
     */
    int max_length = 60;//最多录制60秒
    long recordSeconds = 0;
    private String come_from = "";//跳转到当前activity的来源页面

    /**
     * Output file for the camera; created in gotoCamera and read back when the REQUEST_CAPTURE
     * result arrives, so it must survive until then.
     */
    private File tempFile;
    /**
     * Passed as the "type" extra to ClipImageActivity; nothing in this class assigns it, so it
     * keeps the int default of 0.
     */
    private int type;
    private static final int REQUEST_CAPTURE = 1100;
    private static final int REQUEST_PICK = 1101;
    private static final int REQUEST_CROP_PHOTO = 1102;
    /**
     * The READ code is answered with gotoPhoto and the WRITE code with gotoCamera in
     * onRequestPermissionsResult; the WRITE code is the one used when requesting the CAMERA
     * permission.
     */
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 1103;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1104;


    /**
     * Decides whether recPause shows the cover panel and whether recFinish uploads a cover before
     * returning.
     */
    boolean is_need_pic = false;//该动态的录音是否需要添加背景图


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_voice);

        // The manager fetched here is used by every listener below; onDestroy detaches its play
        // listener and stops playback.
        voiceManager = VoiceManager.getInstance(weak.get());
        initView();
        come_from = LXUtils.getIntentString(getIntent(), "come_from");
        // Only this exact come_from value turns cover mode on; a missing or different value leaves
        // it off.
        if ("moment_publish".equals(come_from)) {
            is_need_pic = true;
        } else {
            is_need_pic = false;
        }

        // Must run after setContentView and initView; the cast assumes the view's background is an
        // AnimationDrawable, and every later use is guarded against null.
        playAnimation = (AnimationDrawable) im_voice_playing.getBackground();
    }


    /**
     * Only taps on rl_bg_voice are handled here; they open the cover picker popup.
     */
    public void click(View view) {
        if (view.getId() == R.id.rl_bg_voice) {
            uploadHeadImage();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计 （一个界面只能选择一个统计类型 ： activity 或者 fragment）
        MobclickAgent.onPageStart("page_luzhiyuyinye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_luzhiyuyinye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so a late upload reply cannot call setResult or finish on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (voiceManager != null) {
            // Clearing the listener first keeps playFinish from touching the views of this
            // destroyed activity.
            voiceManager.setVoicePlayListener(null);
            if (voiceManager.isPlaying()) {
                voiceManager.stopPlay();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        initTitle("");
        mRecordHintTv.setText("00:00");

        iv_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //判断 sd卡权限和录音权限
                if (ContextCompat.checkSelfPermission(weak.get(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(weak.get(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        ) {
                    //动态申请
                    LXUtils.applyPermissionList(weak.get(), new String[]{Manifest.permission.RECORD_AUDIO
                            , Manifest.permission.READ_EXTERNAL_STORAGE
                    }, false);
                    // The gesture is consumed without recording; once the permissions are granted,
                    // the user has to press again.
                    return true;
                }


                // Detaches any earlier playback listener so a playFinish arriving during recording
                // does not reset the play icon.
                voiceManager.setVoicePlayListener(null);//置空播放监听事件
                //按下开始录音
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (playAnimation != null) {
                        playAnimation.start();
                    }

                    recordStopped = false;
                    start();
                }
                //松开终止录音
                else if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    // A release after the automatic stop at max_length finds recordStopped true
                    // and skips the second stop.
                    if (voiceManager != null && !recordStopped) {
                        voiceManager.stopVoiceRecord();
                    }
                    if (playAnimation != null) {
                        playAnimation.stop();
                    }
                }

                // Returning true for every action keeps the view receiving the UP or CANCEL that
                // follows the DOWN.
                return true;
            }
        });


        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceManager == null) {
                    return;
                }

                // If audio is playing, a click stops it and shows the continue icon; otherwise it
                // starts playback and shows the pause icon.
                if (voiceManager.isPlaying()) {
                    iv_play.setImageResource(R.drawable.icon_continue_voice);
                    if (playAnimation != null) {
                        playAnimation.stop();
                    }
                    voiceManager.stopPlay();
                } else {
                    voiceManager.startPlay();
                    iv_play.setImageResource(R.drawable.icon_pause_voice);
                    if (playAnimation != null) {
                        playAnimation.start();
                    }
                    // Registered after startPlay on each start; only playFinish does any work,
                    // restoring the continue icon and stopping the animation.
                    voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
                        @Override
                        public void playStart() {

                        }

                        @Override
                        public void playDoing(long playTimeReal, String playTimeFormatted) {

                        }

                        @Override
                        public void voiceTotalLength(long totalTime, String totalTimeFormatted) {

                        }

                        @Override
                        public void playFinish() {
                            iv_play.setImageResource(R.drawable.icon_continue_voice);
                            if (playAnimation != null) {
                                playAnimation.stop();
                            }
                        }

                        @Override
                        public void playPause() {

                        }
                    });
                }
            }
        });

        mIvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceManager != null) {
                    // Finishing is requested before playback is stopped; in the shown code,
                    // recFinish is the callback that stores the clip and ends this screen.
                    voiceManager.finish();
                }
                if (voiceManager != null && voiceManager.isPlaying()) {
                    voiceManager.stopPlay();
                }
            }
        });

    }


    /**
     * 开始录音
     */
    public void start() {
        // A new record callback is installed on every press, replacing the previous one, before
        // recording starts into Constants.LX_PATH.
        voiceManager.setVoiceRecordListener(new VoiceManager.VoiceRecordCallBack() {
            @Override
            public void recStart(boolean isRecording) {
                // Recording start hides playback and completion, restores the hold-to-record hint
                // and the continue icon, and shows the info panel instead of the cover panel.
                iv_play.setVisibility(View.INVISIBLE);
                mIvComplete.setVisibility(View.INVISIBLE);
                iv_play.setImageResource(R.drawable.icon_continue_voice);
                tv_toast.setText("长按录音");

                rl_voice_info.setVisibility(View.VISIBLE);
                rl_bg_voice.setVisibility(View.GONE);
            }

            @Override
            public void recDoing(long recordTimeReal, String recordLengthFormatted) {
                // recordSeconds keeps the latest value the manager reports; it is updated before
                // the limit check below.
                recordSeconds = recordTimeReal;
                mRecordHintTv.setText(recordLengthFormatted);

                //达到最大时长就自动停止录音
                if (recordTimeReal >= max_length) {
                    if (voiceManager != null) {
                        voiceManager.stopVoiceRecord();
                        recordStopped = true;
                    }

                    if (playAnimation != null) {
                        playAnimation.stop();
                    }

                    ToastUtils.toastShort("录音时长最多" + max_length + "秒");
                }
            }

            @Override
            public void recCancel() {
                iv_play.setVisibility(View.INVISIBLE);
                mIvComplete.setVisibility(View.INVISIBLE);
                iv_play.setImageResource(R.drawable.icon_continue_voice);
                tv_toast.setText("长按录音");
                mRecordHintTv.setText("00:00");
                rl_voice_info.setVisibility(View.VISIBLE);
                rl_bg_voice.setVisibility(View.GONE);

            }

            @Override
            public void recPause(String voiceFilePath) {
                // Pausing exposes play and complete and changes the hint to hold-to-record-again;
                // in cover mode the cover panel replaces the info panel, with its text chosen by
                // whether a cover is already set.
                iv_play.setVisibility(View.VISIBLE);
                mIvComplete.setVisibility(View.VISIBLE);
                tv_toast.setText("长按重新录音");

                if (is_need_pic) {
                    rl_voice_info.setVisibility(View.GONE);
                    rl_bg_voice.setVisibility(View.VISIBLE);
                    if (StringUtil.isNotNull(input_im_bg_path)) {
                        tv_bg_voice_change.setText("点击更换封面");
                    } else {
                        tv_bg_voice_change.setText("点击上传封面");
                    }
                } else {
                    rl_voice_info.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void recFinish(long totalRecordSeconds, String totalRecordTimeFormatted, String voiceFilePath) {
                // The length is stored as a decimal string, so 42 seconds becomes "42"; the caller
                // receives it under the "length" extra.
                input_voice_length = totalRecordSeconds + "";
                input_voice_path = voiceFilePath;

                if (is_need_pic) {
                    // With no cover chosen the screen stays open; the user must add a cover and
                    // press complete again.
                    if (StringUtil.isNull(input_im_bg_path)) {
                        ToastUtils.toastShort("请上传背景图片");
                        return;
                    }

                    //上传背景图片url
                    LxRequest.getInstance().upLoadPic(weak.get(), handler, 4
                            , input_im_bg_path);
                    return;
                }

                // Without cover mode, the length and local file path go straight back to the
                // caller.
                Intent intent = new Intent();
                intent.putExtra("length", input_voice_length);
                intent.putExtra("voice_path", input_voice_path);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void recVoiceGrade(int grade) {

            }
        });
        voiceManager.startVoiceRecord(Constants.LX_PATH);
    }


    /**
     * Builds a bottom popup with camera, gallery and cancel; the page is dimmed to alpha 0.5 while
     * it is open, and the dismiss listener restores alpha 1.
     */
    private void uploadHeadImage() {
        final View view_popup_window = LayoutInflater.from(weak.get()).inflate(R.layout.layout_popupwindow, null);
        TextView btn_camera = (TextView) view_popup_window.findViewById(R.id.btn_camera);
        TextView btn_photo = (TextView) view_popup_window.findViewById(R.id.btn_photo);
        TextView btn_cancel = (TextView) view_popup_window.findViewById(R.id.btn_cancel);
        View view_bg = view_popup_window.findViewById(R.id.view_bg);

        // 弹出层形式窗口
        final PopupWindow window = new PopupWindow(view_popup_window, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置点击空白区域也消失
        window.setOutsideTouchable(true);
        // The popup is shown at the bottom, full width, and can be closed by touching outside it,
        // tapping cancel, or tapping its background view.
        window.showAtLocation(LayoutInflater.from(weak.get()).inflate(R.layout.activity_main,
                null), Gravity.BOTTOM, 0, 0);
        // 降低窗口的透明度
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.5f;
        getWindow().setAttributes(attributes);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复窗口透明度
                attributes.alpha = 1;
                getWindow().setAttributes(attributes);
            }
        });

        // 打开相机
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the permission is missing, the request result continues in
                // onRequestPermissionsResult; the popup is dismissed in both cases.
                if (ContextCompat.checkSelfPermission(weak.get(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(weak.get(), new String[]{Manifest.permission.CAMERA}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoCamera();
                }
                window.dismiss();
            }
        });

        // 打开图库
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(weak.get(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(weak.get(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoPhoto();
                }
                window.dismiss();
            }
        });

        // 点击“取消”按钮取消对话框
        btn_cancel.setOnClickListener(v -> window.dismiss());

        // 点击背景关闭
        view_bg.setOnClickListener(v -> window.dismiss());
    }

    final void gotoPhoto() {
        Logs.tag("打开图库");
        // A chooser over ACTION_PICK on external images; the selected Uri returns under
        // REQUEST_PICK.
        Intent intent = Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                "请选择图片");
        startActivityForResult(intent, REQUEST_PICK);
    }

    final void gotoCamera() {
        Logs.tag("打开相机");
        // The photo is named after the current time in milliseconds, for example
        // 1700000000000.jpg, inside the directory returned by FileUtil.checkDirPath.
        tempFile = new File(FileUtil.checkDirPath(Constants.LX_PATH), System.currentTimeMillis() + ".jpg");
        // 跳转到调用系统相机
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
            it.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            it.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(weak.get(),
                    "net.welvetec.mixin.fileProvider", tempFile));

        } else {
            it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }


        startActivityForResult(it, REQUEST_CAPTURE);
    }


    public void gotoClipActivity(Uri uri) {
        // A null Uri, such as a pick result without data, silently ends the flow here.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(weak.get(), ClipImageActivity.class);
        intent.putExtra("type", type);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picked and captured images both go to the crop screen; only the crop result sets the
        // cover path and updates the preview.
        switch (requestCode) {
            // 如果是直接从相册获取
            case REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    // data is dereferenced without a null check, so this depends on the picker
                    // returning an Intent whenever it reports RESULT_OK.
                    gotoClipActivity(data.getData());
                }
                break;
            // 调用相机拍照
            case REQUEST_CAPTURE:
                if (resultCode == RESULT_OK) {
                    // The camera wrote to tempFile through EXTRA_OUTPUT, so the image is read from
                    // that file rather than from the returned Intent.
                    gotoClipActivity(Uri.fromFile(tempFile));
                }
                break;
            //剪切后的图像
            case REQUEST_CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    final Uri resultUri = data.getData();
                    if (null != resultUri) {
                        // The content Uri is turned into a file path because the later upload
                        // takes a path.
                        input_im_bg_path = FileUtil.getRealFilePathFromUri(getApplicationContext(), resultUri);
                        LXUtils.setImage(weak.get(), input_im_bg_path, im_bg_voice);
                        tv_bg_voice_change.setVisibility(View.VISIBLE);
                        // Repeats the text choice from recPause so the hint stays correct if the
                        // cover changes while the panel is visible.
                        if (StringUtil.isNotNull(input_im_bg_path)) {
                            tv_bg_voice_change.setText("点击更换封面");
                        } else {
                            tv_bg_voice_change.setText("点击上传封面");
                        }

                    }
                }


                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty if the request was interrupted, so the length check comes before
        // reading the first element.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                gotoCamera();
            }
        } else if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                gotoPhoto();
            }
        }
    }

    /**
     * Only what 2117 is handled; status 0 means success, and the first entry of data.url becomes
     * the "im_bg_url" extra next to the voice length and path.
     */
    private void handler(Message msg) {
        JSONObject json;
        switch (msg.what) {
            case 2117:
                json = (JSONObject) msg.obj;
                if (0 == json.getInteger("status")) {//说明上传成功
                    JSONArray urls = JsonUtils.getJsonArray(json.getJSONObject("data"), "url");
                    Intent intent = new Intent();
                    intent.putExtra("length", input_voice_length);
                    intent.putExtra("voice_path", input_voice_path);
                    intent.putExtra("im_bg_url", urls.getString(0));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep it alive; messages arriving
     * after it has been collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<RecordVoiceActivity> activityRef;

        public UIHndler(RecordVoiceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecordVoiceActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * constructor binds it to the main Looper and replies run on the UI thread.
     */
    Handler handler = new UIHndler(this);
}
