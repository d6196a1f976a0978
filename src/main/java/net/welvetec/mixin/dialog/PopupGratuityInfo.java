/*
 * Shows a chat-room tipping panel with three tabs: gifts, supply boxes and bag items. Item data,
 * the quantity presets and the wallet JSON all come from the shared GiftUtils singleton, and
 * recipients come from the user list passed to onRefreshUser. The send button builds a
 * comma-joined id string from the selected users, picks the flagged item for the current tab, and
 * either starts an InfoRewardTask or hands off to PopupSupply. A successful reward reloads the bag
 * list and wallet, tells the OnInterfaceListener, and feeds the combo tracking. Combo tracking
 * keeps hit_uid stable while sends follow each other within three seconds, using a Timer whose
 * task locks this object. initView and every refresh method dereference views bound in
 * onCreatePopupView, so that binding must happen first.
 */
package net.welvetec.mixin.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fm.openinstall.OpenInstall;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterGratuityTips;
import net.welvetec.mixin.adapter.AdapterWheat;
import net.welvetec.mixin.adapter.GiftAdapter;
import net.welvetec.mixin.adapter.XPagerAdapter;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.ICountDown;
import net.welvetec.mixin.bean.InfoGift;
import net.welvetec.mixin.bean.InfoPkg;
import net.welvetec.mixin.bean.InfoRewardTask;
import net.welvetec.mixin.ui.chatroom.LuckRankingActivity;
import net.welvetec.mixin.ui.my.wallet.ChargeActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.FloatUtils;
import net.welvetec.mixin.utils.GiftUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.RtmUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.PwdKeyboardView;
import net.welvetec.mixin.widget.XLinearLayoutManager;
import net.welvetec.mixin.widget.spinner.ItemSpinner;
import net.welvetec.mixin.widget.spinner.SpinnerPopAdapter;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.Container;

/**
 * 打赏列表
 */
public class PopupGratuityInfo extends BasePopupWindow implements View.OnClickListener, GiftUtils.OnRefreshListener {

    /**
     * Root of the inflated layout; initAnimaView looks up the animated child inside it.
     */
    private View popupView;          //总布局
    /**
     * Exists only while a combo window is pending; startDismissTimer cancels the previous timer
     * and replaces it on every counted send.
     */
    private Timer mTimer;            //连击计时器(3秒后重置打赏标识)
    /**
     * Title of the last preset picked from the quantity list; the list re-checks the row with this
     * title when reopened, and the empty start value matches no row.
     */
    private String cur_title = "";   //当前选择的数量标题
    private LayoutInflater inflater;
    /**
     * Current tab key; "give" and "supply" are tested explicitly and any other value is treated as
     * the bags tab by setTebView and the send branch.
     */
    private String mTebIndex = "give";
    /**
     * Quantity sent with gifts and bag items; reset to 1 by onRefreshUser and by the supply tab,
     * and capped by checkGiveNum at 9999 or 2000.
     */
    private int give_num = 1;        //赠送数量
    /**
     * Page shown in each pager, updated by the page-change listeners and restored after a pager
     * adapter is replaced, because a new adapter starts again at page 0.
     */
    private int mCurrGiftIndex = 0;
    private int mCurrSupplyIndex = 0;
    private int mCurrBagsIndex = 0;
    /**
     * Item position last tapped in the bag pager, as opposed to the page index; onRefreshData
     * reselects it, or falls back to 0 when the bag list has shrunk below it.
     */
    private int mCurrBagsPosition = 0;
    private AdapterWheat adapter_wheat;          //麦位用户适配器
    private AdapterGratuityTips adapter_tips;
    /**
     * Replaced as a whole by onRefreshUser; each user's select flag decides whether that user is a
     * recipient.
     */
    private List<GiftUtils.User> user_list = new ArrayList<>();
    private String room_id = "";
    /**
     * Comma-joined recipient ids, rebuilt at the start of each send; getGiftInfo reads it to
     * reject free gifts for several people, so it must be set before that check runs.
     */
    private String ids = "";
    /**
     * Blocks a second pass through the send branch; every exit path of that branch sets it back to
     * false, and open and close reset it as well.
     */
    private boolean isLock = false;

    /**
     * The single insufficient-balance warning; while it is non-null no second warning opens, and
     * the handler messages or popup dismissal set it back to null.
     */
    private DialogWarning dialog = null;
    private DismissTimerTask mTimerTask;
    private OnInterfaceListener listener;



    /**
     * listener receives reward results. A failed parse of the stored account id leaves
     * my_account_id at 0, and that value is then built into every hit id.
     */
    public PopupGratuityInfo(Context context, OnInterfaceListener listener) {
        super(context);
        this.listener = listener;
        // Starts the combo count from zero for this popup instance.
        rewardTotal = 0;
        String my_account_str = LxStorageUtils.getUserInfo(context, "account_id");
        try {
            my_account_id = Integer.parseInt(my_account_str);
        } catch (Exception e) {
        }
        // Both calls below use the views bound in onCreatePopupView and would fail on null fields
        // if that binding had not run yet.
        initView();
        onRefreshAll();
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    @Override
    public void open() {
        // Clears a lock left set, so sending works again each time the popup opens.
        isLock = false;
    }

    @Override
    public void close() {
        // Dropping pending handler messages stops a late warning-dialog result from clearing state
        // or opening the charge screen after the popup has closed.
        isLock = false;
        release();
    }

    public void release() {
        // Passing null as the token removes every queued callback and message for this handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreatePopupView() {
        inflater = LayoutInflater.from(getContext());
        popupView = inflater.inflate(R.layout.popup_info_gratuity_in, null);
        // Closes the warning dialog together with the popup and clears the reference, so that
        // checkInsufficient can show a fresh one next time.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dialog != null){
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        // Binds every view field; all later methods assume these lookups found their views.
        click_to_dismiss = popupView.findViewById(R.id.click_to_dismiss);
        ll_all_wheat = popupView.findViewById(R.id.ll_all_wheat);
        iv_all_wheat = popupView.findViewById(R.id.iv_all_wheat);
        tv_type = popupView.findViewById(R.id.tv_type);
        rv_wheat = popupView.findViewById(R.id.rv_wheat);
        ll_supply = popupView.findViewById(R.id.ll_supply);
        tv_tips = popupView.findViewById(R.id.tv_tips);
        rv_tips = popupView.findViewById(R.id.rv_tips);
        ll_luck_ranking = popupView.findViewById(R.id.ll_luck_ranking);
        ll_explain = popupView.findViewById(R.id.ll_explain);
        tv_tab_gift = popupView.findViewById(R.id.tv_tab_gift);
        tv_tab_supply = popupView.findViewById(R.id.tv_tab_supply);
        tv_tab_bags = popupView.findViewById(R.id.tv_tab_bags);
        ll_recharge = popupView.findViewById(R.id.ll_recharge);
        tv_money = popupView.findViewById(R.id.tv_money);
        ll_give_num = popupView.findViewById(R.id.ll_give_num);
        tv_give_num = popupView.findViewById(R.id.tv_give_num);
        iv_arrow = popupView.findViewById(R.id.iv_arrow);
        tv_give_send = popupView.findViewById(R.id.tv_give_send);
        spinner = popupView.findViewById(R.id.spinner);
        listView = popupView.findViewById(R.id.listView);
        tv_fooer = popupView.findViewById(R.id.tv_fooer);
        input_view = popupView.findViewById(R.id.input_view);
        ed_input = popupView.findViewById(R.id.ed_input);
        tv_input_send = popupView.findViewById(R.id.tv_input_send);
        key_board = popupView.findViewById(R.id.key_board);
        vp_gift = popupView.findViewById(R.id.vp_gift);
        vp_supply = popupView.findViewById(R.id.vp_supply);
        vp_bags = popupView.findViewById(R.id.vp_bags);
        gift_spoter = popupView.findViewById(R.id.gift_spoter);
        supply_spoter = popupView.findViewById(R.id.supply_spoter);
        bags_spoter = popupView.findViewById(R.id.bags_spoter);
        return popupView;
    }

    /**
     * 界面视图
     */
    private LinearLayout click_to_dismiss;
    private FrameLayout ll_all_wheat;
    private ImageView iv_all_wheat;            //全选按钮
    private TextView tv_type;
    private RecyclerView rv_wheat;             //人员列表
    private LinearLayout ll_supply;
    private TextView tv_tips;
    private RecyclerView rv_tips;
    private LinearLayout ll_luck_ranking;
    private LinearLayout ll_explain;
    private TextView tv_tab_gift;
    private TextView tv_tab_supply;
    private TextView tv_tab_bags;
    private LinearLayout ll_recharge;
    private TextView tv_money;
    private LinearLayout ll_give_num;
    private TextView tv_give_num;
    private ImageView iv_arrow;
    private TextView tv_give_send;
    private RelativeLayout spinner;
    private ListView listView;
    private TextView tv_fooer;
    private RelativeLayout input_view;
    private TextView ed_input;
    private TextView tv_input_send;
    private PwdKeyboardView key_board;
    private ViewPager vp_gift;
    private ViewPager vp_supply;
    private ViewPager vp_bags;
    private LinearLayout gift_spoter;
    private LinearLayout supply_spoter;
    private LinearLayout bags_spoter;

    /**
     * 设置点击监听
     */
    public void initView() {
        click_to_dismiss.setOnClickListener(this);
        ll_luck_ranking.setOnClickListener(this);
        ll_explain.setOnClickListener(this);
        tv_tab_gift.setOnClickListener(this);
        tv_tab_supply.setOnClickListener(this);
        tv_tab_bags.setOnClickListener(this);
        ll_recharge.setOnClickListener(this);
        ll_give_num.setOnClickListener(this);
        tv_fooer.setOnClickListener(this);
        tv_give_send.setOnClickListener(this);
        spinner.setOnClickListener(this);
        input_view.setOnClickListener(this);
        ed_input.setOnClickListener(this);
        tv_input_send.setOnClickListener(this);
    }

    /**
     * Puts a selection listener on the adapter of every gift page. On a tap, GiftUtils is told the
     * tapped position, this method runs again so the adapters in gift_pagers carry the listener
     * after that call, the pager gets a new adapter, and the saved page is restored.
     */
    public void setGiftSelectionListener() {
        for (int i = 0; i < GiftUtils.get().gift_pagers.size(); i++) {
            GiftAdapter adapter = (GiftAdapter) GiftUtils.get().gift_pagers.get(i).getAdapter();
            adapter.setOnSelectionListener(new GiftAdapter.OnSelectionListener() {
                @Override
                public void onSelection(InfoGift info, int position) {
                    GiftUtils.get().notifyDataSetChanged(
                            GiftUtils.get().gift_lists,
                            GiftUtils.get().gift_pagers,
                            position
                    );
                    setGiftSelectionListener();
                    vp_gift.setAdapter(new XPagerAdapter(GiftUtils.get().gift_pagers));
                    vp_gift.setCurrentItem(mCurrGiftIndex);
                    // A supply-group gift uses the same 2000 cap as checkGiveNum; for example, a
                    // quantity of 5000 chosen earlier drops to 2000 when such a gift is tapped.
                    if ("supply".equals(info.group) && give_num > 2000) {
                        give_num = 2000;
                        tv_give_num.setText(give_num + "");
                    }
                }
            });
        }
    }

    /**
     * Attaches listeners, sets the pager adapter and adds one indicator dot per page; a page
     * change saves the index and highlights the matching dot. With one page or none, the dots are
     * made INVISIBLE, which keeps their space in the layout.
     */
    public void initGiftView() {
        setGiftSelectionListener();
        vp_gift.setAdapter(new XPagerAdapter(GiftUtils.get().gift_pagers));
        gift_spoter.removeAllViews();

        for (int i = 0; i < GiftUtils.get().gift_pagers.size(); i++) {
            View view = new View(getContext());
            view.setBackground(getContext().getResources().getDrawable(R.drawable.shape_border_color4_t0_r25));
            ParamsUtils.get().layoutParamsLinear(getContext(), view, 6, 6, 2, 2, 2, 2);
            gift_spoter.addView(view);
        }

        // This setter holds a single listener, so repeated refreshes replace the previous one
        // instead of stacking them.
        vp_gift.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrGiftIndex = position;
                setGiftSpoter(mCurrGiftIndex);
            }
        });

        if (GiftUtils.get().gift_pagers.size() > 1) {
            gift_spoter.setVisibility(View.VISIBLE);
            setGiftSpoter(mCurrGiftIndex);
        } else {
            gift_spoter.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same flow as the gift selection listener, but it also refills the tips area with the tapped
     * box's description and thumbnails before the pager is rebuilt.
     */
    public void setSupplySelectionListener() {
        for (int i = 0; i < GiftUtils.get().supply_pagers.size(); i++) {
            GiftAdapter adapter = (GiftAdapter) GiftUtils.get().supply_pagers.get(i).getAdapter();
            adapter.setOnSelectionListener(new GiftAdapter.OnSelectionListener() {
                @Override
                public void onSelection(InfoGift info, int position) {
                    initTipsView(info);
                    GiftUtils.get().notifyDataSetChanged(
                            GiftUtils.get().supply_lists,
                            GiftUtils.get().supply_pagers,
                            position
                    );
                    setSupplySelectionListener();
                    vp_supply.setAdapter(new XPagerAdapter(GiftUtils.get().supply_pagers));
                    vp_supply.setCurrentItem(mCurrSupplyIndex);
                }
            });
        }
    }

    /**
     * Hides the supply tab when there are no boxes; otherwise it fills the tips, pager and
     * indicator dots in the same way as the gift tab.
     */
    public void initSupplyView() {
        if (GiftUtils.get().supply_lists == null || GiftUtils.get().supply_lists.size() == 0) {
            tv_tab_supply.setVisibility(View.GONE);
        } else {
            tv_tab_supply.setVisibility(View.VISIBLE);
            setSupplySelectionListener();

            // If several boxes are flagged "Y", each one refills the tips in turn, so the last
            // flagged box ends up shown.
            for (int i = 0; i < GiftUtils.get().supply_lists.size(); i++) {
                if ("Y".equals(GiftUtils.get().supply_lists.get(i).is_selected)) {
                    initTipsView(GiftUtils.get().supply_lists.get(i));
                }
            }

            vp_supply.setAdapter(new XPagerAdapter(GiftUtils.get().supply_pagers));
            supply_spoter.removeAllViews();

            for (int i = 0; i < GiftUtils.get().supply_pagers.size(); i++) {
                View view = new View(getContext());
                view.setBackground(getContext().getResources().getDrawable(R.drawable.shape_border_color4_t0_r25));
                ParamsUtils.get().layoutParamsLinear(getContext(), view, 6, 6, 2, 2, 2, 2);
                supply_spoter.addView(view);
            }

            vp_supply.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mCurrSupplyIndex = position;
                    setSupplySpoter(mCurrSupplyIndex);
                }
            });

            if (GiftUtils.get().supply_pagers.size() > 1) {
                supply_spoter.setVisibility(View.VISIBLE);
                setSupplySpoter(mCurrSupplyIndex);
            } else {
                supply_spoter.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same flow as the gift selection listener; it also records the tapped position so that
     * onRefreshData can reselect it after the bag list is reloaded.
     */
    public void setBagsSelectionListener() {
        for (int i = 0; i < GiftUtils.get().bags_pagers.size(); i++) {
            GiftAdapter adapter = (GiftAdapter) GiftUtils.get().bags_pagers.get(i).getAdapter();
            adapter.setOnSelectionListener(new GiftAdapter.OnSelectionListener() {
                @Override
                public void onSelection(InfoGift info, int position) {
                    mCurrBagsPosition = position;
                    GiftUtils.get().notifyDataSetChanged(
                            GiftUtils.get().bags_lists,
                            GiftUtils.get().bags_pagers,
                            position
                    );
                    setBagsSelectionListener();
                    vp_bags.setAdapter(new XPagerAdapter(GiftUtils.get().bags_pagers));
                    vp_bags.setCurrentItem(mCurrBagsIndex);
                }
            });
        }
    }

    /**
     * Builds the bag pager and its indicator dots with the same structure as initGiftView,
     * tracking the page in mCurrBagsIndex.
     */
    public void initBagsView() {
        setBagsSelectionListener();
        vp_bags.setAdapter(new XPagerAdapter(GiftUtils.get().bags_pagers));
        bags_spoter.removeAllViews();

        for (int i = 0; i < GiftUtils.get().bags_pagers.size(); i++) {
            View view = new View(getContext());
            view.setBackground(getContext().getResources().getDrawable(R.drawable.shape_border_color4_t0_r25));
            ParamsUtils.get().layoutParamsLinear(getContext(), view, 6, 6, 2, 2, 2, 2);
            bags_spoter.addView(view);
        }

        vp_bags.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrBagsIndex = position;
                setBagsSpoter(mCurrBagsIndex);
            }
        });

        if (GiftUtils.get().bags_pagers.size() > 1) {
            bags_spoter.setVisibility(View.VISIBLE);
            setBagsSpoter(mCurrBagsIndex);
        } else {
            bags_spoter.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Switches tabs by swapping text colours, tab backgrounds, the visible pager and the visible
     * indicator dots. Only the supply tab shows the tips area, hides the quantity arrow, relabels
     * the send button and forces the quantity to 1.
     */
    public void setTebView(String index) {
        mTebIndex = index;
        if ("give".equals(index)) {
            ll_supply.setVisibility(View.GONE);
            iv_arrow.setVisibility(View.VISIBLE);

            // When the supply tab is hidden, the bags tab sits next to the gift tab, so it gets
            // the corner frame that the supply tab would otherwise carry.
            if (GiftUtils.get().supply_lists == null || GiftUtils.get().supply_lists.size() == 0) {
                tv_tab_gift.setBackground(null);
                tv_tab_bags.setBackground(getContext().getResources().getDrawable(R.drawable.frame_single_angle_trans_down));
            } else {
                tv_tab_gift.setBackground(null);
                tv_tab_supply.setBackground(getContext().getResources().getDrawable(R.drawable.frame_single_angle_trans_down));
                tv_tab_bags.setBackgroundColor(getContext().getResources().getColor(R.color.trans_1));
            }

            tv_tab_gift.setTextColor(getContext().getResources().getColor(R.color.white));
            tv_tab_supply.setTextColor(getContext().getResources().getColor(R.color.white_60));
            tv_tab_bags.setTextColor(getContext().getResources().getColor(R.color.white_60));
            vp_gift.setVisibility(View.VISIBLE);
            vp_supply.setVisibility(View.GONE);
            vp_bags.setVisibility(View.GONE);
            if (GiftUtils.get().gift_pagers.size() > 1) {
                gift_spoter.setVisibility(View.VISIBLE);
            } else {
                gift_spoter.setVisibility(View.INVISIBLE);
            }
            supply_spoter.setVisibility(View.INVISIBLE);
            bags_spoter.setVisibility(View.INVISIBLE);
            tv_give_send.setText("发送");
        } else if ("supply".equals(index)) {
            ll_supply.setVisibility(View.VISIBLE);
            iv_arrow.setVisibility(View.INVISIBLE);
            tv_tab_gift.setBackground(getContext().getResources().getDrawable(R.drawable.frame_single_angle_trans_up));
            tv_tab_supply.setBackground(null);
            tv_tab_bags.setBackground(getContext().getResources().getDrawable(R.drawable.frame_single_angle_trans_down));
            tv_tab_gift.setTextColor(getContext().getResources().getColor(R.color.white_60));
            tv_tab_supply.setTextColor(getContext().getResources().getColor(R.color.white));
            tv_tab_bags.setTextColor(getContext().getResources().getColor(R.color.white_60));
            vp_gift.setVisibility(View.GONE);
            vp_supply.setVisibility(View.VISIBLE);
            vp_bags.setVisibility(View.GONE);
            if (GiftUtils.get().supply_pagers.size() > 1) {
                supply_spoter.setVisibility(View.VISIBLE);
            } else {
                supply_spoter.setVisibility(View.INVISIBLE);
            }
            gift_spoter.setVisibility(View.INVISIBLE);
            bags_spoter.setVisibility(View.INVISIBLE);
            tv_give_send.setText("开启");
            // Boxes are opened one at a time from this tab, and onClick keeps the quantity list
            // closed here.
            give_num = 1;
            tv_give_num.setText(give_num + "");
        } else {
            ll_supply.setVisibility(View.GONE);
            iv_arrow.setVisibility(View.VISIBLE);

            // Mirror of the give branch: the tab next to the selected bags tab takes the up-corner
            // frame, and which tab that is depends on whether the supply tab exists.
            if (GiftUtils.get().supply_lists == null || GiftUtils.get().supply_lists.size() == 0) {
                tv_tab_gift.setBackground(getContext().getResources().getDrawable(R.drawable.frame_single_angle_trans_up));
                tv_tab_bags.setBackground(null);
            } else {
                tv_tab_gift.setBackgroundColor(getContext().getResources().getColor(R.color.trans_1));
                tv_tab_supply.setBackground(getContext().getResources().getDrawable(R.drawable.frame_single_angle_trans_up));
                tv_tab_bags.setBackground(null);
            }

            tv_tab_gift.setTextColor(getContext().getResources().getColor(R.color.white_60));
            tv_tab_supply.setTextColor(getContext().getResources().getColor(R.color.white_60));
            tv_tab_bags.setTextColor(getContext().getResources().getColor(R.color.white));
            vp_gift.setVisibility(View.GONE);
            vp_supply.setVisibility(View.GONE);
            vp_bags.setVisibility(View.VISIBLE);
            if (GiftUtils.get().bags_pagers.size() > 1) {
                bags_spoter.setVisibility(View.VISIBLE);
            } else {
                bags_spoter.setVisibility(View.INVISIBLE);
            }
            gift_spoter.setVisibility(View.INVISIBLE);
            supply_spoter.setVisibility(View.INVISIBLE);
            tv_give_send.setText("发送");
        }
    }

    /**
     * position indexes GiftUtils.lists, the same list the SpinnerPopAdapter is built from in
     * onClick, so a row maps to its preset; the preset's number still goes through the cap check.
     */
    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ItemSpinner item = GiftUtils.get().lists.get(position);
            cur_title = item.getTitle();
            checkGiveNum(item.getNum());
            iv_arrow.setImageResource(R.mipmap.ic_up_50);
            spinner.setVisibility(View.GONE);
        }
    };

    /**
     * Single dispatcher for the controls registered in initView; the panels for the quantity list,
     * the number input and the keyboard are shown and hidden here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_to_dismiss:
                dismiss();
                Container.getInstance().removePopupAll("");
                break;
            // Shows the number input and keyboard and closes the preset list; digits are handled
            // by the keyboard listener that the tv_fooer case installs.
            case R.id.ed_input:
                input_view.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                key_board.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_luck_ranking:
                // isFastClick filters rapid repeat taps so the screen does not open twice.
                if (ClickUtils.isFastClick()) return;
                goLuckRankingActivity();
                break;
            case R.id.ll_explain:
                if (ClickUtils.isFastClick()) return;
                new DialogExplain(getContext(), GiftUtils.get().explain).show();
                break;
            case R.id.tv_tab_gift:
                setTebView("give");
                break;
            case R.id.tv_tab_supply:
                setTebView("supply");
                break;
            case R.id.tv_tab_bags:
                setTebView("bags");
                break;
            case R.id.ll_recharge:
                if (ClickUtils.isFastClick()) return;
                goChargeActivity();
                break;
            // On the supply tab the preset list stays closed, because the quantity there is fixed
            // at 1.
            case R.id.ll_give_num:
                if ("supply".equals(mTebIndex)) {
                    spinner.setVisibility(View.GONE);
                } else {
                    spinner.setVisibility(View.VISIBLE);
                    SpinnerPopAdapter adapter = new SpinnerPopAdapter(getContext(), GiftUtils.get().lists);
                    listView.setOnItemClickListener(itemsOnClick);
                    listView.setAdapter(adapter);
                    // Deferred to a later UI pass so the check marks are set after the ListView
                    // has taken its new adapter; the row matching cur_title is checked and all
                    // others are cleared.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < GiftUtils.get().lists.size(); i++) {
                                if (cur_title.equals(GiftUtils.get().lists.get(i).getTitle())) {
                                    listView.setItemChecked(i, true);
                                } else {
                                    listView.setItemChecked(i, false);
                                }
                            }
                        }
                    });
                }
                break;
            // Send flow: build the recipients, then act by tab. A charged gift or a bag item
            // becomes a reward task with give_num, a free gift is sent with quantity 1, and a box
            // is passed on to PopupSupply.
            case R.id.tv_give_send:
                if (isLock) return;
                isLock = true;
                // An empty result means nobody is selected, which includes an empty user list.
                ids = "";
                if (user_list.size() > 0) {
                    ids = getIds(user_list);
                }
                if (StringUtil.isNull(ids)) {
                    ToastUtils.toastShort("请选择被打赏人");
                    isLock = false;
                    return;
                }
                if ("give".equals(mTebIndex)) {
                    final InfoGift giftInfo = getGiftInfo();
                    if (giftInfo != null) {
                        // Sending a free gift restarts its countdown from its seconds value on
                        // every list entry with the same id, so the gift is unavailable again
                        // until getTimeOut reports true.
                        if ("free".equals(giftInfo.type)) {
                            for (int i = 0; i < GiftUtils.get().gift_lists.size(); i++) {
                                if (GiftUtils.get().gift_lists.get(i).id == giftInfo.id) {
                                    GiftUtils.get().gift_lists.get(i).count_down = new ICountDown(GiftUtils.get().gift_lists.get(i).seconds);
                                }
                            }
                            addRewardTask(giftInfo, 1);
                        } else if ("charge".equals(giftInfo.type)) {
                            addRewardTask(giftInfo, give_num);
                        }
                    }
                } else if ("supply".equals(mTebIndex)) {
                    InfoGift giftInfo = getSupplyInfo();
                    if (giftInfo != null) {
                        dismiss();
                        PopupSupply popup = new PopupSupply(getContext(), room_id, ids, give_num, giftInfo, listener);
                        Container.getInstance().show("chatroom", popup);
                    }
                } else {
                    InfoGift giftInfo = getBagsInfo();
                    if (giftInfo != null) {
                        addRewardTask(giftInfo, give_num);
                    }
                }
                // The lock is released as soon as the task is created; it does not wait for the
                // reward result.
                isLock = false;
                break;
            case R.id.spinner:
                spinner.setVisibility(View.GONE);
                break;
            // Custom quantity entry: the field is prefilled with the current quantity, keys append
            // digits, delete drops the last character, and confirm parses the text and applies the
            // cap.
            case R.id.tv_fooer:
                input_view.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                key_board.setVisibility(View.VISIBLE);
                ed_input.setText("" + give_num);
                key_board.setOnKeyListener(new PwdKeyboardView.OnKeyListener() {
                    @Override
                    public void onInput(String s) {
                        String value = ed_input.getText().toString().trim();
                        if (value.length() > 0) {
                            ed_input.setText(value + s);
                        } else {
                            ed_input.setText(s);
                        }
                    }

                    @Override
                    public void onDelete() {
                        String value = ed_input.getText().toString().trim();
                        if (value.length() > 0) {
                            // Removes one character per press; with an empty field, delete does
                            // nothing.
                            ed_input.setText(value.substring(0, value.length() - 1));
                        }
                    }

                    @Override
                    public void onSure() {
                        // An empty field is ignored, which leaves the keyboard open and the
                        // quantity unchanged.
                        if (StringUtil.isNull(ed_input.getText().toString().trim())) return;
                        int num = LXUtils.getInteger(ed_input.getText().toString().trim(), 1);
                        input_view.setVisibility(View.GONE);
                        key_board.setVisibility(View.GONE);
                        checkGiveNum(num);
                        iv_arrow.setImageResource(R.mipmap.ic_up_50);
                        // Cleared so the next entry starts empty; tv_fooer prefills it again when
                        // the panel is reopened.
                        ed_input.setText("");
                    }
                });
                break;
            // The first tap outside closes only the keyboard, and a second tap closes the input
            // panel.
            case R.id.input_view:
                if (key_board.getVisibility() == View.VISIBLE) {
                    key_board.setVisibility(View.GONE);
                } else {
                    input_view.setVisibility(View.GONE);
                }
                break;
            // Same confirm steps as the keyboard's onSure, triggered from the visible send button.
            case R.id.tv_input_send:
                if (StringUtil.isNull(ed_input.getText().toString().trim())) return;
                int num = LXUtils.getInteger(ed_input.getText().toString().trim(), 1);
                input_view.setVisibility(View.GONE);
                key_board.setVisibility(View.GONE);
                checkGiveNum(num);
                iv_arrow.setImageResource(R.mipmap.ic_up_50);
                ed_input.setText("");
                break;
        }
    }

    /**
     * 检测赠送礼物数量
     */
    private boolean checkGiveNum(int num) {
        int MAX_NUM = 9999;
        if ("supply".equals(mTebIndex)) {
            MAX_NUM = 2000;
        } else if ("give".equals(mTebIndex)) {
            // getGiftInfo can raise a toast here, for example when no gift is selected, even
            // though only the cap is being checked.
            InfoGift info = getGiftInfo();
            if (info != null && "supply".equals(info.group)) {
                MAX_NUM = 2000;
            }
        }

        if (num > MAX_NUM) {
            give_num = MAX_NUM;
            tv_give_num.setText(give_num + "");
        } else {
            give_num = num;
            tv_give_num.setText(give_num + "");
        }
        return true;
    }

    /**
     * Reward tasks waiting for a result, keyed by task.tag; each callback removes its entry, so
     * the map holds only tasks that have not answered yet.
     */
    private ArrayMap<Long, InfoRewardTask> tasks = new ArrayMap<>();

    /**
     * 添加奖励任务
     */
    private void addRewardTask(InfoGift giftInfo, int give_num) {
        InfoRewardTask task = new InfoRewardTask(getContext(), room_id, getHitUid(giftInfo.id, ids), ids, give_num, giftInfo, new InfoRewardTask.OnInterfaceListener() {
            @Override
            public void onRewardSuccess(long now, String uids, InfoGift info, int give_num, JSONObject jsonObject) {
                checkGiftSend(uids, info, give_num, jsonObject);
                tasks.remove(now);
            }

            @Override
            public void onInsufficient(long now, String msg) {
                checkInsufficient(msg);
                tasks.remove(now);
            }

        });
        tasks.put(task.tag, task);
    }

    /**
     * 检测发送结果
     */
    private void checkGiftSend(String uids, InfoGift info, int give_num, JSONObject jsonObject) {
        JsonUtils.get().getGiftSend(jsonObject, new JsonUtils.GiftSendCallback() {
            @Override
            public void onCallback(List<InfoGift> bags, JSONObject wealth) {
                GiftUtils.get().bags_lists.clear();
                GiftUtils.get().bags_lists.addAll(bags);
                GiftUtils.get().wealth = wealth;
                onRefreshData(false);
                if (listener == null) {
                    return;
                }
                if (info == null) {
                    return;
                }
                if (StringUtil.isNull(info.group)) {
                    return;
                }
                if ("gift".equals(info.group)) {
                    if (StringUtil.isNull(info.type)) {
                        return;
                    }
                    if ("charge".equals(info.type)) {
                        List<GiftUtils.User> users = getUsers(uids);
                        listener.onRewardGifts(give_num, users, info);
                        // Uses the gift's updateTime from before the stamp below; a value of 0
                        // starts a new combo timestamp.
                        checkRewardGifts(give_num, info.updateTime);
                        for (int i = 0; i < GiftUtils.get().gift_lists.size(); i++) {
                            if (info.id == GiftUtils.get().gift_lists.get(i).id) {
                                GiftUtils.get().gift_lists.get(i).updateTime = System.currentTimeMillis();
                                break;
                            }
                        }
                        double price = LXUtils.getDouble(info.price);
                        double money = (double) (give_num);
                        // The value is price times quantity times 10, truncated to long; for
                        // example, price "5" and quantity 3 give 150.
                        long nPrice = (long) (price * money  * 10);
                        OpenInstall.reportEffectPoint("pay-reward",nPrice);
                    } else {
                        List<GiftUtils.User> users = getUsers(uids);
                        listener.onRewardGifts(1, users, info);
                        if (GiftUtils.get().gift_lists.size() > 0) {
                            // Finds the sent free gift by id and reselects it, falling back to
                            // position 0 if its id is missing.
                            int position = getChargePosition(GiftUtils.get().gift_lists, info.id);
                            GiftUtils.get().notifyDataSetChanged(
                                    GiftUtils.get().gift_lists,
                                    GiftUtils.get().gift_pagers,
                                    position
                            );
                        }
                    }
                } else {
                    List<GiftUtils.User> users = getUsers(uids);
                    listener.onRewardBags(give_num, users, info);
                    checkRewardGifts(give_num, info.updateTime);
                    for (int i = 0; i < GiftUtils.get().bags_lists.size(); i++) {
                        if (info.id == GiftUtils.get().bags_lists.get(i).id) {
                            GiftUtils.get().bags_lists.get(i).updateTime = System.currentTimeMillis();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 检测余额不足
     */
    private void checkInsufficient(String msg) {
        if (dialog == null) {
            dialog = new DialogWarning(getContext(), "", msg, "充值", "取消", handler);
            dialog.show();
        }
    }

    /**
     * 获取礼盒信息
     */
    private InfoGift getSupplyInfo() {
        if (GiftUtils.get().supply_lists == null || GiftUtils.get().supply_lists.size() == 0) {
            ToastUtils.toastShort("暂无礼盒");
            return null;
        }
        InfoGift info = null;
        for (int i = 0; i < GiftUtils.get().supply_lists.size(); i++) {
            if ("Y".equals(GiftUtils.get().supply_lists.get(i).is_selected)) {
                info = GiftUtils.get().supply_lists.get(i);
            }
        }
        if (info == null) {
            ToastUtils.toastShort("请选择礼盒");
            return null;
        }
        return info;
    }

    /**
     * 获取背包礼物信息
     */
    private InfoGift getBagsInfo() {
        if (GiftUtils.get().bags_lists == null || GiftUtils.get().bags_lists.size() == 0) {
            ToastUtils.toastShort("背包暂无礼物");
            return null;
        }
        InfoGift info = null;
        for (int i = 0; i < GiftUtils.get().bags_lists.size(); i++) {
            if ("Y".equals(GiftUtils.get().bags_lists.get(i).is_selected)) {
                info = GiftUtils.get().bags_lists.get(i);
            }
        }
        if (info == null) {
            ToastUtils.toastShort("请选择礼物");
            return null;
        }

        if (info.num < give_num) {
            ToastUtils.toastShort("当前礼物数量不足，赠送失败");
            return null;
        }
        return info;
    }

    /**
     * 获取礼物信息
     */
    private InfoGift getGiftInfo() {
        if (GiftUtils.get().gift_lists == null || GiftUtils.get().gift_lists.size() == 0) {
            ToastUtils.toastShort("暂无礼物");
            return null;
        }
        InfoGift info = null;
        for (int i = 0; i < GiftUtils.get().gift_lists.size(); i++) {
            if ("Y".equals(GiftUtils.get().gift_lists.get(i).is_selected)) {
                info = GiftUtils.get().gift_lists.get(i);
            }
        }
        if (info == null) {
            ToastUtils.toastShort("请选择礼物");
            return null;
        }

        if ("free".equals(info.type)) {
            if (!info.getTimeOut()) {
                ToastUtils.toastShort("在聊天室内满 " + info.seconds / 60 + " 分钟可获得");
                return null;
            }
            // Several recipients are detected by a comma in ids, so this check relies on ids
            // having been rebuilt for the current send.
            if (ids.contains(",")) {
                ToastUtils.toastShort("免费礼物不可赠送多人");
                return null;
            }
        }
        return info;
    }

    /**
     * 跳转幸运榜
     */
    private void goLuckRankingActivity() {
        Intent intent = new Intent(getContext(), LuckRankingActivity.class);
        getContext().startActivity(intent);
        checkFloatView();
    }

    /**
     * 跳转充值
     */
    private void goChargeActivity() {
        Intent intent = new Intent(getContext(), ChargeActivity.class);
        intent.putExtra("type", "charge");
        getContext().startActivity(intent);
        checkFloatView();
    }

    /**
     * 显示浮窗
     */
    private void checkFloatView() {
        LXApplication.getInstance().setOnGotoRoom(false);
        FloatUtils.get().show();
        RtmUtils.get().isUnread = true;
        RtmUtils.get().isTeamUnread = true;
    }

    /**
     * 设置礼物指示器
     */
    private void setGiftSpoter(int currPage) {
        for (int i = 0; i < gift_spoter.getChildCount(); i++) {
            if (i == currPage) {
                gift_spoter.getChildAt(i).setBackground(
                        getContext().getResources().getDrawable(R.drawable.shape_bg_white_r25)
                );
            } else {
                gift_spoter.getChildAt(i).setBackground(
                        getContext().getResources().getDrawable(R.drawable.shape_border_color4_t0_r25)
                );
            }
        }
    }

    /**
     * 设置礼盒指示器
     */
    private void setSupplySpoter(int currPage) {
        for (int i = 0; i < supply_spoter.getChildCount(); i++) {
            if (i == currPage) {
                supply_spoter.getChildAt(i).setBackground(
                        getContext().getResources().getDrawable(R.drawable.shape_bg_white_r25)
                );
            } else {
                supply_spoter.getChildAt(i).setBackground(
                        getContext().getResources().getDrawable(R.drawable.shape_border_color4_t0_r25)
                );
            }
        }
    }

    /**
     * 设置背包指示器
     */
    private void setBagsSpoter(int currPage) {
        for (int i = 0; i < bags_spoter.getChildCount(); i++) {
            if (i == currPage) {
                bags_spoter.getChildAt(i).setBackground(
                        getContext().getResources().getDrawable(R.drawable.shape_bg_white_r25)
                );
            } else {
                bags_spoter.getChildAt(i).setBackground(
                        getContext().getResources().getDrawable(R.drawable.shape_border_color4_t0_r25)
                );
            }
        }
    }

    /**
     * Holds the popup through a WeakReference so queued messages do not keep a dismissed popup
     * alive; messages that arrive after it has been collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<PopupGratuityInfo> infoRef;

        public UIHndler(PopupGratuityInfo info) {
            this.infoRef = new WeakReference<>(info);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupGratuityInfo info = infoRef.get();
            if (info != null) {
                info.handler(msg);
            }
        }
    }

    // 2163: 取消, 2165: 去充值
    private void handler(Message msg) {
        switch (msg.what) {
            case 2163:
                dialog = null;
                break;
            case 2165:
                dialog = null;
                Intent intent = new Intent(getContext(), ChargeActivity.class);
                intent.putExtra("type", "charge");
                getContext().startActivity(intent);
                checkFloatView();
                break;
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the popup, so
     * construction needs a Looper thread such as the UI thread.
     */
    private Handler handler = new UIHndler(this);

    /**
     * 打赏回调
     */
    public interface OnInterfaceListener {
        void onRewardGifts(int count, List<GiftUtils.User> users, InfoGift gift);

        void onRewardBags(int count, List<GiftUtils.User> users, InfoGift gift);

        void onRewardPkgs(InfoPkg pkg);
    }

    /**
     * Ends a combo on the Timer thread. Locking the popup's monitor serialises it with the
     * synchronized getHitUid and checkRewardGifts, and the fresh timestamp means the next send
     * produces a new hit id.
     */
    private class DismissTimerTask extends TimerTask {

        public DismissTimerTask() {
        }

        @Override
        public void run() {
            synchronized (PopupGratuityInfo.this) {
                updateHitUid();
                rewardTotal = 0;
            }
        }
    }

    /**
     * Cancels any earlier timer first, so only one window is pending and each counted send pushes
     * the deadline a full interval further out.
     */
    private void startDismissTimer(int time) {
        cancelDismissTimer();
        mTimer = new Timer();
        mTimerTask = new DismissTimerTask();
        mTimer.schedule(mTimerTask, time);
    }

    /**
     * Cancels both the timer and the task; the fields keep their old objects until
     * startDismissTimer replaces them.
     */
    private void cancelDismissTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    /**
     * //////////////////////礼物打赏/////////////////////*
     */

    public String getIds(List<GiftUtils.User> users) {
        String ids = "";
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).select) {
                ids += users.get(i).account_id + ",";
            }
        }
        if (ids.length() != 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Maps ids back to entries in the current user_list and skips any id with no match, for
     * example one belonging to a user dropped by a later onRefreshUser.
     */
    public List<GiftUtils.User> getUsers(String uids) {
        List<GiftUtils.User> users = new ArrayList<>();
        String[] uid = uids.split(",");

        for (int i = 0; i < uid.length; i++) {
            GiftUtils.User info = getUserInfo(uid[i]);
            if (info != null) {
                users.add(info);
            }
        }
        return users;
    }

    /**
     * Linear search by exact string match; returns null when the id is absent.
     */
    public GiftUtils.User getUserInfo(String account_id) {
        for (GiftUtils.User info : user_list) {
            if (account_id.equals(info.account_id)) {
                return info;
            }
        }
        return null;
    }

    public int my_account_id = 0;

    /**
     * The last id built by getHitUid; its prefix is compared to decide whether the next send
     * continues the same combo.
     */
    public String hit_uid = "";           //打赏标识符
    public long time_stamp = 0;           //打赏时间戳

    /**
     * 生成打赏标识：礼物ID + 被打赏人ID + 自己的ID + 时间戳
     * 礼物或被打赏人变化时更新时间戳
     */
    public synchronized String getHitUid(int gift_id, String account_ids) {
        if (time_stamp == 0) {
            time_stamp = System.currentTimeMillis();
        } else {
            if (!hit_uid.startsWith(gift_id + account_ids)) {
                time_stamp = System.currentTimeMillis();
            }
        }
        hit_uid = gift_id + account_ids + my_account_id + time_stamp;
        return hit_uid;
    }

    /**
     * 更新hit_uid
     */
    public synchronized void updateHitUid() {
        time_stamp = System.currentTimeMillis();
    }

    /**
     * 检测送礼
     */
    int rewardTotal = 0;

    /**
     * A zero timeStamp starts a new combo timestamp before counting; every call restarts the
     * 3-second window and adds count to the running total.
     */
    public synchronized void checkRewardGifts(int count, long timeStamp) {
        if (timeStamp == 0) {
            updateHitUid();
        }
        startDismissTimer(1000 * 3);
        rewardTotal += count;
    }

    /**
     * ////////////////////////通用接口/////////////////////////*
     */

    @Override
    public void onRefreshAll() {
        if (GiftUtils.get().lists.size() > 0) {
            iv_arrow.setImageResource(R.drawable.ic_up_50);
        } else {
            iv_arrow.setImageResource(R.drawable.ic_down_white_50);
        }

        tv_give_num.setText(give_num + "");
        String money = JsonUtils.getJsonString(GiftUtils.get().wealth, "money");
        tv_money.setText(money);
        spinner.setVisibility(View.GONE);
        input_view.setVisibility(View.GONE);
        initGiftView();
        initSupplyView();
        initBagsView();
        setTebView("give");
        // The indexes are reset after the init methods, and the pagers are then moved to match
        // them.
        mCurrGiftIndex = mCurrSupplyIndex = mCurrBagsIndex = 0;
        vp_gift.setCurrentItem(mCurrGiftIndex);
        vp_supply.setCurrentItem(mCurrSupplyIndex);
        vp_bags.setCurrentItem(mCurrBagsIndex);
    }

    @Override
    public void onRefreshData(boolean isNoSetting) {
        tv_give_num.setText(give_num + "");
        String money = JsonUtils.getJsonString(GiftUtils.get().wealth, "money");
        tv_money.setText(money);
        if (isNoSetting) {
            spinner.setVisibility(View.GONE);
            input_view.setVisibility(View.GONE);
            setGiftSelectionListener();
            vp_gift.setAdapter(new XPagerAdapter(GiftUtils.get().gift_pagers));
            setSupplySelectionListener();
            vp_supply.setAdapter(new XPagerAdapter(GiftUtils.get().supply_pagers));
        }
        setBagsSelectionListener();
        vp_bags.setAdapter(new XPagerAdapter(GiftUtils.get().bags_pagers));

        if (GiftUtils.get().bags_lists.size() > 0) {
            if (mCurrBagsPosition >= GiftUtils.get().bags_lists.size()) {
                vp_bags.setCurrentItem(0);
                GiftUtils.get().notifyDataSetChanged(GiftUtils.get().bags_lists, GiftUtils.get().bags_pagers, 0);
            } else {
                vp_bags.setCurrentItem(mCurrBagsIndex);
                GiftUtils.get().notifyDataSetChanged(GiftUtils.get().bags_lists, GiftUtils.get().bags_pagers, mCurrBagsPosition);
            }
        }
    }

    @Override
    public void onRefreshUser(String room_id,List<GiftUtils.User> user_list) {
        this.room_id = room_id;
        this.user_list = user_list;
        give_num = 1;
        tv_give_num.setText(give_num + "");
        initWheatView();
        setTebView("give");
        mCurrGiftIndex = mCurrSupplyIndex = mCurrBagsIndex = 0;

        if (GiftUtils.get().gift_lists.size() > 0) {
            int chargePosition = getChargePosition(GiftUtils.get().gift_lists);
            GiftUtils.get().notifyDataSetChanged(GiftUtils.get().gift_lists, GiftUtils.get().gift_pagers, chargePosition);
        }
        if (GiftUtils.get().bags_lists.size() > 0) {
            GiftUtils.get().notifyDataSetChanged(GiftUtils.get().bags_lists, GiftUtils.get().bags_pagers, 0);
        }
        if (GiftUtils.get().supply_lists.size() > 0) {
            int chargePosition = getChargePosition(GiftUtils.get().supply_lists);
            GiftUtils.get().notifyDataSetChanged(GiftUtils.get().supply_lists, GiftUtils.get().supply_pagers, chargePosition);
        }
    }

    /**
     * Index of the first "charge" item, or 0 when there is none or the list is empty.
     */
    private int getChargePosition(List<InfoGift> gift_lists) {
        for (int i = 0; i < gift_lists.size(); i++) {
            if ("charge".equals(gift_lists.get(i).type)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Index of the item with this id, or 0 when it is absent, which matches the first item.
     */
    private int getChargePosition(List<InfoGift> gift_lists, int id) {
        for (int i = 0; i < gift_lists.size(); i++) {
            if (id == gift_lists.get(i).id) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected Animation a() {
        return a(1.0F, 0.0F, 200);
    }

    @Override
    protected Animation b() {
        return a(0.0F, 1.0F, 200);
    }

    /**
     * Creates a new adapter for the current user_list each time the users change; taps on single
     * users and on the all-select toggle change the shared select flags directly.
     */
    public void initWheatView() {
        tv_type.setText("全麦");
        setAllWheat(isSelectAll());
        adapter_wheat = new AdapterWheat(getContext(), user_list);
        rv_wheat.setAdapter(adapter_wheat);
        XLinearLayoutManager layoutManager = new XLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_wheat.setLayoutManager(layoutManager);

        ll_all_wheat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no users, isSelectAll would report true and the toggle would only restyle
                // the control, so the tap is ignored.
                if (user_list.size() == 0) return;
                boolean isSelect = isSelectAll();
                setEachWheat(!isSelect);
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

    /**
     * Returns true on an empty list, because no user fails the check.
     */
    private boolean isSelectAll() {
        boolean isSelect = true;
        for (int i = 0; i < user_list.size(); i++) {
            if (!user_list.get(i).select) {
                isSelect = false;
                break;
            }
        }
        return isSelect;
    }

    /**
     * Changes only the look of the all-select control; it does not touch any select flags.
     */
    public void setAllWheat(boolean select) {
        if (select) {
            iv_all_wheat.setImageResource(R.drawable.icon_all_wheat_pressed);
            tv_type.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_violet_gradient_black_r6));
            tv_type.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            iv_all_wheat.setImageResource(R.drawable.icon_all_wheat_normal);
            tv_type.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_white_r6));
            tv_type.setTextColor(getContext().getResources().getColor(R.color.color_blue));
        }
    }

    /**
     * Sets every user's flag to the same value and then syncs the all-select control.
     */
    private void setEachWheat(boolean select) {
        if (select) {
            for (int i = 0; i < user_list.size(); i++) {
                user_list.get(i).setSelect(true);
            }
        } else {
            for (int i = 0; i < user_list.size(); i++) {
                user_list.get(i).setSelect(false);
            }
        }
        setAllWheat(select);
    }

    /**
     * Flips one user's flag and then recomputes the all-select state, so the toggle turns on as
     * soon as the last unselected user is picked.
     */
    private void setEachWheat(int position) {
        user_list.get(position).setSelect(!user_list.get(position).getSelect());
        boolean isSelect = isSelectAll();
        setAllWheat(isSelect);
    }

    /**
     * Refills the tips area from the box's description and thumbnail list, creating a new adapter
     * on each call.
     */
    public void initTipsView(InfoGift info) {
        tv_tips.setText(info.goods_desc);
        adapter_tips = new AdapterGratuityTips(getContext(), info.goods_thumbs);
        rv_tips.setAdapter(adapter_tips);
        XLinearLayoutManager layoutManager = new XLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_tips.setLayoutManager(layoutManager);
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }
}
