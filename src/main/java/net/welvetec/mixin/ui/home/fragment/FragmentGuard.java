/*
 * Shows one privilege package for a host's room and lets the user buy, renew, join or go on mic.
 * newInstance packs the host fields and a JSON string into arguments. onCreateView binds the views
 * and, when that string is present, passes it to setData, which stores the package fields and
 * draws the thumbnails, the description panel and the button label. onClick reads the same type,
 * status, is_guard and isRenew values to either post an EventBus event or send a pay or join
 * request. Messages reaching UIHndler are forwarded to handler(Message), which shows a toast,
 * posts a refresh event or opens a recharge dialog.
 */
package net.welvetec.mixin.ui.home.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.wallet.ChargeActivity;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.AmountView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class FragmentGuard extends BaseFragment {
    private View view;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_exclusive_thum)
    ImageView iv_exclusive_thum;
    @BindView(R.id.tv_exclusive_title)
    TextView tv_exclusive_title;
    @BindView(R.id.iv_guard_thum)
    ImageView iv_guard_thum;
    @BindView(R.id.tv_guard_title)
    TextView tv_guard_title;
    @BindView(R.id.iv_group_thum)
    ImageView iv_group_thum;
    @BindView(R.id.tv_group_title)
    TextView tv_group_title;
    @BindView(R.id.ll_upper_wheat)
    LinearLayout ll_upper_wheat;
    @BindView(R.id.tv_guard_desc)
    TextView tv_guard_desc;
    @BindView(R.id.tv_guard_renew)
    TextView tv_guard_renew;
    @BindView(R.id.ll_guard_buy)
    LinearLayout ll_guard_buy;
    @BindView(R.id.av_guard_buy)
    AmountView av_guard_buy;
    @BindView(R.id.tv_guard_price)
    TextView tv_guard_price;
    @BindView(R.id.btn_sure)
    Button btn_sure;
    /**
     * Non-null while a warning dialog is open, so a second failing reply cannot stack another
     * dialog. It is reset by the dismiss and confirm messages.
     */
    private DialogWarning dialog = null;

    /**
     * Moves an already opened non-guard package into the buy panel. The renew link sets it, and
     * both a successful reply and each onCreateView clear it.
     */
    private boolean isRenew = false;

    private int id = 0;
    private String room_id = "";
    private String host_id = "";
    private String host_avatar = "";
    private String host_name = "";

    /**
     * The purchase length from the AmountView. It drives the price label and is sent as "days" in
     * the pay request. It starts at 7 and is reset on every onCreateView.
     */
    int days = 7;
    /**
     * "guard" selects the join and ranking flow; any other value selects the pay and renew flow.
     * status is compared with "Y" and "N", and so is is_guard.
     */
    private String type = "";
    private String status = "";
    private String is_guard = "";
    private String expire = "";
    private String amount = "";
    private String unit = "";

    /**
     * Passed to LxRequest and to DialogWarning. The messages it receives are handled by
     * handler(Message).
     */
    private Handler handler = new UIHndler(this);
    /**
     * Holds the fragment only weakly, so queued messages do not keep it alive. A message that
     * arrives after the fragment is collected is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentGuard> guardRef;
        public UIHndler(FragmentGuard guard){
            guardRef = new WeakReference<FragmentGuard>(guard);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentGuard guard = guardRef.get();
            if (guard != null){
                guard.handler(msg);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_guard, container, false);

        ButterKnife.bind(this, view);
        isRenew = false;
        days = 7;

        // These locals shadow the fields of the same names. The fields are assigned only inside
        // setData, so without data they stay empty strings.
        String room_id = getArguments().getString("room_id");
        String host_id = getArguments().getString("host_id");
        String host_avatar = getArguments().getString("host_avatar");
        String host_name = getArguments().getString("host_name");
        String data = getArguments().getString("data");

        initView();

        // When data is absent, setData is skipped and type and status stay empty. A tap on the
        // confirm button then falls into the non-guard, not-opened branch and sends a pay request.
        if (StringUtil.isNotNull(data)){
            setData(room_id, host_id, host_avatar, host_name, JsonUtils.parseJsonObject(data));
        }

        return view;
    }

    private void initView() {

    }

    /**
     * The only shown way to fill the arguments that onCreateView reads by these exact keys.
     */
    public static FragmentGuard newInstance(String room_id, String host_id, String host_avatar, String host_name, String data){
        FragmentGuard fragment = new FragmentGuard();

        Bundle bundle = new Bundle();
        bundle.putString("room_id", room_id);
        bundle.putString("host_id", host_id);
        bundle.putString("host_avatar", host_avatar);
        bundle.putString("host_name", host_name);
        bundle.putString("data", data);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Writes straight into the bound views, so it must run after ButterKnife.bind. Because it is
     * public it can be called again to redraw with fresh data.
     */
    public void setData(String room_id, String host_id, String host_avatar, String host_name, JSONObject data){
        this.room_id = room_id;
        this.host_id = host_id;
        this.host_avatar = host_avatar;
        this.host_name = host_name;

        this.id = JsonUtils.getJsonInteger(data, "id");
        String title = JsonUtils.getJsonString(data, "title");
        this.type = JsonUtils.getJsonString(data, "type");
        JSONArray jsonArray = JsonUtils.getJsonArray(data, "images");
        this.is_guard = JsonUtils.getJsonString(data, "is_guard");
        this.status = JsonUtils.getJsonString(data, "status");
        this.expire = JsonUtils.getJsonString(data, "expire");
        this.amount = JsonUtils.getJsonString(data, "amount");
        this.unit = JsonUtils.getJsonString(data, "unit");

        tv_title.setText(title+"特权");
        // Images fill the exclusive, guard and group slots in order. With two entries, the group
        // slot keeps its layout defaults, and entries past the third are ignored.
        if (jsonArray.size() > 0){
            JSONObject jsonObject = JsonUtils.getJsonObject(jsonArray, 0);
            String thumb = JsonUtils.getJsonString(jsonObject, "thumb");
            String sub_title = JsonUtils.getJsonString(jsonObject, "title");

            LXUtils.setImage(getContext(), LXUtils.convertUrl(thumb, 71, true), iv_exclusive_thum);
            tv_exclusive_title.setText(sub_title);
        }
        if (jsonArray.size() > 1){
            JSONObject jsonObject = JsonUtils.getJsonObject(jsonArray, 1);
            String thumb = JsonUtils.getJsonString(jsonObject, "thumb");
            String sub_title = JsonUtils.getJsonString(jsonObject, "title");

            LXUtils.setImage(getContext(), LXUtils.convertUrl(thumb, 71, true), iv_guard_thum);
            tv_guard_title.setText(sub_title);
        }
        if (jsonArray.size() > 2){
            JSONObject jsonObject = JsonUtils.getJsonObject(jsonArray, 2);
            String thumb = JsonUtils.getJsonString(jsonObject, "thumb");
            String sub_title = JsonUtils.getJsonString(jsonObject, "title");

            LXUtils.setImage(getContext(), LXUtils.convertUrl(thumb, 71, true), iv_group_thum);
            tv_group_title.setText(sub_title);
        }

        // Only an exact "N" grays the thumbnails. Any other status, including an empty one, clears
        // the filter so earlier graying is undone on redraw.
        if ("N".equals(status)){
            //未开通
            LXUtils.setGrayScale(iv_exclusive_thum);
            LXUtils.setGrayScale(iv_guard_thum);
            LXUtils.setGrayScale(iv_group_thum);
        } else {
            iv_exclusive_thum.setColorFilter(null);
            iv_guard_thum.setColorFilter(null);
            iv_group_thum.setColorFilter(null);
        }

        setGuardDescView(amount, unit, expire, status);

        setSureView(type, is_guard, status);
    }

    /**
     * Shows the buy panel only for a non-guard type whose status is "N", or "Y" with isRenew set.
     * Every other case shows the on-mic panel. For example, a non-guard type with status "Y" and
     * no renew shows the expiry text and the underlined renew link.
     */
    private void setGuardDescView(String amount, String unit, String expire, String status) {
        if (!"guard".equals(type) && ("N".equals(status) || ("Y".equals(status) && isRenew))){
            ll_upper_wheat.setVisibility(View.GONE);
            ll_guard_buy.setVisibility(View.VISIBLE);

            // days/7 is integer division, so only whole weeks count. With days 14 and amount "30",
            // the factor is 2 and the formatted value of 60 is shown followed by unit.
            tv_guard_price.setText(LXUtils.getTwoDouble((days/7)*LXUtils.getDouble(amount)) + unit);
            // The listener is replaced on each call. It captures this call's amount and unit, and
            // it updates the days field that sendPayRequest later sends.
            av_guard_buy.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount1) {
                    days = amount1;
                    tv_guard_price.setText(LXUtils.getTwoDouble((days/7)*LXUtils.getDouble(amount)) + unit);
                }
            });
        } else {
            ll_upper_wheat.setVisibility(View.VISIBLE);
            ll_guard_buy.setVisibility(View.GONE);

            // A guard package that is not opened, for a user who is not a member, shows a tip to
            // send a gift instead of the expiry text.
            if ("guard".equals(type) && "N".equals(status) && "N".equals(is_guard)){
                tv_guard_desc.setText("打赏任意礼物（含免费即可加入守护团）");
            } else {
                tv_guard_desc.setText(expire);
            }

            if (!"guard".equals(type)){
                tv_guard_renew.setVisibility(View.VISIBLE);
                // setFlags replaces every paint flag, so anti-aliasing has to be turned back on
                // afterwards.
                tv_guard_renew.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv_guard_renew.getPaint().setAntiAlias(true);
            } else {
                tv_guard_renew.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The labels chosen here must match the branches in onClick, because the label tells the user
     * what a tap will do.
     */
    private void setSureView(String type, String is_guard, String status) {
        if ("guard".equals(type)) {
            if ("Y".equals(status)){
                btn_sure.setText("上麦");
            } else {
                if ("N".equals(is_guard)){
                    btn_sure.setText("前去打赏");
                } else {
                    btn_sure.setText("立即加入");
                }
            }
        } else {
            if (isRenew){
                btn_sure.setText("立即续费");
            } else {
                if ("Y".equals(status)){
                    btn_sure.setText("上麦");
                } else {
                    btn_sure.setText("立即开通");
                }
            }
        }
    }

    @OnClick({R.id.btn_sure, R.id.tv_guard_renew})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_guard_renew:
                // Renew does not apply to guard packages, whose renew link is hidden anyway.
                if ("guard".equals(type)){
                    return;
                }
                //切换到续费
                isRenew = true;
                // Redrawing both parts switches to the buy panel and the renew label. days keeps
                // whatever the user last chose.
                setGuardDescView(amount, unit, expire, status);
                setSureView(type, is_guard, status);
                break;
            case R.id.btn_sure:
                if ("guard".equals(type)) {
                    // A non-member of an unopened guard package is sent to the ranking flow with
                    // the host's details rather than joining directly.
                    if ("N".equals(status) && "N".equals(is_guard)) {
                        //前去排位
                        JSONObject object = new JSONObject();

                        object.put("host_id", host_id);
                        object.put("host_avatar", host_avatar);
                        object.put("host_name", host_name);

                        EventBus.getDefault().post(new IEvent("onRushRanking", object));
                    } else {
                        if ("Y".equals(status)) {
                            //上麦
                            EventBus.getDefault().post(new IEvent("guard_upper_wheat", ""));
                        } else {
                            //加入
                            sendJoinRequest();
                        }
                    }
                } else {
                    // Mirrors setSureView's non-guard branch: a renew request or an unopened
                    // package pays, and an opened one goes on mic.
                    if (isRenew || !"Y".equals(status)){
                        //续费或未开通
                        sendPayRequest();
                    } else {
                        EventBus.getDefault().post(new IEvent("guard_upper_wheat", ""));
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending replies so that no toast or dialog is attempted after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public void sendPayRequest(){
        // Uses the fully qualified org.json type because the imported JSONObject is fastjson's. A
        // failed put is only logged, and the request is still sent.
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("id", this.id);
            object.put("room_id", room_id);
            object.put("host_id", host_id);
            object.put("days", this.days);
            object.put("finance_type", "rmb");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_GUARD_PAY, object, handler, 1, false, "");
    }

    public void sendJoinRequest(){
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("room_id", room_id);
            object.put("host_id", host_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_GUARD_JOIN, object, handler, 1, false, "");
    }

    private void handler(Message message){
        switch (message.what){
            case 2114:
                // request succeeded
                JSONObject jsonObject = (JSONObject)message.obj;

                // On success, the renew mode ends, and other listeners are told to reload guard
                // data through the refresh_guard event.
                if (jsonObject.getInteger("status")==0){
                    isRenew = false;
                    EventBus.getDefault().post(new IEvent("refresh_guard", ""));
                    ToastUtils.toastShort(jsonObject.getString("message"));
                } else if (jsonObject.getInteger("status")==181001){
                    // This status opens a warning dialog whose confirm button leads to recharge.
                    // Both the null check and the context check keep a dialog from opening twice
                    // or while the fragment is detached.
                    if (dialog == null && getContext()!=null) {
                        dialog = new DialogWarning(getContext(), "", jsonObject.getString("message"), "充值", "取消", handler);
                        dialog.show();
                    }
                } else {
                    ToastUtils.toastShort(jsonObject.getString("message"));
                }
                break;
            case 2163:
                // dialog dismissed
                dialog = null;
                break;
            case 2165:
                // dialog confirmed: open the charge screen
                dialog = null;
                // Opens the wallet charge screen in "charge" mode.
                Intent intent = new Intent(getContext(), ChargeActivity.class);
                intent.putExtra("type", "charge");
                getContext().startActivity(intent);
                break;
        }
    }
}
