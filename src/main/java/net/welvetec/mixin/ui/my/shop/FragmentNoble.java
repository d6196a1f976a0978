/*
 * Shows one noble membership item described by a JSON object passed in the arguments: its image or
 * SVGA animation, a privileges grid, status text, and buy, renew, use and give buttons.
 * onCreateView parses the data argument into object_cur and sets up the grid adapter, then
 * refreshCurItem fills every view from object_cur; refreshData swaps in a new object and repeats
 * that step. The use button sends a change request through LxRequest with a weak-referenced
 * Handler, whose results are routed to handler(Message), and a success there posts EventBus
 * refresh events. Buying opens PopupShopPay, and giving opens RelationActivity with the item
 * packed as JSON.
 */
package net.welvetec.mixin.ui.my.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterNoblePower;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.PopupNobleInfo;
import net.welvetec.mixin.dialog.PopupShopPay;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.other.RelationActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.SvgaUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.LXGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class FragmentNoble extends BaseFragment {

    @BindView(R.id.tv_btn_right)
    TextView tv_btn_right;
    @BindView(R.id.tv_btn_left)
    TextView tv_btn_left;
    @BindView(R.id.iv_appear)
    ImageView iv_appear;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.btn_sure)
    TextView btn_sure;
    @BindView(R.id.svga_im_appear)
    SVGAImageView svga_im_appear;
    @BindView(R.id.gridView)
    LXGridView gridView;
    @BindView(R.id.ll_noble_give)
    LinearLayout ll_noble_give;
    @BindView(R.id.tv_noble_give)
    TextView tv_noble_give;
    private View view;

    /**
     * Id of object_cur, refreshed in refreshCurItem and sent with the use, pay and give actions.
     */
    private int goods_id = 0;
    /**
     * Set to buy or renew by refreshCurItem from buy_status and passed to PopupShopPay; it keeps
     * its previous value when buy_status is neither.
     */
    private String buy_type = "";
    private PopupShopPay popupShopPay;
    /**
     * Current item JSON; every view state set in refreshCurItem is derived from it.
     */
    private JSONObject object_cur;

    private AdapterNoblePower adapterNoblePower;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_noble, container, false);
        ButterKnife.bind(this, view);
        // The guard keeps a recreated view from registering the same fragment twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        String type = getArguments().getString("type", "");
        // newInstance stores the item as a JSON string, so it is parsed back here.
        object_cur = JsonUtils.parseJsonObject(getArguments().getString("data", ""));
        // The adapter must exist before refreshCurItem runs, because refreshCurItem returns early
        // while the adapter is null.
        initGridView();
        refreshCurItem();
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_guizuye");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_guizuye");
    }

    private void initGridView() {
        // The adapter reads list_power directly, so refreshCurItem refills that same array instead
        // of replacing it.
        adapterNoblePower = new AdapterNoblePower(getContext(), list_power);
        gridView.setAdapter(adapterNoblePower);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject object = JsonUtils.getJsonObject(list_power, position);
                // Only privileges with is_have equal to Y open the detail popup; taps on other
                // privileges do nothing.
                if ("Y".equals(JsonUtils.getJsonString(object, "is_have"))) {
                    openActivityWithExtraAnim(PopupNobleInfo.class, "data",object.toString(), android.R.anim.fade_in);
                }
            }
        });

    }

    @OnClick({R.id.btn_sure, R.id.tv_btn_right, R.id.tv_btn_left})
    public void click(View viw) {

        switch (viw.getId()) {
            case R.id.btn_sure:
                // Each button first drops rapid repeat taps as reported by ClickUtils.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                //贵族的使用
                String text = btn_sure.getText().toString().trim();
                //点击为立即使用的时候;
                if (StringUtil.isNull(text)) {
                    return;
                }

                // Only the use-now label, which is set for status yes, sends a request; the in-use
                // label or any other text leaves the click without effect.
                if ("立即使用".equals(text)) {
                    saveNoble("");
                }

                break;
            case R.id.tv_btn_right:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Opens payment for this item with the buy_type that refreshCurItem chose.
                popupShopPay = new PopupShopPay(getContext(), object_cur, "noble", buy_type, goods_id,-1);
                popupShopPay.show();

                popupShopPay.setListener(new PopupShopPay.onPayOkListener() {
                    @Override
                    public void payOk() {
                    }
                });
                break;

            case R.id.tv_btn_left:
                if (ClickUtils.isFastClick()) {
                    return;
                }

                // Packs the item, its id and source markers into one JSON string extra for
                // RelationActivity.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("object_cur",object_cur.toString());
                jsonObject.put("goods_id",goods_id);
                jsonObject.put("shop_type","noble");
                jsonObject.put("from_type","noble_give");
                Intent intent = new Intent(getContext(), RelationActivity.class);
                intent.putExtra("data",jsonObject.toString());
                startActivity(intent);

                break;
        }
    }

    /**
     * Privileges backing the grid adapter; it is changed in place.
     */
    JSONArray list_power = new JSONArray();

    /**
     * True until the first animation finishes, so refreshes before then replay the animation and
     * later refreshes do not.
     */
    boolean is_first_in = true;

    /**
     * Maps object_cur to the views. Status ing shows the in-use label with the expiry text, yes
     * shows the use-now label with the expiry text, and no hides the button and shows the origin
     * text instead. Any other status leaves the button and description as they were.
     */
    private void refreshCurItem() {
        if (adapterNoblePower == null) {
            return;
        }

        goods_id = JsonUtils.getJsonInteger(object_cur, "id");

        String image = JsonUtils.getJsonString(object_cur, "image");
        String status = JsonUtils.getJsonString(object_cur, "status");
        String buy_status = JsonUtils.getJsonString(object_cur, "buy_status");
        String expiry = JsonUtils.getJsonString(object_cur, "expiry");
        String origin = JsonUtils.getJsonString(object_cur, "origin");
        JSONArray privileges = JsonUtils.getJsonArray(object_cur, "privileges");

        list_power.clear();
        list_power.addAll(privileges);
        adapterNoblePower.notifyDataSetChanged();

        LXApplication application = LXApplication.getInstance();
        // The image is requested at two thirds of the app's stored width; for example, a width of
        // 1080 gives 720.
        LXUtils.setImage(getContext(), LXUtils.convertUrl(image, application.width * 2 / 3, false), -1, this.iv_appear);

        //动画;
        if (is_first_in) {
            playSvga();
        }

        if ("ing".equals(status)) {
            btn_sure.setVisibility(View.VISIBLE);
            btn_sure.setText("使用中");
            tv_desc.setText(expiry);
        } else if ("yes".equals(status)) {
            btn_sure.setVisibility(View.VISIBLE);
            btn_sure.setText("立即使用");
            tv_desc.setText(expiry);
        } else if ("no".equals(status)) {
            btn_sure.setVisibility(View.INVISIBLE);
            tv_desc.setText(origin);
        }

        if ("open".equals(buy_status)) {
            tv_btn_right.setVisibility(View.VISIBLE);
            tv_btn_right.setText("立即开通");
            buy_type = "buy";
        } else if ("renew".equals(buy_status)) {
            tv_btn_right.setVisibility(View.VISIBLE);
            JSONObject prices = JsonUtils.getJsonObject(object_cur, "prices");
            String renew_discount = JsonUtils.getJsonString(prices, "renew_discount");
            // With a renew_discount of, say, 8, the label reads 续费8折; without a discount it falls
            // back to the plain renew label.
            tv_btn_right.setText(StringUtil.isNull(renew_discount) ? "立即续费" : "续费" + renew_discount + "折");
            buy_type = "renew";
        } else {
            tv_btn_right.setVisibility(View.GONE);
        }

        // A non-empty give text shows the give row; an empty or missing value hides it.
        String give__desc = JsonUtils.getJsonString(object_cur, "give__desc");

        if(StringUtil.isNotNull(give__desc)){
            ll_noble_give.setVisibility(View.VISIBLE);
            tv_noble_give.setText(give__desc);
        } else {
            ll_noble_give.setVisibility(View.GONE);
        }
    }


    /**
     * Stops any running animation first, so repeated calls do not overlap. With an animate URL,
     * the static image is hidden while SvgaUtils plays the animation and reappears at 98%
     * progress, so it takes over from the final frame. Without a URL, the static image is shown at
     * once.
     */
    public void playSvga() {
        if (object_cur == null) {
            return;
        }

        if (svga_im_appear.isAnimating()) {
            svga_im_appear.stopAnimation();
        }

        String svga_url = JsonUtils.getJsonString(object_cur, "animate");
        if (StringUtil.isNotNull(svga_url)) {
            iv_appear.setVisibility(View.GONE);

            SvgaUtils.getInstance().playSvga(getContext(), svga_im_appear, svga_url, 1, new SVGACallback() {
                @Override
                public void onStep(int frame, double percentage) {
                    if (percentage >= 0.98) {
                        iv_appear.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFinished() {
                    // Clearing the flag only here means that only a finished animation stops later
                    // replays.
                    is_first_in = false;
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onPause() {

                }
            });

        } else {
            iv_appear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A static nested Handler holds the fragment weakly, so queued messages do not keep a
     * destroyed fragment alive, and messages that arrive after the fragment is collected are
     * dropped.
     */
    private Handler handler = new UIHndler(this);

    private static class UIHndler extends Handler {

        WeakReference<FragmentNoble> nobleRef;

        public UIHndler(FragmentNoble noble) {
            nobleRef = new WeakReference<FragmentNoble>(noble);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentNoble noble = nobleRef.get();
            if (noble != null) {
                noble.handler(msg);
            }

        }
    }

    /**
     * Sends the item id and an action to the noble change endpoint, with the result arriving on
     * handler. The use button sends an empty action, and message code 2165 sends change.
     */
    private void saveNoble(String action) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("id", goods_id);
            jsonObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(getContext(), WebUrl.CHAT_SHOP_NOBLE_CHANGE, jsonObject, handler, 2, false, "");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the registration in onCreateView, and clears queued messages so
        // handler is not called on a destroyed fragment.
        EventBus.getDefault().unregister(this);

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Creates the fragment with the item serialized as a string argument, which onCreateView reads
     * back.
     */
    public static FragmentNoble newInstance(String type, JSONObject object) {
        FragmentNoble fragmentNoble = new FragmentNoble();
        Bundle bundle = new Bundle();
        bundle.putString("data", object.toString());
        bundle.putString("type", type);
        fragmentNoble.setArguments(bundle);
        return fragmentNoble;
    }

    public int getNobleId() {
        return object_cur.getInteger("id");
    }

    /**
     * Replaces the current item and redraws; the views are left untouched if this is called before
     * onCreateView has created the adapter.
     */
    public void refreshData(JSONObject object) {
        object_cur = object;
        refreshCurItem();
    }

    /**
     * Routes request results by message code. For 2114, a zero status redraws from the current
     * object_cur. For 2115, the server message is toasted, and a zero status posts
     * event_bus_refresh_room_teber and event_bus_shop_refresh_noble.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114: {
                JSONObject jsonObject = (JSONObject) msg.obj;
                Integer status = jsonObject.getInteger("status");
                if (status == 0) {
                    refreshCurItem();
                }
                break;
            }
            case 2165:
                saveNoble("change");
                break;

            case 2115: {
                JSONObject object = (JSONObject) msg.obj;
                String message = JsonUtils.getJsonString(object, "message");
                ToastUtils.toastShort(message);
                Integer status = object.getInteger("status");
                if (status == 0) {
                    EventBus.getDefault().post(new IEvent("event_bus_refresh_room_teber", ""));
                    EventBus.getDefault().post(new IEvent("event_bus_shop_refresh_noble", ""));
                }
                break;
            }


        }
    }
}
