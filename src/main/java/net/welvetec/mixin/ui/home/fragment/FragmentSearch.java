/*
 * Shows keyword search results, either as one combined page with user, chat room, service and post
 * sections inside a scroll view ("all" mode) or as a single paged list for one of those types. A
 * host calls doSearch, which posts refresh to the handler; refresh clears the lists, resets the
 * page and calls getRequest, whose response comes back through UIHndler into handler(Message).
 * From there setDataAll or setDataList fills the shared JSONArrays and pushes them into the
 * adapters, and setEmptyView picks which container is visible. The fields input_page, isLoading,
 * keywords and type are shared state that each of these steps reads or changes. Row taps arrive
 * through the adapter callbacks and open other screens, while the "more" labels post EventBus
 * events.
 */
package net.welvetec.mixin.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterSchChatRoomList;
import net.welvetec.mixin.adapter.AdapterSchPosts;
import net.welvetec.mixin.adapter.AdapterSchServiceList;
import net.welvetec.mixin.adapter.AdapterSchUserList;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.home.activity.HomeCategoryActivity;
import net.welvetec.mixin.ui.moments.MomentsPostDetailActivity;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.LXListView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Implements all four adapter callback interfaces, so whichever adapters the mode creates report
 * their row taps back to this one fragment.
 */
public class FragmentSearch extends BaseFragment implements AdapterSchChatRoomList.OnInterfaceListener, AdapterSchPosts.OnInterfaceListener, AdapterSchServiceList.OnInterfaceListener, AdapterSchUserList.OnInterfaceListener {
    private View view;

    /**
     * scrollView holds the four sections and is used only in "all" mode; listView is used only in
     * the single-type modes. setEmptyView keeps at most one of them or emptyView visible.
     */
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.emptyView)
    View emptyView;

    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.layout)
    FrameLayout layout;

    @BindView(R.id.ll_user)
    LinearLayout ll_user;
    @BindView(R.id.lv_user)
    LXListView lv_user;
    @BindView(R.id.tv_more_user)
    TextView tv_more_user;
    /**
     * Each adapter is built around one of these arrays and is handed the same array again through
     * setData. Updates change the arrays in place rather than replacing them.
     */
    private JSONArray list_user=new JSONArray();
    private AdapterSchUserList adapter_user;

    @BindView(R.id.ll_chatroom)
    LinearLayout ll_chatroom;
    @BindView(R.id.lv_chatroom)
    LXListView lv_chatroom;
    @BindView(R.id.tv_more_chatroom)
    TextView tv_more_chatroom;
    private JSONArray list_chatroom=new JSONArray();
    private AdapterSchChatRoomList adapter_chatroom;

    @BindView(R.id.ll_service)
    LinearLayout ll_service;
    @BindView(R.id.lv_service)
    LXListView lv_service;
    @BindView(R.id.tv_more_service)
    TextView tv_more_service;
    private JSONArray list_service=new JSONArray();
    private AdapterSchServiceList adapter_service;

    @BindView(R.id.ll_posts)
    LinearLayout ll_posts;
    @BindView(R.id.lv_posts)
    LXListView lv_posts;
    @BindView(R.id.tv_more_posts)
    TextView tv_more_posts;
    private JSONArray list_posts=new JSONArray();
    private AdapterSchPosts adapter_posts;

    /**
     * Page number that the next getRequest will send. It starts at 1 and is set back to 1 by
     * refresh.
     */
    int input_page=1;
    @BindView(R.id.tv_no_more)
    TextView tv_no_more;
    /**
     * Read from the arguments in onCreateView. The values "all", "user", "room", "service" and
     * "post" each select a layout, a set of adapters and a request shape.
     */
    private String type = "";
    /**
     * Kept from the last doSearch and sent with every request, so loadmore pages through the same
     * search.
     */
    private String keywords="";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, view);
        // Expects the arguments bundle set by newInstance. type must be read before initView and
        // initListView, because both branch on it.
        type = getArguments().getString("type", "");
        initView();
        initListView();
        return view;
    }

    @Override
    public void getData() {

    }

    /**
     * Stores the mode in the arguments bundle, where onCreateView reads it. The fragment framework
     * keeps that bundle when it recreates the fragment.
     */
    public static FragmentSearch newInstance(String type) {
        FragmentSearch fragment = new FragmentSearch();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the empty string until onCreateView has read the arguments.
     */
    public String getType(){
        return type;
    }

    /**
     * All three containers start hidden so nothing shows before the first response arrives. "all"
     * mode gets the color_bg background and the other modes get white.
     */
    private void initView(){
        tv_empty.setText("什么都没有找到～");
        LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_normal, load_failed);
        if("all".equals(type)){
            layout.setBackgroundResource(R.color.color_bg);
        }else{
            layout.setBackgroundResource(R.color.white);
        }

        scrollView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * In "all" mode the four adapters go on the section lists; in any other mode only the adapter
     * for that type is built and set on the shared listView. Adapters for other types stay null,
     * which is why setDataList only touches the adapter matching type. Pull-to-refresh and
     * load-more gestures are routed into refresh and loadmore.
     */
    private void initListView(){
        if("all".equals(type)){
            adapter_user = new AdapterSchUserList(getContext(), list_user);
            adapter_user.setInterfaceListener(this);
            lv_user.setAdapter(adapter_user);

            adapter_chatroom = new AdapterSchChatRoomList(getContext(), list_chatroom);
            adapter_chatroom.setInterfaceListener(this);
            lv_chatroom.setAdapter(adapter_chatroom);

            adapter_service = new AdapterSchServiceList(getContext(), list_service);
            adapter_service.setInterfaceListener(this);
            lv_service.setAdapter(adapter_service);

            adapter_posts = new AdapterSchPosts(getContext(), list_posts);
            adapter_posts.setInterfaceListener(this);
            lv_posts.setAdapter(adapter_posts);
        }else if("user".equals(type)){
            adapter_user = new AdapterSchUserList(getContext(), list_user);
            adapter_user.setInterfaceListener(this);
            listView.setAdapter(adapter_user);
        }else if("room".equals(type)){
            adapter_chatroom = new AdapterSchChatRoomList(getContext(), list_chatroom);
            adapter_chatroom.setInterfaceListener(this);
            listView.setAdapter(adapter_chatroom);
        }else if("service".equals(type)){
            adapter_service = new AdapterSchServiceList(getContext(), list_service);
            adapter_service.setInterfaceListener(this);
            listView.setAdapter(adapter_service);
        }else if("post".equals(type)){
            adapter_posts = new AdapterSchPosts(getContext(), list_posts);
            adapter_posts.setInterfaceListener(this);
            listView.setAdapter(adapter_posts);
        }

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadmore();
            }
        });
    }

    /**
     * The views are null until ButterKnife binds them in onCreateView, so the visibility changes
     * are guarded and clear can run earlier. The arrays exist from construction and are always
     * emptied.
     */
    public void clear(){
        if(scrollView!=null){
            scrollView.setVisibility(View.GONE);
        }
        if(listView!=null){
            listView.setVisibility(View.GONE);
        }
        if(emptyView!=null){
            emptyView.setVisibility(View.GONE);
        }

        list_user.clear();
        list_chatroom.clear();
        list_service.clear();
        list_posts.clear();
    }

    /**
     * Posted to the handler, so the reset and request run on the handler's thread after the
     * current work. input_page goes back to 1 and isLoading to false before the first page is
     * asked for.
     */
    public void refresh(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                clear();
                input_page=1;
                isLoading=false;
                getRequest();
            }
        });
    }

    /**
     * True only between a loadmore and the next refresh. setDataAll uses it to decide whether
     * tv_no_more is shown.
     */
    boolean isLoading=false;
    /**
     * Leaves the lists and input_page untouched, so the request asks for the page already advanced
     * by the previous getRequest. For example, after a search sends page 1, input_page is 2, so
     * loadmore asks for page 2.
     */
    public void loadmore(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                isLoading=true;
                getRequest();
            }
        });
    }

    /**
     * The keywords must be stored before refresh runs so that page 1 of the new search carries
     * them.
     */
    public void doSearch(String keywords){
        this.keywords=keywords;
        refresh();
    }

    /**
     * The "more" labels load nothing here. Each posts an IEvent named "search_more" carrying the
     * matching type string, the same strings newInstance accepts.
     */
    @OnClick({R.id.tv_more_user, R.id.tv_more_chatroom,R.id.tv_more_service,R.id.tv_more_posts})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_more_user:
                EventBus.getDefault().post(new IEvent("search_more", "user"));
                break;
            case R.id.tv_more_chatroom:
                EventBus.getDefault().post(new IEvent("search_more", "room"));
                break;
            case R.id.tv_more_service:
                EventBus.getDefault().post(new IEvent("search_more", "service"));
                break;
            case R.id.tv_more_posts:
                EventBus.getDefault().post(new IEvent("search_more", "post"));
                break;
        }
    }

    @Override
    public void onRoomInfo(JSONObject room) {
        if (ClickUtils.isFastClick()) return;
        JoinRoomUtils.get().toJoinRoom(getContext(), "normal", "search", "" + JsonUtils.getJsonInteger(room,"id"), new JSONObject(), null);
    }

    @Override
    public void onPosts(JSONObject posts) {
        if (ClickUtils.isFastClick()) return;
        Intent intent = new Intent(getContext(), MomentsPostDetailActivity.class);
        intent.putExtra("post_id", JsonUtils.getJsonInteger(posts, "id"));
        intent.putExtra("type", "post");
        startActivity(intent);
    }

    @Override
    public void onService(JSONObject service) {
        if (ClickUtils.isFastClick()) return;
        String type = JsonUtils.getJsonString(service, "type");
        if("feature".equals(type)){
            int goods_id = JsonUtils.getJsonInteger(service, "id");
            openActivityWithTwoExtras(OrderAgainActivity.class, "type", "feature", "goods_id", "" + goods_id);
        }else{
            openActivityWithTwoExtras(HomeCategoryActivity.class, "game", JsonUtils.getJsonString(service, "game_name"), "title", JsonUtils.getJsonString(service, "title"));
        }
    }

    @Override
    public void onUserInfo(JSONObject user) {
        if (ClickUtils.isFastClick()) return;
        int account_id = JsonUtils.getJsonInteger(user, "account_id");
        openActivityWithExtra(InfoActivity.class, "account_id", "" + account_id);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds an org.json body, a different type from the fastjson objects used for responses.
     * "all" mode leaves out type, and the response then holds grouped sections. For example, type
     * "room", keywords "abc" and input_page 3 give {"type":"room","keywords":"abc","page":3}.
     */
    public void getRequest() {
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            if (!"all".equals(type)) {
                data.put("type", type);
            }
            data.put("keywords", keywords);
            data.put("page", input_page);//页码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.MOMENTS_POST_SEARCH, data, handler, 1, false, "");
        // The page is advanced right after sending, so a later loadmore asks for the next page.
        // Refresh puts it back to 1, and a failed response steps it back by one.
        input_page++;
    }

    /**
     * Runs on the main thread through UIHndler. Messages with what 2114 are handled, and 2160 for
     * the search url steps the page back; others are dropped.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                // The response arrives as a fastjson JSONObject in msg.obj. Status 0 is taken as
                // success and any other status goes to the default branch.
                JSONObject object = (JSONObject) msg.obj;
                int status = object.getInteger("status");
                switch (status) {
                    case 0:
                        JSONObject data = JsonUtils.getJsonObject(object, "data");
                        // "all" responses carry one object per section, while the other modes
                        // carry a list and a pagination object, so each has its own parser.
                        if("all".equals(type)){
                            setDataAll(data);
                        }else{
                            setDataList(data);
                        }
                        break;
                    default:
                        // On failure the lists keep what they already hold, so the empty view only
                        // shows if nothing was loaded before. The server message is toasted only
                        // in "all" mode. The failed page is asked for again on the next request.
                        if(input_page>1){
                            input_page--;
                        }
                        if("all".equals(type)){
                            setEmptyView(emptyView,list_user.size()+list_chatroom.size()+list_service.size()+list_posts.size());
                            ToastUtils.toastShort(object.getString("message"));
                        }else if("user".equals(type)){
                            setEmptyView(emptyView,list_user.size());
                        }else if("room".equals(type)){
                            setEmptyView(emptyView,list_chatroom.size());
                        }else if("service".equals(type)){
                            setEmptyView(emptyView,list_service.size());
                        }else if("post".equals(type)){
                            setEmptyView(emptyView,list_posts.size());
                        }
                        break;
                }
                // Both indicators are finished whatever started the request, on success and on
                // failure alike, so neither the refresh nor the load-more spinner is left running.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2160:
                if(WebUrl.MOMENTS_POST_SEARCH.equals(msg.obj)&&input_page>1){
                    input_page--;
                }
                break;
        }
    }

    /**
     * Every response replaces the four lists wholesale rather than appending. A missing "more"
     * field counts as "N", so its label is hidden, and any other value shows it. For example, 3
     * users with more "Y" show the user section and its label, while 0 rooms hide the whole room
     * section.
     */
    private void setDataAll(JSONObject data) {
        JSONObject user = JsonUtils.getJsonObject(data,"user");
        String user_more = JsonUtils.getJsonString(user,"more","N");
        JSONArray user_list = JsonUtils.getJsonArray(user,"list");

        JSONObject chatroom = JsonUtils.getJsonObject(data,"room");
        String chatroom_more = JsonUtils.getJsonString(chatroom,"more","N");
        JSONArray chatroom_list =JsonUtils.getJsonArray(chatroom,"list");

        JSONObject service = JsonUtils.getJsonObject(data,"service");
        String service_more = JsonUtils.getJsonString(service,"more","N");
        JSONArray service_list =JsonUtils.getJsonArray(service,"list");

        JSONObject post = JsonUtils.getJsonObject(data,"post");
        String post_more = JsonUtils.getJsonString(post,"more","N");
        JSONArray post_list =JsonUtils.getJsonArray(post,"list");

        list_user.clear();
        list_user.addAll(user_list);
        list_chatroom.clear();
        list_chatroom.addAll(chatroom_list);
        list_service.clear();
        list_service.addAll(service_list);
        list_posts.clear();
        list_posts.addAll(post_list);

        if(list_user.size()==0){
            ll_user.setVisibility(View.GONE);
        }else{
            ll_user.setVisibility(View.VISIBLE);
            if("N".equals(user_more)){
                tv_more_user.setVisibility(View.GONE);
            }else{
                tv_more_user.setVisibility(View.VISIBLE);
            }

            // The current keywords are handed to the adapter together with the data, before
            // setData.
            adapter_user.setKeyword(keywords);
            adapter_user.setData(list_user);
        }

        if(list_chatroom.size()==0){
            ll_chatroom.setVisibility(View.GONE);
        }else{
            ll_chatroom.setVisibility(View.VISIBLE);
            if("N".equals(chatroom_more)){
                tv_more_chatroom.setVisibility(View.GONE);
            }else{
                tv_more_chatroom.setVisibility(View.VISIBLE);
            }

            adapter_chatroom.setKeyword(keywords);
            adapter_chatroom.setData(list_chatroom);
        }

        if(list_service.size()==0){
            ll_service.setVisibility(View.GONE);
        }else{
            ll_service.setVisibility(View.VISIBLE);
            if("N".equals(service_more)){
                tv_more_service.setVisibility(View.GONE);
            }else{
                tv_more_service.setVisibility(View.VISIBLE);
            }

            adapter_service.setKeyword(keywords);
            adapter_service.setData(list_service);
        }

        if(list_posts.size()==0){
            ll_posts.setVisibility(View.GONE);
        }else{
            ll_posts.setVisibility(View.VISIBLE);
            if("N".equals(post_more)){
                tv_more_posts.setVisibility(View.GONE);
            }else{
                tv_more_posts.setVisibility(View.VISIBLE);
            }

            adapter_posts.setKeyword(keywords);
            adapter_posts.setData(list_posts);
        }

        // The empty view depends on the total of all four sections, so it only appears when every
        // section came back empty.
        setEmptyView(emptyView,list_user.size()+list_chatroom.size()+list_service.size()+list_posts.size());
        // tv_no_more shows only when the response came from a loadmore and at least one section
        // has items. A refresh or an empty result hides it.
        if(isLoading&&list_user.size()+list_chatroom.size()+list_service.size()+list_posts.size()>0){
            tv_no_more.setVisibility(View.VISIBLE);
        }else{
            tv_no_more.setVisibility(View.GONE);
        }
    }

    /**
     * The page number in the server's pagination, not input_page, decides whether the list
     * restarts. Page 1 clears the list; later pages append, skipping any item equal to one already
     * held. For example, page 1 with [a,b] gives [a,b], then page 2 with [b,c] gives [a,b,c].
     */
    private void setDataList(JSONObject data) {
        JSONArray list = JsonUtils.getJsonArray(data,"list");
        JSONObject pagination = JsonUtils.getJsonObject(data,"pagination");
        int page = JsonUtils.getJsonInteger(pagination,"page");
        if("user".equals(type)){
            if(page==1){
                list_user.clear();
            }
            for(int i=0;i<list.size();i++){
                JSONObject obj = JsonUtils.getJsonObject(list,i);
                if(!list_user.contains(obj)){
                    list_user.add(obj);
                }
            }
            adapter_user.setKeyword(keywords);
            adapter_user.setData(list_user);
            setEmptyView(emptyView,list_user.size());
        }else if("room".equals(type)){
            if(page==1){
                list_chatroom.clear();
            }
            for(int i=0;i<list.size();i++){
                JSONObject obj = JsonUtils.getJsonObject(list,i);
                if(!list_chatroom.contains(obj)){
                    list_chatroom.add(obj);
                }
            }
            adapter_chatroom.setKeyword(keywords);
            adapter_chatroom.setData(list_chatroom);
            setEmptyView(emptyView,list_chatroom.size());
        }else if("service".equals(type)){
            if(page==1){
                list_service.clear();
            }
            for(int i=0;i<list.size();i++){
                JSONObject obj = JsonUtils.getJsonObject(list,i);
                if(!list_service.contains(obj)){
                    list_service.add(obj);
                }
            }
            adapter_service.setKeyword(keywords);
            adapter_service.setData(list_service);
            setEmptyView(emptyView,list_service.size());
        }else if("post".equals(type)){
            if(page==1){
                list_posts.clear();
            }
            for(int i=0;i<list.size();i++){
                JSONObject obj = JsonUtils.getJsonObject(list,i);
                if(!list_posts.contains(obj)){
                    list_posts.add(obj);
                }
            }
            adapter_posts.setKeyword(keywords);
            adapter_posts.setData(list_posts);
            setEmptyView(emptyView,list_posts.size());
        }
    }

    /**
     * Size 0 shows only the empty view. Otherwise the empty view is hidden and the container for
     * the current mode is shown: scrollView for "all", listView for the rest.
     */
    private void setEmptyView(View emptyView,int size) {
        if (size==0) {
            emptyView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            if("all".equals(type)){
                scrollView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }else{
                scrollView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Being a static nested class, it holds no implicit reference to the fragment, so queued
     * messages don't keep a destroyed fragment alive. handleMessage forwards to handler(Message)
     * only while the fragment can still be reached.
     */
    private static class UIHndler extends Handler {
        //持有弱引用FragmentSearch,GC回收时会被回收掉.
        WeakReference<FragmentSearch> fragmentRef;

        public UIHndler(FragmentSearch fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentSearch fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handler(msg);
            }
        }
    }

    /**
     * A field initializer, so the handler exists from construction, before onCreateView and before
     * any refresh posts to it. It is created without a Looper argument, so it runs on the looper
     * of the thread that builds the fragment.
     */
    private Handler handler = new UIHndler(this);
}
