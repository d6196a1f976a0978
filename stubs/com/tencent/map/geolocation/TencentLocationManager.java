package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tencent location SDK (not served). With no location service it asks the
 * device: the newest last-known fix of the network provider (and GPS when the request allows it).
 * A request is answered once, on the given looper: the fix with ERROR_OK, or with no fix a location
 * at 0,0 and an error code (404, or 1 when location permission is missing). City names need the
 * service, so they stay empty.
 */
public class TencentLocationManager {
    private static final int ERROR_NO_PERMISSION = 1;
    private static final int ERROR_NO_FIX = 404;
    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        Location best = null;
        int error = ERROR_NO_FIX;
        String reason = "no location fix";
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            String[] providers = request.allowGps
                    ? new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}
                    : new String[]{LocationManager.NETWORK_PROVIDER};
            for (String p : providers) {
                Location l = lm == null ? null : lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            error = ERROR_NO_PERMISSION;
            reason = "location permission denied";
        }
        final Fix fix = new Fix(best);
        final int code = best != null ? TencentLocation.ERROR_OK : error;
        final String why = best != null ? "OK" : reason;
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(fix, code, why);
            }
        });
        return 0;
    }

    private static class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;

        Fix(Location l) {
            latitude = l == null ? 0 : l.getLatitude();
            longitude = l == null ? 0 : l.getLongitude();
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getCity() {
            return "";
        }

        public String getCityCode() {
            return "";
        }
    }
}
