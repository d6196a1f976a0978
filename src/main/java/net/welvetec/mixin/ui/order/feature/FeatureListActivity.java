/*
 * Lists service goods from the server in a pull-to-refresh list, filtered by a search title, a
 * horizontal tag strip and two popup menus for sort order and sex. Each filter lives in an input_*
 * field. A user change updates its field, usually resets input_page to 1, and calls getGoodsList,
 * which sends all filters together. Responses arrive as Messages on a Handler and go to
 * handler(msg), which rebuilds the tag strip or replaces or extends the goods list depending on
 * the page. Responses touch the adapters built in initView, so onCreate builds the views before
 * issuing the two requests.
 */
package net.welvetec.mixin.ui.order.feature;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterFeatureListRv;
import net.welvetec.mixin.adapter.AdapterFeatureTagsRv;
import net.welvetec.mixin.adapter.AdapterListPop;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.InfoFeatureListRv;
import net.welvetec.mixin.constants.JsonConstants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.utils.EditTextFormatUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.RecyclerItemClickListener;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.XLinearLayoutManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FeatureListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    private ListView listView;

    @BindView(R.id.tv_sort)
    TextView tv_sort;
    @BindView(R.id.tv_select)
    TextView tv_select;
    @BindView(R.id.iv_sort)
    ImageView iv_sort;
    @BindView(R.id.iv_select)
    ImageView iv_select;
    @BindView(R.id.recyclerView_tags)
    RecyclerView recyclerView_tags;
    @BindView(R.id.ed_search)
    EditText ed_search;
    @BindView(R.id.im_clear_search)
    ImageView im_clear_search;
    @BindView(R.id.header)
    LinearLayout header;
    @BindView(R.id.ll_close)
    LinearLayout ll_close;

    /**
     * list_data backs the goods adapter and list_tags backs the tag adapter. Both adapters are
     * built on these same instances, so responses change them in place and then notify rather than
     * replacing them.
     */
    List<InfoFeatureListRv> list_data = new ArrayList<>();
    JSONArray list_tags = new JSONArray();

    AdapterFeatureListRv adapterFeatureListRv;
    AdapterFeatureTagsRv adapterFeatureTagsRv;
    /**
     * Current filter state sent by getGoodsList, where an empty string means no filter for sort,
     * sex, title and tag. input_page is the next page to request and starts at 1.
     */
    String my_account_id = "";
    String input_tags = "";
    String input_sort = "";
    String input_sex = "";
    String input_title = "";
    int input_page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_list);

        // my_account_id is used later only to stop the user ordering their own goods.
        my_account_id = LxStorageUtils.getUserInfo(weak.get(), "account_id");
        initView();
        getGoodsTags();
        getGoodsList(true);
    }

    /**
     * The switch handles the sort and sex headers and the clear-search icon; any other clicked id
     * falls through without action.
     */
    @OnClick({2131755418, 2131755419, 2131755421, 2131755423})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sort: // 排序
                // The flipped arrow marks the menu as open, and the dismiss listener in showScreen
                // turns it back to 0. The icon is red only when a real filter is active, so a
                // "random" sort or "no" sex counts as no filter.
                iv_sort.setRotation(180);
                if (StringUtil.isNull(input_sort) || input_sort.equals("random")) {
                    iv_sort.setImageResource(R.mipmap.ic_down_menu_black_r);
                } else {
                    iv_sort.setImageResource(R.mipmap.ic_down_menu_red_r);
                }
                showScreen("sort", JsonUtils.parseJsonArray(JsonConstants.FEATURE_SORT), input_sort);
                break;
            case R.id.tv_select: // 性别
                iv_select.setRotation(180);
                if (StringUtil.isNull(input_sex) || input_sex.equals("no")) {
                    iv_select.setImageResource(R.mipmap.ic_down_menu_black_r);
                } else {
                    iv_select.setImageResource(R.mipmap.ic_down_menu_red_r);
                }

                showScreen("sex", JsonUtils.parseJsonArray(JsonConstants.SEX_NO), input_sex);
                break;

            case R.id.im_clear_search:
                // setText("") fires afterTextChanged first, so input_title is already empty when
                // the list reloads from page 1.
                ed_search.setText("");
                input_page = 1;
                getGoodsList(false);
                break;
        }
    }

    private void initView() {
        setPageTitle("淘服务");

        // Caps the search text at 15 characters.
        ed_search.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(15)});
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searching resets tag, sort and sex to none and selects the first tag, which
                // after loading is the leading entry with an empty name added in handler; the
                // typed title is kept. This runs only when the tag adapter has items.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    if (adapterFeatureTagsRv.getItemCount() > 0) {
                        SoftKeyBoardListener.get().isSoftShowing(weak.get());
                        adapterFeatureTagsRv.setSeclection(0);
                        recyclerView_tags.scrollToPosition(0);
                        input_tags = "";
                        input_sort = "";
                        input_sex = "";
                        input_page = 1;
                        getGoodsList(true);
                    }
                }
                // Returning true consumes every editor action, not only search.
                return true;
            }
        });
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The title is stored trimmed but not sent here; it goes out with the next
                // request. The clear icon follows the untrimmed length, so spaces alone still show
                // it.
                input_title = s.toString().trim();
                if (s.toString().length() > 0) im_clear_search.setVisibility(View.VISIBLE);
                else im_clear_search.setVisibility(View.GONE);
            }
        });

        tv_empty.setText("无符合条件的服务，可以更换条件尝试或直接联系智能客服下单哦。");
        LXUtils.setImageLocal(weak.get(), R.mipmap.ic_status_empty_fail, load_failed);
        initPlayRecyclerView();
        initRecycleViewTags();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 1, while load-more keeps input_page, which
                // handler advanced after the last non-empty page. Example: page 1 returns items,
                // input_page becomes 2, and the next load-more asks for page 2.
                input_page = 1;
                getGoodsList(false);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getGoodsList(false);
            }
        });
    }

    /**
     * Builds a fresh popup on each call, listing data with value passed to the adapter as the
     * current choice. type "sort" drives the sort filter, and any other type is treated as sex in
     * both listeners.
     */
    private void showScreen(final String type, final JSONArray data, String value) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup mPopupViewGroup = (ViewGroup) mLayoutInflater
                .inflate(R.layout.layout_screen_lists, null, true);
        final PopupWindow mPopupWindow = new PopupWindow(
                mPopupViewGroup,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bg_shadow));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimStyle);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        // On close, hides ll_close, rotates the arrow back, and colours text and icon red or black
        // according to whether that filter is now active.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ll_close.setVisibility(View.GONE);

                if ("sort".equals(type)) {
                    iv_sort.setRotation(0);
                    if (StringUtil.isNull(input_sort) || input_sort.equals("random")) {
                        iv_sort.setImageResource(R.mipmap.ic_down_menu_black_r);
                        tv_sort.setTextColor(getResources().getColor(R.color.color_text_1));
                    } else {
                        iv_sort.setImageResource(R.mipmap.ic_down_menu_red_r);
                        tv_sort.setTextColor(getResources().getColor(R.color.color_red));
                    }
                } else {
                    iv_select.setRotation(0);
                    if (StringUtil.isNull(input_sex) || input_sex.equals("no")) {
                        iv_select.setImageResource(R.mipmap.ic_down_menu_black_r);
                        tv_select.setTextColor(getResources().getColor(R.color.color_text_1));
                    } else {
                        iv_select.setImageResource(R.mipmap.ic_down_menu_red_r);
                        tv_select.setTextColor(getResources().getColor(R.color.color_red));
                    }
                }
            }
        });
        listView = (ListView) mPopupViewGroup.findViewById(R.id.listView);
        AdapterListPop adapterListPop = new AdapterListPop(weak.get(), data, value);
        listView.setAdapter(adapterListPop);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each option carries key_get, which is sent to the server, and value_show, which
                // is shown in the header. A key of "random" or "no" is stored as an empty string,
                // so the request carries no filter.
                com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.getJsonObject(data, i);
                if ("sort".equals(type)) {
                    input_sort = JsonUtils.getJsonString(jsonObject, "key_get");
                    if (input_sort.equals("random")) {
                        input_sort = "";
                        iv_sort.setImageResource(R.mipmap.ic_down_menu_black_r);
                    } else {
                        iv_sort.setImageResource(R.mipmap.ic_down_menu_red_r);
                    }
                    tv_sort.setText(JsonUtils.getJsonString(jsonObject, "value_show"));
                } else {
                    input_sex = JsonUtils.getJsonString(jsonObject, "key_get");
                    if (input_sex.equals("no")) {
                        input_sex = "";
                        iv_select.setImageResource(R.mipmap.ic_down_menu_black_r);
                    } else {
                        iv_select.setImageResource(R.mipmap.ic_down_menu_red_r);
                    }
                    tv_select.setText(JsonUtils.getJsonString(jsonObject, "value_show"));
                }

                // A new choice restarts at page 1. Dismissing afterwards runs the dismiss
                // listener, which then sees the updated field.
                input_page = 1;
                getGoodsList(true);
                mPopupWindow.dismiss();
            }
        });

        // Anchors the popup at the header's left edge just below it, in screen coordinates: a
        // header at y=200 with height 48 places it at y=248. ll_close stays visible while the
        // popup is open.
        if (!mPopupWindow.isShowing()) {
            ll_close.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            header.getLocationOnScreen(location);
            mPopupWindow.showAtLocation(
                    header,
                    Gravity.NO_GRAVITY,
                    location[0],
                    location[1] + header.getHeight());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops a late response from reaching handler after the activity
        // is destroyed.
        SoftKeyBoardListener.get().release();
        handler.removeCallbacksAndMessages(null);
    }

    private void initRecycleViewTags() {
        adapterFeatureTagsRv = new AdapterFeatureTagsRv(list_tags, weak.get());
        recyclerView_tags.setAdapter(adapterFeatureTagsRv);
        recyclerView_tags.setLayoutManager(new XLinearLayoutManager(weak.get(), LinearLayoutManager.HORIZONTAL, false));
        // Tapping a tag selects it, filters by its name (empty for the leading recommended entry)
        // and reloads from page 1. Sort, sex and title are kept.
        recyclerView_tags.addOnItemTouchListener(new RecyclerItemClickListener(weak.get(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.getJsonObject(list_tags, position);
                adapterFeatureTagsRv.setSeclection(position);
                input_tags = JsonUtils.getJsonString(jsonObject, "name");
                input_page = 1;
                getGoodsList(true);
            }
        }));
    }

    private void initPlayRecyclerView() {
        adapterFeatureListRv = new AdapterFeatureListRv(list_data, weak.get());
        recyclerView.setLayoutManager(new XLinearLayoutManager(weak.get()));
        recyclerView.setAdapter(adapterFeatureListRv);
        adapterFeatureListRv.setListener(new AdapterFeatureListRv.OnClickListener() {
            @Override
            public void orderClick(int position) {
                // position indexes list_data directly, so the adapter must show exactly that list
                // in the same order. Account ids are compared as strings, and ordering one's own
                // goods only shows a toast.
                InfoFeatureListRv infoFeatureListRv = list_data.get(position);
                if (my_account_id.equals(infoFeatureListRv.account_id + ""))
                    ToastUtils.toastShort("自己不能给自己下单");
                else startActivity(OrderAgainActivity.class, "type", "feature", "goods_id", infoFeatureListRv.goods.id + "");
            }

            @Override
            public void avatarClick(int position) {
                InfoFeatureListRv infoFeatureListRv = list_data.get(position);
                // Opens the owner's profile with mode_type "feature".
                startActivity(InfoActivity.class, "account_id", infoFeatureListRv.account_id + "", "mode_type", "feature");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page name and session timing start here and end in onPause, so each start is
        // matched by an end.
        MobclickAgent.onPageStart("page_taofuwuye");   //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_taofuwuye");
        MobclickAgent.onPause(this);
    }

    /**
     * 网络请求
     */
    public void getGoodsTags() {
        JSONObject jsonObject = new JSONObject();
        // Fetches the tag list with an empty request body and shows loading.
        LxRequest.getInstance().request(weak.get(), WebUrl.FEATURE_GOODS_TAGS, jsonObject, handler, 1, true, "");
    }

    /**
     * loading is passed on to LxRequest. The first load, search, tag taps and filter choices pass
     * true, while refresh, load-more and clearing the search pass false.
     */
    public void getGoodsList(boolean loading) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sort", input_sort);
            jsonObject.put("sex", input_sex);
            jsonObject.put("title", input_title);
            jsonObject.put("page", input_page);
            jsonObject.put("tag", input_tags);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.FEATURE_GOODS_LISTS, jsonObject, handler, 2, loading, "");
    }

    private Handler handler = new UIHndler(this);

    /**
     * The class is static and holds the activity weakly, so queued messages do not keep a finished
     * activity alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<FeatureListActivity> activityRef;

        public UIHndler(FeatureListActivity activity) {
            this.activityRef = new WeakReference<FeatureListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FeatureListActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    /**
     * Each case casts msg.obj to a fastjson object and treats status 0 as success. The list and
     * tag cases show the server message as a toast on failure.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2116:
                // On success the data object is saved as system info, and nothing else on this
                // page reads it.
                com.alibaba.fastjson.JSONObject data3 = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (data3.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(data3, "data");
                    LxStorageUtils.saveSystemInfo(weak.get(), data);
                }
                break;
            case 2114:
                com.alibaba.fastjson.JSONObject data1 = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (data1.getInteger("status") == 0) {
                    // Rebuilds the strip from scratch: it clears it, inserts a leading "推荐"
                    // (recommended) entry with an empty name so that selecting it means no tag
                    // filter, then appends the server's tags after it.
                    LXUtils.clear(list_tags, adapterFeatureTagsRv);

                    com.alibaba.fastjson.JSONObject o = new com.alibaba.fastjson.JSONObject();
                    o.put("name", "");
                    o.put("title", "推荐");
                    LXUtils.add(list_tags, o, adapterFeatureTagsRv, list_tags.size());

                    LXUtils.addAll(list_tags, JsonUtils.getJsonArray(data1, "data"), adapterFeatureTagsRv, list_tags.size());
                } else {
                    ToastUtils.toastShort(JsonUtils.getJsonString(data1, "message"));
                }
                break;
            case 2115:
                com.alibaba.fastjson.JSONObject data2 = (com.alibaba.fastjson.JSONObject) msg.obj;
                if (data2.getInteger("status") == 0) {
                    com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(data2, "data");
                    JSONArray list = JsonUtils.getJsonArray(data, "list");

                    // Page 1 replaces the list and later pages append to it. input_page advances
                    // only when the page had items, so after an empty page the next load-more asks
                    // for the same page again.
                    if (input_page == 1) list_data.clear();
                    if (list.size() != 0) input_page++;
                    // The empty view is decided inside the callback, after the new items are
                    // added, so it reflects the whole list. For example, no results on page 1
                    // shows it.
                    JsonUtils.get().getFeatureListRv(list, new JsonUtils.Callback() {
                        @Override
                        public void onCallback(Object obj) {
                            list_data.addAll((List<InfoFeatureListRv>) obj);
                            if (list_data.size() == 0) emptyView.setVisibility(View.VISIBLE);
                            else emptyView.setVisibility(View.GONE);
                            adapterFeatureListRv.notifyDataSetChanged();
                        }
                    });
                } else {
                    ToastUtils.toastShort(JsonUtils.getJsonString(data2, "message"));
                }
                // Both indicators end whatever the status, so a failed request still stops the
                // refresh or load-more spinner.
                refreshLayout.finishLoadmore(1);
                refreshLayout.finishRefresh(1);
                break;
        }
    }
}
