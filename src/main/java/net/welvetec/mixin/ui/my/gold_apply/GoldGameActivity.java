/*
 * Shows a list of games the user can apply for approval on, plus a banner and a customer-service
 * action, and routes every network reply through one message handler. onCreate builds the views
 * and the adapter over list_data. onStart reloads the game list and user info whenever the screen
 * becomes visible. Tapping a game stores its name, title and type in the input_ fields and asks
 * for its approval status; the reply then opens the detail screen with those stored values.
 * Replies reach handler(Message) through the static UIHndler, which holds the activity only
 * weakly.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.zhouwei.mzbanner.MZBannerView;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterApproveGame;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.GoldApplyUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

public class GoldGameActivity extends BaseActivity {

    @BindView(R.id.mZBannerView)
    MZBannerView mZBannerView;

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;
    private AdapterApproveGame adapter;
    /**
     * The adapter reads this array directly, and replies clear and refill this same instance
     * before notifying it, so it must not be reassigned.
     */
    private JSONArray list_data = new JSONArray();

    /**
     * These three are set from the tapped item and read again only when the status reply arrives,
     * so they must not change while a request is outstanding.
     */
    String input_gold_type = "";
    String input_game = "";
    String input_game_name_desc = "";
    /**
     * Blocks new taps between a status request and its reply or failure, which keeps the input_
     * fields from being overwritten in between.
     */
    boolean approve_pending = false;

    /**
     * Stays null until system info is found in storage or arrives in a reply; the customer-service
     * click checks for that null.
     */
    JSONObject object_system;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_game);
        initView();
        initListView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only the first, so the game list is reloaded whenever the
        // screen becomes visible again.
        getGameInfo();
        //获取用户信息
        LxRequest.getInstance().getUserInfoRequest(weak.get(), handler, 2, false);
    }

    private void initView() {
        a("认证中心");
        emptyView.setBackgroundResource(R.color.color_bg);

        //banner比例
        ViewUtils.setBannerParams(mZBannerView);

        String object = LxStorageUtils.getSystemInfo(this, "all", handler, 3);
        // The "system_null" return means nothing is stored; object_system then stays null and the
        // first customer-service tap requests the info instead of contacting.
        if (!"system_null".equals(object)) {
            object_system = JSONObject.parseObject(object);
        }

        a("客服", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) return;
                // Without system info the tap only starts a request; case 2116 stores the result,
                // so a later tap proceeds to contact.
                if (object_system == null) {
                    LxRequest.getInstance().getSystemInfoRequest(weak.get(), handler, 3);
                    return;
                }
                LXUtils.contactKf(object_system, weak.get(), "", "认证中心", "");
            }
        });

        //获取广告
        LxStorageUtils.getBannerInfo(weak.get(), "approve", null, 0, new LxStorageUtils.CallBackGetInfo() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                if (mZBannerView != null) {
                    // A null or empty array hides the banner; setBannerAd is still called in both
                    // cases with the same array.
                    if (jsonArray == null || jsonArray.size() == 0) {
                        mZBannerView.setVisibility(View.GONE);
                    } else {
                        mZBannerView.setVisibility(View.VISIBLE);
                    }
                    LXUtils.setBannerAd(mZBannerView, jsonArray, weak.get(), true, null);
                }
            }
        });
    }

    private void initListView() {
        adapter = new AdapterApproveGame(list_data, weak.get());
        listView.setAdapter(adapter);
        adapter.setListener(new AdapterApproveGame.OnItemClickListener() {

            @Override
            public void onItemClick(JSONObject jsonObject) {
                // The flag is cleared by case 2118 or by the failure case in handler(Message).
                if (approve_pending) return;
                approve_pending = true;
                input_game = JsonUtils.getJsonString(jsonObject, "name");
                input_game_name_desc = JsonUtils.getJsonString(jsonObject, "title");
                input_gold_type = JsonUtils.getJsonString(jsonObject, "type");

                // The input_ values are assigned before this call because the reply handler reads
                // them rather than the tapped item.
                LxRequest.getInstance().getApproveStatusRequest(weak.get(),input_gold_type,input_game,handler,5);

            }
        });
    }

    public void getGameInfo() {
        org.json.JSONObject json = new org.json.JSONObject();
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_LIST, json, handler, 1, false, "");
    }

    /**
     * Runs on the main thread via UIHndler; each reply case casts message.obj to a fastjson
     * JSONObject, treats status 0 as success and otherwise shows the server's message.
     */
    private void handler(Message message) {
        switch (message.what) {
            case 2118: {
                // Cleared before the status check so that success and error replies both allow a
                // new tap.
                approve_pending = false;
                JSONObject resultNext = (JSONObject) message.obj;
                if (resultNext.getInteger("status") == 0) {
                    JSONObject data = resultNext.getJSONObject("data");
                    GoldApplyUtils.goApproveDetail(weak.get(), data, input_gold_type, input_game, input_game_name_desc, true);
                } else {
                    ToastUtils.toastShort(resultNext.getString("message"));
                }
                break;
            }
            case 2114: {
                JSONObject result = (JSONObject) message.obj;
                if (result.getInteger("status") == 0) {
                    // Clearing before adding makes repeated onStart reloads replace the list
                    // rather than append to it.
                    list_data.clear();
                    JSONObject data = result.getJSONObject("data");
                    list_data.addAll(JsonUtils.getJsonArray(data, "games"));

                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toastShort(result.getString("message"));
                }
                break;
            }
            case 2115: {
                JSONObject result2 = (JSONObject) message.obj;
                if (result2.getInteger("status") == 0) {
                    JSONObject data = result2.getJSONObject("data");
                    LxStorageUtils.saveUserInfo(weak.get(), data, true);
                } else {
                    ToastUtils.toastShort(result2.getString("message"));
                }
                break;
            }
            case 2116: {
                JSONObject resultsign = (JSONObject) message.obj;
                if (resultsign.getInteger("status") == 0) {
                    // Kept in memory for the customer-service click and saved so a later
                    // getSystemInfo lookup finds it.
                    object_system = resultsign.getJSONObject("data");
                    LxStorageUtils.saveSystemInfo(this, object_system);
                }
                break;
            }
            // A failed approve-status request gets no 2118 reply, so taps are let through again.
            case 0x0870: {
                if (WebUrl.USER_HUNTER_STATUS_V2.equals(message.obj)) {
                    approve_pending = false;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause use the same page name so each tracked page start has a matching
        // end.
        MobclickAgent.onPageStart("page_gengduopinleiye");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_gengduopinleiye");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none reach the activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    //静态的handler
    private static class UIHndler extends Handler {
        /**
         * Being static with a weak reference, the handler does not keep the activity alive through
         * queued messages; messages that arrive after the activity is collected are ignored.
         */
        WeakReference<GoldGameActivity> activityRef;

        public UIHndler(GoldGameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GoldGameActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    /**
     * Field initializers run before onCreate, so the handler exists before initView passes it to
     * any request.
     */
    Handler handler = new UIHndler(this);
}
