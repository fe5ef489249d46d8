/*
 * Carries progress as a count of completed steps out of all steps. It implements Parcelable, so it
 * can travel between Android components inside an Intent or Bundle.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionSteps implements Parcelable {
    private final int complete;
    private final int all;

    public static final Creator<ConnectionSteps> CREATOR = new Creator<ConnectionSteps>() {
        @Override
        public ConnectionSteps createFromParcel(Parcel in) {
            return new ConnectionSteps(in);
        }

        @Override
        public ConnectionSteps[] newArray(int size) {
            return new ConnectionSteps[size];
        }
    };

    /**
     * No check is made that complete lies between 0 and all. Both values are stored as given.
     */
    public ConnectionSteps(int complete, int all) {
        this.complete = complete;
        this.all = all;
    }

    /**
     * Reads complete and then all, the same order that writeToParcel writes them. Swapping the
     * order on either side would exchange the two values.
     */
    protected ConnectionSteps(Parcel in) {
        complete = in.readInt();
        all = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAll() {
        return all;
    }

    public int getComplete() {
        return complete;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(complete);
        parcel.writeInt(all);
    }
}
