/*
 * Part of the backend stand-in (not a library): the centrifuge side of its realtime channels, a small
 * WebSocket server (JDK sockets only) speaking the JSON protocol of the centrifuge client stand-ins in
 * stubs/centrifuge and stubs/com/centrifugal: text frames of {"id":N,"method":M,"params":{...}} lines,
 * M 0 = connect {"token":T} (T: a login token, as USER_WS_TOKEN hands out), 1 = subscribe {"channel":C},
 * 2 = unsubscribe; replies {"id":N,"result":{...}} or {"id":N,"error":{"code":K,"message":S}}; pushes
 * {"result":{"channel":C,"data":{"data":EVENT}}} for a publication and "type":1/2 with
 * {"info":{"user":U}} for a join or leave. Channels: "user_ID" (only that user may subscribe) and
 * "room_ID".
 */
package net.welvetec.mixin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs a loopback-only WebSocket server on a free port, with one daemon thread accepting clients
 * and one daemon thread per client. Each client first authenticates with a token and is then held
 * in the shared channel map by the channels it subscribes to. `publish` and the join/leave pushes
 * send to every member of a channel in that map. A client that goes away is taken out of every
 * channel, and the rest of each channel gets a leave push.
 */
class CentrifugeHub {

    private final BackendServer backend;
    private final ServerSocket server;
    private final Map<String, Set<Conn>> channels = new ConcurrentHashMap<>();

    CentrifugeHub(BackendServer backend) throws IOException {
        this.backend = backend;
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(() -> new Conn(s).run(), "centrifuge-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "centrifuge-accept");
        t.setDaemon(true);
        t.start();
    }

    String url() {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/connection/websocket";
    }

    void publish(String channel, String json) {
        String push = "{\"result\":{\"channel\":" + JSON.toJSONString(channel) + ",\"data\":{\"data\":" + json + "}}}";
        for (Conn c : channels.getOrDefault(channel, Collections.emptySet())) c.send(push);
    }

    private void presence(String channel, int type, int uid, Conn except) {
        JSONObject r = new JSONObject().fluentPut("type", type).fluentPut("channel", channel)
                .fluentPut("data", new JSONObject().fluentPut("info", new JSONObject().fluentPut("user", String.valueOf(uid))));
        String push = new JSONObject().fluentPut("result", r).toJSONString();
        for (Conn c : channels.getOrDefault(channel, Collections.emptySet())) if (c != except) c.send(push);
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Set<Conn> set : channels.values()) for (Conn c : set) c.closeQuietly();
    }

    /** One client: the WebSocket handshake, then its frames. */
    private final class Conn {
        final Socket socket;
        OutputStream out;
        int uid;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                // the handshake, read up to its blank line and no further
                StringBuilder head = new StringBuilder();
                for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) head.append((char) c);
                String key = null;
                for (String line : head.toString().split("\r\n")) {
                    if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
                }
                if (key == null) return;
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                DataInputStream data = new DataInputStream(in);
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                while (true) {
                    int b0 = data.readUnsignedByte(), b1 = data.readUnsignedByte();
                    long len = b1 & 0x7F;
                    if (len == 126) len = data.readUnsignedShort();
                    else if (len == 127) len = data.readLong();
                    byte[] mask = new byte[4];
                    if ((b1 & 0x80) != 0) data.readFully(mask);
                    byte[] payload = new byte[(int) len];
                    data.readFully(payload);
                    for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                    int opcode = b0 & 0x0F;
                    if (opcode == 8) {
                        frame(8, payload);
                        return;
                    } else if (opcode == 9) {
                        frame(10, payload);
                    } else if (opcode == 1 || opcode == 0) {
                        message.write(payload);
                        if ((b0 & 0x80) != 0) {
                            String text = message.toString("UTF-8");
                            message.reset();
                            for (String line : text.split("\n")) if (!line.trim().isEmpty()) command(JSON.parseObject(line));
                        }
                    }
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                for (Map.Entry<String, Set<Conn>> e : channels.entrySet()) {
                    if (e.getValue().remove(this)) presence(e.getKey(), 2, uid, this);
                }
                closeQuietly();
            }
        }

        void command(JSONObject cmd) {
            int id = cmd.getIntValue("id");
            JSONObject params = cmd.getJSONObject("params");
            if (params == null) params = new JSONObject();
            String channel = params.getString("channel");
            int method = cmd.getIntValue("method");
            String error = null;
            JSONObject result = new JSONObject();
            if (method == 0) {
                uid = backend.userOfToken(params.getString("token"));
                if (uid == 0) error = "invalid token";
                else result.put("client", UUID.randomUUID().toString());
            } else if (uid == 0) {
                error = "not connected";
            } else if (channel == null || channel.startsWith("user_") && !channel.equals("user_" + uid)) {
                error = "permission denied";
            } else if (method == 1) {
                // Subscribing twice to the same channel is accepted here and sends another join
                // push, where a Centrifugo server answers with error 105, already subscribed.
                channels.computeIfAbsent(channel, k -> ConcurrentHashMap.newKeySet()).add(this);
                presence(channel, 1, uid, this);
            } else if (method == 2) {
                if (channels.getOrDefault(channel, Collections.emptySet()).remove(this)) presence(channel, 2, uid, this);
            }
            JSONObject reply = new JSONObject(true).fluentPut("id", id);
            if (error == null) reply.put("result", result);
            else reply.put("error", new JSONObject().fluentPut("code", 103).fluentPut("message", error));
            send(reply.toJSONString());
        }

        void send(String text) {
            try {
                frame(1, text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                closeQuietly();
            }
        }

        synchronized void frame(int opcode, byte[] payload) throws IOException {
            if (out == null) return;
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(0x80 | opcode);
            if (payload.length < 126) {
                f.write(payload.length);
            } else if (payload.length < 65536) {
                f.write(126);
                f.write(payload.length >> 8);
                f.write(payload.length & 0xFF);
            } else {
                f.write(127);
                for (int i = 7; i >= 0; i--) f.write((int) ((long) payload.length >> (8 * i)) & 0xFF);
            }
            f.write(payload);
            out.write(f.toByteArray());
            out.flush();
        }

        void closeQuietly() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
