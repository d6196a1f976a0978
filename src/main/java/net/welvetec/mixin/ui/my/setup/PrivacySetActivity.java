/*
 * Shows the user's privacy settings: a switch that hides or shows the user's location, and a link
 * to the privacy policy page. On creation it asks the server for the current setting. Responses
 * come back through a Handler and update the invisible field and the switch image. Switching to
 * hidden sends the new value at once. Switching to visible first checks location services and
 * permission, then gets a Tencent location fix, and only then sends the value with coordinates and
 * city. The invisible field, the coordinates and the city values are shared by the click path, the
 * location callback and the request body.
 */
package net.welvetec.mixin.ui.my.setup;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;

import net.welvetec.mixin.R;
import net.welvetec.mixin.base.BaseActivity;
import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.bean.IEvent;
import net.welvetec.mixin.constants.WebUrl;
import net.welvetec.mixin.network.LxRequest;
import net.welvetec.mixin.utils.ClickUtils;
import net.welvetec.mixin.utils.JsonUtils;
import net.welvetec.mixin.utils.LXUtils;
import net.welvetec.mixin.utils.Logs;
import net.welvetec.mixin.utils.PermissionSetUtil;
import net.welvetec.mixin.utils.SharedPreferencesUtil;
import net.welvetec.mixin.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私设置
 *
 */

public class PrivacySetActivity extends BaseActivity {

    /**
     * Bound from the layout by the view binding class. Its image is the only on-screen sign of the
     * invisible state.
     */
    @BindView(R.id.iv_switch_position) ImageView iv_switch_position;

    /**
     * Replaced by the server's geo_invisible value on each successful status response, and flipped
     * locally on each switch click.
     */
    String invisible = "N";     //是否隐身/ 地理位置可视（N：可视，Y：隐身）
    String user_city;
    String user_city_code;
    /**
     * Filled only in the location callback, just before the visible setting is sent.
     */
    double longitude = 0;
    double latitude = 0;

    /**
     * False until the first successful status response has been handled, so loading the screen
     * does not trigger a location permission prompt.
     */
    private boolean onCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_set);
        onCreate = false;
        initView();

        // The reply is handled in handler(), not here.
        getStatus();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics page name. The start call here pairs with the end call in onPause to
        // time the visit.
        MobclickAgent.onPageStart("page_yinsishezhiye");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_yinsishezhiye");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending responses so none are delivered after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {

        setPageTitle("隐私设置");

    }

    /**
     * "Y" (hidden) shows the switch as on. Any other value, including null, shows it as off.
     */
    private void setHideView(String status){
        if("Y".equals(status)){
            iv_switch_position.setImageResource(R.mipmap.ic_switch_on);
        }else{
            iv_switch_position.setImageResource(R.mipmap.ic_switch_off);
        }
    }

    @OnClick({R.id.iv_switch_position, R.id.ll_privacy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_switch_position:
                // Fast repeated taps are ignored so the state is not flipped twice.
                if (ClickUtils.isFastClick()) return;
                // Going from hidden to visible needs a location, so that request is sent later
                // from requestLocation. Going to hidden is sent at once. In both cases the image
                // changes before the server answers.
                if("Y".equals(invisible)){
                    invisible = "N";
                    setHideView(invisible);
                    mulPermission();
                }else{
                    invisible = "Y";
                    setHideView(invisible);
                    setReceiptHide(invisible);
                }
                break;
            case R.id.ll_privacy:
                if (ClickUtils.isFastClick()) return;
                LXUtils.goH5(weak.get(), "隐私政策",WebUrl.H5_USER_DISCLAIMER, -1);
                break;
        }
    }

    /**
     * If device location services are on, asks for location permission and fetches a location once
     * it is granted. Otherwise it opens the system location settings with code 9999, and
     * onActivityResult retries the permission step when the user returns. Nothing happens when
     * permission is refused or still pending.
     */
    private void mulPermission() {
        if(LXUtils.isLocationServicesAvailable(getApplicationContext())){
            LXUtils.mulPermission(weak.get(), new PermissionSetUtil.OnInterfaceListener() {
                @Override
                public void onGranted() {
                    requestLocation();
                }

                @Override
                public void onToGranted() {
                }

                @Override
                public void onUnGranted() {
                }
            });
        }else{
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 9999);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Umeng share API first, before this screen's own request codes
        // are checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Code 111 applies on Android 6.0 and later. If overlays are allowed, or the app-op check
        // returns 1, the application's floating features are initialised; otherwise a failure
        // toast is shown.
        if(requestCode == 111){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(weak.get())) {
                    AppOpsManager appOpsMgr = (AppOpsManager)getSystemService(Context.APP_OPS_SERVICE);
                    int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), getPackageName());
                    if(mode == 1) {
                        LXApplication.getInstance().initFloat();
                        LXApplication.getInstance().initMatch();
                    }else{
                        Toast.makeText(weak.get(),"授权失败",Toast.LENGTH_SHORT).show();
                    }

                }else{
                    LXApplication.getInstance().initFloat();
                    LXApplication.getInstance().initMatch();
                }
            }
        }else if(requestCode == 9999){
            // Returning from location settings requests permission again without rechecking
            // whether services were turned on.
            LXUtils.mulPermission(weak.get(), new PermissionSetUtil.OnInterfaceListener() {
                @Override
                public void onGranted() {
                    requestLocation();
                }

                @Override
                public void onToGranted() {
                }

                @Override
                public void onUnGranted() {
                }
            });
        }
    }

    /**
     * Starts a Tencent location request. On a successful fix it stores the coordinates and city,
     * sends the visibility value, saves "lat,lng" under the preference key "location", and posts a
     * refresh_locaion event. For example, latitude 31.2 and longitude 121.5 save "31.2,121.5".
     * Errors are only logged.
     */
    final void requestLocation() {
        LXUtils.startTcLocaion(weak.get(), new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                // A null location is ignored without any log entry.
                if (location == null) return;
                if (error == TencentLocation.ERROR_OK) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    user_city_code = location.getCityCode();
                    user_city = location.getCity();

                    // On the switch path invisible is "N" here, so the request body includes the
                    // fix just stored.
                    setReceiptHide(invisible);
                    String pos = location.getLatitude() + "," + location.getLongitude();

                    SharedPreferencesUtil.setPrefString(weak.get(), "location", pos);
                    EventBus.getDefault().post(new IEvent("refresh_locaion",pos));
                    Logs.tag("location success, latitude:" + latitude + ", longitude:" + longitude);
                } else {
                    Logs.tag("location Error, ErrCode:" + error + ", reason:" + reason);
                }
            }

            @Override
            public void onStatusUpdate(String s, int i, String s1) {

            }
        });
    }


    /** 获取状态 */
    public void getStatus(){
        JSONObject jsonObject = new JSONObject();
        // An empty body is enough, and the response is handled in handler().
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_USER_SET_INFO, jsonObject, handler, 1, false, "");
    }

    /**
     * 设置隐身
     */
    final void setReceiptHide(String invisible) {
        // For "Y" the body holds only value. For "N" it also carries longitude, latitude, city
        // code and city name from the last fix.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", invisible);
            if("N".equals(invisible)){
                jsonObject.put("longitude", longitude);
                jsonObject.put("latitude", latitude);
                jsonObject.put("city_code", user_city_code);
                jsonObject.put("city_name", user_city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server's reply is delivered to handler(), which shows its message.
        LxRequest.getInstance().request(weak.get(), WebUrl.USER_SET_GEO_INVISIBLE, jsonObject, handler, 2, false, "");
    }

    /**
     * A static handler that holds the activity weakly, so queued messages do not keep a destroyed
     * activity reachable.
     */
    private Handler handler = new UIHndler(this);

    private static class UIHndler extends Handler {

        WeakReference<PrivacySetActivity> activityRef;

        public UIHndler(PrivacySetActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are dropped.
            PrivacySetActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler(msg);
            }
        }
    }

    private void handler(Message msg) {
        switch (msg.what) {
            // Only a response with status 0 updates invisible and the switch image.
            case 2114:// 获取状态
                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
                int status = jsonObject.getInteger("status");
                if (status == 0) {

                    com.alibaba.fastjson.JSONObject data = JsonUtils.getJsonObject(jsonObject,"data");
                    invisible = JsonUtils.getJsonString(data, "geo_invisible");
                    setHideView(invisible);

                    // The first successful response always finds onCreate false, so opening the
                    // screen never prompts for location. The flag becomes true only after a
                    // status-0 response.
                    if(onCreate && "N".equals(invisible)){
                        mulPermission();
                    }
                    onCreate = true;
                }
                break;
            case 2115:// 设置隐身
                com.alibaba.fastjson.JSONObject jsonObject2 = (com.alibaba.fastjson.JSONObject) msg.obj;
                int status2 = jsonObject2.getInteger("status");
                // The server's message is shown for any status value.
                ToastUtils.toastShort(jsonObject2.getString("message"));
                break;
        }
    }
}
