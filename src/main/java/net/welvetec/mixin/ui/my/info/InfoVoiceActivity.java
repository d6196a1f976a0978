/*
 * Lets the user record, play back, delete and save a spoken self-introduction. On creation it
 * restores the saved voice entry from local user info, asks for upload credentials and wires the
 * voice area to playback and to a delete dialog. A recording comes back from RecordVoiceActivity,
 * is converted to MP3 (or kept as is if conversion fails) and uploaded; the upload result arrives
 * as message 2103 and becomes input_voice_url. Saving sends the URL and length to the
 * profile-modify endpoint. Every asynchronous result passes through UIHndler into
 * handler(Message), which dispatches on the message code.
 */
package net.welvetec.mixin.ui.my.info;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.moments.RecordVoiceActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.OssUploadUtils;
import net.welvetec.mixin.utils.ProgressDialogHelper;
import net.welvetec.mixin.utils.RtcUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

import org.json.JSONException;

//语音介绍编辑页
public class InfoVoiceActivity extends BaseActivity {
    /**
     * Queued messages reach the activity only through a weak reference, so pending network or
     * upload results do not hold a finished activity in memory.
     */
    Handler handler = new UIHndler(this);

    @BindView(R.id.btn_left)
    ImageButton btn_left;
    @BindView(R.id.btn_record)
    TextView btn_record;
    @BindView(R.id.ll_voice_all)
    LinearLayout ll_voice_all;
    @BindView(R.id.tv_record_total)
    TextView tv_record_total;

    /**
     * input_voice_path is a local file path, later replaced by the converted MP3 path;
     * input_voice_url is the remote URL, and an empty value means there is no voice.
     */
    String input_voice_path = "";// 录音地址
    String input_voice_url = "";// 录音网络地址
    /**
     * Holds the URL loaded at start-up, and is passed with the current URL to LXUtils.goBack when
     * leaving.
     */
    private String input_voice_last = "";//最初的录音地址
    /**
     * Seconds as a string, shown as "已录制Ns" and sent as the time field.
     */
    private String input_voice_length = "";//语音长度

    private ManagedMediaPlayer mediaPlayer;
    /**
     * Identifies the RecordVoiceActivity result in onActivityResult.
     */
    private final int REQUEST_CODE_VOICE = 8839;

    /**
     * Filled from the data field of a 2114 response with status 0, then handed to
     * OssUploadUtils.initOss.
     */
    private JSONObject object_oss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_voice);

        initView();

        //语音组件
        mediaPlayer = new ManagedMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Requests upload credentials with the shared handler; the 2114 branch is where such
        // credential data is stored and applied.
        LxRequest.getInstance().getOssToken(weak.get(),handler, 1);

        // Runs after the player exists and after initView, since it may update the record views.
        initVoiceOrigin();

        ll_voice_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap only plays once an uploaded URL exists; repeated taps toggle between play
                // and stop.
                if (StringUtil.isNotNull(input_voice_url)) {
                    playMusic();
                }
            }
        });

        ll_voice_all.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (StringUtil.isNotNull(input_voice_url)) {
                    // The 2168 branch, labelled as the delete-button click, is what clears the
                    // voice.
                    new DialogWarning(weak.get(), "2", "是否删除该语音?", handler).show();
                }
                // Returning true consumes the long press, so the click listener does not also
                // start playback.
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback does not continue once the page is no longer visible.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // Drops queued messages so no result is applied after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        a("语音介绍");

        a("保存", R.color.color_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click guard keeps double taps from sending two profile requests.
                if (ClickUtils.isFastClick()) return;
                upLoadRequest();
            }
        });

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) return;
                goBack();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Holding the back key fires goBack only once; the key is always consumed here, so
            // leaving goes through goBack.
            if (event.getRepeatCount() == 0) {
                goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final void goBack() {
        LXUtils.goBack(weak.get(), input_voice_url, input_voice_last, handler);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {// 请求状态响应处理代码
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording or missing data leaves the current voice untouched.
        if (resultCode != RESULT_OK) return;
        if (data == null) return;

        if (requestCode == REQUEST_CODE_VOICE) {
            input_voice_length = data.getStringExtra("length");
            input_voice_path = data.getStringExtra("voice_path");

            // The progress dialog covers only the conversion; both callbacks dismiss it before the
            // upload starts.
            ProgressDialogHelper.show(weak.get());
            Logs.tag("录制音频地址=" + input_voice_path);

            //音频转换为MP3后上传
            File file = new File(input_voice_path);
            IConvertCallback callback = new IConvertCallback() {
                @Override
                public void onSuccess(File convertedFile) {
                    ProgressDialogHelper.dismissDialog();
                    Logs.tag("音频转换成功");
                    // From here on the MP3 path is the one uploaded; 2103 is the code the upload
                    // result is handled under.
                    input_voice_path = convertedFile.getAbsolutePath();
                    Logs.tag("转换后音频地址=" + input_voice_path);
                    OssUploadUtils.uploadOss(weak.get(), input_voice_path, handler, 2103, true);
                }
                @Override
                public void onFailure(Exception error) {
                    //转换失败时上传原录音文件
                    ProgressDialogHelper.dismissDialog();
                    Logs.tag("音频转换失败");
                    // input_voice_path still holds the original recording path here, so the
                    // unconverted file is uploaded.
                    OssUploadUtils.uploadOss(weak.get(), input_voice_path, handler, 2103, true);

                }
            };

            // Conversion is asynchronous; the result is delivered only through the callback above.
            AndroidAudioConverter
                    .with(weak.get())
                    .setFile(file)
                    .setFormat(AudioFormat.MP3)
                    .setCallback(callback)
                    .convert();

        }

    }

    private void initVoiceOrigin() {
        // The stored entry is JSON with url and time; if it is unparseable or has no URL, the
        // fields stay empty and the views stay as laid out.
        String userInfo = LxStorageUtils.getUserInfo(weak.get(), "voice");
        JSONObject object = JsonUtils.parseJsonObject(userInfo);
        if (object == null) return;

        String url = JsonUtils.getJsonString(object, "url");
        if (StringUtil.isNull(url)) return;

        int time = JsonUtils.getJsonInteger(object, "time");
        // All three fields start equal, so input_voice_last differs from input_voice_url only
        // after a new upload or a delete; a time of 15 gives a length of "15".
        input_voice_path = url;
        input_voice_url = url;
        input_voice_last = url;
        input_voice_length = time + "";
        setRecordButton();
    }

    final void playMusic() {
        if (StringUtil.isNull(input_voice_url)) {
            ToastUtils.toastShort("请录制语音介绍,或者语音上传失败请重新录制!");
            return;
        }

        // A tap during playback stops it instead of restarting from the start.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            return;
        }

        // Resetting before each play lets a new source be set after an earlier playback or stop.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(input_voice_url);
            // Preparation streams the remote URL in the background, and playback starts in
            // onPrepared.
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

    private void setRecordButton() {
        // With no URL the record button is shown; otherwise the total is shown, e.g. a length of
        // "12" displays "已录制12s".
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
     * 请求修改用户信息接口
     */
    public void upLoadRequest() {
        // With no URL, the value sent is an empty string.
        String values = "";

        if (StringUtil.isNotNull(input_voice_url)) {
            // Builds the JSON by hand, with time as a string: URL u and length 12 give
            // {"url":"u","time":"12"}.
            values = "{\"url\":\"" + input_voice_url + "\",\"time\":\"" + input_voice_length + "\"}";
        }

        org.json.JSONObject obj = new org.json.JSONObject();
        try {
            obj.put("type", "voice");
            obj.put("value", values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The 2118 branch shows the server message and closes the page only when status is 0.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_MODIFY, obj, handler, 5, true, "");
    }


    public void click(View view){
        if(view.getId()==R.id.btn_record){
            if (ClickUtils.isFastClick()) return;
            // If RtcUtils reports that recording is not possible, the recorder is not opened.
            if (!RtcUtils.getInstance().canRecord()) return;
            // The come_from extra marks the caller, and the result returns under
            // REQUEST_CODE_VOICE.
            a(RecordVoiceActivity.class, REQUEST_CODE_VOICE, "come_from", "info_voice");
        }
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2103:
                // The upload result carries the remote URL. An empty value means the upload
                // failed, and the previous recording's URL is then kept.
                String uploadedUrl = (String) msg.obj;
                Logs.tag("input_voice_url=" + uploadedUrl);
                if (StringUtil.isNotNull(uploadedUrl)) {
                    input_voice_url = uploadedUrl;
                    setRecordButton();
                } else {
                    ToastUtils.toastShort("语音介绍上传失败!");
                }
                break;

            case 2114:
                JSONObject jsonObject2 = (JSONObject) msg.obj;
                // Credential data is applied only when status is 0 and data is present.
                if (jsonObject2.getInteger("status") == 0) {
                    object_oss = jsonObject2.getJSONObject("data");
                    if (object_oss != null)
                        OssUploadUtils.initOss(weak.get(), object_oss);
                }
                break;

            case 2118:
                JSONObject jsonObject3 = (JSONObject) msg.obj;
                ToastUtils.toastShort(jsonObject3.getString("message"));
                // The message is always shown, but the page closes only on status 0, so a failed
                // save keeps the user here.
                if (jsonObject3.getInteger("status") == 0) {
                    finish();
                }
                break;

            case 2163:
                // 2163 closes the page without saving, while 2165 saves first and lets the save
                // result close it.
                finish();
                break;

            case 2165:
                upLoadRequest();
                break;

            case 2168://点击语音删除按钮
                // input_voice_last is left as it was, so goBack still sees the deletion as a
                // change against the original.
                input_voice_url = "";
                input_voice_length = "";
                mediaPlayer.stop();
                setRecordButton();
                break;

            default:
                break;
        }
    }

    private static class UIHndler extends Handler {
        WeakReference<InfoVoiceActivity> activityRef;

        public UIHndler(InfoVoiceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is dropped.
            InfoVoiceActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

}
