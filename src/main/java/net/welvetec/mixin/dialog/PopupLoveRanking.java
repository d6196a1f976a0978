/*
 * Shows a dialog-styled, paged love ranking for a room. The first three ranked users appear in a
 * header inflated above the ListView, and the rest go into an AdapterRoomRankingList backed by
 * list_data. onCreate reads rank_sequence and room_id from the intent, builds the header and the
 * list, then requests page 1. Pull-to-refresh resets input_page to 1, while load-more requests the
 * current page. Replies reach handler(Message) through the weakly referencing UIHndler, which
 * splits or appends the rows, advances the page, redraws the header and list, and stops both
 * refresh indicators.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRoomRankingGuardList;
import net.welvetec.mixin.adapter.AdapterRoomRankingList;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.RoomUtitl;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;

public class PopupLoveRanking extends BaseActivity {
    @BindView(R.id.listView) ListView listView;
    @BindView(R.id.refreshLayout) SmartRefreshLayout refreshLayout;
    //list
    private AdapterRoomRankingList adapter;
    private AdapterRoomRankingGuardList guard_adapter;
    /**
     * Holds at most the three header entries and is rebuilt only when page 1 loads.
     */
    private JSONArray list_data_top = new JSONArray();
    /**
     * The adapter was built with this same array instance, so it is changed in place and followed
     * by notifyDataSetChanged rather than reassigned.
     */
    private JSONArray list_data = new JSONArray();

    private View header;
    //header
    ImageView rankTop1Avatar,rankTop2Avatar,rankTop3Avatar;
    TextView rankTop1Nickname,rankTop2Nickname,rankTop3Nickname;
    LinearLayout rankTop1Container,rankTop2Container,rankTop3Container;
    ImageView rankTop1Noble,rankTop2Noble,rankTop3Noble;
    FrameLayout rankTop1VipFrame,rankTop2VipFrame,rankTop3VipFrame;
    ImageView rankTop1VipIcon,rankTop2VipIcon,rankTop3VipIcon;
    TextView rankTop1VipText,rankTop2VipText,rankTop3VipText;
    TextView rankTop1Value,rankTop2Value,rankTop3Value;

    /**
     * Fixed at "love" and passed both to the adapter and to every header slot.
     */
    private String input_type = "love";
    private String input_sequence = "";
    private String input_room_id = "";
    /**
     * The next page to fetch: it is reset to 1 on create and on refresh, and goes up by one after
     * each non-empty reply.
     */
    int input_page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_in_love_ranking);
        input_sequence = LXUtils.getIntentString(getIntent(), "rank_sequence");
        input_room_id = LXUtils.getIntentString(getIntent(), "room_id");
        initView();
        initListView();
        // Set again before the first request so the initial load takes the page-1 path, which
        // fills the header.
        input_page = 1;
        getLoveRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * header-listview
     */
    private void initView(){
        // Inflated without a parent and added as a ListView header, so the top three scroll with
        // the list. It is added before initListView calls setAdapter.
        header = LayoutInflater.from(this).inflate(R.layout.include_popup_ranking_top_three, null);
        listView.addHeaderView(header);

        // Each slot's views are looked up once here; setHeaderView writes into them by rank.
        rankTop1Avatar = (ImageView) header.findViewById(R.id.iv_avatar1);
        rankTop1Nickname = (TextView) header.findViewById(R.id.tv_nickname1);
        rankTop1Container = (LinearLayout) header.findViewById(R.id.ll_include1);
        rankTop1Noble = (ImageView) header.findViewById(R.id.iv_noble1);
        rankTop1VipFrame = (FrameLayout) header.findViewById(R.id.ll_vip1);
        rankTop1VipIcon = (ImageView) header.findViewById(R.id.iv_vip1);
        rankTop1VipText = (TextView) header.findViewById(R.id.tv_vip1);
        rankTop1Value = (TextView) header.findViewById(R.id.tv_value1);

        rankTop2Avatar = (ImageView) header.findViewById(R.id.iv_avatar2);
        rankTop2Nickname = (TextView) header.findViewById(R.id.tv_nickname2);
        rankTop2Container = (LinearLayout) header.findViewById(R.id.ll_include2);
        rankTop2Noble = (ImageView) header.findViewById(R.id.iv_noble2);
        rankTop2VipFrame = (FrameLayout) header.findViewById(R.id.ll_vip2);
        rankTop2VipIcon = (ImageView) header.findViewById(R.id.iv_vip2);
        rankTop2VipText = (TextView) header.findViewById(R.id.tv_vip2);
        rankTop2Value = (TextView) header.findViewById(R.id.tv_value2);

        rankTop3Avatar = (ImageView) header.findViewById(R.id.iv_avatar3);
        rankTop3Nickname = (TextView) header.findViewById(R.id.tv_nickname3);
        rankTop3Container = (LinearLayout) header.findViewById(R.id.ll_include3);
        rankTop3Noble = (ImageView) header.findViewById(R.id.iv_noble3);
        rankTop3VipFrame = (FrameLayout) header.findViewById(R.id.ll_vip3);
        rankTop3VipIcon = (ImageView) header.findViewById(R.id.iv_vip3);
        rankTop3VipText = (TextView) header.findViewById(R.id.tv_vip3);
        rankTop3Value = (TextView) header.findViewById(R.id.tv_value3);
    }

    private void initListView(){
        adapter = new AdapterRoomRankingList(this, input_type, list_data);
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                input_page = 1;
                getLoveRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getLoveRequest();
            }
        });
    }

    @OnClick(R.id.click_to_dismiss)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.click_to_dismiss:
                finish();
                break;
        }
    }

    /**
     * Fills one slot per available entry, in rank order. For a one-entry array only slot 1 is
     * written, and slots 2 and 3 keep what they showed before.
     */
    private void setHeaderView(JSONArray data){
        if(data.size()>0){
            JSONObject obj = JsonUtils.getJsonObject(data, 0);
            RoomUtitl.get().setRankingHeader("chat_room_in", this, input_type, obj,
                    rankTop1Container, rankTop1Nickname, rankTop1Avatar, rankTop1Value, rankTop1Noble, rankTop1VipFrame, rankTop1VipIcon, rankTop1VipText,true);
        }
        if(data.size()>1){
            JSONObject obj = JsonUtils.getJsonObject(data, 1);
            RoomUtitl.get().setRankingHeader("chat_room_in", this, input_type, obj,
                    rankTop2Container, rankTop2Nickname, rankTop2Avatar, rankTop2Value, rankTop2Noble, rankTop2VipFrame, rankTop2VipIcon, rankTop2VipText, true);
        }
        if(data.size()>2){
            JSONObject obj = JsonUtils.getJsonObject(data, 2);
            RoomUtitl.get().setRankingHeader("chat_room_in", this, input_type, obj,
                    rankTop3Container, rankTop3Nickname, rankTop3Avatar, rankTop3Value, rankTop3Noble, rankTop3VipFrame, rankTop3VipIcon, rankTop3VipText, true);
        }

    }

    /**
     * Sends room_id, the current page and the sequence to the love-rank endpoint, with this
     * activity's handler as the receiver.
     */
    public void getLoveRequest() {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("room_id", input_room_id);
            params.put("page", input_page);
            params.put("sequence", input_sequence);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(this, WebUrl.CHAT_ROOM_SEQUENCE_LOVE_RANK, params, handler, 1, false, "");
    }
    private void handler(Message msg) {
        JSONObject res_data;
        JSONArray res_list;
        switch (msg.what) {
            case 2114:
                res_data = (JSONObject)msg.obj;
                int status = res_data.getInteger("status");
                if(status==0){
                    // The rows sit under data.lists in this reply, not in a top-level data array.
                    res_list = JsonUtils.getJsonArray(res_data.getJSONObject("data"), "lists");
                    // Page 1 rebuilds both arrays from scratch. Later pages only append to
                    // list_data and leave the header entries as they were.
                    if(input_page == 1){
                        list_data.clear();
                        list_data_top.clear();
                        // the first three entries go to the header, the rest to the list
                        for(int i=0;i<res_list.size();i++){
                            if(i<3){
                                list_data_top.add(JsonUtils.getJsonObject(res_list, i));
                            }else{
                                list_data.add(JsonUtils.getJsonObject(res_list, i));
                            }
                        }
                    }else{
                        list_data.addAll(res_list);
                    }
                    // An empty page leaves input_page unchanged, so the next load-more asks for
                    // the same page again. For example, a page 1 with 10 rows puts 3 in the header
                    // and 7 in the list and moves to page 2; an empty page 2 keeps it at 2.
                    if(res_list.size()!=0){
                        input_page++;
                    }
                    // The header is redrawn after every successful reply, even for later pages
                    // where list_data_top has not changed.
                    setHeaderView(list_data_top);
                    adapter.notifyDataSetChanged();
                }else{
                    ToastUtils.toastShort(res_data.getString("message"));
                }
                // Both indicators are finished after success and failure alike, whichever one
                // started the request.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
        }
    }

    private void setListView(JSONArray res_list){

    }

    private Handler handler = new UIHndler(this);
    /**
     * Static with a weak reference, so queued replies do not hold the activity. A reply arriving
     * after the activity is collected is dropped, and onDestroy also clears the queue.
     */
    private static class UIHndler extends Handler {
        WeakReference<PopupLoveRanking> rankingRef;
        public UIHndler(PopupLoveRanking ranking) {
            rankingRef = new WeakReference<>(ranking);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupLoveRanking ranking = rankingRef.get();
            if (ranking != null) {
                ranking.handler(msg);
            }
        }
    }

}
