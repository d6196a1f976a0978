/*
 * Drives the follow flow end to end against the harness backend. Each test registers another user,
 * signs in as a second one, opens the other's info page through infoPage and taps its concern
 * label. It then checks the label text, the message tab's relation list found through relationPage
 * and, in the blacklist case, the status the backend stores. Both helpers block until their page
 * has loaded, so every tap in the tests acts on a filled screen.
 */
package net.welvetec.mixin.social;

import static net.welvetec.mixin.AppHarness.tap;
import static net.welvetec.mixin.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.ui.main.FragmentMessage;
import net.welvetec.mixin.ui.my.fragment.FragmentRelation;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.start.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Following another user from their info page, and the relation lists of the message tab. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    /**
     * The backend must be running before each test's first registration and sign-in, since both
     * post to it.
     */
    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void followedUserIsListedUnderConcernUntilUnfollowed() throws Exception {
        // The other user only needs to exist; the test acts as the second, signed-in account.
        JSONObject other = AppHarness.registered("13700000601");
        AppHarness.signIn("13700000602");
        Activity info = infoPage(other);
        TextView concern = info.findViewById(R.id.tv_info_concern);
        // Tapping while not following follows at once, with no dialog, and the label then reads
        // 已关注.
        tap(concern);
        AppHarness.waitFor(() -> "已关注".equals(concern.getText().toString()), 5000);

        // A separate main activity is built because its message tab holds the relation pages; the
        // concern page must come to list the other user's nickname.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.lav_tab_message));
        FragmentRelation list = relationPage(main, "concern");
        AppHarness.waitFor(() -> texts(list.getView()).contains(other.getString("nickname")), 5000);

        // Tapping again while following opens a confirmation dialog instead of acting, so the
        // unfollow only happens after its sure button.
        tap(concern);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要取消关注么?", ((TextView) confirm.findViewById(R.id.tv_warming_message)).getText().toString());
        tap(confirm.findViewById(R.id.tv_dialog_sure));
        // Waiting for the label to return to +关注 before refreshing makes the list reload after the
        // unfollow has gone through.
        AppHarness.waitFor(() -> "+关注".equals(concern.getText().toString()), 5000);
        ((RefreshLayout) list.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        // After the forced refresh above, the concern list must no longer hold the nickname.
        AppHarness.waitFor(() -> !texts(list.getView()).contains(other.getString("nickname")), 5000);
    }

    @Test
    public void followingABlacklistedUserLiftsTheBlacklistOnceConfirmed() throws Exception {
        JSONObject other = AppHarness.registered("13700000603");
        JSONObject me = AppHarness.signIn("13700000604");
        // The signed-in user blacklists the other directly through the backend, so the follow tap
        // meets a blacklisted account.
        AppHarness.post("user/ban/do", new JSONObject().fluentPut("ban_account_id", other.get("account_id")).fluentPut("action", "ban"), me.getString("token"));
        Activity info = infoPage(other);
        TextView concern = info.findViewById(R.id.tv_info_concern);
        tap(concern);
        // Unlike the first test, the first tap ends in a dialog; the wait covers it both existing
        // and showing.
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("对方被您加入黑名单中是否移出黑名单？", ((TextView) ask.findViewById(R.id.tv_warming_message)).getText().toString());
        tap(ask.findViewById(R.id.tv_dialog_sure));
        AppHarness.waitFor(() -> "已关注".equals(concern.getText().toString()), 5000);
        // Confirming both lifts the blacklist and follows: the label turns to 已关注 and the latest
        // toast reports the removal.
        assertEquals("移出黑名单成功", ShadowToast.getTextOfLatestToast());
        JSONObject status = AppHarness.post("user/ban/status", new JSONObject().fluentPut("account_id", other.get("account_id")), me.getString("token"));
        // The backend's own record, read with the same token, must read open, so the ban is lifted
        // on the server and not only on screen.
        assertEquals("open", status.getJSONObject("data").getString("status"));
    }

    /** The other user's info page, as the lists open it, once their profile has loaded. */
    private static Activity infoPage(JSONObject other) {
        // The profile is chosen only by the account_id extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("account_id", other.getString("account_id"));
        Activity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        TextView concern = info.findViewById(R.id.tv_info_concern);
        // Both conditions are needed: the nickname shows the profile has loaded, and +关注 shows the
        // follow state has been read before any test taps the label.
        AppHarness.waitFor(() -> texts(info.getWindow().getDecorView()).contains(other.getString("nickname"))
                && "+关注".equals(concern.getText().toString()), 5000);
        return info;
    }

    /** The message tab's relation page of this type (friend, concern, fans). */
    private static FragmentRelation relationPage(MainActivity main, String type) {
        // A one-element array carries the match out of the lambda, which cannot assign a local
        // variable.
        FragmentRelation[] page = new FragmentRelation[1];
        AppHarness.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof FragmentMessage)) continue;
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    // A relation page counts only once its view exists, since callers read its
                    // view; if several match, the last one found wins.
                    if (c instanceof FragmentRelation && type.equals(((FragmentRelation) c).getType()) && c.getView() != null) page[0] = (FragmentRelation) c;
                }
            }
            return page[0] != null;
        }, 5000);
        // If the wait ends without a match, this fails the test here instead of handing null to
        // the caller.
        assertNotNull(page[0]);
        return page[0];
    }
}
