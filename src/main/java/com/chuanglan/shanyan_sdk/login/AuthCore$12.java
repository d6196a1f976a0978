/*
 * Handles LoginManager results for two flows. One-key login runs when SdkFlags.oneKeyLoginMode is
 * set and is reported as process 4; otherwise the flow is opening the auth page, reported as
 * process 3. Both handlers first clear preInitRunning, which ends the pre-init and login sequence.
 * One-key results are timed against the SdkFlags one-key uptime and timestamp fields. Auth-page
 * results are timed from the start uptimes passed in.
 */
package com.chuanglan.shanyan_sdk.login;

import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.SdkFlags;
import com.chuanglan.shanyan_sdk.tool.LoginManager;
import com.chuanglan.shanyan_sdk.tool.ReportManager;
import com.chuanglan.shanyan_sdk.utils.LogUtils;
import com.chuanglan.shanyan_sdk.utils.SpUtils;

class AuthCore$12
  implements LoginManager.LoginCallback
{
  final AuthCore core;

  AuthCore$12(AuthCore paramAuthCore)
  {
    this.core = paramAuthCore;
  }

  @Override
  public void onLoginFail(int paramInt1, String paramString1, String paramString2, int paramInt2, String paramString3, String paramString4, long paramLong1, long paramLong2, long paramLong3)
  {
    SdkFlags.preInitRunning.set(false);
    int processName;
    // Code 1031 is always treated as an auth-page failure with method "3", even in one-key mode.
    if (paramInt1 == 1031)
    {
      processName = 3;
      this.core.postOpenLoginAuthStatus(paramInt1, paramString1, 3, 3 + "", "0", paramString2, paramLong3 + "", SystemClock.uptimeMillis() - paramLong1, SystemClock.uptimeMillis() - paramLong2, paramString3, paramString4, false, false);
    }
    else if (SdkFlags.oneKeyLoginMode)
    {
      int i;
      // Method code for the report: 1011 gives method 0 and a zero total duration, 1023 gives 2,
      // and any other code gives 4.
      long l = SystemClock.uptimeMillis() - SdkFlags.oneKeyLoginUptime;
      if (paramInt1 == 1011)
      {
        l = 0L;
        i = 0;
      }
      else if (paramInt1 == 1023)
      {
        i = 2;
      }
      else
      {
        i = 4;
      }
      processName = 4;
      this.core.postOneKeyLoginStatus(paramInt1, paramString2);
      ReportManager.getInstance().report(paramInt1, paramString1, 4, i + "", "0", paramString2, SdkFlags.oneKeyLoginTimestamp + "", l, SystemClock.uptimeMillis() - SdkFlags.oneKeyLoginStageUptime, paramString3, paramString4, false, false);
    }
    else
    {
      // Marks the auth-page attempt as failed. The method is 2 for code 1023 and 3 for any other
      // code.
      SdkFlags.openAuthFailed.set(true);
      int j = paramInt1 != 1023 ? 3 : 2;
      processName = 3;
      this.core.postOpenLoginAuthStatus(paramInt1, paramString1, 3, j + "", "0", paramString2, paramLong3 + "", SystemClock.uptimeMillis() - paramLong1, SystemClock.uptimeMillis() - paramLong2, paramString3, paramString4, false, false);
    }
    LogUtils.debug("ProcessShanYanLogger", "LoginFailEnd code", paramInt1, "processName", processName, "result", paramString2);
  }

  @Override
  public void onLoginStart()
  {
  }

  @Override
  public void onLoginSuccess(int paramInt, String paramString1, String paramString2, String paramString3, long paramLong1, long paramLong2, long paramLong3)
  {
    SdkFlags.preInitRunning.set(false);
    SpUtils.put(this.core.context, "preResult", true);
    int processName;
    if (SdkFlags.oneKeyLoginMode)
    {
      String str1;
      long l = SystemClock.uptimeMillis() - SdkFlags.oneKeyLoginUptime;
      String str2 = paramString2;
      // Code 1022 is only reported, with method 2 and the original result. Any other code notifies
      // the one-key listener and is reported with method 4 and a fixed Chinese success text in
      // place of the result.
      if (paramInt != 1022)
      {
        this.core.postOneKeyLoginStatus(paramInt, paramString2);
        str1 = "4";
        str2 = "一键登录成功";
      }
      else
      {
        str1 = "2";
      }
      processName = 4;
      ReportManager.getInstance().report(paramInt, paramString1, 4, str1, "1", str2, SdkFlags.oneKeyLoginTimestamp + "", l, SystemClock.uptimeMillis() - SdkFlags.oneKeyLoginStageUptime, paramInt + "", str2, false, false);
    }
    else
    {
      processName = 3;
      // For the auth page, 1022 is only reported, with method "2". Any other code is posted to the
      // open-auth listener with method "3" and a fixed message.
      if (paramInt != 1022)
        this.core.postOpenLoginAuthStatus(paramInt, paramString1, 3, "3", "1", paramString2, paramLong3 + "", SystemClock.uptimeMillis() - paramLong1, SystemClock.uptimeMillis() - paramLong2, paramInt + "", "拉起授权页成功", false, false);
      else
        ReportManager.getInstance().report(paramInt, paramString1, 3, "2", "1", paramString2, paramLong3 + "", SystemClock.uptimeMillis() - paramLong1, SystemClock.uptimeMillis() - paramLong2, paramInt + "", paramString2, false, false);
    }
    LogUtils.debug("ProcessShanYanLogger", "LoginSuccessEnd code", paramInt, "processName", processName, "result", paramString2);
  }
}
