/*
 * Handles taps on a receipt-feature row's ll_listen_open icon by passing that row's JSON object to
 * the adapter's listener through onFeatureSet, and does nothing while no listener is registered.
 */
package net.welvetec.mixin.adapter;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * 设置
 */

class AdapterReceiptFeature$1
  implements View.OnClickListener
{
  final AdapterReceiptFeature adapter;
  final JSONObject jsonObject;

  AdapterReceiptFeature$1(AdapterReceiptFeature adapter, JSONObject jsonObject) {
    this.adapter = adapter;
    this.jsonObject = jsonObject;
  }
  
  @Override
  public void onClick(View view)
  {
    if (adapter.listener != null) {
      adapter.listener.onFeatureSet(jsonObject);
    }
  }
}
