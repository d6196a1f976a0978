package com.chuanglan.shanyan_sdk.listener;

/** Stand-in for the ChuangLan one-key login SDK (not served): the outcome of the number pre-fetch (1022 = ready). */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
