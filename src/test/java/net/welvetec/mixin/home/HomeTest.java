/*
 * Tests the home tab's user feed, a game tile, the room centre and the ranking screens, each with
 * data posted to or seeded into the backend first. male and room create users and rooms through
 * the same requests the app sends. home builds MainActivity and polls for its FragmentHome. The
 * page overloads poll a fragment manager until a fragment of a given class has a view and passes a
 * predicate, which is how each tab or list is reached. row binds every feed item off screen so
 * that any card can be read. Waits are capped at NET milliseconds.
 */
package net.welvetec.mixin.home;

import static net.welvetec.mixin.AppHarness.tap;
import static net.welvetec.mixin.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.server.BackendServer;
import net.welvetec.mixin.ui.chatroom.RoomCenterActivity;
import net.welvetec.mixin.ui.chatroom.RoomRankingActivity;
import net.welvetec.mixin.ui.home.activity.HomeCategoryActivity;
import net.welvetec.mixin.ui.home.fragment.FragmentHomeUser;
import net.welvetec.mixin.ui.home.fragment.FragmentRanking;
import net.welvetec.mixin.ui.home.fragment.FragmentRoomCenter;
import net.welvetec.mixin.ui.main.FragmentHome;
import net.welvetec.mixin.ui.start.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The home tab: its user feed, a game tile, the room centre (房间管家) and the rankings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Upper bound in milliseconds for each poll on network-fed views.
     */
    private static final long NET = 12000;

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
    }

    @After
    public void tearDown() {
        AppHarness.settle();
    }

    @Test
    public void theFeedShowsARoomRowOnlyForSomeoneInARoom() throws Exception {
        JSONObject idle = male("13800210001");
        JSONObject host = male("13800210002");
        String room = room(host, "夜聊");
        // Only the host joins a room; idle stays out of every room, which is the contrast the feed
        // is checked for.
        AppHarness.post("chat/room/join", new JSONObject().fluentPut("room_id", room), host.getString("token"));
        AppHarness.signIn("13800210003");

        FragmentHome home = home();
        // Several FragmentHomeUser pages can exist, and the one whose game is recommend holds the
        // feed.
        RecyclerView feed = page(home, FragmentHomeUser.class, f -> "recommend".equals(((FragmentHomeUser) f).getGame())).getView().findViewById(R.id.recyclerView);
        AppHarness.waitFor(() -> row(feed, idle.getString("nickname")) != null && row(feed, host.getString("nickname")) != null, NET);
        // The idle user's card must not carry the 标题 text, and the host's card must carry the room
        // title 夜聊.
        assertFalse(row(feed, idle.getString("nickname")).toString(), row(feed, idle.getString("nickname")).contains("标题"));
        assertTrue(row(feed, host.getString("nickname")).contains("夜聊"));
    }

    @Test
    public void aGameTileListsOnlyThoseWithThatSkill() throws Exception {
        // One game is seeded, so the tile grid is expected to hold exactly one tile.
        AppHarness.backend().seed("games", JSON.parseArray("[{\"id\":\"wzry\",\"name\":\"wzry\",\"title\":\"王者荣耀\","
                + "\"type\":\"game\",\"value\":\"wzry\"}]"));
        JSONObject player = male("13800210011");
        JSONObject other = male("13800210012");
        // Only player registers the play skill for wzry, so only player is expected in that game's
        // list.
        AppHarness.post("user/approve/ability_v2", new JSONObject().fluentPut("type", "play").fluentPut("game", "wzry")
                .fluentPut("price", 10), player.getString("token"));
        AppHarness.signIn("13800210013");

        FragmentHome home = home();
        GridView tiles = home.getView().findViewById(R.id.gv_category);
        AppHarness.waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() == 1, NET);
        tap(tiles.getAdapter().getView(0, null, tiles));
        Activity category = AppHarness.next(home.getActivity(), NET);
        assertTrue(category instanceof HomeCategoryActivity);
        View list = category.findViewById(R.id.fl_content);
        AppHarness.waitFor(() -> texts(list).contains(player.getString("nickname")), NET);
        assertFalse(texts(list).contains(other.getString("nickname")));
    }

    @Test
    public void theRoomCentreListsOwnRoomsVisitsAndNoFavourites() throws Exception {
        JSONObject me = AppHarness.signIn("13800210021");
        String mine = room(me, "我的小窝");
        String first = room(male("13800210022"), "先去的房");
        String then = room(male("13800210023"), "后去的房");
        for (String id : new String[]{mine, first, then}) {
            AppHarness.post("chat/room/join", new JSONObject().fluentPut("room_id", id), me.getString("token"));
        }

        FragmentHome home = home();
        tap(home.getView().findViewById(R.id.iv_room_center));
        Activity center = AppHarness.next(home.getActivity(), NET);
        assertTrue(center instanceof RoomCenterActivity);
        // The three lists are the my, history and collection pages of FragmentRoomCenter, each
        // found by its type.
        View own = tab(center, "my"), visited = tab(center, "history"), favourite = tab(center, "collection");
        AppHarness.waitFor(() -> texts(own).contains("我的小窝") && texts(visited).contains("先去的房")
                && favourite.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE, NET);
        assertFalse(texts(own).contains("先去的房"));
        List<String> footprints = texts(visited);
        assertFalse(footprints.contains("我的小窝"));
        // The rooms were joined in the order mine, first, then, and the history excludes the
        // user's own room and puts the later visit, 后去的房, before 先去的房.
        assertTrue(footprints.toString(), footprints.indexOf("后去的房") >= 0 && footprints.indexOf("后去的房") < footprints.indexOf("先去的房"));
        assertTrue(texts(favourite).contains("还没有感兴趣的房间，快去前往聊天室逛逛"));
    }

    @Test
    public void theWeekStarListCountsTheWholeWeek() throws Exception {
        BackendServer server = AppHarness.backend();
        server.seed("gifts", JSON.parseArray("[{\"id\":7,\"title\":\"玫瑰\",\"thumb\":\"\",\"animate\":\"\",\"price\":\"10\","
                + "\"price_unit\":\"钻\",\"type\":\"charge\",\"group\":\"gift\",\"income_rate\":0.5}]"));
        JSONObject star = male("13800210031");
        JSONObject fan = male("13800210032");
        // A balance of 100 covers one rose priced at 10.
        server.setMoney(fan.getIntValue("id"), 100);
        AppHarness.post("chat/gift/reward_out_room", new JSONObject().fluentPut("gift_id", 7).fluentPut("gift_num", 1)
                .fluentPut("to_account_ids", star.getString("account_id")), fan.getString("token"));
        // the gift was given three days ago: the stand-in stamps a record when it is made, so the test moves it back
        synchronized (server) {
            java.lang.reflect.Field tables = BackendServer.class.getDeclaredField("tables");
            tables.setAccessible(true);
            // The tables map is private, so it is reached by reflection; the last gift record is
            // the one just posted.
            List<JSONObject> gifts = ((Map<String, List<JSONObject>>) tables.get(server)).get("gift_records");
            // 3 × 86400000 ms is three days, so the gift falls earlier in the week and the week
            // list must still count it.
            gifts.get(gifts.size() - 1).put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis() - 3 * 86400000L)));
        }
        AppHarness.signIn("13800210033");

        FragmentHome home = home();
        tap(home.getView().findViewById(R.id.iv_ranking));
        Activity ranking = AppHarness.next(home.getActivity(), NET);
        assertTrue(ranking instanceof RoomRankingActivity);
        // The third list tab opens the ranking page whose type is week.
        tap(ranking.findViewById(R.id.tv_third_list));
        View week = page((FragmentActivity) ranking, FragmentRanking.class, f -> "week".equals(((FragmentRanking) f).getType())).getView();
        AppHarness.waitFor(() -> texts(week).contains(star.getString("nickname")), NET);
    }

    /** A registered man (the feed of a woman, as the signed-in user is, shows men), logged in at the backend. */
    private static JSONObject male(String mobile) throws Exception {
        // Registers the user with sex male under the token that login returns, and hands back the
        // response's data object.
        return AppHarness.post("user/profile/register", new JSONObject().fluentPut("sex", "male"), AppHarness.login(mobile)).getJSONObject("data");
    }

    /** A room the user makes at the backend, as the room editor makes it; returns its id. */
    private static String room(JSONObject owner, String title) throws Exception {
        // Uses the create_self action, as the room editor does, and returns the new room's id from
        // the response.
        return AppHarness.post("chat/room/establish", new JSONObject().fluentPut("action", "create_self").fluentPut("title", title),
                owner.getString("token")).getJSONObject("data").getString("room_id");
    }

    /** The main screen, on its home tab. */
    private static FragmentHome home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The predicate accepts any FragmentHome, so the first one with a view is returned.
        return (FragmentHome) page(main, FragmentHome.class, f -> true);
    }

    /** The fragment of that class (among the activity's and their children) that test picks, once its view is made. */
    private static Fragment page(FragmentActivity activity, Class<?> cls, java.util.function.Predicate<Fragment> test) {
        // A one-element array lets the lambda keep the fragment it finds, since a lambda cannot
        // assign a local variable.
        Fragment[] found = new Fragment[1];
        AppHarness.waitFor(() -> (found[0] = find(activity.getSupportFragmentManager().getFragments(), cls, test)) != null, NET);
        return found[0];
    }

    /**
     * Same polling as above, but over the home fragment's child fragments, where its pages live.
     */
    private static Fragment page(FragmentHome home, Class<?> cls, java.util.function.Predicate<Fragment> test) {
        Fragment[] found = new Fragment[1];
        AppHarness.waitFor(() -> (found[0] = find(home.getChildFragmentManager().getFragments(), cls, test)) != null, NET);
        return found[0];
    }

    private static Fragment find(List<Fragment> fragments, Class<?> cls, java.util.function.Predicate<Fragment> test) {
        for (Fragment f : fragments) {
            // A fragment counts only once its view exists, so callers can use getView at once;
            // only the list given is searched, not the fragments' own children.
            if (cls.isInstance(f) && f.getView() != null && test.test(f)) return f;
        }
        return null;
    }

    /** The view of the room centre's list of that type. */
    private static View tab(Activity center, String type) {
        // Fails here if the page's view is null.
        View v = page((FragmentActivity) center, FragmentRoomCenter.class, f -> type.equals(((FragmentRoomCenter) f).getType())).getView();
        assertNotNull(v);
        return v;
    }

    /** The texts of the feed's card that shows text, or null. */
    private static List<String> row(RecyclerView list, String text) {
        // Each item gets a fresh view holder that is bound in turn, so cards not on screen are
        // read too; a null adapter or no match gives null.
        RecyclerView.Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.onCreateViewHolder(list, a.getItemViewType(i));
            a.onBindViewHolder(h, i);
            List<String> t = texts(h.itemView);
            if (t.contains(text)) return t;
        }
        return null;
    }
}
