/*
 * Robolectric tests that drive the private chat screen against the backend from
 * AppHarness.backend() and the NIM SDK's services. Each test registers one account, signs in
 * another, and opens MessageP2PActivity either through InfoActivity's chat button
 * (chatFromInfoPage) or through MainActivity's message tab. Messages go out through the input bar
 * (send). Replies are injected by logging the SDK in as the other account, sending, and logging
 * back in. Checks poll the window's texts with AppHarness.waitFor and read stored messages through
 * lastText. setUp and tearDown swap Constants.RES_KEY and the backend's key as a pair around every
 * test.
 */
package net.welvetec.mixin.message;

import static net.welvetec.mixin.AppHarness.next;
import static net.welvetec.mixin.AppHarness.tap;
import static net.welvetec.mixin.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.server.BackendServer;
import net.welvetec.mixin.ui.message.MessageP2PActivity;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.start.MainActivity;
import net.welvetec.mixin.ui.start.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Private messages: a chat opened from the other user's info page or from the message tab's recent chats, sent and
 * received through the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageTest {

    /**
     * Backend handle from setUp; it receives the shared key and, in the system-notice test, the
     * seeded system info.
     */
    private BackendServer server;
    /**
     * The app's key as it was before setUp replaced it, kept so tearDown can put the static
     * Constants field back for later test classes.
     */
    private String resKey;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.backend();
        // The key IM accounts are sent encrypted with is not in the source: the test makes one for the
        // app (Constants.RES_KEY) and the backend stand-in.
        resKey = Constants.RES_KEY;
        // A UUID string is 36 characters; dropping its four dashes leaves a 32-character hex key,
        // random for each test.
        Constants.RES_KEY = UUID.randomUUID().toString().replace("-", "");
        // The backend gets the very same value, so whatever it encrypts for an account, the app
        // can decrypt.
        server.accidKey(Constants.RES_KEY);
    }

    @After
    public void tearDown() {
        // Undoes setUp in reverse order: first the backend's key, then the app's static key.
        server.accidKey(null);
        Constants.RES_KEY = resKey;
    }

    @Test
    public void sentMessageIsShownAndStoredAndTheReplyComesIn() throws Exception {
        JSONObject other = AppHarness.registered("13700000501");
        JSONObject me = AppHarness.signIn("13700000502");
        // other is only registered while me is signed in, so the chat on this device belongs to me
        // and is opened with other.
        MessageP2PActivity chat = chatFromInfoPage(other);

        send(chat, "你好，在吗");
        AppHarness.waitFor(() -> texts(chat.getWindow().getDecorView()).contains("你好，在吗"), 5000);
        // A P2P session is keyed by the peer's accid, so querying other's accid reads this
        // device's conversation; content and sender show the message was stored as sent by me.
        assertEquals("你好，在吗", lastText(other.getString("accid")).getContent());
        assertEquals(me.getString("accid"), lastText(other.getString("accid")).getFromAccount());

        // the other account answers through the IM stand-in, and this device's account logs in again
        AuthService auth = NIMClient.getService(AuthService.class);
        // Logging in as other switches the SDK's account on this device, so the next line reads
        // other's side of the session and proves the message arrived.
        auth.login(new LoginInfo(other.getString("accid"), other.getString("netease_token")));
        assertEquals("你好，在吗", lastText(me.getString("accid")).getContent());
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage(me.getString("accid"), SessionTypeEnum.P2P, "在的"), false);
        // Back as me, the still-open chat must pick up the reply from other.
        auth.login(new LoginInfo(me.getString("accid"), me.getString("netease_token")));

        AppHarness.waitFor(() -> texts(chat.getWindow().getDecorView()).contains("在的"), 5000);
        // The last text message in the session now comes from other, which is the reply "在的".
        assertEquals(other.getString("accid"), lastText(other.getString("accid")).getFromAccount());
    }

    @Test
    public void userRefusingStrangersGetsNothingAndTheSenderIsTold() throws Exception {
        JSONObject other = AppHarness.registered("13700000503");
        // other turns on the "stranger" setting with value "Y" through the backend before me ever
        // opens the chat.
        AppHarness.post("user/user/set_set", new JSONObject().fluentPut("type", "stranger").fluentPut("value", "Y"), other.getString("token"));
        AppHarness.signIn("13700000504");
        MessageP2PActivity chat = chatFromInfoPage(other);

        send(chat, "交个朋友");
        // Instead of the sent text, the chat shows the protection notice. The next two checks
        // confirm that the text is neither shown nor stored.
        AppHarness.waitFor(() -> texts(chat.getWindow().getDecorView()).contains("对方开启了陌生人消息保护,您发出的消息将不会被收到"), 5000);
        assertFalse(texts(chat.getWindow().getDecorView()).contains("交个朋友"));
        assertEquals(null, lastText(other.getString("accid")));
    }

    @Test
    public void noticeFromSystemAccountCountsOnMessageTabAndOpensItsSession() throws Exception {
        // the official accounts come with the system info (no screen sets them)
        JSONObject system = AppHarness.post("util/system/info", new JSONObject(), null).getJSONObject("data");
        // fluentPut changes the fetched object and returns it, so the seeded system info is the
        // backend's own info plus the three official accids.
        server.seed("system", system.fluentPut("system_accid", "ddboss").fluentPut("dynamic_accid", "idailian").fluentPut("order_accid", "liexiang"));
        JSONObject me = AppHarness.signIn("13700000505");
        // The app is started at the welcome screen; next gives the activity that the welcome
        // screen opens, waiting up to 10000 ms.
        Activity main = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 10000);
        assertEquals(MainActivity.class, main.getClass());
        tap(main.findViewById(R.id.lav_tab_message));
        // The badge view exists only once the message tab's content is built, so the test waits
        // for it before reading it.
        AppHarness.waitFor(() -> main.findViewById(R.id.tv_unread_num_system) != null, 5000);
        TextView unread = main.findViewById(R.id.tv_unread_num_system);
        assertEquals(View.GONE, unread.getVisibility());

        AuthService auth = NIMClient.getService(AuthService.class);
        // The SDK is logged in as the accid seeded under system_accid, so the notice comes from
        // the official system account.
        auth.login(new LoginInfo("ddboss", ""));
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage(me.getString("accid"), SessionTypeEnum.P2P, "您的资料已审核通过"), false);
        auth.login(new LoginInfo(me.getString("accid"), me.getString("netease_token")));
        AppHarness.waitFor(() -> unread.getVisibility() == View.VISIBLE, 5000);
        // One notice gives an unread count of "1" on the system row.
        assertEquals("1", unread.getText().toString());

        tap(main.findViewById(R.id.rl_system));
        Activity chat = next(main, 3000);
        assertEquals(MessageP2PActivity.class, chat.getClass());
        AppHarness.waitFor(() -> texts(chat.getWindow().getDecorView()).contains("您的资料已审核通过"), 5000);
        // Opening the session and showing the notice clears the badge back to GONE.
        assertEquals(View.GONE, unread.getVisibility());
    }

    @Test
    public void messageFromAnotherUserIsListedOnTheMessageTabAndOpensTheChat() throws Exception {
        JSONObject other = AppHarness.registered("13700000506");
        JSONObject me = AppHarness.signIn("13700000507");
        AuthService auth = NIMClient.getService(AuthService.class);
        // The message is sent before any main screen exists, so the message tab has to list it
        // from the stored recent contacts when it opens.
        auth.login(new LoginInfo(other.getString("accid"), other.getString("netease_token")));
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage(me.getString("accid"), SessionTypeEnum.P2P, "晚上一起开黑吗"), false);
        auth.login(new LoginInfo(me.getString("accid"), me.getString("netease_token")));
        Activity main = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 10000);
        tap(main.findViewById(R.id.lav_tab_message));
        ViewGroup recent = main.findViewById(R.id.ll_recent);
        List<String> row = Arrays.asList(other.getString("nickname"), "晚上一起开黑吗", "1"); // name, last message, unread
        // Exactly one recent row whose texts, in order, are nickname, last message and unread
        // count.
        AppHarness.waitFor(() -> recent.getChildCount() == 1 && row.equals(texts(recent.getChildAt(0))), 5000);

        tap(recent.getChildAt(0));
        Activity chat = next(main, 3000);
        assertEquals(MessageP2PActivity.class, chat.getClass());
        AppHarness.waitFor(() -> texts(chat.getWindow().getDecorView()).contains("晚上一起开黑吗"), 5000);
        TextView title = chat.findViewById(R.id.tv_action_bar);
        AppHarness.waitFor(() -> other.getString("nickname").equals(title.getText().toString()), 5000);

        // The parent chain is climbed from the recent list until the enclosing RefreshLayout is
        // reached; autoRefresh on it then reloads the tab.
        View page = recent;
        while (!(page instanceof RefreshLayout)) page = (View) page.getParent();
        ((RefreshLayout) page).autoRefresh(); // pulled down: no unread left
        AppHarness.waitFor(() -> recent.getChildAt(0).findViewById(R.id.tv_unread_num).getVisibility() == View.GONE, 5000);
        AppHarness.settle();
    }

    /** Opens the chat with other as their info page's 私聊 button does. */
    private static MessageP2PActivity chatFromInfoPage(JSONObject other) throws Exception {
        // InfoActivity is started with the other user's account_id as its only extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("account_id", other.getString("account_id"));
        Activity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        // Waiting for the nickname means the profile has loaded before the chat button is tapped.
        AppHarness.waitFor(() -> texts(info.getWindow().getDecorView()).contains(other.getString("nickname")), 5000);
        tap(info.findViewById(R.id.tv_chat));
        // next returns the activity that the tap on tv_chat started, waiting up to 3000 ms.
        Activity chat = next(info, 3000);
        assertEquals(MessageP2PActivity.class, chat.getClass());
        // the chat screen has loaded the other user's profile once it shows their card
        AppHarness.waitFor(() -> texts(chat.getWindow().getDecorView()).contains(other.getString("nickname")), 5000);
        return (MessageP2PActivity) chat;
    }

    /** Types into the chat's input bar and taps 发送. */
    private static void send(Activity chat, String text) throws InterruptedException {
        // The search is limited to the chat's message container, so the EditText and the "发送"
        // TextView found belong to the input bar.
        View root = chat.findViewById(R.id.message_fragment_container);
        // A null text matches any view of the type, so this picks the first EditText in
        // depth-first order.
        find(root, EditText.class, null).setText(text);
        tap(find(root, TextView.class, "发送"));
    }

    /** The last text message this device's account holds in its session with the account given, or null. */
    private static IMMessage lastText(String sessionId) {
        // Every stored message in the P2P session is scanned and the last text-type one in list
        // order is kept. Other types are skipped, and the result is null when none is a text
        // message.
        IMMessage last = null;
        for (IMMessage m : NIMClient.getService(MsgService.class).queryMessageList(sessionId, SessionTypeEnum.P2P)) {
            if (m.getMsgType() == com.netease.nimlib.sdk.msg.constant.MsgTypeEnum.text) last = m;
        }
        return last;
    }

    /**
     * Depth-first, preorder search: v itself is checked first, then its children from left to
     * right, and the first match is returned. A non-null text casts v to TextView, so a text may
     * only be given with TextView or a subclass as type.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        // No match anywhere under v gives null.
        return null;
    }
}
