package com.tencent.map.geolocation;

/** Stand-in for the Tencent location SDK (not served): one location result (see TencentLocationManager). */
public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    String getCity();

    String getCityCode();
}
