/*
 * Plays a shared background-music queue with one static MediaPlayer. playMusic picks an index from
 * the list held in Constants according to the saved play mode. start replaces any old player and
 * prepares the new one asynchronously. Each track's completion calls playMusic again with "next",
 * so the queue runs on by itself. Pause, resume and stop flip the shared playing flag and post
 * string events so listeners can redraw, while position, current track and flag live in Constants
 * where other code reads them.
 */
package net.welvetec.mixin.ui.chatroom;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.Random;

import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 房间背景音乐：播放“我的音乐”列表（Constants.list_music）中的歌曲。
 * 当前歌曲为 Constants.music_position / cur_music，播放状态为 Constants.is_music_status；
 * 播放模式取 SharedPreferences "music_play_mode"（order 顺序、random 随机、cycle 单曲循环），
 * 音量取 "music_play_voice"（0-100）。换歌、暂停、停止时用 EventBus 发出 "playNext"、"pauseMusic"、"stopMusic"。
 */
public class MusicUtils {

    /**
     * The one live player; start and release are the only places that replace or clear it, so at
     * most one track plays at a time.
     */
    private static MediaPlayer player;

    /**
     * 退出登录时清空播放列表并停止
     */
    public static void init() {
        stopMusic();
        Constants.list_music.clear();
        Constants.music_position = -1;
        Constants.cur_music = null;
    }

    public static String getMusicName() {
        return JsonUtils.getJsonString(Constants.cur_music, "title");
    }

    /**
     * @param type cur 播放 music_position；forceNext、forceLast 下一首、上一首；next 一首播完后按播放模式接着播
     */
    public static void playMusic(Context context, String type) {
        int size = Constants.list_music.size();
        if (size == 0) {
            stopMusic();
            return;
        }
        String mode = SharedPreferencesUtil.getPrefString(context, "music_play_mode", "order");
        int position = Constants.music_position;
        // cycle only repeats when a track finishes by itself (next); a forced next still advances,
        // and random may pick the same index again.
        if ("forceNext".equals(type) || "next".equals(type)) {
            if ("random".equals(mode)) {
                position = new Random().nextInt(size);
            } else if (!("cycle".equals(mode) && "next".equals(type))) {
                position = position + 1;
            }
        } else if ("forceLast".equals(type)) {
            position = "random".equals(mode) ? new Random().nextInt(size) : position - 1;
        }
        // 越界时首尾相接
        if (position >= size || position < 0) {
            position = position < 0 && "forceLast".equals(type) ? size - 1 : 0;
        }
        Constants.music_position = position;
        Constants.cur_music = JsonUtils.getJsonObject(Constants.list_music, position);
        start(context.getApplicationContext(), JsonUtils.getJsonString(Constants.cur_music, "url"));
        // Set after start returns; the prepared callback checks this flag, so a pause that lands
        // before preparation finishes keeps the track from starting.
        Constants.is_music_status = true;
        EventBus.getDefault().post("playNext");
    }

    private static void start(final Context context, String url) {
        release();
        if (StringUtil.isNull(url)) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    setMusicVoice(context);
                    if (Constants.is_music_status) {
                        mp.start();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playMusic(context, "next");
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public static void pauseMusic() {
        Constants.is_music_status = false;
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post("pauseMusic");
    }

    public static void resumeMusic() {
        if (Constants.cur_music == null) {
            // 还没有选过歌时从当前位置开始播
            if (LXApplication.getInstance() != null) {
                playMusic(LXApplication.getInstance(), "cur");
            }
            return;
        }
        Constants.is_music_status = true;
        try {
            // If the player is still preparing, the flag set above lets the prepared callback
            // start it.
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post("playNext");
    }

    public static void stopMusic() {
        Constants.is_music_status = false;
        // Resetting to -1 makes the next "cur" play wrap to the first song.
        Constants.music_position = -1;
        Constants.cur_music = null;
        release();
        EventBus.getDefault().post("stopMusic");
    }

    public static void setMusicVoice(Context context) {
        int voice = SharedPreferencesUtil.getPrefInt(context, "music_play_voice", LXUtils.getDefVolume(context, 50));
        // The saved value is clamped to 0-100 and scaled: 35 gives 0.35, 150 gives 1.0, -5 gives
        // 0.
        float volume = Math.max(0, Math.min(100, voice)) / 100f;
        try {
            if (player != null) {
                player.setVolume(volume, volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void release() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when release throws, so a broken player is never reused.
            player = null;
        }
    }
}
