/*
 * Runs the skill center screen for the signed-in user: it shows earnings, scores, schedule text, a
 * banner and horizontal lists of official skills and service goods, and lets the user change them.
 * getApprovePlayInfo runs on every onStart, on pull-to-refresh, on a "refresh_gold_center" event
 * and after successful edits. Its reply reaches handler(Message) through the static UIHndler,
 * which fills the views and refills the lists the adapters hold. Tapping a list item opens a popup
 * menu, and operationDetail then starts a screen, sends a request or shows a DialogWarning that
 * talks back through the same handler. Later handler cases read the input_* fields recorded at
 * menu time, so those fields link each menu choice to its follow-up request.
 */
package net.welvetec.mixin.ui.my.gold_center;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.zhouwei.mzbanner.MZBannerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterSkillFeatureRv;
import net.welvetec.mixin.adapter.AdapterSkillNormalRv;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.JsonConstants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.PopupRoomManager;
import net.welvetec.mixin.dialog.PopupSelectNormal;
import net.welvetec.mixin.dialog.PopupSelectWeek;
import net.welvetec.mixin.dialog.WheelPickerUtil;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.home.activity.PersonalCategoryActivity;
import net.welvetec.mixin.ui.my.gold_apply.GoldCancelActivity;
import net.welvetec.mixin.ui.my.gold_apply.GoldEditInfoActivity;
import net.welvetec.mixin.ui.my.gold_apply.GoldGameActivity;
import net.welvetec.mixin.ui.my.info.CommentListActivity;
import net.welvetec.mixin.ui.my.other.OrderListActivity;
import net.welvetec.mixin.ui.my.setup.MessageNotifySetActivity;
import net.welvetec.mixin.ui.my.wallet.FinanceListActivity;
import net.welvetec.mixin.ui.order.feature.CreateFeatureGoodsActivity;
import net.welvetec.mixin.ui.order.rob.DispatchOrderSetActivity;
import net.welvetec.mixin.ui.order.rob.PriceSetActivity;
import net.welvetec.mixin.ui.order.rob.ReceiptSetActivity;
import net.welvetec.mixin.ui.order.rob.RobCenterActivity;
import net.welvetec.mixin.ui.order.rob.RobSetActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.GoldApplyUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.AppBarStateChangeListener;
import net.welvetec.mixin.widget.XLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import razerdp.util.Container;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so onEvent only receives
 * events while the activity exists.
 */
public class GoldCenterActivity extends BaseActivity {
    @BindView(R.id.action_bar)
    FrameLayout action_bar;
    @BindView(R.id.action_bar_head)
    FrameLayout action_bar_head;
    @BindView(R.id.btn_bar_left)
    ImageView btn_bar_left;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.scroll_view)
    NestedScrollView scroll_view;
    @BindView(R.id.app_bar_layout)
    AppBarLayout app_bar_layout;
    @BindView(R.id.ll_god)
    LinearLayout ll_god;
    @BindView(R.id.tv_month_god_score)
    TextView tv_month_god_score;
    @BindView(R.id.tv_god_grade)
    TextView tv_god_grade;
    @BindView(R.id.ll_earn)
    LinearLayout ll_earn;
    @BindView(R.id.ll_freeze)
    LinearLayout ll_freeze;
    @BindView(R.id.tv_frozen_desc)
    TextView tv_frozen_desc;
    @BindView(R.id.tv_frozen_note)
    TextView tv_frozen_note;
    @BindView(R.id.tv_month_money)
    TextView tv_month_money;
    @BindView(R.id.tv_month_money_top)
    TextView tv_month_money_top;
    @BindView(R.id.tv_receipt_dese)
    TextView tv_receipt_dese;
    @BindView(R.id.tv_time_desc)
    TextView tv_time_desc;
    @BindView(R.id.tv_dispatch_dese)
    TextView tv_dispatch_dese;
    @BindView(R.id.ll_skill_normal)
    LinearLayout ll_skill_normal;
    @BindView(R.id.rv_skill_normal)
    RecyclerView rv_skill_normal;
    @BindView(R.id.tv_title_feature)
    TextView tv_title_feature;
    @BindView(R.id.rv_skill_feature)
    RecyclerView rv_skill_feature;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.mZBannerView)
    MZBannerView mZBannerView;
    @BindView(R.id.ll_dispatch)
    LinearLayout ll_dispatch;
    @BindView(R.id.ll_tool)
    LinearLayout ll_tool;
    @BindView(R.id.tv_title_normal)
    TextView tv_title_normal;
    /**
     * Holds "N" until the first successful profile reply overwrites it. It is then passed
     * unchanged as the "open_all" extra to the receipt and dispatch settings screens.
     */
    String normal_open_all = "N";
    String dispatch_open_all = "N";
    /**
     * The adapters receive these same JSONArray instances in initRecycleView, so the handler
     * clears and refills them in place; assigning a new array here would leave the adapters
     * showing stale rows.
     */
    JSONArray list_normal = new JSONArray();
    JSONArray list_feature = new JSONArray();
    JSONArray list_dispatch = new JSONArray();
    /**
     * Built once in initView and shown from the time popup; its selection callback sends the
     * chosen hour range through setTime.
     */
    OptionsPickerView pickerView_time;
    /**
     * Scratch state written by operationDetail when a menu option is chosen and read later, when a
     * dialog confirmation or a server reply arrives in handler(Message). A second selection before
     * that reply overwrites the values the pending step will use.
     */
    private String input_type = "";
    private String input_game = "";
    private String input_title = "";
    private String input_object = "";
    private String input_operation = "";
    /**
     * Id of the service goods targeted by the take-down or delete steps (cases 2168 and 2169).
     */
    private int input_id;
    private String my_account_id;
    /**
     * Payload of the latest "refresh_gold_center" event; if it equals STATE_CANCEL and the
     * refreshed official list is empty, the screen closes.
     */
    String type = "";
    /**
     * Read from the "from" intent extra; the value "message" makes the empty-after-cancel path
     * also close RobCenterActivity and RobSetActivity.
     */
    String input_from = "";
    /**
     * Replaced on each successful refresh from data.handle_time.week, and handed to
     * PopupSelectWeek as the current selection.
     */
    JSONArray list_week = new JSONArray();
    /**
     * Top of scroll_view captured on the first offset callback; 0 means "not captured yet", so
     * that first callback changes no alpha.
     */
    float initial = 0;
    /**
     * Two picker columns loaded from JsonConstants; each entry's "title" is displayed and its
     * "code" is what setTime sends.
     */
    JSONArray hourLeft = new JSONArray();
    JSONArray hourRight = new JSONArray();
    //技能列表适配器
    AdapterSkillNormalRv adapter_normal;
    AdapterSkillFeatureRv adapter_feature;
    //常用变量
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar is made transparent with dark icons before the layout is set, matching the
        // header that starts with alpha 0.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_gold_center);
        // Captured before initView so the value is available to any later response handling.
        input_from = LXUtils.getIntentString(getIntent(), "from");
        my_account_id = LxStorageUtils.getUserInfo(weak.get(), "account_id");
        // initView works on the @BindView fields, so it stays after setContentView.
        initView();
        // EventBus throws when the same subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Applies one alpha (0 fully transparent, 255 opaque) to the status bar colour, the bar
     * background, the back icon and the title. For example, value 128 gives a half-opaque white
     * status bar and title text in black at alpha 128. mutate() keeps the alpha change from
     * spreading to other views that share the same background drawable state.
     */
    final void setTitleAlpha(int value) {
        StatusBarUtil.setColorStatus(this, Color.argb(value, 255, 255, 255));
        action_bar.setVisibility(View.VISIBLE);
        action_bar.getBackground().mutate().setAlpha(value);
        btn_bar_left.setImageAlpha(value);
        toolbar_title.setAlpha(value);
        toolbar_title.setTextColor(Color.argb(value, 0, 0, 0));
    }

    private void initView() {
        setTitleAlpha(0);
        // Both bars get the status bar height so their content sits below the transparent status
        // bar.
        ParamsUtils.get().setLayoutParams(action_bar, StatusBarUtil.getStatusBarHeight(this));
        ParamsUtils.get().setLayoutParams(action_bar_head, StatusBarUtil.getStatusBarHeight(this));
        // Banner data comes from LxStorageUtils with handler code 7. On success, checkShare hides
        // the banner for an empty list before the ads are bound.
        LxStorageUtils.getBannerInfo(weak.get(), "play", handler, 7, new LxStorageUtils.CallBackGetInfo() {
            @Override
            public void onSuccess(JSONArray data) {
                checkShare(data);
                LXUtils.setBannerAd(mZBannerView, data, weak.get(), true, null);
            }
        });
        // Only pull-down refresh is used; the spinner is stopped in handler(Message) after the
        // reply, not here.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(v -> getApprovePlayInfo());
        hourLeft.addAll(JsonUtils.parseJsonArray(JsonConstants.HOUR_LEFT));
        hourRight.addAll(JsonUtils.parseJsonArray(JsonConstants.HOUR_RIGHT));
        // On selection, the "code" values at the two chosen positions are joined with a comma;
        // codes "a" and "b" are sent as time "a,b".
        pickerView_time = WheelPickerUtil.get().onPickerView(weak.get(), "接单时段", 16, hourLeft, hourRight, "title", "title", new WheelPickerUtil.OnWheelTwoSelectListener() {
            @Override
            public void onWheelSelect(int position1, int position2) {
                String code_start = JsonUtils.getJsonString(JsonUtils.getJsonObject(hourLeft, position1), "code");
                String code_end = JsonUtils.getJsonString(JsonUtils.getJsonObject(hourRight, position2), "code");
                String time = code_start + "," + code_end;
                setTime("time", time);
            }
        });
        // Collapsed shows the full white bar (alpha 255); expanded hides the bar again and
        // restores the transparent status bar.
        app_bar_layout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    setTitleAlpha(255);
                }
                if (state == State.EXPANDED) {
                    action_bar.setVisibility(View.GONE);
                    StatusBarUtil.transparencyBar(GoldCenterActivity.this);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onOffsetChanged(AppBarLayout p1) {
                // Alpha is the fraction of the starting top already scrolled away, times 255. With
                // initial 600 and a current top of 300: (1 - 0.5) * 255 = 127.5, truncated to 127.
                // A top of 600 or more gives 0 or less, which hides the bar instead.
                if (initial == 0) {
                    initial = scroll_view.getTop();
                } else {
                    int offset = (int) ((1 - scroll_view.getTop() / initial) * 255);
                    if (offset <= 0) {
                        action_bar.setVisibility(View.GONE);
                        StatusBarUtil.transparencyBar(GoldCenterActivity.this);
                    } else {
                        setTitleAlpha(offset);
                    }
                }
            }
        });
        initRecycleView();
    }

    /**
     * Both lists scroll horizontally; each adapter's item callback sends the tapped item's JSON to
     * the matching click handler, which opens its action menu.
     */
    private void initRecycleView() {
        adapter_normal = new AdapterSkillNormalRv(list_normal, weak.get());
        rv_skill_normal.setLayoutManager(new XLinearLayoutManager(weak.get(), LinearLayoutManager.HORIZONTAL, false));
        rv_skill_normal.setAdapter(adapter_normal);
        adapter_normal.setInterfaceListener(new AdapterSkillNormalRv.OnInterfaceListener() {
            @Override
            public void onNormalSet(JSONObject object) {
                clickNormalItem(object);
            }
        });
        adapter_feature = new AdapterSkillFeatureRv(list_feature, weak.get());
        rv_skill_feature.setLayoutManager(new XLinearLayoutManager(weak.get(), LinearLayoutManager.HORIZONTAL, false));
        rv_skill_feature.setAdapter(adapter_feature);
        adapter_feature.setInterfaceListener(new AdapterSkillFeatureRv.OnInterfaceListener() {
            @Override
            public void onNormalSet(JSONObject object) {
                clickFeatureItem(object);
            }
        });
    }

    /**
     * Only toggles visibility: a null or empty list hides the banner, anything else shows it; the
     * views are filled separately by setBannerAd.
     */
    final void checkShare(JSONArray jsonArray) {
        if (mZBannerView != null) {
            if (jsonArray == null || jsonArray.size() == 0) {
                mZBannerView.setVisibility(View.GONE);
            } else {
                mZBannerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.btn_bar_left, R.id.btn_sure, R.id.ll_order_set, R.id.ll_money_top, R.id.ll_money, R.id.ll_god_score,
            R.id.iv_menu_order_list, R.id.iv_menu_find_boss, R.id.iv_menu_my_boss, R.id.iv_menu_boss_comment, R.id.ll_notice_set, R.id.ll_time, R.id.ll_dispatch, R.id.btn_bar_left_head})
    public void onClick(View v) {
        switch (v.getId()) {
            // The collapsed-bar back button and the header back button both close the screen.
            case R.id.btn_bar_left:
            case R.id.btn_bar_left_head:
                finish();
                break;
            case R.id.iv_menu_order_list:
                if (!ClickUtils.isFastClick()) {
                    a(OrderListActivity.class, "order_mode", "hunter");
                }
                break;
            case R.id.iv_menu_find_boss:
                if (!ClickUtils.isFastClick()) {
                    a(FindBossActivity.class);
                }
                break;
            case R.id.iv_menu_my_boss:
                if (!ClickUtils.isFastClick()) {
                    a(MyBossActivity.class);
                }
                break;
            case R.id.iv_menu_boss_comment:
                if (!ClickUtils.isFastClick()) {
                    a(CommentListActivity.class, "come_from", "goldCenter");
                }
                break;
            case R.id.ll_money_top:
            case R.id.ll_money:
                if (!ClickUtils.isFastClick()) {
                    a(FinanceListActivity.class, "finance_type", "money");
                }
                break;
            case R.id.ll_god_score:
                if (!ClickUtils.isFastClick()) {
                    LXUtils.goH5(weak.get(), "大神分", WebUrl.H5_USER_GOD_SCORE, -4);
                }
                break;
            // Offers the two kinds of skill creation; the popup hands back the chosen item's value
            // (a STATE_CREATE_* string), which operationSkill acts on.
            case R.id.btn_sure:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                List<PopupRoomManager.ItemData> list = new ArrayList<>();
                list.add(new PopupRoomManager.ItemData("官方技能", STATE_CREATE_NORMAL));
                list.add(new PopupRoomManager.ItemData("淘服务", STATE_CREATE_FEATURE));
                if (list.size() == 0) {
                    return;
                }
                // fillet is a static flag on PopupRoomManager, so it is set right before every
                // construction in this class rather than once.
                PopupRoomManager.fillet = false;
                PopupRoomManager popupRoomManager = new PopupRoomManager(weak.get(), list, "", new PopupRoomManager.OnPopDismissListener() {
                    @Override
                    public void onSelect(String text) {
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        operationSkill(text);
                    }

                    @Override
                    public void onQuit() {

                    }
                });
                // The popup is shown through Container, keyed by this activity's simple class
                // name.
                Container.getInstance().show(getClass().getSimpleName(), popupRoomManager);
                break;
            case R.id.ll_order_set:
                if (!ClickUtils.isFastClick()) {
                    // Official skills are passed whole, as a JSON string; service goods are first
                    // filtered to those with status "success".
                    a(ReceiptSetActivity.class, "open_all", normal_open_all, "normal", list_normal.toString(), "feature", getFeatureList(list_feature).toString());
                }
                break;
            case R.id.ll_dispatch:
                if (!ClickUtils.isFastClick()) {
                    a(DispatchOrderSetActivity.class, "open_all", dispatch_open_all, "data", list_dispatch.toString());
                }
                break;
            // The first option opens a weekday picker seeded with list_week and sends the result
            // as "week"; the second opens the hour picker built in initView.
            case R.id.ll_time:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                PopupSelectNormal popupSelectNormal = new PopupSelectNormal(weak.get(), "接单周期", "接单时段", false);
                popupSelectNormal.show();
                popupSelectNormal.setOnSelectionListener(new PopupSelectNormal.OnSelectionListener() {

                    @Override
                    public void onSelectThree(String text) {

                    }

                    @Override
                    public void onSelectTwo(String text) {
                        if (pickerView_time != null) {
                            WheelPickerUtil.get().onWheelShow(pickerView_time);
                        }
                    }

                    @Override
                    public void onSelectOne(String text) {
                        PopupSelectWeek week = new PopupSelectWeek(weak.get(), list_week);
                        week.show();
                        week.setOnSelectionListener(new PopupSelectWeek.OnSureListener() {
                            @Override
                            public void onSure(String value) {
                                setTime("week", value);
                            }
                        });
                    }

                    @Override
                    public void onSelectFour(String text) {

                    }
                });
                break;
            case R.id.ll_notice_set:
                if (!ClickUtils.isFastClick()) {
                    a(MessageNotifySetActivity.class);
                }
                break;
        }
    }

    /**
     * Builds a new array and leaves the input untouched; an empty input gives an empty result. For
     * example, statuses ["success", "wait", "success"] keep the first and third items.
     */
    private JSONArray getFeatureList(JSONArray jsonArray) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject o = JsonUtils.getJsonObject(jsonArray, i);
            if ("success".equals(JsonUtils.getJsonString(o, "status"))) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * These strings serve as popup item values and are stored in input_operation, so handler cases
     * 2115 and 2116 know which action to continue after the server replies.
     */
    private final String STATE_PREVIEW = "preview";//预览技能
    private final String STATE_EDIT = "edit";//编辑资料
    private final String STATE_PRICE = "price";//修改价格
    private final String STATE_RECEIPT = "receipt";//接单设置
    private final String STATE_CANCEL = "cancel";//取消认证

    private final String STATE_CREATE_NORMAL = "create_normal";//创建官方技能
    private final String STATE_CREATE_FEATURE = "create_feature";//创建淘服务
    private final String STATE_MODIFY = "modify";//修改商品
    private final String STATE_DELETE = "delete";//删除商品

    /**
     * Creating a service item is gated by scores from the stored "god_info" JSON. With
     * feature_approve_score 60, my_score 55 shows the "60 or above" toast, while 60 passes because
     * the check is strictly less-than.
     */
    final void operationSkill(String value) {
        if (STATE_CREATE_NORMAL.equals(value)) {
            a(GoldGameActivity.class);
        } else if (STATE_CREATE_FEATURE.equals(value)) {
            JSONObject jsonObject = JsonUtils.parseJsonObject(LxStorageUtils.getUserInfo(weak.get(), "god_info"));
            int score_benchmark = JsonUtils.getJsonInteger(jsonObject, "feature_approve_score");
            int god_score = JsonUtils.getJsonInteger(jsonObject, "my_score");
            if (god_score < score_benchmark) {//大神分
                ToastUtils.toastShort("大神分" + score_benchmark + "以上开启");
            } else {
                a(CreateFeatureGoodsActivity.class, "come_from", "");
            }
        }
    }


    /**
     * input_operation is set before branching so a later reply can tell which action started it.
     * Several branches only show a DialogWarning (with mode "", "2" or "3") that holds the
     * handler; the actual request is sent from handler(Message) once a message arrives.
     */
    final void operationDetail(JSONObject object, String value) {
        input_operation = value;
        if (STATE_PREVIEW.equals(value)) {//预览技能
            input_type = GoldApplyUtils.getPlayType(JsonUtils.getJsonString(object, "type"));
            Intent intent = new Intent(weak.get(), PersonalCategoryActivity.class);
            intent.putExtra("game", JsonUtils.getJsonString(object, "game"));
            intent.putExtra("from_type", input_type);
            intent.putExtra("account_id_need", "" + my_account_id);
            startActivity(intent);
        } else if (STATE_EDIT.equals(value)) {//编辑资料
            // An item whose ability_status is "wait" is still under review, so editing is refused
            // with a toast.
            String status = JsonUtils.getJsonString(object, "ability_status");
            if ("wait".equals(status)) {//审核中
                ToastUtils.toastShort("资料正在审核中,请通过再查看修改");
            } else {
                Intent intent = new Intent(weak.get(), GoldEditInfoActivity.class);
                intent.putExtra("come_from", "rob");
                intent.putExtra("is_listened", JsonUtils.getJsonString(object, "is_listened"));
                intent.putExtra("game_name", JsonUtils.getJsonString(object, "game"));
                intent.putExtra("game_title", JsonUtils.getJsonString(object, "title"));
                // A missing "type" falls back to "score" before it is mapped through getPlayType.
                intent.putExtra("gold_type", GoldApplyUtils.getPlayType(JsonUtils.getJsonString(object, "type", "score")));
                startActivity(intent);
            }
        } else if (STATE_PRICE.equals(value)) {//修改价格
            // The raw "type" is stored here. If listening is on ("is_listened" is "Y"; absent
            // counts as "N"), the user is warned first. After a later 2115 success reply, while
            // input_operation is still STATE_PRICE, PriceSetActivity opens with these values.
            input_type = JsonUtils.getJsonString(object, "type");
            input_game = JsonUtils.getJsonString(object, "game");
            if ("Y".equals(JsonUtils.getJsonString(object, "is_listened", "N"))) {
                new DialogWarning(weak.get(), "", "需先关闭接单开关才可修改设置，是否关闭？\n（修改完毕后别忘了再开启接单开关）", handler).show();
            } else {
                a(PriceSetActivity.class, "type", input_type, "game", input_game);
            }
        } else if (STATE_RECEIPT.equals(value)) {//接单设置
            input_type = JsonUtils.getJsonString(object, "type");
            input_game = JsonUtils.getJsonString(object, "game");
            if ("Y".equals(JsonUtils.getJsonString(object, "is_listened", "N"))) {
                new DialogWarning(weak.get(), "", "需先关闭接单开关才可修改设置，是否关闭？\n（修改完毕后别忘了再开启接单开关）", handler).show();
            }
        } else if (STATE_CANCEL.equals(value)) {//取消认证
            // Unlike the price branch, the type stored here has already been mapped through
            // getPlayType. bondStatus's reply (case 2117) opens GoldCancelActivity with
            // input_type, input_game and input_title.
            input_type = GoldApplyUtils.getPlayType(JsonUtils.getJsonString(object, "type"));
            input_game = JsonUtils.getJsonString(object, "game");
            input_title = JsonUtils.getJsonString(object, "title");
            bondStatus(input_game, input_type);
        } else if (STATE_MODIFY.equals(value)) {//修改商品
            // Goods on sale (is_onsale == 1) go through the "2" dialog first; a 2116 success reply
            // then opens the editor with input_object. input_id is only recorded on that on-sale
            // path.
            input_object = object.toString();
            if (JsonUtils.getJsonInteger(object, "is_onsale") == 1) {
                input_id = JsonUtils.getJsonInteger(object, "id");
                new DialogWarning(weak.get(), "2", "需先关闭接单开关才可修改设置，是否关闭？\n（修改完毕后别忘了再开启接单开关）", handler).show();
            } else {
                a(CreateFeatureGoodsActivity.class, "come_from", "edit", "object", input_object);
            }
        } else if (STATE_DELETE.equals(value)) {//删除商品
            // On-sale goods go through the "2" dialog, and after its 2116 success reply the "3"
            // delete confirmation follows. Goods already off sale get the "3" confirmation
            // directly.
            input_object = object.toString();
            input_id = JsonUtils.getJsonInteger(object, "id");
            if (JsonUtils.getJsonInteger(object, "is_onsale") == 1) {
                new DialogWarning(weak.get(), "2", "需先关闭接单开关才可修改设置，是否关闭？\n（修改完毕后别忘了再开启接单开关）", handler).show();
            } else {
                new DialogWarning(weak.get(), "3", "是否删除数据？", handler).show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing in onStart also reloads the data when returning from any of the edit or
        // settings screens this activity opens.
        getApprovePlayInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking start/end is paired with onResume/onPause under the same page name.
        MobclickAgent.onPageStart("page_dashenzhongxinye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_dashenzhongxinye");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing queued messages means no reply is processed through handler(Message) after
        // destruction.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Stores the event payload in type and refreshes. It then posts "refresh_user_info" so
        // other subscribers reload user data. Every event, matched or not, is also passed to
        // onFloatEvent and onMatchEvent.
        if (event.getType().equals("refresh_gold_center")) {
            type = (String) event.getObject();
            getApprovePlayInfo();
            EventBus.getDefault().post(new IEvent("refresh_user_info", ""));
        }
        onFloatEvent(event);
        onMatchEvent(event);
    }

    /**
     * 请求获取大神数据
     */
    public void getApprovePlayInfo() {
        org.json.JSONObject json = new org.json.JSONObject();
        // Sends an empty JSON body with request code 1; the reply is handled in handler(Message).
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_PLAY, json, handler, 1, false, "");
    }

    /**
     * 设置接单时间
     */
    public void setTime(String key, String value) {
        org.json.JSONObject json = new org.json.JSONObject();
        // Only the keys "week" and "time" add a field; any other key sends an empty JSON object to
        // the same endpoint.
        if ("week".equals(key)) {
            try {
                json.put("week", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("time".equals(key)) {
            try {
                json.put("time", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_SET_TIME, json, handler, 6, false, "");
    }

    /**
     * 取消接单
     *
     * @param keyword 游戏名称
     */
    public void cancelRobOrder(String keyword, String value) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("name", keyword);
            // The type value goes through getGirlType; the caller (case 2165) has already passed
            // input_type through getPlayType.
            json.put("type", GoldApplyUtils.getGirlType(value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_HUNTER_CANCEL_LISTEN, json, handler, 2, false, "");
    }

    /**
     * 下架商品
     */
    public void underGoods(int id) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("id", id);
            // Reuses the goods operation endpoint with action "under"; operateGoods uses the same
            // endpoint with a caller-chosen action.
            json.put("action", "under");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.FEATURE_GOODS_OPERATION, json, handler, 3, false, "");
    }

    /**
     * 查询保证金状态
     */
    public void bondStatus(String game, String type) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("type", type);
            json.put("game", game);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the listing refresh, this request passes true as the sixth argument.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_BOND_STATUS, json, handler, 4, true, "");
    }

    /**
     * 商品操作
     */
    public void operateGoods(int id, String action) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("id", id);
            json.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.FEATURE_GOODS_OPERATION, json, handler, 5, true, "");
    }

    /**
     * Dispatches on msg.what. For server replies, msg.obj is a fastjson JSONObject whose "status"
     * 0 means success; otherwise "message" is usually shown as a toast.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2160://结束刷新
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2114://大神数据
                JSONObject jsonObject = (JSONObject) msg.obj;
                if (jsonObject.getInteger("status") == 0) {
                    JSONObject jsonObject1 = JsonUtils.getJsonObject(jsonObject, "data");
                    // JsonUtils splits the data object into the official, service and dispatch
                    // arrays and returns them through this callback on the same path.
                    JsonUtils.get().getApprovePlayInfo(jsonObject1, new JsonUtils.ApprovePlayInfoCallback() {
                        @Override
                        public void onCallback(JSONArray normal, JSONArray feature, JSONArray dispatch) {
                            // After a cancellation refresh leaves no official skills, the screen
                            // closes; when opened from a message it also closes the two order
                            // screens.
                            if (STATE_CANCEL.equals(type) && normal.size() == 0) {
                                if ("message".equals(input_from)) {
                                    RobCenterActivity.finishActivity();
                                    RobSetActivity.finishActivity();
                                }
                                finish();
                            } else {
                                String hitch_reason = JsonUtils.getJsonString(jsonObject1, "normal_handle");
                                String dispatch_reason = JsonUtils.getJsonString(jsonObject1, "dispatch_handle");
                                normal_open_all = JsonUtils.getJsonString(jsonObject1, "normal_open_all", "N");//官服技能
                                dispatch_open_all = JsonUtils.getJsonString(jsonObject1, "dispatch_open_all", "N");//分发技能
                                JSONObject object = JsonUtils.getJsonObject(jsonObject1, "handle_time");
                                list_week.clear();
                                list_week.addAll(JsonUtils.getJsonArray(object, "week"));
                                tv_receipt_dese.setText(hitch_reason);
                                tv_dispatch_dese.setText(dispatch_reason);
                                if (StringUtil.isEqual("Y", JsonUtils.getJsonString(jsonObject1, "is_show_god"))) {
                                    ll_god.setVisibility(View.VISIBLE);
                                    tv_month_god_score.setText(JsonUtils.getJsonString(jsonObject1, "god_score"));
                                    tv_god_grade.setText(JsonUtils.getJsonString(jsonObject1, "god_grade"));
                                } else {
                                    ll_earn.setVisibility(View.VISIBLE);
                                }
                                // A non-empty "frozen__desc" shows the freeze panel with its note;
                                // an empty one hides it.
                                String freezedetail = JsonUtils.getJsonString(jsonObject1, "frozen__desc");
                                if (StringUtil.isNotNull(freezedetail)) {
                                    ll_freeze.setVisibility(View.VISIBLE);
                                    tv_frozen_desc.setText(freezedetail);
                                    tv_frozen_note.setText(JsonUtils.getJsonString(jsonObject1, "frozen__note"));
                                } else {
                                    ll_freeze.setVisibility(View.GONE);
                                }
                                String total = JsonUtils.getJsonString(jsonObject1, "month_money");
                                // The exact string "0" is shown as "0.00"; any other value is
                                // shown verbatim, so "12.5" stays "12.5".
                                if (total.equals("0")) {
                                    tv_month_money.setText("0.00");
                                    tv_month_money_top.setText("0.00");
                                } else {
                                    tv_month_money.setText(total);
                                    tv_month_money_top.setText(total);
                                }
                                tv_time_desc.setText(JsonUtils.getJsonString(jsonObject1, "handle_time__desc"));
                                // list_dispatch is replaced rather than refilled because no
                                // adapter holds it; it is only read when launching the dispatch
                                // settings screen.
                                list_dispatch = dispatch;
                                if (list_dispatch.size() == 0) {
                                    ll_dispatch.setVisibility(View.GONE);
                                } else {
                                    ll_dispatch.setVisibility(View.VISIBLE);
                                }
                                // The count comes from the reply, e.g. three items give "官方技能
                                // (3个)".
                                tv_title_normal.setText("官方技能 (" + normal.size() + "个)");
                                // Cleared in place and the adapter notified even when hiding, so
                                // the list shows no stale rows if it becomes visible again.
                                if (normal.size() == 0) {
                                    list_normal.clear();
                                    adapter_normal.notifyDataSetChanged();
                                    ll_skill_normal.setVisibility(View.GONE);
                                    rv_skill_normal.setVisibility(View.GONE);
                                } else {
                                    list_normal.clear();
                                    list_normal.addAll(normal);
                                    ll_skill_normal.setVisibility(View.VISIBLE);
                                    rv_skill_normal.setVisibility(View.VISIBLE);
                                    adapter_normal.notifyDataSetChanged();
                                }
                                tv_title_feature.setText("淘服务 (" + feature.size() + "个)");
                                if (feature.size() == 0) {
                                    list_feature.clear();
                                    adapter_feature.notifyDataSetChanged();
                                    tv_title_feature.setVisibility(View.GONE);
                                    rv_skill_feature.setVisibility(View.GONE);
                                } else {
                                    list_feature.clear();
                                    list_feature.addAll(feature);
                                    tv_title_feature.setVisibility(View.VISIBLE);
                                    rv_skill_feature.setVisibility(View.VISIBLE);
                                    adapter_feature.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                } else {
                    ToastUtils.toastShort(jsonObject.getString("message"));
                }
                // Both indicators are stopped after success or failure alike.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            case 2115://成功后继续价格设置并刷新
                JSONObject jsonObject2 = (JSONObject) msg.obj;
                ToastUtils.toastShort(jsonObject2.getString("message"));
                if (jsonObject2.getInteger("status") == 0) {
                    // Continues a price change that was waiting for this reply: PriceSetActivity
                    // opens with the stored type and game, then the data reloads.
                    if (STATE_PRICE.equals(input_operation)) {//修改价格
                        a(PriceSetActivity.class, "type", input_type, "game", input_game);
                    }
                    getApprovePlayInfo();
                }
                break;
            case 2116://商品删除/修改
                JSONObject jsonObject4 = (JSONObject) msg.obj;
                ToastUtils.toastShort(jsonObject4.getString("message"));
                if (jsonObject4.getInteger("status") == 0) {
                    // Continues the goods action that was waiting for this reply: modify opens the
                    // editor with the stored JSON, and delete asks for the final "3" confirmation.
                    if (STATE_MODIFY.equals(input_operation)) {//修改商品
                        a(CreateFeatureGoodsActivity.class, "come_from", "edit", "object", input_object);
                    } else if (STATE_DELETE.equals(input_operation)) {//删除商品
                        new DialogWarning(weak.get(), "3", "是否删除数据？", handler).show();
                    }
                    getApprovePlayInfo();
                }
                break;
            case 2118://提示结果并刷新
                JSONObject jsonObject5 = (JSONObject) msg.obj;
                ToastUtils.toastShort(jsonObject5.getString("message"));
                if (jsonObject5.getInteger("status") == 0) {
                    getApprovePlayInfo();
                }
                break;
            case 2117://保证金状态
                // On success, the cancellation screen receives the stored type, game and title
                // plus the returned data as a JSON string.
                JSONObject jsonObject7 = (JSONObject) msg.obj;
                if (jsonObject7.getInteger("status") == 0) {
                    JSONObject object = JsonUtils.getJsonObject(jsonObject7, "data");
                    Intent intent = new Intent(weak.get(), GoldCancelActivity.class);
                    intent.putExtra("type", input_type);
                    intent.putExtra("game", input_game);
                    intent.putExtra("game_name", input_title);
                    intent.putExtra("object", object.toString());
                    startActivity(intent);
                } else {
                    ToastUtils.toastShort(jsonObject7.getString("message"));
                }
                break;
            case 2165://取消接单
                // Uses the values stored by the price or receipt branch; getPlayType maps the raw
                // type before cancelRobOrder converts it again.
                cancelRobOrder(input_game, GoldApplyUtils.getPlayType(input_type));
                break;
            case 2168://淘服务商品下架
                // Uses input_id stored by the modify or delete branch for on-sale goods.
                underGoods(input_id);
                break;
            case 2169://淘服务删除
                operateGoods(input_id, "delete");
                break;
            case 2120://banner图
                // The whole banner data is saved to storage, but only its "approve" array is shown
                // here.
                JSONObject jsonObject8 = (JSONObject) msg.obj;
                if (jsonObject8.getInteger("status") == 0) {
                    JSONObject data = JsonUtils.getJsonObject(jsonObject8, "data");
                    LxStorageUtils.saveBannerInfo(weak.get(), data);
                    JSONArray jsonArray = JsonUtils.getJsonArray(data, "approve");
                    checkShare(jsonArray);
                    if (mZBannerView != null) {
                        LXUtils.setBannerAd(mZBannerView, jsonArray, weak.get(), true, null);
                    }
                } else {
                    ToastUtils.toastShort(jsonObject8.getString("message"));
                }
                break;
            case 2119://提示结果并刷新
                JSONObject jsonObject3 = (JSONObject) msg.obj;
                ToastUtils.toastShort(jsonObject3.getString("message"));
                if (jsonObject3.getInteger("status") == 0) {
                    getApprovePlayInfo();
                }
                break;
        }
    }

    /**
     * Four fixed options; the tapped item's JSON is captured by the listener and passed to
     * operationDetail along with the chosen value.
     */
    final void clickNormalItem(JSONObject jsonObject) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        List<PopupRoomManager.ItemData> list = new ArrayList<>();
        list.add(new PopupRoomManager.ItemData("预览", STATE_PREVIEW));
        list.add(new PopupRoomManager.ItemData("编辑资料", STATE_EDIT));
        list.add(new PopupRoomManager.ItemData("价格设置", STATE_PRICE));
        list.add(new PopupRoomManager.ItemData("取消认证", STATE_CANCEL));
        if (list.size() == 0) {
            return;
        }
        PopupRoomManager.fillet = false;
        PopupRoomManager popupRoomManager = new PopupRoomManager(weak.get(), list, "", new PopupRoomManager.OnPopDismissListener() {
            @Override
            public void onSelect(String text) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                operationDetail(jsonObject, text);
            }

            @Override
            public void onQuit() {

            }
        });
        Container.getInstance().show(getClass().getSimpleName(), popupRoomManager);

    }

    /**
     * Goods whose status is "wait" (under review) offer only delete; all other goods offer modify
     * and delete.
     */
    public void clickFeatureItem(JSONObject jsonObject) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        String status = JsonUtils.getJsonString(jsonObject, "status");//wait，审核中
        List<PopupRoomManager.ItemData> list = new ArrayList<>();
        if (!"wait".equals(status)) {
            list.add(new PopupRoomManager.ItemData("修改", STATE_MODIFY));
        }
        list.add(new PopupRoomManager.ItemData("删除", STATE_DELETE));
        if (list.size() == 0) {
            return;
        }
        PopupRoomManager.fillet = false;
        PopupRoomManager popupRoomManager = new PopupRoomManager(weak.get(), list, "", new PopupRoomManager.OnPopDismissListener() {
            @Override
            public void onSelect(String text) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                operationDetail(jsonObject, text);
            }

            @Override
            public void onQuit() {

            }
        });
        Container.getInstance().show(getClass().getSimpleName(), popupRoomManager);
    }

    /**
     * As a static nested class it holds no hidden reference to the activity, and the weak
     * reference lets the activity be collected while messages are queued; messages arriving after
     * that are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<GoldCenterActivity> activityRef;

        public UIHndler(GoldCenterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GoldCenterActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }


}
