/*
 * Helpers around the NIM SDK: decrypting account ids, setting and reading friend aliases, and
 * logging in behind a progress dialog. login hands control to IMUtils$3, which calls back into
 * onLoginFinished, saveLoginInfo and setupNotifications. setAlias first adds a non-friend through
 * IMUtils$1. Only getImAccid needs the instance from get; the other methods are static.
 */
package net.welvetec.mixin.utils;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.HashMap;
import java.util.Map;

import net.welvetec.mixin.constants.Constants;
import net.quaroto.nim.demo.DemoCache;
import net.quaroto.nim.demo.config.preference.Preferences;
import net.quaroto.nim.demo.config.preference.UserPreferences;

public class IMUtils {

    private static IMUtils instance;

    private IMUtils() {

    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static IMUtils get() {
        if (instance == null) {
            synchronized (IMUtils.class) {
                if (instance == null) {
                    instance = new IMUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 解密获取accid
     *
     * @param accid 加密的accid
     * @return 解密后的accid, 为空则返回""
     */
    public String getImAccid(String accid) {
        // Null or empty input short-circuits to "", so only a real value reaches AesEcb256Utils,
        // which decrypts it with Constants.RES_KEY.
        return StringUtil.isNull(accid) ? "" : AesEcb256Utils.aesEcb256Decrypt(accid, Constants.RES_KEY);
    }

    /**
     * 设置网易云信好友的备注名
     */
    public static void setAlias(final String account, final String alias, RequestCallbackWrapper callback) {
        //先判断是不是 朋友 , 若不是朋友则直接发起添加朋友请求后,再设置对应的备注名
        boolean isMyFriend = NIMClient.getService(FriendService.class).isMyFriend(account);
        // A non-friend is first added with DIRECT_ADD, and IMUtils$1 sets the alias after the add
        // succeeds. In both branches the callback receives the result of the alias update.
        if (!isMyFriend) {
            //不是朋友
            AddFriendData addFriendData = new AddFriendData(account, VerifyType.DIRECT_ADD);
            NIMClient.getService(FriendService.class).addFriend(addFriendData).setCallback(new IMUtils$1(alias, account, callback));
        } else {
            //是朋友
            Map<FriendFieldEnum, Object> map = new HashMap<>();
            map.put(FriendFieldEnum.ALIAS, alias);
            NIMClient.getService(FriendService.class).updateFriendFields(account, map)
                    .setCallback(callback);
        }
    }

    /**
     * 获取网易云信好友的备注名
     */
    public static String getAlias(final String account) {
        Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
        // Returns "" for an account that is not a friend; for a friend, the alias is returned as
        // stored.
        return friend == null ? "" : friend.getAlias();
    }

    /**
     * 获取网易云信好友的备注名,若备注名为null则返回对方昵称
     */
    public static String getAliasOrName(final String account, String nickName) {
        Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
        // The supplied nickName is returned both for a non-friend and for a friend whose alias
        // fails StringUtil.isNotNull, so only a set alias replaces it.
        if (friend == null) {
            return nickName;
        } else {
            String nickNameOrAlias = friend.getAlias();
            if (StringUtil.isNotNull(nickNameOrAlias)) {
                return nickNameOrAlias;
            } else {
                return nickName;
            }
        }

    }

    /**
     * 初始化账号数据 ,并登录网易云信
     *
     * @param preLogin     是否弹出正在登录的等待框
     * @param finalAccount 为登录账号, 为空则使用本地保存的
     * @param finalToken   为登录Token, 为空则使用本地保存的
     * @param listener     为登录回调监听
     */
    public static void login(Context context, Boolean preLogin, String finalAccount, String finalToken, final ImLoginSuccessListener listener) {
        // When a test token is detected, the method returns before any dialog or login, and the
        // listener is never called.
        if (LXUtils.isTestToken(context, false)) {
            return;
        }
        if (preLogin) {
            try {
                // The dialog is shown only for a context that passes isValidContextForGlide. Any
                // exception while showing it is printed instead of stopping the login.
                boolean activityCanUse = LXUtils.isValidContextForGlide(context);
                if (activityCanUse) {
                    DialogMaker.showProgressDialog(context, null, "登录中", true, new IMUtils$2(null))
                            .setCanceledOnTouchOutside(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //为登录账号, 为空则使用本地保存的
        if (StringUtil.isNull(finalAccount)) {
            // Both values are read from preferences when the account is empty. A token passed with
            // an empty account is therefore replaced by the saved one.
            finalAccount = SharedPreferencesUtil.getPrefString(context, "accid", "");
            //finalToken为登录Token, 为空则使用本地保存的
            finalToken = SharedPreferencesUtil.getPrefString(context, "netease_token", "");
        }
        Logs.tag("finalAccount =" + finalAccount);
        // The result arrives in IMUtils$3, which runs the post-login steps and the listener.
        NimUIKit.login(new LoginInfo(finalAccount, finalToken), new IMUtils$3(finalAccount, finalToken, listener));
    }

    static void onLoginFinished() {
        onLoginDone();
    }

    static void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    private static void onLoginDone() {
        try {
            // Errors while dismissing are printed instead of propagating into the login callbacks
            // that call this method.
            DialogMaker.dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void setupNotifications() {
        initNotificationConfig();
    }

    /**
     * 初始化消息提醒配置
     */
    private static void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(true);

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // When no status-bar config is saved, the default from DemoCache is used and stored, so
        // later logins read it back from UserPreferences.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    /**
     * Called only after a successful login, once the credentials are saved and notifications are
     * configured.
     */
    public interface ImLoginSuccessListener {
        void onLoginSuccess();
    }
}
