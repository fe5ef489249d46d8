/*
 * Describes a media event type by numeric id, name and a manual flag, and is parcelable so it can
 * be passed between components.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaEventType implements Parcelable {
    private final int id;
    private final String name;
    private final boolean manual;

    public MediaEventType(int id, String name, boolean manual) {
        this.id = id;
        this.name = name;
        this.manual = manual;
    }

    /**
     * Reads id, then name, then the flag, in the same order writeToParcel writes them.
     */
    protected MediaEventType(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // The boolean travels as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        manual = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (manual ? 1 : 0));
    }

    public static final Creator<MediaEventType> CREATOR = new Creator<MediaEventType>() {
        @Override
        public MediaEventType createFromParcel(Parcel in) {
            return new MediaEventType(in);
        }

        @Override
        public MediaEventType[] newArray(int size) {
            return new MediaEventType[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isManual() {
        return manual;
    }
}
