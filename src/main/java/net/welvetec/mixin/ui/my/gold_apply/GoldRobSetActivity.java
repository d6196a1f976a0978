/*
 * Lets the user choose a set of option rows fetched from a dans or a servers URL, picked by the
 * come_from extra, and returns the choice as comma-joined text through EventBus. onCreate reads
 * the game, gold type, preselected codes and come_from from the intent. onStart fetches the rows,
 * and setMyData turns them into BeanServer items marked Y or N against the preselected codes. Row
 * taps and the all switch flip those marks. goBack, reached from the back button or the back key,
 * joins the selected titles and codes, posts them and finishes.
 */
package net.welvetec.mixin.ui.my.gold_apply;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterGoldServerSet;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.BeanServer;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.LXListView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class GoldRobSetActivity extends BaseActivity {

    @BindView(R.id.iv_open_all)
    ImageView iv_open_all;
    @BindView(R.id.tv_open_all_desc)
    TextView tv_open_all_desc;
    @BindView(R.id.btn_left)
    ImageButton btn_left;

    @BindView(R.id.listView)
    LXListView listView;

    AdapterGoldServerSet adapter;

    /**
     * Overwritten in onCreate by the gold_type extra before onStart sends it in the request.
     */
    private String input_gold_type = "score";
    private String input_game = "";

    private String come_from = "";
    List<BeanServer> list_data = new ArrayList<>();

    /**
     * Mirrors the all switch; setMyData and the switch click set it, and deselecting any row
     * clears it.
     */
    boolean is_open_all = false;
    /**
     * Codes preselected by the caller; setMyData marks a row Y only when its code is in this list.
     */
    private List<String> list_code_select = new ArrayList<>();

    /**
     * Both strings are built in goBack from the selected rows and sent as the event's desc and
     * code.
     */
    private String servers_desc = "";
    private String input_servers_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rob_order_set);
        input_game = LXUtils.getIntentString(getIntent(), "game");
        input_gold_type = LXUtils.getIntentString(getIntent(), "gold_type");
        String code_select = LXUtils.getIntentString(getIntent(), "code_select");
        if (StringUtil.isNotNull(code_select)) {
            // Splits on commas, so "a,c" becomes the list [a, c].
            String[] codes = code_select.split(",");
            for (int i = 0; i < codes.length; i++) {
                list_code_select.add(codes[i]);
            }
        }


        // Read before onStart runs getSetServer, which picks its URL from this value; "dans"
        // selects one label set here and any other value the other.
        come_from = LXUtils.getIntentString(getIntent(), "come_from");

        if ("dans".equals(come_from)) {
            tv_open_all_desc.setText("选择所有段位");
            a("可接段位");
        } else {
            tv_open_all_desc.setText("选择所有大区");
            a("可接大区");
        }

        initView();
        initListView();
    }

    private void initView() {
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so the system's own back handling never runs and goBack
        // alone decides whether the screen closes, for example staying open when nothing is
        // selected.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {//如果为回退键
            goBack();
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getSetServer();
    }

    private void initListView() {

        adapter = new AdapterGoldServerSet(list_data, weak.get());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BeanServer beanServer = list_data.get(position);
                // Deselecting a row clears is_open_all at once; selecting one leaves the flag
                // unchanged, and checkAllSelect only updates the switch image.
                if (beanServer.getIs_selected().equals("Y")) {
                    beanServer.setIs_selected("N");
                    is_open_all = false;
                } else {
                    beanServer.setIs_selected("Y");
                }

                checkAllSelect();

                adapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.iv_open_all})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_open_all:
                if (ClickUtils.isFastClick()) return;
                // Sets every row to the opposite of the current is_open_all, then redraws the list
                // and the switch image.
                if (is_open_all) {
                    for (int i = 0; i < list_data.size(); i++) {
                        BeanServer beanServer = list_data.get(i);
                        beanServer.setIs_selected("N");
                    }
                    is_open_all = false;
                } else {
                    for (int i = 0; i < list_data.size(); i++) {
                        BeanServer beanServer = list_data.get(i);
                        beanServer.setIs_selected("Y");
                    }
                    is_open_all = true;
                }
                adapter.notifyDataSetChanged();
                setOpenAllBtn(is_open_all);
                break;
        }
    }

    final void goBack() {
        // With no rows loaded, the screen closes without posting an event.
        if (list_data == null || list_data.size() == 0) {
            servers_desc = "";
            input_servers_code = "";
            finish();
            return;
        }

        StringBuffer server_title = new StringBuffer();
        StringBuffer server_code = new StringBuffer();
        // Each selected row appends its title and code plus a comma; with A(1) selected, B(2) not
        // and C(3) selected this gives "A,C," and "1,3,".
        for (int i = 0; i < list_data.size(); i++) {
            BeanServer beanServer = list_data.get(i);
            if (beanServer.getIs_selected().equals("Y")) {
                server_title.append(beanServer.getTitle() + ",");
                server_code.append(beanServer.getCode() + ",");
                servers_desc = server_title.toString();
                input_servers_code = server_code.toString();
            }
        }

        // At least one row must be selected; otherwise a toast asks for one and the screen stays
        // open.
        if (!StringUtil.isNotNull(servers_desc) || servers_desc.length() == 0) {
            if ("dans".equals(come_from)) {
                ToastUtils.toastShort("至少选择 1 个可接段位");
            } else {
                ToastUtils.toastShort("至少选择 1 个可接大区");
            }
            return;
        }

        // Strips the trailing comma, turning "A,C," into "A,C"; this is reached only when
        // servers_desc is non-empty.
        servers_desc = servers_desc.substring(0, servers_desc.length() - 1);
        input_servers_code = input_servers_code.substring(0, input_servers_code.length() - 1);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("desc", servers_desc);
        jsonObject.put("code", input_servers_code);

        // The event name follows come_from; for a value other than "dans" or "server" no event is
        // posted and the screen just closes.
        if ("dans".equals(come_from)) {
            EventBus.getDefault().post(new IEvent("event_gold_edit_dans", jsonObject));
        } else if ("server".equals(come_from)) {
            EventBus.getDefault().post(new IEvent("event_gold_edit_server", jsonObject));
        }

        finish();
    }

    /**
     * Scans for any N row and sets only the switch image from the result, leaving is_open_all
     * untouched; an empty list counts as all selected.
     */
    public boolean checkAllSelect() {

        boolean is_all_selected = true;
        for (int i = 0; i < list_data.size(); i++) {
            BeanServer beanServer = list_data.get(i);
            if ("N".equals(beanServer.getIs_selected())) {
                is_all_selected = false;
                break;
            }
        }
        setOpenAllBtn(is_all_selected);
        return is_all_selected;
    }

    public void getSetServer() {

        // Stays empty when come_from is neither "dans" nor "server".
        String url = "";
        if ("dans".equals(come_from)) {
            url = WebUrl.USER_APPROVE_DANS;
        } else if ("server".equals(come_from)) {
            url = WebUrl.USER_APPROVE_SERVERS;
        }

        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("type", input_gold_type);
            json.put("game", input_game);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), url, json, handler, 1, true, "");
    }

    private void handler(Message message) {
        switch (message.what) {
            case 2114:
                JSONObject result = (JSONObject) message.obj;
                if (result.getInteger("status") == 0) {
                    JSONArray data = JsonUtils.getJsonArray(result, "data");
                    setMyData(data);
                } else {
                    ToastUtils.toastShort(result.getString("message"));
                }
                break;
            default:
                break;
        }

    }

    private void setMyData(JSONArray data) {
        list_data.clear();
        // Starts true and drops to false at the first row not in list_code_select, so the switch
        // shows on only when every fetched code was preselected, and an empty array leaves it
        // true. For example, preselected [a, c] and fetched a, b, c give Y, N, Y with the switch
        // off.
        is_open_all = true;
        String is_select = "N";
        for (int i = 0; i < data.size(); i++) {
            JSONObject jsonObject = data.getJSONObject(i);
            BeanServer beanServer = new BeanServer();
            String server_code = JsonUtils.getJsonString(jsonObject, "code");
            beanServer.setCode(server_code);
            beanServer.setTitle(JsonUtils.getJsonString(jsonObject, "title"));
            if (list_code_select.contains(server_code)) {
                is_select = "Y";
            } else {
                is_select = "N";
            }
            if ("N".equals(is_select)) {
                is_open_all = false;
            }
            beanServer.setIs_selected(is_select);
            list_data.add(beanServer);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        setOpenAllBtn(is_open_all);
    }


    private void setOpenAllBtn(boolean is_select) {
        if (is_select) {
            iv_open_all.setImageResource(R.mipmap.ic_switch_on);
        } else {
            iv_open_all.setImageResource(R.mipmap.ic_switch_off);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_jiedanshezhiye");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_jiedanshezhiye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none reach the activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    //静态的handler
    private static class UIHndler extends Handler {
        /**
         * Held weakly so a pending message does not keep the activity alive; handleMessage skips
         * messages once the activity has been collected.
         */
        WeakReference<GoldRobSetActivity> activityRef;

        public UIHndler(GoldRobSetActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GoldRobSetActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    private Handler handler = new UIHndler(this);

}
