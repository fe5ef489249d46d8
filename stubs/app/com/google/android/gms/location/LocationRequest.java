/*
 * Stands in for com.google.android.gms.location.LocationRequest of Google Play services' location API
 * (play-services-location), which is replaced whole because its fused provider runs in the Play
 * services app, absent here. The stand-in is backed by Android's LocationManager.
 */
package com.google.android.gms.location;

import android.location.LocationManager;

/**
 * How often and how precisely updates are wanted; high accuracy is served by the GPS provider,
 * any other priority by the network provider.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 3600000;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** The fastest rate the app can take; LocationManager delivers at the interval, so unused. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    long getInterval() {
        return interval;
    }

    String provider() {
        return priority == PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
