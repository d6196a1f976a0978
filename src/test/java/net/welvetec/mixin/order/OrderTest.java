/*
 * Robolectric tests that drive the app's order pages against a BackendServer that setUp seeds with
 * two games, one played by rounds and one ranked with a server and two priced ranks. Each test
 * makes a companion through OrderHarness.hunter, then a boss with a set balance, and either walks
 * the order page and its pay popup or posts orders straight to the backend. Tests that act as both
 * sides swap the app's user with use() between steps. Results are checked on detail statuses and
 * list rows, and on balances read back with money() or through the wallet page by balance().
 */
package net.welvetec.mixin.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.welvetec.mixin.order.OrderHarness.hunter;
import static net.welvetec.mixin.order.OrderHarness.text;
import static net.welvetec.mixin.order.OrderHarness.use;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.server.BackendServer;
import net.welvetec.mixin.ui.my.other.OrderListActivity;
import net.welvetec.mixin.ui.my.wallet.WalletActivity;
import net.welvetec.mixin.ui.order.feature.FeatureListActivity;
import net.welvetec.mixin.ui.order.order_common.OrderDetailCommonActivity;
import net.welvetec.mixin.ui.order.order_common.ResultOrderActivity;
import net.welvetec.mixin.ui.order.order_normal.AppraiseActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Ordering a companion: the boss orders a hunter's skill (or a rank, or a listed service) and pays from
 * the wallet; the hunter starts it and submits the rounds, the boss settles, comments, cancels or orders again.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Game id shared by the round-priced tests; it matches the first seeded game, so its title
     * shows as 王者荣耀.
     */
    private static final String GAME = "wzry";
    private BackendServer server;
    private Application app;

    /**
     * Runs before every test, so each test starts from these two games whatever an earlier test
     * added.
     */
    @Before
    public void setUp() throws Exception {
        server = AppHarness.backend();
        // The hpjy entry carries one server and two ranks priced 15 and 25;
        // scoreOrderIsPricedByTheChosenRank picks its server at wheel index 0 and its rank at
        // index 1, which gives 25.00.
        server.seed("games", JSON.parseArray("[{\"id\":\"wzry\",\"name\":\"wzry\",\"title\":\"王者荣耀\",\"play_unit__desc\":\"局\"},"
                + "{\"id\":\"hpjy\",\"name\":\"hpjy\",\"title\":\"和平精英\",\"score_unit__desc\":\"局\",\"servers\":[{\"code\":\"qq\",\"title\":\"QQ区\"}],"
                + "\"prices\":[{\"id\":1,\"title\":\"黄金\",\"price\":15},{\"id\":2,\"title\":\"钻石\",\"price\":25}]}]"));
        // Kept so the helpers can build intents and read preferences without asking
        // RuntimeEnvironment each time.
        app = RuntimeEnvironment.getApplication();
    }

    /** The order page as the hunter's skill page opens it; waits for the quoted price and the hunter taking orders ("提交"). */
    private OrderAgainActivity orderPage(JSONObject hunter, String price) {
        // The empty from extra and the play type stand in for how the hunter's skill page opens
        // this page; the hunter id is sent as a string from the login data.
        Intent intent = new Intent(app, OrderAgainActivity.class).putExtra("type", "play").putExtra("game", GAME)
                .putExtra("hunter_id", hunter.getString("account_id")).putExtra("from", "");
        OrderAgainActivity page = Robolectric.buildActivity(OrderAgainActivity.class, intent).setup().get();
        // Both texts must match before returning, so a caller that taps submit right away does not
        // act on a page still loading; the wait gives up after 5000 ms.
        AppHarness.waitFor(() -> price.equals(text(page, R.id.tv_price)) && "提交".equals(text(page, R.id.tv_submit)), 5000);
        return page;
    }

    /** Submits the order page and returns the pay popup it opens. */
    private static PopupWindow payPopup(OrderAgainActivity page) throws Exception {
        // Submitting is expected to open the pay popup at once; the latest popup of the
        // application is taken as that popup.
        AppHarness.tap(page.findViewById(R.id.tv_submit));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Lets the popup's closing animation run its time; it is gone then. */
    private static void closed(PopupWindow popup) {
        // Advancing the main looper by one second lets the dismiss run before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup.isShowing());
    }

    /** The balance the backend holds for the user of token. */
    static String money(String token) throws Exception {
        // Reads the wallet field of the profile reply as a formatted string such as 70.00, so
        // callers compare text, not numbers.
        return AppHarness.post("user/profile/detail_v2", new JSONObject(), token).getJSONObject("data").getString("wallet");
    }

    /** The balance the wallet page shows once it has asked the backend, checked against the backend's. */
    private String balance() throws Exception {
        // Uses the token stored under liexiang_token, the key use() writes, so this is the balance
        // of the user the app is acting as.
        String held = money(SharedPreferencesUtil.getPrefString(app, "liexiang_token", ""));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The page is only waited on, not read for the result: the backend value is returned once
        // the page shows the same text.
        AppHarness.waitFor(() -> held.equals(text(wallet, R.id.tv_money)), 5000);
        return held;
    }

    /** The rows the list page shows in its first (companion orders) tab, once loaded. */
    private static ListView orderList(Activity list) {
        // Waiting for at least one row means this helper suits only lists expected to be
        // non-empty; an empty list would fail on the timeout.
        ListView rows = list.findViewById(R.id.listView);
        AppHarness.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 5000);
        return rows;
    }

    private static String rowText(ListView rows, int position, int id) {
        // Builds a fresh row view from the adapter without a recycled view, so the text comes from
        // the row's current bind.
        return text(rows.getAdapter().getView(position, null, rows), id);
    }

    @Test
    public void bossOrdersAndPaysFromWallet() throws Exception {
        JSONObject hunter = hunter("13700000001", "play", GAME, 30);
        JSONObject boss = AppHarness.signIn("13700000002");
        server.setMoney(boss.getIntValue("account_id"), 100);

        // The balance starts at the 100 set by setMoney, shown with two decimals.
        assertEquals("100.00", balance());

        OrderAgainActivity page = orderPage(hunter, "30.00");
        assertEquals(hunter.getString("nickname"), text(page, R.id.tv_nickname));
        assertEquals("王者荣耀", text(page, R.id.tv_game_name));
        // One round at the hunter's price of 30 is quoted, so the popup shows ¥30.00 and the
        // wallet line shows the full 100.00 remaining.
        PopupWindow popup = payPopup(page);
        View pay = popup.getContentView();
        assertEquals("¥30.00", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("余额支付（剩余100.00）", ((TextView) pay.findViewById(R.id.tv_wallet)).getText().toString());
        AppHarness.tap(pay.findViewById(R.id.tv_sure));
        // The order page finishing is taken as the payment having gone through.
        AppHarness.waitFor(page::isFinishing, 5000);
        closed(popup);

        // Built without an order_mode extra, the list shows the boss's own orders in its first
        // tab.
        ListView rows = orderList(Robolectric.buildActivity(OrderListActivity.class).setup().get());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(hunter.getString("nickname"), rowText(rows, 0, R.id.tv_name));
        assertEquals("待开始", rowText(rows, 0, R.id.tv_order_statue));
        assertEquals("30.00币", rowText(rows, 0, R.id.tv_order_price));
        // 100 − 30 leaves 70.00 after one paid round.
        assertEquals("70.00", balance());
    }

    @Test
    public void tooLittleMoneyIsNotPaid() throws Exception {
        JSONObject hunter = hunter("13700000003", "play", GAME, 30);
        JSONObject boss = AppHarness.signIn("13700000004");
        // 10 is below the 30 price, so paying from the wallet is refused.
        server.setMoney(boss.getIntValue("account_id"), 10);

        OrderAgainActivity page = orderPage(hunter, "30.00");
        PopupWindow popup = payPopup(page);
        AppHarness.tap(popup.getContentView().findViewById(R.id.tv_sure));
        AppHarness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("余额不足，请充值或选择其他支付方式", ShadowToast.getTextOfLatestToast());
        // On the refusal the page stays open and the popup stays up; only the close button
        // dismisses it.
        assertFalse(page.isFinishing());
        assertTrue(popup.isShowing());
        AppHarness.tap(popup.getContentView().findViewById(R.id.iv_close));
        closed(popup);
        // The refused payment takes nothing: the balance is still 10.00.
        assertEquals("10.00", balance());
    }

    /** The order detail's button with this title. */
    private static View handle(Activity detail, String title) {
        // Buttons are matched by their text among the direct children of ll_handle; every child is
        // assumed to be a TextView.
        ViewGroup buttons = detail.findViewById(R.id.ll_handle);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (title.equals(((TextView) buttons.getChildAt(i)).getText().toString())) return buttons.getChildAt(i);
        }
        // A title not shown fails the test here, naming the missing button.
        throw new AssertionError("no button " + title);
    }

    private static void waitStatus(Activity detail, String status) {
        // Status text is polled for up to 5000 ms because the detail page loads it from the
        // backend.
        AppHarness.waitFor(() -> status.equals(text(detail, R.id.tv_order_status)), 5000);
    }

    @Test
    public void hunterStartsBossSettlesAndComments() throws Exception {
        JSONObject hunter = hunter("13700000005", "play", GAME, 20);
        // The boss is only registered, not signed in; the app is switched between the two users
        // with use() below.
        JSONObject boss = AppHarness.registered("13700000006");
        server.setMoney(boss.getIntValue("account_id"), 50);
        // Two rounds at the hunter's price of 20 make an order of 40, paid from the boss's wallet.
        String orderNo = AppHarness.post("order/boss/establish", new JSONObject().fluentPut("hunter_id", hunter.get("account_id"))
                .fluentPut("game", GAME).fluentPut("num", 2).fluentPut("play_type", "play").fluentPut("pay_type", "wallet"),
                boss.getString("token")).getJSONObject("data").getString("order_no");

        // the hunter finds it in his taken orders and starts it
        use(hunter);
        // The hunter order mode lists orders taken by the signed-in user rather than those placed.
        Activity list = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("order_mode", "hunter")).setup().get();
        ListView rows = orderList(list);
        assertEquals(boss.getString("nickname"), rowText(rows, 0, R.id.tv_name));
        assertEquals("待开始", rowText(rows, 0, R.id.tv_order_statue));
        assertEquals("40.00币", rowText(rows, 0, R.id.tv_order_price));
        // The same pause OrderHarness.choose takes before performing an item click.
        Thread.sleep(600);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity detail = AppHarness.next(list, 3000);
        assertTrue(detail instanceof OrderDetailCommonActivity);
        waitStatus(detail, "待开始");
        AppHarness.tap(handle(detail, "开始服务"));
        // Starting the service moves the status from 待开始 to 服务中 on the same page.
        waitStatus(detail, "服务中");

        // the boss settles it: the hunter is paid
        use(boss);
        Activity bossDetail = Robolectric.buildActivity(OrderDetailCommonActivity.class,
                new Intent().putExtra("order_no", orderNo)).setup().get();
        waitStatus(bossDetail, "服务中");
        AppHarness.tap(handle(bossDetail, "结算"));
        // The settle button asks for confirmation in a dialog; its sure button is tapped as
        // OrderHarness.confirm does.
        AppHarness.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure));
        waitStatus(bossDetail, "已完成");
        // Settling pays the hunter the whole order: 2 rounds × 20 = 40.00.
        assertEquals("40.00", money(hunter.getString("token")));

        // and comments on it
        AppHarness.tap(handle(bossDetail, "评价"));
        Activity appraise = AppHarness.next(bossDetail, 3000);
        assertTrue(appraise instanceof AppraiseActivity);
        AppHarness.waitFor(() -> hunter.getString("nickname").equals(text(appraise, R.id.tv_userName)), 5000);
        View stars = appraise.findViewById(R.id.simpleRatingBar_rate);
        long t = SystemClock.uptimeMillis();
        // A down and an up near the bar's right edge act as a tap on its last star.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 1, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, stars.getWidth() - 1, 1, 0));
        ((EditText) appraise.findViewById(R.id.ed_appraise)).setText("打得很好");
        // The save control is found by its text in the window's view tree.
        AppHarness.tap(AppHarness.find(appraise.getWindow().getDecorView(), "保存"));
        AppHarness.waitFor(appraise::isFinishing, 5000);
        // A new detail page is built so the status is loaded again after the comment was saved.
        bossDetail = Robolectric.buildActivity(OrderDetailCommonActivity.class, new Intent().putExtra("order_no", orderNo)).setup().get();
        waitStatus(bossDetail, "已评价");
    }

    @Test
    public void scoreOrderIsPricedByTheChosenRank() throws Exception {
        // The hunter's own price of 10 does not set this order's price; the chosen rank does.
        JSONObject hunter = hunter("13700000007", "score", "hpjy", 10);
        JSONObject boss = AppHarness.signIn("13700000008");
        server.setMoney(boss.getIntValue("account_id"), 100);
        Intent intent = new Intent(app, OrderAgainActivity.class).putExtra("type", "score").putExtra("game", "hpjy")
                .putExtra("hunter_id", hunter.getString("account_id")).putExtra("from", "");
        OrderAgainActivity page = Robolectric.buildActivity(OrderAgainActivity.class, intent).setup().get();
        AppHarness.waitFor(() -> "和平精英".equals(text(page, R.id.tv_game_name)) && "提交".equals(text(page, R.id.tv_submit)), 5000);
        // Server and rank are each chosen from a picker dialog that OrderHarness.pick turns and
        // confirms.
        AppHarness.tap(page.findViewById(R.id.ll_select_server));
        OrderHarness.pick(0);
        AppHarness.tap(page.findViewById(R.id.ll_select_dan));
        OrderHarness.pick(1);
        // Rank index 1 is the seeded 钻石 at 25, so the price becomes 25.00.
        AppHarness.waitFor(() -> "25.00".equals(text(page, R.id.tv_price)), 5000);
        PopupWindow popup = payPopup(page);
        assertEquals("¥25.00", ((TextView) popup.getContentView().findViewById(R.id.tv_price)).getText().toString());
        AppHarness.tap(popup.getContentView().findViewById(R.id.tv_sure));
        AppHarness.waitFor(page::isFinishing, 5000);
        closed(popup);
        // 100 − 25 leaves 75.00.
        assertEquals("75.00", balance());
    }

    @Test
    public void hunterSubmitsTheRoundsAndTheBossOrdersAgain() throws Exception {
        JSONObject hunter = hunter("13700000009", "play", GAME, 30);
        JSONObject boss = AppHarness.registered("13700000010");
        server.setMoney(boss.getIntValue("account_id"), 100);
        JSONObject order = new JSONObject().fluentPut("order_no", AppHarness.post("order/boss/establish", new JSONObject()
                .fluentPut("hunter_id", hunter.get("account_id")).fluentPut("game", GAME).fluentPut("num", 2).fluentPut("play_type", "play")
                .fluentPut("pay_type", "wallet"), boss.getString("token")).getJSONObject("data").getString("order_no"));
        // The hunter starts the order through the backend, so the detail opens already in service.
        AppHarness.post("order/common/start", order, hunter.getString("token"));

        use(hunter);
        // The detail is built after use(hunter) so it loads as the hunter and offers 提交结果.
        Activity detail = Robolectric.buildActivity(OrderDetailCommonActivity.class, new Intent().putExtra("order_no", order.getString("order_no"))).setup().get();
        waitStatus(detail, "服务中");
        AppHarness.tap(handle(detail, "提交结果"));
        Activity result = AppHarness.next(detail, 3000);
        assertTrue(result instanceof ResultOrderActivity);
        // The rounds needed come from the order's num of 2.
        assertEquals("2", text(result, R.id.tv_num_need));
        AppHarness.tap(result.findViewById(R.id.ll_num_win));
        OrderHarness.pick(1); // 2 rounds played
        AppHarness.tap(result.findViewById(R.id.btn_sure));
        AppHarness.waitFor(result::isFinishing, 5000);
        // Submitting the result pays the hunter for both rounds: 2 × 30 = 60.00.
        assertEquals("60.00", money(hunter.getString("token")));

        use(boss);
        Activity bossDetail = Robolectric.buildActivity(OrderDetailCommonActivity.class, new Intent().putExtra("order_no", order.getString("order_no"))).setup().get();
        // Once the hunter submits the result, the boss sees the order completed without settling
        // it.
        waitStatus(bossDetail, "已完成");
        AppHarness.tap(handle(bossDetail, "再来一单"));
        Activity again = AppHarness.next(bossDetail, 3000);
        assertTrue(again instanceof OrderAgainActivity);
        // Ordering again opens the order page for the same hunter and game, quoted at the
        // single-round price of 30.00.
        AppHarness.waitFor(() -> "30.00".equals(text(again, R.id.tv_price)), 5000);
        assertEquals("王者荣耀", text(again, R.id.tv_game_name));
    }

    @Test
    public void cancelledOrderShowsCancelledInItsDetail() throws Exception {
        JSONObject hunter = hunter("13700000011", "play", GAME, 20);
        JSONObject boss = AppHarness.signIn("13700000012");
        server.setMoney(boss.getIntValue("account_id"), 50);
        // One round at 20 is paid, so cancelling is expected to give the money back.
        String orderNo = AppHarness.post("order/boss/establish", new JSONObject().fluentPut("hunter_id", hunter.get("account_id"))
                .fluentPut("game", GAME).fluentPut("num", 1).fluentPut("play_type", "play").fluentPut("pay_type", "wallet"),
                boss.getString("token")).getJSONObject("data").getString("order_no");
        Activity detail = Robolectric.buildActivity(OrderDetailCommonActivity.class, new Intent().putExtra("order_no", orderNo)).setup().get();
        waitStatus(detail, "待开始");
        // Cancelling asks for confirmation through the warning dialog that OrderHarness.confirm
        // taps.
        AppHarness.tap(handle(detail, "取消订单"));
        OrderHarness.confirm();
        waitStatus(detail, "已取消");
        // After cancelling, the cancel button is no longer among the handle buttons.
        assertFalse(AppHarness.texts(detail.findViewById(R.id.ll_handle)).contains("取消订单"));
        // The boss's 50 is back in full after cancelling.
        assertEquals("50.00", money(boss.getString("token")));
    }

    @Test
    public void serviceFromTheListIsOrderedAndPaid() throws Exception {
        JSONObject hunter = hunter("13700000013", "play", GAME, 20);
        // The hunter lists a service of its own at price 5 per hour through the goods operation
        // call.
        AppHarness.post("feature/goods/operation", new JSONObject().fluentPut("action", "create").fluentPut("title", "陪聊")
                .fluentPut("price", "5").fluentPut("unit__desc", "小时").fluentPut("content", "聊天"), hunter.getString("token"));
        JSONObject boss = AppHarness.signIn("13700000014");
        server.setMoney(boss.getIntValue("account_id"), 20);
        Activity list = Robolectric.buildActivity(FeatureListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppHarness.waitFor(() -> rows.getAdapter().getItemCount() == 1, 5000);
        View row = OrderHarness.row(rows, 0);
        assertEquals("陪聊", text(row, R.id.tv_title));
        // The list shows the service's price as given, 5, while the order page formats it as 5.00.
        assertEquals("5", text(row, R.id.tv_price));
        AppHarness.tap(row.findViewById(R.id.ll_feature_info));
        // Tapping the row's info area opens the order page for that service.
        Activity page = AppHarness.next(list, 3000);
        assertTrue(page instanceof OrderAgainActivity);
        AppHarness.waitFor(() -> "5.00".equals(text(page, R.id.tv_price)) && "提交".equals(text(page, R.id.tv_submit)), 5000);
        assertEquals("陪聊", text(page, R.id.tv_feature_title));
        PopupWindow popup = payPopup((OrderAgainActivity) page);
        AppHarness.tap(popup.getContentView().findViewById(R.id.tv_sure));
        AppHarness.waitFor(page::isFinishing, 5000);
        closed(popup);
        // 20 − 5 leaves 15.00 after one unit of the service.
        assertEquals("15.00", money(boss.getString("token")));
    }
}
