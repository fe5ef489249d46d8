/*
 * Fixed snapshot of a locator position: a Google Maps LatLng plus accuracy, move state and heading
 * as ints. All four fields are final and set only by the constructor. No ranges are checked, so a
 * negative accuracy or any heading value passes through as given.
 */
package com.galderia.tracker.datatypes;

import com.google.android.gms.maps.model.LatLng;

public class LocatorPosition {

    private final int accuracy;
    private final int heading;
    private final LatLng latLng;
    private final int movestate;

    public LocatorPosition(LatLng latLng, int accuracy, int movestate, int heading) {
        this.latLng = latLng;
        this.accuracy = accuracy;
        this.movestate = movestate;
        this.heading = heading;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public int getHeading() {
        return heading;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getMovestate() {
        return movestate;
    }
}
