/*
 * Shows the lottery result for one moment: the prize details, whether the viewer won, and a paged
 * roster of winners. onStart resets input_page to 1 and calls getRequest each time the screen
 * becomes visible. The response returns through UIHndler into handler(msg). On success
 * handler(msg) fills the header texts and the result image and appends winners to list_roster
 * behind AdapterPrizeRoster. A dedicated status instead shows a whole-page empty view, and any
 * other failure shows the server message as a toast. setBadge sets the official and VIP badge
 * views from a JSON object it is given.
 */
package net.welvetec.mixin.ui.moments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterPrizeRoster;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.LXListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖结果
 *
 */
public class MomentsPrizeResultActivity extends BaseActivity {

    /**
     * These header views are looked up by findViewById in initView, unlike the BindView fields, so
     * initView must run before any response is handled.
     */
    private ImageView iv_official;
    private ImageView iv_vip;
    private TextView tv_vip;
    private LinearLayout ll_empty;
    private TextView tv_empty;
    private ImageView im_result;
    private TextView tv_prize;
    private TextView tv_way;
    private TextView tv_num;
    private TextView tv_time;
    private RelativeLayout ll_vip;

    private AdapterPrizeRoster adapter;
    @BindView(R.id.listView)
    LXListView listView;
    @BindView(R.id.ll_emptyView)
    LinearLayout ll_emptyView;
    /**
     * Raw winner rows shown by the adapter; only cleared and appended in place, never reassigned.
     */
    private JSONArray list_roster = new JSONArray();

    /**
     * Advanced only when a response page carries rows, so an empty page is requested again on the
     * next call.
     */
    private int input_page = 1;             //页码
    private String input_post_id = "";      //时刻ID
    /**
     * Filled from the detail's account_id on each successful response, as a string.
     */
    private String input_account_id = "";   //用户ID
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    private Handler handler = new UIHndler(this);

    /**
     * Routes results to handler(msg) only while the activity is still reachable through the weak
     * reference.
     */
    private static class UIHndler extends Handler {
        WeakReference<MomentsPrizeResultActivity> activityRef;

        public UIHndler(MomentsPrizeResultActivity activity) {
            activityRef = new WeakReference<MomentsPrizeResultActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MomentsPrizeResultActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prize_result);

        initView();
    }

    private void initView() {
        this.setRightButton("说明", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so the rules page opens once.
                if (ClickUtils.isFastClick()){
                    return;
                }
                //跳转H5
                LXUtils.goH5(weak.get(),"抽奖说明", WebUrl.H5_USER_PRIZE_RULE,-1);
            }
        });
        this.setTitleText("抽奖详情");

        // The extra read is wrapped in try/catch, and the result is then passed through
        // StringUtil.checkStringNull before it is sent as post_id.
        try {
            input_post_id = getIntent().getStringExtra("post_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        input_post_id = StringUtil.checkStringNull(input_post_id);

        iv_official = (ImageView) findViewById(R.id.iv_official);
        ll_vip = (RelativeLayout) findViewById(R.id.ll_vip);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        tv_vip = (TextView) findViewById(R.id.tv_vip);
        tv_empty = (TextView) findViewById(R.id.tv_empty);

        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        im_result = (ImageView) findViewById(R.id.im_result);
        tv_prize = (TextView) findViewById(R.id.tv_prize);
        tv_way = (TextView) findViewById(R.id.tv_way);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_time = (TextView) findViewById(R.id.tv_time);

        // Created over list_roster before the first request, so later clear/addAll calls followed
        // by notifyDataSetChanged redraw the roster.
        adapter = new AdapterPrizeRoster(list_roster, weak.get());
        listView.setAdapter(adapter);

        tv_empty.setText("无中奖用户");
    }


    /**
     * 获取数据
     */
    public void getRequest(boolean is_print) {
        // is_print is passed through to LxRequest as given; onStart passes false.
        JSONObject json = new JSONObject();
        try {
            json.put("post_id", input_post_id);
            json.put("page", input_page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.MOMENTS_POST_LOTTERY_DETAIL, json, handler, 1, is_print, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_shoujiangxiangqingye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_shoujiangxiangqingye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages so no response is handled after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        switch (msg.what) {
            //OK
            case 2114:
                com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (json.getInteger("status") == 0) {
                    // A successful response hides the whole-page empty view that a status 141001
                    // response may have shown earlier.
                    ll_emptyView.setVisibility(View.GONE);
                    com.alibaba.fastjson.JSONObject jsonData = json.getJSONObject("data");
                    com.alibaba.fastjson.JSONObject jsonDetail = jsonData.getJSONObject("detail");
                    com.alibaba.fastjson.JSONArray list = JsonUtils.getJsonArray(jsonData, "list");
                    //数据
                    int account_id = JsonUtils.getJsonInteger(jsonDetail, "account_id");
                    String title = JsonUtils.getJsonString(jsonDetail, "title");
                    String join_type = JsonUtils.getJsonString(jsonDetail, "join_type");
                    int prize_num = JsonUtils.getJsonInteger(jsonDetail, "prize_num");
                    String open_at = JsonUtils.getJsonString(jsonDetail, "open_at");
                    String is_prize = JsonUtils.getJsonString(jsonDetail, "is_prize");
                    // On page 1 the old roster is dropped, and the adapter is told right away if
                    // it still showed rows, so stale winners do not stay visible.
                    if (input_page == 1) {
                        list_roster.clear();
                        if (adapter != null && adapter.getCount() != 0) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Example: page 1 returns 5 winners, so the roster holds 5 and input_page
                    // becomes 2; an empty page 2 leaves input_page at 2.
                    if (list.size() != 0) {
                        input_page++;
                    }

                    //中奖列表
                    list_roster.addAll(list);
                    adapter.notifyDataSetChanged();

                    // ll_empty is the roster's own "no winners" message, separate from the
                    // whole-page ll_emptyView.
                    if (list_roster.size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }

                    //界面数据
                    tv_prize.setText("奖品: " + title);
                    tv_way.setText("抽奖条件: " + join_type);
                    tv_num.setText("中奖人数: " + prize_num);
                    tv_time.setText("开奖时间: " + open_at);

                    input_account_id = account_id + "";
                    // "Y" and "N" each show their own image in im_result; any other value,
                    // including a missing one, hides it.
                    if ("Y".equals(is_prize)) {
                        im_result.setVisibility(View.VISIBLE);
                        LXUtils.setImageLocal(weak.get(), R.mipmap.ic_moments_prize_goal, im_result);
                    } else if ("N".equals(is_prize)) {
                        im_result.setVisibility(View.VISIBLE);
                        LXUtils.setImageLocal(weak.get(), R.mipmap.ic_moments_prize_no_goal, im_result);
                    } else {
                        im_result.setVisibility(View.GONE);
                    }
                    // The listener is set again on every successful response, replacing the
                    // previous one with the same action.
                    im_result.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtils.isFastClick()){
                                return;
                            }
                            //跳转h5
                            LXUtils.goH5(weak.get(),"抽奖说明", WebUrl.H5_USER_PRIZE_RULE,-1);
                        }
                    });
                } else if (json.getInteger("status") == 141001) {
                    // This status shows the whole-page empty view and leaves the header and roster
                    // as they were.
                    ll_emptyView.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.toastShort(json.getString("message"));
                }
                // Both indicators are stopped for every status on the result message.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request runs every time the activity starts, reloading from page one.
        input_page = 1;
        getRequest(false);
    }



    /**
     * 设置官方认证和VIP徽章
     */
    private void setBadge(Context context, com.alibaba.fastjson.JSONObject jb) {
        // Shows the official icon only when is_authority is "Y" and the VIP area only when
        // vip_thumb passes StringUtil.isNotNull. The thumb is still loaded through
        // LXUtils.convertUrl and the badge text still set even when that area is hidden.
        String is_authority = JsonUtils.getJsonString(jb, "is_authority");      //是否官方认证
        String vip_thumb = JsonUtils.getJsonString(jb, "vip_thumb");            //小角标
        String vip_badge = JsonUtils.getJsonString(jb, "vip_badge");            //VIP徽章

        iv_official.setVisibility("Y".equals(is_authority) ? View.VISIBLE : View.GONE);
        ll_vip.setVisibility(StringUtil.isNotNull(vip_thumb) ? View.VISIBLE : View.GONE);
        LXUtils.setImage(context, LXUtils.convertUrl(vip_thumb, 36, true), iv_vip);
        tv_vip.setText(vip_badge);
    }
}
