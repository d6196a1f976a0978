/*
 * Drives the radio, game, match and PK room screens under Robolectric against the backend that
 * AppHarness provides. Other users are registered, seated and made to send gifts through direct
 * posts before the signed-in user opens a screen. Each screen is reached from the room list or
 * through RoomHarness.enterRoom. Views are then polled with RoomHarness.wait until the state the
 * backend was given appears. Every test starts the backend first, and each ends by settling
 * pending work and releasing the room LXUtils holds. find and okButton search a dialog's view
 * tree, by type and by visible text.
 */
package net.welvetec.mixin.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.dialog.DialogBigTurntable;
import net.welvetec.mixin.dialog.DialogPunishResult;
import net.welvetec.mixin.dialog.PopupChiefLover;
import net.welvetec.mixin.dialog.PopupCountDown;
import net.welvetec.mixin.dialog.PopupCreateTeam;
import net.welvetec.mixin.gift.PkEndView;
import net.welvetec.mixin.gift.PkStartView;
import net.welvetec.mixin.ui.chatroom.ChatRoomFmActivity;
import net.welvetec.mixin.ui.chatroom.ChatRoomGameActivity;
import net.welvetec.mixin.ui.chatroom.ChatRoomMatchActivity;
import net.welvetec.mixin.ui.chatroom.RoomHomeActivity;
import net.welvetec.mixin.utils.LXUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The other room types, each on its own screen: the radio room's mic queue, the game room's cars and public screen, the match and PK rooms. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class RoomTypesTest {

    @Before
    public void setUp() throws Exception {
        // Called only for its effect before each test; the same call returns the server that the
        // game, match and PK tests seed.
        AppHarness.backend();
    }

    @After
    public void tearDown() {
        // Settling comes first so queued work still runs against the room before LXUtils releases
        // it.
        AppHarness.settle();
        LXUtils.releaseRoom();
    }

    /** A registered user who has entered the room (and sat on seat sequence, when not 0). */
    private static JSONObject inRoom(String mobile, String roomId, int sequence) throws Exception {
        // Returns the registered user's JSON, whose token is used for both posts below and whose
        // nickname and account_id the tests read later.
        JSONObject u = AppHarness.registered(mobile);
        AppHarness.post("chat/room/join", new JSONObject().fluentPut("room_id", roomId), u.getString("token"));
        // A sequence of 0 or less skips the seat request, leaving the user in the room without a
        // seat; asking for a seat already held puts the user in that seat's queue instead.
        if (sequence > 0) {
            AppHarness.post("chat/sequence/join", new JSONObject().fluentPut("room_id", roomId).fluentPut("sequence", sequence)
                    .fluentPut("action", "enter"), u.getString("token"));
        }
        return u;
    }

    @Test
    public void aRadioRoomOpensFromTheRadioListAndItsHostSeesTheMicQueue() throws Exception {
        JSONObject me = AppHarness.signIn("13800033001");
        String roomId = RoomHarness.seededRoom(me, "fm");
        // This user takes seat 1 first, so the next request for the same seat can only queue.
        inRoom("13800033002", roomId, 1);
        // seat 1 is taken: this one queues for it
        JSONObject waiting = inRoom("13800033003", roomId, 1);

        // The "fm_room" type extra makes the room list show radio rooms, where the seeded room is
        // the only one.
        Activity home = Robolectric.buildActivity(RoomHomeActivity.class, new Intent().putExtra("type", "fm_room")).setup().get();
        RecyclerView rooms = home.findViewById(R.id.recyclerView);
        RoomHarness.wait(() -> rooms.getChildCount() == 1, RoomHarness.NET);
        AppHarness.tap(rooms.getChildAt(0).findViewById(R.id.layout));
        Activity room = AppHarness.next(home, RoomHarness.NET);
        assertTrue(room instanceof ChatRoomFmActivity);

        TextView queue = room.findViewById(R.id.tv_host_queue_fm);
        // The host's counter reads 排麦：1 once the one queued user is known, and only then is it
        // tapped.
        RoomHarness.wait(() -> "排麦：1".equals(queue.getText().toString()), RoomHarness.NET);
        AppHarness.tap(queue);
        // The queue opens as a popup rather than an activity, so its list is taken from the
        // popup's content view.
        ListView waiters = RoomHarness.popup().getContentView().findViewById(R.id.listView);
        RoomHarness.wait(() -> AppHarness.texts(waiters).contains(waiting.getString("nickname")), RoomHarness.NET);
    }

    @Test
    public void aGameRoomsPublicScreenShowsAndACarIsMadeOfTheSizeChosen() throws Exception {
        // Two sizes are seeded in order, so picker index 0 is 4人 and index 1 is 5人.
        AppHarness.backend().seed("member_counts", JSONArray.parseArray("[{\"title\":\"4人\",\"number\":4},{\"title\":\"5人\",\"number\":5}]"));
        JSONObject owner = AppHarness.registered("13800033011");
        String roomId = RoomHarness.seededRoom(owner, "game");
        // A second user signs in, so the room is seen by a member rather than by its owner.
        AppHarness.signIn("13800033012");
        Activity room = RoomHarness.enterRoom(roomId);
        assertTrue(room instanceof ChatRoomGameActivity);

        // the public screen has room to show what is said
        RecyclerView screen = room.findViewById(R.id.rv_message);
        ((EditText) room.findViewById(R.id.ed_chat)).setText("有人开黑吗");
        AppHarness.tap(room.findViewById(R.id.tv_send));
        // The message is shown only once it has gone through the backend, which is why the screen
        // is polled rather than read at once.
        RoomHarness.wait(() -> ChatRoomTest.shows(screen, "有人开黑吗"), RoomHarness.NET);

        // 创建车队: a car of 5, picked from the room's sizes
        View create = room.findViewById(R.id.ll_create_car_bottom);
        RoomHarness.wait(() -> create.getVisibility() == View.VISIBLE, RoomHarness.NET);
        AppHarness.tap(create);
        Activity team = AppHarness.next(room, RoomHarness.NET);
        assertTrue(team instanceof PopupCreateTeam);
        AppHarness.tap(team.findViewById(R.id.ll_team_num));
        // The size picker is a plain Dialog, so it is taken as the latest dialog and searched by
        // view type.
        Dialog picker = ShadowDialog.getLatestDialog();
        // Value 1 selects the second seeded size, 5人, which the assertion below expects.
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        // The confirm button is found by the platform's OK string, read through the team activity
        // so the text matches the current locale.
        AppHarness.tap(okButton(picker.getWindow().getDecorView(), team.getString(android.R.string.ok)));
        assertEquals("5人", ChatRoomTest.text(team, R.id.tv_team_num));
        ((EditText) team.findViewById(R.id.ed_team_name)).setText("周末开黑五排");
        AppHarness.tap(team.findViewById(R.id.tv_sure));
        // 1/5 is the creator alone in a car of the five places just chosen.
        RoomHarness.wait(() -> "1/5".equals(ChatRoomTest.text(room, R.id.tv_car_num)), RoomHarness.NET);
        assertEquals("周末开黑五排", ChatRoomTest.text(room, R.id.tv_car_title));
    }

    @Test
    public void aMatchRoomShowsItsChiefLover() throws Exception {
        // The explanation text seeded here is what the chief-lover popup is expected to show.
        AppHarness.backend().seed("chief_lover", JSONObject.parseObject("{\"seat_resource\":\"\",\"explain\":\"房间里送礼最多的人是首席心动\"}"));
        AppHarness.backend().seed("gifts", JSONArray.parseArray("[{\"id\":7,\"title\":\"玫瑰\",\"thumb\":\"\",\"price\":\"10\",\"type\":\"charge\",\"group\":\"gift\",\"income_rate\":0.5}]"));
        JSONObject owner = AppHarness.registered("13800033021");
        String roomId = RoomHarness.seededRoom(owner, "match");
        // The owner joins the room so that a gift sent in the room can be addressed to them.
        AppHarness.post("chat/room/join", new JSONObject().fluentPut("room_id", roomId), owner.getString("token"));
        JSONObject giver = inRoom("13800033022", roomId, 0);
        // A balance of 100 covers the one rose priced at 10.
        AppHarness.backend().setMoney(giver.getIntValue("id"), 100);
        AppHarness.post("chat/gift/reward_in_room", new JSONObject().fluentPut("room_id", roomId).fluentPut("gift_id", 7)
                .fluentPut("gift_num", 1).fluentPut("to_account_ids", owner.get("account_id")), giver.getString("token"));
        // A third user signs in to watch, so the chief lover shown comes from the backend and not
        // from the watcher's own gift.
        AppHarness.signIn("13800033023");
        Activity room = RoomHarness.enterRoom(roomId);
        assertTrue(room instanceof ChatRoomMatchActivity);

        // The giver is the only user who sent a gift, so their nickname is expected as the chief
        // lover.
        RoomHarness.wait(() -> giver.getString("nickname").equals(ChatRoomTest.text(room, R.id.tv_love_nickname)), RoomHarness.NET);
        AppHarness.tap(room.findViewById(R.id.ll_chief_lover));
        Activity lover = AppHarness.next(room, RoomHarness.NET);
        assertTrue(lover instanceof PopupChiefLover);
        assertEquals("房间里送礼最多的人是首席心动", ChatRoomTest.text(lover, R.id.tv_explain));
    }

    @Test
    public void aPkRoomsHostHasThePkMenu() throws Exception {
        JSONObject me = AppHarness.signIn("13800033031");
        Activity room = RoomHarness.enterRoom(RoomHarness.seededRoom(me, "pk"));
        assertTrue(room instanceof ChatRoomMatchActivity);

        // the host's PK menu: 倒计时 asks how long
        View menu = room.findViewById(R.id.im_pk_operations);
        // The PK menu shows only after the room loads as the host's, so it is waited for before
        // tapping.
        RoomHarness.wait(() -> menu.getVisibility() == View.VISIBLE, RoomHarness.NET);
        AppHarness.tap(menu);
        RoomHarness.choose("倒计时");
        assertTrue(AppHarness.next(room, RoomHarness.NET) instanceof PopupCountDown);
    }

    @Test
    public void aPkGameIsScoredByGiftsToEachSideAndEndsWithTheWinnerAndThePunishment() throws Exception {
        AppHarness.backend().seed("gifts", JSONArray.parseArray("[{\"id\":7,\"title\":\"玫瑰\",\"thumb\":\"\",\"price\":\"10\",\"type\":\"charge\",\"group\":\"gift\",\"income_rate\":0.5}]"));
        // Level 2 starts at score 20, so a side with two 10-point roses reaches it and a side with
        // one does not.
        AppHarness.backend().seed("pk_weapons", JSONArray.parseArray("[{\"level\":1,\"score\":0},{\"level\":2,\"score\":20}]"));
        // With a single punishment seeded, the drawn result can only be that one.
        AppHarness.backend().seed("pk_punishments", JSONArray.parseArray("[\"学猫叫三声\"]"));
        JSONObject me = AppHarness.signIn("13800033041");
        String roomId = RoomHarness.seededRoom(me, "pk");
        // Blue sits on seat 1 and red on seat 5, the seats the start banner is expected to show.
        JSONObject blue = inRoom("13800033042", roomId, 1);
        JSONObject red = inRoom("13800033043", roomId, 5);
        JSONObject giver = inRoom("13800033044", roomId, 0);
        // 100 covers the three roses at 10 each that are sent below.
        AppHarness.backend().setMoney(giver.getIntValue("id"), 100);
        // The signed-in owner enters last, after all seats are filled, so the banner can find both
        // sides.
        Activity room = RoomHarness.enterRoom(roomId);
        View menu = room.findViewById(R.id.im_pk_operations);
        RoomHarness.wait(() -> menu.getVisibility() == View.VISIBLE, RoomHarness.NET);

        // 游戏开始: the start banner with seat 1 for blue and seat 5 for red
        AppHarness.tap(menu);
        RoomHarness.choose("游戏开始");
        ViewGroup banner = room.findViewById(R.id.ll_pk_view);
        RoomHarness.wait(() -> banner.getChildAt(0) instanceof PkStartView && banner.findViewById(R.id.ll_blue_user0).getVisibility() == View.VISIBLE
                && banner.findViewById(R.id.ll_red_user0).getVisibility() == View.VISIBLE, RoomHarness.NET);
        // The start banner hides itself after showing, and gifts are sent only once it is gone.
        RoomHarness.wait(() -> banner.getVisibility() == View.GONE, RoomHarness.NET);

        // two roses to blue, one to red: the scores, and blue's weapon goes up a level
        for (JSONObject to : new JSONObject[]{blue, blue, red}) {
            AppHarness.post("chat/gift/reward_in_room", new JSONObject().fluentPut("room_id", roomId).fluentPut("gift_id", 7)
                    .fluentPut("gift_num", 1).fluentPut("to_account_ids", to.get("account_id")), giver.getString("token"));
        }
        // Blue gets two roses, 2 × 10 = 20, and red gets one, 10; the scores are polled because
        // they arrive from the backend.
        RoomHarness.wait(() -> "20".equals(ChatRoomTest.text(room, R.id.tv_pk_left)) && "10".equals(ChatRoomTest.text(room, R.id.tv_pk_right)), RoomHarness.NET);
        // Blue's 20 meets the level 2 score of 20, giving Lv2; red's 10 stays below it at Lv1.
        assertEquals("Lv2", ChatRoomTest.text(room, R.id.tv_lv_left));
        assertEquals("Lv1", ChatRoomTest.text(room, R.id.tv_lv_right));

        // 游戏结束: blue wins, its top scorer is the MVP, then the punishment drawn
        AppHarness.tap(menu);
        RoomHarness.choose("游戏结束");
        RoomHarness.wait(() -> banner.getChildAt(0) instanceof PkEndView, RoomHarness.NET);
        assertEquals("蓝队胜利", ChatRoomTest.text(banner, R.id.tv_title));
        // The winner's total is blue's 20.
        assertEquals("20", ChatRoomTest.text(banner, R.id.tv_total));
        // The MVP shows in a popup window, found as the application's latest one; blue's only
        // member must be its top scorer.
        RoomHarness.wait(() -> {
            PopupWindow cap = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            TextView title = cap == null ? null : cap.getContentView().findViewById(R.id.tv_title);
            return title != null && blue.getString("nickname").equals(title.getText().toString());
        }, RoomHarness.NET);
        Activity punish = AppHarness.next(room, RoomHarness.NET);
        assertTrue(punish instanceof DialogPunishResult);
        // The seeded punishment is the only one there is to draw.
        assertEquals("学猫叫三声", ChatRoomTest.text(punish, R.id.tv_result));
        AppHarness.tap(punish.findViewById(R.id.layout));

        // 公布惩罚 opens the turntable
        AppHarness.tap(menu);
        RoomHarness.choose("公布惩罚");
        ViewGroup wheel = room.findViewById(R.id.ll_pk_turntable);
        RoomHarness.wait(() -> wheel.getVisibility() == View.VISIBLE && wheel.getChildAt(0) instanceof DialogBigTurntable, RoomHarness.NET);
    }

    /**
     * Depth-first search that returns the first view of the type in pre-order, the root itself
     * included, or null when none is found.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View okButton(View v, String ok) {
        // contentEquals compares against the CharSequence from getText without needing it to be a
        // String; the first matching TextView in pre-order wins.
        if (v instanceof TextView && ok.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = okButton(((ViewGroup) v).getChildAt(i), ok);
                if (found != null) return found;
            }
        }
        return null;
    }
}
