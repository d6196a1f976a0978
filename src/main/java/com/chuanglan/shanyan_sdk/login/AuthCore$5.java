/*
 * Delivers an authentication result to authenticationListener and then clears it. Only the first
 * result after a listener is set reaches it.
 */
package com.chuanglan.shanyan_sdk.login;

class AuthCore$5
  implements Runnable
{
  final AuthCore core;
  final int code;
  final String result;

  AuthCore$5(AuthCore paramAuthCore, int paramInt, String paramString)
  {
    this.core = paramAuthCore;
    this.code = paramInt;
    this.result = paramString;
  }

  @Override
  public void run()
  {
    if (this.core.authenticationListener != null)
    {
      this.core.authenticationListener.authenticationRespond(this.code, this.result);
      this.core.authenticationListener = null;
    }
  }
}
