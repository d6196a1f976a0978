/*
 * Sends gifts from a chat room in Robolectric and checks the wallet, the seat's charm and the gift
 * panel's tabs. roomWithTheGuest builds the scene at the backend: an owner's room with its charm
 * count on, a guest seated at sequence 2, and a funded user. It then enters the room and waits for
 * the seat grid to show the guest. giftPanelForTheGuest reaches PopupRewardInfo through the
 * guest's card, and send picks the first gift and the one recipient and taps 赠送. The fields are
 * set by roomWithTheGuest, so it runs before the other helpers and assertions in each test.
 */
package net.welvetec.mixin.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.dialog.ActivityChargeFirst;
import net.welvetec.mixin.dialog.PopupLoveRanking;
import net.welvetec.mixin.dialog.PopupRewardInfo;
import net.welvetec.mixin.dialog.PopupSupply;
import net.welvetec.mixin.dialog.PopupUserInfo;
import net.welvetec.mixin.ui.chatroom.ChatRoomPlayActivity;
import net.welvetec.mixin.utils.LXUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Gifts in a chat room: sent from the wallet to someone on a seat, refused without the money, the panel's tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class RoomGiftTest {

    /**
     * Set by roomWithTheGuest, then read by the later helpers and assertions of the same test.
     */
    private JSONObject owner;
    private JSONObject guest;
    private JSONObject me;
    private ChatRoomPlayActivity room;

    @Before
    public void setUp() throws Exception {
        // One gift per group: gift, noble and supply. The first test's figures, 3 × 10 = 30, match
        // 玫瑰 at 10 as the gift that send() picks.
        AppHarness.backend().seed("gifts", JSONArray.parseArray("[{\"id\":7,\"title\":\"玫瑰\",\"thumb\":\"\",\"animate\":\"\","
                + "\"price\":\"10\",\"price_unit\":\"钻\",\"type\":\"charge\",\"group\":\"gift\",\"income_rate\":0.5},"
                + "{\"id\":8,\"title\":\"王冠\",\"thumb\":\"\",\"price\":\"100\",\"type\":\"charge\",\"group\":\"noble\",\"income_rate\":0.5},"
                + "{\"id\":9,\"title\":\"空投箱\",\"thumb\":\"\",\"price\":\"20\",\"type\":\"charge\",\"group\":\"supply\",\"seat_title\":\"星光座驾\"}]"));
        // A single preset, 一心一意, worth 3 gifts; the first test picks it to give three at once.
        AppHarness.backend().seed("gift_numbers", JSONArray.parseArray("[{\"title\":\"一心一意\",\"num\":3}]"));
        // The explanation text that the first test expects in the dialog opened by ll_explain.
        AppHarness.backend().seed("gift_explain", "礼物送出后计入对方魅力");
    }

    @After
    public void tearDown() {
        // Pending work is settled before the room is released.
        AppHarness.settle();
        LXUtils.releaseRoom();
    }

    /** A room with its charm count on, a guest on seat 2, and the app's user in it. */
    private void roomWithTheGuest(String n, double money) throws Exception {
        // The mobiles come from n, so each test has its own users: for n = "1" they are
        // 13800031011 (owner), 13800031012 (guest) and 13800031013 (the app's user).
        owner = RoomHarness.roomOwner("138000310" + n + "1", "礼物房");
        String token = owner.getString("token");
        // Switches the room's charm count on; the first test reads the guest's charm both on the
        // seat and at the backend.
        AppHarness.post("chat/host/operation", new JSONObject().fluentPut("room_id", owner.get("room_id"))
                .fluentPut("action", "statistics_open"), token);
        guest = AppHarness.registered("138000310" + n + "2");
        // The guest joins the room first, then enters sequence 2.
        AppHarness.post("chat/room/join", new JSONObject().fluentPut("room_id", owner.get("room_id")), guest.getString("token"));
        AppHarness.post("chat/sequence/join", new JSONObject().fluentPut("room_id", owner.get("room_id"))
                .fluentPut("sequence", 2).fluentPut("action", "enter"), guest.getString("token"));
        me = AppHarness.signIn("138000310" + n + "3");
        // The wallet is set from the parameter: 100 to pay for gifts, or 5 to be refused.
        AppHarness.backend().setMoney(me.getIntValue("id"), money);

        room = RoomHarness.enter(owner.getString("room_id"));
        GridView seats = room.findViewById(R.id.gridView_sequence);
        // The grid is ready once it holds 8 seat cells and the guest's name shows at child index
        // 1, where sequence 2 is shown.
        RoomHarness.wait(() -> seats.getChildCount() == 8
                && guest.getString("nickname").equals(ChatRoomTest.text(seats.getChildAt(1), R.id.tv_nickname)), RoomHarness.NET);
    }

    /** The same, looking at the guest's gift panel. */
    private PopupRewardInfo giftPanelForTheGuest(String n, double money) throws Exception {
        roomWithTheGuest(n, money);
        GridView seats = room.findViewById(R.id.gridView_sequence);

        // someone else's seat: the visitor may only look, so the tap opens the guest's card, whose 送礼 opens the panel
        AppHarness.tap(seats.getChildAt(1).findViewById(R.id.ll_item));
        Activity card = AppHarness.next(room, RoomHarness.NET);
        assertTrue(card instanceof PopupUserInfo);
        // The card is tapped only once it shows the guest's name, which marks that the guest's
        // data has loaded.
        RoomHarness.wait(() -> guest.getString("nickname").equals(ChatRoomTest.text(card, R.id.tv_nickname)), RoomHarness.NET);
        AppHarness.tap(card.findViewById(R.id.tv_gift));
        Activity panel = AppHarness.next(room, RoomHarness.NET);
        assertTrue(panel instanceof PopupRewardInfo);
        return (PopupRewardInfo) panel;
    }

    /** Picks the first gift and the guest, and taps 赠送. */
    private void send(PopupRewardInfo panel) throws Exception {
        ViewPager pages = panel.findViewById(R.id.vp_gift);
        // The first page of gifts is a GridView, so the wait needs both a page and at least one
        // cell in it before tapping.
        RoomHarness.wait(() -> pages.getChildCount() > 0 && ((GridView) pages.getChildAt(0)).getChildCount() > 0, RoomHarness.NET);
        AppHarness.tap(((GridView) pages.getChildAt(0)).getChildAt(0));
        RecyclerView who = panel.findViewById(R.id.rv_wheat);
        // Exactly one recipient row, the guest, because the panel was opened from the guest's
        // card.
        RoomHarness.wait(() -> who.getChildCount() == 1, RoomHarness.NET);
        AppHarness.tap(who.getChildAt(0));
        AppHarness.tap(panel.findViewById(R.id.tv_give_send));
    }

    @Test
    public void aGiftToSomeoneOnASeatIsPaidFromTheWallet() throws Exception {
        PopupRewardInfo panel = giftPanelForTheGuest("1", 100);
        TextView money = panel.findViewById(R.id.tv_money);
        // The wallet reads the seeded 100 with two decimals.
        RoomHarness.wait(() -> "100.00".equals(money.getText().toString()), RoomHarness.NET);
        AppHarness.tap(panel.findViewById(R.id.ll_explain));
        // The explanation opens as its own activity from the panel, and its message is the seeded
        // text.
        assertEquals("礼物送出后计入对方魅力", ChatRoomTest.text(AppHarness.next(panel, RoomHarness.NET), R.id.tv_message));
        // the preset 一心一意 gives three
        AppHarness.tap(panel.findViewById(R.id.ll_give_num));
        ListView presets = panel.findViewById(R.id.listView);
        // The row view for position 0 is built from the adapter and clicked, which picks 一心一意.
        presets.performItemClick(presets.getAdapter().getView(0, null, presets), 0, 0);
        send(panel);
        // Three roses at 10: 100 − 30 = 70.
        RoomHarness.wait(() -> "70.00".equals(money.getText().toString()), RoomHarness.NET);

        // the guest's charm went up by the gifts' price, on the seat and at the backend
        JSONObject seat = RoomHarness.seat(owner, 2);
        // The seat's charm is the full 3 × 10 = 30, not the 0.5 income_rate share, which would be
        // 15.
        assertEquals(30, seat.getIntValue("charm"));
        GridView seats = room.findViewById(R.id.gridView_sequence);
        RoomHarness.wait(() -> "30".equals(ChatRoomTest.text(seats.getChildAt(1), R.id.tv_charm)), RoomHarness.NET);

        // the charm opens the guest's 心动榜, with the giver first by what was given
        AppHarness.tap(seats.getChildAt(1).findViewById(R.id.rl_charm));
        Activity love = AppHarness.next(room, RoomHarness.NET);
        assertTrue(love instanceof PopupLoveRanking);
        RoomHarness.wait(() -> me.getString("nickname").equals(ChatRoomTest.text(love, R.id.tv_nickname1)), RoomHarness.NET);
        // The giver's total on 心动榜, with two decimals.
        assertEquals("30.00", ChatRoomTest.text(love, R.id.tv_value1));
    }

    @Test
    public void theRoomsGiftButtonOffersEveryoneOnTheSeatsAndEveryTab() throws Exception {
        // n = "3" keeps this test's mobiles apart from the other tests, which use "1" and "2".
        roomWithTheGuest("3", 100);
        AppHarness.tap(room.findViewById(R.id.iv_gift));
        PopupRewardInfo panel = (PopupRewardInfo) AppHarness.next(room, RoomHarness.NET);

        // whom to give to: the host and the guest on seat 2
        RecyclerView who = panel.findViewById(R.id.rv_wheat);
        // Two rows, the host and the guest; the app's user has no seat and is not offered.
        RoomHarness.wait(() -> who.getChildCount() == 2, RoomHarness.NET);
        assertEquals(Arrays.asList(owner.getString("nickname"), guest.getString("nickname")),
                Arrays.asList(ChatRoomTest.text(who.getChildAt(0), R.id.tv_nickname), ChatRoomTest.text(who.getChildAt(1), R.id.tv_nickname)));

        // 贵族 holds the noble gift
        AppHarness.tap(panel.findViewById(R.id.tv_tab_noble));
        ViewPager nobles = panel.findViewById(R.id.vp_noble);
        RoomHarness.wait(() -> AppHarness.texts(nobles).contains("王冠"), RoomHarness.NET);

        // with no paid top-up yet, 充值 offers the first charge
        RoomHarness.wait(() -> panel.findViewById(R.id.iv_charge).getVisibility() == View.VISIBLE, RoomHarness.NET);
        AppHarness.tap(panel.findViewById(R.id.ll_recharge));
        assertTrue(AppHarness.next(panel, RoomHarness.NET) instanceof ActivityChargeFirst);

        // 空投: a box for everyone on the seats goes on to PopupSupply
        AppHarness.tap(panel.findViewById(R.id.tv_tab_supply));
        ViewPager boxes = panel.findViewById(R.id.vp_supply);
        RoomHarness.wait(() -> boxes.getChildCount() > 0 && ((GridView) boxes.getChildAt(0)).getChildCount() > 0, RoomHarness.NET);
        AppHarness.tap(((GridView) boxes.getChildAt(0)).getChildAt(0));
        // ll_all_wheat picks everyone on the seats as recipients of the box.
        AppHarness.tap(panel.findViewById(R.id.ll_all_wheat));
        AppHarness.tap(panel.findViewById(R.id.tv_give_send));
        // PopupSupply is started from the panel, not the room.
        Activity supply = AppHarness.next(panel, RoomHarness.NET);
        assertTrue(supply instanceof PopupSupply);
    }

    @Test
    public void aGiftBeyondTheWalletIsRefused() throws Exception {
        // A wallet of 5 is below the first gift's price of 10.
        PopupRewardInfo panel = giftPanelForTheGuest("2", 5);
        send(panel);
        // The refusal shows in a warning dialog, polled until it appears; its text is the
        // assertion message when the check fails.
        RoomHarness.wait(() -> RoomHarness.dialogText() != null, RoomHarness.NET);
        assertTrue(RoomHarness.dialogText(), RoomHarness.dialogText().contains("余额不足"));
        // The guest's charm stays 0, so nothing was given.
        assertEquals(0, RoomHarness.seat(owner, 2).getIntValue("charm"));
        TextView money = panel.findViewById(R.id.tv_money);
        // The wallet still reads 5.00.
        RoomHarness.wait(() -> "5.00".equals(money.getText().toString()), RoomHarness.NET);
    }
}
