/*
 * Holds one phone-info result and its report fields. When run, it gives code and result to
 * phoneInfoListener, clears the listener and then sends the report. The report sits inside the
 * null check, so a result that arrives after the listener is cleared is neither delivered nor
 * reported.
 */
package com.chuanglan.shanyan_sdk.login;

import com.chuanglan.shanyan_sdk.tool.ReportManager;

class AuthCore$2
  implements Runnable
{
  final AuthCore core;
  final int code;
  final String result;
  final String operator;
  final int processName;
  final String method;
  final String status;
  final String startTime;
  final long totalDuration;
  final long stepDuration;
  final String innerCode;
  final String innerResult;
  final boolean fromInit;
  final boolean reportFlag;

  AuthCore$2(AuthCore paramAuthCore, int paramInt1, String paramString1, String paramString2, int paramInt2, String paramString3, String paramString4, String paramString5, long paramLong1, long paramLong2, String paramString6, String paramString7, boolean paramBoolean1, boolean paramBoolean2)
  {
    this.core = paramAuthCore;
    this.code = paramInt1;
    this.result = paramString1;
    this.operator = paramString2;
    this.processName = paramInt2;
    this.method = paramString3;
    this.status = paramString4;
    this.startTime = paramString5;
    this.totalDuration = paramLong1;
    this.stepDuration = paramLong2;
    this.innerCode = paramString6;
    this.innerResult = paramString7;
    // Passed to ReportManager unchanged; init paths pass true and pre-init paths pass false.
    this.fromInit = paramBoolean1;
    this.reportFlag = paramBoolean2;
  }

  @Override
  public void run()
  {
    if (this.core.phoneInfoListener != null)
    {
      this.core.phoneInfoListener.getPhoneInfoStatus(this.code, this.result);
      this.core.phoneInfoListener = null;
      ReportManager.getInstance().report(this.code, this.operator, this.processName, this.method, this.status, this.result, this.startTime, this.totalDuration, this.stepDuration, this.innerCode, this.innerResult, this.fromInit, this.reportFlag);
    }
  }
}
