package cafe.adriel.androidaudioconverter.callback;

public interface IConvertCallback {
}
