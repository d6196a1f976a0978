package net.welvetec.mixin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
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

    /**
     * A new request queue for LxRequest, a singleton that outlives a test: Volley sends no second request to an address
     * while one is in flight, so a request an earlier test left unanswered would hold back every later one to that
     * address. Call it in @Before.
     */
    public static void freshRequests() throws ReflectiveOperationException {
        java.lang.reflect.Field f = net.welvetec.mixin.network.LxRequest.class.getDeclaredField("mQueue");
        f.setAccessible(true);
        Object queue = f.get(net.welvetec.mixin.network.LxRequest.getInstance());
        if (queue != null) ((com.android.volley.RequestQueue) queue).stop();
        f.set(net.welvetec.mixin.network.LxRequest.getInstance(), null);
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

    /** A user who has finished registration (a known user), logged in straight at the backend; returns the login data. */
    public static JSONObject registered(String mobile) throws IOException {
        return post("user/profile/register", new JSONObject().fluentPut("sex", "female"), login(mobile)).getJSONObject("data");
    }

    /**
     * A boss's paid order (at path, with these fields) that the companion me starts, the boss settles and comments on
     * with star and content; returns its number.
     */
    public static String commentedOrder(String bossMobile, String path, JSONObject fields, JSONObject me, int star, String content)
            throws IOException {
        JSONObject boss = registered(bossMobile);
        backend().setMoney(boss.getIntValue("account_id"), 30);
        JSONObject order = new JSONObject().fluentPut("order_no", post(path, fields.fluentPut("num", 1).fluentPut("pay_type", "wallet"),
                boss.getString("token")).getJSONObject("data").getString("order_no"));
        post("order/common/start", order, me.getString("token"));
        post("order/common/settle", order, boss.getString("token"));
        post("order/comment/do", order.fluentPut("star", star).fluentPut("content", content), boss.getString("token"));
        return order.getString("order_no");
    }

    /**
     * A registered user logged in on the app as LXUtils.lxLogin_storage does it: account id, token and
     * user info stored, and the IM account logged in; returns the login data.
     */
    public static JSONObject signIn(String mobile) throws IOException {
        JSONObject me = registered(mobile);
        android.content.Context app = RuntimeEnvironment.getApplication();
        net.welvetec.mixin.utils.LxStorageUtils.saveUserAccountId(app, me.getString("account_id"));
        net.welvetec.mixin.utils.LxStorageUtils.saveToken(app, me, true);
        net.welvetec.mixin.utils.LxStorageUtils.saveUserInfo(app, me, false);
        net.welvetec.mixin.utils.IMUtils.login(app, false, me.getString("accid"), me.getString("netease_token"), null);
        return me;
    }

    /**
     * The texts a person can read in a view: its visible TextViews, with every item of its lists
     * (AdapterView, RecyclerView) made through their adapters.
     */
    public static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collectTexts(v, out);
        return out;
    }

    private static void collectTexts(View v, java.util.List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) v).getAdapter() != null) {
            android.widget.Adapter a = ((android.widget.AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) collectTexts(a.getView(i, null, (android.view.ViewGroup) v), out);
        } else if (v instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) v).getAdapter() != null) {
            android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) v;
            android.support.v7.widget.RecyclerView.Adapter a = rv.getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) {
                // straight to the adapter: a header or footer view is one view, already in the list
                android.support.v7.widget.RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, a.getItemViewType(i));
                a.onBindViewHolder(h, i);
                collectTexts(h.itemView, out);
            }
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    /** A tap, spaced as a person taps (the app drops taps closer than half a second); then the main looper runs. */
    public static void tap(View v) throws InterruptedException {
        Thread.sleep(600);
        v.performClick();
        waitFor(() -> true, 0);
    }

    /** Waits for the screen that from (or the application) starts, and brings it up. */
    public static Activity next(Activity from, long timeoutMs) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null
                || (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
        try {
            Class<? extends Activity> cls = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, intent[0]).setup().get();
            waitFor(() -> true, 0);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Requests whose reply an earlier test's end dropped: they never finish, settle() no longer waits for them. */
    private static final Set<Object> dropped = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Runs the main looper until the app's requests in flight have been answered (at most 12 s). Call it at the
     * end of a test: a reply still queued when the test ends is dropped with the looper, and Volley then holds
     * back every later POST to the same address (it queues requests of one cache key behind the one in flight).
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 12000;
        List<Object> left = new ArrayList<>();
        while (true) {
            waitFor(() -> true, 0);
            left.clear();
            LxRequest.getInstance().getRequestQueue(RuntimeEnvironment.getApplication()).cancelAll(r -> {
                if (!dropped.contains(r)) left.add(r);
                return false; // counted, not cancelled
            });
            if (left.isEmpty() || System.currentTimeMillis() > end) break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        dropped.addAll(left);
    }

    public static JSONObject post(String path, JSONObject body) throws IOException {
        return post(path, body, null);
    }

    /** A POST as the app sends it, with the user's token when given. */
    public static JSONObject post(String path, JSONObject body, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend().baseUrl() + "api_v2/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The first visible view under root that shows exactly this text (a button, a title bar action, ...), or null. */
    public static View find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
