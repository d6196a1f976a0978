/*
 * Shows a user's profile page: a photo and video banner at the top, a collapsing header whose
 * compact bar fades with scrolling, and a tab pager of profile fragments built from the server's
 * profile data. onCreate reads the target account from the intent and requests the photo list
 * once, while onStart requests the profile each time the screen becomes visible. Responses arrive
 * through the weak-referenced handler, which fills the header via setContent, rebuilds the tabs
 * via initTebsView and broadcasts updates to the fragments over EventBus. Follow, block and
 * unblock actions chain requests through that same handler, and confirmation dialogs are given the
 * handler to post their results back.
 */
package net.welvetec.mixin.ui.my.info;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhouwei.mzbanner.InfoTopBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.PopupSelectNormal;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.message.MessageP2PActivity;
import net.welvetec.mixin.ui.my.fragment.FragmentInfo;
import net.welvetec.mixin.ui.my.fragment.FragmentInfoFeature;
import net.welvetec.mixin.ui.my.fragment.FragmentInfoNormal;
import net.welvetec.mixin.ui.my.fragment.FragmentInfoPost;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.IMUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.ShareUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.utils.banner.MyBannerPaddingViewHolder;
import net.welvetec.mixin.widget.AppBarStateChangeListener;
import net.welvetec.mixin.widget.XViewPager;
import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人主页
 */
public class InfoActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    FrameLayout header_bar;
    @BindView(R.id.action_bar)
    FrameLayout action_bar;
    @BindView(R.id.btn_bar_left)
    ImageView btn_bar_left;
    @BindView(R.id.iv_bar_edit)
    ImageView iv_bar_edit;

    @BindView(R.id.iv_menu)
    ImageView iv_menu;
    @BindView(R.id.iv_bar_menu)
    ImageView iv_bar_menu;
    @BindView(R.id.iv_bar_edit_top)
    ImageView iv_bar_edit_top;
    @BindView(R.id.mAppBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.mZBannerView)
    InfoTopBannerView mZBannerView;
    @BindView(R.id.btn_left)
    ImageView btn_left;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.tabers)
    XTabLayout tabers;
    @BindView(R.id.tv_info_concern)
    TextView tv_info_concern;
    @BindView(R.id.tv_chat)
    TextView tv_chat;
    @BindView(R.id.ll_voice)
    LinearLayout ll_voice;
    @BindView(R.id.iv_voice)
    ImageView iv_voice;
    @BindView(R.id.tv_voice_time)
    TextView tv_voice_time;
    @BindView(R.id.viewpager)
    XViewPager viewpager;

    /**
     * Fragments backing the tab pager, in the same order as tebers; MyPagerAdapter holds this same
     * list, so clearing and refilling it in initTebsView changes what the adapter serves.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * One JSON object per tab holding "key" and "title", kept parallel to fragments; getPosition
     * finds a tab index by key here and the adapter reads titles from it.
     */
    JSONArray tebers=new JSONArray();

    /**
     * Photo entries from the picture response; cleared and refilled on each successful response
     * before setBanner is called.
     */
    private JSONArray list_photo=new JSONArray();
    /**
     * Set only by setMenuUi; decides whether the menu button shares the profile or opens the
     * options popup.
     */
    private boolean isMySelf = false;
    /**
     * Target account; empty when the page is opened without one. setContent overwrites it with the
     * server's account_id, so later follow, ban and report requests use that id even when the page
     * was opened by username.
     */
    String account_id = "";
    private String my_account_id;
    /**
     * IM account from the intent; the profile request sends it when account_id is empty, and it is
     * compared with the logged-in user's IM account to detect the own profile.
     */
    private String username = "";
    private String input_dispatch_id = "";
    private String vip_thumb = "";
    private String vip_badge = "";
    private String input_from="";
    private String im_accid = "";
    /**
     * Last profile data from the server; it starts empty, so the first successful response always
     * differs from it and is applied. getJsonStr writes dispatch_id into this object.
     */
    JSONObject object_user_info = new JSONObject();
    /**
     * service_info and feature_info keep the arrays used for the last tab build so initTebsView
     * can tell when the tab set must change.
     */
    private JSONArray service_info = new JSONArray();
    private JSONArray feature_info = new JSONArray();
    private ManagedMediaPlayer mediaPlayer;
    private String voice_url = "";

    /**
     * Set just before each concernRequest call and echoed in the "concern" event after a
     * successful response.
     */
    private String input_concern_type = "";//attention加关注  cancel取消关注
    /**
     * Stored by concernRequest so the response case can show the unblock toast and reset it to 0.
     */
    private int force = 0;// 1 移出黑名单并关注
    /**
     * Raw follow label from the profile; click compares it with three fixed labels to choose
     * between following and asking to cancel.
     */
    private String concern_status = "";
    /**
     * Compared with each new profile in setContent so the "update_ban_status" events are posted
     * only when a value changes.
     */
    private String ban_status = "";//状态 open 拉黑 banned 已拉黑
    private String be_banned_status = "";//状态 open 拉黑 banned 已拉黑

    /**
     * Current tab key; onPageSelected updates it as the user swipes, so a tab rebuild reopens on
     * the tab last shown.
     */
    String type = "";
    private String signature = "";
    /**
     * Options popup for other users' profiles; rebuilt in setContent and left null when ban_status
     * is neither "open" nor "banned", in which case the menu button does nothing.
     */
    private PopupSelectNormal popupSelectNormal;
    /**
     * "home" only when the intent's "from" is "home", otherwise empty; passed to every fragment on
     * creation.
     */
    private String page_source="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent status bar with dark icons, the same state setLeftTitleAlpha restores when
        // the compact bar is hidden.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_info);

        input_from = LXUtils.getIntentString(getIntent(), "from");
        page_source = (input_from.equals("home"))?"home":"";
        account_id = LXUtils.getIntentString(getIntent(), "account_id");
        username = LXUtils.getIntentString(getIntent(), "username");
        input_dispatch_id = LXUtils.getIntentString(getIntent(), "dispatch_id");
        // 打开时选中的标签（info、service、feature、moments），空为第一个
        type = LXUtils.getIntentString(getIntent(), "type");
        // Locally stored id of the logged-in user, compared with account_id to detect the user's
        // own profile.
        my_account_id = LxStorageUtils.getUserInfo(weak.get(),"account_id");
        // One player for the voice introduction for the whole life of the activity; released in
        // onDestroy.
        mediaPlayer = new ManagedMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Fade range for the compact bar: alpha is (pager top − minDistance) / deltaDistance.
        // Example: with 120 dp = 360 px and a screen height of 1920, deltaDistance is 1560, and a
        // pager top of 1140 gives alpha 0.5.
        minDistance = DensityUtil.dp2px(120f);
        deltaDistance = LXApplication.getInstance().height - minDistance;

        // Views are configured before any request is sent, so a response never reaches unset
        // listeners.
        initView();

        // Photos are requested only here, once per creation; the profile is requested in onStart,
        // which also runs right after this.
        getPhotoCard();
        // EventBus throws when an object registers twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    int minDistance;
    int deltaDistance;

    private void initView() {
        // Starts with the compact bar hidden (alpha 0) and the status bar transparent.
        setLeftTitleAlpha(0);

        // Both bars are adjusted using the status bar height, since onCreate made the status bar
        // transparent and content draws beneath it.
        ParamsUtils.get().setLayoutParams(action_bar, StatusBarUtil.getStatusBarHeight(weak.get()));
        ParamsUtils.get().setLayoutParams(header_bar, StatusBarUtil.getStatusBarHeight(weak.get()));
        mZBannerView.setBannerPageIndicatorListener(new InfoTopBannerView.BannerPageIndicatorListener() {
            @Override
            public void onPageIndicator(int OldIndex, int nextIndex) {

            }
        });

        // Decides the own-profile menu from intent data alone, before any profile arrives.
        setInfoData();

        setAppBarStateChangeListener();
    }

    private void setInfoData() {
        // The id read in onCreate may be empty if nobody was logged in; it is re-read here.
        if(StringUtil.isNull(my_account_id)){
            my_account_id = LxStorageUtils.getUserInfo(weak.get(),"account_id");
        }
        //自己
        if (!(StringUtil.isNotNull(account_id) || StringUtil.isNotNull(username))) {
            setMenuUi(true);
        } else {
            // The logged-in user's IM account, compared with username when the page was opened by
            // IM account.
            String temp_my_accid = IMUtils.get().getImAccid(LxStorageUtils.getUserInfo(weak.get(), "netease_accid"));
            //我
            if (my_account_id.equals(account_id) || (StringUtil.isNotNull(username) && temp_my_accid.equals(username))) {
                setMenuUi(true);
            } else {
                setMenuUi(false);
            }
        }
    }

    /**
     * Own profile: share icons and both edit buttons shown. Other profiles: menu icons and no edit
     * buttons. White icons go on the header over the banner and black ones on the compact bar.
     */
    private void setMenuUi(boolean isMySelf) {
        this.isMySelf = isMySelf;
        if (isMySelf) {
            iv_menu.setImageResource(R.mipmap.ic_menu_share_white);
            iv_bar_menu.setImageResource(R.mipmap.ic_menu_share_black);

            iv_bar_edit_top.setVisibility(View.VISIBLE);
            iv_bar_edit.setVisibility(View.VISIBLE);
        } else {
            iv_menu.setImageResource(R.mipmap.ic_menu_white);
            iv_bar_menu.setImageResource(R.mipmap.ic_menu_black);

            iv_bar_edit_top.setVisibility(View.GONE);
            iv_bar_edit.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the tabs only when none exist yet or when the service or feature array differs from
     * the last build, compared by JSON text. Otherwise the existing fragments stay in place and
     * get new data through the events the handler posts. Tab order is info, then service if
     * non-empty, then feature if non-empty, then moments, so there are two to four tabs.
     */
    private void initTebsView(JSONObject object) {
        JSONArray temp_service_info = JsonUtils.getJsonArray(object, "service_info");
        JSONArray temp_feature_info = JsonUtils.getJsonArray(object, "feature_info");
        if(fragments.size()==0||tebers.size()==0 ||
                (!service_info.toString().equals(temp_service_info.toString())||
                        !feature_info.toString().equals(temp_feature_info.toString()))){
            service_info = temp_service_info;
            feature_info = temp_feature_info;
            tebers.clear();
            fragments.clear();

            addTeb("info","资料");
            FragmentInfo f_info = FragmentInfo.newInstance("info", getJsonStr("info"), page_source);
            fragments.add(f_info);
            f_info.setNestedpParent(viewpager);
            f_info.setOnFragmentDoListener(new FragmentInfo.onFragmentDoListener() {
                // Index jumps assume moments is last and feature second to last. Example with all
                // four tabs: "normal" goes to 1 (service), "feature" to 4 − 2 = 2 and "post" to 4
                // − 1 = 3.
                @Override
                public void goTab(String tab) {
                    if(tab.equals("normal")){
                        viewpager.setCurrentItem(1);
                    }
                    if(tab.equals("feature")){
                        viewpager.setCurrentItem(tebers.size()-2);
                    }
                    if(tab.equals("post")){
                        viewpager.setCurrentItem(tebers.size()-1);
                    }
                }
            });

            // Service and feature tabs are added only when their arrays have entries.
            if(service_info.size()>0){
                addTeb("service","标准服务");
                FragmentInfoNormal f_service = FragmentInfoNormal.newInstance("service", getJsonStr("service"), page_source);
                fragments.add(f_service);
                f_service.setNestedpParent(viewpager);
            }

            if(feature_info.size()>0){
                addTeb("feature","淘服务");
                FragmentInfoFeature f_feature = FragmentInfoFeature.newInstance("feature", getJsonStr("feature"), page_source);
                fragments.add(f_feature);
                f_feature.setNestedpParent(viewpager);
            }

            addTeb("moments","动态");
            FragmentInfoPost f_post = FragmentInfoPost.newInstance("moments", getJsonStr("moments"), page_source);
            fragments.add(f_post);

            // Opened from "match" with services present: the pager opens on the service tab,
            // overriding the tab chosen by the intent.
            if(service_info.size()>0&&"match".equals(input_from)){
                type = "service";
            }

            // A new adapter is set on each rebuild, so the pager drops its old page set.
            setupViewPager(tebers);
        }
    }

    /**
     * The call order of addTeb defines each tab's index, which must match the order fragments are
     * added.
     */
    private void addTeb(String key,String title){
        JSONObject obj=new JSONObject();
        obj.put("key",key);
        obj.put("title",title);
        tebers.add(obj);
    }

    /**
     * Every key returns the whole profile object as text. For info, service and feature, the
     * intent's dispatch_id is first stored into object_user_info itself, so after any of those
     * calls the moments text carries it as well.
     */
    private String getJsonStr(String type) {
        if ("info".equals(type)) {
            object_user_info.put("dispatch_id", input_dispatch_id);
            return object_user_info.toString();
        } else if ("service".equals(type)) {
            object_user_info.put("dispatch_id", input_dispatch_id);
            return object_user_info.toString();
        } else if ("feature".equals(type)) {
            object_user_info.put("dispatch_id", input_dispatch_id);
            return object_user_info.toString();
        } else {
            return object_user_info.toString();
        }
    }

    private void setupViewPager(final JSONArray array) {
        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments, array));
        // With at most four tabs, a limit of four keeps every page created, so swiping never
        // recreates a fragment.
        viewpager.setOffscreenPageLimit(4);
        tabers.setupWithViewPager(viewpager);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the selected key so a later rebuild reselects it; leaving the moments
                // tab stops any playback inside the moments fragment.
                JSONObject object = JsonUtils.getJsonObject(array, position);
                type = JsonUtils.getJsonString(object, "key");
                if (!"moments".equals(type)) {
                    onStopMusic();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the tab named by type, or on the first tab when type is empty or not among the
        // keys.
        viewpager.setCurrentItem(getPosition(type));
    }

    /**
     * Linear search by key. Example: with tabs info, service, moments, "moments" gives 2 and
     * "feature" is not found, so it gives 0.
     */
    private int getPosition(String type) {
        int position = 0;
        for (int i = 0; i < tebers.size(); i++) {
            JSONObject teb = JsonUtils.getJsonObject(tebers, i);
            String key = JsonUtils.getJsonString(teb, "key");
            if (type.equals(key)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Matches each fragment's own type against the given key; returns -1 when none matches, which
     * the adapter's getItemPosition turns into POSITION_NONE.
     */
    public int getFragmentPosition(List<BaseFragment> array, String type) {
        int position = -1;
        for (int i = 0; i < array.size(); i++) {
            BaseFragment fragment = array.get(i);
            String t = "";
            if (fragment instanceof FragmentInfo) {
                t = ((FragmentInfo) fragment).getType();
            } else if (fragment instanceof FragmentInfoNormal) {
                t = ((FragmentInfoNormal) fragment).getType();
            } else if (fragment instanceof FragmentInfoFeature) {
                t = ((FragmentInfoFeature) fragment).getType();
            } else if (fragment instanceof FragmentInfoPost) {
                t = ((FragmentInfoPost) fragment).getType();
            }
            if (type.equals(t)) {
                position = i;
                break;
            }
        }
        return position;
    }

    private void setAppBarStateChangeListener() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Once the bar is fully collapsed, the compact bar is forced fully opaque whatever
                // the formula gives.
                if (state == State.COLLAPSED) {
                    setLeftTitleAlpha(255f);
                }
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout) {

                // Example: pager top 1140, minDistance 360, deltaDistance 1560 gives alpha 0.5 and
                // alpha_round 127. A top below minDistance gives a negative alpha.
                float alpha = (float) (viewpager.getTop() - minDistance) / deltaDistance;
                int alpha_round = (int) (255f * alpha);

                btn_bar_left.setImageAlpha(alpha_round);
                iv_bar_menu.setImageAlpha(alpha_round);
                iv_bar_edit.setImageAlpha(alpha_round);
                action_bar.setAlpha(alpha);
                toolbar_title.setAlpha(alpha);

                // setLeftTitleAlpha sets the same views again, so its values are the ones that
                // remain. Example: alpha 0.1 becomes 1 − 0.1 / 0.2 = 0.5; alpha −0.1 becomes 1.5,
                // which is clamped to 255 for the images. From 0.2 upward the bar is hidden.
                if (alpha < 0.2f) {
                    setLeftTitleAlpha(1-alpha/0.2f);
                } else {
                    setLeftTitleAlpha(0);
                }
            }
        });
    }

    /**
     * Shows the compact bar and tints the status bar white at the given alpha. Example: 0.5 gives
     * argb(127, 255, 255, 255). Zero or less hides the bar and restores the transparent status
     * bar. Only the upper end of the int is clamped; negative values take the hide branch.
     */
    final void setLeftTitleAlpha(float alpha) {

        int alpha_int = (int) (255f * alpha);
        if(alpha_int>255){
            alpha_int = 255;
        }

        if (alpha <= 0) {
            StatusBarUtil.transparencyBar(this);
            StatusBarUtil.StatusBarLightMode(this);

            action_bar.setVisibility(View.GONE);
        } else {
            StatusBarUtil.setColorStatus(this, Color.argb(alpha_int, 255, 255, 255));

            action_bar.setVisibility(View.VISIBLE);
        }
        btn_bar_left.setImageAlpha(alpha_int);
        iv_bar_menu.setImageAlpha(alpha_int);
        iv_bar_edit.setImageAlpha(alpha_int);

        action_bar.setAlpha(alpha);
        toolbar_title.setAlpha(alpha);
    }

    /**
     * Stops playback inside every moments fragment; stopMusic separately stops this activity's own
     * voice-intro player.
     */
    public void onStopMusic() {
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                BaseFragment fragment = fragments.get(i);
                if (fragment instanceof FragmentInfoPost) {
                    FragmentInfoPost f_post = ((FragmentInfoPost) fragment);
                    f_post.onStopMusic();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the previous id when storage is empty, but picks up a new one after a login
        // elsewhere.
        String temp_my_account_id = LxStorageUtils.getUserInfo(weak.get(),"account_id");
        if(StringUtil.isNotNull(temp_my_account_id)){
            my_account_id = temp_my_account_id;
        }

        // Profile is re-requested each time the page becomes visible, so edits made on other
        // screens show up here.
        getUserInfoRequest(false);

        // One-shot flag set elsewhere after publishing a moment; it is cleared after posting so
        // the moments list refreshes only once.
        if (Constants.IS_MOMENTS_PUBLISH_REFRESH_LIST) {
            EventBus.getDefault().post(new IEvent("update_moments", ""));
            Constants.IS_MOMENTS_PUBLISH_REFRESH_LIST = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing for analytics is started and ended in pairs across onResume and onPause.
        MobclickAgent.onPageStart("page_gerenzhuye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_gerenzhuye");
        MobclickAgent.onPause(this);
        // Only the fragments' playback is stopped on pause; the activity's own player keeps
        // playing until toggled or destroyed.
        onStopMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped before release, and pending handler messages are removed so no
        // late response reaches a destroyed activity.
        stopMusic();
        onStopMusic();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        //登录
        if (event.getType().equals("event_bus_close_login")) {
            // The login-closed event carries the new account id as its object.
            my_account_id = event.getObject().toString();
        } else
        //设置备注
        if (event.getType().equals("update_alias")) {
            // A locally set alias for this IM account takes precedence over the nickname, as in
            // setContent.
            String alias = IMUtils.getAlias(im_accid);
            String nickname = JsonUtils.getJsonString(object_user_info, "nickname");
            if(StringUtil.isNotNull(alias)){
                toolbar_title.setText(alias);
            }else{
                toolbar_title.setText(nickname);
            }
        } else if (event.getType().equals("appointmentSuccess")) {
            // After a successful appointment, every entry in the stored service and feature lists
            // is marked "Y", then the profile text is posted to the service and feature tabs.
            for(int i=0;i<service_info.size();i++){
                JSONObject object = service_info.getJSONObject(i);
                object.put("is_appointed","Y");
            }
            for(int i=0;i<feature_info.size();i++){
                JSONObject object = feature_info.getJSONObject(i);
                object.put("is_appointed","Y");
            }
            EventBus.getDefault().post(new IEvent("appointment_service",getJsonStr("service")));
            EventBus.getDefault().post(new IEvent("appointment_feature",getJsonStr("feature")));

        }
        // Every event, whatever its type, is also passed to onFloatEvent and onMatchEvent.
        onFloatEvent(event);
        onMatchEvent(event);
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
            case R.id.btn_bar_left:
                finish();
                break;
            case R.id.ll_voice:
                // Each action except closing is guarded against rapid repeated taps.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // playMusic toggles: a second tap while playing stops the audio.
                playMusic(voice_url);
                break;
            case R.id.iv_bar_edit_top:
            case R.id.iv_bar_edit:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                openActivity(InfoSetActivity.class);
                break;
            case R.id.iv_menu:
            case R.id.iv_bar_menu:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // When checkGoNext returns true, the menu action is skipped.
                if(TouristUtils.get().checkGoNext(weak.get(),"finish",account_id)){
                    return ;
                }

                if (isMySelf) {
                    doShare();
                }else{
                    if (popupSelectNormal != null) {
                        popupSelectNormal.show();
                    }
                }
                break;
            case R.id.tv_info_concern:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // "关注" (follow) first checks the block status, since following a blocked user
                // needs unblocking. "已关注" (followed) or "互为好友" (mutual friends) asks for
                // confirmation, and the handler's cancel-follow case dismisses that dialog and
                // sends the request.
                if("关注".equals(concern_status)){
                    getBanStatusRequest();
                }else if("已关注".equals(concern_status) || "互为好友".equals(concern_status)){
                    dialog_cancel_concern = new DialogWarning(weak.get(),"","您确定要取消关注么?",handler);
                    dialog_cancel_concern.show();
                }
                break;
            case R.id.tv_chat:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Chat opens only when the profile supplied an IM account.
                if (StringUtil.isNotNull(im_accid)) {
                    MessageP2PActivity.start(weak.get(), im_accid);
                }
                break;
            case R.id.tv_copy:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Copies the account id shown on the page to the clipboard.
                LXUtils.copyContent(weak.get(),account_id,"复制成功");
                break;
            default:
                break;
        }
    }

    /**
     * Toggles playback. When idle, the player is reset before a new source is set, because
     * setDataSource is only accepted in the idle state. Preparation is asynchronous, and playback
     * and the speaker animation start in onPrepared. On an IOException the trace is printed and
     * nothing plays.
     */
    public void playMusic(String url) {
        if (mediaPlayer.isPlaying()) {
            stopMusic();
        } else {
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        if (iv_voice != null) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) iv_voice.getBackground();
                            if (animationDrawable != null) {
                                animationDrawable.start();
                            }
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
            //播放结束
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (iv_voice != null) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) iv_voice.getBackground();
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                        iv_voice.setBackground(null);
                        iv_voice.setBackgroundResource(R.drawable.animation_new_voice_play_list);
                    }
                }
            });
        }
    }

    /**
     * Stops the player and the speaker animation but leaves the current background in place,
     * unlike the completion listener.
     */
    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (iv_voice != null) {
            Drawable background = iv_voice.getBackground();
            if (background != null) {
                AnimationDrawable animationDrawable = (AnimationDrawable) background;
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setContent(JSONObject object) {
        // The IM account and account_id are both taken from the response; account_id is the server
        // integer turned into text.
        im_accid = IMUtils.get().getImAccid(JsonUtils.getJsonString(object, "netease_accid"));
        account_id = JsonUtils.getJsonInteger(object, "account_id")+"";
        concern_status = JsonUtils.getJsonString(object, "concern_status");
        // Any status other than "关注" is shown as already followed.
        if("关注".equals(concern_status)){
            tv_info_concern.setText("+关注");
        }else{
            tv_info_concern.setText("已关注");
        }

        //自己
        if (!(StringUtil.isNotNull(account_id) || StringUtil.isNotNull(username))) {
            tv_info_concern.setVisibility(View.GONE);
            tv_chat.setVisibility(View.GONE);
        } else {
            String temp_my_accid = IMUtils.get().getImAccid(LxStorageUtils.getUserInfo(this, "netease_accid"));
            //我
            if (my_account_id.equals(account_id) || (StringUtil.isNotNull(username) && temp_my_accid.equals(username))) {
                tv_info_concern.setVisibility(View.GONE);
                tv_chat.setVisibility(View.GONE);
            } else {
                tv_info_concern.setVisibility(View.VISIBLE);
                if ("N".equals(LxStorageUtils.getUserInfo(this, "can_chat"))) {
                    tv_chat.setVisibility(View.GONE);
                } else {
                    tv_chat.setVisibility(View.VISIBLE);
                }
            }
        }

        String nickname = JsonUtils.getJsonString(object, "nickname");
        JSONArray vip_privilege=JsonUtils.getJsonArray(object,"user_privilege");
        signature = JsonUtils.getJsonString(object, "signature");

        String alias = IMUtils.getAlias(im_accid);
        if(StringUtil.isNotNull(alias)){
            toolbar_title.setText(alias);
        }else{
            toolbar_title.setText(nickname);
        }
        LXUtils.setRainbow(weak.get(), toolbar_title, R.color.color_text_1, vip_privilege);

        // Voice length is shown with a trailing double quote; for example, 12 is shown as 12".
        // Without a URL the voice row is hidden.
        JSONObject voice = JsonUtils.getJsonObject(object, "voice");
        voice_url = JsonUtils.getJsonString(voice, "url");
        int time = JsonUtils.getJsonInteger(voice, "time");
        if (StringUtil.isNotNull(voice_url)) {
            ll_voice.setVisibility(View.VISIBLE);
            tv_voice_time.setText(time + "\"");
        } else {
            ll_voice.setVisibility(View.GONE);
        }

        // The popup is rebuilt on each profile update, so its fourth item follows the latest block
        // status.
        popupSelectNormal = null;
        String status = JsonUtils.getJsonString(object, "ban_status");
        String be_status = JsonUtils.getJsonString(object, "be_banned_status");
        // The service and feature tabs are notified only when the block status or the blocked-by
        // status changed.
        if (!ban_status.equals(status)||!be_banned_status.equals(be_status)) {
            ban_status = status;
            be_banned_status = be_status;
            EventBus.getDefault().post(new IEvent("update_ban_status", getJsonStr("service")));
            EventBus.getDefault().post(new IEvent("update_ban_status", getJsonStr("feature")));
        }
        // "open" offers blocking; "banned" offers unblocking.
        if ("open".equals(ban_status)) {
            popupSelectNormal = new PopupSelectNormal(weak.get(),  "备注", "分享", "举报", "加入黑名单");
        } else if ("banned".equals(ban_status)) {
            popupSelectNormal = new PopupSelectNormal(weak.get(),  "备注", "分享", "举报", "移出黑名单");
        }
        if (popupSelectNormal != null) {
            popupSelectNormal.setOnSelectionListener(new PopupSelectNormal.OnSelectionListener() {
                @Override
                public void onSelectOne(String msg) {
                    Intent intent = new Intent(weak.get(), InfoAliasActivity.class);
                    intent.putExtra("info",object_user_info.toString());
                    startActivity(intent);
                }

                @Override
                public void onSelectTwo(String msg) {
                    doShare();
                }

                @Override
                public void onSelectThree(String msg) {
                    openActivity(ReportActivity.class,"account_id",account_id,"report_type","report_user");
                }

                @Override
                public void onSelectFour(String msg) {
                    // Blocking asks for confirmation through a dialog given the handler;
                    // unblocking sends banRequest("open") directly.
                    if (msg.equals("加入黑名单")) {
                        new DialogWarning(weak.get(),"2","加入黑名单，你将不再收到对方消息，并且你们相互看不到对方所有动态",handler).show();
                    } else {
                        banRequest("open");
                    }
                }
            });
        }
    }
    private DialogWarning dialog_cancel_concern;
    /**
     * Builds the share payload from the stored profile. When signature is empty, a default
     * description ("this person is lazy and left nothing") is used.
     */
    final void doShare() {
        JSONObject obj = new JSONObject();
        obj.put("share_account_id", account_id);
        obj.put("title", JsonUtils.getJsonString(object_user_info, "nickname"));
        if(StringUtil.isNull(signature)){
            obj.put("description", "这个人很懒，什么都没留下！");
        }else{
            obj.put("description", JsonUtils.getJsonString(object_user_info, "signature"));
        }
        obj.put("href", JsonUtils.getJsonString(object_user_info, "share_link"));
        obj.put("logo", JsonUtils.getJsonString(object_user_info, "avatar"));
        obj.put("username", JsonUtils.getJsonString(object_user_info, "nickname"));
        obj.put("sex", JsonUtils.getJsonString(object_user_info, "sex"));
        obj.put("age", JsonUtils.getJsonString(object_user_info, "age"));
        obj.put("vip_thumb",vip_thumb);
        obj.put("vip_badge",vip_badge);
        ShareUtils.get().toShare(weak.get(),"info","h5",obj,null);
    }

    /**
     * USER_PROFILE_DETAIL_V2
     */
    public void getUserInfoRequest(boolean isCheckInput) {
        // Prefers account_id and falls back to the IM account; record_visit is always "Y". The
        // response is handled in the handler's profile case.
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            if (StringUtil.isNotNull(account_id)) {
                json.put("account_id", account_id);
            } else {
                json.put("accid", username);
            }
            json.put("record_visit", "Y");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_DETAIL_V2, json, handler, 1, isCheckInput, "");
    }

    /**
     * USER_PROFILE_PICTURE_V2
     */
    public void getPhotoCard() {
        // Sends both identifiers as they stand, either of which may be empty.
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("account_id", account_id);
            json.put("accid", username);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_PICTURE_V2, json, handler, 3, true, "");
    }

    /**
     * USER_RELATION_DO
     */
    public void concernRequest(int force) {
        // force is stored for the response case and is sent only when following.
        this.force = force;
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("account_id", account_id);
            json.put("action", input_concern_type);
            if(force==1&&"attention".equals(input_concern_type)){
                json.put("force",1);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_RELATION_DO, json, handler, 4, true, "");
    }

    /**
     * USER_BAN_DO
     */
    public void banRequest(String status) {
        // status is the action sent: "ban" to block, "open" to unblock.
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("ban_account_id", account_id);
            json.put("action", status);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_BAN_DO, json, handler, 8, false, "");
    }

    /**
     * USER_BAN_STATUS
     */
    public void getBanStatusRequest() {
        // The returned status decides whether a follow is sent directly or an unblock is offered
        // first.
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("account_id", account_id);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_BAN_STATUS, json, handler, 9, false, "");
    }

    /**
     * Receives network responses and dialog results; every message is forwarded to
     * handler(Message).
     */
    Handler handler = new UIHndler(this);

    /**
     * Static with a weak reference so queued messages do not keep the activity alive; messages
     * arriving after the activity is collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<InfoActivity> activityRef;

        public UIHndler(InfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InfoActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        switch (msg.what) {
            // The profile is applied only when its JSON text differs from the stored one. On a
            // change, the header and tabs are refreshed and every fragment is notified.
            case 2114://USER_PROFILE_DETAIL_V2
                JSONObject result = (JSONObject) msg.obj;
                int status = result.getInteger("status");
                if (status == 0) {
                    JSONObject data = JsonUtils.getJsonObject(result,"data");
                    if (!object_user_info.toString().equals(data.toString())) {
                        object_user_info = data;
                        setContent(object_user_info);
                        initTebsView(object_user_info);

                        EventBus.getDefault().post(new IEvent("update_info", getJsonStr("info")));
                        EventBus.getDefault().post(new IEvent("update_info_concern", object_user_info));
                        EventBus.getDefault().post(new IEvent("update_info_normal", object_user_info));
                        EventBus.getDefault().post(new IEvent("update_info_feature", object_user_info));
                        EventBus.getDefault().post(new IEvent("update_info_post", object_user_info));
                    }
                } else {
                    String message = result.getString("message");
                    ToastUtils.toastShort(message);
                }
                break;
            case 2116://USER_PROFILE_PICTURE_V2
                JSONObject result1 = (JSONObject) msg.obj;
                int status1 = result1.getInteger("status");
                if (status1 == 0) {
                    JSONArray data = new JSONArray();
                    // A response without "data" counts as an empty list; setBanner then returns
                    // early and keeps the previous banner.
                    if(result1.containsKey("data")){
                        data = result1.getJSONArray("data");
                    }
                    list_photo.clear();
                    list_photo.addAll(data);
                    if (mZBannerView != null) {
                        setBanner(list_photo);
                    }
                } else {
                    String message = result1.getString("message");
                    ToastUtils.toastShort(message);
                }
                break;
            case 2117://USER_RELATION_DO
                JSONObject result3 = (JSONObject) msg.obj;
                int status3 = result3.getInteger("status");
                if (status3 == 0) {
                    getUserInfoRequest(false);

                    // force 1 means unblock-and-follow, so the toast says the user was removed
                    // from the blacklist.
                    if(force==1){
                        force=0;
                        ToastUtils.toastShort("移出黑名单成功");
                    }

                    // Other screens get the account and the action that just succeeded.
                    JSONObject temp_obj = new JSONObject();
                    temp_obj.put("account_id",account_id);
                    temp_obj.put("action",input_concern_type);
                    EventBus.getDefault().post(new IEvent("concern", temp_obj));

                } else {
                    String message = result3.getString("message");
                    ToastUtils.toastShort(message);
                }
                break;
            case 2121://USER_BAN_DO
                JSONObject result4 = (JSONObject) msg.obj;
                // The server message is shown for success and failure alike; the profile is
                // refreshed only on success.
                String message = result4.getString("message");
                ToastUtils.toastShort(message);

                int status4 = result4.getInteger("status");
                if (status4 == 0) {
                    getUserInfoRequest(false);
                }
                break;
            case 2128://USER_BAN_STATUS
                JSONObject result5 = (JSONObject) msg.obj;
                int status5 = result5.getInteger("status");
                if(status5==0){
                    JSONObject data = result5.getJSONObject("data");
                    String banStatus = "";
                    if(data.containsKey("status")){
                        banStatus = data.getString("status");
                    }
                    // Not blocked: follow at once. Otherwise the user is asked to unblock first,
                    // and that dialog answers through the handler.
                    if("open".equals(banStatus)){
                        input_concern_type = "attention";
                        concernRequest(0);
                    }else{
                        new DialogWarning(weak.get(),"7","对方被您加入黑名单中是否移出黑名单？",handler).show();
                    }
                }else{
                    ToastUtils.toastShort(result5.getString("message"));
                }
                break;

            case 2161://刷新资料
                getUserInfoRequest(false);
                break;

            case 2165://取消关注
                if (dialog_cancel_concern != null) {
                    dialog_cancel_concern.dismiss();
                }
                input_concern_type = "cancel";
                concernRequest(0);
                break;

            case 2168://拉黑
                banRequest("ban");
                break;
            case 2181://移出黑名单
                input_concern_type = "attention";
                // Unblock-and-follow is sent as a follow with force 1.
                concernRequest(1);
                break;
        }
    }

    /**
     * Builds the banner from one picture URL per entry, using an empty string when "pic" is
     * missing. Video mode is set from the first entry's type, and looping is enabled only when
     * there is more than one entry.
     */
    public void setBanner(final JSONArray array) {
        if(array==null||array.size()==0){
            return;
        }

        List<String> temp = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject picObj = array.getJSONObject(i);
            String pic = picObj.containsKey("pic") ? picObj.getString("pic") : "";
            temp.add(pic);
        }

        JSONObject obj = array.size()>0?array.getJSONObject(0):new JSONObject();
        String type = obj.containsKey("type")?obj.getString("type"):"";
        if("video".equals(type)){
            mZBannerView.setImVideo(true);
        }

        mZBannerView.setIndicatorVisible(true);
        if(array.size()>1){
            mZBannerView.setCanLoop(true);
        }else{
            mZBannerView.setCanLoop(false);
        }

        mZBannerView.setOpenMZEffect(true);
        mZBannerView.setBannerPageClickListener(new InfoTopBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Opens the viewer with the whole list and the tapped index.
                openActivity(InfoLookActivity.class,"list",array.toString(),"index",position);
            }
        });
        mZBannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switches video mode by the selected entry's type; any other type leaves the mode
                // as it was.
                JSONObject object = array.getJSONObject(position);
                String type = object.containsKey("type") ? object.getString("type") : "";
                if("pic".equals(type)){
                    mZBannerView.setImVideo(false);
                }else if ("video".equals(type)){
                    mZBannerView.setImVideo(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mZBannerView.setPages(temp, new MZHolderCreator<MyBannerPaddingViewHolder>() {
            @Override
            public MyBannerPaddingViewHolder createViewHolder() {
                return new MyBannerPaddingViewHolder();
            }
        });
        mZBannerView.start();
    }

    /**
     * Serves the shared fragment list with titles from tebers. When the list is rebuilt, getItemId
     * and getItemPosition make the pager drop fragments from the old list.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private JSONArray tebers;
        private List<BaseFragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, JSONArray tebers) {
            super(fm);
            this.fragments = fragments;
            this.tebers = tebers;
            // The list may already be filled when the adapter is created, so observers are
            // notified right away.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String s = "";
            // A title is empty when tebers is shorter than the fragment list.
            if (position < tebers.size()) {
                JSONObject j = JsonUtils.getJsonObject(tebers, position);
                s = JsonUtils.getJsonString(j, "title");
            }
            return s;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags fragments by item id; using the fragment's hash gives
            // rebuilt fragments new ids, so old instances are not reused at the same positions.
            return fragments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            BaseFragment fragment = (BaseFragment) object;
            String type = "";
            if (fragment instanceof FragmentInfo) {
                type = ((FragmentInfo) fragment).getType();
            } else if (fragment instanceof FragmentInfoNormal) {
                type = ((FragmentInfoNormal) fragment).getType();
            } else if (fragment instanceof FragmentInfoFeature) {
                type = ((FragmentInfoFeature) fragment).getType();
            } else if (fragment instanceof FragmentInfoPost) {
                type = ((FragmentInfoPost) fragment).getType();
            }

            // A fragment whose type is no longer in the current list returns POSITION_NONE, so the
            // pager removes it.
            int position = getFragmentPosition(fragments, type);
            if (position != -1) {
                return position;
            } else {
                return POSITION_NONE;
            }
        }
    }
}
