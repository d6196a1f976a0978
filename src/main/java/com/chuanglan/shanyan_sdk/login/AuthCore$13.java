/*
 * Ends the authentication flow, process 11. Each result clears authRunning, passes code and result
 * to the authentication listener, and then sends one report. Fail reports use the caller's method
 * number and status "0". Success reports use method "11", status "1" and a fixed Chinese message.
 * Step duration is current uptime minus paramLong2.
 */
package com.chuanglan.shanyan_sdk.login;

import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.SdkFlags;
import com.chuanglan.shanyan_sdk.tool.AuthFlowManager;
import com.chuanglan.shanyan_sdk.tool.ReportManager;
import com.chuanglan.shanyan_sdk.utils.LogUtils;

class AuthCore$13
  implements AuthFlowManager.AuthFlowCallback
{
  final AuthCore core;

  AuthCore$13(AuthCore paramAuthCore)
  {
    this.core = paramAuthCore;
  }

  @Override
  public void onAuthFail(int paramInt1, String paramString1, String paramString2, int paramInt2, String paramString3, String paramString4, long paramLong1, long paramLong2, long paramLong3)
  {
    LogUtils.debug("ProcessShanYanLogger", "AuthFailEnd code", paramInt1, "method", paramInt2, "result", paramString2);
    SdkFlags.authRunning.set(false);
    long l = SystemClock.uptimeMillis() - paramLong2;
    this.core.postAuthenticationResult(paramInt1, paramString2);
    // The process stays 11 whatever method number arrives in paramInt2.
    ReportManager.getInstance().report(paramInt1, paramString1, 11, paramInt2 + "", "0", paramString2, paramLong3 + "", paramLong1, l, paramInt1 + "", paramString4, false, false);
  }

  @Override
  public void onAuthStart()
  {
  }

  @Override
  public void onAuthSuccess(int paramInt, String paramString1, String paramString2, String paramString3, long paramLong1, long paramLong2, long paramLong3)
  {
    LogUtils.debug("ProcessShanYanLogger", "AuthSuccessEnd code", paramInt, "operator", paramString1, "_result", paramString2);
    SdkFlags.authRunning.set(false);
    long l = SystemClock.uptimeMillis() - paramLong2;
    this.core.postAuthenticationResult(paramInt, paramString2);
    ReportManager.getInstance().report(paramInt, paramString1, 11, "11", "1", "本机号校验成功", paramLong3 + "", paramLong1, l, paramInt + "", "本机号校验成功", false, false);
  }
}
