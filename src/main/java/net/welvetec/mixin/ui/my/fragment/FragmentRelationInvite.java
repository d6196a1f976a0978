/*
 * One relation list (friend, concern or fans by type) for picking several users, paged and
 * searchable. Each loaded row becomes an InfoRoomInvite whose select flag is recomputed from a
 * shared selected list in JsonConstants, chosen by come_from. Taps go to the host's
 * OnInterfaceListener, which edits that shared list and then calls setCount so every page re-marks
 * its rows; without a listener a tap only flips the row's flag locally. Replies arrive on a weakly
 * held Handler that each refresh replaces, and every message addressed to a replaced handler is
 * ignored.
 */
package net.welvetec.mixin.ui.my.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterRelationInviteList;
import net.welvetec.mixin.base.BaseFragment;
import net.welvetec.mixin.bean.InfoRoomInvite;
import net.welvetec.mixin.constants.JsonConstants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.json.JSONException;

/**
 * 选择用户（FindFriendsActivity 的一页）：好友 / 关注 / 粉丝列表，可多选。
 * 选中状态以页面的已选列表为准（come_from momentsAt：list_friends_select_cur，roomInvite：list_friends_select_invite）
 */
public class FragmentRelationInvite extends BaseFragment {
    @BindView(R.id.ed_search)
    EditText ed_search;
    @BindView(R.id.im_clear_search)
    ImageView im_clear_search;
    @BindView(R.id.iv_search)
    ImageView iv_search;
    @BindView(R.id.listView_relation)
    ListView listView_relation;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.load_failed)
    ImageView load_failed;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    /**
     * Host-side selection callback; it receives the row bean before its flag is changed.
     */
    public interface OnInterfaceListener {
        void onSelect(InfoRoomInvite infoRoomInvite);
    }

    private OnInterfaceListener listener;
    private View view;
    private AdapterRelationInviteList adapter;
    private List<InfoRoomInvite> list_data = new ArrayList<>();
    private int input_page = 1;
    private String input_keyword = "";
    private int count = 0;
    private Handler handler = new UIHndler(this);

    public static FragmentRelationInvite newInstance(String type, String come_from) {
        FragmentRelationInvite fragment = new FragmentRelationInvite();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("come_from", come_from);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getType() {
        return getArguments() == null ? "" : getArguments().getString("type", "");
    }

    /**
     * Without a listener, taps only flip the row flag and never reach the shared selected list.
     */
    public void setInterfaceListener(OnInterfaceListener listener) {
        this.listener = listener;
    }

    /**
     * 已选人数变化（可能在别的页选的），按已选列表刷新本页的选中状态
     */
    public void setCount(int count) {
        this.count = count;
        markSelected();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Any come_from other than "roomInvite", including a missing one, uses
     * list_friends_select_cur.
     */
    private List<InfoRoomInvite> getSelected() {
        String come_from = getArguments() == null ? "" : getArguments().getString("come_from", "");
        return "roomInvite".equals(come_from) ? JsonConstants.get().list_friends_select_invite
                : JsonConstants.get().list_friends_select_cur;
    }

    /**
     * Every flag is cleared first, so rows dropped from the selection become unmarked. Matching is
     * by account_id. For example, rows 1, 2, 3 with selected [2] leave only row 2 marked.
     */
    private void markSelected() {
        List<InfoRoomInvite> selected = getSelected();
        for (InfoRoomInvite bean : list_data) {
            bean.select = false;
            for (InfoRoomInvite s : selected) {
                if (s.account_id == bean.account_id) {
                    bean.select = true;
                    break;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the same layout as FragmentRelation, so the bound views share ids.
        view = inflater.inflate(R.layout.fragment_relation, container, false);
        ButterKnife.bind(this, view);
        tv_empty.setText("暂无数据~");
        LXUtils.setImageLocal(getContext(), R.mipmap.ic_status_empty_record, load_failed);
        adapter = new AdapterRelationInviteList(list_data, getContext());
        adapter.setInterfaceListener(new AdapterRelationInviteList.OnInterfaceListener() {
            @Override
            public void onSelect(InfoRoomInvite bean) {
                // 页面按点之前的状态增删已选，再经 setCount 刷新各页的选中状态
                if (listener != null) {
                    listener.onSelect(bean);
                } else {
                    // This local flip is overwritten by the next markSelected, after a reload or
                    // setCount, because the shared list did not change.
                    bean.select = !bean.select;
                }
                adapter.notifyDataSetChanged();
            }
        });
        listView_relation.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getRequest();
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
                input_keyword = s.toString().trim();
                im_clear_search.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Each edit reloads from page 1 under a new handler.
                refresh();
            }
        });
        refresh();
        return view;
    }

    @OnClick({R.id.im_clear_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_clear_search:
                ed_search.setText("");
                break;
        }
    }

    public void refresh() {
        input_page = 1;
        // Queued messages on the old handler are removed first, and replies that reach it later
        // are filtered in UIHndler. As a result no older reply, not even the 2160 case, touches
        // the list.
        handler.removeCallbacksAndMessages(null);
        handler = new UIHndler(this);
        getRequest();
    }

    public void getRequest() {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("action", getType());
            params.put("page", input_page);
            params.put("keyword", input_keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same endpoint as FragmentRelation, without the sex and game filters.
        LxRequest.getInstance().request(getContext(), WebUrl.USER_RELATION_LISTS, params, handler, 1, false, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void handler(Message msg) {
        switch (msg.what) {
            case 2160:
                refreshLayout.finishRefresh(1);
                refreshLayout.finishLoadmore(1);
                break;
            case 2114:
                JSONObject json = (JSONObject) msg.obj;
                if (json.getInteger("status") == 0) {
                    JSONArray array = JsonUtils.getJsonArray(JsonUtils.getJsonObject(json, "data"), "list");
                    // Page 1 replaces the rows; later pages append. An empty page leaves
                    // input_page unchanged, so the next load-more repeats it.
                    if (input_page == 1) {
                        list_data.clear();
                    }
                    if (array.size() != 0) {
                        input_page++;
                    }
                    // Rows are converted into InfoRoomInvite beans by fastjson before being
                    // marked.
                    list_data.addAll(array.toJavaList(InfoRoomInvite.class));
                    // The whole list is re-marked after appending, so new rows reflect picks made
                    // on other pages.
                    markSelected();
                    adapter.notifyDataSetChanged();
                    ViewUtils.setEmptyView(emptyView, list_data.size());
                } else {
                    ToastUtils.toastShort(json.getString("message"));
                }
                refreshLayout.finishRefresh(1);
                refreshLayout.finishLoadmore(1);
                break;
        }
    }

    private static class UIHndler extends Handler {
        WeakReference<FragmentRelationInvite> fragmentRef;

        public UIHndler(FragmentRelationInvite fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentRelationInvite fragment = fragmentRef.get();
            // The check covers every message code because each reply here belongs to a list
            // request.
            if (fragment != null && fragment.handler == this) {
                fragment.handler(msg);
            }
        }
    }
}
