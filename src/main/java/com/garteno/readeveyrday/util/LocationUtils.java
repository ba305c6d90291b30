/*
 * Keeps one shared instance that reads the last known position from the system location service.
 * showLocation picks GPS if that provider is enabled, else network, and stores any non-null fix in
 * location. On the first such call it also registers a listener whose updates overwrite the same
 * field, so later calls return fresher fixes. removeLocationUpdatesListener unregisters and clears
 * listening, so a later showLocation can register again.
 */
package com.garteno.readeveyrday.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * 系统定位：取最近一次的位置，并在有位置更新时记下新位置
 */
public class LocationUtils {

    /**
     * Both getInstance and the public constructor assign this field, so constructing an instance
     * directly replaces the shared one.
     */
    private static LocationUtils instance;

    private final LocationManager locationManager;

    private Location location;

    private boolean listening;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            location = newLocation;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationUtils(Context context) {
        // Takes the service from the application context so the held manager is not tied to an
        // activity.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        instance = this;
    }

    /**
     * The lock guards only lazy creation; later calls return the existing instance and ignore
     * context.
     */
    public static synchronized LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context);
        }
        return instance;
    }

    /**
     * 最近一次的位置（优先 GPS，其次网络定位），没有位置或没有定位权限时返回 null
     */
    public Location showLocation() {
        if (locationManager == null) {
            return null;
        }
        try {
            List<String> providers = locationManager.getProviders(true);
            String provider;
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                // With neither provider enabled, it returns the last stored fix, which may be
                // null, and registers nothing.
                return location;
            }
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                location = last;
            }
            if (!listening) {
                // Updates arrive at most every 2000 ms or after 8 metres of movement and are
                // delivered on the main thread. listening keeps repeat calls from registering
                // twice.
                locationManager.requestLocationUpdates(provider, 2000, 8, locationListener, Looper.getMainLooper());
                listening = true;
            }
        } catch (SecurityException e) {
            // A missing location permission lands here, and the fix stored earlier is returned.
            return location;
        }
        return location;
    }

    /**
     * 停止接收位置更新
     */
    public void removeLocationUpdatesListener() {
        if (locationManager != null && listening) {
            locationManager.removeUpdates(locationListener);
            listening = false;
        }
    }
}
