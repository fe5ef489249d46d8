/*
 * Wraps a LiveStreamStatus so it can travel as one Parcelable. When writing, the status is nested
 * as its own parcel inside this one, and when reading it is rebuilt from that same position.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveStreamStream implements Parcelable {

    private final LiveStreamStatus status;

    protected LiveStreamStream(Parcel in) {
        // The LiveStreamStatus class loader lets the nested status's CREATOR be found when
        // unparcelling.
        status = in.readParcelable(LiveStreamStatus.class.getClassLoader());
    }

    public LiveStreamStream(LiveStreamStatus status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LiveStreamStatus getStatus() {
        return status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on unchanged, so the nested status is written in the same context.
        dest.writeParcelable(status, flags);
    }

    public static final Parcelable.Creator<LiveStreamStream> CREATOR =
        new Parcelable.Creator<LiveStreamStream>() {
            @Override
            public LiveStreamStream createFromParcel(Parcel in) {
                return new LiveStreamStream(in);
            }

            @Override
            public LiveStreamStream[] newArray(int size) {
                return new LiveStreamStream[size];
            }
        };
}
