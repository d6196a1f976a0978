package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/** Stand-in for the ChuangLan one-key login SDK (not served): a click on a custom view of the auth page. */
public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
