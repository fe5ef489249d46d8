/*
 * Stands in for com.google.android.gms.location.LocationResult of Google Play services' location API
 * (play-services-location), which is replaced whole because its fused provider runs in the Play
 * services app, absent here. The stand-in is backed by Android's LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

/**
 * One delivery of fixes.
 */
public final class LocationResult {
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
