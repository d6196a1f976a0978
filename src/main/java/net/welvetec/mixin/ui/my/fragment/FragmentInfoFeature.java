/*
 * Shows one user's feature items and a first page of reviews about that user inside a nested
 * scroll container. Profile JSON comes in through the "data" argument, or later through EventBus
 * events. It fills the identity, feature-list, dispatch and ban fields that the other methods
 * read. The feature list is shown in owner mode when the viewer is that user. getData posts a
 * review request, and replies come back through UIHndler into handler(msg) by message code.
 * Tapping a feature either opens the reorder screen at once or first checks appointment times, and
 * that check opens the same screen on success.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterAppraiseList;
import net.welvetec.mixin.adapter.AdapterFeatureInfo;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.info.CommentListActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.IMUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.JudgeNestedScrollView;
import net.welvetec.mixin.widget.LXListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class FragmentInfoFeature extends BaseFragment implements AdapterFeatureInfo.OnInterfaceListener {
    @BindView(R.id.layout)
    JudgeNestedScrollView layout;
    @BindView(R.id.lv_feature)
    LXListView  lv_feature;
    @BindView(R.id.view_empty_bottom)
    View        view_empty_bottom;
    @BindView(R.id.ll_more)
    LinearLayout ll_more;
    @BindView(R.id.ll_fold)
    LinearLayout ll_fold;
    @BindView(R.id.tv_fold)
    TextView     tv_fold;
    @BindView(R.id.ll_feature)
    LinearLayout ll_feature;
    @BindView(R.id.ll_comment)
    LinearLayout ll_comment;
    @BindView(R.id.lv_footer)
    LXListView   lv_footer;
    @BindView(R.id.tv_feature_desc)
    TextView     tv_feature_desc;
    @BindView(R.id.tv_appraise_num)
    TextView     tv_appraise_num;
    private AdapterFeatureInfo adapter_feature;
    private AdapterAppraiseList adapter_appraise;
    /**
     * Last parsed profile JSON. Each matching event replaces it completely.
     */
    private JSONObject object = new JSONObject();
    private JSONArray list_data_feature = new JSONArray();
    private JSONArray list_appraise = new JSONArray();
    /**
     * Id of the profiled account. When it is empty, the profile is known only by username, which
     * the review request then sends as accid.
     */
    String account_id = "";
    private String username      = "";
    /**
     * The viewer's own account id, read from storage in onCreateView and read again in setInfoData
     * if still empty.
     */
    private String my_account_id;
    private String input_game          = "";
    /**
     * Decides the body of checkAppointment. Only onSendFeature sets it, and it sets it to
     * "feature".
     */
    private String input_type          = "";
    private String input_dispatch_id   = "";
    private String ban_status          = "";
    private String be_banned_status    = "";

    /**
     * Id of the last tapped feature item, sent as goods_id.
     */
    private int good_id;

    private View view;

    /**
     * Created once per fragment instance. onDestroy clears its queue.
     */
    private Handler             handler = new UIHndler(this);
    /**
     * Set through setNestedpParent. It must be set before onCreateView, because only initView
     * passes it to the scroll layout.
     */
    private ViewGroup parent = null;
    /**
     * Taken from the "from" argument and passed on as the "from" extra to the reorder screen.
     */
    private String page_source = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_info_feature, container, false);
        ButterKnife.bind(this,view);
        // Needs the arguments that newInstance sets. Without them getArguments() returns null and
        // this line throws.
        String json = getArguments().getString("data","");
        page_source = getArguments().getString("from","");
        my_account_id = LxStorageUtils.getUserInfo(getContext(),"account_id");
        // With no data, the ids stay empty and the feature list stays an empty array, so
        // initListView takes its owner branch.
        if (StringUtil.isNotNull(json)){
            object = JsonUtils.parseJsonObject(json);
            account_id = JsonUtils.getJsonString(object, "account_id");
            username = JsonUtils.getJsonString(object, "username");
            list_data_feature = JsonUtils.getJsonArray(object, "feature_info");
            input_dispatch_id = JsonUtils.getJsonString(object,"dispatch_id");
            ban_status = JsonUtils.getJsonString(object, "ban_status");
            be_banned_status = JsonUtils.getJsonString(object, "be_banned_status");

        }
        // initListView runs after the fields above are parsed and my_account_id is read, because
        // its owner check uses both.
        initView();
        initListView();

        // EventBus throws if the same subscriber registers twice. onCreateView can run again for
        // one instance while registration lasts until onDestroy, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued posts and unhandled replies so none reach the fragment after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }


    /*
    * 获取前三条评价
    * */
    private boolean getThreeList(JSONArray list_data, JSONArray list_temp) {
        // Copies at most three items from list_temp into list_data and reports whether there were
        // at least three. For example, five items adds items 0, 1 and 2 and returns true; two
        // items adds both and returns false. A null list_temp returns false and adds nothing.
        if (list_temp == null) {
            list_temp = new JSONArray();
            return false;
        }

        if (list_temp.size() >= 3) {
            list_data.add(JsonUtils.getJsonObject(list_temp, 0));
            list_data.add(JsonUtils.getJsonObject(list_temp, 1));
            list_data.add(JsonUtils.getJsonObject(list_temp, 2));
            return true;
        } else {
            list_data.addAll(list_temp);
            return false;
        }
    }

    /**
     * Puts the three strings into the arguments. onCreateView reads "data" and "from" back from
     * there.
     */
    public static FragmentInfoFeature newInstance(String type, String data,String from) {
        FragmentInfoFeature fragmentInfoGame = new FragmentInfoFeature();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("data", data);
        bundle.putString("from", from);
        fragmentInfoGame.setArguments(bundle);
        return fragmentInfoGame;
    }

    public void setNestedpParent(ViewGroup parent) {
        this.parent = parent;
    }

    private void initView(){
        if (layout != null) {
            layout.setNestedpParent(parent);
        }
        setInfoData();

    }

    private void initListView(){
        //评价
        if (StringUtil.isNotNull(account_id) || StringUtil.isNotNull(username)) {
            String accid = LxStorageUtils.getUserInfo(getContext(),"netease_accid");
            accid = IMUtils.get().getImAccid(accid);
            if (my_account_id.equals(account_id) || (StringUtil.isNotNull(username) && accid.equals(username))) {
                setFeatureAdapter(true);
                view_empty_bottom.setVisibility(View.GONE);
            } else {
                setFeatureAdapter(false);
                view_empty_bottom.setVisibility(View.VISIBLE);
            }
        }else{
            setFeatureAdapter(true);
            view_empty_bottom.setVisibility(View.GONE);
        }
            // The adapter holds list_appraise, the same array that handler empties and refills in
            // place.
            adapter_appraise = new AdapterAppraiseList(list_appraise, getContext());
        lv_footer.setAdapter(adapter_appraise);
        adapter_appraise.setOnCommentItemClickListener(new AdapterAppraiseList.OnCommentItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onFoldClick() {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Same destination as the ll_more and ll_fold rows: the full comment list for this
                // account_id.
                openActivityWithExtra(CommentListActivity.class, "account_id", account_id);
            }
        });
    }

    private void setFeatureAdapter(boolean is_show) {
        // A new adapter is built on each call, with is_show fixed for its whole life.
        adapter_feature = new AdapterFeatureInfo(list_data_feature, getContext(), is_show);
        adapter_feature.setInterfaceListener(this);
        lv_feature.setAdapter(adapter_feature);
    }

    private void setInfoData() {
        // Fallback read in case the read in onCreateView came back empty.
        if (StringUtil.isNull(my_account_id)) {
            my_account_id = LxStorageUtils.getUserInfo(getContext(), "account_id");
        }
    }

    @Override
    public void getData() {
        refresh();
    }

    public void refresh() {
        // Posting queues the request on the handler's thread instead of running it inside the
        // caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getAppraiseListRequest();
            }
        });
    }

    /**
     *  订阅事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent messageEvent) {
         // Replaces every profile field and gives the new feature list to the existing adapter.
         // adapter_feature is set by then, because registration happens after initListView. The
         // owner flag chosen in initListView is not worked out again.
         if (messageEvent.getType().equals("appointment_feature")) {
               String data = (String) messageEvent.getObject();
               if (StringUtil.isNotNull(data)) {
                    this.object = JsonUtils.parseJsonObject(data);
                    account_id = JsonUtils.getJsonString(this.object, "account_id");
                    username = JsonUtils.getJsonString(this.object, "username");
                    list_data_feature = JsonUtils.getJsonArray(this.object, "feature_info");
                    input_dispatch_id = JsonUtils.getJsonString(this.object,"dispatch_id");
                    ban_status = JsonUtils.getJsonString(this.object, "ban_status");
                    be_banned_status = JsonUtils.getJsonString(this.object, "be_banned_status");
                    //刷新界面
                    adapter_feature.setData(list_data_feature);
                   }
              }

         // Updates only identity and ban fields, which onSendFeature reads on the next tap.
         // Nothing on screen is redrawn.
         if (messageEvent.getType().equals("update_ban_status")) {
             String data = (String) messageEvent.getObject();
             if (StringUtil.isNotNull(data)) {
                    this.object = JsonUtils.parseJsonObject(data);
                    account_id = JsonUtils.getJsonString(this.object, "account_id");
                    username = JsonUtils.getJsonString(this.object, "username");
                    ban_status = JsonUtils.getJsonString(this.object, "ban_status");
                    be_banned_status = JsonUtils.getJsonString(this.object, "be_banned_status");
                   }
            }
        }


    /**
     * * 查看完整评价
     *
     */
    @OnClick({R.id.ll_more, R.id.ll_fold})
    public void onClick(View v) {
        // Both rows lead to the same full list and share the fast-click guard.
        switch (v.getId()) {

            case R.id.ll_more://查看完整评价
            case R.id.ll_fold:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                gotoMore();
                break;
            default:
                break;
        }
    }

    private void gotoMore() {
        openActivityWithExtra(CommentListActivity.class, "account_id", account_id);

    }

    /**
     * 评价列表
     */
    public void getAppraiseListRequest() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            // Targets the account by to_account_id when known, otherwise by accid set to username.
            // It always asks for page 1 of 15 unfolded reviews; the 15 matches the total > 15
            // check in handler.
            if (StringUtil.isNotNull(account_id)) {
                object.put("to_account_id", account_id);
            } else {
                object.put("accid", username);
            }
            object.put("page", 1);
            object.put("size", 15);
            object.put("is_fold","N");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply goes to handler, and the UIHndler path hands it to handler(msg).
        LxRequest.getInstance().request(getContext(), WebUrl.USER_PROFILE_COMMENTS_V2, object, handler, 1, false, "");

    }

    public void checkAppointment() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            // hunter_id is the profiled account. In feature mode only the tapped item's goods_id
            // is added, otherwise type and game.
            object.put("hunter_id", account_id);
            if ("feature".equals(input_type)) {
                object.put("goods_id", good_id);
            }else {
                object.put("type", input_type);
                object.put("game", input_game);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(getContext(), WebUrl.ORDER_HUNTER_CHECK_APPOINTMENT, object, handler, 5, false, "");

    }

    private  void handler(Message msg){
        switch (msg.what) {
            case 2114://评价列表

                JSONObject obj1 = (JSONObject) (msg.obj);

                if (obj1.getInteger("status") == 0) {
                    JSONObject data = JsonUtils.getJsonObject(obj1, "data");
                    int fold_num = JsonUtils.getJsonInteger(data,"fold_num");
                    JSONObject pagination = JsonUtils.getJsonObject(data,"pagination");
                    int total = JsonUtils.getJsonInteger(pagination,"total");
                    // The count shown is visible plus folded reviews. For example, total 20 and
                    // fold_num 3 shows 23; ll_more becomes visible because 20 > 15, and ll_fold is
                    // hidden by the check below.
                    tv_appraise_num.setText("（"+(total+fold_num)+"）");
                    if (total > 15){
                        ll_more.setVisibility(View.VISIBLE);
                        ll_fold.setVisibility(View.GONE);
                    }else {
                        ll_more.setVisibility(View.GONE);
                    }

                    // The folded notice appears only when no reviews are visible but some are
                    // folded, e.g. total 0 with fold_num 2.
                    if (total == 0 && fold_num > 0){
                        ll_fold.setVisibility(View.VISIBLE);
                        tv_fold.setText(fold_num+"条评价被折叠");
                    }else {
                        ll_fold.setVisibility(View.GONE);
                    }
                    JSONArray list = JsonUtils.getJsonArray(data,"list");
                    // The array is emptied and refilled rather than replaced, so it stays the same
                    // instance the adapter was built with.
                    list_appraise.clear();
                    list_appraise.addAll(list);
                    lv_footer.setFocusable(false);
                        adapter_appraise.setData(list_appraise);
                        adapter_appraise.setFoldInfo(total,fold_num);

                    // The whole review section hides only when there are no listed reviews and
                    // none folded.
                    if (list_appraise.size() == 0 && fold_num == 0){
                        ll_comment.setVisibility(View.GONE);
                    }else {
                        ll_comment.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.toastShort(obj1.getString("message"));
                }
                break;

            case 2118://查看游戏预约时间
                JSONObject obj5 = (JSONObject) (msg.obj);
                if (obj5.getInteger("status") == 0) {
                        // A successful check opens the reorder screen with the same extras as the
                        // direct path in onSendFeature.
                        Intent intent = new Intent(getContext(), OrderAgainActivity.class);
                        intent.putExtra("type", input_type);
                        intent.putExtra("goods_id", good_id + "");
                        intent.putExtra("dispatch_id", input_dispatch_id);
                        intent.putExtra("from", page_source);
                        startActivity(intent);

                } else {
                    ToastUtils.toastShort(obj5.getString("message"));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onSendFeature(JSONObject item) {

        // A block in either direction stops ordering with a toast before any field changes.
        if ("banned".equals(ban_status) || "banned".equals(be_banned_status)) {
            ToastUtils.toastShort("由于拉黑限制，无法下单");
            return;
        }

        // Set before checkAppointment, which reads input_type and good_id to build its request.
        input_type = "feature";
        good_id = JsonUtils.getJsonInteger(item, "id");
        // A missing is_listened counts as "N", which sends the tap through the appointment check
        // first.
        String is_listened = JsonUtils.getJsonString(item, "is_listened", "N");
        //是否可以预约
        if ("N".equals(is_listened)) {//不可以
            //查询可以预约的时间提示
            checkAppointment();
        } else {
            Intent intent = new Intent(getContext(), OrderAgainActivity.class);
            intent.putExtra("type", input_type);
            intent.putExtra("goods_id", good_id + "");
            intent.putExtra("dispatch_id", input_dispatch_id);
            intent.putExtra("from", page_source);
            startActivity(intent);
        }
    }

    public String getType() {
        return "feature";
    }

    /**
     * Static with a weak reference so queued messages do not keep the fragment alive; messages
     * arriving after it is detached or collected are ignored.
     */
    private static class UIHndler extends Handler {
        /**
         * Weak, so a queued message does not keep a destroyed fragment in memory.
         */
        WeakReference<FragmentInfoFeature> reference;

        public UIHndler(FragmentInfoFeature context)
        {
            reference = new WeakReference<FragmentInfoFeature>(context);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            FragmentInfoFeature context = reference.get();
            // Skips replies once the fragment is collected or detached, so handler never touches
            // views that are gone.
            if (context != null && context.isAdded()) {
                context.handler(msg);
            }
        }
    }


}
