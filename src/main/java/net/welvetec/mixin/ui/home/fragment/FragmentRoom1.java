/*
 * Shows a paged list of chat rooms and loads it from the server page by page, either from the top
 * on refresh or one page further when the user scrolls to the bottom. Requests go through
 * LxRequest with this fragment's handler, and the replies come back as messages that are merged
 * into one shared JSONArray that the adapter displays. The page counter moves forward when a
 * request is sent and steps back when the reply is an error. Tapping a row comes back through the
 * adapter listener and joins that room.
 */
package net.welvetec.mixin.ui.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRoomList;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.XLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's listener so that a tap on a row calls onRoomInfo with that row's JSON
 * object.
 */
public class FragmentRoom1 extends BaseFragment implements AdapterRoomList.OnInterfaceListener {

    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private View view;

    /**
     * The adapter receives this same array instance in initView, and the array is cleared and
     * filled in place.
     */
    private JSONArray list_data = new JSONArray();
    private AdapterRoomList adapter;

    /**
     * Holds the next page to request. It starts at 1 and is reset to 1 on refresh.
     */
    int page = 1;

    /**
     * Read from the fragment arguments with a default of 0. Only the value -1 leaves tag_id out of
     * the request.
     */
    private int tag_id = 0;
    private String type = "";

    private Handler handler = new UIHndler(this);
    /**
     * Holds the fragment only through a weak reference, so a queued message does not keep it
     * alive. A message that arrives after the fragment has been collected is dropped.
     */
    private static class UIHndler extends Handler {
        //弱引用
        WeakReference<FragmentRoom1> roomRef;

        public UIHndler(FragmentRoom1 room) {
            roomRef = new WeakReference<FragmentRoom1>(room);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentRoom1 fragmentRoom = roomRef.get();
            if (fragmentRoom!=null){
                fragmentRoom.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        switch (msg.what) {
            // Message 2160 carries the request URL. Only a room-list request steps the page back.
            case 2160:
                String url = (String) msg.obj;
                if (WebUrl.CHAT_ROOM_LIST.equals(url)) {
                    page--;
                    if (list_data.size()==0){
                        EventBus.getDefault().post(new IEvent("refresh_room_over","null"));
                    }
                }
                break;
            case 2114:
                com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (obj.getInteger("status")==0) {
                    com.alibaba.fastjson.JSONObject data=JsonUtils.getJsonObject(obj,"data");
                    JSONArray jsonArray = JsonUtils.getJsonArray(data,"list");
                    // A reply for pagination page 1 replaces the list. Replies for later pages are
                    // appended to it.
                    if (JsonUtils.getJsonInteger(JsonUtils.getJsonObject(data,"pagination"),"page")==1){
                        list_data.clear();
                    }
                    for (int i = 0; i < jsonArray.size(); i++) {
                        com.alibaba.fastjson.JSONObject object = JsonUtils.getJsonObject(jsonArray, i);
                        // Any object equal to one already in the list is skipped, so overlapping
                        // pages do not add duplicate rows.
                        if (!list_data.contains(object)) {
                            list_data.add(object);
                        }
                    }
                    ViewUtils.setEmptyView(emptyView,list_data.size());
                    adapter.setData(list_data);
                } else {
                    page--;
                    ToastUtils.toastShort(obj.getString("message"));
                }
                // This runs after both branches. For example, a page 1 reply with an empty list
                // still posts the event.
                if (list_data.size()==0){
                    EventBus.getDefault().post(new IEvent("refresh_room_over","null"));
                }
                break;
        }
    }

    public FragmentRoom1() {

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_room, container, false);
        ButterKnife.bind(this, view);
        // getArguments() must be non-null here, as it is when the fragment is created through
        // newInstance.
        type = getArguments().getString("type","");
        tag_id = getArguments().getInt("tag_id",0);
        initView();
        return view;
    }

    /**
     * Packs type and tag_id into the arguments bundle that onCreateView reads back.
     */
    public static FragmentRoom1 newInstance(String type,int tag_id){
        FragmentRoom1 roomList = new FragmentRoom1();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        bundle.putInt("tag_id",tag_id);
        roomList.setArguments(bundle);
        return roomList;
    }

    public int getTag_id() {
        return tag_id;
    }

    private void initView() {
        LXUtils.setImageLocal(getContext(),R.mipmap.ic_status_empty_normal,load_failed);
        tv_empty.setText("暂时没有聊天室~");
        adapter = new AdapterRoomList(getContext(), list_data);
        adapter.setInterfaceListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(context,XLinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
        setOnScrollListener();
    }

    @Override
    public void getData() {
        refresh();
    }

    private void setOnScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the list cannot scroll further down,
                // and the last accepted check is at least 600 ms old.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!isFastClick()){
                        if (!recyclerView.canScrollVertically(1)){
                            loadmore();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Posting the work to the handler runs the page reset and the request together on the
        // handler's thread, after any message already queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getRequest();
            }
        });
    }

    public void loadmore() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getRequest();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending replies and posted runnables, so none of them run against views of a
        // destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 加载数据
     */
    public void getRequest() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", page);
            if (StringUtil.isNotNull(type)) {
                obj.put("type", type);
            }
            // The default tag_id of 0 is still sent. Only -1 omits it.
            if (tag_id!=-1){
                obj.put("tag_id",tag_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The handler is passed along, so the reply arrives as a message in handler(Message).
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_ROOM_LIST, obj, handler, 1,false,"");
        // The page number advances as soon as a request is sent, before any reply, so the next
        // load-more asks for the following page. For example, after refresh sends page 1, the next
        // load-more sends page 2. A failed reply steps it back.
        page++;
    }

    /**
     * The field is static, so every instance of this fragment shares one timestamp.
     */
    private static long lastClickTime;
    // 防止双击
    private static final int MIN_CLICK_DELAY_TIME = 600;

    @Override
    public void onRoomInfo(com.alibaba.fastjson.JSONObject object) {
        // This uses ClickUtils' own check, not the static one in this class.
        if (ClickUtils.isFastClick()) return;
        // Joins the tapped room in "normal" mode, with its integer id converted to a string.
        JoinRoomUtils.get().toJoinRoom(getContext(),
                "normal",
                ""+JsonUtils.getJsonInteger(object,"id"),
                new com.alibaba.fastjson.JSONObject(),null);
        if ("fm".equals(type)){
            MobclickAgent.onEvent(getContext(),"fmfangjian");
        }
    }

    /**
     * Returns true when called within 600 ms of the last accepted call. The timestamp is updated
     * only when a call is accepted. For example, calls at 1000, 1300 and 1700 ms return false,
     * true and false, because 1700 − 1000 ≥ 600.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = false;
            lastClickTime = currentClickTime;
        }
        return flag;
    }
}
