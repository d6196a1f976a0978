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
import net.welvetec.mixin.dialog.PopupOpenGuard;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.shop.NobleLimitsActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 房间内榜单弹窗（PopupRanking）的一页：guard 主持人的守护榜，reward 贡献榜，charm 魅力榜。
 * 贡献榜和魅力榜分日榜、周榜、月榜；守护榜底部在还不是守护时显示“成为守护”。
 */
public class FragmentInRanking extends BaseFragment {

    SmartRefreshLayout refreshLayout;
    TextView tv_empty;
    View emptyView;
    ImageView load_failed;
    LinearLayout ll_my_ranking;
    TextView tv_my_ranking;
    ImageView iv_my_avatar;
    TextView tv_my_value;
    TextView tv_my_guard_desc;
    TextView tv_my_differ;
    TextView tv_my_invisible;
    LinearLayout ll_become_guard;
    TextView tv_become_guard_desc;
    LinearLayout ll_teber_in;
    LinearLayout ll_day_list;
    TextView tv_day_list;
    View v_day_Line;
    LinearLayout ll_week_list;
    TextView tv_week_list;
    View v_week_Line;
    LinearLayout ll_month_list;
    TextView tv_month_list;
    View v_month_Line;
    ListView listView;

    private View view;
    private View header;
    private JSONArray list_top = new JSONArray();
    private JSONArray list_data = new JSONArray();
    private BaseAdapter adapter;
    private String type = "";
    private String input_time = "day";

    private Handler handler = new UIHndler(this);

    public static FragmentInRanking newInstance(String type, String room_id, String host_id, String host_avatar, String host_name) {
        FragmentInRanking fragment = new FragmentInRanking();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("room_id", room_id);
        bundle.putString("host_id", host_id);
        bundle.putString("host_avatar", host_avatar);
        bundle.putString("host_name", host_name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_in_ranking, container, false);
        ButterKnife.bind(this, view);
        type = getType();
        LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_normal, load_failed);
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
        // 守护榜没有日、周、月之分
        ll_teber_in.setVisibility("guard".equals(type) ? View.GONE : View.VISIBLE);
        setTimeView("day");
        getRequest();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    public String getType() {
        return getArguments().getString("type", "");
    }

    private String getArg(String key) {
        return getArguments().getString(key, "");
    }

    /**
     * 弹窗切到本页时刷新
     */
    public void onRefresh() {
        if (refreshLayout != null) {
            getRequest();
        }
    }

    public void onClick(View view) {
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.ll_day_list:
                setTimeView("day");
                getRequest();
                break;
            case R.id.ll_week_list:
                setTimeView("week");
                getRequest();
                break;
            case R.id.ll_month_list:
                setTimeView("month");
                getRequest();
                break;
            case R.id.tv_my_invisible:
                openActivity(NobleLimitsActivity.class);
                break;
            case R.id.tv_become_guard:
                android.content.Intent intent = new android.content.Intent(getActivity(), PopupOpenGuard.class);
                intent.putExtra("room_id", getArg("room_id"));
                intent.putExtra("host_id", getArg("host_id"));
                intent.putExtra("host_avatar", getArg("host_avatar"));
                intent.putExtra("host_name", getArg("host_name"));
                startActivity(intent);
                break;
        }
    }

    private void setTimeView(String time) {
        input_time = time;
        TextView[] tvs = {tv_day_list, tv_week_list, tv_month_list};
        View[] lines = {v_day_Line, v_week_Line, v_month_Line};
        String[] times = {"day", "week", "month"};
        for (int i = 0; i < 3; i++) {
            tvs[i].setTypeface(times[i].equals(time) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            lines[i].setVisibility(times[i].equals(time) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void getRequest() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("type", type);
            object.put("time", input_time);
            object.put("room_id", getArg("room_id"));
            object.put("host_id", getArg("host_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_RANK_LIST, object, handler, 1, false, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // 特权设置里改了榜单隐身，或刚开通了守护
        if ("refresh_in_ranking".equals(event.getType()) || "refresh_guard".equals(event.getType())) {
            getRequest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    private static class UIHndler extends Handler {
        WeakReference<FragmentInRanking> fragmentRef;

        public UIHndler(FragmentInRanking fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentInRanking fragment = fragmentRef.get();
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
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    JSONArray list = JsonUtils.getJsonArray(data, "list");
                    list_top.clear();
                    list_data.clear();
                    for (int i = 0; i < list.size(); i++) {
                        (i < 3 ? list_top : list_data).add(list.get(i));
                    }
                    FragmentRankingFm.setTopThree(getContext(), header, type, list_top);
                    adapter.notifyDataSetChanged();
                    setMyRanking(JsonUtils.getJsonObject(data, "my"));
                    if (list.size() == 0) {
                        tv_empty.setText("guard".equals(type) ? "还没有人守护TA~" : "暂时还没有人上榜~");
                    }
                    emptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                refreshLayout.finishRefresh(1);
                break;
            case 2160:
                refreshLayout.finishRefresh(1);
                break;
        }
    }

    /**
     * 我的排名；守护榜里不是守护时换成“成为守护”
     */
    private void setMyRanking(JSONObject my) {
        boolean is_guard = "Y".equals(JsonUtils.getJsonString(my, "is_guard"));
        if ("guard".equals(type) && !is_guard) {
            ll_my_ranking.setVisibility(View.GONE);
            ll_become_guard.setVisibility(View.VISIBLE);
            tv_become_guard_desc.setText(JsonUtils.getJsonString(my, "desc", "成为守护，在房间里更显眼"));
            return;
        }
        ll_become_guard.setVisibility(View.GONE);
        if (my == null || my.size() == 0) {
            ll_my_ranking.setVisibility(View.GONE);
            return;
        }
        ll_my_ranking.setVisibility(View.VISIBLE);
        int rank = JsonUtils.getJsonInteger(my, "rank");
        tv_my_ranking.setText(rank == 0 ? "未上榜" : "" + rank);
        LXUtils.setImageCircle(getContext(), LXUtils.convertUrl(JsonUtils.getJsonString(my, "avatar"), 40, true),
                R.mipmap.ic_register_avatar_male_s, iv_my_avatar);
        tv_my_value.setText(JsonUtils.getJsonString(my, "value", "0"));
        FragmentRankingFm.setText(tv_my_guard_desc, JsonUtils.getJsonString(my, "desc"));
        FragmentRankingFm.setText(tv_my_differ, JsonUtils.getJsonString(my, "differ"));
        tv_my_invisible.setVisibility("guard".equals(type) ? View.GONE : View.VISIBLE);
        tv_my_invisible.setText("Y".equals(JsonUtils.getJsonString(my, "is_invisible")) ? "已隐身" : "隐身");
    }
}
