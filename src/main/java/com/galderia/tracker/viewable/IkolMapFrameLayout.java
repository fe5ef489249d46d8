/*
 * Stretches map bounds so their content stays visible when the top and bottom of this view are
 * covered by other UI. getScaledBoundingBox first extends the latitude span southward for
 * paddingBottom, then northward for paddingTop, each time in proportion to getHeight(). It also
 * estimates whether an accuracy circle would appear wider on screen than a marker icon.
 * Separately, it widens very short latitude spans to a minimum. The padding values come from the
 * setters and the current laid-out height, so both should be in place before scaling.
 */
package com.galderia.tracker.viewable;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.galderia.tracker.App;
import com.galderia.tracker.utils.Utils;

public class IkolMapFrameLayout extends FrameLayout {

    private int paddingBottom = 0;
    private int paddingTop = 0;
    /**
     * Approximate kilometres per degree, used to turn metre and kilometre distances into degrees.
     */
    private double kmPerDegree = 111.32;

    public IkolMapFrameLayout(Context context) {
        super(context);
    }

    public IkolMapFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private LatLngBounds getScaledBoundingBoxWithPaddingBottom(LatLngBounds bounds, int paddingBottom){
        double northLat = bounds.northeast.latitude;
        double southLat = bounds.southwest.latitude;
        double eastLng = bounds.northeast.longitude;
        double westLng = bounds.southwest.longitude;

        if(App.isEnabledLogcat()){
            Log.i("ScaledBoundingBox", "Before: "+ northLat + " "+ southLat+ " " + eastLng+" "+westLng+" "+getHeight());
        }

        // The span is multiplied by one million here and divided back below; the result is the
        // same as working in degrees.
        double diffLatitudes = Math.abs(northLat - southLat)*1000000;
        // Height 1000 px, padding 200 px and a span of 0.01 degree give a ratio of 1000/800 = 1.25
        // and a new span of 0.0125. The south edge then moves down 0.0025 degree, so the uncovered
        // 800 px still show the original 0.01 degree.
        double newHeight = ((double)getHeight() / (double)(getHeight() - paddingBottom))*diffLatitudes;

        // If the corners arrive inverted, the lower latitude sits in northLat, so that one is
        // moved. Either way the bottom edge is pushed further south.
        if(northLat<southLat)
            northLat -= (newHeight - diffLatitudes)/1000000;
        else
            southLat -= (newHeight - diffLatitudes)/1000000;

        if(App.isEnabledLogcat()){
            Log.i("ScaledBoundingBox", "After: "+ northLat + " "+ southLat + " " + eastLng + " " + westLng);
        }

        return new LatLngBounds(
                new LatLng(southLat, westLng),   // SW bounds
                new LatLng(northLat, eastLng));        // NE bounds
    }

    private LatLngBounds getScaledBoundingBoxWithPaddingTop(LatLngBounds bounds, int paddingTop){
        double northLat = bounds.northeast.latitude;
        double southLat = bounds.southwest.latitude;
        double eastLng = bounds.northeast.longitude;
        double westLng = bounds.southwest.longitude;

        if(App.isEnabledLogcat()){
            Log.i("ScaledBoundingBox", "Before: "+ northLat + " "+ southLat + " " + eastLng+" "+westLng);
        }

        double diffLatitudes = Math.abs(northLat - southLat)*1000000;
        double newHeight = ((double)getHeight() / (double)(getHeight() - paddingTop))*diffLatitudes;

        // Mirror of the bottom case: the higher latitude moves north, whichever corner holds it.
        if(northLat<southLat)
            southLat += (newHeight - diffLatitudes)/1000000;
        else
            northLat += (newHeight - diffLatitudes)/1000000;

        if(App.isEnabledLogcat()){
            Log.i("ScaledBoundingBox", "After: "+ northLat + " "+ southLat + " "+ eastLng+ " " + westLng);
        }

        return new LatLngBounds(
                new LatLng(southLat, westLng),   // SW bounds
                new LatLng(northLat, eastLng));        // NE bounds
    }

    public LatLngBounds getScaledBoundingBox(LatLngBounds bounds){
        if((bounds)!=null) {
            // Bottom is applied first and top works on the already stretched box. With height
            // 1000, bottom 200, top 100 and a span of 0.01, the span becomes 0.0125 and then
            // 0.0125 × 1000/900 ≈ 0.013889.
            return getScaledBoundingBoxWithPaddingTop(getScaledBoundingBoxWithPaddingBottom(bounds, paddingBottom), paddingTop);
        }
        // Null bounds give null instead of a scaled box.
        return null;
    }

    public boolean isAccuracyLargerThanIcon(int accuracy, int iconWidth, Projection proj){
        VisibleRegion visibleRegion = proj.getVisibleRegion();
        LatLngBounds bounds = visibleRegion.latLngBounds;
        double e, w;
        e= bounds.northeast.longitude;
        w = bounds.southwest.longitude;
        double deg_diff = Math.abs(w-e);
        // Accuracy is treated as a radius in metres. Doubling it and dividing by 1000 gives the
        // diameter in km, and dividing by kmPerDegree gives degrees.
        Double diam = (((double) accuracy *2)/1000.0)/kmPerDegree;
        int screenWidth = Utils.getScreenWidth(getContext());
        // 50 m accuracy is 0.1 km, or 0.000898 degree. Over a visible longitude span of 0.01
        // degree on a screen width of 1080 px, that is about 97 px, which is enough for a 96 px
        // icon.
        Double pix_diam = diam*(screenWidth)/deg_diff;
        if(App.isEnabledLogcat()) {
            Log.i("AccuracyLargerThanIcon",
                    "accuracy: " + accuracy + " iconsize:" + iconWidth + " pixels: " + pix_diam.intValue() + " screen width: " + screenWidth);
        }
        // The pixel size is truncated toward zero before comparing, so 95.9 px counts as 95.
        return pix_diam.intValue()>=iconWidth;
    }

    /**
     * A latitude span below 0.00445 degree is opened by half of 1/kmPerDegree (about 0.00449
     * degree) on each edge. For example, a span of 0.001 becomes about 0.00998. Longitudes are
     * never changed, and larger spans come back with the same corners.
     */
    public LatLngBounds normalizeBoundingBox(LatLngBounds bounds){
        double northLat = bounds.northeast.latitude;
        double southLat = bounds.southwest.latitude;
        double eastLng = bounds.northeast.longitude;
        double westLng = bounds.southwest.longitude;
        double defaultBoxHeight = 0.00445;
        double diffLatitudes = Math.abs(northLat - southLat);
        Double newHeight = (1.0/kmPerDegree)/2.0;
        if(diffLatitudes<defaultBoxHeight){
            if(northLat<southLat){
                southLat += newHeight;
                northLat -= newHeight;
            }
            else{
                southLat -= newHeight;
                northLat += newHeight;
            }
        }
        return new LatLngBounds(
                new LatLng(southLat, westLng),   // SW bounds
                new LatLng(northLat, eastLng));        // NE bounds
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }
}
