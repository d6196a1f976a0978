/*
 * Shows the progress of matching an order with hunters and lets the user browse the matches and
 * pick one. A fresh launch or a new intent reads the order type and number, shows an animated
 * waiting panel and requests the order's matches. Results come back as Handler messages, along
 * with one-second timer ticks and dialog callbacks, and all of them are routed through
 * handler(Message). Candidates live in MatchUtils' shared list_cache, which is filled here for
 * "play" orders and otherwise announced by an "event_match_response" EventBus event. list_data
 * holds the subset on screen, kept in step with a header RecyclerView and a card ViewPager, and
 * pulling the pager past its right edge adds more in batches of five, up to twenty.
 */
package net.welvetec.mixin.ui.order.match;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterMatchHeader;
import net.welvetec.mixin.adapter.MatchCardPagerAdapter;
import net.welvetec.mixin.adapter.ShadowTransformer;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.DialogWarningToast1;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.my.info.ReportActivity;
import net.welvetec.mixin.ui.order.order_normal.OrderAgainActivity;
import net.welvetec.mixin.ui.start.MainActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.DateUtil;
import net.welvetec.mixin.utils.FloatUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.MatchUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.CenterLayoutManager;
import net.welvetec.mixin.widget.stretch.OnStretchListener;
import net.welvetec.mixin.widget.stretch.StretchPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public class SmartMatchingActivity extends BaseActivity
        implements MatchCardPagerAdapter.OnInterfaceListener,
        OnStretchListener {
    /**
     * Holds the latest instance, refreshed on every launch or new intent, so finishActivity can
     * close it from elsewhere without keeping it alive.
     */
    public static WeakReference<SmartMatchingActivity> mWeak;

    public static void finishActivity() {
        if (mWeak != null && mWeak.get() != null) {
            mWeak.get().finish();
        }
    }

    /**
     * Display modes for changeState; the last three lay out the same views and differ only in
     * where they are chosen.
     */
    private final int
            STATE_MATCH_ING = 0,
            STATE_MATCH_INIT = 1,
            STATE_MATCH_LOADING = 2,
            STATE_MATCH_MORE = 3;

    @BindView(R.id.ll_matching)
    LinearLayout ll_matching;
    @BindView(R.id.bottom_require)
    View bottom_require;
    @BindView(R.id.tv_unread_news)
    View tv_unread_news;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.tv_time_title)
    TextView tv_time_title;
    @BindView(R.id.tv_match_time)
    TextView tv_match_time;
    @BindView(R.id.tv_require)
    TextView tv_require;
    @BindView(R.id.tv_note)
    TextView tv_note;
    @BindView(R.id.iv_arrow)
    ImageView iv_arrow;
    @BindView(R.id.tv_match_num)
    TextView tv_match_num;
    @BindView(R.id.rv_header)
    RecyclerView rv_header;
    @BindView(R.id.vp_body)
    StretchPager vp_body;
    @BindView(R.id.top_matching)
    View top_matching;
    @BindView(R.id.btn_sure)
    TextView btn_sure;
    @BindView(R.id.svga_matching)
    SVGAImageView svga_matching;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.iv_loading)
    ImageView iv_loading;
    /**
     * Rebuilt by initViewPager and null until the first candidates arrive, hence the null checks
     * in the pager callbacks and onPause.
     */
    MatchCardPagerAdapter mCardAdapter;
    ShadowTransformer mCardShadowTransformer;
    AdapterMatchHeader adapter_header;

    /**
     * Candidates on screen, in pager order; while a batch loads, its last entry is a placeholder
     * whose "type" is "loading".
     */
    private JSONArray list_data = new JSONArray();
    /**
     * Scratch list for the batch appended by checkData; it is cleared at each call.
     */
    private JSONArray lists = new JSONArray();
    private DialogWarning dialog_cancel = null;

    /**
     * Selected card, set by onPageSelected and read by the confirm button.
     */
    int mPosition = 0;
    private boolean is_show_note = false;
    private String strOrderTime = "";
    private String input_type = "";
    private String input_game = "";
    private String input_order_no = "";
    private int input_match_num = 0;
    private int input_game_count = 0;
    private int input_hunter_id = 0;
    private String my_avatar = "";
    /**
     * Frame counter for the loading runnable; it only grows, and index % 4 picks the frame.
     */
    int index = 0;
    /**
     * Room taken from the last no-match notice and used by case 2168; zero means none.
     */
    private int room_id = 0;
    /**
     * Size the list may reach before the next pull; it steps through 5, 10, 15 and 20.
     */
    private int max_size = 5;
    /**
     * Each notice dialog is created only while its field is null, so a second notice is not
     * stacked; the handler case for its callback clears the field.
     */
    private DialogWarningToast1 dialog_toast = null;
    private DialogWarning dialog_nodata = null;

    /**
     * 80 dp in pixels, rounded to nearest: at density 2.75 this is 80 × 2.75 + 0.5 = 220.5,
     * truncated to 220.
     */
    final static int pullThreshold = (int) (80 * Resources.getSystem().getDisplayMetrics().density + 0.5);
    private View leftView, rightView;
    private TextView tv_tips;
    private ImageView iv_pull;
    /**
     * Flips the pull arrow about its centre once the drag passes pullThreshold; rotateDownAnim
     * turns it back.
     */
    RotateAnimation rotateUpAnim = new RotateAnimation(0, 180,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);

    RotateAnimation rotateDownAnim = new RotateAnimation(180, 0,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * 1 while the current right-edge drag is beyond pullThreshold, else 0; onRelease resets it.
     */
    int pullState = 0;
    /**
     * Card to show after a load: the placeholder's index, which is also where the first new
     * candidate lands.
     */
    int targetPosition = 0;

    /**
     * Receives timer ticks, request results and dialog callbacks; see UIHndler.
     */
    Handler handler = new UIHndler(this);
    private Runnable loadingRunnable;

    private CenterLayoutManager mCenterLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_smart);
        jumpInterface();
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so jumpInterface reads the new order's extras rather than those
        // the activity was created with.
        setIntent(intent);
        jumpInterface();
    }

    /**
     * Shared by launch and onNewIntent: resets the views to the waiting panel and fetches the
     * order again; if MatchUtils has recorded a deletion, its saved payload is shown at once.
     */
    private void jumpInterface() {
        mWeak = new WeakReference<>(this);
        input_type = LXUtils.getIntentString(getIntent(), "type");
        input_order_no = LXUtils.getIntentString(getIntent(), "order_no");

        initView();
        initListView();
        changeState(STATE_MATCH_ING);
        getRequest();

        if (MatchUtils.get().isDelete) {
            showDialog(MatchUtils.get().json_del);
        }
    }

    /**
     * STATE_MATCH_ING shows the waiting panel and starts its animation, avatar and loading frames;
     * the other states show the header and pager and hide the confirm button while the selected
     * card is the placeholder, which has no candidate to order.
     */
    private void changeState(int state) {
        switch (state) {
            case STATE_MATCH_ING:
                // The top block appears only when the application's stored height minus 242 dp
                // still exceeds 423 dp, i.e. on screens taller than 665 dp (1995 px at density 3).
                if ((LXApplication.getInstance().height - ViewUtils.dp2px(weak.get(), 242)) > ViewUtils.dp2px(weak.get(), 423)) {
                    top_matching.setVisibility(View.VISIBLE);
                } else {
                    top_matching.setVisibility(View.GONE);
                }
                ll_matching.setVisibility(View.VISIBLE);
                rv_header.setVisibility(View.GONE);
                vp_body.setVisibility(View.GONE);
                btn_sure.setVisibility(View.GONE);

                initAssets(svga_matching, "svga_matching.svga");
                LXUtils.setImageCircle(weak.get(), LXUtils.convertUrl(my_avatar, 60, true), R.drawable.ic_register_man, iv_avatar);
                initLoading(iv_loading);

                break;
            case STATE_MATCH_INIT:
                ll_matching.setVisibility(View.GONE);
                rv_header.setVisibility(View.VISIBLE);
                vp_body.setVisibility(View.VISIBLE);
                if (isLoading(mPosition)) {
                    btn_sure.setVisibility(View.GONE);
                } else {
                    btn_sure.setVisibility(View.VISIBLE);
                }

                break;
            case STATE_MATCH_LOADING:
                ll_matching.setVisibility(View.GONE);
                rv_header.setVisibility(View.VISIBLE);
                vp_body.setVisibility(View.VISIBLE);
                if (isLoading(mPosition)) {
                    btn_sure.setVisibility(View.GONE);
                } else {
                    btn_sure.setVisibility(View.VISIBLE);
                }

                break;
            case STATE_MATCH_MORE:
                ll_matching.setVisibility(View.GONE);
                rv_header.setVisibility(View.VISIBLE);
                vp_body.setVisibility(View.VISIBLE);
                if (isLoading(mPosition)) {
                    btn_sure.setVisibility(View.GONE);
                } else {
                    btn_sure.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }
    }

    private void initLoading(ImageView iv_loading) {
        // Cycles four frames every 500 ms, a full cycle every 2 seconds: hidden, then three
        // loading images. The loop reposts itself until a later call replaces it or onDestroy
        // clears the handler.
        if (loadingRunnable != null) {
            // Removing the previous loop first keeps a repeated call, such as one from
            // onNewIntent, from running two loops at once.
            handler.removeCallbacks(loadingRunnable);
        }
        loadingRunnable = new Runnable() {
            @Override
            public void run() {
                if (index % 4 == 0) {
                    iv_loading.setVisibility(View.INVISIBLE);
                } else if (index % 4 == 1) {
                    iv_loading.setVisibility(View.VISIBLE);
                    LXUtils.setImage(weak.get(), R.drawable.ic_loading1, R.drawable.ic_null, iv_loading);
                } else if (index % 4 == 2) {
                    iv_loading.setVisibility(View.VISIBLE);
                    LXUtils.setImage(weak.get(), R.drawable.ic_loading2, R.drawable.ic_null, iv_loading);
                } else {
                    iv_loading.setVisibility(View.VISIBLE);
                    LXUtils.setImage(weak.get(), R.drawable.ic_loading3, R.drawable.ic_null, iv_loading);
                }
                index++;
                handler.postDelayed(this, 500);
            }
        };
        handler.post(loadingRunnable);
    }

    /**
     * Placeholder card added while more candidates are brought in; the isLoading checks recognise
     * it by its "type".
     */
    private JSONObject getMoreObject() {
        JSONObject object = new JSONObject();
        object.put("type", "loading");
        return object;
    }

    /**
     * Resets the header for the current order: avatar from stored user info, unread badge from the
     * application's count, note collapsed, and a countdown label for "play" orders or a plain
     * timer label otherwise.
     */
    private void initView() {
        my_avatar = LxStorageUtils.getUserInfo(weak.get(), "avatar");
        toolbar_title.setText("");
        is_show_note = false;
        setCount(LXApplication.getInstance().msg_count);
        checkNote(is_show_note);
        if ("play".equals(input_type)) {
            tv_time_title.setText("倒计时：");
        } else {
            tv_time_title.setText("计时：");
        }
    }

    /**
     * Expands or collapses the note and flips the arrow icon to match.
     */
    private void checkNote(boolean is_show) {
        if (is_show) {
            tv_note.setVisibility(View.VISIBLE);
            iv_arrow.setImageResource(R.drawable.ic_note_arrow_up);
        } else {
            tv_note.setVisibility(View.GONE);
            iv_arrow.setImageResource(R.drawable.ic_note_arrow_dwon);
        }
    }

    private void initListView() {
        mCenterLayoutManager = new CenterLayoutManager(weak.get(), CenterLayoutManager.HORIZONTAL, false);
        rv_header.setLayoutManager(mCenterLayoutManager);
        adapter_header = new AdapterMatchHeader(weak.get(), list_data);
        rv_header.setAdapter(adapter_header);
        rv_header.smoothScrollToPosition(0);

        // Header and pager sync both ways: a centred header item selects the page, and
        // onPageSelected scrolls the header back; the getCurrentItem check stops that round trip
        // from setting the page again.
        mCenterLayoutManager.setInterfaceListener(new CenterLayoutManager.OnInterfaceListener() {
            @Override
            public void onScrollPosition(int position) {
                adapter_header.setPosition(position);
                if (vp_body.getCurrentItem() != position) {
                    vp_body.setCurrentItem(position);
                }
            }
        });
        // A tapped header item only scrolls the header; the pager follows through
        // onScrollPosition.
        adapter_header.setInterfaceListener(new AdapterMatchHeader.OnInterfaceListener() {
            @Override
            public void onSelected(int position) {
                rv_header.smoothScrollToPosition(position);
            }
        });
    }

    /**
     * Builds a fresh card adapter from list_data and attaches it to the pager. initMatchData calls
     * it only while list_data was empty, with needRefresh true so the pull views are inflated.
     */
    private void initViewPager(boolean needRefresh) {
        mCardAdapter = new MatchCardPagerAdapter(weak.get());
        mCardAdapter.setInterfaceListener(this);
        mCardAdapter.addCardAll(list_data);

        vp_body.setAdapter(mCardAdapter);
        mCardShadowTransformer = new ShadowTransformer(vp_body, mCardAdapter);

        vp_body.setPageTransformer(false, mCardShadowTransformer);
        vp_body.setOffscreenPageLimit(3);
        vp_body.setOnStretchListener(this);
        vp_body.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                rv_header.smoothScrollToPosition(position);
                if (mCardAdapter != null) {
                    mCardAdapter.playMusic(position);
                }
                if (isLoading(position)) {
                    btn_sure.setVisibility(View.GONE);
                } else {
                    btn_sure.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Deferred until the pager has laid out; then scaling is enabled and the first card's
        // music starts, since onPageSelected does not fire for the initial page.
        vp_body.post(new Runnable() {
            @Override
            public void run() {
                mCardShadowTransformer.enableScaling(true);
                if (mCardAdapter != null) {
                    mCardAdapter.playMusic(0);
                }
            }
        });

        if (needRefresh) {
            // fillAfter keeps the arrow flipped after the up turn ends; the down turn needs none
            // because it ends at 0°.
            rotateUpAnim.setFillAfter(true);
            rotateUpAnim.setDuration(300);
            rotateDownAnim.setDuration(300);

            leftView = LayoutInflater.from(weak.get()).inflate(R.layout.item_pager_left, null);
            // The left edge gets a hidden view; only the right edge drives loading.
            leftView.setVisibility(View.GONE);

            rightView = LayoutInflater.from(weak.get()).inflate(R.layout.item_pager_right, null);
            tv_tips = (TextView) rightView.findViewById(R.id.tv_tips);
            iv_pull = (ImageView) rightView.findViewById(R.id.iv_pull);
            vp_body.setRefreshView(leftView, rightView);
        }
    }

    // position: 1 = left edge, 16 = right edge
    @Override
    public void onScrolled(int position, int offset) {
        // Right-edge drags track whether the pull is past pullThreshold, and only a crossing in
        // either direction refreshes the tip and turns the arrow, so a long drag does not restart
        // the animation each frame. Example with threshold 220: offsets 100, 230, 240, 150 give s
        // = 0, 1, 1, 0, so the arrow turns up at 230 and back down at 150.
        if (1 == position) {
        } else if (16 == position) {
            int s = Math.abs(offset) > pullThreshold ? 1 : 0;
            if (s != pullState) {
                checkPullText();
                if (s == 0 && 1 == pullState) {
                    iv_pull.startAnimation(rotateDownAnim);
                } else if (1 == s) {
                    iv_pull.startAnimation(rotateUpAnim);
                }
            }
            pullState = s;
        }
    }

    @Override
    public void onRefresh(int position, int offset) {
        // Past the threshold on the right edge the state is re-applied, which refreshes the
        // confirm button for the selected card.
        if (1 == position) {
            if (Math.abs(offset) > pullThreshold) {
            }
        } else if (16 == position) {
            if (offset >= pullThreshold) {
                changeState(STATE_MATCH_LOADING);
            }
        }
    }

    @Override
    public void onRelease(int position) {
        pullState = 0;
        if (1 == position) {
        } else if (16 == position) {
            iv_pull.clearAnimation();

            // A batch starts only when the list has just filled its current limit, is under the
            // cap of 20 and no placeholder is already waiting.
            if (list_data.size() == max_size &&
                    list_data.size() < 20 &&
                    !isLoading()) {

                // The placeholder goes into both the pager and list_data so their indexes stay
                // aligned, and the pager jumps to it after the adapter has updated.
                mCardAdapter.addCardItem(getMoreObject());
                mCardAdapter.notifyDataSetChanged();
                list_data.add(getMoreObject());
                adapter_header.setData(list_data);
                vp_body.post(new Runnable() {
                    @Override
                    public void run() {
                        vp_body.setCurrentItem(mCardAdapter.getCount() - 1);
                    }
                });

                targetPosition = mCardAdapter.getCount() - 1;
                // Next limit, counting the placeholder: 5 entries plus placeholder gives 6 / 5 + 1
                // = 2, so 10; 10 entries plus placeholder gives 15.
                max_size = (list_data.size() / 5 + 1) * 5;
                // If the cache cannot yet extend the list, the placeholder stays and a later
                // "event_match_response" retries through initMatchData.
                checkDataTask(max_size);
            }
            checkPullText();
        }
    }

    /**
     * Position of the placeholder, or -1 when no card is loading.
     */
    private int isLoadingIndex() {
        for (int i = 0; i < list_data.size(); i++) {
            String type = JsonUtils.getJsonString(
                    JsonUtils.getJsonObject(list_data, i),
                    "type");
            if ("loading".equals(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan as isLoadingIndex, true when any entry is the placeholder.
     */
    private boolean isLoading() {
        for (int i = 0; i < list_data.size(); i++) {
            String type = JsonUtils.getJsonString(
                    JsonUtils.getJsonObject(list_data, i),
                    "type");
            if ("loading".equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the card at position is the placeholder.
     */
    final boolean isLoading(int position) {
        String type = JsonUtils.getJsonString(
                JsonUtils.getJsonObject(list_data, position),
                "type");
        return "loading".equals(type);
    }

    /**
     * Caps the target at the cache size, then loads only if list_data, counting any placeholder,
     * is still below it. Example: limit 10, cache 8 and 5 cards plus placeholder give index 8 and
     * 6 < 8, so checkData(8) runs; with cache 5, index becomes 5 and nothing happens.
     */
    private void checkDataTask(int index) {
        if (MatchUtils.get().list_cache.size() < index) {
            index = MatchUtils.get().list_cache.size();
        }
        if (list_data.size() < index) {
            checkData(index);
        }
    }

    private void checkData(int index) {
        // The placeholder is always last, because it is only appended at the end and is removed
        // here before anything is added, so dropping the last list entry removes it.
        int position = isLoadingIndex();
        if (position != -1) {
            targetPosition = position;
            mCardAdapter.removeLastCardItem(targetPosition);
            mCardAdapter.notifyDataSetChanged();
            list_data.remove(list_data.size() - 1);
            adapter_header.setData(list_data);
        }

        changeState(STATE_MATCH_MORE);

        JSONObject tempJson;
        lists.clear();
        // Walks the first index cache entries, skips account ids already shown and stops adding
        // once list_data plus this batch reaches 20. Example: 5 shown and index 8 with three new
        // ids gives 8 cards.
        for (int i = 0; i < index; i++) {
            tempJson = JsonUtils.getJsonObject(MatchUtils.get().list_cache, i);
            if (list_data.size() < 20 &&
                    lists.size() < (20 - list_data.size()) &&
                    getIndex(tempJson) == -1) {
                lists.add(tempJson);
            }
        }
        list_data.addAll(lists);
        adapter_header.setData(list_data);
        mCardAdapter.addCardAll(lists);
        mCardAdapter.notifyDataSetChanged();
        // Shows the first new card, which lands where the placeholder was.
        if (position != -1) {
            vp_body.post(new Runnable() {
                @Override
                public void run() {
                    vp_body.setCurrentItem(targetPosition);
                }
            });
        }
        if (list_data.size() > 0) {
            changeState(STATE_MATCH_INIT);
        }
    }

    /**
     * The tip reads "over" when 20 cards are shown, or when the list is short of its limit and
     * holds as many entries as the cache; otherwise it reads normal. Example: limit 10 and 7 cards
     * give over with a cache of 7 and normal with 9; a waiting placeholder counts toward the size.
     */
    private void checkPullText() {
        boolean is_over = false;
        if (list_data.size() >= 20) {
            is_over = true;
        } else if (list_data.size() < max_size) {
            if (list_data.size() == MatchUtils.get().list_cache.size()) {
                is_over = true;
            } else {
                is_over = false;
            }
        } else {
            is_over = false;
        }
        tv_tips.setText(getResources().getString(is_over ? R.string.gd_pull_over : R.string.gd_pull_normal));
    }

    /**
     * The badge shows only for a positive count; zero or negative hides it.
     */
    public void setCount(int count) {
        if (count <= 0) {
            tv_unread_news.setVisibility(View.GONE);
        } else {
            tv_unread_news.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // "event_match_response" means the shared cache changed; its size becomes the displayed
        // count before the new entries are merged.
        if (event.getType().equals("event_unread_msg_count")) {//未读消息总数
            setCount((int) event.getObject());
        } else if (event.getType().equals("event_match_close")) {
            finish();
        } else if (event.getType().equals("event_match_response")) {
            input_match_num = MatchUtils.get().list_cache.size();
            tv_match_num.setText("已为您匹配到" + input_match_num + "位大神");
            initMatchData();
        }
        // Every event is also passed to onFloatEvent.
        onFloatEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(JSONObject jsonObject) {
        // Null or empty payloads are ignored, and only the three deletion operations open a
        // notice.
        if (jsonObject == null || jsonObject.size() == 0) {
            return;
        }

        String type = JsonUtils.getJsonString(jsonObject, "operation");
        if ("order-match_auto_delete".equals(type) ||
                "hunter-be_delete".equals(type) ||
                "feature-be_delete".equals(type)) {
            showDialog(jsonObject);
        }
    }

    private void showDialog(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        String has_hunter = JsonUtils.getJsonString(jsonObject, "has_hunter");
        String hunter_msg = JsonUtils.getJsonString(jsonObject, "message");

        // Newbie and score orders, or payloads flagged has_hunter "Y", get the toast notice; the
        // rest get the no-match notice, whose room_id is kept for case 2168.
        if ("newbie".equals(input_type) || "score".equals(input_type) || "Y".equals(has_hunter)) {
            if (dialog_toast == null) {
                dialog_toast = new DialogWarningToast1(weak.get(), StringUtil.isNotNull(hunter_msg) ? hunter_msg : "该订单因长时间未选择陪玩而自动关闭", handler);
                dialog_toast.show();
            }
        } else {
            room_id = JsonUtils.getJsonInteger(jsonObject, "room_id");
            if (dialog_nodata == null) {
                dialog_nodata = new DialogWarning(weak.get(), "2",
                        StringUtil.isNotNull(hunter_msg) ? hunter_msg : "未给您匹配到合适的大神，您可以尝试改 变匹配条件或前往派单厅下单",
                        "立即前往", "我知道了", handler);
                dialog_nodata.show();
            }
        }
    }

    /**
     * Matches by account_id; a candidate whose id reads as 0 never counts as cached, so each such
     * entry is kept.
     */
    private boolean isInCache(JSONObject jsonObject) {
        JSONObject json;
        for (int i = 0; i < MatchUtils.get().list_cache.size(); i++) {
            json = JsonUtils.getJsonObject(MatchUtils.get().list_cache, i);
            int account_id1 = JsonUtils.getJsonInteger(json, "account_id");
            int account_id2 = JsonUtils.getJsonInteger(jsonObject, "account_id");
            if (account_id2 != 0 && account_id1 == account_id2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Position in list_data with the same account_id, or -1; unlike isInCache, 0 matches 0 here.
     */
    private int getIndex(JSONObject jsonObject) {
        for (int i = 0; i < list_data.size(); i++) {
            int account_id1 = JsonUtils.getJsonInteger(JsonUtils.getJsonObject(list_data, i), "account_id");
            int account_id2 = JsonUtils.getJsonInteger(jsonObject, "account_id");
            if (account_id1 == account_id2) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The first call with candidates fills list_data from the cache up to max_size, a repeated
     * account_id overwriting its earlier copy, and builds the pager; later calls only top up the
     * current batch. Example: a cache of 7 with limit 5 shows the first 5 distinct ids.
     */
    private void initMatchData() {
        if (list_data.size() == 0) {
            JSONObject jsonObject;
            for (int i = 0; i < MatchUtils.get().list_cache.size(); i++) {
                jsonObject = JsonUtils.getJsonObject(MatchUtils.get().list_cache, i);
                if (list_data.size() < max_size) {
                    int index = getIndex(jsonObject);
                    if (index == -1) {
                        list_data.add(jsonObject);
                    } else {
                        list_data.set(index, jsonObject);
                    }
                }
            }
            adapter_header.setData(list_data);

            initViewPager(true);
        } else {
            if (list_data.size() < max_size) {
                checkDataTask(max_size);
            }
        }

        // Leaves the waiting panel once anything is shown; with an empty cache the panel stays.
        if (list_data.size() > 0) {
            changeState(STATE_MATCH_INIT);
        }
    }

    /**
     * Hands the match to the floating indicator: posts "event_match_update" with the order's type,
     * number and count, shows MatchUtils' float and closes this screen. The left button, the right
     * button and back all come here.
     */
    private void closeMatchFloat() {
        JSONObject object = new JSONObject();
        object.put("type", input_type);
        object.put("order_no", input_order_no);
        object.put("match_num", input_match_num);
        EventBus.getDefault().post(new IEvent("event_match_update", object));
        MatchUtils.get().show();
        finish();
    }

    @OnClick({R.id.btn_left, R.id.btn_sure, R.id.iv_arrow, R.id.iv_cancel_match, R.id.btn_right})
    public void onClick(View view) {
        // Rapid repeat taps are dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_left:
                closeMatchFloat();
                break;
            case R.id.btn_right:
                openActivity(MainActivity.class, "type", "msg");
                closeMatchFloat();
                break;
            case R.id.iv_arrow:
                is_show_note = !is_show_note;
                checkNote(is_show_note);
                break;
            case R.id.iv_cancel_match:
                // For "play" orders the prompt warns that three cancellations in a day disable the
                // feature.
                String content = "play".equals(input_type) ?
                        "是否取消匹配？\n（当日取消三次后，该功能将禁用）" :
                        "您确定要取消该订单么?";

                // Only one cancel dialog at a time; case 2163 or 2165 clears the field.
                if (dialog_cancel == null) {
                    dialog_cancel = new DialogWarning(weak.get(), "", content, "再想想", "确定", handler);
                    dialog_cancel.show();
                }

                break;
            case R.id.btn_sure:
                // The bounds check covers an empty list; the count and id travel as strings.
                if (mPosition >= 0 && mPosition < list_data.size()) {
                    input_hunter_id = JsonUtils.getJsonInteger(JsonUtils.getJsonObject(list_data, mPosition), "account_id");
                    Intent intent = new Intent(weak.get(), OrderAgainActivity.class);
                    intent.putExtra("game", input_game);
                    intent.putExtra("order_no", input_order_no);
                    intent.putExtra("game_count", "" + input_game_count);
                    intent.putExtra("hunter_id", "" + input_hunter_id);
                    intent.putExtra("type", "match");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onReport(JSONObject item) {
        // Card callback: the card's account_id goes to the report screen as a string; onUserInfo
        // does the same for the profile.
        int account_id = JsonUtils.getJsonInteger(item, "account_id");
        openActivity(ReportActivity.class, "report_type", "report_user", "account_id", account_id + "");
    }

    @Override
    public void onUserInfo(JSONObject item) {
        int account_id = JsonUtils.getJsonInteger(item, "account_id");
        openActivity(InfoActivity.class, "from", "match", "account_id", account_id + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_pipeizhongye"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_pipeizhongye");
        MobclickAgent.onPause(this);
        // Music stops when the screen leaves the foreground; onPageSelected restarts it per card.
        if (mCardAdapter != null) {
            mCardAdapter.stopMusic();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops every pending timer tick, loading frame and result so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fetches the order and its matched hunters; the result arrives on handler, and a repeat call
     * after onNewIntent restarts the timers cleanly through removeMessages in case 2114.
     */
    public void getRequest() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("order_no", input_order_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_MATCH_HUNTERS, object, handler, 1, false, "");
    }

    public void cancelMatch() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("order_no", input_order_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // "play" orders cancel through the match delete URL, others through the boss delete URL;
        // the response closes the screen in case 2115.
        String path_url = "play".equals(input_type) ? WebUrl.ORDER_MATCH_DELETE : WebUrl.ORDER_BOSS_DELETE;
        LxRequest.getInstance().request(weak.get(), path_url, object, handler, 2, true, "");
    }

    /**
     * Static, so queued messages hold the activity only weakly; messages arriving after it is
     * collected are dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<SmartMatchingActivity> activityRef;

        public UIHndler(SmartMatchingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SmartMatchingActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    /**
     * Dispatches by msg.what: timer ticks, the order response, the cancel response and dialog
     * callbacks.
     */
    private void handler(Message msg) {
        int status = 0;
        JSONArray tempArray;
        JSONObject tempJson;
        switch (msg.what) {
            case 0:
                // Tick 0 counts up from the order's creation time once a second and reschedules
                // itself until onDestroy clears it.
                String time1 = DateUtil.updateTime(strOrderTime);
                tv_match_time.setText(time1);
                handler.sendEmptyMessageDelayed(0, 1000l);
                break;
            case 1111:
                // Tick 1111 counts down five minutes (5 × 60 s) from the creation time and stops
                // rescheduling at "00:00".
                String time2 = DateUtil.updateBydaoJiShiSecond(strOrderTime, 5 * 60);
                tv_match_time.setText(time2);
                if ("00:00".equals(time2)) {
                    handler.removeMessages(1111);
                } else {
                    handler.sendEmptyMessageDelayed(1111, 1000l);
                }
                break;
            case 2114:
                JSONObject object = (JSONObject) msg.obj;
                // Status 0 means success; any other value shows the server message.
                status = object.getInteger("status");
                if (status == 0) {
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    JSONObject order_json = JsonUtils.getJsonObject(data, "order_info");
                    tempArray = JsonUtils.getJsonArray(data, "hunter_list");

                    strOrderTime = JsonUtils.getJsonString(order_json, "created_at");
                    String require = JsonUtils.getJsonString(order_json, "condition");
                    String note = JsonUtils.getJsonString(order_json, "order_note");
                    input_game = JsonUtils.getJsonString(order_json, "game");
                    input_match_num = JsonUtils.getJsonInteger(order_json, "match_num");
                    input_game_count = JsonUtils.getJsonInteger(order_json, "game_count");

                    JSONObject json = new JSONObject();
                    // match_type: "new-user-order" or "newbie" map to "new-user-order", "play" or
                    // "hunter-play" to "hunter-play", anything else to "hunter-score".
                    if ("new-user-order".equals(input_type) || "newbie".equals(input_type)) {
                        json.put("match_type", "new-user-order");
                    } else if ("play".equals(input_type) || "hunter-play".equals(input_type)) {
                        json.put("match_type", "hunter-play");
                    } else {
                        json.put("match_type", "hunter-score");
                    }
                    json.put("order_no", input_order_no);
                    json.put("hunter_num", input_match_num);
                    EventBus.getDefault().post(new IEvent("event_match_check", json));

                    if ("play".equals(input_type)) {
                        // Clearing pending ticks before starting keeps a repeated response from
                        // running two ticking loops.
                        handler.removeMessages(1111);
                        handler.sendEmptyMessage(1111);
                        if (input_match_num == 0) {
                            tv_match_num.setText("正在为您匹配优质大神");
                        } else {
                            tv_match_num.setText("已为您匹配到" + input_match_num + "位大神");
                        }
                    } else {
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(0);
                        tv_match_num.setText("正在为您匹配优质大神");
                    }

                    tv_require.setText("要求：" + require);
                    // Without a note the arrow and note are hidden, the requirement shows below
                    // and top_matching is laid out with 24 dp; with a note it uses 40 dp and the
                    // arrow toggles the note.
                    if (StringUtil.isNull(note)) {
                        iv_arrow.setVisibility(View.GONE);
                        tv_note.setVisibility(View.GONE);
                        bottom_require.setVisibility(View.VISIBLE);
                        ParamsUtils.get().layoutParams(top_matching, 1, ViewUtils.dp2px(weak.get(), 24));
                    } else {
                        bottom_require.setVisibility(View.GONE);
                        ParamsUtils.get().layoutParams(top_matching, 1, ViewUtils.dp2px(weak.get(), 40));
                        iv_arrow.setVisibility(View.VISIBLE);
                        checkNote(is_show_note);
                        tv_note.setText("备注：" + note);
                    }

                    // Only "play" orders rebuild the shared cache from this response, skipping
                    // repeated account ids; other types wait for "event_match_response".
                    if ("play".equals(input_type)) {
                        MatchUtils.get().list_cache.clear();
                        for (int i = 0; i < tempArray.size(); i++) {
                            tempJson = JsonUtils.getJsonObject(tempArray, i);
                            if (!isInCache(tempJson)) {
                                MatchUtils.get().list_cache.add(tempJson);
                            }
                        }
                        initMatchData();
                    }
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            case 2115:
                object = (JSONObject) msg.obj;
                status = object.getInteger("status");
                if (status != 0) {
                    ToastUtils.toastShort(object.getString("message"));
                }
                // Closes whether cancellation succeeded or not; failure only adds a toast.
                finish();
                break;
            // Dialog callbacks each clear their dialog field so it can be shown again; 2163 goes
            // on to cancel the order, while 2164, 2168 and 2177 close MatchUtils' match.
            case 2163:
                dialog_cancel = null;
                cancelMatch();
                break;
            case 2164:
                dialog_nodata = null;
                MatchUtils.get().close();
                break;
            case 2165:
                dialog_cancel = null;
                break;
            case 2168:
                dialog_nodata = null;
                // Prefers the room of a shown "dispatch_order" float, else the room from the
                // notice, skipping the join when that is 0.
                if (FloatUtils.isShow && "dispatch_order".equals(FloatUtils.get().chat_type)) {
                    JoinRoomUtils.get().toJoinRoom(weak.get(), "normal", FloatUtils.get().room_id + "", new JSONObject(), null);
                } else {
                    if (room_id != 0) {
                        JoinRoomUtils.get().toJoinRoom(weak.get(), "normal", room_id + "", new JSONObject(), null);
                    }
                }
                MatchUtils.get().close();
                break;
            case 2177:
                dialog_toast = null;
                MatchUtils.get().close();
                break;
        }
    }

    /**
     * Parses the named SVGA asset and plays it on the view with loops set to -1; a parse error
     * leaves the view as it was.
     */
    private void initAssets(SVGAImageView view, String str) {
        if (StringUtil.isNull(str)) {
            return;
        }
        SVGAParser parser = new SVGAParser(weak.get());
        parser.parse(str, new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {
            }

            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                //svgaVideoEntity是下面要使用动画展示控件所需要的另一个参数
                view.setVideoItem(svgaVideoEntity);
                view.setLoops(-1);
                view.startAnimation();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) hands off to the float; super still runs, so
        // default back handling follows.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeMatchFloat();
        }
        return super.onKeyDown(keyCode, event);
    }

}
