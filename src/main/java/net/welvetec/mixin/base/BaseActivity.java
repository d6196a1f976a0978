/*
 * Base class for every page: it wires up shared toolbar, floating-window and event-bus behaviour
 * around the normal activity lifecycle. onCreate makes the weak self-reference and the two order
 * DAOs, then registers the page with ActivityContainer and EventBus; onDestroy undoes both
 * registrations. Each setContentView runs initContent after the layout exists, which finds the
 * toolbar views, adds default click handling, binds ButterKnife and restores the room and match
 * floating windows; onResume restores those windows again. Toolbar actions are chained leftward
 * from the right edge by addAction. All navigation helpers funnel into go, which turns key/value
 * extras and an optional trailing animation into an Intent.
 */
package net.welvetec.mixin.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import butterknife.ButterKnife;

import net.welvetec.mixin.R;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.sqlite.DispatchOrderInfoDao;
import net.welvetec.mixin.sqlite.RobOrderInfoDao;
import net.welvetec.mixin.utils.FloatUtils;
import net.welvetec.mixin.utils.MatchUtils;
import net.welvetec.mixin.utils.ParamsUtils;
import net.welvetec.mixin.utils.ProgressDialogHelper;
import net.welvetec.mixin.utils.SequenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有页面的基类：
 * setContentView 之后绑定 ButterKnife、初始化 toolbar（btn_left 返回 / toolbar_title 标题 /
 * action_bar 右边按钮 / btn_right）以及房间悬浮窗（layout_room）和匹配悬浮窗（layout_match）；
 * onCreate 注册 EventBus，onDestroy 注销；页面跳转统一走 openActivity / a(...) 等。
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 异步回调（请求、弹窗、定时器）里用它取页面，页面回收后 get() 为 null
     */
    public WeakReference<BaseActivity> weak;
    //本地订单库（抢单、派单）
    protected RobOrderInfoDao robOrderInfoDao;
    protected DispatchOrderInfoDao dispatchOrderInfoDao;

    /**
     * Null when the layout has no toolbar_title, so every title setter silently does nothing.
     */
    private TextView tvTitle;
    /**
     * Null when action_bar is missing or is not a RelativeLayout; addAction then sets the click
     * listener but never attaches the view.
     */
    private RelativeLayout rlActionBar;
    //toolbar右边按钮，后加的排在前一个的左边
    private View lastAction;
    /**
     * Set only by showMoreMenuIcon, so a second call swaps the icon instead of adding another
     * button.
     */
    private ImageButton moreMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else so async callbacks started from subclasses can already
        // reach the page.
        weak = new WeakReference<>(this);
        robOrderInfoDao = new RobOrderInfoDao(this);
        dispatchOrderInfoDao = new DispatchOrderInfoDao(this);
        // Removed again in onDestroy; getTop() in LXApplication relies on this list to find the
        // current page.
        ActivityContainer.getInstance().add(this);
        // Guarded so a subclass that registered itself earlier does not cause a
        // double-registration error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Must come after super.setContentView, because initContent uses findViewById on the new
        // layout.
        initContent();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initContent();
    }

    @Override
    public void onBackPressed() {
        // Routed through closeInputOrExit so the hardware back key and the toolbar btn_left behave
        // the same way.
        closeInputOrExit();
    }

    /**
     * 返回：默认退出页面；有输入框等要先收起的页面覆盖它
     */
    protected void closeInputOrExit() {
        super.onBackPressed();
    }

    /**
     * Runs again on every setContentView call, so the toolbar state is rebuilt from the current
     * layout each time.
     */
    private void initContent() {
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        View bar = findViewById(R.id.action_bar);
        // 有的页面把 action_bar 做成别的布局，那时右边按钮不加进标题栏
        rlActionBar = bar instanceof RelativeLayout ? (RelativeLayout) bar : null;
        // Resetting lastAction makes the first action added to a new layout pin to the right edge
        // again instead of referencing a view id from the old layout.
        lastAction = null;
        moreMenu = null;
        // 默认的返回和右边按钮；子类用 @OnClick 绑定同一 id 时会覆盖这里的监听
        View btnLeft = findViewById(R.id.btn_left);
        // A btn_left that already has a listener keeps it.
        if (btnLeft != null && !btnLeft.hasOnClickListeners()) {
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeInputOrExit();
                }
            });
        }
        View btnRight = findViewById(R.id.btn_right);
        // Only an ImageButton gets the default handler, because onRightButtonClick takes an
        // ImageButton; other view types with this id are left alone.
        if (btnRight instanceof ImageButton) {
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightButtonClick((ImageButton) v);
                }
            });
        }
        // Bound after the defaults so that @OnClick bindings replace them.
        ButterKnife.bind(this);
        initRoomFloat();
        initMatchFloat();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 离开期间悬浮窗可能已经打开或关闭
        initRoomFloat();
        initMatchFloat();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Prevents a progress dialog shown by this page from staying on screen after another page
        // comes to the front.
        ProgressDialogHelper.dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removed after unregistering, so nothing is posted to a page that ActivityContainer no
        // longer tracks.
        ActivityContainer.getInstance().remove(this);
    }

    /**
     * 子类重写时需要带上 @Subscribe，并在末尾调用 onFloatEvent / onMatchEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        onFloatEvent(event);
        onMatchEvent(event);
    }

    /**
     * 房间悬浮窗：显示、隐藏、刷新
     */
    public void onFloatEvent(IEvent event) {
        // Pages without layout_room ignore both event types.
        View view = findViewById(R.id.layout_room);
        if (view == null) return;
        if ("float_control".equals(event.getType())) {
            // Only the object "show" makes the window visible; any other value, including null,
            // hides it.
            view.setVisibility("show".equals(event.getObject()) ? View.VISIBLE : View.GONE);
        } else if ("float_refresh".equals(event.getType())) {
            FloatUtils.get().refresh(view);
        }
    }

    /**
     * 匹配悬浮窗：显示、隐藏、刷新
     */
    public void onMatchEvent(IEvent event) {
        View view = findViewById(R.id.layout_match);
        if (view == null) return;
        if ("event_match_control".equals(event.getType())) {
            view.setVisibility("show".equals(event.getObject()) ? View.VISIBLE : View.GONE);
        } else if ("event_match_update".equals(event.getType())) {
            // For this type the event object must be a JSONObject or null, or the cast throws.
            MatchUtils.get().refresh(view, (JSONObject) event.getObject());
        }
    }

    /**
     * 房间悬浮窗放回上次拖动的位置（curTop 为 -1 表示没有记录）
     */
    private void initRoomFloat() {
        View room_float = findViewById(R.id.room_float);
        View view = findViewById(R.id.layout_room);
        if (room_float == null || view == null) return;
        // Restores the last dragged position by replaying the release handler with the saved
        // coordinates.
        if (FloatUtils.get().curTop != -1) {
            FloatUtils.get().onViewReleased(room_float, FloatUtils.get().curLeft, FloatUtils.get().curTop);
        }
        // Visibility comes from the shared static flag, so each page matches the state set while
        // it was in the background.
        view.setVisibility(FloatUtils.isShow ? View.VISIBLE : View.GONE);
        FloatUtils.get().refresh(view);
    }

    /**
     * Same restore as initRoomFloat for the match window; refresh gets null because no new match
     * data arrives here.
     */
    private void initMatchFloat() {
        View match_float = findViewById(R.id.match_float);
        View view = findViewById(R.id.layout_match);
        if (match_float == null || view == null) return;
        if (MatchUtils.get().curTop != -1) {
            MatchUtils.get().onViewReleased(match_float, MatchUtils.get().curLeft, MatchUtils.get().curTop);
        }
        view.setVisibility(MatchUtils.isShow ? View.VISIBLE : View.GONE);
        MatchUtils.get().refresh(view, null);
    }

    /****************************************************************************************/
    // toolbar：标题
    /****************************************************************************************/

    public void initTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void a(String title) {
        initTitle(title);
    }

    public void setTitle(String title) {
        initTitle(title);
    }

    public void setTitleText(String title) {
        initTitle(title);
    }

    public void setTitleBar(String title) {
        initTitle(title);
    }

    public void setPageTitle(String title) {
        initTitle(title);
    }

    public void setHeaderTitle(String title) {
        initTitle(title);
    }

    public void setHeadTitle(String title) {
        initTitle(title);
    }

    public void setToolbarTitle(String title) {
        initTitle(title);
    }

    public void setBarTitle(String title) {
        initTitle(title);
    }

    /****************************************************************************************/
    // toolbar：右边按钮
    /****************************************************************************************/

    /**
     * 布局中 btn_right 的点击，默认提交编辑
     */
    protected void onRightButtonClick(ImageButton rightButton) {
        submitEdit();
    }

    /**
     * Empty by default; pages with an editable form override it to handle the btn_right tap.
     */
    protected void submitEdit() {
    }

    /**
     * setRightText(String) 加的文字按钮的点击，默认显示说明
     */
    protected void onClick(TextView tv) {
        showInfoDialog(tv);
    }

    /**
     * Empty by default, so a plain setRightText button does nothing unless the page overrides this
     * or onClick(TextView).
     */
    protected void showInfoDialog(TextView tv_btn_right) {
    }

    /**
     * showMoreMenuIcon 加的更多按钮的点击
     */
    protected void showMoreMenu(ImageButton menu) {
    }

    public void setRightText(String text) {
        addTextAction(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast is valid because addTextAction always creates a Button, which is a
                // TextView.
                BaseActivity.this.onClick((TextView) v);
            }
        });
    }

    public void setRightText(String text, View.OnClickListener click) {
        addTextAction(text, click);
    }

    public void setTitleRightText(String text, View.OnClickListener click) {
        addTextAction(text, click);
    }

    public void setRightButton(String text, View.OnClickListener click) {
        addTextAction(text, click);
    }

    public void setHeaderRight(String text, View.OnClickListener click) {
        addTextAction(text, click);
    }

    public void setHeadRight(String text, View.OnClickListener click) {
        addTextAction(text, click);
    }

    public void setHeaderRightText(String text, int colorRes, View.OnClickListener click) {
        a(text, colorRes, click);
    }

    public void setRightIcon(int resid, View.OnClickListener click) {
        addImageAction(resid, click);
    }

    public void setRightButton(String text, int colorRes, View.OnClickListener click) {
        a(text, colorRes, click);
    }

    public void a(String text, View.OnClickListener click) {
        addTextAction(text, click);
    }

    public void a(int resid, View.OnClickListener click) {
        addImageAction(resid, click);
    }

    /**
     * 右边文字按钮，文字颜色为 colorRes
     */
    public void a(String text, int colorRes, View.OnClickListener click) {
        // The color is applied after addTextAction has set its default white, so colorRes wins.
        addTextAction(text, click).setTextColor(getResources().getColor(colorRes));
    }

    /**
     * 右边的更多按钮，只加一次，再调用时换图标
     */
    public void showMoreMenuIcon(int resid) {
        // moreMenu is cleared in initContent, so after a new setContentView the next call adds a
        // fresh button.
        if (moreMenu == null) {
            moreMenu = addImageAction(resid, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu((ImageButton) v);
                }
            });
        } else {
            moreMenu.setImageResource(resid);
        }
    }

    /**
     * 新增右边toolbar图标action
     */
    public ImageButton addImageAction(int resid, View.OnClickListener click) {
        ImageButton img = new ImageButton(this);
        img.setImageResource(resid);
        // A transparent background leaves only the icon visible on the toolbar.
        img.setBackgroundColor(getResources().getColor(R.color.trans));
        addAction(img, click);
        return img;
    }

    /**
     * 新增右边toolbar文本action
     */
    public Button addTextAction(String txt, View.OnClickListener click) {
        Button btn = new Button(this);
        btn.setText(txt);
        btn.setTextSize(14f);
        btn.setTextColor(getResources().getColor(android.R.color.white));
        btn.setBackgroundColor(getResources().getColor(R.color.trans));
        addAction(btn, click);
        return btn;
    }

    /**
     * Example: adding A and then B gives A ALIGN_PARENT_RIGHT and B LEFT_OF A, so the bar reads "B
     * A" at its right edge.
     */
    private void addAction(View action, View.OnClickListener click) {
        action.setOnClickListener(click);
        if (rlActionBar == null) return;
        // A generated id is needed because the next action's LEFT_OF rule refers to this view by
        // id.
        action.setId(SequenceUtil.getID());
        RelativeLayout.LayoutParams rParams = ParamsUtils.get().getRelativeParamsWrap();
        rParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if (lastAction == null) {
            rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            rParams.addRule(RelativeLayout.LEFT_OF, lastAction.getId());
        }
        // Updated only when the view is actually attached, so the chain never points at a detached
        // view.
        lastAction = action;
        rlActionBar.addView(action, rParams);
    }

    /****************************************************************************************/
    // 页面跳转：extras 为 key/value 成对（value 为 Integer 时按 int 放入，其它按字符串），
    // 末尾多出的一个 int 为进入动画
    /****************************************************************************************/

    public void openActivity(Class<?> cls, Object... extras) {
        // Every alias below except a(Class, ...) and the goActivityForResult variants calls go
        // with requestCode -1 and pairs starting at index 0. The names that mention animation or
        // extras behave identically.
        go(cls, -1, extras, 0);
    }

    /**
     * 第一个参数为 int 时作为 requestCode，用 startActivityForResult 打开
     */
    public void a(Class<?> cls, Object... extras) {
        // A leading Integer is always taken as the requestCode. So a(cls, R.anim.x) starts for a
        // result with that value as the code and plays no animation.
        if (extras.length > 0 && extras[0] instanceof Integer) {
            // Pairs then start at index 1. Example: a(cls, 100, "id", 5) gives requestCode 100,
            // extra id=5, and no animation, because two values remain.
            go(cls, (Integer) extras[0], extras, 1);
        } else {
            go(cls, -1, extras, 0);
        }
    }

    public void b(Class<?> cls, Object... extras) {
        go(cls, -1, extras, 0);
    }

    public void startActivity(Class<?> cls, Object... extras) {
        go(cls, -1, extras, 0);
    }

    public void openActivityWithExtra(Class<?> cls, Object... extras) {
        go(cls, -1, extras, 0);
    }

    public void openActivityWithExtrasAnim(Class<?> cls, Object... extras) {
        go(cls, -1, extras, 0);
    }

    public void openActivityWithTwoExtrasAnim(Class<?> cls, Object... extras) {
        go(cls, -1, extras, 0);
    }

    public void startActivityWithExtra(Class<?> cls, Object... extras) {
        go(cls, -1, extras, 0);
    }

    public void startActivityWithExtras(Class<?> cls, Object... extras) {
        go(cls, -1, extras, 0);
    }

    public void startActivityWithAnim(Class<?> cls, Object... extras) {
        go(cls, -1, extras, 0);
    }

    public void startActivityAnim(Class<?> cls, Object... extras) {
        go(cls, -1, extras, 0);
    }

    public void startActivityExtra(Class<?> cls, Object... extras) {
        go(cls, -1, extras, 0);
    }

    public void startActivityExtras(Class<?> cls, Object... extras) {
        go(cls, -1, extras, 0);
    }

    public void startDialogActivity(Class<?> cls, Object... extras) {
        go(cls, -1, extras, 0);
    }

    public void startEditor(Class<?> cls, Object... extras) {
        go(cls, -1, extras, 0);
    }

    public void launchActivity(Class<?> cls, Object... extras) {
        go(cls, -1, extras, 0);
    }

    public void goActivity(Class<?> cls, Object... extras) {
        go(cls, -1, extras, 0);
    }

    public void goActivityForResult(Class<?> cls, int requestCode, Object... extras) {
        go(cls, requestCode, extras, 0);
    }

    public void goActivityForResultWithExtra(Class<?> cls, int requestCode, Object... extras) {
        go(cls, requestCode, extras, 0);
    }

    /**
     * Keys must be Strings and a trailing odd value must be an Integer, otherwise the casts throw.
     * Example: go(cls, -1, {"id", 5, "name", "x", anim}, 0) has 5 values, which is odd, so anim is
     * the last value and end becomes 4. The extras are then id as the int 5 and name as the String
     * "x".
     */
    private void go(Class<?> cls, int requestCode, Object[] extras, int start) {
        Intent intent = new Intent(this, cls);
        int end = extras.length;
        int anim = 0;
        if ((end - start) % 2 == 1) {
            anim = (Integer) extras[--end];
        }
        for (int i = start; i < end; i += 2) {
            String key = (String) extras[i];
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra(key, ((Integer) value).intValue());
            } else {
                // Any non-Integer value, such as a Long or Boolean, travels as its toString()
                // text, so the receiving page must read it with getStringExtra.
                intent.putExtra(key, value == null ? null : value.toString());
            }
        }
        // -1 marks "no result wanted"; the ForResult helpers are expected to pass codes of 0 or
        // above.
        if (requestCode >= 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
        if (anim != 0) {
            // Applied after starting so the transition covers this launch; 0 as the exit animation
            // means the current page gets none.
            overridePendingTransition(anim, 0);
        }
    }
}
