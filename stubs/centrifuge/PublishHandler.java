package centrifuge;

/** Stand-in for the centrifuge-mobile library (not served): receives a channel's publications. */
public interface PublishHandler {
    void onPublish(Subscription subscription, PublishEvent event);
}
