package centrifuge;

/** Stand-in for the centrifuge-mobile library (not served): told when the server accepts the connect. */
public interface ConnectHandler {
    void onConnect(Client client, ConnectEvent event);
}
