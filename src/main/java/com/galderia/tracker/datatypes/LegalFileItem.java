/*
 * Parcelable pair of a file name and its content type, both immutable after construction.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class LegalFileItem implements Parcelable {
    private final String contentType, filename;

    public LegalFileItem(String filename, String contentType) {
        this.filename = filename;
        this.contentType = contentType;
    }

    /**
     * Must read the strings in the same order writeToParcel writes them, filename then
     * contentType. Swapping either side would silently exchange the two values.
     */
    protected LegalFileItem(Parcel in) {
        filename = in.readString();
        contentType = in.readString();
    }

    public String getContentType() {
        return contentType;
    }

    public String getFilename() {
        return filename;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filename);
        dest.writeString(contentType);
    }

    /**
     * Used by Android to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<LegalFileItem> CREATOR = new Creator<LegalFileItem>() {
        @Override
        public LegalFileItem createFromParcel(Parcel in) {
            return new LegalFileItem(in);
        }

        @Override
        public LegalFileItem[] newArray(int size) {
            return new LegalFileItem[size];
        }
    };
}
