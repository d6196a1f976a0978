/*
 * Lets the user pick one offer for an order from two server-supplied groups, "give" and
 * "discount", and sends that choice back to the server. The intent supplies a game name, a type
 * and a JSON string holding both arrays. setListData turns each array entry into a
 * BeanMoreSelection and decides which group's header and list are shown. The two item click
 * listeners share both lists, so a tap in either list clears the other list and toggles only the
 * tapped row. The confirm button joins the checked keys into input_code and posts them; the reply
 * arrives through UIHndler, and a zero status closes the screen.
 */
package net.welvetec.mixin.ui.order.rob;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRobCouponSet;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.BeanMoreSelection;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.LXListView;

import org.json.JSONException;

public class RobDisCountSetActivity extends BaseActivity {

    @BindView(R.id.listView_give)
    LXListView listView_give;
    @BindView(R.id.listView_discount)
    LXListView listView_discount;
    @BindView(R.id.tv_give_desc)
    TextView tv_give_desc;
    @BindView(R.id.tv_discount_desc)
    TextView tv_discount_desc;
    /**
     * Both adapters wrap the same list objects that setListData fills, so the click listeners only
     * change check flags on those beans and then call notifyDataSetChanged to redraw.
     */
    AdapterRobCouponSet adapter_give;
    AdapterRobCouponSet adapter_discount;
    List<BeanMoreSelection> list_give = new ArrayList<>();
    List<BeanMoreSelection> list_discount = new ArrayList<>();
    /**
     * Comma-joined keys of the checked rows, rebuilt on each confirm click and sent as "id"; it
     * stays "" when nothing is checked.
     */
    private String input_code = "";
    private String input_type = "";
    private String input_game_name = "";//陪玩游戏名字
    /**
     * LxRequest delivers its replies here; UIHndler holds the activity only weakly, and onDestroy
     * drops any pending messages.
     */
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rob_coupon_set);
        // initView must run before initListView: it fills list_give and list_discount, and the
        // adapters created next are built on those already-filled lists.
        initView();
        initListView();
    }

    private void initView() {
        a("选择优惠类型");
        input_game_name = getIntent().getStringExtra("game");
        input_type = getIntent().getStringExtra("type");
        // setListData returns early on a null object, leaving both lists empty.
        JSONObject activity = JSONObject.parseObject(getIntent().getStringExtra("activity"));
        setListData(activity);
    }

    private void initListView() {
        adapter_give = new AdapterRobCouponSet(list_give, weak.get());
        adapter_discount = new AdapterRobCouponSet(list_discount, weak.get());
        listView_give.setAdapter(adapter_give);
        listView_discount.setAdapter(adapter_discount);
        listView_give.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the other group first keeps at most one row checked across both lists
                // after any tap, and tapping the checked row again unchecks it, leaving none.
                // Example: give row 0 is checked and the user taps discount row 2, so give row 0
                // is cleared and discount row 2 becomes checked.
                clearSelect(list_discount);
                for (int i = 0; i < list_give.size(); i++) {
                    BeanMoreSelection beanMoreSelection = list_give.get(i);
                    if (i != position) {
                        beanMoreSelection.setCheck(false);
                    } else {
                        beanMoreSelection.setCheck(!beanMoreSelection.isCheck());
                    }
                }
                // Both adapters are refreshed because clearSelect may have changed the other list.
                adapter_discount.notifyDataSetChanged();
                adapter_give.notifyDataSetChanged();
            }
        });
        listView_discount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the give-list listener, with the roles of the two lists swapped.
                clearSelect(list_give);
                for (int i = 0; i < list_discount.size(); i++) {
                    BeanMoreSelection beanMoreSelection = list_discount.get(i);
                    if (i != position) {
                        beanMoreSelection.setCheck(false);
                    } else {
                        beanMoreSelection.setCheck(!beanMoreSelection.isCheck());
                    }
                }
                adapter_discount.notifyDataSetChanged();
                adapter_give.notifyDataSetChanged();
            }
        });

    }

    /**
     * Unchecks every row in the given list and does nothing on an empty list; the caller must
     * refresh the matching adapter.
     */
    public void clearSelect(List<BeanMoreSelection> list) {
        for (int i = 0; i < list.size(); i++) {
            BeanMoreSelection beanMoreSelection = list.get(i);
            if (beanMoreSelection.isCheck()) {
                beanMoreSelection.setCheck(false);
            }
        }
    }

    /**
     * Stops at the first checked row it finds; returns false for an empty list.
     */
    public boolean isHadCheck(List<BeanMoreSelection> list) {
        boolean ischeck = false;

        for (int i = 0; i < list.size(); i++) {
            BeanMoreSelection beanMoreSelection = list.get(i);
            if (beanMoreSelection.isCheck()) {
                ischeck = true;
                break;
            }
        }
        return ischeck;
    }

    /**
     * Counts the checked rows and reports true once the count reaches 3. For example, two checked
     * rows give false, and three or four give true.
     */
    public boolean isMax(List<BeanMoreSelection> list) {
        boolean isMax = false;
        int j = 0;
        for (int i = 0; i < list.size(); i++) {
            BeanMoreSelection beanMoreSelection = list.get(i);
            if (beanMoreSelection.isCheck()) {
                j++;
            }
        }
        if (j >= 3) {

            isMax = true;
        } else {
            isMax = false;
        }
        return isMax;
    }


    /**
     * Only btn_sure is handled. Keys from the give list win: if any give row is checked, checked
     * discount rows are ignored. Example: give rows with keys 3 and 7 checked build buffer "3,7,",
     * and the trailing comma is cut so "3,7" is sent.
     */
    public void click(View v) {

        switch (v.getId()) {

            case R.id.btn_sure:

                StringBuffer buffer = new StringBuffer();
                StringBuffer buffer2 = new StringBuffer();
                for (int i = 0; i < list_give.size(); i++) {
                    if (list_give.get(i).isCheck()) {
                        buffer.append(list_give.get(i).getKey() + ",");
                    }
                }
                for (int i = 0; i < list_discount.size(); i++) {
                    if (list_discount.get(i).isCheck()) {
                        buffer2.append(list_discount.get(i).getKey() + ",");
                    }
                }

                if (buffer.length() != 0) {
                    input_code = buffer.substring(0, buffer.length() - 1);
                } else if (buffer2.length() != 0) {
                    input_code = buffer2.substring(0, buffer2.length() - 1);
                } else {
                    input_code = "";
                }

                setActivity();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause so the analytics library can time
        // this page.
        MobclickAgent.onPageStart("page_shezhiyouhuiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_shezhiyouhuiye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued replies so handler() cannot run, or call finish(), after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public void setActivity() {
        // Builds the request body from the current game, type and input_code. A null game or type
        // from the intent leaves that key out, because org.json's put removes a key when it is
        // given null.
        org.json.JSONObject js = new org.json.JSONObject();
        try {
            js.put("game", input_game_name);
            js.put("type", input_type);
            js.put("id", input_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_APPROVE_SET_ACTIVITY, js, handler, 1, true, "");
    }

    /**
     * Static, so it keeps no implicit reference to the activity; messages that arrive after the
     * activity has been collected are dropped.
     */
    private static class UIHndler extends Handler {


        WeakReference<RobDisCountSetActivity> activityRef;

        public UIHndler(RobDisCountSetActivity activity) {
            this.activityRef = new WeakReference<RobDisCountSetActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RobDisCountSetActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }

    }

    private void handler(Message msg) {
        // Only message code 2114 is acted on. On status 0 the screen finishes, and the server
        // message is toasted in either case.
        if(msg.what == 2114){
            JSONObject obj = (JSONObject) msg.obj;
            if (obj.getInteger("status") == 0) {
                finish();
            }
            ToastUtils.toastShort(obj.getString("message"));
        }
    }

    /**
     * 设置优惠适配器内容
     */
    private void setListData(JSONObject jsonObject) {
        // Called from initView before the adapters exist, so it fills the lists directly without
        // notifying anything.
        if (jsonObject == null) return;
        JSONArray array_give = jsonObject.getJSONArray("give");
        for (int i = 0; i < array_give.size(); i++) {
            JSONObject jsonObject_give = array_give.getJSONObject(i);
            BeanMoreSelection beanMoreSelection = new BeanMoreSelection();
            // The numeric id becomes a string key, which click() later joins into input_code.
            beanMoreSelection.setKey(jsonObject_give.getInteger("id") + "");//优惠券编号
            beanMoreSelection.setTitle(jsonObject_give.getString("title"));//优惠券描述
            beanMoreSelection.setCheck("Y".equals(jsonObject_give.getString("is_checked")));//是否使用该优惠卷
            beanMoreSelection.setCan_check(jsonObject_give.getString("can_check_activity"));//是否能被选择
            beanMoreSelection.setCheck__desc(jsonObject_give.getString("check_activity__desc"));//不能被选择的描述
            list_give.add(beanMoreSelection);
        }
        JSONArray array_discount = jsonObject.getJSONArray("discount");
        for (int i = 0; i < array_discount.size(); i++) {
            JSONObject jsonObject_give = array_discount.getJSONObject(i);
            BeanMoreSelection beanMoreSelection = new BeanMoreSelection();
            beanMoreSelection.setKey(jsonObject_give.getInteger("id") + "");//优惠券编号
            beanMoreSelection.setTitle(jsonObject_give.getString("title"));//优惠券描述
            beanMoreSelection.setCheck("Y".equals(jsonObject_give.getString("is_checked")));//是否使用该优惠卷
            beanMoreSelection.setCan_check(jsonObject_give.getString("can_check_activity"));//是否能被选择
            beanMoreSelection.setCheck__desc(jsonObject_give.getString("check_activity__desc"));//不能被选择的描述
            list_discount.add(beanMoreSelection);
        }

        // If both groups are empty, the second check runs last, so the give header and list stay
        // visible and the discount pair is hidden. If both groups have rows, neither branch runs
        // and the layout keeps its own visibility.
        if (list_give == null || list_give.size() == 0) {
            tv_give_desc.setVisibility(View.GONE);
            listView_give.setVisibility(View.GONE);
            tv_discount_desc.setVisibility(View.VISIBLE);
            listView_discount.setVisibility(View.VISIBLE);
        }
        if (list_discount == null || list_discount.size() == 0) {
            tv_give_desc.setVisibility(View.VISIBLE);
            listView_give.setVisibility(View.VISIBLE);
            tv_discount_desc.setVisibility(View.GONE);
            listView_discount.setVisibility(View.GONE);
        }
    }

}
