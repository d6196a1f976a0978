/*
 * Lets the user pick a skill to attach and returns it to the caller as the activity result.
 * onCreate sends one request for the user's skills and sets up two lists with empty arrays that
 * the adapters share. The reply comes back through a weakly-referenced Handler into
 * handler(Message), which refills both arrays in place and calls setTabMode to decide what is
 * shown. The tab row switches between the service-card list and the feature list. Tapping an item
 * in either list finishes the activity with RESULT_OK.
 */
package net.welvetec.mixin.ui.moments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterFeatureMoments;
import net.welvetec.mixin.adapter.AdapterInfoHunterMoments;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 选择关联技能
 */
public class MomentsSkillActivity extends BaseActivity {

    @BindView(R.id.ll_tab)
    LinearLayout ll_tab;
    @BindView(R.id.listView_card)
    ListView listView_card;
    @BindView(R.id.listView_feature)
    ListView listView_feature;

    private AdapterInfoHunterMoments adapter_card;
    /**
     * Backing array that adapter_card also holds. Responses clear and refill this same instance,
     * so the adapter sees the new rows without being rebuilt.
     */
    JSONArray list_hunter_card = new JSONArray();

    private AdapterFeatureMoments adapter_feature;
    /**
     * Backing array for adapter_feature, refilled in place the same way as list_hunter_card.
     */
    JSONArray list_hunter_feature = new JSONArray();

    @BindView(R.id.tv_tab_normal)
    TextView tv_tab_normal;

    @BindView(R.id.tv_tab_feature)
    TextView tv_tab_feature;

    @BindView(R.id.view_tab_normal)
    View view_tab_normal;

    @BindView(R.id.view_tab_feature)
    View view_tab_feature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_skill);

        // The request is sent before the adapters exist. The reply arrives later through
        // handler(Message), which uses adapter_card and adapter_feature, so initListView must have
        // run by the time it is processed.
        getUserInfoRequest();
        initView();
        initListView();
    }

    private void initView() {
        a("关联技能");

    }

    /**
     * The chosen tab's label turns red and its underline shows. The other tab's underline becomes
     * INVISIBLE, so it keeps its space and the row does not shift. Only the chosen list stays
     * visible; the other is GONE and takes no layout space.
     */
    @OnClick({R.id.ll_normal, R.id.ll_feature})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_normal:
                tv_tab_normal.setTextColor(getResources().getColor(R.color.color_red));
                tv_tab_feature.setTextColor(getResources().getColor(R.color.color_text_1));

                view_tab_normal.setVisibility(View.VISIBLE);
                view_tab_feature.setVisibility(View.INVISIBLE);

                listView_card.setVisibility(View.VISIBLE);
                listView_feature.setVisibility(View.GONE);
                break;
            case R.id.ll_feature:
                tv_tab_normal.setTextColor(getResources().getColor(R.color.color_text_1));
                tv_tab_feature.setTextColor(getResources().getColor(R.color.color_red));

                view_tab_normal.setVisibility(View.INVISIBLE);
                view_tab_feature.setVisibility(View.VISIBLE);

                listView_feature.setVisibility(View.VISIBLE);
                listView_card.setVisibility(View.GONE);
                break;
        }
    }

    private void initListView() {



        adapter_card = new AdapterInfoHunterMoments(list_hunter_card, weak.get());
        listView_card.setAdapter(adapter_card);

        adapter_feature = new AdapterFeatureMoments(list_hunter_feature, weak.get());
        listView_feature.setAdapter(adapter_feature);

        // A tap on a service card returns skill_title and approve_code, which is the item's id
        // turned into a string. If the item has no id, fastjson returns null and the concatenation
        // yields the text "null".
        listView_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                intent.putExtra("skill_title", list_hunter_card.getJSONObject(position).getString("title"));
                intent.putExtra("approve_code", "" + list_hunter_card.getJSONObject(position).getInteger("id"));
                MomentsSkillActivity.this.setResult(RESULT_OK, intent);
                MomentsSkillActivity.this.finish();
            }
        });

        // Same result as the card list, but the id is put under feature_code. The caller can tell
        // which list the choice came from by which key is present.
        listView_feature.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                intent.putExtra("skill_title", list_hunter_feature.getJSONObject(position).getString("title"));
                intent.putExtra("feature_code", "" + list_hunter_feature.getJSONObject(position).getInteger("id"));
                MomentsSkillActivity.this.setResult(RESULT_OK, intent);
                MomentsSkillActivity.this.finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end tracking are paired across onResume and onPause under the same page
        // key.
        MobclickAgent.onPageStart("page_guanlianjinengye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_guanlianjinengye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any playback started from the card adapter once the activity is no longer visible.
        adapter_card.stopMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so that a late response is not handled after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
    

    /**
     * 获取用户数据
     */
    public void getUserInfoRequest() {
        JSONObject jsonObject = new JSONObject();
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_SKILL, jsonObject, handler, 1, true, "");
    }

    /**
     * Only messages whose what is 2114 are acted on. A status of 0 takes the data path; any other
     * status shows the server's message as a short toast and leaves the lists unchanged.
     */
    private void handler(Message msg) {
        if (msg.what == 2114) {
            com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) msg.obj;
            if (obj.getInteger("status") == 0) {
                com.alibaba.fastjson.JSONObject object_data = obj.getJSONObject("data");

                // Each reply replaces both lists, filled from the service_info and feature_info
                // arrays under data, rather than appending to them.
                JSONArray jsonArray = JsonUtils.getJsonArray(object_data, "service_info");
                list_hunter_card.clear();
                list_hunter_card.addAll(jsonArray);
                adapter_card.notifyDataSetChanged();

                JSONArray jsonArray1 = JsonUtils.getJsonArray(object_data, "feature_info");
                list_hunter_feature.clear();
                list_hunter_feature.addAll(jsonArray1);
                // The feature adapter is refreshed through setData with the same array, not
                // through notifyDataSetChanged.
                adapter_feature.setData(list_hunter_feature);

                setTabMode();
            } else {
                ToastUtils.toastShort(obj.getString("message"));
            }
        }
    }
    /**
     * 处理tab样式
     */
    private void setTabMode() {
        // The tab row is shown only when both lists have entries. For example, 3 cards and 0
        // features hides it.
        if (list_hunter_card.size() == 0 || list_hunter_feature.size() == 0) {
            ll_tab.setVisibility(View.GONE);
        } else {
            ll_tab.setVisibility(View.VISIBLE);
        }

        // Cards take priority. With 3 cards the card list shows; with 0 cards and 2 features the
        // feature list shows. With both empty, no branch runs and the visibilities stay as they
        // were.
        if (list_hunter_card.size() != 0) {
            listView_card.setVisibility(View.VISIBLE);
            listView_feature.setVisibility(View.GONE);
        } else if(list_hunter_feature.size() != 0){
            listView_feature.setVisibility(View.VISIBLE);
            listView_card.setVisibility(View.GONE);
        }
    }


    /**
     * Being static, this class holds no hidden reference to the activity, and the WeakReference
     * lets a finished activity be collected. Messages that arrive after collection are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<MomentsSkillActivity> activityRef;

        public UIHndler(MomentsSkillActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MomentsSkillActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    /**
     * Built during construction, before onCreate runs, so getUserInfoRequest can hand it to
     * LxRequest.
     */
    private Handler handler = new UIHndler(this);
}
