// Stand-in for Google Play services location's com.google.android.gms.location.FusedLocationProviderClient (Google Play
// services does not run on a Robolectric device): reports the location
// Android's LocationManager has (GPS first, then network), so Robolectric's ShadowLocationManager
// drives it.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Map<LocationCallback, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static SecurityException noPermission() {
        return new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
    }

    /** The last known fix of the GPS provider, else of the network provider; null when neither has one. */
    private Location lastKnown() {
        LocationManager lm = locationManager();
        if (lm == null) {
            return null;
        }
        for (String provider : PROVIDERS) {
            try {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
                // this provider can't be read
            }
        }
        return null;
    }

    public Task<Location> getLastLocation() {
        if (!hasPermission()) {
            return Tasks.forException(noPermission());
        }
        return Tasks.forResult(lastKnown());
    }

    /**
     * Sends each new fix of the GPS and network providers to the callback on the looper (the main
     * one when null), starting with the last known fix.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        if (!hasPermission()) {
            return Tasks.forException(noPermission());
        }
        removeLocationUpdates(callback);
        Looper target = looper != null ? looper : Looper.getMainLooper();
        final android.location.LocationListener listener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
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
        synchronized (listeners) {
            listeners.put(callback, listener);
        }
        LocationManager lm = locationManager();
        if (lm != null) {
            for (String provider : PROVIDERS) {
                try {
                    lm.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), listener, target);
                } catch (SecurityException | IllegalArgumentException ignored) {
                    // this provider isn't there
                }
            }
        }
        new Handler(target).post(new Runnable() {
            @Override
            public void run() {
                Location last = lastKnown();
                boolean active;
                synchronized (listeners) {
                    active = listeners.get(callback) == listener;
                }
                if (active && last != null) {
                    listener.onLocationChanged(last);
                }
            }
        });
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        android.location.LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        LocationManager lm = locationManager();
        if (listener != null && lm != null) {
            lm.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    /** Delivers fixes held back for batching; updates here are never batched, so nothing is pending. */
    public Task<Void> flushLocations() {
        return Tasks.forResult(null);
    }
}
