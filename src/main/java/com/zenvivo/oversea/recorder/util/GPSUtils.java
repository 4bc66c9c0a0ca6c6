/*
 * Finds the device's province by taking the newest last-known fix among the enabled providers and
 * reverse-geocoding it to one address. getInstance returns one shared instance that holds no
 * state. Each getProvince call runs lastLocation first and then the geocoder. A missing
 * permission, provider manager, fix or admin area gives an empty string instead of an exception.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The device's province (admin area) from its last known location; "" without permission, fix or
 * geocoder result.
 */
public final class GPSUtils {
    private static final GPSUtils INSTANCE = new GPSUtils();

    private GPSUtils() {
    }

    public static GPSUtils getInstance() {
        return INSTANCE;
    }

    /** The province in Chinese when chinese is true, else in English. */
    public String getProvince(Context context, boolean chinese) {
        Location location = lastLocation(context);
        if (location == null || !Geocoder.isPresent()) {
            return "";
        }
        // The locale only chooses the language of the returned admin area name.
        Geocoder geocoder = new Geocoder(context, chinese ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH);
        try {
            // Asks for at most one address. IllegalArgumentException covers an out-of-range
            // latitude or longitude, and IOException a failed lookup.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getAdminArea() == null) {
                return "";
            }
            return addresses.get(0).getAdminArea();
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }

    private static Location lastLocation(Context context) {
        // Either coarse or fine permission is enough; null is returned only when both are denied.
        if (context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are scanned and the fix with the later timestamp wins, so a
            // fix at time 2000 replaces one at 1000. A SecurityException during the scan also
            // gives null.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
