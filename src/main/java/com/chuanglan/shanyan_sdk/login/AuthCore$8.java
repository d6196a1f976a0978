/*
 * When run, calls ShanYanInitializer.init with the context stored at construction, so the caller
 * decides which thread performs that setup.
 */
package com.chuanglan.shanyan_sdk.login;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanInitializer;

class AuthCore$8
  implements Runnable
{
  final AuthCore core;
  final Context context;

  AuthCore$8(AuthCore paramAuthCore, Context paramContext)
  {
    this.core = paramAuthCore;
    this.context = paramContext;
  }

  @Override
  public void run()
  {
    ShanYanInitializer.getInstance().init(this.context);
  }
}
