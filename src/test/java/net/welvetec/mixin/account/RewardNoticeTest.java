/*
 * Drives the app under Robolectric against the harness backend to check two reward notices. The
 * first is that a wallet payment on the order page which crosses a VIP threshold opens the
 * level-up notice. The second is that a boss settling a started order opens the first-order prize
 * notice. setUp seeds one game and clears the realtime flag. hunter makes an account that can take
 * that game at a price, and boss funds the boss and builds the main screen, then waits for that
 * flag to turn true. opened drains started intents until the expected notice appears.
 */
package net.welvetec.mixin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.dialog.ActivityCompleteFirst;
import net.welvetec.mixin.dialog.ActivityVipUpgrade;
import net.welvetec.mixin.server.BackendServer;
import net.welvetec.mixin.ui.order.order_common.OrderDetailCommonActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.ui.start.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The notices the backend sends a boss: the VIP level-up after spending, the first-order prizes after settling. */
@RunWith(RobolectricTestRunner.class)
public class RewardNoticeTest {

    /**
     * The game id must match the "id" seeded in setUp, since the hunter's ability, price and every
     * order request name the game by it.
     */
    private static final String GAME = "wzry";
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppHarness.backend();
        server.seed("games", JSON.parseArray("[{\"id\":\"wzry\",\"name\":\"wzry\",\"title\":\"王者荣耀\"}]"));
        // each test starts the app afresh: no realtime connection yet
        Constants.IS_CENTRIFUGE_DOWN = false;
    }

    /** A hunter taking GAME orders at 30 a round. */
    private static JSONObject hunter(String mobile) throws Exception {
        // Registers through the harness, then declares the play ability and a price of 30 for GAME
        // with the hunter's own token; the returned object's account_id and token are reused by
        // the tests.
        JSONObject h = AppHarness.registered(mobile);
        AppHarness.post("user/approve/ability_v2", new JSONObject().fluentPut("type", "play").fluentPut("game", GAME), h.getString("token"));
        AppHarness.post("user/approve/set_price", new JSONObject().fluentPut("game", GAME).fluentPut("price", 30), h.getString("token"));
        return h;
    }

    /** A boss with 100 in the wallet on the main screen, once its realtime channel is joined. */
    private MainActivity boss(JSONObject boss) {
        // 100 in the wallet covers one round at 30.
        server.setMoney(boss.getIntValue("account_id"), 100);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setUp clears this flag, so the wait passes only once this new main screen sets it; it
        // waits up to 10 s.
        AppHarness.waitFor(() -> Constants.IS_CENTRIFUGE_DOWN, 10000);
        return main;
    }

    /** The screen of this class that the app opens next (other screens it opens meanwhile are passed over). */
    private Activity opened(Class<? extends Activity> cls, Activity from) {
        // One-element array so the lambda below can store its find in an effectively final local.
        Intent[] found = new Intent[1];
        AppHarness.waitFor(() -> {
            // Polls the application's queue and then the given activity's; each call removes the
            // intent it returns, so non-matching screens are consumed and dropped, and if several
            // match, the last one read wins.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null || (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        }, 10000);
        // Builds the matching screen from the very intent the app sent, so its extras reach the
        // notice.
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    @Test
    public void spendingUpToALevelShowsTheLevelUp() throws Exception {
        // 30 paid reaches level 1 (20) but not level 2 (500), so the expected message names VIP1.
        server.seed("vip_levels", JSON.parseArray("[{\"level\":1,\"amount\":20},{\"level\":2,\"amount\":500}]"));
        JSONObject hunter = hunter("13600000001");
        MainActivity main = boss(AppHarness.signIn("13600000002"));

        // pays a round on the hunter's order page from the wallet
        Intent intent = new Intent(app, OrderAgainActivity.class).putExtra("type", "play").putExtra("game", GAME)
                .putExtra("hunter_id", hunter.getString("account_id")).putExtra("from", "");
        Activity page = Robolectric.buildActivity(OrderAgainActivity.class, intent).setup().get();
        TextView submit = page.findViewById(R.id.tv_submit);
        // The submit label is checked before tapping, for up to 5 s, so the tap lands after the
        // page has set it.
        AppHarness.waitFor(() -> "提交".equals(submit.getText().toString()), 5000);
        AppHarness.tap(submit);
        // Confirms the payment in the popup window the submit tap opened.
        AppHarness.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sure));

        Activity notice = opened(ActivityVipUpgrade.class, main);
        assertEquals("恭喜您升级到VIP1", ((TextView) notice.findViewById(R.id.tv_message)).getText().toString());
        AppHarness.settle();
    }

    @Test
    public void settlingTheFirstOrderShowsTheFirstOrderPrizes() throws Exception {
        // One prize with num 3; the notice is expected to show its description and "title*num",
        // here 玫瑰*3.
        server.seed("first_order_prizes", JSON.parseArray("[{\"prize_title\":\"玫瑰\",\"thumb\":\"\",\"type\":\"礼物\",\"description\":\"首单奖励\",\"num\":3}]"));
        JSONObject hunter = hunter("13600000003");
        JSONObject boss = AppHarness.signIn("13600000004");
        MainActivity main = boss(boss);
        // The order is made through the API with the boss's token and wallet payment, and its
        // number is read from data.order_no.
        String orderNo = AppHarness.post("order/boss/establish", new JSONObject().fluentPut("hunter_id", hunter.get("account_id"))
                .fluentPut("game", GAME).fluentPut("num", 1).fluentPut("play_type", "play").fluentPut("pay_type", "wallet"),
                boss.getString("token")).getJSONObject("data").getString("order_no");
        // The hunter starts the order, which is what gives the boss's page a settle button.
        AppHarness.post("order/common/start", new JSONObject().fluentPut("order_no", orderNo), hunter.getString("token"));

        // the boss settles it on the order's page
        Activity detail = Robolectric.buildActivity(OrderDetailCommonActivity.class, new Intent().putExtra("order_no", orderNo)).setup().get();
        ViewGroup buttons = detail.findViewById(R.id.ll_handle);
        View[] settle = new View[1];
        // The settle button is found by its label among ll_handle's children, retried for up to 5
        // s until it appears.
        AppHarness.waitFor(() -> (settle[0] = AppHarness.find(buttons, "结算")) != null, 5000);
        AppHarness.tap(settle[0]);
        AppHarness.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure));

        Activity notice = opened(ActivityCompleteFirst.class, main);
        // texts gathers the strings under the notice's layout; both entries must be among them, in
        // any order.
        assertTrue(AppHarness.texts(notice.findViewById(R.id.layout)).containsAll(java.util.Arrays.asList("首单奖励", "玫瑰*3")));
        AppHarness.settle();
    }
}
