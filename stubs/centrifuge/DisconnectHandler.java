package centrifuge;

/** Stand-in for the centrifuge-mobile library (not served): told when the connection ends. */
public interface DisconnectHandler {
    void onDisconnect(Client client, DisconnectEvent event);
}
