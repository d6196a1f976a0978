/*
 * Tracks how many activities are started in order to tell whether the app is in the foreground or
 * the background. When the count reaches zero it starts KeepAppLiveService, and when an activity
 * starts it stops that service. onActivityStarted increments the count and onActivityStopped
 * decrements it, and both then call getAppStatus. A stop caused by a configuration change skips
 * that check. lastVisibleActivity holds the most recently started or resumed activity and serves
 * as the Context for every start, stop, bind and unbind call, so those calls depend on a lifecycle
 * callback having fired first. A separate bind/unbind pair keeps a ServiceConnection and stores
 * the returned Binder, cast to IMyBinder, for invoke.
 */
package net.welvetec.mixin.service;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

public class AppForeBackStatusCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Counts activities that are started but not yet stopped; zero means no activity is visible.
     */
    private int activityCount = 0; //activity的数量
    /**
     * This is the Intent last built by startMyService or bindService. stopMyService reuses it, so
     * a stop before any start does nothing.
     */
    private Intent intent;
    private MyServiceConnection myServiceConnection;
    private IMyBinder myBinder;
    private Activity lastVisibleActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        lastVisibleActivity = activity;
        getAppStatus();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        lastVisibleActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        // During a rotation the old activity stops before the new one starts. Skipping the check
        // here keeps the brief zero count from starting the service.
        if (!activity.isChangingConfigurations()) {
            getAppStatus();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared only when it still points at this activity, because a later
        // start or resume may already have replaced it.
        if (lastVisibleActivity == activity) {
            lastVisibleActivity = null;
        }
    }

    public interface IMyBinder { // 服务返回的 Binder 须要实现的接口
        void invokeMethodInMyService();
    }

    private class MyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) { //绑定成功后拿到 Binder 对象
            // The cast requires the service's onBind to return an object implementing IMyBinder;
            // any other type throws ClassCastException.
            myBinder = (IMyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    private void getAppStatus() {
        // Example: two activities are started, so the count is 2. One stops, leaving 1, which
        // keeps the foreground branch. The other stops, leaving 0, and the service is started.
        if (activityCount == 0) { //表明为后台
            try {
                startMyService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { //表明为前台
            try {
                stopMyService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startMyService() { //开启服务
        intent = new Intent(lastVisibleActivity, KeepAppLiveService.class);//设置你要启动的 Service
        // From API 26 an app in the background must use startForegroundService, and the started
        // service is then expected to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= 26){
            lastVisibleActivity.startForegroundService(intent);
        } else {
            lastVisibleActivity.startService(intent);
        }
    }

    public void stopMyService() { //关闭服务
        if (intent != null && lastVisibleActivity != null) {
            lastVisibleActivity.stopService(intent);
        }
    }

    public void bindService() { //绑定服务
        // myServiceConnection is cleared by unbindService, so only the first call after an unbind binds.
        if (myServiceConnection == null && lastVisibleActivity != null) {
            intent = new Intent(lastVisibleActivity, KeepAppLiveService.class);//设置你要启动的 Service
            myServiceConnection = new MyServiceConnection();
            // The application context ties the binding to the process rather than to this
            // activity. BIND_AUTO_CREATE creates the service if it is not running.
            lastVisibleActivity.getApplicationContext().bindService(intent, myServiceConnection, Context.BIND_AUTO_CREATE);
            Log.d("tag", "绑定服务");
        }
    }

    public void unbindService() { //解绑服务
        if (myServiceConnection != null && lastVisibleActivity != null) {
            lastVisibleActivity.getApplicationContext().unbindService(myServiceConnection);
            myServiceConnection = null;
            Log.d("tag", "解绑服务");
        }
    }

    public void invoke(View view) {
        // This works only after bindService has connected and onServiceConnected has stored
        // myBinder.
        myBinder.invokeMethodInMyService();
    }

}
