package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Agora RTM SDK (not served): real-time messaging between the clients of this
 * process. A login puts the user online here; channel messages go to the listeners of the other
 * members that joined a channel of the same id, and peer messages to the peer's client listener
 * (with offline messaging on, they wait for the peer's login). Every callback runs on the main
 * thread. Error codes as the SDK's: 1 failure, 3 invalid argument or peer unreachable, 4 peer
 * message cached, 102 not logged in.
 */
public class RtmClient {
    static final Object LOCK = new Object();
    private static final Map<String, RtmClient> ONLINE = new HashMap<>();
    private static final Map<String, List<String[]>> OFFLINE = new HashMap<>();
    static final Map<String, List<RtmChannel>> CHANNELS = new HashMap<>();

    private final RtmClientListener listener;
    String userId;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        return new RtmClient(listener);
    }

    /**
     * The token is ignored. With the Agora RTM SDK, a project that has an app certificate enabled
     * needs a valid token for the login to succeed.
     */
    public void login(String token, final String userId, ResultCallback<Void> callback) {
        // Only a blank id is rejected here; the Agora RTM SDK also rejects user ids longer than 64
        // characters.
        if (userId == null || userId.trim().isEmpty()) {
            fail(callback, 3);
            return;
        }
        final List<String[]> waiting;
        synchronized (LOCK) {
            if (this.userId != null) {
                fail(callback, 8);
                return;
            }
            this.userId = userId;
            ONLINE.put(userId, this);
            waiting = OFFLINE.remove(userId);
        }
        succeed(callback, null);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                // The state goes straight to connected (3), while the Agora RTM SDK first reports
                // the connecting state (2) during a login.
                listener.onConnectionStateChanged(3, 1);
                if (waiting != null) {
                    for (String[] m : waiting) listener.onMessageReceived(message(m[1]), m[0]);
                }
            }
        });
    }

    public void logout(ResultCallback<Void> callback) {
        List<RtmChannel> joined = new ArrayList<>();
        synchronized (LOCK) {
            if (userId == null) {
                fail(callback, 102);
                return;
            }
            for (List<RtmChannel> members : CHANNELS.values()) {
                for (RtmChannel c : members) {
                    if (c.client == this) joined.add(c);
                }
            }
        }
        for (RtmChannel c : joined) c.leave(null);
        synchronized (LOCK) {
            if (ONLINE.get(userId) == this) ONLINE.remove(userId);
            userId = null;
        }
        succeed(callback, null);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onConnectionStateChanged(1, 8);
            }
        });
    }

    /** The stand-in writes no log; the path is accepted. */
    public int setLogFile(String path) {
        return 0;
    }

    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        Map<String, Boolean> status = new HashMap<>();
        synchronized (LOCK) {
            if (userId == null) {
                fail(callback, 102);
                return;
            }
            for (String id : peerIds) status.put(id, ONLINE.containsKey(id));
        }
        succeed(callback, status);
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        if (channelId == null || channelId.isEmpty()) return null;
        return new RtmChannel(this, channelId, channelListener);
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    public void sendMessageToPeer(String peerId, final RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        final RtmClient peer;
        final String from;
        synchronized (LOCK) {
            if (userId == null) {
                fail(callback, 102);
                return;
            }
            from = userId;
            peer = ONLINE.get(peerId);
            if (peer == null) {
                if (options != null && options.enableOfflineMessaging) {
                    List<String[]> queue = OFFLINE.get(peerId);
                    if (queue == null) OFFLINE.put(peerId, queue = new ArrayList<>());
                    queue.add(new String[]{from, message.getText()});
                    fail(callback, 4);
                } else {
                    fail(callback, 3);
                }
                return;
            }
        }
        final String text = message.getText();
        post(new Runnable() {
            @Override
            public void run() {
                if (peer.listener != null) peer.listener.onMessageReceived(message(text), from);
            }
        });
        succeed(callback, null);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static RtmMessage message(String text) {
        RtmMessage m = new RtmMessage();
        m.setText(text);
        return m;
    }

    static <T> void succeed(final ResultCallback<T> callback, final T value) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    static void fail(final ResultCallback<?> callback, final int code) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new ErrorInfo(code));
            }
        });
    }
}
