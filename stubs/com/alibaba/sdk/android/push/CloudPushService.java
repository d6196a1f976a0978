package com.alibaba.sdk.android.push;

/** Stand-in for the Alibaba Cloud push SDK (not served): the push channel of this device (see PushServiceFactory). */
public interface CloudPushService {
    String getDeviceId();
}
