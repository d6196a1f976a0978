/*
 * Shows the launch splash screen for splash_time seconds and then routes the user to login or the
 * main screen. onCreate reads the cached splash settings and system config, starts an on-screen
 * countdown and a one-shot java.util.Timer of the same length, and registers OpenInstall
 * callbacks. The wake-up data from those callbacks is stored in action, id and json_bind, and
 * goNextActivity forwards it. Tapping the splash image opens a web page and sets onPause, so when
 * the timer fires it only sets onClose, and onResume navigates on return. A system-info message
 * reaching the weak-referencing handler refreshes the stored config and downloads the next splash
 * picture.
 */
package net.welvetec.mixin.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.login.LoginActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.PicUtils;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.StatusBarUtil;
import net.welvetec.mixin.utils.StringUtil;
import net.welvetec.mixin.utils.TouristUtils;
import net.welvetec.mixin.utils.XTimerUtils;
import net.welvetec.mixin.widget.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeActivity extends BaseActivity {
    @BindView(R.id.im_splash)
    ImageView im_splash;


    @BindView(R.id.tv_timer)
    TextView tv_timer;

    /**
     * Drives the visible countdown on tv_timer; created in onCreate and cancelled by closeTimer
     * and onDestroy.
     */
    private XTimerUtils mXTimerUtils = null;
    /**
     * Wake-up parameters parsed in putAppData; stays null until a wake-up arrives, and
     * goNextActivity then sends it as a string or "".
     */
    private JSONObject json_bind;
    /**
     * System configuration, first taken from cache in onCreate and replaced by the data in
     * handler(); parseIntent passes it to LXUtils.contactKf.
     */
    private JSONObject object_system;
    /**
     * Both timers turn this into milliseconds by multiplying by 1000; it is 5 in the test
     * environment or when no splash is cached.
     */
    private int splash_time;//启动页停顿时间
    /**
     * Page title and URL opened by tapping the splash image; an empty link makes that tap do
     * nothing.
     */
    private String title = "";
    private String link = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        StatusBarUtil.transparencyBar(weak.get());//设置沉浸式状态栏
        // Reset so the timer navigates directly unless the splash image is tapped later.
        onPause = false;
        onClose = false;
        getScheme();
        // Unless the cache returns "system_null", it is parsed and a refresh is requested with
        // this activity's handler; handler() acts on message 2114 carrying the system data.
        String systemInfo = LxStorageUtils.getSystemInfo(this, "all", handler, 1);//获取系统配置
        if (!"system_null".equals(systemInfo)) {
            object_system = JSONObject.parseObject(systemInfo);
            LxRequest.getInstance().getSystemInfoRequest(WelcomeActivity.this, handler, 1);
        }
        //获取启动页并初始化停顿时间
        JSONObject jsonObject = LxStorageUtils.getSplash(weak.get());
        // Test builds always wait 5 seconds and load no stored image or link.
        if (LXUtils.isTestEnvironment()) {
            splash_time = 5;
        } else {
            // A cached splash counts only when it is non-null and not an empty object; otherwise
            // the wait falls back to 5 seconds.
            if (jsonObject != null && !StringUtil.isNull(jsonObject.toString()) && !"{}".equals(jsonObject.toString())) {
                String android = JsonUtils.getJsonString(jsonObject, "android");
                splash_time = JsonUtils.getJsonInteger(jsonObject, "time", 5);
                title = JsonUtils.getJsonString(jsonObject, "android_link_title");
                link = JsonUtils.getJsonString(jsonObject, "android_link");

                // Both branches load the image from the android URL, scaled to the screen width;
                // when there is no downloaded file and no URL, nothing is loaded.
                if (PicUtils.isExists(JsonUtils.getJsonString(jsonObject, "path"))) {
                    LXUtils.setImage(weak.get(), LXUtils.convertUrl(android, LXApplication.getInstance().width, false), -1, im_splash);
                } else {
                    if (StringUtil.isNotNull(android)) {
                        LXUtils.setImage(weak.get(), LXUtils.convertUrl(android, LXApplication.getInstance().width, false), -1, im_splash);
                    }
                }
            } else {
                splash_time = 5;
            }
        }
        // Initial label, e.g. "5跳过" for a 5-second wait, set before the countdown starts.
        tv_timer.setText(splash_time + "跳过");

        // Total time is in ms with 1000 ms steps; for splash_time 3 that is 3000 ms in total.
        mXTimerUtils = new XTimerUtils(tv_timer, splash_time * 1000, 1000L);
        mXTimerUtils.start();
        //唤醒接口回调
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
        //安装接口回调
        OpenInstall.getInstall(installAdapter);
        parseIntent();


        // The navigation timer is scheduled before the task-root check, so that branch has to
        // cancel it before finishing.
        initState();
        // When this activity is not the root of its task, the splash closes without navigating;
        // closeTimer stops both timers so neither fires after finish.
        if (!isTaskRoot()) {
            closeTimer();
            finish();
            return;
        }

        // Emulators never get one-key login. On a device the SDK's phone-info check decides:
        // result code 1022 enables it, and any other code or a thrown exception disables it.
        if (LXUtils.isAndroidSimulator(weak.get())) {
            Constants.IS_CAN_FAST_LOGIN = false;
        } else {
            Logs.socket("真机");
            try {
                //检查是否可以一键登录
                OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                    @Override
                    public void getPhoneInfoStatus(int code, String result) {
                        if (code == 1022) {
                            Constants.IS_CAN_FAST_LOGIN = true;
                        } else {
                            Constants.IS_CAN_FAST_LOGIN = false;
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Constants.IS_CAN_FAST_LOGIN = false;
            }
        }
    }

    /**
     * Runs on the main thread for messages from UIHndler and acts only on code 2114 with status 0.
     * It saves the new config and the boot_picture splash settings for the next launch.
     */
    private void handler(Message msg) {
        JSONObject jsonObject;
        String android;
        switch (msg.what) {
            case 2114: {
                jsonObject = (JSONObject) msg.obj;

                switch (jsonObject.getInteger("status")) {
                    case 0:
                        object_system = jsonObject.getJSONObject("data");
                        LxStorageUtils.saveSystemInfo(this, object_system);
                        try {
                            JSONObject boot_picture = JsonUtils.getJsonObject(object_system, "boot_picture");
                            android = JsonUtils.getJsonString(boot_picture, "android");
                            if (StringUtil.isNotNull(android)) {
                                // The picture is downloaded to a fixed splash.jpg; the callback
                                // records its path so the next onCreate finds the file through
                                // PicUtils.isExists.
                                String path = PicUtils.getBaseDir(weak.get(), "Local") + "splash.jpg";
                                PicUtils.saveBmp2Local(weak.get(), path, android, new PicUtils.Callback() {
                                    @Override
                                    public void onCallback(Object o) {
                                        String path = (String) o;
                                        boot_picture.put("path", path);
                                        LxStorageUtils.saveSplash(weak.get(), boot_picture);
                                    }
                                });
                                // Also shown now from the URL, without waiting for the download.
                                LXUtils.setImage(weak.get(), LXUtils.convertUrl(android, LXApplication.getInstance().width, false), -1, im_splash);
                            } else {
                                // An empty path records that no local picture exists.
                                boot_picture.put("path", "");
                                LxStorageUtils.saveSplash(weak.get(), boot_picture);
                            }
                            // Saved here in every case; in the download branch this copy has no
                            // path until the callback saves it again.
                            LxStorageUtils.saveSplash(weak.get(), boot_picture);
                        } catch (Exception e) {
                            // Any failure is printed and ignored, which leaves the stored splash
                            // as it was.
                            e.printStackTrace();
                        }
                        break;
                }

                break;
            }
        }
    }


    //------------------------回调 生命周期----------------------

    private static class UIHndler extends Handler {
        /**
         * Weak so that a queued message cannot keep a finished activity alive; messages that
         * arrive after it is collected are dropped.
         */
        WeakReference<WelcomeActivity> activityRef;

        public UIHndler(WelcomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WelcomeActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    private Handler handler = new UIHndler(this);

    //------------------------回调 生命周期----------------------

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking started here is ended in onPause below.
        MobclickAgent.onPageStart("page_qidongye");
        MobclickAgent.onResume(this);
        // Both flags true means the splash link was opened and the timer expired in the meantime,
        // so navigation happens now on return. onPause is then cleared so that a later expiry
        // navigates directly.
        if (onPause) {
            if (onClose) {
                onClose = false;
                closeTimer();
                goNextActivity();
            }
        }
        onPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_qidongye");
        MobclickAgent.onPause(this);

    }

    @Override
    public void onDestroy() {
        // Stops both timers so no pending task navigates from a destroyed activity, and drops the
        // OpenInstall adapters.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mXTimerUtils != null) {
            mXTimerUtils.cancel();
            mXTimerUtils = null;
        }
        wakeUpAdapter = null;
        installAdapter = null;
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent event) {
        // Another screen posts "welcome_login_finish" to close this splash; other event types are
        // ignored.
        String type = event.getType();

        switch (type) {
            case "welcome_login_finish":
                finish();
                break;
        }
    }


    /**
     * onPause is set only by tapping the splash image, not by the lifecycle onPause; onClose
     * records that the timer expired while that page was open.
     */
    boolean onPause = false;
    boolean onClose = false;


    @OnClick({R.id.im_splash, R.id.ll_timer})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_splash:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (StringUtil.isNull(link)) {
                    return;
                }
                onPause = true;
                goWebActivity();
                break;
            case R.id.ll_timer:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                closeTimer();
                goNextActivity();
                break;
        }
    }

    /**
     * Fields are not nulled here because the timer's own task also calls this method; onDestroy
     * does the nulling.
     */
    final void closeTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (mXTimerUtils != null) {
            mXTimerUtils.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that parseIntent reads the new one.
        setIntent(intent);
//唤醒接口回调
        OpenInstall.getWakeUp(intent, wakeUpAdapter);

//安装接口回调
        OpenInstall.getInstall(installAdapter);
        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            // Once handled, the intent is swapped for an empty one so a later parseIntent call
            // does not repeat the contact action.
            LXUtils.contactKf(object_system, weak.get(), "", "", "");
            setIntent(new Intent());
        }
    }

    AppInstallAdapter installAdapter = new AppInstallAdapter() {
        @Override
        public void onInstall(AppData appData) {
            //获取安装数据
            String channelCode = appData.getChannel();
            // The install channel is handed to TouristUtils.
            TouristUtils.get().setChannel(channelCode);
        }
    };
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            //获取渠道数据
            String channelCode = appData.getChannel();
            //获取绑定数据
            String bindData = appData.getData();
            // The bound data goes to putAppData.
            putAppData(bindData);
        }
    };


    /**
     * Stores action, id and the invite code from the wake-up JSON and posts it as a
     * "wakeUpAdapter" event; null or empty input clears the saved invite code instead. Example:
     * {"action":"x","id":7} gives action "x" and id 7, which goNextActivity sends as "7".
     */
    public void putAppData(String parametersJson) {
        if (StringUtil.isNotNull(parametersJson)) {
            json_bind = JSONObject.parseObject(parametersJson);
            action = JsonUtils.getJsonString(json_bind, "action");
            id = JsonUtils.getJsonInteger(json_bind, "id");
            String invite_code = JsonUtils.getJsonString(json_bind, "invite_code");
            LXUtils.saveInviteCode(weak.get(), invite_code);
            EventBus.getDefault().post(new IEvent("wakeUpAdapter", json_bind));

        } else {
            SharedPreferencesUtil.setPrefString(weak.get(), "invite_code", "");
        }
    }

    /**
     * java.util.Timer runs its task on its own background thread, so the task in initState calls
     * goNextActivity off the main thread.
     */
    Timer timer = new Timer();



    /**
     * Schedules a one-shot task after splash_time*1000 ms, e.g. 5000 ms for 5 s. The task
     * navigates unless the splash link page is open; in that case it only sets onClose for
     * onResume. It then cancels the timer and itself, and any scheduling exception is printed.
     */
    private void initState() {
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!onPause) {
                        closeTimer();
                        goNextActivity();

                    } else {
                        onClose = true;
                    }

                    if (timer != null) {
                        timer.cancel();
                    }
                    cancel();
                }
            }, splash_time * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The defaults 0 and "" are forwarded when no wake-up data arrived.
     */
    private int id = 0;
    private String action = "";

    /**
     * Without a saved liexiang_token the user goes to login and the wake-up data is not passed.
     * Otherwise MainActivity gets action, id as text and json_bind as a JSON string or "".
     * Finishing means back does not return to the splash.
     */
    public void goNextActivity() {
        if (StringUtil.isNull(SharedPreferencesUtil.getPrefString(weak.get(), "liexiang_token", ""))) {
            openActivity(LoginActivity.class);
        } else {
            openActivity(MainActivity.class, "action", action, "id", id + "", "json_bind",(json_bind==null?"":json_bind.toString()));
        }

        overridePendingTransition(R.anim.animal_scale_show, R.anim.animal_scale_dismiss);
        finish();
    }

    public void goWebActivity() {
        // Opens the splash link page; the splash stays open beneath it.
        openActivity(WebViewActivity.class, "title", title, "url", link);
    }

    private void getScheme() {

    }
}
