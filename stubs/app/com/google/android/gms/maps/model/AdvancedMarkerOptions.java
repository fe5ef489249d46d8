/*
 * Stands in for com.google.android.gms.maps.model.AdvancedMarkerOptions of Google Play services'
 * Maps SDK (play-services-maps), which is replaced whole because its map needs the Play services
 * app. The app makes none; android-maps-utils' MarkerManager names it, so it must be here for that
 * class to load.
 */
package com.google.android.gms.maps.model;

public class AdvancedMarkerOptions extends MarkerOptions {
}
