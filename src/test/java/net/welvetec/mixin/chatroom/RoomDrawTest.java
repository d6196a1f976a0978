/*
 * Drives the room's draw entries end to end in Robolectric. Each test signs a funded user into
 * another user's room through inARoom, then taps an entry: the golden egg, the super airdrop, or
 * 发红包 in 更多. It then checks which popup activity starts next and what the wallet holds afterwards.
 * The egg and airdrop prices and prizes are seeded at the backend before each test, and money()
 * reads the balance back from the backend so every charge can be checked against a number worked
 * from those prices.
 */
package net.welvetec.mixin.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.dialog.PopupGiveRedPackets;
import net.welvetec.mixin.dialog.PopupSmashEggs;
import net.welvetec.mixin.dialog.PopupSuperAirdrop;
import net.welvetec.mixin.dialog.PopupSuperUnpacking;
import net.welvetec.mixin.ui.chatroom.ChatRoomPlayActivity;
import net.welvetec.mixin.utils.LXUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A room's draws and red envelopes: the golden egg, the super airdrop, and 发红包, each from its entry in the room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class RoomDrawTest {

    /**
     * Set by inARoom; money() posts with this user's token, so inARoom has to run before money()
     * in each test.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        // An egg draw costs 10 and holds one prize worth 5, so one smashed egg takes the seeded
        // 100 down to 90.
        AppHarness.backend().seed("golden_egg", JSONObject.parseObject("{\"price\":10,\"thumb\":\"\",\"prizes\":[{\"title\":\"小熊\",\"thumb\":\"\",\"price\":5}]}"));
        // An airdrop box costs 20 and holds one prize, 跑车, that is not grand; the airdrop test
        // reseeds this mid-test to get a grand prize.
        AppHarness.backend().seed("supply", JSONObject.parseObject("{\"price\":20,\"thumb\":\"\",\"supply_info\":{\"supply_id\":1,\"seat_title\":\"星光座驾\"},\"prizes\":[{\"title\":\"跑车\",\"thumb\":\"\",\"price\":50,\"is_grand\":\"N\"}]}"));
    }

    @After
    public void tearDown() {
        // Pending work is settled before the room is released.
        AppHarness.settle();
        LXUtils.releaseRoom();
    }

    /** The app's user, with money, in someone's room. */
    private ChatRoomPlayActivity inARoom(String n) throws Exception {
        // The mobiles are built from n so each test has its own pair: for n = "1" the owner is
        // 13800032011 and the user is 13800032012.
        JSONObject owner = RoomHarness.roomOwner("138000320" + n + "1", "抽奖房");
        me = AppHarness.signIn("138000320" + n + "2");
        // The money is set after sign-in because it needs the user's id; 100 is the base every
        // balance check subtracts from.
        AppHarness.backend().setMoney(me.getIntValue("id"), 100);
        ChatRoomPlayActivity room = RoomHarness.enter(owner.getString("room_id"));
        // The host's name on screen marks that the room's data has come back from the backend.
        RoomHarness.wait(() -> owner.getString("nickname").equals(ChatRoomTest.text(room, R.id.tv_host_name)), RoomHarness.NET);
        return room;
    }

    private double money() throws Exception {
        // The profile's money is read as a double, so the checks compare with a 0.001 tolerance.
        return AppHarness.post("user/profile/detail_v2", new JSONObject(), me.getString("token")).getJSONObject("data").getDoubleValue("money");
    }

    @Test
    public void theGoldenEggIsSmashedForAPrize() throws Exception {
        ChatRoomPlayActivity room = inARoom("1");
        View egg = room.findViewById(R.id.iv_golden_egg);
        // The egg entry is waited on until it shows, rather than tapped at once.
        RoomHarness.wait(() -> egg.getVisibility() == View.VISIBLE, RoomHarness.NET);
        AppHarness.tap(egg);
        Activity eggs = AppHarness.next(room, RoomHarness.NET);
        assertTrue(eggs instanceof PopupSmashEggs);

        // one egg is paid for, and its prize floats up (a bubble that comes and goes)
        ViewGroup prizes = eggs.findViewById(R.id.periscope);
        // A prize bubble is added to the periscope and later removed, so the listener records each
        // addition instead of counting the children at one moment.
        List<View> shown = new ArrayList<>();
        prizes.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.add(child);
            }

            // Removals are ignored, so a bubble that has already floated away still counts as
            // shown.
            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        AppHarness.tap(eggs.findViewById(R.id.iv_eggs_open));
        // One egg gives exactly one bubble.
        RoomHarness.wait(() -> shown.size() == 1, RoomHarness.NET);
        assertTrue(shown.get(0).findViewById(R.id.iv_thumb) != null);
        // 100 − 10 for one egg = 90.
        assertEquals(90, money(), 0.001);
    }

    @Test
    public void theSuperAirdropOpensABox() throws Exception {
        ChatRoomPlayActivity room = inARoom("2");
        View airdrop = room.findViewById(R.id.iv_super_airdrop);
        RoomHarness.wait(() -> airdrop.getVisibility() == View.VISIBLE, RoomHarness.NET);
        AppHarness.tap(airdrop);
        Activity boxes = AppHarness.next(room, RoomHarness.NET);
        assertTrue(boxes instanceof PopupSuperAirdrop);
        // The box price reads as the seeded 20 followed by the unit 币.
        RoomHarness.wait(() -> "20币".equals(ChatRoomTest.text(boxes, R.id.tv_price1)), RoomHarness.NET);

        // one box: paid for, and unpacked to show what it held
        AppHarness.tap(boxes.findViewById(R.id.fl_gift1));
        // The unpacking screen is started from the airdrop popup, not from the room, so the wait
        // watches boxes for a started activity before next() takes it.
        RoomHarness.wait(() -> shadowOf(boxes).peekNextStartedActivity() != null, RoomHarness.NET);
        Activity unpacked = AppHarness.next(boxes, RoomHarness.NET);
        assertTrue(unpacked instanceof PopupSuperUnpacking);
        // 100 − 20 for one box = 80.
        assertEquals(80, money(), 0.001);

        // the box's clips play to their end: the prize shows with 收下 and 再来一次, and 再来一次 draws and pays again
        View result = unpacked.findViewById(R.id.layout);
        View footer = unpacked.findViewById(R.id.ll_footer);
        // A footer with no animation left marks that the clips have played out.
        RoomHarness.wait(() -> AppHarness.texts(result).containsAll(Arrays.asList("跑车", "收下", "再来一次"))
                && footer.getAnimation() == null, RoomHarness.NET);
        assertEquals(View.VISIBLE, unpacked.findViewById(R.id.iv_heart).getVisibility());
        // this time the airdrop holds a grand prize: its total shows twice, each with the coin's unit
        AppHarness.backend().seed("supply", JSONObject.parseObject("{\"price\":20,\"thumb\":\"\",\"supply_info\":{\"supply_id\":1,\"seat_title\":\"星光座驾\"},\"prizes\":[{\"title\":\"火箭\",\"thumb\":\"\",\"price\":500,\"is_grand\":\"Y\"}]}"));
        AppHarness.tap(unpacked.findViewById(R.id.fl_again));
        AppHarness.settle();
        // 再来一次 pays for another box: 80 − 20 = 60.
        assertEquals(60, money(), 0.001);
        RoomHarness.wait(() -> AppHarness.texts(result).contains("再来一次") && AppHarness.texts(result).contains("火箭")
                && unpacked.findViewById(R.id.ll_header1).getVisibility() == View.VISIBLE, RoomHarness.NET);
        // The grand prize's 500 is formatted with two decimals and shown twice, each time followed
        // by 币, as the first four texts of the result.
        assertEquals(Arrays.asList("500.00", "币", "500.00", "币"), AppHarness.texts(result).subList(0, 4));
    }

    @Test
    public void redEnvelopesAreOfferedInTheRoom() throws Exception {
        ChatRoomPlayActivity room = inARoom("3");
        // 发红包 is reached through the room's 更多 grid, and the popup it starts comes from the room.
        RoomHarness.moreFunction(room, "发红包");
        RoomHarness.wait(() -> shadowOf(room).peekNextStartedActivity() != null, RoomHarness.NET);
        assertTrue(AppHarness.next(room, RoomHarness.NET) instanceof PopupGiveRedPackets);
    }
}
