package centrifuge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for the centrifuge-mobile client library (not served): a small Centrifugo-style client
 * over a WebSocket (OkHttp, on the class path through socket.io-client). It connects to the
 * address it is given, subscribes, and hands each publication to the subscription's handler.
 * Callbacks run on the socket's reader thread, as the library's do. It does not reconnect by itself.
 *
 * Wire format (JSON text frames, one object per frame or several joined by "\n"):
 * - client to server: {"id":N,"method":M,"params":{...}} with M 0 = connect {"token":T} (the older
 *   client adds "user" and "timestamp"), 1 = subscribe {"channel":C}, 2 = unsubscribe {"channel":C};
 *   subscribes are sent only after the connect reply.
 * - server replies: {"id":N,"result":{...}} (connect: {"client":ID}) or
 *   {"id":N,"error":{"code":K,"message":S}}.
 * - server pushes, with no id: {"result":{"channel":C,"data":{"data":P}}} is a publication whose
 *   payload is P (a JSON string is handed over as its text, any other JSON value as its JSON text);
 *   "type":1 or 2 in "result" is a join or leave with "data":{"info":{"user":U}}.
 */
public class Client {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final String url;
    private final JSONObject connectParams = new JSONObject();
    private final Map<String, Subscription> subs = new HashMap<>();
    private final Set<String> wanted = new LinkedHashSet<>();
    private final Map<Integer, String> pendingSubs = new HashMap<>();
    private WebSocket socket;
    private boolean connected;
    private int connectId = -1;
    private int nextId;
    private ConnectHandler connectHandler;
    private DisconnectHandler disconnectHandler;

    protected Client(String url) {
        this.url = url;
    }

    public void setToken(String token) {
        connectParams.put("token", token == null ? "" : token);
    }

    /** Further connect parameters (the older client sends its user and timestamp). */
    protected void setConnectParam(String key, String value) {
        connectParams.put(key, value);
    }

    public void onConnect(ConnectHandler handler) {
        connectHandler = handler;
    }

    public void onDisconnect(DisconnectHandler handler) {
        disconnectHandler = handler;
    }

    public void connect() {
        synchronized (this) {
            if (socket != null) return;
            HttpUrl address = url == null ? null : HttpUrl.parse(url.replaceFirst("(?i)^ws(s?):", "http$1:"));
            if (address != null) {
                connected = false;
                pendingSubs.clear();
                socket = HTTP.newWebSocket(new Request.Builder().url(address).build(), new Listener());
                // OkHttp queues what is sent before the socket opens, so connect goes out first.
                connectId = send(0, connectParams);
                return;
            }
        }
        disconnected(1002, "bad address: " + url, false);
    }

    public void disconnect() {
        WebSocket s;
        synchronized (this) {
            s = socket;
            socket = null;
            connected = false;
        }
        if (s == null) return;
        s.close(1000, "disconnect");
        disconnected(1000, "disconnect", false);
    }

    public synchronized Subscription newSubscription(String channel) {
        Subscription sub = subs.get(channel);
        if (sub == null) {
            sub = new Subscription(this, channel);
            subs.put(channel, sub);
        }
        return sub;
    }

    synchronized void subscribe(String channel) {
        if (wanted.add(channel) && connected) sendSubscribe(channel);
    }

    void unsubscribe(String channel) {
        synchronized (this) {
            if (!wanted.remove(channel) || !connected) return;
            send(2, new JSONObject().fluentPut("channel", channel));
        }
        unsubscribed(channel);
    }

    private void sendSubscribe(String channel) {
        pendingSubs.put(send(1, new JSONObject().fluentPut("channel", channel)), channel);
    }

    private int send(int method, JSONObject params) {
        int id = ++nextId;
        JSONObject cmd = new JSONObject(true);
        cmd.put("id", id);
        cmd.put("method", method);
        cmd.put("params", params);
        socket.send(cmd.toJSONString());
        return id;
    }

    private void receive(WebSocket ws, String text) {
        for (String line : text.split("\n")) {
            if (line.trim().isEmpty()) continue;
            JSONObject msg = JSON.parseObject(line, Feature.OrderedField);
            int id = msg.getIntValue("id");
            JSONObject result = msg.getJSONObject("result");
            JSONObject error = msg.getJSONObject("error");
            if (id > 0) {
                reply(ws, id, result, error);
            } else if (result != null) {
                push(result);
            }
        }
    }

    private void reply(WebSocket ws, int id, JSONObject result, JSONObject error) {
        String channel;
        synchronized (this) {
            if (ws != socket) return;
            if (id == connectId && error == null) {
                connected = true;
                for (String ch : wanted) sendSubscribe(ch);
            }
            channel = pendingSubs.remove(id);
        }
        if (id == connectId) {
            if (error == null) {
                connected(result == null ? "" : result.getString("client"));
            } else if (drop(ws)) {
                ws.close(1000, "connect refused");
                disconnected(error.getIntValue("code"), error.getString("message"), true);
            }
        } else if (channel != null) {
            subscribed(channel, error == null ? null : error.getString("message"));
        }
    }

    private void push(JSONObject result) {
        String channel = result.getString("channel");
        JSONObject data = result.getJSONObject("data");
        if (channel == null || data == null) return;
        int type = result.getIntValue("type");
        if (type == 0) {
            Object payload = data.get("data");
            String text = payload instanceof String ? (String) payload : JSON.toJSONString(payload);
            published(channel, text.getBytes(StandardCharsets.UTF_8));
        } else if (type == 1 || type == 2) {
            JSONObject info = data.getJSONObject("info");
            presence(channel, type == 1, info == null ? "" : info.getString("user"));
        }
    }

    private synchronized boolean drop(WebSocket ws) {
        if (ws != socket) return false;
        socket = null;
        connected = false;
        return true;
    }

    protected void opened() {
    }

    protected void connected(String clientId) {
        ConnectHandler h = connectHandler;
        if (h != null) h.onConnect(this, new ConnectEvent(clientId));
    }

    protected void disconnected(int code, String reason, boolean remote) {
        DisconnectHandler h = disconnectHandler;
        if (h != null) h.onDisconnect(this, new DisconnectEvent(reason));
    }

    protected void subscribed(String channel, String error) {
    }

    protected void unsubscribed(String channel) {
    }

    protected void published(String channel, byte[] data) {
        Subscription sub;
        synchronized (this) {
            sub = wanted.contains(channel) ? subs.get(channel) : null;
        }
        if (sub != null) sub.publish(data);
    }

    protected void presence(String channel, boolean join, String user) {
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            if (ws == socket) opened();
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            if (ws == socket) receive(ws, text);
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(code, reason);
            if (drop(ws)) disconnected(code, reason, true);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            if (drop(ws)) disconnected(1006, String.valueOf(t.getMessage()), true);
        }
    }
}
