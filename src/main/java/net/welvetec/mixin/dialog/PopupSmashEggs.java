/*
 * Runs an egg-opening popup screen. onCreate reads two saved toggles, sizes the views in
 * proportion to screen width, starts a looping background animation and asks the server for the
 * popup's info; the reply comes back as a message to `handler`. Each press of the open button
 * starts an InfoEggsTask tracked in `tasks`. With effects on, results queue in `lists` and
 * `lists_group`, a timed polling chain on `handler` drains them, and the opening animation repeats
 * while work remains. Otherwise results go straight to jumpUnpacking, which posts an EventBus
 * event and releases floating items one every 100 ms.
 */
package net.welvetec.mixin.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoEggsTask;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.chatroom.EggsRecordActivity;
import net.welvetec.mixin.ui.chatroom.LuckRankingActivity;
import net.welvetec.mixin.ui.my.wallet.ChargeActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.FloatUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ThreadPool;
import net.welvetec.mixin.utils.TimerUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.MarqueeTextView;
import net.welvetec.mixin.widget.heartfaom.PeriscopeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class PopupSmashEggs extends BaseActivity {
    @BindView(R.id.layout)
    FrameLayout layout;
    @BindView(R.id.ll_body)
    FrameLayout ll_body;
    @BindView(R.id.svga_bg_box)
    SVGAImageView svga_bg_box;
    @BindView(R.id.periscope)
    PeriscopeLayout periscope;
    @BindView(R.id.header)
    FrameLayout header;
    @BindView(R.id.tv_palm_title)
    MarqueeTextView tv_palm_title;
    @BindView(R.id.ll_eggs_num)
    LinearLayout ll_eggs_num;
    @BindView(R.id.tv_airdrop)
    TextView tv_airdrop;
    @BindView(R.id.iv_eggs_open)
    ImageButton iv_eggs_open;
    @BindView(R.id.iv_switch_floating)
    ImageView iv_switch_floating;
    @BindView(R.id.iv_switch_effect)
    ImageView iv_switch_effect;
    @BindView(R.id.tv_supply_num)
    TextView tv_supply_num;
    /**
     * The two states changeState accepts. INIT plays the looping display animation; START plays
     * the one-shot opening animation.
     */
    private final int STATE_OPEN_INIT = 0;
    private final int STATE_OPEN_START = 1;
    /**
     * These fields stay empty until the info reply is handled in handler(). Until then,
     * changeState(STATE_OPEN_INIT) falls back to the bundled asset, and supply_id is sent empty.
     */
    private String explain = "", room_id = "";
    private String supply_id = "", seat_title = "";
    private String display_resource = "";
    private String opening_resource = "";
    /**
     * Kept between 1 and 200 by checkNum. The same value drives both labels and the count passed
     * to each new InfoEggsTask.
     */
    private int supply_num = 1;
    private Animation enter, exit, fade_out;
    private DialogWarning dialog = null;
    /**
     * isRequest blocks a second open until a task callback or message 2160 clears it. isAnimating
     * stops STATE_OPEN_START from starting a second opening loop while one is already running.
     */
    boolean isRequest = false, isAnimating = false;
    private boolean isFloating = true;
    boolean isEffect = true;
    /**
     * Pending tasks keyed by task.tag. Every callback removes its own entry. While any entry
     * remains, the opening animation repeats and a polling chain that finds nothing starts again.
     */
    ArrayMap<Long, InfoEggsTask> tasks = new ArrayMap<>();
    /**
     * Parallel FIFO queues: index i in both lists comes from the same onSuccess call. They are
     * always added to and removed from together, so their sizes stay equal.
     */
    List<JSONArray> lists = new LinkedList<>();
    List<JSONArray> lists_group = new LinkedList<>();
    /**
     * Gets the info reply through getRequest, the warning dialog's messages through
     * checkInsufficient, and the self-posted 1111 polling message.
     */
    Handler handler = new UIHndler(this);
    /**
     * Set from the size of a lone queued batch in startDrawable, and lowered once per item shown
     * by XRunnable. Above 10, the opening animation keeps repeating.
     */
    int prizes_count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        // setContentView must come before ButterKnife.bind, or the @BindView fields have no views
        // to bind to.
        setContentView(R.layout.popup_smash_eggs);
        ButterKnife.bind(this);

        room_id = LXUtils.getIntentString(getIntent(), "room_id");
        // Both preferences default to true, so on a first launch floating and effects start
        // switched on.
        isFloating = SharedPreferencesUtil.getPrefBoolean(weak.get(), "isFloating", true);
        isEffect = SharedPreferencesUtil.getPrefBoolean(weak.get(), "isEffect", true);
        isRequest = false;
        supply_num = 1;
        // initView runs before getRequest so the layout and the fallback idle animation exist
        // before any reply. When the reply arrives, changeState restarts the idle animation with
        // display_resource if the reply supplies one.
        initView();
        getRequest();

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {
        setFloatingSwitch(isFloating);
        setEffectSwitch(isEffect);

        // Body height is screen height minus the scaled background height. For example, with width
        // 1080 and height 2340, 1080*667/375 is 1920 under integer division, so 420 is passed.
        ParamsUtils.get().setLayoutParams(ll_body, LXApplication.getInstance().height - LXApplication.getInstance().width * 667 / 375);
        // The background box spans the full width and is width*667/375 tall, anchored
        // bottom-center with offset 0, the same height subtracted in the line above.
        ParamsUtils.get().setLayoutBottomParams(svga_bg_box, LXApplication.getInstance().width, LXApplication.getInstance().width * 667 / 375, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0);
        // In the calls below, -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values. Every other
        // size and offset is width*k/375, multiplied before dividing so integer division loses
        // less; with width 1080, 238 becomes 685.
        ParamsUtils.get().setLayoutBottomParams(header, -1, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, LXApplication.getInstance().width * 238 / 375);
        ParamsUtils.get().setLayoutBottomParams(ll_eggs_num, -1, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, LXApplication.getInstance().width * 84 / 375);
        ParamsUtils.get().setLayoutBottomParams(tv_palm_title, LXApplication.getInstance().width * 143 / 375, LXApplication.getInstance().width * 16 / 375, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, LXApplication.getInstance().width * 206 / 375);
        ParamsUtils.get().setLayoutBottomParams(tv_airdrop, -2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, LXApplication.getInstance().width * 128 / 375);
        ParamsUtils.get().setLayoutBottomParams(iv_eggs_open, LXApplication.getInstance().width * 89 / 375, LXApplication.getInstance().width * 52 / 375, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, LXApplication.getInstance().width * 27 / 375);
        // The periscope area is 343/375 of the width wide. Its height is screen height minus its
        // own offset of width*166/375, so it reaches from that offset to the top.
        ParamsUtils.get().setLayoutBottomParams(periscope, LXApplication.getInstance().width * 343 / 375, LXApplication.getInstance().height - LXApplication.getInstance().width * 166 / 375, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, LXApplication.getInstance().width * 166 / 375);

        // close() reuses exit and fade_out and sets their listeners, so it relies on these being
        // loaded here first.
        enter = AnimationUtils.loadAnimation(weak.get(), R.anim.dialog_enter);
        exit = AnimationUtils.loadAnimation(weak.get(), R.anim.dialog_exit);
        fade_out = AnimationUtils.loadAnimation(weak.get(), android.R.anim.fade_out);
        ll_body.startAnimation(enter);

        // display_resource is still empty here, so this starts the bundled looping asset.
        changeState(STATE_OPEN_INIT);
    }

    /**
     * Builds the scrolling winners line off the UI thread, because doProcess loads a bitmap for
     * every entry. Only the finished SpannableString is handed back to the UI thread.
     */
    private void setPalmTitle(JSONArray array){
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<Lucky> lucky = doProcess(array);
                // Each entry adds nickname, a four-character "####" placeholder, the count text
                // and a separator character. The span offsets below rebuild exactly this layout.
                String str = "";
                for (int i = 0; i < lucky.size(); i++) {
                    str += lucky.get(i).nickname + "####" + lucky.get(i).num + "\u3000";
                }
                final SpannableString text = new SpannableString(str);
                // Replace each "####" placeholder with the prize thumbnail
                for (int i = 0; i < lucky.size(); i++) {
                    Drawable mdrawable = new BitmapDrawable(lucky.get(i).thumb);
                    mdrawable.setBounds(0, 0, ViewUtils.dp2px(weak.get(), 14.0F), ViewUtils.dp2px(weak.get(), 14.0F));
                    ImageSpan span = new ImageSpan(mdrawable);
                    // The placeholder for entry i starts after all earlier segments plus its own
                    // nickname. With nicknames of length 5 and 6 and count " x2", segment 0 is
                    // 5+4+3+1=13 characters. Entry 0's span is 5..9 and entry 1's is 13+6=19..23.
                    int start = 0;
                    if (i == 0) {
                        start = lucky.get(i).nickname.length();
                    } else {
                        String text1 = "";
                        for (int j = 0; j < i; j++) {
                            text1 += lucky.get(j).nickname + "####" + lucky.get(j).num + "\u3000";
                        }
                        start = text1.length() + lucky.get(i).nickname.length();
                    }
                    // The span covers exactly the four placeholder characters, so the image
                    // replaces "####" and nothing else.
                    text.setSpan(span, start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The text is empty when the array was empty or every thumbnail failed to
                        // load; the title is then hidden instead of shown blank.
                        if(StringUtil.isNull(text.toString().trim())){
                            tv_palm_title.setVisibility(View.GONE);
                        } else {
                            tv_palm_title.setVisibility(View.VISIBLE);
                            tv_palm_title.setText(text);
                        }
                    }
                });
            }
        });
    }
    /**
     * Turns the reply's lucky_list into display rows. A fixed suffix is appended to each nickname,
     * and the count is prefixed with " x". Any entry whose thumbnail bitmap comes back null is
     * dropped, so the result can be shorter than the array. It is called from the pool thread in
     * setPalmTitle.
     */
    public static List<Lucky> doProcess(JSONArray array) {
        List<Lucky> lucky = new ArrayList<>();
        for (int i=0;i<array.size();i++) {
            JSONObject object = JsonUtils.getJsonObject(array, i);
            String name = JsonUtils.getJsonString(object, "nickname") + "\u626d\u86cb\u83b7\u8d60 ";
            String src = JsonUtils.getJsonString(object, "prize_thumb");
            src = LXUtils.convertUrl(src, 16, true);
            String name_num = " x" + JsonUtils.getJsonInteger(object, "prize_num");
            Bitmap thumb = PicUtils.GetLocalOrNetBitmap(src);
            if (thumb != null)
                lucky.add(new Lucky(name, thumb, name_num));
        }
        return lucky;
    }


    /**
     * INIT replaces whatever svga_bg_box is playing with the idle loop, preferring the server's
     * display_resource over the bundled asset. START is ignored while isAnimating is set, because
     * startDrawable keeps itself going and clears the flag when it stops.
     */
    final void changeState(int state) {
        switch (state) {
            case STATE_OPEN_INIT:
                if (StringUtil.isNotNull(display_resource)) {
                    startUrl(svga_bg_box, display_resource, -1);
                } else {
                    startAssets(svga_bg_box, "svga_bg_eggs.svga", -1);
                }
                break;
            case STATE_OPEN_START:
                if (!isAnimating) {
                    isAnimating = true;
                    startDrawable();
                }
                break;
        }
    }

    /**
     * Parses a bundled asset asynchronously, then plays it on the given view. With loops == 1 the
     * last frame is kept on screen instead of cleared. Parse errors are ignored, so the view keeps
     * showing whatever it had.
     */
    private void startAssets(final SVGAImageView view, String string, final int loops) {
        if (StringUtil.isNull(string)) {
            return;
        }
        SVGAParser parser = new SVGAParser(weak.get());
        parser.parse(string, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                view.setVideoItem(videoItem);
                view.setLoops(loops);
                view.startAnimation();
                if (loops == 1) {
                    view.setClearsAfterStop(false);
                    view.setFillMode(SVGAImageView.FillMode.Forward);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Same as startAssets, but the animation is loaded from a URL. A malformed URL is only logged,
     * and nothing new plays.
     */
    private void startUrl(final SVGAImageView view, String string, final int loops) {
        if (StringUtil.isNull(string)) {
            return;
        }
        try {
            SVGAParser parser = new SVGAParser(weak.get());
            parser.parse(new URL(string), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    view.setVideoItem(videoItem);
                    view.setLoops(loops);
                    view.startAnimation();
                    if (loops == 1) {
                        view.setClearsAfterStop(false);
                        view.setFillMode(SVGAImageView.FillMode.Forward);
                    }
                }

                @Override
                public void onError() {
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the opening animation once, then decides after 2900 ms, on the UI thread, whether to
     * play it again. It repeats while a task is pending, more than one batch is queued, or a lone
     * batch still has more than 10 items to show. Otherwise it clears isAnimating and returns to
     * the idle loop.
     */
    final void startDrawable() {
        if (StringUtil.isNotNull(opening_resource)) {
            startUrl(svga_bg_box, opening_resource, 1);
        } else {
            startAssets(svga_bg_box, "svga_open_eggs.svga", 1);
        }
        TimerUtil.get().call(2900L, new TimerUtil.TimerListance() {
            @Override
            public void onTimeMakerStop() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // prizes_count is only refreshed when exactly one batch is queued. For
                        // example, a lone queued batch of 12 sets it to 12, which triggers another
                        // round; XRunnable then counts it down as items appear.
                        if(lists.size() == 1){
                            prizes_count = lists.get(0).size();
                        }
                        if (tasks.size() > 0 || 1 < lists.size() || prizes_count > 10) {
                            startDrawable();
                        } else {
                            isAnimating = false;
                            changeState(STATE_OPEN_INIT);
                        }
                    }
                });
            }
        });
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        if (event.getType().equals("onCompleteNum")) {
            int supply_num = LXUtils.getInteger((String) event.getObject(), 1);
            this.supply_num = supply_num;
            checkNum();
            tv_supply_num.setText("" + this.supply_num);
            tv_airdrop.setText("\u8d2d\u4e70" + this.supply_num + "\u5929" + seat_title + "\u8d60\u626d\u86cb\u673a\u4f1a" + this.supply_num + "\u6b21");
        } else if(event.getType().equals("event_isFloating")){
            isFloating = SharedPreferencesUtil.getPrefBoolean(weak.get(), "isFloating", true);
        } else if(event.getType().equals("event_isEffect")){
            isEffect = SharedPreferencesUtil.getPrefBoolean(weak.get(), "isEffect", true);
        }
    }


    @OnClick({R.id.iv_eggs_jian, R.id.iv_eggs_jia, R.id.tv_supply_num, R.id.iv_eggs_open, R.id.iv_airdrop_record, R.id.iv_airdrop_lucky, R.id.iv_airdrop_info, R.id.iv_closs, R.id.ll_switch_floating, R.id.ll_switch_effect})
    public void onClick(View view) {
        switch (view.getId()) {
            // Decrement and increment are clamped after the change, so pressing minus at 1 leaves
            // 1 and pressing plus at 200 leaves 200.
            case R.id.iv_eggs_jian:
                supply_num--;
                checkNum();
                tv_supply_num.setText("" + supply_num);
                tv_airdrop.setText("\u8d2d\u4e70" + supply_num + "\u5929" + seat_title + "\u8d60\u626d\u86cb\u673a\u4f1a" + supply_num + "\u6b21");
                break;
            case R.id.tv_supply_num:
                // Opens the count input popup with the current count passed as "msg_input".
                startActivityAnim(PopupSupplyNum.class, "msg_input", "" + supply_num, R.anim.dialog_enter);
                break;
            case R.id.iv_eggs_jia:
                supply_num++;
                checkNum();
                tv_supply_num.setText("" + supply_num);
                tv_airdrop.setText("\u8d2d\u4e70" + supply_num + "\u5929" + seat_title + "\u8d60\u626d\u86cb\u673a\u4f1a" + supply_num + "\u6b21");
                break;
            case R.id.iv_eggs_open:
                // Only one open request can be in flight; further presses do nothing until
                // isRequest is cleared.
                if (!isRequest) {
                    isRequest = true;
                    addEggsTask();
                    // With effects off, there is no animation and no polling; onSuccess passes
                    // results straight to jumpUnpacking.
                    if (isEffect) {
                        changeState(STATE_OPEN_START);
                        // Each open starts its own polling chain, and each chain hands over at
                        // most one queued result. A chain that finds nothing by the fifth check
                        // starts again while a request is still pending.
                        handler.sendEmptyMessage(1111);
                    }
                }
                break;
            case R.id.iv_airdrop_info:
                // Rapid repeat taps return early, so at most one screen opens.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                startActivityAnim(DialogEggsInfo.class, "message", explain, android.R.anim.fade_in);
                break;
            case R.id.iv_airdrop_record:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                startActivityExtra(EggsRecordActivity.class, "supply_id", supply_id);
                // After opening another screen, the go-to-room flag is cleared and the floating
                // view is shown.
                checkFloatView();
                break;
            case R.id.iv_airdrop_lucky:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                startActivityExtras(LuckRankingActivity.class, "come_from", "goldenEgg", "supply_id", supply_id);
                checkFloatView();
                break;
            case R.id.iv_closs:
                close();
                break;
            case R.id.ll_switch_floating:
                // Each switch flips its flag, updates its icon, saves it and broadcasts the change
                // so other subscribers can re-read it.
                isFloating = !isFloating;
                setFloatingSwitch(isFloating);
                SharedPreferencesUtil.setPrefBoolean(weak.get(), "isFloating", isFloating);
                EventBus.getDefault().post(new IEvent("event_isFloating", isFloating));
                break;
            case R.id.ll_switch_effect:
                isEffect = !isEffect;
                setEffectSwitch(isEffect);
                SharedPreferencesUtil.setPrefBoolean(weak.get(), "isEffect", isEffect);
                EventBus.getDefault().post(new IEvent("event_isEffect", isEffect));
                break;
        }
    }

    /**
     * Captures room, supply, count and the floating flag as they are at the moment of the press.
     * Every callback clears isRequest and removes its own tag from tasks.
     */
    private void addEggsTask() {
        InfoEggsTask task = new InfoEggsTask(weak.get(), room_id, supply_id, supply_num, isFloating, new InfoEggsTask.OnInterfaceListener() {
            @Override
            public void onSuccess(long tag,final JSONArray lucky_list,final JSONArray group_list) {
                Logs.tag("egg_onSuccess   isEffect="+isEffect);
                isRequest = false;
                // isEffect is read when the result arrives, not when the open was pressed.
                // Switching effects in between changes whether the result is queued or shown at
                // once.
                if (isEffect) {
                    lists.add(lucky_list);
                    lists_group.add(group_list);
                } else {
                    jumpUnpacking(lucky_list, group_list);
                }
                tasks.remove(tag);
            }

            @Override
            public void onError(long tag, int code, String msg) {
                isRequest = false;
                // Code 181001 shows the top-up warning. Code 133001 also broadcasts
                // close_golden_egg and closes this screen. Any other code only shows the message.
                if (code == 181001) {
                    checkInsufficient(msg);
                } else if(code == 133001){
                    ToastUtils.toastShort(msg);
                    EventBus.getDefault().post(new IEvent("close_golden_egg", ""));
                    close();
}else{
                    ToastUtils.toastShort(msg);
                }
                tasks.remove(tag);
            }

            @Override
            public void onFail(long tag) {
                isRequest = false;
                tasks.remove(tag);
            }
        });
        // Registering the task here makes startDrawable and the polling chain treat it as pending.
        tasks.put(task.tag, task);
    }

    private void setFloatingSwitch(boolean isFloating) {
        if (isFloating) {
            iv_switch_floating.setImageResource(R.drawable.ic_eggs_switch_on);
        } else {
            iv_switch_floating.setImageResource(R.drawable.ic_eggs_switch_off);
        }
    }

    private void setEffectSwitch(boolean isEffect) {
        if (isEffect) {
            iv_switch_effect.setImageResource(R.drawable.ic_eggs_switch_on);
        } else {
            iv_switch_effect.setImageResource(R.drawable.ic_eggs_switch_off);
        }
    }

    /**
     * Clamps the count into 1..200; for example, 250 becomes 200 and 0 becomes 1.
     */
    private void checkNum() {
        if (supply_num > 200) {
            supply_num = 200;
        }
        if (supply_num < 1) {
            supply_num = 1;
        }
    }

    private void checkFloatView() {
        LXApplication.getInstance().setOnGotoRoom(false);
        FloatUtils.get().show();
    }


    /**
     * Sends an empty JSON body. The reply arrives as a message to handler and is handled in
     * handler().
     */
    public void getRequest() {
        org.json.JSONObject object = new org.json.JSONObject();
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_GOLDEN_EGG_INFO, object, handler, 1, false, "");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page start here is paired with the page end in onPause.
        MobclickAgent.onPageStart("page_zajindanye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_zajindanye");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing all pending handler callbacks also cancels any polling chain and running
        // XRunnable, so none of them touch views after destroy.
        if (svga_bg_box != null) {
            svga_bg_box.stopAnimation(true);
        }
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Static, and holding the activity only weakly, so queued messages do not keep a finished
     * activity alive. If the activity has been collected, the message is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<PopupSmashEggs> eggsRef;

        public UIHndler(PopupSmashEggs eggs) {
            this.eggsRef = new WeakReference<>(eggs);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupSmashEggs eggs = this.eggsRef.get();
            if (eggs != null) {
                eggs.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        switch (msg.what) {
            // Message 2160 carries a URL string; only the open URL releases the request gate.
            case 2160:
                String url = (String) msg.obj;
                if (WebUrl.CHAT_GOLDEN_EGG_OPEN.equals(url)) {
                    isRequest = false;
                }
                break;
            case 2114:
                // The fastjson reply carries status, message and data. Only status 0 fills the
                // supply fields. supply_id is stored as text built from its integer value.
                com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) msg.obj;
                int status = JsonUtils.getJsonInteger(json, "status");
                String message = JsonUtils.getJsonString(json, "message");
                if (status == 0) {
                    com.alibaba.fastjson.JSONObject obj1 = JsonUtils.getJsonObject(json, "data");
                    JSONArray lucky_list = JsonUtils.getJsonArray(obj1, "lucky_list");
                    com.alibaba.fastjson.JSONObject obj2 = JsonUtils.getJsonObject(obj1, "supply_info");
                    explain = JsonUtils.getJsonString(obj1, "explain");
                    supply_id = "" + JsonUtils.getJsonInteger(obj2, "supply_id");
                    seat_title = JsonUtils.getJsonString(obj2, "seat_title");
                    display_resource = JsonUtils.getJsonString(obj2, "display_resource");
                    opening_resource = JsonUtils.getJsonString(obj2, "opening_resource");
                    // This restarts the idle loop, now with display_resource when the reply has
                    // one, and replaces any animation then playing.
                    changeState(STATE_OPEN_INIT);
                    setPalmTitle(lucky_list);
                    tv_airdrop.setText("\u8d2d\u4e70" + supply_num + "\u5929" + seat_title + "\u8d60\u626d\u86cb\u673a\u4f1a" + supply_num + "\u6b21");
                } else if(status == 133001){
                    ToastUtils.toastShort(message);
                    EventBus.getDefault().post(new IEvent("close_golden_egg", ""));
                    close();
}else{
                    ToastUtils.toastShort(message);
                    close();
                }
                break;
            case 2165:
                // Both 2165 and 2163 clear `dialog`, so checkInsufficient can show a warning
                // again. Only 2165 opens ChargeActivity with type "charge".
                dialog = null;
                Intent intent = new Intent(weak.get(), ChargeActivity.class);
                intent.putExtra("type", "charge");
                startActivity(intent);
                break;
            case 2163:
                dialog = null;
                break;
            case 1111:
                // Poll for finished results every 3 seconds, five times per round
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each check takes the head of both queues together and removes it after
                        // handing it to jumpUnpacking, so batches are shown oldest first.
                        if (lists.size() > 0) {
                            jumpUnpacking(lists.get(0), lists_group.get(0));
                            lists.remove(0);
                            lists_group.remove(0);
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (lists.size() > 0) {
                                        jumpUnpacking(lists.get(0), lists_group.get(0));
                                        lists.remove(0);
                                        lists_group.remove(0);
                                    } else {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (lists.size() > 0) {
                                                    jumpUnpacking(lists.get(0), lists_group.get(0));
                                                    lists.remove(0);
                                                    lists_group.remove(0);
                                                } else {
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (lists.size() > 0) {
                                                                jumpUnpacking(lists.get(0), lists_group.get(0));
                                                                lists.remove(0);
                                                                lists_group.remove(0);
                                                            } else {
                                                                handler.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (lists.size() > 0) {
                                                                            jumpUnpacking(lists.get(0), lists_group.get(0));
                                                                            lists.remove(0);
                                                                            lists_group.remove(0);
                                                                        } else if (tasks.size() > 0) {
                                                                            handler.sendEmptyMessage(1111);
                                                                        }
                                                                    }
                                                                }, 3000);
                                                            }
                                                        }
                                                    }, 3000);
                                                }
                                            }
                                        }, 3000);
                                    }
                                }
                            }, 3000);
                        }
                    }
                }, 3000);
                break;
        }
    }

    /**
     * `dialog` being non-null prevents stacked warnings, and the isFinishing check avoids showing
     * one on a closing screen. The handler is passed so the dialog's 2165/2163 messages come back
     * to handler().
     */
    final void checkInsufficient(String content) {
        if (dialog == null && !isFinishing()) {
            dialog = new DialogWarning(weak.get(), "", content, "\u5145\u503c", "\u53d6\u6d88", handler);
            dialog.show();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are always consumed, but only the first event of a press calls close(), so
        // holding the key does not start repeated exit animations.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                close();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs the body exit and whole-layout fade together. Each listener hides its view and finishes
     * the activity when its animation ends.
     */
    final void close() {
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                ll_body.setVisibility(View.GONE);
                finish();
            }
        });
        fade_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                layout.setVisibility(View.GONE);
                finish();
            }
        });
        ll_body.startAnimation(exit);
        layout.startAnimation(fade_out);
    }


    /**
     * Broadcasts the group list as a golden_egg event, then starts showing the lucky entries one
     * by one.
     */
    final void jumpUnpacking(JSONArray lucky_list, JSONArray list) {
        EventBus.getDefault().post(new IEvent("golden_egg", list));
        handler.post(new XRunnable(lucky_list));
    }

    /**
     * Shows one lucky entry every 100 ms by reposting itself. Five entries appear at 0, 100, 200,
     * 300 and 400 ms, and the sixth run stops. Removing its own callbacks before reposting keeps
     * only one copy pending. prizes_count never drops below 0.
     */
    class XRunnable implements Runnable {
        JSONArray array;
        int index = 0;

        public XRunnable(JSONArray array) {
            this.array = array;
            index = 0;
        }

        @Override
        public void run() {
            if (index < array.size()) {
                JSONObject object = JsonUtils.getJsonObject(array, index);
                // Each item is added at 110 dp in both dimensions.
                periscope.addHeart(object, ViewUtils.dp2px(weak.get(), 110.0F), ViewUtils.dp2px(weak.get(), 110.0F));
                if(0 < prizes_count){
                    prizes_count--;
                }
                handler.removeCallbacks(this);
                handler.postDelayed(this, 100);
                index++;
            } else {
                handler.removeCallbacks(this);
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }


    /**
     * One winners-line row. nickname already carries the appended suffix, num already starts with
     * " x", and thumb is never null when built by doProcess.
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
}
