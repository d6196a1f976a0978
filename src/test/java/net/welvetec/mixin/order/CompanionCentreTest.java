/*
 * Robolectric tests drive the companion-centre screens against the backend that AppHarness
 * provides. Each test puts its data in place first, by seeding the backend or posting as a
 * signed-in user. It then opens the screen under test, polls the views with AppHarness.waitFor
 * until they show the expected state, and often posts back to the backend to confirm what was
 * saved. setUp seeds one game with two prices, two regions, one gift and one discount. A test that
 * needs more game fields changes seededGames and seeds it again.
 */
package net.welvetec.mixin.order;

import static net.welvetec.mixin.order.OrderHarness.row;
import static net.welvetec.mixin.order.OrderHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.BeanMoreSelection;
import net.welvetec.mixin.bean.BeanServer;
import net.welvetec.mixin.server.BackendServer;
import net.welvetec.mixin.ui.my.fragment.FragmentInfoFeature;
import net.welvetec.mixin.ui.my.gold_apply.GoldEditInfoActivity;
import net.welvetec.mixin.ui.my.gold_apply.GoldGameActivity;
import net.welvetec.mixin.ui.my.gold_center.FragmentMyBoss;
import net.welvetec.mixin.ui.my.gold_center.GoldCenterActivity;
import net.welvetec.mixin.ui.my.gold_center.HistoricalScoreActivity;
import net.welvetec.mixin.ui.my.gold_center.MyBossActivity;
import net.welvetec.mixin.ui.order.feature.FeatureListActivity;
import net.welvetec.mixin.ui.order.order_common.FastSpeakSetActivity;
import net.welvetec.mixin.ui.order.rob.DispatchOrderSetActivity;
import net.welvetec.mixin.ui.order.rob.PriceSetActivity;
import net.welvetec.mixin.ui.order.rob.ReceiptSetActivity;
import net.welvetec.mixin.ui.order.rob.RobCenterActivity;
import net.welvetec.mixin.ui.order.rob.RobSetActivity;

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

/** The companion centre: skills and services, regions, prices and discounts, order-taking switches, bosses, score history, quick phrases. */
@RunWith(RobolectricTestRunner.class)
public class CompanionCentreTest {

    /**
     * Id of the seeded game; every skill, order and lookup below uses it, so it has to match the
     * "id" in the JSON seeded by setUp.
     */
    private static final String GAME = "wzry";
    private BackendServer server;
    /**
     * Keeps the parsed game array so a test can add fields to the same objects and seed them again
     * before signing in.
     */
    private JSONArray seededGames;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.backend();
        // The two prices have ids 1 and 2, and the price test picks index 1 to get the 50 title;
        // chooseSecond relies on exactly two regions in this array.
        server.seed("games", seededGames = JSON.parseArray("[{\"id\":\"wzry\",\"name\":\"wzry\",\"title\":\"王者荣耀\",\"play_unit__desc\":\"局\","
                + "\"prices\":[{\"id\":1,\"title\":\"30币/局\",\"price\":30,\"can_select\":\"Y\"},{\"id\":2,\"title\":\"50币/局\",\"price\":50,\"can_select\":\"Y\"}],"
                + "\"servers\":[{\"code\":\"qq\",\"title\":\"QQ区\"},{\"code\":\"wx\",\"title\":\"微信区\"}],"
                + "\"activity\":{\"give\":[{\"id\":1,\"title\":\"首单送一局\"}],\"discount\":[{\"id\":2,\"title\":\"九折\"}]}}]"));
    }

    @After
    public void tearDown() {
        // Lets pending work finish after each test so it does not run into the next one.
        AppHarness.settle();
    }

    /** A signed-in companion with a play skill at 30 a round. */
    private JSONObject companion(String mobile) throws Exception {
        // The skill is created before sign-in, so the signed-in companion already has one play
        // skill priced at 30; centre() waits for a skill count of exactly one.
        OrderHarness.hunter(mobile, "play", GAME, 30);
        return AppHarness.signIn(mobile);
    }

    private static JSONObject post(String path, JSONObject body, JSONObject user) throws Exception {
        // Sends the request with the user's token and returns only the "data" object; endpoints
        // whose data is an array must call AppHarness.post directly.
        return AppHarness.post(path, body, user.getString("token")).getJSONObject("data");
    }

    /** The companion centre, once its skills have loaded. */
    private static GoldCenterActivity centre() {
        GoldCenterActivity centre = Robolectric.buildActivity(GoldCenterActivity.class).setup().get();
        // The normal-skill heading reads a count of one only after the skill list has loaded, so
        // returning before that would let assertions read empty views; waiting gives up after 5000
        // ms.
        AppHarness.waitFor(() -> text(centre, R.id.tv_title_normal).equals("官方技能 (1个)"), 5000);
        return centre;
    }

    @Test
    public void editFormKeepsTheChosenRegionsAndRanks() throws Exception {
        // a game whose skills take regions and ranks (is_servers, is_dans Y)
        seededGames.getJSONObject(0).fluentPut("is_servers", "Y").fluentPut("is_dans", "Y")
                .fluentPut("dans", JSON.parseArray("[{\"code\":\"gold\",\"title\":\"黄金\"},{\"code\":\"king\",\"title\":\"王者\"}]"));
        // The game gains is_servers and is_dans set to Y and two ranks, then is seeded again
        // before the companion signs in, so the edit form shows both the region and rank pickers.
        server.seed("games", seededGames);
        JSONObject me = companion("13600000001");
        // Submitting an approve edit with one picture gives the game list exactly one entry, which
        // the next lines wait for and tap.
        post("user/approve/edit", new JSONObject().fluentPut("game", GAME).fluentPut("ability_picture", JSON.parseArray("[\"a.png\"]")), me);
        GoldGameActivity games = Robolectric.buildActivity(GoldGameActivity.class).setup().get();
        ListView list = games.findViewById(R.id.listView);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 1, 5000);
        AppHarness.tap(list.getAdapter().getView(0, null, list));
        Activity edit = AppHarness.next(games, 5000);
        assertEquals(GoldEditInfoActivity.class, edit.getClass());
        // The description comes from the backend, so its arrival shows the form has loaded its
        // data before the pickers are checked.
        AppHarness.waitFor(() -> text(edit, R.id.ed_description).equals("陪你上分"), 5000);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_server).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_can_dan).getVisibility());
        chooseSecond(edit, R.id.ll_server, R.id.tv_server, "微信区");
        chooseSecond(edit, R.id.ll_can_dan, R.id.tv_can_dan, "王者");
        // The rule toggle is tapped before confirm; the test then waits for the form to finish as
        // its sign that the save went through.
        AppHarness.tap(edit.findViewById(R.id.im_rule_read));
        AppHarness.tap(edit.findViewById(R.id.btn_sure));
        AppHarness.waitFor(edit::isFinishing, 5000);
        // A second form built from the same intent has to reload from the backend, so the titles
        // it shows prove the choices were saved and not just kept in memory.
        Activity again = Robolectric.buildActivity(GoldEditInfoActivity.class, edit.getIntent()).setup().get();
        AppHarness.waitFor(() -> text(again, R.id.tv_server).equals("微信区") && text(again, R.id.tv_can_dan).equals("王者"), 5000);
        AppHarness.tap(again.findViewById(R.id.ll_server));
        ListView chosen = AppHarness.next(again, 3000).findViewById(R.id.listView);
        AppHarness.waitFor(() -> chosen.getAdapter().getCount() == 2, 5000);
        // Index 1 is the second region chosen earlier; its is_selected flag of Y shows the saved
        // choice is marked again when the picker reopens.
        assertEquals("Y", ((BeanServer) chosen.getAdapter().getItem(1)).getIs_selected());
    }

    /** Opens the edit form's list behind row, picks its second of two entries and waits for the form to show title. */
    private static void chooseSecond(Activity edit, int row, int shown, String title) throws Exception {
        // The list activity opened by the row has to offer exactly two entries, since the second
        // one (index 1) is clicked.
        AppHarness.tap(edit.findViewById(row));
        Activity list = AppHarness.next(edit, 3000);
        ListView rows = list.findViewById(R.id.listView);
        AppHarness.waitFor(() -> rows.getAdapter().getCount() == 2, 5000);
        // Clicks position 1 with id 1, which selects the second entry.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        // The left button leaves the list and returns the choice to the form, which must then show
        // the entry's title.
        AppHarness.tap(list.findViewById(R.id.btn_left));
        AppHarness.waitFor(() -> text(edit, shown).equals(title), 5000);
    }

    @Test
    public void centreListsSkillsAndServicesAndTheirSwitches() throws Exception {
        JSONObject me = companion("13600000002");
        // Creates one service (feature goods) priced 5 per hour, so the centre's service heading
        // counts one.
        post("feature/goods/operation", new JSONObject().fluentPut("action", "create").fluentPut("title", "陪聊")
                .fluentPut("price", "5").fluentPut("unit__desc", "小时").fluentPut("content", "聊天"), me);
        GoldCenterActivity centre = centre();
        assertEquals("淘服务 (1个)", text(centre, R.id.tv_title_feature));
        View skill = row(centre.findViewById(R.id.rv_skill_normal), 0);
        assertEquals("王者荣耀", text(skill, R.id.tv_game));
        // The skill price of 30 from companion() is shown with two decimals and the game's play
        // unit.
        assertEquals("30.00币/局", text(skill, R.id.tv_price));
        assertEquals("陪玩", text(skill, R.id.tv_type_desc));
        assertEquals("陪聊", text(row(centre.findViewById(R.id.rv_skill_feature), 0), R.id.tv_title));

        // The order-set row opens the receipt settings, which list normal skills and services
        // apart.
        AppHarness.tap(centre.findViewById(R.id.ll_order_set));
        Activity receipt = AppHarness.next(centre, 3000);
        assertEquals(ReceiptSetActivity.class, receipt.getClass());
        ListView normal = receipt.findViewById(R.id.lv_normal), feature = receipt.findViewById(R.id.lv_feature);
        assertEquals(1, normal.getAdapter().getCount());
        View skillSwitch = normal.getAdapter().getView(0, null, normal);
        assertEquals("王者荣耀", text(skillSwitch, R.id.tv_title));
        // The open marker being visible means the new skill takes orders until it is switched off.
        assertEquals(View.VISIBLE, skillSwitch.findViewById(R.id.ll_listen_open).getVisibility());
        assertEquals(1, feature.getAdapter().getCount());
        assertEquals("陪聊", text(feature.getAdapter().getView(0, null, feature), R.id.tv_title));
    }

    @Test
    public void priceAndDiscountAreSetFromTheCentre() throws Exception {
        JSONObject me = companion("13600000003");
        GoldCenterActivity centre = centre();
        AppHarness.tap(row(centre.findViewById(R.id.rv_skill_normal), 0).findViewById(R.id.ll_item));
        // Choosing the price entry brings up a confirmation first; confirming switches
        // order-taking off, which is why is_listened is N at the end.
        OrderHarness.choose("价格设置");
        OrderHarness.confirm(); // order-taking goes off first
        Activity prices = AppHarness.next(centre, 5000);
        assertEquals(PriceSetActivity.class, prices.getClass());
        AppHarness.waitFor(() -> text(prices, R.id.tv_price).equals("30币/局"), 5000);
        AppHarness.tap(prices.findViewById(R.id.ll_price));
        // Index 1 is the second seeded price, so the title moves from 30 to 50.
        OrderHarness.pick(1);
        AppHarness.waitFor(() -> text(prices, R.id.tv_price).equals("50币/局"), 5000);
        AppHarness.tap(prices.findViewById(R.id.ll_discount));
        Activity discounts = AppHarness.next(prices, 3000);
        ListView discount = discounts.findViewById(R.id.listView_discount);
        assertEquals(1, discount.getAdapter().getCount());
        // Position 0 is the only entry in the discount list, the one discount seeded in setUp.
        discount.performItemClick(discount.getAdapter().getView(0, null, discount), 0, 0);
        AppHarness.tap(discounts.findViewById(R.id.btn_sure));
        AppHarness.waitFor(discounts::isFinishing, 5000);
        // Rebuilding the price screen from its intent reloads from the backend, so the discount
        // title and the checked entry prove both were saved.
        Activity again = Robolectric.buildActivity(PriceSetActivity.class, prices.getIntent()).setup().get();
        AppHarness.waitFor(() -> text(again, R.id.tv_discount).equals("九折"), 5000);
        AppHarness.tap(again.findViewById(R.id.ll_discount));
        ListView checked = AppHarness.next(again, 3000).findViewById(R.id.listView_discount);
        assertTrue(((BeanMoreSelection) checked.getAdapter().getItem(0)).isCheck());
        JSONObject skill = post("user/approve/play", new JSONObject(), me).getJSONArray("normal").getJSONObject(0);
        // The saved price is 50 formatted with two decimals, and order-taking stayed off after the
        // price change.
        assertEquals("50.00", skill.getString("price"));
        assertEquals("N", skill.getString("is_listened"));
    }

    @Test
    public void dispatchSwitchTurnsOnDispatchOnly() throws Exception {
        JSONObject me = companion("13600000004");
        // Turning all normal listening off first means the dispatch row starts closed, so the
        // later open marker can only come from the dispatch switch.
        post("order/hunter/listen_set_all", new JSONObject().fluentPut("open_all", "N"), me);
        GoldCenterActivity centre = centre();
        AppHarness.waitFor(() -> centre.findViewById(R.id.ll_dispatch).getVisibility() == View.VISIBLE, 5000);
        AppHarness.tap(centre.findViewById(R.id.ll_dispatch));
        Activity dispatch = AppHarness.next(centre, 3000);
        assertEquals(DispatchOrderSetActivity.class, dispatch.getClass());
        ListView skills = dispatch.findViewById(R.id.lv_dispatch);
        assertEquals(View.VISIBLE, skills.getAdapter().getView(0, null, skills).findViewById(R.id.ll_listen_close).getVisibility());
        // Opening all dispatch must flip the row to its open marker without touching normal
        // order-taking.
        AppHarness.tap(dispatch.findViewById(R.id.iv_open_all));
        AppHarness.waitFor(() -> skills.getAdapter().getView(0, null, skills).findViewById(R.id.ll_listen_open).getVisibility() == View.VISIBLE, 5000);
        JSONObject play = post("user/approve/play", new JSONObject(), me);
        // Only dispatch_open_all becomes Y; normal_open_all and the skill's own is_listened stay
        // N.
        assertEquals("Y", play.getString("dispatch_open_all"));
        assertEquals("N", play.getString("normal_open_all"));
        assertEquals("N", play.getJSONArray("normal").getJSONObject(0).getString("is_listened"));
    }

    @Test
    public void lastWeekTabLeavesOutThisWeeksBosses() throws Exception {
        JSONObject me = companion("13600000005");
        String[] names = new String[2];
        // Two bosses are each given 30, the price of one round, and each pays one order from the
        // wallet; the second order belongs to names[1].
        for (int i = 0; i < 2; i++) {
            JSONObject boss = AppHarness.registered(new String[]{"13600000006", "13600000011"}[i]);
            names[i] = boss.getString("nickname");
            server.setMoney(boss.getIntValue("account_id"), 30);
            post("order/boss/establish", new JSONObject().fluentPut("hunter_id", me.get("account_id")).fluentPut("game", GAME)
                    .fluentPut("num", 1).fluentPut("play_type", "play").fluentPut("pay_type", "wallet"), boss);
        }
        // the second boss ordered a week ago: the stand-in stamps an order when it is made, so the test moves it back
        synchronized (server) {
            // The private tables map is read by reflection because the orders carry no other way
            // to set created_at.
            java.lang.reflect.Field tables = BackendServer.class.getDeclaredField("tables");
            tables.setAccessible(true);
            List<JSONObject> orders = ((Map<String, List<JSONObject>>) tables.get(server)).get("orders");
            // The last order, from the second boss, is moved back 7 × 86400000 ms = 604800000 ms,
            // one week, in the same date-time format the orders use.
            orders.get(orders.size() - 1).put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7 * 86400000L)));
        }
        AppCompatActivity bosses = Robolectric.buildActivity(MyBossActivity.class).setup().get();
        ViewPager pager = bosses.findViewById(R.id.viewpager);
        String[] counts = new String[3];
        List<String> lastWeek = null;
        // Tabs 0, 1 and 2 map to fragment types "", this_week and last_week, matched by index in
        // the array below.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            // Polling with a zero timeout and then settling lets the page change and its load run
            // before the fragments are read.
            AppHarness.waitFor(() -> true, 0);
            AppHarness.settle();
            for (Fragment f : bosses.getSupportFragmentManager().getFragments()) {
                // Fragments are matched by type and by having a view, because the manager can hold
                // pages that are not built yet.
                if (f instanceof FragmentMyBoss && f.getView() != null && ((FragmentMyBoss) f).getType().equals(new String[]{"", "this_week", "last_week"}[i])) {
                    counts[i] = text(f.getView(), R.id.tv_boss_num);
                    if (i == 2) lastWeek = AppHarness.texts(f.getView());
                }
            }
        }
        // Both bosses count overall, one this week and one last week: 2, 1, 1.
        assertEquals(java.util.Arrays.asList("2", "1", "1"), java.util.Arrays.asList(counts));
        assertTrue(lastWeek.contains(names[1]));
        assertFalse(lastWeek.contains(names[0]));
    }

    @Test
    public void scoreHistoryListsTheCommentedMonth() throws Exception {
        JSONObject me = companion("13600000007");
        // One order is placed and commented with a score of 4, which should give one month row in
        // the history.
        AppHarness.commentedOrder("13600000008", "order/boss/establish", new JSONObject().fluentPut("hunter_id", me.get("account_id")).fluentPut("game", GAME)
                .fluentPut("play_type", "play"), me, 4, "好");

        Activity history = Robolectric.buildActivity(HistoricalScoreActivity.class).setup().get();
        ListView rows = history.findViewById(R.id.listView);
        AppHarness.waitFor(() -> rows.getAdapter().getCount() == 1, 5000);
        // The row must show the current month as yyyy-MM and the score text with its four trailing
        // spaces, compared exactly.
        assertEquals(java.util.Arrays.asList(new SimpleDateFormat("yyyy-MM").format(new Date()), "大神分 4    "),
                AppHarness.texts(rows.getAdapter().getView(0, null, rows)));
    }

    @Test
    public void quickPhrasesAreEditedInPlace() throws Exception {
        // Two phrases are seeded with sequences 1 and 2; the list shows them in that order, so row
        // 1 holds the second phrase.
        server.seed("shorts", JSON.parseArray("[{\"sequence\":1,\"short\":\"在吗\"},{\"sequence\":2,\"short\":\"开黑吗\"}]"));
        JSONObject me = AppHarness.signIn("13600000009");
        Activity speak = Robolectric.buildActivity(FastSpeakSetActivity.class).setup().get();
        ListView rows = speak.findViewById(R.id.listView);
        AppHarness.waitFor(() -> rows.getAdapter().getCount() == 2, 5000);
        EditText second = rows.getAdapter().getView(1, null, rows).findViewById(R.id.ed_short);
        assertEquals("开黑吗", second.getText().toString());
        second.setText("马上来");
        // Save is found by its label in the window's view tree.
        AppHarness.tap(AppHarness.find(speak.getWindow().getDecorView(), "保存"));
        AppHarness.waitFor(speak::isFinishing, 5000);
        // return_short returns an array under data, so the helper that unwraps an object cannot be
        // used.
        JSONArray saved = AppHarness.post("user/profile/return_short", new JSONObject(), me.getString("token")).getJSONArray("data");
        // The edit replaces the second phrase in place: still two entries, and the first stays
        // unchanged.
        assertEquals(2, saved.size());
        assertEquals("在吗", saved.getJSONObject(0).getString("short"));
        assertEquals("马上来", saved.getJSONObject(1).getString("short"));
    }

    @Test
    public void serviceRowsShowTheirOrdersAndAverageStarAndRobSetTakesItOffSale() throws Exception {
        JSONObject me = companion("13600000010");
        JSONObject goods = post("feature/goods/operation", new JSONObject().fluentPut("action", "create").fluentPut("title", "陪聊")
                .fluentPut("price", "5").fluentPut("unit__desc", "小时").fluentPut("content", "聊天"), me);
        // Two orders rated 4 and 5 give a count of 2 and an average of (4 + 5) / 2 = 4.5.
        AppHarness.commentedOrder("13600000012", "feature/boss/establish", new JSONObject().fluentPut("goods_id", goods.get("id")), me, 4, "好");
        AppHarness.commentedOrder("13600000013", "feature/boss/establish", new JSONObject().fluentPut("goods_id", goods.get("id")), me, 5, "好");
        Activity list = Robolectric.buildActivity(FeatureListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Newest is first, so row 0 is the service created above.
        AppHarness.waitFor(() -> rows.getAdapter().getItemCount() > 0, 5000); // newest first: this service
        assertEquals("2单", text(row(rows, 0), R.id.tv_rob_num));
        assertEquals("4.5", text(row(rows, 0), R.id.tv_star));
        assertEquals("分", text(row(rows, 0), R.id.tv_star_text));
        // Tapping the avatar opens the companion's profile, whose service tab shows the same count
        // and average in its own wording.
        AppHarness.tap(row(rows, 0).findViewById(R.id.iv_avatar)); // the companion's profile and its 淘服务 tab
        AppCompatActivity profile = (AppCompatActivity) AppHarness.next(list, 3000);
        // A one-slot array holds the list view because the lambda can only capture effectively
        // final locals.
        ListView[] services = new ListView[1];
        AppHarness.waitFor(() -> {
            for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentInfoFeature && f.getView() != null) services[0] = f.getView().findViewById(R.id.lv_feature);
            }
            return services[0] != null && services[0].getAdapter().getCount() == 1;
        }, 5000);
        View profileRow = services[0].getAdapter().getView(0, null, services[0]);
        assertEquals("已服务2人", text(profileRow, R.id.tv_rob_num));
        assertEquals("评价: 4.5", text(profileRow, R.id.tv_star));
        // a boss books it for a time (预约): its 接单中心 row names it, shows 预约 and the time, and stays open after a pull
        JSONObject booker = AppHarness.registered("13600000014");
        // The booker is given 5, the price of one hour, and pays from the wallet with a booking
        // time.
        server.setMoney(booker.getIntValue("account_id"), 5);
        post("feature/boss/establish", new JSONObject().fluentPut("goods_id", goods.get("id")).fluentPut("num", 1)
                .fluentPut("pay_type", "wallet").fluentPut("server_at", "2030-01-02 20:30"), booker);
        ListView orders = Robolectric.buildActivity(RobCenterActivity.class).setup().get().findViewById(R.id.listView);
        AppHarness.waitFor(() -> orders.getAdapter().getCount() == 1, 5000);
        ((RefreshLayout) orders.getParent()).autoRefresh();
        AppHarness.settle();
        View booked = orders.getAdapter().getView(0, null, orders);
        // The booked row shows the service title, the booking mode, the booking time reformatted
        // as month, day and hour:minute without the year, and the take-order button.
        assertEquals(java.util.Arrays.asList("陪聊", "预约", "时间：01月02日 20:30", "接单"), java.util.Arrays.asList(text(booked, R.id.tv_order_title),
                text(booked, R.id.tv_order_mode), text(booked, R.id.tv_server_time), text(booked, R.id.tv_order_rob)));
        Activity set = Robolectric.buildActivity(RobSetActivity.class).setup().get();
        RecyclerView normal = set.findViewById(R.id.rv_normal), feature = set.findViewById(R.id.rv_feature);
        // Waiting on the service list only; the skill list is read right after on the assumption
        // that both arrive together.
        AppHarness.waitFor(() -> feature.getAdapter().getItemCount() == 1, 5000);
        assertEquals("王者荣耀", text(row(normal, 0), R.id.tv_title));
        View service = row(feature, 0);
        assertEquals("星级：4.5", text(service, R.id.tv_star));
        assertEquals("接单数：2", text(service, R.id.tv_handle_num));
        assertEquals(View.VISIBLE, service.findViewById(R.id.ll_listen_open).getVisibility());
        // Tapping the open marker on the service row takes it off sale, so the row flips to closed
        // and the backend reports is_onsale as 0.
        AppHarness.tap(service.findViewById(R.id.ll_listen_open));
        AppHarness.waitFor(() -> row(feature, 0).findViewById(R.id.ll_listen_close).getVisibility() == View.VISIBLE, 5000);
        assertEquals(0, post("user/approve/play", new JSONObject(), me).getJSONArray("feature").getJSONObject(0).getIntValue("is_onsale"));
    }
}
