/*
 * Backs the settings screen: it shows the cache size and installed version, sends each row tap to
 * a sub-screen or an action, and runs the version check, update dialog and logout. Network replies
 * come back as Messages on a UIHndler, which passes them to handler(msg), where msg.what picks the
 * branch. A version check compares the server's android_version with the installed versionName
 * through compareVersion and, when the installed one is older, requests update details that
 * showUpdateDialog displays. A dismissed forced update sets is_force_by_cancel, which onResume
 * turns into showing the dialog again and, after enough repeats, calling ActivityContainer's exit.
 */
package net.welvetec.mixin.ui.my.setup;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.ActivityContainer;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.ui.my.login.LoginActivity;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.DataCleanManager;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.LxStorageUtils;
import net.welvetec.mixin.utils.ProgressDialogHelper;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.ToastUtils;
import net.welvetec.mixin.utils.UmengUtils;
import net.welvetec.mixin.widget.other.BaseDialog;

import org.json.JSONException;

/**
 * 设置
 */
public class SetupActivity extends BaseActivity {
    @BindView(R.id.tv_storage_size) TextView tv_storage_size;
    @BindView(R.id.tv_version) TextView tv_version;
    @BindView(R.id.rl_about_us) LinearLayout rl_about_us;
    /**
     * Every request in this class is handed this Handler for its reply; it is created per instance
     * and emptied in onDestroy.
     */
    private Handler handler = new UIHndler(this);
    /**
     * Static, so it holds no hidden reference to the activity and reaches it only through a
     * WeakReference; a message that arrives after the activity has been collected is dropped.
     */
    private static class UIHndler extends Handler{
        WeakReference<SetupActivity> activityRef;
        public UIHndler(SetupActivity activity) {
            activityRef = new WeakReference<SetupActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SetupActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }
    /**
     * Update details from the last 2116 reply, kept so onResume can reopen the dialog after a
     * forced update is dismissed.
     */
    private JSONObject object_data_update;
    /**
     * Set by the force-update listener in showUpdateDialog and cleared at the end of every
     * onResume, so only the first resume after a dismissal reacts to it.
     */
    private boolean is_force_by_cancel = false;
    /**
     * Counts how many times onResume has reopened the forced dialog; nothing in this class resets
     * it.
     */
    private int force_count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        tv_storage_size.setText(DataCleanManager.getCacheSize(this));
        tv_version.setText("当前版本 "+ getCurrentVersionName() );

        initTitle("设置");
        // A long press on the about row opens EnvironmentActivity only when isTestToken(…, false)
        // is true; returning false leaves the long press unconsumed.
        rl_about_us.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if ( LXUtils.isTestToken(SetupActivity.this,false)){
                    openActivity(EnvironmentActivity.class);
                }
                return false;
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("page_shezhiye");
        MobclickAgent.onResume(this);
        // The dialog is reopened only when a forced update was dismissed and details from a 2116
        // reply are kept.
        if (is_force_by_cancel && null != object_data_update){
            showUpdateDialog(object_data_update);
            //强制更新取消超过3次，则退出
            if (++force_count > 3 ){
                SharedPreferencesUtil.setPrefString(weak.get(),"system_info","");
                ActivityContainer.getInstance().exit();
            }
        }
        is_force_by_cancel = false;
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_shezhiye");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued replies so none reach handler(msg) after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
    @OnClick({R.id.rl_privacy,R.id.rl_blacklist,R.id.rl_account_bind,R.id.rl_video,R.id.rl_im_set,R.id.rl_clear,R.id.rl_about_us,R.id.rl_update,R.id.btn_logout})
    public void onClick(View view) {
        // Ignores a tap that ClickUtils treats as too soon after the previous one.
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.rl_update://版本更新
                // When this read gives "system_null" the branch does nothing more; the 2115 branch
                // of handler(msg) runs the same comparison on reply data it first saves with
                // saveSystemInfo.
                String android_version = LxStorageUtils.getSystemInfo(weak.get(), "android_version", handler, 2);
                if (!"system_null".equals(android_version)){
                    // Only -1, meaning the installed version is older, leads to a request; both 0
                    // and 1 show the up-to-date toast.
                    if (compareVersion(android_version) == -1){//需要更新
                        checkVersionRequest();
                    }else{
                        ToastUtils.toastShort("已经是最新版本了哟");
                    }
                }
                break;
            case R.id.rl_about_us://关于我们
                LXUtils.goH5(weak.get(),"关于我们",WebUrl.H5_ORDER_PROFILE_ABOUT,-1);
                break;
            case R.id.rl_privacy://隐私设置
                openActivity(PrivacySetActivity.class);
                break;
            case R.id.rl_blacklist://黑名单
                openActivity(BlacklistActivity.class);
                break;
            case R.id.rl_video://视频设置
                openActivity(VideoSetActivity.class);
                break;
            case R.id.rl_account_bind://账号绑定
                openActivity(AccountBindActivity.class);
                break;
            case R.id.rl_im_set://聊天设置
                openActivity(MessageImSetActivity.class);
                break;
            case R.id.rl_clear://清除缓存
                // Shows a progress dialog and calls clearAllCache, then waits before refreshing
                // the size label.
                ProgressDialogHelper.show(weak.get());
                DataCleanManager.clearAllCache(weak.get());

                // The stored version info is emptied together with the cache.
                SharedPreferencesUtil.setPrefString(weak.get(), "system_info", "");
                // One-shot timer: after 1000 ms it dismisses the dialog, posts the label refresh
                // to the UI thread because the task runs on the timer's own thread, and cancels
                // both task and timer so that thread ends.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ProgressDialogHelper.dismissDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_storage_size.setText(DataCleanManager.getCacheSize(weak.get()));
                                ProgressDialogHelper.dismissDialog();
                            }
                        });
                        timer.cancel();
                        this.cancel();
                    }
                }, 1000);
                break;
            case R.id.btn_logout://退出登录
                // If isTestToken(this, true) is true, the method returns before any logout request
                // is sent.
                if (LXUtils.isTestToken(this,true)) return;
                logoutRequest();
                break;
        }
    }

    /**
     * 检查新版本
     */
    public void checkVersionRequest() {
        // Sends the installed versionName as "version"; a JSONException from put is only printed,
        // and the request is still sent.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("version", getCurrentVersionName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LxRequest.getInstance().request(weak.get(), WebUrl.SUNDRY_HOME_VERSION, jsonObject, handler,
                3,true,"");
    }

    /**
     * 退出登录
     */
    private void logoutRequest(){
        // The logout request carries an empty JSON body.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_PROFILE_LOGOUT, jsonObject, handler,
                1,true,"");
    }

    /**
     * Handles network replies by msg.what; each branch casts msg.obj to a fastjson JSONObject and
     * takes its main path only when status is 0.
     */
    private void handler(Message msg){
        switch (msg.what) {
            /**检查新版本*/
            case 2115:
                JSONObject obj = (JSONObject) msg.obj;
                int status = obj.getInteger("status");
                if (status == 0) {
                    JSONObject data_obj = obj.getJSONObject("data");
                    String android_version = data_obj.getString("android_version");
                    // The reply's data is saved before the comparison, and an older installed
                    // version leads straight to the details request.
                    LxStorageUtils.saveSystemInfo(weak.get(),data_obj);
                    if (compareVersion(android_version) == -1){//需要更新
                        checkVersionRequest();
                    }else{
                        ToastUtils.toastShort("已经是最新版本了哟");
                    }
                }
                break;
            /**检查新版本--详情*/
            case 2116:
                obj = (JSONObject) msg.obj;
                status = obj.getInteger("status");
                if (status == 0) {
                    JSONObject data_obj = obj.getJSONObject("data");
                    // Kept for onResume before the dialog opens, so a dismissed forced update can
                    // be shown again.
                    object_data_update = data_obj;
                    showUpdateDialog(data_obj);
                }
                break;
            /**退出登录*/
            case 2114:
                obj = (JSONObject) msg.obj;
                status = obj.getInteger("status");
                String  message = obj.getString("message");
                if (status == 0) {
                    // On success, Unicorn, the local session and Umeng are logged out in turn.
                    // Then LoginActivity opens with loginType "logout" and this screen finishes.
                    Unicorn.logout();
                    LXUtils.lxLogout(weak.get(),"");
                    //umeng 登出
                    UmengUtils.onLogout();

                    Intent intent = new Intent(weak.get(), LoginActivity.class);
                    intent.putExtra("loginType","logout");
                    startActivity(intent);
                    overridePendingTransition(R.anim.animal_scale_show, R.anim.animal_scale_dismiss);
                    finish();
                }else{
                    // Any other status shows the server's message as a toast.
                    ToastUtils.toastShort(message);
                }
                break;
        }
    }



    /**
     * 比较当前版本与给定版本: 当前版本较旧返回-1, 相同返回0, 较新返回1
     */
    public int compareVersion(String android_version) {
        // Equal strings return 0 at once. Otherwise both strings are split on '.' or '_' and
        // compared segment by segment as longs, so "1.3" against "1.10" stops at 3 - 10 = -7 and
        // returns -1: numeric order, not text order.
        String currentVersionName = getCurrentVersionName();
        if (currentVersionName.equals(android_version)) {
            return 0;
        }
        String[] versionArr1 = currentVersionName.split("[._]");
        String[] versionArr2 = android_version.split("[._]");
        int idx = 0;
        int minLength = Math.min(versionArr1.length, versionArr2.length);//取最小长度值
        long diff = 0;
        while (idx < minLength
                && (diff = Long.parseLong(versionArr1[idx]) - Long.parseLong(versionArr2[idx])) == 0) {//逐段比较
            ++idx;
        }


        // All shared segments matched, so a longer side wins only if one of its extra segments is
        // above zero: "1.2.0" against "1.2" returns 0, while "1.2.1" against "1.2" returns 1.
        if (diff == 0) {
            for (int i = idx; i < versionArr1.length; i++) {
                if (Long.parseLong(versionArr1[i]) > 0) {
                    return 1;
                }
            }
            for (int i = idx; i < versionArr2.length; i++) {
                if (Long.parseLong(versionArr2[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            // A non-zero difference is reduced to its sign, so the result is always -1, 0 or 1.
            diff = (diff > 0) ? 1 : -1;
        }
        return (int) diff;
    }

    /**
     * 获取当前版本名称
     */
    public String getCurrentVersionName(){
        // Falls back to "1.0.0" when the package lookup throws NameNotFoundException.
        PackageManager manager = getPackageManager();
        String version_name = "1.0.0";
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version_name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_name;
    }



    //=======================版本更新===============================================
    /**
     * 显示更新弹窗
     */
    private void showUpdateDialog(JSONObject data_obj) {
        // Builds a download-only task whose UI data carries the reply's download_url and
        // description, and whose dialog comes from createCustomDialogTwo.
        DownloadBuilder builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(crateUIData(data_obj));
        builder.setShowNotification(false);//不显示通知栏
        builder.setSilentDownload(false);//强制全弹窗
        builder.setForceRedownload(true);//每次都强制下载
        builder.setCustomVersionDialogListener(createCustomDialogTwo());
        SetupActivity activity = SetupActivity.this;
        try {
            //检查这个版本是否需要强制升级
            int is_upgrade = data_obj.getInteger("is_upgrade");
            if (is_upgrade == 1){
                builder.setForceUpdateListener(()->{
                    ToastUtils.toastShort("必须升级到最新版本后,才能继续使用本应用!");
                    activity.is_force_by_cancel = true;
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        builder.excuteMission(weak.get());
    }

    //版本更新弹窗样式
    private UIData crateUIData(JSONObject data_obj) {
        // The title is fixed; the dialog text is the reply's description, which
        // createCustomDialogTwo reads back through versionBundle.getContent().
        UIData uiData = UIData.create();
        uiData.setTitle("您有新的版本请升级");
        uiData.setDownloadUrl(data_obj.getString("download_url"));
        uiData.setContent(data_obj.getString("description"));
        return uiData;
    }
    private CustomVersionDialogListener createCustomDialogTwo() {
        // Each call builds a new BaseDialog from custom_download_layout, fills its tv_msg with the
        // bundle's content, and does not close it on a touch outside.
        CustomVersionDialogListener versionDialogListener = (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.custom_download_layout);
            TextView textView = baseDialog.findViewById(R.id.tv_msg);
            textView.setText(versionBundle.getContent());
            baseDialog.setCanceledOnTouchOutside(false);
            return baseDialog;
        };
        return versionDialogListener;
    }
}
