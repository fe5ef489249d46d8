/*
 * Pairs a non-null type code with a string resource id for its display name, so the label is
 * looked up from app resources rather than stored as text. The code and resource id are parcelled
 * as a string followed by an int.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class MediaEventTypeLocal implements Parcelable {
    private final String code;
    /**
     * Holds a resource id, not text; callers must resolve it through a Context or Resources to get
     * the displayed name.
     */
    private final int nameRes;

    public MediaEventTypeLocal(@NonNull String code, @StringRes int nameRes) {
        this.code = code;
        this.nameRes = nameRes;
    }

    /**
     * Reads code before nameRes, matching the order writeToParcel uses.
     */
    protected MediaEventTypeLocal(Parcel in) {
        code = in.readString();
        nameRes = in.readInt();
    }

    public static final Creator<MediaEventTypeLocal> CREATOR = new Creator<MediaEventTypeLocal>() {
        @Override
        public MediaEventTypeLocal createFromParcel(Parcel in) {
            return new MediaEventTypeLocal(in);
        }

        @Override
        public MediaEventTypeLocal[] newArray(int size) {
            return new MediaEventTypeLocal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(nameRes);
    }

    public String getCode() {
        return code;
    }

    public int getNameRes() {
        return nameRes;
    }
}
