/*
 * Stands in for com.google.android.gms.location.LocationSettingsResponse of Google Play services' location API
 * (play-services-location), which is replaced whole because its fused provider runs in the Play
 * services app, absent here. The stand-in is backed by Android's LocationManager.
 */
package com.google.android.gms.location;

/**
 * The answer when the device's location settings satisfy every request.
 */
public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
