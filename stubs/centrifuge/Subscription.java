package centrifuge;

/**
 * Stand-in for the centrifuge-mobile library (not served): one channel of a Client. After
 * subscribe() the client subscribes to it (at once, or as soon as it is connected) and every
 * publication on it goes to the handler set with onPublish.
 */
public class Subscription {
    private final Client client;
    private final String channel;
    private PublishHandler publishHandler;

    Subscription(Client client, String channel) {
        this.client = client;
        this.channel = channel;
    }

    public String channel() {
        return channel;
    }

    public void onPublish(PublishHandler handler) {
        publishHandler = handler;
    }

    public void subscribe() {
        client.subscribe(channel);
    }

    public void unsubscribe() {
        client.unsubscribe(channel);
    }

    void publish(byte[] data) {
        PublishHandler h = publishHandler;
        if (h != null) h.onPublish(this, new PublishEvent(data));
    }
}
