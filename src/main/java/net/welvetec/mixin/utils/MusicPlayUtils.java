/*
 * Plays a voice file from a path through one process-wide player and keeps two views in step: an
 * icon that swaps between the idle and playing images, and an ImageView whose AnimationDrawable
 * background runs during playback. getInstance creates the singleton and the shared
 * ManagedMediaPlayer together, and every method drives that same player, so starting one clip
 * stops or replaces whatever was playing. Each start path resets the player, sets the source and
 * prepares asynchronously, starts in the prepared listener, and installs a completion listener
 * that returns the views to idle.
 */
package net.welvetec.mixin.utils;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import java.io.IOException;

import net.welvetec.mixin.R;
import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

public class MusicPlayUtils {

    /**
     * Created on the first getInstance call; the player below is static too, so all callers share
     * one playback.
     */
    private static MusicPlayUtils mInstance;
    private static ManagedMediaPlayer mediaPlayer;

    /**
     * playMusic uses the player directly, so callers go through getInstance first, which also sets
     * the music stream before any clip plays.
     */
    public static MusicPlayUtils getInstance() {
        if (mInstance == null) {
            mInstance = new MusicPlayUtils();
            mediaPlayer = new ManagedMediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        return mInstance;
    }

    /**
     * Works as a toggle: if any clip is playing, the call only stops it, even when voicePath names
     * another file, then fires onStop and shows the idle icon; otherwise it loads voicePath and
     * starts it. A path that StringUtil.isNull rejects shows a toast and leaves the player
     * untouched. animImageView's background must be an AnimationDrawable, or the casts throw
     * ClassCastException.
     */
    public void normalPlayMusic(final ImageView iconImageView, final ImageView animImageView, String voicePath, final Callback callback) {
        if (StringUtil.isNull(voicePath)) {
            ToastUtils.toastShort("音频不存在!");
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new ManagedMediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            if (callback != null) {
                callback.onStop();
            }
            if (animImageView != null) {
                AnimationDrawable anim = (AnimationDrawable) animImageView.getBackground();
                if (anim != null) {
                    anim.stop();
                }
            }
            if (iconImageView != null) iconImageView.setImageResource(R.mipmap.ic_voice_play);
            return;
        }
        // reset returns the player to idle so that setDataSource is allowed after a previous clip,
        // whether that clip finished or was stopped.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(voicePath);
            // Preparation runs in the background; playback, onStart, the animation and the playing
            // icon all wait for onPrepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (callback != null) {
                        callback.onStart();
                    }
                    if (animImageView != null) {
                        AnimationDrawable anim = (AnimationDrawable) animImageView.getBackground();
                        if (anim != null) {
                            anim.start();
                        }
                    }
                    if (iconImageView != null)
                        iconImageView.setImageResource(R.mipmap.ic_voice_play_ing);
                }
            });
        } catch (IOException ex) {
            // A source that cannot be set is only logged: no callback fires and the views stay as
            // they were.
            ex.printStackTrace();
        }
        // A clip that ends on its own is handled like a manual stop: onStop, animation stopped,
        // idle icon.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onStop();
                }
                if (animImageView != null) {
                    AnimationDrawable anim = (AnimationDrawable) animImageView.getBackground();
                    if (anim != null) {
                        anim.stop();
                    }
                }
                if (iconImageView != null)
                    iconImageView.setImageResource(R.mipmap.ic_voice_play);
            }
        });
    }


    /**
     * Stops the shared player and resets the given views; no Callback is called, so a listener
     * passed to normalPlayMusic gets no onStop from here.
     */
    public void normalStopMusic(ImageView animImageView, ImageView iconImageView) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (animImageView != null) {
            AnimationDrawable anim = (AnimationDrawable) animImageView.getBackground();
            if (anim != null) {
                anim.stop();
            }
        }
        if (iconImageView != null)
            iconImageView.setImageResource(R.mipmap.ic_voice_play);
    }

    /**
     * position 当前点击行
     * currAnpos 当前播放行
     */
    public void playMusic(ImageView iconImageView, ImageView currIconImageView, final ImageView animImageView, ImageView currAnimImageView,
                          String voicePath, int position, int currAnpos) {
        // Same row tapped: if playing, stop and show that row's idle icon; if idle, replay it with
        // the playing icon on currIconImageView. For example, position 2 with currAnpos 2 while
        // idle restarts row 2, while position 4 with currAnpos 2 takes the other branch.
        if (position == currAnpos) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                if (animImageView != null) {
                    AnimationDrawable anim = (AnimationDrawable) animImageView.getBackground();
                    if (anim != null) {
                        anim.stop();
                    }
                }
                if (iconImageView != null)
                    iconImageView.setImageResource(R.mipmap.ic_voice_play);
                return;
            } else {
                iconImageView = currIconImageView;
                if (iconImageView != null)
                    iconImageView.setImageResource(R.mipmap.ic_voice_play_ing);
            }
        } else {
            // Another row tapped: the old row's views (currAnimImageView, currIconImageView) go
            // back to idle, and the clicked row shows the playing icon before the new clip loads.
            if (currAnimImageView != null) {
                AnimationDrawable anim = (AnimationDrawable) currAnimImageView.getBackground();
                if (anim != null) {
                    anim.stop();
                }
            }
            if (currIconImageView != null)
                currIconImageView.setImageResource(R.mipmap.ic_voice_play);
            if (iconImageView != null)
                iconImageView.setImageResource(R.mipmap.ic_voice_play_ing);
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(voicePath);
            mediaPlayer.prepareAsync();
            // Here the prepared listener starts only the animation; the icon was already set to
            // playing before loading.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (animImageView != null) {
                        AnimationDrawable anim = (AnimationDrawable) animImageView.getBackground();
                        if (anim != null) {
                            anim.start();
                        }
                    }
                }
            });
        } catch (IOException ex) {
            ex.printStackTrace();
            // When the source cannot be set, the icon chosen above goes back to idle.
            if (iconImageView != null)
                iconImageView.setImageResource(R.mipmap.ic_voice_play);
        }
        // iconImageView may have been reassigned to currIconImageView above, and an anonymous
        // class needs an effectively final local, so the chosen view is copied for the completion
        // listener.
        final ImageView playingIconImageView = iconImageView;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (animImageView != null) {
                    AnimationDrawable anim = (AnimationDrawable) animImageView.getBackground();
                    if (anim != null) {
                        anim.stop();
                    }
                }
                if (playingIconImageView != null)
                    playingIconImageView.setImageResource(R.mipmap.ic_voice_play);
            }
        });
    }

    /**
     * Same effect as normalStopMusic: stops the shared player, stops the animation and shows the
     * idle icon.
     */
    public void stopMusic(ImageView animImageView, ImageView iconImageView) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (animImageView != null) {
            AnimationDrawable anim = (AnimationDrawable) animImageView.getBackground();
            if (anim != null) {
                anim.stop();
            }
        }
        if (iconImageView != null)
            iconImageView.setImageResource(R.mipmap.ic_voice_play);
    }


    /**
     * Lets normalPlayMusic callers follow playback: onStart comes after the player starts in
     * onPrepared, and onStop comes when a call stops playback or the clip completes.
     */
    public interface Callback {

        void onStart();

        void onStop();
    }
}
