/*
 * Handles taps on a normal receipt row's ll_listen_open icon by passing that row's JSON object to
 * the adapter's listener through onNormalSet, and ignores the tap while no listener is set.
 */
package net.welvetec.mixin.adapter;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * 设置
 */

class AdapterReceiptNormal$1
  implements View.OnClickListener
{
  final AdapterReceiptNormal adapter;
  final JSONObject jsonObject;

  AdapterReceiptNormal$1(AdapterReceiptNormal adapter, JSONObject jsonObject) {
    this.adapter = adapter;
    this.jsonObject = jsonObject;
  }
  
  @Override
  public void onClick(View view)
  {
    if (adapter.listener != null) {
      adapter.listener.onNormalSet(jsonObject);
    }
  }
}
