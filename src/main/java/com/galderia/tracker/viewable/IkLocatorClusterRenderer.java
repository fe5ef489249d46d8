/*
 * Draws the item markers and their clusters on a Google map. Groups of two or more items become a
 * round badge showing the item count. A single item is drawn with its own bitmap, centred on its
 * position and raised above the others when checked. The constructor builds one IconGenerator, and
 * getDescriptorForCluster reuses it for every cluster. onBeforeClusterItemRendered sets up new
 * markers and onClusterItemUpdated applies the same icon, alpha, z-index, position and anchor to
 * existing ones, so the two must be changed together.
 */
package com.galderia.tracker.viewable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;
import com.galderia.tracker.R;

public class IkLocatorClusterRenderer extends DefaultClusterRenderer<IkLocatorMarker> {
    /**
     * Screen density, used to turn dp sizes into pixels. It is assigned before the helper calls in
     * the constructor because both helpers read it.
     */
    private final float mDensity;
    private final IconGenerator clusterIconGenerator;

    public IkLocatorClusterRenderer(Context context, GoogleMap map, ClusterManager<IkLocatorMarker> clusterManager) {
        super(context, map, clusterManager);
        mDensity = context.getResources().getDisplayMetrics().density;
        clusterIconGenerator = new IconGenerator(context);
        // makeSquareTextView gives this view the id amu_text, which is the id the maps-utils
        // IconGenerator looks up for the TextView it writes the count into.
        clusterIconGenerator.setContentView(makeSquareTextView(context));
        clusterIconGenerator.setTextAppearance(R.style.amu_ClusterIcon_TextAppearance);
        clusterIconGenerator.setBackground(makeClusterBackground(context));
        // A cluster of one item is drawn as that item's own marker rather than as a badge.
        setMinClusterSize(2);
    }

    /**
     * Layer 0 is a half-transparent white oval and layer 1 is the cluster-coloured oval, inset on
     * every side. This leaves a white ring around the coloured disc.
     */
    private LayerDrawable makeClusterBackground(Context context) {
        ShapeDrawable outline = new ShapeDrawable(new OvalShape());
        outline.getPaint().setColor(ContextCompat.getColor(context, R.color.cluster));
        ShapeDrawable background = new ShapeDrawable(new OvalShape());
        background.getPaint().setColor(0x80ffffff);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{background, outline});
        // Gives a 3 dp ring; at density 2.0 that is 6 px on each side.
        int strokeWidth = (int) (mDensity * 3);
        drawable.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        return drawable;
    }

    private SquareTextView makeSquareTextView(Context context) {
        SquareTextView squareTextView = new SquareTextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        squareTextView.setLayoutParams(layoutParams);
        squareTextView.setId(R.id.amu_text);
        // At density 3.0 this is 36 px of padding on each side, which sets the minimum badge size
        // around the count.
        int twelveDpi = (int) (12 * mDensity);
        squareTextView.setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi);
        return squareTextView;
    }

    @Override
    protected boolean shouldRenderAsCluster(@NonNull Cluster<IkLocatorMarker> cluster) {
        // The default decision, which uses the minimum cluster size of two set in the constructor.
        return super.shouldRenderAsCluster(cluster);
    }

    @Override
    protected void onBeforeClusterItemRendered(@NonNull IkLocatorMarker marker, @NonNull MarkerOptions markerOptions) {
        // Checked items get z-index 1 so they draw over unchecked ones at 0, the same rule
        // IkLocatorMarker.getZIndex reports.
        float zIndex = 0;
        if(marker.isChecked()){
            zIndex = 1;
        }

        markerOptions.position(marker.getPosition())
                .icon(BitmapDescriptorFactory.fromBitmap(marker.getIcon()))
                .alpha(1)
                .zIndex(zIndex);
        // An anchor of (0.5, 0.5) centres the icon on the position instead of standing its bottom
        // edge on it.
        markerOptions.title(marker.getTitle()).anchor(0.5f, 0.5f);
    }

    @Override
    protected void onClusterItemUpdated(@NonNull IkLocatorMarker clusterItem, @NonNull Marker marker) {
        float zIndex = 0;
        if(clusterItem.isChecked()){
            zIndex = 1;
        }

        // A fresh descriptor is built from the item's current bitmap, so an icon replaced with
        // setIcon shows on the next update.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(clusterItem.getIcon()));
        marker.setAlpha(1);
        marker.setZIndex(zIndex);
        marker.setPosition(clusterItem.getPosition());
        marker.setAnchor(0.5f, 0.5f);
    }

    @NonNull
    @Override
    protected BitmapDescriptor getDescriptorForCluster(@NonNull Cluster<IkLocatorMarker> cluster) {
        // A cluster of 7 items gets a badge reading "7".
        return BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon(String.valueOf(cluster.getSize())));
    }

}
