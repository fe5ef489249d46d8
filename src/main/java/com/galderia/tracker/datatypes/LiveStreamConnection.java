/*
 * Parcelable pairing a connection id with its ConnectionSteps. LiveStream uses it to report all
 * and completed step counts.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveStreamConnection implements Parcelable {

    private final String id;
    private final ConnectionSteps steps;

    public static final Creator<LiveStreamConnection> CREATOR = new Creator<LiveStreamConnection>() {
        @Override
        public LiveStreamConnection createFromParcel(Parcel in) {
            return new LiveStreamConnection(in);
        }

        @Override
        public LiveStreamConnection[] newArray(int size) {
            return new LiveStreamConnection[size];
        }
    };

    public LiveStreamConnection(String id, ConnectionSteps steps) {
        this.id = id;
        this.steps = steps;
    }

    /**
     * Reads the id, then the steps using ConnectionSteps' class loader. This mirrors the write
     * order in writeToParcel.
     */
    protected LiveStreamConnection(Parcel in) {
        id = in.readString();
        steps = in.readParcelable(ConnectionSteps.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public ConnectionSteps getSteps() {
        return steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing the Parcel constructor would put the wrong data in
        // each field.
        dest.writeString(id);
        dest.writeParcelable(steps, flags);
    }
}
