/*
 * Forwards CtAuth's debug, info and warn trace calls to LogUtils.debug under one tag. All three
 * levels end up at debug level, with their two strings labelled, and for warn the throwable is
 * appended.
 */
package com.chuanglan.shanyan_sdk.login;

import cn.com.chinatelecom.account.api.TraceLogger;

import com.chuanglan.shanyan_sdk.utils.LogUtils;

class AuthCore$10$1
  implements TraceLogger
{
  final AuthCore$10 parent;

  AuthCore$10$1(AuthCore$10 param10)
  {
    this.parent = param10;
  }

  @Override
  public void debug(String paramString1, String paramString2)
  {
    LogUtils.debug("ProcessShanYanLogger", "debug s", paramString1, "s1", paramString2);
  }

  @Override
  public void info(String paramString1, String paramString2)
  {
    LogUtils.debug("ProcessShanYanLogger", "info s", paramString1, "s1", paramString2);
  }

  @Override
  public void warn(String paramString1, String paramString2, Throwable paramThrowable)
  {
    LogUtils.debug("ProcessShanYanLogger", "warn s", paramString1, "s1", paramString2, "throwable", paramThrowable);
  }
}
