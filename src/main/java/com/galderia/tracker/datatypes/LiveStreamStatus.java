/*
 * Carries one identifier string for a live stream status so Android can pass it between components
 * in a Parcel. The Parcel constructor reads the single string that writeToParcel writes, so any
 * new field must be added to both, in the same position.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveStreamStatus implements Parcelable {

    private final String id;

    protected LiveStreamStatus(Parcel in) {
        // Reads back the one string written by writeToParcel.
        id = in.readString();
    }

    public LiveStreamStatus(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Parcelable.Creator<LiveStreamStatus> CREATOR =
        new Parcelable.Creator<LiveStreamStatus>() {
            @Override
            public LiveStreamStatus createFromParcel(Parcel in) {
                return new LiveStreamStatus(in);
            }

            @Override
            public LiveStreamStatus[] newArray(int size) {
                return new LiveStreamStatus[size];
            }
        };
}
