/*
 * Shows a full-screen super airdrop popup: it fetches the airdrop's data on create, fills in
 * prices, a marquee of recent winners and a banner, and lets the user open 1, 5 or 10 boxes.
 * Network replies come back as messages through a weakly held static handler, and
 * `handler(Message)` routes them by `what`. The open request is guarded by `isRequest` so only one
 * can be in flight; it is cleared on every failure path and after the exit animation that launches
 * the unpacking screen. Closing always runs the exit and fade-out animations before `finish()`,
 * which adds its own fade transition.
 */
package net.welvetec.mixin.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.umeng.analytics.MobclickAgent;
import com.zhouwei.mzbanner.MZBannerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.chatroom.AirDropRecordActivity;
import net.welvetec.mixin.ui.chatroom.LuckRankingActivity;
import net.welvetec.mixin.ui.my.wallet.ChargeActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.FloatUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ThreadPool;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.MarqueeTextView;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

/**
 * 超级空投
 */
public class PopupSuperAirdrop extends BaseActivity {

    /**
     * Static weak reference to the live popup so `finishActivity()` can close it from elsewhere
     * without keeping the activity alive; it is overwritten by each new instance in `onCreate`.
     */
    public static WeakReference<PopupSuperAirdrop> mWeak = null;
    private Animation enter, exit, fade_out;
    /**
     * Text for the info dialog, filled from the `explain` field of the fetch reply; stays empty
     * until that reply arrives.
     */
    private String explain = "";
    String room_id = "";
    /**
     * Kept as a string because it is sent back in requests and intent extras; it is set from the
     * integer `supply_id` in the fetch reply.
     */
    String supply_id = "";
    /**
     * Box count for the pending open request, set to 1, 5 or 10 by the gift buttons and passed on
     * to the unpacking screen.
     */
    int supply_num = 0;

    @BindView(R.id.svga_bg_box)
    SVGAImageView svga_bg_box;
    @BindView(R.id.layout)
    FrameLayout layout;
    @BindView(R.id.ll_body)
    FrameLayout ll_body;
    @BindView(R.id.ll_palm)
    LinearLayout ll_palm;
    @BindView(R.id.tv_palm_title)
    MarqueeTextView tv_palm_title;
    @BindView(R.id.ll_airdrop)
    LinearLayout ll_airdrop;
    @BindView(R.id.tv_airdrop)
    TextView tv_airdrop;
    @BindView(R.id.fl_gift1)
    FrameLayout fl_gift1;
    @BindView(R.id.fl_gift2)
    FrameLayout fl_gift2;
    @BindView(R.id.fl_gift3)
    FrameLayout fl_gift3;
    @BindView(R.id.tv_price1)
    TextView tv_price1;
    @BindView(R.id.tv_price2)
    TextView tv_price2;
    @BindView(R.id.tv_price3)
    TextView tv_price3;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.ll_airdrop_info)
    LinearLayout ll_airdrop_info;
    @BindView(R.id.ll_airdrop_record)
    LinearLayout ll_airdrop_record;
    @BindView(R.id.mZBannerView)
    MZBannerView mZBannerView;

    /**
     * One marquee entry: the display text before the icon, the winner's prize thumbnail and the "
     * xN" count after it.
     */
    public static class Lucky {
        public String nickname = "";
        public Bitmap thumb = null;
        public String num = "";

        public Lucky(String nickname, Bitmap thumb, String num) {
            this.nickname = nickname;
            this.thumb = thumb;
            this.num = num;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_super_airdrop);
        ButterKnife.bind(this);
        mWeak = new WeakReference<PopupSuperAirdrop>(this);

        room_id = LXUtils.getIntentString(getIntent(), "room_id");

        // Reset here so a new instance always starts able to send an open request.
        isRequest = false;

        initView();

        getRequest();
    }

    //关闭Activity
    public static void finishActivity(){
        if (null != mWeak && mWeak.get() != null){
            mWeak.get().finish();
        }
    }

    private void initView() {
        // When the screen is shorter than 700dp, the negative difference is passed as the fourth
        // argument; otherwise 0 is passed. The banner height is 306dp in both cases.
        if (LXApplication.getInstance().height - ViewUtils.dp2px(weak.get(), 700) <= 0){
            ParamsUtils.get().setLayoutParams(mZBannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(weak.get(), 306), LXApplication.getInstance().height - ViewUtils.dp2px(weak.get(), 700));
        } else {
            ParamsUtils.get().setLayoutParams(mZBannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(weak.get(), 306), 0);
        }

        //调整尺寸适配手机
        ParamsUtils.get().layoutParams(ll_body, LXApplication.getInstance().width, (LXApplication.getInstance().width*770)/750);

        enter = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        exit = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
        fade_out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

        // The entry animation plays on the body only, while `close()` animates both the body and
        // the outer layout.
        ll_body.startAnimation(enter);

        startAssets(svga_bg_box, "svga_bg_box.svga");
    }

    //幸运儿跑马灯
    private void setPalmTitle(final JSONArray jsonArray) {
        // Runs on a pool thread because `doProcess` loads every thumbnail bitmap; only the final
        // `setText` is posted back to the UI thread.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final List<Lucky> lucks = doProcess(jsonArray);

                String text = "";
                for (int i=0; i<lucks.size(); i++) {
                    // Each entry becomes nickname + four '#' placeholder characters + count + a
                    // full-width space; the placeholders are later covered by the thumbnail image.
                    text = text + lucks.get(i).nickname + "####" + lucks.get(i).num + "　";
                }

                final SpannableString span = new SpannableString(text);
                //创建ImageSpan
                for (int i=0; i<lucks.size(); i++) {
                    Drawable drawable = new BitmapDrawable(lucks.get(i).thumb);
                    drawable.setBounds(0, 0, ViewUtils.dp2px(weak.get(), 14), ViewUtils.dp2px(weak.get(), 14));
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    // The index is the offset of entry i's placeholder, found by rebuilding all
                    // earlier entries. Example: if entry 0 has a 9-char nickname and a " x3"
                    // count, it spans 9+4+3+1 = 17 chars; its image covers 9..13, and entry 1's
                    // image starts at 17 plus entry 1's nickname length.
                    int index = 0;
                    if (i == 0) {
                        index = lucks.get(i).nickname.length();
                    } else {
                        String text1 = "";
                        for (int j=0; j<i; j++) {
                            text1 = text1 + lucks.get(j).nickname + "####" + lucks.get(j).num + "　";
                        }
                        index = text1.length() + lucks.get(i).nickname.length();
                    }

                    span.setSpan(imageSpan, index, index+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list produces empty text, so the marquee row is hidden instead
                        // of being shown blank.
                        if (StringUtil.isNull(span.toString().trim())) {
                            ll_palm.setVisibility(View.GONE);
                        } else {
                            ll_palm.setVisibility(View.VISIBLE);
                            tv_palm_title.setText(span);
                        }
                    }
                });
            }
        });
    }

    //处理数据
    public static List<Lucky> doProcess(JSONArray array){
        List<Lucky> number = new ArrayList<>();

        for (int i=0; i<array.size(); i++){
            JSONObject json = JsonUtils.getJsonObject(array, i);
            String nickname = JsonUtils.getJsonString(json, "nickname") + "用超级空投开出 ";
            String face = JsonUtils.getJsonString(json, "prize_thumb");
            String num = " x" + JsonUtils.getJsonInteger(json, "prize_num");

            Bitmap thumb = PicUtils.GetLocalOrNetBitmap(face);
            if (thumb != null){
                number.add(new Lucky(nickname, thumb, num));
            }

        }

        return number;
    }

    /**
     * True while an open request is pending; `getOpenRequest` returns early when it is set.
     */
    boolean isRequest = false;
    @OnClick({R.id.iv_close, R.id.iv_airdrop_lucky, R.id.fl_gift1, R.id.fl_gift2, R.id.fl_gift3, R.id.ll_airdrop_info, R.id.ll_airdrop_record})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_airdrop_record:
                // The navigation buttons are throttled by `ClickUtils`; the gift buttons rely on
                // `isRequest` instead.
                if (ClickUtils.isFastClick()) return;
                openActivity(AirDropRecordActivity.class, "supply_id", supply_id);
                checkFloatView();
                break;
            case R.id.iv_close:
                close();
                break;
            case R.id.iv_airdrop_lucky:
                if (ClickUtils.isFastClick()) return;
                openActivity(LuckRankingActivity.class, "come_from", "superAirDrop", "supply_id", supply_id);
                checkFloatView();
                break;
            case R.id.fl_gift1:
                // The three counts 1, 5 and 10 match the price multipliers used when the fetch
                // reply is shown.
                supply_num = 1;
                getOpenRequest();
                break;
            case R.id.fl_gift2:
                supply_num = 5;
                getOpenRequest();
                break;
            case R.id.fl_gift3:
                supply_num = 10;
                getOpenRequest();
                break;
            case R.id.ll_airdrop_info:
                if (ClickUtils.isFastClick()) return;
                openActivity(DialogAirdropInfo.class, "title", "空投说明", "message", explain, android.R.anim.fade_in);
                break;
        }
    }

    /**
     * Called after opening a record or ranking screen; it clears the application's go-to-room flag
     * and shows the floating view.
     */
    private void checkFloatView() {
        LXApplication.getInstance().setOnGotoRoom(false);
        FloatUtils.get().show();
    }

    //获取超级空投
    public void getRequest() {
        org.json.JSONObject json = new org.json.JSONObject();
        // The body is empty; the reply is delivered to `handler` and drives the whole screen.
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_SUPPLY_SUPER_SUPPLY, json, handler, 1,false, "");
    }

    //打开空投
    public void getOpenRequest() {
        if (isRequest) return;

        // Set before the request is built so that repeated taps on any gift button are ignored
        // until a reply clears it.
        isRequest = true;

        //网络请求
        org.json.JSONObject bodyJson = new org.json.JSONObject();
        try {
            bodyJson.put("room_id", room_id);
            bodyJson.put("supply_id", supply_id);
            bodyJson.put("num", supply_num);//开仓数量
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is handled in the 2115 branch, or in a later animation callback on success.
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_SUPPLY_OPEN, bodyJson, handler, 2,false, "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("page_chaojikongtouye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("page_chaojikongtouye");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (svga_bg_box != null) {
            svga_bg_box.stopAnimation(true);
        }

        // Drops pending replies and the delayed banner message so nothing touches views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static so the handler holds the activity only weakly; messages that arrive after the
     * activity is collected are ignored.
     */
    private static class UIHndler extends Handler {
        WeakReference<PopupSuperAirdrop> activityRef;
        public UIHndler(PopupSuperAirdrop activity){
            activityRef = new WeakReference<PopupSuperAirdrop>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PopupSuperAirdrop activity = activityRef.get();
            if (activity != null){
                activity.handler(msg);
            }
        }
    };

    private Handler handler = new UIHndler(this);

    private void handler(Message msg) {
        switch (msg.what){
            // Fetch reply: status 0 fills the screen; 133001 posts a close event and closes; any
            // other status shows the message and closes.
            case 2114://获取超级空投
                JSONObject json = (JSONObject)msg.obj;
                int status = JsonUtils.getJsonInteger(json, "status");
                String message = JsonUtils.getJsonString(json, "message");
                if (status == 0) {
                    JSONObject data = JsonUtils.getJsonObject(json, "data");
                    JSONArray lucky_list = JsonUtils.getJsonArray(data, "lucky_list");//幸运儿
                    JSONArray grand_list = JsonUtils.getJsonArray(data, "grand_list");//轮播图
                    JSONObject supply_info = JsonUtils.getJsonObject(data, "supply_info");

                    explain = JsonUtils.getJsonString(data, "explain");
                    supply_id = JsonUtils.getJsonInteger(supply_info, "supply_id") + "";
                    String price = JsonUtils.getJsonString(supply_info, "price");
                    // All three labels come from one unit price, e.g. a price of "2" passes 2, 10
                    // and 20 to `StringUtil.getValue`.
                    tv_price1.setText(StringUtil.getValue(LXUtils.getDouble(price)) + "币");
                    tv_price2.setText(StringUtil.getValue(LXUtils.getDouble(price) * 5) + "币");
                    tv_price3.setText(StringUtil.getValue(LXUtils.getDouble(price) * 10) + "币");
                    setPalmTitle(lucky_list);
                    tv_airdrop.setText(JsonUtils.getJsonString(supply_info, "seat_title"));

                    // The banner is filled 300 ms later through message 111 rather than directly.
                    handler.sendMessageDelayed(handler.obtainMessage(111, grand_list), 300);
                }else if (status == 133001) {//已经关闭
                    ToastUtils.toastShort(message);
                    EventBus.getDefault().post(new IEvent("close_super_airdrop", ""));
                    close();
                } else {
                    ToastUtils.toastShort(message);
                    close();
                }
                break;
            case 111://轮播图
                JSONArray grand_list = (JSONArray)msg.obj;
                // The view is checked for null because this message runs after a delay.
                if (mZBannerView != null) {
                    LXUtils.setBannerAnim(mZBannerView, grand_list);
                }
                break;
            case 2115://打开空投
                // Open reply: on success `isRequest` stays set until `jumpUnpacking` finishes its
                // animation; every other branch clears it here.
                JSONObject jsos = (JSONObject)msg.obj;
                int status2 = JsonUtils.getJsonInteger(jsos, "status");
                String message2 = JsonUtils.getJsonString(jsos, "message");
                if (status2 == 0) {
                    JSONObject data = JsonUtils.getJsonObject(jsos, "data");

                    // The `prizes` object is passed on as a JSON string to the unpacking screen.
                    jumpUnpacking(JsonUtils.getJsonObject(data, "prizes").toString());
                }else if (status2 == 181001) {//余额不足
                    checkInsufficient(message2);
                    isRequest = false;
                }else if (status2 == 133001) {//已经关闭
                    ToastUtils.toastShort(message2);
                    EventBus.getDefault().post(new IEvent("close_super_airdrop", ""));
                    close();
                    isRequest = false;
                } else {
                    ToastUtils.toastShort(message2);
                    isRequest = false;
                }
                break;
            case 2160:
                break;
            case 2163://取消
                // Clearing the field lets `checkInsufficient` build a new dialog the next time the
                // balance is too low.
                dialog = null;
                break;
            case 2165://充值
                dialog = null;
                Intent intent=new Intent(weak.get(), ChargeActivity.class);
                intent.putExtra("type", "charge");
                startActivity(intent);
                break;
        }
    }

    /**
     * At most one warning dialog exists at a time; the dialog is given `handler` and it is cleared
     * in the 2163 and 2165 branches.
     */
    private DialogWarning dialog = null;
    private void checkInsufficient(String message) {
        if (dialog == null) {
            dialog = new DialogWarning(weak.get(), "", message, "充值", "取消", handler);
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed; only the first key-down triggers `close()`, so holding the
            // key does not restart the exit animation.
            if (event.getRepeatCount() == 0) {
                close();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Plays the body exit and outer fade-out together; the listener on each one hides its view and
     * calls `finish()`.
     */
    private void close() {
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_body.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        fade_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        ll_body.startAnimation(exit);
        layout.startAnimation(fade_out);
    }

    //跳转拆包页面
    private void jumpUnpacking(final String json) {
        // Replaces only the exit listener, so the screen finishes and the unpacking screen opens
        // once the body animation ends; the fade-out keeps whatever listener it already had.
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_body.setVisibility(View.GONE);
                finish();

                openActivity(PopupSuperUnpacking.class, "room_id", room_id, "supply_id", supply_id, "num", supply_num + "", "data", json);
                overridePendingTransition(android.R.anim.fade_in, 0);

                // Cleared only here on the success path, after navigation has started.
                isRequest = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        ll_body.startAnimation(exit);
        layout.startAnimation(fade_out);
    }

    @Override
    public void finish() {
        super.finish();

        // Every finish path, including `finishActivity()`, leaves with a fade-out transition.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    private void startAssets(final SVGAImageView svga, String svga_name) {
        // An empty or null asset name skips parsing entirely.
        if (StringUtil.isNull(svga_name)) return;

        SVGAParser parser = new SVGAParser(weak.get());
        parser.parse(svga_name, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                svga.setVideoItem(svgaVideoEntity);
                // In the SVGA player a loop count of -1 means the background animation repeats
                // until `onDestroy` stops it.
                svga.setLoops(-1);
                svga.startAnimation();
            }

            @Override
            public void onError() {}
        });
    }

}
