/*
 * Exercises buying and giving seat frames, and showing nobles, in the dress-up centre and the shop
 * activity. Each test starts the backend itself, seeds the catalogue with server.seed, signs in
 * and sets the wallet with setMoney. It then drives the pages found through page or a fragment
 * scan, the payment popup, the friend picker and confirmation dialogs. Results are checked on
 * screen and then against the backend: the recipient's bag through bag_lists and the buyer's
 * balance through WalletTest.profile. Where a friend is needed, the buyer first follows them so
 * the friend picker lists exactly one entry.
 */
package net.welvetec.mixin.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.server.BackendServer;
import net.welvetec.mixin.ui.my.fragment.FragmentDressupSuper;
import net.welvetec.mixin.ui.my.shop.DressUpActivity;
import net.welvetec.mixin.ui.my.shop.FragmentNoble;
import net.welvetec.mixin.ui.my.shop.FragmentSeat;
import net.welvetec.mixin.ui.my.shop.FragmentShopBag;
import net.welvetec.mixin.ui.my.shop.ShopActivity;
import net.welvetec.mixin.ui.my.shop.ShopFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The shops: a seat frame bought with the wallet in the dress-up centre, and in the shop, whose bag gives it (in use) to a
 * friend; the shop's noble tab, and its seat tab giving a seat to a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Reads the text of the view with this id under root; the cast fails if the id names a view
     * that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shop's page that the fragment of this type shows. */
    private static View page(ShopActivity shop, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given class, or null when the shop holds
        // none; callers take it right after setup and read it later inside their waits.
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    @Test
    public void seatIsBoughtWithWallet() throws Exception {
        // Here the backend is started inside each test rather than in a setUp, and the returned
        // server handle is used for seeding.
        BackendServer server = AppHarness.backend();
        // One seat with two price options, 7 days for 15 and 30 days for 50; the wallet of 40 set
        // below covers only the first.
        server.seed("shop_seats", JSON.parseArray("[{\"id\":1,\"title\":\"星光座\",\"thumb\":\"\",\"image\":\"\",\"price\":\"15\","
                + "\"prices\":[{\"id\":11,\"days\":7,\"price\":15},{\"id\":12,\"days\":30,\"price\":50}]}]"));
        JSONObject me = AppHarness.signIn("13700000201");
        server.setMoney(me.getIntValue("account_id"), 40);

        DressUpActivity shop = Robolectric.buildActivity(DressUpActivity.class).setup().get();
        View seat = null;
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
            // The dress-up centre holds several FragmentDressupSuper pages; only the one of type
            // seat is used, and the last match wins.
            if (f instanceof FragmentDressupSuper && "seat".equals(((FragmentDressupSuper) f).getType())) seat = f.getView();
        }
        // seat is assigned inside the loop, so it is copied into a variable that is never
        // reassigned for the lambdas below to use.
        View page = seat;
        AppHarness.waitFor(() -> AppHarness.texts(page).contains("星光座"), 5000);
        assertEquals("立即购买", text(page, R.id.tv_btn_right));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_btn_right).getVisibility());
        AppHarness.tap(page.findViewById(R.id.tv_btn_right));

        // The purchase options open in a PopupWindow, read through the application shadow as the
        // latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View pay = popup.getContentView();
        ViewGroup options = pay.findViewById(R.id.ll_options);
        // There is one option row per seeded price, two here. The first is preselected, which is
        // why the total already reads ¥15.00 before any choice.
        assertEquals(2, options.getChildCount());
        assertEquals("7天  ¥15", ((TextView) options.getChildAt(0)).getText().toString());
        assertEquals("¥15.00", text(pay, R.id.tv_price));
        AppHarness.tap(pay.findViewById(R.id.tv_sure));

        // Once the seat is owned, the right button changes from buy (立即购买) to renew (立即续费).
        AppHarness.waitFor(() -> "立即续费".equals(text(page, R.id.tv_btn_right)), 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the popup's closing animation
        assertFalse(popup.isShowing());
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue(text(page, R.id.tv_desc).startsWith("有效期至 "));
        assertEquals("立即使用", text(page, R.id.btn_sure));
        // The backend balance gives the worked sum: 40 − 15 = 25.00.
        assertEquals("25.00", WalletTest.profile(me.getString("token")).getString("wallet"));
    }

    @Test
    public void shopSeatIsBoughtAndGivenFromBagToFriend() throws Exception {
        BackendServer server = AppHarness.backend();
        server.seed("shop_seats", JSON.parseArray("[{\"id\":2,\"title\":\"月光座\",\"thumb\":\"\",\"image\":\"\",\"price\":\"20\","
                + "\"prices\":[{\"id\":21,\"days\":7,\"price\":20}]}]"));
        JSONObject friend = AppHarness.registered("13700000202");
        JSONObject me = AppHarness.signIn("13700000203");
        // 50 in the wallet covers one seat at 20.
        server.setMoney(me.getIntValue("account_id"), 50);
        // Following the friend makes them the single entry in the friend picker.
        AppHarness.post("user/relation/do", new JSONObject().fluentPut("account_id", friend.get("account_id")).fluentPut("action", "attention"),
                me.getString("token"));

        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        View seatPage = page(shop, FragmentSeat.class), bagPage = page(shop, FragmentShopBag.class);
        AppHarness.waitFor(() -> AppHarness.texts(seatPage).contains("月光座"), 5000);
        assertEquals("立即购买", text(seatPage, R.id.tv_btn_right));
        AppHarness.tap(seatPage.findViewById(R.id.tv_btn_right));
        AppHarness.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sure));
        AppHarness.waitFor(() -> "立即续费".equals(text(seatPage, R.id.tv_btn_right)), 5000);
        // Using the seat flips btn_sure to 取消装扮, so the bag later gives a seat that is in use.
        AppHarness.tap(seatPage.findViewById(R.id.btn_sure));
        AppHarness.waitFor(() -> "取消装扮".equals(text(seatPage, R.id.btn_sure)), 5000);

        // the bag, pulled down to refresh, holds the seat; its "give" lists friends
        ((RefreshLayout) bagPage.findViewById(R.id.refreshLayout)).autoRefresh();
        // The test waits for the refreshed bag to list the seat before it taps the bag's give
        // button.
        AppHarness.waitFor(() -> AppHarness.texts(bagPage).contains("月光座"), 5000);
        // tv_btn_left is the give action; it opens the friend picker as a new activity.
        AppHarness.tap(bagPage.findViewById(R.id.tv_btn_left));
        Activity friends = AppHarness.next(shop, 3000);
        assertTrue(friends instanceof ShopFriendsActivity);
        ListView list = friends.findViewById(R.id.listView);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 1, 5000);
        // The tap goes to ll_item inside a row view built from the adapter, not to the row itself.
        AppHarness.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.ll_item));
        Dialog confirm = ShadowDialog.getLatestDialog();
        String message = ((TextView) confirm.findViewById(R.id.tv_warming_message)).getText().toString();
        // The confirmation holds the friend's nickname, an expiry date that depends on the day and
        // the seat title, so only its start and end are compared.
        assertTrue(message, message.startsWith("确定赠送给  " + friend.getString("nickname") + "  有效期至 ") && message.endsWith("月光座座位框?"));
        AppHarness.tap(confirm.findViewById(R.id.tv_dialog_sure));
        // The picker finishing marks the gift as sent.
        AppHarness.waitFor(friends::isFinishing, 5000);

        JSONObject hers = AppHarness.post("chat/shop/bag_lists", new JSONObject(), friend.getString("token")).getJSONObject("data");
        assertEquals("月光座", hers.getJSONArray("list").getJSONObject(0).getString("title"));
        // The friend receives the seat marked not in use (N), even though the giver had it in use.
        assertEquals("N", hers.getJSONArray("list").getJSONObject(0).getString("using"));
        // Giving from the bag costs nothing more, so the only charge is the one purchase: 50 − 20
        // = 30.00.
        assertEquals("30.00", WalletTest.profile(me.getString("token")).getString("wallet"));
        AppHarness.settle();
    }

    @Test
    public void shopShowsItsNobleAndGivesASeatFromTheSeatTab() throws Exception {
        BackendServer server = AppHarness.backend();
        // A noble with one privilege and a 30-day price, and a separate seat priced 12 for 7 days.
        server.seed("nobles", JSON.parseArray("[{\"id\":5,\"title\":\"子爵\",\"image\":\"\",\"privileges\":[{\"title\":\"专属座驾\"}],"
                + "\"prices\":[{\"id\":51,\"days\":30,\"price\":100}]}]"));
        server.seed("shop_seats", JSON.parseArray("[{\"id\":3,\"title\":\"星河座\",\"thumb\":\"\",\"image\":\"\",\"prices\":[{\"id\":31,\"days\":7,\"price\":12}]}]"));
        JSONObject friend = AppHarness.registered("13700000204");
        JSONObject me = AppHarness.signIn("13700000205");
        server.setMoney(me.getIntValue("account_id"), 50);
        AppHarness.post("user/relation/do", new JSONObject().fluentPut("account_id", friend.get("account_id")).fluentPut("action", "attention"),
                me.getString("token"));

        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        View noblePage = page(shop, FragmentNoble.class), seatPage = page(shop, FragmentSeat.class);
        // The noble page has loaded once the privilege title appears, and its right button then
        // offers to open the noble.
        AppHarness.waitFor(() -> AppHarness.texts(noblePage).contains("专属座驾"), 5000);
        assertEquals("立即开通", text(noblePage, R.id.tv_btn_right));

        // the seat tab's 赠送: a friend chosen, the seat is paid for and goes to the friend
        AppHarness.waitFor(() -> AppHarness.texts(seatPage).contains("星河座"), 5000);
        // Here giving starts from the seat tab, not the bag, so the friend is chosen before
        // paying.
        AppHarness.tap(seatPage.findViewById(R.id.tv_btn_left));
        Activity friends = AppHarness.next(shop, 3000);
        assertTrue(friends instanceof ShopFriendsActivity);
        ListView list = friends.findViewById(R.id.listView);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 1, 5000);
        AppHarness.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.ll_item));
        // After the friend is picked, the payment popup opens with the seat's single price of 12.
        View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("¥12.00", text(pay, R.id.tv_price));
        AppHarness.tap(pay.findViewById(R.id.tv_sure));
        // The picker finishes once payment succeeds, and the latest toast then reports the gift.
        AppHarness.waitFor(friends::isFinishing, 5000);
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());

        JSONObject hers = AppHarness.post("chat/shop/bag_lists", new JSONObject(), friend.getString("token")).getJSONObject("data");
        assertEquals("星河座", hers.getJSONArray("list").getJSONObject(0).getString("title"));
        // 50 − 12 = 38.00: the seat was paid for and went straight to the friend.
        assertEquals("38.00", WalletTest.profile(me.getString("token")).getString("wallet"));
        AppHarness.settle();
    }

    @Test
    public void shopWithNoSeatsOpensItsSeatTabEmpty() throws Exception {
        // An empty seat catalogue; this test needs only a signed-in user, with no friend or money.
        AppHarness.backend().seed("shop_seats", JSON.parseArray("[]"));
        AppHarness.signIn("13700000206");

        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        View seatPage = page(shop, FragmentSeat.class);
        AppHarness.settle(); // the empty seat list is handled without a crash
        // The seat list's RecyclerView ends with no items, and the shop stays open.
        assertEquals(0, ((RecyclerView) seatPage.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertFalse(shop.isFinishing());
    }
}
