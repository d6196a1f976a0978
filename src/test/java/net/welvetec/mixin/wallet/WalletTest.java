/*
 * Walks the wallet page and the pages it opens: top-up, charm earnings with real-name
 * verification, withdrawal and its records, coupons by tab, and fines paid from the wallet. setUp
 * starts a fresh backend and keeps it in server. Each test seeds what it needs, signs in, and
 * opens the wallet through wallet, which waits until the shown balance equals the expected string.
 * profile reads the user's backend record, so balances and charm are checked at the source as well
 * as on screen; ShopTest reuses it for the same purpose. Pages opened from another page are taken
 * with AppHarness.next and checked by class before use.
 */
package net.welvetec.mixin.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.server.BackendServer;
import net.welvetec.mixin.ui.my.coupon.CouponActivity;
import net.welvetec.mixin.ui.my.info.RealNameActivity;
import net.welvetec.mixin.ui.my.wallet.ChargeActivity;
import net.welvetec.mixin.ui.my.wallet.EarnActivity;
import net.welvetec.mixin.ui.my.wallet.FinanceListActivity;
import net.welvetec.mixin.ui.my.wallet.PayMoneyActivity;
import net.welvetec.mixin.ui.my.wallet.WalletActivity;
import net.welvetec.mixin.ui.my.wallet.WithdrawActivity;
import net.welvetec.mixin.utils.LxStorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/** The wallet: its balance, a top-up (payment never completes here), a charm withdrawal and its records, coupons and fines. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * The current test's backend handle, replaced in setUp before each test and used to seed data
     * and set money.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.backend();
    }

    /**
     * Reads the text of the view with this id in a; the cast fails if the id names a view that is
     * not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the backend holds for the user of token (the profile the app reads). */
    static JSONObject profile(String token) throws Exception {
        // Posts an empty body with the token and returns the data object, whose wallet is read as
        // a two-decimal string and charm as an int.
        return AppHarness.post("user/profile/detail_v2", new JSONObject(), token).getJSONObject("data");
    }

    /** The wallet page, once it shows the balance the backend holds. */
    static WalletActivity wallet(String balance) {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The balance is compared exactly as shown, in two-decimal form: a setMoney of 20 must
        // read 20.00.
        AppHarness.waitFor(() -> balance.equals(text(wallet, R.id.tv_money)), 5000);
        return wallet;
    }

    @Test
    public void topUpAnswersUnpaidAndBalanceStays() throws Exception {
        // The backend's current system info is fetched, given one charge option of 6 and both
        // mobile payment methods, and seeded back with its other fields unchanged.
        JSONObject system = AppHarness.post("util/system/info", new JSONObject()).getJSONObject("data");
        server.seed("system", system.fluentPut("charge_list", JSON.parseArray("[{\"money\":\"6\",\"title\":\"60钻\"}]"))
                .fluentPut("pay", new JSONObject().fluentPut("alipay_mobile", true).fluentPut("wxpay_mobile", true)));
        JSONObject me = AppHarness.signIn("13700000101");
        server.setMoney(me.getIntValue("account_id"), 20);

        WalletActivity wallet = wallet("20.00");
        AppHarness.tap(wallet.findViewById(R.id.btn_charge));
        Activity charge = AppHarness.next(wallet, 3000);
        assertTrue(charge instanceof ChargeActivity);
        assertEquals("账户余额：20.00", text(charge, R.id.tv_money));
        LinearLayout amounts = charge.findViewById(R.id.ll_amounts);
        // The page builds one child per charge_list entry, showing price and title.
        AppHarness.waitFor(() -> amounts.getChildCount() == 1, 5000);
        assertEquals("¥6  60钻", ((TextView) amounts.getChildAt(0)).getText().toString());
        AppHarness.tap(amounts.getChildAt(0));
        ((RadioButton) charge.findViewById(R.id.rb_alipay)).setChecked(true);
        AppHarness.tap(charge.findViewById(R.id.btn_sure));

        // After the failure toast, the charge page must still be open and both the backend and a
        // new wallet page must still show 20.00.
        AppHarness.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(charge.isFinishing());
        assertEquals("20.00", profile(me.getString("token")).getString("wallet"));
        // A freshly built wallet page must load the unchanged balance.
        wallet("20.00");
    }

    @Test
    public void charmIsWithdrawnAfterRealName() throws Exception {
        // Gift 901 is priced 10, and the fan gets 100 below to pay for it.
        server.seed("gifts", JSON.parseArray("[{\"id\":901,\"title\":\"玫瑰\",\"price\":10,\"income_rate\":0.5}]"));
        JSONObject fan = AppHarness.registered("13700000102");
        server.setMoney(fan.getIntValue("account_id"), 100);
        JSONObject me = AppHarness.signIn("13700000103");
        // The fan sends two of the gift to the signed-in user outside a room; to_account_ids is a
        // JSON array passed as a string.
        AppHarness.post("chat/gift/reward_out_room", new JSONObject().fluentPut("gift_id", 901).fluentPut("gift_num", 2)
                .fluentPut("to_account_ids", "[" + me.get("account_id") + "]"), fan.getString("token"));

        // The test expects the two gifts to leave this user's wallet at 10.00 and the charm at 20
        // (two gifts at 10).
        WalletActivity wallet = wallet("10.00");
        AppHarness.tap(wallet.findViewById(R.id.tv_charm));
        Activity earn = AppHarness.next(wallet, 3000);
        assertTrue(earn instanceof EarnActivity);
        AppHarness.waitFor(() -> "20".equals(text(earn, R.id.tv_earn)), 5000);

        // not yet verified: the page offers the real-name form first
        AppHarness.tap(earn.findViewById(R.id.btn_sure));
        // The dialog's sure button leads to the real-name form rather than the withdrawal.
        AppHarness.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure));
        Activity realName = AppHarness.next(earn, 3000);
        assertTrue(realName instanceof RealNameActivity);
        ((EditText) realName.findViewById(R.id.ed_id_card_name)).setText("张三");
        ((EditText) realName.findViewById(R.id.ed_id_card_no)).setText("110101199001011234");
        AppHarness.tap(realName.findViewById(R.id.btn_sure));
        // The form finishes itself once its submission succeeds.
        AppHarness.waitFor(realName::isFinishing, 5000);

        // back on the charm page (it asks again on start), the withdrawal opens
        Activity earnAgain = Robolectric.buildActivity(EarnActivity.class, earn.getIntent()).setup().get();
        // A new EarnActivity with the same intent stands in for returning to the page; now that
        // the user is verified, its button opens the withdrawal.
        AppHarness.waitFor(() -> "20".equals(text(earnAgain, R.id.tv_earn)), 5000);
        AppHarness.tap(earnAgain.findViewById(R.id.btn_sure));
        Activity withdraw = AppHarness.next(earnAgain, 3000);
        assertTrue(withdraw instanceof WithdrawActivity);
        assertEquals("可提现魅力值：20", text(withdraw, R.id.tv_charm));
        // The name field is prefilled from the real-name form.
        assertEquals("张三", text(withdraw, R.id.ed_name));
        ((EditText) withdraw.findViewById(R.id.ed_money)).setText("15");
        ((EditText) withdraw.findViewById(R.id.ed_account)).setText("zhangsan@example.com");
        AppHarness.tap(withdraw.findViewById(R.id.btn_sure));
        AppHarness.waitFor(withdraw::isFinishing, 5000);
        // Withdrawing 15 of 20 leaves 20 − 15 = 5 charm on the backend.
        assertEquals(5, profile(me.getString("token")).getIntValue("charm"));

        // the charm page's records: the gift's income and the withdrawal
        AppHarness.tap(AppHarness.find(earnAgain.getWindow().getDecorView(), "收支明细"));
        // The records page is opened by tapping the charm page's title text, found by its text
        // rather than by id.
        Activity records = AppHarness.next(earnAgain, 3000);
        assertTrue(records instanceof FinanceListActivity);
        ListView list = records.findViewById(R.id.listView);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 2, 5000);
        // Two records: the withdrawal as -15元 and the income from the two gifts as +20元.
        assertTrue(AppHarness.texts(list).containsAll(Arrays.asList("魅力值提现", "-15元", "收到礼物 玫瑰", "+20元")));

        // 历史: a week up to yesterday holds none of today's records; today holds both
        View picker = history(records);
        // Picks the week range, then sets its end date to yesterday through the date dialog;
        // btn_ok applies the range only after the dialog is confirmed.
        AppHarness.tap(picker.findViewById(R.id.tv_week));
        AppHarness.tap(picker.findViewById(R.id.ll_end_date));
        DatePickerDialog end = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        end.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        AppHarness.tap(end.getButton(DialogInterface.BUTTON_POSITIVE));
        AppHarness.tap(picker.findViewById(R.id.btn_ok));
        // Both records were made today, so a range ending yesterday empties the list.
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 0, 5000);
        // The popup is opened again for the second range.
        picker = history(records);
        AppHarness.tap(picker.findViewById(R.id.tv_today));
        AppHarness.tap(picker.findViewById(R.id.btn_ok));
        // A range of today brings both records back.
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 2, 5000);
        AppHarness.settle();
    }

    /** The date range popup of a record list, opened from its title bar's 历史. */
    private static View history(Activity records) throws InterruptedException {
        // Taps the text 历史 anywhere in the window and returns the content of the latest popup, so
        // each call opens a new one.
        AppHarness.tap(AppHarness.find(records.getWindow().getDecorView(), "历史"));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void couponsAreListedByStatus() throws Exception {
        JSONObject other = AppHarness.registered("13700000104");
        JSONObject me = AppHarness.signIn("13700000105");
        // Three coupons: an unused and a used one for the signed-in user, and an unused one for
        // the other user, which must never be listed.
        server.seed("coupons", JSON.parseArray("[{\"id\":1,\"account_id\":" + me.get("account_id") + ",\"title\":\"陪玩满30减5\",\"amount\":5,"
                + "\"expired_at\":\"2099-12-31\",\"status\":\"unused\"},{\"id\":2,\"account_id\":" + me.get("account_id")
                + ",\"title\":\"新人券\",\"amount\":3,\"status\":\"used\"},{\"id\":3,\"account_id\":" + other.get("account_id")
                + ",\"title\":\"别人的券\",\"amount\":8,\"status\":\"unused\"}]"));

        WalletActivity wallet = wallet("0.00");
        AppHarness.tap(wallet.findViewById(R.id.tv_coupon));
        Activity coupons = AppHarness.next(wallet, 3000);
        assertTrue(coupons instanceof CouponActivity);
        ListView list = coupons.findViewById(R.id.listView);
        // The first tab lists only this user's unused coupon, so one row, together with its expiry
        // line.
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 1, 5000);
        assertTrue(AppHarness.texts(list).containsAll(Arrays.asList("陪玩满30减5", "有效期至 2099-12-31")));

        ((TabLayout) coupons.findViewById(R.id.tab_layout)).getTabAt(1).select(); // 已使用
        // The used tab lists that user's used coupon alone.
        AppHarness.waitFor(() -> AppHarness.texts(list).contains("新人券"), 5000);
        assertEquals(1, list.getAdapter().getCount());
        AppHarness.settle();
    }

    @Test
    public void aTabPickedWhileAnotherTabLoadsShowsOnlyItsCoupons() throws Exception {
        JSONObject me = AppHarness.signIn("13700000107");
        server.seed("coupons", JSON.parseArray("[{\"id\":1,\"account_id\":" + me.get("account_id") + ",\"title\":\"新人券\",\"amount\":3,"
                + "\"status\":\"used\"}]"));

        WalletActivity wallet = wallet("0.00");
        AppHarness.tap(wallet.findViewById(R.id.tv_coupon));
        Activity coupons = AppHarness.next(wallet, 3000);
        ListView list = coupons.findViewById(R.id.listView);
        TabLayout tabs = coupons.findViewById(R.id.tab_layout);
        // Two tab picks in a row with no wait in between, so the second is chosen while the used
        // list is still loading.
        tabs.getTabAt(1).select(); // 已使用
        tabs.getTabAt(2).select(); // 已过期, before the 已使用 list has come
        AppHarness.settle();
        // Once everything settles, the expired tab, which has no coupons, must stay empty even
        // though a reply for the used tab arrives.
        assertEquals(0, list.getAdapter().getCount()); // not the used coupon under 已过期
    }

    @Test
    public void fineIsPaidFromTheWallet() throws Exception {
        // no payment settings seeded; the app stores the system catalogue as WelcomeActivity does on start
        server.seed("system", new JSONObject());
        // The payment page reads its payment settings from the system info saved here.
        LxStorageUtils.saveSystemInfo(RuntimeEnvironment.getApplication(), AppHarness.post("util/system/info", new JSONObject()).getJSONObject("data"));
        JSONObject me = AppHarness.signIn("13700000106");
        server.setMoney(me.getIntValue("account_id"), 30);
        // One fine of 10.00 against a wallet of 30.
        server.seed("fines", JSON.parseArray("[{\"id\":71,\"account_id\":" + me.get("account_id") + ",\"title\":\"恶意刷屏\",\"amount\":\"10.00\"}]"));

        WalletActivity wallet = wallet("30.00");
        AppHarness.tap(wallet.findViewById(R.id.tv_fine));
        Activity fines = AppHarness.next(wallet, 3000);
        ListView list = fines.findViewById(R.id.listView);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 1, 5000);
        // The pay button inside a row built from the adapter opens the payment page.
        AppHarness.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_pay));
        Activity pay = AppHarness.next(fines, 3000);
        assertTrue(pay instanceof PayMoneyActivity);
        assertEquals("恶意刷屏，罚款：10.00", text(pay, R.id.tv_bond_explain));
        // The payment page shows the wallet's 30.00 as the amount left.
        assertEquals("（剩余30.00）", text(pay, R.id.pay_desc));
        AppHarness.settle(); // the payment settings
        AppHarness.tap(pay.findViewById(R.id.btn_sure));
        // The page finishing marks the payment as done.
        AppHarness.waitFor(pay::isFinishing, 5000);

        // 30 − 10 = 20.00, and the backend fine list must be empty after payment.
        assertEquals("20.00", profile(me.getString("token")).getString("wallet"));
        assertEquals(0, AppHarness.post("user/punish/fine_list", new JSONObject(), me.getString("token")).getJSONObject("data").getJSONArray("list").size());
        AppHarness.settle();
    }

    @Test
    public void finesPulledUpPastThePageAreEachListedOnce() throws Exception {
        JSONObject me = AppHarness.signIn("13700000108");
        JSONArray seeded = new JSONArray();
        for (int i = 1; i <= 21; i++) {
            // 21 fines with ids 81 to 101 and titles 违规1 to 违规21, each 1.00.
            seeded.add(JSON.parseObject("{\"id\":" + (80 + i) + ",\"account_id\":" + me.get("account_id") + ",\"title\":\"违规" + i + "\",\"amount\":\"1.00\"}"));
        }
        server.seed("fines", seeded);

        WalletActivity wallet = wallet("0.00");
        AppHarness.tap(wallet.findViewById(R.id.tv_fine));
        Activity fines = AppHarness.next(wallet, 3000);
        ListView list = fines.findViewById(R.id.listView);
        // The first load shows 20 of the 21, one full page.
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 20, 5000);
        ((RefreshLayout) fines.findViewById(R.id.refreshLayout)).autoLoadmore(); // pulled up
        AppHarness.waitFor(() -> list.getAdapter().getCount() > 20, 5000);
        AppHarness.settle();
        // The wait above only proves more than 20 rows, so the exact count is checked after
        // settling; a repeated first page would give 40.
        assertEquals(21, list.getAdapter().getCount()); // page 2 holds the oldest fine, not page 1 again
        // 违规1, the fine missing from the first page, must now be listed.
        assertTrue(AppHarness.texts(list).contains("违规1"));
    }
}
