/*
 * Full-screen activity that loads a room's guard options and shows one FragmentGuard page per
 * returned entry in a tabbed pager. onCreate reads the room and host extras and the wanted tab
 * type, then sends the request. The reply arrives on a weakly held Handler, which either updates
 * the existing pages in place or rebuilds the pager, and then a tab is selected. EventBus events
 * can reload the list or close the activity.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.home.fragment.FragmentGuard;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class PopupOpenGuard extends BaseActivity {

    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.layout_data)
    LinearLayout layout_data;
    @BindView(R.id.viewpager)
    XViewPager viewpager;
    @BindView(R.id.tabers)
    XTabLayout tabers;

    /**
     * One fragment per entry of lists, in the same order. The reply handler compares this size
     * with a new reply to choose between updating and rebuilding.
     */
    List<FragmentGuard> guards =new ArrayList<>();
    /**
     * Last successful data array. It is left unchanged when a request fails, so the empty view
     * reflects the earlier result.
     */
    private JSONArray lists=new JSONArray();
    private String room_id = "";
    private String host_id = "";
    private String host_avatar = "";
    private String host_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.popup_open_guard);
        ButterKnife.bind(this);
        room_id = LXUtils.getIntentString(getIntent(), "room_id");
        host_id = LXUtils.getIntentString(getIntent(), "host_id");
        host_avatar = LXUtils.getIntentString(getIntent(), "host_avatar");
        host_name = LXUtils.getIntentString(getIntent(), "host_name");
        level= LXUtils.getIntentString(getIntent(), "level");
        getRequest();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this); // 注册EventBus
        }
    }
    /**
     * Type of the tab to select. It starts from the level extra and is rewritten by the
     * page-change listener on every selection.
     */
    String level="";
    /**
     * Picks the tab: first the entry whose type equals level, else the first with status Y, else
     * the first with type guard. With types [a, guard, b], statuses [N, N, Y] and an empty level,
     * it picks index 2. If nothing matches, or the index is not below the fragment count, the page
     * is left alone.
     */
    private void initTeberView(JSONArray lists){
        int position=-1;
        if(StringUtil.isNotNull(level)){
            position=getPosition(lists,level);
        }

        if(position==-1){
            position=getPosition(lists);
        }

        if(position!=-1){
            if(guards.size()>position){
                viewpager.setCurrentItem(position);
            }
        }

    }
    /**
     * Returns the index of the first entry whose type equals level, or -1 when none does.
     */
    private int getPosition(JSONArray lists,String level){
        for (int i = 0; i < lists.size(); i++) {
            JSONObject jsonObject = JsonUtils.getJsonObject(lists, i);
           String status  = JsonUtils.getJsonString(jsonObject,"type");
           if(level.equals(status)){
               return i;
           }
        }
        return -1;
    }

    /**
     * Returns the first entry with status Y, falls back to the first entry of type guard, and
     * gives -1 when neither exists.
     */
    private int getPosition(JSONArray lists){
        for (int i = 0; i < lists.size(); i++) {
            JSONObject jsonObject = JsonUtils.getJsonObject(lists, i);
            String status  = JsonUtils.getJsonString(jsonObject,"status");
            if("Y".equals(status)){
                return i;
            }
        }
        return getPosition(lists,"guard");
    }

    /**
     * Rebuilds every page from scratch. Each entry's JSON text goes to a new FragmentGuard along
     * with the room and host values, and a new adapter generation replaces the old one.
     */
    private void setupViewPager(JSONArray lists) {
        guards.clear();
        for (int i = 0; i < lists.size(); i++) {
            JSONObject jsonObject = JsonUtils.getJsonObject(lists, i);
            guards.add(FragmentGuard.newInstance(room_id,host_id,host_avatar,host_name, jsonObject.toString()));
        }
        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), guards,lists));

        // Keeps up to four pages on each side of the current one alive instead of recreating them.
        viewpager.setOffscreenPageLimit(4);
        tabers.setupWithViewPager(viewpager);
        viewpager.addOnPageChangeListener(new PopupOpenGuard$1(this, lists));
    }

    /**
     * Reads the type of the entry at position, or returns an empty string when position is past
     * the end.
     */
    final String getType(JSONArray lists,int position){
        if(position<lists.size()){
            JSONObject jsonObject = JsonUtils.getJsonObject(lists, position);
            String type = JsonUtils.getJsonString(jsonObject, "type");
            return type;
        }
        return "";
    }


    /**
     * Only click_to_dismiss closes the activity; clicks on R.id.layout are bound as well but match
     * no case.
     */
    @OnClick({R.id.click_to_dismiss, R.id.layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.click_to_dismiss:
                finish();
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        if (event.getType().equals("refresh_guard")) {
            getRequest();
        }
        else if(event.getType().equals("onRushRanking")||event.getType().equals("guard_upper_wheat")){
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending reply messages are dropped so that handling them cannot touch this destroyed
        // activity.
        EventBus.getDefault().unregister(this); // 注销EventBus
        // 清除Handler所有消息
        handler.removeCallbacksAndMessages(null);
    }

    private int pagerGeneration = 0;

    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<FragmentGuard> fragments;
        private JSONArray lists;
        private final long generation = ++pagerGeneration;
        public MyPagerAdapter(FragmentManager fm, List<FragmentGuard> fragments,JSONArray lists) {
            super(fm);
            this.fragments = fragments;
            this.lists=lists;
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        /**
         * FragmentPagerAdapter tags cached fragments by this id. The generation in the upper 32
         * bits stops a new adapter from reusing an old adapter's fragments; for example,
         * generation 2 and position 3 give 8589934595.
         */
        @Override
        public long getItemId(int position) {
            return (generation << 32) + position;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title comes from the entry's title field, or is empty when position is past
            // the end of lists.
            if(position<lists.size()){
                JSONObject jsonObject = JsonUtils.getJsonObject(lists, position);
                String name = JsonUtils.getJsonString(jsonObject, "title");
                return name;
            }
            return "";
        }
    }

    private Handler handler = new UIHndler(this);

    /**
     * Sends room_id and host_id to the guard-list endpoint; the outcome comes back as a message to
     * handler.
     */
    public void getRequest() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("room_id", room_id);
            json.put("host_id", host_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_GUARD_LISTS, json, handler, 1, false, "");
    }

    /**
     * Static, so it holds no hidden reference to the activity; messages that arrive after the
     * activity is collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<PopupOpenGuard> guardRef;
        public UIHndler(PopupOpenGuard guard) {
            guardRef = new WeakReference<PopupOpenGuard>(guard);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupOpenGuard guard = guardRef.get();
            if (guard != null) {
                guard.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        switch (msg.what) {
            // Reply carrying a JSONObject. On status 0, if the fragment count is nonzero and
            // equals the new entry count, each fragment gets its entry through setData and the
            // pages stay; otherwise the pager is rebuilt. Any other status shows the server
            // message and keeps the previous data.
            case 2114:
                JSONObject object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    lists = JsonUtils.getJsonArray(object, "data");
                    emptyView.setVisibility(View.GONE);
                    layout_data.setVisibility(View.VISIBLE);
                  if(guards.size()>0&&guards.size()==lists.size()){
                      for (int i = 0; i < lists.size(); i++) {
                          JSONObject jsonObject = JsonUtils.getJsonObject(lists, i);
                          guards.get(i).setData(room_id,host_id,host_avatar,host_name,jsonObject);
                      }

                  }else{
                      setupViewPager(lists);
                  }
                    initTeberView(lists);
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                    setEmptyView(lists);
                }
                break;
            // Failure message carrying the failed URL; only a failure of the guard-list request
            // changes the views.
            case 2160:
                String error = (String) msg.obj;
                if (WebUrl.CHAT_GUARD_LISTS.equals(error)) {
                    setEmptyView(lists);
                }
                break;
        }
    }

    /**
     * Shows the empty view when data has no entries, and the data layout otherwise.
     */
    private void setEmptyView(JSONArray data) {
        if (data.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            layout_data.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            layout_data.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes with the exit animation, and the event is still passed to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays no enter animation and the dialog exit animation on close.
        overridePendingTransition(0, R.anim.dialog_exit);
    }
}
