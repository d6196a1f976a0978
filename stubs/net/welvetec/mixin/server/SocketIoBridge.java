/*
 * Part of the backend stand-in (not a library): the socket.io side of its realtime channels, on the
 * served netty-socketio server (socket.io protocol of the app's io.socket client 1.0.0). The client
 * connects to USER_WS_TOKEN's ws_token.ws with query "token=...&params=..."; it is put in the room
 * "user_ID" of its user, "join-room"/"leave-room" (a chat room id) put it in or out of "room_ID", each
 * answered by an ack {"status":0,"room":...}. Events reach it as "message" with the event's JSON.
 */
package net.welvetec.mixin.server;

import com.alibaba.fastjson.JSONObject;
import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

class SocketIoBridge {

    private final SocketIOServer server;
    private final int port;

    SocketIoBridge(BackendServer backend) throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            int uid = backend.userOfToken(client.getHandshakeData().getSingleUrlParam("token"));
            if (uid == 0) client.disconnect();
            else client.joinRoom("user_" + uid);
        });
        server.addEventListener("join-room", Object.class, (client, room, ack) -> {
            client.joinRoom("room_" + room);
            answer(ack, room);
        });
        server.addEventListener("leave-room", Object.class, (client, room, ack) -> {
            client.leaveRoom("room_" + room);
            answer(ack, room);
        });
        server.start();
    }

    private static void answer(AckRequest ack, Object room) {
        if (ack.isAckRequested()) {
            Map<String, Object> m = new HashMap<>();
            m.put("status", 0);
            m.put("room", String.valueOf(room));
            ack.sendAckData(m);
        }
    }

    String url() {
        return "http://127.0.0.1:" + port;
    }

    void send(String room, JSONObject event) {
        server.getRoomOperations(room).sendEvent("message", new HashMap<>(event));
    }

    void stop() {
        server.stop();
    }
}
