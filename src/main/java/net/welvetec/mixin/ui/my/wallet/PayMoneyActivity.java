/*
 * Pays a fine or a bond, chosen by the pay_type extra, and closes once a payment or check
 * succeeds. onCreate reads the extras, sends a first request for bonds and applies the pay
 * settings, which can clear the default "wallet" charge type. The confirm button sends the payment
 * request, and its 2115 reply can start an Alipay or WeChat payment. A WeChat order kept in
 * object_wx is then checked instead of paid again on the next confirm or back. All replies come
 * through one Handler, and is_back tells the 2120 check reply whether to close or to retry the
 * payment.
 */
package net.welvetec.mixin.ui.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;

/**
 * 缴纳款项
 */
public class PayMoneyActivity extends BaseActivity {

    @BindView(R.id.btn_left)
    ImageButton btn_left;
    @BindView(R.id.pay_desc)
    TextView pay_desc;

    @BindView(R.id.tv_bond_explain)
    TextView tv_bond_explain;


    /**
     * Extras of a fine payment: "msg" is shown as the explanation and "id" is sent with the
     * payment; it is only read when pay_type is "fine".
     */
    private Map<String, String> map_intent;

    /**
     * Sent as pay_type in the payment body. It starts as "wallet", setPayType() may set it to "",
     * and click() refuses to pay while it is empty.
     */
    private String input_charge_type = "wallet";//缴纳方式
    private String ordre_pay_info = "";
    private String bond_explain = "";//保证金说明

    /**
     * The data part of the last successful payment reply; its "param" holds the Alipay string or
     * the WeChat order.
     */
    private JSONObject object_data;
    /**
     * WeChat order from the last payment reply; once it is set, confirm and back check this order
     * by its order_no instead of creating a new one.
     */
    private JSONObject object_wx;


    private String gold_type = "";//类型
    private String game_name = "";//游戏

    private String pay_pwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_pay);
        initView();
        // Bond screens send one request at once with is_bond "N" and code 1, unlike the "Y"
        // requests sent on confirm.
        if ("bond".equals(input_pay_type)) {
            payBondRequest(1, "N");
        }
        // Unless the stored value is "system_null", it is parsed and applied at once; the 2119
        // case also applies and saves the settings from its reply.
        String pay_type = LxStorageUtils.getSystemInfo(weak.get(), "pay", handler, 6);
        if (!"system_null".equals(pay_type)) {
            JSONObject data_pay = JsonUtils.parseJsonObject(pay_type);
            setPayType(data_pay);
        }
        // The title-bar back button and the back key both go through leftCheckWxPay().
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftCheckWxPay();
            }
        });
    }


    private void initView() {


        try {
            input_pay_type = getIntent().getStringExtra("pay_type");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For a fine, map_intent has to come in as the "object" extra, because its "msg" is read
        // right away; a map without "msg" leaves the explanation empty.
        if ("fine".equals(input_pay_type)) {
            setTitleText("支付罚款");
            try {
                map_intent = (Map<String, String>) getIntent().getSerializableExtra("object");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String msg = "";
            if(map_intent.get("msg")!= null){
                msg = map_intent.get("msg");
            }
            tv_bond_explain.setText(msg);
        } else if ("bond".equals(input_pay_type)) {
            setTitleText("支付保证金");
            try {
                gold_type = getIntent().getStringExtra("type");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                game_name = getIntent().getStringExtra("game_name");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Shows the wallet balance taken from the stored user info.
        pay_desc.setText("（剩余" + LxStorageUtils.getUserInfo(weak.get(), "wallet") + "）");
    }

    /**
     * Back handling. is_back is set first, so a failed 2120 check closes the screen instead of
     * retrying. Only a bond with a WeChat order in object_wx is checked before closing, using
     * order_no "" if the order has none; every other case closes at once.
     */
    final void leftCheckWxPay() {
        is_back = true;
        if ("bond".equals(input_pay_type)) {
            if (object_wx != null) {
                String order_no = "";
                if (object_wx.containsKey("order_no")) {
                    order_no = object_wx.getString("order_no");
                }
                LxRequest.getInstance().financeMoneyCheck(weak.get(), input_pay_type, order_no, handler, 7);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * 移除未处理的消息，防止内存泄露
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so leftCheckWxPay() alone decides when the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            leftCheckWxPay();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Confirm button. is_back is cleared, so a failed check pays again. An empty charge type stops
     * here with a toast. An existing WeChat order is checked rather than paid again. Otherwise a
     * wallet payment uses code 5 and any other charge type uses code 2, both with is_bond "Y".
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                is_back = false;
                if (StringUtil.isNull(input_charge_type)) {
                    ToastUtils.toastShort("请选择支付方式");
                    return;
                }

                if (object_wx != null) {
                    String order_no = "";
                    if (object_wx.containsKey("order_no")) {
                        order_no = object_wx.getString("order_no");
                    }
                    LxRequest.getInstance().financeMoneyCheck(weak.get(), input_pay_type, order_no, handler, 7);
                    return;
                }
                if ("wallet".equals(input_charge_type)) {
                    payBondRequest(5, "Y");
                } else {
                    payBondRequest(2, "Y");
                }

                break;
        }
    }

    /**
     * Builds and sends the body for a fine or a bond; any other input_pay_type sends nothing.
     * charge_type only becomes the request's message code, while the body's pay_type always comes
     * from input_charge_type. Example: a fine with map_intent {id=7} and charge type "wallet"
     * sends id 7 and pay_type "wallet" with code 5.
     */
    public void payBondRequest(int charge_type, String is_bond) {
        if ("fine".equals(input_pay_type)) {
            // A map without "id" sends "" as the id.
            Object id = "";
            if (map_intent.containsKey("id")) {
                id = map_intent.get("id");
            }
            org.json.JSONObject object = new org.json.JSONObject();
            try {
                object.put("id", id);
                object.put("pay_type", input_charge_type);
                object.put("pay_pwd", pay_pwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LxRequest.getInstance().request(weak.get(), WebUrl.USER_PUNISH_PAY_FINE, object, handler, charge_type, false,"");
        }else if("bond".equals(input_pay_type)){
            org.json.JSONObject object = new org.json.JSONObject();
            try {
                object.put("pay_type", input_charge_type);
                object.put("pay_pwd", pay_pwd);
                object.put("game", game_name);
                object.put("is_bond", is_bond);
                object.put("type", gold_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_BOND_V2, object, handler, charge_type, false,"");
        }
    }



    /**
     * 重新传入 Intent 时查询微信支付结果
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Comes before getIntent() below, which would otherwise still return the old Intent
        // without the new extras.
        setIntent(intent);
        try {
            // A missing "type" extra makes equals() throw on null; the catch then skips the check.
            if (getIntent().getStringExtra("type").equals("check")) {
                // Uses the WeChat trade number kept in preferences, or "" if none was saved.
                String trade_no = SharedPreferencesUtil.getPrefString(weak.get(), "weixin_trade_no", "");
                LxRequest.getInstance().checkByWxpay(weak.get(), trade_no, input_pay_type, handler, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only ever clears the charge type. When "alipay_mobile" is absent or false it becomes "", so
     * confirm asks for a pay method; when it is true, the current type, for example "wallet", is
     * kept.
     */
    private void setPayType(JSONObject data_pay) {
        boolean a_f = false, w_f = true;
        if (data_pay.containsKey("alipay_mobile")) {
            a_f = data_pay.getBoolean("alipay_mobile");
        }
        if (data_pay.containsKey("wxpay_mobile")) {
            w_f = data_pay.getBoolean("wxpay_mobile");
        }
        if (!a_f) {
            input_charge_type = "";
        }
    }

    private void payOk() {
        finish();
    }


    /**
     * Handles replies to all requests, told apart by msg.what. Each case casts msg.obj to a
     * fastjson object and reads its status, where 0 means success.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            // A non-zero status is ignored here, and an empty or missing tip shows 暂无保证金说明.
            case 2114: //保证金说明
                com.alibaba.fastjson.JSONObject object2 = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (object2.getInteger("status") == 0) {
                    JSONObject data = object2.getJSONObject("data");
                    bond_explain = JsonUtils.getJsonString(data, "tip");
                    tv_bond_explain.setText(StringUtil.isNull(bond_explain) ? "暂无保证金说明" : bond_explain);
                }
                break;
            case 2115: //缴纳
                com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    // Starts as an empty object, so a reply without data still reaches the switch,
                    // where both branches then use an empty param.
                    object_data = new JSONObject();
                    if (object.containsKey("data")) {
                        object_data = object.getJSONObject("data");
                    }
                    SharedPreferencesUtil.setPrefString(weak.get(), "weixin_pay_type", input_pay_type);
                    // Only ali_app and wx_app start an outside payment; any other charge type,
                    // such as wallet, does nothing more in this case.
                    switch (input_charge_type) {
                        case "ali_app":  //阿里支付
                            ordre_pay_info = "";
                            if (object_data.containsKey("param")) {
                                ordre_pay_info = object_data.getString("param");
                            }
                            // 调用支付宝
                            LxRequest.getInstance().payByAlipay(weak.get(), ordre_pay_info, input_pay_type, handler, 3);
                            break;

                        case "wx_app":  //微信支付
                            object_wx = new JSONObject();
                            if (object_data.containsKey("param")) {
                                // Stored in object_wx, so a later confirm or back checks this
                                // order instead of creating another.
                                object_wx = object_data.getJSONObject("param");
                            }
                            LxRequest.getInstance().payByWxpay(weak.get(), object_wx);
                            break;
                    }
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            // These three cases behave alike: they always show the server message and close the
            // screen on status 0.
            case 2116:
                com.alibaba.fastjson.JSONObject object1 = (com.alibaba.fastjson.JSONObject) msg.obj;
                int status = object1.getInteger("status");
                ToastUtils.toastShort(object1.getString("message"));
                if (status == 0) {
                    payOk();
                }
                break;
            case 2117:
                com.alibaba.fastjson.JSONObject object3 = (com.alibaba.fastjson.JSONObject) msg.obj;

                int status1 = object3.getInteger("status");
                ToastUtils.toastShort(object3.getString("message"));
                if (status1 == 0) {
                    payOk();
                }
                break;
            case 2118:
                com.alibaba.fastjson.JSONObject object4 = (com.alibaba.fastjson.JSONObject) msg.obj;
                int status4 = object4.getInteger("status");
                ToastUtils.toastShort(object4.getString("message"));
                if (status4 == 0) {
                    payOk();
                }
                break;

            case 2119: //系统设置
                com.alibaba.fastjson.JSONObject object7 = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (object7.getInteger("status") == 0) {
                    JSONObject data5 = object7.getJSONObject("data");
                    // The whole data object is saved, but only its "pay" part is applied; without
                    // one, an empty object is applied, which clears the charge type.
                    LxStorageUtils.saveSystemInfo(weak.get(), data5);
                    JSONObject data_pay = new JSONObject();
                    if (data5.containsKey("pay")) {
                        data_pay = data5.getJSONObject("pay");
                    }
                    setPayType(data_pay);
                }
                break;
            // Reply to an order check. Success closes the screen, and failure closes it when
            // reached from back. Otherwise the payment is tried again by charge type: the same
            // WeChat order is reopened, or a new wallet request (code 5) or other request (code 2)
            // is sent.
            case 2120: //缴纳查询
                com.alibaba.fastjson.JSONObject object6 = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (object6.getInteger("status") == 0) {
                    ToastUtils.toastShort(object6.getString("message"));
                    payOk();
                } else { //查询失败
                    if (is_back) {
                        finish();
                        return;
                    }

                    if ("wx_app".equals(input_charge_type)) {  //微信支付
                        LxRequest.getInstance().payByWxpay(weak.get(), object_wx);
                    } else if ("wallet".equals(input_charge_type)) {//个人钱包
                        payBondRequest(5, "Y");
                    } else {
                        payBondRequest(2, "Y");
                    }
                }
                break;
        }
    }

    /**
     * Reaches the activity only through a WeakReference, so pending payment replies cannot keep a
     * destroyed screen alive; those arriving after collection are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<PayMoneyActivity> ac;

        public UIHndler(PayMoneyActivity activity) {
            this.ac = new WeakReference<PayMoneyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayMoneyActivity activity = ac.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    private Handler handler = new UIHndler(this);
    /**
     * Set from the pay_type extra; only "fine" and "bond" lead to a payment request in
     * payBondRequest().
     */
    private String input_pay_type = "";
    private boolean is_back = false;//是否由返回操作触发
}
