/*
 * Runs a keyword search across five result tabs, with saved history and recommended keywords shown
 * before a search. A search from the keyboard, the search button or a tapped tag goes through
 * search. search saves the word to history, swaps the history and recommendation views for the
 * result pager and sends the word to every tab's fragment. History lives in list_history, backs
 * its tag adapter and is written back to preferences as a JSON array after each change. The
 * overview tab can post search_more to jump to a specific tab.
 */
package net.welvetec.mixin.ui.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.R;
import net.welvetec.mixin.ui.home.fragment.FragmentSearch;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XViewPager;
import net.welvetec.mixin.widget.flowlayout.FlowLayout;
import net.welvetec.mixin.widget.flowlayout.TagAdapter;
import net.welvetec.mixin.widget.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索：输入关键字前显示搜索历史（本地保存，最多 10 条）和推荐关键字（系统信息 search_recommend），
 * 搜索后显示结果，分“综合、用户、聊天室、服务、动态”几页（FragmentSearch），综合页的“更多”转到对应的页。
 */
public class HomeSearchActivity extends BaseActivity {

    LinearLayout ll_history;
    LinearLayout ll_recommend;
    LinearLayout rl_result;
    ImageView im_clear_search;
    EditText ed_search;
    TagFlowLayout fl_history;
    TagFlowLayout fl_recommend;
    XViewPager viewpager;
    XTabLayout tabers;

    /**
     * Preference key holding the history as a JSON array of strings.
     */
    private static final String PREF_HISTORY = "search_history";
    private static final int MAX_HISTORY = 10;

    /**
     * Page order of the result tabs; titles and the search_more lookup rely on this order.
     */
    private final String[] types = {"all", "user", "room", "service", "post"};
    private final String[] titles = {"综合", "用户", "聊天室", "服务", "动态"};
    /**
     * Filled with new instances first, then replaced by the instances the pager actually attaches.
     */
    private List<FragmentSearch> fragments = new ArrayList<>();
    /**
     * Backs adapter_history directly, so every change must be followed by notifyDataChanged.
     */
    private List<String> list_history = new ArrayList<>();
    private List<String> list_recommend = new ArrayList<>();
    private TagAdapter<String> adapter_history;
    private String keywords = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        StatusBarUtil.setWhiteStatus(this);
        initView();
        initResult();
    }

    private void initView() {
        // The stored value defaults to an empty array; the loop also stops if parsing yields null.
        JSONArray history = JsonUtils.parseJsonArray(SharedPreferencesUtil.getPrefString(this, PREF_HISTORY, "[]"));
        for (int i = 0; history != null && i < history.size(); i++) {
            list_history.add(history.getString(i));
        }
        adapter_history = getTagAdapter(list_history);
        fl_history.setAdapter(adapter_history);
        ll_history.setVisibility(list_history.size() == 0 ? View.GONE : View.VISIBLE);

        // Recommended words come from stored system info; the section is hidden when there are
        // none.
        JSONArray recommend = JsonUtils.parseJsonArray(LxStorageUtils.getSystemInfo(this, "search_recommend"));
        for (int i = 0; recommend != null && i < recommend.size(); i++) {
            list_recommend.add(recommend.getString(i));
        }
        fl_recommend.setAdapter(getTagAdapter(list_recommend));
        ll_recommend.setVisibility(list_recommend.size() == 0 ? View.GONE : View.VISIBLE);

        // 结果页先隐藏但保留位置，让各分类页先建好，搜索时直接加载
        rl_result.setVisibility(View.INVISIBLE);
        im_clear_search.setVisibility(View.GONE);
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the box holds text.
                im_clear_search.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action triggers a search, but every editor action is reported as
                // handled.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    search(ed_search.getText().toString().trim());
                }
                return true;
            }
        });
    }

    /**
     * 标签点一下就搜这个关键字
     */
    private TagAdapter<String> getTagAdapter(List<String> list) {
        return new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, final String word) {
                TextView tv = new TextView(HomeSearchActivity.this);
                tv.setText(word);
                tv.setTextSize(13);
                tv.setTextColor(0xFF333333);
                tv.setBackgroundColor(0xFFF2F2F2);
                // Padding is 8 dp in pixels: at density 2 that is 16, so the tag gets 24 px left
                // and right and 8 px top and bottom.
                int padding = (int) (getResources().getDisplayMetrics().density * 8);
                tv.setPadding(padding + padding / 2, padding / 2, padding + padding / 2, padding / 2);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tag fills the box, puts the cursor at the end and searches,
                        // which also moves that word to the front of history.
                        ed_search.setText(word);
                        ed_search.setSelection(word.length());
                        search(word);
                    }
                });
                return tv;
            }
        };
    }

    private void initResult() {
        for (String type : types) {
            fragments.add(FragmentSearch.newInstance(type));
        }
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            // When the fragment manager already holds a fragment for this page, as after the
            // activity is recreated, it returns that one instead of calling getItem; storing it
            // keeps search sending words to the fragments on screen.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FragmentSearch fragment = (FragmentSearch) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // A limit of 4 keeps all five tabs alive, so each can take doSearch at once.
        viewpager.setOffscreenPageLimit(types.length - 1);
        tabers.setupWithViewPager(viewpager);
    }

    final void search(String word) {
        // A blank word only shows a toast; history and views stay as they are.
        if (StringUtil.isNull(word)) {
            ToastUtils.toastShort("请输入搜索内容");
            return;
        }
        keywords = word;
        SoftKeyBoardListener.get().hintKbTwo(this);
        saveHistory(word);
        ll_history.setVisibility(View.GONE);
        ll_recommend.setVisibility(View.GONE);
        rl_result.setVisibility(View.VISIBLE);
        // Every tab gets the word, not just the visible one, so switching tabs needs no new search
        // here.
        for (FragmentSearch fragment : fragments) {
            fragment.doSearch(keywords);
        }
    }

    /**
     * 新的关键字放在最前，重复的去掉，最多留 10 条
     */
    private void saveHistory(String word) {
        // Example: history [a, b, c] and word b gives [b, a, c]; with ten entries and a new word
        // the list grows to eleven and the oldest is dropped.
        list_history.remove(word);
        list_history.add(0, word);
        while (list_history.size() > MAX_HISTORY) {
            list_history.remove(list_history.size() - 1);
        }
        SharedPreferencesUtil.setPrefString(this, PREF_HISTORY, JSONArray.toJSONString(list_history));
        adapter_history.notifyDataChanged();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_search:
                search(ed_search.getText().toString().trim());
                break;
            case R.id.im_clear_search:
                // 清空输入，回到历史和推荐
                ed_search.setText("");
                keywords = "";
                // INVISIBLE rather than GONE keeps the pager laid out; nothing here clears the
                // tabs, which hold the last results until the next search.
                rl_result.setVisibility(View.INVISIBLE);
                ll_history.setVisibility(list_history.size() == 0 ? View.GONE : View.VISIBLE);
                ll_recommend.setVisibility(list_recommend.size() == 0 ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_clear:
                // 清空搜索历史
                list_history.clear();
                // Writes an empty array so the next load finds a valid list.
                SharedPreferencesUtil.setPrefString(this, PREF_HISTORY, "[]");
                adapter_history.notifyDataChanged();
                ll_history.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // 综合页的“更多”：转到对应的分类页
        if ("search_more".equals(event.getType())) {
            for (int i = 0; i < types.length; i++) {
                // The event object names a type: user selects page 1; an unknown value leaves the
                // page unchanged.
                if (types[i].equals(event.getObject())) {
                    viewpager.setCurrentItem(i);
                }
            }
        }
        onFloatEvent(event);
        onMatchEvent(event);
    }
}
