/*
 * Shows the user's balance for the kind given by the "type" extra: "money" when the type is coin
 * and "charm" when it is charm. It also leads into withdrawal. Each onStart requests the user info
 * with the handler, and the reply is saved through LxStorageUtils and written to tv_earn, so the
 * figure refreshes whenever the screen comes back into view. click reads chid_status from that
 * same storage and, based on it, opens WithdrawActivity, shows a waiting toast or shows a
 * DialogWarning that is given the handler. Analytics page tracking in onResume and onPause uses
 * the same type, so each start call is paired with an end call.
 */
package net.welvetec.mixin.ui.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.info.RealNameActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ToastUtils;

public class EarnActivity extends BaseActivity {
    @BindView(R.id.tv_earn)
    TextView tv_earn;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.tv_type_desc)
    TextView tv_type_desc;
    @BindView(R.id.btn_sure)
    Button btn_sure;
    private Handler handler = new UIHndler(this);
    /**
     * Read from the "type" extra; any value other than coin or charm leaves tv_earn unset and
     * records no analytics page.
     */
    private String earn_type;

    /**
     * Holds the activity weakly, so a reply that arrives after destruction is ignored instead of
     * touching dead views.
     */
    private static class UIHndler extends Handler {
        WeakReference<EarnActivity> activityRef;

        public UIHndler(EarnActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final EarnActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn);
        initView();
    }

    private void initView() {
        earn_type = getIntent().getStringExtra("type");
        a("魅力值");
        tv_desc.setText("通过聊天室内礼物打赏获得魅力值");
        tv_type_desc.setText("魅力值");
        a("收支明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickUtils.isFastClick()){
                    return;
                }
                a(FinanceListActivity.class, "finance_type", "charm");//收益记录
            }
        });
    }

    public void click(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_sure://魅力值提现
                // chid_status comes from the stored user info that handler(Message) refreshes; a
                // missing value fails both checks and ends in the dialog branch.
                if ("success".equals(LxStorageUtils.getUserInfo(this, "chid_status"))) {//已实名
                    a(WithdrawActivity.class);
                } else {
                    if ("wait".equals(LxStorageUtils.getUserInfo(this, "chid_status"))) {
                        ToastUtils.toastShort("您已提交实名认证，请耐心等待");
                    } else {
                        // The dialog is handed this activity's handler; case 2165 in
                        // handler(Message) is what opens RealNameActivity.
                        new DialogWarning(this, "", "是否前往实名认证?", handler).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only once, so coming back from withdrawal or verification
        // shows fresh figures.
        LxRequest.getInstance().getUserInfoRequest(this, handler, 1, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ("coin".equals(earn_type)) {
            MobclickAgent.onPageStart("page_huobishouruye");
        } else if ("charm".equals(earn_type)) {
            MobclickAgent.onPageStart("page_meilizhishouyi");
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume, so the page started there for this type is ended here.
        if ("coin".equals(earn_type)) {
            MobclickAgent.onPageEnd("page_huobishouruye");
        } else if ("charm".equals(earn_type)) {
            MobclickAgent.onPageEnd("page_meilizhishouyi");
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                JSONObject json = (JSONObject) msg.obj;
                int status = json.getInteger("status");
                if (status == 0) {
                    JSONObject dataJson = json.getJSONObject("data");
                    // Saved before the text is set, so later checks in click see the newest
                    // chid_status.
                    LxStorageUtils.saveUserInfo(this, dataJson, true);
                    if ("coin".equals(earn_type)) {
                        tv_earn.setText(dataJson.getString("money"));
                    } else if ("charm".equals(earn_type)) {
                        tv_earn.setText(dataJson.getString("charm"));
                    }
                } else {
                    ToastUtils.toastShort(json.getString("message"));
                }
                break;
            case 2165:
                startActivity(new Intent(this, RealNameActivity.class));
                break;
        }
    }

}
