/*
 * Shows a paged list of entries fetched from the server for the type handed in through
 * newInstance, with pull-to-refresh, load-more and a total count. onCreateView reads the type and
 * wires the adapter and refresh listeners. getData, refresh and loadMore all post to the handler,
 * which runs getRequest. The reply comes back to that same handler and is applied in
 * handler(Message). list_data is the list the adapter shows, and input_page holds the next page to
 * ask for; both are shared between request and reply.
 */
package net.welvetec.mixin.ui.my.gold_center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterMyBossList;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.message.MessageP2PActivity;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMyBoss extends BaseFragment {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tv_boss_num)
    TextView tv_boss_num;

    private View view;
    private AdapterMyBossList adapter;
    JSONArray list_data = new JSONArray();
    int input_page = 1;
    private String type = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_boss, container,false);
        ButterKnife.bind(this, view);
        // getArguments is only set when the fragment is built through newInstance, so other ways
        // of creating it leave no arguments to read here.
        type = getArguments().getString("type","");
        initView();
        initListView();
        return view;
    }

    public static FragmentMyBoss newInstance(String type) {
        FragmentMyBoss fragment = new FragmentMyBoss();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getType() {
        return type;
    }

    private void initListView() {
        adapter = new AdapterMyBossList(list_data, getContext());
        adapter.setInterfaceListener(new AdapterMyBossList.OnInterfaceListener() {
            @Override
            public void onChat(String uu_name) {
                MessageP2PActivity.start(getContext(),uu_name);
            }

            @Override
            public void onItemClick(int position) {
                // Repeated taps in quick succession are dropped, so the detail screen opens once
                // per burst.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                com.alibaba.fastjson.JSONObject object = JsonUtils.getJsonObject(list_data,position);
                int account_id = JsonUtils.getJsonInteger(object,"account_id");
                // The numeric account_id is passed as a string extra, so 0 or a missing id becomes
                // "0".
                openActivityWithExtra(InfoActivity.class,"account_id","" + account_id);
            }
        });
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    private void initView() {
       
    }

    @Override
    public void getData() {
        refresh();
    }

    public void refresh(){
        // Resetting the page and sending the request are posted together to the handler's thread,
        // so the reset always happens before the request that relies on it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                input_page = 1;
                getRequest();
            }
        });
    }

    public void loadMore(){
        // Unlike refresh, input_page is not reset, so the request asks for whatever page the last
        // successful reply set.
        handler.post(() -> getRequest());
    }

    private  Handler handler = new UIHndler(this);
    /**
     * Holds the fragment weakly so pending messages don't keep it alive; once it has been
     * collected, replies are silently dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<FragmentMyBoss> thisWR;
        public UIHndler(FragmentMyBoss context) {
            this.thisWR = new WeakReference<FragmentMyBoss>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentMyBoss that = thisWR.get();
            if(that != null)
                that.handler(msg);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable and message, so no queued request or reply
        // runs against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    public void getRequest() {
        JSONObject object = new JSONObject();
        try {
            // The fragment's type is sent as the "week" field of the request.
            object.put("week",type);
            object.put("page",input_page);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // input_page moves on to the next page only when a successful reply comes back, so the
        // next loadMore asks for the following page; refresh resets it to 1 first.
        LxRequest.getInstance().request(getContext(), WebUrl.USER_APPROVE_MY_BOSS, object, handler, 1,false,"");
    }

    private void handler(Message msg) {
        switch (msg.what){
            // Only replies with what equal to 2114 are handled; any other message is ignored.
            case 2114:
                com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (object.getInteger("status")==0){
                    com.alibaba.fastjson.JSONObject data =JsonUtils.getJsonObject(object,"data");
                    JSONArray arr = JsonUtils.getJsonArray(data,"list");
                    com.alibaba.fastjson.JSONObject pag = JsonUtils.getJsonObject(data,"pagination");
                    // The next page is the server's page plus one, e.g. a reply for page 3 sets
                    // input_page to 4 for the next loadMore.
                    input_page = JsonUtils.getJsonInteger(pag,"page") + 1;
                    // A page 1 reply replaces the list, while later pages are appended, so
                    // pull-to-refresh starts the list over.
                    if(JsonUtils.getJsonInteger(pag,"page")==1){
                        list_data.clear();
                    }
                    for (int i=0;i<arr.size();i++){
                        com.alibaba.fastjson.JSONObject dataItem = JsonUtils.getJsonObject(arr,i);
                        // Items equal to one already in the list are skipped, so overlapping pages
                        // don't add duplicates.
                        if(!list_data.contains(dataItem)){
                            list_data.add(dataItem);
                        }
                    }
                    adapter.setData(list_data);
                    // The count shows the server's total, not the number of rows loaded so far.
                    tv_boss_num.setText("" + JsonUtils.getJsonInteger(pag,"total"));
                }else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                // Both loading indicators are finished for success and for error replies, so
                // neither spinner stays on after a failed status.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
        }
    }
}
