/*
 * Shows one moments post with its comment list, and lets the user like, follow, tip, share, report
 * and reply with text and an optional picture. Post data comes from two requests that run
 * together, one for the post detail and one for a page of comments. Their results come back as
 * Messages to a single handler method, which fills the header views, the adapter data and the
 * visibility of the list, input bar and empty views. Both results report through message 2161, and
 * only when both have arrived does checkLoad reset the flags and possibly install a scroll
 * listener. The parsed post is held in the object field, which nearly every click and result case
 * reads, so most of them return early or are guarded while it is still null.
 */
package net.welvetec.mixin.ui.moments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterCommentPosts;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoMedia;
import net.welvetec.mixin.bean.InfoPostsList;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogVideoPlay;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.PopupDelete;
import net.welvetec.mixin.dialog.PopupRewardOut;
import net.welvetec.mixin.dialog.PopupSelectList;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.my.info.ReportActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.utils.CameraUtils;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.ShareUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.LXCustomRoundAngleImageView;
import net.welvetec.mixin.widget.XRoundImageView;
import net.welvetec.mixin.widget.ninegrid.NineGridTestLayout;
import net.welvetec.mixin.widget.ninegrid.OnItemPictureClickListener;
import net.welvetec.mixin.widget.span.AtUtils;
import net.welvetec.mixin.widget.voice.play.ManagedMediaPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 动态详情
 */
public class MomentsPostDetailActivity extends BaseActivity implements AdapterCommentPosts.OnInterfaceListener {

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;//刷新
    @BindView(R.id.listView)
    ListView listView;//列表
    @BindView(R.id.emptyView)
    LinearLayout emptyView;//无内容
    @BindView(R.id.ll_emptyView)
    LinearLayout ll_emptyView;//下架内容
    @BindView(R.id.tv_empty)
    TextView tv_empty;//无内容文字

    /**
     * The post body header, the comment-count header and the footer are inflated once and added to
     * the list in initListView, so they scroll together with the comments.
     */
    View headerView;
    View hotUserView;
    View footerView;
    LinearLayout headerLayout;
    @BindView(R.id.load_failed)//未加载成功图片
            ImageView load_failed;
    /**
     * failedLayout, footerImage and footerText belong to footerView; footerImage and footerText
     * are shown only while the comment list is empty.
     */
    LinearLayout failedLayout;
    ImageView footerImage;
    TextView footerText;
    //用户信息
    ImageView avatarImage;
    ImageView seatImage;
    TextView nicknameText;
    ImageView officialImage;
    LinearLayout sexLayout;
    ImageView sexImage;
    TextView ageText;
    RelativeLayout vipLayout;//vip图标
    ImageView vipImage;
    TextView vipText;
    TextView timeText;
    TextView concernText;

    TextView contentText;
    //抽奖
    FrameLayout lotteryLayout;
    ImageView lotteryImage;
    TextView lotteryTitleText;
    TextView lotteryFactorText;
    TextView lotteryNumText;
    TextView lotteryTimeText;
    TextView lotteryJumpText;

    NineGridTestLayout gridLayout;//多图布局
    RelativeLayout singleLayout;
    XRoundImageView singleImage;
    ImageView imgStatusImage;
    CardView videoLayout;
    JzvdStd videoPlayer;
    RelativeLayout audioLayout;
    LXCustomRoundAngleImageView audioBgImage;
    ImageView playingImage;//播放中

    LinearLayout skillLayout;
    TextView skillText;
    TextView unitText;

    LinearLayout gratuityLayout;
    TextView gratuityText;
    ImageView avatar0Image;
    ImageView avatar1Image;
    ImageView avatar2Image;

    /**
     * The comment count sits in hotUserView rather than headerView, so the count hides and shows
     * with the comment list state in the 2115 result case.
     */
    TextView commentNumText;
    @BindView(R.id.iv_likes)
    ImageView iv_likes;//点赞

    @BindView(R.id.ll_input_mask)//回复遮罩
            FrameLayout ll_input_mask;
    @BindView(R.id.ed_reply)//回复框
            EditText ed_reply;
    @BindView(R.id.ll_upload)//图片上传
            LinearLayout ll_upload;

    @BindView(R.id.ll_input)
            LinearLayout ll_input;
    @BindView(R.id.tv_input_content)
            TextView tv_input_content;
    @BindView(R.id.tv_send)//回复
            TextView tv_send;
    @BindView(R.id.ll_image)//图片预览
            FrameLayout ll_image;
    @BindView(R.id.iv_image)
            LXCustomRoundAngleImageView iv_image;
    @BindView(R.id.iv_delete)//图片删除
            ImageView iv_delete;

    private AdapterCommentPosts adapter;
    /**
     * Holds every comment loaded so far across pages; it is cleared when page 1 comes back and is
     * handed to the adapter again after each change.
     */
    private JSONArray list_data = new JSONArray();;
    /**
     * The next comment page to request; it is reset to 1 on refresh, after a comment is posted or
     * deleted, and moves forward only when a page returns at least one item.
     */
    int page = 1;//页码
    /**
     * The post currently shown, set only by setHeaderView; it stays null until the first detail
     * result parses, which is why many actions check it first.
     */
    InfoPostsList object;//动态
    /**
     * Plays the voice clip of a voice post; init releases any earlier instance before making a new
     * one, and onDestroy releases the last.
     */
    private ManagedMediaPlayer mediaPlayer;
    /**
     * Content width in pixels, the screen width less 32dp of margins, used as the box for single
     * pictures and videos.
     */
    private int width;
    private String my_account_id = "";//自己id
    /**
     * Set to 1 when the detail result has been handled; arg2 does the same for the comment result,
     * and checkLoad acts once both are 1.
     */
    private int arg1;
    private int arg2;

    int post_id;//动态id
    /**
     * Read from the intent; the value "content" makes checkLoad install a scroll listener, which
     * later changes it to "post".
     */
    String type;
    /**
     * Video start position from the intent, copied into each freshly parsed post so the player
     * resumes from there.
     */
    long seekToInAdvance;
    /**
     * The comment being replied to, liked or deleted; -1 means the reply targets the post itself,
     * and replyOneRequest then leaves out the id parameter.
     */
    int reply_id;//回复的id
    /**
     * Minimum gap between two comments, in seconds as the toast text says, read from cached system
     * data or from the 2131 result.
     */
    private int reply_interval;
    /**
     * Server URL of the uploaded reply picture, filled by the 2129 result and cleared whenever the
     * reply box opens or the picture is deleted.
     */
    String input_img_url = "";
    private String input_content = "";

    /**
     * UIHndler holds this activity only through a WeakReference, so messages still queued after
     * the activity is gone are dropped instead of keeping it alive.
     */
    Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: init reads the intent and sets up the player before initView and
        // initHeaderView, initListView needs the inflated headers, and initData starts the first
        // refresh last.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_moments_post_detail);
        init();
        initView();
        initHeaderView();
        initListView();
        initData();

        // The check avoids a second registration, which EventBus refuses with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only signed-in users have the post reported as read; visitors skip the request.
        if (!TouristUtils.get().isVisitor) {
            LxRequest.getInstance().readPost(weak.get(), post_id, "detail");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the following init read the new post's extras rather than those the
        // activity was first started with.
        setIntent(intent);

        // The headers and list stay as they are; only the post id, player and listeners are
        // rebuilt, and initData's autoRefresh reloads the content for the new post.
        init();
        initData();
    }

    private void init() {
        //常用数据初始化
        post_id = LXUtils.getIntentInteger(getIntent(), "post_id");
        type = LXUtils.getIntentString(getIntent(), "type");
        seekToInAdvance = LXUtils.getIntentLong(getIntent(), "seekToInAdvance");

        // A second init, from onNewIntent, must free the old player before a new one replaces it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new ManagedMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Example: a 1080 px wide screen at density 3 gives 1080 - 96 = 984 px.
        width = LXApplication.getInstance().width - ViewUtils.dp2px(weak.get(), 32.0F);
        //设置数据
        String temp = LxStorageUtils.getUserInfo(weak.get(), "account_id");
        // my_account_id keeps its empty default when no account is stored, so an empty stored
        // value never equals a post's account_id.
        if (StringUtil.isNotNull(temp)) {
            my_account_id = temp;
        }
    }

    private void initView() {
        setTitleText("动态详情");
        tv_empty.setText("加载竟然失败了，请下拉刷新~");
        LXUtils.setImageLocal(weak.get(), R.mipmap.ic_status_empty_fail, load_failed);
    }

    private void initData() {
        //System--动态通用数据
        String response = LxStorageUtils.getSystemInfoMoments(weak.get(), "reply_interval", handler, 12);
        if (!"system_null_moments".equals(response)) {
            // Text that does not parse as a number gives the default 0.
            reply_interval = LXUtils.getInteger(response, 0);
        }

        //下拉刷新、上拉加载更多
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getPostsDetailRequest();
                getRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more also reloads the post detail, so the header is refreshed along with
                // the next comment page.
                getPostsDetailRequest();
                getRequest();
            }
        });

        // Starts with the input bar showing and the reply box closed; the header body stays hidden
        // until the detail result makes it visible.
        ll_input_mask.setVisibility(View.GONE);
        ll_input.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // The page name and context pair with the same calls in onPause so the analytics library
        // can time this page.
        super.onResume();
        MobclickAgent.onPageStart("page_dongtaixiangqingye");
        MobclickAgent.onResume(MomentsPostDetailActivity.this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_dongtaixiangqingye");
        MobclickAgent.onPause(MomentsPostDetailActivity.this);
        // Leaving the screen pauses the video and records its position through onStopMusic.
        onStopMusic();
    }

    private void initHeaderView() {
        // Inflated with a null parent because the views are added to the ListView as headers and
        // footer, which supplies the layout parameters.
        headerView = LayoutInflater.from(weak.get()).inflate(R.layout.include_head_post_detail, null);
        hotUserView = LayoutInflater.from(weak.get()).inflate(R.layout.include_head_hotuser, null);
        footerView = LayoutInflater.from(weak.get()).inflate(R.layout.layout_empty_view_bull, null);

        headerLayout = (LinearLayout) headerView.findViewById(R.id.ll_header);
        failedLayout = (LinearLayout) footerView.findViewById(R.id.failed);
        footerImage = (ImageView) footerView.findViewById(R.id.iv_footer);
        footerText = (TextView) footerView.findViewById(R.id.tv_footer);
        //用户信息
        avatarImage = (ImageView) headerView.findViewById(R.id.iv_avatar);
        seatImage = (ImageView) headerView.findViewById(R.id.iv_seat);
        nicknameText = (TextView) headerView.findViewById(R.id.tv_nickname);
        officialImage = (ImageView) headerView.findViewById(R.id.iv_official);
        sexLayout = (LinearLayout) headerView.findViewById(R.id.ll_sex);
        sexImage = (ImageView) headerView.findViewById(R.id.iv_sex);
        ageText = (TextView) headerView.findViewById(R.id.tv_age);
        vipLayout = (RelativeLayout) headerView.findViewById(R.id.ll_vip);
        vipImage = (ImageView) headerView.findViewById(R.id.iv_vip);
        vipText = (TextView) headerView.findViewById(R.id.tv_vip);
        timeText = (TextView) headerView.findViewById(R.id.tv_time);
        concernText = (TextView) headerView.findViewById(R.id.tv_concern);

        contentText = (TextView) headerView.findViewById(R.id.tv_content);
        //抽奖
        lotteryLayout = (FrameLayout) headerView.findViewById(R.id.ll_lottery);
        lotteryImage = (ImageView) headerView.findViewById(R.id.iv_lottery);
        lotteryTitleText = (TextView) headerView.findViewById(R.id.tv_lottery_title);
        lotteryFactorText = (TextView) headerView.findViewById(R.id.tv_lottery_factor);
        lotteryNumText = (TextView) headerView.findViewById(R.id.tv_lottery_num);
        lotteryTimeText = (TextView) headerView.findViewById(R.id.tv_lottery_time);
        lotteryJumpText = (TextView) headerView.findViewById(R.id.tv_lottery_jump);


        gridLayout = (NineGridTestLayout) headerView.findViewById(R.id.iv_9grid);
        singleLayout = (RelativeLayout) headerView.findViewById(R.id.ll_single_all);
        singleImage = (XRoundImageView) headerView.findViewById(R.id.iv_single);
        imgStatusImage = (ImageView) headerView.findViewById(R.id.iv_img_status);
        videoLayout = (CardView) headerView.findViewById(R.id.ll_video_all);
        videoPlayer = (JzvdStd) headerView.findViewById(R.id.js_video);
        audioLayout = (RelativeLayout) headerView.findViewById(R.id.ll_audio_all);
        audioBgImage = (LXCustomRoundAngleImageView) headerView.findViewById(R.id.iv_bg_audio);
        playingImage = (ImageView) headerView.findViewById(R.id.iv_playing);

        skillLayout = (LinearLayout) headerView.findViewById(R.id.ll_skill);
        skillText = (TextView) headerView.findViewById(R.id.tv_skill);
        unitText = (TextView) headerView.findViewById(R.id.tv_unit);

        gratuityLayout = (LinearLayout) headerView.findViewById(R.id.ll_gratuity_info);
        gratuityText = (TextView) headerView.findViewById(R.id.tv_gratuity);
        avatar0Image = (ImageView) headerView.findViewById(R.id.iv_avatar0);
        avatar1Image = (ImageView) headerView.findViewById(R.id.iv_avatar1);
        avatar2Image = (ImageView) headerView.findViewById(R.id.iv_avatar2);

        commentNumText = (TextView) hotUserView.findViewById(R.id.tv_comment_num);

        ll_image.setVisibility(View.GONE);
        // Tapping the reply picture thumbnail opens the preview with the uploaded URL held in
        // input_img_url.
        iv_image.setOnClickListener(new View.OnClickListener() {//图片预览
            @Override
            public void onClick(View v) {
                // ClickUtils.isFastClick guards against double taps opening two previews.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                ArrayList<String> mCurrentBigPicList = new ArrayList<>();
                mCurrentBigPicList.add(input_img_url);
                Intent intent = new Intent(weak.get(), MomentsImgPreviewActivity.class);
                intent.putStringArrayListExtra("imageList", mCurrentBigPicList);
                startActivity(intent);
            }
        });
        //图片删除
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Only shows a confirmation dialog; it receives the handler, and message 2165 is
                // the case that clears the picture.
                DialogWarning dialog = new DialogWarning(weak.get(), "", "是否删除图片？", handler);
                dialog.show();
            }
        });
    }

    /**
     * The headers must be added before setAdapter, as ListView requires on older Android versions.
     */
    @SuppressLint("NewApi")
    private void initListView() {
        //初始化列表
        adapter = new AdapterCommentPosts(weak.get(), list_data);
        adapter.setInterfaceListener(this);

        listView.addHeaderView(headerView);
        listView.addHeaderView(hotUserView);
        listView.addFooterView(footerView);
        // The empty hint stays hidden until the 2115 result finds no comments.
        footerImage.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        footerText.setText("还没有人评论，快来说两句~");
        listView.setAdapter(adapter);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    final void setHeaderView(InfoPostsList object) {
        if (object == null) {
            return;
        }
        this.object = object;

        setUserView(object);//用户信息
        // This is an overload taking the post, separate from the activity's layout setContentView;
        // it fills the text and topic of the post.
        setContentView(object);//内容

        //抽奖
        if ("Y".equals(object.is_lottery)) {
            lotteryLayout.setVisibility(View.VISIBLE);
            setLotteryStatus(object);
        } else {
            lotteryLayout.setVisibility(View.GONE);
        }

        setMediaView(object);//媒体
        setSkillView(object);//技能
        setGratuityView(object);//打赏信息
        setLike(object, iv_likes);

        // A comment count that is empty or "0" shows nothing; any other value shows inside
        // full-width parentheses, e.g. "12" gives "（12）".
        if (StringUtil.isNull(object.comment_num) || "0".equals(object.comment_num)) {
            commentNumText.setText("");
        } else {
            commentNumText.setText("（" + object.comment_num + "）");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setUserView(InfoPostsList object) {
        // The avatar is loaded as a circle at a size of 48 through convertUrl, with the default
        // avatar as placeholder.
        LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(object.avatar, 48, true), R.mipmap.ic_register_avatar_male_s, avatarImage);

        // The seat frame image is shown only when the post has one.
        if (StringUtil.isNotNull(object.seat)) {
            seatImage.setVisibility(View.VISIBLE);
            LXUtils.setImage(weak.get(), LXUtils.convertUrl(object.seat, 66, true), seatImage);
        } else {
            seatImage.setVisibility(View.GONE);
        }

        nicknameText.setText(object.nickname);
        LXUtils.setRainbow(weak.get(), nicknameText, R.color.color_text_1, object.privilege);//彩虹昵称
        setBadge(weak.get(), object);

        //时间
        timeText.setText(DateUtil.friendly_time(object.publish_at));

        // The menu icon is the same in both branches; only the follow button differs, hidden on
        // one's own post and on authors already followed.
        if (my_account_id.equals(String.valueOf(object.account_id))) {
            showMoreMenuIcon(R.mipmap.ic_menu_black);
            concernText.setVisibility(View.GONE);
        } else {
            showMoreMenuIcon(R.mipmap.ic_menu_black);
            if ("Y".equals(object.is_concern)) {
                concernText.setVisibility(View.GONE);
            } else {
                concernText.setVisibility(View.VISIBLE);
                concernText.setText("+关注");
            }
        }
    }

    private void setBadge(Context context, InfoPostsList object) {
        // The age reaches ViewUtils as text run back through getInteger, so an age that does not
        // parse becomes 0.
        ViewUtils.checkSexAge(sexLayout, sexImage, ageText, object.sex, LXUtils.getInteger("" + object.age, 0));//性别
        officialImage.setVisibility("Y".equals(object.is_authority) ? View.VISIBLE : View.GONE);//官方
        // The VIP block shows only with a VIP thumbnail, while the image and badge text are set
        // whether or not it is shown.
        vipLayout.setVisibility((StringUtil.isNotNull(object.vip_thumb)) ? View.VISIBLE : View.GONE);
        LXUtils.setImage(context, LXUtils.convertUrl(object.vip_thumb, 36, true), vipImage);//vip图标
        vipText.setText(object.vip_badge);//vip文字
    }

    private void setContentView(InfoPostsList object) {
        // The text view hides only when both the topic title and the raw content are empty.
        if (StringUtil.isNull(object.topic_title) && StringUtil.isNull(object.raw_content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
        }
        String topic = "";
        // The topic title plus one space is put before the content only for topic posts, so the
        // blue clickable span covers the title and that space.
        if ("Y".equals(object.is_topic)) {
            topic = object.topic_title + " ";
        }
        String content2 = topic + object.raw_content;
        // AtUtils builds the spannable from the combined text; the topic spans are then laid over
        // its first topic.length() characters, e.g. title "#abc#" gives topic "#abc# " and spans
        // over 0 to 6.
        SpannableString sb = AtUtils.get().regReplace(weak.get(), topic + object.raw_content, true);
        if (StringUtil.isNotNull(topic)) {//话题
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue)), 0, topic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //文字点击事件
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(weak.get(), MomentsTopicDetailActivity.class);
                    intent.putExtra("topic_id", "" + object.topic_id);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Clears the link underline and tap highlight so the topic looks like coloured
                    // text, not a link.
                    ds.setUnderlineText(false);//去除超链接的下划线
                    ds.bgColor = Color.TRANSPARENT;//费掉点击时背景高亮
                }
            }, 0, topic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        contentText.setText(sb);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the topic
        // would not open its page.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setLotteryStatus(InfoPostsList object) {
        // Status "ing" shows the rules text and the running icon; any other status shows the
        // details text and the finished icon, and the lottery click follows the same split.
        if ("ing".equals(object.lottery.status)) {
            lotteryJumpText.setText("查看规则");
            lotteryImage.setImageResource(R.drawable.icon_lottery_ing);
        } else {
            lotteryJumpText.setText("查看详情");
            lotteryImage.setImageResource(R.drawable.icon_lottery_over);
        }
        lotteryTitleText.setText(object.lottery.title);
        lotteryFactorText.setText("抽奖条件：" + object.lottery.join_type);
        lotteryNumText.setText("中奖人数：" + object.lottery.prize_num);
        lotteryTimeText.setText("开奖时间：" + object.lottery.open_at);
    }

    /**
     * Shows at most one of the four media blocks by media_type and hides the rest; a null media or
     * an unknown type hides all four.
     */
    private void setMediaView(InfoPostsList object) {
        if (object.media == null) {//媒体
            singleLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);

        } else if (object.media.media_type.equals("single_picture")) {

            singleLayout.setVisibility(View.VISIBLE);
            gridLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);

            // The GIF badge is shown when the URL ends in ".gif" or ".GIF"; other cases such as
            // ".Gif" show no badge.
            if (object.media.url.endsWith(".gif") || object.media.url.endsWith(".GIF")) {
                imgStatusImage.setVisibility(View.VISIBLE);
            } else {
                imgStatusImage.setVisibility(View.GONE);
            }

            setSinglePictureWH(singleLayout, singleImage, object.media);//设置宽高

            // The picture is requested at full screen width while its box was sized by
            // setSinglePictureWH to fit within width.
            LXUtils.setImage(weak.get(), LXUtils.convertUrl(object.media.url, LXApplication.getInstance().width, false), singleImage);
            // Opens the preview for a non-empty URL, passing it without any query part:
            // "a.jpg?x=1" becomes "a.jpg".
            singleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url2 = object.media.url;
                    if (StringUtil.isNotNull(url2)) {
                        if (listener != null) {
                            listener.onPictureClick(url2.contains("?") ? url2.substring(0, url2.indexOf("?")) : url2);
                        }
                    }
                }
            });

        } else if (object.media.media_type.equals("pictures")) {
            singleLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);

            // The grid gets the same listener as single pictures, so its taps open the preview
            // with the whole list and tapped index.
            gridLayout.setListener(listener);
            gridLayout.setIsShowAll(false);
            gridLayout.setUrlList(object.media.pictures, object.id);

        } else if (object.media.media_type.equals("video")) {
            singleLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);

            //视频
            ParamsUtils.get().layoutParams(videoLayout, width, width * 2 / 3);
            videoPlayer.setThumb(object.media.video + Constants.OSS_VIDEO_SNAPSHOT);
            // The player streams through the app's proxy URL, while the thumbnail is the raw video
            // URL with a snapshot suffix.
            String proxyUrl = LXApplication.getProxy(weak.get()).getProxyUrl(object.media.video);
            // Must be set before setUp so the player starts from the saved position.
            videoPlayer.seekToInAdvance = object.seekToInAdvance;//视频播放进度
            videoPlayer.setUp(proxyUrl, "", 0);
            videoPlayer.autoPlayVideo();
            videoPlayer.setCallback(new Jzvd.Callback() {
                @Override
                public void onClickScreen() {
                    // One dialog is made and reused; each tap points it at the video and current
                    // position again.
                    if (dialogVideoPlay == null) {
                        dialogVideoPlay = new DialogVideoPlay(weak.get());
                    }
                    dialogVideoPlay.setUp(object.media.video, videoPlayer.seekToInAdvance);
                    dialogVideoPlay.setInterfaceListener(new DialogVideoPlay.OnInterfaceListener() {
                        @Override
                        public void onCurrentPosition(long seekToInAdvance) {
                            MomentsPostDetailActivity.this.object.seekToInAdvance = seekToInAdvance;
                            videoPlayer.seekToInAdvance = object.seekToInAdvance;
                        }
                    });
                    // Guards against showing a dialog while the activity is finishing, which would
                    // throw.
                    if (!isFinishing()) {
                        dialogVideoPlay.show();
                    }
                }

                @Override
                public void onClickStart() {

                }
            });

        } else if (object.media.media_type.equals("voice")) {
            singleLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);

            //音频
            LXUtils.setImage(weak.get(), LXUtils.convertUrl(object.media.url, LXApplication.getInstance().width / 3, false), audioBgImage);
        } else {
            singleLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Created lazily by the video tap; stopMusic dismisses it when it exists.
     */
    DialogVideoPlay dialogVideoPlay = null;

    private void setSkillView(InfoPostsList object) {
        // The skill block shows only for posts flagged "Y", and skill must then be present because
        // its title and price are read directly.
        if ("Y".equals(object.is_skill)) {
            skillLayout.setVisibility(View.VISIBLE);
            skillText.setText(object.skill.title);
            // Builds "price/unit", e.g. price 10 and unit 局 give "10/局".
            unitText.setText(object.skill.price + "/" + object.skill.unit__desc);
        } else {
            skillLayout.setVisibility(View.GONE);
        }
    }

    private void setGratuityView(InfoPostsList object) {
        // The tip row hides when nobody has tipped, but its count text is still set.
        if (object.gratuity_num == 0) {
            gratuityLayout.setVisibility(View.GONE);
        } else {
            gratuityLayout.setVisibility(View.VISIBLE);
        }

        gratuityText.setText("（" + object.gratuity_num + "）");

        // One circle avatar is shown per tipper for up to three; a list longer than three matches
        // no branch, so the avatar views keep whatever state they had.
        if (object.avatars.size() == 0) {
            avatar0Image.setVisibility(View.GONE);
            avatar1Image.setVisibility(View.GONE);
            avatar2Image.setVisibility(View.GONE);
        } else if (object.avatars.size() == 1) {
            avatar0Image.setVisibility(View.VISIBLE);
            avatar1Image.setVisibility(View.GONE);
            avatar2Image.setVisibility(View.GONE);
            LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(JsonUtils.getJsonString(object.avatars, 0), 40, true), R.mipmap.ic_register_avatar_male_s, avatar0Image);
        } else if (object.avatars.size() == 2) {
            avatar0Image.setVisibility(View.VISIBLE);
            avatar1Image.setVisibility(View.VISIBLE);
            avatar2Image.setVisibility(View.GONE);
            LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(JsonUtils.getJsonString(object.avatars, 0), 40, true), R.mipmap.ic_register_avatar_male_s, avatar0Image);
            LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(JsonUtils.getJsonString(object.avatars, 1), 40, true), R.mipmap.ic_register_avatar_male_s, avatar1Image);
        } else if (object.avatars.size() == 3) {
            avatar0Image.setVisibility(View.VISIBLE);
            avatar1Image.setVisibility(View.VISIBLE);
            avatar2Image.setVisibility(View.VISIBLE);
            LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(JsonUtils.getJsonString(object.avatars, 0), 40, true), R.mipmap.ic_register_avatar_male_s, avatar0Image);
            LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(JsonUtils.getJsonString(object.avatars, 1), 40, true), R.mipmap.ic_register_avatar_male_s, avatar1Image);
            LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(JsonUtils.getJsonString(object.avatars, 2), 40, true), R.mipmap.ic_register_avatar_male_s, avatar2Image);
        }
    }

    /**
     * Only the flag "Y" shows the liked icon; any other value, null included, shows the unliked
     * one.
     */
    private void setLike(InfoPostsList object, ImageView iv_likes) {
        if ("Y".equals(object.is_liked)) {//点赞
            iv_likes.setImageResource(R.drawable.icon_likes_y);
        } else {
            iv_likes.setImageResource(R.drawable.icon_likes_n);
        }
    }

    /**
     * Sizes the single-picture box from the picture's own width and height against the content
     * width, using centre-crop in all four cases.
     */
    private void setSinglePictureWH(RelativeLayout ll_layout, XRoundImageView iv_single, InfoMedia media) {
        // Landscape or square pictures less than twice as wide as tall land here.
        if (media.width >= media.height && media.width < media.height * 2.0f) {//普通长方形，正方形
            // Example with width 1000: a 1200x1000 picture has 1000 > 800, so the box is 1000x666,
            // capping the height at two thirds of width.
            if (media.height > media.width * 2.0f / 3) {
                float aspect_ratio = 2.0f / 3;//高宽比
                int layout_height = (int) (width * aspect_ratio);
                iv_single.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ParamsUtils.get().layoutParams(ll_layout, width, layout_height);
            } else {
                // Example with width 1000: a 1200x700 picture gives 1000*700/1200 = 583 px high,
                // keeping the true ratio because it is already flatter than 3:2.
                int layout_height = width * media.height / media.width;
                iv_single.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ParamsUtils.get().layoutParams(ll_layout, width, layout_height);
            }
        } else if (media.width >= media.height * 2.0f) {//特宽长方形
            float aspect_ratio = 1.0f / 2;//高宽比(横向图片显示高度为宽度的一半)
            int layout_height = (int) (width * aspect_ratio);
            iv_single.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ParamsUtils.get().layoutParams(ll_layout, width, layout_height);
        } else if (media.height > media.width && media.height < media.width * 2.0f) {//竖屏长方形，限定高度，但不高于高度限定值
            float aspect_ratio = 2.0f / 3;//高宽比
            int layout_height = (int) (width * aspect_ratio);
            int layout_width = layout_height * media.width / media.height;
            iv_single.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ParamsUtils.get().layoutParams(ll_layout, layout_width, layout_height);
        } else {//特高长方形，按一半宽度显示
            float aspect_ratio = 2.0f / 3;//高宽比
            int layout_height = (int) (width * aspect_ratio);
            float layout_width_temp = layout_height / 2.0f;
            int layout_width = (int) layout_width_temp;
            iv_single.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ParamsUtils.get().layoutParams(ll_layout, layout_width, layout_height);
        }
    }

    /**
     * Shared by the grid and the single picture, both paths open the image preview activity.
     */
    OnItemPictureClickListener listener = new OnItemPictureClickListener() {
        @Override
        public void onItemPictureClick(int newState, int index, String url, List<String> urlList) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent(weak.get(), MomentsImgPreviewActivity.class);
            // The cast assumes the grid hands over an ArrayList, which putStringArrayListExtra
            // requires.
            intent.putStringArrayListExtra("imageList", (ArrayList<String>) urlList);
            intent.putExtra("image_position", index);
            startActivity(intent);
        }

        @Override
        public void onPictureClick(String url) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            ArrayList<String> mCurrentBigPicList = new ArrayList<>();
            mCurrentBigPicList.add(url);
            Intent intent = new Intent(weak.get(), MomentsImgPreviewActivity.class);
            intent.putStringArrayListExtra("imageList", mCurrentBigPicList);
            startActivity(intent);
        }
    };

    //视频停止
    public void onStopMusic() {
        // Pauses the inline video only once a post is loaded; called from onPause and finish.
        if (object != null & videoPlayer != null) {
            autoStopItem(videoPlayer);
        }
    }

    public void autoStopItem(JzvdStd videoPlayer) {
        if (object != null & videoPlayer != null) {
            // Saves the player position into the post before pausing, then posts update_posts with
            // the post so list screens can pick up the new position.
            object.seekToInAdvance = videoPlayer.seekToInAdvance;
            videoPlayer.pauseVideo();
            EventBus.getDefault().post(new IEvent("update_posts", object));
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Concern events come from any screen, including the 2116 case here, and update the follow
        // button only when they name this post's author.
        if (event.getType().equals("concern")) {//关注
            JSONObject data = (JSONObject) event.getObject();
            if (object != null && data.getString("account_id").equals(String.valueOf(object.account_id))) {
                if ("cancel".equals(data.getString("action"))) {
                    object.is_concern = "N";
                } else {
                    object.is_concern = "Y";
                }

                if ("N".equals(object.is_concern)) {
                    concernText.setVisibility(View.VISIBLE);
                } else {
                    concernText.setVisibility(View.GONE);
                }
            }

        } else if (event.getType().equals("event_bus_close_login")) {
            // After login the event carries the new account id, and reloading the detail
            // recomputes whether this is one's own post.
            my_account_id = event.getObject().toString();
            getPostsDetailRequest();
        } else if (event.getType().equals("onRewardGifts") || event.getType().equals("onRewardBags")) {//打赏成功
            JSONObject data = (JSONObject) event.getObject();
            String type = JsonUtils.getJsonString(data, "type");
            int post_id = JsonUtils.getJsonInteger(data, "post_id");

            // Only tips started from this screen, marked "post_detail" by gotoRewardOut, show the
            // toast and ask the post lists to refresh this post.
            if ("post_detail".equals(type)) {
                ToastUtils.toastShort("打赏成功");
                EventBus.getDefault().post(new IEvent("update_postslist", post_id));
            }
        }
        // Every event, whether matched above or not, is also passed to the two BaseActivity
        // handlers.
        onFloatEvent(event);
        onMatchEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the tip popup activity if it is still open.
        PopupRewardOut.finishActivity();
        stopMusic();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        EventBus.getDefault().unregister(this);
        // Hides the soft keyboard if open, then releases the keyboard listener.
        SoftKeyBoardListener.get().isSoftShowing(weak.get());
        SoftKeyBoardListener.get().release();
        // Removes every pending message and runnable, including the delayed keyboard call, so
        // nothing reaches views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    public void click(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_left:
                stopMusic();
                finish();
                break;
            case R.id.emptyView:
                // Retrying from the empty view needs a post already loaded; the body hides until
                // the new detail result shows it.
                if (object != null) {
                    headerLayout.setVisibility(View.GONE);
                    getPostsDetailRequest();
                }
                break;
            case R.id.iv_upload://打开图片选择器
                // Request code 22222 picks one image; onActivityResult matches the same code.
                CameraUtils.getInstance().selectPic(weak.get(), 22222, true, 1);
                SoftKeyBoardListener.get().isSoftShowing(weak.get());
                break;
            case R.id.tv_send://发送评论
                if (object != null) {
                    // The text is trimmed, so a reply of only spaces is rejected with a toast.
                    input_content = ed_reply.getText().toString().trim();
                    if (StringUtil.isNull(input_content)) {
                        ToastUtils.toastShort("请输入回复内容");
                        return;
                    }
                    SoftKeyBoardListener.get().isSoftShowing(weak.get());
                    ll_input_mask.setVisibility(View.GONE);
                    ll_input.setVisibility(View.VISIBLE);
                    post_id = object.id;
                    // The reply goes to reply_id, which the box opener set: -1 from the input bar,
                    // or a comment id from onReplyItem.
                    replyOneRequest(object.id, reply_id, input_content, input_img_url);
                }
                break;
            case R.id.iv_avatar://跳转用户主页
                if (object != null) {
                    Intent intent = new Intent(weak.get(), InfoActivity.class);
                    intent.putExtra("account_id", "" + object.account_id);
                    startActivity(intent);
                }
                break;
            case R.id.tv_input_content://输入评论,弹出键盘
                // Visitors are sent on through TouristUtils instead of opening the reply box.
                if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) {
                    return;
                }

                if (object != null) {
                    // The server decides whether replies are allowed and supplies the reason
                    // shown.
                    if ("N".equals(object.can_reply)) {
                        ToastUtils.toastShort(object.reply_reason);
                        return;
                    }
                    // The time of the last successful comment is stored by the 2119 case;
                    // checkInterval compares it with reply_interval.
                    long lasttimes = SharedPreferencesUtil.getPrefLong(weak.get(), "reply_interval", 0);
                    if (!LXUtils.checkInterval(reply_interval, lasttimes)) {
                        SoftKeyBoardListener.get().isSoftShowing(weak.get());
                        ToastUtils.toastShort("两次评论间隔不能小于" + reply_interval + "秒，请稍后再发。");
                        return;
                    }

                    // Opening the box from the input bar targets the post itself, so a stale
                    // comment id from an earlier reply is cleared.
                    reply_id = -1;
                    ll_input_mask.setVisibility(View.VISIBLE);
                    ll_input.setVisibility(View.GONE);
                    ll_upload.setVisibility(View.VISIBLE);

                    input_content = "";//清空回复输入
                    input_img_url = "";//清空回复图片
                    ed_reply.setHint("");
                    ed_reply.setText("");
                    iv_image.setImageDrawable(null);//图片预览
                    ll_image.setVisibility(View.GONE);
                    showSoftInputFromWindow(ed_reply);
                }
                break;
            case R.id.iv_likes://点赞
                if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) {
                    return;
                }
                if (object != null) {
                    post_id = object.id;
                    // Sends the opposite of is_liked as the action. is_liked and the icon change
                    // only when the 点赞 result returns the server's status.
                    getLikedRequest(object.id, "N".equals(object.is_liked) ? "Y" : "N");
                }
                break;
            case R.id.iv_gratuity://打赏
                if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) {
                    return;
                }

                if (object != null) {
                    gotoRewardOut(object);
                }
                break;
            case R.id.ll_input_mask://输入取消
                SoftKeyBoardListener.get().isSoftShowing(weak.get());
                ll_input_mask.setVisibility(View.GONE);
                ll_input.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_concern://+关注
                if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) {
                    return;
                }
                if (object != null) {
                    // Not followed sends "attention"; already followed sends an empty action, and
                    // the 2116 result decides the button from the server message.
                    String action = "N".equals(object.is_concern) ? "attention" : "";
                    getConcernRequest(object.account_id, action);
                }
                break;
            case R.id.ll_skill://技能下单
                if (object != null) {
                    // A frozen skill shows the server message instead of checking the order.
                    if ("Y".equals(object.is_frozen)) {
                        ToastUtils.toastShort(object.message);
                        return;
                    }
                    checkSkillRequest();
                }
                break;
            case R.id.ll_audio_all://音频播放
                if (object != null) {
                    // Tapping the audio block starts playback or, when already playing, stops it.
                    playMusic(object.media.voice);
                }
                break;
            case R.id.ll_lottery://抽奖
                if (object != null) {
                    // A running lottery opens the rules page; any other status opens the result
                    // screen with the post_id field.
                    if ("ing".equals(object.lottery.status)) {
                        LXUtils.goH5(weak.get(), "抽奖说明", WebUrl.H5_USER_PRIZE_RULE, -1);
                    } else {
                        Intent intent = new Intent(weak.get(), MomentsPrizeResultActivity.class);
                        intent.putExtra("post_id", String.valueOf(post_id));
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_gratuity_info://打赏详情
                if (object != null) {
                    Intent intent = new Intent(weak.get(), MomentsGratuityDetailActivity.class);
                    intent.putExtra("post_id", object.id);
                    startActivity(intent);
                }
                break;
        }
    }

    private void gotoRewardOut(InfoPostsList object) {
        // Builds a one-entry list with the author as the pre-selected tip target, passed as a JSON
        // string with type "post_detail" so the tip result can be matched in onEvent.
        JSONArray lists = new JSONArray();
        JSONObject object_reward = new JSONObject();
        object_reward.put("account_id", "" + object.account_id);
        object_reward.put("avatar", object.avatar);
        object_reward.put("nickname", object.nickname);
        object_reward.put("type", "");
        object_reward.put("select", true);
        lists.add(object_reward);
        String datas = lists.toString();
        int post_id = this.post_id;
        startActivityWithExtras(PopupRewardOut.class, "type", "post_detail", "lists", datas, "post_id", "" + post_id, R.anim.dialog_enter);
    }

    @Override
    public void finish() {
        super.finish();
        // The video is paused and its position posted after super.finish, since finish only marks
        // the activity as finishing.
        this.onStopMusic();
    }

    @Override
    protected void showMoreMenu(final ImageButton menu) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        // Visitors cannot open the menu; they are sent on as with other guarded actions.
        if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) {
            return;
        }

        if (object == null) {
            return;
        }

        // Item order defines the index check below: 0 is share, anything else is report.
        JSONArray data = new JSONArray();
        addItem(data, "分享");
        addItem(data, "举报");

        PopupSelectList popupSelectList = new PopupSelectList(weak.get(), data, "title");
        popupSelectList.show();
        popupSelectList.setOnSelectionListener(new PopupSelectList.OnSelectionListener() {
            @Override
            public void onSelectItem(int index) {

                if (index == 0) {
                    if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) {
                        return;
                    }

                    if (object != null) {
                        // post_id is set before sharing because the share callback counts the
                        // forward with this field.
                        post_id = object.id;
                        ShareUtils.get().toSharePost(weak.get(), object, new ShareUtils.Callback() {
                            @Override
                            public void onCallback(Object object) {
                                 getTransmitRequest(post_id);//转发统计
                            }
                        });
                    }
                } else {
                    Intent intent = new Intent(weak.get(), ReportActivity.class);
                    intent.putExtra("post_id", "" + object.id);//动态id
                    intent.putExtra("report_type", "report_post");//动态举报
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Adds one menu row as a JSON object whose "title" key is the one PopupSelectList was told to
     * read.
     */
    private void addItem(JSONArray data, String content) {
        JSONObject obj1 = new JSONObject();
        obj1.put("title", content);
        data.add(obj1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded to the share library for every request code, before the
        // picture pick is checked.
        UMShareAPI.get(MomentsPostDetailActivity.this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 22222 && data != null) {//选择图片或者视频
            // Only the first selected path is used, matching the single pick asked for in click.
            final List<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
            LXUtils.setImage(weak.get(), LXUtils.convertUrl(paths.get(0), 80, true), iv_image);
            ll_image.setVisibility(View.VISIBLE);

            // GIFs upload unchanged, likely to keep their animation; other images are compressed
            // first and uploaded from the compressed path.
            if (paths.get(0).endsWith(".gif") || paths.get(0).endsWith(".GIF")) {
                LxRequest.getInstance().upLoadPic(weak.get(), handler, 10, paths.get(0));
            } else {
                PicUtils.compressPhoto(weak.get(), paths.get(0),
                        url -> LxRequest.getInstance().upLoadPic(weak.get(), handler, 10, url));
            }
        }
    }

    public void showSoftInputFromWindow(final EditText editText) {
        // Focus is taken at once, and the keyboard call is delayed 100 ms through the handler so
        // the box is laid out first.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        handler.postDelayed(new Runnable() {
            public void run() {
                SoftKeyBoardListener.get().showKeyboard(weak.get(), editText);
            }
        }, 100);
    }

    //音频播放逻辑
    public void playMusic(String url) {
        // A playing clip is stopped and nothing else happens, so one tap toggles playback off.
        if (mediaPlayer.isPlaying()) {
            this.stopMusic();
            return;
        }

        // reset returns the player to its idle state, which setDataSource requires after any
        // earlier use.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            // The listener is set right after prepareAsync; playback and the playing animation
            // start only once preparation finishes.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {
                    player.start() ;
                    if (playingImage != null) {//播放中
                        AnimationDrawable animationDrawable = (AnimationDrawable) playingImage.getBackground();
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On completion only the animation stops, because the player stops itself at the end of
        // the clip.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AnimationDrawable animationDrawable = (AnimationDrawable) playingImage.getBackground();
                animationDrawable.stop();
            }
        });
    }

    public void stopMusic() {
        // Also closes the full-screen video dialog, so any video and the voice clip stop together.
        if (dialogVideoPlay != null) {
            dialogVideoPlay.dismiss();
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (playingImage != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) playingImage.getBackground();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    //Request
    public void getPostsDetailRequest() {
        // Each request puts its parameters in an org.json object and passes the handler and a
        // request number to LxRequest; the result arrives later as a handler message.
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            param.put("post_id", post_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_POST_DETAIL, param, handler, 1, false, "");
    }

    public void getRequest() {
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            param.put("post_id", post_id);
            param.put("page", page);
            // Pages hold 50 comments.
            param.put("size", 50);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_COMMENT_LISTS, param, handler, 2, false, "");
    }

    public void getConcernRequest(int account_id, String action) {
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            param.put("account_id", account_id);
            param.put("action", action);//attention：关注
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the detail and comment list requests, this and the later action requests pass
        // true as the sixth argument.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_RELATION_DO, param, handler, 3, true, "");
    }

    public void replyLikeRequest(String reply_id) {
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            param.put("id", reply_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_COMMENT_LIKED, param, handler, 4, true, "");
    }

    public void deleteMyReply(String reply_id) {
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            param.put("id", reply_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_COMMENT_DELETE, param, handler, 5, true, "");
    }

    public void replyOneRequest(int post_id, int reply_id, String content, String picture) {
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            param.put("post_id", post_id);
            // reply_id -1 marks a reply to the post itself, so no comment id is sent.
            if (reply_id != -1) {//回复动态时不传此参数
                param.put("id", reply_id);
            }
            param.put("content", content);
            // The picture is sent only once an upload has filled input_img_url.
            if (StringUtil.isNotNull(picture)) {
                param.put("picture", picture);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_COMMENT_ESTABLISH, param, handler, 6, true, "");
    }

    public void getTransmitRequest(int post_id) {
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            param.put("post_id", post_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_POST_TRANSMIT, param, handler, 8, true, "");
    }

    public void getLikedRequest(int post_id, String status) {
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            param.put("post_id", post_id);
            param.put("action", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_POST_LIKED, param, handler, 9, true, "");
    }

    public void checkSkillRequest() {
        // Nothing is sent for a post without a skill, and the 2130 result checks the same
        // condition again before opening the order screen.
        if (object == null || object.skill == null) {
            return;
        }
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            param.put("skill_type", object.skill.skill_type);
            // "approve" skills send an order type from LXUtils and the game; any other skill_type
            // sends goods_id.
            if ("approve".equals(object.skill.skill_type)) {
                param.put("type", LXUtils.checkOrderType(object.skill.type));
                param.put("game", object.skill.game);
            } else {
                param.put("goods_id", object.skill.goods_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_ORDER_CHECK, param, handler, 11, false, "");
    }

    /**
     * Runs on the main thread for each message the handler gets; each case reads msg.obj as a
     * fastjson object with a status field, where 0 means success.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114: {//动态详情
                JSONObject object = (JSONObject) msg.obj;
                // Status 0 parses the post through JsonUtils; only after that callback does the
                // header fill and the list and input bar show.
                if (object.getInteger("status") == 0) {
                    JSONObject data = new JSONObject();
                    if (object.containsKey("data")) {
                        data = object.getJSONObject("data");
                    }
                    final JSONObject finalData = data;
                    JsonUtils.get().getPostsDetail(finalData, new JsonUtils.Callback() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onCallback(Object object) {
                            InfoPostsList data_detail = (InfoPostsList) object;
                            // The intent's start position is copied in before setHeaderView so the
                            // video is set up to resume there.
                            data_detail.seekToInAdvance = seekToInAdvance;
                            setHeaderView(data_detail);

                            headerLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            ll_input.setVisibility(View.VISIBLE);
                            ll_input_mask.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            ll_emptyView.setVisibility(View.GONE);
                            // arg1 = 1 tells checkLoad the detail part is done; each outcome of
                            // this case sends it so the join with the comment result always
                            // completes.
                            sendMessageFall(2161, 1, 0);
                        }
                    });
                } else if (object.getInteger("status") == 141001) {//动态已下架
                    listView.setVisibility(View.GONE);
                    ll_input.setVisibility(View.GONE);
                    ll_input_mask.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    ll_emptyView.setVisibility(View.VISIBLE);

                    sendMessageFall(2161, 1, 0);
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                    listView.setVisibility(View.GONE);
                    ll_input.setVisibility(View.GONE);
                    ll_input_mask.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    ll_emptyView.setVisibility(View.GONE);

                    sendMessageFall(2161, 1, 0);
                }

                // Both refresh and load-more animations end here, since either could have started
                // this request.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            }
            case 2115: {//动态回复列表
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    JSONArray result = JsonUtils.getJsonArray(object.getJSONObject("data"), "list");
                    // Page 1 replaces the list, any later page adds to it.
                    if (page == 1) {
                        list_data.clear();
                    }

                    // page moves on only when items came back, so an empty page is asked for again
                    // on the next load-more.
                    if (result.size() != 0) {
                        page++;
                    }
                    list_data.addAll(result);
                    adapter.setData(list_data);

                    // With no comments at all, the footer hint shows and the count header hides.
                    if (list_data.size() == 0) {
                        footerImage.setVisibility(View.VISIBLE);
                        footerText.setVisibility(View.VISIBLE);
                        commentNumText.setVisibility(View.GONE);
                    } else {
                        footerImage.setVisibility(View.GONE);
                        footerText.setVisibility(View.GONE);
                        commentNumText.setVisibility(View.VISIBLE);
                    }
                    // arg2 = 1 marks the comment part done, on success and failure alike.
                    sendMessageFall(2161, 0, 1);
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                    sendMessageFall(2161, 0, 1);
                }
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            }
            case 2116: {//请求关注、取消关注
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    String message = JsonUtils.getJsonString(JsonUtils.getJsonObject(object, "data"), "message");
                    if (StringUtil.isNotNull(message)) {
                        // The button state comes from the server message: "已关注" or "互为好友" means
                        // now followed and hides it, any other message shows it.
                        if (message.contains("已关注") || message.contains("互为好友")) {
                            concernText.setVisibility(View.GONE);
                        } else {
                            concernText.setVisibility(View.VISIBLE);
                        }

                        JSONObject data = new JSONObject();
                        data.put("account_id", String.valueOf(this.object.account_id));
                        data.put("action", message.contains("已关注") || message.contains("互为好友") ? "attention" : "cancel");
                        // The same result is broadcast as a concern event, which also reaches this
                        // activity's onEvent and updates object.is_concern.
                        EventBus.getDefault().post(new IEvent("concern", data));
                    }
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            }
            case 2117: {//评论赞
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    // Finds the comment with the saved reply_id and flips its like locally instead
                    // of reloading the list.
                    for (int i = 0; i < list_data.size(); i++) {
                        JSONObject item = JsonUtils.getJsonObject(list_data, i);
                        if (reply_id == JsonUtils.getJsonInteger(item, "id")) {
                            String likes = JsonUtils.getJsonString(item, "liked_num", "0");
                            if ("Y".equals(JsonUtils.getJsonString(item, "is_liked"))) {//取消点赞
                                item.put("is_liked", "N");

                                // Counts that contain "k" or "w" are already abbreviated and left
                                // as they are; plain numbers move by one, e.g. "12" becomes 11 on
                                // unlike.
                                if (!likes.contains("k") && !likes.contains("w")) {
                                    int likes_num = LXUtils.getInteger(likes, 0) - 1;
                                    // An unlike never goes below zero: a count of "0" stays "0".
                                    item.put("liked_num", likes_num >= 0 ? likes_num : "0");
                                }
                            } else {
                                item.put("is_liked", "Y");

                                if (!likes.contains("k") && !likes.contains("w")) {
                                    int likes_num = LXUtils.getInteger(likes, 0) + 1;
                                    item.put("liked_num", "" + likes_num);
                                }
                            }

                            list_data.set(i, item);
                            break;
                        }
                    }
                    adapter.setData(list_data);
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            }
            case 2118: {//删除评论
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    // A deleted comment changes the comment count, so the detail and the first
                    // comment page are both reloaded.
                    headerLayout.setVisibility(View.GONE);
                    getPostsDetailRequest();

                    page = 1;
                    getRequest();
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            }
            case 2119: {//评论
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    headerLayout.setVisibility(View.GONE);
                    getPostsDetailRequest();

                    page = 1;
                    getRequest();
                    // Saving the send time starts the wait that checkInterval enforces before the
                    // next comment or reply.
                    SharedPreferencesUtil.setSettingLong(weak.get(), "reply_interval", System.currentTimeMillis());
                    // Sets the shared flag so the moments list knows to refresh when shown again.
                    Constants.IS_MOMENTS_PUBLISH_REFRESH_LIST = true;
                    ToastUtils.toastShort(object.getString("message"));
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            }
            case 2121: {
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") != 0) {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            }
            // The server's status sets is_liked, so the icon shows the confirmed state.
            case 2128: {//点赞
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    String is_like = JsonUtils.getJsonString(data, "status");
                    if (StringUtil.isNotNull(is_like)) {
                        // An empty status leaves is_liked and the icon unchanged.
                        this.object.is_liked = is_like;
                        setLike(this.object, iv_likes);
                    }
                    Constants.IS_MOMENTS_PUBLISH_REFRESH_LIST = true;
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            }
            case 2129: {//图片上传
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    JSONArray url = object.getJSONObject("data").getJSONArray("url");
                    // Only the first URL of the returned array is kept.
                    input_img_url = url.get(0).toString();
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                    return;
                }
                break;
            }
            case 2130: {//预下单验证（保证金、护航、技能）
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    // The post or its skill may be gone by the time this result arrives; nothing
                    // opens then.
                    if (this.object == null || this.object.skill == null) {
                        return;
                    }
                    Intent intent = new Intent(weak.get(), OrderAgainActivity.class);
                    // "approve" skills pass the order type, game and author as hunter; other
                    // skills open as type "feature" with the goods id.
                    if ("approve".equals(this.object.skill.skill_type)) {
                        intent.putExtra("type", LXUtils.checkOrderType(this.object.skill.type));
                        intent.putExtra("game", this.object.skill.game);
                        intent.putExtra("hunter_id", String.valueOf(this.object.account_id));
                    } else {
                        intent.putExtra("type", "feature");
                        intent.putExtra("goods_id", "" + this.object.skill.goods_id);
                    }
                    startActivity(intent);
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            }
            case 2131: {//动态通用数据
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    JSONObject array = JsonUtils.getJsonObject(object, "data");
                    // Caches the system data so the next initData can read reply_interval without
                    // waiting for this result.
                    LxStorageUtils.saveSystemInfoMoments(weak.get(), array);
                    reply_interval = JsonUtils.getJsonInteger(array, "reply_interval");
                }
                break;
            }
            // Shows the empty view and sends both done flags, so the checkLoad join still
            // completes when neither normal result case handled the load.
            case 2160: {
                listView.setVisibility(View.GONE);
                ll_input.setVisibility(View.GONE);
                ll_input_mask.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                ll_emptyView.setVisibility(View.GONE);

                sendMessageFall(2161, 1, 0);
                sendMessageFall(2161, 0, 1);
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            }
            case 2161: {
                // Flags only ever go from 0 to 1 here; checkLoad is the one place that clears
                // them.
                if (msg.arg1 == 1) {
                    arg1 = 1;
                }
                if (msg.arg2 == 1) {
                    arg2 = 1;
                }
                checkLoad();
                break;
            }
            // Clears the reply picture thumbnail and its uploaded URL, so the next reply is sent
            // without a picture.
            case 2165: {//删除图片
                iv_image.setImageDrawable(null);
                ll_image.setVisibility(View.GONE);
                input_img_url = "";
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends through the handler queue, so the message is handled on a later pass of the main loop,
     * after the current case finishes.
     */
    final void sendMessageFall(int code, int arg1, int arg2) {
        Message message = handler.obtainMessage();
        message.what = code;
        message.arg1 = arg1;
        message.arg2 = arg2;
        handler.sendMessage(message);
    }

    /**
     * Runs when both the detail and comment results are in, then clears the flags for the next
     * load; only "content" entries get the scroll listener.
     */
    private void checkLoad() {
        if (arg1 == 1 && arg2 == 1) {
            arg1 = 0;
            arg2 = 0;
            if ("content".equals(type)) {
                setOnScrollListener();
            }
        }
    }

    /**
     * 滚动监听
     */
    private void setOnScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {//滚动条返回
            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getCount includes the two headers and the footer; a short list, a type already
                // changed, or the comment header at the top changes type to "post".
                if (listView.getCount() <= 10 || !"content".equals(type) || firstVisibleItem == 1) {
                    type = "post";
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    @Override
    public void onUserInfo(JSONObject object) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(weak.get(), InfoActivity.class);
        intent.putExtra("account_id", "" + JsonUtils.getJsonInteger(object, "account_id"));
        startActivity(intent);
    }

    @Override
    public void onLiked(JSONObject object) {
        if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) {
            return;
        }
        // The id is kept in reply_id so the 2117 result can find which comment to flip.
        reply_id = JsonUtils.getJsonInteger(object, "id");
        replyLikeRequest(reply_id + "");
    }

    @Override
    public void onReplyItem(JSONObject object) {
        if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) {
            return;
        }

        // Reads this.object without a null check, unlike the input bar path, which checks it
        // first.
        if ("N".equals(this.object.can_reply)) {
            ToastUtils.toastShort(this.object.reply_reason);
            return;
        }

        long lasttimes = SharedPreferencesUtil.getPrefLong(weak.get(), "reply_interval", 0);
        if (!LXUtils.checkInterval(reply_interval, lasttimes)) {
            SoftKeyBoardListener.get().isSoftShowing(weak.get());
            ToastUtils.toastShort("两次回复间隔不能小于" + reply_interval + "秒，请稍后再发。");
            return;
        }

        // Replying to a comment sends its id, and the hint names the comment's author, e.g. "回复@"
        // plus the nickname.
        reply_id = JsonUtils.getJsonInteger(object, "id");
        ll_input_mask.setVisibility(View.VISIBLE);
        ll_input.setVisibility(View.GONE);
        ll_upload.setVisibility(View.VISIBLE);

        input_content = "";//清空回复输入
        input_img_url = "";//清空回复图片
        ed_reply.setHint("回复@" + JsonUtils.getJsonString(object, "nickname"));
        ed_reply.setText("");
        iv_image.setImageDrawable(null);//图片预览
        ll_image.setVisibility(View.GONE);
        showSoftInputFromWindow(ed_reply);
    }

    @Override
    public void onDelete(final JSONObject object) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        // A missing can_delete counts as "Y"; only an explicit "N" blocks deleting.
        if ("N".equals(JsonUtils.getJsonString(object, "can_delete", "Y"))) {
            return;
        }

        PopupDelete popupDelete = new PopupDelete(weak.get());
        popupDelete.show();
        popupDelete.setOnConfirmListener(new PopupDelete.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // reply_id is set only on confirm, so cancelling keeps whatever id was there.
                reply_id = JsonUtils.getJsonInteger(object, "id");
                deleteMyReply(reply_id + "");
            }
        });
    }

    @Override
    public void onAppraise(JSONObject object) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(weak.get(), MomentsAppraiseActivity.class);
        // Opens the rating screen for this comment, sliding in from the bottom.
        intent.putExtra("post_id", "" + this.object.id);
        intent.putExtra("reply_id_one", "" + JsonUtils.getJsonInteger(object, "id"));
        intent.putExtra("account_id", "" + JsonUtils.getJsonInteger(object, "account_id"));
        startActivity(intent);
        overridePendingTransition(R.anim.animal_activity_bottom_in, R.anim.animal_activity_bottom_silent);
    }

    @Override
    public void onImgPreview(JSONObject object) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        ArrayList<String> mCurrentBigPicList = new ArrayList<>();
        mCurrentBigPicList.add(JsonUtils.getJsonString(object, "picture"));
        Intent intent = new Intent(weak.get(), MomentsImgPreviewActivity.class);
        intent.putStringArrayListExtra("imageList", mCurrentBigPicList);
        startActivity(intent);
    }

    @Override
    protected void closeInputOrExit() {
        // Back first closes an open reply box and keyboard, and leaves the screen only when no box
        // is open.
        if (ll_input_mask.getVisibility() == View.VISIBLE) {
            SoftKeyBoardListener.get().isSoftShowing(weak.get());
            ll_input_mask.setVisibility(View.GONE);
            ll_input.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Static, so it holds no hidden reference to the activity; it passes each message to the
     * activity's handler method while the activity still exists.
     */
    private static class UIHndler extends Handler {
        WeakReference<MomentsPostDetailActivity> activityRef;

        public UIHndler(MomentsPostDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the activity is collected is dropped.
            super.handleMessage(msg);
            MomentsPostDetailActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
