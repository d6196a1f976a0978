/*
 * Shows a red packet popup that asks the server to open the packet by id as soon as it is built,
 * parses the reply on the main-thread handler into fields, and lets initData render either the
 * grab layout (status 131104) or the result layout. Tapping the grab image sends a grab request
 * and starts a flip animation. The grab reply is re-posted every 300 ms until the flip has ended;
 * then the grab image is hidden, the reply is rendered and exit animations hide the grab layout.
 * isFastClick blocks repeat taps until the grab fails or its result shows, and close() drops all
 * pending handler work.
 */
package net.welvetec.mixin.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterReceivedList;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.FlipYAnimation;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

public class PopupOpenRedPackets extends BasePopupWindow implements View.OnClickListener {

    /**
     * Receives both the network replies and this class's own delayed polls and posted runnables on
     * the main looper, so every view change below runs on the UI thread.
     */
    Handler handler=new UIHndler(this,Looper.getMainLooper());
    private Activity context;
    /**
     * Set by onCreatePopupView and read by initView and initAnimaView. It has no field
     * initializer, so a value assigned while the superclass constructor runs is not reset when
     * this class's field initializers run afterwards.
     */
    private View popupView;
    /**
     * Sent as the "id" field of both the open and the grab request.
     */
    private String input_red_id = "";
    /**
     * Notified from initData with a short status word whenever a result state is rendered, unless
     * isCanntGrab is set.
     */
    private OnRedPacketsListener listener;
    /**
     * Filled from base_info by checkData and shown only on the grab layout.
     */
    private String grab_type__desc = "";


    private FrameLayout click_to_dismiss;
    FrameLayout popup_anima;
    FrameLayout layout_grab;
    LinearLayout header, content;
    private ImageView iv_close, iv_avatar, iv_seat_thumb;
    private TextView tv_explain;
    ImageView iv_red_grab;
    private TextView tv_red_note;
    private TextView tv_red_content;

    /**
     * 领取详情
     */
    private LinearLayout layout_result;
    private ImageView iv_avatar1, iv_seat_thumb1;
    private TextView tv_explain1;
    private LinearLayout ll_amount;
    private TextView tv_result;
    private TextView tv_amount;
    private TextView tv_unit;
    private LinearLayout ll_my_amount;
    private TextView tv_my_amount;
    private TextView tv_my_unit;
    private TextView tv_message;
    private TextView tv_received;
    private ImageView iv_nolist;
    private TextView tv_nolist;
    private ListView listView;

    /**
     * Last status read from a server reply; it stays 0 until the first reply arrives. It decides
     * which layout initData fills, which view initAnimaView returns, and whether an outside tap
     * may dismiss.
     */
    private int status = 0;
    private String nickname = "";
    private String avatar = "";
    private String seat = "";
    /**
     * grab_num and total_num drive the claimed-count text: equal counts print the "all claimed"
     * form, otherwise a "grab/total" fraction.
     */
    private int grab_num = 0;
    private int total_num = 0;
    private String amount = "";
    private String remain_amount = "";
    private String unit = "";
    private String note = "";

    private boolean isCanntGrab = false;

    /**
     * initView needs popupView from onCreatePopupView, so it can only run after super(context).
     * The open request goes out at once, and its reply comes back through handler as message 2114.
     */
    public PopupOpenRedPackets(Activity context, String input_red_id,boolean isCanntGrab, OnRedPacketsListener listener) {
        super(context);
        this.context = context;
        this.input_red_id = input_red_id;
        this.isCanntGrab=isCanntGrab;
        this.listener = listener;
        isFastClick=false;
        initView();
        openRedRequest();
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_open_red_packets, null);
        return popupView;
    }

    /**
     * Looks up every view of both layouts in one pass. The grab image, close button and outside
     * area all route to onClick.
     */
    private void initView() {
        click_to_dismiss = popupView.findViewById(R.id.click_to_dismiss);
        popup_anima = popupView.findViewById(R.id.popup_anima);
        layout_grab = popupView.findViewById(R.id.layout_grab);
        header = popupView.findViewById(R.id.header);
        content = popupView.findViewById(R.id.content);

        iv_close = popupView.findViewById(R.id.iv_close);
        iv_avatar = popupView.findViewById(R.id.iv_avatar);
        iv_seat_thumb = popupView.findViewById(R.id.iv_seat_thumb);
        tv_explain = popupView.findViewById(R.id.tv_explain);
        iv_red_grab = popupView.findViewById(R.id.iv_red_grab);
        tv_red_note = popupView.findViewById(R.id.tv_red_note);
        tv_red_content = popupView.findViewById(R.id.tv_red_content);

        layout_result = popupView.findViewById(R.id.layout_result);
        iv_avatar1 = popupView.findViewById(R.id.iv_avatar1);
        iv_seat_thumb1 = popupView.findViewById(R.id.iv_seat_thumb1);
        tv_explain1 = popupView.findViewById(R.id.tv_explain1);
        ll_amount = popupView.findViewById(R.id.ll_amount);
        tv_result = popupView.findViewById(R.id.tv_result);
        tv_amount = popupView.findViewById(R.id.tv_amount);
        tv_unit = popupView.findViewById(R.id.tv_unit);
        ll_my_amount = popupView.findViewById(R.id.ll_my_amount);
        tv_my_amount = popupView.findViewById(R.id.tv_my_amount);
        tv_my_unit = popupView.findViewById(R.id.tv_my_unit);
        tv_message = popupView.findViewById(R.id.tv_message);
        tv_received = popupView.findViewById(R.id.tv_received);
        iv_nolist = popupView.findViewById(R.id.iv_nolist);
        tv_nolist = popupView.findViewById(R.id.tv_nolist);
        listView = popupView.findViewById(R.id.listView);

        iv_red_grab.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        click_to_dismiss.setOnClickListener(this);
    }

    //状态status 131101可以正常领取 131102过期 131103已领完 131104可以抢  131105自己的红包
    private void initData(JSONArray jsonArray) {
        //可以抢
        if(status==131104){
            // Grabbable state: only the grab layout is filled, and no listener is called because
            // nothing has been received yet.
            layout_grab.setVisibility(View.VISIBLE);
            layout_result.setVisibility(View.GONE);

            LXUtils.setImageCircle(context,LXUtils.convertUrl(avatar,50,true),R.mipmap.ic_register_avatar_male_s,iv_avatar);
            LXUtils.setImage(context,LXUtils.convertUrl(seat,68,true),R.drawable.ic_null,iv_seat_thumb);
            tv_explain.setText(nickname + "的红包");
            tv_red_note.setText(StringUtil.isNull(note) ? "红包来啦~" : note);
            tv_red_content.setText(grab_type__desc);
        }
        else {
            // Every other accepted status, 0 included, shows the result layout with the sender's
            // avatar. Only the four listed statuses also set the texts and list visibility.
            layout_result.setVisibility(View.VISIBLE);

            LXUtils.setImageCircle(context,LXUtils.convertUrl(avatar,50,true),R.mipmap.ic_register_avatar_male_s,iv_avatar1);
            LXUtils.setImage(context,LXUtils.convertUrl(seat,68,true),R.drawable.ic_null,iv_seat_thumb1);
            if (status == 131101) {
                //可以正常领取
                ll_amount.setVisibility(View.VISIBLE);
                tv_result.setVisibility(View.GONE);
                ll_my_amount.setVisibility(View.GONE);

                tv_explain1.setText(nickname + "的红包");
                tv_amount.setText(amount);
                tv_unit.setText(unit);
                tv_message.setText("金额已存入我的钱包中");
                // With grab_num 3 and total_num 5 this prints "已领取3/5个"; with 5 and 5 it prints
                // "5个红包，已领完".
                if (grab_num == total_num) {
                    tv_received.setText(total_num + "个红包，已领完");
                } else {
                    tv_received.setText("已领取" + grab_num + "/" + total_num + "个");
                }

                iv_nolist.setVisibility(View.GONE);
                tv_nolist.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                if (listener != null && !isCanntGrab) {
                    listener.onGrabSuccess("已领取");
                }
            } else if (status == 131102) {
                //已过期
                ll_amount.setVisibility(View.GONE);
                tv_result.setVisibility(View.VISIBLE);
                ll_my_amount.setVisibility(View.GONE);

                tv_result.setText("红包已过期");
                tv_explain1.setText(nickname + "的红包");
                tv_message.setText("下次早点来哦~");
                // An expired packet that nobody claimed shows the empty-list image and text
                // instead of the list.
                if (grab_num == 0) {
                    tv_received.setText("无人认领");
                    iv_nolist.setVisibility(View.VISIBLE);
                    tv_nolist.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    if (grab_num == total_num) {
                        tv_received.setText(total_num + "个红包，已领完");
                    } else {
                        tv_received.setText("已领取" + grab_num + "/" + total_num + "个");
                    }
                    iv_nolist.setVisibility(View.GONE);
                    tv_nolist.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

                if (listener != null && !isCanntGrab) {
                    listener.onGrabSuccess("已过期");
                }
            } else if (status == 131103) {
                //已领完
                ll_amount.setVisibility(View.GONE);
                tv_result.setVisibility(View.VISIBLE);
                ll_my_amount.setVisibility(View.GONE);

                tv_result.setText("来晚一步，红包已领完");
                tv_explain1.setText(nickname + "的红包");
                tv_message.setText("下次早点来哦~");
                if (grab_num == total_num) {
                    tv_received.setText(total_num + "个红包，已领完");
                } else {
                    tv_received.setText("已领取" + grab_num + "/" + total_num + "个");
                }
                iv_nolist.setVisibility(View.GONE);
                tv_nolist.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                if (listener != null && !isCanntGrab) {
                    listener.onGrabSuccess("已领完");
                }
            } else if (status == 131105) {
                //自己的红包
                ll_amount.setVisibility(View.GONE);
                tv_result.setVisibility(View.GONE);
                ll_my_amount.setVisibility(View.VISIBLE);

                tv_explain1.setText("我发出的红包");
                tv_my_amount.setText(remain_amount);
                tv_my_unit.setText(unit);
                tv_message.setText("");

                if (grab_num == total_num) {
                    tv_received.setText(total_num + "个红包，已领完");
                } else {
                    tv_received.setText("已领取" + grab_num + "/" + total_num + "个");
                }
                // For the sender's own packet with no claims, only the empty-list image is shown,
                // and the explanatory text stays hidden.
                if(grab_num==0){
                    iv_nolist.setVisibility(View.VISIBLE);
                    tv_nolist.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                }else {
                    iv_nolist.setVisibility(View.GONE);
                    tv_nolist.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

                if (listener != null && !isCanntGrab) {
                    listener.onGrabSuccess("已领取");
                }
            }
            // The claim list adapter is set for every status except 131104, even when the list
            // view itself is hidden.
            listView.setAdapter(new AdapterReceivedList(getContext(), jsonArray));

        }
    }


    /**
     * The flag is cleared first so a true value left from an earlier flip cannot release the
     * result early. With a repeat count of 1 the 800 ms flip plays twice, so isFlipYAnimEnd turns
     * true about 1600 ms after the tap.
     */
    private void doFlipAnimation() {
        isFlipYAnimEnd=false;

        FlipYAnimation flipYAnimation = new FlipYAnimation();
        flipYAnimation.setRepeatCount(1);
        flipYAnimation.setDuration(800);
        iv_red_grab.startAnimation(flipYAnimation);
        flipYAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) { isFlipYAnimEnd=true; }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }
    /**
     * Posted through handler so close() can cancel it. It removes the grab image, re-enables taps
     * and only then runs the callback that renders the result.
     */
    private void doFlipResultn(Callback callback){
        handler.post(new Runnable() {
            @Override
            public void run() {
                iv_red_grab.clearAnimation();
                iv_red_grab.setVisibility(View.GONE);

                isFastClick=false;
                if(callback!=null){
                    callback.onFinished();
                }
            }
        });
    }



    /**
     * Starts all three exit animations together. Header and content hide themselves when their own
     * animations end, but only the end of full_out on popup_anima triggers the caller's callback.
     */
    final void doAnimation(Callback callback) {
        doAnimView(header, R.anim.header_out, new Callback() {
            @Override
            public void onFinished() {
                header.clearAnimation();
                header.setVisibility(View.GONE);
            }
        });
        doAnimView(content, R.anim.content_out, new Callback() {
            @Override
            public void onFinished() {
                content.clearAnimation();
                content.setVisibility(View.GONE);
            }
        });
        doAnimView(popup_anima, R.anim.full_out, new Callback() {
            @Override
            public void onFinished() {
                popup_anima.clearAnimation();
                if(callback!=null){
                    callback.onFinished();
                }
            }
        });
    }


    /**
     * The end callback is posted to handler rather than run inside onAnimationEnd, so it runs on a
     * later main-loop turn and is dropped if close() has cleared the queue.
     */
    private void doAnimView(View view, int animId, final Callback callback) {
        Animation animation = AnimationUtils.loadAnimation(context, animId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(callback!=null){
                            callback.onFinished();
                        }
                    }
                });
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(animation);
    }

    /**
     * Both flags are shared by onClick, the flip listener and the message handler on the main
     * thread. isFastClick stays true from a tap until the grab fails, message 2160 arrives or
     * doFlipResultn runs.
     */
    boolean isFlipYAnimEnd=false;
    boolean isFastClick=false;

    /**
     * Holds the popup only through a weak reference, so queued replies and 300 ms polls do not
     * keep it alive. A message that arrives after the popup has been collected is ignored.
     */
    private  static  class UIHndler extends Handler{
        WeakReference<PopupOpenRedPackets> packetsRef;

        public UIHndler(PopupOpenRedPackets packets, Looper mainLooper) {
            super(mainLooper);
            packetsRef=new WeakReference<>(packets);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupOpenRedPackets openRedPackets=packetsRef.get();
            if(openRedPackets!=null){
                openRedPackets.handler(msg);
            }
        }
    }


    @Override
    public void open() {}

    @Override
    public void close() {
        // Removes every pending message and runnable, which stops the 2147 polling loop and any
        // deferred animation callbacks.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View initAnimaView() {
        // Depends on status at the time of the call: the whole animated frame while the packet is
        // grabbable, otherwise only the result layout.
        if (status == 131104) {
            return popupView.findViewById(R.id.popup_anima);
        }else {
            return  popupView.findViewById(R.id.layout_result);
        }
    }

    @Override
    protected Animation a() {
        return null;
    }

    @Override
    protected Animation b() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        // Returns null; taps on the click_to_dismiss view reach onClick instead, which applies the
        // status check.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_to_dismiss:
                // An outside tap is ignored while the packet can still be grabbed; only the close
                // button dismisses then.
                if (status != 131104) {
                    dismiss();
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_red_grab:
                // Ignores taps while a grab is in flight, so a second tap cannot send a duplicate
                // grab request.
                if (isFastClick) {
                    return;
                }
                isFastClick = true;
                grabRedRequest();
                doFlipAnimation();
                break;
        }
    }

    public void openRedRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only logged, and the request is still sent with whatever the
            // object holds.
            jsonObject.put("id", input_red_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is delivered to handler, and its message code is dispatched in
        // handler(Message).
        LxRequest.getInstance().request(context, WebUrl.CHAT_RED_ENVELOP_OPEN, jsonObject, handler,1,false,"");

    }

    public void grabRedRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", input_red_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(context, WebUrl.CHAT_RED_ENVELOP_GRAB, jsonObject, handler,2,false,"");

    }
    /**
     * Dispatches server replies and internal polls by message code. Open replies are rendered
     * directly, while grab replies wait for the flip animation to finish.
     */
    private void handler(Message message) {
        switch (message.what) {
            case 2115:
                //领取
                com.alibaba.fastjson.JSONObject jsonObject1 = (com.alibaba.fastjson.JSONObject) message.obj;
                status = JsonUtils.getJsonInteger(jsonObject1, "status");
                if (checkStatus(status)) {

                    // The grab reply is not rendered yet; it is re-queued as 2147 so the flip
                    // animation can finish first.
                    Message msgDelayed=handler.obtainMessage(2147,jsonObject1);
                    handler.sendMessageDelayed(msgDelayed,300);
                } else {
                    // On a rejected status, the flip is stopped, taps are re-enabled and the
                    // server's message text is shown.
                    iv_red_grab.clearAnimation();
                    isFastClick = false;
                    String message_hint = jsonObject1.getString("message");
                    ToastUtils.toastShort(message_hint);
                }
                break;
            case 2114:
                //打开
                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) message.obj;
                status = JsonUtils.getJsonInteger(jsonObject, "status");
                if (checkStatus(status)) {
                     checkData(jsonObject);
                } else {
                    String message_hint = jsonObject.getString("message");
                    ToastUtils.toastShort(message_hint);
                }
                break;
            case 2147:
                // wait until the flip animation has ended before showing the result
                final  com.alibaba.fastjson.JSONObject jsonObject2 = (com.alibaba.fastjson.JSONObject) message.obj;
                // Polls every 300 ms. For example, a reply 200 ms after the tap is checked at
                // about 500, 800 … 1700 ms and released on the first check after the roughly 1600
                // ms flip ends.
                if(isFlipYAnimEnd){
                    isFlipYAnimEnd=false;
                    doFlipResultn(new Callback() {
                        @Override
                        public void onFinished() {
                            // checkData renders the result layout before the exit animations
                            // start, and layout_grab is hidden only after full_out ends.
                            checkData(jsonObject2);
                            doAnimation(new Callback() {
                                @Override
                                public void onFinished() {
                                    layout_grab.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                }else {
                    Message msgDelayed= handler.obtainMessage(2147,jsonObject2);
                    handler.sendMessageDelayed(msgDelayed,300);

                }
                break;
            case 2160:
                // Re-enables the grab image without rendering anything, which undoes the state set
                // by the tap.
                iv_red_grab.clearAnimation();
                isFastClick = false;
                break;
        }
    }

    /**
     * Copies the sender fields from data.base_info and the amount and count fields from data, then
     * renders them together with the lists array. The status must already be stored, because
     * initData branches on it.
     */
    final  void checkData( com.alibaba.fastjson.JSONObject jsonObject){
        com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");

        com.alibaba.fastjson.JSONObject base_info = JsonUtils.getJsonObject(data, "base_info");

        nickname = JsonUtils.getJsonString(base_info, "nickname");
        avatar = JsonUtils.getJsonString(base_info, "avatar");
        seat = JsonUtils.getJsonString(base_info, "seat");
        remain_amount = JsonUtils.getJsonString(base_info, "remain_amount");
        total_num = JsonUtils.getJsonInteger(base_info, "total_num");
        note = JsonUtils.getJsonString(base_info, "note");
        grab_type__desc = JsonUtils.getJsonString(base_info, "grab_type__desc");

        amount = JsonUtils.getJsonString(data, "amount");
        grab_num = JsonUtils.getJsonInteger(data, "grab_num");
        unit = JsonUtils.getJsonString(data, "unit");

        initData(JsonUtils.getJsonArray(data, "lists"));
    }

    /**
     * Accepts 0 and the five known packet statuses; any other code is treated as a rejection whose
     * message is shown as a toast.
     */
    private boolean checkStatus(int status) {
        switch (status) {
            case 0:
            case 131101:
            case 131102:
            case 131103:
            case 131104:
            case 131105:
                return true;
            default:
                return false;
        }
    }

    /**
     * Receives "已领取", "已过期" or "已领完" depending on the rendered result state.
     */
    public interface OnRedPacketsListener {
        void onGrabSuccess(String result);
    }
    /**
     * One-shot completion hook used to chain the flip, the rendering step and the exit animations.
     */
    public interface Callback{
        void onFinished();
    }
}
