/*
 * Static helpers shared across the app: banner and link routing, permission requests, image
 * loading, device identifiers, login and logout sequences, number parsing and RecyclerView list
 * updates. Most methods are static and stand alone. A lazily created singleton holds an image-view
 * cache and a main-looper handler. The matching flow runs in order through them: jumpBanner
 * records a context and a match type, checkOrderStatus sends a request whose reply reaches
 * handler(msg) through UIHandler, and that method opens a matching screen after a 200 ms delay.
 * Device identifiers are cached in shared preferences on first read and fall back to fixed
 * literals when no value can be read.
 */
package net.welvetec.mixin.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.RequestCallback;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.umeng.analytics.MobclickAgent;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.lang.ref.WeakReference;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.ActivityContainer;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.BeanMoreSelection;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.Constants;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.dialog.DialogNormalActivity;
import net.welvetec.mixin.dialog.DialogWarning;
import net.welvetec.mixin.dialog.PopupMoreGame;
import net.welvetec.mixin.gift.LPAnimationManager;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.sqlite.DispatchOrderInfoDao;
import net.welvetec.mixin.sqlite.RobOrderInfoDao;
import net.welvetec.mixin.ui.chatroom.ChatRoomBaseActivity;
import net.welvetec.mixin.ui.chatroom.MusicUtils;
import net.welvetec.mixin.ui.chatroom.RankingSingleActivity;
import net.welvetec.mixin.ui.chatroom.RoomHomeActivity;
import net.welvetec.mixin.ui.chatroom.RoomRankingFmActivity;
import net.welvetec.mixin.ui.guild.GuildRecommendActivity;
import net.welvetec.mixin.ui.home.activity.HomeCategoryActivity;
import net.welvetec.mixin.ui.moments.MomentsPostDetailActivity;
import net.welvetec.mixin.ui.moments.MomentsTopicDetailActivity;
import net.welvetec.mixin.ui.my.gold_apply.GoldGameActivity;
import net.welvetec.mixin.ui.my.gold_center.FindBossActivity;
import net.welvetec.mixin.ui.my.gold_center.GoldCenterActivity;
import net.welvetec.mixin.ui.my.gold_center.HistoricalScoreActivity;
import net.welvetec.mixin.ui.my.gold_center.MyBossActivity;
import net.welvetec.mixin.ui.my.info.InfoActivity;
import net.welvetec.mixin.ui.my.info.InfoSetActivity;
import net.welvetec.mixin.ui.my.login.LoginActivity;
import net.welvetec.mixin.ui.my.login.RegisterActivity;
import net.welvetec.mixin.ui.my.other.OrderListActivity;
import net.welvetec.mixin.ui.my.shop.DressUpActivity;
import net.welvetec.mixin.ui.my.shop.NobleActivity;
import net.welvetec.mixin.ui.my.wallet.ChargeActivity;
import net.welvetec.mixin.ui.order.feature.FeatureListActivity;
import net.welvetec.mixin.ui.order.match.MatchNewbieActivity;
import net.welvetec.mixin.ui.order.match.MatchPlayActivity;
import net.welvetec.mixin.ui.order.match.SmartMatchingActivity;
import net.welvetec.mixin.ui.order.rob.RobCenterActivity;
import net.welvetec.mixin.ui.start.MainActivity;
import net.welvetec.mixin.utils.banner.AnimBannerPaddingViewHolder;
import net.welvetec.mixin.utils.banner.BannerPaddingViewHolder;
import net.welvetec.mixin.utils.banner.MyBannerPaddingViewHolder;
import net.welvetec.mixin.widget.WebViewActivity;
import net.quaroto.nim.demo.login.LogoutHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds both the static helpers and one lazily built instance. The instance state (image cache,
 * main handler, match type) exists only for the image loaders and the order-matching flow.
 */
public class LXUtils {

    /**
     * Install channel last reported by the OpenInstall callback in getChannel; it stays empty
     * until that callback has run at least once.
     */
    public static String channel = "";
    /**
     * Single instance created by get(); the static image loaders and the matching flow reach the
     * cache and the handler through it.
     */
    private static LXUtils instance;
    /**
     * ImageViews keyed by their view id; each image loader stores the view under its id and reads
     * it back as the Glide target.
     */
    private SoftReferenceCache<Integer, ImageView> mImageCache = new SoftReferenceCache<>();
    /**
     * Bound to the main looper so request replies and the delayed activity launches run on the UI
     * thread; the WeakReference inside UIHandler stops the handler from keeping this instance
     * reachable by itself.
     */
    private Handler handler = new UIHandler(this, Looper.getMainLooper());

    private LXUtils() {
    }

    /**
     * Lazily creates the instance with a null check before and inside a synchronized block, so
     * concurrent first calls build only one object; the lock is the JsonUtils class object, not
     * this class.
     */
    public static LXUtils get() {
        if (instance == null) {
            synchronized (JsonUtils.class) {
                if (instance == null) {
                    instance = new LXUtils();
                }
            }
        }
        return instance;
    }

    //1、Activity.isDestroyed()，api >= 17
    //2、Activity.isFinishing()
    public static boolean isDestroy(Activity act) {
        // A null activity counts as destroyed; isDestroyed() is only consulted from API 17, so on
        // older devices only isFinishing() decides.
        return act == null || act.isFinishing() || (Build.VERSION.SDK_INT >= 17 && act.isDestroyed());
    }

    //退出app
    public static void killApp() {
        // System.exit ends the process, so whatever follows it in this method depends on exit not
        // returning.
        System.exit(0);
        ActivityContainer.getInstance().exit();
    }

    /**
     * Reads one meta-data string declared on the calling activity's manifest entry. The context
     * must be an Activity because of the cast. Returns an empty string when there is no info or no
     * meta-data bundle, and null when the bundle lacks the key.
     */
    public String getActivityPlaceholders(Context context, String name) {
        String info = "";
        try {
            // getComponentName identifies the exact activity entry, so meta-data declared on other
            // activities is not seen here.
            ActivityInfo appInfo = context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), PackageManager.GET_META_DATA);
            if (appInfo == null)
                return "";
            Bundle bundle = appInfo.metaData;
            if (bundle == null)
                return "";
            info = bundle.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Same lookup as getActivityPlaceholders but against the application element of the manifest,
     * so any Context works, not just an Activity.
     */
    public String getApplicationPlaceholders(Context context, String key) {
        String info = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null)
                return "";
            Bundle bundle = appInfo.metaData;
            if (bundle == null)
                return "";
            // Bundle.getString returns null for an absent key, so callers can receive null rather
            // than an empty string.
            info = bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Compares fixed string literals, so the result is fixed at build time; with the literals
     * written here it returns true.
     */
    public static boolean isMixin() {
        return "mixin".equals("mixin") || "mixin_t".equals("mixin");
    }

    public static boolean isTestEnvironment() {
        // Also a comparison of fixed literals; with the values written here neither side matches
        // and it returns false.
        return "mixin_t".equals("mixin") || "dianjing_t".equals("mixin");
    }

    //是否为测试token
    public static boolean isTestToken(Context context, boolean showTip) {
        // The first comparison decides before any preference is read; with these literals it
        // returns false at once.
        if (!"mixin_t".equals("mixin"))
            return false;
        // A non-empty stored test token marks the session as a test one; the toast is only shown
        // when the caller asks for it.
        String test_token = SharedPreferencesUtil.getPrefString(context, "liexiang_token_test", "");
        boolean test = StringUtil.isNotNull(test_token);
        if (test && showTip)
            ToastUtils.toastShort("测试token,不允许执行此操作,请杀死APP,再重新打开即可恢复功能!");
        return test;
    }

    /**
     * Shows each activity dialog in the array according to its frequency field: "daily" shows it
     * only when DateUtil.isTodayFirst reports true for that item's id, "always" shows it on every
     * call, and any other value or a missing field shows nothing.
     */
    public static void showActivity(Context context, JSONArray array) {
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = JsonUtils.getJsonObject(array, i);
            String frequency = JsonUtils.getJsonString(object, "frequency");
            if ("daily".equals(frequency)) {
                //每天弹出
                int id = JsonUtils.getJsonInteger(object, "id");
                // The id is turned into a string so each activity keeps its own once-per-day
                // record.
                if (DateUtil.isTodayFirst(context, id + "")) {
                    new DialogNormalActivity(context, object).show();
                }
            } else if ("always".equals(frequency)) {
                new DialogNormalActivity(context, object).show();
            }
        }
    }

    ////解锁屏幕
    public void wakeUpScreen(Context context) {
        // Wakes the display only when it is off. The wake lock requests ACQUIRE_CAUSES_WAKEUP with
        // a 10-minute timeout, and release() is called immediately afterwards.
        PowerManager pm =
                (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // 先判断是否为黑屏状态
        if (!pm.isScreenOn()) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            //点亮屏幕
            wl.acquire(10 * 60 * 1000L /*10 minutes*/);
            //释放
            wl.release();
        }
    }

    //检测手机模拟器
    public static Boolean isAndroidSimulator(Context context) {
        //判定是否为模拟器检测项
        Boolean sensorFlag = false;
        // Each flag starts false and is set to true when its emulator check fails; issNew becomes
        // false only when both checks pass.
        Boolean telFlag = false;
        boolean issNew = true;
        //检测光线传感器
        try {
            final SensorManager sensorManager = (SensorManager) context.getSystemService(
                    Context.SENSOR_SERVICE);
            // A device with no light sensor sets the sensor flag.
            Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor == null) {
                sensorFlag = true;
            }
            //检测电话拨号能力
            Intent dialIntent = new Intent();
            dialIntent.setData(Uri.parse("tel:" + "123456"));
            dialIntent.setAction(Intent.ACTION_DIAL);
            // Builds a dial intent and asks the package manager whether any activity can handle
            // it; no handler sets the telephony flag.
            final boolean callFlag = dialIntent.resolveActivity(context.getPackageManager())
                    != null;
            if (callFlag == false) {
                telFlag = true;
            }
            // Example: a phone with a light sensor and a dialer returns false; a device with
            // either one missing returns true.
            if (sensorFlag == false && telFlag == false) {
                issNew = false;//不是模拟器
            }
            return issNew;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while probing is treated as an emulator and returns true.
        return true;
    }

    /**
     * Copies non-empty content to the clipboard and shows the caller's message; empty or null
     * content copies nothing and shows a fixed notice instead.
     */
    public static void copyContent(Context context, String content, String msg) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (StringUtil.isNotNull(content)) {
            cmb.setText(content);
            ToastUtils.toastShort(msg);
        } else {
            ToastUtils.toastShort("复制内容为空");
        }
    }

    /**
     * Tears down the voice room: leaves the RTC channel, resets the mute flag, stops music and
     * clears the room channel. When is is true it also clears the room subscriptions. Nothing runs
     * when there is no RTC engine.
     */
    public static void leaveChannel(boolean is) {
        if (LXApplication.mRtcEngine != null) {
            // Each step has its own try block, so an exception in one step is only logged and the
            // remaining steps still run.
            try {
                LXApplication.mRtcEngine.leaveChannel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Constants.is_voice_mute_status = false;
            try {
                MusicUtils.stopMusic();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                CentrifugeUtilsV1.setRoomChannel("");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (is) {
                try {
                    CentrifugeUtilsV2.getInstance().clearRoomSub();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //释放房间
    public static void releaseRoom() {
        // Releases room helpers in a fixed order and clears both room flags on the application,
        // then closes the floating window and resets the recording flag, so no room state survives
        // into the next room.
        RtmUtils.get().release(0);
        RewardUtils.get().release();
        LPAnimationManager.get().release();
        LXApplication.getInstance().setOnGotoRoom(false);
        LXApplication.getInstance().setOnRooming(false);
        FloatUtils.get().close();
        RtcUtils.getInstance().isRecording = false;
    }

    /**
     * Parses the stored user_privilege string as a JSON array and checks whether it contains the
     * privilege name; an empty stored value returns false without parsing.
     */
    public static boolean getVipPrivilege(Context context, String privilege) {
        String user_privilege = LxStorageUtils.getUserInfo(context, "user_privilege");
        if (StringUtil.isNull(user_privilege)) {
            return false;
        }
        JSONArray array = JSONArray.parseArray(user_privilege);
        if (array.contains(privilege)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getVipPrivilegeMessage(Context context, String privilege) {
        // Reads the system-info JSON that maps privilege names to messages.
        String vip_privilege_message = LxStorageUtils.getSystemInfo(context, "vip_privilege_message", null, 0);
        if (StringUtil.isNull(vip_privilege_message)) {
            // With no stored map a fixed fallback message is returned.
            return "级别不够";
        }
        JSONObject object = JSONObject.parseObject(vip_privilege_message);
        // Returns null when the map has no entry for this privilege.
        return object.getString(privilege);
    }

    /**
     * interval is in seconds and last_time in epoch milliseconds; returns true only when strictly
     * more time has passed. Example: interval 3 with last_time 3500 ms ago gives 3500 > 3000, so
     * true; exactly 3000 ms gives false.
     */
    public static boolean checkInterval(int interval, long last_time) {
        long current_time = System.currentTimeMillis();
        long interval_ = current_time - last_time;
        if (interval_ > interval * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Builds one selection item per array element, taking key and title from the given field
     * names; only the item whose title equals the fixed all-items literal starts checked, so that
     * entry is the default selection.
     */
    public static List<BeanMoreSelection> getBeanMoreSelectionList(JSONArray array, String objKey, String objTitle) {
        List<BeanMoreSelection> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            BeanMoreSelection object = new BeanMoreSelection();
            object.setKey(array.getJSONObject(i).getString(objKey));
            object.setTitle(array.getJSONObject(i).getString(objTitle));
            if (array.getJSONObject(i).getString(objTitle).equals("全部")) {
                object.setCheck(true);
            } else {
                object.setCheck(false);
            }
            list.add(object);
        }
        return list;
    }

    /**
     * Configures an ad banner from a JSON array of slides: a null view is ignored, an empty or
     * null array hides the banner, and otherwise each slide's thumb URL becomes a page. Clicks are
     * routed through jumpBanner. first_item chooses the page holder type.
     */
    public static void setBannerAd(MZBannerView mBannerView, JSONArray array, final Context context, boolean first_item, final ChatRoomBaseActivity.JumpListener jumpListener) {
        if (mBannerView == null)
            return;

        if (array == null || array.size() == 0) {
            mBannerView.setVisibility(View.GONE);
            return;
        } else {
            mBannerView.setVisibility(View.VISIBLE);
        }

        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            String img_url = JsonUtils.getJsonString(object, "thumb");
            list.add(img_url);
        }
        mBannerView.setIndicatorVisible(true);
        // Looping is only enabled with two or more pages, so a single slide does not scroll onto
        // itself.
        if (array.size() > 1) {
            mBannerView.setCanLoop(true);
        } else {
            mBannerView.setCanLoop(false);
        }

        mBannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // A fast repeated click is ignored so one tap cannot open the target twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The click position indexes the original array, so the page list and the array
                // must stay in the same order.
                JSONObject object = array.getJSONObject(position);
                // Slides with is_open false are shown but cannot be clicked through.
                boolean is_open = object.getBoolean("is_open");
                if (!is_open) {
                    return;
                }
                String type = "";
                if (object.containsKey("type")) {
                    type = object.getString("type");
                }
                String title = JsonUtils.getJsonString(object, "title");
                // A slide whose title equals the fixed title literal and whose type is an H5 link
                // is handed to the listener's goTaLuoPai instead of jumpBanner; without a listener
                // that click does nothing.
                if ("塔罗牌".equals(title) && ("h5_link".equals(type) || "h5".equals(type))) {
                    if (jumpListener != null) {
                        jumpListener.goTaLuoPai(object);
                    }
                    return;
                }
                jumpBanner(context, object, jumpListener);
                // When a listener is present and the slide does not open a chat room, the
                // go-to-room flag is cleared and the floating window is shown again.
                if (jumpListener != null) {
                    if (!"chat_room_info".equals(type)) {
                        LXApplication.getInstance().setOnGotoRoom(false);
                        FloatUtils.get().show();
                    }
                }
            }
        });

        mBannerView.setPages(list, new MZHolderCreator<BannerPaddingViewHolder>() {
            @Override
            public BannerPaddingViewHolder createViewHolder() {
                // first_item picks BannerPaddingViewHolder; otherwise every page uses
                // MyBannerPaddingViewHolder.
                if (first_item) {
                    return new BannerPaddingViewHolder();
                } else {
                    return new MyBannerPaddingViewHolder();
                }
            }
        });
        mBannerView.start();
    }


    /**
     * Like setBannerAd but for animation banners: each array element is itself the image URL
     * string, the indicator is hidden and pages are not clickable. The view must not be null.
     */
    public static void setBannerAnim(MZBannerView mBannerView, JSONArray array) {
        if (array == null || array.size() == 0) {
            mBannerView.setVisibility(View.GONE);
            return;
        } else {
            mBannerView.setVisibility(View.VISIBLE);
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            String img_url = JsonUtils.getJsonString(array, i);
            list.add(img_url);
        }
        mBannerView.setIndicatorVisible(false);
        if (array.size() > 1) {
            mBannerView.setCanLoop(true);
        } else {
            mBannerView.setCanLoop(false);
        }
        mBannerView.setPages(list, new MZHolderCreator<BannerPaddingViewHolder>() {
            @Override
            public BannerPaddingViewHolder createViewHolder() {
                return new AnimBannerPaddingViewHolder();
            }
        });
        mBannerView.start();
    }


    /**
     * Routes a banner or link object to a screen by its type field, passing value and title as
     * extras. Types that are not listed do nothing. goH5 and the banner click listener both feed
     * objects into this method.
     */
    public static void jumpBanner(final Context context, JSONObject object, ChatRoomBaseActivity.JumpListener jumpListener) {
        String type = JsonUtils.getJsonString(object, "type");
        String value = JsonUtils.getJsonString(object, "value");
        String title = JsonUtils.getJsonString(object, "title");
        // These two destinations first ask TouristUtils.checkGoNext; a true result stops the jump.
        if ("hunter_center".equals(type)) {
            if (TouristUtils.get().checkGoNext(context, "finish", "")) {
                return;
            }
            context.startActivity(new Intent(context, GoldGameActivity.class));
        } else if ("recommend_guild".equals(type)) {
            if (TouristUtils.get().checkGoNext(context, "finish", "")) {
                return;
            }
            context.startActivity(new Intent(context, GuildRecommendActivity.class));
        } else if ("user_home".equals(type)) {
            Intent intent = new Intent(context, InfoActivity.class);
            intent.putExtra("account_id", value);
            context.startActivity(intent);
        } else if ("h5_link".equals(type) || "h5".equals(type)) {
            // When TouristUtils does not allow the H5 URL, the login screen opens instead of the
            // web view.
            if (!TouristUtils.get().canGoH5(context, value)) {
                Intent intent1 = new Intent(context, LoginActivity.class);
                intent1.putExtra("loginType", "");
                context.startActivity(intent1);
                return;
            }
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", title);
            if (value.startsWith("http://") || value.startsWith("https://")) {
                intent.putExtra("url", value);
            } else {
                intent.putExtra("url", "http://" + value);
            }
            int flag = JsonUtils.getJsonInteger(object, "flag");
            // Flags -1 to -4 choose toolbar styles instead of intent flags: -1 adds nothing, -2 a
            // white toolbar, -3 also a right-side label, -4 also an icon. Any other value,
            // including what getJsonInteger returns for a missing field, is passed to setFlags.
            if (flag == -1 || flag == -2 || flag == -3 || flag == -4) {
                if (flag == -2) {
                    intent.putExtra("toolbar", "white");
                } else if (flag == -3) {
                    intent.putExtra("toolbar", "white");
                    intent.putExtra("right", "说明");
                } else if (flag == -4) {
                    intent.putExtra("toolbar", "white");
                    intent.putExtra("right", "说明");
                    intent.putExtra("icon", "icon");
                }
            } else {
                intent.setFlags(flag);
            }
            context.startActivity(intent);
        } else if ("external_link".equals(type) || "link".equals(type)) {
            //外部链接
            if (StringUtil.isNull(value)) {
                return;
            }
            try {
                if (value.startsWith("http://") || value.startsWith("https://")) {
                    context.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse(value)));
                } else {
                    context.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("http://" + value)));
                }
            } catch (Exception e) {
                //找不到浏览器抛出异常
            }
        } else if ("chat".equals(type) || "chat_room_list".equals(type)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("type", "chat");
            context.startActivity(intent);
        } else if ("chat_room_info".equals(type)) {
            // With a listener the hosting screen joins the room itself; without one JoinRoomUtils
            // joins it as a normal room with an empty extra object.
            if (jumpListener != null) {
                jumpListener.jumpChatRoom(value);
            } else {
                JSONObject ext = new JSONObject();
                JoinRoomUtils.get().toJoinRoom(context, "normal", value, ext, null);
            }
        } else if ("random_room".equals(type)) {
            // random_room reads a list of room ids from values and joins one picked at random; a
            // missing or empty list ends the jump.
            JSONArray ids = JsonUtils.getJsonArray(object, "values");
            if (ids == null || ids.size() == 0) {
                return;
            }
            // nextInt(size) returns 0..size-1, so with three ids each has the same chance.
            String channel = String.valueOf(ids.get(new Random().nextInt(ids.size())));
            if (jumpListener != null) {
                jumpListener.jumpChatRoom(channel);
            } else {
                JSONObject ext = new JSONObject();
                JoinRoomUtils.get().toJoinRoom(context, "normal", channel, ext, null);
            }
        } else if ("post_detail".equals(type)) {
            // The post id is parsed with getInteger, so a non-numeric value becomes 0.
            int post_id = getInteger(value, 0);
            Intent intent = new Intent(context, MomentsPostDetailActivity.class);
            intent.putExtra("post_id", post_id);
            intent.putExtra("type", "post");
            context.startActivity(intent);
        } else if ("game".equals(type)) {
            Intent intent = new Intent(context, HomeCategoryActivity.class);
            intent.putExtra("game", value);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } else if ("feature_home".equals(type)) {
            context.startActivity(new Intent(context, FeatureListActivity.class));
        } else if ("topic".equals(type)) {
            Intent intent = new Intent(context, MomentsTopicDetailActivity.class);
            intent.putExtra("topic_id", value);
            context.startActivity(intent);
        } else if ("more".equals(type) || "more_games".equals(type)) {
            Intent intent = new Intent(context, PopupMoreGame.class);
            intent.putExtra("come_from", "home");
            context.startActivity(intent);
            // The fade-in transition is only applied when the context is an Activity.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(android.R.anim.fade_in, 0);
            }
        } else if ("black_room".equals(type)) {
            Intent intent = new Intent(context, RoomHomeActivity.class);
            intent.putExtra("type", "black_room");
            context.startActivity(intent);
        } else if ("fm_room".equals(type)) {
            Intent intent = new Intent(context, RoomHomeActivity.class);
            intent.putExtra("type", "fm_room");
            context.startActivity(intent);
            MobclickAgent.onEvent(context, "fmshouye");
        } else if ("play_match".equals(type)) {
            // Stores the context in a static field and the match type on the instance for the
            // later reply in handler(msg). When MatchUtils marks isDelete the matching screen is
            // reopened directly; otherwise the server is asked whether an order already exists.
            match_context = context;
            get().match_type = "play";
            if (MatchUtils.get().isDelete) {
                get().toMatchDel();
            } else {
                get().checkOrderStatus(context);
            }
        } else if ("score_match".equals(type)) {
            match_context = context;
            get().match_type = "score";
            if (MatchUtils.get().isDelete) {
                get().toMatchDel();
            } else {
                get().checkOrderStatus(context);
            }
        } else if ("first_order_play_match".equals(type)) {
            match_context = context;
            get().match_type = "newbie";
            if (MatchUtils.get().isDelete) {
                get().toMatchDel();
            } else {
                get().checkOrderStatus(context);
            }
        } else if ("fm_rank".equals(type)) {
            Intent intent = new Intent(context, RoomRankingFmActivity.class);
            intent.putExtra("type", "fm_room");
            intent.putExtra("key", "guard");
            context.startActivity(intent);
        } else if ("post_recommend".equals(type)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("type", "moments");
            context.startActivity(intent);
            // Posts an event after starting the main screen so its moments tab can switch to the
            // recommended list.
            EventBus.getDefault().post(new IEvent("event_go_recommend", ""));
        } else if ("home".equals(type)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("type", "go_home");
            context.startActivity(intent);
        } else if ("charge".equals(type)) {
            context.startActivity(new Intent(context, ChargeActivity.class));
        } else if ("user_info_set".equals(type)) {
            context.startActivity(new Intent(context, InfoSetActivity.class));
        } else if ("dress_up".equals(type)) {
            context.startActivity(new Intent(context, DressUpActivity.class));
        } else if ("noble".equals(type)) {
            context.startActivity(new Intent(context, NobleActivity.class));
        } else if ("god_rank".equals(type)) {
            context.startActivity(new Intent(context, RankingSingleActivity.class));
        } else if ("listen_center".equals(type)) {
            Intent intent = new Intent(context, RobCenterActivity.class);
            intent.putExtra("from", "web_god");
            context.startActivity(intent);
        } else if ("approve_center".equals(type)) {
            Intent intent = new Intent(context, GoldCenterActivity.class);
            intent.putExtra("from", "web_god");
            context.startActivity(intent);
        } else if ("mine_boss".equals(type)) {
            context.startActivity(new Intent(context, MyBossActivity.class));
        } else if ("find_boss".equals(type)) {
            context.startActivity(new Intent(context, FindBossActivity.class));
        } else if ("hunter_order".equals(type)) {
            Intent intent = new Intent(context, OrderListActivity.class);
            intent.putExtra("order_mode", "hunter");
            context.startActivity(intent);
        } else if ("historical_score".equals(type)) {
            context.startActivity(new Intent(context, HistoricalScoreActivity.class));
        }
    }

    //去H5
    public static boolean goH5(final Context context, String title, String url, int flag) {
        // Refuses H5 pages that TouristUtils blocks: it opens login with a scale animation and
        // returns false. The cast means the context must be an Activity on this path.
        if (!TouristUtils.get().canGoH5(context, url)) {
            Intent intent1 = new Intent(context, LoginActivity.class);
            intent1.putExtra("loginType", "");
            context.startActivity(intent1);
            ((Activity) context).overridePendingTransition(R.anim.animal_scale_show, R.anim.animal_scale_dismiss);
            return false;
        }
        // Wraps the arguments in an h5_link object and reuses jumpBanner, so URL prefixing and
        // flag handling stay the same for both entry points.
        JSONObject object = new JSONObject();
        object.put("type", "h5_link");
        object.put("title", title);
        object.put("value", url);
        object.put("flag", flag);
        LXUtils.jumpBanner(context, object, null);
        return true;
    }

    //QQ客服
    public static void contactKfQq(String qq, final Context context) {
        // Empty id shows a notice; otherwise the chat deep link is opened only when the QQ client
        // is installed, else another notice is shown.
        if (StringUtil.isNull(qq)) {
            ToastUtils.toastShort("暂无客服QQ");
        } else {
            if (isQQClientAvailable(context)) {
                final String url = "mqqwpa://im/chat?chat_type=crm&uin=" + qq
                        + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } else {
                ToastUtils.toastShort("您手机未安装QQ客户端,请先安装QQ客户端");
            }
        }
    }

    //七鱼客服
    public static void contactKf(JSONObject obj, final Context context, String emp_id, String wx_nickname, String head_icon) {
        // A null config object skips the stored kefu type: the in-app service screen opens only
        // when emp_id is non-empty.
        if (obj == null) {
            if (StringUtil.isNotNull(emp_id)) {
                openQiYuKf(context, emp_id, wx_nickname, head_icon);
            }
            return;
        }
        // A stored kefu type of "ali" opens the stored kefu URL in the web view; any other type
        // opens the in-app customer service screen.
        String type = LxStorageUtils.getUserInfo(context, "yun_kefu_type");
        if ("ali".equals(type)) {
            //查询客服链接
            String url = LxStorageUtils.getUserInfo(context, "yun_kefu_url");
            if (StringUtil.isNull(url)) {
                ToastUtils.toastShort("客服小哥睡着了~");
                return;
            }
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "客服");
            context.startActivity(intent);
        } else {
            openQiYuKf(context, emp_id, wx_nickname, head_icon);
        }
    }

    /**
     * Opens the customer service screen with the given staff id, name and avatar as the consult
     * source.
     */
    private static void openQiYuKf(Context context, String kf_id, String kf_name, String head_icon) {
        final ConsultSource source = new ConsultSource(kf_id, kf_name, head_icon);
        Unicorn.openServiceActivity(context, "客服", source);
    }

    /**
     * Sends the user's profile to the customer service SDK as a JSON string: a real_name entry
     * without an index, then account id, sex and user type with indexes 0, 1 and 2. Any gender
     * other than "male" is sent as the female label.
     */
    public static void setUserInfo(String userId, String realName, String accountId, String gender, String type) {
        String sex;
        if ("male".equals(gender)) {
            sex = "男";
        } else {
            sex = "女";
        }

        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = userId;
        JSONArray data = new JSONArray();
        JSONObject realNameItem = new JSONObject();
        realNameItem.put("key", "real_name");
        realNameItem.put("value", realName);
        data.add(realNameItem);
        String[] keys = {"account_id", "sex", "user_type"};
        String[] labels = {"用户id", "性别", "用户身份"};
        String[] values = {accountId, sex, type};
        // The keys, labels and values arrays line up by position, so an entry added to one must be
        // added to all three.
        for (int i = 0; i < keys.length; i++) {
            JSONObject item = new JSONObject();
            item.put("index", i);
            item.put("key", keys[i]);
            item.put("label", labels[i]);
            item.put("value", values[i]);
            data.add(item);
        }
        userInfo.data = data.toJSONString();
        Unicorn.setUserInfo(userInfo);
        // Sends the same info a second time with a callback; onException is forwarded to onFailed
        // with code 0, and both failure callbacks are empty.
        Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
                onFailed(0);
            }
        });
    }

    /**
     * Finishes the activity one second later. The timer runs on its own thread, so finish() is
     * posted back to the UI thread, and the timer is then cancelled so its thread can end.
     */
    public static void finishDelayed(final Activity activity) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
                timer.cancel();
                this.cancel();
            }
        }, 1000);
    }

    /**
     * Wakes the screen, then shows the notification with sound or silently depending on the stored
     * voice setting; the final argument is passed through as 1.
     */
    public static void showNotification(Context context, String title, String body, String url) {
        get().wakeUpScreen(context);
        boolean isVoice = LxStorageUtils.getIsShowVoice(context);
        if (isVoice) {
            NotifyUtil.show(context, title, body, url, 1);
        } else {
            NotifyUtil.show_silence(context, title, body, url, 1);
        }
    }

    /**
     * Same as showNotification but the sound path uses the dispatch notification; the silent path
     * is the same call as showNotification uses.
     */
    public static void showNotificationDispatch(Context context, String title, String body, String url) {
        get().wakeUpScreen(context);
        boolean isVoice = LxStorageUtils.getIsShowVoice(context);
        if (isVoice) {
            NotifyUtil.showDispatch(context, title, body, url, 1);
        } else {
            NotifyUtil.show_silence(context, title, body, url, 1);
        }
    }

    /**
     * Classifies an order id by substring: "ORDER" gives normal, "FEATURE" gives feature, anything
     * else an empty string. "ORDER" is tested first, so an id containing both gives normal.
     */
    public static String getOrderType(String order_id) {
        if (StringUtil.isNull(order_id))
            return "";
        String order_type = "";
        if (order_id.contains("ORDER")) {
            order_type = "normal";
        } else if (order_id.contains("FEATURE")) {
            order_type = "feature";
        }
        return order_type;
    }

    /**
     * Context saved by the last match jump; the delayed launches in toMatchDel and handler(msg)
     * start activities from it, so it stays referenced until replaced.
     */
    static Context match_context;
    /**
     * Match kind of the current flow: "play", "score" or "newbie". It is set by jumpBanner and
     * overwritten from the server reply when an existing order is found.
     */
    String match_type = "";

    /**
     * 判断GPS是否开启，GPS或者AGPS开启一个就认为是开启的
     *
     * @param context
     * @return true 表示开启
     */
    public static boolean isLocationServicesAvailable(Context context) {
        // From API 19 the single LOCATION_MODE setting decides; if it cannot be read, mode stays
        // 0, which is LOCATION_MODE_OFF, so the result is false.
        if (Build.VERSION.SDK_INT >= 19) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // Before API 19 the list of allowed providers is read, and any non-empty list counts
            // as on.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Forwards main-thread messages to the instance's private handler(msg) through a weak
     * reference, so a message arriving after the instance is collected is dropped.
     */
    private static class UIHandler extends Handler {
        WeakReference<LXUtils> utilsRef;

        public UIHandler(LXUtils utils, Looper looper) {
            super(looper);
            utilsRef = new WeakReference<>(utils);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LXUtils utils = utilsRef.get();
            if (utils != null) {
                utils.handler(msg);
            }
        }
    }

    /**
     * Requests storage, phone state and coarse location together. RxPermissions emits one result
     * per permission, so each denial opens its own missing-permission dialog. The listener is told
     * only when coarse location is granted. Finishing or null activities are skipped.
     */
    public static void mulPermission(final Activity activity, final PermissionSetUtil.OnInterfaceListener listener) {
        if (activity == null || activity.isFinishing())
            return;
        new RxPermissions(activity)
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(permission -> {
                    if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (!permission.granted) {
                            PermissionSetUtil.showMissingPermissionDialog(activity, null);
                        }
                    } else if (permission.name.equals(Manifest.permission.READ_PHONE_STATE)) {
                        if (!permission.granted) {
                            PermissionSetUtil.showMissingPermissionDialog(activity, null);
                        }
                    } else if (permission.name.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        if (!permission.granted) {
                            PermissionSetUtil.showMissingPermissionDialog(activity, null);
                        } else {
                            if (listener != null)
                                listener.onGranted();
                        }

                    }
                });
    }


    /**
     * Starts location updates using the application context and delivers callbacks on the main
     * looper; the interval is 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    public static void startTcLocaion(Context context, TencentLocationListener listener) {
        TencentLocationManager mLocationManager = TencentLocationManager.getInstance(LXApplication.getInstance().getApplicationContext());
        final TencentLocationRequest request = TencentLocationRequest.create();
        request.setInterval(24 * 60 * 60 * 1000);//设置定位周期(位置监听器回调周期)为24小时
        request.setRequestLevel(3);
        request.setAllowGPS(true);// GPS定位，
        request.setAllowDirection(false);// 方向信息
        request.setIndoorLocationMode(true);// 允许室内定位
        mLocationManager.requestLocationUpdates(request, listener, Looper.getMainLooper());
    }


    /**
     * Returns true only when camera and storage read are already granted. Otherwise it starts an
     * asynchronous request for three permissions and returns false at once, so callers must retry
     * after the user answers. Only camera or storage-write denials open the dialog.
     */
    public static boolean applyPermissionCamera(Activity activity) {
        if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            new RxPermissions(activity)
                    .requestEach(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(permission -> {
                        if (permission.name.equals(Manifest.permission.CAMERA)) {
                            if (!permission.granted) {
                                PermissionSetUtil.showMissingPermissionDialog(activity, null);
                            }
                        } else if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (!permission.granted) {
                                PermissionSetUtil.showMissingPermissionDialog(activity, null);
                            }
                        }
                    });
            return false;
        }
    }


    /**
     * Requests the given permissions; when showDefaultDialog is set, each denied one that matches
     * an entry in the array opens the missing-permission dialog.
     */
    public static void applyPermissionList(Activity activity, String[] permissions, boolean showDefaultDialog) {
        new RxPermissions(activity)
                .requestEach(permissions)
                .subscribe(permission -> {
                    if (showDefaultDialog) {
                        for (int i = 0; i < permissions.length; i++) {
                            if (permission.name.equals(permissions[i])) {
                                if (!permission.granted) {
                                    PermissionSetUtil.showMissingPermissionDialog(activity, null);
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Returns true only when all four share-related permissions are granted. Otherwise it requests
     * all four, shows a dialog for each one denied, and returns false before the user answers.
     */
    public static boolean applyPermissionShare(Activity activity) {

        if ((ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            new RxPermissions(activity)
                    .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.GET_ACCOUNTS)
                    .subscribe(permission -> {
                        if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (!permission.granted) {
                                PermissionSetUtil.showMissingPermissionDialog(activity, null);
                            }
                        } else if (permission.name.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            if (!permission.granted) {
                                PermissionSetUtil.showMissingPermissionDialog(activity, null);
                            }
                        } else if (permission.name.equals(Manifest.permission.CALL_PHONE)) {
                            if (!permission.granted) {
                                PermissionSetUtil.showMissingPermissionDialog(activity, null);
                            }
                        } else if (permission.name.equals(Manifest.permission.GET_ACCOUNTS)) {
                            if (!permission.granted) {
                                PermissionSetUtil.showMissingPermissionDialog(activity, null);
                            }
                        }
                    });
            return false;
        }
    }

    //app版本信息
    public static String getCurrentVersionName(Context context) {
        // Falls back to a fixed version string when there is no context or the package lookup
        // fails; the result also feeds the request signature in getSign.
        if (context == null)
            return "2.8.3";
        String currentVersionName = "2.8.3";
        try {
            PackageInfo mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersionName = mPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionName;
    }

    //ImageView
    @SuppressLint("CheckResult")
    public static void setImage(Context context, @Nullable Object url, int placeholder, FrameLayout layout) {
        // Loads an image as the FrameLayout's background through a custom target, since a layout
        // is not an ImageView target. A null context returns without loading.
        if (context == null)
            return;
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(placeholder).error(placeholder);
        try {
            Glide.with(context).asDrawable().load(url)
                    .apply(requestOptions).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    layout.setBackground(resource);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //ImageView
    @SuppressLint("CheckResult")
    public static void setImage(Context context, @Nullable Object url, int placeholder, ImageView img) {
        // Stores the view in the cache under its id and loads into the view read back from it. A
        // placeholder of -1 means no placeholder or error image is set.
        if (context == null)
            return;
        get().mImageCache.put(img.getId(), img);
        RequestOptions requestOptions = new RequestOptions();
        if (placeholder != -1) {
            requestOptions.placeholder(placeholder).error(placeholder);
        }
        try {
            Glide.with(context).load(url)
                    .apply(requestOptions).into(get().mImageCache.get(img.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //ImageView
    @SuppressLint("CheckResult")
    public static void setImage(Context context, @Nullable Object url, int placeholder, int error, ImageView img) {
        if (context == null)
            return;
        get().mImageCache.put(img.getId(), img);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(placeholder).error(error);
        try {
            Glide.with(context).load(url)
                    .apply(requestOptions).into(get().mImageCache.get(img.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //ImageView 默认
    @SuppressLint("CheckResult")
    public static void setImage(Context context, @Nullable Object url, ImageView img) {
        // Uses the shared loading image as both placeholder and error image.
        if (context == null)
            return;
        get().mImageCache.put(img.getId(), img);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_img_loading).error(R.mipmap.ic_img_loading);
        try {
            Glide.with(context).load(url)
                    .apply(requestOptions).into(get().mImageCache.get(img.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //ImageView 默认
    @SuppressLint("CheckResult")
    public static void setImageCircle(Context context, @Nullable Object url, ImageView img) {
        get().mImageCache.put(img.getId(), img);
        // Crops the image to a circle with no placeholder; unlike the overloads above there is no
        // context null check.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.transform(new CircleCrop());
        try {
            Glide.with(context).load(url)
                    .apply(requestOptions).into(get().mImageCache.get(img.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //ImageView 默认
    @SuppressLint("CheckResult")
    public static void setImageCircle(Context context, @Nullable Object url, int placeholder, ImageView img) {
        get().mImageCache.put(img.getId(), img);
        // Circle crop with the given placeholder and error image.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(placeholder).error(placeholder);
        requestOptions.transform(new CircleCrop());
        try {
            Glide.with(context).load(url)
                    .apply(requestOptions).into(get().mImageCache.get(img.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads with default options only, with no placeholder or transform.
     */
    public static void setImageLocal(Context context, @Nullable Object url, ImageView img) {
        get().mImageCache.put(img.getId(), img);
        try {
            Glide.with(context).load(url).into(get().mImageCache.get(img.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //ImageView 默认
    @SuppressLint("CheckResult")
    public static void setImageAs(Context context, @Nullable Object url, ImageView img) {
        get().mImageCache.put(img.getId(), img);
        // Forces a Drawable load so animated images keep their drawable type; the loading image is
        // used for placeholder and error.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_img_loading).error(R.mipmap.ic_img_loading);
        try {
            Glide.with(context).asDrawable().load(url)
                    .apply(requestOptions).into(get().mImageCache.get(img.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //ImageView
    @SuppressLint("CheckResult")
    public static void setImageWebp(Context context, @Nullable Object url, int placeholder, ImageView img) {
        get().mImageCache.put(img.getId(), img);
        // Same options as the placeholder overload of setImage; the WebP handling depends only on
        // how Glide decodes the URL.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(placeholder).error(placeholder);
        try {
            Glide.with(context).load(url)
                    .apply(requestOptions)
                    .into(get().mImageCache.get(img.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setGrayScale(ImageView img) {
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 removes all color, so the image is drawn in gray.
        cm.setSaturation(0); //饱和度 0为灰色

        // 利用颜色矩阵 ColorMatrixColorFilter 给 ImageView 设置过滤
        ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(cm);
        img.setColorFilter(cmcf);
    }

    /**
     * Logs the user out. It clears the stored token, disconnects the realtime connection used on
     * this device kind (V1 and reset on emulators, V2 otherwise) and the socket, wipes user info
     * and IM credentials, leaves any room, releases room helpers, clears subscriptions and local
     * order tables, and logs out of customer service and analytics.
     */
    public static void lxLogout(Context context, String type) {
        SharedPreferencesUtil.setPrefString(context, "liexiang_token", "");
        // The emulator check picks the same connection kind, so the one actually opened is the one
        // that gets closed.
        if (LXUtils.isAndroidSimulator(context)) {
            CentrifugeUtilsV1.getInstance().disMyConnect();
            CentrifugeUtilsV1.getInstance().resetCentrifuge();
        } else {
            CentrifugeUtilsV2.getInstance().disMyConnect();
        }
        SocketIoUtils.getInstance().disMyConnect();
        LxStorageUtils.saveUserInfo(context, null, false);
        LogoutHelper.logout();
        SharedPreferencesUtil.setPrefString(context, "accid", "");
        SharedPreferencesUtil.setPrefString(context, "netease_token", "");


        EventBus.getDefault().post(new IEvent("event_finish_fragment_im", ""));
        // Passing true also clears room subscriptions, which the later map_sub.clear() repeats for
        // every subscription.
        LXUtils.leaveChannel(true);
        FloatUtils.get().close();
        RtmUtils.get().release(0);
        RewardUtils.get().release();
        MusicUtils.init();
        try {
            CentrifugeUtilsV2.getInstance().map_sub.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RobOrderInfoDao robOrderInfoDao = new RobOrderInfoDao(context);
        DispatchOrderInfoDao dispatchOrderInfoDao = new DispatchOrderInfoDao(context);
        // Deletes the "smarting" row from the rob-order table and all dispatch rows, then closes
        // both databases; any failure is only logged.
        try {
            robOrderInfoDao.delete("smarting");
            dispatchOrderInfoDao.deleteAll();
            robOrderInfoDao.closeDb();
            dispatchOrderInfoDao.closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Unicorn.logout();
        UmengUtils.onLogout();
    }


    /**
     * Stores a login reply and routes the user. A progress dialog covers the work. Token and user
     * info are saved, and analytics gets the numeric account id. When is_password_set is "Y", push
     * and IM are registered and the user continues; otherwise the register screen opens with
     * gender and event.
     */
    public static void lxLogin_storage(Context context, JSONObject object, String gender, String event) {
        ProgressDialogHelper.show(context);
        String netease_token = "";
        String accid = "";
        String is_register = "N";
        String is_password_set = "N";
        // Missing fields keep their defaults; the "N" defaults send the user to registration and
        // skip the install report.
        try {
            is_password_set = JsonUtils.getJsonString(object, "is_password_set");
            is_register = JsonUtils.getJsonString(object, "is_register");
            accid = JsonUtils.getJsonString(object, "accid");
            netease_token = JsonUtils.getJsonString(object, "netease_token");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String account_id = JsonUtils.getJsonString(object, "account_id");

        if (StringUtil.isNotNull(account_id)) {
            LxStorageUtils.saveUserAccountId(context, account_id);
        }

        int user_id_id = JsonUtils.getJsonInteger(object, "account_id");
        UmengUtils.onLogin(user_id_id + "");
        LxStorageUtils.saveToken(context, object, true);
        LxStorageUtils.saveUserInfo(context, object, false);
        //登录了注册推送
        if ("Y".equals(is_password_set)) {
            LxRequest.getInstance().registerAliPush(context);
            //自动登录网易IM
            IMUtils.login(context, true, accid, netease_token, null);
            EventBus.getDefault().post(new IEvent("event_bus_login_refresh", event));
            TouristUtils.get().setVisitor(0);
            // An event of "finish" closes the login screen through an event carrying the account
            // id; any other event starts the main screen.
            if ("finish".equals(event)) {
                EventBus.getDefault().post(new IEvent("event_bus_close_login", user_id_id + ""));
            } else {
                context.startActivity(new Intent(context, MainActivity.class));
            }
        } else {
            Intent intent = new Intent(context, RegisterActivity.class);
            if (StringUtil.isNotNull(gender)) {
                intent.putExtra("gender", gender);
            }
            intent.putExtra("loginType", event);
            context.startActivity(intent);
        }
        // Only a fresh registration reports the install effect point.
        if ("Y".equals(is_register)) {
            OpenInstall.reportEffectPoint("user-pam_captcha", 1);
        }
        ProgressDialogHelper.dismissDialog();
    }


    //是否为金主
    public static boolean isGold(Context context) {
        // True when the stored model string parses to a non-empty JSON array; empty, missing or
        // unparsable values give false.
        try {
            String model = LxStorageUtils.getUserInfo(context, "model");
            if (StringUtil.isNull(model)) {
                return false;
            }
            JSONArray array = JSONArray.parseArray(model);
            if (array == null) {
                return false;
            }
            if (array.size() == 0) {
                return false;
            }
            if (array.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //是否为女神
    public static boolean isGirl(Context context) {
        // True only when the stored model array contains "girl"; parse errors are logged and give
        // false.
        try {
            String model = LxStorageUtils.getUserInfo(context, "model");
            if (StringUtil.isNull(model)) {
                return false;
            }
            JSONArray array = JSONArray.parseArray(model);
            if (array == null) {
                return false;
            }
            if (array.size() == 0) {
                return false;
            }
            if (array.contains("girl")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the test app id when isDebug is true, else the release id.
     */
    public static String getAgoraAppId() {
        String id = "YOUR_AGORA_APP_ID";
        if (LXUtils.isDebug()) {
            //测试环境
            id = "YOUR_AGORA_TEST_APP_ID";
        }
        return id;
    }

    /**
     * Gives "t" in debug builds and an empty string otherwise, so callers can append it to names
     * that differ per environment.
     */
    public static String getTId() {
        String id = "";
        if (LXUtils.isDebug()) {
            //测试环境
            id = "t";
        }
        return id;
    }

    /**
     * Compares fixed literals like isTestEnvironment, with the same result.
     */
    public static boolean isDebug() {
        if ("dianjing_t".equals("mixin") || "mixin_t".equals("mixin")) {
            return true;
        }
        return false;
    }


    //判断 用户是否安装QQ客户端
    public static boolean isQQClientAvailable(Context mContext) {
        // Scans every installed package name for the QQ package; a null list returns false.
        final PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    //获取签名
    public static String getSign(Context context, org.json.JSONObject json, String secret) {
        String str = EncryptUtils.encrypt("MD5", StringSort.sort(json));
        str = EncryptUtils.encrypt("MD5", str + secret);
        str = EncryptUtils.encrypt("MD5", str + "android" + getCurrentVersionName(context));
        String a = "";
        String z = "";
        // The first digit found scanning forward; with no digit the later fallback uses "0".
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                a = String.valueOf(str.charAt(i));
                break;
            }
        }
        // The last ASCII letter found scanning backward; with none the fallback uses "a".
        for (int i = str.length() - 1; i >= 0; i--) {
            char ch = str.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                z = String.valueOf(str.charAt(i));
                break;
            }
        }
        if (StringUtil.isNull(a)) {
            a = "0";
        }
        if (StringUtil.isNull(z)) {
            z = "a";
        }
        String sign = "";
        // A digest shorter than 32 characters makes substring throw; the exception is logged and
        // the signature stays empty.
        try {
            sign = a + str.substring(1, 2) + str.substring(3, 4)
                    + str.substring(15, 16) + z + str.substring(31, 32);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sign == null) {
            sign = "";
        }
        return sign;
    }


    /**
     * 获取Deviceid
     */
    public static String getAliPushDeviceId(Context context) {
        // Returns the cached push device id. On first use, or while the cache is empty, it asks
        // the push service and stores whatever it gets.
        String deviceid = SharedPreferencesUtil.getPrefString(context, "ali_push_deviceId", "");
        Logs.tag("DeviceId=registerAlipush取出===" + deviceid);
        if ("".equals(deviceid)) {
            // 获取设备唯一标识deviceId
            deviceid = PushServiceFactory.getCloudPushService().getDeviceId();
            Logs.tag("DeviceId=2次获取=" + deviceid);
            SharedPreferencesUtil.setPrefString(context, "ali_push_deviceId", deviceid);
        }
        return deviceid;
    }

    public static String getAndroidId(Context context) {
        // Cached first; when reading ANDROID_ID fails or yields nothing, a fixed fallback literal
        // is returned and nothing is cached.
        String androidId = SharedPreferencesUtil.getPrefString(context, "id_android_id", "");
        if (StringUtil.isNotNull(androidId)) {
            return androidId;
        }

        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtil.isNotNull(androidId)) {
            SharedPreferencesUtil.setPrefString(context, "id_android_id", androidId);
            return androidId;
        }

        return "111";
    }

    @SuppressLint("MissingPermission")
    public static String getAndroidIMEI(Context context) {
        // Cached first; otherwise it uses the telephony device id, falls back to ANDROID_ID, and
        // stores only a non-empty result. Any exception, such as when the phone-state permission
        // is missing, leads to the fixed fallback literal.
        String imei = SharedPreferencesUtil.getPrefString(context, "id_imei", "");
        if (StringUtil.isNotNull(imei)) {
            return imei;
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId() != null ? tm.getDeviceId() : Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtil.isNotNull(imei)) {
            SharedPreferencesUtil.setPrefString(context, "id_imei", imei);
            return imei;
        }

        return "222";
    }

    public static String getAndroidMac(Context context) {
        String mac = SharedPreferencesUtil.getPrefString(context, "id_mac", "");
        if (StringUtil.isNotNull(mac)) {
            return mac;
        }
        try {
            // Only the wlan0 interface is read; its bytes are formatted as two-digit uppercase hex
            // joined by colons, so bytes 0x0A and 0x1B become "0A:1B" once the trailing colon is
            // removed.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    mac = "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                mac = res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty address is cached; otherwise a fixed fallback literal is returned uncached.
        if (StringUtil.isNotNull(mac)) {
            SharedPreferencesUtil.setPrefString(context, "id_mac", mac);
            return mac;
        }

        return "333";
    }

    /**
     * Receives the OAID once it is known, from the cache right away or later from the identifier
     * SDK.
     */
    public interface OnGetOaidListener {
        void onGetOaid(String oaid);
    }

    public static void getAndroidOaid(final Context context, final OnGetOaidListener listener) {
        // A cached value is passed to the listener at once; otherwise the identifier SDK is
        // initialised and the answer arrives in its callback.
        String oiad = SharedPreferencesUtil.getPrefString(context, "id_oiad", "");
        if (StringUtil.isNotNull(oiad)) {
            if (listener != null)
                listener.onGetOaid(oiad);
        } else {
            MdidSdkHelper.InitSdk(context, true, new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(@NonNull String oaid) {
                    // An empty OAID is reported as a fixed fallback literal, but only a non-empty
                    // one is saved, so later calls ask the SDK again.
                    if (StringUtil.isNotNull(oaid)) {
                        listener.onGetOaid(oaid);
                    } else {
                        listener.onGetOaid("444");
                    }
                    // 在主线程保存
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (StringUtil.isNotNull(oaid)) {
                                SharedPreferencesUtil.setPrefString(context, "id_oiad", oaid);
                            }
                        }
                    });
                }
            }));
        }
    }

    /**
     * Asks OpenInstall for the channel and returns the value cached so far. The callback can
     * arrive after this check, so an early call may return "old_channel" while a later call
     * returns the stored channel.
     */
    public static String getChannel() {
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                channel = appData.getChannel();
                TouristUtils.get().setChannel(channel);
            }
        });
        if (StringUtil.isNull(channel)) {
            TouristUtils.get().setChannel("old_channel");
            return "old_channel";
        }
        return channel;
    }


    //是否有特权
    public static boolean isPrivilege(JSONArray user_privilege, String privilege) {
        // Linear scan of the privilege names; a null array gives false.
        if (user_privilege == null)
            return false;
        for (int i = 0; i < user_privilege.size(); i++) {
            if (privilege.equals(user_privilege.getString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the rainbow nickname color when the user has the "rainbow" privilege, otherwise the
     * color resource res.
     */
    public static void setRainbow(Context context, TextView tv, int res, JSONArray privilege) {
        if (tv == null)
            return;
        boolean is = LXUtils.isPrivilege(privilege, "rainbow");
        if (is) {
            tv.setTextColor(context.getResources().getColor(R.color.color_nickname));
        } else {
            tv.setTextColor(context.getResources().getColor(res));
        }
    }

    /**
     * Here res is a color value, not a resource id; the color changes only when is_rainbow is "Y",
     * and the current color is kept otherwise.
     */
    public static void setRainbow(TextView tv, int res, String is_rainbow) {
        if (tv == null)
            return;
        if ("Y".equals(is_rainbow)) {
            tv.setTextColor(res);
        }
    }

    /**
     * res is a color resource id that is resolved through the context.
     */
    public static void setTextColor(Context context, TextView tv, int res) {
        if (tv == null)
            return;
        tv.setTextColor(context.getResources().getColor(res));
    }

    /**
     * Removes every element equal to item through the iterator, which avoids the
     * ConcurrentModificationException a plain for-each removal would throw; item must not be null.
     */
    public static List<String> remove(List<String> list, String item) {
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            String x = it.next();
            if (item.equals(x)) {
                it.remove();
            }
        }
        return list;
    }

    /**
     * Removes the entry whose key equals item; the Integer key is unboxed for the comparison.
     */
    public static Map<Integer, Long> remove(Map<Integer, Long> list, int item) {
        Iterator<Map.Entry<Integer, Long>> it = list.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Long> entry = it.next();
            if (item == entry.getKey()) {
                it.remove();
            }
        }
        return list;
    }

    /**
     * 根据数量，获取得到一个随机数
     */
    public static int random(int count) {
        // Returns a value from 0 to count-1, so for count 5 the result is 0..4; count must be
        // positive, since 0 throws ArithmeticException.
        return (int) (Math.random() * Integer.MAX_VALUE) % count;
    }


    /**
     * 清除集合
     */
    public static void clear(List List, RecyclerView.Adapter adapter) {
        // The size is read before clearing so the removed range sent to the adapter matches the
        // rows that existed.
        if (List == null || adapter == null)
            return;
        int itemCount = List.size();
        List.clear();
        adapter.notifyItemRangeRemoved(0, itemCount);
    }

    /**
     * 清除集合
     */
    public static void clear(JSONArray jsonArray, RecyclerView.Adapter adapter) {
        // Same as the List version for a JSON array backing the adapter.
        if (jsonArray == null || adapter == null)
            return;
        int itemCount = jsonArray.size();
        jsonArray.clear();
        adapter.notifyItemRangeRemoved(0, itemCount);
    }

    /**
     * 更新数据集合中的，某一项目
     */
    public static void changed(List List, int position, Object bean, RecyclerView.Adapter adapter) {
        // Replaces one row in place and notifies a change of exactly that row; position must be
        // inside the list.
        if (List == null || bean == null || adapter == null)
            return;
        List.set(position, bean);
        adapter.notifyItemRangeChanged(position, 1);
    }

    /**
     * 更新数据集合中的，所有项目
     */
    public static void changedAll(List List, List downList, RecyclerView.Adapter adapter, int position) {
        // Appends downList and notifies an insert at position; callers pass the old size so the
        // range lines up with the appended rows. Unlike addAll, downList is not null-checked.
        if (List == null || adapter == null)
            return;
        List.addAll(downList);
        adapter.notifyItemRangeInserted(position, downList.size());
    }

    /**
     * 更新数据集合中的，添加数据
     */
    public static void addAll(List List, List downList, RecyclerView.Adapter adapter, int position) {
        // Appends new rows; position should be the list size before the append, e.g. 20 rows plus
        // 10 gives a notify of 10 starting at 20.
        if (List == null || downList == null || adapter == null)
            return;
        List.addAll(downList);
        adapter.notifyItemRangeInserted(position, downList.size());
    }

    /**
     * 更新数据集合中的，添加数据
     */
    public static void addAll(JSONArray JSONArray, JSONArray downArray, RecyclerView.Adapter adapter, int position) {
        // Same as the List version for JSON-array-backed adapters.
        if (JSONArray == null || downArray == null || adapter == null)
            return;
        JSONArray.addAll(downArray);
        adapter.notifyItemRangeInserted(position, downArray.size());
    }

    /**
     * 更新数据集合中的，添加数据
     */
    public static void add(List List, Object bean, RecyclerView.Adapter adapter, int position) {
        // Appends at the end but notifies at position, so callers pass the old size.
        if (List == null || bean == null || adapter == null)
            return;
        List.add(bean);
        adapter.notifyItemInserted(position);
    }


    /**
     * 获取默认音量大小
     */
    public static int getDefVolume(Context context, int percentage) {
        // Converts a percentage into music-stream volume steps with integer division: a maximum of
        // 15 at 50 percent gives 7.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //系统的最大音量
        return max * percentage / 100;
    }

    /**
     * Parses loosely. Empty input gives def. A value with a dot goes through getDouble and is
     * truncated, so "3.7" becomes 3. Otherwise one kind of comma separator is stripped, so "1,234"
     * becomes 1234, and unparsable text keeps def.
     */
    public static int getInteger(String value, int def) {
        if (StringUtil.isNull(value)) {
            return def;
        }
        int x = def;
        if (value.contains(".")) {
            x = (int) getDouble(value);
        } else {
            if (value.contains(",")) {
                value = value.replace(",", "");
            } else if (value.contains("，")) {
                value = value.replace("，", "");
            }
            try {
                x = Integer.parseInt(value);
            } catch (Exception e) {
            }
        }
        return x;
    }

    /**
     * Strips ASCII commas, or full-width ones only when no ASCII comma is present, then parses;
     * empty or unparsable input gives 0.0.
     */
    public static double getDouble(String value) {
        if (StringUtil.isNull(value)) {
            return 0.0d;
        }
        double x = 0.0d;
        if (value.contains(",")) {
            value = value.replace(",", "");
        } else if (value.contains("，")) {
            value = value.replace("，", "");
        }
        try {
            x = Double.parseDouble(value);
        } catch (Exception e) {
        }
        return x;
    }

    /**
     * Float version of getDouble with the same comma stripping and the same 0 result on empty or
     * bad input.
     */
    public static float getFloat(String value) {
        if (StringUtil.isNull(value)) {
            return 0f;
        }
        float x = 0.0f;
        if (value.contains(",")) {
            value = value.replace(",", "");
        } else if (value.contains("，")) {
            value = value.replace("，", "");
        }
        try {
            x = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return x;
    }

    /**
     * Formats with two decimals. The "#.00" pattern drops the leading zero below 1, so 0.5 first
     * becomes ".50" and is then prefixed to "0.50"; 3.5 gives "3.50".
     */
    public static String getTwoDouble(double price) {
        if (price == 0)
            return "0.00";
        DecimalFormat df = new DecimalFormat("#.00");
        String x = df.format(price);
        if (price < 1) {
            x = "0" + x;
        }
        return x;
    }

    /**
     * Empty input gives def; otherwise only a case-insensitive "true" yields true, and every other
     * text yields false rather than def.
     */
    public static boolean getBoolean(String value, boolean def) {
        if (StringUtil.isNull(value)) {
            return def;
        }
        boolean x = false;
        try {
            x = Boolean.valueOf(value);
        } catch (Exception e) {
        }
        return x;
    }

    /**
     * Only an Activity that is neither destroyed nor finishing counts as valid; a null or
     * non-Activity context such as the application context gives false. Below API 17 any Activity
     * passes.
     */
    public static boolean isValidContextForGlide(final Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return false;
                }
                if (activity.isFinishing()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static int getDisplayWidth(Context context) {
        // Returns the current width in pixels, which follows screen rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Never returns null: a missing, null or empty extra, or an exception while reading it,
     * becomes an empty string.
     */
    public static String getIntentString(Intent intent, String key) {
        String value = "";
        try {
            value = intent.getStringExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isNull(value))
            value = "";
        return value;
    }

    /**
     * As above, but a missing or empty value is replaced by def.
     */
    public static String getIntentString(Intent intent, String key, String def) {
        String value = "";
        try {
            value = intent.getStringExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isNull(value))
            value = def;
        return value;
    }

    /**
     * Missing keys and read errors both give 0, so 0 cannot be told apart from an absent extra.
     */
    public static int getIntentInteger(Intent intent, String key) {
        int x = 0;
        try {
            x = intent.getIntExtra(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x;
    }

    public static long getIntentLong(Intent intent, String key) {
        long x = 0L;
        try {
            x = intent.getLongExtra(key, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x;
    }

    public static boolean getIntentBoolean(Intent intent, String key) {
        boolean x = false;
        try {
            x = intent.getBooleanExtra(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x;
    }

    /**
     * Climbs the parent chain to the top-level activity; an activity with no parent returns
     * itself.
     */
    public static Activity getParent(Activity act) {
        while (act.getParent() != null) {
            act = act.getParent();
        }
        return act;
    }

    /**
     * Maps the service category "hunter" to the order type "score" and "girl" to "play"; anything
     * else passes through unchanged.
     */
    public static String checkOrderType(String service_category) {
        if ("hunter".equals(service_category)) {
            return "score";
        } else if ("girl".equals(service_category)) {
            return "play";
        }
        return service_category;
    }

    /**
     * Closes the screen when the edited and original values are equal; otherwise it shows a
     * save-changes warning whose answer goes to the caller's handler.
     */
    public static void goBack(Activity context, String one, String two, Handler handler) {
        if (!one.equals(two)) {
            DialogWarning dialogWarning = new DialogWarning(context, "", "是否保存变更信息？", handler);
            dialogWarning.show();
        } else {
            context.finish();
        }
    }


    /**
     * Hides the match overlay, rechecks the floating window, then after 200 ms reopens the
     * matching screen for the order MatchUtils holds. NEW_TASK is added because match_context may
     * not be an Activity.
     */
    private void toMatchDel() {
        MatchUtils.get().hide();
        FloatUtils.get().checkShow();
        get().handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(match_context, SmartMatchingActivity.class);
                intent.putExtra("type", MatchUtils.get().input_type);
                intent.putExtra("order_no", MatchUtils.get().input_order_no);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                match_context.startActivity(intent);
            }
        }, 200);
    }

    //检测订单状态
    public void checkOrderStatus(Context context) {
        // Sends an empty request to the match-order endpoint; the reply comes back to handler(msg)
        // on the main thread.
        org.json.JSONObject object = new org.json.JSONObject();
        LxRequest.getInstance().request(context, WebUrl.USER_MATCH_ORDER, object, handler, 1, false, "");
    }

    /**
     * Handles the match-order reply; only message code 2114 is acted on. A non-zero status shows
     * the server message. With status 0, an existing order number reopens the matching screen for
     * it; with none, a new match screen opens. Each launch waits 200 ms after the overlay changes.
     */
    private void handler(Message msg) {
        switch (msg.what) {
            case 2114:
                JSONObject jsonObject = (JSONObject) msg.obj;
                if (jsonObject.getInteger("status") == 0) {
                    JSONObject object = JsonUtils.getJsonObject(jsonObject, "data");
                    String matchType = JsonUtils.getJsonString(object, "match_type");
                    String order_no = JsonUtils.getJsonString(object, "order_no");
                    if (StringUtil.isNotNull(order_no)) {
                        MatchUtils.get().hide();
                        FloatUtils.get().checkShow();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The server's match_type is mapped back to the local kind:
                                // "new-user-order" becomes newbie, "hunter-play" or "play" becomes
                                // play, and anything else becomes score.
                                if ("new-user-order".equals(matchType)) {
                                    match_type = "newbie";
                                } else if ("hunter-play".equals(matchType) || "play".equals(matchType)) {
                                    match_type = "play";
                                } else {
                                    match_type = "score";
                                }
                                Intent intent = new Intent(match_context, SmartMatchingActivity.class);
                                intent.putExtra("type", match_type);
                                intent.putExtra("order_no", order_no);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                match_context.startActivity(intent);
                            }
                        }, 200);
                    } else {
                        //匹配接单
                        FloatUtils.get().checkShow();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Without an existing order the kind set by jumpBanner decides:
                                // newbie opens the newbie match screen, and the others open the
                                // play match screen with the kind as an extra.
                                if ("newbie".equals(get().match_type)) {
                                    Intent intent2 = new Intent(match_context, MatchNewbieActivity.class);
                                    match_context.startActivity(intent2);
                                } else {
                                    Intent intent2 = new Intent(match_context, MatchPlayActivity.class);
                                    intent2.putExtra("type", match_type);
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    match_context.startActivity(intent2);
                                }
                            }
                        }, 200);
                    }
                } else {
                    ToastUtils.toastShort(jsonObject.getString("message"));
                }
                break;
        }
    }

    /**
     * True only when a running process named after this package has foreground importance; a null
     * process list gives false.
     */
    public static boolean isOnForground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) return false;
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    //保存邀请码
    public static void saveInviteCode(Context context, String invite_code) {
        // Saves the code with the current time only when no code younger than the validity window
        // is stored and the code differs from the stored one, so a valid earlier code is not
        // replaced.
        String old_data = readInviteCode(context);
        if (!checkInviteCode(context) && !invite_code.equals(old_data)) {
            JSONObject object = new JSONObject();
            object.put("time", System.currentTimeMillis());
            object.put("invite_code", invite_code);
            SharedPreferencesUtil.setPrefString(context, "invite_code", object.toString());
        }
    }

    //检测有效期
    public static boolean checkInviteCode(Context context) {
        // A stored code is valid for 3 × 60 × 60 × 1000 = 10,800,000 ms (three hours) after it was
        // saved; a missing value gives false.
        String json_data = SharedPreferencesUtil.getPrefString(context, "invite_code", "");
        if (StringUtil.isNotNull(json_data)) {
            JSONObject object = JsonUtils.parseJsonObject(json_data);
            long time = JsonUtils.getJsonLong(object, "time");
            long need_time = 3 * 60 * 60 * 1000;
            long current_time = System.currentTimeMillis();
            long dif_time = current_time - time;
            if (dif_time < need_time) {
                return true;
            }
        }
        return false;
    }

    //读取邀请码
    public static String readInviteCode(Context context) {
        // Returns the stored code whether or not it is still within the validity window; pair it
        // with checkInviteCode when age matters.
        String json_data = SharedPreferencesUtil.getPrefString(context, "invite_code", "");
        if (StringUtil.isNotNull(json_data)) {
            JSONObject object = JsonUtils.parseJsonObject(json_data);
            return JsonUtils.getJsonString(object, "invite_code");
        }
        return "";
    }

    //图片地址, 宽度, 是否动态图片
    public static String convertUrl(String image_url, int width, boolean gif) {
        // Only URLs on the configured OSS hosts get a resize parameter; any other URL is returned
        // unchanged.
        if (!isOssUrl(image_url)) {
            //不符合规则的URL
            return image_url;
        }
        if (gif) {
            // Animated images are sized by screen density times 1.25, so width 100 at density 3
            // becomes 375.
            width = (int) (LXApplication.getInstance().density * width * 1.25f);
        }
        String x = "?x-oss-process=image/resize,l_" + width;
        // Any existing processing query is cut off first so the parameter is not added twice.
        if (image_url.contains("?x-oss-process")) {
            image_url = image_url.substring(0, image_url.indexOf("?x-oss-process"));
        }
        // The resize suffix is added only for JPG, JPEG and PNG URLs; other extensions, such as
        // .gif, keep the URL with its query already stripped.
        if (image_url.contains(".JPG") || image_url.contains(".jpg") || image_url.contains(".JPEG") || image_url.contains(".jpeg") || image_url.contains(".PNG") || image_url.contains(".png")) {
            image_url += x;
        }
        return image_url;
    }

    private static boolean isOssUrl(String image_url) {
        for (int i = 0; i < WebUrl.HTTP_OSS_Arr.length; i++) {
            if (image_url.contains(WebUrl.HTTP_OSS_Arr[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * A value starting with '#' is padded with zeros or cut to seven characters: "#FFF" becomes
     * "#FFF000" and "#11223344" becomes "#112233". Values without '#' are replaced by def. color
     * must not be null.
     */
    public static String checkColor(String color, String def) {
        if (color.startsWith("#")){
            if (color.length() < 7) {
                int a = 7 - color.length();
                for (int i = 0; i < a; i++) {
                    color = color + "0";
                }
            } else if (color.length() > 7) {
                color = color.substring(0, 7);
            }
        } else {
            color = def;
        }
        return color;
    }

    /**
     * Returns false for every context and source.
     */
    public static boolean is_forbidden(Context context, String from) {
        return false;
    }
}
