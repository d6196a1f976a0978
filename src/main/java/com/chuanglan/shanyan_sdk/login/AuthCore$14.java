/*
 * Delivers the init result to AuthCore.initListener and then clears it, so later runs do nothing
 * until a new listener is set.
 */
package com.chuanglan.shanyan_sdk.login;

class AuthCore$14
  implements Runnable
{
  final AuthCore core;
  final int code;
  final String result;

  AuthCore$14(AuthCore paramAuthCore, int paramInt, String paramString)
  {
    this.core = paramAuthCore;
    this.code = paramInt;
    this.result = paramString;
  }

  @Override
  public void run()
  {
    if (this.core.initListener != null)
    {
      this.core.initListener.getInitStatus(this.code, this.result);
      this.core.initListener = null;
    }
  }
}
