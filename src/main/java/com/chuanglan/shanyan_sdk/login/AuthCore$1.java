/*
 * Reports each switch-check outcome for AuthCore as one ReportManager report. onSwitchStart must
 * run before either result handler, because it stores the start time in the core's switchStartTime
 * field, which both reports pass on. The operator is read once, when the object is built.
 */
package com.chuanglan.shanyan_sdk.login;

import com.chuanglan.shanyan_sdk.SdkFlags;
import com.chuanglan.shanyan_sdk.tool.ReportManager;
import com.chuanglan.shanyan_sdk.tool.SwitchManager;
import com.chuanglan.shanyan_sdk.utils.DeviceUtils;
import com.chuanglan.shanyan_sdk.utils.LogUtils;

class AuthCore$1
  implements SwitchManager.SwitchCallback
{
  final AuthCore core;
  String processName;

  AuthCore$1(AuthCore paramAuthCore)
  {
    this.core = paramAuthCore;
    this.processName = DeviceUtils.getOperator(this.core.context);
  }

  @Override
  public void onSwitchFail(int paramInt, String paramString)
  {
    LogUtils.debug("NetworkShanYanLogger", "Switchfail code", paramInt, "_result", paramString);
    // Time since SdkFlags.startTimestamp, sent as both duration arguments. The fail and success
    // reports differ only in their status fields, "0" versus "1".
    long l = System.currentTimeMillis() - SdkFlags.startTimestamp;
    ReportManager.getInstance().report(paramInt, this.processName, 1, "0", "0", paramString, this.core.switchStartTime, l, l, "0", paramString, false, false);
  }

  @Override
  public void onSwitchStart()
  {
    // Stored as a decimal millisecond string and later passed unchanged as the report start time.
    this.core.switchStartTime = "" + System.currentTimeMillis();
    LogUtils.debug("NetworkShanYanLogger", "SwitchStart__");
  }

  @Override
  public void onSwitchSuccess(int paramInt, String paramString)
  {
    LogUtils.debug("NetworkShanYanLogger", "Switchsuccess code", paramInt, "_result", paramString);
    long l = System.currentTimeMillis() - SdkFlags.startTimestamp;
    ReportManager.getInstance().report(paramInt, this.processName, 1, "0", "1", paramString, this.core.switchStartTime, l, l, "1", paramString, false, false);
  }
}
