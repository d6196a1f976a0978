package net.welvetec.mixin.ui.home.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRoomRankingGuardList;
import net.welvetec.mixin.adapter.AdapterRoomRankingList;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.shop.NobleLimitsActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.RoomUtitl;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 电台榜单的一页（type：guard 守护榜、star 明星榜），日榜、周榜、月榜切换。
 * 前三名显示在列表头部，其余在列表中；底部是我的排名（名次、距上一名的差距、榜单隐身入口）。
 * 数据来自 WebUrl.CHAT_RANK_LIST（type、time），榜单说明用 "refresh_rank_info" 事件交给所在页面。
 */
public class FragmentRankingFm extends BaseFragment {

    SmartRefreshLayout refreshLayout;
    TextView tv_empty;
    View emptyView;
    ImageView load_failed;
    LinearLayout ll_my_ranking;
    ImageView iv_ranking;
    TextView tv_ranking;
    ImageView iv_my_avatar;
    TextView tv_my_name;
    TextView tv_value;
    TextView tv_guard_desc;
    TextView tv_differ;
    TextView tv_invisible;
    View ll_teber_in;
    LinearLayout ll_day_list;
    TextView tv_day_list;
    View v_day_Line;
    LinearLayout ll_week_list;
    TextView tv_week_list;
    View v_week_Line;
    LinearLayout ll_month_list;
    TextView tv_month_list;
    View v_month_Line;
    LinearLayout layout_ranking_null;
    ListView listView;

    private View view;
    private View header;
    private JSONArray list_top = new JSONArray();
    private JSONArray list_data = new JSONArray();
    private BaseAdapter adapter;
    String type = "";
    String input_time = "day";
    private boolean is_loaded = false;

    private Handler handler = new UIHndler(this);

    public static FragmentRankingFm newInstance(String type) {
        FragmentRankingFm fragment = new FragmentRankingFm();
        fragment.setArguments(getBundle(type));
        return fragment;
    }

    static Bundle getBundle(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        return bundle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ranking_fm, container, false);
        ButterKnife.bind(this, view);
        type = getType();
        LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_normal, load_failed);
        initListView();
        setTimeView("week".equals(type) ? "week" : "day");
        // 当前显示的页（或不在 ViewPager 中）直接加载，其它页在切换过来时由 getData 加载
        if (getUserVisibleHint()) {
            onMyRefresh();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    public String getType() {
        return getArguments().getString("type", "");
    }

    private void initListView() {
        header = LayoutInflater.from(getContext()).inflate(R.layout.include_popup_ranking_top_three, null);
        listView.addHeaderView(header);
        if ("guard".equals(type)) {
            adapter = new AdapterRoomRankingGuardList(getContext(), list_data);
        } else {
            adapter = new AdapterRoomRankingList(getContext(), type, list_data);
        }
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getRequest();
            }
        });
    }

    @Override
    protected void getData() {
        // 第一次显示时加载
        if (!is_loaded && refreshLayout != null) {
            onMyRefresh();
        }
    }

    /**
     * 刷新当前榜单（所在页面切换到本页时调用）
     */
    public void onMyRefresh() {
        if (refreshLayout != null) {
            // 下拉刷新的监听里请求
            refreshLayout.autoRefresh();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_day_list:
                setTimeView("day");
                onMyRefresh();
                break;
            case R.id.ll_week_list:
                setTimeView("week");
                onMyRefresh();
                break;
            case R.id.ll_month_list:
                setTimeView("month");
                onMyRefresh();
                break;
            case R.id.tv_invisible:
                if (ClickUtils.isFastClick()) return;
                // 榜单隐身在特权设置里开关
                openActivity(NobleLimitsActivity.class);
                break;
        }
    }

    final void setTimeView(String time) {
        input_time = time;
        setTab(tv_day_list, v_day_Line, "day".equals(time));
        setTab(tv_week_list, v_week_Line, "week".equals(time));
        setTab(tv_month_list, v_month_Line, "month".equals(time));
        // 周星榜本身就是周榜
        ll_teber_in.setVisibility("week".equals(type) ? View.GONE : View.VISIBLE);
    }

    private void setTab(TextView tv, View line, boolean selected) {
        tv.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 请求参数，页面内的榜单（FragmentInRanking）另带房间
     */
    org.json.JSONObject getParams() throws JSONException {
        org.json.JSONObject object = new org.json.JSONObject();
        object.put("type", type);
        object.put("time", input_time);
        return object;
    }

    public void getRequest() {
        try {
            LxRequest.getInstance().request(getContext(), WebUrl.CHAT_RANK_LIST, getParams(), handler, 1, false, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // 特权设置里改了榜单隐身
        if ("refresh_ranking".equals(event.getType())) {
            onMyRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    private static class UIHndler extends Handler {
        WeakReference<FragmentRankingFm> fragmentRef;

        public UIHndler(FragmentRankingFm fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentRankingFm fragment = fragmentRef.get();
            if (fragment != null && fragment.refreshLayout != null) {
                fragment.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    is_loaded = true;
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    setList(JsonUtils.getJsonArray(data, "list"));
                    setMyRanking(JsonUtils.getJsonObject(data, "my"));
                    String rank_info = JsonUtils.getJsonString(data, "rank_info");
                    if ("gift".equals(type)) {
                        EventBus.getDefault().post(new IEvent("refresh_giftrank_info", rank_info));
                    } else if ("week".equals(type)) {
                        EventBus.getDefault().post(new IEvent("refresh_week_rank_info", rank_info));
                    } else {
                        EventBus.getDefault().post(new IEvent("refresh_rank_info", rank_info));
                    }
                    emptyView.setVisibility(View.GONE);
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                refreshLayout.finishRefresh(1);
                break;
            case 2160:
                // 网络错误
                if (list_top.size() == 0) {
                    tv_empty.setText("加载失败，请下拉刷新~");
                    emptyView.setVisibility(View.VISIBLE);
                }
                refreshLayout.finishRefresh(1);
                break;
        }
    }

    /**
     * 前三名放在头部，其余进列表
     */
    final void setList(JSONArray list) {
        list_top.clear();
        list_data.clear();
        for (int i = 0; i < list.size(); i++) {
            if (i < 3) {
                list_top.add(list.get(i));
            } else {
                list_data.add(list.get(i));
            }
        }
        setTopThree(getContext(), header, type, list_top);
        adapter.notifyDataSetChanged();
        layout_ranking_null.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private static final int[][] TOP_IDS = {
            {R.id.ll_include1, R.id.tv_nickname1, R.id.iv_avatar1, R.id.tv_value1, R.id.iv_noble1, R.id.ll_vip1, R.id.iv_vip1, R.id.tv_vip1},
            {R.id.ll_include2, R.id.tv_nickname2, R.id.iv_avatar2, R.id.tv_value2, R.id.iv_noble2, R.id.ll_vip2, R.id.iv_vip2, R.id.tv_vip2},
            {R.id.ll_include3, R.id.tv_nickname3, R.id.iv_avatar3, R.id.tv_value3, R.id.iv_noble3, R.id.ll_vip3, R.id.iv_vip3, R.id.tv_vip3}};

    /**
     * 填充列表头部的前三名（include_popup_ranking_top_three），不足三名的位置隐藏
     */
    static void setTopThree(android.content.Context context, View header, String type, JSONArray list_top) {
        for (int i = 0; i < 3; i++) {
            int[] ids = TOP_IDS[i];
            JSONObject obj = i < list_top.size() ? JsonUtils.getJsonObject(list_top, i) : null;
            RoomUtitl.get().setRankingHeader("ranking", context, type, obj,
                    (LinearLayout) header.findViewById(ids[0]), (TextView) header.findViewById(ids[1]),
                    (ImageView) header.findViewById(ids[2]), (TextView) header.findViewById(ids[3]),
                    (ImageView) header.findViewById(ids[4]), (FrameLayout) header.findViewById(ids[5]),
                    (ImageView) header.findViewById(ids[6]), (TextView) header.findViewById(ids[7]), true);
        }
    }

    /**
     * 我的排名：名次（0 为未上榜）、数值、说明、与上一名的差距、是否已隐身
     */
    void setMyRanking(JSONObject my) {
        if (my == null || my.size() == 0) {
            ll_my_ranking.setVisibility(View.GONE);
            return;
        }
        ll_my_ranking.setVisibility(View.VISIBLE);
        int rank = JsonUtils.getJsonInteger(my, "rank");
        tv_ranking.setText(rank == 0 ? "未上榜" : "" + rank);
        iv_ranking.setVisibility(rank > 0 && rank <= 3 ? View.VISIBLE : View.GONE);
        LXUtils.setImageCircle(getContext(), LXUtils.convertUrl(JsonUtils.getJsonString(my, "avatar"), 40, true),
                R.mipmap.ic_register_avatar_male_s, iv_my_avatar);
        tv_my_name.setText(JsonUtils.getJsonString(my, "nickname"));
        tv_value.setText(JsonUtils.getJsonString(my, "value", "0"));
        setText(tv_guard_desc, JsonUtils.getJsonString(my, "desc"));
        setText(tv_differ, JsonUtils.getJsonString(my, "differ"));
        tv_invisible.setText("Y".equals(JsonUtils.getJsonString(my, "is_invisible")) ? "已隐身" : "隐身");
    }

    static void setText(TextView tv, String text) {
        tv.setText(text);
        tv.setVisibility(StringUtil.isNotNull(text) ? View.VISIBLE : View.GONE);
    }
}
