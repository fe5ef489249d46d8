/*
 * Stands in for com.google.android.gms.maps.model.Polyline of Google Play services' Maps SDK
 * (play-services-maps), which is replaced whole because its map needs the Play services app.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A line on the stand-in map; remove() takes it off the map.
 */
public final class Polyline {
    private final Collection<Polyline> map;
    private final List<LatLng> points;

    /** Made by the stand-in GoogleMap, which holds its lines in map. */
    public Polyline(PolylineOptions options, Collection<Polyline> map) {
        this.map = map;
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        map.remove(this);
    }
}
