/*
 * Stands in for com.google.android.gms.maps.Projection of Google Play services' Maps SDK
 * (play-services-maps), which is replaced whole because its map needs the Play services app.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * The map's Web Mercator projection at one camera position: the world is 256 dp wide at zoom 0
 * and doubles with each zoom level; the camera target sits at the centre of the view less the
 * map's padding.
 */
public final class Projection {
    private final CameraPosition camera;
    private final int width, height;
    private final int[] padding;
    private final float density;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.density = density;
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256 * density * Math.pow(2, camera.zoom);
        double centreX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        double centreY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        double x = x(camera.target.longitude), y = y(camera.target.latitude);
        return new VisibleRegion(new LatLngBounds(
                new LatLng(latitude(Math.min(1, y + (height - centreY) / world)), longitude(x - centreX / world)),
                new LatLng(latitude(Math.max(0, y - centreY / world)), longitude(x + (width - centreX) / world))));
    }

    /**
     * The camera that shows bounds whole and centred in a width x height box, less padding pixels
     * on each side and the map's padding.
     */
    CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double west = x(bounds.southwest.longitude), east = x(bounds.northeast.longitude);
        if (east < west) {
            east += 1;
        }
        double north = y(bounds.northeast.latitude), south = y(bounds.southwest.latitude);
        double w = width - this.padding[0] - this.padding[2] - 2 * padding;
        double h = height - this.padding[1] - this.padding[3] - 2 * padding;
        double zoom = Math.min(Math.log(w / (256 * density * (east - west))),
                Math.log(h / (256 * density * (south - north)))) / Math.log(2);
        return new CameraPosition(new LatLng(latitude((north + south) / 2), longitude((west + east) / 2)), (float) zoom);
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double longitude(double x) {
        return x * 360 - 180;
    }

    private static double latitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
    }
}
