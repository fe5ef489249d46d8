/*
 * Stands in for com.google.android.gms.maps.model.VisibleRegion of Google Play services' Maps SDK
 * (play-services-maps), which is replaced whole because its map needs the Play services app.
 */
package com.google.android.gms.maps.model;

/**
 * The part of the earth the map view shows (the stand-in map is never tilted, so a box).
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
