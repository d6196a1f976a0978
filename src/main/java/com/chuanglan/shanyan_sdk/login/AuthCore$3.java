/*
 * Delivers a one-key login result to oneKeyLoginListener and makes loginButton clickable again.
 * Unlike the other result runnables, it keeps the listener, so it fires for every attempt.
 */
package com.chuanglan.shanyan_sdk.login;

class AuthCore$3
  implements Runnable
{
  final AuthCore core;
  final int code;
  final String result;

  AuthCore$3(AuthCore paramAuthCore, int paramInt, String paramString)
  {
    this.core = paramAuthCore;
    this.code = paramInt;
    this.result = paramString;
  }

  @Override
  public void run()
  {
    if (this.core.oneKeyLoginListener != null)
    {
      this.core.oneKeyLoginListener.getOneKeyLoginStatus(this.code, this.result);
      this.core.loginButton.setClickable(true);
    }
  }
}
