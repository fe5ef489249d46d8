/*
 * Groups the front and back MediaUrls of one item and parcels them by nesting each MediaUrls
 * parcel inside its own.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class MediaFiles implements Parcelable {

    @NonNull
    private final MediaUrls front;

    @NonNull
    private final MediaUrls back;

    public MediaFiles(@NonNull MediaUrls front, @NonNull MediaUrls back) {
        this.front = front;
        this.back = back;
    }

    protected MediaFiles(Parcel in) {
        // Front is read before back because writeToParcel writes them in that order. The MediaUrls
        // class loader is what lets the nested objects be rebuilt.
        front = in.readParcelable(MediaUrls.class.getClassLoader());
        back = in.readParcelable(MediaUrls.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public MediaUrls getBack() {
        return back;
    }

    @NonNull
    public MediaUrls getFront() {
        return front;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object writes its own class name and fields through its own writeToParcel,
        // and the flags are passed through unchanged.
        dest.writeParcelable(front, flags);
        dest.writeParcelable(back, flags);
    }

    public static final Creator<MediaFiles> CREATOR = new Creator<MediaFiles>() {
        @Override
        public MediaFiles createFromParcel(Parcel in) {
            return new MediaFiles(in);
        }

        @Override
        public MediaFiles[] newArray(int size) {
            return new MediaFiles[size];
        }
    };
}
