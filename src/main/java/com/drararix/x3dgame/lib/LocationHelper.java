/*
 * Listens to the network and GPS providers on the main looper and copies each fix into two static
 * fields, which the game reads through getLongitude and getLatitude. init takes the
 * LocationManager and resets the position and the pending flag, so it must come before start or
 * stop. Setting the pending flag freezes the stored position, and clearing it lets the next fix
 * through. calcGPSDistance is a separate helper built on Location.distanceBetween.
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Keeps the device's last known longitude and latitude from the GPS and network providers while
 * updating. While the pending flag is set, new fixes are ignored and the last position is kept.
 * Both values are 0 until the first fix.
 */
public class LocationHelper {
    private static final String TAG = LocationHelper.class.getName();
    private static final long MIN_TIME_MS = 1000;
    /**
     * Updates come at most once a second and only after a move of at least one metre.
     */
    private static final float MIN_DISTANCE_M = 1;
    private static LocationManager sLocationManager = null;
    private static double sLongitude = 0;
    private static double sLatitude = 0;
    private static boolean sPendingUpdate = false;

    private static LocationListener sListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            updateLocation(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    public static void init( Activity activity )
    {
        sLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        sLongitude = 0;
        sLatitude = 0;
        sPendingUpdate = false;
    }

    /**
     * Listens on the main thread. Needs a location permission granted beforehand; without it
     * nothing is updated.
     */
    public static void startUpdatingLocation() {
        // GPS last, so that its last known position wins over the network's.
        String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
        try {
            for (String provider : providers) {
                // Providers the device does not have are skipped, since requesting updates from
                // one would throw.
                if (sLocationManager.getAllProviders().contains(provider)) {
                    sLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, sListener, Looper.getMainLooper());
                    // Seeds the position from the provider's cached fix, so the getters need not
                    // wait for the first update. That fix is null when there is none.
                    updateLocation(sLocationManager.getLastKnownLocation(provider));
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "no location permission", e);
        }
    }

    public static void stopUpdatingLocation() {
        // One listener serves both providers, so this stops them together.
        sLocationManager.removeUpdates(sListener);
    }

    private static void updateLocation(Location location) {
        if (location == null || sPendingUpdate) {
            return;
        }
        sLongitude = location.getLongitude();
        sLatitude = location.getLatitude();
    }

    public static double getLongitude() {
        return sLongitude;
    }

    public static double getLatitude() {
        return sLatitude;
    }

    /** Distance in metres between two points on the WGS84 ellipsoid. */
    public static double calcGPSDistance(float lon1, float lat1, float lon2, float lat2) {
        float[] results = new float[1];
        // Latitude comes first here, unlike this method's own parameters, which put longitude
        // first.
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    public static boolean isPendingUpdate() {
        return sPendingUpdate;
    }

    public static void setPendingUpdate(boolean val) {
        sPendingUpdate = val;
    }
}
