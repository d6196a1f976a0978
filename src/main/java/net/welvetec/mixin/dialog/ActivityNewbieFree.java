/*
 * Shows a newbie free-order panel that lists server-fetched prizes horizontally, with a detail
 * panel for the tapped prize. onCreate binds views, issues the system-info request through
 * LxRequest with a handler, and builds the list over an initially empty array. The response
 * arrives as a Message to UIHndler, which forwards it to handler. On success the prizes are
 * appended to lists and initView builds the adapter again. Buttons dismiss the screen, hide the
 * detail panel, or open MatchNewbieActivity and finish.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterGiftBag;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.order.match.MatchNewbieActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XLinearLayoutManager;

/**
 * 新人免单
 */
public class ActivityNewbieFree extends BaseActivity {

    @BindView(R.id.rv_gift_bag)
    RecyclerView rv_gift_bag;
    @BindView(R.id.ll_gift_describe)
    LinearLayout ll_gift_describe;
    @BindView(R.id.iv_gift_icon)
    ImageView iv_gift_icon;
    @BindView(R.id.tv_gift_name)
    TextView tv_gift_name;
    @BindView(R.id.tv_gift_type)
    TextView tv_gift_type;
    @BindView(R.id.tv_gift_describe)
    TextView tv_gift_describe;

    /**
     * Shared between the adapter and the response handler; it starts empty and is only ever
     * appended to.
     */
    private JSONArray lists = new JSONArray();
    private AdapterGiftBag adapter;
    /**
     * Created at construction so it exists before initData passes it to the request.
     */
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_newbie_free);
        // Binding must come before initView, which uses rv_gift_bag and the detail views.
        ButterKnife.bind(this);
        // initData only issues the request; the list that initView builds stays empty until the
        // response arrives.
        initData();
        initView();
    }

    private void initData(){
        LxRequest.getInstance().getSystemInfoRequest(this,handler,1);
    }

    private void initView(){
        adapter = new AdapterGiftBag(weak.get(),lists,1);
        adapter.setOnMyClickListener(new AdapterGiftBag.OnMyClickListener() {
            @Override
            public void onMyClick(JSONObject object) {
                // Tapping a prize fills in and shows the detail panel. The name line joins title
                // and count: prize_title "Coupon" with num 3 shows "Coupon*3".
                ll_gift_describe.setVisibility(View.VISIBLE);
                String thumb=JsonUtils.getJsonString(object,"thumb");
                String prizeTitle=JsonUtils.getJsonString(object,"prize_title");
                String type=JsonUtils.getJsonString(object,"type");
                String description=JsonUtils.getJsonString(object,"description");
                int num =JsonUtils.getJsonInteger(object,"num");
                LXUtils.setImage(ActivityNewbieFree.this,thumb,R.drawable.ic_super_bixin,iv_gift_icon);
                tv_gift_name.setText(prizeTitle+"*"+num);
                tv_gift_type.setText(type);
                tv_gift_describe.setText(description);

            }
        });
        rv_gift_bag.setAdapter(adapter);
        // The layout manager is horizontal and not reversed, so prizes scroll side by side in
        // array order.
        XLinearLayoutManager mLinearLayoutManager = new XLinearLayoutManager(weak.get(), LinearLayoutManager.HORIZONTAL, false);
        rv_gift_bag.setLayoutManager(mLinearLayoutManager);
    }
    @OnClick({R.id.click_to_dismiss,R.id.layout,R.id.iv_tofree,R.id.iv_close,R.id.iv_gift_close})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.click_to_dismiss:
            case R.id.iv_close:
                // The two dismiss targets share one branch and the same fast-click guard.
                if (ClickUtils.isFastClick())
                    return;
                finish();
                break;

            case R.id.iv_gift_close:
                // Hides only the detail panel and leaves the screen open; this branch has no
                // fast-click guard.
                ll_gift_describe.setVisibility(View.GONE);
                break;
            case R.id.iv_tofree:
                if (ClickUtils.isFastClick())
                    return;
                // MatchNewbieActivity is opened before this screen finishes, so the new screen
                // takes its place.
                openActivity(MatchNewbieActivity.class);
                finish();
                break;

        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    private void handler(Message msg) {
        switch (msg.what) {
            // Response code handled for the system-info request; other codes are ignored.
            case 2114:
                JSONObject object=(JSONObject) msg.obj;
                // A status of 0 means success; any other status shows the response's message as a
                // toast.
                int status=object.getInteger("status");
                if (status == 0) {
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    // Prizes are appended rather than replacing the list, and initView then
                    // creates a new adapter over the updated lists.
                    lists.addAll(JsonUtils.getJsonArray(data,"first_order_prizes"));
                    initView();
                }else
                    ToastUtils.toastShort(JsonUtils.getJsonString(object,"message"));

                break;

        }
    }

    private static class UIHndler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still pending;
         * handleMessage drops any message whose activity is gone.
         */
        WeakReference<ActivityNewbieFree> activityRef;

        public UIHndler(ActivityNewbieFree activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityNewbieFree activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
