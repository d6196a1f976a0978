package net.welvetec.mixin.chatroom;

import static net.welvetec.mixin.AppHarness.tap;
import static net.welvetec.mixin.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.dialog.PopupOpenGuard;
import net.welvetec.mixin.dialog.PopupSuperAirdrop;
import net.welvetec.mixin.ui.chatroom.AirDropRecordActivity;
import net.welvetec.mixin.ui.chatroom.InviteFriendsActivity;
import net.welvetec.mixin.ui.chatroom.LuckRankingActivity;
import net.welvetec.mixin.ui.chatroom.MusicActivity;
import net.welvetec.mixin.ui.chatroom.RoomIncomeDetailActivity;
import net.welvetec.mixin.ui.chatroom.RoomManagerActivity;
import net.welvetec.mixin.ui.home.fragment.FragmentGuard;
import net.welvetec.mixin.ui.home.fragment.FragmentMusic;
import net.welvetec.mixin.ui.manager.FragmentRoomReward;
import net.welvetec.mixin.utils.LXUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** A room's management: its 更多 menu (members, income, invitations), guards, the draws' lists and the music library. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class RoomManageTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.backend().seed("gifts", JSON.parseArray("[{\"id\":7,\"title\":\"玫瑰\",\"thumb\":\"\",\"animate\":\"\","
                + "\"price\":\"10\",\"price_unit\":\"钻\",\"type\":\"charge\",\"group\":\"gift\",\"income_rate\":0.5}]"));
    }

    @After
    public void tearDown() {
        AppHarness.settle();
        LXUtils.releaseRoom();
    }

    @Test
    public void memberManagementShowsTheRoomsIncomeByDayAndGift() throws Exception {
        JSONObject me = AppHarness.signIn("13800211001");
        String roomId = ownRoom(me, "收礼房");
        JSONObject fan = AppHarness.registered("13800211002");
        AppHarness.backend().setMoney(fan.getIntValue("id"), 100);
        AppHarness.post("chat/room/join", new JSONObject().fluentPut("room_id", roomId), fan.getString("token"));
        AppHarness.post("chat/gift/reward_in_room", new JSONObject().fluentPut("room_id", roomId).fluentPut("gift_id", 7)
                .fluentPut("gift_num", 1).fluentPut("to_account_ids", me.getString("account_id")), fan.getString("token"));

        Activity room = RoomHarness.enter(roomId);
        Activity manager = more(room, "成员管理");
        assertTrue(manager instanceof RoomManagerActivity);
        tab(manager, "打赏");
        ListView days = fragment(manager, FragmentRoomReward.class).getView().findViewById(R.id.listView);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        RoomHarness.wait(() -> texts(days).contains(today) && texts(days).contains("10.00"), RoomHarness.NET);
        tap(days.getAdapter().getView(0, null, days));
        Activity detail = AppHarness.next(manager, RoomHarness.NET);
        assertTrue(detail instanceof RoomIncomeDetailActivity);
        ListView gifts = detail.findViewById(R.id.listView);
        RoomHarness.wait(() -> gifts.getAdapter().getCount() == 1 && texts(gifts).contains("10.00"), RoomHarness.NET);
    }

    @Test
    public void twoFriendsAreInvitedAtOnce() throws Exception {
        JSONObject me = AppHarness.signIn("13800211011");
        String roomId = ownRoom(me, "邀请房");
        for (String mobile : new String[]{"13800211012", "13800211013"}) {
            AppHarness.post("user/relation/do", new JSONObject().fluentPut("account_id", AppHarness.registered(mobile).get("account_id"))
                    .fluentPut("action", "concern"), me.getString("token"));
        }

        Activity invite = more(RoomHarness.enter(roomId), "邀请好友");
        assertTrue(invite instanceof InviteFriendsActivity);
        ListView friends = invite.findViewById(R.id.listView);
        RoomHarness.wait(() -> friends.getAdapter().getCount() == 2, RoomHarness.NET);
        tap(friends.getAdapter().getView(0, null, friends));
        tap(friends.getAdapter().getView(1, null, friends));
        tap(invite.findViewById(R.id.btn_sure));
        RoomHarness.wait(invite::isFinishing, RoomHarness.NET);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuardBoughtForTwoWeeksIsOpenAndChargedOnce() throws Exception {
        AppHarness.backend().seed("guards", JSON.parseArray("[{\"id\":1,\"title\":\"守护团\",\"type\":\"guard\"},"
                + "{\"id\":2,\"title\":\"骑士\",\"type\":\"knight\",\"price\":\"10\",\"unit\":\"钻\",\"income_rate\":0.5}]"));
        JSONObject host = AppHarness.registered("13800211021");
        String roomId = RoomHarness.seededRoom(host, "fm");
        AppHarness.post("chat/room/join", new JSONObject().fluentPut("room_id", roomId), host.getString("token"));
        JSONObject me = AppHarness.signIn("13800211022");
        AppHarness.backend().setMoney(me.getIntValue("id"), 100);

        // the radio room's 成为守护
        Activity room = RoomHarness.enterRoom(roomId);
        RoomHarness.wait(() -> host.getString("nickname").equals(ChatRoomTest.text(room, R.id.tv_host_name)), RoomHarness.NET);
        tap(room.findViewById(R.id.tv_become_guard));
        PopupOpenGuard page = (PopupOpenGuard) AppHarness.next(room, RoomHarness.NET);
        RoomHarness.wait(() -> knight(page) != null, RoomHarness.NET);
        tab(page, "骑士");
        android.view.View knight = knight(page).getView();
        TextView sure = knight.findViewById(R.id.btn_sure);
        assertEquals("立即开通", sure.getText().toString());
        tap(((ViewGroup) knight.findViewById(R.id.av_guard_buy)).getChildAt(2)); // "+": two weeks
        assertEquals("20.00钻", ((TextView) knight.findViewById(R.id.tv_guard_price)).getText().toString());
        tap(sure);

        String until = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 14 * 86400000L));
        TextView desc = knight.findViewById(R.id.tv_guard_desc);
        RoomHarness.wait(() -> "上麦".equals(sure.getText().toString()) && desc.getText().toString().startsWith(until), RoomHarness.NET);
        JSONObject wallet = AppHarness.post("user/profile/detail_v2", new JSONObject(), me.getString("token")).getJSONObject("data");
        assertEquals("80.00", wallet.getString("money"));
    }

    @Test
    public void theEggsLuckListShowsEachEggDrawNewestFirst() throws Exception {
        AppHarness.backend().seed("golden_egg", JSON.parseObject("{\"price\":1,\"prizes\":[{\"title\":\"金蛋奖\",\"thumb\":\"\",\"price\":5}]}"));
        AppHarness.backend().seed("supply", JSON.parseObject("{\"price\":1,\"prizes\":[{\"title\":\"空投奖\",\"thumb\":\"\",\"price\":5}]}"));
        JSONObject first = AppHarness.registered("13800211031");
        JSONObject later = AppHarness.registered("13800211032");
        JSONObject airdrop = AppHarness.registered("13800211033");
        draw(first, "chat/golden_egg/open");
        draw(later, "chat/golden_egg/open");
        draw(airdrop, "chat/supply/open");
        JSONObject owner = RoomHarness.roomOwner("13800211035", "扭蛋房");
        AppHarness.signIn("13800211034");

        // the room's golden egg, and its 手气榜
        Activity room = RoomHarness.enter(owner.getString("room_id"));
        RoomHarness.wait(() -> room.findViewById(R.id.iv_golden_egg).getVisibility() == android.view.View.VISIBLE, RoomHarness.NET);
        tap(room.findViewById(R.id.iv_golden_egg));
        Activity eggs = AppHarness.next(room, RoomHarness.NET);
        tap(eggs.findViewById(R.id.iv_airdrop_lucky));
        Activity luck = AppHarness.next(eggs, RoomHarness.NET);
        assertTrue(luck instanceof LuckRankingActivity);
        ListView list = luck.findViewById(R.id.listView);
        RoomHarness.wait(() -> list.getAdapter().getCount() == 2, RoomHarness.NET);
        List<String> rows = texts(list);
        assertTrue(rows.toString(), rows.indexOf(later.getString("nickname")) >= 0
                && rows.indexOf(later.getString("nickname")) < rows.indexOf(first.getString("nickname")));
        assertEquals(2, rows.stream().filter("扭蛋获赠 金蛋奖"::equals).count());
        assertFalse(rows.contains(airdrop.getString("nickname")));
    }

    @Test
    public void theAirdropRecordShowsWhoDrewWhat() throws Exception {
        AppHarness.backend().seed("supply", JSON.parseObject("{\"price\":1,\"prizes\":[{\"title\":\"空投奖\",\"thumb\":\"\",\"price\":5}]}"));
        JSONObject owner = RoomHarness.roomOwner("13800211041", "空投房");
        JSONObject me = AppHarness.signIn("13800211042");
        draw(me, "chat/supply/open");

        Activity room = RoomHarness.enter(owner.getString("room_id"));
        RoomHarness.wait(() -> room.findViewById(R.id.iv_super_airdrop).getVisibility() == android.view.View.VISIBLE, RoomHarness.NET);
        tap(room.findViewById(R.id.iv_super_airdrop));
        Activity airdrop = AppHarness.next(room, RoomHarness.NET);
        assertTrue(airdrop instanceof PopupSuperAirdrop);
        tap(airdrop.findViewById(R.id.ll_airdrop_record));
        Activity record = AppHarness.next(airdrop, RoomHarness.NET);
        assertTrue(record instanceof AirDropRecordActivity);
        ListView list = record.findViewById(R.id.listView);
        RoomHarness.wait(() -> list.getAdapter().getCount() == 1, RoomHarness.NET);
        assertTrue(texts(list).toString(), texts(list).contains(me.getString("nickname")) && texts(list).contains("用超级空投开出 空投奖"));
    }

    @Test
    public void theMusicLibraryShowsItsSongs() throws Exception {
        AppHarness.backend().seed("music", JSON.parseArray("[{\"id\":1,\"title\":\"晴天\",\"url\":\"\"}]"));
        AppHarness.signIn("13800211051");
        Activity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        tab(music, "音乐库");
        ListView library = null;
        for (Fragment f : ((FragmentActivity) music).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMusic && "warehouse".equals(f.getArguments().getString("type"))) library = f.getView().findViewById(R.id.listView);
        }
        ListView songs = library;
        RoomHarness.wait(() -> songs.getAdapter().getCount() == 1, RoomHarness.NET);
        assertTrue(texts(songs).toString(), texts(songs).contains("晴天"));
    }

    /** The app's user makes a room of their own at the backend and takes its host seat; returns its id. */
    private static String ownRoom(JSONObject me, String title) throws Exception {
        String id = AppHarness.post("chat/room/establish", new JSONObject().fluentPut("action", "create_self").fluentPut("title", title),
                me.getString("token")).getJSONObject("data").getString("room_id");
        AppHarness.post("chat/room/join", new JSONObject().fluentPut("room_id", id), me.getString("token"));
        return id;
    }

    /** The user opens one draw (egg or airdrop) at the backend, with the money for it. */
    private static void draw(JSONObject user, String path) throws Exception {
        AppHarness.backend().setMoney(user.getIntValue("id"), 10);
        AppHarness.post(path, new JSONObject().fluentPut("num", 1), user.getString("token"));
    }

    /** Taps the room's 更多 and the entry of that title; returns the screen it opens. */
    private static Activity more(Activity room, String title) throws Exception {
        RoomHarness.moreFunction(room, title);
        return AppHarness.next(room, RoomHarness.NET);
    }

    /** Selects the tab of that title. */
    private static void tab(Activity a, String title) {
        TabLayout tabs = a.findViewById(R.id.tabers);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                AppHarness.waitFor(() -> true, 0);
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static Fragment fragment(Activity a, Class<?> cls) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return f;
        }
        return null;
    }

    /** The guard page's 骑士 tab. */
    private static Fragment knight(Activity page) {
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentGuard && f.getView() != null
                    && "骑士特权".equals(((TextView) f.getView().findViewById(R.id.tv_title)).getText().toString())) return f;
        }
        return null;
    }
}
