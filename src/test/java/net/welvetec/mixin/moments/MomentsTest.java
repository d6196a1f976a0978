package net.welvetec.mixin.moments;

import static net.welvetec.mixin.AppHarness.next;
import static net.welvetec.mixin.AppHarness.tap;
import static net.welvetec.mixin.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.welvetec.mixin.AppHarness;
import net.welvetec.mixin.R;
import net.welvetec.mixin.server.BackendServer;
import net.welvetec.mixin.ui.home.fragment.FragmentGroup;
import net.welvetec.mixin.ui.main.FragmentMoments;
import net.welvetec.mixin.ui.moments.MomentsPostDetailActivity;
import net.welvetec.mixin.ui.moments.MomentsPublishActivity;
import net.welvetec.mixin.ui.moments.MomentsTopicActivity;
import net.welvetec.mixin.ui.moments.MomentsTopicDetailActivity;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.start.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Moments: publishing a post (text, picture, topic), commenting on and liking a post, a topic's page. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.backend();
        AppHarness.freshRequests();
    }

    /** A post made straight at the backend by another user; returns its id. */
    private static int postAs(String mobile, JSONObject post) throws Exception {
        String token = AppHarness.registered(mobile).getString("token");
        return AppHarness.post("moments/post/establish", post, token).getJSONObject("data").getIntValue("post_id");
    }

    /** Lays the screen out as a phone would, so that pagers and lists make their pages and rows. */
    private static View laidOut(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The main screen on its moments tab; returns the list the tab shows first (推荐). */
    private static FragmentGroup momentsList(MainActivity main) throws Exception {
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
        assertEquals(-2, shown[0].getGroup_id());
        return shown[0];
    }

    /** A visible TextView with this id under v whose text holds part, or null. */
    private static TextView find(View v, int id, String part) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id && v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), id, part);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits until the screen shows a TextView with this id holding part. */
    private static TextView waitForText(Activity a, View root, int id, String part) {
        TextView[] t = new TextView[1];
        waitFor(() -> {
            laidOut(a);
            return (t[0] = find(root, id, part)) != null;
        }, 5000);
        return t[0];
    }

    /** The row of a posts list that shows this text. */
    private static View postRow(Activity a, View list, String text) {
        View v = waitForText(a, list, R.id.tv_content, text);
        while (v.getId() != R.id.layout) v = (View) v.getParent();
        return v;
    }

    private static void publish(Activity publish, String text) throws Exception {
        ((EditText) publish.findViewById(R.id.ed_content)).setText(text);
        tap(publish.findViewById(R.id.tv_publish));
        waitFor(publish::isFinishing, 5000);
    }

    private static int likeIcon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void publishedPostShowsInMomentsAndInOwnPosts() throws Exception {
        AppHarness.signIn("13800002001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentGroup list = momentsList(main);
        tap(list.getView().findViewById(R.id.iv_publish));
        Activity publish = next(main, 3000);
        assertEquals(MomentsPublishActivity.class, publish.getClass());
        String text = "周末一起开黑 " + System.nanoTime();
        publish(publish, text);

        ((RefreshLayout) list.getView().findViewById(R.id.refreshLayout)).autoRefresh(); // pulled down
        View row = postRow(main, list.getView(), text);
        tap(row.findViewById(R.id.iv_avatar));
        Activity info = next(main, 3000);
        assertEquals(InfoActivity.class, info.getClass());
        waitForText(info, laidOut(info), R.id.tv_content, text);
    }

    @Test
    public void postWithPictureShowsItsPicture() throws Exception {
        JSONObject me = AppHarness.signIn("13800002002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentGroup list = momentsList(main);
        tap(list.getView().findViewById(R.id.iv_publish));
        Activity publish = next(main, 3000);
        tap(publish.findViewById(R.id.im_moments_photo));
        Intent picker = shadowOf(publish).getNextStartedActivity();
        File photo = new File(publish.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        RecyclerView photos = publish.findViewById(R.id.recyclerView_photo);
        waitFor(() -> photos.getAdapter().getItemCount() == 2, 5000); // the photo and the add cell
        String text = "新买的键盘 " + System.nanoTime();
        publish(publish, text);

        ((RefreshLayout) list.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        View row = postRow(main, list.getView(), text);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_single_all).getVisibility());
        // the picture the post shows is the uploaded one, served back
        JSONObject post = AppHarness.post("moments/post/user", new JSONObject(), me.getString("token"))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        try (InputStream in = new URL(post.getJSONObject("media").getString("url")).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void commentShowsInDetailAndLikeTurnsOn() throws Exception {
        String text = "今晚谁在线 " + System.nanoTime();
        int postId = postAs("13800002103", new JSONObject().fluentPut("content", text));
        JSONObject me = AppHarness.signIn("13800002003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentGroup list = momentsList(main);
        tap(postRow(main, list.getView(), text).findViewById(R.id.ll_comment));
        Activity detail = next(main, 3000);
        assertEquals(MomentsPostDetailActivity.class, detail.getClass());
        waitForText(detail, laidOut(detail), R.id.tv_content, text);

        tap(detail.findViewById(R.id.tv_input_content));
        ((EditText) detail.findViewById(R.id.ed_reply)).setText("我在，来一把");
        tap(detail.findViewById(R.id.tv_send));
        waitForText(detail, detail.findViewById(R.id.listView), R.id.tv_content, "我在，来一把");

        ImageView like = detail.findViewById(R.id.ll_input).findViewById(R.id.iv_likes); // the bar's, not a comment's
        assertEquals(R.drawable.icon_likes_n, likeIcon(like));
        tap(like);
        waitFor(() -> likeIcon(like) == R.drawable.icon_likes_y, 5000);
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
        assertEquals("点赞", ((TextView) postRow(main, list, text).findViewById(R.id.tv_likes)).getText().toString());
        tap(postRow(main, list, text).findViewById(R.id.ll_likes));
        waitFor(() -> "1".equals(((TextView) postRow(main, list, text).findViewById(R.id.tv_likes)).getText().toString()), 5000);
        tap(postRow(main, list, text).findViewById(R.id.ll_likes));
        waitFor(() -> "点赞".equals(((TextView) postRow(main, list, text).findViewById(R.id.tv_likes)).getText().toString()), 5000);
    }

    @Test
    public void postWithTopicIsListedOnTheTopicPage() throws Exception {
        server.seed("groups", JSONArray.parseArray("[{\"id\":1,\"title\":\"游戏\"}]"));
        server.seed("topics", JSONArray.parseArray("[{\"id\":11,\"group_id\":1,\"title\":\"王者开黑\",\"thumb\":\"\",\"background\":\"\"}]"));
        String other = "不带话题 " + System.nanoTime();
        postAs("13800002105", new JSONObject().fluentPut("content", other));
        AppHarness.signIn("13800002005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentGroup list = momentsList(main);
        tap(list.getView().findViewById(R.id.iv_publish));
        Activity publish = next(main, 3000);

        tap(publish.findViewById(R.id.im_moments_topic));
        Intent pick = shadowOf(publish).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(MomentsTopicActivity.class, pick).setup().get();
        ListView topics = picker.findViewById(R.id.listView_topic);
        waitFor(() -> {
            laidOut(picker);
            return topics.getChildCount() > 0;
        }, 5000);
        topics.performItemClick(topics.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("王者开黑", ((TextView) publish.findViewById(R.id.tv_topic_title)).getText().toString());
        String text = "五排缺一 " + System.nanoTime();
        publish(publish, text);

        ((RefreshLayout) list.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        TextView content = (TextView) postRow(main, list.getView(), text).findViewById(R.id.tv_content);
        Spanned spans = (Spanned) content.getText();
        Thread.sleep(600); // a tap, spaced as a person taps
        spans.getSpans(0, 1, ClickableSpan.class)[0].onClick(content); // the topic at the start of the text
        Activity topic = next(main, 3000);
        assertEquals(MomentsTopicDetailActivity.class, topic.getClass());
        View root = laidOut(topic);
        waitForText(topic, root, R.id.tv_content, text);
        waitForText(topic, root, R.id.tv_title, "王者开黑");
        waitForText(topic, root, R.id.tv_join_num, "1人参与");
        assertNull(find(laidOut(topic), R.id.tv_content, other));
    }
}
