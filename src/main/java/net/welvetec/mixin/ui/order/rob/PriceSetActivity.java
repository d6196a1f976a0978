/*
 * Lets the user view and change the price for one game and open its discount settings. onCreate
 * reads the type and game extras, and onStart calls getActivity each time the screen starts. A
 * 2115 reply then fills priceList, both labels and the activity JSON, and builds the price picker.
 * Picking an allowed row stores its title in select_price and calls setPrice. A successful 2114
 * reply copies select_price into tv_price and posts refresh_gold_center on EventBus. Every reply
 * reaches handler(Message) through UIHndler.
 */
package net.welvetec.mixin.ui.order.rob;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.WheelPickerUtil;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceSetActivity extends BaseActivity {
    @BindView(R.id.ll_price)
    LinearLayout ll_price;
    /**
     * Stays null until the first 2115 reply builds it, and is rebuilt on each later 2115 reply.
     */
    private OptionsPickerView pickerView_price;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_discount)
    TextView tv_discount;
    /**
     * Read from the type and game intent extras in onCreate, sent with both requests, and passed
     * on to RobDisCountSetActivity.
     */
    private String input_type = "";
    private String input_game = "";
    /**
     * Rows the picker offers; the picker callback reads a row back from this array by the position
     * it reports.
     */
    JSONArray priceList = new JSONArray();
    /**
     * Title of the last allowed picker choice; it reaches tv_price only after a 2114 reply with
     * status 0.
     */
    String select_price;
    /**
     * Raw JSON of the reply's activity object, sent as the activity extra to
     * RobDisCountSetActivity.
     */
    private String str_activity;
    /**
     * True when the activity object has a non-empty give or discount array; only then can the
     * discount screen be opened.
     */
    private boolean is_have_activity = false;
    private Handler handler = new UIHndler(this);

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished
     * activity alive; a message that arrives after the activity is collected is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<PriceSetActivity> activityRef;

        public UIHndler(PriceSetActivity activity) {
            activityRef = new WeakReference<PriceSetActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PriceSetActivity mActivity = activityRef.get();
            if (mActivity != null) {
                mActivity.handler(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_set);
        input_type = LXUtils.getIntentString(getIntent(), "type");
        input_game = LXUtils.getIntentString(getIntent(), "game");
        initView();
    }

    private void initView() {
        setHeaderTitle("价格设置");
        // The price row is shown only for type "play", so the picker is reachable only then.
        if ("play".equals(input_type)) {
            ll_price.setVisibility(View.VISIBLE);
        } else {
            ll_price.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the discount screen reloads the prices and the
        // descriptions.
        getActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_jiedanshezhiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_jiedanshezhiye");
        MobclickAgent.onPause(this);
    }

    /**
     * The click is ignored when isFastClick reports true. The price row shows the picker from the
     * last 2115 reply. The discount row opens RobDisCountSetActivity only when is_have_activity is
     * set; otherwise it shows a toast.
     */
    public void click(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_price:
                WheelPickerUtil.get().onWheelShow(pickerView_price);
                break;
            case R.id.ll_discount:
                if (!is_have_activity) {
                    ToastUtils.toastShort("暂无优惠");
                    return;
                }
                Intent intent = new Intent(weak.get(), RobDisCountSetActivity.class);
                intent.putExtra("activity", str_activity);
                intent.putExtra("game", input_game);
                intent.putExtra("type", input_type);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so no reply is handled after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result with request code 0 changes the discount label, using the desc
        // extra of the returned intent.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 0:
                        String desc = LXUtils.getIntentString(data, "desc");
                        tv_discount.setText(desc);
                        break;
                }
                break;
        }
    }

    /**
     * 接单设置
     */
    public void setPrice(String price) {
        // A JSONException from put is only printed, and the request is still sent with the fields
        // added so far.
        JSONObject object = new JSONObject();
        try {
            object.put("game", input_game);
            object.put("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_SET_PRICE, object, handler, 1, true, "");
    }

    /**
     * 获取该游戏优惠活动
     */
    public void getActivity() {
        JSONObject object = new JSONObject();
        try {
            object.put("game", input_game);
            object.put("type", input_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_GET_ACTIVITY, object, handler, 2, true, "");
    }

    private void handler(Message msg) {
        com.alibaba.fastjson.JSONObject info;
        switch (msg.what) {
            case 2114:
                info = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (info.getInteger("status") == 0) {
                    // Shows the title that the picker callback stored just before it called
                    // setPrice, and asks other screens to refresh. The server message is shown
                    // whether or not status is 0.
                    tv_price.setText(select_price);
                    EventBus.getDefault().post(new IEvent("refresh_gold_center", ""));
                }
                ToastUtils.toastShort(info.getString("message"));
                break;
            case 2115:
                info = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (info.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(info, "data");
                    // Cleared and refilled in place rather than replaced, so the listener below,
                    // which reads priceList by position, sees the same rows as the picker.
                    priceList.clear();
                    priceList.addAll(JsonUtils.getJsonArray(data, "prices"));
                    tv_price.setText(JsonUtils.getJsonString(data, "selected_price_desc"));
                    pickerView_price = WheelPickerUtil.get().onPickerView(weak.get(), "价格设置", 16, priceList, "title", new WheelPickerUtil.OnWheelSelectListener() {
                        @Override
                        public void onWheelSelect(int position) {
                            com.alibaba.fastjson.JSONObject object = JsonUtils.getJsonObject(priceList, position);
                            String str_title = JsonUtils.getJsonString(object, "title");
                            int price = JsonUtils.getJsonInteger(object, "price");
                            String can_select = JsonUtils.getJsonString(object, "can_select");
                            // Only rows whose can_select is "Y" are sent. For example, a row with
                            // title "A", price 30 and can_select "Y" stores "A" in select_price
                            // and sends price "30". Any other can_select value only shows a toast.
                            if ("Y".equals(can_select)) {
                                select_price = str_title;
                                setPrice("" + price);
                            } else {
                                ToastUtils.toastShort("陪玩等级不足");
                            }
                        }
                    });
                    tv_discount.setText(JsonUtils.getJsonString(data, "selected_activity_desc"));
                    com.alibaba.fastjson.JSONObject activity = JsonUtils.getJsonObject(data, "activity");
                    str_activity = activity.toString();
                    JSONArray give = JsonUtils.getJsonArray(activity, "give");
                    JSONArray discount = JsonUtils.getJsonArray(activity, "discount");
                    // Example: an empty give array and a discount array with two entries give
                    // true; if both arrays are missing or empty, the result is false.
                    if ((give == null || give.size() == 0) && (discount == null || discount.size() == 0))
                        is_have_activity = false;
                    else is_have_activity = true;
                } else {
                    ToastUtils.toastShort(info.getString("message"));
                }
                break;
        }
    }
}
