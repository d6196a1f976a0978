/*
 * Records microphone audio with MediaRecorder into a new m4a file and previews it with a player.
 * Recording time adds up finished segments in recordedMillis plus the running one since
 * segmentStart, so pauses are left out. A main-looper handler polls the recorder every 100 ms for
 * level and seconds, and the player every 500 ms for position. The calls must follow the order
 * startVoiceRecord, then optional pauses, then stopVoiceRecord or finish. Playback is refused
 * while a recorder exists, and ending a recording shorter than minTime deletes its file.
 */
package net.welvetec.mixin.widget.voice.record;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.util.Locale;

import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

/**
 * 录音与试听（单例）。
 * startVoiceRecord 开始一段新录音（旧的录音文件删除），录音中每秒回调 recDoing（秒数和 "mm:ss"），
 * 并不断回调音量 recVoiceGrade；stopVoiceRecord 结束录音并回调 recPause，此时可以试听或完成；
 * pauseOrStartVoiceRecord 暂停/继续（Android 7.0 以下不能继续，暂停即结束）；
 * finish 回调 recFinish（秒数、"mm:ss"、文件路径）；cancelVoiceRecord 删除录音并回调 recCancel。
 * 不足 setMinTime 秒的录音在结束时作废，回调 recCancel。
 */
public class VoiceManager {

    private static final String TAG = "VoiceManager";
    private static VoiceManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private ManagedMediaPlayer player;
    private File voiceFile;
    /** Milliseconds recorded in the segments before the current one. */
    private long recordedMillis;
    /** elapsedRealtime when the running segment started; 0 while not recording. */
    private long segmentStart;
    /**
     * Last whole second sent to recDoing. -1 makes the first tick report second 0; a resume does
     * not reset it, so a second is not reported twice.
     */
    private long lastSecond = -1;
    /**
     * Compared with whole seconds, truncated from milliseconds.
     */
    private int minTime = 1;
    private VoiceRecordCallBack recordCallBack;
    private VoicePlayCallBack playCallBack;

    private VoiceManager() {
    }

    public static synchronized VoiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    /** Shortest recording kept, in seconds. */
    public void setMinTime(int seconds) {
        minTime = seconds;
    }

    public void setVoiceRecordListener(VoiceRecordCallBack callBack) {
        recordCallBack = callBack;
    }

    public void setVoicePlayListener(VoicePlayCallBack callBack) {
        playCallBack = callBack;
    }

    /** Starts a new recording into a new file under dirPath. */
    public void startVoiceRecord(String dirPath) {
        // Stopping playback, releasing the recorder and deleting the file clears any earlier
        // session; a recording that was never finished is deleted here.
        stopPlay();
        releaseRecorder();
        deleteFile();
        File dir = new File(dirPath);
        // A failed mkdirs is only logged; the recorder setup below then reports any error through
        // the catch.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dirPath);
        }
        voiceFile = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        recordedMillis = 0;
        lastSecond = -1;
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder, output file,
            // prepare, start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.w(TAG, "record failed", e);
            releaseRecorder();
            deleteFile();
            // A failed start sends recCancel without any recStart.
            if (recordCallBack != null) recordCallBack.recCancel();
            return;
        }
        // Set only after start succeeds, so setup time is not counted.
        segmentStart = SystemClock.elapsedRealtime();
        if (recordCallBack != null) recordCallBack.recStart(false);
        handler.post(recordTicker);
    }

    /** Pauses a running recording, or continues a paused one. */
    public void pauseOrStartVoiceRecord() {
        if (recorder == null) return;
        if (segmentStart > 0) {
            // MediaRecorder.pause and resume exist from API 24 (N) on; below that a pause ends the
            // recording through stopVoiceRecord.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                stopVoiceRecord();
                return;
            }
            recorder.pause();
            // Example: a 4 s segment and then a 3 s segment leave recordedMillis at 7000 after the
            // second pause.
            recordedMillis += SystemClock.elapsedRealtime() - segmentStart;
            segmentStart = 0;
            handler.removeCallbacks(recordTicker);
            if (recordCallBack != null) recordCallBack.recPause(voiceFile.getAbsolutePath());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recorder.resume();
            segmentStart = SystemClock.elapsedRealtime();
            if (recordCallBack != null) recordCallBack.recStart(true);
            handler.post(recordTicker);
        }
    }

    /** Ends the recording; a long enough one can then be played or finished. */
    public void stopVoiceRecord() {
        if (recorder == null) return;
        if (endRecording()) {
            // recPause is sent both for a pause and for an ended recording, with the file path
            // either way.
            if (recordCallBack != null) recordCallBack.recPause(voiceFile.getAbsolutePath());
        } else if (recordCallBack != null) {
            recordCallBack.recCancel();
        }
    }

    /** Hands the finished recording to recFinish. */
    public void finish() {
        // A running or paused recording is ended here first. If stopVoiceRecord already ended it,
        // the recorder is null and the kept recordedMillis is used.
        if (recorder != null && !endRecording()) {
            if (recordCallBack != null) recordCallBack.recCancel();
            return;
        }
        // Integer division truncates: 2900 ms counts as 2 s.
        long seconds = recordedMillis / 1000;
        // Nothing is sent when no kept recording is left, for example after a cancel or a second
        // finish.
        if (voiceFile == null || !voiceFile.exists() || seconds < minTime) return;
        String path = voiceFile.getAbsolutePath();
        // The file now belongs to the caller (for upload); the next recording starts a new one.
        voiceFile = null;
        recordedMillis = 0;
        if (recordCallBack != null) recordCallBack.recFinish(seconds, format(seconds), path);
    }

    public void cancelVoiceRecord() {
        stopPlay();
        releaseRecorder();
        deleteFile();
        recordedMillis = 0;
        if (recordCallBack != null) recordCallBack.recCancel();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Plays the current recording from the start. */
    public void startPlay() {
        // Refused while any recorder exists, including a paused one.
        if (voiceFile == null || !voiceFile.exists() || recorder != null) return;
        if (player == null) {
            player = new ManagedMediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        // reset lets one player be reused for each replay.
        player.reset();
        try {
            player.setDataSource(voiceFile.getAbsolutePath());
        } catch (Exception e) {
            Log.w(TAG, "play failed", e);
            return;
        }
        player.setOnPreparedListener(mp -> {
            mp.start();
            if (playCallBack != null) {
                playCallBack.playStart();
                // The duration is passed in milliseconds and formatted from whole seconds.
                playCallBack.voiceTotalLength(mp.getDuration(), format(mp.getDuration() / 1000));
            }
            handler.post(playTicker);
        });
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(playTicker);
            if (playCallBack != null) playCallBack.playFinish();
        });
        player.prepareAsync();
    }

    public void stopPlay() {
        handler.removeCallbacks(playTicker);
        if (player != null) {
            player.stop();
        }
    }

    /** Stops the recorder; true when what was recorded reaches the minimum length. */
    private boolean endRecording() {
        // A paused recording has segmentStart 0, so only a running segment is added.
        if (segmentStart > 0) {
            recordedMillis += SystemClock.elapsedRealtime() - segmentStart;
        }
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing usable was recorded.
            saved = false;
        }
        releaseRecorder();
        // With minTime 1, a 900 ms recording counts as 0 s and is discarded.
        if (!saved || recordedMillis / 1000 < minTime) {
            deleteFile();
            recordedMillis = 0;
            return false;
        }
        return true;
    }

    private void releaseRecorder() {
        handler.removeCallbacks(recordTicker);
        // Zeroing segmentStart also makes recordTicker stop at its next run.
        segmentStart = 0;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void deleteFile() {
        if (voiceFile != null && voiceFile.exists() && !voiceFile.delete()) {
            Log.w(TAG, "cannot delete " + voiceFile);
        }
        // Cleared even when the delete failed, leaving that file on disk.
        voiceFile = null;
    }

    private static String format(long seconds) {
        // 75 gives "01:15"; minutes are not wrapped, so 3600 gives "60:00".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    private final Runnable recordTicker = new Runnable() {
        @Override
        public void run() {
            if (recorder == null || segmentStart == 0) return;
            // Counts the finished segments plus the running one.
            long seconds = (recordedMillis + SystemClock.elapsedRealtime() - segmentStart) / 1000;
            if (recordCallBack != null) {
                int amplitude = 0;
                try {
                    amplitude = recorder.getMaxAmplitude();
                } catch (RuntimeException e) {
                    Log.w(TAG, e);
                }
                // 0-32767 as decibels, about 0-90.
                recordCallBack.recVoiceGrade(amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0);
                if (seconds != lastSecond) {
                    lastSecond = seconds;
                    recordCallBack.recDoing(seconds, format(seconds));
                }
            }
            // recDoing may have stopped the recording.
            if (recorder != null && segmentStart > 0) {
                // Ten polls a second, while recDoing fires only when the whole second changes.
                handler.postDelayed(this, 100);
            }
        }
    };

    private final Runnable playTicker = new Runnable() {
        @Override
        public void run() {
            if (player == null || !player.isPlaying()) return;
            if (playCallBack != null) {
                int position = player.getCurrentPosition();
                playCallBack.playDoing(position, format(position / 1000));
            }
            // Keeps polling every 500 ms until the player stops playing, for example after
            // completion or stopPlay.
            handler.postDelayed(this, 500);
        }
    };

    /** 录音回调。时间单位为秒。 */
    public interface VoiceRecordCallBack {
        /** @param isContinue true when a paused recording continues */
        void recStart(boolean isContinue);

        void recDoing(long seconds, String time);

        /**
         * Level in decibels from recordTicker's conversion, roughly 0 to 90, or 0 for silence.
         */
        void recVoiceGrade(int grade);

        void recCancel();

        void recPause(String path);

        void recFinish(long seconds, String time, String path);
    }

    /** 试听回调。时间单位为毫秒。 */
    public interface VoicePlayCallBack {
        void voiceTotalLength(long millis, String time);

        void playStart();

        void playDoing(long millis, String time);

        void playPause();

        void playFinish();
    }
}
