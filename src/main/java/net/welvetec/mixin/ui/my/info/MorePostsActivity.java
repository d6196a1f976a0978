/*
 * Shows one account's posts as a paged, pull-to-refresh list and lets the user open or delete
 * them. The account id comes from the launching Intent. getRequest sends a page request through
 * LxRequest, and the reply comes back on the weak handler, which merges the posts by id into
 * list_data and hands that list to the adapter. Deleting a post goes through a DialogWarning whose
 * result messages return to the same handler. Ids are queued in pending_del_ids so that each
 * delete reply removes the right post. EventBus events of type update_posts copy playback
 * positions into the listed posts.
 */
package net.welvetec.mixin.ui.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterPostsRecycler;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoForbidden;
import net.welvetec.mixin.bean.InfoPagination;
import net.welvetec.mixin.bean.InfoPostsList;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.moments.MomentsImgPreviewActivity;
import net.welvetec.mixin.ui.moments.MomentsPostDetailActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.VideoUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.XCRecyclerView;
import net.welvetec.mixin.widget.XLinearLayoutManager;
import net.welvetec.mixin.widget.ninegrid.OnItemPictureClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter reports item actions through the interface this class implements; every action
 * except delete goes to goNext.
 */
public class MorePostsActivity extends BaseActivity implements AdapterPostsRecycler.OnInterfaceListener{

    @BindView(R.id.recyclerView)
    XCRecyclerView recyclerView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    /**
     * This is the only list behind the adapter; each change to it is followed by adapter.setData
     * so the view stays in step.
     */
    ArrayList<InfoPostsList> list_data = new ArrayList<>();

    AdapterPostsRecycler adapter;
    /**
     * Page number the next getRequest sends; it starts at 1 and is reset to 1 on refresh.
     */
    int input_page = 1;
    /**
     * Id of the post whose delete dialog was last opened; set in onDelete and read when the delete
     * is confirmed, and as a fallback when a delete reply finds the queue empty.
     */
    private int input_post_id;
    // Ids of delete requests sent and not yet answered, in the order they were sent.
    private final ArrayList<Integer> pending_del_ids = new ArrayList<>();
    private String input_account_id = "";
    /**
     * Non-null while a delete dialog is open, which blocks onDelete from opening a second one; the
     * handler clears it when the dialog reports back.
     */
    private DialogWarning dialogWarning = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_posts);
        // Read before initListView, because the first page request is sent from there and needs
        // the account id.
        input_account_id = LXUtils.getIntentString(this.getIntent(), "account_id");
        initView();
        initListView();

        // The check keeps the activity from being registered twice, which EventBus rejects with an
        // error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);// 加上判断
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dropping queued messages keeps late network replies from touching views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        a("更多动态");
    }

    private void initListView() {
        adapter = new AdapterPostsRecycler(0, 1, list_data, weak.get(), new OnItemPictureClickListener() {
            @Override
            public void onItemPictureClick(int postId, int position, String url, List<String> imageList) {
                // Repeated fast taps are dropped so that only one preview screen opens.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Tapping a picture in a post's image grid also records a read of that post before
                // the preview opens at the tapped index.
                LxRequest.getInstance().readPost(weak.get(), postId, "picture");
                Intent intent = new Intent(weak.get(), MomentsImgPreviewActivity.class);
                // putStringArrayListExtra takes an ArrayList, so the List from the adapter is cast
                // to one.
                intent.putStringArrayListExtra("imageList", (ArrayList<String>) imageList);
                intent.putExtra("image_position",position);
                startActivity(intent);
            }

            @Override
            public void onPictureClick(String url) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // A single picture is sent as a one-element list, with no start position extra.
                ArrayList<String> imageList = new ArrayList<>();
                imageList.add(url);
                Intent intent = new Intent(weak.get(), MomentsImgPreviewActivity.class);
                intent.putStringArrayListExtra("imageList", imageList);
                startActivity(intent);
            }
        });
        //设置监听器
        adapter.setInterfaceListener(this);

        // 1 = vertical orientation
        XLinearLayoutManager linearLayoutManager = new XLinearLayoutManager(weak.get(), 1, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the reply carry page 1, and the handler then clears the old
                // list instead of appending to it.
                input_page = 1;
                getRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more does not change the page; it reuses input_page, which the last
                // successful reply already advanced.
                getRequest();
            }
        });

        //首页获取数据
        input_page = 1;
        getRequest();
    }

    /**
     * Re-attached after each merged page, so VideoUtils scroll handling covers the adapter's
     * current items; both direction callbacks do nothing.
     */
    final void setOnScrollListener() {
        VideoUtils.get().setOnScrollListener(weak.get(), recyclerView, adapter, 0, true, new VideoUtils.Callback() {
            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrollUp() {

            }
        });
    }

    //停止播放
    public void onStopMusic(){
        if(adapter!=null){
            adapter.stopMusic();
        }
    }

    //消息总线响应
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent ev) {
        // A post id can match more than one entry, and each match gets the new seekToInAdvance;
        // for example, an event for id 12 at position 3000 sets 3000 on every entry with id 12.
        if (ev.getType().equals("update_posts")) {
            InfoPostsList posts = (InfoPostsList) ev.getObject();
            for (int i = 0; i < list_data.size(); i++) {
                if (posts.id == list_data.get(i).id) {
                    list_data.get(i).seekToInAdvance = posts.seekToInAdvance;
                }
            }
            adapter.setData(list_data);
        }

        //匹配的情况
        onFloatEvent(ev);
        onMatchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_gengduodongtaiye");//统计页面
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_gengduodongtaiye");
        MobclickAgent.onPause(this);
        // Audio playing in the list is stopped whenever the page leaves the foreground.
        onStopMusic();
    }


    /**
     * Sends the current page; input_page advances once a successful response arrives, so the next
     * load-more asks for the following one: the first load sends page 1 and leaves 2, and a
     * load-more sends 2 and leaves 3. A refresh resets it to 1 first.
     */
    public void getRequest() {
        JSONObject param = new JSONObject();
        try {
            param.put("account_id", input_account_id);
            param.put("page", input_page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is delivered to handler, so all list updates happen in handler(Message) on the
        // main thread.
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_POST_USER, param, handler, 1, false,"");
    }

    public void getPostDelRequest(int post_id) {
        JSONObject param = new JSONObject();
        try {
            param.put("post_id", post_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_POST_DEL, param, handler, 3,false,"");
    }

    //weak handler
    private static class UIHndler extends Handler {
        WeakReference<MorePostsActivity> activityRef;

        public UIHndler(MorePostsActivity activity) {
            this.activityRef = new WeakReference<MorePostsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MorePostsActivity activity = activityRef.get();
            if (activity != null) {
                // Messages are forwarded only while the activity is still reachable; after it is
                // collected they are ignored.
                activity.handler(msg);
            }
        }
    }
    private Handler handler = new UIHndler(this);
    private void handler(Message msg) {
        switch (msg.what) {
            // Status 0 means the page was loaded; any other status only shows the server's
            // message.
            case 2114: {
                com.alibaba.fastjson.JSONObject object_root = (com.alibaba.fastjson.JSONObject) msg.obj;
                int status = object_root.getInteger("status");
                if (status == 0) {
                    com.alibaba.fastjson.JSONObject object_data = JsonUtils.getJsonObject(object_root, "data");
                    JSONArray array_data = JsonUtils.getJsonArray(object_data, "list");
                    com.alibaba.fastjson.JSONObject json_pagination = JsonUtils.getJsonObject(object_data, "pagination");
                    JSONArray array_forbidden = JsonUtils.getJsonArray(object_data, "forbidden");

                    int page = JsonUtils.getJsonInteger(json_pagination, "page");
                    // The page number comes from the server's pagination data, not from
                    // input_page, so a page-1 reply always replaces the list.
                    if (page == 1) {
                        list_data.clear();
                    }
                    // Each successful reply advances the page by one, even if every post in it is
                    // a duplicate; after a reply for page 2, input_page is 3.
                    input_page++;

                    //排除重复的列表
                    JSONArray array_new = new JSONArray();
                    for (int i = 0; i < array_data.size(); i++) {
                        com.alibaba.fastjson.JSONObject json = JsonUtils.getJsonObject(array_data, i);
                        if (!list_data.contains(json)) {
                            array_new.add(json);
                        }
                    }

                    // The callback adds only posts whose id is not in list_data yet, so
                    // overlapping pages do not duplicate. For example, a list holding ids 5 and 4
                    // that receives 4 and 3 ends as 5, 4, 3.
                    JsonUtils.get().getPostsList(array_new, json_pagination, array_forbidden, new JsonUtils.PostsListCallback() {
                        @Override
                        public void onCallback(List<InfoPostsList> list, InfoPagination pagination, List<InfoForbidden> forbidden) {
                            for (InfoPostsList posts : list) {
                                boolean exists = false;
                                for (InfoPostsList old : list_data) {
                                    if (old.id == posts.id) {
                                        exists = true;
                                        break;
                                    }
                                }
                                if (!exists) {
                                    list_data.add(posts);
                                }
                            }
                            adapter.setData(list_data);
                            setOnScrollListener();
                            // The empty view follows the list size, so it shows at zero posts and
                            // hides otherwise.
                            ViewUtils.setEmptyView(emptyView, list_data.size());
                        }
                    });
                } else {
                    ToastUtils.toastShort((String) object_root.getString("message"));
                }
                // Both indicators are closed whichever one started the request, and on a failure
                // status as well.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
            }
            break;
            case 2116: {
                com.alibaba.fastjson.JSONObject object_root = (com.alibaba.fastjson.JSONObject) msg.obj;
                int status = object_root.getInteger("status");
                // Replies are matched to requests in sending order, so the oldest queued id is
                // taken. If ids 7 and then 9 were sent, the first reply removes post 7. An empty
                // queue falls back to input_post_id.
                int del_post_id = pending_del_ids.isEmpty() ? input_post_id : pending_del_ids.remove(0);
                if (status == 0) {
                    ToastUtils.toastShort("删除成功");
                    // The iterator removes entries while looping over the list, and it removes
                    // every entry with the deleted id.
                    Iterator<InfoPostsList> iterator = list_data.iterator();
                    while (iterator.hasNext()) {
                        InfoPostsList posts = iterator.next();
                        if (del_post_id == posts.id) {
                            iterator.remove();
                        }
                    }
                    adapter.setData(list_data);
                    ViewUtils.setEmptyView(emptyView, list_data.size());
                } else {
                    ToastUtils.toastShort((String) object_root.getString("message"));
                }
            }
            break;
            case 2163: {
                // Clearing the reference lets onDelete open a new dialog later.
                dialogWarning = null;
            }
            break;
            case 2169: {
                dialogWarning = null;
                // The id is queued before the request is sent, so the matching reply or network
                // failure always finds it in the queue.
                pending_del_ids.add(input_post_id);
                getPostDelRequest(input_post_id);
            }
            break;
            // A delete that fails on the network gets no 2116 reply; its id leaves the queue here.
            case 0x0870: {
                if (WebUrl.MOMENTS_POST_DEL.equals(msg.obj) && !pending_del_ids.isEmpty()) {
                    pending_del_ids.remove(0);
                }
            }
            break;
        }
    }

    @Override
    public void onUserInfo(InfoPostsList posts) {
        goNext(posts);
    }

    @Override
    public void onTopic(InfoPostsList posts) {
        goNext(posts);
    }

    @Override
    public void onSkill(InfoPostsList posts) {
        goNext(posts);
    }

    @Override
    public void onShare(InfoPostsList posts) {
        goNext(posts);
    }

    @Override
    public void onComment(InfoPostsList posts) {
        goNext(posts);
    }

    @Override
    public void onLikes(InfoPostsList posts) {
        goNext(posts);
    }

    @Override
    public void onDetails(InfoPostsList posts) {
        goNext(posts);
    }

    @Override
    public void onDelete(InfoPostsList posts) {
        // While a dialog is open, further delete taps are ignored and input_post_id keeps the
        // first post's id.
        if (dialogWarning == null) {
            this.input_post_id = posts.id;
            dialogWarning = new DialogWarning(weak.get(), "3", "确定删除此动态吗?", handler);
            dialogWarning.show();
        }
    }

    public void goNext(InfoPostsList posts) {
        // Posts with check_status "wait" are not opened; the user gets a short toast instead.
        if ("wait".equals(posts.check_status)) {
            ToastUtils.toastShort("帖子正在审核中");
        } else {
            Intent intent = new Intent(weak.get(), MomentsPostDetailActivity.class);
            intent.putExtra("post_id", posts.id);
            intent.putExtra("type", "content");
            // The stored playback position is passed on; update_posts events keep it current in
            // list_data.
            intent.putExtra("seekToInAdvance", posts.seekToInAdvance);
            this.startActivity(intent);
        }
    }
}
