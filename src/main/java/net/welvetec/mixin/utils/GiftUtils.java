/*
 * Holds the gift panel data as a single shared instance. setData parses server data through
 * JsonUtils, then refills the gift, supply and bag lists in place. It then rebuilds a page of grid
 * views for each list and tells the registered listener to refresh everything. Because the lists
 * are cleared and refilled rather than replaced, adapters built on them keep seeing current
 * contents. notifyDataSetChanged marks one gift as selected and redraws every page of that list.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.GiftAdapter;
import net.welvetec.mixin.bean.InfoGift;
import net.welvetec.mixin.bean.Pager;
import net.welvetec.mixin.widget.spinner.ItemSpinner;

/**
 * 打赏面板的数据和分页（每页 8 个礼物），数据更新后通知面板刷新
 */
public class GiftUtils {

    /**
     * This is the number of gifts per grid page. For example, 17 gifts give three pages holding 8,
     * 8 and 1.
     */
    private static final int PAGE_SIZE = 8;
    private static GiftUtils instance;

    /**
     * These fields are public and read directly by callers. Within this class, only setData
     * rewrites them.
     */
    public List<InfoGift> gift_lists = new ArrayList<>();
    public List<InfoGift> supply_lists = new ArrayList<>();
    public List<InfoGift> bags_lists = new ArrayList<>();
    public List<Pager> gift_pagers = new ArrayList<>();
    public List<Pager> supply_pagers = new ArrayList<>();
    public List<Pager> bags_pagers = new ArrayList<>();
    public List<ItemSpinner> lists = new ArrayList<>();
    public JSONObject wealth = new JSONObject();
    public String explain = "";

    /**
     * Only one listener is kept. Setting another replaces it, and setting null silences all three
     * callbacks.
     */
    private OnRefreshListener listener;

    private GiftUtils() {
    }

    public static GiftUtils get() {
        if (instance == null) {
            synchronized (GiftUtils.class) {
                if (instance == null) {
                    instance = new GiftUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 被打赏的用户
     */
    public static class User {
        public String account_id = "";
        public String nickname = "";
        public String avatar = "";
        public boolean select = false;

        public User() {
        }

        public User(String account_id, String nickname, String avatar) {
            this.account_id = account_id;
            this.nickname = nickname;
            this.avatar = avatar;
        }
    }

    public interface OnRefreshListener {
        /** 礼物数据整体更新 */
        void onRefreshAll();

        /** 余额、背包更新；isNoSetting 为 true 时礼物和空投箱页也重新设置 */
        void onRefreshData(boolean isNoSetting);

        /** 被打赏的用户更新 */
        void onRefreshUser(String room_id, List<User> user_list);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 礼物列表接口的 data：解析、重建分页，再通知面板
     */
    public void setData(final Context context, JSONObject data) {
        // getGiftInfo calls back synchronously, so the fields are updated before setData returns.
        // The noble list and the first-charge flag are not stored here.
        JsonUtils.get().getGiftInfo(data, new JsonUtils.GiftCallback() {
            @Override
            public void onCallback(List<InfoGift> gifts, List<InfoGift> nobles, List<InfoGift> supplies, List<InfoGift> bags,
                                   JSONObject wealth, List<ItemSpinner> spinners, String show_first_charge, String explain) {
                // Clear and refill rather than reassign, because existing adapters hold references
                // to these same list objects.
                replace(gift_lists, gifts);
                replace(supply_lists, supplies);
                replace(bags_lists, bags);
                lists.clear();
                lists.addAll(spinners);
                GiftUtils.this.wealth = wealth;
                GiftUtils.this.explain = explain;
                // Pages are rebuilt only after the lists are filled, because the page count comes
                // from the list size.
                buildPagers(context, gift_lists, gift_pagers);
                buildPagers(context, supply_lists, supply_pagers);
                buildPagers(context, bags_lists, bags_pagers);
                // The listener is told last, once every page exists.
                if (listener != null) {
                    listener.onRefreshAll();
                }
            }
        });
    }

    /**
     * 更新被打赏的用户
     */
    public void setUsers(String room_id, List<User> users) {
        if (listener != null) {
            listener.onRefreshUser(room_id, users);
        }
    }

    /**
     * 选中 position 项（其余取消选中），刷新所有页
     */
    public void notifyDataSetChanged(List<InfoGift> list, List<Pager> pagers, int position) {
        for (int i = 0; i < list.size(); i++) {
            // Selection is stored as "Y"/"N" on each gift. A position outside the list, such as
            // -1, clears every selection.
            list.get(i).is_selected = i == position ? "Y" : "N";
        }
        for (Pager pager : pagers) {
            // Every page reads from the same list, so a selection change may affect any page. That
            // is why all adapters are refreshed.
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    private void replace(List<InfoGift> target, List<InfoGift> source) {
        target.clear();
        target.addAll(source);
    }

    // 每页一个网格，所有页共用同一个列表，按页码取各自那一段
    private void buildPagers(Context context, List<InfoGift> list, List<Pager> pagers) {
        pagers.clear();
        // The page count is ceil(size / 8), so an empty list produces no pages and leaves pagers
        // empty.
        int pageSum = (int) Math.ceil(list.size() * 1.0 / PAGE_SIZE);
        for (int i = 0; i < pageSum; i++) {
            // The view is inflated with no parent, so it is not attached to any layout here.
            GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.item_gridview, null);
            GiftAdapter adapter = new GiftAdapter(context, list, i, PAGE_SIZE);
            gridView.setAdapter(adapter);
            pagers.add(new Pager(gridView, adapter));
        }
    }
}
