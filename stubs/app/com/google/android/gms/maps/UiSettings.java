/*
 * Stands in for com.google.android.gms.maps.UiSettings of Google Play services' Maps SDK
 * (play-services-maps), which is replaced whole because its map needs the Play services app.
 * The stand-in map draws no controls and takes no gestures, so these settings change nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
