/*
 * Delivers an open-auth-page result to openLoginAuthListener and then clears it. Only the first
 * result after a listener is set reaches it.
 */
package com.chuanglan.shanyan_sdk.login;

class AuthCore$4
  implements Runnable
{
  final AuthCore core;
  final int code;
  final String result;

  AuthCore$4(AuthCore paramAuthCore, int paramInt, String paramString)
  {
    this.core = paramAuthCore;
    this.code = paramInt;
    this.result = paramString;
  }

  @Override
  public void run()
  {
    if (this.core.openLoginAuthListener != null)
    {
      this.core.openLoginAuthListener.getOpenLoginAuthStatus(this.code, this.result);
      this.core.openLoginAuthListener = null;
    }
  }
}
