package cafe.adriel.androidaudioconverter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

/**
 * Stand-in for the AndroidAudioConverter library (not served). The library converts with an FFmpeg
 * binary of its own, which is not here, and Android has no MP3 encoder, so this stand-in converts
 * nothing: a file already in the wanted format is passed to onSuccess as it is, a missing file and
 * any other file to onFailure (the app then uploads the recording unconverted). The callback runs
 * on the main thread.
 */
public class AndroidAudioConverter {
    private File mFile;
    private AudioFormat mFormat;
    private IConvertCallback mCallback;

    private AndroidAudioConverter() {
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File file) {
        mFile = file;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        mFormat = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        mCallback = callback;
        return this;
    }

    public void convert() {
        final File file = mFile;
        final AudioFormat format = mFormat;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallback == null) {
                return;
            }
            if (file == null || !file.canRead()) {
                mCallback.onFailure(new FileNotFoundException("File not readable: " + file));
            } else if (format != null && file.getName().toLowerCase().endsWith("." + format.getFormat())) {
                mCallback.onSuccess(file);
            } else {
                mCallback.onFailure(new IOException("No converter to " + format + " on this device"));
            }
        });
    }
}
