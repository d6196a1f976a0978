package net.welvetec.mixin.widget.voice.play;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * MediaPlayer that tracks its own state and ignores calls the current state does not allow, so
 * screens can call stop() or isPlaying() at any time (for example stop() in onStop before anything
 * was played) without an IllegalStateException.
 */
public class ManagedMediaPlayer extends MediaPlayer {

    private enum Status {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR
    }

    private Status mState = Status.IDLE;

    public ManagedMediaPlayer() {
        super();
        setOnPreparedListener(null);
        setOnCompletionListener(null);
        super.setOnErrorListener((mp, what, extra) -> {
            mState = Status.ERROR;
            return false;
        });
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(mp -> {
            mState = Status.PREPARED;
            if (listener != null) listener.onPrepared(mp);
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        super.setOnCompletionListener(mp -> {
            // An error also ends in onCompletion; it keeps the ERROR state.
            if (mState != Status.ERROR) mState = Status.COMPLETED;
            if (listener != null) listener.onCompletion(mp);
        });
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (mState != Status.IDLE) {
            reset();
        }
        super.setDataSource(path);
        mState = Status.INITIALIZED;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (mState == Status.INITIALIZED || mState == Status.STOPPED) {
            mState = Status.PREPARING;
            super.prepareAsync();
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (mState == Status.PREPARED || mState == Status.PAUSED || mState == Status.COMPLETED || mState == Status.STARTED) {
            super.start();
            mState = Status.STARTED;
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (mState == Status.STARTED) {
            super.pause();
            mState = Status.PAUSED;
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (mState == Status.PREPARED || mState == Status.STARTED || mState == Status.PAUSED || mState == Status.COMPLETED) {
            super.stop();
            mState = Status.STOPPED;
        }
    }

    @Override
    public void reset() {
        super.reset();
        mState = Status.IDLE;
    }

    @Override
    public boolean isPlaying() {
        return mState == Status.STARTED && super.isPlaying();
    }
}
