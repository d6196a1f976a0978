/*
 * Shows the result of opening a super airdrop: it reads room, supply, count and an optional prize
 * JSON from the intent, fills in and colours the prize text, then runs a chain of SVGA and view
 * animations. changeState is the state machine: the box-opening animation plays once and then
 * leads to the gain branch or, when is_grand is "Y", the fierce branch; each branch plays a
 * one-shot start animation and then a looping stop animation. The again button sends a request
 * with the stored ids. A reply with status 0 resets the views and restarts the chain with the
 * returned prizes. isRequest blocks new requests until the footer animation ends or a reply
 * reports failure.
 */
package net.welvetec.mixin.dialog;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.wallet.ChargeActivity;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

// 超级空投拆包
public class PopupSuperUnpacking extends BaseActivity {

    @BindView(R.id.layout)
    FrameLayout layout;
    @BindView(R.id.svga_open_box)
    SVGAImageView svga_open_box;
    @BindView(R.id.ll_header)
    FrameLayout ll_header;
    @BindView(R.id.ll_header1)
    FrameLayout ll_header1;
    @BindView(R.id.ll_footer)
    LinearLayout ll_footer;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_unit)
    TextView tv_unit;
    @BindView(R.id.tv_price1)
    TextView tv_price1;
    @BindView(R.id.tv_unit1)
    TextView tv_unit1;
    @BindView(R.id.tv_gift_name)
    TextView tv_gift_name;
    @BindView(R.id.tv_gift_x)
    TextView tv_gift_x;
    @BindView(R.id.tv_gift_num)
    TextView tv_gift_num;
    @BindView(R.id.iv_heart)
    ImageView iv_heart;
    @BindView(R.id.svga_result_start)
    SVGAImageView svga_result_start;
    @BindView(R.id.svga_gain_stop)
    SVGAImageView svga_gain_stop;
    @BindView(R.id.svga_fierce_stop)
    SVGAImageView svga_fierce_stop;
    @BindView(R.id.fl_retreat)
    FrameLayout fl_retreat;
    @BindView(R.id.fl_again)
    FrameLayout fl_again;

    /**
     * State codes for changeState. The two START states are reached from the opening animation's
     * finish callback. Each STOP state is reached when its START animation on svga_result_start
     * finishes.
     */
    private final int STATE_OPEN_START = 0;
    private final int STATE_GAIN_START = 1;
    private final int STATE_GAIN_STOP = 2;
    private final int STATE_FIERCE_START = 3;
    private final int STATE_FIERCE_STOP = 4;

    /**
     * These three values come from the intent in onCreate and are sent unchanged with every repeat
     * request in getRequest.
     */
    private String room_id = "";
    private String supply_id = "";
    private String num = "";
    String is_grand = "N"; // Y是 N否

    private Animation fierce;
    private Animation fierce1;
    private Animation heart;
    private Animation enter;

    /**
     * Holds whichever instance ran onCreate last, so the static finishActivity closes only that
     * one. A weak reference does not keep a destroyed activity in memory.
     */
    public static WeakReference<PopupSuperUnpacking> mWeak = null;

    public static void finishActivity() {
        if(mWeak != null && mWeak.get() != null) {
            mWeak.get().finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_super_unpacking);
        ButterKnife.bind(this);
        // Set after binding, so an outside call to finishActivity can reach this instance from
        // here on.
        mWeak = new WeakReference<>(this);

        room_id = LXUtils.getIntentString(getIntent(), "room_id");
        supply_id = LXUtils.getIntentString(getIntent(), "supply_id");
        num = LXUtils.getIntentString(getIntent(), "num");
        String data = LXUtils.getIntentString(getIntent(), "data");

        // Starts out true so a tap on "again" does nothing while the first animation chain runs.
        // The footer animation's end callback clears it.
        isRequest = true;
        // initView must run before initState: initView gives the two looping stop views their
        // content, and initState then hides them until their states are reached.
        initView();
        initState();
        // With no prize data, the screen stays in the hidden state set by initState and no
        // animation starts.
        if(StringUtil.isNotNull(data)) {
            JSONObject msg = JsonUtils.parseJsonObject(data);
            initStyleView(msg);
        }
    }

    private void initView() {
        fierce = AnimationUtils.loadAnimation(this, R.anim.anim_fierce_scale);
        fierce1 = AnimationUtils.loadAnimation(this, R.anim.anim_fierce1_scale);
        heart = AnimationUtils.loadAnimation(this, R.anim.anim_heart_scale);
        enter = AnimationUtils.loadAnimation(this, R.anim.anim_footer_enter);

        // 按 750x1334 比例适配布局
        if(LXApplication.getInstance().width * 1334 / 750 >= LXApplication.getInstance().height) {
            ParamsUtils.get().layoutParams(layout, LXApplication.getInstance().width, LXApplication.getInstance().width * 1334 / 750);
        }else {
            ParamsUtils.get().layoutParams(layout, LXApplication.getInstance().height*750 / 1334, LXApplication.getInstance().height);
        }

        // Loads the two stop assets at creation and sets them looping with -1, so those views
        // already have content when their state makes them visible.
        initAssets(svga_gain_stop, "svga_gain_stop.svga");
        initAssets(svga_fierce_stop, "svga_fierce_stop.svga");
    }

    /**
     * Called on the first data from the intent and again on the prizes of each successful repeat
     * request. It ends by restarting the state machine at STATE_OPEN_START.
     */
    private void initStyleView(JSONObject msg) {
        String title = JsonUtils.getJsonString(msg, "title");
        String thumb = JsonUtils.getJsonString(msg, "thumb");
        String total_price = JsonUtils.getJsonString(msg, "total_price");
        int number = JsonUtils.getJsonInteger(msg, "num");
        // Overwrites the field, so the branch chosen later in the opening animation's finish
        // callback follows the latest prize.
        is_grand = JsonUtils.getJsonString(msg, "is_grand");

        // Only the grand prize shows the total price and gets the yellow gradient on all the price
        // and gift text. It also broadcasts the whole prize object on EventBus. Other prizes get a
        // plain white gradient on the gift text only.
        if("Y".equals(is_grand)) {
            tv_price.setText(total_price);
            tv_price1.setText(total_price);
            setTextViewStyles(tv_price, R.color.color_yellow_air_1, R.color.color_yellow_air_2);
            setTextViewStyles(tv_unit, R.color.color_yellow_air_1, R.color.color_yellow_air_2);
            setTextViewStyles(tv_price1, R.color.color_yellow_air_1, R.color.color_yellow_air_2);
            setTextViewStyles(tv_unit1, R.color.color_yellow_air_1, R.color.color_yellow_air_2);
            setTextViewStyles(tv_gift_name, R.color.color_yellow_air_1, R.color.color_yellow_air_2);
            setTextViewStyles(tv_gift_x, R.color.color_yellow_air_1, R.color.color_yellow_air_2);
            setTextViewStyles(tv_gift_num, R.color.color_yellow_air_1, R.color.color_yellow_air_2);
            EventBus.getDefault().post(new IEvent("super_airdrop", msg));
        }else {
            setTextViewStyles(tv_gift_name, R.color.white, R.color.white);
            setTextViewStyles(tv_gift_x, R.color.white, R.color.white);
            setTextViewStyles(tv_gift_num, R.color.white, R.color.white);
        }

        LXUtils.setImage(weak.get(), LXUtils.convertUrl(thumb, LXApplication.getInstance().width / 3, false), R.drawable.ic_null, iv_heart);

        tv_gift_name.setText(dispNumber(title));
        tv_gift_num.setText("" + number);
        changeState(STATE_OPEN_START);
    }

    /**
     * Puts a space before each run of digits that does not start at index 0. index holds the
     * position of the last digit seen, so only the first digit of a run is recorded. Example:
     * "abc12de3" records 3 and 7 and returns "abc 12de 3". "12ab" records nothing and is returned
     * unchanged.
     */
    private String dispNumber(String num) {
        if (StringUtil.isNull(num))
            return "";
        List<Integer> indexArray = new ArrayList<>();

        char[] chars = num.toCharArray();

        int index = -1;
        for (int i = 0; i < chars.length; i++) {

            if ("1234567890".contains(String.valueOf(chars[i]))) {
                // i != 0 stops a space from being added before a leading number; index != i - 1
                // skips digits that continue a run.
                if (i != 0 && index != i - 1)
                    indexArray.add(i);
                index = i;
            }
        }

        if (indexArray.size() > 0) { // 需要加空格
            String after = "";

            for (int i = 0; i < chars.length; i++) {
                if (indexArray.contains(i))
                    after += " ";

                after += chars[i];
            }

            return after;
        }

        return num;
    }

    // 文字颜色渐变
    public void setTextViewStyles(TextView tv, int res1, int res2) {
        // A vertical gradient from the top of the text to one text-size down. CLAMP keeps the
        // second colour for any pixels below that height.
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, tv.getPaint().getTextSize(), getResources().getColor(res1), getResources().getColor(res2), Shader.TileMode.CLAMP);//颜色渐变
        tv.getPaint().setShader(mLinearGradient);//为TextView设置渐变器
        tv.invalidate();//使改变生效
    }

    /**
     * Hides everything so that each run through changeState starts from a clean screen, including
     * before a repeat result is shown. Headers, heart and footer use INVISIBLE so they keep their
     * layout space; the SVGA views use GONE.
     */
    private void initState() {
        ll_header.setVisibility(View.INVISIBLE);
        ll_header1.setVisibility(View.INVISIBLE);
        iv_heart.setVisibility(View.INVISIBLE);
        ll_footer.setVisibility(View.INVISIBLE);

        svga_open_box.setVisibility(View.GONE);
        svga_result_start.setVisibility(View.GONE);
        svga_gain_stop.setVisibility(View.GONE);
        svga_fierce_stop.setVisibility(View.GONE);
    }


    // 切换动画状态
    final void changeState(int state) {
        switch (state) {
            case STATE_OPEN_START:
                svga_open_box.setVisibility(View.VISIBLE);
                svga_gain_stop.setVisibility(View.GONE);
                svga_fierce_stop.setVisibility(View.GONE);

                // Plays once; the finish callback then picks the branch from is_grand as it stands
                // at that moment.
                startAssets(svga_open_box, "svga_open_box.svga", 1, new Callback() {
                    @Override
                    public void onFinished(SVGAImageView view) {
                        if("Y".equals(is_grand)) {
                            changeState(STATE_FIERCE_START);
                        }else {
                            changeState(STATE_GAIN_START);
                        }
                    }
                });
                break;
            case STATE_GAIN_START:
                svga_open_box.setVisibility(View.GONE);
                svga_result_start.setVisibility(View.VISIBLE);

                // The gain and fierce start assets share svga_result_start; the STOP states hide
                // it after starting their own looping view.
                startAssets(svga_result_start, "svga_gain_start.svga", 1, new Callback() {
                    @Override
                    public void onFinished(SVGAImageView view) {
                        changeState(STATE_GAIN_STOP);
                    }
                });
                setAnimStart(iv_heart, heart, null);
                // Only the end of the footer's entry animation clears isRequest, so "again" stays
                // disabled until the result has fully appeared.
                setAnimStart(ll_footer, enter, new XCallback() {
                    @Override
                    public void onFinished() {
                        isRequest = false;
                    }
                });

                break;
            case STATE_GAIN_STOP:
                svga_gain_stop.setVisibility(View.VISIBLE);
                // Passes -1 loops, so this animation keeps running. Its finish callback is empty,
                // and the chain ends here until a new result arrives.
                startAssets(svga_gain_stop, "svga_gain_stop.svga", -1, new Callback() {
                    @Override
                    public void onFinished(SVGAImageView view) {

                    }
                });
                svga_result_start.setVisibility(View.GONE);
                break;
            case STATE_FIERCE_START:
                svga_open_box.setVisibility(View.GONE);
                svga_result_start.setVisibility(View.VISIBLE);
                startAssets(svga_result_start, "svga_fierce_start.svga", 1, new Callback() {
                    @Override
                    public void onFinished(SVGAImageView view) {
                        changeState(STATE_FIERCE_STOP);
                    }
                });
                setAnimStart(ll_header, fierce, null);
                // The second header animation starts 660 ms after the first. The Runnable is
                // posted to the view, not to handler.
                ll_header1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAnimStart(ll_header1, fierce1, null);
                    }
                }, 660);
                setAnimStart(iv_heart, heart, null);
                setAnimStart(ll_footer, enter, new XCallback() {
                    @Override
                    public void onFinished() {
                        isRequest = false;
                    }
                });

                break;
            case STATE_FIERCE_STOP:
                svga_fierce_stop.setVisibility(View.VISIBLE);
                startAssets(svga_fierce_stop, "svga_fierce_stop.svga", -1, new Callback() {
                    @Override
                    public void onFinished(SVGAImageView view) {

                    }
                });
                svga_result_start.setVisibility(View.GONE);
                break;
        }
    }

    // 设置开始动画
    final void setAnimStart(View view, Animation animation, final XCallback callback) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animationCall) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animationCall) {
                if(callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    public interface XCallback {
        void onFinished();
    }

    /**
     * Same parse as startAssets, but always loops with -1 and sets no finish callback. A parse
     * error is ignored and leaves the view empty.
     */
    private void initAssets(final SVGAImageView view, String fileName) {
        if(StringUtil.isNull(fileName)) {
            return;
        }
        SVGAParser parser = new SVGAParser(weak.get());
        parser.parse(fileName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                view.setVideoItem(videoItem);
                view.setLoops(-1);
                view.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    // 开始动画
    private void startAssets(final SVGAImageView view, String fileName, final int loopCount, final Callback callback) {
        if(StringUtil.isNull(fileName)) {
            return;
        }
        SVGAParser parser = new SVGAParser(weak.get());
        parser.parse(fileName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                view.setVideoItem(videoItem);
                view.setLoops(loopCount);
                view.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
        // Replaces the callback left by any earlier state on the same view, so a finish on
        // svga_result_start only triggers the state most recently set for it.
        view.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                if(callback != null) {
                    callback.onFinished(view);
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });


    }

    public interface Callback {
        void onFinished(SVGAImageView view);
    }

    @OnClick({R.id.fl_retreat, R.id.fl_again})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_retreat: // 离开
                finish();
                break;
            case R.id.fl_again: // 再开一次
                // Ignores taps while a request is in flight or while a result animation is still
                // coming in.
                if(isRequest) return;
                isRequest = true;
                getRequest();

                break;
        }
    }
    private DialogWarning dialog = null;
    // 拆包
    public void getRequest() {
        org.json.JSONObject jsonPost = new org.json.JSONObject();
        try {
            jsonPost.put("room_id", room_id);
            jsonPost.put("supply_id", supply_id);
            jsonPost.put("num", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_SUPPLY_OPEN, jsonPost, handler, 1, false, "");
    }
    boolean isRequest = true;
    /**
     * UIHndler holds the activity only weakly, and drops a message if the activity has already
     * been collected.
     */
    private Handler handler = new UIHndler(this);
    private static class UIHndler extends Handler {
        WeakReference<PopupSuperUnpacking> activityRef;
        public UIHndler(PopupSuperUnpacking activity) {
            this.activityRef = new WeakReference<PopupSuperUnpacking>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupSuperUnpacking activity = activityRef.get();
            if(activity != null) {
                activity.handler(msg);
            }

        }
    }

    /**
     * Codes 2165 and 2163 clear dialog so that checkInsufficient can show it again; 2165 also
     * opens ChargeActivity with type "charge". Code 2114 reads msg.obj as a fastjson object with
     * status, message and data.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2165:
                dialog = null;
                // 去充值
                Intent recordIntent = new Intent(weak.get(), ChargeActivity.class);
                recordIntent.putExtra("type", "charge");
                startActivity(recordIntent);
                break;
            case 2163:
                dialog = null;
                break;
            case 2114:
                JSONObject obj = (JSONObject)msg.obj;
                int status = JsonUtils.getJsonInteger(obj, "status");
                String message = JsonUtils.getJsonString(obj, "message");
                // A successful reply leaves isRequest set; it is cleared only when the new
                // result's footer animation ends.
                if(status == 0){
                    JSONObject data = JsonUtils.getJsonObject(obj, "data");
                    JSONObject prizes = JsonUtils.getJsonObject(data, "prizes");
                    initState();
                    initStyleView(prizes);
                }else if(status == 181001){ // 金币不足
                    checkInsufficient(message);
                    isRequest = false;
                }else if(status == 133001){ // 空投开完了
                    ToastUtils.toastShort(message);
                    EventBus.getDefault().post(new IEvent("close_super_airdrop", ""));
                    finish();
                    isRequest = false;
                }else {
                    ToastUtils.toastShort(message);
                    isRequest = false;
                }
                break;
        }
    }

    // 金币不足
    private void checkInsufficient(String message) {
        // The null check keeps a second dialog from opening while one is showing. The handler
        // cases 2163 and 2165 set dialog back to null.
        if(dialog == null) {
            dialog = new DialogWarning(weak.get(), "", message, "充值", "取消", handler);
            dialog.show();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes the screen; the event is still passed to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() { // 销毁
        super.onDestroy();
        // Drops any pending messages so that no reply is handled after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every way the screen closes, including finishActivity and the leave button:
        // no enter animation, and a fade-out for this screen.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

}
