/*
 * Parcelable pair holding the name and description of a service in a contract type. It is rebuilt
 * through CREATOR from the same two strings, read in the order they were written.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Service included in a contract type: its name and description.
 */
public class ServiceItem implements Parcelable {
    private final String name;
    private final String description;

    public ServiceItem(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /**
     * Mirrors the writeToParcel order: name, description.
     */
    protected ServiceItem(Parcel in) {
        // A string written as null reads back as null, so a null name or description survives the
        // round trip.
        name = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
    }

    public static final Creator<ServiceItem> CREATOR = new Creator<ServiceItem>() {
        @Override
        public ServiceItem createFromParcel(Parcel in) {
            return new ServiceItem(in);
        }

        @Override
        public ServiceItem[] newArray(int size) {
            // Only allocates the array, and its slots stay null until filled.
            return new ServiceItem[size];
        }
    };

    public String getName() {
        return name;
    }
}
