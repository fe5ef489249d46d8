/*
 * Stands in for com.google.android.gms.maps.model.Circle of Google Play services' Maps SDK
 * (play-services-maps), which is replaced whole because its map needs the Play services app.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * A circle on the stand-in map; remove() takes it off the map.
 */
public final class Circle {
    private final Collection<Circle> map;
    private final LatLng center;
    private final double radius;
    private Object tag;

    /** Made by the stand-in GoogleMap, which holds its circles in map. */
    public Circle(CircleOptions options, Collection<Circle> map) {
        this.map = map;
        center = options.center;
        radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        map.remove(this);
    }
}
