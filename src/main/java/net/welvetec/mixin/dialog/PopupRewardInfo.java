/*
 * Shows the in-room reward panel as an activity with four tabbed, paged grids (gifts, noble items,
 * supply boxes and bag items), a recipient picker and an amount control. Each tab's entries come
 * from lists held by the RewardUtils singleton and are split into grid pages of mPageSize. Tapping
 * an entry marks it as the only selected one in its list and rebuilds that tab's pager. The send
 * button collects the selected recipient ids, picks the tab's selected entry and queues an
 * InfoRewardTask; the task's callbacks refresh wealth and bags and post reward events. Network
 * replies and dialog results arrive through a weakly held handler, and EventBus events trigger
 * refreshes.
 */
package net.welvetec.mixin.dialog;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fm.openinstall.OpenInstall;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterGratuityTips;
import net.welvetec.mixin.adapter.AdapterWheat;
import net.welvetec.mixin.adapter.GiftAdapter;
import net.welvetec.mixin.adapter.XPagerAdapter;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.ICountDown;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoGift;
import net.welvetec.mixin.bean.InfoReward;
import net.welvetec.mixin.bean.InfoRewardTask;
import net.welvetec.mixin.bean.Pager;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.chatroom.LuckRankingActivity;
import net.welvetec.mixin.ui.my.shop.NobleActivity;
import net.welvetec.mixin.ui.my.wallet.ChargeActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.FloatUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.RewardUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.PwdKeyboardView;
import net.welvetec.mixin.widget.XLinearLayoutManager;
import net.welvetec.mixin.widget.spinner.ItemSpinner;
import net.welvetec.mixin.widget.spinner.SpinnerPopAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import razerdp.util.Container;

public class PopupRewardInfo extends BaseActivity {
    /**
     * The last created instance, held weakly so finishActivity can close the panel from anywhere
     * without keeping a destroyed activity alive.
     */
    public static WeakReference<PopupRewardInfo> mWeak;
    @BindView(R.id.click_to_dismiss) LinearLayout click_to_dismiss;


    @BindView(R.id.tv_charge) TextView tv_charge;
    @BindView(R.id.iv_charge) ImageView iv_charge;

    @BindView(R.id.tv_tab_gift) TextView tv_tab_gift;
    @BindView(R.id.tv_tab_noble) TextView tv_tab_noble;
    @BindView(R.id.tv_tab_supply) TextView tv_tab_supply;
    @BindView(R.id.tv_tab_bags) TextView tv_tab_bags;
    @BindView(R.id.vp_gift) ViewPager vp_gift;
    @BindView(R.id.vp_noble) ViewPager vp_noble;
    @BindView(R.id.vp_supply) ViewPager vp_supply;
    @BindView(R.id.vp_bags) ViewPager vp_bags;

    @BindView(R.id.gift_spoter) LinearLayout gift_spoter;
    @BindView(R.id.noble_spoter) LinearLayout noble_spoter;
    @BindView(R.id.supply_spoter) LinearLayout supply_spoter;
    @BindView(R.id.bags_spoter) LinearLayout bags_spoter;

    /**
     * Entries per grid page. Every setXAdapter method divides by this value, so it must stay above
     * zero.
     */
    public int mPageSize = 8;//每页显示的最大的数量

    /**
     * One Pager per grid page of each tab, each pairing a GridView with its GiftAdapter. The
     * matching setXAdapter method rebuilds these lists, and onDestroy clears them.
     */
    public List<Pager> gift_pagers = Collections.synchronizedList(new ArrayList<>());
    public List<Pager> noble_pagers = Collections.synchronizedList(new ArrayList<>());
    public List<Pager> supply_pagers = Collections.synchronizedList(new ArrayList<>());
    public List<Pager> bags_pagers = Collections.synchronizedList(new ArrayList<>());
    /**
     * Title of the last preset amount chosen from the list. It is used to check that row when the
     * list is opened again.
     */
    String cur_title = "";//选中的标题
    /**
     * Amount to send, mirrored in tv_give_num. checkGiveNum caps it at 9999, or at 2000 for supply
     * boxes.
     */
    int give_num = 1;

    /**
     * Current tab key. The send, cap and dot code compare it with give, noble and supply, and
     * treat any other value as the bag tab.
     */
    private String mTebIndex = "give";//选项卡类型 give,noble,supply,bags
    /**
     * Page each tab's pager was last on. The page listeners write these, and the selection
     * handlers restore them after setAdapter resets a pager.
     */
    int mCurrGiftIndex = 0;//当前选中默认第一页
    int mCurrNobleIndex = 0;//当前选中默认第一页
    int mCurrSupplyIndex = 0;//当前选中默认第一页
    int mCurrBagsIndex = 0;//当前选中默认第一页
    /**
     * List index of the last tapped bag entry, reused by onRefreshData to select it again after
     * the bag list is replaced.
     */
    int mCurrBagsPosition = 0;//当前选中

    /**
     * Recipients parsed from the lists extra. Each JSON object carries a select flag that the
     * picker toggles and getIds reads.
     */
    JSONArray user_list = new JSONArray();
    @BindView(R.id.ll_supply) LinearLayout ll_supply;
    @BindView(R.id.rv_tips) RecyclerView rv_tips;
    @BindView(R.id.tv_tips) TextView tv_tips;

    @BindView(R.id.ll_wheat) LinearLayout ll_wheat;
    @BindView(R.id.ll_wheat_one) LinearLayout ll_wheat_one;
    @BindView(R.id.iv_all_wheat) ImageView iv_all_wheat;
    @BindView(R.id.rv_wheat) RecyclerView rv_wheat;
    @BindView(R.id.ll_all_wheat) FrameLayout ll_all_wheat;

    @BindView(R.id.tv_nickname) TextView tv_nickname;
    @BindView(R.id.iv_avatar) ImageView iv_avatar;

    @BindView(R.id.iv_arrow) ImageView iv_arrow;

    @BindView(R.id.spinner)RelativeLayout spinner;
    @BindView(R.id.listView)ListView listView;

    @BindView(R.id.input_view)RelativeLayout input_view;
    @BindView(R.id.key_board)PwdKeyboardView key_board;

    @BindView(R.id.ed_input)TextView ed_input;

    @BindView(R.id.tv_give_num)TextView tv_give_num;
    @BindView(R.id.tv_money)TextView tv_money;
    @BindView(R.id.tv_type)TextView tv_type;
    @BindView(R.id.tv_give_send)TextView tv_give_send;

    private String type = "";
    private String room_id = "";

    /**
     * Comma-joined recipient ids, rebuilt on each send tap. addRewardTask and getGiftInfo both
     * read this field, so it must be set before they run.
     */
    private String ids = "";

    /**
     * Blocks the send branch from running again while it is set. Each exit of that branch that
     * goes past the recipient check resets it.
     */
    private boolean isLock = false;

    /**
     * The single warning dialog that may be open. While it is non-null no new warning is shown;
     * handler results set it back to null.
     */
    private DialogWarning dialog = null;
    public int my_account_id = 0;
    /**
     * Prize data for the first-charge screen. It is filled from stored system info at creation and
     * replaced whenever a system-info reply arrives.
     */
    private JSONArray first_charge_prizes = new JSONArray();

    /**
     * Pending reward tasks keyed by their tag. Each task's callbacks remove it, and onDestroy
     * clears whatever is left.
     */
    ArrayMap<Long, InfoRewardTask> tasks = new ArrayMap<>();

    public static void finishActivity() {
        // Both checks are needed: mWeak is null before the first instance is created, and get()
        // returns null once that instance has been collected.
        if (mWeak != null && mWeak.get() != null) {
            mWeak.get().finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(PopupRewardInfo.this);
        setContentView(R.layout.popup_info_gratuity_in);
        // The weak reference is set here, so finishActivity can reach this instance from this
        // point on.
        mWeak = new WeakReference<>(this);
        // type selects the single-user or multi-user recipient layout. room_id goes into every
        // reward task and into the supply popup's data.
        type = LXUtils.getIntentString(getIntent(),"type");
        room_id = LXUtils.getIntentString(getIntent(),"room_id");
        String lists = LXUtils.getIntentString(getIntent(),"lists");
        // The extra holds a JSON array of recipient objects. It must be parsed before initView,
        // which builds the recipient views from user_list.
        user_list = JsonUtils.parseJsonArray(lists);
        Logs.tag("user_list = "+user_list.toString());
        give_num = 1;
        my_account_id = LXUtils.getInteger(LxStorageUtils.getUserInfo(weak.get(),"account_id"), 0);

        // Reads the cached first-charge prizes. The marker system_null leaves first_charge_prizes
        // empty. The handler is passed along, and a later system-info reply replaces the list.
        String info = LxStorageUtils.getSystemInfo(weak.get(), "first_charge_prizes", handler,16);
        Logs.tag("info="+info);
        if (!"system_null".equals(info)) {
            JSONArray array = JsonUtils.parseJsonArray(info);
            // The array is cleared and refilled rather than reassigned, so the field keeps the
            // same object.
            first_charge_prizes.clear();
            first_charge_prizes.addAll(array);
        }

        initView();

        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Fills the panel from the shared RewardUtils data. All four tabs are built before setTebView,
     * because it reads each tab's page count to decide whether dots are visible. The recipient
     * views come next, then a gift-list request refreshes wealth and bags.
     */
    public void initView() {
        tv_give_num.setText(""+give_num);
        String money = JsonUtils.getJsonString(RewardUtils.get().wealth, "money");
        tv_money.setText(money);
        // The flag Y shows the first-charge image instead of the plain charge text. Any other
        // value, null included, shows the text.
        if ("Y".equals(RewardUtils.get().show_first_charge)) {
            tv_charge.setVisibility(View.GONE);
            iv_charge.setVisibility(View.VISIBLE);
        } else {
            tv_charge.setVisibility(View.VISIBLE);
            iv_charge.setVisibility(View.GONE);
        }

        spinner.setVisibility(View.GONE);
        input_view.setVisibility(View.GONE);
        iv_arrow.setImageResource(R.drawable.ic_arrow_right_blue);
        initGiftView();
        initNobleView();
        initSupplyView();
        initBagsView();
        setTebView("give");
        initWheatView();
        mCurrGiftIndex = 0;
        mCurrNobleIndex = 0;
        mCurrSupplyIndex = 0;
        mCurrBagsIndex = 0;
        vp_gift.setCurrentItem(mCurrGiftIndex);
        vp_noble.setCurrentItem(mCurrNobleIndex);
        vp_supply.setCurrentItem(mCurrSupplyIndex);
        // Bag pages exist only when the bag list was non-empty, since initBagsView returns early
        // otherwise.
        if (bags_pagers.size() > 0) {
            vp_bags.setCurrentItem(mCurrBagsIndex);
        }

        getGiftRequest();
    }

    //刷新数据
    public void onRefreshData() {
        // Called after a bag-update event or a successful send. The bag pages and dots are
        // rebuilt here from the current bag list.
        tv_give_num.setText(""+give_num);
        // The balance shown is the money field of the shared wealth object, which the send
        // callback and the gift-list reply both replace.
        String money = JsonUtils.getJsonString(RewardUtils.get().wealth, "money");
        tv_money.setText(money);
        if ("Y".equals(RewardUtils.get().show_first_charge)) {
            tv_charge.setVisibility(View.GONE);
            iv_charge.setVisibility(View.VISIBLE);
        } else {
            tv_charge.setVisibility(View.VISIBLE);
            iv_charge.setVisibility(View.GONE);
        }
        // Pages, listeners and dots are rebuilt before the new adapter is set, so every bag page
        // reports selections.
        initBagsView();
        //更新数据
        if (bags_pagers.size() > 0) {
            //背包初始化
            vp_bags.setAdapter(new XPagerAdapter(bags_pagers));
            // notifyDataSetChanged rewrites every is_selected flag of the new bag list, so exactly
            // one entry is marked again after the rebuild.
            if (RewardUtils.get().bags_lists.size() > 0) {
                // A remembered position that no longer exists falls back to the first page and
                // entry. For example, position 4 after the list drops from 5 to 4 entries.
                // mCurrBagsPosition itself is left unchanged.
                if (mCurrBagsPosition >= RewardUtils.get().bags_lists.size()) {
                    vp_bags.setCurrentItem(0);
                    notifyDataSetChanged(RewardUtils.get().bags_lists, 0);
                } else {
                    vp_bags.setCurrentItem(mCurrBagsIndex);
                    notifyDataSetChanged(RewardUtils.get().bags_lists, mCurrBagsPosition);
                }
            }
        }
    }

    //*************************************礼物********************************************//
    public void setGiftAdapter() {
        //数据总共可以分的页数
        int pageSum = (int)Math.ceil(RewardUtils.get().gift_lists.size()*1.0 / mPageSize);
        // pageSum is the list size divided by mPageSize and rounded up: 17 gifts give 3 pages, and
        // an empty list gives none. Old pages are dropped first, so rebuilding never duplicates
        // them.
        gift_pagers.clear();
        for (int i = 0; i < pageSum; i++) {
            GridView gridView = (GridView) LayoutInflater.from(weak.get()).inflate(R.layout.item_gridview, null);
            // Every page receives the same list object together with its page index and page size,
            // so selection flags written into the list reach all pages.
            GiftAdapter adapter = new GiftAdapter(weak.get(), RewardUtils.get().gift_lists,i,mPageSize);
            gridView.setAdapter(adapter);
            gift_pagers.add(new Pager(gridView,adapter));
        }
    }

    /**
     * Installs the same handler on each gift page. The handler calls this method again, so the
     * pages keep responding after the pager is rebuilt. It must run after setGiftAdapter, because
     * it only reaches pages already in gift_pagers.
     */
    public void setGiftSelectionListener() {
        for (int i = 0; i < gift_pagers.size(); i++) {
            gift_pagers.get(i).getAdapter().setOnSelectionListener(new GiftAdapter.OnSelectionListener() {
                @Override
                public void onSelection(InfoGift infoGift,int position) {
                    notifyDataSetChanged(RewardUtils.get().gift_lists,position);
                    setGiftSelectionListener();
                    // setAdapter resets a ViewPager to page 0, so the remembered page is applied
                    // again right after it.
                    vp_gift.setAdapter(new XPagerAdapter(gift_pagers));
                    vp_gift.setCurrentItem(mCurrGiftIndex);

                    // Supply-group items shown in the gift tab share the supply cap: an amount of
                    // 3000 drops to 2000 and the label follows.
                    if ("supply".equals(infoGift.group)) {
                        if (give_num > 2000) {
                            give_num = 2000;
                            tv_give_num.setText(""+give_num);
                        }
                    }
                }
            });
        }
    }

    public void initGiftView() {
        // Order matters here. Pages must exist before listeners are attached and the pager adapter
        // is made, and the dots must be created before setGiftSpoter highlights one.
        setGiftAdapter();
        setGiftSelectionListener();
        vp_gift.setAdapter(new XPagerAdapter(gift_pagers));

        //初始化小圆点
        gift_spoter.removeAllViews();
        // One dot is made per page. Old dots are removed first, so repeated calls do not stack
        // them.
        for (int i = 0; i < gift_pagers.size(); i++) {
            View view = new View(weak.get());
            view.setBackgroundResource(R.drawable.ic_gift_icon_n);
            ParamsUtils.get().layoutParamsLinear(weak.get(), view, 10, 4, 0, 2, 0, 0);
            gift_spoter.addView(view);
        }

        //初始化小圆点滑动监听
        vp_gift.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrGiftIndex = position;
                setGiftSpoter(mCurrGiftIndex);
            }
        });

        // Dots show only with two or more pages. With one page or none they become INVISIBLE, so
        // they still take up layout space.
        if (gift_pagers.size() > 1) {
            gift_spoter.setVisibility(View.VISIBLE);
            setGiftSpoter(mCurrGiftIndex);
        } else {
            gift_spoter.setVisibility(View.INVISIBLE);
        }
    }

    //*************************************贵族********************************************//
    public void setNobleAdapter() {
        //数据总共可以分的页数
        int pageSum = (int)Math.ceil(RewardUtils.get().noble_lists.size()*1.0 / mPageSize);
        // The same paging rule as the gift tab applies: 9 noble items with mPageSize 8 give 2
        // pages.
        noble_pagers.clear();
        for (int i = 0; i < pageSum; i++) {
            GridView gridView = (GridView) LayoutInflater.from(weak.get()).inflate(R.layout.item_gridview, null);
            GiftAdapter adapter = new GiftAdapter(weak.get(), RewardUtils.get().noble_lists,i,mPageSize);
            gridView.setAdapter(adapter);
            noble_pagers.add(new Pager(gridView,adapter));
        }
    }

    /**
     * Each handler calls this method again after changing the flags, so the pages still respond
     * after the pager is replaced.
     */
    public void setNobleSelectionListener() {
        for (int i = 0; i < noble_pagers.size(); i++) {
            noble_pagers.get(i).getAdapter().setOnSelectionListener(new GiftAdapter.OnSelectionListener() {
                @Override
                public void onSelection(InfoGift infoGift,int position) {
                    notifyDataSetChanged(RewardUtils.get().noble_lists,position);
                    setNobleSelectionListener();
                    vp_noble.setAdapter(new XPagerAdapter(noble_pagers));
                    vp_noble.setCurrentItem(mCurrNobleIndex);
                }
            });
        }
    }

    public void initNobleView() {
        // Pages first, then listeners, then the pager adapter, then one dot per page; noble dots
        // show only when there are at least two pages.
        setNobleAdapter();
        setNobleSelectionListener();
        vp_noble.setAdapter(new XPagerAdapter(noble_pagers));

        //初始化小圆点
        noble_spoter.removeAllViews();
        for (int i = 0; i < noble_pagers.size(); i++) {
            View view = new View(weak.get());
            view.setBackgroundResource(R.drawable.ic_gift_icon_n);
            ParamsUtils.get().layoutParamsLinear(weak.get(), view, 10, 4, 0, 2, 0, 0);
            noble_spoter.addView(view);
        }


        //初始化小圆点滑动监听
        vp_noble.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrNobleIndex = position;
                setNobleSpoter(mCurrNobleIndex);
            }
        });

        if (noble_pagers.size() > 1) {
            noble_spoter.setVisibility(View.VISIBLE);
            setNobleSpoter(mCurrNobleIndex);
        } else {
            noble_spoter.setVisibility(View.INVISIBLE);
        }
    }

    //*************************************空投箱********************************************//
    public void setSupplyAdapter() {
        //数据总共可以分的页数
        int pageSum = (int)Math.ceil(RewardUtils.get().supply_lists.size()*1.0 / mPageSize);
        // Same page count as the other tabs: list size divided by mPageSize, rounded up.
        supply_pagers.clear();
        for (int i = 0; i < pageSum; i++) {
            GridView gridView = (GridView) LayoutInflater.from(weak.get()).inflate(R.layout.item_gridview, null);
            GiftAdapter adapter = new GiftAdapter(weak.get(), RewardUtils.get().supply_lists,i,mPageSize);
            gridView.setAdapter(adapter);
            supply_pagers.add(new Pager(gridView,adapter));
        }
    }

    public void setSupplySelectionListener() {
        // Besides marking the selection, each supply handler reloads the tips area from the tapped
        // item.
        for (int i = 0; i < supply_pagers.size(); i++) {
            supply_pagers.get(i).getAdapter().setOnSelectionListener(new GiftAdapter.OnSelectionListener() {
                @Override
                public void onSelection(InfoGift infoGift,int position) {
                    initTipsView(infoGift);
                    notifyDataSetChanged(RewardUtils.get().supply_lists,position);
                    setSupplySelectionListener();
                    vp_supply.setAdapter(new XPagerAdapter(supply_pagers));
                    vp_supply.setCurrentItem(mCurrSupplyIndex);
                }
            });
        }
    }

    public void initSupplyView() {
        // With no supply items the tab label is hidden and nothing is built, so supply_pagers
        // keeps its current contents.
        if (RewardUtils.get().supply_lists == null || RewardUtils.get().supply_lists.size() == 0) {
            tv_tab_supply.setVisibility(View.GONE);
            return;
        }
        tv_tab_supply.setVisibility(View.VISIBLE);
        setSupplyAdapter();
        setSupplySelectionListener();
        // Shows tips for the item already flagged Y in the data. If several are flagged, each is
        // loaded in turn and the last one stays on screen.
        for (int i = 0; i < RewardUtils.get().supply_lists.size(); i++) {
            if ("Y".equals(RewardUtils.get().supply_lists.get(i).is_selected)) {
                initTipsView(RewardUtils.get().supply_lists.get(i));
            }
        }
        vp_supply.setAdapter(new XPagerAdapter(supply_pagers));

        //初始化小圆点
        supply_spoter.removeAllViews();
        for (int i = 0; i < supply_pagers.size(); i++) {
            View view = new View(weak.get());
            view.setBackgroundResource(R.drawable.ic_gift_icon_n);
            ParamsUtils.get().layoutParamsLinear(weak.get(), view, 10, 4, 0, 2, 0, 0);
            supply_spoter.addView(view);
        }


        //初始化小圆点滑动监听
        vp_supply.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrSupplyIndex = position;
                setSupplySpoter(mCurrSupplyIndex);
            }
        });

        if (supply_pagers.size() > 1) {
            supply_spoter.setVisibility(View.VISIBLE);
            setSupplySpoter(mCurrSupplyIndex);
        } else {
            supply_spoter.setVisibility(View.INVISIBLE);
        }
    }

    //*************************************背包********************************************//
    public void setBagsAdapter() {
        //数据总共可以分的页数
        int pageSum = (int)Math.ceil(RewardUtils.get().bags_lists.size()*1.0 / mPageSize);
        // The bag pages are rebuilt from the current bag list on every initial load, gift-list
        // reply and refresh.
        bags_pagers.clear();
        for (int i = 0; i < pageSum; i++) {
            GridView gridView = (GridView) LayoutInflater.from(weak.get()).inflate(R.layout.item_gridview, null);
            GiftAdapter adapter = new GiftAdapter(weak.get(), RewardUtils.get().bags_lists,i,mPageSize);
            gridView.setAdapter(adapter);
            bags_pagers.add(new Pager(gridView,adapter));
        }
    }

    public void setBagsSelectionListener() {
        // Each bag handler also stores the tapped position in mCurrBagsPosition before marking the
        // selection.
        for (int i = 0; i < bags_pagers.size(); i++) {
            bags_pagers.get(i).getAdapter().setOnSelectionListener(new GiftAdapter.OnSelectionListener() {
                @Override
                public void onSelection(InfoGift infoGift,int position) {
                    mCurrBagsPosition = position;
                    notifyDataSetChanged(RewardUtils.get().bags_lists,position);
                    setBagsSelectionListener();
                    vp_bags.setAdapter(new XPagerAdapter(bags_pagers));
                    vp_bags.setCurrentItem(mCurrBagsIndex);
                }
            });
        }
    }

    public void initBagsView() {
        // An empty bag list returns before anything is cleared, so any earlier bag pages and dots
        // stay in place.
        if (RewardUtils.get().bags_lists.size() <= 0) {
            return;
        }
        setBagsAdapter();
        setBagsSelectionListener();
        vp_bags.setAdapter(new XPagerAdapter(bags_pagers));

        //初始化小圆点
        bags_spoter.removeAllViews();
        for (int i = 0; i < bags_pagers.size(); i++) {
            View view = new View(weak.get());
            view.setBackgroundResource(R.drawable.ic_gift_icon_n);
            ParamsUtils.get().layoutParamsLinear(weak.get(), view, 10, 4, 0, 2, 0, 0);
            bags_spoter.addView(view);
        }

        //初始化小圆点滑动监听
        vp_bags.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrBagsIndex = position;
                setBagsSpoter(mCurrBagsIndex);
            }
        });

        if (bags_pagers.size() > 1) {
            // This method also runs on refreshes while another tab is open, so the dots appear
            // only when the bag tab is the current one.
            bags_spoter.setVisibility("bags".equals(mTebIndex) ? View.VISIBLE : View.INVISIBLE);
            setBagsSpoter(mCurrBagsIndex);
        } else {
            bags_spoter.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Switches the visible tab. The key is stored first because the cap and send code read
     * mTebIndex. The chosen tab label becomes white, bold and 14 sp, the others normal and 12 sp,
     * and only the chosen tab's pager is shown. The recipient strip's visibility depends only on
     * the room type.
     */
    public void setTebView(String position) {
        mTebIndex = position;
        if ("chat_room_one".equals(type)) {
            //房间是单人房间
            ll_wheat.setVisibility(View.GONE);
        } else {
            //房间是多人多麦房间
            ll_wheat.setVisibility(View.VISIBLE);
        }

        if ("give".equals(mTebIndex)) {
            ll_supply.setVisibility(View.GONE);
            tv_tab_gift.setTextColor(getResources().getColor(R.color.color_white));
            tv_tab_noble.setTextColor(getResources().getColor(R.color.color_text_3));
            tv_tab_supply.setTextColor(getResources().getColor(R.color.color_text_3));
            tv_tab_bags.setTextColor(getResources().getColor(R.color.color_text_3));
            tv_tab_gift.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            tv_tab_noble.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_tab_supply.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_tab_bags.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_tab_gift.setTextSize(14);
            tv_tab_noble.setTextSize(12);
            tv_tab_supply.setTextSize(12);
            tv_tab_bags.setTextSize(12);
            vp_gift.setVisibility(View.VISIBLE);
            vp_noble.setVisibility(View.GONE);
            vp_supply.setVisibility(View.GONE);
            vp_bags.setVisibility(View.GONE);

            // This tab's dots show only when it has more than one page; the dots of every other
            // tab are hidden.
            if (gift_pagers.size() > 1) {
                gift_spoter.setVisibility(View.VISIBLE);
            } else {
                gift_spoter.setVisibility(View.INVISIBLE);
            }
            noble_spoter.setVisibility(View.INVISIBLE);
            supply_spoter.setVisibility(View.INVISIBLE);
            bags_spoter.setVisibility(View.INVISIBLE);
            tv_give_send.setText("赠送");
        } else if ("noble".equals(mTebIndex)) {
            ll_supply.setVisibility(View.GONE);
            tv_tab_gift.setTextColor(getResources().getColor(R.color.color_text_3));
            tv_tab_noble.setTextColor(getResources().getColor(R.color.color_white));
            tv_tab_supply.setTextColor(getResources().getColor(R.color.color_text_3));
            tv_tab_bags.setTextColor(getResources().getColor(R.color.color_text_3));
            tv_tab_gift.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_tab_noble.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            tv_tab_supply.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_tab_bags.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_tab_gift.setTextSize(12);
            tv_tab_noble.setTextSize(14);
            tv_tab_supply.setTextSize(12);
            tv_tab_bags.setTextSize(12);

            vp_gift.setVisibility(View.GONE);
            vp_noble.setVisibility(View.VISIBLE);
            vp_supply.setVisibility(View.GONE);
            vp_bags.setVisibility(View.GONE);

            // Noble dots follow the same more-than-one-page rule.
            if (noble_pagers.size() > 1) {
                noble_spoter.setVisibility(View.VISIBLE);
            } else {
                noble_spoter.setVisibility(View.INVISIBLE);
            }
            gift_spoter.setVisibility(View.INVISIBLE);
            supply_spoter.setVisibility(View.INVISIBLE);
            bags_spoter.setVisibility(View.INVISIBLE);
            tv_give_send.setText("赠送");
        } else if ("supply".equals(mTebIndex)) {
            ll_supply.setVisibility(View.VISIBLE);
            tv_tab_gift.setTextColor(getResources().getColor(R.color.color_text_3));
            tv_tab_noble.setTextColor(getResources().getColor(R.color.color_text_3));
            tv_tab_supply.setTextColor(getResources().getColor(R.color.color_white));
            tv_tab_bags.setTextColor(getResources().getColor(R.color.color_text_3));
            tv_tab_gift.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_tab_noble.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_tab_supply.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            tv_tab_bags.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_tab_gift.setTextSize(12);
            tv_tab_noble.setTextSize(12);
            tv_tab_supply.setTextSize(14);
            tv_tab_bags.setTextSize(12);

            vp_gift.setVisibility(View.GONE);
            vp_noble.setVisibility(View.GONE);
            vp_supply.setVisibility(View.VISIBLE);
            vp_bags.setVisibility(View.GONE);

            // Supply dots follow the same more-than-one-page rule.
            if (supply_pagers.size() > 1) {
                supply_spoter.setVisibility(View.VISIBLE);
            } else {
                supply_spoter.setVisibility(View.INVISIBLE);
            }
            gift_spoter.setVisibility(View.INVISIBLE);
            noble_spoter.setVisibility(View.INVISIBLE);
            bags_spoter.setVisibility(View.INVISIBLE);
            //当前选中空投箱
            if (RewardUtils.get().supply_lists != null) {
                for (int i = 0; i < RewardUtils.get().supply_lists.size(); i++) {
                    if ("Y".equals(RewardUtils.get().supply_lists.get(i).is_selected)) {
                        initTipsView(RewardUtils.get().supply_lists.get(i));
                    }
                }
            }
            tv_give_send.setText("开启");
            // Entering this tab applies the 2000 cap to an amount chosen on another tab, so 5000
            // becomes 2000.
            if (give_num > 2000) {
                give_num = 2000;
                tv_give_num.setText(""+give_num);
            }
        } else {
            // Any key other than give, noble or supply lands here, bags included.
            ll_supply.setVisibility(View.GONE);
            tv_tab_gift.setTextColor(getResources().getColor(R.color.color_text_3));
            tv_tab_noble.setTextColor(getResources().getColor(R.color.color_text_3));
            tv_tab_supply.setTextColor(getResources().getColor(R.color.color_text_3));
            tv_tab_bags.setTextColor(getResources().getColor(R.color.color_white));
            tv_tab_gift.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_tab_noble.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_tab_supply.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_tab_bags.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            tv_tab_gift.setTextSize(12);
            tv_tab_noble.setTextSize(12);
            tv_tab_supply.setTextSize(12);
            tv_tab_bags.setTextSize(14);
            vp_gift.setVisibility(View.GONE);
            vp_noble.setVisibility(View.GONE);
            vp_supply.setVisibility(View.GONE);
            vp_bags.setVisibility(View.VISIBLE);

            // Bag dots follow the same more-than-one-page rule.
            if (bags_pagers.size() > 1) {
                bags_spoter.setVisibility(View.VISIBLE);
            } else {
                bags_spoter.setVisibility(View.INVISIBLE);
            }
            gift_spoter.setVisibility(View.INVISIBLE);
            noble_spoter.setVisibility(View.INVISIBLE);
            supply_spoter.setVisibility(View.INVISIBLE);
            tv_give_send.setText("赠送");
        }
    }

    /**
     * Runs on the main thread for each posted IEvent. A money refresh re-requests the gift list, a
     * bag update rebuilds the bag pages from the shared list, and the first-charge event opens the
     * charge screen. Other event types are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        if(event.getType().equals("event_refresh_money")){
            getGiftRequest();
        }else if(event.getType().equals("bags_update")){
            //背包数据发生变化
            //刷新数据
            onRefreshData();
        }else if(event.getType().equals("event_show_first_charge")){
            goChargeActivity();
        }
    }

    @OnClick({R.id.tv_tab_gift,
            R.id.tv_tab_noble,
            R.id.tv_tab_supply,
            R.id.tv_tab_bags,
            R.id.click_to_dismiss,
            R.id.spinner,
            R.id.ll_give_num,
            R.id.tv_give_send,
            R.id.tv_fooer,
            R.id.input_view,
            R.id.tv_input_send,
            R.id.ed_input,
            R.id.ll_explain,
            R.id.ll_luck_ranking,
            R.id.ll_recharge
    })
    public void onClick(View view) {
        // A single handler serves every bound view, dispatching on the view id.
        switch (view.getId()){
            case R.id.ll_recharge:
                // Repeated quick taps, as judged by ClickUtils.isFastClick, are dropped.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // When the first-charge flag is Y, this opens the first-charge screen with the
                // prize array as a JSON string, sets a preference flag and posts
                // event_close_first_charge. Otherwise it opens the normal charge screen.
                if ("Y".equals(RewardUtils.get().show_first_charge)) {
                    goSupplyActivity(ActivityChargeFirst.class,"prizes",first_charge_prizes.toString(),android.R.anim.fade_in);
                    SharedPreferencesUtil.setPrefBoolean(weak.get(), "dialog_first_charge_prizes1", true);
                    EventBus.getDefault().post(new IEvent("event_close_first_charge", ""));
                } else {
                    goChargeActivity();
                }
                break;
            case R.id.ed_input:
                // Opens the input overlay with the keypad and closes the preset list, so only one
                // amount control is visible.
                input_view.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                key_board.setVisibility(View.VISIBLE);
                break;
            case R.id.input_view:
                // A tap on the overlay first hides the keypad; a second tap hides the overlay
                // itself.
                if (key_board.getVisibility() == View.VISIBLE) {
                    key_board.setVisibility(View.GONE);
                } else {
                    input_view.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_input_send:
                // Same confirm path as the keypad's onSure: blank text is ignored, otherwise the
                // amount is capped, the overlay closed and the field cleared.
                if (StringUtil.isNull(ed_input.getText().toString().trim())) {
                    return;
                }
                int num = LXUtils.getInteger(ed_input.getText().toString().trim(), 1);
                input_view.setVisibility(View.GONE);
                key_board.setVisibility(View.GONE);
                checkGiveNum(num);
                toReverse();
                ed_input.setText("");
                break;
            case R.id.click_to_dismiss:
                // Closes the panel and also removes every popup held by the razerdp Container.
                finish();
                Container.getInstance().removePopupAll("");
                break;
            case R.id.spinner:
                // A tap on the list's backdrop closes it and plays the arrow's closing animation.
                spinner.setVisibility(View.GONE);
                toReverse();
                break;
            case R.id.tv_fooer:
                input_view.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                key_board.setVisibility(View.VISIBLE);
                // The field starts with the current amount, so typed digits extend it: amount 10
                // and key 5 give 105.
                ed_input.setText(""+give_num);
                // The keypad listener is replaced on each tap of this view; it appends, deletes
                // and confirms exactly like the input-send case.
                key_board.setOnKeyListener(new PwdKeyboardView.OnKeyListener() {
                    @Override
                    public void onInput(String num) {
                        String pwd = ed_input.getText().toString().trim();
                        if (pwd.length() > 0) {
                            ed_input.setText(pwd+num);
                        } else {
                            ed_input.setText(num);
                        }
                    }

                    @Override
                    public void onDelete() {
                        String pwd = ed_input.getText().toString().trim();
                        if (pwd.length() > 0) {
                            ed_input.setText(pwd.substring(0,pwd.length()-1));
                        }
                    }

                    @Override
                    public void onSure() {
                        if (StringUtil.isNull(ed_input.getText().toString().trim())) {
                            return;
                        }
                        int num = LXUtils.getInteger(ed_input.getText().toString().trim(), 1);
                        input_view.setVisibility(View.GONE);
                        key_board.setVisibility(View.GONE);
                        checkGiveNum(num);
                        toReverse();
                        ed_input.setText("");
                    }
                });
                break;
            case R.id.tv_give_send://赠送
                if (isLock) {
                    return;
                }
                // Locked here. The recipient check below unlocks it on its early return, and the
                // end of this branch unlocks it on every other path.
                isLock = true;
                ids = "";
                // Single-user rooms always send to the first listed user. Other rooms send to
                // every user whose select flag is true, with the ids joined by commas.
                if (user_list.size() > 0) {
                    if ("chat_room_one".equals(type)) {
                        //房间是单人房间
                        JSONObject userJson = JsonUtils.getJsonObject(user_list, 0);
                        ids = JsonUtils.getJsonString(userJson, "account_id");
                    } else {
                        //房间是多人多麦房间
                        ids = getIds(user_list);
                    }
                }
                // Without a recipient the send stops with a toast, and the lock is released.
                if (StringUtil.isNull(ids)) {
                    ToastUtils.toastShort("请选择被打赏人");
                    isLock = false;
                    return;
                }
                if ("give".equals(mTebIndex)) {
                    InfoGift infoGift = getGiftInfo();//选中的礼物
                    if (infoGift != null) {
                        // Free gifts restart the countdown of every list entry with the same id
                        // and always send a count of 1. Charged gifts send the chosen amount. Any
                        // other type sends nothing.
                        if ("free".equals(infoGift.type)) {
                            for (int i = 0; i < RewardUtils.get().gift_lists.size(); i++) {
                                if (RewardUtils.get().gift_lists.get(i).id == infoGift.id) {
                                    RewardUtils.get().gift_lists.get(i).count_down = new ICountDown(RewardUtils.get().gift_lists.get(i).seconds);
                                }
                            }
                            addRewardTask(infoGift, 1);
                        } else if ("charge".equals(infoGift.type)) {
                            addRewardTask(infoGift, give_num);
                        }
                    }
                } else if ("noble".equals(mTebIndex)) {
                    InfoGift nobleGift = getNobleInfo();//选中的贵族
                    if (nobleGift != null) {
                        // Noble items always send the chosen amount; getNobleInfo only checks that
                        // one is selected.
                        addRewardTask(nobleGift, give_num);
                    }
                } else if ("supply".equals(mTebIndex)) {
                    InfoGift infoGift = getSupplyInfo();//空投箱
                    if (infoGift != null) {
                        // Supply boxes are not sent from here. The panel closes and PopupSupply
                        // receives a JSON string with the room, recipients, amount and the box's
                        // fields.
                        finish();
                        JSONObject object = new JSONObject();
                        object.put("room_id", room_id);
                        object.put("ids", ids);
                        object.put("give_num", give_num);
                        object.put("id", infoGift.id);
                        object.put("group", infoGift.group);
                        object.put("seat_title", infoGift.seat_title);
                        object.put("seat_thumb", infoGift.seat_thumb);
                        object.put("seat_days", infoGift.seat_days);
                        object.put("price", infoGift.price);
                        object.put("price_unit", infoGift.price_unit);
                        goSupplyActivity(PopupSupply.class,"data",object.toString(),R.anim.dialog_enter);
                    }
                } else {
                    // Bag items also need at least the chosen amount in the bag, which getBagsInfo
                    // checks.
                    InfoGift bagsInfo = getBagsInfo();//选中的背包
                    if (bagsInfo != null) {
                        addRewardTask(bagsInfo, give_num);
                    }
                }
                // Reached on every path past the recipient check, including when the selected
                // entry is rejected with a toast.
                isLock = false;
                break;
            case R.id.ll_give_num:
                // Opens the preset amount list and turns the arrow. The list adapter receives the
                // current amount.
                spinner.setVisibility(View.VISIBLE);
                rotateReverse();
                SpinnerPopAdapter adapter = new SpinnerPopAdapter(weak.get(), RewardUtils.get().lists, give_num);
                listView.setOnItemClickListener(itemsOnClick);
                listView.setAdapter(adapter);
                // The row checks run in a posted runnable, after the new adapter has been set. The
                // row titled cur_title is checked and every other row is cleared.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        for(int i=0;i<RewardUtils.get().lists.size();i++) {
                            if(cur_title.equals(RewardUtils.get().lists.get(i).getTitle())) {
                                listView.setItemChecked(i,true);
                            } else {
                               listView.setItemChecked(i,false);
                            }
                        }
                    }
                });
                break;
            case R.id.tv_tab_gift:              //礼物切换
                // Each tab label only switches the view; the amount and the selections stay as
                // they are.
                setTebView("give");
                break;
            case R.id.tv_tab_noble:             //贵族切换
                setTebView("noble");
                break;
            case R.id.tv_tab_supply:            //空投箱切换
                setTebView("supply");
                break;
            case R.id.tv_tab_bags:              //背包切换
                setTebView("bags");
                break;
            case R.id.ll_explain://说明
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The explanation text comes from RewardUtils and is shown in DialogExplain with a
                // fade-in.
                Intent intent = new Intent(weak.get(), DialogExplain.class);
                intent.putExtra("message", RewardUtils.get().explain);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,0);
                break;
            case R.id.ll_luck_ranking:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                goLuckRankingActivity();
                break;
        }
    }
    private void rotateReverse() {//反向旋转图片
        // Played when the amount list opens. toReverse plays the opposite rotation whenever the
        // list or the input overlay closes.
        Animation anim = AnimationUtils.loadAnimation(weak.get(), R.anim.anim_from_rotate_90);//初始反转90度
        iv_arrow.startAnimation(anim);
    }

    final void toReverse() {//反向旋转图片
        Animation anim = AnimationUtils.loadAnimation(PopupRewardInfo.this, R.anim.anim_to_rotate_90);//初始反转90度
        iv_arrow.startAnimation(anim);
    }
    /**
     * Starts mClass with one string extra and the given enter animation. Both the first-charge
     * screen and the supply popup are opened this way.
     */
    private void goSupplyActivity(Class mClass,String key,String value,int animId) {
        Intent intent = new Intent(weak.get(), mClass);
        intent.putExtra(key, value);
        startActivity(intent);
        overridePendingTransition(animId,0);
    }

    private void addRewardTask(InfoGift gift, int give_num) {
        // Wraps one send in an InfoRewardTask using the current room and ids. The give_num
        // parameter hides the field of the same name, so free gifts pass 1 while the field keeps
        // its value.
        InfoRewardTask task = new InfoRewardTask(weak.get(), room_id, ids, give_num, gift, new InfoRewardTask.OnInterfaceListener() {
            @Override
            public void onRewardSuccess(long tag,String users, InfoGift gift,int give_num,JSONObject object) {
                checkGiftSend(users, gift, give_num, object);
                tasks.remove(tag);
            }

            @Override
            public void onInsufficient(long tag,String message) {
                checkInsufficient(message);
                tasks.remove(tag);
            }

            @Override
            public void onOpenNoble(long tag,String message) {
                checkOpenNoble(message);
                tasks.remove(tag);
            }
        });
        // The task stays in tasks under its tag until one of its three callbacks removes it.
        tasks.put(task.tag,task);
    }

    //礼物赠送后
    final void checkGiftSend(String users, InfoGift gift,int give_num,JSONObject object) {
        // Hands the send reply to JsonUtils, which calls back with the new bag list and wealth.
        // The callback refreshes the panel first. It then posts onRewardGifts for the gift and
        // noble groups, or onRewardBags for any other non-blank group.
        JsonUtils.get().getGiftSend(object, new JsonUtils.GiftSendCallback(){
            @Override
            public void onCallback(List<InfoGift> lists, JSONObject wealth) {
                //赠送成功
                RewardUtils.get().bags_lists.clear();
                RewardUtils.get().bags_lists.addAll(lists);
                RewardUtils.get().wealth = wealth;
                //刷新数据
                onRefreshData();
                // A missing gift or blank group stops after the refresh, so nothing is announced.
                if (gift == null || StringUtil.isNull(gift.group)) {
                    return;
                }
                if ("gift".equals(gift.group)) {
                    if (!StringUtil.isNull(gift.type)) {
                        //直接发送自定义事件给房间
                        if ("charge".equals(gift.type)) {
                            EventBus.getDefault().post(new IEvent("onRewardGifts", getInfoReward(users, gift, give_num)));
                            // The reported value is price times count times 10, truncated to a
                            // long: price 2.5 and count 4 give 100.
                            OpenInstall.reportEffectPoint("pay-reward", (long)(LXUtils.getDouble(gift.price) * give_num * 10));
                        } else {
                            // Gift types other than charge are announced with a count of 1, and
                            // the gift pages are redrawn.
                            EventBus.getDefault().post(new IEvent("onRewardGifts", getInfoReward(users, gift, 1)));
                            //刷新数据
                            for (int i = 0; i < gift_pagers.size(); i++) {
                                gift_pagers.get(i).getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                } else if ("noble".equals(gift.group)) {
                    EventBus.getDefault().post(new IEvent("onRewardGifts", getInfoReward(users, gift, give_num)));
                    OpenInstall.reportEffectPoint("pay-reward", (long)(LXUtils.getDouble(gift.price) * give_num * 10));
                } else {
                    EventBus.getDefault().post(new IEvent("onRewardBags", getInfoReward(users, gift, give_num)));
                }
            }
        });
    }


    /**
     * Builds the event payload from the gift's id, title, thumb, animation and price, the count,
     * and the recipient objects found for the comma-joined ids. Ids missing from user_list are
     * left out.
     */
    final InfoReward getInfoReward(String users,InfoGift gift,int give_num) {
        JSONArray userLists = getUsers(users);
        InfoReward.Builder builder = new InfoReward.Builder();
        InfoReward infoReward = builder.id(gift.id).title(gift.title).thumb(gift.thumb).animate(gift.animate).price(gift.price).num(give_num).users(userLists).build();
        return infoReward;
    }

    final void checkInsufficient(String message) {
        // Only one warning at a time: while dialog is non-null, later calls do nothing. The dialog
        // reports back through handler, whose result cases set dialog to null again.
        if (dialog == null) {
            dialog = new DialogWarning(weak.get(),"",message,"充值","取消",handler);
            dialog.show();
        }
    }

    final void checkOpenNoble(String message) {
        // Uses the same one-at-a-time rule as the low-balance warning, with its own arguments.
        if (dialog == null) {
            dialog = new DialogWarning(weak.get(),"2",message,"前往","取消",handler);
            dialog.show();
        }
    }

    /**
     * Stores num as the amount, capped at 9999, or at 2000 on the supply tab or when the selected
     * gift is a supply-group item. For example, 3000 with a normal gift stays 3000, 12000 becomes
     * 9999, and 3000 on the supply tab becomes 2000. On the gift tab, getGiftInfo may show its
     * toasts. The method always returns true.
     */
    final boolean checkGiveNum(int num) {
        int maxNum = 9999;
        if ("supply".equals(mTebIndex)) {
            //空投箱
            maxNum = 2000;
        } else if ("give".equals(mTebIndex)) {
            InfoGift gift = getGiftInfo();
            if (gift != null && "supply".equals(gift.group)) {
                maxNum = 2000;
            }
        }
        if (num > maxNum) {
            give_num = maxNum;
            tv_give_num.setText(""+give_num);
        } else {
            give_num = num;
            tv_give_num.setText(""+give_num);
        }

        return true;
    }

    //跳转到幸运排行榜
    private void goLuckRankingActivity() {
        // Every jump to another screen is followed by checkFloatView.
        startActivity(new Intent(weak.get(), LuckRankingActivity.class));
        checkFloatView();
    }

    //跳转到充值页面
    private void goChargeActivity() {
        Intent intent = new Intent(weak.get(), ChargeActivity.class);
        intent.putExtra("type","charge");
        startActivity(intent);
        checkFloatView();//显示悬浮窗
    }

    //跳转到贵族页面
    private void goNobleActivity() {
        startActivity(new Intent(weak.get(), NobleActivity.class));
        checkFloatView();
    }

    //跳转页面后显示悬浮窗
    private void checkFloatView() {
        // Clears the application's go-to-room flag and shows the floating window through
        // FloatUtils.
        LXApplication.getInstance().setOnGotoRoom(false);
        FloatUtils.get().show();
    }

    //获取空投箱
    private InfoGift getSupplyInfo() {
        // Returns the last supply entry flagged Y. It returns null after a toast when the list is
        // missing, empty or has nothing flagged.
        if (RewardUtils.get().supply_lists == null || RewardUtils.get().supply_lists.size() == 0) {
            ToastUtils.toastShort("背包暂无空投箱");
            return null;
        }
        InfoGift supply = null;
        for (int i = 0; i < RewardUtils.get().supply_lists.size(); i++) {
            if ("Y".equals(RewardUtils.get().supply_lists.get(i).is_selected)) {
                supply = RewardUtils.get().supply_lists.get(i);
            }
        }
        if (supply == null) {
            ToastUtils.toastShort("请选择空投箱");
            return null;
        }
        return supply;
    }

    //获取背包下面的礼物
    private InfoGift getBagsInfo() {
        // Same search over the bag list. The entry's num must also cover give_num: 3 in the bag
        // with amount 5 fails, while 5 with 5 passes.
        if (RewardUtils.get().bags_lists == null || RewardUtils.get().bags_lists.size() == 0) {
            ToastUtils.toastShort("背包暂无礼物");
            return null;
        }
        InfoGift bags = null;
        for (int i = 0; i < RewardUtils.get().bags_lists.size(); i++) {
            if ("Y".equals(RewardUtils.get().bags_lists.get(i).is_selected)) {
                bags = RewardUtils.get().bags_lists.get(i);
            }
        }
        if (bags == null) {
            ToastUtils.toastShort("请选择礼物");
            return null;
        }
        if (bags.num < give_num) {
            ToastUtils.toastShort("当前礼物数量不足，赠送失败");
            return null;
        }
        return bags;
    }

    //获取选中的礼物
    private InfoGift getGiftInfo() {
        // Same search over the gift list, with extra checks for free gifts.
        if (RewardUtils.get().gift_lists == null || RewardUtils.get().gift_lists.size() == 0) {
            ToastUtils.toastShort("暂无礼物");
            return null;
        }
        InfoGift gift = null;
        for (int i = 0; i < RewardUtils.get().gift_lists.size(); i++) {
            if ("Y".equals(RewardUtils.get().gift_lists.get(i).is_selected)) {
                gift = RewardUtils.get().gift_lists.get(i);
            }
        }
        if (gift == null) {
            ToastUtils.toastShort("请选择礼物");
            return null;
        }
        // Free gifts need getTimeOut() to be true. Otherwise the toast states the wait in whole
        // minutes; seconds divided by 60 is integer division, so 90 gives 1. They also cannot go
        // to several recipients, which is detected by a comma in ids, so ids must already be set
        // for the current send.
        if ("free".equals(gift.type)) {
            if (!gift.getTimeOut()) {
                ToastUtils.toastShort("在聊天室内满 "+(gift.seconds/60)+" 分钟可获得");
                return null;
            }
            if (ids.contains(",")) {
                ToastUtils.toastShort("免费礼物不可赠送多人");
                return null;
            }
        }
        return gift;
    }

    //获取选中的贵族
    private InfoGift getNobleInfo() {
        // Same search over the noble list, with no extra checks.
        if (RewardUtils.get().noble_lists == null || RewardUtils.get().noble_lists.size() == 0) {
            ToastUtils.toastShort("暂无礼物");
            return null;
        }
        InfoGift noble = null;
        for (int i = 0; i < RewardUtils.get().noble_lists.size(); i++) {
            if ("Y".equals(RewardUtils.get().noble_lists.get(i).is_selected)) {
                noble = RewardUtils.get().noble_lists.get(i);
            }
        }
        if (noble == null) {
            ToastUtils.toastShort("请选择礼物");
            return null;
        }
        return noble;
    }

    /**
     * Highlights the dot at index and resets all the others, with the same layout parameters for
     * both states. An index past the last dot leaves every dot plain.
     */
    final void setGiftSpoter(int index) {
        for (int i = 0; i < gift_spoter.getChildCount(); i++) {
            if (i == index) {
                gift_spoter.getChildAt(i).setBackgroundResource(R.drawable.ic_gift_icon_s);
                ParamsUtils.get().layoutParamsLinear(weak.get(), gift_spoter.getChildAt(i), 10, 4, 0,2,0,0);
            } else {
                gift_spoter.getChildAt(i).setBackgroundResource(R.drawable.ic_gift_icon_n);
                ParamsUtils.get().layoutParamsLinear(weak.get(), gift_spoter.getChildAt(i), 10, 4, 0,2,0,0);
            }
        }
    }

    /**
     * Same highlighting for the noble dots.
     */
    final void setNobleSpoter(int index) {
        for (int i = 0; i < noble_spoter.getChildCount(); i++) {
            if (i == index) {
                noble_spoter.getChildAt(i).setBackgroundResource(R.drawable.ic_gift_icon_s);
                ParamsUtils.get().layoutParamsLinear(weak.get(), noble_spoter.getChildAt(i), 10, 4, 0,2,0,0);
            } else {
                noble_spoter.getChildAt(i).setBackgroundResource(R.drawable.ic_gift_icon_n);
                ParamsUtils.get().layoutParamsLinear(weak.get(), noble_spoter.getChildAt(i), 10, 4, 0,2,0,0);
            }
        }
    }

    /**
     * Same highlighting for the supply dots.
     */
    final void setSupplySpoter(int index) {
        for (int i = 0; i < supply_spoter.getChildCount(); i++) {
            if (i == index) {
                supply_spoter.getChildAt(i).setBackgroundResource(R.drawable.ic_gift_icon_s);
                ParamsUtils.get().layoutParamsLinear(weak.get(), supply_spoter.getChildAt(i), 10, 4, 0,2,0,0);
            } else {
                supply_spoter.getChildAt(i).setBackgroundResource(R.drawable.ic_gift_icon_n);
                ParamsUtils.get().layoutParamsLinear(weak.get(), supply_spoter.getChildAt(i), 10, 4, 0,2,0,0);
            }
        }
    }

    /**
     * Same highlighting for the bag dots. Any exception is printed instead of thrown, and a null
     * child is skipped.
     */
    final void setBagsSpoter(int index) {
        try {
            for (int i = 0; i < bags_spoter.getChildCount(); i++) {
                View po = null;
                try {
                    po = bags_spoter.getChildAt(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (po != null) {
                    if (i == index) {
                        po.setBackgroundResource(R.drawable.ic_gift_icon_s);
                        ParamsUtils.get().layoutParamsLinear(weak.get(), bags_spoter.getChildAt(i), 10, 4, 0,2,0,0);
                    } else {
                        po.setBackgroundResource(R.drawable.ic_gift_icon_n);
                        ParamsUtils.get().layoutParamsLinear(weak.get(), bags_spoter.getChildAt(i), 10, 4, 0,2,0,0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

////// handler ///////

    private Handler handler = new UIHndler(PopupRewardInfo.this);

    /**
     * Processes the messages UIHndler delivers on the main thread, where the activity and its
     * handler field are created.
     */
    private void handler(Message msg) {
        switch(msg.what){
            case 2114://礼物列表
                JSONObject obj = (JSONObject)msg.obj;
                // Status 0 is handled as success: wealth, the first-charge flag and the bag list
                // are replaced, and only the bag pages are rebuilt. Replies with any other status
                // are ignored.
                if(JsonUtils.getJsonInteger(obj, "status") == 0){

                    JSONObject data = JsonUtils.getJsonObject(obj, "data");
                    RewardUtils.get().wealth = JsonUtils.get().getJsonObject(data, "wealth");
                    RewardUtils.get().show_first_charge = JsonUtils.get().getJsonString(data, "show_first_charge");
                    String money = JsonUtils.getJsonString(RewardUtils.get().wealth, "money");
                    tv_money.setText(money);
                    if ("Y".equals(RewardUtils.get().show_first_charge)) {
                        tv_charge.setVisibility(View.GONE);
                        iv_charge.setVisibility(View.VISIBLE);
                    } else {
                        tv_charge.setVisibility(View.VISIBLE);
                        iv_charge.setVisibility(View.GONE);
                    }

                    //背包
                    JSONArray bag = JsonUtils.get().getJsonArray(data, "bag");
                    List<InfoGift> bagsLists = JsonUtils.get().getBagsList(bag);
                    RewardUtils.get().bags_lists.clear();
                    RewardUtils.get().bags_lists.addAll(bagsLists);
                    // initBagsView rebuilds only when the new bag list is non-empty.
                    initBagsView();
                }

                break;
            case 2135://系统信息
                JSONObject obj1 = (JSONObject)msg.obj;
                // On success the prize array replaces the field and the whole data object is
                // stored through LxStorageUtils. Otherwise the reply's message is shown as a
                // toast.
                if(JsonUtils.getJsonInteger(obj1, "status") == 0){

                    JSONObject data = JsonUtils.getJsonObject(obj1, "data");
                    first_charge_prizes = JsonUtils.getJsonArray(data, "first_charge_prizes");
                    LxStorageUtils.saveSystemInfo(weak.get(), data);
                } else {
                    ToastUtils.toastShort(JsonUtils.getJsonString(obj1, "message"));
                }

                break;
            // 2165 and 2168 clear dialog and then open the charge or noble screen; 2163 and 2164
            // only clear it. In every case a new warning can appear afterwards.
            case 2165:
                dialog = null;
                goChargeActivity();
                break;
            case 2168:
                dialog = null;
                goNobleActivity();
                break;
            case 2163:
                dialog = null;
                break;
            case 2164:
                dialog = null;
                break;
            default:
                break;
        }
    }

    /**
     * Builds the recipient area by room type. Single-user rooms show the first user's avatar and
     * nickname, with empty strings when user_list is empty. Other rooms show a horizontal list of
     * users, an all-users toggle and per-user toggles; each toggle edits the select flags in
     * user_list and redraws the list.
     */
    public void initWheatView() {
        if ("chat_room_one".equals(type)) {
            //房间是单人房间
            ll_wheat.setVisibility(View.GONE);
            ll_wheat_one.setVisibility(View.VISIBLE);
            String avatar="", nickname="";
            if (user_list.size() > 0) {
                JSONObject userJson = JsonUtils.getJsonObject(user_list, 0);
                avatar = JsonUtils.getJsonString(userJson, "avatar");
                nickname = JsonUtils.getJsonString(userJson, "nickname");
            }
            LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(avatar, 36, true), R.mipmap.ic_register_avatar_male_s, iv_avatar);
            tv_nickname.setText(nickname);
        } else {
            //房间是多人多麦房间
            ll_wheat.setVisibility(View.VISIBLE);
            ll_wheat_one.setVisibility(View.GONE);
            tv_type.setText("全麦");
            // The all-users button starts from the flags already present in the parsed list.
            setAllWheat(isSelectAll());

            // adapter_wheat is assigned before the listeners below are attached, because both of
            // them call it.
            adapter_wheat = new AdapterWheat(weak.get(), user_list);
            rv_wheat.setAdapter(adapter_wheat);
            XLinearLayoutManager linearLayoutManager = new XLinearLayoutManager(weak.get(),RecyclerView.HORIZONTAL,false);
            rv_wheat.setLayoutManager(linearLayoutManager);
            ll_all_wheat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user_list.size() == 0) {
                        return;
                    }
                    boolean isAll = isSelectAll();
                    setEachWheat(!isAll);
                    adapter_wheat.notifyDataSetChanged();
                }
            });
            adapter_wheat.setOnSelectionListener(new AdapterWheat.OnSelectionListener() {
                @Override
                public void onSelection(int position) {
                    setEachWheat(position);
                    adapter_wheat.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns true only when every user's select flag reads true. The flag is compared as text
     * after getJsonBoolean. An empty list returns true.
     */
    final boolean isSelectAll() {
        for (int i = 0; i < user_list.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(user_list, i);
            String select = JsonUtils.getJsonBoolean(object,"select")+"";
            if (!"true".equals(select)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only styles the all-users button and label; the flags themselves are set by setEachWheat.
     */
    public void setAllWheat(boolean isSelect) {
        if (isSelect) {
            iv_all_wheat.setImageResource(R.drawable.icon_all_wheat_pressed);
            tv_type.setBackground(getResources().getDrawable(R.drawable.shape_bg_blue_gradient_game2_r50));
            tv_type.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            iv_all_wheat.setImageResource(R.drawable.icon_all_wheat_normal);
            tv_type.setBackground(getResources().getDrawable(R.drawable.shape_bg_white_r50));
            tv_type.setTextColor(getResources().getColor(R.color.color_text_1));
        }
    }

    /**
     * Writes the same select value into every user object, then styles the all-users button to
     * match.
     */
    void setEachWheat(boolean isSelect) {
        if (isSelect) {
            for (int i = 0; i < user_list.size(); i++) {
                user_list.getJSONObject(i).put("select", true);
            }
        } else {
            for (int i = 0; i < user_list.size(); i++) {
                user_list.getJSONObject(i).put("select", false);
            }
        }
        setAllWheat(isSelect);
    }
    /**
     * Flips one user's flag and recomputes the all-users state, so selecting the last unselected
     * user lights the button. position must be a valid index into user_list.
     */
    void setEachWheat(int position) {
        JSONObject object = user_list.getJSONObject(position);
        String select = JsonUtils.getJsonBoolean(object,"select")+"";
        if (!"true".equals(select)) {
            user_list.getJSONObject(position).put("select", true);
        } else {
            user_list.getJSONObject(position).put("select", false);
        }
        setAllWheat(isSelectAll());
    }
    private AdapterGratuityTips adapter_tips;
    /**
     * Shows a supply item's description and its picture list. A new adapter and layout manager are
     * created on every call.
     */
    public void initTipsView(InfoGift gift) {
        tv_tips.setText(gift.goods_desc);
        adapter_tips = new AdapterGratuityTips(weak.get(), gift.goods_thumbs);
        rv_tips.setAdapter(adapter_tips);
        XLinearLayoutManager linearLayoutManager = new XLinearLayoutManager(weak.get(), RecyclerView.HORIZONTAL, false);
        rv_tips.setLayoutManager(linearLayoutManager);
    }

    AdapterWheat adapter_wheat;
    /**
     * Attached to the amount list on each opening. The row position indexes RewardUtils lists,
     * which the list adapter is also built from.
     */
    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ItemSpinner itemSpinner = RewardUtils.get().lists.get(position);
            cur_title = itemSpinner.getTitle();
            checkGiveNum(itemSpinner.getNum());
            spinner.setVisibility(View.GONE);
            toReverse();
        }
    };

    /**
     * Marks only the entry at position with Y and every other entry with N, so the get*Info
     * methods find at most one selected entry. A position outside the list leaves every entry N.
     * Nothing is redrawn here; the callers rebuild the pager afterwards.
     */
    public void notifyDataSetChanged(List<InfoGift> gift_lists,int position) {
        for (int i = 0; i < gift_lists.size(); i++) {
            if (i == position) {
                gift_lists.get(i).is_selected = "Y";
            } else {
                gift_lists.get(i).is_selected = "N";
            }
        }
    }

    /**
     * Redraws every page of all four tabs without rebuilding them.
     */
    public void notifyDataSetChanged() {
        for (int i = 0; i < gift_pagers.size(); i++) {
            gift_pagers.get(i).getAdapter().notifyDataSetChanged();
        }
        for (int i = 0; i < noble_pagers.size(); i++) {
            noble_pagers.get(i).getAdapter().notifyDataSetChanged();
        }
        for (int i = 0; i < supply_pagers.size(); i++) {
            supply_pagers.get(i).getAdapter().notifyDataSetChanged();
        }
        for (int i = 0; i < bags_pagers.size(); i++) {
            bags_pagers.get(i).getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Joins the account ids of the selected users with commas and drops the trailing comma.
     * Selected ids 7 and 9 give "7,9"; no selection gives an empty string, which the send path
     * rejects.
     */
    public String getIds(JSONArray users) {
        String idss = "";
        for (int i = 0; i < users.size(); i++) {
            JSONObject userInfo = JsonUtils.getJsonObject(users, i);
            boolean isSelect = JsonUtils.getJsonBoolean(userInfo, "select");
            if (isSelect) {
                String account_id = JsonUtils.getJsonString(userInfo, "account_id");
                idss += account_id + ",";
            }
        }
        if (idss.length() != 0) {
            idss = idss.substring(0, idss.length() - 1);
        }
        return idss;
    }

    /**
     * Splits the comma-joined ids and looks each one up in user_list; ids without a match are
     * skipped.
     */
    public JSONArray getUsers(String ids) {
        JSONArray userInfos = new JSONArray();
        String[] array = ids.split(",");
        for (int i = 0; i < array.length; i++) {
            JSONObject userInfo = getUserInfo(array[i]);
            if (userInfo != null) {
                userInfos.add(userInfo);
            }
        }
        return userInfos;
    }

    /**
     * Returns the first user whose account_id equals the given id, or null when none does.
     */
    public JSONObject getUserInfo(String account_id) {
        for (int i = 0; i < user_list.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(user_list, i);
            String account_id1 = JsonUtils.getJsonString(object, "account_id");
            if (account_id.equals(account_id1)) {
                return object;
            }
        }
        return null;
    }

    public void getGiftRequest(){

        // The request body only sets in_room to 1. The reply comes back through handler, and a
        // JSONException from put is only printed.
        org.json.JSONObject object = new org.json.JSONObject();

        try {
            object.put("in_room", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_GIFT_LIST, object, handler, 1, false, "");
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a finished panel alive. Messages
     * that arrive after it has been collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<PopupRewardInfo> weak;

        public UIHndler(PopupRewardInfo object) {
            weak = new WeakReference<>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            PopupRewardInfo obj = weak.get();

            if(obj == null){
                return;
            }

            obj.handler(msg);
        }
    }

    /**
     * Clears the pages and pending tasks, stops EventBus delivery and removes queued handler
     * messages, so no later reply reaches this instance's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        gift_pagers.clear();
        noble_pagers.clear();
        supply_pagers.clear();
        bags_pagers.clear();
        tasks.clear();
        EventBus.getDefault().unregister(PopupRewardInfo.this);
        handler.removeCallbacksAndMessages(null);
    }


}
