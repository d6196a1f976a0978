/*
 * Handles the outcome of PhoneInfoManager initialization and routes it by the requesting process
 * number. 11 goes on to authentication, 2 and 3 go to pre-initialization, and 3 also covers
 * opening the auth page; any other number only posts an init status. State is shared through
 * SdkFlags: initState moves to 1, then to 0 on failure or 2 on success. initRunning is cleared at
 * the end of every result path. On success, CtAuth is first initialized with the stored ctcc appid
 * and key before the next step is dispatched.
 */
package com.chuanglan.shanyan_sdk.login;

import android.os.SystemClock;

import cn.com.chinatelecom.account.api.CtAuth;

import com.chuanglan.shanyan_sdk.SdkFlags;
import com.chuanglan.shanyan_sdk.tool.AuthFlowManager;
import com.chuanglan.shanyan_sdk.tool.PhoneInfoManager;
import com.chuanglan.shanyan_sdk.tool.PreInitManager;
import com.chuanglan.shanyan_sdk.tool.ReportManager;
import com.chuanglan.shanyan_sdk.utils.DeviceUtils;
import com.chuanglan.shanyan_sdk.utils.LogUtils;
import com.chuanglan.shanyan_sdk.utils.SpUtils;

class AuthCore$10
  implements PhoneInfoManager.InitCallback
{
  final AuthCore core;
  private String initTime;

  AuthCore$10(AuthCore paramAuthCore)
  {
    this.core = paramAuthCore;
    this.initTime = ("" + System.currentTimeMillis());
  }

  @Override
  public void onInitStart(int paramInt)
  {
    // 1: initialization in progress
    SdkFlags.initState.set(1);
  }

  @Override
  public void onInitFail(int paramInt1, int paramInt2, String paramString1, String paramString2, String paramString3, long paramLong1, long paramLong2)
  {
    // Operator string that every report in this handler carries.
    String str = DeviceUtils.getOperator(this.core.context);
    // Back to 0, so a later getPhoneInfo request in AuthCore$9 starts init again instead of
    // pre-init.
    SdkFlags.initState.set(0);
    switch (paramInt2)
    {
    default:
      this.core.postInitStatus(paramInt1, paramString1);
      // getAndSet(false) consumes a queued authentication request exactly once. If one was
      // waiting, its listener gets the failure, authRunning is cleared and the report names
      // process 11 with the last flag false. Otherwise the report keeps the caller's process
      // number.
      if (SdkFlags.authPending.getAndSet(false))
      {
        SdkFlags.authRunning.set(false);
        this.core.postAuthenticationResult(paramInt1, paramString1);
        ReportManager.getInstance().report(paramInt1, str, 11, "1", "0", paramString1, paramLong2 + "", paramLong1, paramLong1, paramString2, paramString3, true, false);
      }
      else
      {
        ReportManager.getInstance().report(paramInt1, str, paramInt2, "1", "0", paramString1, paramLong2 + "", paramLong1, paramLong1, paramString2, paramString3, true, true);
      }
      break;
    case 11:
      SdkFlags.authRunning.set(false);
      this.core.postAuthenticationResult(paramInt1, paramString1);
      ReportManager.getInstance().report(paramInt1, str, paramInt2, "1", "0", paramString1, paramLong2 + "", paramLong1, paramLong1, paramString2, paramString3, true, false);
      break;
    // Pre-init failed before it began: preInitRunning is cleared and the phone-info status is
    // posted. A queued open-auth-page request is failed with it and reported as process 3.
    case 2:
      SdkFlags.preInitRunning.set(false);
      this.core.postPhoneInfoStatus(paramInt1, str, paramInt2, "1", "0", paramString1, paramLong2 + "", paramLong1, paramLong1, paramString2, paramString3, true, true);
      if (SdkFlags.openAuthPending.getAndSet(false))
        this.core.postOpenLoginAuthStatus(paramInt1, str, 3, "1", "0", paramString1, paramLong2 + "", paramLong1, paramLong1, paramString2, paramString3, true, false);
      break;
    // Both the pending and running flags are cleared before posting, so a new open-auth-page
    // request can start.
    case 3:
      SdkFlags.openAuthPending.set(false);
      SdkFlags.preInitRunning.set(false);
      this.core.postOpenLoginAuthStatus(paramInt1, str, paramInt2, "1", "0", paramString1, paramLong2 + "", paramLong1, paramLong1, paramString2, paramString3, true, false);
    }
    // Runs after every failure case of the switch.
    SdkFlags.initRunning.set(false);
    LogUtils.debug("ProcessShanYanLogger", "InitFailEnd processName", paramInt2, "code", paramInt1, "_result", paramString1);
  }

  @Override
  public void onInitSuccess(int paramInt1, int paramInt2, String paramString1, String paramString2, boolean paramBoolean, long paramLong1, long paramLong2)
  {
    String str1 = SpUtils.get(this.core.context, "ctccAppid", "");
    String str2 = SpUtils.get(this.core.context, "ctccAppkey", "");
    // CtAuth init errors are printed and swallowed, so initState still reaches 2 and the flow
    // continues.
    try
    {
      // In debug mode CtAuth gets a TraceLogger that forwards to LogUtils; otherwise it gets no
      // logger.
      if (SdkFlags.debugEnabled)
      {
        CtAuth.getInstance().init(this.core.context, str1, str2, new AuthCore$10$1(this));
      }
      else
      {
        CtAuth.getInstance().init(this.core.context, str1, str2, null);
        LogUtils.debug("ProcessShanYanLogger", "CtAuth init");
      }
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
    SdkFlags.initState.set(2);
    // -1 means no follow-up step. Only the init status is posted, with no report, and initRunning
    // is cleared before returning.
    if (-1 == paramInt2)
    {
      this.core.postInitStatus(paramInt1, paramString1);
      SdkFlags.initRunning.set(false);
      return;
    }
    String str3 = DeviceUtils.getOperator(this.core.context);
    switch (paramInt2)
    {
    default:
      this.core.postInitStatus(paramInt1, paramString1);
      // A queued authentication request starts now, using the core's timeout and fresh uptime and
      // wall-clock start values.
      if (SdkFlags.authPending.getAndSet(false))
        AuthFlowManager.getInstance().startAuth(this.core.requestTimeout, SystemClock.uptimeMillis(), System.currentTimeMillis());
      ReportManager.getInstance().report(paramInt1, str3, paramInt2, "1", "1", paramString1, paramLong2 + "", paramLong1, paramLong1, paramInt1 + "", paramString2, true, paramBoolean);
      break;
    case 11:
      AuthFlowManager.getInstance().startAuth(this.core.requestTimeout, SystemClock.uptimeMillis(), System.currentTimeMillis());
      ReportManager.getInstance().report(paramInt1, str3, paramInt2, "1", "1", paramString1, paramLong2 + "", paramLong1, paramLong1, paramInt1 + "", paramString2, true, paramBoolean);
      break;
    // Processes 2 and 3 both go on to pre-initialization with no request parameter, and
    // PreInitManager receives the process number.
    case 2:
    case 3:
      PreInitManager.getInstance().preInit(paramInt2, null, SystemClock.uptimeMillis(), System.currentTimeMillis());
      ReportManager.getInstance().report(paramInt1, str3, paramInt2, "1", "1", paramString1, paramLong2 + "", paramLong1, paramLong1, paramInt1 + "", paramString2, true, paramBoolean);
    }
    SdkFlags.initRunning.set(false);
    LogUtils.debug("ProcessShanYanLogger", "InitSuccessEnd code", paramInt1, "processName", paramInt2, "result", paramString1);
  }
}
