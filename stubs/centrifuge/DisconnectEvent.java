package centrifuge;

/** Stand-in for the centrifuge-mobile library (not served): why the connection ended. */
public class DisconnectEvent {
    private final String reason;

    DisconnectEvent(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
