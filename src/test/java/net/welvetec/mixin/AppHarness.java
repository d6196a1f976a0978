package net.welvetec.mixin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.server.BackendServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend stand-in (one per Robolectric sandbox) and waiting on the main looper. */
public final class AppHarness {

    private static BackendServer server;

    private AppHarness() {
    }

    /** Starts the backend once and points WebUrl at it; call before anything loads WebUrl. */
    public static synchronized BackendServer backend() throws IOException {
        if (server == null) {
            server = BackendServer.startForApp();
        }
        return server;
    }

    /** Runs the main looper (where Volley and the app's handlers deliver) until cond holds. */
    public static void waitFor(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + timeoutMs + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A captcha login made straight to the backend, as the login screens make it; returns the token. */
    public static String login(String mobile) throws IOException {
        post("util/captcha/send", new JSONObject().fluentPut("country", "86").fluentPut("passport", mobile).fluentPut("type", "login"));
        String code = backend().captcha(mobile);
        JSONObject r = post("user/auth/login", new JSONObject().fluentPut("country", "86").fluentPut("passport", mobile)
                .fluentPut("captcha", code));
        return r.getJSONObject("data").getString("token");
    }

    static JSONObject post(String path, JSONObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend().baseUrl() + "api_v2/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
