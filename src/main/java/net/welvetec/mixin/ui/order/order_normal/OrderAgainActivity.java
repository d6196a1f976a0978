/*
 * Renders an order-confirmation screen whose layout and requests depend on the "type" intent
 * extra: "score", "play" and "match" load a hunter's game list and drive price lookups from game,
 * server, rank and count pickers, while any other type loads a goods record and prices it by
 * goods_id. Network replies come back through the weak-referenced Handler into handler(Message),
 * which fills the shared selection fields (input_*), rebuilds the wheel pickers and updates
 * labels. Submitting validates the selections, runs an appointment check when the hunter is not
 * listening, and then opens a PopupOrderPay built from those fields. The screen closes when the
 * pay popup reports success or an EventBus message reports a completed payment.
 */
package net.welvetec.mixin.ui.order.order_normal;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.BeanDate;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoGoods;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.PopupOrderPay;
import net.welvetec.mixin.dialog.WheelPickerUtil;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.EditTextFormatUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.widget.MarqueeTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class OrderAgainActivity extends BaseActivity {
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.iv_seat_thumb)
    ImageView iv_seat_thumb;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_game_name)
    TextView tv_game_name;
    @BindView(R.id.tv_server_name)
    TextView tv_server_name;
    @BindView(R.id.tv_dan_name)
    TextView tv_dan_name;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_discount)
    TextView tv_discount;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_price)
    TextView tv_price;

    @BindView(R.id.ll_title)
    LinearLayout ll_title;
    @BindView(R.id.tv_feature_title)
    TextView tv_feature_title;
    @BindView(R.id.tv_feature_desc)
    TextView tv_feature_desc;
    @BindView(R.id.tv_score_desc)
    MarqueeTextView tv_score_desc;

    @BindView(R.id.tv_original_price)
    TextView tv_original_price;
    @BindView(R.id.tv_unit_price)
    TextView tv_unit_price;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.ll_select_game)
    LinearLayout ll_select_game;
    @BindView(R.id.ll_select_server)
    LinearLayout ll_select_server;
    @BindView(R.id.ll_select_dan)
    LinearLayout ll_select_dan;
    @BindView(R.id.ll_select_count)
    LinearLayout ll_select_count;
    @BindView(R.id.ll_select_discount)
    LinearLayout ll_select_discount;
    @BindView(R.id.ll_select_time)
    LinearLayout ll_select_time;
    @BindView(R.id.iv_game_details)
    ImageView iv_game_details;
    @BindView(R.id.iv_num_details)
    ImageView iv_num_details;
    @BindView(R.id.tv_input_size)
    TextView tv_input_size;
    @BindView(R.id.ed_order_note)
    EditText ed_order_note;

    /**
     * Every request below passes this handler to LxRequest, so all replies are processed on the
     * main thread by handler(Message).
     */
    private Handler handler = new UIHndler(this);
    /**
     * The class is static and keeps only a WeakReference, so a queued message does not hold the
     * activity alive. Once the activity has been collected, its messages are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<OrderAgainActivity> ui;
        public UIHndler(OrderAgainActivity context) {ui = new WeakReference<OrderAgainActivity>(context);}
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderAgainActivity context = ui.get();
            // The referent is null once the activity has been garbage-collected, and the message
            // is then ignored.
            if (context != null) {context.handler(msg);}
        }
    }
    /**
     * This holds the service time as "<dayKey> <hourKey>:<minuteKey>", set by the time picker in
     * initWheel_Time. It stays empty until a slot is picked, and submit rejects an empty value
     * when is_listened is "N".
     */
    String input_server_at = "";
    /**
     * The count is kept as the picker's display string, not a number, and is sent as-is in the
     * "num" field. In match mode it comes from the "game_count" extra instead.
     */
    String input_game_num = "1";//数量
    String input_hunter_id = "";
    private String input_order_no = "";//match时才有
    String input_game = "";//游戏
    /**
     * This is written only by the game picker's select handler. Because it starts empty, the first
     * pick always reloads, even when it matches the game that came from the intent.
     */
    String input_game_last = "";//上次选择的游戏
    String input_server_code  = "";//大区
    /**
     * This is the rank id as a decimal string. The rank picker stores "" when the chosen entry's
     * id is 0, and setCanNext, click and getPriceRequest all treat "" as no rank chosen.
     */
    String input_price_id = "";//段位
    private String input_unit_price = "";//单价
    public String input_goods_id = "";//商品ID

    /**
     * This is the total from the last successful price reply. openOrderPay hands it to
     * PopupOrderPay through LXUtils.getFloat.
     */
    private String total_price = "";//总价
    /**
     * These arrays are cleared and refilled in place, so each picker built over them keeps
     * pointing at the same instance.
     */
    JSONArray list_game = new JSONArray();
    JSONArray list_server = new JSONArray();
    JSONArray list_dan = new JSONArray();

    /**
     * Three parallel levels feed the time picker: days, the hour titles per day, and the minute
     * titles per hour per day. initWheel_Time rebuilds all three together, so their indexes stay
     * aligned.
     */
    List<BeanDate> list_days = new ArrayList<>();
    private List<List<String>> list_hour = new ArrayList<>();
    private List<List<List<String>>> list_minute = new ArrayList<>();

    /**
     * These are the last selected day, hour and minute indexes, passed back as the picker's
     * initial position each time the time wheel is rebuilt.
     */
    int tPosition1 = 0;
    int tPosition2 = 0;
    int tPosition3 = 0;

    /**
     * Both flags default to "N", so until a listened reply or goods record says otherwise, submit
     * requires a service time and goes through the appointment check.
     */
    String is_listened = "N";
    String is_appointed = "N";

    String input_discount_id = "";//优惠id
    String input_discount_type = "";//优惠类型
    private String input_dispatch_id = "";//派单ID

    /**
     * The screen mode comes from the intent: "match", "play", "score" or "feature". Most branches
     * test for the three hunter modes and treat everything else like "feature".
     */
    String type = "";
    /**
     * This is the "data" object of the hunter-detail reply. setGame reads hunter_detail or
     * girl_detail from it, and it stays null until that reply succeeds.
     */
    private JSONObject object_data;

    /**
     * This flag is true when a score order is priced per rank. setUnit clears it for the "half"
     * and "hour" score units and for every non-score type, and getPriceRequest then sends neither
     * price_id nor action=init.
     */
    private boolean isNeedDan = true;
    /**
     * Only "home" and "game" are kept from the "from" extra; any other source leaves this empty.
     * It is sent with each price request and given to the pay popup.
     */
    private String page_source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_order_again);
        // Registering is guarded so a second onCreate path cannot register twice. onDestroy
        // unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        setTitleText("确认订单");
        // initView must run first because it sets type and the ids read from the intent, which
        // both the branch below and the request payloads depend on.
        initView();

        // Hunter modes fetch the hunter's game list first, and prices follow once a game is
        // resolved. Other modes fire the feature price request and the goods-info request
        // together, before the goods record has supplied input_hunter_id.
        if("score".equals(type) || "play".equals(type) || "match".equals(type)){
            getHunterDetail();
        }else {
            getFeatureRequest(false);
            getGoodsInfoRequest();
        }
    }

    /**
     * This is filled from the goods-info reply. checkUnitPrice dereferences it in "feature" mode,
     * so it must be set before that call.
     */
    InfoGoods goods;
    /**
     * This stays non-null while a pay popup built for this screen exists. onClose and onDestroy
     * reset it.
     */
    PopupOrderPay popupOrderPay;

    private String from_type = "";
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void getData(JSONObject jsonObject) {
        // Any JSONObject posted on the default EventBus reaches this method, so empty or unrelated
        // payloads return early.
        if (jsonObject == null || jsonObject.size() == 0) {return;}
        String operation = JsonUtils.getJsonString(jsonObject, "operation");//操作类型
        // Each of these four operations marks a completed payment, which ends this screen. Other
        // operations are ignored.
        if ("hunter-pay_ok_appointment".equals(operation) || "feature-pay_ok_appointment".equals(operation) || "hunter-pay_ok_belong".equals(operation) || "feature-pay_ok".equals(operation)) {
            finish();
        }
    }

    private void initView() {
        StatusBarUtil.setWhiteStatus(this);
        type = LXUtils.getIntentString(getIntent(), "type");

        String from = LXUtils.getIntentString(getIntent(), "from");
        // page_source stays empty unless "from" is exactly "home" or "game".
        if ("home".equals(from)) {
            page_source = "home";
        }
        if ("game".equals(from)) {
            page_source = "game";
        }

        // Match orders carry a fixed hunter, game, order number and count from the intent, so the
        // count label is filled now. The count picker is disabled for this mode in click.
        if("match".equals(type)){
            input_hunter_id = LXUtils.getIntentString(getIntent(), "hunter_id");
            input_game = LXUtils.getIntentString(getIntent(), "game");
            input_order_no = LXUtils.getIntentString(getIntent(), "order_no");
            input_game_num = LXUtils.getIntentString(getIntent(), "game_count");
            tv_num.setText(input_game_num);
        }else if("score".equals(type) || "play".equals(type)) {
            input_hunter_id = LXUtils.getIntentString(getIntent(), "hunter_id");
            input_game = LXUtils.getIntentString(getIntent(), "game");
        }else {
            // In feature mode only the goods id is known here; input_hunter_id is filled later
            // from the goods record.
            input_goods_id = LXUtils.getIntentString(getIntent(), "goods_id");
        }
        input_dispatch_id = LXUtils.getIntentString(getIntent(), "dispatch_id");//派单ID

        // This sets the row visibilities for the mode before any data arrives.
        checkType();

        // The strike-through flag is set on the paint once, so every later setText on the
        // original-price view shows crossed out.
        tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
        String say = ed_order_note.getText().toString();
        ed_order_note.setCursorVisible(false);
        // This shows the initial counter, for example "0/20" for an empty note, using
        // StringUtil.filterLen rather than String.length.
        tv_input_size.setText(StringUtil.filterLen(say) + "/" + 20);
        // The custom LengthFilter caps the note at 20, matching the "/20" counter.
        ed_order_note.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(20)});
        ed_order_note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Comparing with the shown text avoids calling setText when the count is
                // unchanged.
                String old = tv_input_size.getText().toString().trim();
                String sNum = StringUtil.filterLen(s.toString()) + "/20";
                if (!old.equals(sNum)) {
                    tv_input_size.setText(sNum);
                }
            }
        });
        // The cursor and hint follow the soft keyboard: the cursor is visible only while the
        // keyboard is up, and the hint is restored when it hides. The listener is released in
        // onDestroy.
        SoftKeyBoardListener.get().setListener(weak.get(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                ed_order_note.setCursorVisible(true);//键盘弹起时显示光标
                ed_order_note.setHint("");//输入框-弹起后清除占位符
                String sss = ed_order_note.getText().toString().trim();
                if (StringUtil.isNotNull(sss)) {//输入框有内容时光标移到末尾
                    // The cursor position is clamped to 20 because the trimmed text is measured
                    // while setSelection uses the EditText's indexes.
                    ed_order_note.setSelection(sss.length() <= 20 ? sss.length() : 20);
                }
            }
            @Override
            public void keyBoardHide(int height) {
                ed_order_note.setCursorVisible(false);//键盘收起时隐藏光标
                ed_order_note.setHint("简单说说你的要求");//设置hint为原始样式
            }
        });
    }
    public void click(View view) {
        // Rapid repeated taps are dropped before any view id is examined.
        if (ClickUtils.isFastClick()) {return;}
        switch (view.getId()) {
            case R.id.ll_select_dan:
                SoftKeyBoardListener.get().hintKbTwo(weak.get());
                // Server and rank lists come from the selected game's JSON, so both pickers need a
                // game first.
                if (StringUtil.isNull(input_game)) {
                    ToastUtils.toastShort("请先选择游戏");
                    return;
                }
                WheelPickerUtil.get().onWheelShow(pickerView_dan_3);
                break;
            case R.id.ll_select_server:
                SoftKeyBoardListener.get().hintKbTwo(weak.get());
                if (StringUtil.isNull(input_game)) {
                    ToastUtils.toastShort("请先选择游戏");
                    return;
                }
                WheelPickerUtil.get().onWheelShow(pickerView_server);
                break;
            case R.id.ll_select_count:
                // The count and the game are fixed for match orders, so their rows do nothing in
                // that mode.
                if("match".equals(type)){return;}
                SoftKeyBoardListener.get().hintKbTwo(weak.get());
                WheelPickerUtil.get().onWheelShow(pickerView_num_6);
                break;
            case R.id.ll_select_game:
                if("match".equals(type)){return;}
                SoftKeyBoardListener.get().hintKbTwo(weak.get());
                WheelPickerUtil.get().onWheelShow(pickerView_game);
                break;
            case R.id.ll_select_time:
                SoftKeyBoardListener.get().hintKbTwo(weak.get());
                // Time is only chosen for appointment orders, so the row does nothing when the
                // hunter is listening.
                if ("Y".equals(is_listened)) {return;}

                // The time wheel is rebuilt on each open, so today's slots are filtered against
                // the current clock each time.
                initWheel_Time();
                if (pickerView_time != null) {
                    WheelPickerUtil.get().onWheelShow(pickerView_time);
                }
                break;
            case R.id.ll_select_discount:
                SoftKeyBoardListener.get().hintKbTwo(weak.get());
                // The discount picker is built from a price reply, which needs a game in hunter
                // modes and a rank in score mode, so both are checked before it opens.
                if ("score".equals(type) || "play".equals(type) || "match".equals(type)) {
                    if (StringUtil.isNull(input_game)) {
                        ToastUtils.toastShort("请选择游戏");
                        return;
                    }
                }
                if ("score".equals(type)) {
                    if (StringUtil.isNull(input_price_id)) {
                        ToastUtils.toastShort("请选择段位");
                        return;
                    }
                }
                WheelPickerUtil.get().onWheelShow(pickerView_discount);
                break;
            case R.id.tv_submit:
                //查看权限
                if (TouristUtils.get().checkGoNext(weak.get(), "finish", "")) {return;}
                // These checks repeat the conditions that setCanNext shows through the button
                // background, because the button stays clickable either way.
                if ("score".equals(type) || "play".equals(type) || "match".equals(type)) {
                    if (StringUtil.isNull(input_game)) {
                        ToastUtils.toastShort("请选择游戏");
                        return;
                    }
                }
                if ("score".equals(type)) {
                    if (StringUtil.isNull(input_server_code)) {
                        ToastUtils.toastShort("请选择大区");
                        return;
                    }
                }
                if ("score".equals(type)) {
                    if (StringUtil.isNull(input_price_id)) {
                        ToastUtils.toastShort("请选择段位");
                        return;
                    }
                }
                // Match orders skip both the service-time requirement and the appointment check.
                if ("match".equals(type)) {
                    //跳转支付
                    openOrderPay();
                } else {
                    // If is_listened is "N" (not listening), a service time is required, for
                    // example "2024-… 10:15" built by the time picker. Any other value goes
                    // straight to payment.
                    if ("N".equals(is_listened)) {
                        if (StringUtil.isNull(input_server_at)) {
                            ToastUtils.toastShort("请选择服务时间");
                            return;
                        }
                    }
                    // checkAppointment does not open payment itself; the appointment reply opens
                    // it only when status is 0.
                    if ("N".equals(is_listened)) {//预约
                        checkAppointment();
                    } else {
                        openOrderPay();
                    }
                }
                break;
        }
    }
    private void openOrderPay() {
        // The popup is built once and captures the current field values. Selections changed while
        // it exists are not picked up until onClose resets it and a later call rebuilds it.
        if (popupOrderPay == null) {
            if ("match".equals(type)) {//跳转支付
                // The match popup is keyed by the existing order number and omits game, server,
                // rank, count, note and time.
                popupOrderPay = new PopupOrderPay(weak.get(),
                        LXUtils.getFloat(total_price),
                        "match",
                        input_order_no,
                        input_hunter_id,
                        input_discount_type,
                        input_discount_id,
                        input_dispatch_id);
                popupOrderPay.setGodPageSource(page_source);

            } else {
                // Play and score share the "order" popup. The third argument is "play" for play
                // and empty for score, and the trimmed note and service time are read at this
                // moment.
                if ("play".equals(type) || "score".equals(type)) {
                    //订单
                    popupOrderPay = new PopupOrderPay(weak.get(),
                            "order",
                            "play".equals(type) ? "play" : "",
                            LXUtils.getFloat(total_price),
                            input_hunter_id,
                            input_game,
                            input_server_code,
                            input_price_id,
                            input_game_num,
                            input_discount_type,
                            input_discount_id,
                            input_dispatch_id,
                            ed_order_note.getText().toString().trim(),
                            input_server_at
                    );
                    popupOrderPay.setGodPageSource(page_source);

                } else {//特色服务
                    // Feature orders go through the goods id instead of game, server and rank.
                    popupOrderPay = new PopupOrderPay(
                            weak.get(),
                            "feature",
                            LXUtils.getFloat(total_price),
                            input_hunter_id,
                            input_goods_id,
                            input_game_num,
                            input_discount_type,
                            input_discount_id,
                            input_dispatch_id,
                            ed_order_note.getText().toString().trim(),
                            input_server_at);
                    popupOrderPay.setGodPageSource(page_source);
                }
            }
            popupOrderPay.setListener(new PopupOrderPay.onPayOkListener() {
                @Override
                public void onSuccess(String order_type, String order_id, String from, String data) {
                    if ("match".equals(type)) {
                        // For match orders, the close event is posted before finishing so other
                        // screens listening for "event_match_close" can close too.
                        EventBus.getDefault().post(new IEvent("event_match_close", ""));
                    }
                    finish();
                }

                @Override
                public void onClose() {
                    // Clearing the reference makes the next openOrderPay build a fresh popup from
                    // the current selections.
                    popupOrderPay = null;
                }
            });
        }
        // PopupOrderPay.isOrderPay is a static flag, so no second pay popup is shown while one is
        // open anywhere. The finishing check avoids showing a window on a closing activity.
        if (!PopupOrderPay.isOrderPay) {//当前不存在支付弹框
            if (!isFinishing()) {popupOrderPay.show();}
        }
    }
    /***生命周期***/
    @Override
    protected void onStart() {
        super.onStart();
        // The button background is refreshed on every start, so it reflects the selections after
        // returning from another screen.
        setCanNext();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page and activity tracking for the analytics agent are paired with the end calls in
        // onPause.
        MobclickAgent.onPageStart("page_putongdingdanye");//开始纪录某一页面
        MobclickAgent.onResume(this);//开始纪录当前Activity
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_putongdingdanye");//结束纪录某一页面
        MobclickAgent.onPause(this);//结束纪录当前Activity
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup window from outliving the activity.
        if (popupOrderPay != null) {
            popupOrderPay.dismiss();
            popupOrderPay = null;
        }
        SoftKeyBoardListener.get().release();
        // This also cancels a pending delayed finish from doNotPlaceOrder and any reply still
        // queued.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /***申请 处理***/
    private void checkType() {
        // A type outside these four cases leaves every row at its layout default.
        switch (type) {
            case "match"://游戏及局数  没有服务器和段位
                tv_score_desc.setVisibility(View.GONE);
                ll_title.setVisibility(View.GONE);
                ll_select_game.setVisibility(View.VISIBLE);
                ll_select_server.setVisibility(View.GONE);
                ll_select_dan.setVisibility(View.GONE);
                ll_select_count.setVisibility(View.VISIBLE);
                iv_game_details.setVisibility(View.GONE);
                iv_num_details.setVisibility(View.GONE);
                break;
            case "play"://游戏及数量  没有服务器和段位
                tv_score_desc.setVisibility(View.GONE);
                ll_title.setVisibility(View.GONE);
                ll_select_game.setVisibility(View.VISIBLE);
                ll_select_server.setVisibility(View.GONE);
                ll_select_dan.setVisibility(View.GONE);
                ll_select_count.setVisibility(View.VISIBLE);
                iv_game_details.setVisibility(View.VISIBLE);
                iv_num_details.setVisibility(View.VISIBLE);
                break;
            case "score"://调分
                tv_score_desc.setVisibility(View.VISIBLE);
                ll_title.setVisibility(View.GONE);
                ll_select_game.setVisibility(View.VISIBLE);
                ll_select_server.setVisibility(View.VISIBLE);
                ll_select_dan.setVisibility(View.VISIBLE);
                ll_select_count.setVisibility(View.VISIBLE);
                iv_game_details.setVisibility(View.VISIBLE);
                iv_num_details.setVisibility(View.VISIBLE);
                break;
            case "feature":
                tv_score_desc.setVisibility(View.GONE);
                ll_title.setVisibility(View.VISIBLE);
                ll_select_game.setVisibility(View.GONE);
                ll_select_server.setVisibility(View.GONE);
                ll_select_dan.setVisibility(View.GONE);
                ll_select_count.setVisibility(View.VISIBLE);
                iv_game_details.setVisibility(View.VISIBLE);
                iv_num_details.setVisibility(View.VISIBLE);
                break;
        }
    }
    private void setGame() {
        // Nothing is done until a successful hunter-detail reply has set object_data.
        if (object_data == null) {return;}
        switch (type) {
            case "score":
                list_game.clear();
                JSONArray hunter_detail = JsonUtils.getJsonArray(object_data, "hunter_detail");
                // An empty qualification list schedules the screen to close. The break still falls
                // through to checkGame, which then finds no game and hides the unit price.
                if(hunter_detail.size() == 0){doNotPlaceOrder("大神资质暂时不可用!不可下单");break;}
                list_game.addAll(hunter_detail);
                break;
            case "play":
            case "match":
                list_game.clear();
                JSONArray girl_detail = JsonUtils.getJsonArray(object_data, "girl_detail");
                if (girl_detail.size() == 0) {doNotPlaceOrder("大神资质暂时不可用!不可下单");break;}
                list_game.addAll(girl_detail);
                break;
        }
        // For "feature" mode, list_game is untouched and checkGame does nothing.
        checkGame(type);
    }
    /**
     * This matches input_game against each entry's "name" and, on a hit, also shows that entry's
     * "title". It returns null when input_game is empty or not in list_game, so an intent game the
     * hunter lacks leaves nothing preselected.
     */
    private JSONObject getGameJson(){
        //先根据服务器命名的游戏id  获取到服务器返回的游戏数据
        if(StringUtil.isNotNull(input_game)){
            for (int i = 0; i < list_game.size(); i++) {
                JSONObject object = JsonUtils.getJsonObject(list_game, i);
                String game = JsonUtils.getJsonString(object, "name");
                if (input_game.equals(game)) {
                    String title = JsonUtils.getJsonString(object, "title");
                    tv_game_name.setText(title);
                    return object;
                }
            }
        }
        return null;
    }
    private void checkGame(final String type) {
        if ("score".equals(type) || "play".equals(type) || "match".equals(type)) {
            //根据保存的游戏标识进行处理初始化 游戏名称 服务器 和段位 还有没有单价相关
            JSONObject gameJson = getGameJson();
            // With a matched game, the price resets and the unit price, server picker, rank
            // picker, count wheel and price and listened requests follow. setUnit issues both
            // requests, so it runs last.
            if (gameJson != null) {
                String title = JsonUtils.getJsonString(gameJson, "title");
                tv_game_name.setText(title);

                tv_price.setText("0.00");//游戏改变重置价格

                checkUnitPrice(gameJson,type);
                checkServer(gameJson,type);
                checkDan(gameJson,type);
                setUnit(gameJson);


            } else {
                // The game picker below is still built, so the user can choose a game manually.
                tv_unit_price.setVisibility(View.GONE);
            }

            //游戏公共处理
            pickerView_game = WheelPickerUtil.get().onPickerView(weak.get(), "选择游戏", list_game, "title", new WheelPickerUtil.OnWheelSelectListener() {
                // The select handler shows the picked title every time, but reloads server, rank,
                // count and price only when the picked "name" differs from the previous pick.
                @Override
                public void onWheelSelect(int options1) {
                    JSONObject object1 = JsonUtils.getJsonObject(list_game, options1);
                    String title = JsonUtils.getJsonString(object1, "title");
                    final String game = JsonUtils.getJsonString(object1, "name");
                    //游戏展示
                    tv_game_name.setText(title);
                    if (!input_game_last.equals(game)) {
                        input_game =  game;//非同一个游戏才取数据
                        input_game_last =  game;

                        tv_price.setText("0.00");//游戏改变重置价格

                        // A new game invalidates the server, rank and count, so they reset to
                        // empty, empty and 1 before the unit price and the new price request in setUnit.
                        clearSelection();
                        checkUnitPrice(object1,type);
                        checkServer(object1,type);
                        checkDan(object1,type);
                        setUnit(object1);
                    }
                }
            });
        }
    }

    //选择段位时和首次进入页面时更新单价
    final void checkUnitPrice(final JSONObject object, final String type){
        // Score mode hides the unit price until a rank is chosen, because its price depends on the
        // rank.
        tv_unit_price.setVisibility(View.VISIBLE);
        if ("score".equals(type) && StringUtil.isNull(input_price_id)) {
            tv_unit_price.setVisibility(View.GONE);
        }

        String sUnitDesc = "";
        // Play and match read one play_price, score looks up the chosen rank's price, and feature
        // reads the goods record. The object may be null for feature, which reads neither object
        // nor rank.
        if ("play".equals(type) || "match".equals(type)) {
            //陪玩单价
            input_unit_price = JsonUtils.getJsonString(object, "play_price", "0.00");
            sUnitDesc = JsonUtils.getJsonString(object, "play_unit__desc");
        }else if ("score".equals(type)){
            JSONArray prices = JsonUtils.getJsonArray(object, "prices");
            input_unit_price = getPrice(prices, input_price_id);
            sUnitDesc = JsonUtils.getJsonString(object, "score_unit__desc");
        }else if ("feature".equals(type)){
            input_unit_price = goods.price;
            sUnitDesc = goods.unit__desc;
        }
        // For example, play_price "30.00" with unit description "X" shows "30.00币/X". An unmatched
        // type keeps the previous input_unit_price and an empty unit.
        String price = input_unit_price + "币/" + sUnitDesc;
        tv_unit_price.setText(price);
    }

    private String getPrice(JSONArray prices, String price_id){
        // This returns "0.00" when no rank is selected, the list is missing or empty, or no entry
        // matches.
        if(StringUtil.isNull(price_id) || prices == null || prices.size() == 0){return "0.00";}
        for (int i = 0; i < prices.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(prices, i);
            // The entry's integer id is compared as a string, so price_id "7" matches id 7.
            String id_up = String.valueOf(JsonUtils.getJsonInteger(object, "id"));
            if (price_id.equals(id_up)) {
                return JsonUtils.getJsonString(object, "price", "0.00");
            }
        }
        return "0.00";
    }

    final void checkServer(final JSONObject object,final String type){
        // Only score orders pick a server; other modes leave list_server and its picker untouched.
        if ("score".equals(type)) {
            list_server.clear();
            list_server.addAll(JsonUtils.getJsonArray(object, "servers"));
            //只初始化选择器 不初始化默认值
            pickerView_server = WheelPickerUtil.get().onPickerView(weak.get(), "选择大区", list_server, "title", new WheelPickerUtil.OnWheelSelectListener() {
                @Override
                public void onWheelSelect(int options1) {
                    JSONObject object1 = JsonUtils.getJsonObject(list_server, options1);
                    String title = JsonUtils.getJsonString(object1, "title");
                    // The server code is what submit and setCanNext test; the title is only
                    // displayed.
                    input_server_code =  JsonUtils.getJsonString(object1, "code");
                    //大区展示
                    tv_server_name.setText(title);
                    //检查下单条件 如果全部满足 则设置“下一步”为激活状态 并变更点击状态
                    setCanNext();
                }
            });
        }
    }
    final void checkDan(final JSONObject object1,final String type){
        if ("score".equals(type)) {
            list_dan.clear();
            final JSONArray prices = JsonUtils.getJsonArray(object1, "prices");
            list_dan.addAll(prices);

            //只初始化选择器 不初始化默认值
            pickerView_dan_3 = WheelPickerUtil.get().onPickerView(weak.get(), "选择段位", list_dan, "title", new WheelPickerUtil.OnWheelSelectListener() {
                @Override
                public void onWheelSelect(int options1) {
                    JSONObject object = JsonUtils.getJsonObject(list_dan, options1);
                    String title = JsonUtils.getJsonString(object, "title");
                    int id = JsonUtils.getJsonInteger(object, "id");
                    // An id of 0 is stored as "", so that entry counts as no rank for validation
                    // and pricing.
                    input_price_id = id != 0 ? id + "" : "";
                    //段位展示
                    tv_dan_name.setText(title);
                    //根段位拿取单价
                    checkUnitPrice(object1,type);
                    // This runs with isEdit false, so no coupon or activity key goes with the
                    // recalculated price.
                    getPriceRequest(false);
                    //检查下单条件 如果全部满足 则设置“下一步”为激活状态 并变更点击状态
                    setCanNext();
                }
            });
        }
    }


    /**
     * This builds count entries 1..count as value_show strings and code_get ints, then replaces
     * pickerView_num_6.
     */
    final void initWheel(final int count) {
        final JSONArray countArray = new JSONArray();
        for (int i = 1; i <= count; i++) {
            JSONObject object = new JSONObject();
            object.put("value_show", i + "");
            object.put("code_get", i);
            countArray.add(object);
        }

        // In hunter modes a 99-item wheel gains 520 and 1314 at the end. For example,
        // initWheel(99) in play mode gives 101 entries, with index 99 being "520" and index 100
        // being "1314"; in feature mode it stays at 99.
        if(("score".equals(type) || "play".equals(type) || "match".equals(type)) && count == 99){
            JSONObject object1 = new JSONObject();
            object1.put("value_show", "520");
            object1.put("code_get", 520);
            countArray.add(object1);

            JSONObject object2 = new JSONObject();
            object2.put("value_show", "1314");
            object2.put("code_get", 1314);
            countArray.add(object2);
        }

        pickerView_num_6 = WheelPickerUtil.get().onPickerView(weak.get(), "选择数量", countArray, "value_show", new WheelPickerUtil.OnWheelSelectListener() {
            @Override
            public void onWheelSelect(int options1) {
                JSONObject object = JsonUtils.getJsonObject(countArray, options1);
                // The display string becomes the count, so picking "1314" sends num "1314".
                input_game_num = JsonUtils.getJsonString(object, "value_show");
                tv_num.setText(input_game_num);

                // After a count change, hunter modes reprice through getPriceRequest and other
                // modes through getFeatureRequest, both without the chosen discount.
                if ("score".equals(type) || "play".equals(type) || "match".equals(type)) {
                    getPriceRequest(false);
                } else {
                    getFeatureRequest(false);
                }
            }
        });
    }
    /**
     * The hour and minute lists are cleared and rebuilt from a fresh parseData, so they always
     * index the same days as list_days.
     */
    private void initWheel_Time() {
        list_days = parseData();
        list_hour.clear();
        list_minute.clear();
        for (int i = 0; i < list_days.size(); i++) {//遍历天数
            List<String> xxxx = new ArrayList<>();
            List<List<String>> yyyy = new ArrayList<>();
            for (int j = 0; j < list_days.get(i).getEntitys().size(); j++) { //遍历"点"数据
                String dian = list_days.get(i).getEntitys().get(j).getTitle();
                xxxx.add(dian);

                List<String> tep_fen = new ArrayList<>();//遍历"分"数据
                for (int k = 0; k < list_days.get(i).getEntitys().get(j).getChilds().size(); k++) {
                    String fen = list_days.get(i).getEntitys().get(j).getChilds().get(k).getTitle();
                    tep_fen.add(fen);
                }
                yyyy.add(tep_fen);
            }
            list_hour.add(xxxx);
            list_minute.add(yyyy);
        }
        // The picker opens at the previously chosen indexes held in tPosition1 to tPosition3.
        if (list_days.size() == 0) return;

        //赋值到控件
        pickerView_time = WheelPickerUtil.get().onPickerTimeView(weak.get(), "服务时间", list_days, list_hour, list_minute, tPosition1, tPosition2, tPosition3, new WheelPickerUtil.OnWheelThreeSelectListener() {
            @Override
            public void onWheelSelect(int options1, int options2, int options3) {
                // The indexes are kept so the next rebuild reopens at the same day, hour and
                // minute.
                tPosition1 = options1;
                tPosition2 = options2;
                tPosition3 = options3;
                String dayTitle = list_days.get(tPosition1).getTitle();
                String dayKey = list_days.get(tPosition1).getKey();
                String tHour = list_days.get(tPosition1).getEntitys().get(tPosition2).getKey();
                String tMinute = list_days.get(tPosition1).getEntitys().get(tPosition2).getChilds().get(tPosition3).getKey();
                // Keys build the stored value while the day title builds the label. For example,
                // day key K, hour "10" and minute "15" store "K 10:15" and show "明天 10:15".
                input_server_at = dayKey + " " + tHour + ":" + tMinute;
                tv_time.setText(dayTitle + " " + tHour + ":" + tMinute);
            }
        });
    }
    /**
     * 数据处理
     */
    public List<BeanDate> parseData() {
        // This always returns three days: today, tomorrow and the day after. Only today's slot
        // list is filtered; the other two take the whole DateUtil.getTime15 list.
        List<BeanDate> xx = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                BeanDate yy = new BeanDate();
                yy.setKey(DateUtil.getToday());
                yy.setTitle("今天");
                List<String> lll = new ArrayList<>();
                for (int j = 0; j < DateUtil.getTime15().size(); j++) {
                    //1.当前点小时前的时间均无法选择

                    if (DateUtil.compare("HH:mm", DateUtil.getTime15().get(j),0) >= 0) {
                        // A slot from DateUtil.getTime15 is kept for today only when
                        // DateUtil.compare with the "HH:mm" pattern returns zero or more for it.
                        lll.add(DateUtil.getTime15().get(j));
                    }
                }
                yy.setEntitys(parseEntity(lll));
                xx.add(yy);
            } else if (i == 1) {
                BeanDate yy = new BeanDate();
                yy.setKey(DateUtil.getAfterDays(1));
                yy.setTitle("明天");
                yy.setEntitys(parseEntity(DateUtil.getTime15()));
                xx.add(yy);
            } else if (i == 2) {
                BeanDate yy = new BeanDate();
                yy.setKey(DateUtil.getAfterDays(2));
                yy.setTitle("后天");
                yy.setEntitys(parseEntity(DateUtil.getTime15()));
                xx.add(yy);
            }
        }
        return xx;
    }
    /**
     * This is a linear search returning the index of the first entity whose key equals sss, or -1.
     */
    public int isInArray(String sss, List<BeanDate.Entity> entities) {
        for (int i = 0; i < entities.size(); i++) {
            if (sss.equals(entities.get(i).getKey()))
                return i;
        }
        return -1;
    }

    /**
     * This groups "HH:mm" strings into hour entities with minute children, keeping first-seen
     * order. For example, ["10:00","10:15","11:00"] gives "10点" with children "00分" and "15分",
     * then "11点" with "00分".
     */
    public List<BeanDate.Entity> parseEntity(List<String> lll) {
        List<BeanDate.Entity> result = new ArrayList<>();
        for (int i = 0; i < lll.size(); i++) {
            String sss = lll.get(i);
            // Each string is expected to have a colon. aa[0] is the hour key and aa[1] the minute
            // key.
            String[] aa = sss.split(":");
            int index_entity = isInArray(aa[0], result);
            //Entity中没有查到“时”数据
            if (index_entity == -1) {

                List<BeanDate.Child> childs = new ArrayList<>();
                BeanDate.Child child = new BeanDate.Child();//孩子
                child.setKey(aa[1]);
                child.setTitle(aa[1] + "分");
                childs.add(child);

                BeanDate.Entity entity = new BeanDate.Entity();//爹
                entity.setKey(aa[0]);
                entity.setTitle(aa[0] + "点");
                entity.setChilds(childs);
                result.add(entity);
            } else {//Entity中有“时”数据
                BeanDate.Child child = new BeanDate.Child();//孩子
                child.setKey(aa[1]);
                child.setTitle(aa[1] + "分");
                // An hour seen before gets the minute appended to its existing entity, even when
                // the repeats are not adjacent.
                result.get(index_entity).getChilds().add(child);
            }
        }
        return result;
    }
    /**
     * The pickers stay null until their builders run; each builder replaces the previous instance.
     */
    private OptionsPickerView pickerView_game;
    private OptionsPickerView pickerView_server;
    private OptionsPickerView pickerView_dan_3;
    private OptionsPickerView pickerView_num_6;
    private OptionsPickerView pickerView_time;
    private OptionsPickerView pickerView_discount;
    /**
     * A new picker is built from the discount list of each successful price reply that includes
     * one.
     */
    private void checkDiscount(final JSONArray discounts) {
        pickerView_discount = WheelPickerUtil.get().onPickerView(weak.get(), "选择优惠", discounts, "title", new WheelPickerUtil.OnWheelSelectListener() {
            @Override
            public void onWheelSelect(int options1) {
                JSONObject object = JsonUtils.getJsonObject(discounts, options1);
                String can_use = JsonUtils.getJsonString(object, "can_use");//Y:可用  N：不可用
                // An unusable discount shows a toast and leaves the current discount and price
                // unchanged.
                if ("N".equals(can_use)) {
                    ToastUtils.toastShort("未满足当前优惠条件");
                    return;
                }
                String title = JsonUtils.getJsonString(object, "title");
                // The entry's "name" is the id sent later as coupon_id or activity, depending on
                // discount_type.
                input_discount_id = JsonUtils.getJsonString(object, "name");
                input_discount_type = JsonUtils.getJsonString(object, "discount_type");
                tv_discount.setText(title);

                // isEdit true sends the chosen discount with the reprice request.
                if ("score".equals(type) || "play".equals(type) || "match".equals(type)) {
                    getPriceRequest(true);
                } else {
                    getFeatureRequest(true);
                }
            }
        });
    }

    /**
     * This shows the reason and closes the screen one second later through the handler.
     * onDestroy's removeCallbacksAndMessages cancels the close if the activity is already gone.
     */
    private void doNotPlaceOrder(String message) {
        ToastUtils.toastShort(message);//退回上一页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }
    /***界面***/

    final void setCanNext() {
        //检查下单条件 如果全部满足 则设置“下一步”为激活状态 并变更点击状态
        if (("score".equals(type) || "play".equals(type) || "match".equals(type)) && StringUtil.isNull(input_game)) {tv_submit.setBackground(getResources().getDrawable(R.drawable.shape_bg_red_gradient_light_r50));return;}
        if ("score".equals(type)) {
            if (StringUtil.isNull(input_server_code)) {tv_submit.setBackground(getResources().getDrawable(R.drawable.shape_bg_red_gradient_light_r50));return;}
        }
        if ("score".equals(type)) {
            if (StringUtil.isNull(input_price_id)) {tv_submit.setBackground(getResources().getDrawable(R.drawable.shape_bg_red_gradient_light_r50));return;}
        }
        // Only the background changes. When a field is missing, the method returns early with the
        // light drawable, and the click still works, so click re-validates the same fields.
        tv_submit.setBackground(getResources().getDrawable(R.drawable.shape_bg_red_gradient_r50));
    }
    /**
     *换游戏了 后面的默认选取全部清除
     */
    final void clearSelection() {
        input_price_id = "";
        input_server_code = "";//大区
        tv_dan_name.setText("");
        tv_server_name.setText("");
        tv_num.setText("1");
        input_game_num = "1";
        // After a game change, server and rank are empty, so in score mode the button goes back to
        // the light background.
        setCanNext();
    }
    final void setUnit(JSONObject object){
        // Score mode reads its explanation text and unit from the game JSON. Every other mode
        // prices per count with no rank.
        if("score".equals(type)){
            String score_belong_explain = JsonUtils.getJsonString(object, "score_belong_explain");
            if (StringUtil.isNotNull(score_belong_explain)) {
                tv_score_desc.setText(score_belong_explain);
                tv_score_desc.setVisibility(View.VISIBLE);
            }else{
                tv_score_desc.setVisibility(View.GONE);
            }

            String score_unit = JsonUtils.getJsonString(object, "score_unit");
            // "half" and "hour" units are priced without a rank, so they take the 99-entry wheel;
            // any other score unit takes a 10-entry wheel.
            isNeedDan = !"half".equals(score_unit) && !"hour".equals(score_unit);
            //设置数量
            if(isNeedDan){
                initWheel(10);
            }else{
                initWheel(99);
            }
        }else {
            isNeedDan = false;
            initWheel(99);
        }

        // The first price request for the game goes out with isEdit false.
        getPriceRequest(false);
        // Match mode never asks whether the hunter is listening, since its submit skips the
        // appointment path.
        if (!"match".equals(type)) {
            getListened();
        }
    }
    /**
     * 取大神信息
     */
    public void getHunterDetail() {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("hunter_id", input_hunter_id);
            jsonObject.put("record_visit", "Y");
            jsonObject.put("game", input_game);
            // A match is requested as a "play" detail, because match uses the play data set
            // ("girl_detail").
            jsonObject.put("type", "match".equals(type) ? "play" : type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_BOSS_ONLY, jsonObject, handler, 1,true, "");
    }

    final void getPriceRequest(boolean isEdit) {
        // In hunter modes no request is sent until a game is known.
        if ("play".equals(type) || "score".equals(type) || "match".equals(type)) {
            if (StringUtil.isNull(input_game)) {
                return;
            }
        }
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("game", input_game);
            jsonObject.put("num", input_game_num);
            jsonObject.put("hunter_id", input_hunter_id);
            jsonObject.put("get_price", "1");
            jsonObject.put("page_source", page_source);


            // Discount ids are attached only for picker-driven changes. A discount_type other than
            // "coupon" or "activity" adds nothing.
            if (isEdit) {
                if ("coupon".equals(input_discount_type)) {
                    jsonObject.put("coupon_id", input_discount_id);
                } else if ("activity".equals(input_discount_type)) {
                    jsonObject.put("activity", input_discount_id);
                }
            }

            if ("play".equals(type) || "match".equals(type)) {
                jsonObject.put("play_type", "play");
            } else {
                // For a per-rank score order, the request sends "action":"init" before a rank is
                // picked and price_id after.
                if(isNeedDan){
                    if (StringUtil.isNull(input_price_id)) {
                        jsonObject.put("action", "init");
                    } else {
                        jsonObject.put("price_id", input_price_id);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This uses the same request code as getFeatureRequest.
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_BOSS_ESTABLISH, jsonObject, handler, 2,false, "");
    }
    public void getFeatureRequest(boolean isEdit) {
        // The feature price is keyed by goods_id and count only; no game or hunter id is sent.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("num", input_game_num);
            jsonObject.put("goods_id", input_goods_id);
            jsonObject.put("page_source", page_source);
            if (isEdit) {
                if ("coupon".equals(input_discount_type)) {
                    jsonObject.put("coupon_id", input_discount_id);
                } else if ("activity".equals(input_discount_type)) {
                    jsonObject.put("activity", input_discount_id);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.FEATURE_BOSS_ESTABLISH, jsonObject, handler, 2, false, "");
    }

    /**
     * 查询大神是否接单
     */
    public void getListened() {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("hunter_id", input_hunter_id);
            jsonObject.put("game", input_game);
            // The raw screen type is sent, so feature mode sends "feature" here when setUnit calls
            // this.
            jsonObject.put("type", type);//score  play
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_HUNTER_LISTENED, jsonObject, handler, 4, false, "");
    }

    /**
     * 查询大神预约中订单
     */
    public void checkAppointment() {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("hunter_id", input_hunter_id);
            // Hunter modes identify the service by game and type, and feature mode by goods id.
            // Match never reaches this method because its submit goes straight to payment.
            if ("play".equals(type) || "score".equals(type)) {
                jsonObject.put("game", input_game);
                jsonObject.put("type", type);
            } else {
                jsonObject.put("goods_id", input_goods_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_HUNTER_CHECK_APPOINTMENT, jsonObject, handler, 5, false, "");
    }

    /**
     * 特色服务获取商品信息
     */
    public void getGoodsInfoRequest() {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            // "record_visit" is "Y" here as in getHunterDetail.
            jsonObject.put("id", input_goods_id);
            jsonObject.put("record_visit", "Y");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.FEATURE_GOODS_INFO, jsonObject, handler, 6, false, "");
    }

    /**
     * This dispatches on msg.what. Each case casts msg.obj to a fastjson JSONObject and treats
     * status 0 as success.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114://大神信息
                JSONObject jsonObject5 = (JSONObject) msg.obj;
                int status5 = jsonObject5.getInteger("status");
                if (status5 == 0) {
                    // setGame runs before the profile views are filled, and it may schedule a
                    // close when the game list is empty.
                    object_data = JsonUtils.getJsonObject(jsonObject5, "data");
                    //游戏列表
                    setGame();

                    //大神信息
                    if (object_data != null) {
                        String hunter_head_pic = JsonUtils.getJsonString(object_data, "hunter_head_pic");
                        String hunter_seat = JsonUtils.getJsonString(object_data, "hunter_seat");
                        String hunter_nickname = JsonUtils.getJsonString(object_data, "hunter_nickname");
                        JSONArray privilege = JsonUtils.getJsonArray(object_data, "privilege");

                        // Avatar and seat images are requested through LXUtils.convertUrl at sizes
                        // 44 and 58, with fallback resources for missing images.
                        LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(hunter_head_pic, 44, true), R.mipmap.ic_register_avatar_male_s, iv_avatar);
                        LXUtils.setImage(weak.get(), LXUtils.convertUrl(hunter_seat, 58, true), R.drawable.ic_null, iv_seat_thumb);
                        tv_nickname.setText(hunter_nickname);
                        LXUtils.setRainbow(weak.get(), tv_nickname, R.color.color_text_1, privilege);
                    }
                } else {
                    // A failed detail reply closes the screen after showing the server message.
                    String message = JsonUtils.getJsonString(jsonObject5, "message");
                    doNotPlaceOrder(message);
                }
                break;
            case 2115://获取单价
                JSONObject jsonObject6 = (JSONObject) msg.obj;
                int status6 = jsonObject6.getInteger("status");
                if (status6 == 0) {
                    JSONObject data = JsonUtils.getJsonObject(jsonObject6, "data");
                    // The total defaults to "0.00" when absent, and it is the value later given to
                    // the pay popup.
                    total_price = JsonUtils.getJsonString(data, "total_price", "0.00");
                    String subtotal_price = JsonUtils.getJsonString(data, "subtotal_price", "0.00");
                    tv_price.setText(total_price);
                    // The struck-through original price shows only when it differs from the total
                    // and is non-empty. For example, total "80.00" with subtotal "100.00" shows
                    // 80.00 and a crossed-out "100.00币".
                    if (total_price.equals(subtotal_price)) {
                        tv_original_price.setVisibility(View.GONE);
                    } else {
                        if (StringUtil.isNotNull(subtotal_price)) {
                            tv_original_price.setText(subtotal_price + "币");
                            tv_original_price.setVisibility(View.VISIBLE);
                        } else {
                            tv_original_price.setVisibility(View.GONE);
                        }
                    }
                    //优惠
                    String discount = JsonUtils.getJsonString(data, "has_discount", "N");
                    if ("Y".equals(discount)) {
                        ll_select_discount.setVisibility(View.VISIBLE);
                        // The server's default discount becomes the current selection, so it is
                        // what the pay popup receives unless the user picks another.
                        input_discount_type = JsonUtils.getJsonString(data, "discount_default_type");
                        input_discount_id = JsonUtils.getJsonString(data, "discount_default_name");
                        String discount_select = JsonUtils.getJsonString(data, "discount_select");
                        tv_discount.setText(discount_select);
                        JSONArray order_discounts = JsonUtils.getJsonArray(data, "order_discount");
                        // Without a non-empty order_discount list, the previous discount picker
                        // stays in place.
                        if (order_discounts != null && order_discounts.size() != 0) {
                            checkDiscount(order_discounts);
                        }
                    } else {
                        ll_select_discount.setVisibility(View.GONE);
                    }
                } else {//没单价时重置价格
                    // On failure the price shows zero, but total_price keeps its last successful
                    // value.
                    tv_price.setText("0.00");
                    tv_original_price.setVisibility(View.GONE);
                }
                break;
            case 2117://获取“大神是否接单”
                JSONObject jsonObject8 = (JSONObject) msg.obj;
                int status8 = jsonObject8.getInteger("status");
                if (status8 == 0) {
                    JSONObject data8 = JsonUtils.getJsonObject(jsonObject8, "data");
                    is_listened = JsonUtils.getJsonString(data8, "is_listened", "N");
                    is_appointed = JsonUtils.getJsonString(data8, "is_appointed", "N");
                    // For an "N" listener the time row is shown and the button reads "预约", or
                    // "已预约" when is_appointed is not "N". The time wheel is also prebuilt.
                    if ("N".equals(is_listened)) {//未接单 下单变预约
                        ll_select_time.setVisibility(View.VISIBLE);
                        tv_submit.setText("N".equals(is_appointed) ? "预约" : "已预约");
                        initWheel_Time();
                    } else {
                        ll_select_time.setVisibility(View.GONE);
                        tv_submit.setText("提交");
                    }
                } else {
                    String message = JsonUtils.getJsonString(jsonObject8, "message");
                    ToastUtils.toastShort(message);
                }
                break;
            case 2118:// 检查大神预约订单交互
                JSONObject jsonObject10 = (JSONObject) msg.obj;
                int status10 = jsonObject10.getInteger("status");
                // Payment opens only after the appointment check succeeds; otherwise the server
                // message is shown.
                if (status10 == 0) {
                    openOrderPay();
                } else {
                    String message = jsonObject10.getString("message");
                    ToastUtils.toastShort(message);
                }
                break;
            case 2119://特色服务获取商品信息
                JSONObject jsonObject12 = (JSONObject) msg.obj;
                int status12 = jsonObject12.getInteger("status");
                if (status12 == 0) {
                    JSONObject data12 = JsonUtils.getJsonObject(jsonObject12, "data");
                     // JsonUtils maps the data to an InfoGoods through a callback. A null result
                     // leaves the screen unfilled.
                     JsonUtils.get().getGoods(data12, new JsonUtils.Callback() {
                        @Override
                        public void onCallback(Object object) {
                            goods = (InfoGoods) object;
                            if(goods != null){
                                // The goods owner becomes the hunter id used by the pay popup and
                                // checkAppointment.
                                input_hunter_id = goods.account_id + "";
                                is_listened = goods.is_listen;
                                is_appointed = goods.is_appointment;

                                LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(goods.avatar, 44, true), R.mipmap.ic_register_avatar_male_s, iv_avatar);
                                LXUtils.setImage(weak.get(), LXUtils.convertUrl(goods.hunter_seat, 58, true), R.drawable.ic_null, iv_seat_thumb);
                                tv_nickname.setText(goods.nickname);
                                tv_nickname.setTextColor("Y".equals(goods.rainbow) ? getResources().getColor(R.color.color_nickname) : getResources().getColor(R.color.color_text_1));

                                // A null object is passed because the feature branch of
                                // checkUnitPrice reads only the goods record.
                                checkUnitPrice(null,type);

                                tv_feature_title.setText(goods.title);
                                tv_feature_desc.setText(goods.content);

                                // Feature counts run from 1 to 99, and a pick reprices through
                                // getFeatureRequest.
                                initWheel(99);
                                // This mirrors the listened reply: an "N" listener shows the time
                                // row and the appointment labels, while anything else shows "提交".
                                if ("N".equals(is_listened)) {//还没接单   展示预约时间
                                    ll_select_time.setVisibility(View.VISIBLE);
                                    tv_submit.setText("N".equals(is_appointed) ? "预约" : "已预约");
                                } else {
                                    tv_submit.setText("提交");
                                    ll_select_time.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                } else {
                    String message = JsonUtils.getJsonString(jsonObject12, "message");
                    doNotPlaceOrder(message);
                }
                break;
        }
    }
}
