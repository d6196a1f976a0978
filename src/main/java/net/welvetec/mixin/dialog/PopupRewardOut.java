/*
 * Shows a gift-reward screen where the user picks a gift from a paged gift tab or bag tab, chooses
 * a count, and sends it to the recipients passed in the launch intent. onCreate reads the launch
 * extras, builds the static views and asks the server for the gift list. That response arrives
 * through the weak-referenced handler; it fills gift_lists, bags_lists and the preset counts and
 * rebuilds both pagers. Tapping a gift marks it selected in the shared lists. The send button then
 * resolves recipient ids and the selected gift and sends a reward request; its response refreshes
 * the bag contents and balance and posts the result on EventBus.
 */
package net.welvetec.mixin.dialog;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import java.util.List;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.GiftAdapter;
import net.welvetec.mixin.adapter.XPagerAdapter;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.bean.InfoGift;
import net.welvetec.mixin.bean.Pager;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.wallet.ChargeActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.widget.PwdKeyboardView;
import net.welvetec.mixin.widget.spinner.ItemSpinner;
import net.welvetec.mixin.widget.spinner.SpinnerPopAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 礼物打赏弹框
 */
public class PopupRewardOut extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static weak handle to the newest instance, set in onCreate, so finishActivity can close the
     * screen from elsewhere without keeping a destroyed activity reachable.
     */
    public static WeakReference<PopupRewardOut> mWeak;

    @BindView(R.id.click_to_dismiss)
    LinearLayout click_to_dismiss;
    @BindView(R.id.ll_wheat)
    LinearLayout ll_wheat;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;

    @BindView(R.id.tv_give_num)
    TextView tv_give_num;
    @BindView(R.id.iv_arrow)
    ImageView iv_arrow;
    @BindView(R.id.spinner)
    RelativeLayout spinner;
    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.input_view)
    RelativeLayout input_view;
    @BindView(R.id.ed_input)
    TextView ed_input;
    @BindView(R.id.key_board)
    PwdKeyboardView key_board;

    @BindView(R.id.tv_charge)
    TextView tv_charge;
    @BindView(R.id.iv_charge)
    ImageView iv_charge;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_tab_gift)
    TextView tv_tab_gift;
    @BindView(R.id.tv_tab_bags)
    TextView tv_tab_bags;
    @BindView(R.id.vp_gift)
    ViewPager vp_gift;
    @BindView(R.id.vp_bags)
    ViewPager vp_bags;
    @BindView(R.id.gift_spoter)
    LinearLayout gift_spoter;
    @BindView(R.id.bags_spoter)
    LinearLayout bags_spoter;

    /**
     * Title of the preset count last picked from the spinner list; used to re-check that row when
     * the list is reopened.
     */
    String cur_title = "";
    /**
     * Number of gifts to send; starts at 1 and changes only through the preset list or the numeric
     * keypad, and the keypad rejects values above 9999.
     */
    int give_num = 1;
    /**
     * Either "give" (gift tab) or "bags" (bag tab); decides which list the send button reads and
     * which pager's dots are shown.
     */
    String mTebIndex = "give"; //默认选中礼物tab
    //礼物tab index（当前gift index ，当前bags index）
    int mCurrGiftIndex = 0;
    /**
     * mCurrGiftIndex and mCurrBagsIndex are pager page numbers; mCurrBagsPosition is the list
     * index last tapped in the bag tab, kept so the selection can be restored after a send.
     */
    int mCurrBagsIndex = 0, mCurrBagsPosition = 0;
    /**
     * Recipients parsed from the "lists" extra; entries are read for avatar, nickname, account_id
     * and a boolean "select" flag.
     */
    JSONArray user_list = new JSONArray();
    public List<InfoGift> gift_lists = new ArrayList<>();
    public List<InfoGift> bags_lists = new ArrayList<>();
    public List<ItemSpinner> lists = new ArrayList<>();
    /**
     * Gifts per pager page; each GiftAdapter receives this together with its page number.
     */
    public int mPageSize = 8;
    public List<Pager> gift_pagers = new ArrayList<>();
    public List<Pager> bags_pagers = new ArrayList<>();
    String type = "";
    private String ids = ""; // 被打赏人id
    String post_id = "";
    /**
     * Sent with the reward request only when type is "order".
     */
    String order_type = "", order_no = "";
    /**
     * Gift chosen at the last send; the reward response reads its id, thumb, type and price to
     * build the broadcast.
     */
    InfoGift info = null;
    public String my_account_id = "";
    /**
     * "Y" when the gift-list response asks for the first-charge offer; switches the recharge
     * button's look and its click target.
     */
    String show_first_charge = "";
    private JSONArray first_charge_prizes = new JSONArray();
    /**
     * Insufficient-balance dialog; non-null while one is open so a second response does not stack
     * another, and cleared by the dialog's cancel and confirm messages.
     */
    private DialogWarning dialog = null;

    /**
     * Reads type, recipients, post and order extras before initView, because initWheatView shows
     * the first recipient from user_list. The cached first-charge prize list is loaded from system
     * info unless the marker "system_null_prizes" comes back; getSystemInfo also receives the
     * handler and code 0x10. Registration is guarded by isRegistered so EventBus never holds this
     * instance twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(PopupRewardOut.this);
        setContentView(R.layout.popup_info_gratuity_out);

        mWeak = new WeakReference<>(this);

        type = LXUtils.getIntentString(getIntent(), "type");
        user_list = JsonUtils.parseJsonArray(LXUtils.getIntentString(getIntent(), "lists"));
        post_id = LXUtils.getIntentString(getIntent(), "post_id");
        order_type = LXUtils.getIntentString(getIntent(), "order_type");
        order_no = LXUtils.getIntentString(getIntent(), "order_no");

        give_num = 1;

        my_account_id = LxStorageUtils.getUserInfo(weak.get(), "account_id");

        String prizes = LxStorageUtils.getSystemInfo(weak.get(), "first_charge_prizes", handler, 0x10);
        if (!"system_null_prizes".equals(prizes)) {
            JSONArray lists = JsonUtils.parseJsonArray(prizes);
            first_charge_prizes.clear();
            first_charge_prizes.addAll(lists);
        }

        initView();
        getGiftRequest();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Resets the count display and hides the spinner and keypad panels before any data arrives;
     * the pagers stay empty until the gift-list response calls initGiftView and initBagsView.
     */
    public void initView() {
        tv_give_num.setText("" + give_num);
        spinner.setVisibility(View.GONE);
        input_view.setVisibility(View.GONE);
        iv_arrow.setImageResource(R.drawable.ic_arrow_right_blue);
        setTebView("give");
        initWheatView();

        mCurrGiftIndex = 0;
        mCurrBagsIndex = 0;
    }

    /**
     * 显示第一个被打赏人的头像和昵称
     */
    public void initWheatView() {
        // Empty strings are kept when no recipient was passed, so the avatar loader gets an empty
        // url with the default image and the nickname stays blank.
        String avatar = "", nickname = "";
        if (user_list.size() > 0) {
            JSONObject obj = JsonUtils.getJsonObject(user_list, 0);
            avatar = JsonUtils.getJsonString(obj, "avatar");
            nickname = JsonUtils.getJsonString(obj, "nickname");
        }
        LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(avatar, 36, true), R.mipmap.ic_register_avatar_male_s, iv_avatar);
        tv_nickname.setText(nickname);
    }

    /**
     * 礼物tab
     */
    public void setGiftAdapter() {
        // One GridView page per mPageSize gifts, rounded up: 17 gifts at 8 per page give
        // ceil(2.125) = 3 pages, and an empty list gives none. Every adapter gets the same
        // gift_lists plus its own page number.
        int pagerCount = (int) Math.ceil(gift_lists.size() * 1.0 / mPageSize);
        gift_pagers.clear();
        for (int i = 0; i < pagerCount; i++) {
            GridView gv = (GridView) LayoutInflater.from(weak.get()).inflate(R.layout.item_gridview, null);
            GiftAdapter adapter = new GiftAdapter(weak.get(), gift_lists, i, mPageSize);
            gv.setAdapter(adapter);
            gift_pagers.add(new Pager(gv, adapter));
        }
    }

    /**
     * On a tap, position is used as an index into the whole gift_lists to mark one item "Y". The
     * pager adapter is then replaced so every page redraws its highlight. setCurrentItem returns
     * to the page the user was on, which a fresh adapter would otherwise not do.
     */
    public void setGiftSelectionListener() {
        for (int i = 0; i < gift_pagers.size(); i++) {
            gift_pagers.get(i).getAdapter().setOnSelectionListener(new GiftAdapter.OnSelectionListener() {
                @Override
                public void onSelection(InfoGift info, int position) {
                    notifyDataSetChanged(gift_lists, position);
                    vp_gift.setAdapter(new XPagerAdapter(gift_pagers));
                    vp_gift.setCurrentItem(mCurrGiftIndex);
                }
            });
        }
    }

    /**
     * Must run after setGiftAdapter and setGiftSelectionListener so the pager gets pages that
     * already have listeners. One dot view per page is added to gift_spoter; dots show only with
     * more than one page, and the page listener keeps mCurrGiftIndex and the highlighted dot in
     * step.
     */
    public void initGiftView() {
        setGiftAdapter();
        setGiftSelectionListener();
        vp_gift.setAdapter(new XPagerAdapter(gift_pagers));
        gift_spoter.removeAllViews();
        for (int i = 0; i < gift_pagers.size(); i++) {
            View view = new View(weak.get());
            view.setBackground(getResources().getDrawable(R.drawable.shape_bg_white50_r50));
            ParamsUtils.get().layoutParamsLinear(weak.get(), view, 4, 4, 2, 2, 2, 0);
            gift_spoter.addView(view);
        }
        vp_gift.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrGiftIndex = position;
                setGiftSpoter(mCurrGiftIndex);
            }
        });
        if (gift_pagers.size() > 1) {
            gift_spoter.setVisibility(View.VISIBLE);
            setGiftSpoter(mCurrGiftIndex);
        } else {
            gift_spoter.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 背包tab
     */
    public void setBagsAdapter() {
        // Same paging as the gift tab but over bags_lists, e.g. 9 bag items give 2 pages.
        int pagerCount = (int) Math.ceil(bags_lists.size() * 1.0 / mPageSize);
        bags_pagers.clear();
        for (int i = 0; i < pagerCount; i++) {
            GridView gv = (GridView) LayoutInflater.from(weak.get()).inflate(R.layout.item_gridview, null);
            GiftAdapter adapter = new GiftAdapter(weak.get(), bags_lists, i, mPageSize);
            gv.setAdapter(adapter);
            bags_pagers.add(new Pager(gv, adapter));
        }
    }
    /**
     * Also records the tapped index in mCurrBagsPosition, which the send response uses to restore
     * or reset the bag selection.
     */
    public void setBagsSelectionListener() {
        for (int i = 0; i < bags_pagers.size(); i++) {
            bags_pagers.get(i).getAdapter().setOnSelectionListener(new GiftAdapter.OnSelectionListener() {
                @Override
                public void onSelection(InfoGift info, int position) {
                    mCurrBagsPosition = position;
                    notifyDataSetChanged(bags_lists, position);
                    vp_bags.setAdapter(new XPagerAdapter(bags_pagers));
                    vp_bags.setCurrentItem(mCurrBagsIndex);
                }
            });
        }
    }
    /**
     * Runs only when the bag list has items, so an empty response leaves the previous bag pages
     * and dots in place. With several pages the dots stay hidden while the gift tab is active,
     * matching setTebView.
     */
    public void initBagsView() {
        if (bags_lists.size() > 0) {
            setBagsAdapter();
            setBagsSelectionListener();
            vp_bags.setAdapter(new XPagerAdapter(bags_pagers));
            bags_spoter.removeAllViews();
            for (int i = 0; i < bags_pagers.size(); i++) {
                View view = new View(weak.get());
                view.setBackground(getResources().getDrawable(R.drawable.shape_bg_white50_r50));
                ParamsUtils.get().layoutParamsLinear(weak.get(), view, 4, 4, 2, 2, 2, 0);
                bags_spoter.addView(view);
            }
            vp_bags.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mCurrBagsIndex = position;
                    setBagsSpoter(mCurrBagsIndex);
                }
            });
            if (bags_pagers.size() > 1) {
                bags_spoter.setVisibility("give".equals(mTebIndex) ? View.INVISIBLE : View.VISIBLE);
                setBagsSpoter(mCurrBagsIndex);
            } else {
                bags_spoter.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stores the tab in mTebIndex, which decides both the list the send button reads and the dot
     * row shown; a dot row appears only when its pager has more than one page, and the other row
     * is always hidden.
     */
    public void setTebView(String index) {
        mTebIndex = index;
        if ("give".equals(index)) { // 礼物
            tv_tab_gift.setTextColor(getResources().getColor(R.color.color_white));
            tv_tab_bags.setTextColor(getResources().getColor(R.color.color_text_3));
            tv_tab_gift.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            tv_tab_bags.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            vp_gift.setVisibility(View.VISIBLE);
            vp_bags.setVisibility(View.GONE);
            if (gift_pagers.size() > 1) {
                gift_spoter.setVisibility(View.VISIBLE);
            } else {
                gift_spoter.setVisibility(View.INVISIBLE);
            }
            bags_spoter.setVisibility(View.INVISIBLE);
        } else { // 背包
            tv_tab_gift.setTextColor(getResources().getColor(R.color.color_text_3));
            tv_tab_bags.setTextColor(getResources().getColor(R.color.color_white));
            tv_tab_gift.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tv_tab_bags.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            vp_gift.setVisibility(View.GONE);
            vp_bags.setVisibility(View.VISIBLE);
            if (bags_pagers.size() > 1) {
                bags_spoter.setVisibility(View.VISIBLE);
            } else {
                bags_spoter.setVisibility(View.INVISIBLE);
            }
            gift_spoter.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * "event_refresh_money" re-requests the gift list, which reloads the balance and rebuilds both
     * tabs; "event_show_first_charge" opens ChargeActivity with type "charge". ThreadMode.MAIN
     * delivers on the main thread, so views can be touched directly.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        if (event.getType().equals("event_refresh_money")) {
            getGiftRequest(); // 刷新云豆余额
        } else if (event.getType().equals("event_show_first_charge")) {
            // 充值
            Intent intent = new Intent(weak.get(), ChargeActivity.class);
            intent.putExtra("type", "charge");
            startActivity(intent);
        }
    }

    @OnClick({R.id.click_to_dismiss, R.id.ed_input, R.id.ll_recharge, R.id.tv_give_send, R.id.tv_tab_gift, R.id.tv_tab_bags
                , R.id.ll_give_num, R.id.spinner, R.id.tv_fooer, R.id.input_view, R.id.tv_input_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.click_to_dismiss:
                finish();
                break;
            case R.id.ed_input: // 输入个数
                input_view.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                key_board.setVisibility(View.VISIBLE);
                break;
            // Opens the keypad panel prefilled with the current count and installs a new key
            // listener each time, replacing the previous one.
            case R.id.tv_fooer:
                input_view.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                key_board.setVisibility(View.VISIBLE);
                ed_input.setText("" + give_num);
                key_board.setOnKeyListener(new PwdKeyboardView.OnKeyListener() {
                    @Override
                    public void onInput(String text) {
                        // Appends the pressed key to the shown text, e.g. "1" then "2" gives "12".
                        String current = ed_input.getText().toString().trim();
                        if (current.length() > 0) {
                            ed_input.setText(current + text);
                        } else {
                            ed_input.setText(text);
                        }
                    }

                    @Override
                    public void onDelete() {
                        // Drops the last character; empty text is left as is.
                        String current = ed_input.getText().toString().trim();
                        if (current.length() > 0) {
                            ed_input.setText(current.substring(0, current.length() - 1));
                        }
                    }

                    @Override
                    public void onSure() {
                        // Empty text keeps the panel open. The text is parsed with getInteger
                        // using 1 as the default argument; above 9999 the limit toast shows and
                        // the panel stays, otherwise the count is applied, the panel closed, the
                        // arrow turned back and the text cleared for the next open.
                        if (StringUtil.isNull(ed_input.getText().toString().trim())) {
                            return;
                        }
                        int num = LXUtils.getInteger(ed_input.getText().toString(), 1);
                        if (num > 9999) {
                            ToastUtils.toastShort("土豪，一次最多送出9999个哦~");
                            return;
                        }
                        input_view.setVisibility(View.GONE);
                        key_board.setVisibility(View.GONE);
                        give_num = num;
                        tv_give_num.setText("" + give_num);
                        toReverse();
                        ed_input.setText("");
                    }
                });
                break;
            case R.id.input_view:
                // A tap on the panel backdrop first hides only the keypad; a second tap closes the
                // whole panel.
                if (key_board.getVisibility() == View.VISIBLE) {
                    key_board.setVisibility(View.GONE);
                } else
                    input_view.setVisibility(View.GONE);
                break;
            // Same checks and effects as the keypad's confirm key, except the text is trimmed
            // before parsing.
            case R.id.tv_input_send:
                if (StringUtil.isNull(ed_input.getText().toString().trim())) {
                    return;
                }

                int num2 = LXUtils.getInteger(ed_input.getText().toString().trim(), 1);
                if (num2 > 9999) {
                    ToastUtils.toastShort("土豪，一次最多送出9999个哦~");
                    return;
                }
                input_view.setVisibility(View.GONE);
                key_board.setVisibility(View.GONE);
                give_num = num2;
                tv_give_num.setText("" + give_num);
                toReverse();
                ed_input.setText("");
                break;
            // Shows the preset count list with the arrow rotated. Row checking is posted to the
            // list so it runs after the new adapter has laid out its rows; only the row whose
            // title equals cur_title ends up checked.
            case R.id.ll_give_num: // 数量
                spinner.setVisibility(View.VISIBLE);
                rotateReverse();
                SpinnerPopAdapter adapter = new SpinnerPopAdapter(weak.get(), lists, give_num);
                listView.setOnItemClickListener(itemsOnClick);
                listView.setAdapter(adapter);
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < lists.size(); i++) {
                            if (cur_title.equals(lists.get(i).getTitle())) {
                                listView.setItemChecked(i, true);
                            } else {
                                listView.setItemChecked(i, false);
                            }
                        }
                    }
                });
                break;
            case R.id.spinner:
                spinner.setVisibility(View.GONE);
                toReverse();
                break;
            // Returns early when ClickUtils.isFastClick reports a fast click. With the
            // first-charge offer on, the offer screen opens with the cached prizes, a preference
            // flag is set and other listeners are told to close their first-charge prompt.
            case R.id.ll_recharge:
                // 充值
                if (ClickUtils.isFastClick())
                    return;

                if ("Y".equals(show_first_charge)) {
                    startActivityWithExtra(ActivityChargeFirst.class, "prizes", first_charge_prizes.toString(), android.R.anim.fade_in);
                    SharedPreferencesUtil.setPrefBoolean(weak.get(), "dialog_first_charge_prizes1", true);
                    EventBus.getDefault().post(new IEvent("event_close_first_charge", ""));
                } else {
                    Intent intent = new Intent(weak.get(), ChargeActivity.class);
                    intent.putExtra("type", "charge");
                    startActivity(intent);
                }
                break;
            case R.id.tv_tab_gift:
                setTebView("give");
                break;
            case R.id.tv_tab_bags:
                setTebView("bags");
                break;
            // For type "car" the recipients are every entry flagged "select", joined by commas;
            // for other types only the first entry's account_id is used. An empty result stops
            // with a toast before any gift lookup.
            case R.id.tv_give_send: // 打赏
                ids = "";
                if (user_list.size() > 0) {
                    if ("car".equals(type)) {
                        ids = getIds(user_list);
                    }else {
                        ids += JsonUtils.getJsonString(user_list.getJSONObject(0), "account_id");
                    }
                }

                if (StringUtil.isNull(ids)) {
                    ToastUtils.toastShort("请选择被打赏人");
                    return;
                }

                // A null from getGiftInfo or getBagsInfo means a toast was already shown, so no
                // request is sent.
                if ("give".equals(mTebIndex)) {
                    info = getGiftInfo();
                    if (info != null) {
                        sendGives(info.id, "gift");
                    }
                } else {
                    info = getBagsInfo();
                    if (info != null) {
                        sendGives(info.id, "bag");
                    }
                }

                break;
        }
    }

    /**
     * 箭头旋转动画
     */
    private void rotateReverse() {
        // Plays anim_from_rotate_90 on the count arrow when the list opens; toReverse plays
        // anim_to_rotate_90 when it closes.
        Animation animation = AnimationUtils.loadAnimation(weak.get(), R.anim.anim_from_rotate_90);
        iv_arrow.startAnimation(animation);
    }

    final void toReverse() {
        Animation animation = AnimationUtils.loadAnimation(PopupRewardOut.this, R.anim.anim_to_rotate_90);
        iv_arrow.startAnimation(animation);
    }


    /**
     * Applies a preset: its title becomes cur_title so the row is checked next time, and its
     * number becomes give_num.
     */
    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ItemSpinner item = lists.get(position);
            cur_title = item.getTitle();
            give_num = item.getNum();
            tv_give_num.setText("" + give_num);
            spinner.setVisibility(View.GONE);
            toReverse();
        }
    };

    /**
     * Returns the last item flagged "Y"; notifyDataSetChanged leaves at most one. A bag item with
     * fewer pieces than give_num is refused, e.g. 3 in the bag with a count of 5 gives the
     * shortage toast and null.
     */
    private InfoGift getBagsInfo() {
        if (bags_lists == null || bags_lists.size() == 0) {
            ToastUtils.toastShort("背包暂无礼物");
            return null;
        }
        InfoGift info = null;
        for (int i = 0; i < bags_lists.size(); i++){
            if ("Y".equals(bags_lists.get(i).is_selected)) {
                info = bags_lists.get(i);
            }
        }

        if (info != null) {
            if (info.num < give_num) { // 礼物数量不足
                ToastUtils.toastShort("当前礼物数量不足，赠送失败");
                return null;
            }
        } else {
            ToastUtils.toastShort("请选择礼物");
            return null;
        }

        return info;
    }

    /**
     * Same selection rule as getBagsInfo, but with no quantity check.
     */
    private InfoGift getGiftInfo() {
        if (gift_lists == null || gift_lists.size() == 0) {
            ToastUtils.toastShort("暂无礼物");
            return null;
        }
        InfoGift info = null;
        for (int i = 0; i < gift_lists.size(); i++){
            if ("Y".equals(gift_lists.get(i).is_selected)) {
                info = gift_lists.get(i);
            }
        }

        if (info == null) {
            ToastUtils.toastShort("请选择礼物");
            return null;
        }


        return info;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Routes a page change to the gift or bag index and dots according to the active tab.
     */
    @Override
    public void onPageSelected(int position) {
        if ("give".equals(mTebIndex)) { // 礼物
            mCurrGiftIndex = position;
            setGiftSpoter(position);
        } else {
            mCurrBagsIndex = position;
            setBagsSpoter(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Gives the dot at index the solid drawable and size argument 10, leaving the others
     * translucent at 4; an index outside the row leaves every dot plain.
     */
    final void setGiftSpoter(int index) {
        for (int i = 0; i < gift_spoter.getChildCount(); i++) {
            if (i == index) {
                gift_spoter.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.shape_bg_white_r50));
                ParamsUtils.get().layoutParamsLinear(weak.get(), gift_spoter.getChildAt(i), 10, 4, 2, 2, 2, 0);
            } else {
                gift_spoter.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.shape_bg_white50_r50));
                ParamsUtils.get().layoutParamsLinear(weak.get(), gift_spoter.getChildAt(i), 4, 4, 2, 2, 2, 0);
            }
        }
    }

    /**
     * Bag-row counterpart of setGiftSpoter, with the same drawables and sizes.
     */
    final void setBagsSpoter(int index) {
        for (int i = 0; i < bags_spoter.getChildCount(); i++) {
            if (i == index) {
                bags_spoter.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.shape_bg_white_r50));
                ParamsUtils.get().layoutParamsLinear(weak.get(), bags_spoter.getChildAt(i), 10, 4, 2, 2, 2, 0);
            } else {
                bags_spoter.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.shape_bg_white50_r50));
                ParamsUtils.get().layoutParamsLinear(weak.get(), bags_spoter.getChildAt(i), 4, 4, 2, 2, 2, 0);
            }
        }
    }

    /**
     * Joins the account_id of entries whose "select" is true with commas, then drops the trailing
     * comma: entries A(true), B(false), C(true) give "A,C"; none selected gives "".
     */
    public String getIds(JSONArray lists) {
        String ids = "";
        for (int i = 0; i < lists.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(lists, i);
            if (JsonUtils.getJsonBoolean(object, "select")) {
                ids += JsonUtils.getJsonString(object, "account_id") + ",";
            }
        }
        if (ids.length() != 0)
            ids = ids.substring(0, ids.length() - 1);
        return ids;
    }

    /**
     * Linear search returning the first recipient with the given account_id, or null when none
     * matches.
     */
    public JSONObject getUserInfo(String account_id) {
        for (int i = 0; i < user_list.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(user_list, i);
            if (account_id.equals(JsonUtils.getJsonString(object, "account_id"))) {
                return object;
            }
        }

        return null;
    }

    /**
     * 自己打赏自己，去除掉
     */
    private boolean isInArray() {
        // Flags every recipient for selection except the current user's own account and reports
        // whether that account was present, so getIds would then leave the sender out.
        boolean isInArray = false; // 是否包含自己
        for (int i = 0; i < user_list.size(); i++) {
            if (my_account_id.equals(JsonUtils.getJsonString(user_list.getJSONObject(i), "account_id"))) {
                user_list.getJSONObject(i).put("select", false);
                isInArray = true;
            }else {
                user_list.getJSONObject(i).put("select", true);
            }
        }
        return isInArray;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////Method////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////

    public void getGiftRequest() {
        // in_room 0 identifies this popup as the source; the handler is passed so the reply
        // reaches handler().
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("in_room", 0);     // 0-打赏弹框
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_GIFT_LIST, object, handler, 0x01, false, "");
    }

    public void sendGives(int gift_id, String gift_type) {
        // Builds the reward request: comma-separated recipient ids, "gift" or "bag", the gift id
        // and give_num. Post-related types also send post_id, "order" sends order_type and
        // order_no, and other types send neither.
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("to_account_ids", ids);    // 被打赏人account_id（多个逗号分隔）
            object.put("gift_type", gift_type);   // gift:礼物, bag:背包
            object.put("gift_id", gift_id);   // 打赏id
            object.put("gift_num", give_num);  // 数量
            object.put("reward_from", getRewardFrom(type));
            if ("main_group_list".equals(type) || "group_list".equals(type) || "group_topic".equals(type) || "post_detail".equals(type) || "post".equals(type) || "post_more".equals(type)) {
                object.put("post_id", post_id);
            } else if ("order".equals(type)) {
                object.put("order_type", order_type);
                object.put("order_no", order_no);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(weak.get(), WebUrl.CHAT_GIFT_REWARD_OUT_ROOM, object, handler, 0x02, false, "");
    }

    /**
     * Maps the launch type to reward_from: "main_group_list" becomes "group_list", "post_more"
     * becomes "post", and any other value passes unchanged.
     */
    private String getRewardFrom(String type) {
        if ("main_group_list".equals(type)) {
            return "group_list";
        } else if ("post_more".equals(type)) {
            return "post";
        } else {
            return type;
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////Handler////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////

    private Handler handler = new UIHndler(this);
    /**
     * Static so queued messages do not hold the activity strongly; once the activity has been
     * collected, its messages are dropped.
     */
    private static class UIHndler extends Handler {

        WeakReference<PopupRewardOut> outRef;

        public UIHndler(PopupRewardOut activity) {
            this.outRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopupRewardOut activity = outRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    /**
     * Dispatches server responses and dialog results by msg.what; responses carry a fastjson
     * object whose "status" of 0 means success.
     */
    private void handler(Message msg) {
        JSONObject object;
        switch (msg.what) {
            // Lists are refilled in place, so the same List objects given to each GiftAdapter stay
            // current. Both pagers are then rebuilt and returned to the pages last viewed. The
            // first-charge flag swaps the text recharge button for the image one.
            case 2114: // 获取礼物列表
                object = (JSONObject) msg.obj;
                if (object.getInteger("status") == 0) {
                    JSONObject data = object.getJSONObject("data");
                    getGiftInfo(data, new JsonUtils.GiftOutCallback() {
                        @Override
                        public void onCallback(List<InfoGift> gift_lists, List<InfoGift> bags_lists, JSONObject data, List<ItemSpinner> lists, String show_first_charge2) {
                            PopupRewardOut.this.gift_lists.clear();
                            PopupRewardOut.this.gift_lists.addAll(gift_lists);
                            PopupRewardOut.this.bags_lists.clear();
                            PopupRewardOut.this.bags_lists.addAll(bags_lists);
                            PopupRewardOut.this.lists.clear();
                            PopupRewardOut.this.lists.addAll(lists);

                            tv_give_num.setText("" + give_num);

                            String money = JsonUtils.getJsonString(data, "money");
                            tv_money.setText(money);

                            PopupRewardOut.this.show_first_charge = show_first_charge2;
                            if ("Y".equals(show_first_charge)) {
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
                            initBagsView();
                            vp_gift.setCurrentItem(mCurrGiftIndex);
                            if (bags_pagers.size() > 0) {
                                vp_bags.setCurrentItem(mCurrBagsIndex);
                            }
                        }
                    });
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            case 2115: // 打赏
                object = (JSONObject) msg.obj;
                // Bags are replaced with the returned list. If the last tapped bag index no longer
                // exists, e.g. index 5 after the list shrinks to 3, selection moves to the first
                // item and page 0. The bag pages are only re-attached here, not rebuilt.
                if (object.getInteger("status") == 0) {
                    JSONObject data = object.getJSONObject("data");
                    JsonUtils.get().getGiftSend(data, new JsonUtils.GiftSendCallback() {
                        @Override
                        public void onCallback(List<InfoGift> lists, JSONObject data) {
                            PopupRewardOut.this.bags_lists.clear();
                            PopupRewardOut.this.bags_lists.addAll(lists);

                            tv_give_num.setText("" + give_num);

                            String money = JsonUtils.getJsonString(data, "money");
                            tv_money.setText(money);

                            if (bags_pagers.size() > 0) {
                                vp_bags.setAdapter(new XPagerAdapter(bags_pagers));
                                if (bags_lists.size() > 0) {
                                    if (mCurrBagsPosition >= bags_lists.size()) {
                                        vp_bags.setCurrentItem(0);
                                        notifyDataSetChanged(bags_lists, 0);
                                    } else {
                                        vp_bags.setCurrentItem(mCurrBagsIndex);
                                        notifyDataSetChanged(bags_lists, mCurrBagsPosition);
                                    }
                                }
                            }

                            // The broadcast carries the launch context, recipients, gift id, thumb
                            // and count. A store gift of type "charge" also reports its cost as
                            // price × count × 100, e.g. price 1.5 and count 3 give 450.
                            if (info == null)
                                return;

                            JSONObject params = new JSONObject();
                            params.put("type", type);
                            params.put("post_id", post_id);
                            params.put("order_type", order_type);
                            params.put("order_no", order_no);
                            params.put("users", user_list);
                            params.put("id", info.id);
                            params.put("thumb", info.thumb);
                            params.put("num", give_num);

                            if ("give".equals(mTebIndex)) { // 礼物
                                EventBus.getDefault().post(new IEvent("onRewardGifts", params));
                                if ("charge".equals(info.type))
                                    OpenInstall.reportEffectPoint("pay-reward", (long) (LXUtils.getDouble(info.price) * give_num * 100.0));
                            } else { // 背包
                                EventBus.getDefault().post(new IEvent("onRewardBags", params));
                            }
                        }
                    });
                } else if (object.getInteger("status") == 181001) {
                    // Status 181001 opens a warning dialog with a recharge button; the null check
                    // keeps a single dialog, and it is not shown while the activity is finishing.
                    if (dialog == null) {
                        dialog = new DialogWarning(weak.get(), "", object.getString("message"), "充值", "取消", handler);
                        if (!PopupRewardOut.this.isFinishing())
                            dialog.show();
                    }
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            // Only failures matter here: a non-zero status shows the server message.
            case 2119:
                object = (JSONObject) msg.obj;
                if (object.getInteger("status") != 0) {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            case 2163: // 弹框取消
                // Both dialog results clear the field so a later 181001 can open a new dialog; the
                // confirm result also opens the charge screen.
                dialog = null;
                break;
            case 2165: // 弹框确定，去充值
                dialog = null;
                Intent intent = new Intent(weak.get(), ChargeActivity.class);
                intent.putExtra("type", "charge");
                startActivity(intent);
                break;
            case 2135: // 系统配置
                // Replaces the first-charge prizes with the fresh server copy and stores the whole
                // config for later getSystemInfo calls.
                object = (JSONObject) msg.obj;
                if (JsonUtils.getJsonInteger(object, "status") == 0) {
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    first_charge_prizes = JsonUtils.getJsonArray(data,"first_charge_prizes");
                    LxStorageUtils.saveSystemInfo(weak.get(), data);
                } else {
                    ToastUtils.toastShort(JsonUtils.getJsonString(object, "message"));
                }
                break;
        }
    }

    /**
     * Lets JsonUtils parse the gift, bag, preset and first-charge data and hand them back through
     * the callback.
     */
    private void getGiftInfo(JSONObject data, JsonUtils.GiftOutCallback callBack) {
        JsonUtils.get().getGiftOutInfo(data, callBack);
    }

    /**
     * Marks only the item at position "Y" and all others "N"; a position outside the list clears
     * every selection.
     */
    public void notifyDataSetChanged(List<InfoGift> lists, int position) {
        for (int i = 0; i < lists.size(); i++) {
            if (i == position) {
                lists.get(i).is_selected = "Y";
            } else {
                lists.get(i).is_selected = "N";
            }
        }
    }


    /**
     * Clears the lists and pagers, unregisters from EventBus and removes queued handler messages
     * so a late response is not processed after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        gift_lists.clear();
        bags_lists.clear();
        lists.clear();
        gift_pagers.clear();
        bags_pagers.clear();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Finishes the instance held by mWeak if it still exists; otherwise does nothing.
     */
    public static void finishActivity() {
        if (mWeak != null && mWeak.get() != null)
            mWeak.get().finish();
    }

}
