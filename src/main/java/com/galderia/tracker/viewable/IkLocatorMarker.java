/*
 * Holds one tracked item for the clustering map: its position, title, bitmap icon, state number
 * and text attributes, plus a checked flag. Title and movestate are fixed at construction, while
 * the other fields change through setters. The renderer reads getPosition, getIcon, getTitle and
 * isChecked when it draws or updates the item's marker.
 */
package com.galderia.tracker.viewable;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class IkLocatorMarker implements ClusterItem {

    private final String title;
    private final int movestate;
    private LatLng position;
    private Bitmap icon;
    private boolean checked;
    private String iconBase, apikey, iconColor;
    /**
     * Free slot for caller data; nothing in this class reads it.
     */
    private Object tag;

    public IkLocatorMarker(LatLng latLng, String title, int state, Bitmap icon, String apiKey, String iconBase, String iconColor){
        this.position = latLng;
        this.title = title;
        this.movestate = state;
        this.icon = icon;
        this.apikey = apiKey;
        this.iconBase = iconBase;
        this.iconColor = iconColor;
        // New items start checked, so they draw at z-index 1 until setChecked(false) is called.
        this.checked = true;
    }

    public String getIconBase() {
        return iconBase;
    }

    public void setIconBase(String iconBase) {
        this.iconBase = iconBase;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public int getMovestate() {
        return movestate;
    }

    public void setChecked(boolean checked){
        this.checked = checked;
    }

    @Override
    @NonNull
    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng newPosition){
        this.position = newPosition;
    }

    @Override
    @Nullable
    public String getTitle() {
        return title;
    }

    @Override
    @Nullable
    public String getSnippet() {
        // Always null, so the item supplies no snippet text.
        return null;
    }

    @Override
    @Nullable
    public Float getZIndex() {
        // The same zIndex the renderer gives the marker: 1 when checked, else 0.
        return checked ? 1f : 0f;
    }

    public String getApikey() {
        return apikey;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public boolean isChecked() {
        return checked;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
