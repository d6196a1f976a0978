/*
 * Runs the match-order screen in two modes chosen by the intent "type" extra: "play" to look for
 * players, and any other value, which gets the score layout with server-side pricing. Game lists
 * come from a local cache or from network requests whose replies reach handler() through a
 * weak-referenced Handler. Each reply rebuilds the horizontal game strip through sortGame,
 * restores the saved per-game choices through checkSave, and loads the game's details through
 * checkJsonGame and initGameData, which rebuild the wheel pickers. Submitting either sends a play
 * request or opens the payment popup. On success, saveData writes the choices under the same keys
 * checkSave reads, and gotoSmartMatching passes SmartMatchingActivity to a.
 */
package net.welvetec.mixin.ui.order.match;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterMatchCategory;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.PopupMoreGame;
import net.welvetec.mixin.dialog.PopupOrderPay;
import net.welvetec.mixin.dialog.WheelPickerUtil;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.EditTextFormatUtils;
import net.welvetec.mixin.utils.JoinRoomUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.MatchUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.XLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Implements the adapter's onSeclected callback, so taps on the game strip come back into this
 * activity and change input_game.
 */
public class MatchPlayActivity extends BaseActivity implements AdapterMatchCategory.OnInterfaceListener {

    /*
    0 头部
     */
    @BindView(R.id.rv_category)
    RecyclerView rv_category;  //选择游戏列表

    /*
    1 参数选择 性别 游戏规则 （游戏大区 游戏数量 语音）
     */
    @BindView(R.id.bottom)
    View bottom;
    /**
     * Scrolled to the bottom when the soft keyboard opens so the note field is not hidden behind
     * it.
     */
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Sex filter row; initView shows it only in play mode.
     */
    @BindView(R.id.ll_sex)
    LinearLayout ll_sex;
    /**
     * The all, male and female buttons are restyled together by checkSex so that only the chosen
     * one carries the red background.
     */
    @BindView(R.id.tv_all)
    TextView tv_all;
    @BindView(R.id.tv_male)
    TextView tv_male;
    @BindView(R.id.tv_female)
    TextView tv_female;

    // 1 规则
    @BindView(R.id.ll_description)
    FrameLayout ll_description;
    @BindView(R.id.tv_description)
    TextView tv_description;

    // 2 游戏大区
    @BindView(R.id.ll_select_server)
    LinearLayout ll_select_server; //选择大区
    @BindView(R.id.tv_server_name)
    TextView tv_server_name; //大区

    // 3 下单数量
    @BindView(R.id.ll_discount)
    LinearLayout ll_discount;
    /**
     * Resized per mode in initView, with 12dp passed in play mode and 4dp otherwise.
     */
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.tv_num)
    TextView tv_num; //游戏数量

    // 4优惠方式
    @BindView(R.id.tv_discount)
    TextView tv_discount; //优惠方式

    // 5：语音
    @BindView(R.id.ll_voice)
    LinearLayout ll_voice;
    @BindView(R.id.iv_switch_voice)
    ImageView iv_switch_voice;
    /**
     * Price block; visible from the start in score mode and set visible again by every successful
     * price reply.
     */
    @BindView(R.id.ll_price)
    LinearLayout ll_price;
    /**
     * Gets a strike-through paint flag in score mode and is shown only when the reply's subtotal
     * differs from the total.
     */
    @BindView(R.id.tv_original_price)
    TextView tv_original_price;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_num_title)
    TextView tv_num_title;

    // 6：留言
    @BindView(R.id.tv_input_note)
    TextView tv_input_note;
    @BindView(R.id.ed_input_note)
    EditText ed_input_note;
    @BindView(R.id.tv_input_size)
    TextView tv_input_size;

    /**
     * Labelled per mode in initView; its click runs validation and then either createSmart or
     * setOrderPay.
     */
    @BindView(R.id.btn_sure)
    TextView btn_sure;


    /**
     * Entries shown in the strip: every game when there are at most four, otherwise three games
     * plus a built "more" entry, each flagged "selected" Y or N.
     */
    private JSONArray list_data = new JSONArray(); //显示的游戏列表
    /**
     * Full game list for the current mode, filled from the cache or from the game-condition reply;
     * getJsonGame searches it for the current game's details.
     */
    private JSONArray list_games = new JSONArray(); //全部游戏列表
    /**
     * Details of the current game (servers, dans, units, hide flags); null until getJsonGame finds
     * a match.
     */
    private JSONObject json_game = null;

    /**
     * Current game code; it is part of every preference key and is sent in every order and price
     * request.
     */
    private String input_game = "";
    /**
     * Empty means any sex; otherwise "male" or "female", as set by the three filter buttons.
     */
    private String input_sex = "";
    /**
     * Server code taken from json_server's "code"; an empty value means no server has been chosen
     * yet, and the submit and discount checks use that.
     */
    private String input_server = "";
    /**
     * Rank id taken from the "id" of json_dans; it is sent as "dan" when creating a play request.
     */
    private int input_dans = 0;
    /**
     * Price id read from the chosen rank's "prices" object, set only in score mode and sent with
     * price requests.
     */
    private int input_price_id = 0;

    /**
     * Last picked or restored server and rank objects; saveData stores them as JSON text, writing
     * "{}" when null.
     */
    JSONObject json_server = null;
    JSONObject json_dans = null;

    /**
     * Count picked on the wheel, kept as the wheel's display string, and reset to "1" by every
     * checkSave.
     */
    String input_num = "1";
    /**
     * Unit text from the game details, appended to the count label, e.g. "1" plus the unit.
     */
    String input_unit = "";
    /**
     * Voice switch state: 1 means on; any other value is drawn as off.
     */
    private int input_voice = 0;

    /**
     * Discount name and type, filled from a price reply's defaults or from the discount picker;
     * the type decides which request field carries the id.
     */
    String input_discount_id = "";
    String input_discount_type = "";
    /**
     * False when the game's score_unit is "half" or "hour", which widens the count wheel from 10
     * to 99 entries.
     */
    private boolean isNeedDan = true;

    /**
     * Total from the last price reply, kept as text and converted with LXUtils.getFloat when the
     * payment popup is built.
     */
    private String total_price = "0";

    //适配器
    private AdapterMatchCategory adapter;

    /**
     * Copies of the current game's server and rank arrays; the picker callback resolves selected
     * positions against these copies.
     */
    JSONArray list_server = new JSONArray();
    JSONArray list_dans = new JSONArray();

    /**
     * Built only once data has arrived, so each click handler checks them for null before showing
     * them.
     */
    private OptionsPickerView pickerView_server, pickerView_num, pickerView_discount;
    /**
     * Non-null while the limit dialog is open, which keeps a second reply from opening another
     * one; cleared by the dialog's button messages.
     */
    private DialogWarning dialog_limit = null;
    /**
     * Room id from a limit reply; the dialog's go-now button uses it only when non-zero.
     */
    private int room_id = 0;
    private int my_vip = 0; //当前vip等级
    /**
     * VIP level needed to write a note; defaults to 2 until a stored or fetched value replaces it.
     */
    private int max_vip = 2;
    /**
     * Key of the VIP limit, used both for the stored lookup and for reading the system reply.
     */
    private String input_key = "vip_level_limit";
    /**
     * "Y"/"N" flags from the game details; when both are "Y" in play mode the server row is
     * hidden.
     */
    private String play_hide_servers = "";
    private String play_hide_dans = "";

    /**
     * Mode extra from the intent; "play" selects the play layout and requests, and several checks
     * test for "score" explicitly.
     */
    private String input_type = "";

    /**
     * Every request is given this handler; replies land in handler(Message) on the main thread.
     */
    private Handler handler = new UIHndler(this);

    /**
     * Static, holding only a WeakReference to the activity, so queued replies do not keep a closed
     * activity in memory.
     */
    private static class UIHndler extends Handler {
        WeakReference<MatchPlayActivity> activityRef;
        public UIHndler(MatchPlayActivity loadingActivity) {
            activityRef = new WeakReference<>(loadingActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After the activity has been collected, get() returns null and the message is
            // dropped.
            MatchPlayActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_play);

        // Read first, because both the cache key and the whole layout depend on the mode.
        input_type = LXUtils.getIntentString(getIntent(),"type");

        // The cached list is stored under "play_games" or "score_games" in the same data object
        // that the game-condition reply saves, so each mode reads only its own list.
        String list_string = LxStorageUtils.getMatchGame(weak.get(),"play".equals(input_type) ? "play_games" : "score_games");
        if(StringUtil.isNotNull(list_string)){
            JSONArray list_game = JsonUtils.parseJsonArray(list_string);
            list_games.clear();
            list_games.addAll(list_game);
        }else{
            // No cached list, so the full game-condition data is requested; its reply fills
            // list_games.
            getGameInfo();
        }

        // initParams must come before initView, because initView's checkNote compares my_vip with
        // max_vip; initListView must come before any adapter.setData call.
        initParams();
        initView();
        initListView();
        // In play mode the strip is filled by a separate games request; in the other mode it is
        // built at once from list_games, which is empty when there was no cache and is then filled
        // by the condition reply.
        if("play".equals(input_type)){
            getRequest();
        }else{
            // With a null selection, sortGame keeps input_game selected if it is among the shown
            // entries, otherwise it selects the first entry and updates input_game.
            JSONArray list_game2 = sortGame(list_games,null);
            list_data.clear();
            list_data.addAll(list_game2);
            adapter.setData(list_data);

            // Restores the saved server, rank and count for the now-settled game before its
            // details are loaded.
            checkSave();
            checkJsonGame();
        }

        // Guarded so a second register call is not made; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Reads the user's VIP level and the VIP limit used to decide whether the note field is
     * usable.
     */
    private void initParams() {
        String user_vip = LxStorageUtils.getUserInfo(weak.get(),"vip_info");
        if(StringUtil.isNotNull(user_vip)){
            JSONObject json_vip = JsonUtils.parseJsonObject(user_vip);
            if(json_vip!=null){
                my_vip = JsonUtils.getJsonInteger(json_vip,"vip_level");
            }
        }

        // When the stored lookup returns the literal "system_null", max_vip keeps its default of
        // 2; otherwise the text is parsed with 2 as fallback. Handler case 2128 can overwrite it
        // later from a reply.
        String vip_limit = LxStorageUtils.getSystemInfo(weak.get(),input_key,handler, 9);
        if(!"system_null".equals(vip_limit)){
            max_vip = LXUtils.getInteger(vip_limit,2);
        }
    }


    /**
     * Lays out the screen for the mode and wires the note field's counter and keyboard behaviour.
     */
    private void initView(){
        input_game = LXUtils.getIntentString(getIntent(),"game");
        // Without a game in the intent, the game last saved by saveData under "match_game" is
        // reused.
        if(StringUtil.isNull(input_game)){
            input_game = SharedPreferencesUtil.getPrefString(weak.get(),"match_game","");
        }

        // Play mode shows the sex and voice rows and hides price and description; the other mode
        // does the reverse and hides voice and sex.
        if("play".equals(input_type)){
            a("快速匹配");

            ll_sex.setVisibility(View.VISIBLE);
            ll_discount.setVisibility(View.GONE);
            ll_voice.setVisibility(View.VISIBLE);
            ll_description.setVisibility(View.GONE);
            ll_price.setVisibility(View.GONE);
            tv_num_title.setText("想玩多久");
            btn_sure.setText("开始找人");

            ParamsUtils.get().layoutParams(divider, ViewUtils.dp2px(weak.get(), 1), ViewUtils.dp2px(weak.get(), 12));
            ParamsUtils.get().layoutParams(bottom, ViewUtils.dp2px(weak.get(), 1), ViewUtils.dp2px(weak.get(), 100));
        }else{
            a("包赢上分");

            ll_sex.setVisibility(View.GONE);
            ll_discount.setVisibility(View.GONE);
            ll_voice.setVisibility(View.GONE);
            ll_description.setVisibility(View.VISIBLE);
            ll_price.setVisibility(View.VISIBLE);

            // Draws the original price with a line through it, so a discounted total is shown next
            // to the crossed-out subtotal.
            tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_num_title.setText("下单数量");

            ParamsUtils.get().layoutParams(divider, ViewUtils.dp2px(weak.get(), 1), ViewUtils.dp2px(weak.get(), 4));
            ParamsUtils.get().layoutParams(bottom, ViewUtils.dp2px(weak.get(), 1), ViewUtils.dp2px(weak.get(), 136));
        }

        // Restores saved selections for input_game, then shows either the note field or the VIP
        // lock label.
        checkSave();
        checkNote();

        // Starts the counter from whatever text the field holds, counted by StringUtil.filterLen
        // against the limit of 20.
        String input = ed_input_note.getText().toString();
        //隐藏输入框光标
        ed_input_note.setCursorVisible(false);
        //设置限制和计数
        tv_input_size.setText(StringUtil.filterLen(input) + "/" + 20);
        // The length filter keeps the input within 20 so the counter never shows more than the
        // limit.
        ed_input_note.setFilters(new InputFilter[]{new EditTextFormatUtils.LengthFilter(20)});
        ed_input_note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Rebuilds the "n/20" label after each edit and writes it only when it differs from
            // the label shown.
            @Override
            public void afterTextChanged(Editable s) {
                String temp_text = tv_input_size.getText().toString().trim();
                String input_value = StringUtil.filterLen(s.toString()) + "/" + 20;
                if (!temp_text.equals(input_value)) {
                    tv_input_size.setText(input_value);
                }
            }
        });

        // The cursor is visible only while the keyboard is up, and the hint is cleared while
        // typing and put back when the keyboard hides.
        SoftKeyBoardListener.get().setListener(weak.get(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //显示软键盘时，ScrollView 滚动到底部
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                //显示输入框光标
                ed_input_note.setCursorVisible(true);
                ed_input_note.setHint("");
                String value = ed_input_note.getText().toString().trim();
                if(StringUtil.isNotNull(value)){
                    // Places the cursor at the end of the trimmed text, clamped to 20; nothing is
                    // done for empty text.
                    ed_input_note.setSelection(value.length()>20? 20 : value.length());
                }
            }
            @Override
            public void keyBoardHide(int height) {
                ed_input_note.setCursorVisible(false);
                ed_input_note.setHint("简单说说你的要求");
            }
        });
    }

    /**
     * Binds the strip adapter to list_data and lays it out horizontally; the adapter reports taps
     * back through onSeclected.
     */
    private void initListView(){
        // 选择游戏
        adapter = new AdapterMatchCategory(weak.get(), list_data);
        adapter.setInterfaceListener(this);
        rv_category.setAdapter(adapter);
        XLinearLayoutManager manager = new XLinearLayoutManager(weak.get(), LinearLayoutManager.HORIZONTAL, false);
        rv_category.setLayoutManager(manager);
    }

    /**
     * For example my_vip 1 and max_vip 2 show the lock label for VIP2 and hide the editor; at
     * level 2 or above the editor is shown.
     */
    private void checkNote(){
        if (my_vip < max_vip) {
            tv_input_note.setVisibility(View.VISIBLE);
            ed_input_note.setVisibility(View.GONE);
            tv_input_note.setText("VIP" + max_vip +"级以上才可使用");
        } else {
            tv_input_note.setVisibility(View.GONE);
            ed_input_note.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the choices saved by saveData for the current mode and game and pushes them into the
     * UI, then resets the count and note.
     */
    private void checkSave(){
        // Keys join mode, game and a suffix, e.g. mode "play" and game "g" give
        // "playgmatch_game_server"; a missing entry falls back to the text of an empty JSON
        // object.
        String input_server = SharedPreferencesUtil.getPrefString(weak.get(), input_type+ input_game +"match_game_server", new JSONObject().toString());
        String input_dans = SharedPreferencesUtil.getPrefString(weak.get(), input_type+ input_game +"match_game_duan", new JSONObject().toString());

        json_server = JsonUtils.parseJsonObject(input_server);
        json_dans = JsonUtils.parseJsonObject(input_dans);
        // Sex and voice keys leave out the mode, so both modes share them for the same game, but
        // only play mode reads them here.
        if("play".equals(input_type)){
            input_sex = SharedPreferencesUtil.getPrefString(weak.get(), input_game +"match_game_sex", "");
            input_voice =  SharedPreferencesUtil.getPrefInt(weak.get(), input_game +"match_game_voice", 0);
            //性别
            checkSex(input_sex);
            //语音
            checkVoice(input_voice);
        }

        //大区
        checkServer(json_server,json_dans);

        // Count and note are never restored; every game switch starts from "1" and an empty note.
        input_num = "1";
        ed_input_note.setText("");
    }

    /**
     * Uses the cached details when list_games holds the current game, otherwise asks the server
     * for the game conditions.
     */
    private void checkJsonGame(){
        json_game = getJsonGame(null);
        if(json_game!=null){
            initGameData();
        }else{
            getGameInfo();
        }
    }

    /**
     * Linear search of list_games by "game" code; when nothing matches, the argument is returned,
     * so callers choose between null and an empty object.
     */
    private JSONObject getJsonGame(JSONObject game){
        for (int i = 0; i < list_games.size(); i++) {
            JSONObject json = JsonUtils.getJsonObject(list_games, i);
            if (input_game.equals(JsonUtils.getJsonString(json, "game"))) {
                return json;
            }
        }
        return game;
    }

    /**
     * Builds the server picker and count wheel from json_game and, in score mode, loads the
     * description and an initial price.
     */
    private void initGameData(){
        //大区
        checkServer(json_game);

        if("play".equals(input_type)){
            input_unit = JsonUtils.getJsonString(json_game,"play_unit__desc");
            initWheel(99);
        }else{
            input_unit = JsonUtils.getJsonString(json_game,"score_unit__desc");
            String score_unit = JsonUtils.getJsonString(json_game,"score_unit");
            // A score_unit of "half" or "hour" gives a 99-entry wheel plus 520 and 1314; any other
            // unit gives counts 1 to 10.
            isNeedDan = "half".equals(score_unit) || "hour".equals(score_unit) ? false : true;
            if(isNeedDan){
                initWheel(10);
            }else{
                initWheel(99);
            }

            tv_description.setText(JsonUtils.getJsonString(json_game,"hunter_common_explain"));

            // Requested without a discount; the reply may then set a default discount and build
            // the discount picker.
            getPriceRequest(false);
        }
        // Shows the count reset by checkSave, followed by the game's unit.
        tv_num.setText(input_num + input_unit);
    }

    /**
     * Builds the strip from a game list, putting the selected game first and capping the entries
     * shown. Every entry's "selected" flag is rewritten on the way.
     */
    private JSONArray sortGame(JSONArray list_data,JSONObject json_select){
        JSONArray list_temp = new JSONArray();
        // With an explicit choice, that game becomes input_game and is placed first, and
        // duplicates of it are dropped from the rest.
        if(json_select!=null){
            input_game = JsonUtils.getJsonString(json_select,"game");
            json_select.put("selected","Y");
            list_temp.add(json_select);

            for (int i = 0; i < list_data.size(); i++) {
                JSONObject json = JsonUtils.getJsonObject(list_data, i);
                if (!input_game.equals(JsonUtils.getJsonString(json, "game"))) {
                    list_temp.add(json);
                }
            }
        }else{
            list_temp.addAll(list_data);
        }

        boolean isFind = false;
        JSONArray list_game2 = new JSONArray();
        for (int i = 0; i < list_temp.size(); i++) {
            JSONObject json = JsonUtils.getJsonObject(list_temp, i);
            // Four or fewer games: all are kept and the selected one is moved to index 0, e.g.
            // A,B,C with input_game C gives C,A,B.
            if (list_temp.size() <= 4) {
                if (!input_game.equals(JsonUtils.getJsonString(json, "game"))) {
                    json.put("selected","N");
                    list_game2.add(json);
                } else {
                    isFind = true;
                    json.put("selected","Y");
                    list_game2.add(0, json);
                }
            } else {
                // More than four: entries are taken until three are held, then "more" is appended
                // and the loop stops. Six games A to F with input_game B give B,A,C,more; with
                // input_game E they give A,B,C,more and E is not found.
                if (list_game2.size() >= 3) {
                    JSONObject json2 = new JSONObject();
                    json2.put("game", "more");
                    json2.put("title", "更多品类");
                    json2.put("selected", "N");
                    list_game2.add(json2);
                    break;
                }

                if (!input_game.equals(JsonUtils.getJsonString(json, "game"))) {
                    json.put("selected","N");
                    list_game2.add(json);
                } else {
                    isFind = true;
                    json.put("selected","Y");
                    list_game2.add(0, json);
                }

            }
        }

        // When the current game is not among the shown entries, the first entry becomes selected
        // and input_game is switched to it.
        if(!isFind && list_game2.size()>0){
            JSONObject json = JsonUtils.getJsonObject(list_game2, 0);
            json.put("selected","Y");
            list_game2.set(0,json);
            input_game = JsonUtils.getJsonString(json, "game");
        }
        return list_game2;
    }

    /**
     * Marks the tapped game as selected in place without reordering, so positions in the strip
     * stay stable.
     */
    private void checkGame() {
        for (int i = 0; i < list_data.size(); i++) {
            JSONObject json = JsonUtils.getJsonObject(list_data, i);
            if (input_game.equals(JsonUtils.getJsonString(json, "game"))) {
                json.put("selected","Y");
            } else {
                json.put("selected","N");
            }
            list_data.set(i, json);
        }

        adapter.setData(list_data);
    }

    /**
     * Applies a server and rank pair to the input fields and to the label; missing keys leave the
     * code empty and the id at whatever JsonUtils returns for absent values.
     */
    final void checkServer(JSONObject json_server,JSONObject json_dans){
        input_server = JsonUtils.getJsonString(json_server,"code");
        String server_name = JsonUtils.getJsonString(json_server,"title");

        input_dans = JsonUtils.getJsonInteger(json_dans,"id");
        String dans_name = JsonUtils.getJsonString(json_dans,"title");

        // The label stays blank until a server code exists, otherwise it reads server title, a
        // space, then rank title.
        if(StringUtil.isNull(input_server)){
            tv_server_name.setText("");
        }else{
            tv_server_name.setText(server_name + " " + dans_name);
        }

        // Only score mode prices by rank, so the price id is taken from the rank's nested "prices"
        // object.
        if("score".equals(input_type)){
            JSONObject price = JsonUtils.getJsonObject(json_dans,"prices");
            input_price_id = JsonUtils.getJsonInteger(price,"id");
        }

    }

    /**
     * Any value other than "male" or "female", including empty, highlights the all button.
     */
    private void checkSex(String sex){
        if("male".equals(sex)){
            tv_all.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_all.setTextColor(getResources().getColor(R.color.color_text_2));

            tv_male.setBackgroundResource(R.drawable.shape_bg_red_10_r50);
            tv_male.setTextColor(getResources().getColor(R.color.color_red));

            tv_female.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_female.setTextColor(getResources().getColor(R.color.color_text_2));
        }else if("female".equals(sex)){
            tv_all.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_all.setTextColor(getResources().getColor(R.color.color_text_2));

            tv_male.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_male.setTextColor(getResources().getColor(R.color.color_text_2));

            tv_female.setBackgroundResource(R.drawable.shape_bg_red_10_r50);
            tv_female.setTextColor(getResources().getColor(R.color.color_red));
        }else{
            tv_all.setBackgroundResource(R.drawable.shape_bg_red_10_r50);
            tv_all.setTextColor(getResources().getColor(R.color.color_red));

            tv_male.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_male.setTextColor(getResources().getColor(R.color.color_text_2));

            tv_female.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_female.setTextColor(getResources().getColor(R.color.color_text_2));
        }
    }

    /**
     * Only the icon changes here; the state itself is kept in input_voice.
     */
    private void checkVoice(int input_voice){
        if(input_voice == 1){
            iv_switch_voice.setImageResource(R.mipmap.ic_switch_on);
        }else{
            iv_switch_voice.setImageResource(R.mipmap.ic_switch_off);
        }
    }

    //获取游戏大区
    private void checkServer(JSONObject game) {
        // Reads the hide flags and the server and rank arrays of a game and either hides the
        // server row or builds the two-column picker.
        play_hide_servers = JsonUtils.getJsonString(game,"play_hide_servers");
        play_hide_dans = JsonUtils.getJsonString(game,"play_hide_dans");
        JSONArray list_server = JsonUtils.getJsonArray(game,"servers");
        JSONArray list_dans = JsonUtils.getJsonArray(game,"dans");

        // Both flags "Y" in play mode: the row is hidden and the first server is used silently, so
        // submitting needs no manual choice.
        if("play".equals(input_type) && "Y".equals(play_hide_servers) && "Y".equals(play_hide_dans)){
            ll_select_server.setVisibility(View.GONE);
            json_server = JsonUtils.getJsonObject(list_server, 0);
            input_server = JsonUtils.getJsonString(json_server,"code");
        }else {
            ll_select_server.setVisibility(View.VISIBLE);

            // The method's parameters have the same names as the fields, so "this." is needed to
            // copy into the fields the picker callback uses.
            this.list_server.clear();
            this.list_dans.clear();
            this.list_server.addAll(list_server);
            this.list_dans.addAll(list_dans);

            // Titles of servers and ranks fill the two wheels; the picker is rebuilt for each game
            // that has details.
            pickerView_server = WheelPickerUtil.get().onPickerView(weak.get(), "请选择大区和段位", this.list_server, this.list_dans, "title", "title",
                    new WheelPickerUtil.OnWheelTwoSelectListener() {
                        @Override
                        public void onWheelSelect(int server_pos, int dans_pos) {
                            // Positions are looked up in the field copies, then applied and
                            // repriced; checkPrice does nothing in play mode.
                            json_server = JsonUtils.getJsonObject(MatchPlayActivity.this.list_server, server_pos);
                            json_dans = JsonUtils.getJsonObject(MatchPlayActivity.this.list_dans, dans_pos);

                            checkServer(json_server,json_dans);
                            checkPrice();
                        }
                    });
        }
    }

    /**
     * Builds count entries 1 to max, each with a display string and an integer code, and installs
     * them as the count picker.
     */
    private void initWheel(int max){
        JSONArray list_data = new JSONArray();
        for (int i = 1; i <= max; i++) {
            JSONObject json = new JSONObject();
            json.put("value_show", "" + i);
            json.put("code_get", i);
            list_data.add(json);
        }

        // Only the 99-entry wheel gets the two extra counts 520 and 1314 at its end, so it has 101
        // entries.
        if(max == 99){
            JSONObject json520 = new JSONObject();
            json520.put("value_show", "520");
            json520.put("code_get", 520);
            list_data.add(json520);

            JSONObject json1314 = new JSONObject();
            json1314.put("value_show", "1314");
            json1314.put("code_get", 1314);
            list_data.add(json1314);
        }

        pickerView_num = WheelPickerUtil.get().onPickerView(weak.get(),"选择数量", list_data,"value_show", new WheelPickerUtil.OnWheelSelectListener() {
            @Override
            public void onWheelSelect(int position) {
                JSONObject json = JsonUtils.getJsonObject(list_data, position);
                // The count is stored as the display string, e.g. "520", and sent as text in
                // requests.
                input_num = JsonUtils.getJsonString(json, "value_show");
                tv_num.setText(input_num + input_unit);

                checkPrice();
            }
        });
    }

    /**
     * Builds the discount picker from the price reply's "order_discount" list; it is shown from
     * the discount row.
     */
    private void checkDiscount(JSONArray list){
        pickerView_discount = WheelPickerUtil.get().onPickerView(weak.get(),"选择优惠", list,"title", new WheelPickerUtil.OnWheelSelectListener() {
            @Override
            public void onWheelSelect(int position) {
                JSONObject json = JsonUtils.getJsonObject(list, position);
                String can_use = JsonUtils.getJsonString(json, "can_use");
                // Entries marked can_use "N" are rejected with a toast, leaving the previous
                // discount and price unchanged.
                if("N".equals(can_use)){
                    ToastUtils.toastShort("未满足当前优惠条件");
                    return;
                }

                String value = JsonUtils.getJsonString(json, "title");
                input_discount_id = JsonUtils.getJsonString(json, "name");
                input_discount_type = JsonUtils.getJsonString(json, "discount_type");
                tv_discount.setText(value);

                // Reprices with the chosen discount attached.
                getPriceRequest(true);
            }
        });
    }

    //检查订单金额
    final void checkPrice() {
        // Repricing exists only in score mode; play mode has no price shown.
        if( "score".equals(input_type)){
            getPriceRequest(false);
        }
    }


    /**
     * Payment-success notice from EventBus: empty or unrelated objects are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(JSONObject object) {
        if (object == null || object.size() == 0) {
            return;
        }
        String operation = JsonUtils.getJsonString(object, "operation");
        // Hands the order number on, saves the choices, then finishes; finish only schedules
        // teardown, so saveData still runs.
        if ("hunter-pay_ok_smart".equals(operation)) {
            String order_no = JsonUtils.getJsonString(object, "order_no");
            gotoSmartMatching(order_no);
            saveData();
            finish();
        }
    }

    /**
     * Handles the pick from the more-games popup, then passes every event on to onFloatEvent.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // 更多游戏
        String type = event.getType();
        if (type.equals("event_more_game")) {
            JSONObject json = (JSONObject) event.getObject();
            String game = JsonUtils.getJsonString(json, "game");
            // Picking the game already selected changes nothing.
            if (!input_game.equals(game)) {
                input_game = game;

                // The picked game is placed first in a rebuilt strip, so it is always shown even
                // when it was beyond the first three.
                JSONArray array = sortGame(list_data,json);
                list_data.clear();
                list_data.addAll(array);
                adapter.setData(list_data);

                checkSave();
                checkJsonGame();
            }
        }
        // 接收到一些事件提醒
        onFloatEvent(event);
    }

    /**
     * ClickUtils.isFastClick drops rapid repeat taps before any branch runs.
     */
    @OnClick({R.id.btn_sure,R.id.iv_switch_voice,R.id.ll_select_server,R.id.ll_select_count,R.id.ll_discount,R.id.tv_male,R.id.tv_female,R.id.tv_all})
    public void onClick(View v){
        if(ClickUtils.isFastClick()){
            return;
        }
        switch (v.getId()){
            case R.id.btn_sure: //下一步
                // Stops here when TouristUtils.checkGoNext returns true.
                if(TouristUtils.get().checkGoNext(weak.get(),"finish","")){
                    return;
                }

                if(StringUtil.isNull(input_game)){
                    ToastUtils.toastShort("请选择游戏");
                    return;
                }

                // Score mode always needs a server; play mode needs one only when a hide flag is
                // literally "N", so a game with both flags "Y" submits without one.
                if(("score".equals(input_type) || "N".equals(play_hide_servers) || "N".equals(play_hide_dans)) && StringUtil.isNull(input_server)){
                    ToastUtils.toastShort("请选择大区和段位");
                    return;
                }

                if("play".equals(input_type)){
                    createSmart();
                }else{
                    setOrderPay();
                }
                break;
            case R.id.tv_all:
                input_sex = "";
                checkSex(input_sex);
                break;
            case R.id.tv_male:
                input_sex = "male";
                checkSex(input_sex);
                break;
            case R.id.tv_female:
                input_sex = "female";
                checkSex(input_sex);
                break;
            case R.id.iv_switch_voice:
                SoftKeyBoardListener.get().hintKbTwo(weak.get());
                if(StringUtil.isNull(input_game)){
                    ToastUtils.toastShort("请选择游戏");
                    return;
                }

                if(input_voice==1){
                    input_voice = 0;
                }else{
                    input_voice = 1;
                }
                checkVoice(input_voice);
                break;
            case R.id.ll_select_server:
                SoftKeyBoardListener.get().hintKbTwo(weak.get());
                // In play mode, an empty strip triggers a new games request and a wait toast
                // instead of opening the picker.
                if(("play".equals(input_type) ) && checkDataIsNull(true)){
                    return;
                }

                if(StringUtil.isNull(input_game)){
                    ToastUtils.toastShort("请选择游戏");
                    return;
                }

                // The field copy is empty until a game with servers has been loaded, so the toast
                // explains the missing setup.
                if (list_server == null || list_server.size() == 0) {
                    ToastUtils.toastShort(getResources().getString(R.string.toast_game_no_setting));
                    return;
                }

                if (pickerView_server != null) {
                    WheelPickerUtil.get().onWheelShow(pickerView_server);
                }
                break;
            case R.id.ll_select_count: //选择数量
                SoftKeyBoardListener.get().hintKbTwo(weak.get());

                // The count picker exists only after initGameData has run for some game.
                if (pickerView_num != null) {
                    WheelPickerUtil.get().onWheelShow(pickerView_num);
                }
                break;
            case R.id.ll_discount: //优惠方式
                SoftKeyBoardListener.get().hintKbTwo(weak.get());

                if(StringUtil.isNull(input_game)){
                    ToastUtils.toastShort("请选择游戏");
                    return;
                }

                // Discounts depend on the rank's price, so a server must be chosen first.
                if(StringUtil.isNull(input_server)){
                    ToastUtils.toastShort("请选择大区和段位");
                    return;
                }

                if (pickerView_discount != null) {
                    WheelPickerUtil.get().onWheelShow(pickerView_discount);
                }
                break;
        }
    }

    /**
     * Builds the payment popup once with the current order values and reuses it on later taps.
     */
    private void setOrderPay() {
        if (popupOrderPay == null) {
            popupOrderPay = new PopupOrderPay(weak.get(), "order", "", LXUtils.getFloat(total_price), "", input_game, input_server, input_price_id + "", input_num, input_discount_type, input_discount_id, "",ed_input_note.getText().toString().trim(),"");

            // On success the order number is handed on and the choices saved; closing the popup
            // finishes this screen.
            popupOrderPay.setListener(new PopupOrderPay.onPayOkListener() {
                @Override
                public void onSuccess(String order_id, String order_main_no, String order_no, String coupon) {
                    gotoSmartMatching(order_no);
                    saveData();
                }

                @Override
                public void onClose() {
                    finish();
                }
            });
        }
        // Not shown while the static PopupOrderPay.isOrderPay flag is set or while the activity is
        // finishing.
        if (!PopupOrderPay.isOrderPay && !isFinishing()) {
            popupOrderPay.show();
        }
    }

    /**
     * Null until the first score-mode submit.
     */
    private PopupOrderPay popupOrderPay;

    /**
     * Tap on a strip entry: "more" passes the more-games popup to a along with the current game;
     * any other game switches the selection.
     */
    @Override
    public void onSeclected(JSONObject jsonSelect) {
        String game = JsonUtils.getJsonString(jsonSelect, "game");
        if ("more".equals(game)) {

            if("play".equals(input_type)){
                a(PopupMoreGame.class, "come_from","match_play","game",input_game);
            }else{
                // Score mode also passes the full game list as text, while play mode passes only
                // the source tag and current game.
                a(PopupMoreGame.class , "come_from","match_score","game",input_game,"list",list_games.toString());
            }
            overridePendingTransition(android.R.anim.fade_in, 0);
            return;
        }
        // Tapping the selected game again does nothing, so its saved choices are not reloaded.
        if (input_game.equals(game)) {
            return;
        }

        // Marks the tap, then restores the saved choices and loads the game's details in that
        // order, since initGameData uses the count reset by checkSave.
        input_game = game;
        checkGame(); //选择按钮添加Y
        checkSave();
        checkJsonGame();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The analytics page start here and the end in onPause must stay paired for the page duration
     * to be recorded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //pv视图
        MobclickAgent.onPageStart("page_pipeixiadanye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //pv视图
        MobclickAgent.onPageEnd("page_pipeixiadanye");
        MobclickAgent.onPause(this);
    }

    /**
     * Releases the keyboard listener, stops EventBus delivery and drops queued replies so none
     * reaches a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SoftKeyBoardListener.get().release();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Returns true and re-requests the games when the strip is empty; the toast is optional.
     */
    private boolean checkDataIsNull(boolean isToast){
        if (list_data.size() == 0) {
            getRequest();
            if(isToast){
                ToastUtils.toastShort("数据加载中,请稍等!");
            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * Requests the play-mode game list with an empty body.
     */
    public void getRequest() {
        org.json.JSONObject object_save = new org.json.JSONObject();
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_MATCH_GAMES,object_save, handler, 1, false,"");
    }

    /**
     * Sends the play request with the current choices; the count goes as text and the note is
     * trimmed.
     */
    public void createSmart() {
        org.json.JSONObject object_save = new org.json.JSONObject();
        try {
            object_save.put("game", input_game);
            object_save.put("sex", input_sex);
            object_save.put("server_code", input_server);
            object_save.put("dan", input_dans);
            object_save.put("game_count",  input_num);
            object_save.put("voice_rob",  input_voice);
            object_save.put("note",  ed_input_note.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_MATCH_ESTABLISH,object_save, handler, 2, false,"");
    }

    /**
     * Requests the full game-condition data for both modes; its reply is also cached locally.
     */
    public void getGameInfo() {
        org.json.JSONObject object_save = new org.json.JSONObject();
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_GAME_CONDITION,object_save, handler, 4, true,"");
    }

    /*获取订单金额*/
    public void getPriceRequest(boolean isDis) {
        // Always asks for a price with "get_price" set, for the current game, price id and count.
        org.json.JSONObject object_save = new org.json.JSONObject();
        try {
            object_save.put("game",  input_game);
            object_save.put("price_id",  input_price_id);
            object_save.put("num",  input_num);
            object_save.put("get_price",  "1");

            // With a discount, a "coupon" type sends coupon_id and an "activity" type sends
            // activity; any other type adds nothing.
            if(isDis){
                if("coupon".equals(input_discount_type)){
                    object_save.put("coupon_id",  input_discount_id);
                }else if("activity".equals(input_discount_type)){
                    object_save.put("activity",  input_discount_id);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_BOSS_ESTABLISH,object_save, handler, 5, false,"");
    }


    /**
     * Dispatches replies by msg.what; each case reads a "status" of 0 as success and otherwise
     * shows the server's message.
     */
    private void handler(Message msg) {
        JSONObject object;
        switch (msg.what) {
            // Games reply: rebuilds the strip from data.games, then restores saved choices and
            // loads the selected game's details.
            case 2114:
                object = (JSONObject) msg.obj;
                int status114 = object.getInteger("status");
                if (status114 == 0) {
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    JSONArray list_game1 = JsonUtils.getJsonArray(data, "games");

                    JSONArray list_game2 = sortGame(list_game1,null);
                    list_data.clear();
                    list_data.addAll(list_game2);
                    adapter.setData(list_data);

                    checkSave();
                    checkJsonGame();
                }else{
                    String toast = JsonUtils.getJsonString(object, "message");
                    ToastUtils.toastShort(toast);
                }
                break;
            // Play request reply: success hands on the order number and saves the choices.
            case 2115:
                object = (JSONObject) msg.obj;
                int status115 = object.getInteger("status");
                if (status115 == 0) {
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    String order_no = JsonUtils.getJsonString(data, "order_no");
                    gotoSmartMatching(order_no);
                    saveData();
                //限制下单
                }else if(status115 == 111003){
                    // Status 111003 keeps the room id and opens the limit dialog, using the server
                    // message when present and a built-in text otherwise.
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    room_id = JsonUtils.getJsonInteger(data, "room_id");

                    String toast = JsonUtils.getJsonString(object, "message");
                    if(dialog_limit==null){
                        dialog_limit = new DialogWarning(weak.get(),""
                                , StringUtil.isNotNull(toast) ? toast : ("您今日订单取消的次数过多，已限制此功能的 使用，推荐您前往派单厅下单"), "立即前往", "我知道了", handler);
                        dialog_limit.show();
                    }
                } else{
                    // Other failures are toasted unless the message contains the given phrase,
                    // which is left silent.
                    String toast = JsonUtils.getJsonString(object, "message");
                    if(!toast.contains("匹配的订单")){
                        ToastUtils.toastShort(toast);
                    }
                }
                break;
            // Game-condition reply: keeps only the current mode's list, and in score mode fills
            // the strip if it is still empty.
            case 2117:
                object = (JSONObject) msg.obj;
                int status117 = object.getInteger("status");
                if (status117 == 0) {
                    JSONObject data = JsonUtils.getJsonObject(object, "data");

                    // The whole data object is saved afterwards, which is what onCreate reads back
                    // by mode.
                    JSONArray list_game_play = JsonUtils.getJsonArray(data, "play_games");
                    JSONArray list_game_score = JsonUtils.getJsonArray(data, "score_games");
                    list_games.clear();
                    if("play".equals(input_type)){
                        list_games.addAll(list_game_play);
                    }else{
                        list_games.addAll(list_game_score);
                        if(list_data.size() == 0){
                            JSONArray list_game2 = sortGame(list_games,null);
                            list_data.clear();
                            list_data.addAll(list_game2);
                            adapter.setData(list_data);
                            checkSave();
                        }
                    }

                    // The empty-object fallback means json_game is never null here, so
                    // initGameData runs even when the current game is missing, reading from an
                    // empty object.
                    json_game = getJsonGame(new JSONObject());
                    if(json_game!=null){
                        initGameData();
                    }

                    //缓存游戏列表
                    LxStorageUtils.saveMatchGame(weak.get(),data);
                }else{
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;
            // Price reply: shows the total, the struck-through subtotal when different, and the
            // discount row.
            case 2118:
                object = (JSONObject) msg.obj;
                int status118 = object.getInteger("status");
                if (status118 == 0) {
                    ll_price.setVisibility(View.VISIBLE);

                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    // Missing totals default to "0.00"; e.g. total "90.00" with subtotal "100.00"
                    // shows "100.00币" crossed out.
                    total_price = JsonUtils.getJsonString(data,"total_price","0.00");
                    tv_price.setText(total_price);

                    String original_price = JsonUtils.getJsonString(data,"subtotal_price","0.00");
                    if(total_price.equals(original_price)){
                        tv_original_price.setVisibility(View.GONE);
                    }else{
                        if(StringUtil.isNotNull(original_price)){
                            tv_original_price.setText(original_price + "币" );
                            tv_original_price.setVisibility(View.VISIBLE);
                        }else{
                            tv_original_price.setVisibility(View.GONE);
                        }
                    }

                    // When a discount exists, the server's default discount replaces the current
                    // one and the picker is rebuilt from "order_discount".
                    String has_discount = JsonUtils.getJsonString(data,"has_discount","N");
                    if("Y".equals(has_discount)){
                        ll_discount.setVisibility(View.VISIBLE);
                            input_discount_type = JsonUtils.getJsonString(data,"discount_default_type");
                            input_discount_id = JsonUtils.getJsonString(data,"discount_default_name");

                            tv_discount.setText(JsonUtils.getJsonString(data,"discount_select"));

                        JSONArray list_discount = JsonUtils.getJsonArray(data,"order_discount");
                        if(list_discount!=null && list_discount.size()!=0){
                            checkDiscount(list_discount);
                        }
                    }else{
                        ll_discount.setVisibility(View.GONE);
                    }
                }else{
                    // A failed price reply resets only the labels; total_price keeps its last
                    // value.
                    tv_price.setText("0.00");
                    tv_original_price.setVisibility(View.GONE);
                }
                break;
            // System-info reply: takes the VIP limit under input_key, re-applies the note lock and
            // stores the data.
            case 2128:
                object = (JSONObject) msg.obj;
                int status128 = object.getInteger("status");
                if (status128 == 0) {
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    max_vip = JsonUtils.getJsonInteger(data,input_key);
                    checkNote();

                    LxStorageUtils.saveSystemInfo(weak.get(),data);
                }
                break;
            // Both dialog buttons clear dialog_limit so a later limit reply can show a new dialog.
            case 2163: //我知道了
                dialog_limit = null;
                break;
            case 2165: //立即前往
                dialog_limit = null;
                // Go-now joins the room only when the limit reply carried a non-zero room id.
                if(room_id!=0){
                    JoinRoomUtils.get().toJoinRoom(weak.get(),"normal",room_id+"",new JSONObject(),null);
                }
                break;
        }
    }

    /**
     * Calls MatchUtils.get().hide(), passes SmartMatchingActivity with the mode and order number
     * to a, and finishes this screen.
     */
    final void gotoSmartMatching(String order_no){
        MatchUtils.get().hide();
        a(SmartMatchingActivity.class, "type",input_type, "order_no", order_no);
        finish();
    }

    /**
     * Saves the game and its choices under the same keys checkSave reads, so the next visit
     * restores them.
     */
    final void saveData(){
        SharedPreferencesUtil.setPrefString(weak.get(), "match_game", input_game);
        // The server and rank keys include the mode, while the sex and voice keys below do not.
        SharedPreferencesUtil.setPrefString(weak.get(),input_type + input_game + "match_game_server", (json_server==null? new JSONObject():json_server).toString());
        SharedPreferencesUtil.setPrefString(weak.get(), input_type + input_game + "match_game_duan", (json_dans==null? new JSONObject():json_dans).toString());
        //保留性别
        SharedPreferencesUtil.setPrefString(weak.get(), input_game +"match_game_sex", input_sex);
        SharedPreferencesUtil.setPrefInt(weak.get(), input_game +"match_game_voice", input_voice);
    }

}
