package net.welvetec.mixin.account;

import static net.welvetec.mixin.AppHarness.next;
import static net.welvetec.mixin.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.my.login.LoginActivity;
import net.welvetec.mixin.ui.my.setup.BlacklistActivity;
import net.welvetec.mixin.ui.my.setup.SetupActivity;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** The settings screen: logging out, and the blacklist filled from a profile and emptied from settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();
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
        Activity login = next(setup, 5000);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("logout", login.getIntent().getStringExtra("loginType"));
        assertEquals("", SharedPreferencesUtil.getPrefString(app, "liexiang_token", ""));
        assertEquals("", LxStorageUtils.getUserInfo(app, "account_id"));
        // the backend no longer takes the old token
        assertThrows(IOException.class, () -> AppHarness.post("user/profile/detail_v2", new JSONObject(), me.getString("token")));
    }

    @Test
    public void userBlockedOnTheirProfileIsListedAndRemovedInSettings() throws Exception {
        JSONObject other = AppHarness.registered("13900000032");
        Intent intent = new Intent(app, InfoActivity.class).putExtra("account_id", other.getString("account_id"));
        Activity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        TextView title = info.findViewById(R.id.toolbar_title);
        AppHarness.waitFor(() -> other.getString("nickname").equals(title.getText().toString()), 5000);
        tap(info.findViewById(R.id.iv_bar_menu));
        tap(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "加入黑名单"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure));
        AppHarness.waitFor(() -> blocked().size() == 1, 5000);
        assertEquals(other.getIntValue("account_id"), blocked().getJSONObject(0).getIntValue("account_id"));

        Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        tap(setup.findViewById(R.id.rl_blacklist));
        Activity blacklist = next(setup, 3000);
        assertEquals(BlacklistActivity.class, blacklist.getClass());
        ListView list = blacklist.findViewById(R.id.listView);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 1, 5000);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(other.getString("nickname"), ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        tap(row.findViewById(R.id.tv_moveout));
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 0, 5000);
        assertEquals(0, blocked().size());
    }

    /** The blacklist as the backend holds it. */
    private JSONArray blocked() {
        try {
            return AppHarness.post("user/ban/lists", new JSONObject(), me.getString("token")).getJSONObject("data").getJSONArray("list");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
