package cafe.adriel.androidaudioconverter;

public class AndroidAudioConverter {
}
