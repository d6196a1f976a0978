/*
 * Relays auth-page action events, given as type, code and message, to the core's actionListener.
 * It then logs the same three values under the process log tag.
 */
package com.chuanglan.shanyan_sdk.login;

import com.chuanglan.shanyan_sdk.listener.AuthPageActionListener;
import com.chuanglan.shanyan_sdk.utils.LogUtils;

class AuthCore$6
  implements AuthPageActionListener
{
  final AuthCore core;

  AuthCore$6(AuthCore paramAuthCore)
  {
    this.core = paramAuthCore;
  }

  @Override
  public void setAuthPageActionListener(int paramInt1, int paramInt2, String paramString)
  {
    this.core.actionListener.ActionListner(paramInt1, paramInt2, paramString);
    LogUtils.debug("ProcessShanYanLogger", "setAuthPageActionListener type", paramInt1, "code", paramInt2, "message", paramString);
  }
}
