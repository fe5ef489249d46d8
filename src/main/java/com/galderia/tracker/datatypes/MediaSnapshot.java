/*
 * An immutable holder for one media record: its code, locator imei, type id, several dates,
 * picture availability flags and URLs, location, expiry state and stat. It is not Parcelable, so
 * unlike the other media types here it cannot be put into a Bundle or Intent directly. Every field
 * is set once through the constructor and only read afterwards.
 */
package com.galderia.tracker.datatypes;

import com.google.android.gms.maps.model.LatLng;

public class MediaSnapshot {
    private final String code;
    private final String locatorImei;
    private final int typeId;
    private final String mediaDate;
    /**
     * The availability flags are stored independently of the URL fields, and nothing here checks
     * that a URL is present when its flag is true.
     */
    private final boolean pictureFrontAvailable;
    private final boolean pictureBackAvailable;
    private final String frontImageUrl;
    private final String backImageUrl;
    private final LatLng location;
    private final boolean isExpired;
    private final String expiryDate;
    private final String creationDate;
    private final int stat;
    private final String frameDate;

    /**
     * The fourteen positional arguments include runs of adjacent Strings and booleans, so swapping
     * two of them still compiles and goes unnoticed. Check the argument order against this
     * parameter list at every call.
     */
    public MediaSnapshot(String code, String locatorImei, int typeId, String mediaDate,
                         boolean pictureFrontAvailable, boolean pictureBackAvailable, String frontImageUrl,
                         String backImageUrl, LatLng location, boolean isExpired, String expiryDate, String creationDate,
                         int stat, String frameDate) {
        this.code = code;
        this.locatorImei = locatorImei;
        this.typeId = typeId;
        this.mediaDate = mediaDate;
        this.pictureFrontAvailable = pictureFrontAvailable;
        this.pictureBackAvailable = pictureBackAvailable;
        this.frontImageUrl = frontImageUrl;
        this.backImageUrl = backImageUrl;
        this.location = location;
        this.isExpired = isExpired;
        this.expiryDate = expiryDate;
        this.creationDate = creationDate;
        this.stat = stat;
        this.frameDate = frameDate;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public String getCode() {
        return code;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getFrameDate() {
        return frameDate;
    }

    public String getFrontImageUrl() {
        return frontImageUrl;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getLocatorImei() {
        return locatorImei;
    }

    public String getMediaDate() {
        return mediaDate;
    }

    public int getStat() {
        return stat;
    }

    public int getTypeId() {
        return typeId;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public boolean isPictureBackAvailable() {
        return pictureBackAvailable;
    }

    public boolean isPictureFrontAvailable() {
        return pictureFrontAvailable;
    }
}
