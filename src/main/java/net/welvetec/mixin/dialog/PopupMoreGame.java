/*
 * Shows a popup for picking a category or game, in one of two modes chosen by the intent's
 * "come_from" extra. For "match_score", the list is taken from the intent and shown in a grid
 * through AdapterGridMoreCategory. In every other mode, the list is requested from the server and
 * shown in a ListView through AdapterMoreGame. A selection from either adapter posts
 * "event_more_game" with the chosen object and closes. Server replies reach handler(msg) through
 * UIHndler, which holds the activity only weakly.
 */
package net.welvetec.mixin.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.adapter.AdapterGridMoreCategory;
import net.welvetec.mixin.adapter.AdapterMoreGame;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class PopupMoreGame extends BaseActivity implements AdapterGridMoreCategory.OnInterfaceListener, AdapterMoreGame.OnInterfaceListener {

    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.ll_body)
    LinearLayout ll_body;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.gv_group)
    GridView gv_group;
    @BindView(R.id.dismiss)
    LinearLayout dismiss;


    private JSONArray list_data = new JSONArray();
    private String come_from = "";
    private String input_game = "";

    private AdapterMoreGame adapter;
    private AdapterGridMoreCategory adapter_group;

    private Animation enter;
    private Animation exit;
    private Animation fade_out;


    /**
     * Because the handler holds the activity weakly, queued messages do not keep a destroyed popup
     * alive; onDestroy also drops any pending ones.
     */
    private Handler handler = new UIHndler(this);
    private static class UIHndler extends Handler{
        WeakReference<PopupMoreGame> gameRef;
        public UIHndler(PopupMoreGame activity){
            gameRef = new WeakReference<PopupMoreGame>(activity);
        }
        @Override
        public void   handleMessage(Message msg){
            super.handleMessage(msg);
            PopupMoreGame activity = gameRef.get();
            // A message arriving after the activity has been collected is dropped without effect.
            if(activity !=null){
                activity.handler(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.popup_more_game);

        come_from = LXUtils.getIntentString(getIntent(), "come_from");
        input_game = LXUtils.getIntentString(getIntent(), "game");

        // The same come_from test is repeated in initListView, so both must stay in step: the grid
        // mode fills list_data here, the list mode fills it from the server reply.
        if ("match_score".equals(come_from)) {
            // categories are passed in by the caller
            String string = LXUtils.getIntentString(getIntent(), "list");
            JSONArray array = JsonUtils.parseJsonArray(string);
            list_data.clear();
            list_data.addAll(array);
        } else {
            getHomeInfo();
        }


        // initListView creates the adapter that the server reply handling refreshes with
        // notifyDataSetChanged.
        initView();
        initListView();
    }


    private void initView() {
        initTitle("更多品类");

        ParamsUtils.get().layoutParams(ll_body, WindowManager.LayoutParams.MATCH_PARENT, LXApplication.getInstance().width);

        enter = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        exit = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
        fade_out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

        ll_body.startAnimation(enter);
    }


    private void initListView() {
        if ("match_score".equals(come_from)) {
            listView.setVisibility(View.GONE);
            // Only one of the two views is shown, and only its adapter is created, so the other
            // adapter field stays null in each mode.
            gv_group.setVisibility(View.VISIBLE);
            adapter_group = new AdapterGridMoreCategory(weak.get(), list_data, come_from, input_game);
            adapter_group.setInterfaceListener(this);
            gv_group.setAdapter(adapter_group);
        } else {
            listView.setVisibility(View.VISIBLE);
            gv_group.setVisibility(View.GONE);
            adapter = new AdapterMoreGame(list_data, come_from, input_game, weak.get());
            adapter.setInterfaceListener(this);
            listView.setAdapter(adapter);
        }
    }

    @OnClick({R.id.btn_left, R.id.dismiss})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
            case R.id.dismiss:
                if (ClickUtils.isFastClick()) return;
                close();
                break;
        }
    }

    @Override
    public void onSeclected(JSONObject object) {
        // The chosen object is posted unchanged, and the popup then closes with its exit
        // animation.
        EventBus.getDefault().post(new IEvent("event_more_game", object));
        close();
    }

    @Override
    public void onFinished() {
        // The adapter's finish callback closes without posting a selection.
        close();
    }




    public void getHomeInfo() {
        org.json.JSONObject params = new org.json.JSONObject();
        // The request carries an empty parameter object, and its reply is delivered as a message
        // to handler.
        LxRequest.getInstance().request(weak.get(), WebUrl.ORDER_GAME_MORE, params, handler, 1, false, "");
    }


    private void handler(Message msg) {
        switch (msg.what) {
            // Only this message code is handled; other codes fall through. On status 0, list_data
            // is replaced with data.games, the list is refreshed and the empty view is toggled by
            // the new count. Any other status shows the server's message as a toast and leaves the
            // list as it was.
            case 2114:
                JSONObject object = (JSONObject) msg.obj;
                int status = object.getInteger("status");
                if (status == 0) {
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    list_data.clear();
                    list_data.addAll(JsonUtils.getJsonArray(data, "games"));
                    adapter.notifyDataSetChanged();
                    ViewUtils.setEmptyView(emptyView, list_data.size());
                } else {
                    ToastUtils.toastShort(object.getString("message"));
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so no reply is handled after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    //监听手机Back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key-down closes, and returning true for every back event keeps the
        // default handling from finishing before the animations.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                close();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Two animations run together: exit slides the body out and fade_out fades the outer layout.
     * Each hides its own view and calls finish when it ends, so finish is reached from whichever
     * ends first as well as from the other.
     */
    private void close() {
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_body.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fade_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ll_body.startAnimation(exit);
        layout.startAnimation(fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }



}
