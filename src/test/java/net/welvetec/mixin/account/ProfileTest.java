/*
 * Exercises the signed-in user's own profile screens and MainActivity's "my" tab against the
 * backend that AppHarness provides. setUp signs one account into me. Each test then changes data
 * either through screens, such as InfoSetActivity with its edit screens or the tag screen, or
 * straight through AppHarness.post with me's token, and checks the result on the tab through
 * myTab(). Backend seeds provide catalogues such as tags, games and gifts before the screens load
 * them. Screens follow one another through AppHarness.next, and edit screens are confirmed with
 * save(), which waits for them to close. Two tests check the edges: a reply that lands after its
 * screen is gone, and an upload whose file is missing.
 */
package net.welvetec.mixin.account;

import static net.welvetec.mixin.AppHarness.next;
import static net.welvetec.mixin.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.dialog.DialogGiftInfo;
import net.welvetec.mixin.ui.home.activity.PersonalCategoryActivity;
import net.welvetec.mixin.ui.my.fragment.FragmentInfo;
import net.welvetec.mixin.ui.my.info.GiftWaterfallActivity;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.my.info.InfoSetActivity;
import net.welvetec.mixin.ui.my.info.InfoSomeSetActivity;
import net.welvetec.mixin.ui.my.info.InfoVoiceActivity;
import net.welvetec.mixin.ui.start.MainActivity;
import net.welvetec.mixin.utils.ProgressUploadHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The user's own profile and the "my" tab: edits, tags, posts, skills and the gift wall. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * JSON of the account signed in for each test; the tests read its account_id, nickname and
     * token.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        me = AppHarness.signIn("13900000021");
    }

    @Test
    public void editedNicknameSignatureAndBirthdayShowOnMyTab() throws Exception {
        // The account_id extra chooses whose profile InfoActivity shows; here it is the user's
        // own, and its iv_bar_edit leads to InfoSetActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("account_id", me.getString("account_id"));
        Activity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        tap(info.findViewById(R.id.iv_bar_edit));
        Activity set = next(info, 3000);
        assertEquals(InfoSetActivity.class, set.getClass());
        TextView nickname = set.findViewById(R.id.tv_nickname);
        // Waits until tv_nickname shows the signed-in nickname, so the set screen has loaded
        // before any edit starts.
        AppHarness.waitFor(() -> me.getString("nickname").equals(nickname.getText().toString()), 5000);

        // The nickname editor opens pre-filled in ed_content; the signature editor below uses
        // ed_multiple instead, so each editor is filled through its own field.
        tap(set.findViewById(R.id.ll_nackName));
        Activity edit = next(set, 3000);
        EditText single = edit.findViewById(R.id.ed_content);
        assertEquals(me.getString("nickname"), single.getText().toString());
        single.setText("小明");
        save(edit);

        tap(set.findViewById(R.id.ll_signature));
        edit = next(set, 3000);
        ((EditText) edit.findViewById(R.id.ed_multiple)).setText("今天也要开心");
        save(edit);

        // the birthday picker, on this day 20 years ago
        tap(set.findViewById(R.id.ll_birthday));
        // The birthday picker opens as a dialog, so its views are searched from the latest
        // dialog's decor view rather than from the activity.
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // first() returns the first NumberPicker in a depth-first walk, and the test treats it as
        // the year.
        NumberPicker year = first(picker, NumberPicker.class);
        // Moves only the year back by 20 from the picker's current value; month and day stay.
        year.setValue(year.getValue() - 20);
        tap(AppHarness.find(picker, "OK"));
        // Builds the expected text from today's yyyy-MM-dd with its leading four digits replaced
        // by the picker's year, so only the year differs from today.
        String birthday = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).replaceFirst("^\\d{4}", "" + year.getValue());
        TextView shown = set.findViewById(R.id.tv_birthday);
        AppHarness.waitFor(() -> birthday.equals(shown.getText().toString()), 5000);

        // myTab() builds a fresh MainActivity, so the tab loads the saved profile from the backend
        // rather than reusing the set screen.
        View my = myTab();
        assertEquals("小明", ((TextView) my.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("今天也要开心", ((TextView) my.findViewById(R.id.tv_signature)).getText().toString());
        // Because the birthday falls on today's month and day exactly 20 years back, the age shows
        // the full 20.
        assertEquals("20", ((TextView) my.findViewById(R.id.tv_age)).getText().toString());
        AppHarness.settle();
    }

    @Test
    public void savedTagsShowOnMyTab() throws Exception {
        // Two catalogue tags seeded, so flowLayout is expected to get exactly 2 children once
        // loaded.
        AppHarness.backend().seed("comment_tags", JSON.parseArray("[{\"id\":31,\"title\":\"爱唱歌\"},{\"id\":33,\"title\":\"游戏达人\"}]"));
        Activity set = Robolectric.buildActivity(InfoSetActivity.class).setup().get();
        tap(set.findViewById(R.id.ll_tags));
        Activity tags = next(set, 3000);
        ViewGroup catalogue = tags.findViewById(R.id.flowLayout);
        AppHarness.waitFor(() -> catalogue.getChildCount() == 2, 5000);
        // Child index 1 is the second seeded tag, which is the one expected in tv_label_1 below.
        tap(catalogue.getChildAt(1));
        tap(tags.findViewById(R.id.tv_create_label));
        Activity create = next(tags, 3000);
        ((EditText) create.findViewById(R.id.ed_reply)).setText("夜猫子");
        // Sending the typed label adds it to the selection on the tag screen, which stays open
        // underneath.
        tap(create.findViewById(R.id.tv_send));
        // One catalogue tag plus one created label give 2 of the screen's 3.
        assertEquals("2/3", ((TextView) tags.findViewById(R.id.tv_tag_selected)).getText().toString());
        save(tags);

        View my = myTab();
        // The tab lists the picked catalogue tag first and the created label second.
        assertEquals("游戏达人", ((TextView) my.findViewById(R.id.tv_label_1)).getText().toString());
        assertEquals("夜猫子", ((TextView) my.findViewById(R.id.tv_label_2)).getText().toString());
        AppHarness.settle();
    }

    @Test
    public void myTabShowsOwnPostsAndMoreOpensThem() throws Exception {
        // Four posts are made straight through the backend API with me's token; the list is then
        // waited on for the fourth.
        for (int i = 1; i <= 4; i++) {
            AppHarness.post("moments/post/establish", new JSONObject().fluentPut("content", "第" + i + "条动态"), me.getString("token"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);
        AppHarness.waitFor(() -> AppHarness.texts(my.findViewById(R.id.rv_post)).contains("第4条动态"), 5000);
        // The more-posts link is checked only after the list has loaded.
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_more_post).getVisibility());

        tap(my.findViewById(R.id.ll_more_post));
        Activity info = next(main, 3000);
        assertEquals(InfoActivity.class, info.getClass());
        ViewPager pages = info.findViewById(R.id.viewpager);
        AppHarness.waitFor(() -> pages.getAdapter() != null, 5000);
        // Opening from the post list lands on the page whose title is "动态", whichever page comes
        // first.
        assertEquals("动态", pages.getAdapter().getPageTitle(pages.getCurrentItem()));
        AppHarness.settle();
    }

    @Test
    public void mySkillsShowOnMyTabAndMoreOpensTheirTabs() throws Exception {
        // Only wzry is seeded in the games catalogue, with its play and score unit words; hpjy and
        // lol are approved without catalogue entries.
        AppHarness.backend().seed("games", JSON.parseArray("[{\"id\":\"wzry\",\"title\":\"王者荣耀\",\"play_unit__desc\":\"局\",\"score_unit__desc\":\"星\"}]"));
        for (String game : new String[] {"wzry", "hpjy", "lol"}) {
            // wzry is approved as a score skill, the other two as play skills.
            AppHarness.post("user/approve/ability_v2", new JSONObject().fluentPut("type", "wzry".equals(game) ? "score" : "play").fluentPut("game", game),
                    me.getString("token"));
        }
        // A feature good is added, so the feature section ll_feature has content to show.
        AppHarness.post("feature/goods/operation", new JSONObject().fluentPut("name", "连麦唱歌").fluentPut("price", "10"), me.getString("token"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_normal).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_feature).getVisibility());
        ListView cards = my.findViewById(R.id.lv_normal);
        // getView(0, null, cards) asks the adapter for a fresh view of the first card instead of
        // reading the list's laid-out children.
        View card = cards.getAdapter().getView(0, null, cards); // 王者荣耀 上分
        // The unit joins "币/" with the seeded score_unit__desc "星", giving "币/星".
        assertEquals("币/星", ((TextView) card.findViewById(R.id.tv_unit)).getText().toString());
        assertEquals("上分", ((TextView) card.findViewById(R.id.tv_title_type)).getText().toString());
        // A new skill has served nobody, so both figures are zero.
        assertEquals("已服务0人     胜率:0%", ((TextView) card.findViewById(R.id.tv_server_desc)).getText().toString());
        assertEquals("约玩", ((TextView) card.findViewById(R.id.tv_send_order)).getText().toString()); // order-taking on
        // a boss comments on a finished 王者荣耀 order: the skill page shows the comment's own words
        AppHarness.commentedOrder("13900000028", "order/boss/establish", new JSONObject().fluentPut("hunter_id", me.get("account_id"))
                .fluentPut("game", "wzry"), me, 5, "带飞了");
        // The card's ll_item_all opens that skill's own page, PersonalCategoryActivity.
        tap(card.findViewById(R.id.ll_item_all));
        Activity skill = next(main, 3000);
        assertEquals(PersonalCategoryActivity.class, skill.getClass());
        AppHarness.waitFor(() -> AppHarness.texts(skill.findViewById(R.id.tv_title)).contains("王者荣耀"), 5000);
        assertEquals("币/星", ((TextView) skill.findViewById(R.id.tv_unit_desc)).getText().toString());
        TextView comment = skill.findViewById(R.id.tv_content);
        // Both the visibility and the text of tv_content are waited for, since the comment only
        // shows after the skill page has loaded it.
        AppHarness.waitFor(() -> View.VISIBLE == comment.getVisibility() && "带飞了".equals(comment.getText().toString()), 5000);

        tap(my.findViewById(R.id.ll_more_normal)); // 查看更多
        Activity info = next(main, 3000);
        ViewPager pages = info.findViewById(R.id.viewpager);
        // The pager is waited on until its adapter holds four pages. It opens on "标准服务", and page
        // index 2 is "淘服务".
        AppHarness.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4, 5000);
        assertEquals("标准服务", pages.getAdapter().getPageTitle(pages.getCurrentItem()));
        assertEquals("淘服务", pages.getAdapter().getPageTitle(2));

        // another user's tap on the score card's 约玩 orders it as a score order of its game
        AppHarness.signIn("13900000029");
        // After the second sign-in, the app acts as that account, so opening me's profile shows
        // me's cards as a visitor sees them.
        Intent viewer = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("account_id", me.getString("account_id"));
        Activity profile = Robolectric.buildActivity(InfoActivity.class, viewer).setup().get();
        AppHarness.waitFor(() -> AppHarness.texts(profile.findViewById(R.id.lv_normal)).contains("约玩"), 5000);
        ListView theirs = profile.findViewById(R.id.lv_normal);
        // The tap goes to a freshly made view of card 0, whose send button shows "约玩" for the
        // score skill.
        tap(theirs.getAdapter().getView(0, null, theirs).findViewById(R.id.tv_send_order));
        Activity order = next(profile, 3000);
        AppHarness.waitFor(() -> "王者荣耀".equals(((TextView) order.findViewById(R.id.tv_game_name)).getText().toString()), 5000);
        // The order screen's intent carries type score, matching the type the skill was approved
        // with.
        assertEquals("score", order.getIntent().getStringExtra("type"));
        AppHarness.settle();
    }

    @Test
    public void appointmentCheckAnsweredAfterTheProfileClosedOpensNoOrder() throws Exception {
        // a hunter whose 王者荣耀 skill takes no orders now: the card offers 预约, which asks the backend first
        JSONObject hunter = AppHarness.registered("13900000031");
        // A play skill on wzry, then cancel_listen for wzry, so that skill takes no orders and its
        // card shows "预约".
        AppHarness.post("user/approve/ability_v2", new JSONObject().fluentPut("type", "play").fluentPut("game", "wzry"), hunter.getString("token"));
        AppHarness.post("order/hunter/cancel_listen", new JSONObject().fluentPut("name", "wzry").fluentPut("type", "girl"), hunter.getString("token"));
        Intent viewer = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("account_id", hunter.getString("account_id"));
        // The controller is kept so the test can drive this screen through pause, stop and destroy
        // itself.
        ActivityController<InfoActivity> screen = Robolectric.buildActivity(InfoActivity.class, viewer).setup();
        Activity profile = screen.get();
        AppHarness.waitFor(() -> AppHarness.texts(profile.findViewById(R.id.lv_normal)).contains("预约"), 5000);
        ListView cards = profile.findViewById(R.id.lv_normal);
        Thread.sleep(600); // the card drops taps closer than half a second
        // A fresh view of card 0 is tapped; its button sends the check to the backend.
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.tv_send_order).performClick();
        // back, and the screen is gone before the main looper runs the check's reply
        profile.findViewById(R.id.btn_bar_left).performClick();
        // The lifecycle reaches destroyed before settle(), so the check's reply arrives after the
        // screen is gone.
        screen.pause().stop().destroy();
        AppHarness.settle();
        // Neither the destroyed screen nor the application may have started anything, so the late
        // reply opened no order screen.
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void giftWallShowsReceivedGiftsAndTheirDetail() throws Exception {
        // Two gifts seeded; only the first, priced 10, is sent below.
        AppHarness.backend().seed("gifts", JSON.parseArray("[{\"id\":801,\"title\":\"玫瑰\",\"price\":10,\"income_rate\":0.5},"
                + "{\"id\":802,\"title\":\"跑车\",\"price\":500,\"income_rate\":0.5}]"));
        JSONObject fan = AppHarness.registered("13900000022");
        // The fan gets 100, which covers three roses at 10 each (3 × 10 = 30).
        AppHarness.backend().setMoney(fan.getIntValue("account_id"), 100);
        // to_account_ids goes as a JSON array in a string, such as "[123]" for one receiver.
        AppHarness.post("chat/gift/reward_out_room", new JSONObject().fluentPut("gift_id", 801).fluentPut("gift_num", 3)
                .fluentPut("to_account_ids", "[" + me.get("account_id") + "]"), fan.getString("token"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);
        TextView title = my.findViewById(R.id.tv_gift_title);
        // "已点亮1" counts gift kinds, not pieces: three roses make one kind.
        AppHarness.waitFor(() -> "已点亮1".equals(title.getText().toString()), 5000);
        tap(my.findViewById(R.id.ll_gift_more));
        Activity wall = next(main, 3000);
        assertEquals(GiftWaterfallActivity.class, wall.getClass());
        RecyclerView gifts = wall.findViewById(R.id.recyclerView);
        // The wall lists every seeded gift with its count, received or not: roses x3, and the
        // unsent second gift x0.
        assertEquals(java.util.Arrays.asList("玫瑰", "x3", "跑车", "x0"), AppHarness.texts(gifts));

        // A holder for position 0, view type 0, is created and bound by hand, giving a view whose
        // tap runs the adapter's own click handling.
        RecyclerView.ViewHolder rose = gifts.getAdapter().createViewHolder(gifts, 0);
        gifts.getAdapter().bindViewHolder(rose, 0);
        tap(rose.itemView);
        Activity detail = next(wall, 3000);
        assertEquals(DialogGiftInfo.class, detail.getClass());
        assertEquals("玫瑰", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The detail shows the gift's price of 10, not the income after the 0.5 rate.
        assertEquals("10钻石", ((TextView) detail.findViewById(R.id.tv_diamond)).getText().toString());
        AppHarness.settle();
    }

    @Test
    public void voiceIntroWhoseRecordingIsGoneFailsItsUploadAndClosesTheProgress() throws Exception {
        Activity voice = Robolectric.buildActivity(InfoVoiceActivity.class).setup().get();
        AppHarness.settle(); // the upload credentials (util/sts/temp_oss)
        tap(voice.findViewById(R.id.btn_record));
        // btn_record starts the recorder screen; its Intent is what receiveResult answers below.
        Intent record = shadowOf(voice).getNextStartedActivity();
        // the recorder hands back a recording that is gone by the time it is uploaded, so the OSS upload fails
        File gone = new File(Constants.LX_PATH, "voice_gone.m4a");
        // Delivers RESULT_OK to the voice screen as the recorder would, with a length of 5 and the
        // path of the missing file.
        shadowOf(voice).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("length", "5").putExtra("voice_path", gone.getPath()));
        // The upload fails only after the credentials call and the upload attempt, hence the long
        // 10000 ms wait.
        AppHarness.waitFor(() -> "语音介绍上传失败!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The latest dialog is the upload progress, and after the failure it is no longer showing.
        assertEquals(ProgressUploadHelper.class, ShadowDialog.getLatestDialog().getClass());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The record button is visible again, so the user can record once more.
        assertEquals(View.VISIBLE, voice.findViewById(R.id.btn_record).getVisibility());
        AppHarness.settle();
    }

    /** Taps the title bar's "保存" and waits for the edit screen to close on the backend's answer. */
    private static void save(Activity edit) throws Exception {
        // The save button is found by its text in the whole window, since it sits in the title bar
        // rather than in the content.
        tap(AppHarness.find(edit.getWindow().getDecorView(), "保存"));
        // The edit screen closes only after the backend has answered, so isFinishing() becoming
        // true means the save is done.
        AppHarness.waitFor(edit::isFinishing, 5000);
    }

    /**
     * Depth-first search: returns v itself when it matches, otherwise the first match among its
     * children in index order, or null when none match. The loop's instanceof check means a leaf
     * view runs no iteration.
     */
    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** A new main screen's "my" tab, tapped open. */
    private static View myTab() throws Exception {
        return myTab(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Taps main's "my" tab and waits for its view. */
    private static View myTab(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.lav_tab_my));
        View[] my = new View[1];
        // Every check scans all fragments for a FragmentInfo that is added and not hidden. The
        // wait ends only once that fragment's view exists, which can be later than the fragment
        // being added.
        AppHarness.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentInfo && f.isAdded() && !f.isHidden()) my[0] = f.getView();
            }
            return my[0] != null;
        }, 5000);
        return my[0];
    }
}
