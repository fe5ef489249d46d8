/*
 * Holds a viewer count for a live stream as a single int and parcels it as just that int. The
 * Parcel constructor reads exactly what writeToParcel writes, so the two must change together.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveStreamWatchers implements Parcelable {

    /**
     * Not range-checked, so zero or a negative value passes through as given.
     */
    private final int count;

    public LiveStreamWatchers(int count) {
        this.count = count;
    }

    protected LiveStreamWatchers(Parcel in) {
        count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
    }

    public static final Parcelable.Creator<LiveStreamWatchers> CREATOR =
        new Parcelable.Creator<LiveStreamWatchers>() {
            @Override
            public LiveStreamWatchers createFromParcel(Parcel in) {
                return new LiveStreamWatchers(in);
            }

            @Override
            public LiveStreamWatchers[] newArray(int size) {
                return new LiveStreamWatchers[size];
            }
        };
}
