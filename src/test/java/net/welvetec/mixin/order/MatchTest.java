package net.welvetec.mixin.order;

import static net.welvetec.mixin.order.OrderHarness.row;
import static net.welvetec.mixin.order.OrderHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.dialog.PopupOrderWord;
import net.welvetec.mixin.server.BackendServer;
import net.welvetec.mixin.ui.order.match.MatchNewbieActivity;
import net.welvetec.mixin.ui.order.match.MatchPlayActivity;
import net.welvetec.mixin.ui.order.match.SmartMatchingActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.ui.order.rob.RobCenterActivity;
import net.welvetec.mixin.ui.order.rob.RobSetActivity;
import net.welvetec.mixin.ui.start.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Quick matching: the boss starts a match for a game, companions answer it from the order-taking
 * centre (those with a skill of the match's kind in its game) with a word or a voice, and the boss orders one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    private static final String GAME = "wzry";
    private BackendServer server;
    private JSONArray seededGames;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.backend();
        server.seed("games", seededGames = JSON.parseArray("[{\"id\":\"wzry\",\"name\":\"wzry\",\"title\":\"王者荣耀\",\"play_unit__desc\":\"局\","
                + "\"play_hide_servers\":\"Y\",\"play_hide_dans\":\"Y\",\"servers\":[{\"code\":\"wx\",\"title\":\"微信区\"}]}]"));
        // a card without a voice is played from "", which a device's MediaPlayer refuses with an IOException
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new java.io.IOException("no file"));
    }

    @After
    public void tearDown() {
        AppHarness.settle();
    }

    private static Intent matching(String orderNo) {
        return new Intent(RuntimeEnvironment.getApplication(), SmartMatchingActivity.class).putExtra("type", "play").putExtra("order_no", orderNo);
    }

    /** Waits for the game tiles of a match page and taps the first. */
    private static void tapGame(Activity page) throws InterruptedException {
        RecyclerView games = page.findViewById(R.id.rv_category);
        AppHarness.waitFor(() -> games.getAdapter() != null && games.getAdapter().getItemCount() == 1, 5000);
        AppHarness.tap(OrderHarness.row(games, 0).findViewById(R.id.layout));
    }

    @Test
    public void matchFindsTheGameAndCompanionsAnswerIt() throws Exception {
        JSONObject hunter = OrderHarness.hunter("13500000001", "play", GAME, 20);
        OrderHarness.hunter("13500000005", "score", GAME, 20);
        JSONObject boss = AppHarness.signIn("13500000002");
        server.setMoney(boss.getIntValue("account_id"), 100);

        // a newcomer's match goes on to pay
        Activity newbie = Robolectric.buildActivity(MatchNewbieActivity.class).setup().get();
        tapGame(newbie);
        AppHarness.tap(newbie.findViewById(R.id.btn_sure));
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pay != null && pay.isShowing());
        AppHarness.tap(pay.getContentView().findViewById(R.id.iv_close));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // a play match goes on to the matching page
        Activity play = Robolectric.buildActivity(MatchPlayActivity.class, new Intent().putExtra("type", "play")).setup().get();
        tapGame(play);
        ((EditText) play.findViewById(R.id.ed_input_note)).setText("带我上分");
        AppHarness.tap(play.findViewById(R.id.btn_sure));
        Intent[] started = new Intent[1];
        AppHarness.waitFor(() -> (started[0] = shadowOf(play).getNextStartedActivity()) != null, 5000);
        assertEquals(SmartMatchingActivity.class.getName(), started[0].getComponent().getClassName());
        String orderNo = started[0].getStringExtra("order_no");

        // a companion with only a score skill in the game is not offered it
        AppHarness.signIn("13500000005");
        ListView none = Robolectric.buildActivity(RobCenterActivity.class).setup().get().findViewById(R.id.listView);
        AppHarness.settle();
        assertEquals(0, none.getAdapter().getCount());

        // the companion, taking orders, answers it with a word
        AppHarness.signIn("13500000001");
        Activity centre = Robolectric.buildActivity(RobCenterActivity.class).setup().get();
        ListView orders = centre.findViewById(R.id.listView);
        AppHarness.waitFor(() -> orders.getAdapter().getCount() == 1, 5000);
        assertEquals(View.GONE, centre.findViewById(R.id.ll_toset).getVisibility());
        assertEquals(View.VISIBLE, orders.getVisibility());
        View order = orders.getAdapter().getView(0, null, orders);
        assertEquals(View.VISIBLE, order.findViewById(R.id.iv_order_voice).getVisibility());
        assertEquals("王者荣耀", text(order, R.id.tv_order_title));
        assertEquals("备注：带我上分", text(order, R.id.tv_order_note));
        AppHarness.tap(order.findViewById(R.id.iv_order_word));
        Activity word = AppHarness.next(centre, 3000);
        assertTrue(word instanceof PopupOrderWord);
        assertEquals("王者荣耀", text(word, R.id.tv_order_title));
        assertEquals("备注：带我上分", text(word, R.id.tv_order_note));
        EditText input = word.findViewById(R.id.ed_input);
        input.setText("我来带你");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppHarness.waitFor(() -> "smarting".equals(((JSONObject) orders.getAdapter().getItem(0)).getString("is_rob")), 5000);

        // the boss sees the answer on the companion's card
        OrderHarness.use(boss);
        Activity matching = Robolectric.buildActivity(SmartMatchingActivity.class, matching(orderNo)).setup().get();
        AppHarness.waitFor(() -> AppHarness.texts(matching.findViewById(R.id.vp_body)).contains("我来带你"), 5000);
        assertTrue(AppHarness.texts(matching.findViewById(R.id.vp_body)).contains("20.00"));
        assertTrue(AppHarness.texts(matching.findViewById(R.id.vp_body)).contains(hunter.getString("nickname")));
    }

    /** The order numbers of a 接单中心 list's open rows (not yet answered, taken or ended). */
    private static java.util.List<String> open(ListView orders) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < orders.getAdapter().getCount(); i++) {
            JSONObject o = (JSONObject) orders.getAdapter().getItem(i);
            if ("false".equals(o.getString("is_rob"))) out.add(o.getString("order_no"));
        }
        return out;
    }

    @Test
    public void matchNoticeReachesCompanionsOfItsKind() throws Exception {
        // the score unit's price (price_id) that a score match is made at
        seededGames.getJSONObject(0).put("prices", JSON.parseArray("[{\"id\":1,\"title\":\"30币/星\",\"price\":30,\"can_select\":\"Y\"}]"));
        server.seed("games", seededGames);
        OrderHarness.hunter("13500000006", "score", GAME, 20);
        OrderHarness.hunter("13500000008", "score", GAME, 20);
        JSONObject bossUser = AppHarness.registered("13500000007");
        String boss = bossUser.getString("token");
        server.setMoney(bossUser.getIntValue("account_id"), 120);
        // the score companion's app on its realtime channel, with the order-taking centre open
        AppHarness.signIn("13500000006");
        Constants.IS_CENTRIFUGE_DOWN = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHarness.waitFor(() -> Constants.IS_CENTRIFUGE_DOWN, 10000);
        ListView orders = Robolectric.buildActivity(RobCenterActivity.class).setup().get().findViewById(R.id.listView);
        AppHarness.settle();
        assertEquals(0, orders.getAdapter().getCount());

        // a play match, then a score match (order/boss/establish without a companion): only the score match is told to it
        String play = AppHarness.post("order/match/establish", new JSONObject().fluentPut("game", GAME), boss).getJSONObject("data").getString("order_no");
        JSONObject scoreMatch = new JSONObject().fluentPut("game", GAME).fluentPut("num", 2).fluentPut("price_id", 1)
                .fluentPut("play_type", "").fluentPut("pay_type", "wallet");
        String score = AppHarness.post("order/boss/establish", scoreMatch, boss).getJSONObject("data").getString("order_no");
        AppHarness.waitFor(() -> orders.getAdapter().getCount() > 0, 5000);
        assertEquals(1, orders.getAdapter().getCount());
        assertEquals(score, ((JSONObject) orders.getAdapter().getItem(0)).getString("order_no"));
        // the notice is the row, before any refresh: its game, count and price
        View notice = orders.getAdapter().getView(0, null, orders);
        assertEquals("王者荣耀", text(notice, R.id.tv_order_title));
        assertEquals("2 | ", text(notice, R.id.tv_num));
        assertEquals("30.00", text(notice, R.id.tv_price));

        // its order-taking switched off (接单设置): the next score match is neither told to it nor listed for it
        Activity set = Robolectric.buildActivity(RobSetActivity.class).setup().get();
        RecyclerView skills = set.findViewById(R.id.rv_normal);
        AppHarness.waitFor(() -> skills.getAdapter().getItemCount() == 1, 5000);
        AppHarness.tap(row(skills, 0).findViewById(R.id.ll_listen_open));
        AppHarness.waitFor(() -> row(skills, 0).findViewById(R.id.ll_listen_close).getVisibility() == View.VISIBLE, 5000);
        String off = AppHarness.post("order/boss/establish", scoreMatch, boss).getJSONObject("data").getString("order_no");
        Thread.sleep(2000); // time for a notice, had one been sent, to arrive (the first came at once)
        AppHarness.waitFor(() -> true, 0);
        assertEquals(1, orders.getAdapter().getCount());
        ListView refreshed = Robolectric.buildActivity(RobCenterActivity.class).setup().get().findViewById(R.id.listView);
        AppHarness.settle();
        assertEquals(0, open(refreshed).size());
        // a companion of the same skill with order-taking on has it listed
        AppHarness.signIn("13500000008");
        ListView other = Robolectric.buildActivity(RobCenterActivity.class).setup().get().findViewById(R.id.listView);
        AppHarness.waitFor(() -> open(other).contains(off), 5000);
        // the boss calls them all off, leaving no open match to the other cases
        for (String no : new String[]{play, score, off}) AppHarness.post("order/common/cancel", new JSONObject().fluentPut("order_no", no), boss);
    }

    @Test
    public void matchedCompanionIsOrderedAndPaid() throws Exception {
        JSONObject hunter = OrderHarness.hunter("13500000003", "play", GAME, 20);
        JSONObject boss = AppHarness.signIn("13500000004");
        server.setMoney(boss.getIntValue("account_id"), 100);
        String orderNo = AppHarness.post("order/match/establish", new JSONObject().fluentPut("game", GAME).fluentPut("server_code", "wx")
                .fluentPut("game_count", 2), boss.getString("token")).getJSONObject("data").getString("order_no");
        // the companion answers with a voice, sent as the order-taking centre sends it
        String voice = server.baseUrl() + "oss/voice/answer.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AppHarness.post("order/match/response", new JSONObject().fluentPut("order_no", orderNo)
                .fluentPut("voice", "{\"url\":\"" + voice + "\",\"time\":\"3\"}"), hunter.getString("token"));

        Activity matching = Robolectric.buildActivity(SmartMatchingActivity.class, matching(orderNo)).setup().get();
        AppHarness.waitFor(() -> AppHarness.texts(matching.findViewById(R.id.vp_body)).contains("3s"), 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the voice plays to its end
        AppHarness.tap(matching.findViewById(R.id.btn_sure));
        Activity page = AppHarness.next(matching, 3000);
        assertTrue(page instanceof OrderAgainActivity);
        AppHarness.waitFor(() -> "40.00".equals(text(page, R.id.tv_price)), 5000);
        AppHarness.tap(page.findViewById(R.id.tv_submit));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("¥40.00", ((TextView) popup.getContentView().findViewById(R.id.tv_price)).getText().toString());
        AppHarness.tap(popup.getContentView().findViewById(R.id.tv_sure));
        AppHarness.waitFor(page::isFinishing, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("60.00", OrderTest.money(boss.getString("token")));
        JSONObject order = AppHarness.post("order/common/detail_v2", new JSONObject().fluentPut("order_no", orderNo), boss.getString("token"))
                .getJSONObject("data").getJSONObject("order_info");
        assertEquals(hunter.getIntValue("account_id"), order.getIntValue("hunter_id"));
        assertEquals("待开始", order.getString("order_status__desc"));
    }

    @Test
    public void scoreMatchOffersTheGamesOnItsFirstOpen() throws Exception {
        AppHarness.signIn("13500000009");
        // no game list cached yet: the tiles come from the game-info reply
        Activity score = Robolectric.buildActivity(MatchPlayActivity.class, new Intent().putExtra("type", "score")).setup().get();
        tapGame(score);
        assertEquals("王者荣耀", text(row(score.findViewById(R.id.rv_category), 0), R.id.tv_title));
    }
}
