package com.chuanglan.shanyan_sdk.listener;

/** Stand-in for the ChuangLan one-key login SDK (not served): whether the auth page opened (1000 = opened). */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
