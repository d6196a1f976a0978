package com.centrifugal.centrifuge.android;

import com.centrifugal.centrifuge.android.credentials.Token;
import com.centrifugal.centrifuge.android.credentials.User;
import com.centrifugal.centrifuge.android.listener.ConnectionListener;
import com.centrifugal.centrifuge.android.listener.DataMessageListener;
import com.centrifugal.centrifuge.android.listener.JoinLeaveListener;
import com.centrifugal.centrifuge.android.listener.SubscriptionListener;
import com.centrifugal.centrifuge.android.message.DataMessage;
import com.centrifugal.centrifuge.android.message.presence.JoinMessage;
import com.centrifugal.centrifuge.android.message.presence.LeftMessage;
import com.centrifugal.centrifuge.android.subscription.SubscriptionRequest;

import java.nio.charset.StandardCharsets;

import centrifuge.Client;

/**
 * Stand-in for the centrifuge-android client library (not served): the older client's API over the
 * same small WebSocket client and wire format as the centrifuge stand-in (see centrifuge.Client);
 * its connect command also carries "user" and "timestamp". Listeners are called on the socket's
 * reader thread.
 */
public class Centrifugo {
    private final Client client;
    private ConnectionListener connectionListener;
    private SubscriptionListener subscriptionListener;
    private JoinLeaveListener joinLeaveListener;
    private DataMessageListener dataMessageListener;

    Centrifugo(String url, final User user, final Token token) {
        client = new Client(url) {
            {
                setToken(token == null ? "" : token.getToken());
                // The connect command here carries the user id but not the info passed to User,
                // whereas the library sends that info along with the user, timestamp and token.
                setConnectParam("user", user == null ? "" : user.getUserId());
                setConnectParam("timestamp", token == null ? "" : token.getTimestamp());
            }

            @Override
            protected void opened() {
                ConnectionListener l = connectionListener;
                if (l != null) l.onWebSocketOpen();
            }

            @Override
            protected void connected(String clientId) {
                ConnectionListener l = connectionListener;
                if (l != null) l.onConnected();
            }

            @Override
            protected void disconnected(int code, String reason, boolean remote) {
                ConnectionListener l = connectionListener;
                if (l != null) l.onDisconnected(code, reason, remote);
            }

            @Override
            protected void subscribed(String channel, String error) {
                SubscriptionListener l = subscriptionListener;
                if (l == null) return;
                if (error == null) {
                    l.onSubscribed(channel);
                } else {
                    l.onSubscriptionError(channel, error);
                }
            }

            @Override
            protected void unsubscribed(String channel) {
                SubscriptionListener l = subscriptionListener;
                if (l != null) l.onUnsubscribed(channel);
            }

            @Override
            protected void published(String channel, byte[] data) {
                DataMessageListener l = dataMessageListener;
                if (l != null) l.onNewDataMessage(new DataMessage(new String(data, StandardCharsets.UTF_8)));
            }

            @Override
            protected void presence(String channel, boolean join, String who) {
                JoinLeaveListener l = joinLeaveListener;
                if (l == null) return;
                if (join) {
                    l.onJoin(new JoinMessage(channel, who));
                } else {
                    l.onLeave(new LeftMessage(channel, who));
                }
            }
        };
    }

    public void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    public void setSubscriptionListener(SubscriptionListener listener) {
        subscriptionListener = listener;
    }

    public void setJoinLeaveListener(JoinLeaveListener listener) {
        joinLeaveListener = listener;
    }

    public void setDataMessageListener(DataMessageListener listener) {
        dataMessageListener = listener;
    }

    public void connect() {
        client.connect();
    }

    public void disconnect() {
        client.disconnect();
    }

    public void subscribe(SubscriptionRequest request) {
        client.newSubscription(request.getChannel()).subscribe();
    }

    public static class Builder {
        private final String url;
        private User user;
        private Token token;

        public Builder(String url) {
            this.url = url;
        }

        public Builder setUser(User user) {
            this.user = user;
            return this;
        }

        public Builder setToken(Token token) {
            this.token = token;
            return this;
        }

        public Centrifugo build() {
            return new Centrifugo(url, user, token);
        }
    }
}
