/*
 * Stands in for com.google.android.gms.maps.OnMapReadyCallback of Google Play services' Maps SDK
 * (play-services-maps), which is replaced whole because its map needs the Play services app.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
