/*
 * Runs the game chat room, where users form and manage teams ("cars") beside the seat grid and
 * chat. onCreate and onNewIntent call jumpInterface, which reads the intent extras, builds the
 * adapters and calls initData. The base activity then calls back into onUserInfo2,
 * onBeanListLoaded, onRoomInfo, onDetailInfo and onStateChanged. Car requests go through LxRequest
 * with the shared handler, and their replies come back through UIHndler into handler(msg), which
 * redraws the car UI. Several pieces of state tie these paths together: cur_car_id,
 * object_car_info, hasEntered, input_carTab_cur, and the app-wide input_url, which tells the
 * shared result case which action just finished.
 */
package net.welvetec.mixin.ui.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterChatCarList;
import net.welvetec.mixin.adapter.AdapterChatRoomCarSequence;
import net.welvetec.mixin.adapter.AdapterChatRoomRv;
import net.welvetec.mixin.adapter.AdapterTabSelectRv;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.BeanChatRoomUser;
import net.welvetec.mixin.bean.BeanPassParams;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.JsonConstants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.PopupCarPlayers;
import net.welvetec.mixin.dialog.PopupGuide;
import net.welvetec.mixin.dialog.PopupRoomOperation;
import net.welvetec.mixin.dialog.PopupRoomOperationGame;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.RecyclerItemClickListener;
import net.welvetec.mixin.utils.RtmUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.widget.LXGridView;
import net.welvetec.mixin.widget.MarqueeTextView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import razerdp.util.Container;

/**
 * 游戏聊天室（车队）
 */
public class ChatRoomGameActivity extends ChatRoomBaseActivity {
    /**
     * Static weak reference, set in jumpInterface. finishActivity uses it to close the room from
     * outside without keeping a finished activity alive.
     */
    public static WeakReference<ChatRoomGameActivity> mWeak;

    /**
     * Starts as "game". onUserInfo2 overwrites it from base_info.type, and onBeanListLoaded
     * overwrites it whenever it receives a non-empty type. The queue button, the summon button and
     * onDetailInfo only act when it equals "game".
     */
    private String chat_room_type = "game";
    private JSONObject object_base_info;
    private JSONObject object_user_info = new JSONObject();
    private JSONObject object_room_info;
    /**
     * The seat the user last tapped in the seat grid. The seat-privilege reply in handler reads
     * is_lock and account_id from it, so it must be set before that reply arrives.
     */
    JSONObject object_sequence_cur;


    private AdapterChatRoomRv adapter;
    String input_room_id = "";
    private String input_car_id = "",from_type ="";
    private String effect_url = "",is_invisible = "";


    /**
     * Kept index-aligned with list_bean_sequence. Both are refilled together in onBeanListLoaded,
     * so a grid position can be looked up here as JSON.
     */
    JSONArray list_sequence = new JSONArray();
    private List<BeanChatRoomUser> list_bean_sequence = new ArrayList<>();


    private LXGridView gridView_sequence;

    @BindView(R.id.im_more_car_sequence) ImageView im_more_car_sequence;
    @BindView(R.id.im_show_car) ImageView im_show_car;
    @BindView(R.id.tv_car_num) TextView tv_car_num;
    @BindView(R.id.tv_summon) TextView tv_summon;
    @BindView(R.id.tv_host_queue_game) TextView tv_host_queue_game;
    @BindView(R.id.tv_drive_cur_car) TextView tv_drive_cur_car;
    @BindView(R.id.tv_join_cur_car) TextView tv_join_cur_car;
    @BindView(R.id.tv_dismiss_cur_car) TextView tv_dismiss_cur_car;
    @BindView(R.id.tv_quit_cur_car) TextView tv_quit_cur_car;
    @BindView(R.id.tv_how_game) TextView tv_how_game;
    @BindView(R.id.ll_sequence_placeholder) LinearLayout ll_sequence_placeholder;
    @BindView(R.id.ll_create_car_top) LinearLayout ll_create_car_top;
    @BindView(R.id.ll_create_car_bottom) LinearLayout ll_create_car_bottom;
    @BindView(R.id.tv_car_title) MarqueeTextView tv_car_title;

    @BindView(R.id.gridView_car_sequence) LXGridView gridView_car_sequence;
    private AdapterChatRoomCarSequence adapter_grid_car_grid;
    /**
     * The four seats shown in the compact car grid. They are either the CAR_EMPTY placeholder or
     * the picks made by getCarGridList from the full seat list.
     */
    JSONArray list_sequence_car_grid = new JSONArray();

    @BindView(R.id.ll_car_list) LinearLayout ll_car_list;
    @BindView(R.id.listView_car) ListView listView_car;
    private AdapterChatCarList adapterChatCarList;
    /**
     * list_sequence_car_all holds every seat of the current car and feeds PopupCarPlayers.
     * list_chat_car holds the cars shown in the car list panel, filled from the list reply.
     */
    private JSONArray list_sequence_car_all = new JSONArray(),list_chat_car = new JSONArray();

    AdapterTabSelectRv adapterTabSelectRv;

    @BindView(R.id.recyclerView_car_tab) RecyclerView recyclerView_car_tab;
    JSONArray list_chat_car_tab = new JSONArray();
    /**
     * Id of the selected tag tab. 0 is the synthetic "全部" tab that onUserInfo2 prepends. It is
     * sent as tag_id by getCarList and compared against pushed tag_id values in onRoomInfo.
     */
    int input_carTab_cur=0;

    /**
     * Every LxRequest call and the dismiss DialogWarning report through this handler. Because it
     * is bound to the main looper, handler(msg) always runs on the UI thread.
     */
    public Handler handler = new UIHndler(this, Looper.getMainLooper());

    @OnClick({R.id.tv_host_queue_game,R.id.tv_how_game,R.id.im_more_car_sequence,R.id.im_show_car,R.id.tv_dismiss_cur_car, R.id.tv_drive_cur_car,
            R.id.tv_join_cur_car, R.id.tv_quit_cur_car,R.id.tv_channel,
            R.id.tv_summon,R.id.ll_create_car_top,R.id.ll_create_car_bottom})
    public void onClick(View view) {
        // Every case except tv_channel drops quick repeated taps through ClickUtils.isFastClick.
        // tv_channel uses the TouristUtils check instead.
        switch (view.getId()) {
            case R.id.tv_channel://团队、全体切换
                if(TouristUtils.get().checkGoNext(this,"chat_room",input_room_id)){
                    return;
                }
                // Toggles between "all" and "car". Going to "car" clears isUnread and isRecord,
                // and going to "all" clears the team flags. Both unread indicators are then
                // redrawn before setChannel applies the new channel.
                if ("all".equals(RtmUtils.get().channel)) {
                    RtmUtils.get().channel = "car";
                    tv_channel.setText("车队");
                    RtmUtils.get().isUnread=false;
                    RtmUtils.get().isRecord=false;
                } else {
                    RtmUtils.get().channel = "all";
                    tv_channel.setText("全部");
                    RtmUtils.get().isTeamUnread=false;
                    RtmUtils.get().isTeamRecord=false;
                }
                doTeamMessageUnread();
                doMessageUnread();
                setChannel(RtmUtils.get().channel);
                break;
            case R.id.tv_host_queue_game://排队
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Queuing for a host seat is only offered in rooms of type "game".
                if("game".equals(chat_room_type)){
                    //上麦
                    setPopRoomQueue("host_enter");
                }
                break;
            case R.id.tv_how_game://怎么玩
                if (ClickUtils.isFastClick()) {
                    return;
                }
                showPopup(PopupGuide.class, "url",JsonUtils.getJsonString(JsonUtils.getJsonObject(object_base_info,"team_guide"),"url"), android.R.anim.fade_in);
                break;
            case R.id.ll_create_car_top://创建车队
            case R.id.ll_create_car_bottom://创建车队
                if (ClickUtils.isFastClick()) {
                    return;
                }
                doCreateTeam(input_room_id);
                break;
            case R.id.tv_summon://召唤
                if (ClickUtils.isFastClick()) {
                    return;
                }
                sendGameRoomSummon(input_room_id);
                break;
            case R.id.im_more_car_sequence:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // When the user has no car, this button creates one instead of listing players.
                // Users on a host seat get a toast rather than a create request.
                if(object_car_info==null){
                    if("host".equals(sequence_type)){
                        ToastUtils.toastShort("主持无法创建车队");
                    }else {
                        doCreateTeam(input_room_id);
                    }
                    return;
                }
                // The popup lists every seat of the current car. Tapping a player is routed to
                // playerOperation, exactly like a tap in the compact grid.
                popupCarPlayers = new PopupCarPlayers(this,list_sequence_car_all,object_car_info, new PopupCarPlayers.OnItemClickListener() {
                    @Override
                    public void itemClick(JSONObject object) {
                        playerOperation(object);
                    }
                });
                popupCarPlayers.show();
                break;
            case R.id.im_show_car://展开收起
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // hasEntered switches the lower panel between messages and the car list.
                // setShowCar applies the switch and reloads the list when it opens.
                hasEntered =! hasEntered;
                setShowCar();
                break;
            case R.id.tv_dismiss_cur_car:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Dismissing goes through a confirmation dialog first; the request itself is sent
                // later by dismissCar.
                dismissWarningDialog(cur_car_id);
                break;
            case R.id.tv_drive_cur_car://发车
                if (ClickUtils.isFastClick()) {
                    return;
                }
                driveCar(cur_car_id);
                break;
            case R.id.tv_join_cur_car://加入车队
                if (ClickUtils.isFastClick()) {
                    return;
                }
                joinCar(cur_car_id,"");
                break;
            case R.id.tv_quit_cur_car://退出车队
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // An account_id of 0 means the user leaves the car, as opposed to kicking someone
                // out.
                quitKickCar(cur_car_id,0);
                break;
        }
    }

    @Override
    void onRoomInfo(JSONObject object) {
        // Handles room pushes by operation name. The two list operations refetch the car list only
        // while the list panel is open and the pushed tag_id matches the selected tab, or the "全部"
        // tab (0) is selected. Example: with tab 5 selected, a push for tag 3 is ignored; with tab
        // 0 selected, it triggers a refresh.
        String operation = object.getString("operation");
        if(operation.equals("chat-car_dismiss_refresh_list")||operation.equals("chat-car_refresh_list")){
            int tag_id = JsonUtils.getJsonInteger(object,"tag_id");
            //车队列表页面tag_id与当前车队tag_id相同，刷新
            if(hasEntered){
                if(input_carTab_cur==tag_id||input_carTab_cur==0){
                    getCarList();
                }
            }
        }else if(operation.equals("chat-car_refresh")){
            //需重新获取车队信息
            int car_id = JsonUtils.getJsonInteger(object,"car_id");
            //0情况下
            if(car_id==0){
                // A car_id of 0 means there is no car. The car UI is reset, the local id is
                // cleared, and an open player popup is closed.
                setGameCarUI(null);
                cur_car_id=car_id;
                if(popupCarPlayers!=null){
                    popupCarPlayers.dismiss();
                }
                return;
            }
            // When is_replace is "Y", the pushed car becomes the local car unconditionally and its
            // details are fetched.
            if("Y".equals(JsonUtils.getJsonString(object,"is_replace"))){
                Logs.tag("\"Y\".equals");


                getCurCarInfo(car_id);
                cur_car_id=car_id;
                return;
            }

            //本地无车
            if(cur_car_id==0){
                // With no local car yet, the pushed car is adopted.
                getCurCarInfo(car_id);
                cur_car_id=car_id;
                return;
            }

            //本地有车的时候刷新车信息(当前车和本地车相同的时候)
            if(cur_car_id==car_id){
                // The same id refreshes the local car. A different id does not switch cars; the
                // local car is refreshed instead. Example: local 7 with push 9 fetches car 7.
                getCurCarInfo(car_id);
            }else if(cur_car_id!=car_id){
                //非本地car的刷新，取本地id刷新。
                getCurCarInfo(cur_car_id);
            }
        }
    }

    /**
     * Applies hasEntered. When true, it shows the car list, swaps the toggle icon, gives ll_bottom
     * the car background and requests the list. When false, it shows messages and clears that
     * background.
     */
    private void setShowCar(){
        if(hasEntered){
            ll_message.setVisibility(View.GONE);
            ll_car_list.setVisibility(View.VISIBLE);
            im_show_car.setImageResource(R.mipmap.ic_chat_btn_show_msg);
            ll_bottom.setBackgroundResource(R.mipmap.ic_chat_car_cur_bg);

            getCarList();
        }else{
            ll_message.setVisibility(View.VISIBLE);
            ll_car_list.setVisibility(View.GONE);
            im_show_car.setImageResource(R.mipmap.ic_chat_btn_show_car);
            ll_bottom.setBackgroundColor(getResources().getColor(R.color.trans));
        }
    }

    /**
     * Id of the user's current car, where 0 means none. It is seeded from detail_car_id, updated
     * by pushes, and used as the target of the drive, join, quit and dismiss buttons.
     */
    private int cur_car_id = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup lives in jumpInterface so that onNewIntent can run it again for a new room.
        jumpInterface();
    }

    private void jumpInterface() {
        mWeak = new WeakReference<>(this);
        input_room_id = LXUtils.getIntentString(getIntent(),"room_id");
        input_car_id = LXUtils.getIntentString(getIntent(),"car_id");
        from_type = LXUtils.getIntentString(getIntent(),"from_type");

        // The status extra defaults to 0. Only in that case are is_invisible and effect read;
        // otherwise the previous values, initially empty, are passed to initData.
        int status = getIntent().getIntExtra("status",0);

        if(status == 0){
            is_invisible=LXUtils.getIntentString(getIntent(), "is_invisible");
            effect_url=LXUtils.getIntentString(getIntent(), "effect");
        }
        // The seat adapter is built by initRecyclerView before initData, because onBeanListLoaded
        // refreshes that adapter.
        initView("game",status);

        initFindView();
        //麦位RV
        initRecyclerView();

        initData(input_room_id,input_car_id,from_type,is_invisible,effect_url);

        initGirdViewCar();
        initCarTab();
        initCarList();
    }

    private void initFindView() {
        svgaVoice = this.findViewById(R.id.svga_voice);
        imHead = this.findViewById(R.id.im_head);
        imSeat = this.findViewById(R.id.im_seat);
        ivEmojis = this.findViewById(R.id.iv_emojis);
        llEmojis = this.findViewById(R.id.ll_emojis);
        vEmojisMask = this.findViewById(R.id.v_emojis_mask);
        bottomLayout = this.findViewById(R.id.bottom);
        tvHostName = this.findViewById(R.id.tv_host_name);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes jumpInterface read the new extras. After setup, the room info and the
        // contribution ranking are fetched again.
        setIntent(intent);
        jumpInterface();
        //刷新房间信息
        getRoomInfo(false);
        //刷新贡献榜
        getRankRoomRequest();
    }

    //列表数据填充
    @Override
    void onBeanListLoaded(List<BeanChatRoomUser> mBeanList, JSONArray array, String type, String refresh) {
        // The placeholder stays visible until the first seat data arrives.
        if(ll_sequence_placeholder!=null){
            ll_sequence_placeholder.setVisibility(View.GONE);
        }
        // Both lists are refilled in place because the adapter was built around
        // list_bean_sequence. A "refreshVol" refresh calls refresh(false), and anything else calls
        // refresh(true).
        list_bean_sequence.clear();
        list_bean_sequence.addAll(mBeanList);
        list_sequence.clear();
        list_sequence.addAll(array);
        if ("refreshVol".equals(refresh)) {
            adapter.refresh(false);
        } else {
            adapter.refresh(true);
        }
        // An empty type leaves the current room type and the adapter's type unchanged.
        if(StringUtil.isNotNull(type)){
            chat_room_type =type;
            adapter.setRoomType(chat_room_type);
        }
    }

    private void initRecyclerView() {
        //gridview
        gridView_sequence = this.findViewById(R.id.gridView_sequence);
        adapter = new AdapterChatRoomRv(list_bean_sequence, this,chat_room_type);
        adapter.setInterfaceListener(this);
        adapter.setRoomId(input_room_id);
        gridView_sequence.setAdapter(adapter);
        adapter.setClickListener(new AdapterChatRoomRv.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes list_sequence, which is aligned with the adapter's bean
                // list. Only an empty seat (account_id 0) goes through the TouristUtils gate
                // before its privileges are requested.
                object_sequence_cur = list_sequence.getJSONObject(position);

                //与麦位交互
                if (JsonUtils.getJsonInteger(object_sequence_cur, "account_id") == 0) {
                    //加入房间
                    if(TouristUtils.get().checkGoNext(ChatRoomGameActivity.this,"chat_room",input_room_id)){
                        return;
                    }
                }
                //与麦位交互
                getSequencePrivileges(handler, 4, JsonUtils.getJsonInteger(object_sequence_cur, "sequence"));
            }
        });
    }

    /**
     * Taps in the compact car grid first pass the TouristUtils gate. With no car, they create one
     * (or show a toast for host seats); otherwise they run the member operation.
     */
    private void initGirdViewCar(){
        adapter_grid_car_grid = new AdapterChatRoomCarSequence(list_sequence_car_grid,this);
        gridView_car_sequence.setAdapter(adapter_grid_car_grid);
        gridView_car_sequence.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(TouristUtils.get().checkGoNext(ChatRoomGameActivity.this,"chat_room",input_room_id)){
                    return;
                }
                if(object_car_info==null){
                    if("host".equals(sequence_type)){
                        ToastUtils.toastShort("主持无法创建车队");
                    }else {
                        doCreateTeam(input_room_id);
                    }
                    return;
                }
                // i indexes the four-entry grid list, not the full seat list.
                JSONObject object_cur = list_sequence_car_grid.getJSONObject(i);
                playerOperation(object_cur);
            }
        });
    }

    /**
     * The seat's privilege list decides the action. An empty list does nothing. Only "view" opens
     * the profile and closes the popup. Only "join" joins the current car. Anything else, for
     * example ["view","kick"], opens a choice popup whose selection goes to
     * sequenceOperationDetailGame.
     */
    final void playerOperation(JSONObject object_cur){

        JSONArray list_privilege = object_cur.getJSONArray("privilege");
        if(list_privilege==null||list_privilege.size()==0){
            return;
        }
        if(list_privilege.contains("view")&&list_privilege.size()==1){
            lookInfo("sequence", object_cur.getInteger("account_id"));
            if(popupCarPlayers!=null){
                popupCarPlayers.dismiss();
            }
            return;
        }
        if(list_privilege.contains("join")&&list_privilege.size()==1){
            //点击座位加入车队
            if(TouristUtils.get().checkGoNext(ChatRoomGameActivity.this,"chat_room",input_room_id)){
                return;
            }
            joinCar(cur_car_id,"");
            return;
        }

        // The popup needs the live activity held by weak, so nothing is shown once it is gone.
        if(weak==null||weak.get()==null){
            return;
        }
        if(TouristUtils.get().checkGoNext(ChatRoomGameActivity.this,"chat_room",input_room_id)){
            return;
        }

        PopupRoomOperationGame popupRoomOperation = new PopupRoomOperationGame(weak.get(), list_privilege, new PopupRoomOperationGame.OnPopDismissListener() {
            @Override
            public void onSelect(String content) {
                int account_id = object_cur.getInteger("account_id");
                sequenceOperationDetailGame(account_id,content);
            }
        });
        // Container shows the popup keyed by the activity's simple class name.
        Container.getInstance().show(weak.get().getClass().getSimpleName(), popupRoomOperation);
    }
    //游戏-车队
    final void sequenceOperationDetailGame(int account_id,String content){
        //查看
        if("view".equals(content)){
            // Each branch matches one privilege name returned by the popup; more than one branch
            // never runs for a single content value.
            lookInfo("sequence", account_id);
            if(popupCarPlayers!=null){
                popupCarPlayers.dismiss();
            }
        }
        //加入
        if("join".equals(content)){
            joinCar(cur_car_id,"");
        }
        //退出
        if("quit".equals(content)){
            quitKickCar(cur_car_id,0);
        }
        //踢
        if("kick".equals(content)){
            // Kicking passes the target account_id, whereas "quit" passes 0 for the user
            // themselves.
            quitKickCar(cur_car_id,account_id);
        }
    }

    /**
     * Tapping a tab stores its id in input_carTab_cur, reloads the car list for that tag, then
     * moves the highlight.
     */
    private void initCarTab(){
        adapterTabSelectRv = new AdapterTabSelectRv(list_chat_car_tab,this);
        recyclerView_car_tab.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView_car_tab.setAdapter(adapterTabSelectRv);
        recyclerView_car_tab.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                JSONObject object_cur = JsonUtils.getJsonObject(list_chat_car_tab,position);
                input_carTab_cur = JsonUtils.getJsonInteger(object_cur,"id");
                //刷新列表
                getCarList();
                adapterTabSelectRv.setSelection(position);
            }
        }));
    }
    /**
     * Join and quit from the list are throttled to one per 1500 ms. Drive goes straight to its
     * request, and dismiss opens the confirmation dialog.
     */
    private void initCarList() {
        adapterChatCarList = new AdapterChatCarList(list_chat_car,this);
        listView_car.setAdapter(adapterChatCarList);
        adapterChatCarList.setCarListClickListener(new AdapterChatCarList.OnCarListClickListener() {
            @Override
            public void onJoinCar(int car_id) {
                if(ClickUtils.isInterval(1500)){
                    return;
                }
                joinCar(car_id,"");
            }

            @Override
            public void onQuitCar(int car_id) {
                if(ClickUtils.isInterval(1500)){
                    return;
                }
                quitKickCar(car_id,0);
            }

            @Override
            public void onDriveCar(int car_id) {
                driveCar(car_id);
            }

            @Override
            public void onDismissCar(int car_id) {
                dismissWarningDialog(car_id);
            }
        });
    }


    /**
     * 子类操作 - 抽离差异处理
     */
    @Override
    protected void onDetailInfo(JSONObject jsonObject) {

        // Only game rooms show queue counts: the total wait on the host button and the first wait
        // count on tv_user_queue_1.
        if("game".equals(chat_room_type)) {
            tv_host_queue_game.setText("排队：" +jsonObject.getInteger("first_all_wait_num"));
            tv_user_queue_1.setText(jsonObject.getInteger("first_wait_num") + "");
        }
    }

    @Override
    void onUserInfo2(JSONObject object_room_info) {
        // Stores the room payload, then either fetches the car given by detail_car_id or, when it
        // is 0, resets the car UI to the empty state.
        this.object_room_info = object_room_info;
        object_base_info = object_room_info.getJSONObject("base_info");
        chat_room_type = object_base_info.getString("type");
        object_user_info = object_room_info.getJSONObject("user_info");
        cur_car_id = JsonUtils.getJsonInteger(object_room_info,"detail_car_id");
        if(cur_car_id!=0){
            getCurCarInfo(cur_car_id);
        }else {
            setGameCarUI(null);
        }
        initSVGA();
        JSONObject object_queue_info = object_user_info.getJSONObject("queue_info");

        // The queue button needs show_all_wait_num "Y" and a game room. Summon needs "summon" in
        // guest_privilege and a game room. The guide button shows only when neither flag is set.
        // Example: summon true and wait false shows summon and hides the guide.
        boolean all_cue_wait = "Y".equals(object_queue_info.getString("show_all_wait_num"));//控制排队按钮
        JSONArray privileges = JsonUtils.getJsonArray(this.object_room_info,"guest_privilege");
        boolean summon = privileges.contains("summon");
        if(all_cue_wait&&"game".equals(chat_room_type)){
            tv_host_queue_game.setVisibility(View.VISIBLE);
            tv_host_queue_game.setText("排队：" +object_queue_info.getInteger("first_all_wait_num"));
        }else {
            tv_host_queue_game.setVisibility(View.GONE);
        }

        if(summon&&"game".equals(chat_room_type)){
            tv_summon.setVisibility(View.VISIBLE);
        }else {
            tv_summon.setVisibility(View.GONE);
        }

        if(!summon&&!all_cue_wait){
            tv_how_game.setVisibility(View.VISIBLE);
        }else {
            tv_how_game.setVisibility(View.GONE);
        }

        // The tab list is cleared first so that repeated calls don't duplicate tabs. With no tags,
        // the tab bar is hidden. Otherwise a synthetic "全部" tab with id 0 goes first, followed by
        // the server tags.
        list_chat_car_tab.clear();
        JSONArray list_tag = JsonUtils.getJsonArray(this.object_room_info,"tags");
        if(list_tag.size()==0){
            recyclerView_car_tab.setVisibility(View.GONE);
        }else {
            recyclerView_car_tab.setVisibility(View.VISIBLE);
            JSONObject o_car_all = new JSONObject();
            o_car_all.put("id",0);
            o_car_all.put("title","全部");
            list_chat_car_tab.add(o_car_all);

            list_chat_car_tab.addAll(list_tag);
            adapterTabSelectRv.notifyDataSetChanged();
        }

        // The create buttons require the "establish" car privilege. Owner or host identity gets
        // the top button, and everyone else gets the bottom one.
        JSONArray list_car_privilege = JsonUtils.getJsonArray(this.object_room_info,"car_privileges");
        boolean create_car = false;
        if("owner".equals(identity)||"host".equals(identity)){
            create_car = true;
        }
        if(list_car_privilege.contains("establish")){
            //创建车队
            if(create_car){
                ll_create_car_top.setVisibility(View.VISIBLE);
                ll_create_car_bottom.setVisibility(View.GONE);
            }else {
                ll_create_car_top.setVisibility(View.GONE);
                ll_create_car_bottom.setVisibility(View.VISIBLE);
            }
        }else {
            ll_create_car_top.setVisibility(View.GONE);
            ll_create_car_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * A null argument means no car. The grid then shows the CAR_EMPTY placeholder, the title
     * prompts to create one, and hasEntered is forced false so the message panel returns.
     */
    private void setGameCarUI(JSONObject object_car_info){
        this.object_car_info = object_car_info;
        // When there is no car this list stays empty, so all four action buttons below are hidden.
        JSONArray list_car_per = new JSONArray();
        if(this.object_car_info==null){
            tv_car_num.setVisibility(View.INVISIBLE);
            im_show_car.setVisibility(View.INVISIBLE);
            list_sequence_car_grid.clear();
            list_sequence_car_grid.addAll(JsonUtils.parseJsonArray(JsonConstants.CAR_EMPTY));
            tv_car_title.setText("点击空位创建车队");
            hasEntered =false;
            setShowCar();
        }else {
            im_show_car.setVisibility(View.VISIBLE);
            tv_car_num.setVisibility(View.VISIBLE);

            list_sequence_car_all.clear();
            list_sequence_car_all.addAll(JsonUtils.getJsonArray(this.object_car_info,"sequence"));

            list_car_per.clear();
            list_car_per.addAll(JsonUtils.getJsonArray(this.object_car_info,"car_privilege"));


            list_sequence_car_grid.clear();
            list_sequence_car_grid.addAll(getCarGridList(list_sequence_car_all));

            // Shows the occupancy as current/member, for example 3/5.
            tv_car_num.setText(JsonUtils.getJsonInteger(object_car_info,"current_count")+"/"+JsonUtils.getJsonInteger(object_car_info,"member_count"));
            String tag_title = JsonUtils.getJsonString(this.object_car_info,"tag_title");
            // The tag becomes a prefix: tag "A" and title "B" give "A | B". An empty tag leaves
            // just the title.
            if(StringUtil.isNotNull(tag_title)){
                tag_title=tag_title+" | ";
            }
            tv_car_title.setText(tag_title+JsonUtils.getJsonString(this.object_car_info,"title"));


            // An open player popup is refreshed with the new seat list instead of being rebuilt.
            if(popupCarPlayers!=null&&popupCarPlayers.isShowing()){
                popupCarPlayers.setData(list_sequence_car_all);
            }
        }
        adapter_grid_car_grid.notifyDataSetChanged();
        // Each action button is visible exactly when its name appears in car_privilege.
        if(list_car_per.contains("drive")){
            tv_drive_cur_car.setVisibility(View.VISIBLE);
        }else{
            tv_drive_cur_car.setVisibility(View.GONE);
        }
        if(list_car_per.contains("join")){
            tv_join_cur_car.setVisibility(View.VISIBLE);
        }else{
            tv_join_cur_car.setVisibility(View.GONE);
        }

        if(list_car_per.contains("dismiss")){
            tv_dismiss_cur_car.setVisibility(View.VISIBLE);
        }else{
            tv_dismiss_cur_car.setVisibility(View.GONE);
        }

        if(list_car_per.contains("quit")){
            tv_quit_cur_car.setVisibility(View.VISIBLE);
        }else{
            tv_quit_cur_car.setVisibility(View.GONE);
        }
    }
    /**
     * 获取grid显示车队成员（前三个和最后一个）
     */
    private JSONArray getCarGridList(JSONArray list_car) {
        JSONArray list_car_all = new JSONArray();
        list_car_all.add(list_car.getJSONObject(0));
        list_car_all.add(list_car.getJSONObject(1));
        list_car_all.add(list_car.getJSONObject(2));
        list_car_all.add(list_car.getJSONObject(list_car.size()-1));
        return list_car_all;
    }
    /**
     * 两种类型页面抽离的差异
     */
    @Override
    void onStateChanged(boolean is_people) {
        // When is_people is false, the channel is forced to "all" and the toggle is hidden. The
        // label always follows the resulting channel.
        if(is_people){
            tv_channel.setVisibility(View.VISIBLE);
        }else{
            RtmUtils.get().channel = "all";
            tv_channel.setVisibility(View.GONE);
        }
        tv_channel.setText("all".equals(RtmUtils.get().channel)?"全部":"车队");
    }

    /**
     * Closes the room through closeRoom(false) if the activity is still alive; otherwise it does
     * nothing.
     */
    public static void finishActivity() {
        if (mWeak == null || mWeak.get() == null) {
            return;
        }
        ChatRoomGameActivity activity = mWeak.get();
        activity.closeRoom(false);
    }

    /**
     * 加入车队
     * @param car_id
     */
    public void joinCar(int car_id,String car_password){
        // Joining goes through the TouristUtils gate, then sends the car id as a string together
        // with the password.
        if(TouristUtils.get().checkGoNext(ChatRoomGameActivity.this,"chat_room",input_room_id)){
            return;
        }
        sendCarJoin(car_id+"",car_password);
    }

    /**
     * Detail of the current car, or null when there is none. Click paths test it for null to
     * decide between creating a car and acting on the existing one.
     */
    JSONObject object_car_info;
    /**
     * Posts the car id to the car info endpoint. The reply reaches handler(msg) and is applied by
     * setGameCarUI.
     */
    public void getCurCarInfo(int car_id) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("car_id",car_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance()
                .request(ChatRoomGameActivity.this, WebUrl.CHAT_CAR_INFO, object, handler, 1, false, "");
    }

    /**
     * Requests up to 100 cars for the selected tag in this room.
     */
    public void getCarList() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("tag_id",input_carTab_cur);
            object.put("room_id",input_room_id);
            object.put("size",100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance()
                .request(ChatRoomGameActivity.this, WebUrl.CHAT_CAR_LIST, object, handler, 2, false, "");
    }

    /**
     * 退出车队、踢人车队
     * @param car_id
     */
    final void quitKickCar(int car_id, int account_id) {
        // The optional account_id is what turns a quit request into a kick.
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("car_id",car_id);
            if(account_id!=0){
                object.put("account_id",account_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is recorded app-wide before sending, because quit, kick, drive and dismiss share
        // one result case. That case reads input_url to decide whether to post the refresh event.
        LXApplication.getInstance().input_url = WebUrl.CHAT_CAR_QUIT;
        LxRequest.getInstance()
                .request(ChatRoomGameActivity.this, WebUrl.CHAT_CAR_QUIT, object, handler, 3, false, "");
    }

    final void driveCar(int car_id) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("car_id",car_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LXApplication.getInstance().input_url = WebUrl.CHAT_CAR_DRIVE;
        LxRequest.getInstance()
                .request(ChatRoomGameActivity.this, WebUrl.CHAT_CAR_DRIVE, object, handler, 3, false, "");
    }
    /**
     * The chosen car id is stored because the confirmation dialog reports back through the handler
     * without it; dismissCar reads it later.
     */
    final void dismissWarningDialog(int car_id) {
        input_dismiss_car_id = car_id;
        new DialogWarning(this, "", "确定解散该车队吗？",handler).show();
    }

    private int input_dismiss_car_id = 0;
    private void dismissCar() {

        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("car_id",input_dismiss_car_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LXApplication.getInstance().input_url = WebUrl.CHAT_CAR_DISMISS;
        LxRequest.getInstance()
                .request(ChatRoomGameActivity.this, WebUrl.CHAT_CAR_DISMISS, object, handler, 3, false, "");
    }

    private PopupCarPlayers popupCarPlayers;
    /**
     * Holds the activity weakly so pending replies don't keep a closed room in memory. Messages
     * that arrive after collection are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<ChatRoomGameActivity> activityRef;

        public UIHndler(ChatRoomGameActivity activity, Looper looper) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChatRoomGameActivity activity = activityRef.get();
            if (null != activity) {
                activity.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        JSONObject object_data;
        switch (msg.what) {
            // Car detail reply: a non-zero status shows the server message, empty data is ignored,
            // and anything else redraws the car UI.
            case 2114:
                object_data = (JSONObject) msg.obj;
                int status = object_data.getInteger("status");
                if (status != 0) {
                    //失败
                    ToastUtils.toastShort(object_data.getString("message"));
                } else {
                    JSONObject data = JsonUtils.getJsonObject(object_data,"data");
                    if(data==null||data.size()==0){
                        return;
                    }
                    setGameCarUI(data);
                }
                break;
            // Car list reply: the list is replaced in place, the adapter is notified, and the list
            // is handed to RtmUtils.clearTeamChannel.
            case 2115://列表
                object_data = (JSONObject) msg.obj;
                status = object_data.getInteger("status");
                if (status != 0) {
                    //失败
                    ToastUtils.toastShort(object_data.getString("message"));
                } else {
                    JSONArray list = JsonUtils.getJsonArray(JsonUtils.getJsonObject(object_data, "data"), "list");
                    list_chat_car.clear();
                    list_chat_car.addAll(list);
                    adapterChatCarList.notifyDataSetChanged();
                    RtmUtils.get().clearTeamChannel(list_chat_car);
                }
                break;
            // The server message is toasted whatever the status. On success, only quit and
            // dismiss, as recorded in input_url, post the refresh_team_list event.
            case 2116:
                //车队退出，踢人，发车，解散
                object_data = (JSONObject) msg.obj;
                ToastUtils.toastShort(object_data.getString("message"));
                status = object_data.getInteger("status");
                if (status == 0) {
                    //成功
                    if(WebUrl.CHAT_CAR_QUIT.equals(LXApplication.getInstance().input_url)||WebUrl.CHAT_CAR_DISMISS.equals(LXApplication.getInstance().input_url))
                    {
                        EventBus.getDefault().post(new IEvent("refresh_team_list",""));
                    }
                }
                break;
            // Seat privilege reply. An empty list on a locked seat shows a lock toast. Only
            // "enter" joins the queue, and only "view" opens the profile. Anything else opens
            // PopupRoomOperation, whose choice is passed on with sequence minus one, so sequence 3
            // becomes 2.
            case 2117:
                object_data = (JSONObject) msg.obj;
                status = object_data.getInteger("status");
                if (status != 0) {
                    //失败
                    ToastUtils.toastShort(object_data.getString("message"));
                } else {
                    JSONObject object_sequence = JsonUtils.getJsonObject(object_data, "data");
                    final int sequence = JsonUtils.getJsonInteger(object_sequence,"sequence");
                    JSONArray list_privilege = JsonUtils.getJsonArray(object_sequence,"privilege");
                    if(list_privilege.size()==0){
                        if("Y".equals(object_sequence_cur.getString("is_lock"))){
                            ToastUtils.toastShort("该麦位已锁定");
                            return;
                        }
                    }

                    if(list_privilege==null||list_privilege.size()==0){
                        return;
                    }
                    if(list_privilege.contains("enter")&&list_privilege.size()==1){
                        enterQueue("enter");
                        return;
                    }
                    if(list_privilege.contains("view")&&list_privilege.size()==1){
                        lookInfo("sequence",object_sequence_cur.getInteger("account_id"));
                        return;
                    }

                    if (weak==null||weak.get()==null){
                        return;
                    }
                    PopupRoomOperation popupRoomOperation = new PopupRoomOperation(weak.get(), list_privilege, new PopupRoomOperation.OnPopDismissListener() {
                        @Override
                        public void onSelect(String content) {
                            int account_id = object_sequence_cur.getInteger("account_id");
                            sequenceOperationDetail("",account_id,content,sequence-1);
                        }
                    });
                    Container.getInstance().show(weak.get().getClass().getSimpleName(), popupRoomOperation);
                }
                break;
            // The dismiss confirmation: sends the dismiss request for input_dismiss_car_id.
            case 2165:
                //确认解散车队
                dismissCar();
            default:
                break;
        }
    }

    /**
     * The game room needs no passed params and no extra event handling, so this hook and onEvent2
     * are left empty.
     */
    @Override
    void onPassParams(BeanPassParams bean_pass_params) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    void onEvent2(IEvent iEvent) {

    }

    /**
     * Supplies the game room drawer layout to the base activity.
     */
    @Override
    protected int getRoomTypeId() {
        return R.layout.activity_chat_room_drawer_game;
    }
}
