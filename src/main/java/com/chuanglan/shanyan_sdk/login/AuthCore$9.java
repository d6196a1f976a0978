/*
 * Runs a getPhoneInfo request: it starts a timeout, then picks the step from SdkFlags.initState.
 * State 0 starts init, unless the stored accOff flag is 1, in which case the request fails at once
 * with code 1032. State 2 goes straight to pre-initialization. Any other state, such as 1 while
 * init is running, leaves only the timeout running. Any exception cancels the timeout and fails
 * the request with code 1014.
 */
package com.chuanglan.shanyan_sdk.login;

import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.SdkFlags;
import com.chuanglan.shanyan_sdk.tool.PhoneInfoManager;
import com.chuanglan.shanyan_sdk.tool.PreInitManager;
import com.chuanglan.shanyan_sdk.utils.ErrorInfoUtils;
import com.chuanglan.shanyan_sdk.utils.DeviceUtils;
import com.chuanglan.shanyan_sdk.utils.LogUtils;
import com.chuanglan.shanyan_sdk.utils.SpUtils;
import com.chuanglan.shanyan_sdk.utils.TimeoutUtils;

class AuthCore$9
  implements Runnable
{
  final AuthCore core;
  final int processName;
  final long startUptime;
  final long startTime;
  final String requestParam;

  AuthCore$9(AuthCore paramAuthCore, int paramInt, long paramLong1, long paramLong2, String paramString)
  {
    this.core = paramAuthCore;
    this.processName = paramInt;
    this.startUptime = paramLong1;
    this.startTime = paramLong2;
    this.requestParam = paramString;
  }

  @Override
  public void run()
  {
    try
    {
      // Timeout in seconds from SpUtils, default 4, so TimeoutUtils gets 4000 ms unless the
      // setting is changed.
      int i = SpUtils.get(this.core.context, "getPhoneInfoTimeOut", 4);
      TimeoutUtils.start(DeviceUtils.getOperator(this.core.context), i * 1000, this.processName, SystemClock.uptimeMillis(), this.startUptime, this.startTime);
      int j = SdkFlags.initState.get();
      switch (j)
      {
      case 0:
        // A disabled account fails through PreInitManager's failure path without calling init.
        if (1 == SpUtils.get(this.core.context, "accOff", 0))
          PreInitManager.getInstance().dispatchFail(1032, DeviceUtils.getOperator(this.core.context), ErrorInfoUtils.build(1032, "用户被禁用", "用户被禁用"), this.processName, "1032", "check_error", 0L, this.startUptime, this.startTime, true);
        else
          PhoneInfoManager.getInstance().init(this.processName, this.startUptime, this.startTime);
        break;
      case 2:
        PreInitManager.getInstance().preInit(this.processName, this.requestParam, this.startUptime, this.startTime);
        break;
      default:
        break;
      }
    }
    catch (Exception localException)
    {
      TimeoutUtils.cancel();
      localException.printStackTrace();
      LogUtils.error("ExceptionShanYanTask", "getPhoneInfoMethod Exception_e=", localException);
      PreInitManager.getInstance().dispatchFail(1014, DeviceUtils.getOperator(this.core.context), ErrorInfoUtils.build(1014, localException.getClass().getSimpleName(), "getPhoneInfoMethod--Exception_e=" + localException.toString()), this.processName, "1014", localException.getClass().getSimpleName(), 0L, this.startUptime, this.startTime, false);
    }
  }
}
