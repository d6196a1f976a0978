package com.chuanglan.shanyan_sdk.listener;

/** Stand-in for the ChuangLan one-key login SDK (not served): what the user did on the auth page (1000 = token). */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
