/*
 * Stands in for com.google.android.gms.location.LocationServices of Google Play services' location API
 * (play-services-location), which is replaced whole because its fused provider runs in the Play
 * services app, absent here. The stand-in is backed by Android's LocationManager.
 */
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
