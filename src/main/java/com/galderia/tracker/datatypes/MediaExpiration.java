/*
 * Records whether something has expired together with a date kept as text, and can be parcelled
 * between components.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaExpiration implements Parcelable {
    private final boolean isExpired;
    /**
     * Kept as an unparsed string. This class does no date parsing or comparison, so isExpired is
     * not derived from it.
     */
    private final String date;

    public MediaExpiration(boolean isExpired, String date) {
        this.isExpired = isExpired;
        this.date = date;
    }

    protected MediaExpiration(Parcel in) {
        // The flag travels as a byte (1 for true, 0 for false) and is read before the date, just
        // as it is written.
        isExpired = in.readByte() != 0;
        date = in.readString();
    }

    public static final Creator<MediaExpiration> CREATOR = new Creator<MediaExpiration>() {
        @Override
        public MediaExpiration createFromParcel(Parcel in) {
            return new MediaExpiration(in);
        }

        @Override
        public MediaExpiration[] newArray(int size) {
            return new MediaExpiration[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isExpired ? 1 : 0));
        dest.writeString(date);
    }

    public boolean isExpired() {
        return isExpired;
    }

    public String getDate() {
        return date;
    }
}
