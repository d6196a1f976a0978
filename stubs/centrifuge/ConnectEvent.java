package centrifuge;

/** Stand-in for the centrifuge-mobile library (not served): the id the server gave the connection. */
public class ConnectEvent {
    private final String clientID;

    ConnectEvent(String clientID) {
        this.clientID = clientID;
    }

    public String getClientID() {
        return clientID;
    }
}
