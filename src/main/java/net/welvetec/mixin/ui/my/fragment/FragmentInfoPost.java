/*
 * Shows one account's recent posts in a list and lets the viewer publish or delete them.
 * onCreateView reads the type and JSON data arguments, picks the empty-state text and publish
 * button from whether the account is the signed-in user's, builds the adapter with a footer, and
 * registers for EventBus. Network replies and delete-dialog clicks all arrive as Messages on the
 * one UIHndler, which forwards them to handler(). list_post and list_forbidden are filled there
 * and read by the adapter and the publish button. A delete runs in order: onDelete stores the id
 * and shows the dialog, the confirm message queues the id and sends the request, and the reply
 * removes the post.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterPostsRecycler;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoForbidden;
import net.welvetec.mixin.bean.InfoPagination;
import net.welvetec.mixin.bean.InfoPostsList;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.moments.MomentsImgPreviewActivity;
import net.welvetec.mixin.ui.moments.MomentsPostDetailActivity;
import net.welvetec.mixin.ui.moments.MomentsPublishActivity;
import net.welvetec.mixin.ui.my.info.MorePostsActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.IMUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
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
 * Also acts as the adapter's row listener: every row action except delete goes through goNext.
 */
public class FragmentInfoPost extends BaseFragment implements AdapterPostsRecycler.OnInterfaceListener {

    private View view;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.ll_post)
    FrameLayout ll_post;
    @BindView(R.id.rv_post)
    XCRecyclerView rv_post;
    AdapterPostsRecycler adapter_post;

    @BindView(R.id.ll_moments_empty)
    LinearLayout ll_moments_empty;
    @BindView(R.id.tv_empty_message)
    TextView tv_empty_message;
    @BindView(R.id.tv_publish)
    TextView tv_publish;


    /**
     * Parsed "data" argument; stays an empty JSONObject when that argument is blank.
     */
    private JSONObject object = new JSONObject();
    /**
     * Shared with the adapter through setData; cleared and refilled on each list reply, and pruned
     * on a successful delete.
     */
    ArrayList<InfoPostsList> list_post = new ArrayList<>();
    /**
     * Forbidden actions from the last list reply; empty until the first reply, so until then
     * publishing is allowed.
     */
    List<InfoForbidden> list_forbidden = new ArrayList<>();


    /**
     * Id of the post whose delete dialog was opened last; read when the confirm message arrives,
     * and as a fallback when a delete reply finds the queue empty.
     */
    private int input_post_id;
    // Ids of delete requests sent and not yet answered, in the order they were sent.
    private final ArrayList<Integer> pending_del_ids = new ArrayList<>();
    /**
     * Non-null while a delete dialog is open, so a second onDelete is ignored; the cancel and
     * confirm messages set it back to null.
     */
    private DialogWarning dialogWarningDeletePost = null;


    /**
     * Replaced by the "type" argument in onCreateView, which defaults to ""; only the value
     * "moments" lets EventBus updates act.
     */
    private String type = "moments";

    /**
     * Account whose posts are listed; stays "" when no data argument is given, and is then sent as
     * "" in the list request.
     */
    String account_id = "";
    private String my_account_id;
    private String username = "";

    /**
     * Hidden until a list reply reports more than 5 posts in total; tapping it opens
     * MorePostsActivity for account_id.
     */
    View footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_info_post, container, false);
        ButterKnife.bind(this, view);
        // Assumes the arguments bundle set by newInstance is present.
        type = getArguments().getString("type", "");
        String data = getArguments().getString("data", "");
        // Read before initView, which reads storage again only if this came back null or empty.
        my_account_id = LxStorageUtils.getUserInfo(getContext(), "account_id");
        if (StringUtil.isNotNull(data)) {
            object = JsonUtils.parseJsonObject(data);
            account_id = JsonUtils.getJsonString(object, "account_id");
            username = JsonUtils.getJsonString(object, "username");
        }
        initView();
        initListView();

        // The guard keeps a re-created view from registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Stores the three strings as fragment arguments so they survive re-creation; onCreateView
     * reads back type and data.
     */
    public static FragmentInfoPost newInstance(String type, String data, String from) {
        FragmentInfoPost fragment = new FragmentInfoPost();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("data", data);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    public String getType() {
        return type;
    }

    private void initView() {
        if (StringUtil.isNull(my_account_id)) {
            my_account_id = LxStorageUtils.getUserInfo(getContext(), "account_id");
        }
    }

    /**
     * Treats the list as the user's own when account_id equals the stored account id, or when
     * username equals the IM accid derived from the stored netease_accid. With neither account_id
     * nor username, it is also treated as own. Every branch builds the list the same way; only the
     * empty text and publish button differ.
     */
    private void initListView() {
        if (StringUtil.isNotNull(account_id) || StringUtil.isNotNull(username)) {
            String netease_account = LxStorageUtils.getUserInfo(getContext(), "netease_accid");
            String accid = IMUtils.get().getImAccid(netease_account);
            // Example: account_id "12" with stored account id "12" takes the own-posts branch even
            // if username differs.
            if (my_account_id.equals(account_id) || (StringUtil.isNotNull(username) && accid.equals(username))) {
                //我的动态
                tv_empty_message.setText("发布你的第一条动态吧");
                tv_publish.setVisibility(View.VISIBLE);
                initListViewMoments();
            } else {
                //别人的动态
                tv_empty_message.setText("该用户还未发表动态");
                tv_publish.setVisibility(View.GONE);
                initListViewMoments();
            }
        } else {
            tv_empty_message.setText("发布你的第一条动态吧");
            tv_publish.setVisibility(View.VISIBLE);
            initListViewMoments();
        }

    }


    private void initListViewMoments() {
        adapter_post = new AdapterPostsRecycler(0, 2, list_post, getActivity(), new OnItemPictureClickListener() {
            @Override
            public void onItemPictureClick(final int post_id, int position, String img_url, List<String> url_list) {
                // Drops rapid repeated taps so only one preview opens.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                LxRequest.getInstance().readPost(getContext(), post_id, "picture");
                Intent intent = new Intent(getContext(), MomentsImgPreviewActivity.class);
                // putStringArrayListExtra needs an ArrayList, so the list is cast.
                ArrayList<String> mPath = (ArrayList<String>) url_list;
                intent.putStringArrayListExtra("imageList", mPath);
                intent.putExtra("image_position", position);
                startActivity(intent);
            }

            @Override
            public void onPictureClick(String img_url) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                ArrayList<String> mPath = new ArrayList<>();
                mPath.add(img_url);
                Intent intent = new Intent(getContext(), MomentsImgPreviewActivity.class);
                intent.putStringArrayListExtra("imageList", mPath);
                startActivity(intent);
            }
        });
        adapter_post.setInterfaceListener(this);
        XLinearLayoutManager layoutManager = new XLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        rv_post.setLayoutManager(layoutManager);
        // Inflated with rv_post as parent but not attached, so it gets list layout params; it is
        // added as a footer before setAdapter.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_info_footer, rv_post, false);
        footerView.setVisibility(View.GONE);
        rv_post.addFooterView(footerView);
        rv_post.setAdapter(adapter_post);
        setOnScrollListener();

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                openActivityWithExtra(MorePostsActivity.class, "account_id", account_id);
            }
        });
    }

    private void setOnScrollListener() {
        // Both callbacks are empty, so only what VideoUtils.setOnScrollListener itself does takes
        // effect.
        VideoUtils.get().setOnScrollListener(getContext(), rv_post, adapter_post, 0, true, new VideoUtils.Callback() {
            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrollUp() {

            }
        });
    }

    @Override
    public void getData() {
        refresh();
    }


    public void refresh() {
        // Posting defers the request to the handler's looper after current work; onDestroy drops
        // it if it has not run yet.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getPostsListRequest();
            }
        });
    }

    /**
     * 停止播放视频或音乐
     */

    public void onStopMusic() {
        if (adapter_post != null) {
            adapter_post.stopMusic();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        if (event.getType().equals("update_moments") && "moments".equals(type)) {
            getPostsListRequest();
        }
        if (event.getType().equals("update_posts") && "moments".equals(type)) {
            InfoPostsList infoPostsList = (InfoPostsList) event.getObject();
            for (int i = 0; i < list_post.size(); i++) {
                if (infoPostsList.id == list_post.get(i).id) {
                    list_post.get(i).seekToInAdvance = infoPostsList.seekToInAdvance;
                }
            }
            adapter_post.setData(list_post);
        }
    }

    @OnClick({R.id.tv_publish})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_publish:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (TouristUtils.get().checkGoNext(getContext(), "finish", account_id)) {
                    return;
                }
                String blacklist = getForbidden("establish", list_forbidden);
                if ("no".equals(blacklist)) {
                    openActivity(MomentsPublishActivity.class);
                } else {
                    ToastUtils.toastShort(blacklist);
                }
                break;
        }
    }

    //禁言
    private String getForbidden(String toast, List<InfoForbidden> list) {
        String result = "no";
        for (InfoForbidden info :
                list) {
            if (info.action.equals(toast)) {
                return info.message;
            }
        }
        return result;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 动态请求
     */
    public void getPostsListRequest() {
        // Always asks for page 1 with 15 items, and the reply replaces the whole list, so there is
        // no paging here.
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("account_id", account_id);
            object.put("page", 1);
            object.put("size", 15);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply comes back as a Message on handler.
        LxRequest.getInstance().request(getContext(), WebUrl.MOMENTS_POST_USER, object, handler, 2, false, "");
    }

    //删除该动态请求
    public void getPostDelRequest(int post_id) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("post_id", post_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.MOMENTS_POST_DEL, object, handler, 3, false, "");
    }

    /**
     * The one handler used for requests, refresh and the delete dialog's buttons.
     */
    private Handler handler = new UIHndler(this);

    /**
     * Holds the fragment weakly so pending messages do not keep it alive; once it is collected,
     * messages are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentInfoPost> postRef;

        public UIHndler(FragmentInfoPost fragment) {
            postRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentInfoPost fragment = postRef.get();
            if (fragment != null) {
                fragment.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        JSONObject object;
        switch (msg.what) {

            // Cancel only clears the dialog reference so the next onDelete can open a new dialog.
            case 2163://删除动态取消按钮
                dialogWarningDeletePost = null;
                break;
            case 2169://删除动态确定按钮
                dialogWarningDeletePost = null;
                // The id is queued before sending so the reply, or a network failure, can take it
                // off in send order.
                pending_del_ids.add(input_post_id);
                getPostDelRequest(input_post_id);
                break;
            case 2115:
                //动态列表请求
                object = (JSONObject) msg.obj;
                // Status 0 is success; any other status shows the server's message and leaves the
                // list unchanged.
                if (object.getInteger("status") == 0) {
                    object = JsonUtils.getJsonObject(object, "data");
                    JSONArray array = JsonUtils.getJsonArray(object, "list");
                    JSONObject object_pagination = JsonUtils.getJsonObject(object, "pagination");
                    JSONArray array_forbidden = JsonUtils.getJsonArray(object, "forbidden");
                    int total = JsonUtils.getJsonInteger(object_pagination, "total");

                    // Cleared before the callback appends, so the adapter ends with exactly this
                    // reply's posts.
                    list_post.clear();

                    // Example: total 8 shows the footer link to all posts; total 5 hides it.
                    if (total > 5) {
                        footerView.setVisibility(View.VISIBLE);
                    } else {
                        footerView.setVisibility(View.GONE);
                    }

                    // The callback converts the JSON into beans and replaces both the post list
                    // and the forbidden list.
                    JsonUtils.get().getPostsList(array, object_pagination, array_forbidden, new JsonUtils.PostsListCallback() {
                        @Override
                        public void onCallback(List<InfoPostsList> list, InfoPagination pagination, List<InfoForbidden> list_1) {

                            list_post.addAll(list);
                            adapter_post.setData(list_post);
                            list_forbidden.clear();
                            list_forbidden.addAll(list_1);

                            if (list_post.size() == 0) {
                                ll_moments_empty.setVisibility(View.VISIBLE);
                            } else {
                                ll_moments_empty.setVisibility(View.GONE);
                            }
                        }
                    });

                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;

            case 2116:
                //删除动态请求
                object = (JSONObject) msg.obj;
                // Replies are matched to requests in send order. Example: confirming deletes of
                // posts 7 then 9 queues [7, 9], so the first reply takes 7. With an empty queue it
                // falls back to input_post_id.
                int del_post_id = pending_del_ids.isEmpty() ? input_post_id : pending_del_ids.remove(0);
                if (object.getInteger("status") == 0) {
                    ToastUtils.toastShort("删除成功");
                    // Removes every entry with the deleted id, using the iterator so removal
                    // during the loop is allowed. The id is the one sent with this request.
                    for (Iterator<InfoPostsList> iterator = list_post.iterator(); iterator.hasNext(); ) {
                        InfoPostsList in = iterator.next();
                        if (del_post_id == in.id) {
                            iterator.remove();
                        }
                    }
                    adapter_post.setData(list_post);
                    // Passes the deleted id to the adapter after the redraw.
                    adapter_post.stopJzvdStd(del_post_id);
                    if (list_post.size() == 0) {
                        ll_moments_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_moments_empty.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            case 0x0870:
                // A delete that fails on the network gets no 2116 reply; its id leaves the queue here.
                if (WebUrl.MOMENTS_POST_DEL.equals(msg.obj) && !pending_del_ids.isEmpty()) {
                    pending_del_ids.remove(0);
                }
                break;
        }
    }

    @Override
    public void onUserInfo(InfoPostsList action) {
        goNext(action);
    }

    @Override
    public void onTopic(InfoPostsList action) {
        goNext(action);
    }

    @Override
    public void onSkill(InfoPostsList action) {
        goNext(action);
    }

    @Override
    public void onShare(InfoPostsList action) {
        goNext(action);
    }

    @Override
    public void onComment(InfoPostsList action) {
        goNext(action);
    }

    @Override
    public void onLikes(InfoPostsList action) {
        goNext(action);
    }

    @Override
    public void onDetails(InfoPostsList action) {
        goNext(action);
    }

    @Override
    public void onDelete(InfoPostsList action) {
        if (dialogWarningDeletePost == null) {
            input_post_id = action.id;
            dialogWarningDeletePost = new DialogWarning(getContext(), "3", "确定删除此动态吗?", handler);
            dialogWarningDeletePost.show();
            onStopMusic();
        }
    }


    public void goNext(InfoPostsList action) {
        // A post with check_status "wait" shows a toast instead of opening; otherwise the detail
        // screen gets the id, type "content" and the row's seek position.
        if ("wait".equals(action.check_status)) {
            ToastUtils.toastShort("帖子正在审核中");
        } else {
            Intent intent = new Intent(getContext(), MomentsPostDetailActivity.class);
            intent.putExtra("post_id", action.id);
            intent.putExtra("type", "content");
            intent.putExtra("seekToInAdvance", action.seekToInAdvance);
            startActivity(intent);
        }
    }

}
