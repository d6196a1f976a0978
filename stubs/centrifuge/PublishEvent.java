package centrifuge;

/** Stand-in for the centrifuge-mobile library (not served): one publication's payload (UTF-8 JSON text). */
public class PublishEvent {
    private final byte[] data;

    PublishEvent(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
