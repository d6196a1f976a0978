/*
 * Keeps one voice-room RTC session for the whole process. initAgoraRtc stores the room JSON and
 * defers engine setup to the main thread: it creates the engine, joins the voice channel, applies
 * saved volume and in-ear settings, subscribes to the room's message channel and reports to the
 * Callback. Engine events come back through a weakly referencing handler. Volume reports are
 * mapped to the host or to a seat index in the sequence list. Role and mute methods fall back to
 * LXApplication.mRtcEngine when no engine was created here. updateRoomInfo must have run before a
 * non-host speaker is reported, because getUserIndex reads that room data.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.constants.Constants;

@SuppressWarnings("ConstantConditions")
public class RtcUtils {
    private static RtcUtils instance;
    Context mContext;
    RtcEngine mRtcEngine;
    JSONObject object_base_info, object_host_info, object_user_info;
    Callback callback;
    public boolean isRecording = false;
    int myAccountId = 0;
    private JSONObject object_room_info;
    /**
     * Seat order of the room; position i is the seat index reported to the Callback.
     */
    private JSONArray list_sequence = new JSONArray();
    /**
     * True after a report that had speakers, so the reset for an empty report runs only once after
     * activity.
     */
    boolean is_zero = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static RtcUtils getInstance() {
        if (instance == null) {
            synchronized (RtcUtils.class) {
                if (instance == null) {
                    instance = new RtcUtils();
                }
            }
        }
        return instance;
    }

    public void initAgoraRtc(Context context, JSONObject data, Callback callback) {
        this.mContext = context.getApplicationContext();
        this.callback = callback;
        object_base_info = data.getJSONObject("base_info");
        object_host_info = data.getJSONObject("host_info");
        object_user_info = data.getJSONObject("user_info");
        list_sequence.clear();
        list_sequence.addAll(data.getJSONArray("sequence"));
        // If parsing fails, the previous id stays, which is 0 initially.
        try {
            myAccountId = Integer.parseInt(LxStorageUtils.getUserInfo(mContext, "account_id"));
        } catch (Exception e) {
        }
        // Setup runs later on the main looper, so the engine does not exist yet when this method
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Without user_info nothing is created.
                if (object_user_info == null) return;
                if (RtcUtils.this.callback != null) {
                    // A Callback that reports missing permission aborts setup; with no Callback,
                    // setup continues.
                    if (!RtcUtils.this.callback.checkSelfPermission()) {
                        return;
                    }
                }
                try {
                    mRtcEngine = RtcEngine.create(mContext, LXUtils.getAgoraAppId(), mRtcEventHandler);
                } catch (Exception e) {
                    // Creation failure is rethrown unchecked and crashes the main thread.
                    throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
                }
                String voiceToken = object_user_info.getString("voice_token");
                String voiceChannel = object_user_info.getString("voice_channel");
                String roomChannel = object_user_info.getString("room_channel");
                int rtc_audio_profile = JsonUtils.getJsonInteger(object_user_info, "rtc_audio_profile");
                int rtc_audio_scenario = JsonUtils.getJsonInteger(object_user_info, "rtc_audio_scenario");
                int accountId = object_user_info.getInteger("account_id");

                mRtcEngine.setAudioProfile(rtc_audio_profile, rtc_audio_scenario);
                mRtcEngine.setChannelProfile(1);
                mRtcEngine.enableAudioVolumeIndication(2000, 3, false);

                mRtcEngine.joinChannel(voiceToken, voiceChannel, "", accountId);
                mRtcEngine.muteAllRemoteAudioStreams(false);
                mRtcEngine.adjustRecordingSignalVolume(100); // 录音音量
                // Playback volume comes from preferences, falling back to LXUtils.getDefVolume.
                int voice = SharedPreferencesUtil.getPrefInt(mContext, "chat_room_play_voice", LXUtils.getDefVolume(mContext, 100));
                mRtcEngine.adjustPlaybackSignalVolume(voice); // 播放音量
                mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
                boolean is_open_ear = SharedPreferencesUtil.getPrefBoolean(mContext, "chat_room_is_open_ear", false);
                setChatRoomEar(is_open_ear);
                Constants.IS_CENTRIFUGE_DOWN = false;
                // An emulator connects with the V1 helper on the room channel; a device subscribes
                // with the V2 helper using the room id as well.
                if (LXUtils.isAndroidSimulator(mContext)) {
                    CentrifugeUtilsV1.getInstance().connectCentrifuge(mContext, roomChannel);
                } else {
                    String room_id = "" + object_base_info.getInteger("id");
                    Logs.socket("chat_rtc id= " + room_id + "/room_channel = " + roomChannel);
                    CentrifugeUtilsV2.getInstance().subscribeRoomChannel(mContext, room_id, roomChannel);
                }
                if (RtcUtils.this.callback != null) {
                    RtcUtils.this.callback.onInitFinish();
                }
                // Reapplies the global mute state, and for rooms of type "car" also takes the seat
                // role.
                setMute(Constants.is_voice_mute_status);
                if ("car".equals(JsonUtils.getJsonString(object_base_info, "type"))) {
                    RtcUtils.getInstance().goSequence(Constants.is_voice_mute_status);
                }
            }
        });
    }

    public int setChatRoomVoice(int voice) {
        // Returns 1 when no engine exists; otherwise returns the engine's result.
        if (mRtcEngine == null) return 1;
        return mRtcEngine.adjustPlaybackSignalVolume(voice); // 播放音量
    }

    public int setChatRoomEar(boolean isOpen) {
        if (mRtcEngine == null) return 1;
        return mRtcEngine.enableInEarMonitoring(isOpen); // 开关耳返
    }

    /**
     * Holds only a weak reference to the utility, so engine callbacks do not keep it alive.
     */
    IRtcEngineEventHandler mRtcEventHandler = new RtcEventHandler(this);

    private class RtcEventHandler extends IRtcEngineEventHandler {
        WeakReference<RtcUtils> utilsRef;

        public RtcEventHandler(RtcUtils rtcUtils) {
            this.utilsRef = new WeakReference<RtcUtils>(rtcUtils);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            RtcUtils rtcUtils = utilsRef.get();
            if (rtcUtils != null) rtcUtils.onAudioVolumeIndication(speakers);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            // Once the channel is joined, the current global mute state is applied again.
            setMute(Constants.is_voice_mute_status);
        }
    }

    public void updateRoomInfo(JSONObject data) {
        // Also becomes the source that getUserIndex reloads seats and host from.
        this.object_room_info = data;
        this.object_host_info = object_room_info.getJSONObject("host_info");
    }

    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An empty report hides and resets the host volume only if the previous report had
                // speakers.
                if (speakers == null || speakers.length == 0) {
                    if (is_zero) {
                        if (callback != null) {
                            callback.showHostVol(false); // 隐藏麦上主持人volume
                            callback.setVol(true, -1, -1); // 恢复reset主持人volume
                            callback.refreshVol();
                        }
                        is_zero = false;
                    }
                } else {
                    if (callback != null) callback.setVol(true, -1, -1); // 恢复reset主持人volume
                    for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                        is_zero = true;
                        // A uid of 0 is treated as the local user.
                        int uid = speaker.uid != 0 ? speaker.uid : myAccountId;
                        if (uid == object_host_info.getInteger("account_id")) {
                            if (speaker.volume >= 0) {
                                if (callback != null) callback.showHostVol(true); // 显示麦上主持人volume
                            }
                        } else {
                            // Volume is forwarded only for speakers found in the sequence; unknown
                            // uids are ignored.
                            int index = getUserIndex(uid);
                            if (index >= 0) {
                                if (callback != null) callback.setVol(false, index, speaker.volume);
                            }
                        }
                    }
                    // One refresh per report, after all speakers are applied.
                    if (callback != null) callback.refreshVol();
                }
            }
        });
    }

    /**
     * Each call reloads host_info and the sequence from object_room_info, then returns the
     * position of the uid. With sequence [{account_id:5},{account_id:9}], uid 9 gives 1 and uid 7
     * gives -1.
     */
    final int getUserIndex(int uid) {
        object_host_info = object_room_info.getJSONObject("host_info");
        list_sequence.clear();
        list_sequence.addAll(object_room_info.getJSONArray("sequence"));
        for (int i = 0; i < list_sequence.size(); i++) {
            JSONObject object_sequence = JsonUtils.getJsonObject(list_sequence, i);
            int account_id = JsonUtils.getJsonInteger(object_sequence, "account_id");
            if (account_id == uid) return i;
        }
        return -1;
    }

    public void setMute(boolean voice_mute_status) {
        if(mRtcEngine==null){
            mRtcEngine=LXApplication.mRtcEngine;
        }
        // The engine receives the inverse, so true unmutes the local stream. The global flag and
        // initMute change only when the engine returns 0.
        int res = mRtcEngine.muteLocalAudioStream(!voice_mute_status); // Rtc麦克风控制
        if (res == 0) {
            Constants.is_voice_mute_status = voice_mute_status;
            if (callback != null) callback.initMute();
        }
    }

    public int leaveSequence() {
        if(mRtcEngine==null){
            mRtcEngine=LXApplication.mRtcEngine;
        }
        // On success the mic is muted and isRecording is cleared; the engine result is returned
        // either way.
        int res = mRtcEngine.setClientRole(2);
        if (res == 0) {
            setMute(false);
            isRecording = false;
        }
        return res;
    }

    public int goSequence(boolean is_voice_mute_status) {
        if(mRtcEngine==null){
            mRtcEngine=LXApplication.mRtcEngine;
        }
        // On success, the requested mute state is applied and isRecording is set.
        int res = mRtcEngine.setClientRole(1);
        if (res == 0) {
            setMute(is_voice_mute_status);
            isRecording = true;
        }
        return res;
    }

    public void kickRoom(boolean onGoBack) {
        if(mRtcEngine==null){
            mRtcEngine=LXApplication.mRtcEngine;
        }
        // Each step is wrapped separately so that a failure in one does not stop the rest of the
        // cleanup.
        try {
            mRtcEngine.setClientRole(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Setting the flag to false first makes the next call mute the local stream.
        Constants.is_voice_mute_status = false;
        try {
            mRtcEngine.muteLocalAudioStream(!Constants.is_voice_mute_status); // Rtc麦克风控制
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FloatUtils.get().close();
            RtmUtils.get().release(0);
            RewardUtils.get().release();
            LXUtils.leaveChannel(onGoBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean canRecord() {
        // Recording is allowed only when no floating window is shown and no room is being entered;
        // otherwise a toast is shown.
        if (!FloatUtils.isShow && !LXApplication.onGotoRoom) {
            return true;
        } else {
            ToastUtils.toastShort("录制音频需先退出聊天室!");
            return false;
        }
    }

    public void clearCallback() {
        if(callback!=null){
            callback=null;
        }
    }

    public interface Callback {

        void onInitFinish();

        void refreshVol();

        void showHostVol(boolean show);

        /**
         * A host flag of true with -1, -1 resets the host volume display; otherwise index is the
         * seat position from getUserIndex.
         */
        void setVol(boolean host, int index, int vol);

        void initMute();

        /**
         * Returning false stops initAgoraRtc before the engine is created.
         */
        boolean checkSelfPermission();
    }
}
