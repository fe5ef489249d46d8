/*
 * A MapView that stretches bounds so their content stays visible when the top and bottom of the
 * map are covered by other UI. getScaledBoundingBox extends the latitude span south for
 * paddingBottom and then north for paddingTop, each in proportion to getHeight(). Any exception
 * during scaling leaves the input bounds unchanged. It also judges whether an accuracy circle
 * would be wider on screen than a marker icon, and widens very short latitude spans to a minimum.
 * The padding setters and the current layout height feed the scaling, so both should be set first.
 */
package com.galderia.tracker.viewable;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.galderia.tracker.App;
import com.galderia.tracker.utils.Utils;

public class IkolMapView extends MapView {

    private int paddingBottom = 0;
    private int paddingTop = 0;
    /**
     * Approximate kilometres per degree, used to convert accuracy and minimum box sizes into
     * degrees.
     */
    private double kmPerDegree = 111.32;

    public IkolMapView(Context context) {
        super(context);
    }

    public IkolMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IkolMapView(Context context, GoogleMapOptions googleMapOptions) {
        super(context, googleMapOptions);
    }

    private LatLngBounds getScaledBoundingBoxWithPaddingBottom(LatLngBounds bounds, int paddingBottom){
        double northLat = bounds.northeast.latitude;
        double southLat = bounds.southwest.latitude;
        double eastLng = bounds.northeast.longitude;
        double westLng = bounds.southwest.longitude;

        if(App.isEnabledLogcat()){
            Log.i("ScaledBoundingBox", "Before: "+ northLat + " "+ southLat+ " " + eastLng+" "+westLng+" "+getHeight());
        }

        // The million factor cancels out below; the arithmetic is the same as working in plain
        // degrees.
        double diffLatitudes = Math.abs(northLat - southLat)*1000000;
        // Height 800 px, padding 160 px and a span of 0.02 degree give a ratio of 800/640 = 1.25,
        // so the south edge drops 0.005 degree.
        double newHeight = ((double)getHeight() / (double)(getHeight() - paddingBottom))*diffLatitudes;

        // When the corners are inverted, the lower latitude sits in northLat, so the bottom edge
        // still moves south.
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

        // The higher latitude moves north, whichever corner holds it, extending the top edge.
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
            LatLngBounds newBounds = bounds;
            // The LatLngBounds constructor throws when the south latitude exceeds the north one,
            // which inverted input still produces. Any such exception falls back to returning the
            // input bounds as given.
            try {
                newBounds = getScaledBoundingBoxWithPaddingTop(getScaledBoundingBoxWithPaddingBottom(bounds, paddingBottom), paddingTop);
            }catch(Exception e){ }
            return newBounds;
        }
        // Null bounds give null.
        return null;
    }

    public boolean isAccuracyLargerThanIcon(int accuracy, int iconWidth, Projection proj){
        VisibleRegion visibleRegion = proj.getVisibleRegion();
        LatLngBounds bounds = visibleRegion.latLngBounds;
        double e, w;
        e= bounds.northeast.longitude;
        w = bounds.southwest.longitude;
        double deg_diff = Math.abs(w-e);
        // Accuracy in metres, doubled into a diameter and converted to degrees; 100 m is 0.2 km,
        // or about 0.0018 degree.
        Double diam = (((double) accuracy *2)/1000.0)/kmPerDegree;
        int screenWidth = Utils.getScreenWidth(getContext());
        // Degrees are turned into pixels by assuming the visible longitude span fills the width
        // from Utils.getScreenWidth. For example, 0.0018 degree over 0.02 degree on a 1080 px
        // width gives about 97 px.
        Double pix_diam = diam*(screenWidth)/deg_diff;
        if(App.isEnabledLogcat()) {
            Log.i("AccuracyLargerThanIcon",
                    "accuracy: " + accuracy + " iconsize:" + iconWidth + " pixels: " + pix_diam.intValue() + " screen width: " + screenWidth);
        }
        // Truncated toward zero before comparing with the icon width.
        return pix_diam.intValue()>=iconWidth;
    }

    public LatLngBounds normalizeBoundingBox(LatLngBounds bounds){
        double northLat = bounds.northeast.latitude;
        double southLat = bounds.southwest.latitude;
        double eastLng = bounds.northeast.longitude;
        double westLng = bounds.southwest.longitude;
        double defaultBoxHeight = 0.00445;
        double diffLatitudes = Math.abs(northLat - southLat);
        Double newHeight = (1.0/kmPerDegree)/2.0;
        // A latitude span under 0.00445 degree is widened by about 0.00449 degree on each side,
        // respecting inverted corners. Other spans keep their corners.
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
