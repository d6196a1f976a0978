/*
 * Robolectric tests of the moments feature. Users and posts are set up either straight at the
 * backend with AppHarness.post or through the app's own screens, and the results are read both
 * from the laid-out views and from backend responses. Pagers and lists only build their pages and
 * rows after measure and layout, so every waitFor poll here calls laidOut first. momentsList and
 * groupTab find the FragmentGroup the moments tab shows, postRow and row locate a post's row by
 * its text, and publish fills and submits the publish screen. Where a tap starts a picker, the
 * test reads the started Intent from the activity's shadow and delivers that screen's result
 * itself with receiveResult.
 */
package net.welvetec.mixin.moments;

import static net.welvetec.mixin.AppHarness.next;
import static net.welvetec.mixin.AppHarness.tap;
import static net.welvetec.mixin.AppHarness.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.extension.MyShareNormalAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.server.BackendServer;
import net.welvetec.mixin.ui.home.fragment.FragmentGroup;
import net.welvetec.mixin.ui.main.FragmentMoments;
import net.welvetec.mixin.ui.moments.MomentsGratuityDetailActivity;
import net.welvetec.mixin.ui.moments.MomentsImgPreviewActivity;
import net.welvetec.mixin.ui.moments.MomentsPostDetailActivity;
import net.welvetec.mixin.ui.moments.MomentsPrizeResultActivity;
import net.welvetec.mixin.ui.moments.MomentsPublishActivity;
import net.welvetec.mixin.ui.moments.MomentsSkillActivity;
import net.welvetec.mixin.ui.moments.MomentsTopicActivity;
import net.welvetec.mixin.ui.moments.MomentsTopicDetailActivity;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.ui.start.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Moments: publishing a post (text, pictures, video, topic, linked skill), commenting on, liking and sharing a post, its
 * lottery and tips, a topic's and a group's page.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    /**
     * Backend handle used to seed groups, topics, games and gifts, to set a balance, and to share
     * the IM key.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.backend();
        AppHarness.freshRequests();
    }

    /** A post made straight at the backend by another user; returns its id. */
    private static int postAs(String mobile, JSONObject post) throws Exception {
        // Registers the mobile, then posts as that account; the returned id is data.post_id from
        // the establish response.
        String token = AppHarness.registered(mobile).getString("token");
        return AppHarness.post("moments/post/establish", post, token).getJSONObject("data").getIntValue("post_id");
    }

    /** Lays the screen out as a phone would, so that pagers and lists make their pages and rows. */
    private static View laidOut(Activity a) {
        // Measures the decor view at exactly 1080 by 1920 and lays it out at that size, so views
        // attached since the last pass get real bounds and adapters bind their rows.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The main screen on its moments tab; returns the list the tab shows first (推荐). */
    private static FragmentGroup momentsList(MainActivity main) throws Exception {
        // After the tab tap, each poll lays the screen out again and looks for an added
        // FragmentMoments whose child FragmentGroup is resumed and has the user-visible hint set,
        // which is the pager's current page.
        tap(main.findViewById(R.id.lav_tab_moments));
        FragmentGroup[] shown = new FragmentGroup[1];
        waitFor(() -> {
            laidOut(main);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof FragmentMoments) || !f.isAdded()) continue;
                for (Fragment g : f.getChildFragmentManager().getFragments()) {
                    if (g instanceof FragmentGroup && g.isResumed() && g.getUserVisibleHint()) shown[0] = (FragmentGroup) g;
                }
            }
            return shown[0] != null;
        }, 5000);
        // The list shown first has group id -2; group tabs have positive ids, which is what
        // groupTab waits for.
        assertEquals(-2, shown[0].getGroup_id());
        return shown[0];
    }

    /** A visible TextView with this id under v whose text holds part, or null. */
    private static TextView find(View v, int id, String part) {
        return find(v, id, t -> t.contains(part));
    }

    private static TextView find(View v, int id, Predicate<String> text) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so rows hidden in
        // a pager page are never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        // A match needs the exact id, a TextView, and text passing the predicate; the first match
        // in depth-first order wins.
        if (v.getId() == id && v instanceof TextView && text.test(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), id, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits until the screen shows a TextView with this id holding part. */
    private static TextView waitForText(Activity a, View root, int id, String part) {
        return waitForText(a, root, id, t -> t.contains(part));
    }

    private static TextView waitForText(Activity a, View root, int id, Predicate<String> text) {
        // A one-element array, because the lambda cannot assign to a local variable; it carries
        // the match out of the poll.
        TextView[] t = new TextView[1];
        waitFor(() -> {
            laidOut(a);
            return (t[0] = find(root, id, text)) != null;
        }, 5000);
        return t[0];
    }

    /** The row of a posts list that shows this text. */
    private static View postRow(Activity a, View list, String text) {
        // The row is found by its content text, then row climbs to the row's root.
        return row(waitForText(a, list, R.id.tv_content, text));
    }

    private static View row(View v) {
        while (v.getId() != R.id.layout) v = (View) v.getParent();
        return v;
    }

    private static void publish(Activity publish, String text) throws Exception {
        ((EditText) publish.findViewById(R.id.ed_content)).setText(text);
        tap(publish.findViewById(R.id.tv_publish));
        // The publish screen finishing is what shows the submit went through.
        waitFor(publish::isFinishing, 5000);
    }

    private static int likeIcon(ImageView v) {
        // Robolectric records which resource a drawable was created from, which is how the like
        // icon's two states are told apart.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void publishedPostShowsInMomentsAndInOwnPosts() throws Exception {
        AppHarness.signIn("13800002001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentGroup list = momentsList(main);
        // The publish button lives in the list fragment's own view.
        tap(list.getView().findViewById(R.id.iv_publish));
        Activity publish = next(main, 3000);
        assertEquals(MomentsPublishActivity.class, publish.getClass());
        // System.nanoTime makes the text unique, so postRow finds this post and no other on the
        // backend.
        String text = "周末一起开黑 " + System.nanoTime();
        publish(publish, text);

        ((RefreshLayout) list.getView().findViewById(R.id.refreshLayout)).autoRefresh(); // pulled down
        // Without the refresh the list would not yet hold the post published after it loaded.
        View row = postRow(main, list.getView(), text);
        // The avatar opens the author's info page, which must list the same post.
        tap(row.findViewById(R.id.iv_avatar));
        Activity info = next(main, 3000);
        assertEquals(InfoActivity.class, info.getClass());
        waitForText(info, laidOut(info), R.id.tv_content, text);
    }

    @Test
    public void postOfAPictureWithoutTextShowsItsPicture() throws Exception {
        JSONObject me = AppHarness.signIn("13800002002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentGroup list = momentsList(main);
        tap(list.getView().findViewById(R.id.iv_publish));
        Activity publish = next(main, 3000);
        tap(publish.findViewById(R.id.im_moments_photo));
        // The picker's Intent is only captured, never run; receiveResult hands the publish screen
        // the photo path under SELECTED_PHOTOS as if the picker had returned it.
        Intent picker = shadowOf(publish).getNextStartedActivity();
        File photo = new File(publish.getCacheDir(), "photo.png");
        // A 320 by 200 RGB image, written as PNG into the cache directory.
        ImageIO.write(new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        RecyclerView photos = publish.findViewById(R.id.recyclerView_photo);
        waitFor(() -> photos.getAdapter().getItemCount() == 2, 5000); // the photo and the add cell
        publish(publish, ""); // the picture alone

        ((RefreshLayout) list.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        // With no text to match, the row is found by the poster's nickname.
        View row = row(waitForText(main, list.getView(), R.id.tv_nickname, me.getString("nickname")::equals));
        // ll_single_all is the single-picture area of a row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_single_all).getVisibility());
        // the picture the post shows is the uploaded one, served back
        JSONObject post = AppHarness.post("moments/post/user", new JSONObject(), me.getString("token"))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        // The media URL is fetched with java.net.URL and must return a non-empty body.
        try (InputStream in = new URL(post.getJSONObject("media").getString("url")).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // tapping the picture opens the viewer on it
        tap(row.findViewById(R.id.iv_single));
        // The posts list lives in the main activity, so the viewer's Intent is read from main's
        // shadow.
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(MomentsImgPreviewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer's imageList starts with the same URL the backend stored.
        assertEquals(post.getJSONObject("media").getString("url"), viewer.getStringArrayListExtra("imageList").get(0));
    }

    @Test
    public void videoPostUploadsItsVideo() throws Exception {
        JSONObject me = AppHarness.signIn("13800002006");
        // Camera, audio and storage permissions are granted before the screen opens, so the app's
        // permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentGroup list = momentsList(main);
        tap(list.getView().findViewById(R.id.iv_publish));
        Activity publish = next(main, 3000);
        PopupWindow choose = null;
        // The video button is tapped up to 10 times until a popup appears; if none appears, choose
        // stays null and the next line throws.
        for (int i = 0; i < 10 && choose == null; i++) { // until the upload token has come
            tap(publish.findViewById(R.id.im_moments_video));
            choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        // An id of -1 is View.NO_ID, so only views without an id are searched for the "选择视频" text.
        tap(find(choose.getContentView(), -1, "选择视频"::equals));
        Intent gallery = shadowOf(publish).getNextStartedActivity();
        File video = new File(publish.getCacheDir(), "clip.mp4");
        // The video file's bytes are unique to this run, so the byte-for-byte check below proves
        // the download is this upload.
        byte[] bytes = ("视频 " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        Files.write(video.toPath(), bytes);
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("VIDEOS", video.getPath()));
        // The 15000 ms wait gives the upload time; rl_video shows once it has finished.
        waitFor(() -> publish.findViewById(R.id.rl_video).getVisibility() == View.VISIBLE, 15000); // uploaded
        publish(publish, "看我五杀 " + System.nanoTime());

        JSONObject post = AppHarness.post("moments/post/user", new JSONObject(), me.getString("token"))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        try (InputStream in = new URL(post.getJSONObject("media").getString("video")).openStream()) {
            // The served video must equal the written bytes exactly.
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void commentShowsInDetailAndLikeTurnsOn() throws Exception {
        String text = "今晚谁在线 " + System.nanoTime();
        // The post is made by another user before this device signs in.
        int postId = postAs("13800002103", new JSONObject().fluentPut("content", text));
        JSONObject me = AppHarness.signIn("13800002003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentGroup list = momentsList(main);
        // The row's comment button opens the post's detail screen.
        tap(postRow(main, list.getView(), text).findViewById(R.id.ll_comment));
        Activity detail = next(main, 3000);
        assertEquals(MomentsPostDetailActivity.class, detail.getClass());
        waitForText(detail, laidOut(detail), R.id.tv_content, text);

        // The input placeholder is tapped first, as a user would, before text goes into the reply
        // field.
        tap(detail.findViewById(R.id.tv_input_content));
        ((EditText) detail.findViewById(R.id.ed_reply)).setText("我在，来一把");
        tap(detail.findViewById(R.id.tv_send));
        // The search is limited to the comments list, so the match is the new comment's row.
        waitForText(detail, detail.findViewById(R.id.listView), R.id.tv_content, "我在，来一把");

        ImageView like = detail.findViewById(R.id.ll_input).findViewById(R.id.iv_likes); // the bar's, not a comment's
        // The bar's like icon starts as icon_likes_n (not liked).
        assertEquals(R.drawable.icon_likes_n, likeIcon(like));
        tap(like);
        waitFor(() -> likeIcon(like) == R.drawable.icon_likes_y, 5000);
        // The backend's own record must show this user's like, one like and one comment.
        JSONObject held = AppHarness.post("moments/post/detail", new JSONObject().fluentPut("post_id", postId), me.getString("token"))
                .getJSONObject("data");
        assertEquals("Y", held.getString("is_liked"));
        assertEquals(1, held.getIntValue("liked_num"));
        assertEquals(1, held.getIntValue("comment_num"));
    }

    @Test
    public void likeInTheListCountsUpAndBack() throws Exception {
        String text = "求带上分 " + System.nanoTime();
        postAs("13800002104", new JSONObject().fluentPut("content", text));
        AppHarness.signIn("13800002004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = momentsList(main).getView();
        // With no likes, the label reads "点赞" instead of a count.
        assertEquals("点赞", ((TextView) postRow(main, list, text).findViewById(R.id.tv_likes)).getText().toString());
        tap(postRow(main, list, text).findViewById(R.id.ll_likes));
        // The row is looked up again on each poll rather than kept, since the list may rebind rows
        // after the like.
        waitFor(() -> "1".equals(((TextView) postRow(main, list, text).findViewById(R.id.tv_likes)).getText().toString()), 5000);
        tap(postRow(main, list, text).findViewById(R.id.ll_likes));
        // A second tap takes the like back, so the count falls to zero and the label returns.
        waitFor(() -> "点赞".equals(((TextView) postRow(main, list, text).findViewById(R.id.tv_likes)).getText().toString()), 5000);
    }

    @Test
    public void postWithTopicIsListedOnTheTopicPage() throws Exception {
        // Seeds one group (id 1) and one topic (id 11) inside it.
        server.seed("groups", JSONArray.parseArray("[{\"id\":1,\"title\":\"游戏\"}]"));
        server.seed("topics", JSONArray.parseArray("[{\"id\":11,\"group_id\":1,\"title\":\"王者开黑\",\"thumb\":\"\",\"background\":\"\"}]"));
        // A post without a topic, used below to check that the topic page leaves it out.
        String other = "不带话题 " + System.nanoTime();
        postAs("13800002105", new JSONObject().fluentPut("content", other));
        AppHarness.signIn("13800002005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentGroup list = momentsList(main);
        tap(list.getView().findViewById(R.id.iv_publish));
        Activity publish = next(main, 3000);

        tap(publish.findViewById(R.id.im_moments_topic));
        Intent pick = shadowOf(publish).getNextStartedActivity();
        // The picker's Intent is run as a real MomentsTopicActivity, so the topic list comes from
        // the seeded data.
        Activity picker = Robolectric.buildActivity(MomentsTopicActivity.class, pick).setup().get();
        ListView topics = picker.findViewById(R.id.listView_topic);
        waitFor(() -> {
            laidOut(picker);
            return topics.getChildCount() > 0;
        }, 5000);
        // Clicking the first row (position 0, id 0) picks the topic and finishes the picker.
        topics.performItemClick(topics.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        // The picker's result code and Intent are forwarded to the publish screen, which then
        // shows the topic's title.
        shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("王者开黑", ((TextView) publish.findViewById(R.id.tv_topic_title)).getText().toString());
        String text = "五排缺一 " + System.nanoTime();
        publish(publish, text);

        ((RefreshLayout) list.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        TextView content = (TextView) postRow(main, list.getView(), text).findViewById(R.id.tv_content);
        // The row's content text is a Spanned whose topic part carries a ClickableSpan.
        Spanned spans = (Spanned) content.getText();
        Thread.sleep(600); // a tap, spaced as a person taps
        // The first ClickableSpan covering the first character is the topic; its onClick is called
        // directly with the content view.
        spans.getSpans(0, 1, ClickableSpan.class)[0].onClick(content); // the topic at the start of the text
        Activity topic = next(main, 3000);
        assertEquals(MomentsTopicDetailActivity.class, topic.getClass());
        View root = laidOut(topic);
        waitForText(topic, root, R.id.tv_content, text);
        waitForText(topic, root, R.id.tv_title, "王者开黑");
        // "1人参与" because only this post is linked to the topic.
        waitForText(topic, root, R.id.tv_join_num, "1人参与");
        // The screen is laid out again before checking that the topic-less post is absent.
        assertNull(find(laidOut(topic), R.id.tv_content, other));

        // the topic's group has a tab of its own
        waitForText(main, groupTab(main, "游戏").getView(), R.id.tv_content, text);
    }

    /** Taps the group's tab on the moments tab (the main screen already on it); returns the group's list. */
    private static FragmentGroup groupTab(MainActivity main, String title) {
        // Same fragment scan as momentsList, but each poll also selects the tab titled title if it
        // is not already selected.
        FragmentGroup[] shown = new FragmentGroup[1];
        waitFor(() -> {
            laidOut(main);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof FragmentMoments) || !f.isAdded()) continue;
                TabLayout tabs = f.getView().findViewById(R.id.tabers);
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    // String.valueOf turns the tab's CharSequence text, even a null one, into a
                    // String that can be compared.
                    if (title.equals(String.valueOf(tabs.getTabAt(i).getText())) && !tabs.getTabAt(i).isSelected()) tabs.getTabAt(i).select();
                }
                for (Fragment g : f.getChildFragmentManager().getFragments()) {
                    if (g instanceof FragmentGroup && g.isResumed() && g.getUserVisibleHint()) shown[0] = (FragmentGroup) g;
                }
            }
            // A positive group id means the shown list is a group's, not the first list with id
            // -2.
            return shown[0] != null && shown[0].getGroup_id() > 0;
        }, 5000);
        return shown[0];
    }

    /** Opens the post's detail from the moments list (pulled down), as its comment button does. */
    private static Activity detail(MainActivity main, String text) throws Exception {
        // The refresh is needed because the post may have been made after the main screen loaded
        // the list.
        View list = momentsList(main).getView();
        ((RefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh();
        tap(postRow(main, list, text).findViewById(R.id.ll_comment));
        Activity detail = next(main, 3000);
        assertEquals(MomentsPostDetailActivity.class, detail.getClass());
        return detail;
    }

    @Test
    public void hunterLinksASkillToAPost() throws Exception {
        // Seeds one game, wzry, whose unit description is "局".
        server.seed("games", JSONArray.parseArray("[{\"id\":\"wzry\",\"title\":\"王者荣耀\",\"play_unit__desc\":\"局\"}]"));
        String token = AppHarness.registered("13800002007").getString("token");
        // The account is registered and given a play skill for wzry; signIn then uses the same
        // mobile, so the signed-in user is that hunter.
        AppHarness.post("user/approve/ability_v2", new JSONObject().fluentPut("type", "play").fluentPut("game", "wzry")
                .fluentPut("voice", "{\"url\":\"\",\"time\":\"12\"}").fluentPut("description", "陪你上分"), token);
        AppHarness.signIn("13800002007");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(momentsList(main).getView().findViewById(R.id.iv_publish));
        Activity publish = next(main, 3000);
        tap(publish.findViewById(R.id.ll_skill));
        Intent pick = shadowOf(publish).getNextStartedActivity();
        Activity skills = Robolectric.buildActivity(MomentsSkillActivity.class, pick).setup().get();
        ListView cards = skills.findViewById(R.id.listView_card);
        waitForText(skills, cards, R.id.tv_title, "王者荣耀");
        View card = cards.getChildAt(0);
        // The card shows the unit "币起/局" built from the game's unit, a star rating of "0.0", and
        // the voice time "12" as "12s".
        assertEquals("币起/局", ((TextView) card.findViewById(R.id.tv_unit)).getText().toString());
        assertEquals("0.0", ((TextView) card.findViewById(R.id.tv_star)).getText().toString());
        assertEquals("12s", ((TextView) card.findViewById(R.id.tv_music_time)).getText().toString());
        // Clicking the first card picks that skill, and its result is forwarded to publish as with
        // the topic picker.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        shadowOf(publish).receiveResult(pick, shadowOf(skills).getResultCode(), shadowOf(skills).getResultIntent());
        String text = "带你上王者 " + System.nanoTime();
        publish(publish, text);

        Activity detail = detail(main, text);
        // The matched title sits inside the ll_skill container, which is the tappable part, so the
        // loop climbs to it.
        View skill = waitForText(detail, laidOut(detail), R.id.tv_skill, "王者荣耀"::equals);
        while (skill.getId() != R.id.ll_skill) skill = (View) skill.getParent();
        tap(skill); // 技能下单
        assertEquals(OrderAgainActivity.class, next(detail, 3000).getClass());
        // the hunter now offers the game as a score skill: the post's play skill can no longer be ordered
        AppHarness.post("user/approve/ability_v2", new JSONObject().fluentPut("type", "score").fluentPut("game", "wzry"), token);
        tap(skill);
        waitFor(() -> "技能不存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After the toast, no activity has been started from the detail screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void postShowsItsLotteryAndTipsAndOpensTheirPages() throws Exception {
        // Seeds gift 901, "玫瑰", at a price of 10.
        server.seed("gifts", JSONArray.parseArray("[{\"id\":901,\"title\":\"玫瑰\",\"thumb\":\"\",\"price\":10,\"income_rate\":0.5}]"));
        // a 转发 lottery of three prizes, 需关注我: I follow the author and share from the feed; another shares without
        // following; a follower (who tips the post) shares after the open time. Only my share counts.
        JSONObject me = AppHarness.signIn("13800002008");
        JSONObject author = AppHarness.registered("13800002108"), fan = AppHarness.registered("13800002109"),
                stranger = AppHarness.registered("13800002113");
        // me and fan both follow the author through user/relation/do; stranger does not.
        for (JSONObject follower : new JSONObject[]{me, fan}) {
            AppHarness.post("user/relation/do", new JSONObject().fluentPut("account_id", author.get("account_id")).fluentPut("action", "concern"),
                    follower.getString("token"));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.GET_ACCOUNTS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = momentsList(main).getView();
        // now + 80000 ms is rounded down to a whole minute. Example: at 12:00:39.999 this gives
        // 12:01:59.999, which rounds down to 12:01:00, only 20.001 s ahead. The minute-precision
        // date format then prints exactly this instant.
        long open = (System.currentTimeMillis() + 80000) / 60000 * 60000; // a whole minute, at least 20 s ahead
        String text = "转发抽皮肤 " + System.nanoTime();
        int postId = postAs("13800002108", new JSONObject().fluentPut("content", text).fluentPut("is_lottery", "1")
                .fluentPut("lottery_title", "英雄皮肤").fluentPut("lottery_prize_num", "3").fluentPut("lottery_join_type", "转发")
                .fluentPut("lottery_is_concern", "Y")
                .fluentPut("lottery_open_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(open))));
        // fan gets a balance of 100, enough for two roses at 10 each.
        server.setMoney(fan.getIntValue("account_id"), 100);
        // to_account_ids is a JSON array as a string; the tip is tied to the post by post_id.
        AppHarness.post("chat/gift/reward_out_room", new JSONObject().fluentPut("gift_id", 901).fluentPut("gift_num", 2)
                .fluentPut("to_account_ids", "[" + author.get("account_id") + "]").fluentPut("post_id", postId), fan.getString("token"));
        ((RefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh();
        // The row's share button opens a dialog whose grid lists the share targets.
        tap(postRow(main, list, text).findViewById(R.id.ll_share));
        GridView share = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        share.performItemClick(share.getChildAt(5), 5, 5); // 复制链接
        // The row's share count reaching "1" shows the feed share was recorded.
        waitFor(() -> "1".equals(((TextView) postRow(main, list, text).findViewById(R.id.tv_share)).getText().toString()), 5000);
        AppHarness.post("moments/post/transmit", new JSONObject().fluentPut("post_id", postId), stranger.getString("token"));
        // The wait of up to 90000 ms covers the open time, which is at most 80 s ahead.
        waitFor(() -> System.currentTimeMillis() >= open, 90000);
        AppHarness.post("moments/post/transmit", new JSONObject().fluentPut("post_id", postId), fan.getString("token"));

        Activity detail = detail(main, text);
        View root = laidOut(detail);
        waitForText(detail, root, R.id.tv_lottery_title, "英雄皮肤"::equals);
        // "（1）" counts tippers: fan is one tipper, even though the tip was two gifts.
        waitForText(detail, root, R.id.tv_gratuity, "（1）"::equals);

        tap(detail.findViewById(R.id.ll_lottery));
        Activity prize = next(detail, 3000);
        assertEquals(MomentsPrizeResultActivity.class, prize.getClass());
        waitForText(prize, laidOut(prize), R.id.tv_prize, "奖品: 英雄皮肤"::equals);
        ListView winners = prize.findViewById(R.id.listView);
        waitForText(prize, winners, R.id.tv_nickname, me.getString("nickname")::equals);
        // Exactly one winner row, although the lottery offers three prizes.
        assertEquals(1, winners.getAdapter().getCount());
        assertEquals("Y", AppHarness.post("moments/post/lottery_detail", new JSONObject().fluentPut("post_id", postId), me.getString("token"))
                .getJSONObject("data").getJSONObject("detail").getString("is_prize"));

        tap(detail.findViewById(R.id.ll_gratuity_info));
        Activity tips = next(detail, 3000);
        assertEquals(MomentsGratuityDetailActivity.class, tips.getClass());
        View tip = waitForText(tips, laidOut(tips), R.id.tv_nickname, fan.getString("nickname")::equals);
        while (!(tip.getParent() instanceof ListView)) tip = (View) tip.getParent();
        assertEquals("打赏了 玫瑰 x2", ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void textPostSharedToAFriendCarriesItsId() throws Exception {
        // the chat card goes to the friend's IM account, which the app decrypts with a key of the test's (see PrivateMessageTest)
        String resKey = Constants.RES_KEY;
        // Same key swap as PrivateMessageTest: a random 32-character key for both the app and the
        // backend, undone in finally even if a check fails.
        Constants.RES_KEY = UUID.randomUUID().toString().replace("-", "");
        server.accidKey(Constants.RES_KEY);
        try {
            String text = "周五晚上开黑吗 " + System.nanoTime();
            int postId = postAs("13800002110", new JSONObject().fluentPut("content", text));
            JSONObject friend = AppHarness.registered("13800002111");
            // The token from registering is used to follow friend before signing in; together with
            // friend following back, this makes the two mutual.
            String mine = AppHarness.registered("13800002009").getString("token");
            AppHarness.post("user/relation/do", new JSONObject().fluentPut("account_id", friend.get("account_id")).fluentPut("action", "concern"), mine);
            JSONObject me = AppHarness.signIn("13800002009");
            AppHarness.post("user/relation/do", new JSONObject().fluentPut("account_id", me.get("account_id")).fluentPut("action", "concern"),
                    friend.getString("token"));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.GET_ACCOUNTS);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Activity detail = detail(main, text);
            waitForText(detail, laidOut(detail), R.id.tv_content, text);

            // The post detail's menu button has no id to look it up by, so it is found by its
            // drawable.
            tap(menuButton(detail.getWindow().getDecorView()));
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // View.NO_ID limits the search to views without an id.
            tap(find(menu.getContentView(), View.NO_ID, "分享"::equals));
            GridView share = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
            share.performItemClick(share.getChildAt(0), 0, 0); // 好友
            Activity friends = next(detail, 3000);
            View name = waitForText(friends, laidOut(friends), R.id.tv_name, friend.getString("nickname")::equals);
            while (!name.hasOnClickListeners()) name = (View) name.getParent();
            tap(name);
            Activity card = next(friends, 3000);
            // The tap opens a confirmation screen; tv_dialog_sure sends the card.
            tap(card.findViewById(R.id.tv_dialog_sure));

            // Keeps the last message with an attachment in this device's session with friend.
            MsgAttachment sent = null;
            for (IMMessage m : NIMClient.getService(MsgService.class).queryMessageList(friend.getString("accid"), SessionTypeEnum.P2P)) {
                if (m.getAttachment() != null) sent = m.getAttachment();
            }
            // The attachment must be a MyShareNormalAttachment carrying the shared post's id.
            assertEquals(postId, ((MyShareNormalAttachment) sent).post_id);
        } finally {
            server.accidKey(null);
            Constants.RES_KEY = resKey;
        }
    }

    @Test
    public void mentionSwappedForAnotherFriendTakesTheTypedAt() throws Exception {
        JSONObject a = AppHarness.registered("13800002114"), b = AppHarness.registered("13800002115");
        JSONObject me = AppHarness.registered("13800002010");
        for (JSONObject friend : new JSONObject[]{a, b}) {
            AppHarness.post("user/relation/do", new JSONObject().fluentPut("account_id", friend.get("account_id")).fluentPut("action", "concern"),
                    me.getString("token"));
            AppHarness.post("user/relation/do", new JSONObject().fluentPut("account_id", me.get("account_id")).fluentPut("action", "concern"),
                    friend.getString("token"));
        }
        // me is replaced with the signIn result, whose token is used for the check at the end.
        me = AppHarness.signIn("13800002010");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(momentsList(main).getView().findViewById(R.id.iv_publish));
        Activity publish = next(main, 3000);
        EditText content = publish.findViewById(R.id.ed_content);
        content.setText("开黑 ");
        content.getText().append("@"); // typed: the friends to mention open
        pickFriends(publish, a);
        // Picking a turns the typed "@" into "@" plus a's nickname.
        assertEquals("开黑 @" + a.getString("nickname"), content.getText().toString());
        content.getText().append(" ");
        content.getText().append("@");
        pickFriends(publish, a, b); // a off, b on
        // Trace: "开黑 @a" + " " + "@" becomes "开黑  @b". a's mention is removed and b's takes the
        // typed "@", which leaves two spaces.
        assertEquals("开黑  @" + b.getString("nickname"), content.getText().toString());
        tap(publish.findViewById(R.id.tv_publish));
        waitFor(publish::isFinishing, 5000);
        JSONObject post = AppHarness.post("moments/post/user", new JSONObject(), me.getString("token"))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        // The backend stores a mention as @{account_id:nickname}.
        assertEquals("开黑  @{" + b.get("account_id") + ":" + b.getString("nickname") + "}", post.getString("content"));
    }

    /** In the friends screen that publish opened, taps each friend's row, then 确定. */
    private static void pickFriends(Activity publish, JSONObject... friends) throws Exception {
        // next gives the friends screen that typing "@" opened on the publish screen.
        Activity pick = next(publish, 3000);
        for (JSONObject friend : friends) {
            View row = waitForText(pick, laidOut(pick), R.id.tv_nickname, friend.getString("nickname")::equals);
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            // Each tap toggles a row's selection, so tapping an already picked friend unpicks it.
            tap(row);
        }
        tap(pick.findViewById(R.id.btn_sure));
    }

    /** The title bar's more button (the post detail's menu). */
    private static View menuButton(View v) {
        // Depth-first search for an ImageButton whose drawable was created from ic_menu_black;
        // null when there is none.
        if (v instanceof ImageButton && ((ImageButton) v).getDrawable() != null
                && shadowOf(((ImageButton) v).getDrawable()).getCreatedFromResId() == R.mipmap.ic_menu_black) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = menuButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }
}
