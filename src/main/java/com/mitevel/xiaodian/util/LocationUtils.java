/*
 * Takes the newest cached fix among the enabled providers without asking for new updates, so the
 * result can be old, or missing until the device has been located at some point.
 */
package com.mitevel.xiaodian.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * The device's last known position as "latitude,longitude"; null without location permission or
 * fix.
 */
public class LocationUtils {

    public static String getLocation(Context context) {
        // Either fine or coarse permission is enough; null is returned only when both are missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are listed, and the fix with the latest time wins; for example, a
        // GPS fix at time 1000 and a network fix at time 2000 give the network fix.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        // Both doubles are joined by plain string concatenation, for example "31.2,121.5".
        return best == null ? null : best.getLatitude() + "," + best.getLongitude();
    }
}
