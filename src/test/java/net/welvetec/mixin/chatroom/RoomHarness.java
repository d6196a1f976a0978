package net.welvetec.mixin.chatroom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.ui.chatroom.ChatRoomPlayActivity;
import net.welvetec.mixin.ui.chatroom.RoomCenterActivity;
import net.welvetec.mixin.utils.JoinRoomUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the chat room tests share: a room made at the backend, entered in the app, its menus and dialogs, waiting with layout passes. */
final class RoomHarness {

    /** How long to wait for what goes through the backend (the app's requests time out after 5 s, and retry once). */
    static final long NET = 12000;

    private RoomHarness() {
    }

    /** Another user, who makes a room of their own at the backend; returns the user's login data with "room_id". */
    static JSONObject roomOwner(String mobile, String title) throws IOException {
        return roomOwner(mobile, new JSONObject().fluentPut("title", title));
    }

    /** The same, with the room's fields as the room editor sends them (title, is_lock 1 or 0, password, ...). */
    static JSONObject roomOwner(String mobile, JSONObject fields) throws IOException {
        JSONObject owner = AppHarness.registered(mobile);
        String token = owner.getString("token");
        JSONObject r = AppHarness.post("chat/room/establish", new JSONObject().fluentPut("welcome_message", "欢迎")
                .fluentPut("action", "create_self").fluentPutAll(fields), token);
        owner.put("room_id", r.getJSONObject("data").getString("room_id"));
        // the owner enters too, and takes the host seat
        AppHarness.post("chat/room/join", new JSONObject().fluentPut("room_id", owner.get("room_id")), token);
        return owner;
    }

    /** Enters a room the way the room lists do (JoinRoomUtils from the room center), and brings up the room screen. */
    static ChatRoomPlayActivity enter(String roomId) {
        // the microphone was allowed before (else the room asks for it first)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity center = Robolectric.buildActivity(RoomCenterActivity.class, new Intent().putExtra("type", "")).setup().get();
        JoinRoomUtils.get().toJoinRoom(center, "normal", roomId, new JSONObject(), null);
        return (ChatRoomPlayActivity) AppHarness.next(center, NET);
    }

    /** The seat numbered sequence in the owner's room, as the backend holds it (read by the owner, who is in the room). */
    static JSONObject seat(JSONObject owner, int sequence) throws IOException {
        JSONArray seats = AppHarness.post("chat/room/join", new JSONObject().fluentPut("room_id", owner.get("room_id")),
                owner.getString("token")).getJSONObject("data").getJSONArray("sequence");
        for (int i = 0; i < seats.size(); i++) {
            if (seats.getJSONObject(i).getIntValue("sequence") == sequence) return seats.getJSONObject(i);
        }
        throw new AssertionError("no seat " + sequence);
    }

    /** The popup (a BasePopupWindow) showing last, once it shows. */
    static PopupWindow popup() {
        PopupWindow[] shown = new PopupWindow[1];
        wait(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && shown[0].isShowing(), NET);
        return shown[0];
    }

    /** Taps the row of the open operation menu (PopupRoomOperation) that reads title. */
    static void choose(String title) throws InterruptedException {
        PopupWindow popup = popup();
        ListView list = popup.getContentView().findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((JSONObject) list.getAdapter().getItem(i)).getString("title"))) {
                Thread.sleep(600);
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppHarness.waitFor(() -> true, 0);
                return;
            }
        }
        throw new AssertionError("no " + title + " in the menu");
    }

    /** The message of the warning dialog (DialogWarning) showing last, or null. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_warming_message);
        return t == null ? null : t.getText().toString();
    }

    /** Like AppHarness.waitFor, with the looper's clock moved on as well (layout passes and delayed posts run). */
    static void wait(BooleanSupplier cond, long ms) {
        AppHarness.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return cond.getAsBoolean();
        }, ms);
    }

    /** A room of the type given (play, fm, game, match or pk), put in at the backend for its owner; returns the room's id. */
    static String seededRoom(JSONObject owner, String type) throws IOException {
        AppHarness.backend().seed("rooms", new JSONArray().fluentAdd(new JSONObject().fluentPut("account_id", owner.get("account_id"))
                .fluentPut("type", type).fluentPut("title", owner.getString("nickname") + "的" + type)));
        return AppHarness.post("chat/room/my_room_list", new JSONObject(), owner.getString("token")).getJSONObject("data")
                .getJSONObject("my").getString("room_id");
    }

    /** Enters a room of any type the way the room lists do, and brings up its screen. */
    static Activity enterRoom(String roomId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity center = Robolectric.buildActivity(RoomCenterActivity.class, new Intent().putExtra("type", "")).setup().get();
        JoinRoomUtils.get().toJoinRoom(center, "normal", roomId, new JSONObject(), null);
        return AppHarness.next(center, NET);
    }

    /** Opens the room's 更多 (PopupMoreFunction) and taps the entry titled title. */
    static void moreFunction(Activity room, String title) throws InterruptedException {
        AppHarness.tap(room.findViewById(R.id.iv_more));
        Activity menu = AppHarness.next(room, NET);
        org.junit.Assert.assertTrue(menu instanceof net.welvetec.mixin.dialog.PopupMoreFunction);
        GridView grid = menu.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((JSONObject) grid.getAdapter().getItem(i)).getString("title"))) {
                Thread.sleep(600);
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                AppHarness.waitFor(() -> true, 0);
                return;
            }
        }
        throw new AssertionError("no " + title + " in 更多");
    }
}
