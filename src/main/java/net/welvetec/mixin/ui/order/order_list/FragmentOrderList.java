/*
 * Shows a paged, pull-to-refresh list of orders for one list type, and filters it by a status tab.
 * newInstance stores the type as an argument. onCreateView reads it back to choose the endpoint
 * and configure the adapter. Tab changes, refresh and load-more all go through getRequest, which
 * sends the status and page. Replies arrive in handler(Message), which appends rows to list_data,
 * advances input_page and stops the refresh indicators. request_gen, shared between getRequest,
 * onDestroy and UIHndler, makes sure replies from an older page-1 request or a destroyed fragment
 * are discarded.
 */
package net.welvetec.mixin.ui.order.order_list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterOrderListPublic;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.order.order_common.OrderDetailCommonActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOrderList extends BaseFragment {

    @BindView(R.id.tab_layout)
    SegmentTabLayout tab_layout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    private View view;

    /**
     * Next page to request. It is reset to 1 by refresh and tab changes, and advanced only by a
     * non-empty reply.
     */
    int input_page = 1;
    /**
     * Raised on every page-1 request and on destroy. A reply is used only if it was requested in
     * the current generation.
     */
    int request_gen = 0;
    JSONArray list_data = new JSONArray();
    private AdapterOrderListPublic adapter;
    String input_order_status = "ing"; // 0:进行中 1:已完成 2:已退单

    private String order_type = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hunter_public_list, container, false);
        ButterKnife.bind(this, view);
        // Requires arguments to be set, as newInstance does; the type defaults to "" when the key
        // is absent.
        order_type = getArguments().getString("type", "");
        initView();
        initListView();
        return view;
    }


    public static FragmentOrderList newInstance(String clsName) {
        FragmentOrderList frag = new FragmentOrderList();
        Bundle arg = new Bundle();
        arg.putString("type", clsName);
        frag.setArguments(arg);
        return frag;
    }


    public String getType() {
        return order_type;
    }

    private void initView() {
        tv_empty.setText("还没有订单，赶快来一发吧！~");
        LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_record, load_failed);
        tab_layout.setTabData(Constants.ORDER_STATUS);
        tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Maps tab 0, 1 and 2 to "ing", "over" and "cancel"; any other position keeps the
                // previous status but still reloads from page 1. A tab change shows the loading
                // dialog, while refresh and load-more do not.
                if (position == 0) {
                    input_order_status = "ing";
                } else if (position == 1) {
                    input_order_status = "over";
                } else if (position == 2) {
                    input_order_status = "cancel";
                }
                input_page = 1;
                getRequest(true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadmore();
            }
        });
    }

    private void initListView() {
        adapter = new AdapterOrderListPublic(list_data, getContext(), order_type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores the tap when ClickUtils.isFastClick reports true.
                if (ClickUtils.isFastClick()) return;
                // The row position indexes list_data directly, so the adapter must be built on
                // this same array instance.
                com.alibaba.fastjson.JSONObject order = list_data.getJSONObject(position);
                if (LxStorageUtils.isOpenP2p(getContext())) {
                    Intent intent = new Intent(getContext(), OrderDetailCommonActivity.class);
                    intent.putExtra("order_no", order.getString("order_no"));
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    public void getData() {
        refresh();
    }

    public void refresh() {
        // The page reset and the request are posted to handler, so they run later on its looper
        // instead of inside the caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                input_page = 1;
                getRequest(false);
            }
        });
    }

    public void loadmore() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Keeps input_page as the last reply left it. After an empty reply the same page
                // is requested again.
                getRequest(false);
            }
        });
    }

    /**
     * Built with the one-argument constructor, so gen is -1 and any message is forwarded. Here it
     * is used only to post the runnables above.
     */
    private Handler handler = new UIHndler(this);


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Raising the generation after destroy makes every reply still in flight fail the gen
        // check in UIHndler.
        request_gen++;
    }

    public void getRequest(boolean isShowDialog) {
        String url = "";
        if ("boss_normal".equals(order_type)) {
            url = WebUrl.ORDER_BOSS_LIST;
        } else if ("boss_feature".equals(order_type)) {
            url = WebUrl.FEATURE_BOSS_LISTS;
        } else if ("hunter_normal".equals(order_type)) {
            url = WebUrl.ORDER_HUNTER_LIST;
        } else if ("hunter_feature".equals(order_type)) {
            url = WebUrl.FEATURE_HUNTER_LISTS;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("status", input_order_status);
            object.put("page", input_page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (input_page == 1) {
            // Only page-1 requests start a new generation, so load-more replies keep the current
            // one. Example: with request_gen at 3, a tab change raises it to 4. A page-2 reply
            // tagged 3 and still in flight is then discarded.
            request_gen++;
        }
        // Each request gets its own UIHndler carrying the generation current at send time.
        LxRequest.getInstance().request(getActivity(), url, object, new UIHndler(this, request_gen), 1, isShowDialog, "");
    }

    private void handler(Message msg) {
        if (msg.what == 2114) {
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
            if (jsonObject.getInteger("status") == 0) {
                com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                JSONArray array = data.getJSONArray("list");
                // A page-1 reply replaces the list; later pages append to it.
                if (input_page == 1) {
                    list_data.clear();
                }
                // Example: page 1 returns 10 rows, so input_page becomes 2. If page 2 returns
                // none, it stays 2 and nothing is appended.
                if (array.size() != 0) {
                    input_page++;
                }
                list_data.addAll(array);
                ViewUtils.setEmptyView(emptyView, list_data.size());
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.toastShort(jsonObject.getString("message"));
            }
            // Both indicators are stopped after 500 ms, whichever one started the load, and also
            // when the status is not 0.
            refreshLayout.finishLoadmore(500);
            refreshLayout.finishRefresh(500);
        }
    }


    private static class UIHndler extends Handler {

        WeakReference<FragmentOrderList> listRef;
        int gen = -1;

        public UIHndler(FragmentOrderList activity) {
            listRef = new WeakReference<>(activity);
        }

        UIHndler(FragmentOrderList activity, int gen) {
            listRef = new WeakReference<>(activity);
            this.gen = gen;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentOrderList newsBoard = listRef.get();
            // A gen of -1 always passes the check. Any other gen must equal the fragment's current
            // request_gen, or the reply is dropped.
            if (newsBoard != null && (gen < 0 || gen == newsBoard.request_gen)) {
                newsBoard.handler(msg);
            }
        }


    }


}
