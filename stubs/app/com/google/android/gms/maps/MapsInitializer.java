/*
 * Stands in for com.google.android.gms.maps.MapsInitializer of Google Play services' Maps SDK
 * (play-services-maps), which is replaced whole because its map needs the Play services app.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** The stand-in map needs no set-up: always ConnectionResult.SUCCESS (0). */
    public static int initialize(Context context) {
        return 0;
    }
}
