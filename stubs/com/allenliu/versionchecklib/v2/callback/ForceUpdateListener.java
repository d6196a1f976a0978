package com.allenliu.versionchecklib.v2.callback;

/**
 * Stand-in for the CheckVersionLib library (not served): called when the user declines an update
 * that must be made.
 */
public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
