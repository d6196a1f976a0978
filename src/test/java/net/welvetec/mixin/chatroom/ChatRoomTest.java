/*
 * Tests the voice chat room screens under Robolectric against the harness backend. setUp seeds the
 * room settings, and tearDown releases the process-wide room state so no room carries over between
 * tests. Rooms are reached through the UI (the editor, the locked-room password pad) or through
 * RoomHarness, which makes owners and seeded rooms and enters room screens. The tests act by
 * tapping seats and menu entries and check both the screen and the backend. One test logs the
 * owner's own RTM client into the room's channel, with Heard recording what it receives, to check
 * the public screen both ways.
 */
package net.welvetec.mixin.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.dialog.PopupBackground;
import net.welvetec.mixin.dialog.PopupTime;
import net.welvetec.mixin.ui.chatroom.ChatRoomPlayActivity;
import net.welvetec.mixin.ui.chatroom.RoomCenterActivity;
import net.welvetec.mixin.ui.chatroom.RoomEditorActivity;
import net.welvetec.mixin.ui.chatroom.RoomNameEditorActivity;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.LXUtils;

import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The voice chat room: one's own room made and entered, a seat taken and left, the public screen, the owner's seat countdown and room operations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp") // a phone's screen: the default 470dp leaves the public screen no height
public class ChatRoomTest {

    @Before
    public void setUp() throws Exception {
        // the room's countdown lengths and backgrounds, as the chat room settings give them
        AppHarness.backend().seed("chat_setting", JSONObject.parseObject("{\"countdown_time\":[{\"title\":\"1分钟\",\"time\":60},"
                + "{\"title\":\"5分钟\",\"time\":300}],\"background\":[{\"id\":1,\"title\":\"星空\",\"thumb\":\"\",\"url\":\"\"}]}"));
    }

    @After
    public void tearDown() {
        // Settling first lets queued work finish while the room state still exists, before the
        // release below drops it.
        AppHarness.settle();
        // what the app does on leaving a room: the process-wide room state (RTM, gifts, float) is let go
        LXUtils.releaseRoom();
    }

    @Test
    public void ownRoomIsMadeInTheEditorAndEntered() throws Exception {
        JSONObject me = AppHarness.signIn("13800030001");
        // The editor fills in the title as the nickname plus this suffix; the same name is later
        // expected on the backend and in the room center.
        String name = me.getString("nickname") + "个人房";

        // the room center's "create" opens the editor this way (after the real-name check)
        Activity editor = Robolectric.buildActivity(RoomEditorActivity.class,
                new Intent().putExtra("come_from", "create_self_room")).setup().get();
        assertEquals(name, text(editor, R.id.tv_room_title));
        AppHarness.tap(editor.findViewById(R.id.ll_room_welcome));
        // RoomHarness.NET is the wait limit used for every network-backed step in these tests.
        Activity welcome = AppHarness.next(editor, RoomHarness.NET);
        assertTrue(welcome instanceof RoomNameEditorActivity);
        ((EditText) welcome.findViewById(R.id.ed_multiple)).setText("欢迎来玩");
        AppHarness.tap(welcome.findViewById(R.id.btn_right));
        // The welcome text returns to the same editor instance, so it is read there without
        // rebuilding it.
        assertEquals("欢迎来玩", text(editor, R.id.tv_room_welcome));
        AppHarness.tap(editor.findViewById(R.id.btn_sure));

        Activity room = AppHarness.next(editor, RoomHarness.NET);
        assertTrue(room instanceof ChatRoomPlayActivity);
        GridView seats = room.findViewById(R.id.gridView_sequence);
        // The seat grid is ready once it has all eight seats.
        RoomHarness.wait(() -> seats.getChildCount() == 8, RoomHarness.NET);
        assertEquals(me.getString("nickname"), text(room, R.id.tv_host_name));

        // the backend has the room, with its owner in it, and the room center lists it by its name
        JSONObject in = AppHarness.post("chat/room/suspension", new JSONObject(), me.getString("token")).getJSONObject("data");
        assertEquals(name, in.getString("title"));
        Activity center = Robolectric.buildActivity(RoomCenterActivity.class, new Intent().putExtra("type", "")).setup().get();
        // The list sits in the room center's first fragment, so it is reached through the fragment
        // manager.
        RecyclerView mine = ((FragmentActivity) center).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        RoomHarness.wait(() -> mine.getChildCount() == 1, RoomHarness.NET);
        assertEquals(name, text(mine.getChildAt(0), R.id.tv_title));
    }

    @Test
    public void aSeatIsTakenAndLeft() throws Exception {
        JSONObject owner = RoomHarness.roomOwner("13800030002", "周末开黑");
        JSONObject me = AppHarness.signIn("13800030003");
        ChatRoomPlayActivity room = RoomHarness.enter(owner.getString("room_id"));
        GridView seats = room.findViewById(R.id.gridView_sequence);
        RoomHarness.wait(() -> seats.getChildCount() == 8, RoomHarness.NET);
        assertEquals(owner.getString("nickname"), text(room, R.id.tv_host_name));

        // an empty seat: the only thing a visitor may do there is sit down, so the tap does it
        AppHarness.tap(seats.getChildAt(1).findViewById(R.id.ll_item));
        RoomHarness.wait(() -> me.getString("nickname").equals(text(seats.getChildAt(1), R.id.tv_nickname)), RoomHarness.NET);
        // The seat before the one tapped stays empty, so only the tapped seat was taken.
        assertEquals("", text(seats.getChildAt(0), R.id.tv_nickname));
        // Grid child 1 is backend seat 2; seat reads that seat from the backend for the owner's
        // room.
        assertEquals(me.getIntValue("account_id"), RoomHarness.seat(owner, 2).getIntValue("account_id"));

        // one's own seat offers "view" and "leave": the menu's 下麦旁听 leaves it
        AppHarness.tap(seats.getChildAt(1).findViewById(R.id.ll_item));
        RoomHarness.choose("下麦旁听");
        RoomHarness.wait(() -> text(seats.getChildAt(1), R.id.tv_nickname).isEmpty(), RoomHarness.NET);
        // An account_id of 0 is how an empty seat reads on the backend.
        assertEquals(0, RoomHarness.seat(owner, 2).getIntValue("account_id"));
    }

    @Test
    public void aLockedRoomLetsInOnlyWithItsPassword() throws Exception {
        // roomOwner also takes room fields as JSON; this room is locked with a four-digit
        // password.
        JSONObject owner = RoomHarness.roomOwner("13800030006", new JSONObject().fluentPut("title", "密室")
                .fluentPut("is_lock", 1).fluentPut("password", "2468"));
        AppHarness.signIn("13800030007");
        Activity center = Robolectric.buildActivity(RoomCenterActivity.class, new Intent().putExtra("type", "")).setup().get();
        // Joins through JoinRoomUtils directly rather than a list row, so the password pad is the
        // first thing shown.
        JoinRoomUtils.get().toJoinRoom(center, "normal", owner.getString("room_id"), new JSONObject(), null);

        // the join is refused for want of the password: the four-digit pad comes up
        View pad = RoomHarness.popup().getContentView();
        // Keys are found by their tag; a wrong code must bring up the error text, and only then is
        // the right code entered.
        for (String key : new String[]{"1", "3", "5", "7"}) AppHarness.tap(pad.findViewWithTag(key));
        TextView fall = pad.findViewById(R.id.tv_pass_fall);
        RoomHarness.wait(() -> fall.getVisibility() == View.VISIBLE, RoomHarness.NET);
        assertEquals("房间密码错误", fall.getText().toString());
        for (String key : new String[]{"2", "4", "6", "8"}) AppHarness.tap(pad.findViewWithTag(key));
        Activity room = AppHarness.next(center, RoomHarness.NET);
        assertTrue(room instanceof ChatRoomPlayActivity);
        RoomHarness.wait(() -> owner.getString("nickname").equals(text(room, R.id.tv_host_name)), RoomHarness.NET);
    }

    @Test
    public void thePublicScreenCarriesMessagesBothWays() throws Exception {
        JSONObject owner = RoomHarness.roomOwner("13800030004", "夜聊");
        JSONObject me = AppHarness.signIn("13800030005");
        String roomId = owner.getString("room_id");

        // the owner's client, on the room's channel in this process
        Heard heard = new Heard();
        // The listener is left empty: this client only joins the channel and sends a line.
        RtmClient client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "app", new RtmClientListener() {
        });
        client.login("", owner.getString("account_id"), null);
        // The channel is named with LXUtils.getTId() followed by the room id, the name the test
        // expects the app's room to use too.
        RtmChannel channel = client.createChannel(LXUtils.getTId() + roomId, heard);
        channel.join(null);

        ChatRoomPlayActivity room = RoomHarness.enter(roomId);
        RecyclerView screen = room.findViewById(R.id.rv_message);
        // Waiting for the app's join first means the line it sends next is sent after that join
        // has been heard on the owner's channel.
        RoomHarness.wait(() -> heard.joined.contains(me.getString("account_id")), RoomHarness.NET);

        ((EditText) room.findViewById(R.id.ed_chat)).setText("今晚谁在");
        AppHarness.tap(room.findViewById(R.id.tv_send));
        RoomHarness.wait(() -> shows(screen, "今晚谁在"), RoomHarness.NET);
        RoomHarness.wait(() -> heard.said("今晚谁在") != null, RoomHarness.NET);
        // Heard parses each line as JSON, so the sender's nickname is read from the message
        // itself.
        assertEquals(me.getString("nickname"), heard.said("今晚谁在").getString("nickname"));

        RtmMessage answer = client.createMessage();
        // Built in the same JSON shape as the lines Heard receives, with type chat and the text in
        // chat_content.
        answer.setText(new JSONObject().fluentPut("type", "chat").fluentPut("account_id", owner.get("account_id"))
                .fluentPut("nickname", owner.get("nickname")).fluentPut("identity", "owner").fluentPut("car_id", "0")
                .fluentPut("chat_content", "我在").toJSONString());
        channel.sendMessage(answer, null);
        RoomHarness.wait(() -> shows(screen, "我在") && shows(screen, owner.getString("nickname")), RoomHarness.NET);
        // Logs the test's client out so it does not stay on the channel after the test.
        client.logout(null);
    }

    @Test
    public void theOwnerGivesASeatACountdownOfTheLengthChosen() throws Exception {
        JSONObject me = AppHarness.signIn("13800030011");
        // The room id is stored on me so RoomHarness.seat(me, 2) can address this room.
        String roomId = RoomHarness.seededRoom(me, "play");
        me.put("room_id", roomId);
        JSONObject guest = AppHarness.registered("13800030012");
        // The guest joins and takes backend seat 2 through the API, so it shows in grid child 1.
        AppHarness.post("chat/room/join", new JSONObject().fluentPut("room_id", roomId), guest.getString("token"));
        AppHarness.post("chat/sequence/join", new JSONObject().fluentPut("room_id", roomId).fluentPut("sequence", 2)
                .fluentPut("action", "enter"), guest.getString("token"));
        ChatRoomPlayActivity room = RoomHarness.enter(roomId);
        GridView seats = room.findViewById(R.id.gridView_sequence);
        RoomHarness.wait(() -> seats.getChildCount() == 8 && guest.getString("nickname").equals(text(seats.getChildAt(1), R.id.tv_nickname)), RoomHarness.NET);

        // the guest's seat menu: 倒计时 offers the room's lengths, and the seat counts down from the one chosen
        AppHarness.tap(seats.getChildAt(1).findViewById(R.id.ll_item));
        RoomHarness.choose("倒计时");
        Activity times = AppHarness.next(room, RoomHarness.NET);
        assertTrue(times instanceof PopupTime);
        LinearLayout lengths = times.findViewById(R.id.ll_list);
        // The lengths are the titles seeded in setUp's countdown_time, in the same order.
        assertEquals(Arrays.asList("1分钟", "5分钟"), AppHarness.texts(lengths));
        // Picks the second length, 300 s.
        AppHarness.tap(lengths.getChildAt(1));
        RoomHarness.wait(times::isFinishing, RoomHarness.NET);
        // The seat shows mm:ss, so right after choosing 5 minutes it must read 05:xx or 04:xx.
        RoomHarness.wait(() -> text(seats.getChildAt(1), R.id.tv_countdown).matches("0[45]:\\d\\d"), RoomHarness.NET);
        // countdown_end_at is parsed in the default time zone; 280000 < left ≤ 300000 allows at
        // most 20 s between choosing and this check.
        long left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(RoomHarness.seat(me, 2).getString("countdown_end_at")).getTime()
                - System.currentTimeMillis();
        assertTrue("left " + left, left > 280000 && left <= 300000);

        // 关闭倒计时 takes the countdown off the seat, and the seat's clock stops with it
        AppHarness.tap(seats.getChildAt(1).findViewById(R.id.ll_item));
        RoomHarness.choose("关闭倒计时");
        RoomHarness.wait(() -> seats.getChildAt(1).findViewById(R.id.tv_countdown).getVisibility() == View.GONE, RoomHarness.NET);
        // The clock is then watched for another two seconds of uptime to check that it stays
        // hidden.
        long later = SystemClock.uptimeMillis() + 2000;
        RoomHarness.wait(() -> SystemClock.uptimeMillis() >= later, RoomHarness.NET);
        assertEquals(View.GONE, seats.getChildAt(1).findViewById(R.id.tv_countdown).getVisibility());
    }

    @Test
    public void theOwnersMoreMenuHasTheRoomOperationsAndTheBackgrounds() throws Exception {
        JSONObject me = AppHarness.signIn("13800030013");
        String roomId = RoomHarness.seededRoom(me, "play");
        ChatRoomPlayActivity room = RoomHarness.enter(roomId);
        RoomHarness.wait(() -> me.getString("nickname").equals(text(room, R.id.tv_host_name)), RoomHarness.NET);

        // 收入统计 opens the room's operations: 开启麦上打赏统计 turns the seats' charm count on
        RoomHarness.moreFunction(room, "收入统计");
        RoomHarness.choose("开启麦上打赏统计");
        // After turning the count on, the room_privilege list returned on joining must contain
        // "close".
        RoomHarness.wait(() -> {
            try {
                return AppHarness.post("chat/room/join", new JSONObject().fluentPut("room_id", roomId), me.getString("token"))
                        .getJSONObject("data").getJSONArray("room_privilege").contains("close");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }, RoomHarness.NET);

        // 背景设置 lists the room backgrounds
        RoomHarness.moreFunction(room, "背景设置");
        Activity backgrounds = AppHarness.next(room, RoomHarness.NET);
        assertTrue(backgrounds instanceof PopupBackground);
        RecyclerView pictures = backgrounds.findViewById(R.id.rv_picture);
        // The background title seeded in setUp must appear among the listed pictures.
        RoomHarness.wait(() -> shows(pictures, "星空"), RoomHarness.NET);
    }

    /** Whether a row of the list shows the text. */
    static boolean shows(RecyclerView list, String text) {
        // Looks only at the rows currently attached as children, not every item the adapter holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHarness.texts(list.getChildAt(i)).contains(text)) return true;
        }
        return false;
    }

    /** What a client hears on a channel: the members who join and the chat lines said. */
    static class Heard implements RtmChannelListener {
        /**
         * Filled by the channel callbacks and polled by the tests through RoomHarness.wait.
         */
        final List<String> joined = new ArrayList<>();
        final List<JSONObject> messages = new ArrayList<>();

        JSONObject said(String content) {
            // Returns the first recorded message whose chat_content equals the text, or null if
            // none does.
            for (JSONObject m : messages) if (content.equals(m.getString("chat_content"))) return m;
            return null;
        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
            // Every text message is parsed as JSON; a line that is not JSON would throw here.
            messages.add(JSONObject.parseObject(message.getText()));
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
            joined.add(member.getUserId());
        }

        /**
         * The remaining callbacks are required by the interface and do nothing here.
         */
        @Override
        public void onMemberCountUpdated(int memberCount) {
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {
        }

        @Override
        public void onImageMessageReceived(RtmImageMessage message, RtmChannelMember fromMember) {
        }

        @Override
        public void onFileMessageReceived(RtmFileMessage message, RtmChannelMember fromMember) {
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
        }
    }

    /**
     * Casts without checking, so an id that is missing or not a TextView fails the test with an
     * exception.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The same reader for a view, such as a seat or list row, rather than a whole screen.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
