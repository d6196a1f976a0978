package com.ishumei.smantifraud;

/**
 * Stand-in for the Shumei anti-fraud SDK (not served). The device id comes from its service,
 * which cannot be reached here, so there is none: getDeviceId answers "".
 */
public class SmAntiFraud {
    private SmAntiFraud() {
    }

    public static String getDeviceId() {
        return "";
    }
}
