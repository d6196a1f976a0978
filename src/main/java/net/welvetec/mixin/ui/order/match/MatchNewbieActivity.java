/*
 * Runs the quick-match screen, where the user picks a game, a sex filter and, when the game needs
 * it, a server and rank, and then pays to start matching. The full per-game config (list_games) is
 * loaded from local storage or fetched from the server, and the category chips (list_data) are
 * fetched separately. Responses arrive through the weak-reference handler. Each game switch, from
 * a chip, from the "more" picker or from a fresh chip list, runs the same order: update
 * input_game, restore that game's saved choices with checkSave, then apply its config with
 * checkJsonGame. After payment, saveData writes the choices back under keys built from input_game
 * and SmartMatchingActivity is opened.
 */
package net.welvetec.mixin.ui.order.match;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterMatchCategory;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.PopupMoreGame;
import net.welvetec.mixin.dialog.PopupOrderPay;
import net.welvetec.mixin.dialog.WheelPickerUtil;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.MatchUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.SoftKeyBoardListener;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.utils.ViewUtils;
import net.welvetec.mixin.widget.XLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 快速匹配
 */
public class MatchNewbieActivity extends BaseActivity implements AdapterMatchCategory.OnInterfaceListener {
    @BindView(R.id.action_bar)
    RelativeLayout action_bar;
    @BindView(R.id.layout)
    FrameLayout layout;
    @BindView(R.id.body)
    RelativeLayout body;
    @BindView(R.id.svga_matching)
    SVGAImageView svga_matching;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.rv_category)
    RecyclerView rv_category;

    @BindView(R.id.tv_all)
    TextView tv_all;
    @BindView(R.id.tv_male)
    TextView tv_male;
    @BindView(R.id.tv_female)
    TextView tv_female;

    @BindView(R.id.tv_all1)
    TextView tv_all1;
    @BindView(R.id.tv_male1)
    TextView tv_male1;
    @BindView(R.id.tv_female1)
    TextView tv_female1;

    @BindView(R.id.ll_style1)
    LinearLayout ll_style1;
    @BindView(R.id.ll_style2)
    LinearLayout ll_style2;
    //大区选择
    @BindView(R.id.tv_server_name)
    TextView tv_server_name;

    @BindView(R.id.btn_sure)
    TextView btn_sure;

    /**
     * Feeds the horizontal category chips and calls back into onSeclected when a chip is tapped.
     */
    private AdapterMatchCategory adapter;
    /**
     * Chips currently shown, each a game entry carrying a "selected" flag of "Y" or "N", plus an
     * optional trailing "more" entry.
     */
    private JSONArray list_data = new JSONArray();
    /**
     * Full game configs from the "play_games" data, each holding servers, dans and the two hide
     * flags; searched by getJsonGame.
     */
    private JSONArray list_games = new JSONArray();
    private JSONObject json_game = null;
    private String input_game = "";
    /**
     * Empty means "all"; otherwise "male" or "female", as checkSex interprets it.
     */
    private String input_sex = "";
    private String input_server = "";
    /**
     * Rank id taken from the selected dans entry's "id"; stays 0 when no rank is chosen or the key
     * is missing.
     */
    private int input_dans = 0;

    /**
     * Selected server and rank objects; saveData stores them as JSON strings, and checkSave parses
     * them back for the current game.
     */
    JSONObject json_server = null;
    JSONObject  json_dans = null;

    JSONArray list_server = new JSONArray();
    JSONArray list_dans = new JSONArray();

    /**
     * "Y" hides the server/rank picker for the current game; both must be "Y" for the picker to be
     * hidden.
     */
    private String play_hide_servers = "";
    private String play_hide_dans = "";

    private OptionsPickerView pickerView_server;
    private PopupOrderPay popupOrderPay;

    private String my_avatar = "";
    /**
     * UI操作等 Handler
     */
    private Handler handler = new UIHndler(this);

    /**
     * Holds the activity only weakly so a queued message cannot keep a finished activity alive; a
     * message that arrives after collection is dropped.
     */
    private static class UIHndler extends Handler {
        WeakReference<MatchNewbieActivity> activityRef;

        public UIHndler(MatchNewbieActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MatchNewbieActivity activity = activityRef.get();
            if (null != activity) {
                activity.handler(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_newbie);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);

        // A cached config skips the network; when none is cached, getGameInfo fetches it and the
        // 2117 branch of handler fills list_games.
        String data = LxStorageUtils.getMatchGame(weak.get(),"play_games");
        if(StringUtil.isNotNull(data)){
            JSONArray datas = JsonUtils.parseJsonArray(data);
            list_games.clear();
            list_games.addAll(datas);
        }else{
            getGameInfo();
        }

        // initView must run before the chip request so input_game and its saved choices are
        // already set when the response calls checkSave again.
        initView();
        initListView();
        getRequest();

        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void initView(){
        action_bar.setBackgroundColor(0);

        my_avatar = LxStorageUtils.getUserInfo(weak.get(),"avatar");
        // The game passed in the intent wins; otherwise the last game saved by saveData is used,
        // and the value may still be empty.
        input_game = LXUtils.getIntentString(getIntent(),"game");
        if(StringUtil.isNull(input_game))
            input_game = SharedPreferencesUtil.getPrefString(weak.get(),"match_game","");

        a("快速匹配");

        // Sizes the animation area from the space left after 362dp of other content. For example,
        // a screen 800dp tall leaves 438dp, which is above 292dp, so body becomes 292dp square
        // with a 60dp avatar. A 640dp screen leaves 278dp, so the middle branch gives 230dp and
        // 50dp.
        int h = LXApplication.getInstance().height - ViewUtils.dp2px(weak.get(),362);
        if(h > ViewUtils.dp2px(weak.get(),292)){
            ParamsUtils.get().layoutParams(layout,-1,h);
            ParamsUtils.get().layoutParams(body,ViewUtils.dp2px(weak.get(),292),ViewUtils.dp2px(weak.get(),292));
            ParamsUtils.get().layoutParams(iv_avatar,ViewUtils.dp2px(weak.get(),60),ViewUtils.dp2px(weak.get(),60));
        }else if(h > ViewUtils.dp2px(weak.get(),230)){
            ParamsUtils.get().layoutParams(layout,-1,h);
            ParamsUtils.get().layoutParams(body,ViewUtils.dp2px(weak.get(),230),ViewUtils.dp2px(weak.get(),230));
            ParamsUtils.get().layoutParams(iv_avatar,ViewUtils.dp2px(weak.get(),50),ViewUtils.dp2px(weak.get(),50));
        }else{
            ParamsUtils.get().layoutParams(layout,-1,ViewUtils.dp2px(weak.get(),230));
            ParamsUtils.get().layoutParams(body,ViewUtils.dp2px(weak.get(),230),ViewUtils.dp2px(weak.get(),230));
            ParamsUtils.get().layoutParams(iv_avatar,ViewUtils.dp2px(weak.get(),50),ViewUtils.dp2px(weak.get(),50));
        }

        initAssets(svga_matching,"svga_match_newbie.svga");
        LXUtils.setImageCircle(weak.get(),LXUtils.convertUrl(my_avatar,60,true),R.drawable.ic_register_man,iv_avatar);

        // Restores the saved server, rank and sex for input_game before any game config is loaded.
        checkSave();
    }

    private void initListView(){
        adapter = new AdapterMatchCategory(weak.get(),list_data);
        adapter.setInterfaceListener(this);
        rv_category.setAdapter(adapter);
        // Chips scroll horizontally; sortGame limits them to four entries at most.
        XLinearLayoutManager xLinearLayoutManager = new XLinearLayoutManager(weak.get(),LinearLayoutManager.HORIZONTAL,false);
        rv_category.setLayoutManager(xLinearLayoutManager);
    }

    /**
     * 加载动画
     */
    private void initAssets(SVGAImageView svgaImageView, String assets_name){
        if(StringUtil.isNull(assets_name))
            return;
        // Parses the named asset asynchronously; onComplete attaches the animation and starts it,
        // while a failed parse leaves the view without an animation.
        SVGAParser svgaParser = new SVGAParser(weak.get());
        svgaParser.parse(assets_name,new SVGAParser.ParseCompletion(){
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                svgaImageView.setVideoItem(svgaVideoEntity);
                svgaImageView.setLoops(-1);
                svgaImageView.startAnimation();
            }
            @Override
            public void onError() {

            }
        });
    }

    private void checkSave(){
        // Keys are built from the game code, so each game keeps its own saved server and rank; the
        // "{}" default parses to an empty object, and checkServer then clears the label.
        String play_game_server = SharedPreferencesUtil.getPrefString(weak.get(),"play"+input_game+ "match_game_server",new JSONObject().toString());
        String play_game_duan = SharedPreferencesUtil.getPrefString(weak.get(),"play"+input_game+ "match_game_duan",new JSONObject().toString());

        json_server = JsonUtils.parseJsonObject(play_game_server);
        json_dans = JsonUtils.parseJsonObject(play_game_duan);
        input_sex = SharedPreferencesUtil.getPrefString(weak.get(),input_game+"match_game_sex","");

        checkSex(input_sex);
        checkServer(json_server,json_dans);
    }

    /**
     * Applies the config for input_game if it is already in list_games; otherwise getJsonGame
     * returns the null fallback and the config is fetched again.
     */
    private void checkJsonGame(){
        json_game = getJsonGame(null);
        if(json_game != null)
            initGameData();
        else
            getGameInfo();
    }

    /**
     * Linear search by the "game" field; returns the caller's fallback when nothing matches, so
     * the result can be null or an empty object.
     */
    private JSONObject getJsonGame(JSONObject json){
        for(int i = 0;i < list_games.size();i++){
            JSONObject temp = JsonUtils.getJsonObject(list_games,i);
            if(input_game.equals(JsonUtils.getJsonString(temp,"game"))){
                return temp;
            }
        }

        return json;
    }

    /**
     * 初始化游戏信息
     */
    private void initGameData(){
        checkServer(json_game);
    }

    /**
     * Builds the chip list. When info is given, it is put first and becomes input_game, and its
     * duplicate in data is skipped. Four or fewer games are all kept, with the selected one moved
     * to the front. With more than four, only three are kept and a "more" chip is appended.
     */
    private JSONArray sortGame(JSONArray data,JSONObject info){
        JSONArray datas = new JSONArray();

        if(info != null){
            input_game = JsonUtils.getJsonString(info,"game");
            info.put("selected","Y");
            datas.add(info);
            for(int i = 0;i < data.size();i++){
                JSONObject jsonObject = JsonUtils.getJsonObject(data,i);
                if(input_game.equals(JsonUtils.getJsonString(jsonObject,"game")))
                    continue;
                datas.add(jsonObject);
            }
        }else{
            datas.addAll(data);
        }

        JSONArray temp = new JSONArray();

        boolean selected = false;
        for(int i = 0;i < datas.size();i++){
            JSONObject val = JsonUtils.getJsonObject(datas,i);
            // The size test uses the whole list, so a five-game list always takes the capped
            // branch even though the loop stops early.
            if(datas.size() <= 4){
                if(!input_game.equals(JsonUtils.getJsonString(val,"game"))){
                    val.put("selected","N");
                    temp.add(val);
                }else{
                    val.put("selected","Y");
                    temp.add(0,val);
                    selected = true;
                }
            }else{
                // Checked before the current item is added. Trace with datas [A,B,C,D,E] and
                // input_game C: A and B are added, C is inserted at index 0 giving [C,A,B], and at
                // D the size is 3, so "more" is appended, giving [C,A,B,more].
                if(temp.size() >= 3){
                    JSONObject info_more = new JSONObject();
                    info_more.put("game","more");
                    info_more.put("title","更多品类");
                    info_more.put("selected","N");
                    temp.add(info_more);
                    break;
                }
                if(!input_game.equals(JsonUtils.getJsonString(val,"game"))){
                    val.put("selected","N");
                    temp.add(val);
                }else{
                    val.put("selected","Y");
                    temp.add(0,val);
                    selected = true;
                }
            }
        }

        // When the current game was not among the kept chips (for example E in the trace above),
        // the first chip is selected and input_game is switched to it; an empty list leaves
        // input_game unchanged.
        if(!selected && temp.size() > 0){
            JSONObject json = JsonUtils.getJsonObject(temp,0);
            json.put("selected","Y");
            temp.set(0,json);
            input_game = JsonUtils.getJsonString(json,"game");
        }

        return temp;
    }

    /**
     * Resets every chip's flag so exactly the chips matching input_game read "Y", then redraws.
     */
    private void checkGame(){
        for(int i = 0;i < list_data.size();i++){
            JSONObject jsonObject = JsonUtils.getJsonObject(list_data,i);
            if(input_game.equals(JsonUtils.getJsonString(jsonObject,"game"))){
                jsonObject.put("selected","Y");
            }else{
                jsonObject.put("selected","N");
            }
            list_data.set(i,jsonObject);
        }

        adapter.setData(list_data);
    }

    /**
     * 检测大区
     */
    final void checkServer(JSONObject json_server ,JSONObject json_dans){
        input_server = JsonUtils.getJsonString(json_server,"code");
        String server_name = JsonUtils.getJsonString(json_server,"title");
        input_dans = JsonUtils.getJsonInteger(json_dans,"id");
        String duan_name = JsonUtils.getJsonString(json_dans,"title");
        if(StringUtil.isNull(input_server))
            tv_server_name.setText("");
        else
            tv_server_name.setText(server_name+" "+duan_name);
    }

    /**
     * Any value other than "male" or "female", including empty, highlights the "all" option. Both
     * button rows are restyled so whichever layout is visible shows the same choice.
     */
    private void checkSex(String sex){
        if("male".equals(sex)){
            tv_all.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_all.setTextColor(getResources().getColor(R.color.color_text_2));
            tv_male.setBackgroundResource(R.drawable.shape_bg_red10_r50);
            tv_male.setTextColor(getResources().getColor(R.color.color_red));
            tv_female.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_female.setTextColor(getResources().getColor(R.color.color_text_2));

            tv_all1.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_all1.setTextColor(getResources().getColor(R.color.color_text_2));
            tv_male1.setBackgroundResource(R.drawable.shape_bg_red10_r50);
            tv_male1.setTextColor(getResources().getColor(R.color.color_red));
            tv_female1.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_female1.setTextColor(getResources().getColor(R.color.color_text_2));
        }else if("female".equals(sex)){
            tv_all.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_all.setTextColor(getResources().getColor(R.color.color_text_2));
            tv_male.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_male.setTextColor(getResources().getColor(R.color.color_text_2));
            tv_female.setBackgroundResource(R.drawable.shape_bg_red10_r50);
            tv_female.setTextColor(getResources().getColor(R.color.color_red));

            tv_all1.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_all1.setTextColor(getResources().getColor(R.color.color_text_2));
            tv_male1.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_male1.setTextColor(getResources().getColor(R.color.color_text_2));
            tv_female1.setBackgroundResource(R.drawable.shape_bg_red10_r50);
            tv_female1.setTextColor(getResources().getColor(R.color.color_red));
        }else{
            tv_all.setBackgroundResource(R.drawable.shape_bg_red10_r50);
            tv_all.setTextColor(getResources().getColor(R.color.color_red));
            tv_male.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_male.setTextColor(getResources().getColor(R.color.color_text_2));
            tv_female.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_female.setTextColor(getResources().getColor(R.color.color_text_2));

            tv_all1.setBackgroundResource(R.drawable.shape_bg_red10_r50);
            tv_all1.setTextColor(getResources().getColor(R.color.color_red));
            tv_male1.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_male1.setTextColor(getResources().getColor(R.color.color_text_2));
            tv_female1.setBackgroundResource(R.drawable.shape_bg_color_bg_r50);
            tv_female1.setTextColor(getResources().getColor(R.color.color_text_2));
        }
    }

    /**
     * 检测联动
     */
    private void checkServer(JSONObject json_game){
        play_hide_servers = JsonUtils.getJsonString(json_game,"play_hide_servers");
        play_hide_dans = JsonUtils.getJsonString(json_game,"play_hide_dans");
        JSONArray play_server = JsonUtils.getJsonArray(json_game,"servers");
        JSONArray play_duan = JsonUtils.getJsonArray(json_game,"dans");
        if("Y".equals(play_hide_servers) && "Y".equals(play_hide_dans)){
            ll_style1.setVisibility(View.VISIBLE);
            ll_style2.setVisibility(View.GONE);

            JSONObject js_server = JsonUtils.getJsonObject(play_server,0);
            json_server = js_server;
            input_server = JsonUtils.getJsonString(json_server,"code");
        }else{
            ll_style1.setVisibility(View.GONE);
            ll_style2.setVisibility(View.VISIBLE);

            list_server.clear();
            list_dans.clear();
            list_server.addAll(play_server);
            list_dans.addAll(play_duan);

            pickerView_server= WheelPickerUtil.get().onPickerView(weak.get(),"请选择大区和段位", list_server, list_dans, "title", "title", new WheelPickerUtil.OnWheelTwoSelectListener() {
                @Override
                public void onWheelSelect(final int position, final int position1) {
                    // The two columns are independent lists, so the positions index list_server
                    // and list_dans separately.
                    json_server= JsonUtils.getJsonObject(list_server,position);
                    json_dans= JsonUtils.getJsonObject(list_dans,position1);
                    checkServer(json_server,json_dans);
                }
            });
        }
    }

    /**
     * Receives payment results posted as JSON events; only the "hunter-pay_ok_smart" operation is
     * handled, and it opens matching with the posted order number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(JSONObject jsonObject){
        if(jsonObject == null || jsonObject.size() == 0)
            return;
        if("hunter-pay_ok_smart".equals(JsonUtils.getJsonString(jsonObject,"operation"))){
            String order_no = JsonUtils.getJsonString(jsonObject,"order_no");
            gotoSmartMatching(order_no);
            // Runs after gotoSmartMatching has already called finish, which relies on finish not
            // clearing these fields.
            saveData();
            finish();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Sent back from PopupMoreGame: the picked game is moved to the front of the chips, and
        // then its saved choices and its config are loaded.
        if(event.getType().equals("event_more_game")){
            JSONObject jsonObject = (JSONObject) event.getObject();
            String game = JsonUtils.getJsonString(jsonObject,"game");
            if(!input_game.equals(game)){
                input_game = game;
                JSONArray more_games = sortGame(list_data,jsonObject);
                list_data.clear();
                list_data.addAll(more_games);
                adapter.setData(list_data);

                checkSave();
                checkJsonGame();
            }
        }
        // Every event, matching or not, is also passed on to onFloatEvent.
        onFloatEvent(event);
    }

    @OnClick({R.id.ll_select_server,R.id.tv_all,R.id.tv_all1,R.id.tv_male,R.id.tv_male1,R.id.tv_female,R.id.tv_female1,R.id.btn_sure})
    public void onClick(View v){
        // Repeated taps within ClickUtils' interval are ignored for all buttons.
        if(ClickUtils.isFastClick())
            return;
        switch (v.getId()){
            case R.id.btn_sure:
                // A true result stops the flow; the tourist check decides whether this user may
                // continue.
                if(TouristUtils.get().checkGoNext(weak.get(),"finish","")){
                    return;
                }
                //验证游戏信息
                if(StringUtil.isNull(input_game)){
                    ToastUtils.toastShort("请选择游戏");
                    return;
                }
                // A server is only demanded when a hide flag is exactly "N"; when both flags are
                // "Y", the server was filled in automatically by checkServer.
                if("N".equals(play_hide_servers) || "N".equals(play_hide_dans)){
                    if(StringUtil.isNull(input_server)){
                        ToastUtils.toastShort("请选择大区和段位");
                        return;
                    }
                }

                setOrderPay();
                break;
            case R.id.tv_all:
            case R.id.tv_all1:
                input_sex = "";
                checkSex(input_sex);
                break;
            case R.id.tv_male:
            case R.id.tv_male1:
                input_sex = "male";
                checkSex(input_sex);
                break;
            case R.id.tv_female:
            case R.id.tv_female1:
                input_sex = "female";
                checkSex(input_sex);
                break;
            case R.id.ll_select_server:
                SoftKeyBoardListener.get().hintKbTwo(weak.get());
                // When the chips have not loaded, this re-requests them, shows a waiting toast and
                // aborts the tap.
                if(checkDataIsNull(true))
                    return;
                if(StringUtil.isNull(input_game)){
                    ToastUtils.toastShort("请选择游戏");
                    return;
                }

                if(list_server == null || list_server.size() == 0){
                    ToastUtils.toastShort(getResources().getString(R.string.toast_game_no_setting));
                    return;
                }

                // The picker exists only after a game config with a visible picker has been
                // applied.
                if(pickerView_server != null){
                    WheelPickerUtil.get().onWheelShow(pickerView_server);
                }
                break;
        }
    }

    /**
     * The popup is created once and then reused; it is shown only when no other order payment is
     * in progress and the activity is still alive.
     */
    private void setOrderPay(){
        if(popupOrderPay == null){
            popupOrderPay = new PopupOrderPay(weak.get(),1.0F,"newbie",input_game,input_server,input_dans+"",input_sex);
            popupOrderPay.setListener(new PopupOrderPay.onPayOkListener() {
                @Override
                public void onSuccess(String order_no, String type, String order_num, String money) {
                    // A successful payment goes straight to matching and stores the current
                    // choices for the next visit.
                    gotoSmartMatching(order_num);
                    saveData();
                }

                @Override
                public void onClose() {

                }
            });
        }

        if(!PopupOrderPay.isOrderPay && !isFinishing())
            popupOrderPay.show();
    }

    /**
     * Adapter callback for a chip tap. The "more" chip opens the full game picker, whose choice
     * comes back through onEvent. Tapping the already selected game does nothing.
     */
    @Override
    public void onSeclected(JSONObject jsonObject) {
        String game = JsonUtils.getJsonString(jsonObject,"game");
        if("more".equals(game)){
            a(PopupMoreGame.class,"come_from","match_play",
                    "game", input_game);

            overridePendingTransition(android.R.anim.fade_in,0);
        }else{
            if(input_game.equals(game))
                return;
            input_game = game;
            checkGame();

            checkSave();
            checkJsonGame();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and end calls in onResume and onPause must stay paired for the analytics
        // page timing.
        MobclickAgent.onPageStart("page_1yuanyuewanye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_1yuanyuewanye");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SoftKeyBoardListener.get().release();
        // Unregistering here matches the register in onCreate, so no EventBus events reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this);

        // Drops queued network results so handler is not run after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns true, after starting a reload, when no chips are loaded, so the caller should stop;
     * isSee controls whether the user is told to wait.
     */
    private boolean checkDataIsNull(boolean isSee){
        if(list_data.size() == 0){
            getRequest();
            if(isSee)
                ToastUtils.toastShort("数据加载中,请稍等!");
            return true;
        }else{
            return false;
        }
    }

    /**
     * Requests the chip list; handler processes the result in its 2114 branch.
     */
    public void getRequest(){
        org.json.JSONObject json = new org.json.JSONObject();

        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_MATCH_GAMES,json,handler,1,false,"");
    }

    /**
     * Requests the full game configs; handler processes the result in its 2117 branch.
     */
    public void getGameInfo(){
        org.json.JSONObject json = new org.json.JSONObject();

        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_GAME_CONDITION,json,handler,4,true,"");
    }

    private void handler(Message msg){
        switch (msg.what){
            case 2117: {//游戏配置信息
                JSONObject json5 = (JSONObject)msg.obj;
                // On success, replaces list_games and applies the current game's config, then
                // caches the raw data for the next launch. The empty-object fallback means
                // initGameData also runs when the game is not found.
                if(json5.getInteger("status") == 0){
                    JSONObject data = JsonUtils.getJsonObject(json5,"data");
                    JSONArray datas = JsonUtils.getJsonArray(data,"play_games");
                    list_games.clear();
                    list_games.addAll(datas);
                    json_game = getJsonGame(new JSONObject());
                    if(json_game != null)
                        initGameData();

                    LxStorageUtils.saveMatchGame(weak.get(),data);
                }else{
                    ToastUtils.toastShort(json5.getString("message"));
                }
                break;
            }
            case 2114: {
                JSONObject json = (JSONObject)msg.obj;
                // Rebuilds the chips with no forced game, so sortGame may reset input_game to the
                // first chip. The saved choices and the config are then reloaded for the resulting
                // game.
                if(json.getInteger("status") == 0){
                    JSONObject data = JsonUtils.getJsonObject(json,"data");
                    JSONArray datas = JsonUtils.getJsonArray(data,"games");

                    JSONArray more_games = sortGame(datas,null);
                    list_data.clear();
                    list_data.addAll(more_games);
                    adapter.setData(list_data);

                    checkSave();
                    checkJsonGame();
                }else{
                    ToastUtils.toastShort(JsonUtils.getJsonString(json,"message"));
                }
                break;
            }
        }
    }

    /**
     * 跳转智能匹配
     */
    final void gotoSmartMatching(String order_no){
        MatchUtils.get().hide();
        a(SmartMatchingActivity.class,"type","newbie","order_no",order_no);
        finish();
    }

    /**
     * 存储
     */
    final void saveData(){
        SharedPreferencesUtil.setPrefString(weak.get(),"match_game",input_game);
        SharedPreferencesUtil.setPrefString(weak.get(),"play"+input_game+ "match_game_server",json_server == null?new JSONObject().toString():json_server.toString());
        SharedPreferencesUtil.setPrefString(weak.get(),"play"+input_game+ "match_game_duan",json_dans == null?new JSONObject().toString():json_dans.toString());
        SharedPreferencesUtil.setPrefString(weak.get(),input_game+"match_game_sex",input_sex);
    }
}
