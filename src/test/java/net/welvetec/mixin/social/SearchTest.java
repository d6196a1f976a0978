/*
 * Checks the search screen against seeded data. Another user renames themselves and creates a
 * room, both names sharing a prefix; a second user searches that prefix. The combined result page
 * must show both names and open the user's info page when the first user row is tapped. page picks
 * a result page by its type from the search activity's fragments.
 */
package net.welvetec.mixin.social;

import static net.welvetec.mixin.AppHarness.tap;
import static net.welvetec.mixin.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.ui.home.activity.HomeSearchActivity;
import net.welvetec.mixin.ui.home.fragment.FragmentSearch;
import net.welvetec.mixin.ui.my.info.InfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Search (HomeSearchActivity, opened from the home, room and moments tabs): users and rooms found by name. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void nameFindsTheUserAndTheRoomAndOpensTheUser() throws Exception {
        JSONObject other = AppHarness.registered("13700000701");
        String token = other.getString("token");
        // The nickname and the room title share the term 星河, so one query must match both a user
        // and a room.
        AppHarness.post("user/profile/modify", new JSONObject().fluentPut("type", "nickname").fluentPut("value", "星河漫步者"), token);
        AppHarness.post("chat/room/establish", new JSONObject().fluentPut("title", "星河夜话").fluentPut("action", "create_self"), token);
        // The search is made by a different signed-in user than the one who owns the name and the
        // room.
        AppHarness.signIn("13700000702");

        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.ed_search)).setText("星河");
        // The query text is set directly, then the search button starts the search.
        tap(search.findViewById(R.id.tv_search));
        FragmentSearch all = page(search, "all");
        // The wait is on the nickname. Once it has appeared, the room title is checked in a
        // snapshot of the same page, with the shown texts as the failure message.
        AppHarness.waitFor(() -> texts(all.getView()).contains("星河漫步者"), 5000);
        List<String> shown = texts(all.getView());
        assertTrue(shown.toString(), shown.contains("星河夜话"));

        ListView users = all.getView().findViewById(R.id.lv_user);
        // The row view is built from the adapter rather than found on screen, then tapped; row 0
        // must be the renamed user.
        tap(users.getAdapter().getView(0, null, users));
        Activity info = AppHarness.next(search, 3000);
        assertEquals(InfoActivity.class, info.getClass());
        // The info page must receive the found user's account_id as its extra.
        assertEquals(other.getString("account_id"), info.getIntent().getStringExtra("account_id"));
    }

    /** The result page of this type (all, user, room, service, post). */
    private static FragmentSearch page(HomeSearchActivity search, String type) {
        // Returns the first fragment whose getType matches. With no match, the assertNotNull on
        // null always fails with the type in the message, so the null return is never reached.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentSearch && type.equals(((FragmentSearch) f).getType())) return (FragmentSearch) f;
        }
        assertNotNull("no " + type + " page", null);
        return null;
    }
}
