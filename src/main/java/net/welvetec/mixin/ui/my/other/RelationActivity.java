/*
 * Shows the friend, follow and fan lists as three tabs, each a FragmentRelation in a view pager,
 * plus a side popup that filters the current tab by sex and game. Intent extras set the starting
 * tab and are passed on to each fragment. The popup's two option grids keep their selection in
 * JSON index arrays; confirming joins the chosen keys and sends them to the current fragment's
 * doScreen. Switching tabs clears the filter on every fragment. Share events from EventBus are
 * routed to the fragment whose type matches, and a static weak reference lets other screens close
 * this activity.
 */
package net.welvetec.mixin.ui.my.other;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRelationFilter;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.JsonConstants;
import net.welvetec.mixin.ui.my.fragment.FragmentRelation;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.widget.XViewPager;
import net.welvetec.mixin.widget.button.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RelationActivity extends BaseActivity {

    @BindView(R.id.tabers)
    XTabLayout tabers;
    @BindView(R.id.viewpager)
    XViewPager viewpager;

    /**
     * Fragments in tab order; index i must match entry i of tebers, since getPosition results are
     * used to index this list.
     */
    List<FragmentRelation> fragments = new ArrayList<>();

    /**
     * Tab descriptors, each holding a "key" (the fragment type) and a display "title"; filled by
     * addTeb in initView.
     */
    private JSONArray tebers = new JSONArray();

    private String source = "";
    String type = "";
    private String data = "";

    PopupWindow popupWindow = null;
    private View popup_view;
    private RecyclerView rv_sex, rv_game;
    private AdapterRelationFilter adapter_sex, adapter_game;

    /**
     * Selection state of the sex grid as returned by the adapter; it survives popup reopening
     * because setFilterDate passes it into each new adapter.
     */
    private JSONArray list_selected_sex = new JSONArray();
    private JSONArray list_selected_game = new JSONArray();

    private JSONArray list_games = new JSONArray();

    /**
     * Game filter options built from the stored game list, each with "value_show" and "key_get",
     * with the "all" entry at index 0.
     */
    JSONArray list_str = new JSONArray();

    /**
     * Sex filter options parsed from a constant JSON string; getSelectItemValue reads their
     * "key_get" values.
     */
    JSONArray list_sex = new JSONArray();

    /**
     * Comma-joined filter keys last confirmed, sent to doScreen; empty means no filter.
     */
    String sex = "";
    String game = "";
    /**
     * Set to 0 only by the confirm button so the dismiss listener keeps the new selection; any
     * other value means the popup was closed some other way and the earlier selection is restored.
     */
    int type_close = -1;

    /**
     * Lets finishActivity close the current instance without keeping it alive; it is replaced on
     * each onCreate.
     */
    public static WeakReference<RelationActivity> mWeak;

    public static void finishActivity() {
        if (null != mWeak && null != mWeak.get()) {
            mWeak.get().finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation);
        mWeak = new WeakReference<RelationActivity>(this);
        source = LXUtils.getIntentString(getIntent(),"source");
        type = LXUtils.getIntentString(getIntent(),"type");
        data = LXUtils.getIntentString(getIntent(),"data");

        // Filter lists must exist before initView, because the header button's handler passes them
        // into the popup adapters.
        initFilterData();

        initView();

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void initFilterData(){
        list_games.addAll(LxStorageUtils.getGameAppend(this));
        for (int i = 0; i < list_games.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("value_show",list_games.getJSONObject(i).getString("title"));
            object.put("key_get",list_games.getJSONObject(i).getString("game"));
            list_str.add(object);
        }

        // Inserted at index 0 after the loop, so game option i+1 is stored game i and an empty key
        // stands for every game.
        JSONObject object = new JSONObject();
        object.put("value_show","全部");
        object.put("key_get","");
        list_str.add(0, object);

        list_sex = JSONArray.parseArray(JsonConstants.SEX);

    }

    private void initView(){
        setHeaderTitle("好友关系");
        tebers.clear();
        addTeb("friend","好友");
        addTeb("concern","关注");
        addTeb("fans","粉丝");
        setupViewPager(tebers);
        // getPosition falls back to 0, so a missing or unknown "type" extra opens the first tab.
        viewpager.setCurrentItem(getPosition(type));

        initPopup();

        setHeaderRight("筛选",new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // New adapters are built on every opening, seeded with the saved selection arrays,
                // so the grids show the last kept state.
                setFilterDate(list_sex, list_str);
                setBgColor(0.7f);
                popupWindow.showAtLocation((View) findViewById(R.id.ll_relation), Gravity.END,0,0);
            }
        });
    }

    /**
     * Builds the popup once. Its buttons, dismiss listener and swipe handler all read the activity
     * fields, so the adapters must be set by setFilterDate before any of them act on a selection.
     */
    private void initPopup(){
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }

        popup_view = LayoutInflater.from(this).inflate(R.layout.popup_advanced_filter, null, false);
        rv_sex = (RecyclerView) popup_view.findViewById(R.id.rv_sex);
        rv_game = (RecyclerView) popup_view.findViewById(R.id.rv_game);

        popup_view.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//重置筛选
                resetSelected();
            }
        });
        popup_view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//确定筛选

                // Reads the grids before dismiss, because the dismiss listener may replace the
                // saved selection arrays.
                getAdapterSelectIndex();
                type_close = 0;
                // Only the fragment of the visible tab is filtered; type is kept current by the
                // page-change listener.
                int position = getPosition(type);
                FragmentRelation fragment = fragments.get(position);
                fragment.doScreen(sex, game);

                popupWindow.dismiss();
            }
        });

        // Runs on every close (confirm, outside tap, back or swipe), so it decides here whether to
        // keep or undo the grid changes and restores full window brightness.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                recordSelectedStatus();
                setBgColor(1f);
            }
        });
        popup_view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        popup_view.findViewById(R.id.ll_close).setOnTouchListener(new View.OnTouchListener() {
            // x where the current touch went down, kept across events so a swipe can be measured
            float x1 = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true for all events keeps the DOWN event, so MOVE events keep
                // arriving. A rightward drag of more than 200 px from the touch-down point closes
                // the popup, e.g. down at 100 and move to 350 gives 250.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = event.getX();
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    float x2 = event.getX();
                    if (x2 - x1 > 200) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        popupWindow.setContentView(popup_view);
        // Covers four fifths of the screen width, e.g. 864 px on a 1080 px wide screen.
        popupWindow.setWidth(DisplayUtil.getScreenWidth(this) * 4 / 5);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.popup_category_right_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    /**
     * Called only from the dismiss listener; it chooses between the adapters' current selection
     * and their selection from before this opening, based on type_close.
     */
    final void recordSelectedStatus() {
        if (type_close == 0) {    // 非cancel直接关闭窗口
            // 记录选中的状态和对应值
            if (adapter_sex != null) {
                list_selected_sex = adapter_sex.getSelectIndex();
            }
            if (adapter_game != null) {
                list_selected_game = adapter_game.getSelectIndex();
            }
            // Reset right away so the next close that is not a confirm counts as a cancel.
            type_close = -1;
        } else { // cancel时关闭弹窗，未选中状态数据变回到选中状态数据
            if (adapter_sex != null) {
                list_selected_sex = adapter_sex.getBeforeSelectIndex();
            }
            if (adapter_game != null) {
                list_selected_game = adapter_game.getBeforeSelectIndex();
            }
        }
    }

    final void getAdapterSelectIndex() {//获取已选选项
        if (adapter_sex != null) {
            sex = getSelectItemValue(adapter_sex.getSelectIndex(), "sex");   // 性别筛选
        }
        if (adapter_game != null) {
            game = getSelectItemValue(adapter_game.getSelectIndex(), "game");  // 游戏分类筛选
        }
    }

    /**
     * Turns a grid's selection array into a comma-joined list of option keys. Entry i of indexArr
     * must match option i of the chosen list, because its "is_select" flag picks array entry i.
     * For example, flags true,false,true over keys a,b,c build "a,b,c,"... no: they build "a,c,",
     * which is trimmed to "a,c".
     */
    private String getSelectItemValue(JSONArray indexArr, String flag) {
        if (indexArr.size() == 0) {
            return "";
        }
        JSONArray array = null;
        StringBuilder builder = new StringBuilder();
        String text = "";
        switch (flag){
            case "sex":
                array = list_sex;
                text = "key_get";
                break;
            case "game":
                array = list_str;
                text = "key_get";
                break;
            default:
                break;
        }
        // An unknown flag leaves array null, so it yields an empty filter instead of failing.
        if (array == null || array.size() == 0 || StringUtil.isEqual(text,""))
            return "";
        for (int i = 0; i < indexArr.size(); i++) {
            JSONObject json = indexArr.getJSONObject(i);
            boolean is_select = JsonUtils.getJsonBoolean(json,"is_select");
            if (is_select) {
                builder.append(array.getJSONObject(i).getString(text));
                builder.append(",");
            }
        }
        String value = builder.toString();
        // Strips the trailing comma; when nothing is selected the string stays empty.
        if (value.length() != 0) {
            value = builder.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Clears both the confirmed values and the saved selections. The fragments are not refiltered
     * here; that happens on confirm or on a tab change.
     */
    final void resetSelected() {//重置选项
        sex = "";
        game = "";
        list_selected_game.clear();
        list_selected_sex.clear();
        if (adapter_sex != null) {
            adapter_sex.resetSelectAll();
        }
        if (adapter_game != null) {
            adapter_game.resetSelectAll();
        }
    }

    /**
     * Rebuilt on each opening so the adapters start from the saved selection. Both grids use three
     * columns.
     */
    final void setFilterDate(JSONArray sex_arr, JSONArray game_arr) {
        rv_sex.setLayoutManager(new GridLayoutManager(this, 3));
        adapter_sex = new AdapterRelationFilter(this, sex_arr, list_selected_sex);
        rv_sex.setAdapter(adapter_sex);
        rv_game.setLayoutManager(new GridLayoutManager(this, 3));
        adapter_game = new AdapterRelationFilter(this, game_arr, list_selected_game);
        rv_game.setAdapter(adapter_game);
    }

    /**
     * The 300 ms delay lets the popup animation start before the window dims to bgAlpha, or
     * returns to 1 after dismissal.
     */
    final void setBgColor(final float bgAlpha) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = bgAlpha;
                getWindow().setAttributes(params);
            }
        },300);
    }

    /**
     * Sends an empty sex and game filter to every fragment, not just the visible one.
     */
    final void clearScreen() {
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).doScreen("","");
        }
    }

    private void addTeb(String key,String title){
        JSONObject object = new JSONObject();
        object.put("key",key);
        object.put("title",title);
        tebers.add(object);
    }

    /**
     * Reuses existing fragments by rewriting their argument bundles and only creates instances for
     * tabs beyond the current list size. It then drops fragments whose type is no longer a tab key
     * before attaching a fresh adapter.
     */
    private void setupViewPager(final JSONArray tabArray) {

        if (fragments.size() > 0) {    //说明fragments已经实例化过
            for (int i = 0; i < tabArray.size(); i++) {
                JSONObject obj = JsonUtils.getJsonObject(tabArray,i);
                String key = JsonUtils.getJsonString(obj,"key");
                if (fragments.size() > i) {
                    Bundle bundle = fragments.get(i).getArguments();
                    bundle.putString("type", key);
                    bundle.putString("source",source);
                    bundle.putString("data",data);
                } else {
                    fragments.add(FragmentRelation.newInstance(key,source,data));
                }
            }
        } else {    //初始化Fragment
            for (int i = 0; i < tabArray.size(); i++) {
                JSONObject obj = JsonUtils.getJsonObject(tabArray,i);
                final String key = JsonUtils.getJsonString(obj,"key");
                fragments.add(FragmentRelation.newInstance(key,source,data));
            }
        }

        // Must run before the adapter is built, since the adapter counts pages from this list.
        remove(fragments, tabArray);

        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments, tabArray));
        // With three tabs, a limit of 2 keeps every fragment alive while paging.
        viewpager.setOffscreenPageLimit(2);
        tabers.setupWithViewPager(viewpager);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Updates type first, so the confirm button filters the newly shown tab. The filter is
            // cleared on every fragment and in the popup, so each tab starts unfiltered.
            @Override
            public void onPageSelected(int position) {
                JSONObject obj = JsonUtils.getJsonObject(tabArray,position);
                type = JsonUtils.getJsonString(obj,"key");
                SoftKeyBoardListener.get().isSoftShowing(weak.get());
                clearScreen();
                resetSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewpager.setCurrentItem(getPosition(type));
    }

    /**
     * Returns the index of the tab whose key equals type, or 0 when none matches, including for an
     * empty string.
     */
    final int getPosition(String type){
        for (int i = 0; i < tebers.size(); i++) {
            JSONObject obj = JsonUtils.getJsonObject(tebers,i);
            if (type.equals(JsonUtils.getJsonString(obj,"key"))){
                return i;
            }
        }
        return 0;

    }

    /**
     * Iterator removal avoids a ConcurrentModificationException while dropping fragments whose
     * "type" argument matches no tab key.
     */
    private void remove(List<FragmentRelation> fragments, JSONArray tebers){
        Iterator<FragmentRelation> iterator = fragments.iterator(); // 仅移除不在teber中的fragment
        while (iterator.hasNext()) {
            FragmentRelation fragment = iterator.next();
            Bundle bundle = fragment.getArguments();
            if (!isInArray(tebers, bundle.getString("type"))){
                iterator.remove();
            }
        }
    }

    private boolean isInArray(JSONArray tebers,String type){
        for (int i = 0; i < tebers.size(); i++) {
            JSONObject obj = JsonUtils.getJsonObject(tebers,i);
            if (type.equals(JsonUtils.getJsonString(obj,"key"))){
                return true;
            }
        }
        return false;
    }

    /**
     * Pages come from the shared fragment list; titles come from the tab array and fall back to ""
     * when that array is shorter.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<FragmentRelation> fragments;
        private JSONArray tebers;
        public MyPagerAdapter(FragmentManager fm, List<FragmentRelation> list, JSONArray teb) {
            super(fm);
            fragments = list;
            tebers = teb;
            notifyDataSetChanged();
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
            if (position < tebers.size()){
                JSONObject obj = JsonUtils.getJsonObject(tebers,position);
                return JsonUtils.getJsonString(obj,"title");
            }
            return "";
        }

        /**
         * Tying the id to the fragment object's hashCode, not its position, lets a replaced
         * fragment at the same index get a new item id.
         */
        @Override
        public long getItemId(int position) {
            return fragments.get(position).hashCode();
        }
        /**
         * Keeps a fragment at its current index while its type is still present in the list;
         * otherwise returns POSITION_NONE so the pager removes it.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            FragmentRelation f = (FragmentRelation) object;
            String tag = f.getType();
            int position = getFragmentPosition(fragments,tag);
            return position != -1 ? position : POSITION_NONE;
        }
    }

    /**
     * Returns the first index whose getType equals tag, or -1 when none does.
     */
    public int getFragmentPosition(List<FragmentRelation> fragments,String tag) {
        int position = -1;
        for (int i = 0; i < fragments.size(); i++) {
            if (tag.equals(fragments.get(i).getType())) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Handled only when this screen was opened with source "share". The event's "type" field
        // selects the target fragments by getType, and "from_type" and "input" are handed to
        // onShareInfo.
        if (event.getType().equals("onShareInfo") && "share".equals(source)){
            JSONObject object = (JSONObject) event.getObject();
            String to_uid = JsonUtils.getJsonString(object,"type");
            String type = JsonUtils.getJsonString(object,"from_type");//来源type
            String content = JsonUtils.getJsonString(object,"input");
            if (fragments != null) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (to_uid.equals(fragments.get(i).getType())){
                        fragments.get(i).onShareInfo(type,content);
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause bracket the analytics page view under the same
        // page name.
        MobclickAgent.onPageStart("page_haoyouguanxiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_haoyouguanxiye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register from onCreate so the bus no longer holds this activity after it is
        // destroyed.
        SoftKeyBoardListener.get().release();
        EventBus.getDefault().unregister(this);
    }
}
