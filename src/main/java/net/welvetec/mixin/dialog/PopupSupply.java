/*
 * Shows a translucent popup activity in which the user can spend currency to get the item named by
 * seat_title for a set of recipients and open a box. onCreate parses the "data" intent extra into
 * fields and counts the recipients in ids, then initView renders the total cost and days. Tapping
 * open sends a reward request whose reply comes back through a weakly held handler. A success
 * status replaces the shared bag list and posts EventBus updates; an insufficient-balance status
 * raises a warning dialog that can lead to the charge screen; any other status shows a toast.
 * Closing plays an exit animation before finishing.
 */
package net.welvetec.mixin.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoGift;
import net.welvetec.mixin.bean.InfoPkg;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.wallet.ChargeActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.FloatUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.RewardUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PopupSupply extends BaseActivity {
    @BindView(R.id.ll_body)
    LinearLayout ll_body;
    /**
     * Both animations are loaded in initView, and close depends on exit, so close can only work
     * after initView has run.
     */
    private Animation enter, exit;

    @BindView(R.id.iv_thum)
    ImageView iv_thum;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_tips)
    TextView tv_tips;

    public int id;
    public String group, seat_title, seat_thumb, price_unit;
    public double price;
    public int seat_days;
    /**
     * give_num is the count per recipient and number is the count of recipients, so every total
     * shown or sent multiplies the two.
     */
    private int give_num, number;
    private String room_id = "", ids;

    /**
     * Points at the most recently created instance, so finishActivity can close it from elsewhere
     * without keeping it alive.
     */
    public static WeakReference<PopupSupply> mWeak;
    public static void finishActivity() {
        if (mWeak != null && mWeak.get() != null) mWeak.get().finish();
    }

    private DialogWarning dialog = null;
    /**
     * Replies from the network request and the warning dialog arrive here and are dispatched to
     * the private handler(Message) method.
     */
    private Handler handler = new UIHndler(this);
    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * in memory; a message that arrives after collection is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<PopupSupply> supplyRef;
        public UIHndler(PopupSupply supply) {
            supplyRef = new WeakReference<>(supply);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupSupply supply = supplyRef.get();
            if (supply != null) supply.handler(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_supply);
        mWeak = new WeakReference<>(this);

        JSONObject json = JsonUtils.parseJsonObject(LXUtils.getIntentString(getIntent(), "data"));
        room_id = JsonUtils.getJsonString(json, "room_id");
        ids = JsonUtils.getJsonString(json, "ids");
        give_num = JsonUtils.getJsonInteger(json, "give_num");
        // Must follow the read of ids, since it counts that string's entries.
        number = getNumber(ids);
        id = JsonUtils.getJsonInteger(json, "id");
        group = JsonUtils.getJsonString(json, "group");
        seat_title = JsonUtils.getJsonString(json, "seat_title");
        seat_thumb = JsonUtils.getJsonString(json, "seat_thumb");
        seat_days = JsonUtils.getJsonInteger(json, "seat_days");
        // The price arrives as a string and is converted to a double here.
        price = LXUtils.getDouble(JsonUtils.getJsonString(json, "price"));
        price_unit = JsonUtils.getJsonString(json, "price_unit");
        initView();
    }

    /**
     * Counts the comma-separated entries that StringUtil.isNotNull accepts. For example, "a,b,c"
     * gives 3, and "a,,b" gives 2 when the empty middle entry is rejected.
     */
    public int getNumber(String ids) {
        String strs[] = ids.split(",");
        int len = 0;
        for(int i=0;i<strs.length;i++){
            if(StringUtil.isNotNull(strs[i])) len++;
        }
        return len;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Drops any reply still queued, so it is not handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public void initView() {
        enter = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        exit = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
        ll_body.startAnimation(enter);

        // Multiplication binds before string concatenation, so the day count is computed as a
        // number. Example: price 10, give_num 2, three recipients and seat_days 7 show a cost of
        // 60 and 42 days.
        tv_title.setText("消耗"+StringUtil.getValue(price*give_num*number)+price_unit+"可获得"+seat_title+seat_days*give_num*number+"天并开启空投箱");
        tv_tips.setText("购买"+seat_title+"x"+give_num*number);
        // The thumbnail URL is converted with size 90 before it is loaded into iv_thum.
        LXUtils.setImage(weak.get(), LXUtils.convertUrl(seat_thumb, 90, true), iv_thum);
    }

    @OnClick({R.id.tv_open, R.id.click_to_dismiss})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_to_dismiss:
                // Each branch ignores taps that ClickUtils treats as too fast, so a double tap
                // cannot close twice or send two requests.
                if (ClickUtils.isFastClick()) return;
                close();
                break;
            case R.id.tv_open:
                if (ClickUtils.isFastClick()) return;
                sendGiftnPkg(id, group, ids, give_num);
                break;
        }
    }

    /**
     * Builds the request body. A JSONException is only printed, so a partly filled object can
     * still be returned and sent.
     */
    public org.json.JSONObject getParams(int id, String group, String ids, int give_num) {
        org.json.JSONObject paramsJson = new org.json.JSONObject();
        try {
            paramsJson.put("to_account_ids", ids);
            paramsJson.put("gift_type", group);
            paramsJson.put("gift_id", id);
            paramsJson.put("gift_num", give_num);
            paramsJson.put("room_id", room_id);
        } catch (JSONException e) { e.printStackTrace(); }
        return paramsJson;
    }

    /**
     * 打开补给
     */
    public void sendGiftnPkg(int id, String group, String ids, int give_num) {
        // The reply is delivered to handler; the popup stays open while the request is in flight.
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_GIFT_REWARD_IN_ROOM,
                getParams(id, group, ids, give_num), handler, 2, false, "");
    }

    private void handler(Message msg) {
        switch (msg.what) {
            // Only clears the dialog reference, so the next insufficient-balance reply can build a
            // new warning.
            case 2163:
                dialog = null;
                break;
            case 2115:
                JSONObject json = (JSONObject) msg.obj;
                // Status 0 means success: the bag data in "data" is parsed and passed to the
                // callback below.
                if (json.getInteger("status") == 0) {
                    JSONObject data = JsonUtils.getJsonObject(json, "data");
                    JsonUtils.get().getGiftPkgInfo(data, new JsonUtils.GiftPkgCallback() {
                        @Override
                        public void onCallback(List<InfoPkg> lists, List<InfoGift> bg_lists, JSONObject wealth) {
                            // Clearing before addAll replaces the shared bag list's contents
                            // instead of appending to them.
                            RewardUtils.get().bags_lists.clear();
                            RewardUtils.get().bags_lists.addAll(bg_lists);
                            RewardUtils.get().wealth = wealth;
                            EventBus.getDefault().post(new IEvent("onRewardPkgs", lists));
                            EventBus.getDefault().post(new IEvent("bags_update", ""));
                        }
                    });
                } else if (json.getInteger("status") == 181001) {
                    checkInsufficient(json.getString("message"));
                } else {
                    ToastUtils.toastShort(json.getString("message"));
                }
                break;
            // Clears the dialog reference and then opens the charge screen.
            case 2165:
                dialog = null;
                goChargeActivity();
                break;
        }
    }

    /**
     * 余额不足
     */
    private void checkInsufficient(String tips) {
        // Only one warning dialog exists at a time; insufficient-balance replies that arrive while
        // it is set are ignored.
        if (dialog == null) {
            dialog = new DialogWarning(this, "", tips, "充值", "取消", handler);
            // Skips showing the dialog when the activity is finishing, so a late reply does not
            // try to show a dialog over a closing window.
            if (!isFinishing()) dialog.show();
        }
    }

    /**
     * 跳转充值
     */
    private void goChargeActivity() {
        Intent intent = new Intent(this, ChargeActivity.class);
        intent.putExtra("type", "charge");
        startActivity(intent);

        // After the charge screen starts, the floating icon is shown and the go-to-room flag is
        // set to false.
        checkFloatView();
    }

    /**
     * 显示悬浮图标
     */
    private void checkFloatView() {
        LXApplication.getInstance().setOnGotoRoom(false);
        FloatUtils.get().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed. Only its first press closes, so a held key does not
            // restart the exit animation.
            if (event.getRepeatCount() == 0) close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void close() {
        // A new listener is attached on each call and replaces the previous one, so the activity
        // finishes only once the latest exit animation ends.
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The body is hidden so it stays out of sight between the end of the animation and
                // the activity going away.
                ll_body.setVisibility(View.GONE);
                finish();
            }
        });
        ll_body.startAnimation(exit);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the closing transition with a fade-out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
