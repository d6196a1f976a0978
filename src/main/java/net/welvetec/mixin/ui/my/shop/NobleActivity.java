/*
 * Shows one tab per noble level returned by the shop noble-list request and keeps those tabs
 * current. The first successful reply builds a FragmentNoble for each array entry and wires up the
 * pager and tabs. Later replies, triggered by the shop refresh event, keep the existing pages and
 * give each added page the entry with its matching id. list_noble always holds the latest array
 * and supplies the tab titles by position.
 */
package net.welvetec.mixin.ui.my.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XViewPager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 贵族：每个贵族等级一页（FragmentNoble），购买、续费、使用后按 event_bus_shop_refresh_noble 重新获取并刷新各页
 */
public class NobleActivity extends BaseActivity {
    @BindView(R.id.tabers)
    XTabLayout tabers;
    @BindView(R.id.viewpager)
    XViewPager viewpager;

    /**
     * Built once, in array order, on the first non-empty reply; later replies never add or remove
     * pages.
     */
    private List<FragmentNoble> fragments = new ArrayList<>();
    private JSONArray list_noble = new JSONArray();
    private Handler handler = new UIHndler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        initTitle("贵族");
        a("特权设置", R.color.color_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) return;
                a(NobleLimitsActivity.class);
            }
        });
        // The reply is handled in the 2114 case of handler().
        getRequest();
    }

    public void getRequest() {
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_SHOP_NOBLE_LIST, new org.json.JSONObject(), handler, 1, true, "");
    }

    private void setNobles(JSONArray array) {
        list_noble = array;
        // An empty first reply leaves the list empty, so the next reply takes this branch again
        // and builds the pages then.
        if (fragments.size() == 0) {
            for (int i = 0; i < array.size(); i++) {
                fragments.add(FragmentNoble.newInstance("noble", JsonUtils.getJsonObject(array, i)));
            }
            viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
            // A limit equal to the page count keeps every level page alive, so the refresh loop
            // below can reach all of them.
            viewpager.setOffscreenPageLimit(array.size());
            tabers.setupWithViewPager(viewpager);
        } else {
            // 已有的页按 id 换成新数据
            for (FragmentNoble fragment : fragments) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = JsonUtils.getJsonObject(array, i);
                    // Pages not yet attached are skipped. Each page compares its own id with every
                    // entry, so a level missing from the new array keeps its old data.
                    if (fragment.isAdded() && JsonUtils.getJsonInteger(object, "id") == fragment.getNobleId()) {
                        fragment.refreshData(object);
                    }
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Other events still go to the float and match handlers below, because this override
        // replaces the base one.
        if ("event_bus_shop_refresh_noble".equals(event.getType())) {
            getRequest();
        }
        onFloatEvent(event);
        onMatchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_guizushangchengye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_guizushangchengye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        if (msg.what == 2114) {
            JSONObject json = (JSONObject) msg.obj;
            if (json.getInteger("status") == 0) {
                // The page list is read from data.list of the reply.
                setNobles(JsonUtils.getJsonArray(JsonUtils.getJsonObject(json, "data"), "list"));
            } else {
                ToastUtils.toastShort(json.getString("message"));
            }
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read by index from the latest list_noble, not from each page's own data.
            return JsonUtils.getJsonString(JsonUtils.getJsonObject(list_noble, position), "title");
        }
    }

    /**
     * The weak reference drops replies that arrive after the activity is gone; onDestroy also
     * clears queued ones.
     */
    private static class UIHndler extends Handler {
        WeakReference<NobleActivity> activityRef;

        public UIHndler(NobleActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NobleActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
}
