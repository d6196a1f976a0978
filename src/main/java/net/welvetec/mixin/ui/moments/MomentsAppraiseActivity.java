/*
 * Shows one top-level comment on a moments post with a paged list of its replies, and lets the
 * user like the comment or a reply, reply to either, and delete a reply. onCreate builds a header
 * view for the comment, attaches it and the reply adapter to the list, then loads page 1. Network
 * results and row actions are handled as Messages on one handler, and the message code picks the
 * branch. The comment JSON, page counter, like state and last reply time are fields that those
 * branches read and update. Reply text comes back through onEvent and is posted to the
 * create-comment endpoint.
 */
package net.welvetec.mixin.ui.moments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterAppraiseMoments;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.ActivityCommentReply;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.CameraUtils;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.widget.LXCustomRoundAngleImageView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class MomentsAppraiseActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;
    /**
     * Header view inflated in initView and added to the list in initListView, so initView must run
     * first; the header views below are looked up inside it.
     */
    private View view_head;
    private AdapterAppraiseMoments adapter;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.ll_emptyView)
    LinearLayout ll_emptyView;
    private ImageView iv_hot;
    private ImageView im_avatar;
    private TextView tv_name;
    private ImageView im_click;
    private TextView tv_click_num;
    private TextView tv_time;
    private TextView tv_content;
    private LXCustomRoundAngleImageView im_photo;
    private TextView tv_reply_num;
    private ImageView iv_official;
    private ImageView iv_vip;
    private TextView tv_vip;
    private RelativeLayout ll_vip;

    @BindView(R.id.view_bg)
    View view_bg;
    @BindView(R.id.ll_input_reply)
    LinearLayout ll_input_reply;
    @BindView(R.id.ll_input_reply_one)
    LinearLayout ll_input_reply_one;

    /**
     * Set from the comment's "can_reply" on every list load; it decides whether the one-line reply
     * bar is shown and whether replying to a row is allowed.
     */
    boolean is_can_reply = false;   //是否可以回复

    /**
     * Raw like count text of the top comment; when it contains "k" or "w" it is not parsed and is
     * shown unchanged when the like is toggled.
     */
    private String str_liked_num;
    private String str_reply_reason = "";
    /**
     * The initial true is always replaced by the "is_liked" value once the list loads; the like
     * branch flips it only after the server reports success.
     */
    private boolean is_reply_like = true;//是否点赞
    /**
     * Stays -1 until a plain numeric like count is parsed, for example "12" gives 12, and "1.2k"
     * leaves it unchanged.
     */
    private int reply_like_num = -1;//点赞数量
    /**
     * The array instance handed to the adapter; this class clears, appends and edits its rows in
     * place, then calls notifyDataSetChanged.
     */
    private JSONArray list_appraise = new JSONArray();
    /**
     * Next page to request; reset to 1 for a refresh and advanced only when a page returns rows.
     */
    int input_page = 1;
    String input_post_id = "";
    private String input_reply_id_one = "";
    private String input_account_id = "";

    /**
     * Top comment from the latest list response; null until the first successful load, which the
     * avatar and photo clicks check for.
     */
    JSONObject object_comment;
    /**
     * Minimum seconds between replies; 0 until a stored or received value replaces it.
     */
    private int reply_interval = 0;    //评论回复间隔时间
    /**
     * Set only after a reply is posted successfully, so a failed post does not start the wait.
     */
    private long last_reply_time = 0L;   //上次回复的时间
    /**
     * Reply row chosen for a second-level reply; its "id" becomes the target when the
     * "reply_comment" event arrives.
     */
    private JSONObject ob_reply;
    /**
     * These three hold a reply row's position, like flag and count from the moment its like is
     * requested until the like result is applied.
     */
    private int reply_item_position;
    private String reply_item_click_status = "";
    private String reply_item_liked_num = "";
    private Handler handler = new UIHndler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before initView so the bound views exist when initView uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_appraise_detail);
        initView();
        initListView();
        input_page = 1;
        // First load shows the loading dialog; later refreshes pass false.
        getRequest(true);
    }

    private String come_from = "";

    private void initView() {
        // The isRegistered check keeps a repeated call from registering twice; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarUtil.transparencyBar(this);//全透明状态栏
        StatusBarUtil.StatusBarLightMode(this);//状态栏字体颜色深色
        // Sizes the spacer view to the status bar height, as the status bar is made transparent
        // above it.
        ParamsUtils.get().layoutParams(view_bg, 1, StatusBarUtil.getStatusBarHeight(this));

        input_post_id = getIntent().getStringExtra("post_id");
        input_reply_id_one = getIntent().getStringExtra("reply_id_one");
        input_account_id = getIntent().getStringExtra("account_id");
        try {
            // "come_from" is optional; with no extra it is null, and the "im" check below then
            // fails, so no right-hand button is added.
            come_from = getIntent().getStringExtra("come_from");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitleText("评论详情");
        // Only when opened with come_from "im" is a button added that opens the full post, whose
        // id is sent as an integer, 0 if it does not parse.
        if (StringUtil.isNotNull(come_from) && "im".equals(come_from)) {
            setRightText("查看动态", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(weak.get(), MomentsPostDetailActivity.class);
                    intent.putExtra("type", "content");
                    intent.putExtra("post_id", LXUtils.getInteger(input_post_id, 0));
                    startActivity(intent);
                }
            });
        }
        // When no stored value exists the call returns the "system_null_moments" marker and
        // reply_interval stays 0, until a 2119 message sets it.
        String str_reply_interval = LxStorageUtils.getSystemInfoMoments(weak.get(), "reply_interval", handler, 6);
        if (!"system_null_moments".equals(str_reply_interval)) {
            reply_interval = LXUtils.getInteger(str_reply_interval, 0);
        }
        view_head = LayoutInflater.from(weak.get()).inflate(R.layout.layout_head_moments_appraise, null);
        iv_hot = (ImageView) view_head.findViewById(R.id.iv_hot);
        im_avatar = (ImageView) view_head.findViewById(R.id.im_avatar);
        tv_name = (TextView) view_head.findViewById(R.id.tv_name);
        im_click = (ImageView) view_head.findViewById(R.id.im_click);
        iv_official = (ImageView) view_head.findViewById(R.id.iv_official);
        ll_vip = (RelativeLayout) view_head.findViewById(R.id.ll_vip);
        iv_vip = (ImageView) view_head.findViewById(R.id.iv_vip);
        tv_vip = (TextView) view_head.findViewById(R.id.tv_vip);
        tv_click_num = (TextView) view_head.findViewById(R.id.tv_click_num);
        tv_time = (TextView) view_head.findViewById(R.id.tv_time);
        tv_content = (TextView) view_head.findViewById(R.id.tv_content);
        im_photo = (LXCustomRoundAngleImageView) view_head.findViewById(R.id.im_photo);
        tv_reply_num = (TextView) view_head.findViewById(R.id.tv_reply_num);

        // Tapping the comment photo opens it full size only after the comment has loaded and has a
        // non-empty picture.
        im_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (object_comment != null && StringUtil.isNotNull(object_comment.getString("picture"))) {
                    CameraUtils.getInstance().showBigPic(object_comment.getString("picture"), MomentsAppraiseActivity.this);
                }
            }
        });
        SoftKeyBoardListener.get().setListener(weak.get(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            // When the keyboard closes, the full input area is hidden and the one-line reply bar
            // comes back only if replying is allowed.
            @Override
            public void keyBoardHide(int height) {
                if (is_can_reply) {
                    ll_input_reply_one.setVisibility(View.VISIBLE);
                } else {
                    ll_input_reply_one.setVisibility(View.GONE);
                }
                ll_input_reply.setVisibility(View.GONE);
            }
        });
    }

    /**
     * "comment_one" replies to the top comment; "reply_comment" replies to the row saved in
     * ob_reply. Both go through replyOneRequest with the text and optional image URL.
     */
    @Override
    public void onEvent(IEvent param) {
        super.onEvent(param);
        if (param.getType().equals("comment_one")) {//输入评论
            JSONObject object = (JSONObject) param.getObject();
            String content = JsonUtils.getJsonString(object, "content");
            String img_url = JsonUtils.getJsonString(object, "img_url");
            replyOneRequest(input_reply_id_one, content, img_url);
        } else if (param.getType().equals("reply_comment")) {
            JSONObject object = (JSONObject) param.getObject();
            String content = JsonUtils.getJsonString(object, "content");
            String img_url = JsonUtils.getJsonString(object, "img_url");
            replyOneRequest("" + ob_reply.getInteger("id"), content, img_url);
        }
    }

    private void initListView() {
        // The header must be added before setAdapter so the comment appears above the replies.
        listView.addHeaderView(view_head);
        adapter = new AdapterAppraiseMoments(list_appraise, weak.get(), handler);
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down refresh restarts at page 1 without a dialog; load-more keeps the
                // current page and shows it.
                input_page = 1;
                getRequest(false);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getRequest(true);
            }
        });
    }

    /**
     * Click handler shared by the avatar, name, reply bar and like icon, dispatched by view id.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.im_avatar://头像
            case R.id.tv_name://昵称
                if (object_comment == null || ClickUtils.isFastClick()) {
                    return;
                }
                // Opens the profile of the comment's author, whose account id comes from the
                // loaded comment.
                String reply_account_id = String.valueOf(object_comment.getInteger("account_id"));
                startActivityWithExtra(InfoActivity.class, "account_id", "" + reply_account_id);
                break;
            case R.id.ll_input_reply_one:
                // checkInterval receives the interval and the last successful reply time; when it
                // refuses, the toast states the seconds to wait, e.g. "10" when reply_interval is
                // 10.
                if (LXUtils.checkInterval(reply_interval, last_reply_time)) {
                    Intent intent_one = new Intent(this, ActivityCommentReply.class);
                    // The tag "comment_one" matches the event type that onEvent turns into a reply
                    // to the top comment.
                    intent_one.putExtra("come_from", "comment_one");
                    startActivity(intent_one);
                    overridePendingTransition(android.R.anim.fade_in, 0);
                } else {
                    ToastUtils.toastShort("两次回复间隔不能小于" + reply_interval + "秒，请稍后再发。");
                }
                break;
            case R.id.im_click://点赞
                // When checkGoNext returns true the like request is not sent.
                if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) {
                    return;
                }
                replyLikeRequest();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end use the same page name, so onResume and onPause must stay paired for
        // the page time to be recorded.
        MobclickAgent.onPageStart("page_pinglunxiangqingye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_pinglunxiangqingye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoftKeyBoardListener.get().release();
        EventBus.getDefault().unregister(this);
        // Drops pending messages so no handler branch runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the exit uses the bottom-slide animations, not the
        // default.
        overridePendingTransition(R.anim.animal_activity_bottom_silent, R.anim.animal_activity_bottom_exit);
    }

    //回复列表
    public void getRequest(boolean isShowDialog) {
        // The list request is keyed by post id, top comment id and page; the catch only logs, so
        // the request is still sent.
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("post_id", input_post_id);
            params.put("id", input_reply_id_one);
            params.put("page", input_page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_COMMENT_REPLY_LISTS, params, handler, 1, isShowDialog, "");
    }

    //发表回复
    public void replyOneRequest(String comment_id, String content, String img_url) {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("post_id", input_post_id);
            // comment_id is either the top comment id or a reply's id, so this one endpoint
            // creates both first- and second-level replies.
            params.put("id", comment_id);
            params.put("content", content);
            params.put("picture", img_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_COMMENT_ESTABLISH, params, handler, 2, true, "");
    }


    //点赞/取消
    public void replyLikeRequest() {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            // Toggles the like on the top comment itself; the server result decides the new state,
            // not a local flag.
            params.put("id", input_reply_id_one);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_COMMENT_LIKED, params, handler, 3, false, "");
    }

    //二级回复点赞/取消
    public void replyLikeRequest(String comment_id) {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            // Same like endpoint as the top comment but for one reply row, sent with request code
            // 4 instead of 3.
            params.put("id", comment_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_COMMENT_LIKED, params, handler, 4, false, "");
    }

    //删除评论
    public void deleteMyReply(String id) {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            // The id comes from msg.arg1 of a 2128 message.
            params.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_COMMENT_DELETE, params, handler, 5, false, "");
    }

    /**
     * Static, and holding the activity only through a WeakReference, so queued messages do not
     * keep a closed activity in memory; messages that arrive after it is collected are ignored.
     */
    private static class UIHndler extends Handler {

        WeakReference<MomentsAppraiseActivity> activityRef;

        public UIHndler(MomentsAppraiseActivity activity) {
            activityRef = new WeakReference<MomentsAppraiseActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            MomentsAppraiseActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    /**
     * Runs on the handler's thread for every message and branches on msg.what; the 2114 to 2119
     * branches read a JSON response in msg.obj, while 2121, 2128 and 2129 act on a list row.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114://评论列表
                JSONObject json = (JSONObject) msg.obj;
                if (json.getInteger("status") == 0) {
                    ll_emptyView.setVisibility(View.GONE);
                    JSONObject data = JsonUtils.getJsonObject(json, "data");
                    JSONArray list_data = JsonUtils.getJsonArray(data, "list");
                    // On page 1 the old rows are dropped before the new ones are appended, so a
                    // refresh replaces rather than extends the list.
                    if (input_page == 1) {
                        list_appraise.clear();
                        if (adapter != null && adapter.getCount() != 0)
                            adapter.notifyDataSetChanged();
                    }
                    // An empty page leaves input_page unchanged; e.g. page 1 with 10 rows moves it
                    // to 2, and if page 2 is empty the next load-more asks for page 2 again.
                    if (list_data.size() != 0) {
                        input_page++;
                    }
                    list_appraise.addAll(list_data);
                    adapter.notifyDataSetChanged();

                    // The header is rebuilt from the "comment" object on every page, so liking and
                    // reply permission follow the latest response.
                    object_comment = JsonUtils.getJsonObject(data, "comment");

                    String str_picture = JsonUtils.getJsonString(object_comment, "picture");
                    String str_is_hot = JsonUtils.getJsonString(object_comment, "is_hot");
                    String str_avatar = JsonUtils.getJsonString(object_comment, "avatar");
                    String str_nick_name = JsonUtils.getJsonString(object_comment, "nickname");
                    str_liked_num = JsonUtils.getJsonString(object_comment, "liked_num");
                    String str_reply_num = JsonUtils.getJsonString(object_comment, "reply_num");
                    String str_comment_at = JsonUtils.getJsonString(object_comment, "comment_at");
                    String str_content = JsonUtils.getJsonString(object_comment, "content");
                    String str_is_liked = JsonUtils.getJsonString(object_comment, "is_liked");
                    String str_can_reply = JsonUtils.getJsonString(object_comment, "can_reply");
                    str_reply_reason = JsonUtils.getJsonString(object_comment, "reply_reason");
                    JSONArray privilege = JsonUtils.getJsonArray(object_comment, "privilege");
                    // INVISIBLE rather than GONE keeps the hot icon's space, so the layout does
                    // not shift.
                    if ("Y".equals(str_is_hot)) {
                        iv_hot.setVisibility(View.VISIBLE);
                    } else {
                        iv_hot.setVisibility(View.INVISIBLE);
                    }
                    if (StringUtil.isNull(str_picture)) {
                        im_photo.setVisibility(View.GONE);
                    } else {
                        im_photo.setVisibility(View.VISIBLE);
                        LXUtils.setImage(weak.get(), LXUtils.convertUrl(str_picture, 58, true), im_photo);
                    }
                    LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(str_avatar, 40, true), R.mipmap.ic_register_avatar_male_s, im_avatar);
                    setBadge(weak.get(), object_comment);
                    tv_name.setText(str_nick_name);
                    LXUtils.setRainbow(weak.get(),tv_name,R.color.color_text_1,privilege);
                    // Counts such as "1.2k" are display text and are not parsed; reply_like_num
                    // then keeps its previous value.
                    if (!str_liked_num.contains("k") && !str_liked_num.contains("w")) {
                        try {
                            reply_like_num = Integer.parseInt(str_liked_num);
                        } catch (Exception e) {

                        }
                    }
                    // A zero count shows as blank; "(" and ")" wrap the reply count, e.g. "3"
                    // becomes "(3)".
                    tv_click_num.setText("0".equals(str_liked_num) ? "" : str_liked_num);
                    tv_reply_num.setText("(" + str_reply_num + ")");
                    tv_time.setText(str_comment_at);
                    tv_content.setText(str_content);
                    if ("Y".equals(str_is_liked)) {
                        is_reply_like = true;
                        im_click.setImageResource(R.drawable.icon_likes_y);
                        tv_click_num.setTextColor(getResources().getColor(R.color.color_red));
                    } else {
                        is_reply_like = false;
                        im_click.setImageResource(R.drawable.icon_likes_n);
                        tv_click_num.setTextColor(getResources().getColor(R.color.color_text_1));
                    }
                    is_can_reply = "Y".equals(str_can_reply);
                    if (is_can_reply) {
                        ll_input_reply_one.setVisibility(View.VISIBLE);
                    } else {
                        ll_input_reply_one.setVisibility(View.GONE);
                    }
                } else if (json.getInteger("status") == 141001) {
                    ll_emptyView.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.toastShort(json.getString("message"));
                }
                // Both indicators are stopped in every status branch, so a failed load does not
                // leave the list spinning.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2115://二级回复
                JSONObject json_two = (JSONObject) msg.obj;
                if (json_two.getInteger("status") == 0) {
                    // After a successful reply the list reloads from page 1 without a dialog, so
                    // the new reply appears.
                    input_page = 1;
                    getRequest(false);
                    ToastUtils.toastShort(json_two.getString("message"));
                    last_reply_time = System.currentTimeMillis();
                } else {
                    ToastUtils.toastShort(json_two.getString("message"));
                }
                // Whether or not posting worked, the full input is hidden and the one-line bar is
                // restored by is_can_reply.
                ll_input_reply.setVisibility(View.GONE);
                if (is_can_reply) {
                    ll_input_reply_one.setVisibility(View.VISIBLE);
                } else {
                    ll_input_reply_one.setVisibility(View.GONE);
                }
                break;
            case 2116://一级评论点赞/取消
                JSONObject json_like = (JSONObject) msg.obj;
                if (json_like.getInteger("status") == 0) {
                    // The local flag flips only on success; e.g. liked with count "12" becomes
                    // unliked with "11", and unliking "1" leaves the count blank.
                    is_reply_like = !is_reply_like;
                    if (is_reply_like) {
                        // Abbreviated counts are shown as received, since adding or subtracting
                        // one would not change the rounded text.
                        if (str_liked_num.contains("k") || str_liked_num.contains("w")) {
                            tv_click_num.setText(str_liked_num);
                        } else {
                            reply_like_num++;
                            tv_click_num.setText("" + reply_like_num);
                        }
                        im_click.setImageResource(R.drawable.icon_likes_y);
                        tv_click_num.setTextColor(getResources().getColor(R.color.color_red));
                    } else {
                        if (str_liked_num.contains("k") || str_liked_num.contains("w")) {
                            tv_click_num.setText(str_liked_num);
                        } else {
                            reply_like_num = reply_like_num - 1;
                            tv_click_num.setText(reply_like_num == 0 ? "" : "" + reply_like_num);
                        }
                        im_click.setImageResource(R.drawable.icon_likes_n);
                        tv_click_num.setTextColor(getResources().getColor(R.color.color_text_1));
                    }
                } else {
                    ToastUtils.toastShort(json_like.getString("message"));
                }
                break;

            case 2117://二级评论点赞/取消
                JSONObject json_like_reply = (JSONObject) msg.obj;
                if (json_like_reply.getInteger("status") == 0) {
                    // The stored status is flipped, then the count moves one the same way; e.g.
                    // "N" with "5" becomes "Y" with "6", and "k" or "w" counts are left as they
                    // are.
                    if ("Y".equals(reply_item_click_status)) {
                        reply_item_click_status = "N";
                    } else {
                        reply_item_click_status = "Y";
                    }
                    if ("Y".equals(reply_item_click_status)) {
                        if (!reply_item_liked_num.contains("k") && !reply_item_liked_num.contains("w")) {
                            int like_num = 0;
                            try {
                                like_num = Integer.parseInt(reply_item_liked_num);
                            } catch (Exception e) {

                            }
                            reply_item_liked_num = "" + (like_num + 1);
                        }
                    } else {
                        if (!reply_item_liked_num.contains("k") && !reply_item_liked_num.contains("w")) {
                            reply_item_liked_num = "" + (LXUtils.getInteger(reply_item_liked_num, 0) - 1);
                        }
                    }
                    // The row at the saved position is edited in list_appraise directly and the
                    // adapter redrawn, so no reload is needed.
                    JSONObject ob_change = JsonUtils.getJsonObject(list_appraise, reply_item_position);
                    ob_change.put("liked_num", reply_item_liked_num);
                    ob_change.put("is_liked", reply_item_click_status);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toastShort(json_like_reply.getString("message"));
                }
                break;
            case 2118://删除我的评论
                JSONObject json_delete = (JSONObject) msg.obj;
                if (json_delete.getInteger("status") == 0) {
                    // A successful delete reloads from page 1 so the removed reply disappears.
                    input_page = 1;
                    getRequest(false);
                } else {
                    ToastUtils.toastShort(json_delete.getString("message"));
                }
                break;
            case 2119:
                JSONObject ob_response = (JSONObject) msg.obj;
                if (ob_response.getInteger("status") == 0) {
                    JSONObject ob_data = JsonUtils.getJsonObject(ob_response, "data");
                    // The saved data is what later getSystemInfoMoments calls read, and
                    // reply_interval takes effect at once for the next check.
                    LxStorageUtils.saveSystemInfoMoments(weak.get(), ob_data);
                    reply_interval = JsonUtils.getJsonInteger(ob_data, "reply_interval");
                }
                break;
            case 2129://2级回复点赞
                // Checked again here, so a blocked user's like on a reply row is stopped before
                // any state is stored.
                if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) {
                    return;
                }
                JSONObject item_info = (JSONObject) msg.obj;
                int item_id = JsonUtils.getJsonInteger(item_info, "item_id");
                // The row's position, current like flag and count are kept for the 2117 branch,
                // which applies them once the server answers.
                reply_item_position = JsonUtils.getJsonInteger(item_info, "item_position");
                reply_item_click_status = JsonUtils.getJsonString(item_info, "item_click_status");
                reply_item_liked_num = JsonUtils.getJsonString(item_info, "item_liked_num");
                replyLikeRequest("" + item_id);
                break;
            case 2128://删除评论
                deleteMyReply("" + msg.arg1);
                break;

            case 2121://回复某条回复
                // The server's "reply_reason" explains why replying is not allowed; the interval
                // is checked only after permission.
                if (!is_can_reply) {
                    ToastUtils.toastShort(str_reply_reason);
                    return;
                }
                if (!LXUtils.checkInterval(reply_interval, last_reply_time)) {
                    ToastUtils.toastShort("两次回复间隔不能小于" + reply_interval + "秒，请稍后再发。");
                    return;
                }
                // Saved so the "reply_comment" event can target this row's id; the hint shows
                // "回复@" followed by the row's nickname.
                ob_reply = (JSONObject) msg.obj;
                if (is_can_reply) {
                    Intent intent_commit = new Intent(this, ActivityCommentReply.class);
                    intent_commit.putExtra("hint_content", "回复@" + JsonUtils.getJsonString(ob_reply, "nickname"));
                    intent_commit.putExtra("come_from", "reply_comment");
                    startActivity(intent_commit);
                    overridePendingTransition(android.R.anim.fade_in, 0);
                } else {
                    ll_input_reply.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * Shows the official mark when "is_authority" is "Y" and the VIP row when "vip_thumb" is
     * non-empty; the VIP image and text are set in both cases.
     */
    private void setBadge(Context context, JSONObject obj) {
        String official = JsonUtils.getJsonString(obj, "is_authority");
        String vipUrl = JsonUtils.getJsonString(obj, "vip_thumb");
        String vipContent = JsonUtils.getJsonString(obj, "vip_badge");

        iv_official.setVisibility("Y".equals(official) ? View.VISIBLE : View.GONE);
        ll_vip.setVisibility(StringUtil.isNotNull(vipUrl) ? View.VISIBLE : View.GONE);
        LXUtils.setImage(context, LXUtils.convertUrl(vipUrl, 36, true), iv_vip);
        tv_vip.setText(vipContent);
    }
}
