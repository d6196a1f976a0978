/*
 * Checks that a guild can be joined from the recommend list and is then shown as the signed-in
 * user's guild. The guild and the recommend screen's texts are seeded into the backend first. One
 * registered user owns the guild and a second, signed in, applies to join it. There is no @After
 * here, so the test settles pending work itself at the end.
 */
package net.welvetec.mixin.guild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.server.BackendServer;
import net.welvetec.mixin.ui.guild.GuildMyActivity;
import net.welvetec.mixin.ui.guild.GuildRecommendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Guilds: one joined from the recommend list (the screen a banner opens), then shown as the user's guild. */
@RunWith(RobolectricTestRunner.class)
public class GuildTest {

    /**
     * Reads a TextView's text by id; it throws if the view is missing or is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void guildIsJoinedFromRecommendListAndShowsItsOwner() throws Exception {
        BackendServer server = AppHarness.backend();
        JSONObject owner = AppHarness.registered("13600000301");
        AppHarness.signIn("13600000302");
        // The guild's account_id is the owner's, so the list and the user's guild screen can show
        // the owner's nickname and ID.
        server.seed("guilds", JSON.parseArray("[{\"id\":5,\"title\":\"星河公会\",\"avatar\":\"\",\"account_id\":" + owner.get("account_id")
                + ",\"message\":\"每周五团建\"}]"));
        // The join message holds the word title, which the screen replaces with the guild's name,
        // giving 确定申请加入星河公会吗？ below.
        server.seed("guild_recommend", JSON.parseObject("{\"join_message\":\"确定申请加入title吗？\",\"description\":\"加入公会享受福利\"}"));

        Activity recommend = Robolectric.buildActivity(GuildRecommendActivity.class).setup().get();
        ListView guilds = recommend.findViewById(R.id.listView);
        // Position 0 is a header carrying the description, so one guild makes a count of 2.
        AppHarness.waitFor(() -> guilds.getAdapter().getCount() == 2, 5000); // the header and the guild
        assertTrue(AppHarness.texts(guilds).containsAll(Arrays.asList("星河公会", owner.getString("nickname"),
                "ID:" + owner.get("account_id"), "加入公会享受福利")));
        // The row is built through the adapter at position 1, the guild, rather than taken from
        // the list on screen.
        AppHarness.tap(guilds.getAdapter().getView(1, null, guilds).findViewById(R.id.tv_join));
        Dialog join = ShadowDialog.getLatestDialog();
        assertEquals("确定申请加入星河公会吗？", ((TextView) join.findViewById(R.id.tv_warming_message)).getText().toString());
        AppHarness.tap(join.findViewById(R.id.tv_dialog_sure));
        AppHarness.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // the user's guild (no screen of the app opens it: started as the host starts it)
        Activity mine = Robolectric.buildActivity(GuildMyActivity.class).setup().get();
        AppHarness.waitFor(() -> "星河公会".equals(text(mine, R.id.tv_guild_name)), 5000);
        assertEquals(owner.getString("nickname"), text(mine, R.id.tv_name));
        assertEquals("每周五团建", text(mine, R.id.tv_notification));
        // Settles pending work before the test ends.
        AppHarness.settle();
    }
}
