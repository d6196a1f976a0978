/*
 * Restarts phone-info initialization from scratch. It clears the stored uuid, resets initState to
 * 0, raises the running thread's priority and calls PhoneInfoManager.init with fresh uptime and
 * wall-clock start values.
 */
package com.chuanglan.shanyan_sdk.login;

import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.SdkFlags;
import com.chuanglan.shanyan_sdk.tool.PhoneInfoManager;
import com.chuanglan.shanyan_sdk.utils.SpUtils;

class AuthCore$7
  implements Runnable
{
  final AuthCore core;
  final int processName;

  AuthCore$7(AuthCore paramAuthCore, int paramInt)
  {
    this.core = paramAuthCore;
    this.processName = paramInt;
  }

  @Override
  public void run()
  {
    SpUtils.put(this.core.context, "uuid", "");
    SdkFlags.initState.set(0);
    // -20 is the highest priority value that Process.setThreadPriority accepts; it applies to
    // whichever thread runs this.
    android.os.Process.setThreadPriority(-20);
    PhoneInfoManager.getInstance().init(this.processName, SystemClock.uptimeMillis(), System.currentTimeMillis());
  }
}
