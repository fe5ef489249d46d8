/*
 * Stands in for com.google.android.gms.maps.CameraUpdate of Google Play services' Maps SDK
 * (play-services-maps), which is replaced whole because its map needs the Play services app.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move made by CameraUpdateFactory: works out the new position from the map it is
 * applied to.
 */
public final class CameraUpdate {
    interface Move {
        CameraPosition on(GoogleMap map);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
