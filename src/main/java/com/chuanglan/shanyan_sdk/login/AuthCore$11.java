/*
 * Handles pre-initialization results and chooses the next step by process number. For 3, success
 * starts the login flow that opens the auth page. For 4, success starts carrier login through
 * CtccAuthManager. Any other number posts the phone-info status. Both handlers record the outcome
 * in SpUtils under preInitStatus, and success also records preResult and SIM details. On failure,
 * a retry deadline "timeend" is saved unless the failure came from the cache.
 */
package com.chuanglan.shanyan_sdk.login;

import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.SdkFlags;
import com.chuanglan.shanyan_sdk.tool.CtccAuthManager;
import com.chuanglan.shanyan_sdk.tool.LoginManager;
import com.chuanglan.shanyan_sdk.tool.PreInitManager;
import com.chuanglan.shanyan_sdk.tool.ReportManager;
import com.chuanglan.shanyan_sdk.utils.DeviceUtils;
import com.chuanglan.shanyan_sdk.utils.LogUtils;
import com.chuanglan.shanyan_sdk.utils.SpUtils;
import com.chuanglan.shanyan_sdk.utils.TimeoutUtils;

class AuthCore$11
  implements PreInitManager.PreInitCallback
{
  final AuthCore core;

  AuthCore$11(AuthCore paramAuthCore)
  {
    this.core = paramAuthCore;
  }

  @Override
  public void onPreInitFail(int paramInt1, String paramString1, String paramString2, int paramInt2, String paramString3, String paramString4, long paramLong1, long paramLong2, long paramLong3, boolean paramBoolean)
  {
    SpUtils.put(this.core.context, "preInitStatus", false);
    SdkFlags.preInitRunning.set(false);
    // Step duration measured on the uptime clock from paramLong2, so wall-clock changes do not
    // affect it.
    long l = SystemClock.uptimeMillis() - paramLong2;
    // Cool-down in seconds, default 3. For example, a failure at wall time T stores T + 3000 ms as
    // timeend.
    long failDelay = SpUtils.get(this.core.context, "preFailFlag", 3L);
    if (!"cache".equals(paramString4))
      SpUtils.put(this.core.context, "timeend", System.currentTimeMillis() + failDelay * 1000L);
    switch (paramInt2)
    {
    // A failed phone-info request also fails any queued open-auth-page request, which is reported
    // as process 3.
    default:
      this.core.postPhoneInfoStatus(paramInt1, paramString1, paramInt2, "2", "0", paramString2, paramLong3 + "", paramLong1, l, paramString3, paramString4, false, paramBoolean);
      if (SdkFlags.openAuthPending.getAndSet(false))
        this.core.postOpenLoginAuthStatus(paramInt1, paramString1, 3, "2", "0", paramString2, paramLong3 + "", paramLong1, l, paramString3, paramString4, false, paramBoolean);
      break;
    // One-key login: the listener gets the failure, and the report is sent directly here.
    case 4:
      this.core.postOneKeyLoginStatus(paramInt1, paramString2);
      ReportManager.getInstance().report(paramInt1, paramString1, 4, "2", "0", paramString2, paramLong3 + "", paramLong1, l, paramString3, paramString4, false, paramBoolean);
      break;
    case 3:
      this.core.postOpenLoginAuthStatus(paramInt1, paramString1, paramInt2, "2", "0", paramString2, paramLong3 + "", paramLong1, l, paramString3, paramString4, false, paramBoolean);
    }
    LogUtils.debug("ProcessShanYanLogger", "PreInitialFailEnd code", paramInt1, "processName", paramInt2, "result", paramString2);
  }

  @Override
  public void onPreInitStart()
  {
  }

  @Override
  public void onPreInitSuccess(int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt2, long paramLong1, long paramLong2, long paramLong3, boolean paramBoolean, String paramString5)
  {
    SpUtils.put(this.core.context, "preInitStatus", true);
    long l = SystemClock.uptimeMillis() - paramLong2;
    SpUtils.put(this.core.context, "preResult", true);
    // The SIM serial and SIM operator present at success time are stored next to the result.
    SpUtils.put(this.core.context, "SIMSerial", DeviceUtils.getSimSerial(this.core.context));
    SpUtils.put(this.core.context, "SIMOperator", DeviceUtils.getSimOperator(this.core.context));
    switch (paramInt2)
    {
    case 3:
      // The pending flag and the getPhoneInfo timeout are both cleared before LoginManager starts
      // with the core's timeout and login parameters.
      SdkFlags.openAuthPending.set(false);
      TimeoutUtils.cancel();
      LoginManager.getInstance().startLogin(this.core.requestTimeout, this.core.loginParams, paramString4, paramLong2, paramLong3);
      // Results served from the cache are not reported for this process.
      if (("cache".equals(paramString5)) && (3 == paramInt2))
        break;
      ReportManager.getInstance().report(paramInt1, paramString1, paramInt2, "2", "1", paramString2, paramLong3 + "", paramLong1, l, paramInt1 + "", paramString5, false, paramBoolean);
      break;
    case 4:
    {
      String accessCode;
      String gwAuth;
      // CTCC uses its own stored accessCode and gwAuth. Any other operator uses the cucc
      // accessCode with an empty gwAuth.
      if ("CTCC".equals(paramString1))
      {
        accessCode = SpUtils.get(this.core.context, "ctcc_accessCode", "");
        gwAuth = SpUtils.get(this.core.context, "ctcc_gwAuth", "");
      }
      else
      {
        accessCode = SpUtils.get(this.core.context, "cucc_accessCode", "");
        gwAuth = "";
      }
      // Here the report is sent before the login call starts.
      ReportManager.getInstance().report(paramInt1, paramString1, paramInt2, "2", "1", paramString2, paramLong3 + "", paramLong1, l, paramInt1 + "", paramString5, false, paramBoolean);
      CtccAuthManager.getInstance().login(paramString4, accessCode, gwAuth, this.core.loginParams, paramLong2, paramLong3);
      break;
    }
    default:
      // A queued open-auth-page request turns this phone-info result into a login start, and
      // preInitRunning stays set until AuthCore$12 clears it. Without a queued request,
      // preInitRunning is cleared here because no further step follows.
      if (SdkFlags.openAuthPending.getAndSet(false))
      {
        TimeoutUtils.cancel();
        LoginManager.getInstance().startLogin(this.core.requestTimeout, this.core.loginParams, paramString4, paramLong2, paramLong3);
      }
      else
      {
        SdkFlags.preInitRunning.set(false);
      }
      this.core.postPhoneInfoStatus(paramInt1, paramString1, paramInt2, "2", "1", paramString2, paramLong3 + "", paramLong1, l, paramInt1 + "", paramString5, false, paramBoolean);
      break;
    }
    LogUtils.debug("ProcessShanYanLogger", "preInitialCheck code", paramInt1, "processName", paramInt2, "result", paramString2);
  }
}
