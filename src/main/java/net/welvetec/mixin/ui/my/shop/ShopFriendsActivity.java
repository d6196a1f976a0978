/*
 * Reads shop_type, goods_id, goods_desc and a price list from the launching intent, then loads the
 * user's relations page by page in a pull-to-refresh list. Tapping a row records the friend's
 * account id and nickname and then branches on shop_type. In bag mode the warning dialog receives
 * the handler, and a message with what 2168 on that handler sends the give request. A successful
 * give posts a bag refresh event and closes the screen. All network replies come back through a
 * weakly held static Handler and are dispatched in handler(Message).
 */
package net.welvetec.mixin.ui.my.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRelationList;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.PopupShopPay;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Lists all friends page by page. In "bag" mode, tapping a friend asks for confirmation and then
 * gives the bag item goods_id to that friend; in "seat" mode it opens the pay popup that buys the
 * seat goods_id for that friend.
 */
public class ShopFriendsActivity extends BaseActivity implements AdapterRelationList.OnInterfaceListener {

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    /**
     * Accumulates rows across pages; it is cleared only when a page 1 reply arrives.
     */
    private JSONArray list_data = new JSONArray();
    private AdapterRelationList adapter;
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a non-empty page,
     * so an empty page is asked for again on the next load-more.
     */
    int input_page = 1;

    /**
     * Raw JSON array text from the intent; its items are copied into list_price.
     */
    private String price = "";
    private JSONArray list_price = new JSONArray();
    private int goods_id = 0;
    private String goods_desc = "";
    private String shop_type = "";

    /**
     * Stays -1 until a row is tapped; onItemClick fills it and to_nickname before itemClick or
     * useBag reads them.
     */
    private int to_account_id = -1;
    private String to_nickname = "";

    private static class UIHndler extends Handler {
        WeakReference<ShopFriendsActivity> activityRef;

        public UIHndler(ShopFriendsActivity activity) {
            activityRef = new WeakReference<ShopFriendsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShopFriendsActivity basePay = activityRef.get();
            if (basePay != null) {
                basePay.handler(msg);
            }
        }
    }

    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_all);
        initView();
        initListView();
    }

    private void initView() {
        setTitle("赠送好友");
        tv_empty.setText("暂无数据~");
        try {
            shop_type = getIntent().getStringExtra("shop_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any shop_type other than "bag" or "seat" makes row taps do nothing in itemClick.
        shop_type = StringUtil.checkStringNull(shop_type);

        try {
            price = getIntent().getStringExtra("price");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Items are appended to list_price, which itemClick passes to the pay popup under the
        // "prices" key.
        if (StringUtil.isNotNull(price)) {
            list_price.addAll(JSONArray.parseArray(price));
        }

        try {
            // Falls back to 0 when the extra is absent.
            goods_id = getIntent().getIntExtra("goods_id", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            goods_desc = getIntent().getStringExtra("goods_desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListView() {
        adapter = new AdapterRelationList(list_data, weak.get(),"shop");
        adapter.setInterfaceListener(this);
        listView.setAdapter(adapter);

        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1, and handler clears the old rows when that page
                // arrives.
                input_page = 1;
                getRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more reuses input_page as left by the last non-empty page.
                getRequest();
            }
        });
    }

    @Override
    public void onRoomInfo(String roomId) {

    }

    @Override
    public void onItemClick(int position) {
        // position indexes list_data, the same array that handler passes to the adapter.
        JSONObject jsonObject = list_data.getJSONObject(position);
        to_account_id = JsonUtils.getJsonInteger(jsonObject,"account_id");
        to_nickname = jsonObject.getString("nickname");
        itemClick();
    }

    private void itemClick() {
        if ("bag".equals(shop_type)) { // use bag
            // Only shows the confirmation; the give request itself is sent from the 2168 case in
            // handler, not here.
            new DialogWarning(weak.get(),"2","确定赠送给  " + to_nickname + "  " + goods_desc,handler).show();
        } else if ("seat".equals(shop_type)) { // 座位框：为好友购买，同装扮页的赠送
            // The popup receives only the intent prices, wrapped as an object with a "prices" key,
            // plus goods_id and the tapped friend's account id as the recipient.
            JSONObject object_cur = new JSONObject();
            object_cur.put("prices", list_price);
            PopupShopPay popupShopPay = new PopupShopPay(weak.get(), object_cur, shop_type, "buy", goods_id, to_account_id);
            popupShopPay.setListener(new PopupShopPay.onPayOkListener() {
                @Override
                public void payOk() {
                    ToastUtils.toastShort("赠送成功");
                    // Closing on payment success ends the flow, so only one purchase is made per
                    // visit.
                    finish();
                }
            });
            popupShopPay.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests the "all" relation list for input_page; a reply that contains rows advances the
     * page in handler.
     */
    public void getRequest() {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("action", "all");
            params.put("page", input_page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(weak.get(), WebUrl.USER_RELATION_LISTS, params, handler, 1, false, "");
    }

    /**
     * Sends the stored goods_id with action "give" to to_account_id, which onItemClick must
     * already have set.
     */
    private void useBag() {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("id", this.goods_id);
            params.put("action", "give");
            params.put("to_account_id", this.to_account_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_SHOP_BAG_USE, params, handler, 2, false, "");
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2114: {    // list
                JSONObject jsonObject = (JSONObject) msg.obj;
                JSONArray listData;
                if (jsonObject.getInteger("status") == 0) {
                    listData = JsonUtils.getJsonArray(jsonObject.getJSONObject("data"), "list");
                    // Page 1 replaces the list and later pages append to it. Example: page 1
                    // returns 20 rows, so the list holds 20 and input_page becomes 2. If page 2
                    // then returns 0 rows, the list stays at 20 and input_page stays at 2.
                    if (input_page == 1) {
                        list_data.clear();
                    }
                    if (listData.size() != 0) input_page += 1;
                    list_data.addAll(listData);
                    // The empty view depends on the total row count, not the size of this page.
                    ViewUtils.setEmptyView(emptyView, list_data.size());
                    adapter.setData(list_data);
                } else {
                    ToastUtils.toastShort(jsonObject.getString("message"));
                }
                // Both loaders are stopped after every reply, success or failure, since either
                // gesture may have started the request.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
            }
            case 2115: { // 使用 背包
                JSONObject jsonObject = (JSONObject) msg.obj;
                if (jsonObject.getInteger("status") == 0) {
                    // On success, listeners of the bag refresh event update and this screen
                    // closes; the server message is still shown after finish.
                    EventBus.getDefault().post(new IEvent("event_bus_shop_refresh_bag",null));
                    finish();
                }
                ToastUtils.toastShort(jsonObject.getString("message"));
                break;
            }
            case 2168: { // 使用 背包
                useBag();
                break;
            }
        }
    }
}
