/*
 * Shows visits to the current user, fetched page by page from the visit endpoint and shown through
 * a list adapter with pull-to-refresh and load-more. Network replies come back as messages on a
 * UIHndler that holds the activity weakly and forwards them to handler(Message), which updates the
 * shared list_data and input_page, or the stored invisibility flag. The right menu offers clearing
 * the records, confirmed through a warning dialog that is given the same handler, and toggling
 * invisibility, whose label follows is_invisible. Closing posts a refresh_my event before
 * finishing.
 */
package net.welvetec.mixin.ui.my.other;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterFootList;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.PopupSelectNormal;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FootActivity extends BaseActivity {
   //foot list_data
    private JSONArray list_data = new JSONArray();
    private AdapterFootList adapter;
    private String input_game = "";
    private String input_sex = "";
    /**
     * Next page to request. It is reset to 1 for refresh, after a clear, or when relations
     * changed, and it advances only when a reply returns a non-empty list.
     */
    int input_page = 1;


    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.emptyView)
    View emptyView;


    @BindView(R.id.btn_left)
    ImageButton btn_left;

    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;


    PopupSelectNormal popupSelectNormal;
    /**
     * Cached stored is_invisible value. It decides both the menu label and whether setInvisible
     * sends close or open.
     */
    private String is_invisible = "";

    /**
     * Holds the activity only weakly, so pending replies do not keep it alive after it is
     * destroyed.
     */
    Handler handler = new UIHndler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foot);
        initView();
        // Cleared before the first fetch so the onStart that follows onCreate does not trigger a
        // second page-1 request.
        Constants.IS_RELATION_CHANGE=false;
        getFootRequest(true);
        initListView();
    }

    private void initView() {
        setPageTitle("来访记录");
        tv_empty.setText("还没有人光顾，长时间在线并开启接单有助于提高曝光度哦");
        LXUtils.setImageLocal(weak.get(),R.mipmap.ic_status_empty_relation,load_failed);
        is_invisible = LxStorageUtils.getUserInfo(weak.get(), "is_invisible");
        setRightIcon(R.mipmap.ic_menu_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh popup is built on every tap so its second label reflects the current
                // is_invisible value.
                initPop();
                popupSelectNormal.show();
                if (popupSelectNormal != null) {
                    popupSelectNormal.setOnSelectionListener(new PopupSelectNormal.OnSelectionListener() {
                        // Clearing is not sent here: the warning dialog receives handler, and the
                        // 2165 case is what issues clearRequest.
                        @Override
                        public void onSelectOne(String text) {
                            //清空
                            new DialogWarning(weak.get(), "",
                                    "您确定清除所有来访记录吗?",
                                    handler).show();
                        }
                        @Override
                        public void onSelectTwo(String text) {
                          // Sends the toggle request; is_invisible only flips once the 2116 reply
                          // reports status 0.
                          setInvisible();
                        }
                        @Override
                        public void onSelectThree(String text) {

                        }
                        @Override
                        public void onSelectFour(String text) {
                        }
                    });
                }
            }
        });
    }

    final void initPop() {
        if ("Y".equals(is_invisible)) {
            popupSelectNormal = new PopupSelectNormal(weak.get(),"清空", "关闭隐身");
        } else {
            popupSelectNormal = new PopupSelectNormal(weak.get(),"清空", "开启隐身");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is set elsewhere when relations change. When it is set, the list reloads from
        // page 1, and the flag is consumed so the reload fires once.
        if (Constants.IS_RELATION_CHANGE) {
            Constants.IS_RELATION_CHANGE =false;
            input_page=1;
            getFootRequest(true);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除handler中的所有消息
        handler.removeCallbacksAndMessages(null);
    }

    /*
           * 初始化ListView
           */
    private void initListView() {
        adapter = new AdapterFootList(list_data, weak.get());
        listView.setAdapter(adapter);

        //设置刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 so the reply handler clears list_data before
                // appending. It passes false as isEnablelog, unlike load-more.
                input_page=1;
                getFootRequest(false);
            }

        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more keeps input_page, which already points past the last non-empty page.
                getFootRequest(true);
            }
        });

    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                close();
                break;

        }
    }

    /**
     * 发送请求
     */
    public void getFootRequest(boolean isEnablelog) {
        // The body carries the current page and a fixed identity value. Request code 1 tags this
        // call among the three this activity sends: 1 for the list, 2 for clear and 3 for
        // invisibility.
        JSONObject object = new JSONObject();
        try {
            object.put("page", input_page);
            object.put("identity", "interviewee");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_VISIT_VIEW, object, handler, 1, isEnablelog,"");
    }

    public void setInvisible() {
        String action = "";
        // Sends the opposite of the cached state: "Y" becomes close, and anything else, including
        // an empty value, becomes open.
        if ("Y".equals(is_invisible)) {
            action = "close";
        } else {
            action = "open";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_VIP_SET_INVISIBLE, object, handler, 3, false,"");
    }

    public void clearRequest(boolean isEnablelog) {
        // Empty body: the clean endpoint receives no parameters from here.
        JSONObject object = new JSONObject();
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_VISIT_CLEAN, object, handler, 2, isEnablelog,"");
    }


    private void handler(Message msg) {
        switch (msg.what) {
            // List reply: page 1 clears old rows before appending, and input_page advances only
            // when rows came back. Example: page 1 returns 10 rows, so the list holds 10 and the
            // page becomes 2; a later load-more that returns 0 rows appends nothing and leaves the
            // page at 2, so the next load-more asks for page 2 again.
            case 2114:
                com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject data = object.getJSONObject("data");
                    JSONArray list = JsonUtils.getJsonArray(data, "list");
                    if(input_page==1){
                        list_data.clear();
                    }
                    if (list.size() != 0) {
                        input_page++;
                    }
                    list_data.addAll(list);
                    //设置空状态图
                    ViewUtils.setEmptyView(emptyView, list_data.size());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                // Both indicators are finished on success and failure alike, whichever of refresh
                // or load-more started the request.
                refreshLayout.finishLoadmore(500);
                refreshLayout.finishRefresh(500);
                break;
            // Clear reply: the message is always toasted. On status 0 the list is fetched again
            // from page 1, and that first-page reply empties list_data before appending.
            case 2115:
                com.alibaba.fastjson.JSONObject msg_obj1 = (com.alibaba.fastjson.JSONObject) msg.obj;
                ToastUtils.toastShort(msg_obj1.getString("message"));
                if (msg_obj1.getInteger("status") == 0) {
                    input_page=1;
                    getFootRequest(false);
                }
                break;
            case 2116:
                com.alibaba.fastjson.JSONObject msg_obj2 = (com.alibaba.fastjson.JSONObject) msg.obj;
                ToastUtils.toastShort(msg_obj2.getString("message"));
                if (msg_obj2.getInteger("status") == 0) {
                    // Flips the cached flag, stores it so later reads of the user info agree, and
                    // rebuilds the popup so its label matches.
                    if ("Y".equals(is_invisible)) {
                        is_invisible = "N";
                    } else {
                        is_invisible = "Y";
                    }
                    LxStorageUtils.setUserInfo(weak.get(), "is_invisible", is_invisible);
                    initPop();
                }
                break;
            // Confirmation arriving on the handler given to the warning dialog; it sends the clear
            // request.
            case 2165:
                clearRequest(true);
                break;
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; messages that arrive after the
     * activity is collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<FootActivity> activityRef;

        public UIHndler(FootActivity activity) {
            activityRef = new WeakReference<FootActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FootActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //点击返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event, not key repeats, runs close; the key is still passed to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            close();
        }
        return super.onKeyDown(keyCode, event);
    }
    private void close() {
        // Tells refresh_my listeners to reload, whether the screen is left by the back key or by
        // btn_left.
        EventBus.getDefault().post(new IEvent("refresh_my", ""));
        finish();
    }
}
