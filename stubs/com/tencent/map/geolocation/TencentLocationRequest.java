/*
 * Only allowGps is read; this stub's manager answers once, ignoring the interval at which the
 * Tencent SDK repeats updates.
 */
package com.tencent.map.geolocation;

/** Stand-in for the Tencent location SDK (not served): what a location request asks for. */
public class TencentLocationRequest {
    long interval;
    int requestLevel;
    boolean allowGps;
    boolean allowDirection;
    boolean indoorLocationMode;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGps) {
        this.allowGps = allowGps;
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allowDirection) {
        this.allowDirection = allowDirection;
        return this;
    }

    public TencentLocationRequest setIndoorLocationMode(boolean indoorLocationMode) {
        this.indoorLocationMode = indoorLocationMode;
        return this;
    }
}
