/*
 * Pairs a date string with an optional map coordinate and carries both through a Parcel.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

public class MediaLocation implements Parcelable {

    @Nullable
    private final LatLng geopoint;

    @NonNull
    private final String date;

    public MediaLocation(@NonNull String date, @Nullable LatLng geopoint) {
        this.date = date;
        this.geopoint = geopoint;
    }

    /**
     * Reads the date first and then the coordinate, matching writeToParcel; the LatLng class
     * loader is needed to rebuild the nested object.
     */
    protected MediaLocation(Parcel in) {
        date = in.readString();
        geopoint = in.readParcelable(LatLng.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public String getDate() {
        return date;
    }

    @Nullable
    public LatLng getGeopoint() {
        return geopoint;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeParcelable(geopoint, flags);
    }

    public static final Creator<MediaLocation> CREATOR = new Creator<MediaLocation>() {
        @Override
        public MediaLocation createFromParcel(Parcel in) {
            return new MediaLocation(in);
        }

        @Override
        public MediaLocation[] newArray(int size) {
            return new MediaLocation[size];
        }
    };
}
