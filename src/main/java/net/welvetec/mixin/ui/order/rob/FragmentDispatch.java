/*
 * Shows pushed dispatch orders kept in a local SQLite table and refreshed from the server.
 * onCreateView reads the user's scores and dispatch flag from stored user info, binds the views
 * and starts a server fetch. The response comes back on the main thread through a weakly
 * referenced Handler. Each returned item is written to the table, listed orders missing from the
 * response are marked "over", and getRequest reloads the list from the table. getRequest also
 * chooses between the list and a setup prompt and reports an unread flag to an optional listener,
 * while confirming an item through the adapter first checks the order on the server.
 */
package net.welvetec.mixin.ui.order.rob;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterDispatchCenter;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.sqlite.DispatchOrderInfoDao;
import net.welvetec.mixin.ui.my.gold_center.GoldCenterActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 *  接单中心-推单
 *
 */
public class FragmentDispatch extends BaseFragment implements AdapterDispatchCenter.OnInterfaceListener {

    @BindView(R.id.listView)
    ListView listView;


    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.ll_toset)
    LinearLayout ll_toset;
    @BindView(R.id.tv_toset_msg)
    TextView tv_toset_msg;
    @BindView(R.id.tv_toset)
    TextView tv_toset;

    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    /**
     * Backing data shared with the adapter; getRequest clears and refills this same array in
     * place, so the adapter sees the changes after notifyDataSetChanged without being rebuilt.
     */
    private JSONArray list_data =new JSONArray();
    private View  view;
    private AdapterDispatchCenter adapter;
    /**
     * Score threshold compared with my_score in setToSet and onClick; it defaults to 1 when
     * god_info lacks the key.
     */
    private int dispatch_center_score;
    private int my_score;
    private DispatchOrderInfoDao dispatchOrderInfoDao;
    /**
     * Remembered by onConfirm and read only when the asynchronous check response arrives, because
     * the handler has no other way to know which room to join.
     */
    private String input_room_id = "";
    /**
     * In setToSet, "N" hides the list behind the setup prompt; any other stored value counts as
     * enabled.
     */
    private String is_dispatch = "N";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_give,container,false);
        ButterKnife.bind(this,view);

        // The same reads are repeated in onEvent on an "update_listened" event, so the gate can
        // change without recreating the view.
        JSONObject god_info = JsonUtils.parseJsonObject(LxStorageUtils.getUserInfo(getContext(),"god_info"));
        dispatch_center_score = JsonUtils.getJsonInteger(god_info,"dispatch_center_score",1);
        my_score = JsonUtils.getJsonInteger(god_info,"my_score");
        String status = LxStorageUtils.getUserInfo(getContext(),"is_dispatch");
        // Falls back to "N" whenever StringUtil.isNotNull rejects the stored value.
        is_dispatch = !StringUtil.isNotNull(status) ? "N" : status;

        // initView creates the DAO that getRequest reads and starts the server fetch; the adapter
        // that getRequest notifies is created just after, in initListView.
        initView();


        emptyView.setBackgroundResource(R.color.color_bg);

        initListView();

        // The check avoids registering twice if the view is created again while the fragment is
        // still registered.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        return  view;
    }

    private void initView() {
        LXUtils.setImage(getContext(), R.mipmap.ic_status_empty_record,load_failed);
        tv_empty.setText("暂时没有可以接手的订单哦~~");
        tv_toset_msg.setText("您还未开启派单");
        dispatchOrderInfoDao = new DispatchOrderInfoDao(getContext());
        getListensRequest();
    }

    private void initListView(){
        adapter = new AdapterDispatchCenter(list_data,getContext());
        adapter.setInterfaceListener(this);
        listView.setAdapter(adapter);

        // Pull-to-refresh goes to the server, while load-more below only rereads the local table.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getListensRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getRequest();
            }
        });
    }

    @OnClick({  R.id.tv_toset})
    public void onClick(View v){
        if (v.getId() == R.id.tv_toset) {
            // Ignores taps that ClickUtils treats as too-quick repeats.
            if (ClickUtils.isFastClick()) {
                return;
            }
            //设置
            if (my_score < dispatch_center_score) {
                // Below the threshold the user is sent to the score page instead of the settings
                // screen.
                LXUtils.goH5(getContext(),"大神分", WebUrl.H5_USER_GOD_SCORE,-4);
            } else {
                openActivityWithExtra(GoldCenterActivity.class,"from","message");
            }
        }
    }

    @Override
    public void onConfirm(String dispatch_id,String room_id) {
        // Stored before the check request so that the success branch of the handler can join this
        // room.
        this.input_room_id = room_id;
        checkDispatchOrder(dispatch_id);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rereads the local table each time the fragment starts, so rows changed while it was
        // hidden show up.
        getRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending responses so none reach the fragment after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public void getRequest(){
        JSONArray temp = dispatchOrderInfoDao.findList();
        // A null result leaves list_data unchanged, but the views and listener are still updated
        // below.
        if(temp!=null){
            list_data.clear();
            // Keeps every row whose status is not "over" but only the first 10 "over" rows in
            // table order; for example 3 "can" rows and 15 "over" rows give 13 items.
            int over_num = 0;
            for(int i=0;i<temp.size();i++){
                JSONObject dis_info = JsonUtils.getJsonObject(temp,i);
                String status = JsonUtils.getJsonString(dis_info,"status");
                if("over".equals(status)){
                    over_num ++;
                    if(over_num<=10){
                        list_data.add(dis_info);
                    }
                }else{
                    list_data.add(dis_info);
                }
            }
        }
        setToSet();
        adapter.notifyDataSetChanged();

        // canMsg is set when any item has status "can"; noRead is set when any item's is_new is
        // not "Y", a missing value counting as "N".
        boolean canMsg = false;
        boolean noRead = false;
        for(int i=0;i<list_data.size();i++){
            JSONObject item = JsonUtils.getJsonObject(list_data,i);
            String is_new = JsonUtils.getJsonString(item,"is_new","N");
            if(!"Y".equals(is_new)){
                noRead = true;
            }
            String status = JsonUtils.getJsonString(item,"status");
            if("can".equals(status)){
                canMsg = true;
            }
        }
        // The listener gets "Y" when both hold and "N" when no "can" item exists; when "can" items
        // exist but all are read it is not called, so its previous flag stays.
        if(canMsg && noRead ) {
            if (null != mOnDispatchUnReadListener) {
                mOnDispatchUnReadListener.dispatchUnRead("Y");
            }
        }else {
            if (!canMsg){
                if (null != mOnDispatchUnReadListener) {
                    mOnDispatchUnReadListener.dispatchUnRead("N");
                }
            }
        }

        // Ends both spinners because this method serves pull-to-refresh, load-more and the server
        // response alike.
        refreshLayout.finishLoadmore(1);
        refreshLayout.finishRefresh(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        if (event.getType().equals("event_bus_dispatch_num")) {
            getRequest();
        }else if(event.getType().equals("update_listened")){
            JSONObject god_info = JsonUtils.parseJsonObject(LxStorageUtils.getUserInfo(getContext(),"god_info"));
            dispatch_center_score = JsonUtils.getJsonInteger(god_info,"dispatch_center_score",1);
            my_score = JsonUtils.getJsonInteger(god_info,"my_score");
            String status = LxStorageUtils.getUserInfo(getContext(),"is_dispatch");
            is_dispatch = !StringUtil.isNotNull(status) ? "N" : status;
            setToSet();
        }
    }

    private void setToSet() {
        // The score check comes first: below the threshold the prompt shows whatever is_dispatch
        // says.
        if(my_score<dispatch_center_score){
            ll_toset.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            tv_toset_msg.setText("大神分"+dispatch_center_score+"以上开启");
            tv_toset.setText("提升大神分");
        }else if("N".equals(is_dispatch)){
            ll_toset.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            tv_toset_msg.setText("您还未开启抢单");
            tv_toset.setText("前去设置");
        }else {
            ll_toset.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // With the list shown, ViewUtils decides the empty view's visibility from the item
            // count.
            ViewUtils.setEmptyView(emptyView, list_data.size());
        }
    }

    final void getListensRequest(){
        org.json.JSONObject params = new org.json.JSONObject();
        // Sends empty params; the answer is delivered as a Message to handler.
        LxRequest.getInstance().request(getActivity(),WebUrl.ORDER_HUNTER_DISPATCH_LISTENS_V2,params, handler,1,false,"");
    }

    public void checkDispatchOrder(String dispatch_id) {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("dispatch_id",dispatch_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is handled in handler; on success it joins input_room_id.
        LxRequest.getInstance().request(getActivity(), WebUrl.CHAT_ROOM_IN_CHECk, params, handler, 2, true, "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The DAO is closed with the view, while getRequest opens no new one.
        dispatchOrderInfoDao.closeDb();
    }

    /**
     * Holds the fragment weakly so a pending message does not keep a destroyed fragment alive;
     * messages arriving after it is collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentDispatch> reference;

        public UIHndler(FragmentDispatch activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentDispatch activity = reference.get();
            if(activity!=null){
                activity.handler(msg);
            }
        }
    }

    /**
     * Built by the field initializer at construction, so it exists before any request is sent.
     */
    private Handler handler = new UIHndler(this);

    private void handler(Message msg) {
        switch (msg.what) {
            case 2115: {
                JSONObject obj = (JSONObject) msg.obj;
                // A zero status joins the room stored by onConfirm with "check_pwd"; any other
                // status refetches the list from the server and shows the server's message.
                if(obj.getInteger("status")==0){
                    JoinRoomUtils.get().toJoinRoom(getContext(),"check_pwd",input_room_id,new JSONObject(),null);
                    MobclickAgent.onEvent(getContext(),"jiedanzhongxin_liaotianshi");    //接单中心-聊天室
                }else {
                    getListensRequest();
                    ToastUtils.toastShort(JsonUtils.getJsonString(obj,"message"));
                }
                break;
            }
            case 2114: {
                JSONObject obj = (JSONObject) msg.obj;
                if(obj.getInteger("status")==0){

                    JSONArray ja = JsonUtils.getJsonArray(obj,"data");
                    List<String> dispatch_ids = new ArrayList<>();
                    if(ja!=null && ja.size()!=0){
                        for(int i=0;i<ja.size();i++){
                            JSONObject item = JsonUtils.getJsonObject(ja,i);
                            // Ids are stored as strings built from the integer value so they match
                            // getJsonString results below; for example dispatch_id 42 becomes
                            // "42".
                            dispatch_ids.add(""+JsonUtils.getJsonInteger(item,"dispatch_id"));

                            //add到sqlite
                            dispatchOrderInfoDao.add(item);
                        }
                    }
                    //修改过期
                    for(int i=0;i<list_data.size();i++){
                        JSONObject item = JsonUtils.getJsonObject(list_data,i);
                        String dispatch_id =  JsonUtils.getJsonString(item,"dispatch_id");
                        // Compares against list_data before it is reloaded, so any listed order
                        // absent from the latest response is marked "over" and then shows as
                        // finished after getRequest.
                        if(!dispatch_ids.contains(dispatch_id)){
                            dispatchOrderInfoDao.updateDatabyApi(dispatch_id,"over");
                        }
                    }
                    //将改变的列表增加到接单页
                    getRequest();

                }else {
                    ToastUtils.toastShort(JsonUtils.getJsonString(obj,"message"));
                    // getRequest is not called on this path, so the spinners are stopped here.
                    refreshLayout.finishLoadmore(1);
                    refreshLayout.finishRefresh(1);
                }
                break;
            }
            case 2160:{
                // Only stops the spinners; the list is left as it is.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            }

        }
    }

    /**
     * Applies the DAO's single-argument update to every order currently listed, one call per item.
     */
    public void clickTab() {
        for(int i=0;i<list_data.size();i++){
            JSONObject item = JsonUtils.getJsonObject(list_data,i);
            String dispatch_id =  JsonUtils.getJsonString(item,"dispatch_id");
            dispatchOrderInfoDao.updateDatabyApi(dispatch_id);
        }
    }

    /**
     * Optional; getRequest checks it for null before each call.
     */
    private onDispatchUnReadListener mOnDispatchUnReadListener;

    interface onDispatchUnReadListener{
        void dispatchUnRead(String flag);
    }

    public void setmOnDispatchUnReadListener(onDispatchUnReadListener mOnDispatchUnReadListener){
        this.mOnDispatchUnReadListener = mOnDispatchUnReadListener;
    }
}
