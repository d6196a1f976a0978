/*
 * Keeps the state of one ongoing smart match in a singleton: type, order number, hunter count,
 * matched hunters and a closed flag. After init it listens on EventBus. "event_match_check" events
 * set the current order. Pushed JSONObjects add matched hunters or mark the order closed, and both
 * of these post "event_match_update" with type, order_no and match_num. show, hide and close post
 * "event_match_control" to toggle the floats. refresh writes the count into a given float view and
 * wires its click to reopen SmartMatchingActivity. init must run before events are expected, and
 * destroy unregisters the listener.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.ui.order.match.SmartMatchingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 智能匹配悬浮窗：离开匹配页后显示正在进行的匹配，点击回到匹配页
 * 各页面的 layout_match（res/layout/layout_match_float.xml）由 BaseActivity 按 "event_match_control" 显示/隐藏，
 * 按 "event_match_update" 调 refresh
 */
public class MatchUtils {

    private static MatchUtils instance;

    private MatchUtils() {
    }

    public static MatchUtils get() {
        if (instance == null) {
            synchronized (MatchUtils.class) {
                if (instance == null) {
                    instance = new MatchUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The application context is stored, so the long-lived singleton keeps no reference to an
     * Activity.
     */
    private Context mContext;

    /**
     * 只在 show() 之后、hide()/close() 之前为 true
     */
    public static boolean isShow = false;

    /**
     * 悬浮窗拖动后的位置，-1 表示没有记录
     */
    public int curLeft = -1;
    public int curTop = -1;

    // 匹配类型（newbie/play/score）、订单号、已匹配人数
    public String input_type = "";
    /**
     * An empty order number means no match is in progress, and show() does nothing.
     */
    public String input_order_no = "";
    /**
     * This is set by refresh, by hunter_num on a check event, or to the size of list_cache when a
     * match response arrives.
     */
    public int match_num = 0;
    // 已匹配到的大神
    public JSONArray list_cache = new JSONArray();
    // 匹配订单已被关闭（页面打开时要补弹提示）
    public boolean isDelete = false;
    /**
     * Holds the push that closed the order. It is kept with isDelete until close() runs or a
     * different order number arrives.
     */
    public JSONObject json_del = null;

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // Resets only the float flag; any match data already held is kept.
        isShow = false;
        // Repeat calls are allowed. The check prevents a second EventBus registration, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 有正在进行的匹配时显示
     */
    public void show() {
        if (StringUtil.isNotNull(input_order_no)) {
            isShow = true;
            EventBus.getDefault().post(new IEvent("event_match_control", "show"));
        }
    }

    public void hide() {
        isShow = false;
        EventBus.getDefault().post(new IEvent("event_match_control", "hide"));
    }

    /**
     * 匹配结束：清空所有匹配数据，关闭悬浮窗和匹配页
     */
    public void close() {
        isShow = false;
        isDelete = false;
        json_del = null;
        input_type = "";
        input_order_no = "";
        match_num = 0;
        list_cache.clear();
        // The floats are hidden first, then event_match_close is posted with an empty payload.
        EventBus.getDefault().post(new IEvent("event_match_control", "hide"));
        EventBus.getDefault().post(new IEvent("event_match_close", ""));
    }

    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Called when a drag ends. It stores the position and pins the view there with explicit
     * margins. The view's layout params must be FrameLayout.LayoutParams, or the cast fails.
     */
    public void onViewReleased(View v, int left, int top) {
        curLeft = left;
        curTop = top;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        // Gravity is cleared because, with gravity set, the margins would be measured from that
        // edge rather than from the top-left corner.
        params.gravity = Gravity.NO_GRAVITY;
        params.leftMargin = left;
        params.topMargin = top;
        v.setLayoutParams(params);
    }

    /**
     * 用 object（type、order_no、match_num，可为 null）更新数据后刷新悬浮窗
     */
    public void refresh(View view, JSONObject object) {
        if (object != null) {
            input_type = JsonUtils.getJsonString(object, "type", input_type);
            input_order_no = JsonUtils.getJsonString(object, "order_no", input_order_no);
            match_num = JsonUtils.getJsonInteger(object, "match_num", match_num);
        }
        if (view == null) {
            return;
        }
        TextView tv_match_num = view.findViewById(R.id.tv_match_num);
        if (tv_match_num != null) {
            // isDelete takes priority. Once the order is closed the count is hidden, so "已匹配3人"
            // becomes "匹配已结束".
            tv_match_num.setText(isDelete ? "匹配已结束" : "已匹配" + match_num + "人");
        }
        View match_float = view.findViewById(R.id.match_float);
        if (match_float != null) {
            // Each refresh replaces the previous listener, so repeated refreshes do not stack
            // click handlers.
            match_float.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    goMatching(v.getContext());
                }
            });
        }
    }

    private void goMatching(Context context) {
        // Hides first, so isShow is false while SmartMatchingActivity is open.
        hide();
        Intent intent = new Intent(context, SmartMatchingActivity.class);
        intent.putExtra("type", input_type);
        intent.putExtra("order_no", input_order_no);
        // NEW_TASK lets startActivity work even when the given context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * "event_match_check"：match_type、order_no、hunter_num，有订单号表示匹配进行中
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Every IEvent reaches this subscriber, so other types and payloads that are not a
        // JSONObject are ignored.
        if (!"event_match_check".equals(event.getType()) || !(event.getObject() instanceof JSONObject)) {
            return;
        }
        JSONObject object = (JSONObject) event.getObject();
        String order_no = JsonUtils.getJsonString(object, "order_no");
        // A check without an order number changes nothing, so an earlier match stays.
        if (StringUtil.isNull(order_no)) {
            return;
        }
        String match_type = JsonUtils.getJsonString(object, "match_type");
        // Maps the server's match_type to the page's type. "new-user-order" becomes newbie,
        // "hunter-play" or "play" becomes play, and anything else, including an empty value,
        // becomes score.
        if ("new-user-order".equals(match_type)) {
            input_type = "newbie";
        } else if ("hunter-play".equals(match_type) || "play".equals(match_type)) {
            input_type = "play";
        } else {
            input_type = "score";
        }
        // Only a different order resets the hunter list and the closed state. A repeated check for
        // the same order keeps them.
        if (!order_no.equals(input_order_no)) {
            list_cache.clear();
            isDelete = false;
            json_del = null;
        }
        input_order_no = order_no;
        match_num = JsonUtils.getJsonInteger(object, "hunter_num", match_num);
    }

    /**
     * 推送：匹配到大神（order-match_response，list 为大神列表）、匹配订单被关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(JSONObject object) {
        // Every JSONObject posted on EventBus arrives here, so the operation field decides what,
        // if anything, is done.
        if (object == null || object.size() == 0) {
            return;
        }
        String operation = JsonUtils.getJsonString(object, "operation");
        if ("order-match_response".equals(operation)) {
            JSONArray list = JsonUtils.getJsonArray(object, "list");
            // Items already cached by account_id are skipped, so the count is of unique hunters.
            // Two cached plus a push of three with one repeat gives match_num 4.
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = JsonUtils.getJsonObject(list, i);
                if (item != null && !isCached(item)) {
                    list_cache.add(item);
                }
            }
            match_num = list_cache.size();
            // This event carries an empty payload; listeners read list_cache themselves.
            EventBus.getDefault().post(new IEvent("event_match_response", ""));
            postUpdate();
        } else if ("order-match_auto_delete".equals(operation) || "hunter-be_delete".equals(operation)
                || "feature-be_delete".equals(operation)) {
            // All three close operations are handled alike, and the cached hunters stay. Only
            // close() or a new order number clears them.
            isDelete = true;
            json_del = object;
            postUpdate();
        }
    }

    private boolean isCached(JSONObject item) {
        int account_id = JsonUtils.getJsonInteger(item, "account_id");
        // An item whose account_id is 0 never counts as a repeat, so every such item is added.
        if (account_id == 0) {
            return false;
        }
        // Each new item scans the whole cache, so a push of n items against m cached hunters costs
        // n×m comparisons.
        for (int i = 0; i < list_cache.size(); i++) {
            if (JsonUtils.getJsonInteger(JsonUtils.getJsonObject(list_cache, i), "account_id") == account_id) {
                return true;
            }
        }
        return false;
    }

    private void postUpdate() {
        JSONObject object = new JSONObject();
        object.put("type", input_type);
        object.put("order_no", input_order_no);
        object.put("match_num", match_num);
        EventBus.getDefault().post(new IEvent("event_match_update", object));
    }
}
