/*
 * Stands in for com.google.android.gms.location.LocationCallback of Google Play services' location API
 * (play-services-location), which is replaced whole because its fused provider runs in the Play
 * services app, absent here. The stand-in is backed by Android's LocationManager.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
