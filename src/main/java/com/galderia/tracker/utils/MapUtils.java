/*
 * Helpers for a GoogleMap screen. calculateBbox turns a route into the smallest latitude/longitude
 * box around its non-null points. showMapTypeDialog opens a bottom sheet that marks whichever of
 * normal, hybrid or terrain is active and switches the map to the entry picked. The sheet's
 * listeners share the map and button passed in: a pick sets the map type and dismisses the sheet,
 * and every dismissal resets the button's tint colors.
 */
package com.galderia.tracker.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.widget.ImageViewCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galderia.tracker.R;
import com.galderia.tracker.databinding.PopupMapTypeBinding;

import java.util.ArrayList;

public class MapUtils {

    /**
     * Returns the corners (minLat, minLng) and (maxLat, maxLng); e.g. points (10, 5) and (12, 3)
     * give southwest (10, 3) and northeast (12, 5). A route with no non-null points yields the box
     * (0,0)-(0,0), because the seeds are never replaced.
     */
    public static LatLngBounds calculateBbox(ArrayList<LatLng> route) {
        double maxLat = 0;
        double maxLng = 0;
        double minLat = 0;
        double minLng = 0;
        boolean first = true;

        for (int i = 0; i<route.size(); i++) {
            if (route.get(i) != null) {
                double lat = route.get(i).latitude;
                double lng = route.get(i).longitude;

                // The first flag seeds all four extremes from the first non-null point, so the zero start
                // values never win.
                if (first || lat > maxLat) {
                    maxLat = lat;
                }
                if (first || lat < minLat) {
                    minLat = lat;
                }
                if (first || lng < minLng) {
                    minLng = lng;
                }
                if (first || lng > maxLng) {
                    maxLng = lng;
                }
                first = false;
            }
        }

        return new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
    }

    public static void showMapTypeDialog(FloatingActionButton mapTypesFAB, GoogleMap googleMap) {
        Context ctx = mapTypesFAB.getContext();
        final BottomSheetDialog dialog = new BottomSheetDialog(ctx);
        PopupMapTypeBinding popupMapTypeLayout = PopupMapTypeBinding.inflate(LayoutInflater.from(ctx));
        View view = popupMapTypeLayout.getRoot();
        dialog.setContentView(view);

        popupMapTypeLayout.ivRemove.setOnClickListener(view1 -> dialog.dismiss());
        // Only the active type gets its activated icon and text color; any other map type leaves
        // all three entries in their default look.
        if (googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            popupMapTypeLayout.ivPopupMapDefault.setImageResource(R.drawable.map_default_icon_activated);
            popupMapTypeLayout.tvPopupMapDefault.setTextColor(ctx.getResources().getColor(R.color.map_type_text_color));
        } else if (googleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
            popupMapTypeLayout.ivPopupMapSatellite.setImageResource(R.drawable.map_satellite_icon_activated);
            popupMapTypeLayout.tvPopupMapSatellite.setTextColor(ctx.getResources().getColor(R.color.map_type_text_color));
        } else if (googleMap.getMapType() == GoogleMap.MAP_TYPE_TERRAIN) {
            popupMapTypeLayout.ivPopupMapTerrain.setImageResource(R.drawable.map_terrain_icon_activated);
            popupMapTypeLayout.tvPopupMapTerrain.setTextColor(ctx.getResources().getColor(R.color.map_type_text_color));
        }

        // Each entry sets its map type and then dismisses, which triggers the tint reset below.
        popupMapTypeLayout.llPopupMapDefault.setOnClickListener(view1 -> {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            dialog.dismiss();
        });
        popupMapTypeLayout.llPopupMapSatellite.setOnClickListener(view12 -> {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            dialog.dismiss();
        });
        popupMapTypeLayout.llPopupMapTerrain.setOnClickListener(view13 -> {
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            dialog.dismiss();
        });

        // Runs on every dismissal, whether from a pick, the close icon or any other route, so the
        // button's tint is restored in each case.
        dialog.setOnDismissListener(dialogInterface -> {
            mapTypesFAB.setBackgroundTintList(ColorStateList.valueOf(ctx.getResources().getColor(R.color.btn_background)));
            ImageViewCompat.setImageTintList(mapTypesFAB, ColorStateList.valueOf(ctx.getResources().getColor(R.color.btn_foreground)));
        });

        dialog.show();
    }

}
