/*
 * Shows one topic's detail screen: a header with the topic's background, title, pinned post, up to
 * three participant avatars and follow button, above a paged list of posts. Every request goes out
 * through LxRequest with the shared handler, and replies come back as Messages to UIHndler, which
 * forwards them to handler(msg). That method switches on msg.what and updates object, list_data
 * and list_forbidden before pushing the list to the adapter. Scroll callbacks turn the list's
 * scroll distance into the alpha of the title bar. EventBus events from other screens patch list
 * items in place.
 */
package net.welvetec.mixin.ui.moments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterPostsRecycler;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoDeTopic;
import net.welvetec.mixin.bean.InfoForbidden;
import net.welvetec.mixin.bean.InfoPagination;
import net.welvetec.mixin.bean.InfoPostsList;
import net.welvetec.mixin.bean.InfoSkill;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ShareUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.utils.VideoUtils;
import net.welvetec.mixin.widget.XCRecyclerView;
import net.welvetec.mixin.widget.XLinearLayoutManager;
import net.welvetec.mixin.widget.ninegrid.OnItemPictureClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 话题详情
 * 1.此页面用于展示话题相关信息。
 * 2.标题栏默认透明状态，当列表上滑时，标题栏背景色逐渐显现。
 */

public class MomentsTopicDetailActivity extends BaseActivity implements AdapterPostsRecycler.OnInterfaceListener {

    /**
     * Points to the most recently created instance, so finishActivity can close it from elsewhere;
     * opening another topic through onTopic replaces it with the newer screen.
     */
    public static WeakReference<MomentsTopicDetailActivity> mWeak;
    @BindView(R.id.action_bar)
    FrameLayout action_bar;
    @BindView(R.id.btn_left1)
    ImageButton btn_left1;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.iv_publish)
    ImageView iv_publish;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.recyclerView)
    XCRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.toolbar_title1)
    TextView toolbar_title1;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    /**
     * Passed to every request and to DialogWarning, so all replies and the unfollow confirmation
     * arrive through handler(msg) on the main thread.
     */
    private Handler handler = new UIHndler(this);
    /**
     * Replaced with the reply's forbidden list on each successful page load, and read by
     * getForbidden before publishing.
     */
    List<InfoForbidden> list_forbidden = new ArrayList<>(); // 权限集合
    AdapterPostsRecycler adapter; // 列表适配器
    ArrayList<InfoPostsList> list_data = new ArrayList<>(); // 列表数据
    /**
     * Always one past the last page requested, because getPostsListRequest increments it right
     * after sending; case 2115 relies on this.
     */
    int page = 1; // 页码
    /**
     * Scroll distance in pixels that the title alpha is computed from; the scroll callbacks move
     * it toward the current distance.
     */
    int maxScrollDistance = 0; // 滑动最大距离值
    /**
     * Distance the list must scroll before the title bar starts to show; below it the alpha clamps
     * to 0.
     */
    int minDistance;    // 最小的距离
    /**
     * Range over which alpha grows from 0 to 1, so the bar is fully opaque once the distance
     * reaches minDistance plus this value.
     */
    int deltaDistance;  // 距离之差值

    private String topic_id;        // 话题code
    InfoDeTopic object; // 话题详情
    /**
     * Id of the post whose like or share reply is pending; cases 2117 and 2118 use it to find the
     * list item to update.
     */
    int post_id;
    /**
     * Id of the pinned post from the topic reply; 0 or a missing pinned post hides topLayout.
     */
    int post_id_top;
    /**
     * Minimum seconds between two posts; stays 0 until the cached system value or the 2121 reply
     * sets it.
     */
    private int establish_interval; // 发帖间隔s

    // 主要的头布局
    View headView; // 头布局
    LinearLayout headLayout; // 头布局Layout
    ImageView bgImage;  // 背景图
    TextView titleText; // 标题
    TextView topPostTitle; // 置顶帖子标题
    LinearLayout topLayout;

    // 关注布局
    ImageView firstAvatar;  // 参与人头像
    ImageView secondAvatar; // 参与人头像
    ImageView thirdAvatar;  // 参与人头像
    TextView joinNumText;   // 参与人数
    TextView concernText;   // 关注文本
    /**
     * Owner of the post whose skill order is being checked, sent as hunter_id when case 2129 opens
     * the order screen.
     */
    private int account_id;
    /**
     * Set by onSkill before checkSkillRequest; both the request and case 2129 return early while
     * it is null.
     */
    private InfoSkill skill;

    /**
     * Does nothing if no instance was created or the last one has already been collected.
     */
    public static void finishActivity() {
        if (mWeak == null || mWeak.get() == null) return;
        mWeak.get().finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);//沉浸式状态栏
        StatusBarUtil.StatusBarLightMode(this);//设置成浅色模式(白底黑字)
        setContentView(R.layout.activity_moments_topic_detail);
        // Must be set before any request, so a later finishActivity call reaches this instance.
        mWeak = new WeakReference<>(this);
        topic_id = getIntent().getStringExtra("topic_id");
        // Example at density 3: 96dp is 288px, and with a height of 1920 the delta is 1632, so the
        // bar is fully opaque at 1920px of scroll.
        minDistance = DensityUtil.dp2px(96);
        deltaDistance = LXApplication.getInstance().height - minDistance;
        // initView has to run before initPostsList, because the list adds headView as its header
        // and would otherwise get null.
        initView();
        initPostsList();
        // Starts with the title bar hidden and the status bar transparent over the header image.
        setLeftTitleAlpha(0);

        // 系统参数
        String jsonString = LxStorageUtils.getSystemInfoMoments(weak.get(), "establish_interval", handler, 8);
        // A sentinel or empty string leaves establish_interval at its current value; any other
        // string is parsed, with 0 as the fallback when parsing fails.
        if (!"system_null_moments".equals(jsonString) && StringUtil.isNotNull(jsonString)) {
            establish_interval = LXUtils.getInteger(jsonString, 0);
        }
        // Guarded because registering the same subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {
        // 头部布局
        headView = LayoutInflater.from(weak.get()).inflate(R.layout.include_head_topic_detail, null);
        headLayout = (LinearLayout) headView.findViewById(R.id.layout);
        bgImage = (ImageView) headView.findViewById(R.id.iv_bg);
        titleText = (TextView) headView.findViewById(R.id.tv_title);
        topPostTitle = (TextView) headView.findViewById(R.id.tv_top);
        topLayout = (LinearLayout) headView.findViewById(R.id.ll_top);

        // 参与布局
        firstAvatar = (ImageView) headView.findViewById(R.id.iv_avatar0);
        secondAvatar = (ImageView) headView.findViewById(R.id.iv_avatar1);
        thirdAvatar = (ImageView) headView.findViewById(R.id.iv_avatar2);
        joinNumText = (TextView) headView.findViewById(R.id.tv_join_num);
        concernText = (TextView) headView.findViewById(R.id.tv_concern);

        // Opens the pinned post by the id stored from the latest topic reply, so a tap before that
        // reply sends 0.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MomentsTopicDetailActivity.this, MomentsPostDetailActivity.class);
                intent.putExtra("post_id", post_id_top);
                intent.putExtra("type", "content");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK, which needs them to finish a share started from
        // onShare.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initPostsList() {
        // The page size passed here, 10, is handed to the adapter; picture taps open the preview
        // with either the whole image list and a start index or a single url.
        adapter = new AdapterPostsRecycler(10, list_data, weak.get(), new OnItemPictureClickListener() {
            @Override
            public void onItemPictureClick(int position, int imagePosition, String url, List<String> urlList) {
                if (ClickUtils.isFastClick()) return;
                Intent intent = new Intent(weak.get(), MomentsImgPreviewActivity.class);
                // The cast assumes the adapter hands over an ArrayList; any other List type would
                // throw ClassCastException here.
                intent.putStringArrayListExtra("imageList", (ArrayList<String>) urlList);
                intent.putExtra("image_position", imagePosition);
                startActivity(intent);
            }

            @Override
            public void onPictureClick(String url) {
                if (ClickUtils.isFastClick()) return;
                // 查看图片
                ArrayList<String> list_imgs = new ArrayList<>();
                list_imgs.add(url);
                Intent intent = new Intent(weak.get(), MomentsImgPreviewActivity.class);
                intent.putStringArrayListExtra("imageList", list_imgs);
                startActivity(intent);
            }
        });
        adapter.setInterfaceListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(weak.get(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addHeaderView(headView);
        recyclerView.setAdapter(adapter);

        // Triggers the first load through the refresh listener below, so no explicit initial
        // request is made here.
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(layout -> {
            // Refresh restarts at page 1 and reloads the topic, so header counts and avatars stay
            // in step with the list.
            page = 1;
            getTopicDetailRequest(false);
            getPostsListRequest(false);
        });
        // Load-more keeps page as it is, which already points to the next page, and also reloads
        // the topic header.
        refreshLayout.setOnLoadmoreListener(layout -> {
            getTopicDetailRequest(false);
            getPostsListRequest(false);
        });
    }

    // 视频滑动停止播放
    final void setOnScrollListener() {
        // Registered again after every page load in case 2115; pausing video on scroll is handled
        // inside VideoUtils, and these callbacks only drive the publish button and title alpha.
        VideoUtils.get().setOnScrollListener(weak.get(), recyclerView, adapter, 1, true, new VideoUtils.Callback() {
            @Override
            public void onScrollUp() {
                iv_publish.setVisibility(View.GONE);
                // While scrolling up the stored distance only grows, and while scrolling down it
                // only shrinks, so it follows the list in either direction.
                int scollYDistance = getScollYDistance(recyclerView);
                if (scollYDistance > maxScrollDistance) {
                    maxScrollDistance = scollYDistance;
                }
                // Example: maxScrollDistance 1104, minDistance 288 and deltaDistance 1632 give
                // 0.5, which setLeftTitleAlpha turns into 127.
                float alpha = (float) (maxScrollDistance - minDistance) / deltaDistance;
                setLeftTitleAlpha(alpha);
            }

            @Override
            public void onScrollDown() {
                iv_publish.setVisibility(View.VISIBLE);
                int scollYDistance = getScollYDistance(recyclerView);
                if (scollYDistance < maxScrollDistance) {
                    maxScrollDistance = scollYDistance;
                }
                float alpha = (float) (maxScrollDistance - minDistance) / deltaDistance;
                setLeftTitleAlpha(alpha);
            }
        });
    }

    /**
     * 用来获取滚动距离的方法，第一个可见条目不存在时返回0
     */
    public int getScollYDistance(RecyclerView recyclerView) {
        // Works only with a LinearLayoutManager; the cast throws for any other manager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        if (firstVisiableChildView == null) {
            return 0;
        }
        int itemHeight = firstVisiableChildView.getHeight();
        // Estimates the offset as if every row before the first visible one had its height.
        // Example: position 2, height 400 and top -150 give 950.
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    final void setLeftTitleAlpha(float alpha) {
        // Clamps the raw ratio, since scroll distances below minDistance give negative values and
        // long scrolls give values above 1.
        if (alpha < 0) alpha = 0;
        if (alpha > 1) alpha = 1;
        int i = (int) (alpha * 255);
        // At full transparency the status bar is reset to its transparent light mode and the bar
        // is removed from layout; any higher alpha tints the status bar white with that alpha.
        if (alpha <= 0) {
            StatusBarUtil.transparencyBar(this);
            StatusBarUtil.StatusBarLightMode(this);
            action_bar.setVisibility(View.GONE);
        } else {
            StatusBarUtil.setColorStatus(weak.get(), Color.argb(i, 255, 255, 255));
            action_bar.setVisibility(View.VISIBLE);
        }
        // The back button and title fade with the same alpha, so both vanish together at 0.
        btn_left1.setImageAlpha(i);
        action_bar.setAlpha(alpha);
        toolbar_title1.setAlpha(alpha);
    }

    /**
     * Called from the topic reply callback, and a null topic leaves the header as it was.
     */
    final void setHeaderView(InfoDeTopic object) {
        if (object == null) return;
        // 标题
        toolbar_title1.setText(object.title);
        // 背景
        LXUtils.setImage(weak.get(), LXUtils.convertUrl(object.background, LXApplication.getInstance().width, false), bgImage);
        // 标题
        titleText.setText(object.title);
        // 参与用户集合
        if (object.avatars.size() == 0) {
            firstAvatar.setVisibility(View.GONE);
            secondAvatar.setVisibility(View.GONE);
            thirdAvatar.setVisibility(View.GONE);
        } else if (object.avatars.size() == 1) {
            firstAvatar.setVisibility(View.VISIBLE);
            secondAvatar.setVisibility(View.GONE);
            thirdAvatar.setVisibility(View.GONE);

            LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(JsonUtils.getJsonString(object.avatars, 0), 28, true), R.mipmap.ic_register_avatar_male_s, firstAvatar);
        } else if (object.avatars.size() == 2) {
            firstAvatar.setVisibility(View.VISIBLE);
            secondAvatar.setVisibility(View.VISIBLE);
            thirdAvatar.setVisibility(View.GONE);

            LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(JsonUtils.getJsonString(object.avatars, 0), 28, true), R.mipmap.ic_register_avatar_male_s, firstAvatar);
            LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(JsonUtils.getJsonString(object.avatars, 1), 28, true), R.mipmap.ic_register_avatar_male_s, secondAvatar);
        } else if (object.avatars.size() == 3) {
            firstAvatar.setVisibility(View.VISIBLE);
            secondAvatar.setVisibility(View.VISIBLE);
            thirdAvatar.setVisibility(View.VISIBLE);

            LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(JsonUtils.getJsonString(object.avatars, 0), 28, true), R.mipmap.ic_register_avatar_male_s, firstAvatar);
            LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(JsonUtils.getJsonString(object.avatars, 1), 28, true), R.mipmap.ic_register_avatar_male_s, secondAvatar);
            LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(JsonUtils.getJsonString(object.avatars, 2), 28, true), R.mipmap.ic_register_avatar_male_s, thirdAvatar);
        }
        // join_num is shown as received, so abbreviated values such as those containing k or w
        // appear unchanged.
        joinNumText.setText(object.join_num + "人参与");
        setConcernStatus(object.is_concern);
    }

    // 设置关注状态
    private void setConcernStatus(String isConcern) {
        // Only an exact "Y" counts as followed; "N", null or any other value shows the follow
        // button.
        if ("Y".equals(isConcern)) {
            concernText.setText("已关注");
            concernText.setBackgroundResource(R.drawable.shape_border_red_r50);
            concernText.setTextColor(getResources().getColor(R.color.color_red));
        } else {
            concernText.setText("+关注");
            concernText.setBackgroundResource(R.drawable.shape_bg_red_r50);
            concernText.setTextColor(getResources().getColor(R.color.color_white));
        }
    }

    /**
     * 停止播放音频
     */
    public void onStopMusic() {
        // The adapter exists once onCreate has run, so the check only matters if this is called
        // before that.
        if (adapter != null) {
            adapter.stopMusic();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Each branch patches list_data in place and then pushes the whole list back to the
        // adapter.
        if (event.getType().equals("concern")) {
            // 刷新列表中用户关注状态
            final JSONObject object = (JSONObject) event.getObject();
            for (int i = 0; i < list_data.size(); i++) {
                // Compares as strings, so every post by the followed or unfollowed account
                // changes, not just one.
                if (object.getString("account_id").equals(String.valueOf(list_data.get(i).account_id))) {
                    if ("cancel".equals(object.getString("action"))) {
                        // 取消关注
                        list_data.get(i).is_concern = "N";
                    } else {
                        //   关注
                        list_data.get(i).is_concern = "Y";
                    }
                }
            }
            adapter.setData(list_data);
        } else if (event.getType().equals("event_bus_close_login")) {
            // After a login closes, the topic and the first page are reloaded so per-user flags
            // such as is_concern and is_liked are correct.
            getTopicDetailRequest(false);
            page = 1;
            getPostsListRequest(false);
        } else if (event.getType().equals("update_posts")) {
            InfoPostsList object = (InfoPostsList) event.getObject();
            for (int i = 0; i < list_data.size(); i++) {
                // Copies only the playback position, so returning from a post detail resumes video
                // where it stopped.
                if (object.id == list_data.get(i).id) {
                    list_data.get(i).seekToInAdvance = object.seekToInAdvance;
                }
            }
            adapter.setData(list_data);
        }
        // Every event is also passed to the base class handlers, whatever its type.
        onFloatEvent(event);
        onMatchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_quanzihuatiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_quanzihuatiye");
        MobclickAgent.onPause(this);
        // Stops audio when the screen leaves the foreground so it does not keep playing behind
        // another screen.
        onStopMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        // Drops pending replies so handler(msg) is not run for a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Bound from the layout; fast repeated taps and tourist users are stopped before any request
     * or navigation.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
            case R.id.btn_left1:
                finish();
                break;
            case R.id.tv_concern: // 关注状态
                if (ClickUtils.isFastClick()) return;
                if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) return;

                // Following needs the loaded topic; unfollowing asks first, and the dialog's reply
                // (case 2165) sends the same concern request.
                if (object != null) {
                    if ("N".equals(object.is_concern)) {
                        getConcernTopicRequest(topic_id);
                    } else {
                        new DialogWarning(weak.get(), "", "您确定要取消关注么?", handler).show();
                    }
                }
                break;
            case R.id.iv_publish: // 发布
                if (ClickUtils.isFastClick()) return;
                if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) return;
                // 判断权限
                String establish = getForbidden("establish", list_forbidden);
                if ("no".equals(establish)) {
                    // 判断应用间隔
                    long l = SharedPreferencesUtil.getPrefLong(weak.get(), "establish_interval", 0L);
                    boolean checkInterval = LXUtils.checkInterval(establish_interval, l);
                    if (!checkInterval) {
                        ToastUtils.toastShort("两次发帖间隔不能小于" + establish_interval + "秒，请稍后再发。");
                        return;
                    }
                    // Publishing needs the loaded topic title, so nothing opens before the topic
                    // reply arrives.
                    if (object == null) return;
                    openActivity(MomentsPublishActivity.class, "topic_code", topic_id, "topic_title", object.title);
                } else {
                    ToastUtils.toastShort(establish);
                }
                break;
        }
    }

    // 返回该操作的禁止提示，未被禁止时返回"no"
    private String getForbidden(String type, List<InfoForbidden> list_forbidden) {
        // The first entry whose action matches wins, and an empty list means nothing is forbidden.
        for (InfoForbidden object : list_forbidden) {
            if (object.action.equals(type)) {
                return object.message;
            }
        }
        return "no";
    }

    // 获取话题详情
    public void getTopicDetailRequest(boolean isDialog) {
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            // The put only fails on an invalid key or value, so the exception is just logged and
            // the request still goes out.
            param.put("topic_id", topic_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The isDialog flag is passed on to LxRequest; refresh and load-more always pass false.
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_TOPIC_INFO, param, handler, 1, isDialog, "");
    }

    // 获取动态列表
    public void getPostsListRequest(boolean isDialog) {
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            param.put("topic_id", topic_id);
            param.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_POST_LIST, param, handler, 2, isDialog, "");
        // Incremented after sending, so a refresh sends page 1 and leaves 2, which case 2115 reads
        // as a first-page reply.
        page++;
    }

    // 关注话题
    public void getConcernTopicRequest(String topic_id) {
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            // The same request both follows and unfollows; the new state is read from the reply's
            // is_concern in case 2116.
            param.put("topic_id", topic_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_TOPIC_CONCERN, param, handler, 3, true, "");
    }

    // 点赞
    public void getLikedRequest(int post_id, String action) {
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            param.put("post_id", post_id);
            param.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The action sent is the opposite of the post's current like state, chosen in onLikes.
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_POST_LIKED, param, handler, 4, true, "");
    }

    // 转发
    public void getTransmitRequest(int post_id) {
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            param.put("post_id", post_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent only after the share SDK reports back through onShare's callback.
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_POST_TRANSMIT, param, handler, 5, true, "");
    }

    // 检查下单
    public void checkSkillRequest() {
        if (skill == null) return;
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            param.put("skill_type", skill.skill_type);
            // "approve" skills are checked by order type and game; every other skill type by goods
            // id.
            if ("approve".equals(skill.skill_type)) {
                param.put("type", LXUtils.checkOrderType(skill.type));
                param.put("game", skill.game);
            } else {
                param.put("goods_id", skill.goods_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success case 2129 opens the order screen with the same fields.
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_ORDER_CHECK, param, handler, 10, false, "");
    }


    /**
     * Static with a weak reference, so queued replies do not keep a finished activity alive;
     * messages that arrive after it is collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<MomentsTopicDetailActivity> activityRef;

        public UIHndler(MomentsTopicDetailActivity activity) {
            activityRef = new WeakReference<MomentsTopicDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MomentsTopicDetailActivity activity = activityRef.get();
            if (null != activity) {
                activity.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        JSONObject jsonData;
        switch (msg.what) {
            case 2160:
                // 请求失败
                setEmptyView(list_data, "fail");
                // Both spinners are stopped, because the failure may come from either refresh or
                // load-more; the argument is a delay in milliseconds.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2121:
                // 系统参数
                JSONObject result = (JSONObject) msg.obj;
                if (result.getInteger("status") == 0) {
                    jsonData = JsonUtils.getJsonObject(result, "data");
                    LxStorageUtils.saveSystemInfoMoments(weak.get(), jsonData);
                    // Overwrites the cached value read in onCreate with the one from this reply.
                    establish_interval = JsonUtils.getJsonInteger(jsonData, "establish_interval");
                }
                break;
            case 2114:
                // 话题详情
                result = (JSONObject) msg.obj;
                if (result.getInteger("status") == 0) {
                    JSONObject object_data = JsonUtils.getJsonObject(result, "data");

                    JSONObject topPost = JsonUtils.getJsonObject(object_data, "top_post");
                    post_id_top = JsonUtils.getJsonInteger(topPost, "post_id");
                    // The pinned block is hidden when the pinned post is missing, empty or has id
                    // 0.
                    if (topPost == null || topPost.size() == 0 || post_id_top == 0) {
                        topLayout.setVisibility(View.GONE);
                    } else {
                        topLayout.setVisibility(View.VISIBLE);
                        topPostTitle.setText(JsonUtils.getJsonString(topPost, "post_title"));
                    }

                    // object is only set in this callback, so the follow and publish actions do
                    // nothing until it runs.
                    JsonUtils.get().getTopicDetail(object_data, new JsonUtils.Callback() {
                        @Override
                        public void onCallback(Object o) {
                            object = (InfoDeTopic) o;
                            setHeaderView(object);
                        }
                    });
                } else {
                    ToastUtils.toastShort(result.getString("message"));
                }
                break;
            case 2115:
                // 动态列表
                result = (JSONObject) msg.obj;

                if (result.getInteger("status") == 0) {
                    JSONObject object_data = JsonUtils.getJsonObject(result, "data");
                    JSONArray array_list = JsonUtils.getJsonArray(object_data, "list");
                    JSONObject object_pagination = JsonUtils.getJsonObject(object_data, "pagination");
                    JSONArray array_forbidden = JsonUtils.getJsonArray(object_data, "forbidden");

                    // 刷新
                    if (page == 2) {
                        list_data.clear();
                        adapter.setNoMore(false);
                    }
                    JsonUtils.get().getPostsList(array_list, object_pagination, array_forbidden, new JsonUtils.PostsListCallback() {
                        @Override
                        public void onCallback(List<InfoPostsList> list, InfoPagination pagination, List<InfoForbidden> listForbidden) {
                            // page is already one past the page just loaded. With pages = 3,
                            // loading page 3 leaves page at 4, and 4 > 3 marks no more data.
                            if (page > pagination.pages) {
                                adapter.setNoMore(true);
                            }
                            list_data.addAll(list);

                            // 数据填充
                            adapter.setData(list_data);
                            // Re-registered each time so the scroll handling sees the adapter's
                            // current data.
                            setOnScrollListener();
                            list_forbidden.clear();
                            list_forbidden.addAll(listForbidden);
                            // Shows the empty view with the no-posts text when the first page has
                            // no posts.
                            setEmptyView(list_data, "");
                        }
                    });
                } else {
                    ToastUtils.toastShort(result.getString("message"));
                    setEmptyView(list_data, "fail");
                }
                // Stops both spinners after either branch, whichever one started the request.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2116:
                // 关注话题
                result = (JSONObject) msg.obj;
                if (result.getInteger("status") == 0) {
                    jsonData = JsonUtils.getJsonObject(result, "data");
                    final String isConcern = JsonUtils.getJsonString(jsonData, "is_concern");
                    // Updates the button at once, then reloads the topic so the header matches the
                    // server; the two events tell other screens to refresh.
                    object.is_concern = isConcern;
                    setConcernStatus(isConcern);
                    getTopicDetailRequest(false);
                    EventBus.getDefault().post(new IEvent("event_refresh_moments", ""));
                    EventBus.getDefault().post(new IEvent("refresh", ""));
                } else {
                    ToastUtils.toastShort(result.getString("message"));
                }
                break;
            case 2117:
                // 点赞
                result = (JSONObject) msg.obj;
                if (result.getInteger("status") == 0) {
                    JSONObject object_data = JsonUtils.getJsonObject(result, "data");
                    final String status = JsonUtils.getJsonString(object_data, "status");
                    // An empty status skips all local changes, but the refresh event below is
                    // still posted.
                    if (StringUtil.isNotNull(status)) {
                        for (int i = 0; i < list_data.size(); i++) {
                            if (post_id == list_data.get(i).id) {
                                list_data.get(i).is_liked = status;
                                // Counts holding k or w are abbreviated and are left alone.
                                // Example: "12" becomes "13" on like and "11" on unlike, while
                                // "1.2k" stays as is.
                                if (!list_data.get(i).liked_num.contains("k") && !list_data.get(i).liked_num.contains("w")) {
                                    int i1 = LXUtils.getInteger(list_data.get(i).liked_num, 0);
                                    if ("Y".equals(list_data.get(i).is_liked)) {
                                        // 点赞
                                        list_data.get(i).liked_num = "" + (i1 + 1);
                                    } else {
                                        // 取消点赞
                                        list_data.get(i).liked_num = "" + (i1 - 1);
                                    }
                                }
                            }
                        }
                        adapter.setData(list_data);

                        // The header count is changed the same way and under the same abbreviation
                        // rule, whenever the topic has loaded.
                        if (object != null && !object.join_num.contains("k") && !object.join_num.contains("w")) {
                            int joinNum = LXUtils.getInteger(object.join_num, 0);
                            if ("Y".equals(status)) {
                                // 点赞
                                object.join_num = "" + (joinNum + 1);
                            } else {
                                // 取消点赞
                                object.join_num = "" + (joinNum - 1);
                            }
                            joinNumText.setText(object.join_num + "人参与");
                        }
                    }
                    EventBus.getDefault().post(new IEvent("refresh", ""));
                } else {
                    ToastUtils.toastShort(result.getString("message"));
                }
                break;
            case 2118:
                // 转发
                result = (JSONObject) msg.obj;
                if (result.getInteger("status") == 0) {
                    // Every item with the shared post's id gets one more share, unless its count
                    // is abbreviated.
                    for (int i = 0; i < list_data.size(); i++) {
                        if (post_id == list_data.get(i).id) {
                            if (!list_data.get(i).transmit_num.contains("k") && !list_data.get(i).transmit_num.contains("w")) {
                                int i1 = LXUtils.getInteger(list_data.get(i).transmit_num, 0);
                                // 转发数量加一
                                list_data.get(i).transmit_num = "" + (i1 + 1);
                            }
                        }
                    }
                    adapter.setData(list_data);
                    EventBus.getDefault().post(new IEvent("refresh", ""));
                } else {
                    ToastUtils.toastShort(result.getString("message"));
                }
                break;
            case 2129:
                // 下单检查
                result = (JSONObject) msg.obj;
                if (result.getInteger("status") == 0) {
                    // skill is the one stored by the latest onSkill, so a tap on another post
                    // before this reply changes which skill is ordered.
                    if (skill == null) return;
                    Intent intent = new Intent(weak.get(), OrderAgainActivity.class);
                    if ("approve".equals(skill.skill_type)) {
                        intent.putExtra("type", LXUtils.checkOrderType(skill.type));
                        intent.putExtra("game", skill.game);
                        // account_id is added to an empty string to send it as a String extra.
                        intent.putExtra("hunter_id", account_id + "");
                    } else {
                        intent.putExtra("type", "feature");
                        intent.putExtra("goods_id", skill.goods_id + "");
                    }
                    startActivity(intent);
                } else {
                    ToastUtils.toastShort(result.getString("message"));
                }
                break;
            case 2165:
                // 取消关注
                getConcernTopicRequest(topic_id);
                break;
        }
    }

    /**
     * Only an empty list shows the view; type "fail" picks the failure text and image, any other
     * value the no-posts pair.
     */
    final void setEmptyView(List<InfoPostsList> list, String type) {
        if (list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            if ("fail".equals(type)) {
                tv_empty.setText("加载竟然失败了，请下拉刷新~");
                LXUtils.setImageLocal(weak.get(), R.mipmap.ic_status_empty_fail, load_failed);
            } else {
                tv_empty.setText("没有发现新动态~");
                LXUtils.setImageLocal(weak.get(), R.mipmap.ic_status_empty_post, load_failed);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserInfo(InfoPostsList object) {
        if (ClickUtils.isFastClick()) return;
        // 查看用户信息
        Intent intent = new Intent(weak.get(), InfoActivity.class);
        intent.putExtra("account_id", object.account_id + "");
        startActivity(intent);
    }

    @Override
    public void onTopic(InfoPostsList object) {
        if (ClickUtils.isFastClick()) return;
        // 查看话题详情
        Intent intent = new Intent(weak.get(), MomentsTopicDetailActivity.class);
        intent.putExtra("topic_id", object.topic_id);
        startActivity(intent);
    }

    @Override
    public void onSkill(InfoPostsList object) {
        if (ClickUtils.isFastClick()) return;

        // Both fields are stored before the request, since case 2129 reads them again to build the
        // order screen.
        account_id = object.account_id;
        skill = object.skill;
        checkSkillRequest();
    }

    @Override
    public void onShare(InfoPostsList object) {
        if (ClickUtils.isFastClick()) return;
        // 用户信息判定
        if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) return;

        // 分享
        post_id = object.id;
        ShareUtils.get().toSharePost(weak.get(), object, new ShareUtils.Callback() {
            @Override
            public void onCallback(Object o) {
                getTransmitRequest(post_id);
            }
        });
    }

    @Override
    public void onComment(InfoPostsList object) {
        if (ClickUtils.isFastClick()) return;
        // 用户信息判定
        if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) return;

        // 评论
        Intent intent = new Intent(weak.get(), MomentsPostDetailActivity.class);
        intent.putExtra("post_id", object.id);
        intent.putExtra("type", "content");
        // Passes the playback position so the detail screen can continue the video from there.
        intent.putExtra("seekToInAdvance", object.seekToInAdvance);
        startActivity(intent);
    }

    @Override
    public void onLikes(InfoPostsList object) {
        // 用户信息判定
        if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) return;

        // 点赞
        post_id = object.id;
        // The opposite of is_liked is sent as the action. The item itself is only updated from
        // the reply's status in case 2117.
        getLikedRequest(object.id, "N".equals(object.is_liked) ? "Y" : "N");
    }

    @Override
    public void onDetails(InfoPostsList object) {
        if (ClickUtils.isFastClick()) return;
        // 帖子详情
        Intent intent = new Intent(weak.get(), MomentsPostDetailActivity.class);
        intent.putExtra("post_id", object.id);
        // Opens the same detail screen as onComment, but with type "post" instead of "content".
        intent.putExtra("type", "post");
        intent.putExtra("seekToInAdvance", object.seekToInAdvance);
        startActivity(intent);
    }

    @Override
    public void onDelete(InfoPostsList object) {

    }
}
