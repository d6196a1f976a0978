/*
 * Checks the settings-related screens under Robolectric against the harness backend, signed in as
 * one account made in setUp. Each test taps views and follows navigation with next, which waits
 * for the activity started from a given screen. It then checks the result on screen, in toasts or
 * logs, or straight from the backend through settings() and blocked(). Those two helpers post with
 * the signed-in token and turn an IOException into a test failure. The tests cover logout, the
 * blacklist, the version check, the location switch, the notification switch and the help centre's
 * customer service.
 */
package net.welvetec.mixin.account;

import static net.welvetec.mixin.AppHarness.next;
import static net.welvetec.mixin.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.my.gold_center.GoldCenterActivity;
import net.welvetec.mixin.ui.my.login.ChangeMobileThirdActivity;
import net.welvetec.mixin.ui.my.login.LoginActivity;
import net.welvetec.mixin.ui.my.other.HelpActivity;
import net.welvetec.mixin.ui.my.setup.BlacklistActivity;
import net.welvetec.mixin.ui.my.setup.MessageNotifySetActivity;
import net.welvetec.mixin.ui.my.setup.PrivacySetActivity;
import net.welvetec.mixin.ui.my.setup.SetupActivity;
import net.welvetec.mixin.ui.start.MainActivity;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The settings screen, opened from the my tab: logging out, the blacklist filled from a profile and emptied from
 * settings, the version check and the location switch; and the notification settings of the companion centre.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application context, used for the stored preferences and user info and for the location
     * service.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The signed-in account; its token is what settings() and blocked() post with.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        me = AppHarness.signIn("13900000031");
    }

    @Test
    public void logoutGoesToLoginWithTheTokenCleared() throws Exception {
        Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        tap(setup.findViewById(R.id.btn_logout));
        // The logout tap must start the login screen within 5 s, flagged with loginType "logout".
        Activity login = next(setup, 5000);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("logout", login.getIntent().getStringExtra("loginType"));
        // Both stored values default to "" here, so an absent entry and an emptied one both pass.
        assertEquals("", SharedPreferencesUtil.getPrefString(app, "liexiang_token", ""));
        assertEquals("", LxStorageUtils.getUserInfo(app, "account_id"));
        // the backend no longer takes the old token
        assertThrows(IOException.class, () -> AppHarness.post("user/profile/detail_v2", new JSONObject(), me.getString("token")));
    }

    @Test
    public void userBlockedOnTheirProfileIsListedAndRemovedInSettings() throws Exception {
        // The user to block; the wait below treats the toolbar showing their nickname as the
        // profile having loaded.
        JSONObject other = AppHarness.registered("13900000032");
        Intent intent = new Intent(app, InfoActivity.class).putExtra("account_id", other.getString("account_id"));
        Activity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        TextView title = info.findViewById(R.id.toolbar_title);
        AppHarness.waitFor(() -> other.getString("nickname").equals(title.getText().toString()), 5000);
        tap(info.findViewById(R.id.iv_bar_menu));
        // The profile menu is a popup window, so its entry is found by label in the latest popup's
        // content.
        tap(AppHarness.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "加入黑名单"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure));
        // Checks the backend list, not the screen, for the block to have taken effect.
        AppHarness.waitFor(() -> blocked().size() == 1, 5000);
        assertEquals(other.getIntValue("account_id"), blocked().getJSONObject(0).getIntValue("account_id"));
        // A second blocked user, added straight through the API; the test expects it in row 1,
        // after the one blocked on the profile.
        JSONObject last = AppHarness.registered("13900000033");
        AppHarness.post("user/ban/do", new JSONObject().fluentPut("ban_account_id", last.get("account_id")), me.getString("token"));

        // A new settings screen is built here, so the blacklist it opens loads both entries from
        // the backend.
        Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        tap(setup.findViewById(R.id.rl_blacklist));
        Activity blacklist = next(setup, 3000);
        assertEquals(BlacklistActivity.class, blacklist.getClass());
        ListView list = blacklist.findViewById(R.id.listView);
        // Rows appear once the list has loaded, so the count is polled rather than read once.
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 2, 5000);
        // the last row shows its user and is removed by its own button
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(AppHarness.texts(row).contains(last.getString("nickname")));
        tap(row.findViewById(R.id.tv_moveout));
        // After this removal only the first blocked user remains, and the backend agrees.
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 1, 5000);
        assertEquals(other.getIntValue("account_id"), blocked().getJSONObject(0).getIntValue("account_id"));
        row = list.getAdapter().getView(0, null, list);
        assertEquals(other.getString("nickname"), ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        tap(row.findViewById(R.id.tv_moveout));
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 0, 5000);
        assertEquals(0, blocked().size());
    }

    @Test
    public void myTabOpensSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.lav_tab_my));
        View[] entry = new View[1];
        // The my tab's views may not exist right after the tap, so the lookup is retried until
        // tv_setup is present and visible.
        AppHarness.waitFor(() -> (entry[0] = main.findViewById(R.id.tv_setup)) != null && entry[0].getVisibility() == View.VISIBLE, 5000);
        tap(entry[0]);
        assertEquals(SetupActivity.class, next(main, 3000).getClass());
    }

    @Test
    public void versionCheckFindsThisVersionTheNewest() throws Exception {
        Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        tap(setup.findViewById(R.id.rl_update));
        // This toast is the only sign the test waits for that the check found no newer version.
        AppHarness.waitFor(() -> "已经是最新版本了哟".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void locationHiddenAndShownAgainIsSentWithThePlace() throws Exception {
        // The location permission is granted before any screen is built, so the app can read the
        // network fix set below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        // A current network fix at 31.23, 121.47; the test later expects exactly these coordinates
        // on the backend.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        tap(setup.findViewById(R.id.rl_privacy));
        Activity privacy = next(setup, 3000);
        assertEquals(PrivacySetActivity.class, privacy.getClass());
        // Lets the privacy screen finish its pending work before the switch is tapped.
        AppHarness.settle();
        tap(privacy.findViewById(R.id.iv_switch_position));
        // The first tap hides the location (geo_invisible "Y") and the second shows it again
        // ("N"); the second must also send the position, compared within 1e-9.
        AppHarness.waitFor(() -> "Y".equals(settings().getString("geo_invisible")), 5000);
        tap(privacy.findViewById(R.id.iv_switch_position));
        AppHarness.waitFor(() -> "N".equals(settings().getString("geo_invisible")), 5000);
        assertEquals(31.23, settings().getDoubleValue("latitude"), 1e-9);
        assertEquals(121.47, settings().getDoubleValue("longitude"), 1e-9);
    }

    @Test
    public void notifySwitchTurnsOnAndTheNumberCanBeChanged() throws Exception {
        Activity center = Robolectric.buildActivity(GoldCenterActivity.class).setup().get();
        tap(center.findViewById(R.id.ll_notice_set));
        Activity notify = next(center, 3000);
        assertEquals(MessageNotifySetActivity.class, notify.getClass());
        TextView mobile = notify.findViewById(R.id.tv_mobile);
        // The mobile field showing the signed-in number means the screen's data has loaded.
        AppHarness.waitFor(() -> "13900000031".equals(mobile.getText().toString()), 5000);
        ImageView phone = notify.findViewById(R.id.im_switch_phone);
        tap(phone);
        // The switch's state is read from the resource its drawable was made from, which should
        // become the on icon.
        AppHarness.waitFor(() -> shadowOf(phone.getDrawable()).getCreatedFromResId() == R.mipmap.ic_switch_on, 5000);
        tap(notify.findViewById(R.id.tv_mobile_change));
        assertEquals(ChangeMobileThirdActivity.class, next(notify, 3000).getClass());
        AppHarness.settle();
    }

    @Test
    public void helpCentreOpensCustomerServiceOnceTheSystemInfoHasCome() throws Exception {
        SharedPreferencesUtil.setPrefString(app, "system_info", ""); // nothing cached: the tap asks for it
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The first tap only asks for the system info; settle lets it arrive, and the second tap
        // can then open customer service.
        tap(help.findViewById(R.id.btn_kf));
        AppHarness.settle();
        tap(help.findViewById(R.id.btn_kf));
        // no yun_kefu_type in the user info: the Qiyu service page, whose stand-in can only log that it has no server
        assertTrue("customer service not opened", ShadowLog.getLogsForTag("Unicorn").stream().anyMatch(l -> l.msg.contains("客服")));
    }

    /** The user's settings as the backend holds them. */
    private JSONObject settings() {
        // Converting IOException to AssertionError lets callers, including the lambdas passed to
        // waitFor, use this without handling checked exceptions.
        try {
            return AppHarness.post("user/user/set_info", new JSONObject(), me.getString("token")).getJSONObject("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The blacklist as the backend holds it. */
    private JSONArray blocked() {
        // Reads data.list from the backend's blacklist response, in the order the backend gives.
        try {
            return AppHarness.post("user/ban/lists", new JSONObject(), me.getString("token")).getJSONObject("data").getJSONArray("list");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
