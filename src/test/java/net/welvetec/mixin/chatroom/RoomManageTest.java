/*
 * Covers a room's management screens in Robolectric: member income, friend invitations, the guard
 * page and mic queue, the radio guard ranking, backgrounds and themes, the draws' luck and record
 * lists, and the music library. Each test builds its users and rooms at the backend first, then
 * enters them in the app. The helpers find things by title rather than position: more() goes
 * through the 更多 grid, tab() uses the TabLayout tabers, and guard() searches the FragmentGuard
 * pages. guardPage sets the fields host, me, room and roomId, which the guard tests and reenterAs
 * read afterwards, so guardPage must run first in those tests.
 */
package net.welvetec.mixin.chatroom;

import static net.welvetec.mixin.AppHarness.tap;
import static net.welvetec.mixin.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.dialog.PopupBackground;
import net.welvetec.mixin.dialog.PopupOpenGuard;
import net.welvetec.mixin.dialog.PopupRewardInfo;
import net.welvetec.mixin.dialog.PopupSuperAirdrop;
import net.welvetec.mixin.ui.chatroom.AirDropRecordActivity;
import net.welvetec.mixin.ui.chatroom.ChatRoomFmActivity;
import net.welvetec.mixin.ui.chatroom.InviteFriendsActivity;
import net.welvetec.mixin.ui.chatroom.LuckRankingActivity;
import net.welvetec.mixin.ui.chatroom.MusicActivity;
import net.welvetec.mixin.ui.chatroom.RoomHomeActivity;
import net.welvetec.mixin.ui.chatroom.RoomIncomeDetailActivity;
import net.welvetec.mixin.ui.chatroom.RoomManagerActivity;
import net.welvetec.mixin.ui.home.fragment.FragmentGuard;
import net.welvetec.mixin.ui.home.fragment.FragmentMusic;
import net.welvetec.mixin.ui.home.fragment.FragmentRankingFm;
import net.welvetec.mixin.ui.manager.FragmentRoomReward;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.PicUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** A room's management: its 更多 menu (members, income, invitations), guards, the draws' lists and the music library. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class RoomManageTest {

    /**
     * Set by guardPage and read by reenterAs and the guard tests; the other tests declare locals
     * of the same names, which hide these.
     */
    private JSONObject me, host;
    private Activity room;
    private String roomId;

    @Before
    public void setUp() throws Exception {
        // One gift, 玫瑰 at 10; the income test expects its full 10.00 in the room's income.
        AppHarness.backend().seed("gifts", JSON.parseArray("[{\"id\":7,\"title\":\"玫瑰\",\"thumb\":\"\",\"animate\":\"\","
                + "\"price\":\"10\",\"price_unit\":\"钻\",\"type\":\"charge\",\"group\":\"gift\",\"income_rate\":0.5}]"));
    }

    @After
    public void tearDown() {
        // Pending work is settled before the room is released.
        AppHarness.settle();
        LXUtils.releaseRoom();
    }

    @Test
    public void memberManagementShowsTheRoomsIncomeByDayAndGift() throws Exception {
        JSONObject me = AppHarness.signIn("13800211001");
        String roomId = ownRoom(me, "收礼房");
        JSONObject fan = AppHarness.registered("13800211002");
        // The fan is given money because the tip below is paid from the fan's wallet.
        AppHarness.backend().setMoney(fan.getIntValue("id"), 100);
        AppHarness.post("chat/room/join", new JSONObject().fluentPut("room_id", roomId), fan.getString("token"));
        // One rose tipped inside the room to the owner's account is the income the member screen
        // should list.
        AppHarness.post("chat/gift/reward_in_room", new JSONObject().fluentPut("room_id", roomId).fluentPut("gift_id", 7)
                .fluentPut("gift_num", 1).fluentPut("to_account_ids", me.getString("account_id")), fan.getString("token"));

        Activity room = RoomHarness.enter(roomId);
        RoomHarness.wait(() -> me.getString("nickname").equals(ChatRoomTest.text(room, R.id.tv_host_name)), RoomHarness.NET);
        Activity manager = more(room, "成员管理");
        assertTrue(manager instanceof RoomManagerActivity);
        tab(manager, "打赏");
        ListView days = fragment(manager, FragmentRoomReward.class).getView().findViewById(R.id.listView);
        // Today's date in yyyy-MM-dd, the form the income list shows a day in.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The day list must show both today and 10.00, the full price of the one rose.
        RoomHarness.wait(() -> texts(days).contains(today) && texts(days).contains("10.00"), RoomHarness.NET);
        // The row view for position 0 is built from the adapter and tapped to open that day's
        // detail.
        tap(days.getAdapter().getView(0, null, days));
        Activity detail = AppHarness.next(manager, RoomHarness.NET);
        assertTrue(detail instanceof RoomIncomeDetailActivity);
        ListView gifts = detail.findViewById(R.id.listView);
        // The detail holds exactly one gift row at 10.00.
        RoomHarness.wait(() -> gifts.getAdapter().getCount() == 1 && texts(gifts).contains("10.00"), RoomHarness.NET);
    }

    @Test
    public void twoFriendsAreInvitedAtOnce() throws Exception {
        JSONObject me = AppHarness.signIn("13800211011");
        String roomId = ownRoom(me, "邀请房");
        for (String mobile : new String[]{"13800211012", "13800211013"}) {
            // The owner follows ("concern") two newly registered users; the invite list is then
            // expected to hold exactly these two.
            AppHarness.post("user/relation/do", new JSONObject().fluentPut("account_id", AppHarness.registered(mobile).get("account_id"))
                    .fluentPut("action", "concern"), me.getString("token"));
        }

        Activity room = RoomHarness.enter(roomId);
        RoomHarness.wait(() -> me.getString("nickname").equals(ChatRoomTest.text(room, R.id.tv_host_name)), RoomHarness.NET);
        Activity invite = more(room, "邀请好友");
        assertTrue(invite instanceof InviteFriendsActivity);
        ListView friends = invite.findViewById(R.id.listView);
        RoomHarness.wait(() -> friends.getAdapter().getCount() == 2, RoomHarness.NET);
        // Both friends are ticked before 确定, so the invitation goes to the two at once.
        tap(friends.getAdapter().getView(0, null, friends));
        tap(friends.getAdapter().getView(1, null, friends));
        tap(invite.findViewById(R.id.btn_sure));
        // The invite screen finishing, followed by the 操作成功 toast, marks that the invitations went
        // through.
        RoomHarness.wait(invite::isFinishing, RoomHarness.NET);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuardBoughtForTwoWeeksIsOpenAndChargedOnce() throws Exception {
        // guardPage("2") uses host 13800211021 and user 13800211022.
        PopupOpenGuard page = guardPage("2");
        tab(page, "骑士");
        android.view.View knight = guard(page, "骑士特权").getView();
        TextView sure = knight.findViewById(R.id.btn_sure);
        assertEquals("立即开通", sure.getText().toString());
        // Child 2 of the amount control raises the term from the one-week default to two weeks.
        tap(((ViewGroup) knight.findViewById(R.id.av_guard_buy)).getChildAt(2)); // "+": two weeks
        // The knight's seeded price of 10 per week × 2 weeks = 20.00钻.
        assertEquals("20.00钻", ((TextView) knight.findViewById(R.id.tv_guard_price)).getText().toString());
        tap(sure);

        // The guard's end date is 14 days ahead: 14 × 86,400,000 ms = 1,209,600,000 ms added to
        // now, formatted as the description shows it.
        String until = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 14 * 86400000L));
        TextView desc = knight.findViewById(R.id.tv_guard_desc);
        // Once bought, the button reads 上麦 and the description starts with the end date.
        RoomHarness.wait(() -> "上麦".equals(sure.getText().toString()) && desc.getText().toString().startsWith(until), RoomHarness.NET);
        JSONObject wallet = AppHarness.post("user/profile/detail_v2", new JSONObject(), me.getString("token")).getJSONObject("data");
        // 100 − 20 = 80.00, so the two weeks were charged once.
        assertEquals("80.00", wallet.getString("money"));
    }

    @Test
    public void aUserWhoTippedTheHostJoinsTheGuardTeamAndQueuesForTheMic() throws Exception {
        // not tipped yet: 前去打赏 opens the room's gift panel, the host the one to tip
        TextView rush = guard(guardPage("6"), "守护团特权").getView().findViewById(R.id.btn_sure);
        assertEquals("前去打赏", rush.getText().toString());
        tap(rush);
        // The gift panel is started from the room, not from the guard page.
        Activity panel = AppHarness.next(room, RoomHarness.NET);
        assertTrue(panel instanceof PopupRewardInfo);
        RecyclerView who = panel.findViewById(R.id.rv_wheat);
        // One recipient, the host, since 前去打赏 opens the panel for tipping the host.
        RoomHarness.wait(() -> who.getChildCount() == 1, RoomHarness.NET);
        assertEquals(host.getString("nickname"), ChatRoomTest.text(who.getChildAt(0), R.id.tv_nickname));

        // once tipped: 立即加入, then its 上麦 puts the user in the room's mic queue and shows it, with them in it
        AppHarness.post("chat/gift/reward_out_room", new JSONObject().fluentPut("gift_id", 7).fluentPut("gift_num", 1)
                .fluentPut("to_account_ids", host.getString("account_id")), me.getString("token"));
        // The guard page is opened again so it reads the state after the tip.
        tap(room.findViewById(R.id.tv_become_guard));
        PopupOpenGuard page = (PopupOpenGuard) AppHarness.next(room, RoomHarness.NET);
        RoomHarness.wait(() -> guard(page, "守护团特权") != null, RoomHarness.NET);
        TextView sure = guard(page, "守护团特权").getView().findViewById(R.id.btn_sure);
        assertEquals("立即加入", sure.getText().toString());
        tap(sure);
        // 立即加入 turns into 上麦 once the user has joined.
        RoomHarness.wait(() -> "上麦".equals(sure.getText().toString()), RoomHarness.NET);
        tap(sure);
        // The second tap on 上麦 shows the mic queue in a popup window.
        ListView waiters = RoomHarness.popup().getContentView().findViewById(R.id.listView);
        RoomHarness.wait(() -> texts(waiters).contains(me.getString("nickname")), RoomHarness.NET);
        // The guard page is closed before the room is left.
        page.finish();

        // a plain user, neither seated nor queued: 排麦 queues them after the guard, and the count rises
        JSONObject plain = AppHarness.registered("13800211063");
        Activity again = reenterAs("13800211063");
        tap(again.findViewById(R.id.tv_host_queue_fm));
        ListView mine = RoomHarness.popup().getContentView().findViewById(R.id.listView);
        RoomHarness.wait(() -> texts(mine).contains(plain.getString("nickname")), RoomHarness.NET);
        // The queue count counts the guard and the plain user: 2.
        RoomHarness.wait(() -> "排麦：2".equals(ChatRoomTest.text(again, R.id.tv_host_queue_fm)), RoomHarness.NET);

        // the owner's 排麦 list: the guard, then the plain user, each to be seated with 抱上麦 (上麦)
        Activity owners = reenterAs("13800211061");
        tap(owners.findViewById(R.id.tv_host_queue_fm));
        ListView queue = RoomHarness.popup().getContentView().findViewById(R.id.listView);
        RoomHarness.wait(() -> queue.getAdapter().getCount() == 2, RoomHarness.NET);
        List<String> rows = texts(queue);
        // The guard is listed before the plain user, who queued later.
        assertTrue(rows.toString(), rows.indexOf(me.getString("nickname")) >= 0
                && rows.indexOf(me.getString("nickname")) < rows.indexOf(plain.getString("nickname")));
        android.view.View first = queue.getAdapter().getView(0, null, queue);
        // The owner's rows offer 抱上麦 (tv_go_sequence).
        assertEquals(android.view.View.VISIBLE, first.findViewById(R.id.tv_go_sequence).getVisibility());

        // the owner's 删除 takes the plain user out of the queue
        android.view.View second = queue.getAdapter().getView(1, null, queue);
        assertEquals(android.view.View.VISIBLE, second.findViewById(R.id.tv_delete).getVisibility());
        tap(second.findViewById(R.id.tv_delete));
        // Deleting the plain user brings the count from 2 down to 1.
        RoomHarness.wait(() -> "排麦：1".equals(ChatRoomTest.text(owners, R.id.tv_host_queue_fm)), RoomHarness.NET);
    }

    /** Closes the room's screen and its popup; the app's user becomes the one of that mobile, who enters the same room. */
    private Activity reenterAs(String mobile) throws Exception {
        // The queue popup and the radio room screen are closed and pending work settled before
        // another user signs in; this reads host and roomId, so guardPage must have run first.
        RoomHarness.popup().dismiss();
        ChatRoomFmActivity.finishActivity();
        AppHarness.settle();
        AppHarness.signIn(mobile);
        Activity again = RoomHarness.enterRoom(roomId);
        // The host's name on screen marks that the room has loaded for the new user.
        RoomHarness.wait(() -> host.getString("nickname").equals(ChatRoomTest.text(again, R.id.tv_host_name)), RoomHarness.NET);
        return again;
    }

    @Test
    public void theRadioGuardRankingRanksGuardsByWhatTheyGaveTheirHosts() throws Exception {
        // The host is only registered; the app's user is a third account.
        JSONObject host = AppHarness.registered("13800211071");
        // two guards of the host: the first gives two roses, the second three
        JSONObject[] fans = {AppHarness.registered("13800211072"), AppHarness.registered("13800211074")};
        // Fan 0 tips 2 roses (20) and fan 1 tips 3 (30), so fan 1 should rank first.
        for (int i = 0; i < 2; i++) {
            AppHarness.backend().setMoney(fans[i].getIntValue("id"), 100);
            AppHarness.post("chat/gift/reward_out_room", new JSONObject().fluentPut("gift_id", 7).fluentPut("gift_num", i + 2)
                    .fluentPut("to_account_ids", host.getString("account_id")), fans[i].getString("token"));
            // Each fan tips before joining the host's guard team, the order the guard test above
            // needs for 立即加入.
            AppHarness.post("chat/guard/join", new JSONObject().fluentPut("host_id", host.get("account_id")), fans[i].getString("token"));
        }
        AppHarness.signIn("13800211073");

        // 电台 > 榜单: its 守护榜, the one who gave more first
        Activity home = Robolectric.buildActivity(RoomHomeActivity.class, new Intent().putExtra("type", "fm_room")).setup().get();
        tap(AppHarness.find(home.getWindow().getDecorView(), "榜单"));
        Activity ranking = AppHarness.next(home, RoomHarness.NET);
        RoomHarness.wait(() -> fragment(ranking, FragmentRankingFm.class) != null, RoomHarness.NET);
        FragmentRankingFm guards = (FragmentRankingFm) fragment(ranking, FragmentRankingFm.class);
        // The ranking fragment found first is of type guard, the 守护榜.
        assertEquals("guard", guards.getType());
        // Fan 1, with 30 given, takes the first place and fan 0, with 20, the second.
        RoomHarness.wait(() -> fans[1].getString("nickname").equals(ChatRoomTest.text(guards.getView(), R.id.tv_nickname1)), RoomHarness.NET);
        assertEquals(fans[0].getString("nickname"), ChatRoomTest.text(guards.getView(), R.id.tv_nickname2));
    }

    @Test
    public void theChosenBackgroundAndThemeShowInTheRadioRoom() throws Exception {
        // A 36×64 PNG in a temp file serves as the background picture, given by its path.
        File picture = File.createTempFile("room_bg", ".png");
        ImageIO.write(new BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        // the theme's animation, where the app keeps it once downloaded
        String wave = AppHarness.backend().baseUrl() + "wave.svga";
        // A zip with only movie.spec is written at the file PicUtils.getBaseDir gives for the
        // theme's URL. The spec is minimal: a 10×10 view box, 20 fps, one frame.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(PicUtils.getBaseDir(RuntimeEnvironment.getApplication(), "svga", wave)))) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write("{\"movie\":{\"viewBox\":{\"width\":10,\"height\":10},\"fps\":20,\"frames\":1}}".getBytes());
        }
        // One background and one theme, so each picker list holds exactly one picture.
        AppHarness.backend().seed("chat_setting", new JSONObject().fluentPut("background", JSON.parseArray("[{\"title\":\"星空\",\"thumb\":\"\",\"url\":\""
                + picture.getPath() + "\"}]")).fluentPut("theme_list", JSON.parseArray("[{\"title\":\"海浪\",\"thumb\":\"\",\"theme_normal\":\""
                + wave + "\",\"theme_press\":\"\"}]")));
        JSONObject owner = AppHarness.signIn("13800211081");
        // A radio (fm) room owned by the app's user, seeded at the backend.
        Activity room = RoomHarness.enterRoom(RoomHarness.seededRoom(owner, "fm"));
        RoomHarness.wait(() -> owner.getString("nickname").equals(ChatRoomTest.text(room, R.id.tv_host_name)), RoomHarness.NET);

        pick(more(room, "背景设置"));
        // The first child of the content view is the screen whose background the chosen picture
        // replaces.
        android.view.View screen = ((ViewGroup) room.findViewById(android.R.id.content)).getChildAt(0);
        RoomHarness.wait(() -> screen.getBackground() instanceof BitmapDrawable, RoomHarness.NET);
        // The theme setting is reached through 收入统计 in 更多, then 设置主题背景 in the operation menu that
        // opens.
        RoomHarness.moreFunction(room, "收入统计");
        RoomHarness.choose("设置主题背景");
        pick(AppHarness.next(room, RoomHarness.NET));
        // The theme's animation view showing marks that the chosen theme is in use.
        RoomHarness.wait(() -> room.findViewById(R.id.svga_theme_normal).getVisibility() == android.view.View.VISIBLE, RoomHarness.NET);
    }

    /** Taps the first picture of the background or theme list (PopupBackground), once it shows. */
    private static void pick(Activity list) throws Exception {
        // Both pickers are PopupBackground, and each shows its one seeded picture before it is
        // tapped.
        assertTrue(list instanceof PopupBackground);
        RecyclerView pictures = list.findViewById(R.id.rv_picture);
        RoomHarness.wait(() -> pictures.getChildCount() == 1, RoomHarness.NET);
        tap(pictures.getChildAt(0));
    }

    @Test
    public void theEggsLuckListShowsEachEggDrawNewestFirst() throws Exception {
        // Both draws cost 1, and draw() gives each user 10 to pay with.
        AppHarness.backend().seed("golden_egg", JSON.parseObject("{\"price\":1,\"prizes\":[{\"title\":\"金蛋奖\",\"thumb\":\"\",\"price\":5}]}"));
        AppHarness.backend().seed("supply", JSON.parseObject("{\"price\":1,\"prizes\":[{\"title\":\"空投奖\",\"thumb\":\"\",\"price\":5}]}"));
        JSONObject first = AppHarness.registered("13800211031");
        JSONObject later = AppHarness.registered("13800211032");
        JSONObject airdrop = AppHarness.registered("13800211033");
        // first draws an egg before later does, so newest first puts later on top; airdrop draws
        // from the supply instead.
        draw(first, "chat/golden_egg/open");
        draw(later, "chat/golden_egg/open");
        draw(airdrop, "chat/supply/open");
        JSONObject owner = RoomHarness.roomOwner("13800211035", "扭蛋房");
        // The viewer is a fourth user, who made no draw.
        AppHarness.signIn("13800211034");

        // the room's golden egg, and its 手气榜
        Activity room = RoomHarness.enter(owner.getString("room_id"));
        RoomHarness.wait(() -> room.findViewById(R.id.iv_golden_egg).getVisibility() == android.view.View.VISIBLE, RoomHarness.NET);
        tap(room.findViewById(R.id.iv_golden_egg));
        Activity eggs = AppHarness.next(room, RoomHarness.NET);
        // The egg popup's iv_airdrop_lucky opens the luck list.
        tap(eggs.findViewById(R.id.iv_airdrop_lucky));
        Activity luck = AppHarness.next(eggs, RoomHarness.NET);
        assertTrue(luck instanceof LuckRankingActivity);
        ListView list = luck.findViewById(R.id.listView);
        // Two rows, the two egg draws; the airdrop draw is not among them.
        RoomHarness.wait(() -> list.getAdapter().getCount() == 2, RoomHarness.NET);
        List<String> rows = texts(list);
        assertTrue(rows.toString(), rows.indexOf(later.getString("nickname")) >= 0
                && rows.indexOf(later.getString("nickname")) < rows.indexOf(first.getString("nickname")));
        // Both rows read the egg's prize line.
        assertEquals(2, rows.stream().filter("扭蛋获赠 金蛋奖"::equals).count());
        assertFalse(rows.contains(airdrop.getString("nickname")));
    }

    @Test
    public void theAirdropRecordShowsWhoDrewWhat() throws Exception {
        // An airdrop box costs 1, with one prize, 空投奖.
        AppHarness.backend().seed("supply", JSON.parseObject("{\"price\":1,\"prizes\":[{\"title\":\"空投奖\",\"thumb\":\"\",\"price\":5}]}"));
        JSONObject owner = RoomHarness.roomOwner("13800211041", "空投房");
        JSONObject me = AppHarness.signIn("13800211042");
        // The draw is made at the backend before the room is entered, so the record already holds
        // it.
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
        // The one row names the drawer and the prize.
        assertTrue(texts(list).toString(), texts(list).contains(me.getString("nickname")) && texts(list).contains("用超级空投开出 空投奖"));
    }

    @Test
    public void theMusicLibraryShowsItsSongs() throws Exception {
        // One song in the library.
        AppHarness.backend().seed("music", JSON.parseArray("[{\"id\":1,\"title\":\"晴天\",\"url\":\"\"}]"));
        AppHarness.signIn("13800211051");
        Activity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        tab(music, "音乐库");
        ListView library = null;
        // The library is the FragmentMusic whose "type" argument is warehouse.
        for (Fragment f : ((FragmentActivity) music).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMusic && "warehouse".equals(f.getArguments().getString("type"))) library = f.getView().findViewById(R.id.listView);
        }
        // A final copy of library for the lambda below, which cannot capture a variable that is
        // reassigned.
        ListView songs = library;
        RoomHarness.wait(() -> songs.getAdapter().getCount() == 1, RoomHarness.NET);
        assertTrue(texts(songs).toString(), texts(songs).contains("晴天"));
    }

    /** The app's user makes a room of their own at the backend and takes its host seat; returns its id. */
    private static String ownRoom(JSONObject me, String title) throws Exception {
        // The owner establishes the room, then joins it, and so takes its host seat.
        String id = AppHarness.post("chat/room/establish", new JSONObject().fluentPut("action", "create_self").fluentPut("title", title),
                me.getString("token")).getJSONObject("data").getString("room_id");
        AppHarness.post("chat/room/join", new JSONObject().fluentPut("room_id", id), me.getString("token"));
        return id;
    }

    /** The user opens one draw (egg or airdrop) at the backend, with the money for it. */
    private static void draw(JSONObject user, String path) throws Exception {
        // Each draw starts from a wallet of 10.
        AppHarness.backend().setMoney(user.getIntValue("id"), 10);
        AppHarness.post(path, new JSONObject().fluentPut("num", 1), user.getString("token"));
    }

    /** Taps the room's 更多 and the entry of that title; returns the screen it opens. */
    private static Activity more(Activity room, String title) throws Exception {
        // The screen opened by the entry is started from the room.
        RoomHarness.moreFunction(room, title);
        return AppHarness.next(room, RoomHarness.NET);
    }

    /** Selects the tab of that title. */
    private static void tab(Activity a, String title) {
        // TabLayout tab text is a CharSequence, so the title is matched with contentEquals.
        TabLayout tabs = a.findViewById(R.id.tabers);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                AppHarness.waitFor(() -> true, 0);
                return;
            }
        }
        // No tab of that title fails the test at once instead of waiting.
        throw new AssertionError("no tab " + title);
    }

    private static Fragment fragment(Activity a, Class<?> cls) {
        // Returns the first fragment of that class whose view exists, or null; callers wait until
        // it is not null.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return f;
        }
        return null;
    }

    /** The host's radio room (138002110n1), entered by the app's user (n2, with 100), who opens its 成为守护. */
    private PopupOpenGuard guardPage(String n) throws Exception {
        // Two guard kinds: 守护团, with no price, and 骑士 at 10 钻 per week.
        AppHarness.backend().seed("guards", JSON.parseArray("[{\"id\":1,\"title\":\"守护团\",\"type\":\"guard\"},"
                + "{\"id\":2,\"title\":\"骑士\",\"type\":\"knight\",\"price\":\"10\",\"unit\":\"钻\",\"income_rate\":0.5}]"));
        // The host's mobile is 138002110 + n + 1, e.g. 13800211021 for n = "2".
        host = AppHarness.registered("138002110" + n + "1");
        roomId = RoomHarness.seededRoom(host, "fm");
        // The host joins the seeded room before the app's user enters.
        AppHarness.post("chat/room/join", new JSONObject().fluentPut("room_id", roomId), host.getString("token"));
        me = AppHarness.signIn("138002110" + n + "2");
        // 100 in the wallet, the base the knight test subtracts from.
        AppHarness.backend().setMoney(me.getIntValue("id"), 100);
        room = RoomHarness.enterRoom(roomId);
        RoomHarness.wait(() -> host.getString("nickname").equals(ChatRoomTest.text(room, R.id.tv_host_name)), RoomHarness.NET);
        tap(room.findViewById(R.id.tv_become_guard));
        PopupOpenGuard page = (PopupOpenGuard) AppHarness.next(room, RoomHarness.NET);
        // The page is returned only once the knight tab's fragment shows its title.
        RoomHarness.wait(() -> guard(page, "骑士特权") != null, RoomHarness.NET);
        return page;
    }

    /** The guard page's tab whose title reads title. */
    private static Fragment guard(Activity page, String title) {
        // Returns null while no guard fragment's title reads title yet, so callers poll it with
        // wait.
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentGuard && f.getView() != null
                    && title.equals(((TextView) f.getView().findViewById(R.id.tv_title)).getText().toString())) return f;
        }
        return null;
    }
}
