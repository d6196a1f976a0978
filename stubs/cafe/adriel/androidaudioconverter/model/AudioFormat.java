package cafe.adriel.androidaudioconverter.model;

/**
 * Stand-in for the AndroidAudioConverter library (not served): the format to convert to, with its
 * file extension.
 */
public enum AudioFormat {
    MP3;

    public String getFormat() {
        return name().toLowerCase();
    }
}
