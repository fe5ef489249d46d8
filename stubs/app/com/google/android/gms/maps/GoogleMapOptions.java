/*
 * Stands in for com.google.android.gms.maps.GoogleMapOptions of Google Play services' Maps SDK
 * (play-services-maps), which is replaced whole because its map needs the Play services app.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Options for a MapView made in code: its first camera position (lite mode, a drawing mode, makes
 * no difference to the stand-in map).
 */
public final class GoogleMapOptions {
    CameraPosition camera;

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public GoogleMapOptions liteMode(boolean enabled) {
        return this;
    }
}
