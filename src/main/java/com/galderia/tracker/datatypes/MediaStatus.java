/*
 * Carries a media event status (id, name, active flag) between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order, and the platform
 * rebuilds instances and arrays through CREATOR.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Processing status of a media event: its id, name and whether it is active.
 */
public class MediaStatus implements Parcelable {
    private final int id;
    private final String name;
    private final boolean active;

    public MediaStatus(int id, String name, boolean active) {
        this.id = id;
        this.name = name;
        this.active = active;
    }

    /**
     * Mirrors the writeToParcel order: id, name, active.
     */
    protected MediaStatus(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false. Any nonzero byte reads back
        // as true.
        active = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (active ? 1 : 0));
    }

    public static final Creator<MediaStatus> CREATOR = new Creator<MediaStatus>() {
        @Override
        public MediaStatus createFromParcel(Parcel in) {
            return new MediaStatus(in);
        }

        @Override
        public MediaStatus[] newArray(int size) {
            return new MediaStatus[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
